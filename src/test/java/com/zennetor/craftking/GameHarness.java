package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.Camera;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Items;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the real game once per test JVM in an LWJGL3 window and drives it from the test thread.
 */
public class GameHarness {
    private static Thread thread;
    private static String player = "Alice", world = "Home";

    /** Opens the game on first use and waits for its main menu. */
    public static synchronized void start() throws Exception {
        if (thread != null) return;
        // the game's files from an earlier run in the test folder the build sets
        if (new File("").getAbsoluteFile().getName().equals("test-run")) {
            for (String folder : new String[]{"players", "worlds", "settings"}) delete(new File(folder));
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DesktopLauncher.main(new String[0]);
            }
        });
        thread.setDaemon(true);
        thread.start();
        waitForMenu();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** Waits until the menu has loaded its assets and built its stage. */
    public static void waitForMenu() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return G.game != null && G.game.getScreen() instanceof Menu && Assets.loaded && (Boolean) get(G.game.getScreen(), "guiCreated");
            }
        });
    }

    /** Waits until the game screen has started its world. */
    public static void waitForGame() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen() instanceof Main && (Boolean) get(screen(), "started");
            }
        });
    }

    /** Opens a new main menu, as leaving the game does, and waits for it. */
    public static Object menu() throws Exception {
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                G.game.setScreen(new Menu());
                return null;
            }
        });
        waitForMenu();
        return screen();
    }

    /** Waits for the started game screen (entering the last world played from the main menu if there), closes open panels, pages through the guide and resumes from the pause menu. */
    public static Main play() throws Exception {
        if (screen() instanceof Menu) enter(player, world);
        waitForGame();
        Main main = (Main) screen();
        while ((Boolean) get(main, "craftOpened") || (Boolean) get(main, "inventoryOpened")) key("Escape", 50);
        while ((Boolean) get(main, "guideOpened")) click(main, "guideRightButton");
        if ((Boolean) get(main, "pause")) click(main, "resumeButton");
        frames(5);
        return main;
    }

    /**
     * Digs a cave 19 wide and 7 high, its walls kept, on a dirt floor in a stone shell, and puts the player at (x, y)
     * in it. The shell keeps out the creatures that spawn just off the screen; any already there are killed.
     */
    public static void cave(final int x, final int y) throws Exception {
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                for (int dx = -10; dx <= 10; dx++) {
                    for (int dy = -1; dy <= 7; dy++) {
                        boolean shell = dy == -1 || dy == 7 || Math.abs(dx) == 10;
                        World.setTile(x + dx, y + dy, !shell ? 0 : dy == -1 ? 1000 : 1002);
                    }
                }
                for (int dx = -11; dx <= 11; dx++) for (int dy = -2; dy <= 8; dy++) World.checkLock(x + dx, y + dy);
                for (World.Bot bot : World.bots) {
                    if (Math.abs(bot.positionX - x) < 12 && Math.abs(bot.positionY - y) < 10) bot.health = 0;
                }
                World.player.teleport(x + 0.5f, y + 0.5f);
                return null;
            }
        });
        frames(60);
    }

    /** Holds a key of the real keyboard (through xdotool) on the game's window for the given time. */
    public static void key(String key, long millis) throws Exception {
        xdotool("search", "--name", G.TAG, "windowfocus", "--sync", "keydown", key);
        Thread.sleep(millis);
        xdotool("keyup", key);
        frames(2);
    }

    /** The highest the player gets while a key is held for the given time. */
    public static float highestWhileHeld(String key, long millis) throws Exception {
        xdotool("search", "--name", G.TAG, "windowfocus", "--sync", "keydown", key);
        float highest = World.player.positionY;
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            frames(1);
            highest = Math.max(highest, World.player.positionY);
        }
        xdotool("keyup", key);
        frames(2);
        return highest;
    }

    /** Moves the real pointer over a world point and presses ("mousedown") or releases ("mouseup") the left button. */
    public static void mouse(String action, final float worldX, final float worldY) throws Exception {
        Vector3 point = gl(new Callable<Vector3>() {
            @Override
            public Vector3 call() {
                return ((Camera) get(screen(), "camera")).main.project(new Vector3(worldX, worldY, 0));
            }
        });
        pointer((int) point.x, Gdx.graphics.getHeight() - (int) point.y, action, "1");
    }

    /** Drags an actor of the stage onto another with the real left button. */
    public static void drag(Actor from, Actor to) throws Exception {
        Vector2 a = centre(from);
        drag(a, centre(to));
    }

    /** Drags an actor of the stage by the given window pixels. */
    public static void dragBy(Actor actor, int dx, int dy) throws Exception {
        Vector2 a = centre(actor);
        drag(a, new Vector2(a.x + dx, a.y + dy));
    }

    private static void drag(Vector2 a, Vector2 b) throws Exception {
        pointer((int) a.x, (int) a.y, "mousedown", "1");
        Thread.sleep(150);
        for (int step = 1; step <= 8; step++) {
            pointer((int) (a.x + (b.x - a.x) * step / 8), (int) (a.y + (b.y - a.y) * step / 8));
        }
        pointer((int) b.x, (int) b.y, "mouseup", "1");
        frames(5);
    }

    /** A click of the given real button (1 left, 3 right, 4 and 5 the wheel) on an actor of the stage. */
    public static void clickActor(Actor actor, String button) throws Exception {
        Vector2 point = centre(actor);
        pointer((int) point.x, (int) point.y, "click", button);
        frames(5);
    }

    /** A turn of the real wheel (4 up, 5 down) over the middle of the window. */
    public static void wheel(String button) throws Exception {
        pointer(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, "click", button);
        frames(5);
    }

    /** The actor's centre in window pixels, y down. */
    private static Vector2 centre(final Actor actor) throws Exception {
        return gl(new Callable<Vector2>() {
            @Override
            public Vector2 call() {
                return actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f)));
            }
        });
    }

    /** Moves the real pointer to a window point, then runs the given xdotool commands there. */
    private static void pointer(int x, int y, String... then) throws Exception {
        List<String> args = new ArrayList<String>(Arrays.asList("search", "--name", G.TAG, "windowfocus", "--sync",
                "mousemove", "--window", "%1", String.valueOf(x), String.valueOf(y)));
        args.addAll(Arrays.asList(then));
        xdotool(args.toArray(new String[0]));
        frames(2);
    }

    /** A click of the real left button on the centre of a world tile. */
    public static void clickTile(int x, int y) throws Exception {
        mouse("mousedown", x + 0.5f, y + 0.5f);
        mouse("mouseup", x + 0.5f, y + 0.5f);
        frames(5);
    }

    /** Empties the bag, the fast slot of key 0 and the armor through the inventory's own cells. */
    public static void emptyBag() throws Exception {
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                Main main = (Main) screen();
                for (int i = 0; i < World.player.inventorySlotsCounter; i++) main.dragItems[i].set(0, 0, 0);
                main.dragItems[World.player.inventorySlotsCounter + 9].set(0, 0, 0);
                for (int i = 0; i < 3; i++) {
                    main.dragItems[World.player.mainSlotsCounter + World.player.chestSlotsCounter + i].set(0, 0, 0);
                    World.player.setArmor(i, 0, 0);
                }
                return null;
            }
        });
    }

    /** Puts items into a fast slot (0 is the slot of key 1) and selects that slot by its key. */
    public static void give(final int slot, final int type, final int count) throws Exception {
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                ((Main) screen()).dragItems[World.player.inventorySlotsCounter + slot].set(0, 0, 0);
                World.player.inventorySlots[World.player.inventorySlotsCounter + slot].set(type, count, Items.get(type).durability);
                return null;
            }
        });
        frames(30);
        key(String.valueOf((slot + 1) % 10), 50);
    }

    private static void xdotool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "xdotool";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) throw new AssertionError("xdotool " + String.join(" ", args));
    }

    /** From the main menu: play, then the player's row; returns the menu, showing that player's worlds. */
    public static Object worldList(String player) throws Exception {
        waitForMenu();
        Object menu = screen();
        click(menu, "playButton");
        frames(40);
        click(((Table) ((Table) get(menu, "playerScrollPaneContent")).findActor(player)).getChildren().first());
        frames(40);
        return menu;
    }

    /** From the main menu: play, the player's row, the world's row. */
    public static void enter(String player, String world) throws Exception {
        GameHarness.player = player;
        GameHarness.world = world;
        Object menu = worldList(player);
        click(((Table) ((Table) get(menu, "worldScrollPaneContent")).findActor(world)).getChildren().first());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen() instanceof Main;
            }
        });
    }

    /** How many of a type the player holds in the bag and the fast slots. */
    public static int held(int type) {
        int count = 0;
        for (int i = 0; i < World.player.mainSlotsCounter; i++) {
            if (World.player.inventorySlots[i].type == type) count += World.player.inventorySlots[i].count;
        }
        return count;
    }

    /** True once the game's loop has ended within the given time. */
    public static boolean stopped(long millis) throws InterruptedException {
        thread.join(millis);
        return !thread.isAlive();
    }

    /** Runs the call on the render thread and returns its result. */
    public static <T> T gl(final Callable<T> call) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        while (Gdx.app == null) Thread.sleep(50);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(call.call());
                } catch (Throwable e) {
                    error.set(e);
                }
                latch.countDown();
            }
        });
        if (!latch.await(60, TimeUnit.SECONDS)) throw new AssertionError("render thread did not answer");
        if (error.get() instanceof Exception) throw (Exception) error.get();
        if (error.get() != null) throw (Error) error.get();
        return result.get();
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            if (Gdx.app != null && Boolean.TRUE.equals(gl(condition))) return;
            Thread.sleep(100);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets the game render the given number of frames. */
    public static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            gl(new Callable<Object>() {
                @Override
                public Object call() {
                    return null;
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String name) {
        try {
            Class<?> type = owner.getClass();
            while (true) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return (T) field.get(owner);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                    if (type == null) throw e;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Object screen() {
        return G.game.getScreen();
    }

    /** A touch at the actor's centre through the screen's input processor, as a mouse click. */
    public static void click(final Actor actor) throws Exception {
        press(actor);
        frames(2);
    }

    /** The touch of click alone, with no frames awaited after it. */
    public static void press(final Actor actor) throws Exception {
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                Stage stage = actor.getStage();
                Vector2 point = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f)));
                InputProcessor input = Gdx.input.getInputProcessor();
                input.touchDown((int) point.x, (int) point.y, 0, 0);
                input.touchUp((int) point.x, (int) point.y, 0, 0);
                return null;
            }
        });
    }

    /** The first label under root whose text is the given one. */
    public static Label label(Group root, String text) {
        for (Actor actor : root.getChildren()) {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) return (Label) actor;
            if (actor instanceof Group) {
                Label found = label((Group) actor, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The button group (as the menu builds them) whose icon is the given region. */
    public static Group buttonWith(Group root, TextureRegion icon) {
        for (Actor actor : root.getChildren()) {
            if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == icon) return actor.getParent().getParent();
            if (actor instanceof Group) {
                Group found = buttonWith((Group) actor, icon);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Keys typed into the focused widget through the screen's input processor. */
    public static void type(final String text) throws Exception {
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                for (char c : text.toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
                return null;
            }
        });
        frames(2);
    }

    public static void click(Object owner, String field) throws Exception {
        click((Actor) get(owner, field));
    }
}
