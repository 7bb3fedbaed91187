package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.zennetor.craftking.light.shaders.MixShader;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.Camera;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Input;
import com.zennetor.craftking.utils.Lang;
import com.zennetor.craftking.utils.Settings;
import com.zennetor.craftking.utils.Timer;
import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.Tree;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Craft;
import com.zennetor.craftking.world.inventory.ItemBase;
import com.zennetor.craftking.world.inventory.Items;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Main extends ScreenAdapter {
    private class Notification extends Label {
        public boolean remove = false;
        /**
         * A notification is flagged for removal 4500 units after it is created; update() only sets
         * the flag.
         */
        public Timer timer = new Timer(4500);

        public Notification(String text) {
            super(text, label24NotificationStyle);
        }

        public void update() {
            if (timer.ready()) {
                remove = true;
            }
        }
    }

    private Group exitButton;
    private Group soundButton;
    private Group editGuiButton;
    private Group resumeButton;
    private Label guiEditDoneLabel;
    private Table soundTable;
    private Table pauseTable;

    private World world;
    private Player player;
    private World.Tile tile;
    private Tree tree;
    private Items.Type itemInHand;
    private ItemBase item;
    private int itemInHandId;

    private SpriteBatch batch;
    private SkeletonRenderer<Batch> sceletonRenderer;
    private PolygonSpriteBatch polygonSpriteBatch;
    private Color backgroundColor;
    public Camera camera;
    private DragAndDrop dragAndDrop;
    private Stage stage;
    private ShapeRenderer shapeRenderer;
    private InputMultiplexer inputMultiplexer;

    private Timer systemTimer;
    private Timer controllerTimer;
    private Timer inventoryListenerTimer;
    private Timer messageTimer;
    private Timer craftTimer;
    private Timer craftMoveTimer;
    private Timer adsTimer;
    private Timer inputTimer;

    private boolean self = false;
    private boolean pause = false;
    private boolean started = false;
    private boolean saved = false;
    private boolean guiCreated = false;

    private Vector3 touch;

    private double axisX = 0;
    private double axisY = 0;

    private boolean exit = false;

    private float wallColor = 0.35f;
    private float startTimer;

    private Parallax parallax;
    private ShaderProgram lightShader;
    private Vector2 localCoords;
    private Vector2 touchCoords;
    private Vector2 tempTouch;
    private final float tileFrameHeight = 0.091428f;

    private boolean pauseChecked = true;
    private float pauseTimer = 0;

    private int crackX, crackY;
    private int count;
    private boolean controllerNeedCheck = false;
    private boolean actionActive = false;

    private Vector2 coordsA = new Vector2();
    private Vector2 coordsB = new Vector2();
    private boolean fastCraft = false;
    private boolean craftMoveUp = false;
    private boolean craftMoveDown = false;
    private boolean craftMoveInitiated = false;
    private int selectorID = 0;
    private int selectorY = 0;
    private boolean dragActive = false;
    private boolean dragStarted = false;
    private boolean dragInitialized = false;
    private boolean dragStopped = false;
    private boolean showControllers = true;

    private final float buttonSize = 75.0f;
    /**
     * Derived from buttonSize 75: 0.75x = 56.25, 0.85x = 63.75 and 0.8x = 60.
     */
    private final float buttonSize075 = 56.25f;
    private final float buttonSize085 = 63.75f;
    private final float buttonSize08 = 60.0f;
    /**
     * 1.5x buttonSize; downButtonHeight below is 1.125x (84.375).
     */
    private final float jumpButtonSize = 112.5f;
    private final float pauseButtonSize = 56.25f;
    private final float downButtonHeight = 84.375f;
    private final float buttonSpace = 8.0f;
    private final float guiMainTransparent = 0.75f;
    private final float guiInventoryTransparent = 1.0f;
    private float screenPad = 25.0f;

    private int currentPauseButton = 0;
    private int maxPauseButton = 4;
    private int currentCraftItemID = 0;
    private int currentCraftItemRealID = 0;
    public boolean craftOpened = false;
    private int tempCounter = 0;
    private int neededItemsCounter = 0;
    private int neededItemsFullCounter = 0;
    public int currentCraftTool = 0;
    public int currentCraftId = 0;
    public float currentCraftScrollPercentY = 0;
    public int craftSort = -1;
    private int currentSortButton = 0;
    private boolean inventoryOpened = false;
    private boolean chestOpened = false;
    private int guidePage = 0;
    private int guidePages = 3;
    private boolean guideOpened = false;

    private Skin skin;
    private Label.LabelStyle label20Style;
    private Label.LabelStyle label24NotificationStyle;
    private Label.LabelStyle label24Style;
    private Label.LabelStyle middleLabelStyle;
    private ScrollPane.ScrollPaneStyle scrollPaneStyle;
    private ScrollPane.ScrollPaneStyle scrollPaneStyle2;

    private TextureRegionDrawable activeBG;
    private TextureRegionDrawable inactiveBG;
    private TextureRegionDrawable armorBG;
    private TextureRegionDrawable bootsBG;
    private TextureRegionDrawable helmetBG;
    private TextureRegionDrawable brownBG;
    private TextureRegionDrawable darkBrownBG;
    private TextureRegionDrawable lightBrownBG;
    private TextureRegionDrawable cleanBG;
    private TextureRegionDrawable trashBG;

    private Table[] armorSlot;
    private Table armorTable;
    private Table[] chestSlot;
    private Table chestTable;
    private Table[] fastInventorySlot;
    private Table[] inventorySlot;
    private Table inventoryTable;
    private Table inventoryHolder;
    private Table trashTable;
    private Table emptyTable;
    private Table currentSource;
    private Table currentTarget;
    private DragAndDrop.Source[] sources;
    private DragAndDrop.Target[] targets;
    public DragItem[] dragItems;
    private Array<Draggable> draggableArray;

    private Image craftButton;
    private Button craftConfirmButton;
    private ClickListener craftConfirmButtonListener;
    private Button.ButtonStyle craftConfirmButtonStyle;
    private Table craftConfirmTable;
    private Table craftTable;
    private Table leftContainer;
    private Table leftCraftTable;
    private ScrollPane leftScrollPane;
    private Table rightComponentsTable;
    private Table rightCraftTable;
    private ScrollPane rightScrollPane;
    private Craft.Recipe currentRecipe;
    private int currentTileType;
    private Button[] sortButtons;
    private ClickListener[] sortButtonsListeners;
    private float sortButtonsScale;
    private float sortButtonsSize;
    private Table sortTable;

    private Image downButton;
    private Draggable downButtonDraggable;
    private Image upButton;
    private Draggable upButtonDraggable;
    private Image leftButton;
    private Draggable leftButtonDraggable;
    private Image rightButton;
    private Draggable rightButtonDraggable;
    private Image zoomButton;
    private Draggable zoomButtonDraggable;
    private Image pauseButton;
    private Draggable pauseButtonDraggable;
    private Image inventoryButton;
    private Draggable inventoryButtonDraggable;
    private Draggable fastInventoryButtonsDraggable;
    private float fastInventoryButtonsDraggableSize;

    private Table editGuiTable;
    private Label fpsLabel;
    private Label healthLabel;
    private Label positionLabel;
    private Draggable labelsDraggable;
    private Table labelsWrapper;
    private Table getFreeItemsButton;
    private Table rewardedTable;

    private Group guideButton;
    private Table guideContent;
    private Table guideContentScrollPaneContainer;
    private ImageButton guideLeftButton;
    private ImageButton guideRightButton;
    private ScrollPane guideScrollPane;
    private Table guideTable;
    private Table guideTableHolder;
    private Label guideText;

    private Table notificationContainer;
    private Draggable notificationContainerDraggable;
    private Table notificationContent;
    private Array<Notification> notificationLabels;
    private ScrollPane notificationScrollPane;

    private Table ouyaGuideLeft;
    private Table ouyaGuideRight;
    private Image ouyaImage;
    private Texture ouyaTexture;

    private class Parallax {
        public Array<ParallaxLayer> layers = new Array<ParallaxLayer>();

        public Parallax() {
        }

        public void resize() {
            for (ParallaxLayer parallaxLayer : layers) {
                parallaxLayer.resize();
            }
        }

        /**
         * scaleX and scaleY are stored per layer and passed to its constructor with the texture.
         */
        public void addLayer(Texture backgroundTex, float scaleX, float scaleY) {
            layers.add(new ParallaxLayer(backgroundTex, scaleX, scaleY));
        }

        public void render(SpriteBatch batch, float x, float y) {
            for (ParallaxLayer parallaxLayer : layers) {
                parallaxLayer.render(batch, x, y);
            }
        }
    }

    /**
     * Two-texture shader: both samples are tinted by the vertex colour, their RGB values are
     * multiplied, and alpha is forced to 1.
     */
    private ShaderProgram createFrameBufferShader() {
        String vertexShader = "attribute vec4 a_position;\n" //
                + "attribute vec4 a_color;\n" //
                + "attribute vec2 a_texCoord0;\n"//
                + "attribute vec2 a_texCoord1;\n"//
                + "uniform mat4 u_projTrans;\n"//
                + "varying vec4 v_color;\n" //
                + "varying vec2 v_texCoords0;\n"//
                + "varying vec2 v_texCoords1;\n"//
                + "void main() {\n" //
                + " v_color = a_color;\n" //
                + " v_color.a = v_color.a * (256.0/255.0);\n" //
                + " v_texCoords0 = a_texCoord0;\n" //
                + " v_texCoords1 = a_texCoord1;\n" //
                + " gl_Position =  u_projTrans * a_position;\n" //
                + "}";

        String fragmentShader = "#ifdef GL_ES\n" //
                + "#define LOWP lowp\n" //
                + "precision mediump float;\n" //
                + "#else\n" //
                + "#define LOWP \n" //
                + "#endif\n" //
                + "varying LOWP vec4 v_color;\n" //
                + "varying vec2 v_texCoords0;\n"//
                + "varying vec2 v_texCoords1;\n"//
                + "uniform sampler2D u_texture0;\n" //
                + "uniform sampler2D u_texture1;\n" //
                + "void main() {\n" + " vec4 color1 = v_color * texture2D(u_texture0, v_texCoords0);\n" //
                + " vec4 color2 = v_color * texture2D(u_texture1, v_texCoords1);\n" //
                + " gl_FragColor = vec4(color1.rgb * color2.rgb, 1.0);\n" //
                + "}";

        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
        // A shader that fails to compile throws with the GL log instead of rendering with a broken
        // program.
        if (!shader.isCompiled()) {
            throw new GdxRuntimeException("Shader isn't compiled: " + shader.getLog());
        }
        return shader;
    }

    @Override
    public void show() {
        Items.init();

        Craft.init();

        lightShader = MixShader.createShader();

        camera = new Camera();
        batch = new SpriteBatch();
        sceletonRenderer = new SkeletonRenderer<Batch>();
        polygonSpriteBatch = new PolygonSpriteBatch();
        shapeRenderer = new ShapeRenderer();
        backgroundColor = Color.valueOf("59C4FFff");
        world = new World(this);
        player = World.player;

        // Timer periods use the same units as 5 * 1000 here: 400 is a 0.4 s repeat or delay.
        systemTimer = new Timer(5 * 1000);
        controllerTimer = new Timer(400);
        inventoryListenerTimer = new Timer(100);
        inputTimer = new Timer(300);
        messageTimer = new Timer(500);
        craftTimer = new Timer(400);
        craftMoveTimer = new Timer(400);
        startTimer = 0;

        touch = new Vector3();

        guiInit();

        inputMultiplexer = new InputMultiplexer();

        if (G.isOUYA) {
            Controllers.clearListeners();
            Input.initController();
        }

        if (G.isAndroid) {
            adsTimer = new Timer(1000);
        }

        // The debug camera goes first so it sees input before the stage; the multiplexer asks
        // processors in insertion order.
        if (!G.isOUYA && G.debugCamera) {
            inputMultiplexer.addProcessor(camera);
        }

        // The stage goes before InputListener, so the stage gets each event first.
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(new InputListener());

        parallax = null;
        parallax = new Parallax();
        // Layers are drawn in the order they are added, so layer 2 is behind layer 1.
        parallax.addLayer(Assets.parallaxLayer2, 0.9f, 0.3f);
        parallax.addLayer(Assets.parallaxLayer1, 0.8f, 0.4f);
    }

    @Override
    public void hide() {
        // Skip saving if pause() already saved or the player chose to exit; save() runs before
        // world is disposed and nulled because it reads world.
        if (!saved && !exit) {
            save();
        }

        // Each resource is nulled after dispose so a second hide() does not dispose it again.
        if (lightShader != null) {
            lightShader.dispose();
            lightShader = null;
        }

        if (batch != null) {
            batch.dispose();
            batch = null;
        }

        if (polygonSpriteBatch != null) {
            polygonSpriteBatch.dispose();
            polygonSpriteBatch = null;
        }

        if (shapeRenderer != null) {
            shapeRenderer.dispose();
            shapeRenderer = null;
        }

        if (world != null) {
            world.dispose();
            world = null;
        }

        if (stage != null) {
            stage.dispose();
            stage = null;
        }

        if (ouyaTexture != null) {
            ouyaTexture.dispose();
            ouyaTexture = null;
        }

        if (G.isOUYA) {
            Controllers.clearListeners();
        }
    }

    @Override
    public void pause() {
        if (!saved) {
            save();
        }

        // Android and OUYA mark the assets as unloaded here so resume() reloads the graphics.
        if (G.isAndroid || G.isOUYA) {
            Assets.initialized = false;
        }
    }

    @Override
    public void resize(int width, int height) {
        G.resize(width, height);
        camera.resize();
        parallax.resize();
        guiResize();
    }

    @Override
    public void resume() {
        // Clear the saved flag so the next pause() or hide() writes the game again.
        saved = false;

        if (!G.isDesktop) {
            if (G.isAndroid || G.isOUYA) {
                if (!Assets.initialized) {
                    Assets.reloadGraphics();
                }

                // Textures and styles are rebuilt on every resume on Android and OUYA, even when
                // the assets did not need reloading.
                createTextures();
                createStyles();
            }

            // Returning to the game on non-desktop platforms lands in the pause menu unless the
            // guide is open.
            if (!guideOpened) {
                togglePause(true);
            }
        }
    }

    @Override
    public void render(float delta) {
        // Clamp the frame step so a long stall (such as returning from background) advances the
        // world by at most 0.1 s; a 0.5 s hitch is simulated as 0.1 s.
        delta = Math.min(delta, 0.1f);

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Result of a rewarded ad: report a failure or hand out a random item
        if (G.isAndroid && adsTimer.ready()) {
            // Any positive failure code is cleared and the menu buttons re-enabled, but only codes
            // 1 and 2 show a toast.
            if (G.adsResolver.failed() > 0) {
                switch (G.adsResolver.failed()) {
                    case 1:
                        G.androidResolver.showToast(Lang.getWord(126));
                        break;
                    case 2:
                        G.androidResolver.showToast(Lang.getWord(129));
                        break;
                }

                G.adsResolver.resetFailed();
                toggleMenuButtons(true);
            } else if (G.adsResolver.complete()) {
                // Reseed from a random offset of 0..10000 plus the current time as a 14-digit
                // yyyyMMddHHmmss number; Locale.US keeps the digits ASCII so Long.valueOf can
                // parse them.
                MathUtils.random.setSeed((MathUtils.random(0, 10000) + Long.valueOf(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()))));
                int id = Items.getRandomItem();
                int count;

                // Results 0 through 4 of World.random(0, 25) give a double reward.
                if (World.random(0, 25) <= 4) {
                    count = 2;
                } else {
                    count = 1;
                }

                // Tools, weapons, armor and furniture are always granted singly, overriding a
                // double roll.
                if (Items.get(id).type == Items.Type.TOOL || Items.get(id).type == Items.Type.WEAPON || Items.get(id).type == Items.Type.ARMOR || Items.get(id).type == Items.Type.FURNITURE) {
                    count = 1;
                }

                // The reward drops as item particles half a tile left of the player instead of
                // going straight into the inventory.
                World.createItemParticles(id, count, Items.get(id).durability, player.positionX - 0.5f, player.positionY);

                G.androidResolver.showToast(Lang.getWord(135) + Items.get(id).realName + (count > 1 ? " x" + count : ""));
                G.adsResolver.resetComplete();
                toggleMenuButtons(true);
            }
        }

        if (exit) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    G.game.setScreen(new Menu());
                }
            });
        } else {
            // The world starts only after 0.2 s of accumulated frame time, and nothing is updated
            // or drawn by the stage before then.
            if (!started) {
                startTimer += delta;

                if (startTimer >= 0.2f) {
                    start();
                }
            } else {
                // While pauseChecked is false, input, the world and notifications are skipped
                // until 0.2 s of frame time has passed.
                if (!pauseChecked) {
                    pauseTimer += delta;

                    if (pauseTimer >= 0.2f) {
                        pauseChecked = true;
                    }
                } else {
                    inputUpdate();

                    if (!pause) {
                        if (craftOpened && !G.isOUYA) {
                            if (leftScrollPane != null && rightScrollPane != null) {
                                // Give scroll focus to whichever craft list is under the pointer,
                                // so the mouse wheel scrolls that list.
                                if (isOver(leftScrollPane, Gdx.input.getX(), Gdx.input.getY())) {
                                    stage.setScrollFocus(leftScrollPane);
                                } else if (isOver(rightScrollPane, Gdx.input.getX(), Gdx.input.getY())) {
                                    stage.setScrollFocus(rightScrollPane);
                                }
                            }

                            if (Gdx.input.isTouched()) {
                                if (G.isMobile) {
                                    // On mobile only pointers 0 and 1 are tested against the craft
                                    // confirm button.
                                    for (int i = 0; i < 2; i++) {
                                        if (Gdx.input.isTouched(i)) {
                                            touchCoords.set(Gdx.input.getX(i), Gdx.input.getY(i));

                                            if (isOver(craftConfirmButton)) {
                                                proceedCraftTimer();
                                            } else {
                                                resetCraftTimer();
                                            }
                                        }
                                    }
                                } else {
                                    touchCoords.set(Gdx.input.getX(), Gdx.input.getY());

                                    if (isOver(craftConfirmButton)) {
                                        proceedCraftTimer();
                                    } else {
                                        resetCraftTimer();
                                    }
                                }
                            } else {
                                resetCraftTimer();
                            }
                        }

                        if (!G.editGuiMode) {
                            // A block is placed under the player only when both flags are set.
                            if (player.placeBlockBelow) {
                                if (player.blockBelowPlaced) {
                                    placeBlock(player.positionXint, player.positionYint - 1);
                                }
                            }

                            // Close the chest once the player walks away from it
                            if (chestOpened && !G.creativeMode) {
                                if (world.getCurrentChest() != null) {
                                    // Walking three or more tiles from the open chest closes it
                                    // through toggleInventory().
                                    if (G.distance(player.positionX, player.positionY, world.getCurrentChest().x, world.getCurrentChest().y) >= 3.0) {
                                        toggleInventory();
                                    }
                                }
                            }

                            // World and inventory updates stop entirely while the GUI is being
                            // edited.
                            world.update(delta);
                            inventoryListener();
                        }

                        updateNotifications();
                    }
                }

                if (pause) {
                    renderBackground();
                } else {
                    camera.update(player.positionX, player.positionY);
                    mainRender(delta);

                    // A dead player has open panels closed one per frame: inventory first, then
                    // craft, then chest.
                    if (!player.alive) {
                        if (inventoryOpened) {
                            toggleInventory();
                        } else if (craftOpened) {
                            toggleCraft();
                        } else if (chestOpened) {
                            toggleChest();
                        }
                    }
                }

                // The stage only animates while a panel or the pause menu is shown, but it is
                // drawn every frame so the HUD stays visible.
                if (craftOpened || guideOpened || pause || inventoryOpened) {
                    stage.act(delta);
                }

                stage.draw();

                if (G.isOUYA && dragActive && dragInitialized) {
                    Gdx.gl.glLineWidth(2);
                    shapeRenderer.setProjectionMatrix(camera.matrix);
                    shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
                    shapeRenderer.setColor(1, 0, 0, 1);
                    // Outlines the dragged slot centred on coordsA and draws a line to coordsB;
                    // the line width is reset to 1 afterwards so other line drawing is not
                    // affected.
                    shapeRenderer.rect(coordsA.x - currentSource.getWidth() / 2f, coordsA.y - currentSource.getHeight() / 2f, currentSource.getWidth(), currentSource.getHeight());
                    shapeRenderer.line(coordsA, coordsB);
                    shapeRenderer.end();
                    Gdx.gl.glLineWidth(1);
                }

                // The render-call counter is cleared every 5 s, so it counts calls since the last
                // reset.
                if (systemTimer.ready()) {
                    batch.totalRenderCalls = 0;
                }

                if (G.isAndroid) {
                    // Android frame rates above 60 are capped.
                    if (Gdx.graphics.getFramesPerSecond() > 60) {
                        G.limitFPS();
                    }
                }
            }
        }
    }

    private void save() {
        // Set first so that pause() and hide() do not save a second time until resume() clears it.
        saved = true;

        if (player != null) {
            G.saverLoader.savePlayer(player);
        }

        if (world != null) {
            // The world file is only written when World.changedMap is non-null.
            if (World.changedMap != null) {
                G.saverLoader.saveWorld();
            }
        }
    }

    private void start() {
        // The GUI is built only once, even if start() runs again.
        if (!guiCreated) {
            guiCreate();
        }

        startTimer = 0;
        started = true;
        stage.act();
        // One step before gravity is enabled, then five more steps of 0.015 s (0.075 s in all)
        // with gravity, before the player gets control.
        world.update(0.015f);
        world.enableGravity();

        for (int i = 0; i < 5; i++) {
            world.update(0.015f);
        }

        if (G.isOUYA) {
            Controllers.addListener(new ControllersListener());
        }

        // Input goes to the multiplexer only now, so no touches or keys reach the game before the
        // world has settled.
        Gdx.input.setInputProcessor(inputMultiplexer);

        // First run only: pause, open the guide, then clear and persist the flag so it does not
        // appear again.
        if (Settings.showGuide) {
            togglePause();
            toggleGuide();
            Settings.showGuide = false;
            Settings.save();
        }
    }

}
