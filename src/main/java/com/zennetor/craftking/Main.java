/*
 * Runs one play session as a libGDX screen. show builds the renderers, world, timers, Stage and
 * input chain. Each frame, render settles rewarded-ad results, waits out a short start delay,
 * reads input, updates the world, draws the world layers and finally draws the scene2d Stage with
 * the HUD and windows. The inventory, chest, craft, guide and pause windows are Tables that the
 * toggle methods show and hide, and the flags inventoryOpened, chestOpened, craftOpened,
 * guideOpened and pause decide which input paths run. Every inventory cell shares one index space
 * used by dragItems, player.inventorySlots, sources, targets and the Table names: grid slots, then
 * fast slots up to mainSlotsCounter, then chest slots, then armor slots, with the trash cell at
 * totalSlotsCounter. World clicks and the controller's right stick go through action, which
 * interacts with a tile, places the held item, or strikes the cell through act until removeObject
 * clears it.
 */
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
import com.badlogic.gdx.controllers.PovDirection;
import com.zennetor.craftking.controllers.mapping.Mapping;
import com.zennetor.craftking.light.types.LightBase;
import com.zennetor.craftking.light.types.LightParticle;
import com.zennetor.craftking.world.inventory.Item;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.zennetor.craftking.utils.CustomClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Most fields are state shared between the per-frame render path, the input listeners and the
 * window builders. They are created in show, guiInit and guiCreate, and hide disposes the
 * GPU-backed ones and sets them to null.
 */
public class Main extends ScreenAdapter {
    /**
     * A HUD message line that expires by itself: update sets remove once its timer reports ready,
     * and updateNotifications then drops the flagged line and rebuilds the visible rows.
     */
    private class Notification extends Label {
        public boolean remove = false;
        public Timer timer = new Timer(4500);

        /**
         * The style comes from the enclosing screen, so createStyles must have run before the
         * first message is posted; guiCreate calls it before building any notification UI.
         */
        public Notification(String text) {
            super(text, label24NotificationStyle);
        }

        public void update() {
            if (timer.ready()) {
                remove = true;
            }
        }
    }

    /**
     * Pause menu buttons. selectPauseMenuButton scales them by currentPauseButton, and when
     * G.isOUYA is set editGuiButton is never created.
     */
    private Group exitButton;
    private Group soundButton;
    private Group editGuiButton;
    private Group resumeButton;
    private Label guiEditDoneLabel;
    private Table soundTable;
    private Table pauseTable;

    /**
     * The world instance built in show; hide disposes it and sets it to null.
     */
    private World world;
    /**
     * Read from the static World.player right after the world is built. It supplies position,
     * inventory slots, armor and health to almost every method here.
     */
    private Player player;
    /**
     * Scratch cell reference written by act and by every per-cell render loop. renderFrame reads
     * it instead of taking a tile argument, so it must still hold the cell that the frame loop
     * just visited.
     */
    private World.Tile tile;
    private Tree tree;
    /**
     * itemInHandType and itemInHandId are cached by proceedObject and read by placeObject and
     * removeObject right after it returns true; they are stale whenever it returns false.
     */
    private Items.Type itemInHandType;
    /**
     * Scratch item looked up per cell or per light by the render methods.
     */
    private ItemBase item;
    private int itemInHandId;

    /**
     * The SpriteBatch draws the tile and object layers. Unit skeletons go through the
     * PolygonSpriteBatch and SkeletonRenderer, so mainRender ends the sprite batch before
     * renderUnits and begins it again afterwards.
     */
    private SpriteBatch batch;
    private SkeletonRenderer<Batch> sceletonRenderer;
    private PolygonSpriteBatch polygonSpriteBatch;
    /**
     * Sky colour. mainRender scales it by World.ambientLightColor inside the light band and uses
     * black below lightAreaBottom.
     */
    private Color backgroundColor;
    /**
     * The game's own camera wrapper: its main camera projects the world, and its matrix is used
     * for screen-space drawing such as the pause background, the controller drag outline and the
     * enemy indicator.
     */
    public Camera camera;
    /**
     * Scene2d drag-and-drop for the inventory cells; dragLocked asks it whether a drag is running
     * so that windows are not toggled mid-drag.
     */
    private DragAndDrop dragAndDrop;
    /**
     * Holds every HUD and window actor. It is a processor in the multiplexer ahead of
     * InputListener and is drawn after the world on every frame once the session has started.
     */
    private Stage stage;
    /**
     * Draws the controller drag outline, the enemy indicator and the debug particle markers.
     */
    private ShapeRenderer shapeRenderer;
    /**
     * Built in show but handed to Gdx.input only in start, so no input is processed before the
     * world has taken its settling steps.
     */
    private InputMultiplexer inputMultiplexer;

    /**
     * When systemTimer is ready, render zeroes batch.totalRenderCalls.
     */
    private Timer systemTimer;
    /**
     * Limits how fast a held stick repeats selector and pause-menu moves; toggleInventory and
     * toggleChest switch its delay between 250 and 400.
     */
    private Timer controllerTimer;
    /**
     * Paces the UI reconcile in inventoryListener so it does not run every frame.
     */
    private Timer inventoryListenerTimer;
    /**
     * Keeps the out-of-reach and weapon warnings from being posted on every frame of a held press.
     */
    private Timer messageTimer;
    /**
     * craftTimer and craftMoveTimer repeat held crafting and held list moves, with a delay that
     * shrinks on each repeat and is restored when the hold ends.
     */
    private Timer craftTimer;
    private Timer craftMoveTimer;
    /**
     * Created only when G.isAndroid is set, and render reads it only under the same flag.
     */
    private Timer adsTimer;
    /**
     * Rate-limits the Android back key in InputListener.keyDown.
     */
    private Timer inputTimer;

    /**
     * True when proceedObject found the target cell to be the player's own cell. Placing a block
     * there makes the player jump and place instead, and jumpers and bombs refuse it.
     */
    private boolean self = false;
    /**
     * While true, render draws only the menu background and the Stage, and skips the world update.
     */
    private boolean pause = false;
    /**
     * Becomes true in start, which render calls once 0.2 seconds of frame time have been gathered.
     */
    private boolean started = false;
    /**
     * Set by save and cleared by resume and togglePause, so hide and pause do not write the same
     * state twice in a row.
     */
    private boolean saved = false;
    /**
     * Set at the end of guiCreate; togglePause does nothing before that.
     */
    private boolean guiCreated = false;

    /**
     * Reused for raw screen coordinates and, after a pick ray, for world coordinates.
     */
    private Vector3 touch;

    /**
     * Reused within controllerUpdate for the left stick, the d-pad axes and the right stick in
     * turn, so each read overwrites the previous one.
     */
    private double axisX = 0;
    private double axisY = 0;

    /**
     * Set by the exit button or the pause menu. render then posts the switch to the Menu screen,
     * and hide skips saving.
     */
    private boolean exit = false;

    /**
     * Grey tint for the wall layer, its ores and its frames; a crack on a bare wall uses double
     * this value, 0.7.
     */
    private float wallColor = 0.35f;
    /**
     * Frame time gathered before start runs.
     */
    private float startTimer;

    private Parallax parallax;
    /**
     * Created by MixShader in show and disposed in hide.
     */
    private ShaderProgram lightShader;
    /**
     * localCoords is the scratch target for isOver, touchCoords holds the latest pointer position
     * in screen pixels, and tempTouch is used only by touchUp.
     */
    private Vector2 localCoords;
    private Vector2 touchCoords;
    private Vector2 tempTouch;
    /**
     * The same value passed as the height of the side and bottom frame sprites in renderFrame.
     */
    private final float tileFrameHeight = 0.091428f;

    /**
     * After unpausing, pauseChecked stays false until pauseTimer reaches 0.2 seconds; during that
     * time render skips input and the world update but keeps drawing.
     */
    private boolean pauseChecked = true;
    private float pauseTimer = 0;

    /**
     * Cell that renderCrack marks; -1 in either coordinate means no crack is shown.
     */
    private int crackX, crackY;
    /**
     * Output amount of the recipe on the right panel, set by resetRightCraftTable and read by the
     * craft confirm listener when it spawns the result.
     */
    private int count;
    /**
     * Set while the right stick or d-pad centre drives an action, so that letting go calls
     * stopTouch exactly once.
     */
    private boolean controllerNeedCheck = false;
    /**
     * True while a touch or held input keeps working on a cell; inputUpdate keeps calling action
     * for the touch position only while it is set.
     */
    private boolean actionActive = false;

    /**
     * Stage coordinates of the centres of the controller drag source (A) and target (B), used for
     * the red outline and connecting line.
     */
    private Vector2 coordsA = new Vector2();
    private Vector2 coordsB = new Vector2();
    /**
     * Set by pressing the controller A button with the craft window open; controllerUpdate keeps
     * crafting while A stays down.
     */
    private boolean fastCraft = false;
    /**
     * craftMoveUp and craftMoveDown hold the direction of a held list scroll, and
     * craftMoveInitiated marks that the first single step has been taken.
     */
    private boolean craftMoveUp = false;
    private boolean craftMoveDown = false;
    private boolean craftMoveInitiated = false;
    /**
     * selectorID is the controller or keyboard selection in the shared cell index space. selectorY
     * is its row in the current grid, with -1 meaning the fast-slot row.
     */
    private int selectorID = 0;
    private int selectorY = 0;
    /**
     * dragActive is set when a cell is picked with the controller. dragStarted, dragInitialized
     * and dragStopped step inputUpdate through the frames of that drag until the drop.
     */
    private boolean dragActive = false;
    private boolean dragStarted = false;
    private boolean dragInitialized = false;
    private boolean dragStopped = false;
    /**
     * Whether the movable controls are shown; toggleGuiVisible flips and applies it.
     */
    private boolean showControllers = true;

    /**
     * Fixed sizes in stage units.
     */
    private final float buttonSize = 75.0f;
    private final float buttonSize075 = 56.25f;
    private final float buttonSize085 = 63.75f;
    private final float buttonSize08 = 60.0f;
    private final float jumpButtonSize = 112.5f;
    private final float pauseButtonSize = 56.25f;
    private final float downButtonHeight = 84.375f;
    private final float buttonSpace = 8.0f;
    private final float guiMainTransparent = 0.75f;
    private final float guiInventoryTransparent = 1.0f;
    /**
     * Edge padding, changed to 10 on mobile and 50 under G.isOUYA or fullscreen by
     * createGuiComonents.
     */
    private float screenPad = 25.0f;

    /**
     * Index of the highlighted pause button: 0 exit, 1 sound, 2 edit GUI, 3 guide, 4 resume,
     * wrapping at maxPauseButton.
     */
    private int currentPauseButton = 0;
    private int maxPauseButton = 4;
    /**
     * currentCraftItemID is the row index in leftCraftTable; currentCraftItemRealID is the recipe
     * id of that row, used to find the same recipe again after the list is rebuilt.
     */
    private int currentCraftItemID = 0;
    private int currentCraftItemRealID = 0;
    public boolean craftOpened = false;
    /**
     * Scratch counters written by precalculateComponents and read right after it by the craft list
     * and details builders.
     */
    private int tempCounter = 0;
    private int neededItemsCounter = 0;
    private int neededItemsFullCounter = 0;
    /**
     * Craft window state kept between rebuilds: station tool id, recipe id on the right, scroll
     * percent and sort category, with -1 before the first build.
     */
    public int currentCraftTool = 0;
    public int currentCraftId = 0;
    public float currentCraftScrollPercentY = 0;
    public int craftSort = -1;
    /**
     * Controller sort-button index, 0 to 4.
     */
    private int currentSortButton = 0;
    private boolean inventoryOpened = false;
    private boolean chestOpened = false;
    /**
     * guidePage is the page shown; guidePages is the last page index, raised by one in createGuide
     * when G.isOUYA adds an image page in front.
     */
    private int guidePage = 0;
    private int guidePages = 3;
    private boolean guideOpened = false;

    /**
     * Styles are rebuilt by createStyles after resume, because they wrap fonts and drawables from
     * Assets.
     */
    private Skin skin;
    private Label.LabelStyle label20Style;
    private Label.LabelStyle label24NotificationStyle;
    private Label.LabelStyle label24Style;
    private Label.LabelStyle middleLabelStyle;
    private ScrollPane.ScrollPaneStyle scrollPaneStyle;
    private ScrollPane.ScrollPaneStyle guideScrollPaneStyle;

    /**
     * Background drawables. createTextures recreates them from Assets regions, and
     * selectInventorySelector swaps them to show the selection.
     */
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

    /**
     * Slot tables by kind. Each is named with its index in the shared cell index space so
     * dropTarget and the controller drag can parse it back.
     */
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
    /**
     * Cells of a controller-driven drag.
     */
    private Table currentSource;
    private Table currentTarget;
    /**
     * Both indexed by cell index: sources has one entry per DragItem including the trash, targets
     * one per slot table.
     */
    private DragAndDrop.Source[] sources;
    private DragAndDrop.Target[] targets;
    /**
     * One DragItem per cell index plus the trash. Its set methods also write
     * player.inventorySlots, so the UI is also the write path to the player's inventory.
     */
    public DragItem[] dragItems;
    /**
     * Every Draggable adds itself here in its constructor, so bulk show, hide and edit-mode calls
     * reach all of them.
     */
    private Array<Draggable> draggableArray;

    private Image craftButton;
    private Button craftConfirmButton;
    /**
     * Kept so hold-to-craft can call clicked directly without a real click event.
     */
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
    /**
     * Set by resetRightCraftTable only when every component is in stock or creative mode is on;
     * the confirm listener crafts this recipe.
     */
    private Craft.Recipe currentRecipe;
    /**
     * Cached by proceedObject from the map: the tile type at the target cell, 0 for an empty cell.
     */
    private int currentTileType;
    /**
     * The five sort buttons, named with their indices; their listeners are stored so
     * selectSortButton can trigger them from the controller.
     */
    private Button[] sortButtons;
    private ClickListener[] sortButtonsListeners;
    /**
     * Scale of unselected sort buttons; the selected one is shown at 0.95.
     */
    private float sortButtonsScale;
    private float sortButtonsSize;
    private Table sortTable;

    /**
     * Virtual controls. Each Image sits inside a Draggable that holds its position and size and
     * takes part in edit mode.
     */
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
    /**
     * Width of the fast-slot bar at full size, set in createGuiComonents.
     */
    private float fastInventoryButtonsDraggableSize;

    private Table editGuiTable;
    private Label fpsLabel;
    private Label healthLabel;
    private Label positionLabel;
    private Draggable labelsDraggable;
    private Table labelsWrapper;
    /**
     * Built only for Android or the debug UI, and only outside creative mode.
     */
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

    /**
     * Notification UI: the container sits inside a Draggable, notificationContent holds one row
     * per Notification, and notificationLabels keeps them in posting order.
     */
    private Table notificationContainer;
    private Draggable notificationContainerDraggable;
    private Table notificationContent;
    private Array<Notification> notificationLabels;
    private ScrollPane notificationScrollPane;

    /**
     * Extra guide widgets built only when G.isOUYA is set.
     */
    private Table ouyaGuideLeft;
    private Table ouyaGuideRight;
    private Image ouyaImage;
    private Texture ouyaTexture;

    /**
     * Background layers drawn in the order they were added, so the last one added ends up on top.
     */
    private class Parallax {
        public Array<ParallaxLayer> layers = new Array<ParallaxLayer>();

        public Parallax() {
        }

        /**
         * Called from resize so every layer recomputes its viewport width and tile count.
         */
        public void resize() {
            for (ParallaxLayer parallaxLayer : layers) {
                parallaxLayer.resize();
            }
        }

        public void addLayer(Texture backgroundTex, float scaleX, float scaleY) {
            layers.add(new ParallaxLayer(backgroundTex, scaleX, scaleY));
        }

        /**
         * Each layer sets its own projection on the batch, so the caller must restore the world
         * projection afterwards.
         */
        public void render(SpriteBatch batch, float x, float y) {
            for (ParallaxLayer parallaxLayer : layers) {
                parallaxLayer.render(batch, x, y);
            }
        }
    }

    /**
     * Builds a shader that multiplies the colours of two textures sampled at separate coordinates,
     * each scaled by the vertex colour, and always outputs alpha 1. The vertex stage scales
     * incoming alpha by 256/255 before passing it on.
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

        // Under GL ES floats use medium precision and LOWP expands to lowp; on desktop LOWP
        // expands to nothing.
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
        // A failure in either stage leaves isCompiled false, and the thrown message carries the
        // compiler log.
        if (!shader.isCompiled()) {
            throw new GdxRuntimeException("Shader isn't compiled: " + shader.getLog());
        }
        return shader;
    }

    /**
     * Item and recipe tables are set up before anything else; the GUI built later in guiCreate
     * reads Items and Craft.recipes.
     */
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
        // The world receives this screen, and player is read from the static field only after the
        // world has been constructed.
        world = new World(this);
        player = World.player;

        // Repeat delays for the timers described at their fields.
        systemTimer = new Timer(5 * 1000);
        controllerTimer = new Timer(400);
        inventoryListenerTimer = new Timer(100);
        inputTimer = new Timer(300);
        messageTimer = new Timer(500);
        craftTimer = new Timer(400);
        craftMoveTimer = new Timer(400);
        startTimer = 0;

        touch = new Vector3();

        // guiInit must run before the multiplexer is filled, since it creates the stage added
        // below.
        guiInit();

        inputMultiplexer = new InputMultiplexer();

        // Existing controller listeners are dropped before Input sets up the controller; start
        // adds this screen's own ControllersListener later.
        if (G.isOUYA) {
            Controllers.clearListeners();
            Input.initController();
        }

        // Only Android gets the ad polling timer.
        if (G.isAndroid) {
            adsTimer = new Timer(1000);
        }

        // In debug camera mode the camera is the first processor, so it sees events before the UI
        // and the world input.
        if (!G.isOUYA && G.debugCamera) {
            inputMultiplexer.addProcessor(camera);
        }

        // The Stage comes before InputListener, so an event the UI handles does not also reach the
        // world input.
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(new InputListener());

        // Two layers, the second added drawn over the first, each with its own horizontal and
        // vertical scroll factors.
        parallax = null;
        parallax = new Parallax();
        parallax.addLayer(Assets.parallaxLayer2, 0.9f, 0.3f);
        parallax.addLayer(Assets.parallaxLayer1, 0.8f, 0.4f);
    }

    /**
     * Saves unless already saved or leaving through the exit flag, then disposes GPU resources and
     * sets each field to null so a repeated call skips it.
     */
    @Override
    public void hide() {
        if (!saved && !exit) {
            save();
        }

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

        // Drops the ControllersListener added in start.
        if (G.isOUYA) {
            Controllers.clearListeners();
        }
    }

    /**
     * Saves on the way out; on Android and under G.isOUYA it also clears Assets.initialized so
     * resume reloads the graphics.
     */
    @Override
    public void pause() {
        if (!saved) {
            save();
        }

        if (G.isAndroid || G.isOUYA) {
            Assets.initialized = false;
        }
    }

    /**
     * G.resize runs first because the camera, the parallax layers and the GUI read the new sizes
     * from G.
     */
    @Override
    public void resize(int width, int height) {
        G.resize(width, height);
        camera.resize();
        parallax.resize();
        guiResize();
    }

    /**
     * Clears saved so the next pause writes again. Off desktop it reloads graphics when needed and
     * rebuilds the drawables and styles that wrap them, then opens the pause menu unless the guide
     * is showing.
     */
    @Override
    public void resume() {
        saved = false;

        if (!G.isDesktop) {
            if (G.isAndroid || G.isOUYA) {
                if (!Assets.initialized) {
                    Assets.reloadGraphics();
                }

                createTextures();
                createStyles();
            }

            if (!guideOpened) {
                togglePause(true);
            }
        }
    }

    /**
     * One frame: ad results, exit, start delay, unpause grace, input and world update, then the
     * world and the Stage.
     */
    @Override
    public void render(float delta) {
        // Caps the step at 0.1 seconds, so a 0.5-second hitch still advances the world and the
        // Stage by only 0.1.
        delta = Math.min(delta, 0.1f);

        // Cleared to black here; mainRender clears again with the sky colour whenever the world is
        // drawn.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Result of a rewarded ad: report a failure or hand out a random item
        if (G.isAndroid && adsTimer.ready()) {
            // Failure codes 1 and 2 show their own words; any other positive code is only reset.
            // Either way the pause buttons are shown again.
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
                // Reseeds the shared generator from a random draw plus the current time written as
                // the digits yyyyMMddHHmmss and read as a long.
                MathUtils.random.setSeed((MathUtils.random(0, 10000) + Long.valueOf(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()))));
                int id = Items.getRandomItem();
                int count;

                // One roll between 0 and 25; a roll of 4 or less gives two items.
                if (World.random(0, 25) <= 4) {
                    count = 2;
                } else {
                    count = 1;
                }

                // Tools, weapons, armor and furniture are always given singly, whatever the roll
                // said.
                if (Items.get(id).type == Items.Type.TOOL || Items.get(id).type == Items.Type.WEAPON || Items.get(id).type == Items.Type.ARMOR || Items.get(id).type == Items.Type.FURNITURE) {
                    count = 1;
                }

                // The reward is dropped as item particles half a unit to the left of the player,
                // with the item's full durability.
                World.createItemParticles(id, count, Items.get(id).durability, player.positionX - 0.5f, player.positionY);

                // The toast adds " xN" only when more than one item was given.
                G.androidResolver.showToast(Lang.getWord(135) + Items.get(id).realName + (count > 1 ? " x" + count : ""));
                G.adsResolver.resetComplete();
                toggleMenuButtons(true);
            }
        }

        // The switch to the Menu screen is posted to run after this frame instead of replacing the
        // screen in the middle of rendering.
        if (exit) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    G.game.setScreen(new Menu());
                }
            });
        } else {
            // Until start runs, nothing is drawn beyond the black clear; start fires once the
            // summed delta reaches 0.2 seconds.
            if (!started) {
                startTimer += delta;

                if (startTimer >= 0.2f) {
                    start();
                }
            } else {
                // Unpause grace period: drawing continues but input and the world update wait
                // until 0.2 seconds have passed.
                if (!pauseChecked) {
                    pauseTimer += delta;

                    if (pauseTimer >= 0.2f) {
                        pauseChecked = true;
                    }
                } else {
                    // Input is read before the world update so this frame's flags drive it.
                    inputUpdate();

                    if (!pause) {
                        // With the craft window open, scroll focus follows the pointer between the
                        // two lists so the wheel scrolls the one under it.
                        if (craftOpened && !G.isOUYA) {
                            if (leftScrollPane != null && rightScrollPane != null) {
                                if (isOver(leftScrollPane, Gdx.input.getX(), Gdx.input.getY())) {
                                    stage.setScrollFocus(leftScrollPane);
                                } else if (isOver(rightScrollPane, Gdx.input.getX(), Gdx.input.getY())) {
                                    stage.setScrollFocus(rightScrollPane);
                                }
                            }

                            // Holding a pointer over the confirm button repeats crafting, faster
                            // each time; a pointer elsewhere or no touch at all restores the
                            // starting delay.
                            if (Gdx.input.isTouched()) {
                                if (G.isMobile) {
                                    // Mobile checks the first two pointers, each one able to
                                    // advance or reset the timer.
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
                            // Placing below the player waits for player.blockBelowPlaced, then
                            // targets the cell under the player's integer position.
                            if (player.placeBlockBelow) {
                                if (player.blockBelowPlaced) {
                                    placeBlock(player.positionXint, player.positionYint - 1);
                                }
                            }

                            // Close the chest once the player walks away from it
                            if (chestOpened && !G.creativeMode) {
                                if (world.getCurrentChest() != null) {
                                    // At a distance of 3.0 or more from the chest the whole
                                    // inventory window closes, and toggleInventory closes the
                                    // chest with it.
                                    if (G.distance(player.positionX, player.positionY, world.getCurrentChest().x, world.getCurrentChest().y) >= 3.0) {
                                        toggleInventory();
                                    }
                                }
                            }

                            // The world and the inventory reconcile are frozen while the GUI is
                            // being edited.
                            world.update(delta);
                            inventoryListener();
                        }

                        // Notifications keep expiring even in edit mode.
                        updateNotifications();
                    }
                }

                // Paused frames draw the menu background instead of the world.
                if (pause) {
                    renderBackground();
                } else {
                    camera.update(player.positionX, player.positionY);
                    mainRender(delta);

                    // When the player dies, one open window is closed per frame, checked in the
                    // order inventory, craft, chest.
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

                // The Stage advances its actions only while a window or the pause menu is open,
                // but it is drawn on every frame.
                if (craftOpened || guideOpened || pause || inventoryOpened) {
                    stage.act(delta);
                }

                stage.draw();

                // Controller drag feedback: a red outline of the source cell and a line to the
                // target, drawn with the screen-space projection.
                if (G.isOUYA && dragActive && dragInitialized) {
                    Gdx.gl.glLineWidth(2);
                    shapeRenderer.setProjectionMatrix(camera.matrix);
                    shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
                    shapeRenderer.setColor(1, 0, 0, 1);
                    shapeRenderer.rect(coordsA.x - currentSource.getWidth() / 2f, coordsA.y - currentSource.getHeight() / 2f, currentSource.getWidth(), currentSource.getHeight());
                    shapeRenderer.line(coordsA, coordsB);
                    shapeRenderer.end();
                    Gdx.gl.glLineWidth(1);
                }

                // Render call counting restarts whenever the system timer fires.
                if (systemTimer.ready()) {
                    batch.totalRenderCalls = 0;
                }

                // On Android, frame rates above 60 call G.limitFPS.
                if (G.isAndroid) {
                    if (Gdx.graphics.getFramesPerSecond() > 60) {
                        G.limitFPS();
                    }
                }
            }
        }
    }

    /**
     * Marks saved first, writes the player when one exists, and writes the world only when
     * World.changedMap exists.
     */
    private void save() {
        saved = true;

        if (player != null) {
            G.saverLoader.savePlayer(player);
        }

        if (world != null) {
            if (World.changedMap != null) {
                G.saverLoader.saveWorld();
            }
        }
    }

    /**
     * Builds the GUI once, then runs one world step, enables gravity and runs five more
     * 0.015-second steps, so the world has settled before input is connected.
     */
    private void start() {
        if (!guiCreated) {
            guiCreate();
        }

        startTimer = 0;
        started = true;
        stage.act();
        world.update(0.015f);
        world.enableGravity();

        for (int i = 0; i < 5; i++) {
            world.update(0.015f);
        }

        // The controller listener is added here, after the GUI it drives exists.
        if (G.isOUYA) {
            Controllers.addListener(new ControllersListener());
        }

        // Only from here on does input reach the stage and InputListener.
        Gdx.input.setInputProcessor(inputMultiplexer);

        // First-run guide: shown over the pause menu, then the setting is cleared and saved so it
        // appears only once.
        if (Settings.showGuide) {
            togglePause();
            toggleGuide();
            Settings.showGuide = false;
            Settings.save();
        }
    }


    /**
     * Fires the confirm listener when the timer is ready, then shortens the delay by 70 down to a
     * floor of 100. A held button therefore crafts after waits of 400, 330, 260, 190, 120 and then
     * every 100.
     */
    private void proceedCraftTimer() {
        if (craftTimer.ready()) {
            craftConfirmButtonListener.clicked(null, touchCoords.x, touchCoords.y);
            craftTimer.setDelay(craftTimer.getDelay() - 70);
            if (craftTimer.getDelay() < 100) {
                craftTimer.setDelay(100);
            }
        }
    }

    /**
     * Restores the first-repeat delay and restarts the wait, so the next press again waits the
     * full 400.
     */
    private void resetCraftTimer() {
        craftTimer.setDelay(400);
        craftTimer.reset();
    }

    /**
     * Same acceleration for moving through the craft list; amount is the row step passed to
     * toggleCraftList.
     */
    private void proceedCraftMoveTimer(int amount) {
        if (craftMoveTimer.ready()) {
            toggleCraftList(amount);
            craftMoveTimer.setDelay(craftMoveTimer.getDelay() - 70);
            if (craftMoveTimer.getDelay() < 100) {
                craftMoveTimer.setDelay(100);
            }
        }
    }

    private void resetCraftMoveTimer() {
        craftMoveTimer.setDelay(400);
        craftMoveTimer.reset();
    }

    /**
     * Reads input for the frame. Input.update runs only at zoom 1 and, under G.isOUYA, only while
     * no inventory or craft window is open; otherwise Input.reset clears it. Then either the
     * controller path or the touch path runs.
     */
    private void inputUpdate() {
        if (camera.main.zoom == 1.0f) {
            if (G.isOUYA) {
                if (!inventoryOpened && !craftOpened) {
                    Input.update(true);
                } else {
                    Input.reset();
                }
            } else {
                Input.update(true);
            }
        } else {
            Input.reset();
        }

        // Controller path: connection polling, stick and button state, then the multi-frame
        // controller drag.
        if (G.isOUYA) {
            Input.connectedListener();

            if (Input.controllerConnected) {
                controllerUpdate();
            }

            // A controller drag runs over several frames: the first frame with dragActive sets
            // dragStarted, and each later frame finds the target cell from selectorID and returns
            // early, skipping the rest of this method.
            if (dragActive) {
                if (dragStarted) {
                    if (selectorID < player.inventorySlotsCounter) {
                        // coordsB starts from an ancestor position whose depth depends on how the
                        // cell is nested (three levels for grid and chest cells, four for armor,
                        // one for fast slots and trash); half the cell size is added and the
                        // result goes through the cell's localToStageCoordinates.
                        currentTarget = inventorySlot[selectorID];
                        coordsB.set(currentTarget.getParent().getParent().getParent().getX(), currentTarget.getParent().getParent().getParent().getY());
                    } else if (selectorID >= player.inventorySlotsCounter && selectorID < player.mainSlotsCounter) {
                        currentTarget = fastInventorySlot[selectorID - player.inventorySlotsCounter];
                        coordsB.set(currentTarget.getParent().getX(), currentTarget.getParent().getY());
                    } else if (selectorID >= player.mainSlotsCounter && selectorID < player.mainSlotsCounter + player.chestSlotsCounter) {
                        currentTarget = chestSlot[selectorID - player.mainSlotsCounter];
                        coordsB.set(currentTarget.getParent().getParent().getParent().getX(), currentTarget.getParent().getParent().getParent().getY());
                    } else if (selectorID >= player.totalSlotsCounter - player.armorCounter && selectorID < player.totalSlotsCounter) {
                        currentTarget = armorSlot[selectorID - (player.totalSlotsCounter - player.armorCounter)];
                        coordsB.set(currentTarget.getParent().getParent().getParent().getParent().getX(), currentTarget.getParent().getParent().getParent().getParent().getY());
                    } else {
                        currentTarget = trashTable;
                        coordsB.set(currentTarget.getParent().getX(), currentTarget.getParent().getY());
                    }
                    if (currentTarget != null) {
                        coordsB.add(currentTarget.getWidth() / 2, currentTarget.getHeight() / 2);
                        currentTarget.localToStageCoordinates(coordsB);
                    }

                    if (!dragInitialized) {
                        dragInitialized = true;
                    }

                    return;
                } else {
                    dragStarted = true;
                }
            } else if (dragStarted) {
                dragStarted = false;
                dragStopped = true;

                // Drag has stopped, reset states.
                dragInitialized = false;

                dropTarget(currentTarget, sources[Integer.parseInt(currentSource.getName())], null, 0, 0, -1);
            }

            if (dragStopped) {
                dragStopped = false;
            }
        } else {
            // touch
            if (!pause && camera.main.zoom == 1.0f) {
                if (actionActive) {
                    // Without on-screen controls the first pointer acts on the world; with them up
                    // to two pointers (one on desktop) act, except those resting on a direction
                    // button.
                    if (!G.debugUI && !Settings.showVirtualControllers) {
                        if (!G.debugUI && Gdx.input.isTouched()) {
                            touch.set(camera.main.getPickRay(Gdx.input.getX(), Gdx.input.getY()).origin);
                            action(touch);
                        }
                    } else {
                        for (int i = 0; i < (G.isDesktop ? 1 : 2); i++) {
                            if (Gdx.input.isTouched(i)) {
                                touch.set(camera.main.getPickRay(Gdx.input.getX(i), Gdx.input.getY(i)).origin);
                                touchCoords.set(Gdx.input.getX(i), Gdx.input.getY(i));
                                if (!isOver(leftButton) && !isOver(rightButton) && !isOver(upButton) && !isOver(downButton)) {
                                    action(touch);
                                }
                            }
                        }
                    }
                }
                // Direction buttons set the Input flags for each pointer over them; under
                // G.debugUI the pointer position is tested even when nothing is pressed.
                if ((Settings.showVirtualControllers || G.debugUI) && !inventoryOpened && !craftOpened) {
                    for (int i = 0; i < (G.isDesktop ? 1 : 2); i++) {
                        if (G.debugUI || Gdx.input.isTouched(i)) {
                            touchCoords.set(Gdx.input.getX(i), Gdx.input.getY(i));
                            if (isOver(leftButton, touchCoords)) {
                                Input.left = true;
                            }
                            if (isOver(rightButton, touchCoords)) {
                                Input.right = true;
                            }
                            if (isOver(upButton, touchCoords)) {
                                Input.up = true;
                            }
                            if (isOver(downButton, touchCoords)) {
                                Input.down = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each controller helper returns a neutral value when no controller is present or the mapping
     * is -1 or less, so unmapped buttons read as released and unmapped axes as centred.
     */
    private boolean controllerButtonPressed(int keyCode) {
        return Input.controller != null && keyCode > -1 ? Input.controller.getButton(keyCode) : false;
    }

    private float controllerGetAxis(int axisCode) {
        return Input.controller != null && axisCode > -1 ? Input.controller.getAxis(axisCode) : 0;
    }

    private PovDirection controllerGetPov(int povCode) {
        return Input.controller != null && povCode > -1 ? Input.controller.getPov(povCode) : PovDirection.center;
    }

    /**
     * Applies the controller state for the frame; when zoomed out beyond 1 nothing is read.
     */
    private void controllerUpdate() {
        if (camera.main.zoom > 1.0f) {
            return;
        }

        // While craft is open, a held direction keeps stepping the list through the accelerating
        // move timer.
        if (craftOpened) {
            if (craftMoveUp) {
                craftMoveDown = false;
                proceedCraftMoveTimer(-1);
            } else if (craftMoveDown) {
                craftMoveUp = false;
                proceedCraftMoveTimer(1);
            } else {
                craftMoveUp = craftMoveDown = false;
                resetCraftMoveTimer();
            }
            // Hold-to-craft stops when A is released or when the right panel has three children or
            // fewer. It has five only when the confirm row was added, so crafting stops once the
            // recipe can no longer be made.
            if (fastCraft) {
                if (!controllerButtonPressed(Mapping.A)) {
                    fastCraft = false;
                } else {
                    if (rightCraftTable.getChildren().size > 3) {
                        proceedCraftTimer();
                        return;
                    } else {
                        fastCraft = false;
                    }
                }
            }
        }

        // Axes are clamped to [-1, 1]; each comparison uses the DEAD_ZONE threshold.
        axisX = MathUtils.clamp(controllerGetAxis(Mapping.AXIS_X), -1, 1);
        axisY = MathUtils.clamp(controllerGetAxis(Mapping.AXIS_Y), -1, 1);

        // In pause the left stick jumps the guide to its top or bottom, or steps the pause buttons
        // at the controllerTimer rate.
        if (pause) {
            if (guideOpened) {
                if (axisY <= -Input.DEAD_ZONE) {
                    guideScrollPane.setScrollPercentY(0);
                } else if (axisY >= Input.DEAD_ZONE) {
                    guideScrollPane.setScrollPercentY(100);
                }
            } else {
                if ((axisX <= -Input.DEAD_ZONE || axisY <= -Input.DEAD_ZONE) && controllerTimer.ready()) {
                    togglePauseButtons(-1);
                }
                if ((axisX >= Input.DEAD_ZONE || axisY >= Input.DEAD_ZONE) && controllerTimer.ready()) {
                    togglePauseButtons(1);
                }
                // For d-pad axes, negative x or positive y steps back and the opposite signs step
                // forward.
                if (Mapping.DPAD_IS_AXIS) {
                    axisX = MathUtils.clamp(controllerGetAxis(Mapping.DPAD_AXIS_X_ID), -1, 1);
                    axisY = MathUtils.clamp(controllerGetAxis(Mapping.DPAD_AXIS_Y_ID), -1, 1);
                    if ((axisX < 0 || axisY > 0) && controllerTimer.ready()) {
                        togglePauseButtons(-1);
                    }
                    if ((axisX > 0 || axisY < 0) && controllerTimer.ready()) {
                        togglePauseButtons(1);
                    }
                }
            }
        } else {
            // Movement: the A button or the stick set jump and direction, but up from the stick
            // needs twice the dead zone while down needs only the dead zone.
            if (!inventoryOpened && !chestOpened) {
                boolean left = false;
                boolean right = false;
                boolean up = false;
                boolean down = false;

                if (Input.controller.getButton(Mapping.A)) { // jump
                    up = true;
                }

                if (axisX <= -Input.DEAD_ZONE) {
                    left = true;
                }
                if (axisX >= Input.DEAD_ZONE) {
                    right = true;
                }
                if (axisY <= -Input.DEAD_ZONE * 2) {
                    up = true;
                }
                if (axisY >= Input.DEAD_ZONE) {
                    down = true;
                }

                // The d-pad is read as buttons, a POV hat or a pair of axes depending on the
                // mapping; it only adds to what the stick set.
                if (Mapping.DPAD_IS_BUTTON) {
                    if (controllerButtonPressed(Mapping.DPAD_LEFT)) {
                        left = true;
                    }
                    if (controllerButtonPressed(Mapping.DPAD_RIGHT)) {
                        right = true;
                    }
                    if (controllerButtonPressed(Mapping.DPAD_UP)) {
                        up = true;
                    }
                    if (controllerButtonPressed(Mapping.DPAD_DOWN)) {
                        down = true;
                    }
                } else if (Mapping.DPAD_IS_POV) {
                    if (controllerGetPov(Mapping.DPAD_POV_ID) == PovDirection.west) {
                        left = true;
                    }
                    if (controllerGetPov(Mapping.DPAD_POV_ID) == PovDirection.east) {
                        right = true;
                    }
                    if (controllerGetPov(Mapping.DPAD_POV_ID) == PovDirection.north) {
                        up = true;
                    }
                    if (controllerGetPov(Mapping.DPAD_POV_ID) == PovDirection.south) {
                        down = true;
                    }
                } else if (Mapping.DPAD_IS_AXIS) {
                    axisX = MathUtils.clamp(controllerGetAxis(Mapping.DPAD_AXIS_X_ID), -1, 1);
                    axisY = MathUtils.clamp(controllerGetAxis(Mapping.DPAD_AXIS_Y_ID), -1, 1);
                    if (axisX < 0) {
                        left = true;
                    }
                    if (axisX > 0) {
                        right = true;
                    }
                    if (axisY < 0) {
                        up = true;
                    }
                    if (axisY > 0) {
                        down = true;
                    }
                }

                // With craft open, the first up or down press steps the list once and arms the
                // repeat; releasing both disarms it and restores the starting delay.
                if (craftOpened) {
                    if (up || down) {
                        if (!craftMoveInitiated) {
                            craftMoveInitiated = true;
                            if (up) {
                                craftMoveUp = true;
                                craftMoveDown = false;
                                toggleCraftList(-1);
                                resetCraftMoveTimer();
                            } else if (down) {
                                craftMoveUp = false;
                                craftMoveDown = true;
                                toggleCraftList(1);
                                resetCraftMoveTimer();
                            }
                        }
                    } else {
                        if (craftMoveInitiated) {
                            craftMoveInitiated = false;
                            craftMoveUp = false;
                            craftMoveDown = false;
                            resetCraftMoveTimer();
                        }
                    }
                } else {
                    // Otherwise the directions are written to Input, overwriting whatever the
                    // flags held.
                    Input.left = left;
                    Input.right = right;
                    Input.up = up;
                    Input.down = down;

                    // The right stick, or the d-pad centre button, acts on the cell next to the
                    // player in the tilted direction; the centre button acts on the player's own
                    // cell. Stick y is inverted, so a negative reading targets the row above.
                    axisX = MathUtils.clamp(controllerGetAxis(Mapping.AXIS_Z), -1, 1);
                    axisY = MathUtils.clamp(controllerGetAxis(Mapping.AXIS_RZ), -1, 1);
                    if (axisX <= -Input.DEAD_ZONE || axisX >= Input.DEAD_ZONE || axisY <= -Input.DEAD_ZONE || axisY >= Input.DEAD_ZONE || controllerButtonPressed(Mapping.DPAD_CENTER)) {
                        int nextX = 0;
                        int nextY = 0;

                        if (!controllerButtonPressed(Mapping.DPAD_CENTER)) {
                            if (axisX <= -Input.DEAD_ZONE) {
                                nextX = -1;
                            } else if (axisX >= Input.DEAD_ZONE) {
                                nextX = 1;
                            }
                            if (axisY <= -Input.DEAD_ZONE) { // IS INVERSED
                                nextY = 1;
                            } else if (axisY >= Input.DEAD_ZONE) {
                                nextY = -1;
                            }
                        }

                        // Remembers that an action ran so the release is noticed once.
                        controllerNeedCheck = true;
                        if (!craftOpened) {
                            action(player.positionXint + nextX, player.positionYint + nextY);
                        }
                    } else {
                        // On release, stopTouch runs once and ends the in-progress strike.
                        if (controllerNeedCheck) {
                            controllerNeedCheck = false;
                            stopTouch();
                        }
                    }
                }
            } else {
                // With the inventory or chest open, the left stick moves the selector one step per
                // controllerTimer tick; only one direction is taken per call, checked in the order
                // left, right, up, down.
                if (axisX <= -Input.DEAD_ZONE) {
                    if (controllerTimer.ready()) {
                        moveInventorySelector(-1, 0);
                    }
                } else if (axisX >= Input.DEAD_ZONE) {
                    if (controllerTimer.ready()) {
                        moveInventorySelector(1, 0);
                    }
                } else if (axisY <= -Input.DEAD_ZONE) {
                    if (controllerTimer.ready()) {
                        moveInventorySelector(0, -1);
                    }
                } else if (axisY >= Input.DEAD_ZONE) {
                    if (controllerTimer.ready()) {
                        moveInventorySelector(0, 1);
                    }
                }
            }
        }
    }

    private void setInventorySelector(int id) {
        selectorID = id;
    }

    /**
     * Moves the selector on the window layout: the inventory grid of slotsX by slotsY cells with
     * row -1 as the fast bar, the chest grid to its right when open, three armor cells on the left
     * and the trash below them. Each branch rewrites selectorID and selectorY, and all but the
     * no-op edges end with the shared highlight and click sound.
     */
    private void moveInventorySelector(int x, int y) {
        if (x == 1) { // RIGHT
            // nothing to do if selector on last main slot
            if (selectorID == player.mainSlotsCounter - 1) {
                return;
            }

            // selector on armor slots
            if (selectorID >= player.totalSlotsCounter - player.armorCounter && selectorID < player.totalSlotsCounter) {
                // row choice based on selector row
                if (selectorID == player.totalSlotsCounter - player.armorCounter) {
                    selectorY = 0;
                    selectorID = 0;
                } else if (selectorID == player.totalSlotsCounter - player.armorCounter + 1) {
                    selectorY = 2;
                    selectorID = selectorY * player.slotsX;
                } else if (selectorID == player.totalSlotsCounter - player.armorCounter + 2) {
                    selectorY = 3;
                    selectorID = selectorY * player.slotsX;
                }
                setInventorySelector(selectorID);
                selectInventorySelector();
                Assets.playClickSound();
                return;
            }

            // trash slot
            if (selectorID == player.totalSlotsCounter) {
                selectorY = 4;
                selectorID = selectorY * player.slotsX;
                setInventorySelector(selectorID);
                selectInventorySelector();
                Assets.playClickSound();
                return;
            }

            // Example with a chest open, slotsX 8, chestX 5 and selectorY 1: from index 15 the
            // step gives 16 = 1*8+8, so the selector jumps to chest cell mainSlotsCounter + 5;
            // stepping past the end of that chest row then lands on index 16 in row 2.
            selectorID++;

            if (chestOpened) {
                if (selectorID == (selectorY * player.slotsX + player.slotsX)) { // end of inventory row, go to chest row
                    selectorID = player.mainSlotsCounter + selectorY * player.chestX;
                } else if (selectorID == (player.mainSlotsCounter + selectorY * player.chestX + player.chestX)) { // end of chest row, go to next inventory row
                    selectorY++;
                    selectorID = selectorY * player.slotsX;
                }
            } else {
                if (selectorID == (selectorY * player.slotsX + player.slotsX)) {
                    selectorY++;
                    selectorID = selectorY * player.slotsX;
                }
            }

            // Moving past the last row wraps to the first cell.
            if (selectorY == player.slotsY) { // return to first ID
                selectorY = 0;
                selectorID = 0;
            }
        } else if (x == -1) { // LEFT
            // do nothing if selector on first fast slot
            if (selectorID == player.inventorySlotsCounter) {
                return;
            }

            // do nothing if selector on armor or trash slot
            if (selectorID >= player.totalSlotsCounter - player.armorCounter) {
                return;
            }

            // first slot on rows 0, 1, 2, 3
            if (selectorID == 0 || selectorID == player.slotsX || selectorID == player.slotsX * 2 || selectorID == player.slotsX * 3) {
                // first two rows go to the first armor slot
                if (selectorID == 0 || selectorID == player.slotsX) {
                    selectorID = player.totalSlotsCounter - player.armorCounter;
                } else if (selectorID == player.slotsX * 2) {
                    selectorID = player.totalSlotsCounter - player.armorCounter + 1;
                } else if (selectorID == player.slotsX * 3) {
                    selectorID = player.totalSlotsCounter - player.armorCounter + 2;
                }
                selectorY = 0;
                setInventorySelector(selectorID);
                selectInventorySelector();
                Assets.playClickSound();
                return;
            } else if (selectorID == player.slotsX * 4 || selectorID == player.slotsX * 5) {
                selectorID = player.totalSlotsCounter;
                selectorY = 0;
                setInventorySelector(selectorID);
                selectInventorySelector();
                Assets.playClickSound();
                return;
            }

            // go to previous slot
            selectorID--;

            // left of first chest slot on row, go to last inventory slot on row
            if (chestOpened && selectorY >= 0 && selectorID == (player.mainSlotsCounter + selectorY * player.chestX - 1)) {
                // Example with slotsX 8 and selectorY 1: left of chest cell mainSlotsCounter + 5
                // lands on grid index 15, the end of row 1.
                selectorID = selectorY * player.slotsX + (player.slotsX - 1);
            }

            // moved past the start of the row, go to first armor slot
            if (selectorID < 0 || selectorID == (selectorY * player.slotsX - 1)) {
                selectorID = player.totalSlotsCounter - player.armorCounter;
            }
        } else if (y == -1) { // UP
            // do nothing if currently in fast inventory slots
            if (selectorY == -1) {
                return;
            }

            // selector on inventory slots
            selectorY--;
            // The row is lowered before branching. Leaving row 0 enters the fast bar: without a
            // chest, column c maps to fast offset c + 2, with column 0 also going to offset 2 and
            // the last column to the third-last fast slot.
            if (selectorID < player.inventorySlotsCounter) {
                if (selectorY >= 0) {
                    selectorID -= player.slotsX;
                } else if (selectorY == -1) { // return to fast slot
                    if (chestOpened) {
                        // With a chest open, row-0 cells go straight up to the fast slot at the
                        // same offset as their column.
                        if (selectorID < player.slotsX) { // first row
                            selectorID += player.inventorySlotsCounter;
                        } else if (selectorID >= player.mainSlotsCounter) { // last row
                            selectorID = player.inventorySlotsCounter + player.slotsX + (player.mainSlotsCounter - selectorID);
                        }
                    } else {
                        if (selectorID == 0) {
                            selectorID = player.inventorySlotsCounter + 2;
                        } else if (selectorID == player.slotsX - 1) {
                            selectorID = player.mainSlotsCounter - 3;
                        } else {
                            selectorID = player.inventorySlotsCounter + 2 + selectorID;
                        }
                    }
                }

                // selector on chest slots
            } else if (selectorID >= player.mainSlotsCounter && selectorID < player.mainSlotsCounter + player.chestSlotsCounter) {
                // From chest row 0 the selector enters the fast bar at offset slotsX + chest
                // column, capped at the last fast slot.
                if (selectorY == -1) {
                    selectorID -= player.mainSlotsCounter;
                    selectorID = player.inventorySlotsCounter + selectorID + player.slotsX;
                    if (selectorID >= player.mainSlotsCounter) {
                        selectorID = player.mainSlotsCounter - 1;
                    }
                } else {
                    selectorID -= player.chestX;
                }

                // first armor slot
            } else if (selectorID == (player.totalSlotsCounter - player.armorCounter)) {
                // The top armor cell goes up to grid cell 0.
                selectorY = 0;
                selectorID = 0;

                // other armor slots
            } else {
                // Other armor cells move to the one above; selectorY is raised back to undo the
                // earlier decrement.
                selectorY++;
                selectorID--;
            }
        } else if (y == 1) { // DOWN
            // The row is raised before branching.
            selectorY++;

            // selector on inventory slots
            if (selectorID < player.inventorySlotsCounter) {
                // Past the last row the index wraps into row 0: createInventory fills slotsY rows
                // of slotsX cells, so adding slotsX and subtracting inventorySlotsCounter keeps
                // the same column.
                if (selectorY < player.slotsY) {
                    selectorID += player.slotsX;
                } else {
                    selectorY = 0;
                    selectorID += player.slotsX;
                    selectorID -= player.inventorySlotsCounter;
                }

                // selector on fast slots
            } else if (selectorID >= player.inventorySlotsCounter && selectorID < player.mainSlotsCounter) {
                // From the fast bar with a chest open, offsets below slotsX go to the same grid
                // column and the rest to chest column offset - slotsX, capped at the last chest
                // column.
                if (chestOpened) {
                    if ((selectorID - player.inventorySlotsCounter) < player.slotsX) { // 1st row
                        selectorID -= player.inventorySlotsCounter;
                    } else {
                        int chestColumn = (selectorID - (player.inventorySlotsCounter + player.slotsX));
                        if (chestColumn >= player.chestX) {
                            chestColumn = player.chestX - 1;
                        }
                        selectorID = player.mainSlotsCounter + chestColumn;
                    }
                } else {
                    // Without a chest the fast bar maps back with the inverse of the UP rule:
                    // offset minus 2, with offsets below 2 going to column 0 and those at slotsX +
                    // 2 or more to the last column.
                    if ((selectorID - player.inventorySlotsCounter) >= (player.slotsX + 2)) { // slots past the last column
                        selectorID = player.slotsX - 1;
                    } else if ((selectorID - player.inventorySlotsCounter) >= 2) {
                        selectorID -= player.inventorySlotsCounter + 2;
                    } else {
                        selectorID = 0;
                    }
                }

                // selector on chest slots
            } else if (selectorID >= player.mainSlotsCounter && selectorID < (player.totalSlotsCounter - player.armorCounter)) {
                // Past the last chest row the index wraps to the same column of chest row 0.
                if (selectorY < player.chestY) {
                    selectorID += player.chestX;
                } else {
                    selectorY = 0;
                    selectorID += player.chestX;
                    selectorID -= player.chestSlotsCounter;
                }

                // selector on armor slots
            } else {
                // trash slot
                if (selectorID == player.totalSlotsCounter) {
                    // Down from the trash goes to grid cell 0.
                    selectorY = 0;
                    selectorID = 0;

                    // any armor slot
                } else {
                    // Down from an armor cell goes to the next index; after the third armor cell
                    // that index is the trash.
                    selectorID++;
                }
            }
        }
        setInventorySelector(selectorID);
        selectInventorySelector();
        Assets.playClickSound();
    }
    
    /**
     * Repaints every cell to its resting background and then the selected one in darkBrownBG;
     * armor cells always use array indices 0 to 2.
     */
    private void selectInventorySelector() {
        int i;
        for (i = 0; i < player.inventorySlotsCounter; i++) inventorySlot[i].setBackground(inactiveBG);
        for (i = 0; i < player.fastInventorySlotsCounter; i++) fastInventorySlot[i].setBackground(inactiveBG);
        for (i = 0; i < player.chestSlotsCounter; i++) chestSlot[i].setBackground(inactiveBG);
        armorSlot[0].setBackground(helmetBG);
        armorSlot[1].setBackground(armorBG);
        armorSlot[2].setBackground(bootsBG);
        trashTable.setBackground(trashBG);
        
        if (selectorID < player.inventorySlotsCounter) inventorySlot[selectorID].setBackground(darkBrownBG);
        else if ((selectorID >= player.inventorySlotsCounter) && (selectorID < player.mainSlotsCounter)) {
            fastInventorySlot[selectorID - player.inventorySlotsCounter].setBackground(darkBrownBG);
        } else if ((selectorID >= player.mainSlotsCounter) && (selectorID < player.mainSlotsCounter + player.chestSlotsCounter)) {
            chestSlot[selectorID - player.mainSlotsCounter].setBackground(darkBrownBG);
        } else if ((selectorID >= player.totalSlotsCounter - player.armorCounter) && (selectorID < player.totalSlotsCounter)) {
            armorSlot[selectorID - (player.totalSlotsCounter - player.armorCounter)].setBackground(darkBrownBG);
        } else trashTable.setBackground(darkBrownBG);
    }

    /**
     * Starts a controller drag from the selected cell only when it holds something, storing the
     * stage coordinates of that cell's centre in coordsA.
     */
    private void toggleInventoryAction() {

        dragActive = true;
        if (dragItems[selectorID].count == 0) dragActive = false;

        if (dragActive) {
            if (selectorID < player.inventorySlotsCounter) {
                currentSource = inventorySlot[selectorID];
                coordsA.set(currentSource.getParent().getParent().getParent().getX(), currentSource.getParent().getParent().getParent().getY());
            } else if ((selectorID >= player.inventorySlotsCounter) && (selectorID < player.mainSlotsCounter)) {
                currentSource = fastInventorySlot[selectorID - player.inventorySlotsCounter];
                coordsA.set(currentSource.getParent().getX(), currentSource.getParent().getY());
            } else if ((selectorID >= player.mainSlotsCounter) && (selectorID < player.mainSlotsCounter + player.chestSlotsCounter)) {
                currentSource = chestSlot[selectorID - player.mainSlotsCounter];
                coordsA.set(currentSource.getParent().getParent().getParent().getX(), currentSource.getParent().getParent().getParent().getY());
            } else if ((selectorID >= player.totalSlotsCounter - player.armorCounter) && (selectorID < player.totalSlotsCounter)) {
                currentSource = armorSlot[selectorID - (player.totalSlotsCounter - player.armorCounter)];
                coordsA.set(currentSource.getParent().getParent().getParent().getParent().getX(),
                    currentSource.getParent().getParent().getParent().getParent().getY());
            } else {
                currentSource = trashTable;
                coordsA.set(currentSource.getParent().getX(), currentSource.getParent().getY());
            }        

            coordsA.add(currentSource.getWidth() / 2, currentSource.getHeight() / 2);
            currentSource.localToStageCoordinates(coordsA);
        }

    }
    
    /**
     * Moves the respawn point to the given cell and confirms with message 47.
     */
    private void setSpawn(int x, int y) {
        Assets.playClickSound();
        
        player.spawnX = x;
        player.spawnY = y;
        
        message(47);
    }    
    
    private World.Tile getTile(int x, int y) {
        return World.getTile(x, y);
    }
    
    /**
     * MathUtils.floor rounds toward negative infinity, so the world point (3.7, -0.2) maps to cell
     * (3, -1), which action then rejects because y is not above 0.
     */
    private void action(Vector3 touch) {
        action(MathUtils.floor(touch.x), MathUtils.floor(touch.y));        
    }
           
    /**
     * Handles one use of the held item at a world cell. Interactions with chests, bombs, doors,
     * craft stations and tile 11117 come first and return when they happen; otherwise the held
     * item is placed, swung or used to break the cell. Row 0, out-of-world cells, an open window
     * or a dead player do nothing.
     */
    private void action(int x, int y) {
        if (World.pointInWorld(x, y) && !inventoryOpened && !craftOpened && y > 0 && player.alive) {
            
            // Reach check: outside creative and super-digger mode, a held item that is neither
            // weapon nor food only works within 3.5 cells, or 6 for item 30000. Out of reach the
            // strike stops but actionActive stays set, so later calls check again.
            if ((player.itemInHand != 0) && !G.creativeMode && !G.superDigger 
                && (Items.get(player.itemInHand).type != Items.Type.WEAPON) 
                && (Items.get(player.itemInHand).type != Items.Type.FOOD)
                && (G.distance(player.positionX, player.positionY, x, y) > (player.itemInHand == 30000 ? 6 : 3.5f))) {
                
                player.hitAction = false;
                actionActive = true;
                if (messageTimer.ready()) message(53);
                
            } else {
                // Chest tiles 11000–11004 open unless the hand holds an item in 25060–25079 or a
                // weapon, and a weapon shows a tile-specific message instead.
                if (World.range(getTile(x, y).type, 11000, 11004)) { // Сундуки

                    boolean open = false;
                    if ((player.itemInHand != 0) && (World.range(player.itemInHand, 25060, 25079)
                        || (Items.get(player.itemInHand).type == Items.Type.WEAPON))) {
                        if ((Items.get(player.itemInHand).type == Items.Type.WEAPON) && messageTimer.ready()) {
                            if (getTile(x, y).type == 11002) message(106);
                            else if (getTile(x, y).type == 11003) message(108);
                            else message(50);
                        }
                    } else open = true;
                    
                    if (open) {
                        Assets.SoundEffect.openChest.play();
                        // Two-tall chests 11002 and 11003 open through their isParent cell, which
                        // sits below the other one, so a click on the upper cell opens y - 1.
                        if ((getTile(x, y).type == 11002) || (getTile(x, y).type == 11003)) {
                            if (getTile(x, y).isParent) openChest(x, y);
                            else openChest(x, y - 1);
                        }
                        else openChest(x, y);
                        return;
                    }
                    
                } else if (World.oneOf(getTile(x, y).type, 15000)) { // Бомба

                    // Bombs toggle with an empty hand or any item outside 25060–25079.
                    boolean act = false;
                    if ((player.itemInHand == 0) || !World.range(player.itemInHand, 25060, 25079)) act = true;
                    if (act) {
                        if (World.getBomb(x, y) != null) World.getBomb(x, y).toggle();
                        return;
                    }
                    
                } else if (World.range(getTile(x, y).type, 10000, 10001)) { // Двери

                    // Doors 10000–10001: an empty hand toggles at once; a block in hand toggles
                    // only when actionTimer is ready and the cell has a wall; any other item
                    // outside 25060–25079 toggles when actionTimer is ready.
                    boolean act = false;
                    if (player.itemInHand == 0) act = true;
                    else if (!World.range(player.itemInHand, 25060, 25079)) {
                        if (World.isBlock(player.itemInHand)) {
                            if (player.actionTimer.ready() && (getTile(x, y).wallType > 0)) act = true;
                        } else {
                            if (player.actionTimer.ready()) act = true;
                        }
                    }

                    if (act) {
                        if (World.getDoor(x, y) != null) World.getDoor(x, y).toggle();
                        return;
                    }
                    
                } else if ((getTile(x, y).type > 0) && (Items.get(getTile(x, y).type).type == Items.Type.FURNITURE)) { // Мебель
                    // Craft station tiles open the craft window for that station unless the hand
                    // holds a weapon or a 25060–25079 item.
                    if (World.oneOf(getTile(x, y).type, 11108, 11115, 11116)) { // Рабочие места для крафта
                        boolean act = false;
                        if ((player.itemInHand == 0) || !(World.range(player.itemInHand, 25060, 25079)
                        || (Items.get(player.itemInHand).type == Items.Type.WEAPON))) act = true;
                        else {
                            if ((Items.get(player.itemInHand).type == Items.Type.WEAPON) && messageTimer.ready()) {
                                message(51);
                            }
                        }
                        if (act) {
                            toggleCraft(getTile(x, y).type);
                            return;
                        }
                        
                    } else if (getTile(x, y).type == 11117) { // Кровать
                        // Tile 11117 sets the spawn point at this cell unless the hand holds a
                        // 25060–25079 item.
                        if (!World.range(player.itemInHand, 25060, 25079)) {
                            setSpawn(x, y);
                            return;
                        }
                    }                    
                } 
                
                // Only reached when no interaction above returned.
                if (player.itemInHand != 0) { // В руке  есть предмет

                    // First strike of a press: a tool only records the cell, with hitAction set at
                    // once for light tiles; a weapon starts swinging; anything else is placed and
                    // actionActive is cleared. A held touch therefore places one item per press,
                    // while a controller, which calls action every frame, is paced by actionTimer.
                    if (!actionActive) { // В текущий момент не происходит другого действия
                        actionActive = true;
                        if (player.getCurrentItem().type == Items.Type.TOOL) {
                            player.prevActionX = player.currentActionX = x;
                            player.prevActionY = player.currentActionY = y;
                            
                            if ((getTile(player.currentActionX, player.currentActionY).type > 0) &&
                                (Items.get(getTile(player.currentActionX, player.currentActionY).type).type == Items.Type.LIGHT)) {
                                player.hitAction = true;
                            }
                        } else if (player.getCurrentItem().type == Items.Type.WEAPON) {
                            player.hitAction = true;
                        } else {
                            if (Input.controllerConnected) {
                                if (player.actionTimer.ready()) placeObject(x, y);
                            } else placeObject(x, y);
                            actionActive = false;
                        }
                    } else {
                        // Later calls of the same press.
                        if (player.itemInHand != 0) {
                            if (Items.get(player.itemInHand).type == Items.Type.WEAPON) {
                                player.hitAction = true;

                                // Weapons break pots 11600–11601 directly. Otherwise every bot
                                // within 1.5 cells that is not deactivated and whose actionTimer
                                // is ready takes the weapon's force; bot.hit gets true when the
                                // player is at or left of the bot, and a kill wears the weapon by
                                // one through countKnock.
                                if (World.range(getTile(x, y).type, 11600, 11601)) { removeObject(x, y); Assets.playRandomPotCrashSound(); } // Банка
                                else {                                
                                    if (World.bots.size > 0) {
                                        for (World.Bot bot : World.bots) {
                                            if (bot.actionTimer.ready() && (G.distance(player.positionX, player.positionY, bot.positionX, bot.positionY) <= 1.5)
                                                && !bot.deactivated) {
                                                Assets.SoundEffect.hit.play();
                                                bot.hit(player.positionX <= bot.positionX);
                                                if ((player.itemInHand > 0) && (player.itemInHand < Items.getLength())) bot.health -= ((Items.Weapon)Items.get(player.itemInHand)).force;
                                                bot.act();
                                                if (bot.health <= 0) countKnock();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Breaking only continues on the same cell as the previous call.
                                if ((x == player.prevActionX) && (y == player.prevActionY)) {
                                    // Разрушение блока

                                    short type = getTile(x, y).type;
                                    int itemInHand = player.itemInHand;

                                    if (type > 0) {
                                        // For items 25000–25019.
                                        if (World.range(itemInHand, 25000, 25019)) { // Кирки

                                            // Non-block objects other than 12000, 12001, 13000 and
                                            // 15000 are handled directly here; blocks and those
                                            // four go through act.
                                            if (!World.isBlock(type) && (type != 12000) && (type != 12001) && (type != 13000) && (type != 15000)) {

                                                if (Items.get(type).type != Items.Type.LIQUID) {

                                                    if (type == 30000) {
                                                        removeObject(x, y); // Улей
                                                        Assets.playRandomHitWoodSound();
                                                    }
                                                    else if (World.range(type, 11600, 11601)) { removeObject(x, y); Assets.playRandomPotCrashSound(); } // Банка
                                                    else {
                                                        // Chests, trees, furniture, doors, lights and 30003
                                                        // are left alone by this item range.
                                                        if ((Items.get(type).type == Items.Type.CHEST) || (Items.get(type).type == Items.Type.TREE)
                                                        || (Items.get(type).type == Items.Type.FURNITURE) || (Items.get(type).type == Items.Type.DOOR)
                                                        || (Items.get(type).type == Items.Type.LIGHT) || (type == 30003)) {                                                    
                                                            player.hitAction = false;
                                                        } else {
                                                            // Other objects are removed once actionTimer is
                                                            // ready, or at once in creative or super-digger
                                                            // mode.
                                                            if (G.creativeMode || G.superDigger || player.actionTimer.ready()) removeObject(x, y);
                                                            else player.hitAction = false;
                                                        }
                                                    }
                                                }

                                            } else act(x, y);

                                        } else if (World.range(itemInHand, 25040, 25059)) { // Топоры
                                            // Items 25040–25059 act only on blocks 1000, 1001 and
                                            // 1005, and remove pots and 30000 directly.
                                            if (World.isBlock(type)) {
                                                if (World.oneOf(type, 1000, 1001, 1005)) act(x, y); // Древесина
                                                else player.hitAction = false;
                                            } else if (World.range(type, 11600, 11601)) { removeObject(x, y); Assets.playRandomPotCrashSound(); } // Банка
                                            else if (type == 30000) removeObject(x, y); // Улей
                                            else player.hitAction = false;
                                        } else if (World.range(itemInHand, 25060, 25079)) {

                                            // Items 25060–25079 remove 30000, pots and bombs
                                            // directly and go through act for chests, doors,
                                            // furniture, lights and 30003.
                                            if (type == 30000) removeObject (x, y); // Улей
                                            else if (World.range(type, 11600, 11601)) { removeObject(x, y); Assets.playRandomPotCrashSound(); } // Банка
                                            else if (Items.get(type).type == Items.Type.BOMB) removeObject(x, y);
                                            else {
                                                if ((Items.get(type).type == Items.Type.CHEST) || (Items.get(type).type == Items.Type.DOOR)
                                                || (Items.get(type).type == Items.Type.FURNITURE) || (Items.get(type).type == Items.Type.LIGHT)
                                                || (type == 30003)) act(x, y);
                                                else player.hitAction = false;
                                            }
                                        } else if (World.range(itemInHand, 25020, 25039)) { // Кувалды
                                            // Items 25020–25039 act on 10100–10101 only from the
                                            // isParent cell.
                                            if (World.range(type, 10100, 10101)) { // Лестницы
                                                if (World.map[World.sizeX * y + x].isParent) act(x, y);
                                                else player.hitAction = false;
                                            } else if (World.range(type, 11600, 11601)) { removeObject(x, y); Assets.playRandomPotCrashSound(); } // Банка
                                            else if (type == 30000) removeObject(x, y); // Улей
                                            else player.hitAction = false;
                                        }
                                    } else if (getTile(x, y).wallType > 0) { // Стена
                                        // Walls: 25000–25019 break any wall, 25040–25059 only
                                        // walls 1000, 1001 and 1005, and 25060–25079 only walls
                                        // 11121–11122.
                                        if (World.range(itemInHand, 25000, 25019)) act(x, y);
                                        else if (World.range(itemInHand, 25040, 25059)) {
                                            if (World.oneOf(getTile(x, y).wallType, 1000, 1001, 1005)) act(x, y); // Древесина
                                            else player.hitAction = false;
                                        }
                                        else if (World.range(itemInHand, 25060, 25079) && World.range(getTile(x, y).wallType, 11121, 11122)) act(x, y);
                                    }                                                            

                                } else {
                                    // Moving to another cell refills the old cell's durability and
                                    // restarts actionTimer, so partial damage is lost.
                                    int type = getTile(player.prevActionX, player.prevActionY).type;                                    

                                    player.hitAction = false;
                                    player.actionTimer.reset();                                

                                    if (type > 0) {
                                        getTile(player.prevActionX, player.prevActionY).durability = (short) Items.get(type).durability;
                                    } else {
                                        type = getTile(player.prevActionX, player.prevActionY).wallType;
                                        if (type > 0) {
                                            getTile(player.prevActionX, player.prevActionY).wallDurability = (short) Items.get(type).durability;
                                        }
                                    }
                                }                            

                                // The crack follows the current cell, and the next call compares
                                // its target against prevActionX and prevActionY.
                                crackX = x;
                                crackY = y;

                                player.prevActionX = x;
                                player.prevActionY = y;
                            }

                        }
                    } 
                }                
            }
        }
    }
    
    private void stopTouch() {
        stopTouch(player.prevActionX, player.prevActionY);
    }
    
    /**
     * Ends a press: clears the strike flags, hides the crack and refills the worked cell to full
     * durability when it is still above zero, so unfinished damage does not persist.
     */
    private void stopTouch(int x, int y) {        
        player.hitAction = false;
        actionActive = false;
        
        crackY = -1;
        crackX = -1;
        
        if (World.pointInWorld(x, y)) {
            int type;

            if (getTile(x, y).type > 0) {
                type = getTile(x, y).type;
                if (getTile(x, y).durability > 0) getTile(x, y).durability = (short) Items.get(type).durability;
            } else if (getTile(x, y).wallType > 0) {
                type = getTile(x, y).wallType;
                if (getTile(x, y).wallDurability > 0) getTile(x, y).wallDurability = (short) Items.get(type).durability;
            }
        }
    }

    /**
     * One strike on a cell. A new target restarts actionTimer; once the timer is ready, or in
     * super-digger mode, the item range is checked against the tile or wall, a hit sound plays and
     * durability drops, and the cell is removed at zero or less.
     */
    private void act(int x, int y) {
        player.hitAction = true;
        player.currentActionX = x;
        player.currentActionY = y;
        if (player.currentActionX != player.prevActionX || player.currentActionY != player.prevActionY) {
            player.prevActionX = player.currentActionX;
            player.prevActionY = player.currentActionY;
            player.actionTimer.reset();
        }
        this.tile = getTile(player.currentActionX, player.currentActionY);
        if (G.superDigger || player.actionTimer.ready()) {
            int itemInHand = player.getCurrentItem().id;
            boolean canAct = false;
            boolean dobleEffect = false;
            boolean remove = false;
            // Knock particles appear on every strike that passes the timer, even one that ends up
            // doing no damage.
            World.addKnockParticles(player.currentActionX, player.currentActionY);
            if (tile.type > 0) {
                if (World.range(itemInHand, 25000, 25019)) {
                    // Items 25000–25019 cannot damage 10100–10101.
                    if (World.range(tile.type, 10100, 10101)) {
                        player.hitAction = false;
                    } else {
                        //knock block
                        if (tile.type == 30000) {
                            canAct = true;
                        } else if (player.currentActionY + 1 < World.sizeY) {
                            int upTile = getTile(player.currentActionX, player.currentActionY + 1).type;
                            if (upTile == 0) {  //if nothing on top
                                canAct = true;
                            } else if (!World.range(upTile, 11000, 11004)
                                    && !World.range(upTile, 10100, 10101)) {
                                canAct = true;
                            } else if (World.range(upTile, 10100, 10101)) {
                                if (!getTile(player.currentActionX, player.currentActionY + 1).isParent) {
                                    canAct = true;
                                } else {
                                    message(46);
                                    Assets.playRandomHitPickSoftSound();
                                }
                            } else if (World.range(upTile, 11000, 11004)) {
                                if (upTile == 11002) {
                                    message(105);
                                } else if (upTile == 11003) {
                                    message(107);
                                } else {
                                    message(63);
                                }
                                Assets.playRandomHitShowelSound();
                            }
                        } else {
                            canAct = true;
                        }
                        if (canAct) {
                            // The listed types take the 1.5 multiplier and the hard hit sound.
                            if (World.oneOf(tile.type, 1002, 1003, 1004, 1006, 1008, 1009, 1010, 1011, 1012, 1013,
                                    1014, 1015, 1016, 1017, 4500)) {
                                dobleEffect = true;
                                Assets.playRandomHitPickHardSound();
                            } else if (World.oneOf(tile.type, 1000, 1001, 1005)) {
                                Assets.playRandomHitPickSoftSound();
                            } else if (World.oneOf(tile.type, 1200, 1201, 4000, 4001)) {
                                Assets.playRandomHitWoodSound();
                            } else {
                                Assets.playRandomHitWoodSound();
                            }
                        }
                    }
                } else if (World.range(itemInHand, 25040, 25059)) {
                    // Items 25040–25059 damage only 1000, 1001 and 1005, always with the 1.5
                    // multiplier and the same support check; the hit sound plays even when the
                    // strike is refused.
                    if (World.oneOf(tile.type, 1000, 1001, 1005)) {
                        if (player.currentActionY + 1 < World.sizeY) {
                            int upTile = getTile(player.currentActionX, player.currentActionY + 1).type;
                            dobleEffect = true;
                            if (upTile == 0) {
                                canAct = true;
                            } else if (!World.range(upTile, 11000, 11004)
                                    && !World.range(upTile, 10100, 10101)) {
                                canAct = true;
                            } else if (World.range(upTile, 10100, 10101)) {
                                if (!getTile(player.currentActionX, player.currentActionY + 1).isParent) {
                                    canAct = true;
                                } else {
                                    message(46);
                                }
                            } else if (World.range(upTile, 11000, 11004)) {
                                if (upTile == 11002) {
                                    message(105);
                                } else if (upTile == 11003) {
                                    message(107);
                                } else {
                                    message(63);
                                }
                            }
                        }
                        Assets.playRandomHitShowelSound();
                    }
                } else if (World.range(itemInHand, 25060, 25079)) {
                    // Items 25060–25079 damage chests, doors, furniture, lights and 30003 with no
                    // support check.
                    if (World.range(tile.type, 11000, 11004) || World.range(tile.type, 10000, 10001) || Items.get(tile.type).type == Items.Type.FURNITURE || Items.get(tile.type).type == Items.Type.LIGHT || tile.type == 30003) {
                        canAct = true;
                        Assets.playRandomHitWoodSound();
                    }
                } else if (World.range(itemInHand, 25020, 25039)) {
                    // Items 25020–25039 damage only 10100–10101.
                    if (World.range(tile.type, 10100, 10101)) {
                        canAct = true;
                        Assets.playRandomHitWoodSound();
                    }
                }
                // Damage per strike is the tool force times 10 in creative, 1.5 for the multiplied
                // types, else 1. The compound subtraction converts back to short by truncation:
                // durability 10 hit with force 1 at 1.5 goes 8, 6, 4, 2, 0, so the fifth strike
                // removes it.
                if (canAct) {
                    if (G.superDigger) {
                        remove = true;
                    } else {
                        float force = 1.0f;
                        if (G.creativeMode) {
                            force = 10;
                        } else if (dobleEffect) {
                            force = 1.5f;
                        }
                        tile.durability -= ((Items.Tool) player.getCurrentItem()).force * force;
                        if (tile.durability <= 0) {
                            remove = true;
                        }
                    }
                }
            } else if (tile.wallType > 0) {
                // Walls: 25000–25019 damage any wall, 25040–25051 walls 1000, 1001 and 1005, and
                // 25060–25079 walls 11121–11122.
                if (World.range(itemInHand, 25000, 25019)) {
                    canAct = true;
                    if (World.oneOf(tile.wallType, 1002, 1003, 1004, 1006, 1008, 1009, 1010, 1011, 1012, 1013,
                            1014, 1015, 1016, 1017, 4500)) {
                        dobleEffect = true;
                        Assets.playRandomHitPickHardSound();
                    } else if (World.oneOf(tile.wallType, 1000, 1001, 1005)) {
                        Assets.playRandomHitPickSoftSound();
                    } else if (World.oneOf(tile.wallType, 1200, 1201, 4000, 4001)) {
                        Assets.playRandomHitWoodSound();
                    } else {
                        Assets.playRandomHitWoodSound();
                    }
                } else if (World.range(itemInHand, 25040, 25051)) {
                    if (World.oneOf(tile.wallType, 1000, 1001, 1005)) {
                        canAct = true;
                        dobleEffect = true;
                        Assets.playRandomHitShowelSound();
                    }
                } else if (World.range(itemInHand, 25060, 25079)) {
                    if (World.range(tile.wallType, 11121, 11122)) {
                        canAct = true;
                        Assets.playRandomHitWoodSound();
                    }
                }
                // Same damage rule as for tiles, applied to wallDurability.
                if (canAct) {
                    if (G.superDigger) {
                        remove = true;
                    } else {
                        float force = 1.0f;
                        if (G.creativeMode) {
                            force = 10;
                        } else if (dobleEffect) {
                            force = 1.5f;
                        }
                        tile.wallDurability -= ((Items.Tool) player.getCurrentItem()).force * force;
                        if (tile.wallDurability <= 0) {
                            remove = true;
                        }
                    }
                }
            }
            // The timer restarts after a removal so the next cell waits a full interval.
            if (remove) {
                removeObject(player.currentActionX, player.currentActionY);
                player.actionTimer.reset();
            }
        }
    }

    /**
     * Checks the target and caches itemInHandType, itemInHandId, currentTileType and self for the
     * place and remove methods. Those fields change only when it returns true, so callers must
     * return on false. Row 0 is never valid. Blocks, lights, doors, chests, furniture, jumpers and
     * bombs must pass canPlace; any other item type is valid anywhere.
     */
    private boolean proceedObject(int x, int y) {
        boolean valid = false;
        if (y > 0) {
            if (player.itemInHand > 0) {
                itemInHandType = player.getCurrentItem().type;
                if (itemInHandType == Items.Type.BLOCK || itemInHandType == Items.Type.LIGHT || itemInHandType == Items.Type.DOOR || itemInHandType == Items.Type.CHEST || itemInHandType == Items.Type.FURNITURE || itemInHandType == Items.Type.JUMPER || itemInHandType == Items.Type.BOMB) {
                    if (canPlace(x, y)) {
                        valid = true;
                    } else {
                        valid = false;
                    }
                } else {
                    valid = true;
                }
                if (valid) {
                    itemInHandId = player.getCurrentItem().id;
                    // The map is stored row by row, so cell (x, y) is at index sizeX * y + x.
                    currentTileType = World.map[World.sizeX * y + x].type;
                    // Compared against the player's integer position.
                    if (x == player.positionXint && y == player.positionYint) {
                        self = true;
                    } else {
                        self = false;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Places the held item at a cell. proceedObject must pass first and fills the cached fields;
     * blocks and food are then handled whatever the cell holds, and every other type only when the
     * cell's tile is empty.
     */
    private void placeObject(int x, int y) {
        if (G.isOUYA) {
            // Under G.isOUYA, aiming at the cell right under a grounded player targets the
            // player's own cell instead.
            if (player.grounded && (y == player.positionYint - 1) && x == player.positionXint) {
                y = player.positionYint;
            }
        }
        if (!proceedObject(x, y)) {
            return;
        }
        if (itemInHandType == Items.Type.BLOCK) {
            // A block on a cell without a wall needs a wall on a side neighbour. On a cell with a
            // wall it needs an empty or liquid tile, and on the player's own cell it makes the
            // player jump and place unless a block sits right above.
            if (getTile(x, y).wallType == 0) {
                if (canPlaceWall(x, y)) {
                    placeBlock(x, y);
                }
            } else {
                if (getTile(x, y).type == 0 || (Items.get(getTile(x, y).type).type == Items.Type.LIQUID)) {
                    if (self) {
                        if (y + 1 < World.sizeY) {
                            if (getTile(x, y + 1).type != 0 && World.isBlock(x, y + 1)) {
                            } else {
                                player.jumpAndPlaceBlock();
                            }
                        }
                    } else {
                        placeBlock(x, y);
                    }
                }
            }
        } else if (itemInHandType == Items.Type.FOOD) {
            // Food heals by its healing value, capped at healthMax, and uses one item; at full
            // health only message 11 shows and nothing is used.
            if (player.health == player.healthMax) {
                message(11);
            } else {
                message(Lang.getWord(10) + " +" + ((Items.Food) Items.get(itemInHandId)).healing);
                player.health += ((Items.Food) Items.get(itemInHandId)).healing;
                player.health = MathUtils.clamp(player.health, 0, player.healthMax);
                proceedItemCount();
                if (itemInHandId == 10200) {
                    Assets.playRandomCranchSound(1);
                } else {
                    Assets.playRandomCranchSound();
                }
            }
        } else if (currentTileType == 0) {
            if (itemInHandType == Items.Type.LIGHT) {
                // 30003 needs a block below and an empty cell above: its lower part is placed
                // without using an item, and placeLight on the cell above uses the one item.
                if (itemInHandId == 30003) {
                    if (y + 1 < World.sizeY) {
                        if (World.isBlock(getTile(x, y - 1).type) && getTile(x, y + 1).type == 0) {
                            placeVertical(x, y, itemInHandId, false);
                            placeLight(x, y + 1);
                        }
                    }
                } else {
                    placeLight(x, y);
                }
            } else if (itemInHandType == Items.Type.CHEST) {
                // Chests need a block below; 11002 and 11003 also need the cell above free.
                if (World.isBlock(x, y - 1)) {
                    if (itemInHandId == 11002 || itemInHandId == 11003) {
                        if (y + 1 <= World.sizeY - 1 && getTile(x, y + 1).type == 0) {
                            placeChest(x, y);
                        }
                    } else {
                        placeChest(x, y);
                    }
                }
            } else if (itemInHandType == Items.Type.DOOR) {
                // Doors need a block below and a block above, except in the top row. An empty cell
                // below does nothing, and the other failures show message 52.
                if (y - 1 >= 0) {
                    if (getTile(x, y - 1).type > 0) {
                        if (World.isBlock(getTile(x, y - 1).type)) {
                            if (y + 1 < World.sizeY) {
                                if (getTile(x, y + 1).type > 0) {
                                    if (World.isBlock(getTile(x, y + 1).type)) {
                                        placeDoor(x, y);
                                    } else {
                                        message(52);
                                    }
                                } else {
                                    message(52);
                                }
                            } else {
                                placeDoor(x, y);
                            }
                        } else {
                            message(52);
                        }
                    }
                }
            } else if (itemInHandType == Items.Type.JUMPER) {
                // Jumpers 13000 and bombs 15000 need a block below and refuse the player's own
                // cell.
                if (World.oneOf(itemInHandId, 13000)) {
                    if (y - 1 >= 0 && (getTile(x, y).type == 0 || (Items.get(getTile(x, y).type).type == Items.Type.LIQUID))) {
                        if (World.isBlock(x, y - 1)) {
                            if (!self) {
                                placeJumper(x, y);
                            }
                        }
                    }
                }
            } else if (itemInHandType == Items.Type.BOMB) {
                if (World.oneOf(itemInHandId, 15000)) {
                    if (y - 1 >= 0 && (getTile(x, y).type == 0 || (Items.get(getTile(x, y).type).type == Items.Type.LIQUID))) {
                        if (World.isBlock(x, y - 1)) {
                            if (!self) {
                                placeBomb(x, y);
                            }
                        }
                    }
                }
            } else {
                // 11121–11122 need a block below and canPlace; they go into the wall layer when
                // the cell has no wall, otherwise into the empty tile.
                if (World.range(itemInHandId, 11121, 11122)) {
                    if (World.isBlock(x, y - 1) && canPlace(x, y)) {
                        if (getTile(x, y).wallType == 0) {
                            World.setWall(x, y, player.getCurrentItem().id);
                            World.changed(x, y);
                            World.updateSpritesAround(x, y);
                            proceedItemCount();
                        } else if (getTile(x, y).type == 0) {
                            World.setTile(x, y, player.getCurrentItem().id);
                            World.changed(x, y);
                            World.updateSpritesAround(x, y);
                            proceedItemCount();
                        }
                    }
                } else if (itemInHandType == Items.Type.FURNITURE) {
                    // Two-wide furniture extends to the right when that cell is free, else it
                    // anchors on the left neighbour at x - 1. 11502–11505 hang on walls and need
                    // walls behind both cells; the rest need blocks under both.
                    if (Items.get(itemInHandId).horizontal) {
                        if (World.range(itemInHandId, 11502, 11505)) {
                            if (getTile(x, y).wallType > 0) {
                                if (x + 1 < World.sizeX && getTile(x + 1, y).wallType > 0 && getTile(x + 1, y).type == 0) {
                                    placeHorizontal(x, y, itemInHandId);
                                } else //place to left
                                if ((x - 1 >= 0 && getTile(x - 1, y).wallType > 0 && getTile(x - 1, y).type == 0)) {
                                    placeHorizontal(x - 1, y, itemInHandId);
                                }
                            }
                        } else if (World.isBlock(getTile(x, y - 1).type)) {
                            if (x + 1 < World.sizeX && getTile(x + 1, y).type == 0 && World.isBlock(getTile(x + 1, y - 1).type)) {
                                placeHorizontal(x, y, itemInHandId);
                            } else //place to left
                            if ((x - 1 >= 0 && getTile(x - 1, y).type == 0 && World.isBlock(getTile(x - 1, y - 1).type))) {
                                placeHorizontal(x - 1, y, itemInHandId);
                            }
                        }
                    } else if (Items.get(itemInHandId).vertical) {
                        // Two-tall furniture needs a block below and a free cell above.
                        if (y + 1 < World.sizeY && World.isBlock(getTile(x, y - 1).type) && getTile(x, y + 1).type == 0) {
                            placeVertical(x, y, itemInHandId);
                        }
                    } else if (World.range(itemInHandId, 11113, 11114)) {
                        // 11113–11114 and 11500–11501 need a wall behind; 12000–12001 attach to a
                        // block below, to the same range above or below, or to a wall; everything
                        // else needs a block below.
                        if (getTile(x, y).wallType > 0) {
                            place(x, y);
                        }
                    } else if (World.range(itemInHandId, 12000, 12001)) {
                        if (y - 1 >= 0 && (World.isBlock(x, y - 1)
                                || World.range(getTile(x, y - 1).type, 12000, 12001)
                                || (y + 1 < World.sizeY && World.range(getTile(x, y + 1).type, 12000, 12001))
                                || getTile(x, y).wallType > 0)) {
                            place(x, y);
                        }
                    } else if (World.range(itemInHandId, 11500, 11501)) {
                        if (getTile(x, y).wallType > 0) {
                            place(x, y);
                        }
                    } else {
                        //place to down
                        if (y - 1 >= 0 && World.isBlock(x, y - 1)) {
                            place(x, y);
                        }
                    }
                }
            }
        } else {
            // On an occupied cell, 11121–11122 can still go into the empty wall layer behind tree,
            // furniture or light tiles.
            if (World.range(itemInHandId, 11121, 11122)) {
                if (getTile(x, y).type > 0 && getTile(x, y).wallType == 0) {
                    if (Items.get(getTile(x, y).type).type == Items.Type.TREE || Items.get(getTile(x, y).type).type == Items.Type.FURNITURE || Items.get(getTile(x, y).type).type == Items.Type.LIGHT) {
                        World.setWall(x, y, player.getCurrentItem().id);
                        World.changed(x, y);
                        World.updateSpritesAround(x, y);
                        proceedItemCount();
                    }
                }
            }
            // Lights aimed at an occupied cell only show their placement hint.
            if (itemInHandType == Items.Type.LIGHT) {
                if (itemInHandId == 30000) {
                    message(12);
                } else if (itemInHandId == 30001) {
                    message(13);
                } else if (itemInHandId == 30002) {
                    message(14);
                }
            }
        }
    }

    /**
     * Removes the object at a cell together with anything attached. It goes through proceedObject,
     * so an item must be in hand, placeable types must also pass canPlace at the cell, and
     * currentTileType comes from there.
     */
    private void removeObject(int x, int y) {
        if (!proceedObject(x, y)) {
            return;
        }
        // With a controller, a grounded player using a non-tool on the cell below works on the
        // player's own cell instead.
        if (Input.controllerConnected && itemInHandType != Items.Type.TOOL) {
            if (player.grounded) {
                if ((y == player.positionYint - 1)) {
                    y = player.positionYint;
                    self = true;
                }
            }
        }
        if (currentTileType > 0 || getTile(x, y).wallType > 0) {//remove tile or wall
            if (currentTileType > 0) {
                // A 30002 tile or a door directly below goes away with the tile.
                if (y - 1 > 0) {
                    int downType = getTile(x, y - 1).type;
                    if (downType == 30002) {
                        World.removeBlock(x, y - 1);
                    } else if (downType == 10000 || downType == 10001) {
                        World.removeBlock(x, y - 1);
                    }
                }
                if (y + 1 < World.sizeY) {
                    int upTile = getTile(x, y + 1).type;
                    // A 10100–10101 isParent cell above blocks the removal of anything outside
                    // that range under it.
                    if (World.range(upTile, 10100, 10101) && !World.range(currentTileType, 10100, 10101)) {
                        if (getTile(x, y + 1).isParent) {
                            return;
                        }
                    } else if (upTile > 0) {
                        // Furniture standing on a block, apart from 11113–11114, 12000–12001 and
                        // 11500–11505, is removed with all its cells and the block under it, and
                        // the item wears once.
                        if (Items.get(upTile).type == Items.Type.FURNITURE) {
                            if (World.isBlock(currentTileType) && !(World.range(upTile, 11113, 11114)) && !(World.range(upTile, 12000, 12001)) && !World.range(upTile, 11500, 11505)) {
                                // For two-wide furniture the isParent cell is the left one, so the
                                // other half sits at x + 1 or x - 1.
                                if (Items.get(upTile).horizontal) {
                                    if (getTile(x, y + 1).isParent) {
                                        World.setTile(x + 1, y + 1, 0);
                                    } else {
                                        World.setTile(x - 1, y + 1, 0);
                                    }
                                } else if (Items.get(upTile).vertical) {
                                    World.setTile(x, y + 2, 0);
                                }
                                World.removeBlock(x, y + 1);
                                World.removeBlock(x, y);//remove cur
                                countKnock();
                                return;
                            }
                        } else if (Items.get(upTile).type == Items.Type.DOOR) {
                            // Doors, jumpers and bombs resting above fall with the block.
                            World.removeBlock(x, y + 1);
                        } else if (Items.get(upTile).type == Items.Type.JUMPER) {
                            World.removeBlock(x, y + 1);
                        } else if (Items.get(upTile).type == Items.Type.BOMB) {
                            World.removeBlock(x, y + 1);
                        } else if (Items.get(upTile).vertical) {
                            // A two-tall non-furniture item above: when that cell is its isParent,
                            // the cell at y + 2 goes too along with the current cell; otherwise
                            // only the current cell and the one above are cleared.
                            if (getTile(x, y + 1).isParent) {
                                World.removeBlock(x, y + 2);
                                World.setTile(x, y + 1, 0);
                                World.removeBlock(x, y);//remove cur
                                countKnock();
                                return;
                            } else {
                                World.setTile(x, y, 0);
                                World.removeBlock(x, y + 1);
                                countKnock();
                                return;
                            }
                        }
                    }
                }
                // Trees: the scan goes down from the hit cell while tiles are of tree type, and
                // the base is the cell above the first non-tree. Every tile equal to the hit type
                // in the three columns around the trunk, from the base up to height + 2 rows
                // above, is removed and the tree dropped from World.trees. A tree at x 10, y 40
                // with height 5 clears columns 9 to 11 across rows 40 to 47.
                if (Items.get(currentTileType).type == Items.Type.TREE) {
                    Assets.SoundEffect.woodCrash.play();
                    int tempY = y;
                    //scan down to the tree's base
                    while (Items.get(getTile(x, tempY).type).type == Items.Type.TREE) {
                        tempY--;
                    }
                    Tree tree = world.getTree(x, tempY + 1);
                    int xCur, yCur;
                    for (yCur = tree.y; yCur < tree.y + tree.height + 3; yCur++) {
                        for (xCur = tree.x - 1; xCur <= tree.x + 1; xCur++) {
                            if (getTile(xCur, yCur).type == currentTileType) {
                                World.removeBlock(xCur, yCur);
                            }
                        }
                    }
                    World.trees.removeValue(tree, true);
                    countKnock();
                    return;
                } else if (Items.get(currentTileType).horizontal) {
                    // For two-wide objects the isParent cell is the left half, so the other half
                    // is cleared at x + 1 or x - 1.
                    if (getTile(x, y).isParent) {
                        World.removeBlock(x, y);
                        //half2
                        World.setTile(x + 1, y, 0);
                    } else {
                        //half1
                        World.removeBlock(x - 1, y);
                        World.setTile(x, y, 0);
                    }
                    countKnock();
                    return;
                } else if (Items.get(currentTileType).vertical) {
                    // For two-tall objects the isParent cell is the lower half, with its other
                    // half at y + 1; from the upper cell the other half is at y - 1.
                    if (getTile(x, y).isParent) {
                        World.removeBlock(x, y);
                        //half2
                        World.setTile(x, y + 1, 0);
                    } else {
                        //half1
                        World.removeBlock(x, y);
                        World.setTile(x, y - 1, 0);
                    }
                    countKnock();
                    return;
                }
            }
        }
        //remove one tile block
        countKnock();
        // Anything else is a single cell; the wear is counted before the block is removed.
        World.removeBlock(x, y);
    }

    private void place(int x, int y) {
        if (canPlace(x, y)) {
            // Items with haveMirror are stored mirrored when the player looks left, and
            // renderObjects picks the mirrored sprite from that flag.
            world.place(x, y, player.getCurrentItem().id);
            //check mirror
            if (Items.get(player.getCurrentItem().id).haveMirror && player.look == World.Direction.LEFT) {
                getTile(x, y).mirrored = true;


            }
            proceedItemCount();
        }
    }

    /**
     * Each of these wrappers checks canPlace, places through World and uses one item from the
     * selected fast slot.
     */
    private void placeBlock(int x, int y) {
        if (canPlace(x, y)) {
            world.placeBlock(x, y, player.getCurrentItem().id);
            proceedItemCount();
        }
    }

    private void placeChest(int x, int y) {
        if (canPlace(x, y)) {
            World.placeChest(x, y, player.getCurrentItem().id);
            proceedItemCount();
        }
    }

    private void placeDoor(int x, int y) {
        if (canPlace(x, y)) {
            World.placeDoor(x, y, player.getCurrentItem().id);
            proceedItemCount();
        }
    }

    private void placeJumper(int x, int y) {
        if (canPlace(x, y)) {
            World.placeJumper(x, y, player.getCurrentItem().id);
            proceedItemCount();
        }
    }

    private void placeBomb(int x, int y) {
        if (canPlace(x, y)) {
            World.placeBomb(x, y, player.getCurrentItem().id);
            proceedItemCount();
        }
    }

    private void placeLight(int x, int y) {
        if (canPlace(x, y)) {
            // 30000 and 30001 need a wall behind the cell and show their hints otherwise.
            if (World.range(player.getCurrentItem().id, 30000, 30001)) {
                boolean back = getTile(x, y).wallType != 0;
                if (back) {
                    World.placeLight(x, y, player.getCurrentItem().id);
                    proceedItemCount();
                    return;
                } else {
                    if (player.getCurrentItem().id == 30000) {
                        message(12);
                    } else if (player.getCurrentItem().id == 30001) {
                        message(13);
                    }
                }
            }
            // 30002 needs a block in the cell above; 30003 has no extra rule here.
            if (player.getCurrentItem().id == 30002) {
                if (y + 1 < World.sizeY) {
                    if (World.isBlock(x, y + 1)) {
                        World.placeLight(x, y, player.getCurrentItem().id);
                        proceedItemCount();
                    } else {
                        message(14);
                    }
                }
            } else if (player.getCurrentItem().id == 30003) {
                World.placeLight(x, y, player.getCurrentItem().id);
                proceedItemCount();
            }
        }
    }

    /**
     * Unlike place, two-wide furniture is mirrored whenever the player looks left.
     */
    private void placeHorizontal(int x, int y, int type) {
        if (canPlace(x, y)) {
            World.placeHorizontal(x, y, type);
            if (player.look == World.Direction.LEFT) {
                getTile(x, y).mirrored = true;
            }
            proceedItemCount();


        }
    }


    private void placeVertical(int x, int y, int type) {
        placeVertical(x, y, type, true);
    }

    /**
     * count false places without using an item, which the lower part of 30003 relies on.
     */
    private void placeVertical(int x, int y, int type, boolean count) {
        if (canPlace(x, y)) {
            World.placeVertical(x, y, type);

            if (count) {
                proceedItemCount();
            }
        }
    }

    /**
     * Uses one item from the selected fast slot at index inventorySlotsCounter +
     * currentFastInventorySlot.
     */
    private void proceedItemCount() {
        int id = player.inventorySlotsCounter + player.currentFastInventorySlot;
        // The pre-decrement writes the new count to both the player slot and the DragItem in one
        // step.
        dragItems[id].count = --player.inventorySlots[id].count;
        dragItems[id].label.setText(String.valueOf(dragItems[id].count));
        // At zero the slot and the hand are emptied.
        if (dragItems[id].count <= 0) {
            dragItems[id].set(0, 0, 0);
            player.itemInHand = 0;
            player.inventorySlots[id].set(0, 0, 0);
        }
    }

    /**
     * Wears the held tool or weapon by one per knocked object or killed bot, outside creative
     * mode. At zero it shows message 57 for a weapon or 48 for a tool, empties the slot, refreshes
     * the hand and ends the press.
     */
    private void countKnock() {
        if (!G.creativeMode) {
            if (player.itemInHand != 0 && ((player.getCurrentItem().type == Items.Type.TOOL) || (player.getCurrentItem().type == Items.Type.WEAPON))) {

                Item durId = player.inventorySlots[player.inventorySlotsCounter + player.currentFastInventorySlot];
                durId.durability--;
                dragItems[player.inventorySlotsCounter + player.currentFastInventorySlot].durability = durId.durability;
                dragItems[player.inventorySlotsCounter + player.currentFastInventorySlot].durabilityLabel.setText("" + durId.durability);
                if (durId.durability <= 0) {
                    if (player.getCurrentItem().type == Items.Type.WEAPON) {
                        message(57);
                    } else {
                        message(48);
                    }
                    dragItems[player.inventorySlotsCounter + player.currentFastInventorySlot].set(0, 0, 0);
                    player.setCurrentFastInventorySlot(player.currentFastInventorySlot);
                    player.hitAction = false;
                    stopTouch();
                }

            }
        }
    }

    /**
     * Picks one worn armor piece at random and wears it by one. prev keeps the same index from
     * being tried twice in a row; the loop ends as soon as a worn piece is drawn, and the outer
     * check guarantees at least one exists.
     */
    public void hitPlayerArmor() {
        if (player.helmet != 0 || player.armor != 0 || player.boots != 0) {
            int prev = -1;
            while (true) {
                int r = MathUtils.random(0, 2);
                if (prev != r) {
                    prev = r;
                    if ((r == 0 && player.helmet == 0) || (r == 1 && player.armor == 0) || (r == 2 && player.boots == 0)) {
                        continue;
                    }
                    hitPlayerArmorPhase2(r);
                    break;
                }
            }
        }
    }

    /**
     * r is the armor index 0, 1 or 2, and the piece lives in cell mainSlotsCounter +
     * chestSlotsCounter + r. Its durability is copied to the DragItem and to the player's matching
     * durability field, and at zero the piece is unequipped with message 54 + r.
     */
    public void hitPlayerArmorPhase2(int r) {
        int id = player.mainSlotsCounter + player.chestSlotsCounter + r;
        Item armorItem = player.inventorySlots[id];
        armorItem.durability--;
        dragItems[id].durability = armorItem.durability;
        dragItems[id].durabilityLabel.setText("" + armorItem.durability);
        if (r == 0) {
            player.helmetDurability = armorItem.durability;
        } else if (r == 1) {
            player.armorDurability = armorItem.durability;
        } else if (r == 2) {
            player.bootsDurability = armorItem.durability;
        }
        if (armorItem.durability <= 0) {
            player.setArmor(r, 0, 0);
            dragItems[id].set(0, 0, 0);
            message(54 + r);
        }
    }

    /**
     * Every inventoryListenerTimer tick, pulls changes made to player.inventorySlots into the UI
     * for grid and fast cells: a changed count refreshes the DragItem, and an item appearing in an
     * empty cell gets its DragItem placed in the cell table.
     */
    private void inventoryListener() {
        if (inventoryListenerTimer.ready()) {

            int id;
            Table inv;

            // compare dragItems to player.inventorySlots
            for (int i = 0; i < player.mainSlotsCounter; i++) {

                if (player.inventorySlots[i].type == dragItems[i].type && player.inventorySlots[i].count != dragItems[i].count) {
                    // update item count
                    dragItems[i].set(player.inventorySlots[i].type, player.inventorySlots[i].count, player.inventorySlots[i].durability);
                } else if (player.inventorySlots[i].type > 0 && dragItems[i].type == 0) {
                    // item added
                    dragItems[i].set(player.inventorySlots[i].type, player.inventorySlots[i].count, player.inventorySlots[i].durability);

                    // update inventory UI
                    if (i < player.inventorySlotsCounter) {
                        inv = inventorySlot[i];
                    } else {
                        inv = fastInventorySlot[i - player.inventorySlotsCounter];
                    }
                    // clear also drops the table's listeners, which is why fast cells get their
                    // click listener back right after.
                    inv.clear();
                    inv.add(dragItems[i]).fill().expand();

                    // recreate fast slot listener for items placed in fast slots
                    if(World.range(i,player.inventorySlotsCounter,player.mainSlotsCounter,true)) {
                        recreateFastSlotListener(i - player.inventorySlotsCounter);
                    }
                }
            }

            // Fast cells whose DragItem became empty while the table still shows a child are
            // cleared and get their listener back.
            for (int i = 0; i < player.fastInventorySlotsCounter; i++) {
                id = player.inventorySlotsCounter + i;
                if (dragItems[id].type == 0 && fastInventorySlot[i].getChildren().size > 0) {
                    // item released from inventory cell
                    dragItems[id].set(0, 0, 0);
                    fastInventorySlot[i].clear();
                    recreateFastSlotListener(i);
                }
            }
        }
    }

    /**
     * Refuses a cell with a bot on it. For a block item on a cell with a wall, each item particle
     * in that cell is moved one cell left, up or right, to the first free non-block neighbour
     * inside the world; if none is free, placement is refused. Particles moved before a refusal
     * stay moved.
     */
    private boolean canPlace(int x, int y) {
        for(World.Bot bot : World.bots) {
            if(bot.positionXint == x && bot.positionYint == y) {
                return false;
            }
        }

        if(World.isBlock(player.getCurrentItem().id) && World.map[World.sizeX * y + x].wallType > 0) {

            boolean action;
            int posOffsetX = 0, posOffsetY = 0;

            // push item particles out of the target cell to a free neighbour
            for(World.ItemParticle itemParticle : World.itemParticles) {
                action = false;
                if(MathUtils.floor(itemParticle.positionX) == x && MathUtils.floor(itemParticle.positionY) == y) {
                    for(int i = 0; i < 3; i++) {
                        switch(i) {
                            case 0:
                                posOffsetX = -1;
                                posOffsetY = 0;
                                break;
                            case 1:
                                posOffsetX = 0;
                                posOffsetY = 1;
                                break;
                            case 2:
                                posOffsetX = 1;
                                posOffsetY = 0;
                                break;
                        }
                        if(World.pointInWorld(x + posOffsetX, y + posOffsetY)) {
                            if(!World.isBlock(getTile(x + posOffsetX, y + posOffsetY).type)) {
                                itemParticle.positionX += posOffsetX;
                                itemParticle.positionY += posOffsetY;
                                action = true;
                                posOffsetX = 0;
                                posOffsetY = 0;
                                break;
                            }
                        }
                    }
                    if(!action) return false;
                }
            }
        }

        return true;
    }

    /**
     * True when any of the four neighbours inside the world has a wall; each && pair binds before
     * the ||, so every bounds check guards its own index.
     */
    private boolean canPlaceWall(int x, int y)
    {
        if (World.pointInWorld(x - 1, y) && World.map[(x - 1) + World.sizeX * y].wallType > 0
                || World.pointInWorld(x, y + 1) && World.map[x + (y + 1) * World.sizeX].wallType > 0
                || World.pointInWorld(x + 1, y) && World.map[(x + 1) + World.sizeX * y].wallType > 0
                || World.pointInWorld(x, y - 1) && World.map[x + (y - 1) * World.sizeX].wallType > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Draws the world for one frame in layers: parallax, walls, wall ore, wall frames, blocks,
     * ore, trees, objects, lights, block frames, crack and particles in one batch, then units,
     * then the 11121–11122 layer and plants, lighting, health bars, and the debug and enemy
     * overlays.
     */
    private void mainRender(float delta) {


        // Clear colour: black below lightAreaBottom, the sky tinted by ambient light up to
        // lightAreaTop, and the plain sky above that.
        if(player.positionY >= World.lightAreaBottom) {
            if(player.positionY <= World.lightAreaTop) {
                Gdx.gl.glClearColor(backgroundColor.r * World.ambientLightColor, backgroundColor.g * World.ambientLightColor, backgroundColor.b * World.ambientLightColor, 1);
            }else{
                Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, 1);
            }
        }else{
            Gdx.gl.glClearColor(0f, 0f, 0f, 1);
        }

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();

        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Parallax is drawn only at or above lightAreaBottom, with the ambient tint inside the
        // band; renderWalls later resets the batch colour.
        if (player.positionY >= World.lightAreaBottom) {
            if (player.positionY <= World.lightAreaTop) {
                batch.setColor(World.ambientLightColor, World.ambientLightColor, World.ambientLightColor, 1);
            }
            batch.enableBlending();
            parallax.render(batch, camera.main.position.x, camera.main.position.y);
        }

        // The parallax layers set their own projection, so the world projection is restored
        // afterwards.
        batch.setProjectionMatrix(camera.main.combined);

        // Walls go first so blocks, ores and objects are drawn over them.
        renderWalls();

        renderOre(true);

        // Frames are drawn at zoom 1, at any zoom under G.isOUYA, and below zoom 3 on desktop.
        if(Settings.drawBlockBorders && ((camera.main.zoom == 1) || (G.isOUYA || (G.isDesktop && camera.main.zoom < 3)))) {
            renderWallsFrames();
        }

        renderBlocks();

        renderOre(false);

        // Trees are drawn only while the player is no more than 8 rows below lightAreaBottom.
        if (player.positionY >= World.lightAreaBottom - 8) {
            renderTrees();
        }

        renderObjects();

        renderLightObjects(delta);

        if(Settings.drawBlockBorders && ((camera.main.zoom == 1) || (G.isOUYA || (G.isDesktop && camera.main.zoom < 3)))) {
            renderBlocksFrames();
        }

        // The crack goes over blocks and frames.
        renderCrack();

        // proceed particles
        if (World.itemParticles.size > 0) {
            renderItemParticles(delta);
        }
        if (World.particleEmitters.size > 0) {
            renderKnockParticles(delta);
        }

        // The sprite batch ends before renderUnits, which uses the polygon batch.
        batch.end();

        renderUnits();

        batch.setProjectionMatrix(camera.main.combined);

        batch.begin();

        // The 11121–11122 layer and plants are drawn after units so they cover them.
        renderTransparent();
        // draw plants
        if (player.positionY >= World.lightAreaBottom - 8 || player.positionY <= 22f) {
            renderPlants();
        }

        batch.end();

        // Lighting is applied at or below lightAreaTop.
        if(player.positionY <= World.lightAreaTop) {
            world.renderLight(camera.main);
        }

        batch.begin();

        // Health bars are opaque, so blending is off for them.
        batch.disableBlending();

        batch.setProjectionMatrix(camera.main.combined);

        renderUnitsHealth();

        batch.end();

        if(G.isDesktop && G.debugWorld) {
            renderWorldDebug();
        }

        // Enemy arrows draw only when bots exist.
        if(World.bots.size > 0) {
            renderEnemyIndicator();
        }
    }

    /**
     * Pause background stretched over the whole screen with the screen-space projection.
     */
    private void renderBackground() {
        batch.setProjectionMatrix(camera.matrix);
        batch.begin();
        batch.disableBlending();
        batch.setColor(1, 1, 1, 1);
        batch.draw(Assets.menuBackground, 0, 0, G.sW, G.sH);
        batch.end();
    }


    /**
     * Walls are darkened by wallColor and the colour restored for the layers drawn after them.
     */
    private void renderWalls() {

        batch.setColor(wallColor, wallColor, wallColor, 1);

        renderTilesLayer(true);

        batch.setColor(1, 1, 1, 1);
    }

    private void renderBlocks() {
        renderTilesLayer(false);
    }

    /**
     * Ore overlays fill the middle 0.7 of a cell. Wall ore shows only where the wall itself is
     * visible: no tile, a tile of 10000 or more, or a transparent tile.
     */
    private void renderOre(boolean isWall) {
        // render ore layer
        if(isWall) {
            batch.setColor(wallColor, wallColor, wallColor, 1);
        }
        for (int y = camera.limiterStartY; y < camera.limiterEndY; y++) {
            for (int x = camera.limiterStartX; x < camera.limiterEndX; x++) {
                tile = World.map[World.sizeX * y + x];
                if(isWall) {
                    if (tile.wallType > 0 && tile.wallOre > 0 && (tile.type == 0 || tile.type >= 10000 || Items.isTransparent(tile.type))) {
                        batch.draw(Items.get(tile.wallOre).sprite, x + 0.15f, y + 0.15f, 0.7f, 0.7f);
                    }
                }else{
                    if(tile.type > 0 && tile.ore > 0) {
                        batch.draw(Items.get(tile.ore).sprite, x + 0.15f, y + 0.15f, 0.7f, 0.7f);
                    }
                }
            }
        }

        if(isWall) {
            batch.setColor(1, 1, 1, 1);
        }

    }

    private void renderWallsFrames() {
        batch.setColor(wallColor, wallColor, wallColor, 1);
        renderTilesFrames(true);
        batch.setColor(1, 1, 1, 1);
    }

    private void renderBlocksFrames() {
        renderTilesFrames(false);
    }

    /**
     * Trees are culled with a one-cell margin, then drawn as a trunk, branches and a crown.
     */
    private void renderTrees() {
        for (int i = 0; i < World.trees.size; i++) {
            tree = World.trees.get(i);

            if (tree.x + 1 >= camera.limiterStartX && tree.x - 1 <= camera.limiterEndX && tree.y + tree.height >= camera.limiterStartY && tree.y - 1 <= camera.limiterEndY) {
                Items.Tree treeItem = (Items.Tree) Items.get(tree.type);

                // trunk
                int next;
                float width;
                // The trunk is 0.4 wide and centred in the cell, one piece per row of height.
                for (int y = 0; y < tree.height; y++) {
                    batch.draw(treeItem.base, tree.x + 0.3f, tree.y + y, 0.4f, 1);
                }

                // branch
                for (int y = 1; y < tree.height - 1; y++) {
                    // Body column 0 holds left branches, which grow leftward from the centre, and
                    // column 2 right branches; each width scales by branchRatio, and the first and
                    // last rows get none.
                    next = tree.body[0][y];
                    if (next > 0) {
                        width = 1 * treeItem.branchRatio[next];
                        batch.draw(treeItem.branch[next], tree.x + 0.5f - width, tree.y + y, width, 1);
                    }
                    next = tree.body[2][y];
                    if (next > 0) {
                        width = 1 * treeItem.branchRatio[next];
                        batch.draw(treeItem.branch[next], tree.x + 0.5f, tree.y + y, width, 1);
                    }
                }

                // The crown is 2.4 wide and centred on the top row, 1.7 tall for type 10100 and
                // 2.4 for 10101.
                if (tree.type == 10100) {
                    batch.draw(treeItem.crone, tree.x + 0.5f - 1.2f, tree.y + (tree.height - 1), 2.4f, 1.7f);
                } else if (tree.type == 10101) {
                    batch.draw(treeItem.crone, tree.x + 0.5f - 1.2f, tree.y + (tree.height - 1), 2.4f, 2.4f);
                }
            }
        }
    }

    /**
     * Draws objects in visible cells with ids from 10000 up to 25000, plus 30003; two-cell objects
     * are drawn only from their isParent cell so they appear once.
     */
    private void renderObjects() {
        // draw objects
        for (int y = camera.limiterStartY; y < camera.limiterEndY; y++) {
            for (int x = camera.limiterStartX; x < camera.limiterEndX; x++) {
                tile = World.map[World.sizeX * y + x];
                if (World.range(tile.type, 10000, 25000, false)) {
                    item = Items.get(tile.type);
                    // Open doors are half a cell wide against one edge, and a negative width
                    // mirrors the sprite for the right-hand side; closed doors are a 0.2-wide
                    // strip in the middle.
                    if (World.range(tile.type, 10000, 10001)) {
                        Items.Door door = ((Items.Door) item);
                        if(World.getDoor(x,y) != null) {
                            if (World.getDoor(x, y).opened) {
                                if (World.getDoor(x, y).left) {
                                    batch.draw(door.spriteOpened, x, y, 0.5f, 1);
                                } else {
                                    batch.draw(door.spriteOpened, x + 1, y, -0.5f, 1);
                                }
                            } else {
                                batch.draw(door.sprite, x + 0.4f, y, 0.2f, 1);
                            }
                        }
                    } else if (Items.get(tile.type).type == Items.Type.JUMPER) {
                        Items.Jumper jumper = ((Items.Jumper) item);
                        if (World.oneOf(tile.type, 13000)) {
                            batch.draw(jumper.sprite, x, y, 1f, 0.5f);
                        }
                    } else if (Items.get(tile.type).type == Items.Type.BOMB) {
                        Items.Bomb bomb = ((Items.Bomb) item);
                        if (World.oneOf(tile.type, 15000)) {
                            batch.draw(bomb.sprite, x + 0.25f, y, 0.5f, 0.5f / item.spriteRatio);
                        }
                    } else if (!World.range(tile.type, 11000, 11001) && tile.type != 11004) {
                        if (tile.type == 11002) {
                            if(tile.isParent) {
                                batch.draw(item.sprite, x, y, 1f, 1f / Items.get(tile.type).spriteRatio);
                            }
                        }else if(tile.type == 11003) {
                            if(tile.isParent) {
                                batch.draw(item.sprite, x, y, 1f, 1f/Items.get(tile.type).spriteRatio);
                            }
                        } else if (Items.get(tile.type).type == Items.Type.FURNITURE) {

                            if (Items.get(tile.type).horizontal) {
                                float tileSpriteRatio = Items.get(tile.type).spriteRatio;
                                if (tile.isParent) {
                                    if (tile.type == 11109) {
                                        batch.draw(item.sprite, x + 0.15f, y, 1.7f, 1.7f / tileSpriteRatio);
                                    } else if (tile.type == 11112) {
                                        batch.draw(item.sprite, x + 0.3f, y, 1.4f, 1.4f / tileSpriteRatio);
                                    } else if (tile.type == 11117) {
                                        // 11117 uses mirrorSprite when the tile is not mirrored
                                        // and sprite when it is.
                                        batch.draw(!tile.mirrored ? item.mirrorSprite : item.sprite, x + 0.3f, y, 1.4f, 1.4f / tileSpriteRatio);
                                    } else if (World.range(tile.type, 11502, 11505)) {
                                        batch.draw(item.sprite, x + 1 - 1 * tileSpriteRatio / 2, y, 1 * tileSpriteRatio, 1);
                                    }
                                }
                            } else if (Items.get(tile.type).vertical) {
                                float tileSpriteRatio = Items.get(tile.type).spriteRatio;

                                if (tile.isParent) {
                                    if (tile.type == 11118) {
                                        batch.draw(item.sprite, x + 0.25f, y, 1.5f * tileSpriteRatio, 1.5f);
                                    }
                                }
                            } else if (World.range(tile.type, 11113, 11114)) {
                                batch.draw(item.sprite, x + 0.1f, y + 0.1f, 0.8f, 0.8f);
                            } else if (World.range(tile.type, 11500, 11501)) {
                                batch.draw(item.sprite, x + 0.5f - 1 * item.spriteRatio / 2, y, 1 * item.spriteRatio, 1);
                            } else if (World.range(tile.type, 12000, 12001)) {
                                batch.draw(item.sprite, x, y, 1, 1);
                            } else if (World.range(tile.type, 11600, 11601)) {
                                batch.draw(item.sprite, x + 0.2f, y, 0.6f, 0.5f);
                            } else if (!World.range(tile.type, 11121, 11122)) {
                                if (Items.get(tile.type).spriteVertical) {
                                    batch.draw(tile.mirrored ? item.mirrorSprite : item.sprite, x + 0.5f - 0.9f * item.spriteRatio / 2, y, 0.9f * item.spriteRatio, 0.9f);
                                } else {
                                    batch.draw(tile.mirrored ? item.mirrorSprite : item.sprite, x + 0.05f, y, 0.9f, 0.9f / item.spriteRatio);
                                }
                            }
                        }
                    } else {
                        batch.draw(item.sprite, x + 0.05f, y, 0.9f, 0.9f / item.spriteRatio);
                    }
                } else if(tile.type == 30003) {
                    item = Items.get(tile.type);
                    if(tile.isParent) {
                        batch.draw(item.sprite, x + 0.25f, y, 1.5f * Items.get(tile.type).spriteRatio, 1.5f);
                    }
                }
            }
        }
    }

    /**
     * The 11121–11122 tiles, drawn after units in the second batch so they sit in front of them.
     */
    private void renderTransparent() {
        for (int y = camera.limiterStartY; y < camera.limiterEndY; y++) {
            for (int x = camera.limiterStartX; x < camera.limiterEndX; x++) {
                tile = World.map[World.sizeX * y + x];
                if (World.oneOf(tile.type, 11121, 11122)) {
                    item = Items.get(tile.type);
                    batch.draw(item.sprite, x, y, 1, 1 / item.spriteRatio);
                }
            }
        }
    }

    /**
     * Lights inside the view, tested with a sphere of the light's reach, update only at zoom 1.
     * Torch sprites are drawn by id, and lights of type 0 at zoom 1 also draw their particles in a
     * fixed warm tint, resetting the colour after each.
     */
    private void renderLightObjects(float delta) {
        for (LightBase light : World.torches) {
            if (camera.main.frustum.sphereInFrustumWithoutNearFar(light.point.getPosition().x, light.point.getPosition().y, 0, light.point.getDistance())) {
                if(camera.main.zoom == 1) {
                    light.update(delta);
                }
                item = Items.get(light.id);
                if(light.id == 30000) {
                    batch.draw(item.sprite, light.x - 0.08f, light.y - 0.16f / item.spriteRatio / 2, 0.16f, 0.16f / item.spriteRatio);
                }else if(light.id == 30001) {
                    batch.draw(item.sprite, light.x - 0.35f, light.y - 0.7f / item.spriteRatio / 2, 0.7f, 0.7f / item.spriteRatio);
                }else if(light.id == 30002) {
                    batch.draw(item.sprite, light.x - 0.5f, light.y - 1f / item.spriteRatio / 2 + (1 - 1f / item.spriteRatio) / 2, 1f, 1f / item.spriteRatio);
                }
                if(light.type == 0) {
                    if(camera.main.zoom == 1) {
                        for (LightParticle particle : light.particles) {
                            batch.setColor(0.99f, 0.76f, 0.08f, particle.alpha);
                            batch.draw(Assets.torchParticle, particle.x - 0.1F, particle.y - 0.1F, 0.1F, 0.1F, 0.2F, 0.2F, particle.zoom, particle.zoom, particle.rotation);
                            batch.setColor(1, 1, 1, 1);
                        }
                    }
                }
            }
        }
    }

	/**
	 * Every particle advances its life cycle even off screen; only visible ones are drawn, and
	 * they animate only at zoom 1.
	 */
	private void renderItemParticles(float delta) {
		for (World.ItemParticle particle : World.itemParticles) {
			particle.updateLifeCycle();
			if (camera.main.frustum.sphereInFrustumWithoutNearFar(particle.positionX, particle.positionY, 0, 1)) {
				item = Items.get(particle.type);

				float  width, height;
				// Ids 1000 to 8999 are drawn as 0.5 squares; other items fit 0.6 along their
				// longer side using spriteRatio.
				if (item.id >= 1000 && item.id < 9000) {
					width = 0.5f;
					height = width;
				} else {
					if (item.spriteVertical) {
						height = 0.6f;
						width = height * item.spriteRatio;
					} else {
						width = 0.6f;
						height = width / item.spriteRatio;
					}
				}

				if (camera.main.zoom == 1)
					particle.updateAnimation(delta);

				// Ids below 1000 use the ore particle sprite, and 10202 is drawn at 0.25 wide.
				if (item.id < 1000)
					batch.draw(((Items.Ore)Items.get(particle.type)).particleSprite, particle.positionX - 0.25f, particle.positionY - (0.25f) + particle.y, 0.5f, 0.5f / Items.get(particle.type).spriteRatio);
				else if (item.id == 10202)
					batch.draw(item.sprite, particle.positionX - 1 * 0.25f / 2, (particle.positionY - (0.25f / Items.get(particle.type).spriteRatio) / 2) + particle.y, 0.25f, 0.25f / Items.get(particle.type).spriteRatio);
				else
					batch.draw(item.sprite, particle.positionX - (width / 2), (particle.positionY - (height / 2)) + particle.y, width, height);
			}
		}
	}

	/**
	 * Updates every emitter each frame and draws its active units in their own colours as 0.15
	 * squares.
	 */
	private void renderKnockParticles(float delta) {
		for (int counter = 0; counter < world.particleEmitters.size; counter++) {
			World.ParticleEmitter particleEmitter = world.particleEmitters.get(counter);
			particleEmitter.update(delta);
			for (World.ParticleUnit particle : particleEmitter.units) {
				if (particle.active) {
					batch.setColor(particle.color);
					batch.draw(Assets.knockParticle, particle.x, particle.y, 0.15f, 0.15f);
				}
			}
			batch.setColor(1, 1 ,1, 1);
			// Stepping counter back after a removal keeps the next emitter from being skipped.
			if (particleEmitter.remove)
				world.particleEmitters.removeIndex(counter--);
		}
	}

	/**
	 * Two passes over the visible cells: opaque tiles with ids 1000 to 8999 with blending off,
	 * then transparent tiles with blending on.
	 */
	private void renderTilesLayer(boolean isWall) {
		int type;
		batch.disableBlending();
		for (int y = camera.limiterStartY; y < camera.limiterEndY; y++) {
			for (int x = camera.limiterStartX; x < camera.limiterEndX; x++) {
				tile = world.map[World.sizeX * y + x];
				if (isWall)
					type = tile.wallType;
				else
					type = tile.type;
				if (type > 0 && !Items.isTransparent(type) && type >= 1000 && type < 9000) {
					if (isWall) {
						// A wall is drawn only where the front tile does not cover it: no tile, a
						// tile of 10000 or more, or a transparent one.
						if (tile.type == 0 || tile.type >= 10000 || Items.isTransparent(tile.type)) {
							batch.draw(Items.getSprite(tile.wallType, tile.wallSpriteID), x, y, 1, 1);
						}
					} else
						batch.draw(Items.getSprite(type, tile.spriteID), x, y, 1, 1);
				}
			}
		}
		batch.enableBlending();
		for (int y = camera.limiterStartY; y < camera.limiterEndY; y++) {
			for (int x = camera.limiterStartX; x < camera.limiterEndX; x++) {
				tile = world.map[World.sizeX * y + x];
				if (isWall)
					type = tile.wallType;
				else
					type = tile.type;
				if (type > 0 && Items.isTransparent(type)) {
					if (isWall) {
						if (tile.wallType > 0) {
							// In the transparent pass, 11121–11122 walls show unless the front
							// tile is from the same range; other transparent walls show only
							// behind empty cells or tiles of 9000 and up.
							if (world.range(tile.wallType, 11121, 11122)) {
								if (tile.type == 0 || (Items.isTransparent(tile.type) && !world.range(tile.type, 11121, 11122)) || (tile.type >= 9000 && !world.range(tile.type, 11121, 11122))) {
									item = Items.get(tile.wallType);
									batch.draw(item.sprite, x, y, 1, 1 / item.spriteRatio);
								}
							} else {
								if (tile.type == 0 || tile.type >= 9000)
									batch.draw(Items.getSprite(tile.wallType, tile.wallSpriteID), x, y, 1, 1);
							}
						}
					} else {
						if (tile.type >= 1000 && tile.type < 9000)
							batch.draw(Items.getSprite(tile.type, tile.spriteID), x, y, 1, 1);
					}
				}
			}
		}
	}
	
	/**
	 * Picks plant and grass sprite sets by depth: at or below row 22 plants start at 31350 and
	 * grass at 31300, otherwise both start at 31000.
	 */
	private void renderPlants() {
		boolean hell = player.positionY <= 22;
		int plantType;
		float width;
		for (int y = camera.limiterStartY; y < camera.limiterEndY; y++) {
			for (int x = camera.limiterStartX; x < camera.limiterEndX; x++) {
				tile = world.getTile(x, y);
				if (tile.plant > -1) {
					// Plants 5 and 6 fill the cell width; 7 to 20 are 0.65 tall and centred.
					plantType = (hell ? 31350 : 31000) + tile.plant;
					if (world.range(tile.plant, 5, 6))
						batch.draw(Items.get(plantType).sprite, x, y, 1, 1 / Items.get(plantType).spriteRatio);
					else if (world.range(tile.plant, 7, 20)) {
						width = 0.65f * Items.get(plantType).spriteRatio;
						batch.draw(Items.get(plantType).sprite, x + 0.5f - width / 2f, y, width, 0.65f);
					}
				}
				// Grass 0 to 4 is shifted down by 0.085.
				if (tile.grass > -1) {
					int grassType = (hell ? 31300 : 31000) + tile.grass;
					if (world.range(grassType, 31000, 31004) || world.range(grassType, 31300, 31304))
						batch.draw(Items.get(grassType).sprite, x, y - 0.085f, 1, 0.75f / Items.get(grassType).spriteRatio);
				}
				// Plants 0 and 1 are small 0.35-tall sprites drawn only in the deep set, flipped
				// through a negative width when mirrored.
				if (hell && tile.plant > -1 && world.range(tile.plant, 0, 1)) {
					plantType = (hell ? 31350 : 31000) + tile.plant;
					width = 0.35f * Items.get(plantType).spriteRatio;
					if (tile.mirrored)
						batch.draw(Items.get(plantType).sprite, x + 0.5f + width / 2f, y, -width, 0.35f);
					else
						batch.draw(Items.get(plantType).sprite, x + 0.5f - width / 2f, y, width, 0.35f);
				}
			}
		}
	}
	
	/**
	 * Draws the crack on the worked cell only for BLOCK items that are below full durability;
	 * other types return without drawing.
	 */
	private void renderCrack() {
		if (crackX > -1 && crackY > -1) {			
			tile = getTile(crackX, crackY);
			boolean drawCrack = false;
			if (tile.type > 0) {
				if (Items.get(tile.type).type == Items.Type.BLOCK) {
					if (tile.durability < Items.get(tile.type).durability)
						drawCrack = true;
				} else
					return;
			} else if (tile.wallType > 0) {
				if (Items.get(tile.wallType).type == Items.Type.BLOCK) {
					if (tile.wallDurability < Items.get(tile.wallType).durability)
						drawCrack = true;
				} else
					return;
			}
			if (drawCrack) {
				int nextDurability = 0, nextType = 0;
				if (tile.type > 0) {
					nextDurability = tile.durability;
					nextType = tile.type;
				} else if (tile.wallType > 0) {
					nextDurability = tile.wallDurability;
					nextType = tile.wallType;
				}
				int nextMetrics;
				// The phase is the quarter of durability left. With a full durability of 20 the
				// quarter is 5: 15 to 19 give phase 0, 10 to 14 phase 1, 5 to 9 phase 2 and below
				// 5 phase 3.
				nextMetrics = Items.get(nextType).durability / 4;
				int phase;
				if (nextDurability >= nextMetrics * 3) phase = 0;
				else if (nextDurability >= nextMetrics * 2) phase = 1;
				else if (nextDurability >= nextMetrics) phase =  2;
				else phase = 3;
				// A crack on a wall (no block in front) is tinted to wallColor * 2 (0.7). The colour
				// is reset after drawing so later draws are not tinted.
				if (tile.type <= 0) batch.setColor(wallColor * 2, wallColor * 2, wallColor * 2 ,1);
				batch.draw(Assets.cracks[phase], crackX, crackY, 1, 1);
				if (tile.type <= 0) batch.setColor(1, 1, 1, 1);
			}
		}
	}
	
	/**
	 * Frames for opaque tile ids 1000 to 9999. The loop sets the shared tile field that
	 * renderFrame reads.
	 */
	private void renderTilesFrames(boolean isWall) {
		int type;
		for (int y = camera.limiterStartY; y < camera.limiterEndY; y++) {
			for (int x = camera.limiterStartX; x < camera.limiterEndX; x++) {
				tile = world.map[World.sizeX * y + x];
				if (isWall)
					type = tile.wallType;
				else
					type = tile.type;
				if (type > 0 && !Items.isTransparent(type)) {
					// Wall frames are skipped where a block stands in front of the wall.
					if (isWall && world.isBlock(tile.type))
						continue;
					if (type >= 1000 && type < 10000)
						checkAndRenderFrame(x, y, type, isWall);
				}
			}
		}
	}

	/**
	 * Frames the edges whose neighbour passes needRenderFrame. Fully framed types check all four
	 * sides, with no top frame under grass or plants; other types draw only their top or bottom
	 * frame when they have one.
	 */
	private void checkAndRenderFrame(int x, int y, int type, boolean isWall) {
		if (Items.get(type).haveFrames) {
			if (needRenderFrame(x - 1, y, type, isWall))
				renderFrame(isWall, x, y, true, false, false, false);
			
			if (needRenderFrame(x + 1, y, type, isWall))
				renderFrame(isWall, x, y, false, false, true, false);
			
			if (needRenderFrame(x, y - 1, type, isWall))
				renderFrame(isWall, x, y, false, false, false, true);
			// no top frame under grass or plants
			if (y + 1 < world.sizeY) {
				// Returning here only skips the top edge, since the other three were already
				// drawn.
				if (world.map[(y + 1) * World.sizeX + x].grass > -1 || world.map[(y + 1) * World.sizeX + x].plant > -1)
					return;
			}
			if (needRenderFrame(x, y + 1, type, isWall))
				renderFrame(isWall, x, y, false, true, false, false);
		} else {
			if (Items.get(type).haveTopFrame)
				if (needRenderFrame(x, y + 1, type, isWall))
					renderFrame(isWall, x, y, false, true, false, false);
			if (Items.get(type).haveBottomFrame)
				if (needRenderFrame(x, y - 1, type, isWall))
					renderFrame(isWall, x, y, false, false, false, true);
		}
	}

	/**
	 * An edge gets a frame when the neighbour is empty, has a lower id, or has an id of 9000 or
	 * more; cells outside the world never do.
	 */
	private boolean needRenderFrame(int x, int y, int type, boolean isWall) {
		if (world.pointInWorld(x, y)) {
			short wallType;
			if (isWall)
				wallType = world.map[World.sizeX * y + x].wallType;
			else
				wallType = world.map[World.sizeX * y + x].type;
			// So between 1003 and 1001 only the 1003 cell draws the shared edge, and equal ids
			// draw none.
			return wallType == 0 || wallType < type || wallType >= 9000;
		} else
			return false;
	}

	/**
	 * Reads the type from the shared tile field, so it must be called while tile is the cell at
	 * (x, y).
	 */
	private void renderFrame(boolean isWall, float x, float y, boolean left, boolean top, boolean right, boolean bottom) {
		int type;
		if (isWall)
			type = tile.wallType;
		else
			type = tile.type;
		item = Items.get(type);
		// haveTopFrame and haveBottomFrame draw their own sprites; haveFrames then adds the side,
		// bottom and top pieces.
		if (item.haveTopFrame && top)
			batch.draw(item.topFrameSprites[0], x, y + 1, 1, 0.07f);
		if (item.haveBottomFrame && bottom)
			batch.draw(item.bottomFrameSprite, x, y - 0.091428f, 0.5f, 0.045714f, 1f, 0.091428f, 1, 1, 0);
		if (item.haveFrames) {
			// One side sprite is reused for left, right and bottom by rotating it 90, -90 and 180
			// degrees.
			if (left)
				batch.draw(item.sideFrameSprite, x, y, 0, 0, 1, 0.091428f, 1, 1, 90f);
			if (right)
				batch.draw(item.sideFrameSprite, x + 1, y + 1, 0, 0, 1, 0.091428f, 1, 1, -90f);
			if (bottom)
				batch.draw(item.sideFrameSprite, x, y - 0.091428f, 0.5f, 0.045714f, 1f, 0.091428f, 1, 1, 180f);

			// The top edge of a wall uses the side sprite; a block's top uses topFrameSprites
			// chosen by tile.topFrameType.
			if (isWall) {
				if (top)
					batch.draw(item.sideFrameSprite, x, y + 1, 1, 0.091428f);
			} else {
				if (top)
					batch.draw(item.topFrameSprites[tile.topFrameType], x, y + 1, 1, 0.091428f);
			}
		}
	}

	/**
	 * Bots in view, tested with a sphere of 2.5 times their width, are drawn first.
	 */
	private void renderUnits() {
		polygonSpriteBatch.setProjectionMatrix(camera.main.combined);
		polygonSpriteBatch.begin();
		if (world.bots.size > 0) {
			for (World.Bot bot : world.bots) {
				if (camera.main.frustum.sphereInFrustumWithoutNearFar(bot.positionX, bot.positionY, 0, bot.width * 2.5f))
					sceletonRenderer.draw(polygonSpriteBatch, bot.skeleton);
			}
		}
		// The player is drawn last, over the bots.
		sceletonRenderer.draw(polygonSpriteBatch, player.skeleton);
		polygonSpriteBatch.end();
	}
	
	/**
	 * Bars sit one unit above the unit's position; full-health units and dead bots show no bar.
	 */
	private void renderUnitsHealth() {
		if (world.bots.size > 0) {
			for (World.Bot bot : world.bots) {
				if (camera.main.frustum.sphereInFrustumWithoutNearFar(bot.positionX, bot.positionY, 0, bot.width * 2.5f))
					if (bot.health < bot.healthStart) {
						if (bot.health <= 0)
							continue;
						// With 30 of 40 health the green part is 0.75 wide and the 0.25 red part
						// begins 0.75 to its right.
						float greenWidth = (float) bot.health / bot.healthStart;
						float redWidth = 1 - greenWidth;
						batch.draw(Assets.green, bot.positionX - 0.5f, (bot.positionY) + 1, greenWidth, 0.03f);
						batch.draw(Assets.red, bot.positionX - 0.5f + greenWidth, (bot.positionY) + 1, redWidth, 0.03f);
					}
			}
		}
		if (player.health < player.healthMax) {
			float greenWidth = (float) player.health / player.healthMax;
			float redWidth = 1 - greenWidth;
			batch.draw(Assets.green, player.positionX - 0.5f, (player.positionY) + 1, greenWidth, 0.03f);
			batch.draw(Assets.red, player.positionX - 0.5f + greenWidth, (player.positionY) + 1, redWidth, 0.03f);
		}
	}
	
	/**
	 * Screen-space enemy arrows pointing out from a point at 12% of the screen width and half its
	 * height.
	 */
	private void renderEnemyIndicator() {
		boolean haveTarget = false;
		shapeRenderer.setProjectionMatrix(camera.matrix);
		shapeRenderer.setColor(1, 0, 0, 1);
		Gdx.gl.glLineWidth(2);
		// The pick ray gives that screen point's world position, from which each bot's direction
		// is measured.
		float x = camera.main.getPickRay(G.sW * 0.12f, G.sH / 2f, 0, 0, G.sW, G.sH).origin.x;
		float y = camera.main.getPickRay(G.sW * 0.12f, G.sH / 2f, 0, 0, G.sW, G.sH).origin.y;
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		for (World.Bot bot : world.bots)
			if (world.range(bot.type, 4, 6) && bot.alive) {
				haveTarget = true;
				// One line per live bot of type 4 to 6, at the G.angle result offset by PI, 5% of
				// the screen height long.
				float angle = G.angle(x, y, bot.positionX, bot.positionY) - MathUtils.PI;
				shapeRenderer.line(G.sW * 0.12f, G.sH / 2f, G.sW * 0.12f + G.sH * 0.05f * MathUtils.cos(angle),
						G.sH / 2f + G.sH * 0.05f * MathUtils.sin(angle));
			}
		shapeRenderer.end();
		// A dot marks the point whenever any line was drawn.
		if (haveTarget) {
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.circle(G.sW * 0.12f, G.sH / 2f , 3);
			shapeRenderer.end();
		}
		shapeRenderer.setColor(1, 1, 1, 1);
		Gdx.gl.glLineWidth(1);
	}
	
	/**
	 * Marks every item particle with an x in world space.
	 */
	private void renderWorldDebug() {
		shapeRenderer.setProjectionMatrix(camera.main.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		
		for (int i = 0; i < world.itemParticles.size; i++)
			shapeRenderer.x(world.itemParticles.get(i).positionX, world.itemParticles.get(i).positionY, 0.25f);
		
		shapeRenderer.end();
	}

	/**
	 * All overloads convert screen coordinates to the actor's local space through the shared
	 * localCoords and hit-test with touchability respected, so an untouchable actor never counts
	 * as under the pointer.
	 */
	private boolean isOver(Actor actor) {
		return isOver(actor, touchCoords.x, touchCoords.y);
	}

	private boolean isOver(Actor actor, Vector2 touch) {
		return isOver(actor, touch.x, touch.y);
	}

	private boolean isOver(Actor actor, Vector3 touch) {
		return isOver(actor, touch.x, touch.y);
	}

	private boolean isOver(Actor actor, float x, float y) {
		actor.screenToLocalCoordinates(localCoords.set(x, y));
		return actor.hit(localCoords.x, localCoords.y, true) != null;
	}

	/**
	 * The drawables wrap Assets regions and are rebuilt after a graphics reload.
	 */
	private void createTextures() {
		activeBG = null;
		activeBG = new TextureRegionDrawable(Assets.active);
		inactiveBG = null;
		inactiveBG = new TextureRegionDrawable(Assets.inactive);
		cleanBG = null;
		cleanBG = new TextureRegionDrawable(Assets.clean);
		brownBG = null;
		brownBG = new TextureRegionDrawable(Assets.brown);
		lightBrownBG = null;
		lightBrownBG = new TextureRegionDrawable(Assets.lightBrown);
		darkBrownBG = null;
		darkBrownBG = new TextureRegionDrawable(Assets.darkBrown2);
		// The fast bar gets the new background explicitly because its table still referenced the
		// old drawable.
		if (fastInventoryButtonsDraggable != null)
			fastInventoryButtonsDraggable.table.setBackground(darkBrownBG);
	}

	/**
	 * Rebuilds the label, craft button and scroll pane styles from current Assets.
	 */
	private void createStyles() {
		label20Style = null;
		// label20Style and label24Style both use smallFont.
		label20Style = new Label.LabelStyle(Assets.smallFont, Color.valueOf("ffffffff"));
		label24Style = null;
		label24Style = new Label.LabelStyle(Assets.smallFont, Color.valueOf("ffffffff"));
		middleLabelStyle = null;
		middleLabelStyle = new Label.LabelStyle(Assets.middleFont, Color.valueOf("ffffffff"));
		label24NotificationStyle = null;
		label24NotificationStyle = new Label.LabelStyle(Assets.shadowFont, Color.valueOf("ffffffff"));

		craftConfirmButtonStyle = null;
		craftConfirmButtonStyle = new Button.ButtonStyle();
		craftConfirmButtonStyle.up = inactiveBG;
		craftConfirmButtonStyle.down = activeBG;
		craftConfirmButtonStyle.checked = null;

		scrollPaneStyle = null;
		scrollPaneStyle = new ScrollPane.ScrollPaneStyle(skin.get("default", ScrollPane.ScrollPaneStyle.class));
		scrollPaneStyle.background = null;
		scrollPaneStyle.corner = null;
		scrollPaneStyle.vScroll = null;
		scrollPaneStyle.hScroll = null;
		// Each scroll style uses one drawable for both knobs, so the minimum size set last, 10 by
		// 70, applies to both.
		scrollPaneStyle.vScrollKnob = lightBrownBG;
		scrollPaneStyle.vScrollKnob.setMinWidth(10);
		scrollPaneStyle.vScrollKnob.setMinHeight(70);
		scrollPaneStyle.hScrollKnob = lightBrownBG;
		scrollPaneStyle.hScrollKnob.setMinWidth(10);
		scrollPaneStyle.hScrollKnob.setMinHeight(70);

		guideScrollPaneStyle = null;
		guideScrollPaneStyle = new ScrollPane.ScrollPaneStyle(skin.get("default", ScrollPane.ScrollPaneStyle.class));
		guideScrollPaneStyle.background = null;
		guideScrollPaneStyle.corner = null;
		guideScrollPaneStyle.vScroll = null;
		guideScrollPaneStyle.hScroll = null;
		guideScrollPaneStyle.vScrollKnob = darkBrownBG;
		guideScrollPaneStyle.vScrollKnob.setMinWidth(10);
		guideScrollPaneStyle.vScrollKnob.setMinHeight(70);
		guideScrollPaneStyle.hScrollKnob = darkBrownBG;
		guideScrollPaneStyle.hScrollKnob.setMinWidth(10);
		guideScrollPaneStyle.hScrollKnob.setMinHeight(70);
	}
	/**
	 * Mobile uses an 800 by 480 ExtendViewport, so stage units are virtual there; other platforms
	 * use ScreenViewport with one unit per pixel.
	 */
	private void guiInit() {
		stage = new Stage(G.isMobile ? new ExtendViewport(800, 480) : new ScreenViewport());
		stage.setDebugAll(G.debugStage);
		skin = Assets.skin;

		draggableArray = new Array<>();

		touchCoords = new Vector2();
		localCoords = new Vector2();
		tempTouch = new Vector2();

	}
	/**
	 * Build order matters: textures and styles before any widget, drag items before the inventory
	 * that uses them, and the Draggables before resetGuiComponents applies the saved layout.
	 */
	private void guiCreate() {
		showControllers = Settings.showVirtualControllers;

		Settings.loadGui();

		createTextures();
		createStyles();

		initDragItems();

		createGuiComonents();
		resetGuiComponents();

		createGuide();
		createPauseMenu();
		createInventory();
		createCraftTable();
		if (G.isAndroid || G.debugUI) {
			createRewardedTable();
		}

		// && binds before ||, so this hides the movable controls under G.isOUYA, on desktop
		// without on-screen controls or debug UI, and on mobile without on-screen controls.
		if (G.isOUYA || G.isDesktop && !Settings.showVirtualControllers && !G.debugUI
			|| G.isMobile && !Settings.showVirtualControllers) {
			toggleGuiVisible(false, false);
		}

		guiCreated = true;
	}

	/**
	 * Updates the viewport and centres its camera, then re-applies the layout outside edit mode.
	 */
	private void guiResize() {
		if (stage != null) {
			stage.unfocusAll();
			stage.getViewport().update(G.sW_int, G.sH_int, true);
			if (guiCreated && !G.editGuiMode) {
				resetGuiComponents();
				inventoryReposition();
				craftTableReposition();
				repositionGuideTable();
			}
		} else {
			// If the stage is gone after hide and the session has already started, the GUI is
			// rebuilt from scratch.
			if (started) {
				guiInit();
				guiCreate();
			}
		}
	}

	/**
	 * Toggles the camera zoom outside edit mode and open windows.
	 */
	private void zoom() {
		if (!G.editGuiMode && !inventoryOpened && !craftOpened) {
			// Any strike in progress ends first, refilling the worked cell.
			stopTouch();

			camera.zoom();

			boolean show;
			if (camera.main.zoom == 1) {
				show = true;
			} else {
				show = false;
			}

			// At any zoom other than 1 every movable control hides.
			for (int i = 0; i < draggableArray.size; i++) {
				draggableArray.get(i).toggleActive(show);
			}
			if (!G.isOUYA) {
				pauseButtonDraggable.toggleActive(true);

				if (G.isMobile && !Settings.showVirtualControllers) {
					zoomButtonDraggable.toggleActive(false);
				} else {
					zoomButtonDraggable.toggleActive(true);
				}

				// The pause and zoom buttons are then shown again, and the inventory and direction
				// buttons return only at zoom 1 with on-screen controls on mobile or under debug
				// UI.
				if (show) {
					if (G.isMobile && Settings.showVirtualControllers || G.debugUI) {
						show = true;
					} else {
						show = false;
					}
				}
				inventoryButtonDraggable.toggleActive(show);
				leftButtonDraggable.toggleActive(show);
				rightButtonDraggable.toggleActive(show);
				upButtonDraggable.toggleActive(show);
				downButtonDraggable.toggleActive(show);
			}
		}
	}

	/**
	 * Drops expired notifications and rebuilds the rows after each removal.
	 */
	private void updateNotifications() {
		for (int i = 0; i < notificationLabels.size; i++) {
			notificationLabels.get(i).update();
			if (notificationLabels.get(i).remove) {
				notificationLabels.removeIndex(i);
				notificationContent.clear();
				for (int id = 0; id < notificationLabels.size; id++) {
					notificationContent.add(notificationLabels.get(id)).fill().expandX().height(G.isOUYA ? 40 : 30).row();
				}
			}
		}
	}

	/**
	 * Default position: above the fast bar on Android without on-screen controls, near the top on
	 * other mobile setups and in desktop debug UI, else at the lower left.
	 */
	private void notificationTableSetDefaultPosition() {

		if (G.isMobile) {
			if (G.isAndroid && !Settings.showVirtualControllers) {
				if (fastInventoryButtonsDraggable != null) {
					notificationContainerDraggable.setPosition(screenPad, fastInventoryButtonsDraggable.wrapper.getHeight() + 8);
				} else {
					notificationContainerDraggable.setPosition(screenPad, 8);
				}
			} else {
				notificationContainerDraggable.setPosition(screenPad, stage.getHeight() - (notificationContainer.getHeight() + 75));
			}
		} else {
			if (G.isDesktop && G.debugUI) {
				notificationContainerDraggable.setPosition(4, stage.getHeight() - (notificationContainer.getHeight() + 75));
			} else {
				notificationContainerDraggable.setPosition(screenPad * 2, screenPad);
			}
		}

	}

	public void message(int id) {
		message(Lang.getWord(id));
	}

	/**
	 * Keeps at most 4 messages on mobile and 6 elsewhere, dropping the oldest, and rebuilds the
	 * rows so the newest is at the bottom.
	 */
	public void message(String message) {
		notificationLabels.add(new Notification(message));
		if (notificationLabels.size > (G.isMobile ? 4 : 6)) {
			notificationLabels.removeIndex(0);
		}
		notificationContent.clear();
		for (int i = 0; i < notificationLabels.size; i++) {
			notificationContent.add(notificationLabels.get(i)).fill().expand(true, false).height(G.isOUYA ? 40 : 30).row();
		}
	}

	/**
	 * Builds the movable HUD pieces and then applies the default layout.
	 */
	private void createGuiComonents() {

		// The padding must be set before anything below positions against it.
		if (G.isMobile) {
			screenPad = 10;
		} else {
			if (G.isOUYA || Settings.fullScreen) {
				screenPad = 50;
			}
		}

		notificationLabels = new Array<>();
		notificationContainer = new Table();
		notificationContainer.setTouchable(Touchable.disabled);
		// Notification area height: 180 by default, 120 on mobile, 240 under G.isOUYA.
		float next = 180;
		if (G.isMobile) {
			next = 120;
		} else {
			if (G.isOUYA) {
				next = 240;
			}
		}
		notificationContainer.setSize(G.isOUYA ? 550 : 450, next);
		notificationContent = new Table();
		notificationContent.align(Align.bottom);

		notificationScrollPane = new ScrollPane(notificationContent);
		notificationScrollPane.setOverscroll(false, false);
		notificationScrollPane.setFlickScroll(false);
		notificationScrollPane.setClamp(true);
		notificationScrollPane.setScrollingDisabled(true, false);
		notificationContainer.add(notificationScrollPane).fill().expand();

		// Not resizable and not touchable outside edit mode, so notifications never take input.
		notificationContainerDraggable = new Draggable(false, 1f);
		notificationContainerDraggable.setBounds(0, 0, G.isOUYA ? 550 : 450, next);
		notificationContainerDraggable.setScaleRange(notificationContainer.getWidth(), notificationContainer.getWidth());
		notificationContainerDraggable.table.setTouchable(Touchable.disabled);
		notificationTableSetDefaultPosition();
		notificationContainerDraggable.add(notificationContainer).fill().expand();
		stage.addActor(notificationContainerDraggable.wrapper);

		// The status labels live in their own Draggable.
		labelsDraggable = new Draggable(false, 1f);

		labelsWrapper = new Table();

		healthLabel = new Label(" ", skin);
		labelsWrapper.add(healthLabel).width(150).left().row();

		fpsLabel = new Label(" ", skin);
		labelsWrapper.add(fpsLabel).width(150).left().row();

		positionLabel = new Label(" ", skin);
		labelsWrapper.add(positionLabel).left();

		labelsWrapper.pack();

		labelsDraggable.add(labelsWrapper);
		labelsDraggable.setBounds(0, 0, labelsWrapper.getWidth(), labelsWrapper.getHeight());
		labelsDraggable.setScaleRange(labelsWrapper.getWidth(), labelsWrapper.getWidth());

		float nextSize;
		if (G.isMobile) {
			nextSize = 75;
		} else {
			nextSize = 56.25f;
		}

		// Bar width is the slot widths plus 3-unit gaps between them: 6 slots of 75 would give 78
		// * 6 - 3 = 465.
		fastInventoryButtonsDraggableSize = (3 + nextSize) * player.fastInventorySlotsCounter - 3;
		fastInventoryButtonsDraggable = new Draggable(1f);
		fastInventoryButtonsDraggable.setResizerPos(2);
		fastInventoryButtonsDraggable.setBounds(0, 0, fastInventoryButtonsDraggableSize, nextSize);
		// The bar can be scaled between 75% and 100% of that width.
		fastInventoryButtonsDraggable.setScaleRange(fastInventoryButtonsDraggableSize * 0.75f, fastInventoryButtonsDraggableSize);
		fastInventoryButtonsDraggable.table.defaults().expand().fill().spaceRight(3).prefSize(nextSize).minWidth(0.7f * nextSize).minHeight(0.7f * nextSize).maxWidth(nextSize).maxHeight(nextSize);
		fastInventoryButtonsDraggable.table.pad(3);
		fastInventoryButtonsDraggable.table.setBackground(darkBrownBG);
		fastInventorySlot = new Table[player.fastInventorySlotsCounter];
		for (int i = 0; i < player.fastInventorySlotsCounter; i++) {
			// fast slots are numbered after the regular inventory slots
			final int index = player.inventorySlotsCounter + i;

			fastInventorySlot[i] = new Table();
			// The name is the cell index that dropTarget parses.
			fastInventorySlot[i].setName(String.valueOf(index));
			// Clipping keeps a dragged item's drawing inside its cell.
			fastInventorySlot[i].setClip(true);
			fastInventorySlot[i].setTouchable(Touchable.enabled);
			recreateFastSlotListener(i);

			fastInventoryButtonsDraggable.add(fastInventorySlot[i]);
		}
		stage.addActor(fastInventoryButtonsDraggable.wrapper);

		// Every other on-screen control exists only when G.isOUYA is not set.
		if (!G.isOUYA) {
			pauseButtonDraggable = new Draggable(0.75f);
			pauseButtonDraggable.setResizerPos(3);
			pauseButtonDraggable.setBounds(0, 0, 56.25f, 56.25f);
			pauseButtonDraggable.setScaleRange(56.25f, 84.375f);
			pauseButtonDraggable.table.setBackground(new TextureRegionDrawable(Assets.pauseButton));
			pauseButton = new Image(new TextureRegionDrawable(Assets.pauseButton));
			// Pausing from the button closes the inventory first.
			pauseButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (inventoryOpened) {
						toggleInventory();
					}
					togglePause();
					Assets.playClickSound();
				}
			});
			pauseButtonDraggable.add(pauseButton).expand().fill();
			stage.addActor(pauseButtonDraggable.wrapper);

			zoomButtonDraggable = new Draggable(0.75f);
			zoomButtonDraggable.setResizerPos(3);
			zoomButtonDraggable.setBounds(0, 0, 56.25f, 56.25f);
			zoomButtonDraggable.setScaleRange(56.25f, 84.375f);
			zoomButton = new Image(new TextureRegionDrawable(Assets.zoomButton));
			zoomButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					zoom();
					Assets.playClickSound();
				}
			});
			zoomButtonDraggable.add(zoomButton).expand().fill();
			stage.addActor(zoomButtonDraggable.wrapper);

			// craftButton is a plain actor, not a Draggable, hidden and untouchable until
			// enableCraftButton.
			craftButton = new Image(new TextureRegionDrawable(Assets.craftButton));
			craftButton.setSize(63.75f, 63.75f);
			craftButton.setColor(1, 1, 1, 0.75f);
			craftButton.setVisible(false);
			craftButton.setTouchable(Touchable.disabled);
			craftButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					toggleCraft();

					Assets.playClickSound();
				}
			});
			stage.addActor(craftButton);

			inventoryButtonDraggable = new Draggable(0.75f);
			inventoryButtonDraggable.setResizerPos(3);
			inventoryButtonDraggable.setBounds(0, 0, 75f, 75f);
			inventoryButtonDraggable.setScaleRange(56.25f, 112.5f);
			inventoryButton = new Image(new TextureRegionDrawable(Assets.inventoryButton));
			inventoryButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					toggleInventory();
					Assets.playClickSound();
				}
			});
			inventoryButtonDraggable.add(inventoryButton).expand().fill();
			stage.addActor(inventoryButtonDraggable.wrapper);

			leftButtonDraggable = new Draggable(0.75f);
			// resizerPos 0 to 3 puts the resize handle on the left, top, right or bottom edge, as
			// updateResizer places it.
			leftButtonDraggable.setResizerPos(1);
			leftButtonDraggable.setBounds(0, 0, 112.5f, 112.5f);
			leftButtonDraggable.setScaleRange(112.5f, 186.75f);
			leftButtonDraggable.setPosition(0, fastInventoryButtonsDraggable.wrapper.getHeight() + 8);
			leftButton = new Image(new TextureRegionDrawable(Assets.leftButton));
			leftButtonDraggable.add(leftButton).expand().fill();
			stage.addActor(leftButtonDraggable.wrapper);

			rightButtonDraggable = new Draggable(0.75f);
			rightButtonDraggable.setResizerPos(1);
			rightButtonDraggable.setBounds(0, 0, 112.5f, 112.5f);
			rightButtonDraggable.setScaleRange(112.5f, 180f);
			rightButtonDraggable.setPosition(fastInventoryButtonsDraggable.wrapper.getWidth(), fastInventoryButtonsDraggable.wrapper.getY());
			rightButton = new Image(new TextureRegionDrawable(Assets.rightButton));
			rightButtonDraggable.add(rightButton).expand().fill();
			stage.addActor(rightButtonDraggable.wrapper);

			upButtonDraggable = new Draggable(0.75f);
			upButtonDraggable.setResizerPos(0);
			upButtonDraggable.setBounds(stage.getWidth() - 112.5f, 84.375f, 112.5f, 112.5f);
			upButtonDraggable.setScaleRange(84.375f, 168.75f);
			upButton = new Image(new TextureRegionDrawable(Assets.upButton));
			upButtonDraggable.add(upButton).expand().fill();
			stage.addActor(upButtonDraggable.wrapper);

			downButtonDraggable = new Draggable(0.75f);
			downButtonDraggable.setResizerPos(0);
			downButtonDraggable.setBounds(stage.getWidth() - 112.5f, 0, 112.5f, 84.375f);
			downButtonDraggable.setScaleRange(84.375f, 168.75f);
			downButton = new Image(new TextureRegionDrawable(Assets.downButton));
			downButtonDraggable.add(downButton).expand().fill();
			stage.addActor(downButtonDraggable.wrapper);

		}

		// Defaults are applied once here; resetGuiComponents may then override them with the saved
		// layout.
		setDefaultGuiSettings();
	}

	/**
	 * Applies the saved positions unless defaults are in use.
	 */
	private void resetGuiComponents() {
		if (Settings.useDefaultGuiSettings) {
			setDefaultGuiSettings();
		} else {
			// On desktop a layout saved at another resolution is replaced by the defaults, which
			// are then saved.
			if (G.isDesktop) {
				// saved layout only applies to the resolution it was made for
				String[] resolution = Settings.guiLastResolution.split("x");
				int width = Integer.valueOf(resolution[0]);
				int height = Integer.valueOf(resolution[1]);
				if (width != G.sW_int || height != G.sH_int) {
					setDefaultGuiSettings();
					Settings.useDefaultGuiSettings = true;
					saveGuiParameters();
					return;
				}
			}

			// Entries are split on "|" and each control reads its own key.
			String[] strings = Settings.guiParameters.split("\\|");
			applyParameters(strings, "pause", pauseButtonDraggable);
			applyParameters(strings, "zoom", zoomButtonDraggable);
			applyParameters(strings, "labels", labelsDraggable);
			applyParameters(strings, "inventory", fastInventoryButtonsDraggable);
			applyParameters(strings, "inventorySwitch", inventoryButtonDraggable);
			applyParameters(strings, "left", leftButtonDraggable);
			applyParameters(strings, "right", rightButtonDraggable);
			applyParameters(strings, "down", downButtonDraggable);
			applyParameters(strings, "up", upButtonDraggable);
			applyParameters(strings, "notification", notificationContainerDraggable);

			// keep the right button from overlapping the left one
			if (rightButtonDraggable.wrapper.getX() < leftButtonDraggable.wrapper.getX() + leftButtonDraggable.wrapper.getWidth()) {
				rightButtonDraggable.setPosition(leftButtonDraggable.wrapper.getX() + leftButtonDraggable.wrapper.getWidth(), rightButtonDraggable.wrapper.getY());
			}
		}
	}

    /**
     * Default layout. Under G.isOUYA only the fast bar is sized and placed; elsewhere buttons get
     * fixed sizes.
     */
    private void setDefaultGuiSettings() {
        if (G.isOUYA) {
            fastInventoryButtonsSetDefaultSize();
            fastInventoryButtonsSetDefaultPosition();
        } else {
            pauseButtonDraggable.resize(63.75f);
            zoomButtonDraggable.resize(63.75f);
            leftButtonDraggable.resize(140.625f);
            rightButtonDraggable.resize(140.625f);
            upButtonDraggable.resize(112.5f);
            downButtonDraggable.resize(112.5f);

            // Pause top-left and zoom top-right, both 4 units from the edges.
            pauseButtonDraggable.setPosition(4f, stage.getHeight() - (pauseButtonDraggable.wrapper.getHeight() + 4f));
            zoomButtonDraggable.setPosition(stage.getWidth() - (pauseButtonDraggable.wrapper.getWidth() + 4f), stage.getHeight() - (pauseButtonDraggable.wrapper.getHeight() + 4f));
            labelsDraggableReposition();
            notificationTableSetDefaultPosition();

            fastInventoryButtonsSetDefaultSize();
            fastInventoryButtonsSetDefaultPosition();

            // Left and right buttons sit side by side just above the fast bar.
            leftButtonDraggable.setPosition(0, fastInventoryButtonsDraggable.wrapper.getY() + fastInventoryButtonsDraggable.wrapper.getHeight() + 4f);
            rightButtonDraggable.setPosition(leftButtonDraggable.wrapper.getX() + leftButtonDraggable.wrapper.getWidth(), leftButtonDraggable.wrapper.getY());

            // Down at the bottom-right, with up stacked on it.
            downButtonDraggable.setPosition(stage.getWidth() - 84.375f, 0);
            upButtonDraggable.setPosition(downButtonDraggable.wrapper.getX(), downButtonDraggable.wrapper.getHeight());

            inventoryButtonSetDefaultSize();
            inventoryButtonSetDefaultPosition();
        }
    }

    private void labelsDraggableReposition() {
    }

    private void inventoryButtonSetDefaultSize() {
        inventoryButtonDraggable.resize(63.75f);
    }

    private void inventoryButtonSetDefaultPosition() {
        if (!inventoryOpened && !craftOpened) {
            // With no window open the inventory button sits on the right edge at half height. With
            // one open, the craft button goes below the middle and the inventory button just above
            // it: on a stage 480 tall, craft at 168.25 and inventory at 244.
            inventoryButtonDraggable.setPosition(stage.getWidth() - (inventoryButtonDraggable.width + 4f), stage.getHeight() / 2f);
        } else {
            craftButton.setPosition(stage.getWidth() - (inventoryButtonDraggable.width + 4f), (stage.getHeight() - 143.5f) / 2f);
            inventoryButtonDraggable.setPosition(stage.getWidth() - 67.75f, stage.getHeight() / 2f + 4f);
        }
    }

    private void fastInventoryButtonsSetDefaultSize() {
        // Default bar width is 85% of its full width.
        fastInventoryButtonsDraggable.resize(fastInventoryButtonsDraggableSize * 0.85f);
    }

    /**
     * On mobile or debug UI the bar sits at the bottom: at the lower left with on-screen controls
     * or centred without, and centred 10 below the inventory window when it is open. Desktop and
     * G.isOUYA put it centred at the top, or above the open window.
     */
    private void fastInventoryButtonsSetDefaultPosition() {
        float y;
        if ((G.isMobile && Settings.showVirtualControllers) || (Settings.showVirtualControllers && G.debugUI)) {
            if (inventoryOpened) {
                y = inventoryHolder.getY() - (fastInventoryButtonsDraggable.wrapper.getHeight() + 10f);
                fastInventoryButtonsDraggable.setPosition((stage.getWidth() - fastInventoryButtonsDraggable.wrapper.getWidth()) / 2f, y);
            } else {
                fastInventoryButtonsDraggable.setPosition(4f, 4f);
            }
        } else if ((G.isMobile && !Settings.showVirtualControllers) || (!Settings.showVirtualControllers && G.debugUI)) {
            if (inventoryOpened) {
                y = inventoryHolder.getY() - (fastInventoryButtonsDraggable.wrapper.getHeight() + 10f);
                fastInventoryButtonsDraggable.setPosition((stage.getWidth() - fastInventoryButtonsDraggable.wrapper.getWidth()) / 2f, y);
            } else {
                fastInventoryButtonsDraggable.setPosition((stage.getWidth() - fastInventoryButtonsDraggable.wrapper.getWidth()) / 2f, 4f);
            }
        } else if (G.isDesktop || G.isOUYA) {
            if (inventoryOpened) {
                y = inventoryHolder.getY() + inventoryHolder.getHeight() + screenPad;
            } else {
                y = stage.getHeight() - ((G.isOUYA ? screenPad : 4f) + fastInventoryButtonsDraggable.wrapper.getHeight());
            }
            fastInventoryButtonsDraggable.setPosition((stage.getWidth() - fastInventoryButtonsDraggable.wrapper.getWidth()) / 2f, y);
        }
    }

    /**
     * Finds the first entry whose text starts with the key and reads "x,y,width,height". The match
     * is by prefix, so "inventory" also fits "inventorySwitch=" entries, but saveGuiParameters
     * writes "inventory=" first, so the right one is found.
     */
    private void applyParameters(String[] parameters, String debug, Draggable draggable) {
        int i;
        float x = 0;
        float y = 0;
        float scaleX = 0;
        float scaleY = 0;
        for (i = 0; i < parameters.length; i++) {
            if (parameters[i].startsWith(debug)) {
                String[] line = parameters[i].split("=");
                line = line[1].split(",");
                x = Float.valueOf(line[0]);
                y = Float.valueOf(line[1]);
                scaleX = Float.valueOf(line[2]);
                scaleY = Float.valueOf(line[3]);
                break;
            }
        }
        // A missing key leaves all zeros, so the size clamps to its minimum and the position is
        // the origin. The position is set after resize, overriding the shift resize applies.
        draggable.resize(scaleX, scaleY, false);
        draggable.setPosition(x, y);
        if (draggable.resizable) {
            draggable.updateResizer();
        }
    }

    /**
     * Buttons default to 64 square.
     */
    private Group createButton(TextureRegion region, float regionSizeX, float regionSizeY) {
        return createButton(region, 64f, 64f, regionSizeX, regionSizeY);
    }

    private Group createButton(TextureRegion region, float buttonSizeX, float buttonSizeY, float regionSizeX, float regionSizeY) {
        return createButtonWithOffset(region, buttonSizeX, buttonSizeY, regionSizeX, regionSizeY, 0, 0);
    }

    /**
     * The group gets buttonSize and the image is drawn at regionSize. offsetSide 0..3 pads left,
     * top, right or bottom by offsetValue. Any other value leaves the content table empty.
     */
    private Group createButtonWithOffset(TextureRegion region, float buttonSizeX, float buttonSizeY, float regionSizeX, float regionSizeY, float offsetValue, int offsetSide) {
        Group button = new Group();
        button.setSize(buttonSizeX, buttonSizeY);
        Image bg = new Image(new NinePatch(Assets.nine64, 12, 12, 12, 12));
        bg.setFillParent(true);
        button.addActor(bg);

        Table content = new Table();
        content.setFillParent(true);
        Image image = new Image(region);
        switch (offsetSide) {
            case 0: {
                content.add(image).size(regionSizeX, regionSizeY).padLeft(offsetValue);
                break;
            }
            case 1: {
                content.add(image).size(regionSizeX, regionSizeY).padTop(offsetValue);
                break;
            }
            case 2: {
                content.add(image).size(regionSizeX, regionSizeY).padRight(offsetValue);
                break;
            }
            case 3: {
                content.add(image).size(regionSizeX, regionSizeY).padBottom(offsetValue);
                break;
            }
        }
        // The origin is centred using the width on both axes, which matches the square buttons
        // built here, so scaling grows from the centre.
        button.setOrigin(button.getWidth() / 2f, button.getWidth() / 2f);
        button.addActor(content);

        return button;
    }

    /**
     * Rebuilds the sound button with the icon for the current setting.
     */
    private void createSoundButton() {
        soundTable.clear();
        if (Settings.sounds) {
            soundButton = createButton(Assets.soundOn, 80f, 80f, 45f, 45f);
        } else {
            soundButton = createButton(Assets.soundOff, 80f, 80f, 47f, 47f);
        }
        // Clicking flips and saves the setting and rebuilds the button, which adds a fresh
        // listener.
        soundButton.addListener(new CustomClickListener(soundButton) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Settings.sounds = !Settings.sounds;
                Settings.save();
                createSoundButton();
            }
        });
        soundTable.add(soundButton);
    }

    /**
     * True while a scene2d drag is in progress; the window toggles refuse to run then.
     */
    private boolean dragLocked(){
        return dragAndDrop != null && dragAndDrop.isDragging();
    }

    /**
     * Builds the pause overlay. The buttons follow the currentPauseButton order. Under G.isOUYA an
     * image is added on top, there is no edit-GUI button and the main buttons share the bottom
     * row.
     */
    private void createPauseMenu() {
        pauseTable = new Table();
        pauseTable.setFillParent(true);
        pauseTable.setVisible(false);
        pauseTable.setTouchable(Touchable.disabled);

        if (G.isOUYA) {
            pauseTable.add(new Image(ouyaTexture)).expand().row();
        }

        Table buttonsTable = new Table();
        Table mainButtonsTable = new Table();

        soundTable = new Table();
        createSoundButton();

        mainButtonsTable.add(soundTable).padRight(10);

        if (!G.isOUYA) {
            editGuiButton = createButton(Assets.guiEdit, 80f, 80f, 43f, 29f);
            editGuiButton.addListener(new CustomClickListener(editGuiButton) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    togglePause();
                    toggleGuiEditMode();
                }
            });
            mainButtonsTable.add(editGuiButton).padRight(10);
        }

        guideButton = createButton(Assets.guide, 80f, 80f, 22f, 40f);
        guideButton.addListener(new CustomClickListener(guideButton) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toggleGuide();
            }
        });
        mainButtonsTable.add(guideButton).padRight(10);

        resumeButton = createButtonWithOffset(Assets.play, 80f, 80f, 32f, 38f, 3f, 0);
        resumeButton.addListener(new CustomClickListener(resumeButton) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                togglePause();
            }
        });
        mainButtonsTable.add(resumeButton);
        buttonsTable.add(mainButtonsTable);

        if (!G.isOUYA) {
            pauseTable.add(buttonsTable).expand().row();
        }

        Table bottomTable = new Table();
        exitButton = createButtonWithOffset(Assets.exit, 80f, 80f, 43f, 40f, 3f, 1);
        exitButton.addListener(new CustomClickListener(exitButton) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Exit only sets the flag; render performs the switch.
                exit = true;
            }
        });
        bottomTable.add(exitButton);

        if (G.isOUYA) {
            bottomTable.add(buttonsTable).padLeft(10);
        }

        Label helpLabel = new Label(Lang.getWord(87), G.isOUYA ? middleLabelStyle : label20Style);
        helpLabel.setAlignment(Align.right);
        if (G.isOUYA) {
            bottomTable.add(helpLabel).fillX().expandX().padLeft(30);
        } else {
            bottomTable.add(helpLabel).fillX().expandX();
        }

        if (G.isOUYA) {
            pauseTable.add(bottomTable).padBottom(60);
        } else {
            pauseTable.add(bottomTable).padLeft(20).padRight(30).padBottom(20).fillX();
        }

        // The edit-GUI panel, with reset and done buttons, is centred when edit mode opens.
        if (!G.isOUYA) {
            editGuiTable = new Table();
            editGuiTable.setVisible(false);
            editGuiTable.setTouchable(Touchable.disabled);

            editGuiTable.setBackground(brownBG);
            editGuiTable.pad(10);

            guiEditDoneLabel = new Label(Lang.getWord(4), label24Style);
            guiEditDoneLabel.setAlignment(Align.center);
            editGuiTable.add(guiEditDoneLabel).padBottom(20).fillX().expandX().colspan(2).row();

            Table guiEditResetButton = new Table();
            guiEditResetButton.setTouchable(Touchable.enabled);
            guiEditResetButton.setTransform(true);
            guiEditResetButton.setOrigin(65, 30);
            guiEditResetButton.setBackground(new NinePatchDrawable(new NinePatch(Assets.nine64, 12, 12, 12, 12)));
            guiEditResetButton.addListener(new CustomClickListener(guiEditResetButton) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Reset applies the default layout while still in edit mode.
                    setDefaultGuiSettings();
                }
            });
            Label resetLabel = new Label(Lang.getWord(9), label20Style);
            guiEditResetButton.add(resetLabel);

            editGuiTable.add(guiEditResetButton).size(130, 60).left().padRight(20);

            Group guiEditDoneButton = createButton(Assets.yes, 60, 60, 32, 28);
            guiEditDoneButton.addListener(new CustomClickListener(guiEditDoneButton) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    toggleGuiEditMode();
                    togglePause();
                }
            });
            editGuiTable.add(guiEditDoneButton).right().size(60, 60);

            editGuiTable.pack();
            stage.addActor(editGuiTable);
        }

        stage.addActor(pauseTable);
    }

    private void togglePause() {
        togglePause(!pause);
    }

    /**
     * Refuses before the GUI exists, while editing, or during a drag.
     */
    private void togglePause(boolean status) {
        if (!guiCreated) {
            return;
        }

        if (G.editGuiMode) {
            return;
        }

        if (dragLocked()) {
            return;
        }

        // Clearing saved lets the pause below write again.
        saved = false;
        notificationContainer.setVisible(!status);
        // Leaving zoom and closing inventory and craft happen before the flag changes.
        if (camera.main.zoom > 1f) {
            zoom();
        }
        if (inventoryOpened) {
            toggleInventory();
        }
        if (craftOpened) {
            toggleCraft();
        }
        // Pausing saves; unpausing starts the 0.2-second grace period in render.
        pause = status;
        if (pause) {
            save();
        } else {
            pauseChecked = false;
            pauseTimer = 0;
        }

        // Under G.isOUYA the resume button is highlighted each time.
        if (G.isOUYA) {
            currentPauseButton = 4;
            togglePauseButtons(0);
        }

        // Movable controls hide while paused and come back on resume.
        for (int i = 0; i < draggableArray.size; i++) {
            draggableArray.get(i).toggleActive(!status);
        }

        pauseTable.setVisible(status);
        pauseTable.setTouchable(status ? Touchable.enabled : Touchable.disabled);

        if (!G.isOUYA) {
            if (G.isMobile && !Settings.showVirtualControllers) {
                zoomButtonDraggable.toggleActive(false);
            }
            // Direction and inventory buttons show only when unpaused with on-screen controls on
            // mobile or under debug UI.
            boolean vcStatus = (!pause && ((G.isMobile && Settings.showVirtualControllers) || G.debugUI)) ? true : false;
            inventoryButtonDraggable.toggleActive(vcStatus);
            leftButtonDraggable.toggleActive(vcStatus);
            rightButtonDraggable.toggleActive(vcStatus);
            upButtonDraggable.toggleActive(vcStatus);
            downButtonDraggable.toggleActive(vcStatus);
        }
    }

    /**
     * Steps and wraps the highlight over 0 to maxPauseButton.
     */
    private void togglePauseButtons(int num) {
        currentPauseButton += num;
        // Under G.isOUYA index 2 has no button and is skipped: from 1 a step forward lands on 3,
        // and from 3 a step back lands on 1.
        if (G.isOUYA && currentPauseButton == 2) {
            if (num == -1) {
                currentPauseButton = 1;
            } else if (num == 1) {
                currentPauseButton = 3;
            }
        }
        if (currentPauseButton > maxPauseButton) {
            currentPauseButton = 0;
        }
        if (currentPauseButton < 0) {
            currentPauseButton = maxPauseButton;
        }
        selectPauseMenuButton();
    }

    /**
     * Every button returns to scale 1 and the highlighted one grows to 1.2.
     */
    private void selectPauseMenuButton() {
        exitButton.setScale(1f);
        soundButton.setScale(1f);
        if (!G.isOUYA) {
            editGuiButton.setScale(1f);
        }
        guideButton.setScale(1f);
        resumeButton.setScale(1f);

        switch (currentPauseButton) {
            case 0: {
                exitButton.setScale(1.2f);
                break;
            }
            case 1: {
                soundButton.setScale(1.2f);
                break;
            }
            case 2: {
                editGuiButton.setScale(1.2f);
                break;
            }
            case 3: {
                guideButton.setScale(1.2f);
                break;
            }
            case 4: {
                resumeButton.setScale(1.2f);
                break;
            }
        }
    }

    /**
     * Does nothing while the guide is open; the cases follow the currentPauseButton order.
     */
    private void pressPauseMenuButton() {
        if (guideOpened) {
            return;
        }

        switch (currentPauseButton) {
            case 0: {
                exit = true;
                break;
            }
            case 1: {
                Settings.sounds = !Settings.sounds;
                Settings.save();
                createSoundButton();
                soundButton.setScale(1.2f);
                Assets.playClickSound();
                break;
            }
            case 2: {
                togglePause();
                toggleGuiEditMode();
                break;
            }
            case 3: {
                toggleGuide();
                break;
            }
            case 4: {
                togglePause();
                break;
            }
        }
    }

    /**
     * Keeps the row within the first and last rows of the list.
     */
    private void toggleCraftList(int num) {
        currentCraftItemID += (num);
        if (currentCraftItemID < 0) {
            currentCraftItemID = 0;
        } else if (currentCraftItemID == leftCraftTable.getChildren().size) {
            currentCraftItemID = leftCraftTable.getChildren().size - 1;
        }
        selectCraftList();
    }

    private void selectCraftList() {
        selectCraftList(true);
    }

    /**
     * Highlights the current row, scrolls it into view and, unless told not to, rebuilds the
     * details panel for it.
     */
    private void selectCraftList(boolean resetRightCraftTable) {
        for (int i = 0; i < leftCraftTable.getChildren().size; i++) {
            ((Table)leftCraftTable.getChildren().items[i]).setBackground(inactiveBG);
        }
        // items is the backing array of the children, so an index past the rows may read null,
        // which the check skips.
        Actor selected = leftCraftTable.getChildren().items[currentCraftItemID];
        if (selected != null) {
            ((Table)selected).setBackground(activeBG);
            currentCraftItemRealID = ((ItemTable) selected).recipe.id;
            leftScrollPane.scrollTo(selected.getX(), selected.getY(), selected.getWidth(), selected.getHeight());
            if (resetRightCraftTable) {
                resetRightCraftTable(((ItemTable) selected).tool, ((ItemTable) selected).recipe);
            }
        }
    }

    /**
     * Wraps over 0 to 4 and lets recheckSortButtons skip buttons not currently in sortTable: with
     * only 2, 3 and 4 shown, a step forward from 4 tries 0 and 1 before landing on 2.
     */
    private void toggleSortButtons(int num) {
        currentSortButton += num;
        if (currentSortButton < 0) {
            currentSortButton = 4;
        } else if (currentSortButton > 4) {
            currentSortButton = 0;
        }
        // Button can be not unlocked, so continue to check all next buttons
        recheckSortButtons(num);
    }

    /**
     * The button names hold their indices; when the chosen index is not shown, the step repeats in
     * the same direction.
     */
    private void recheckSortButtons(int num) {
        boolean sorted = false;
        for (int i = 0; i < sortTable.getChildren().size; i++) {
            if (Integer.valueOf(sortTable.getChildren().items[i].getName()) == currentSortButton) {
                selectSortButton();
                sorted = true;
                break;
            }
        }
        if (!sorted) {
            toggleSortButtons(num);
        }
    }

    /**
     * Runs the button's own listener, then selects the first row and scrolls to the top.
     */
    private void selectSortButton() {
        sortButtonsListeners[currentSortButton].clicked(null, touchCoords.x, touchCoords.y);
        currentCraftItemID = 0;
        selectCraftList();
        leftScrollPane.setScrollPercentY(0f);
    }

    /**
     * A recipe row in the craft list, carrying the station tool and recipe its click listener
     * needs.
     */
    private class ItemTable extends Table {
        public Craft.Recipe recipe;
        public int tool;
    }

	/**
	 * Builds the craft window: a recipe list with sort buttons on the left, and a details panel on
	 * the right that receives the confirm button when a recipe can be made.
	 */
	private void createCraftTable()
	{
		craftTable = new Table();
		if (!G.isOUYA)
			{ craftTable.setBackground(darkBrownBG); }
		craftTable.pad(2.0f);
		// Height is 70% of the stage clamped to 332..450, or 332..600 under G.isOUYA: a stage 480
		// tall gives 336.
		int height = MathUtils.clamp((int)(stage.getHeight() * 0.7f), 332, G.isOUYA ? 600 : 450);
		if (G.isOUYA)
			{ craftTable.setSize(613.0f, height); }
		else
			{ craftTable.setSize((G.isMobile || (G.isDesktop && G.debugUI)) ? 571.0f : 504.0f, height); }
		craftTableReposition();
		craftTable.setVisible(false);
		craftTable.setTouchable(Touchable.disabled);

		if (G.isOUYA)
			{
			Table bumpersTable = new Table();
			Image l1Image = new Image(new TextureRegionDrawable(Assets.L1_button));
			bumpersTable.add(l1Image).size(50.0f, 28.0f);
			Image r1Image = new Image(new TextureRegionDrawable(Assets.R1_button));
			bumpersTable.add(r1Image).size(50.0f, 28.0f).padLeft(3.0f);
			craftTable.add(bumpersTable).bottom().padRight(2.0f);
			}

		// Create recipe list table

		leftCraftTable = new Table();
		if (G.isOUYA)
			{ leftCraftTable.setBackground(darkBrownBG); }

		leftContainer = new Table();

		// Mobile and debug UI get larger, less shrunken sort buttons.
		if (G.isMobile || (G.isDesktop && G.debugUI))
			{
			sortButtonsSize = 64.0f;
			sortButtonsScale = 0.75f;
			}
		else
			{
			sortButtonsSize = 50.0f;
			sortButtonsScale = 0.85f;
			}

		sortTable = new Table();
		sortTable.setBackground(inactiveBG);
		sortTable.defaults().size(sortButtonsSize, sortButtonsSize);
		// On mobile and debug UI the sort buttons form a column at the window's left.
		if (G.isMobile || (G.isDesktop && G.debugUI))
			{ craftTable.add(sortTable).width(sortButtonsSize).padRight(1.0f).fillY().expandY(); }

		sortButtons = new Button[5];
		sortButtonsListeners = new ClickListener[5];
		for (int i = 0; i < 5; i++)
			{
			final int j = i;
			sortButtons[i] = new Button(new TextureRegionDrawable(Assets.findGuiRegion("sort"+i, true)));
			sortButtons[i].setName(String.valueOf(i));
			sortButtons[i].setTransform(true);
			sortButtons[i].pad(5.0f);
			sortButtons[i].setOrigin(32.0f, 32.0f);
			sortButtons[i].setScale(sortButtonsScale);
			// A sort button acts only when it changes category: it stops the list scroll, clears
			// the details, marks itself and rebuilds the list.
			sortButtons[i].addListener(sortButtonsListeners[i] = new ClickListener()
				{
				@Override
				public void clicked(InputEvent event, float x, float y)
					{
					if (craftSort != j)
						{
						leftScrollPane.cancel();
						leftScrollPane.fling(0.0f, 0.0f, 0.0f);
						leftScrollPane.setScrollPercentY(0.0f);
						rightCraftTable.clear();
						Assets.playClickSound();
						resetCraftSortButtons(j);
						resetLeftCraftTable(currentCraftTool, j);
						}
					}
				});
			}

		leftScrollPane = new ScrollPane(leftCraftTable, scrollPaneStyle);
		leftScrollPane.setScrollingDisabled(true, false);
		leftScrollPane.setOverscroll(false, false);
		leftScrollPane.setSmoothScrolling(false);
		leftScrollPane.setFadeScrollBars(false);
		leftScrollPane.setScrollbarsOnTop(true);
		leftScrollPane.setVariableSizeKnobs(true);
		if (G.isMobile || (G.isDesktop && G.debugUI))
			{ leftContainer.add(leftScrollPane).width(250.0f).expandY().top(); }
		else
			{ leftContainer.add(leftScrollPane).width(250.0f).expandY().top().row(); }
		// On other platforms the sort buttons form a row under the list.
		if (!G.isMobile && !G.debugUI)
			{ leftContainer.add(sortTable).height(sortButtonsSize).padTop(2.0f).fillX().expandX().right(); }
		craftTable.add(leftContainer).padLeft((G.isMobile || (G.isDesktop && G.debugUI)) ? 1.0f : 0.0f).fillY().expandY().top();

		// Create result table

		rightComponentsTable = new Table();

		rightScrollPane = new ScrollPane(rightComponentsTable, scrollPaneStyle);
		rightScrollPane.setScrollingDisabled(true, false);
		rightScrollPane.setOverscroll(false, false);
		rightScrollPane.setSmoothScrolling(false);
		rightScrollPane.setFadeScrollBars(false);
		rightScrollPane.setScrollbarsOnTop(true);

		// The details panel on the right, filled by resetRightCraftTable.
		rightCraftTable = new Table();
		rightCraftTable.setBackground(inactiveBG);
		craftTable.add(rightCraftTable).width(250.0f).padLeft(2.0f).fill().expand();

		// And button

		craftConfirmTable = new Table();
		craftConfirmButton = new Button(craftConfirmButtonStyle);
		Label l = new Label(Lang.getWord(5), label20Style);
		l.setAlignment(Align.center);
		craftConfirmButton.add(l).fillX().expandX();
		if (G.isOUYA)
			{ craftConfirmButton.add(new Image(new TextureRegionDrawable(Assets.O_button))).size(50.0f); }
		// The confirm listener crafts currentRecipe.
		craftConfirmButton.addListener(craftConfirmButtonListener = new ClickListener()
			{
			@Override
			public void clicked(InputEvent event, float x, float y)
				{
				Assets.playClickSound();

				// Outside creative the components are spent through player.proceedRecipe, and next
				// is whether that succeeded.
				boolean next;

				// Check if we have needed items

				if (!G.creativeMode)
					{ next = player.proceedRecipe(currentRecipe.components); }
				else
					{ next = true; }

				// Recipe crafted

				if (next)
					{
					// Put fresh drag items into the slots the recipe emptied

					for (int i = 0; i < player.mainSlotsCounter; i++)
						{
						// Cells the recipe emptied still show their old DragItem, so they are
						// reset and reattached, and fast cells get their listener back.
						if ((player.inventorySlots[i].type == 0) && (dragItems[i].type > 0))
							{
							Table table; boolean stop;
							if (i < player.inventorySlotsCounter)
								{ table = inventorySlot[i]; stop = false; }
							else
								{ table = fastInventorySlot[i - player.inventorySlotsCounter]; stop = true; }
							dragItems[i].set(0, 0, 0);
							table.clear();
							table.add(dragItems[i]).fill().expand();
							if (stop)
								{ recreateFastSlotListener(i - player.inventorySlotsCounter); }
							}
						}

					// Animate and reset table

					World.createItemParticles(currentRecipe.id, count, player.positionX - 0.5f, player.positionY);
					// The result dropped at the player uses count from the last details build; the
					// panel is then rebuilt for the new stock.
					resetRightCraftTable(currentCraftTool, currentRecipe);

					if (G.isOUYA)
						{ selectCraftList(false); }
					}
				else
					{
					// When the recipe can no longer be made, the whole table is rebuilt at the
					// same scroll with that recipe on the right.
					if (G.isOUYA)
						{
						resetCraftTable(currentCraftTool, craftSort, leftScrollPane.getScrollPercentY(), true, currentRecipe.id);
						currentCraftItemID = 0;
						selectCraftList(false);
						}
					else
						{ resetCraftTable(currentCraftTool, craftSort, leftScrollPane.getScrollPercentY(), true, currentRecipe.id); }
					}
				}
		});
		craftConfirmTable.add(craftConfirmButton).right().fill().expand().height(50.0f);

		stage.addActor(craftTable);
	}

	private void resetCraftSortButtons(int sort)
	{
		for (int i = 0; i < 5; i++)
			{
			// Any button at 0.95 or above goes back to sortButtonsScale. Then the button for sort
			// is set to 0.95 to mark it as selected.
			if (sortButtons[i].getScaleX() >= 0.95f)
				{ sortButtons[i].setScale(sortButtonsScale); }
			if (sort == i)
				{ sortButtons[i].setScale(0.95f); }
			}
	}

	/**
	 * Centred on the stage.
	 */
	private void craftTableReposition()
	{
		float x = (stage.getWidth() - craftTable.getWidth()) / 2.0f, y = (stage.getHeight() - craftTable.getHeight()) / 2.0f;
		// On mobile it moves left by a quarter of its width, no closer to the edge than screenPad,
		// and sits screenPad above the bottom: on an 800-wide stage a 571-wide table would start
		// at -28.25 and is clamped to 10.
		if (G.isMobile)
			{
			x -= craftTable.getWidth() / 4.0f;
			if (x < screenPad)
				{ x = screenPad; }
			y = screenPad;
			}
		craftTable.setPosition(x, y);
	}

	/**
	 * Brought to the front so the open window does not cover it.
	 */
	private void enableCraftButton()
	{
		craftButton.setVisible(true);
		craftButton.setTouchable(Touchable.enabled);
		craftButton.toFront();
	}

	private void disableCraftButton()
	{
		craftButton.setVisible(false);
		craftButton.setTouchable(Touchable.disabled);
	}

	public void toggleCraft() { toggleCraft(0); }

	/**
	 * Opens or closes the craft window for a station tool, 0 meaning none.
	 */
	private void toggleCraft(int tool)
	{
		boolean zoomEnabled = true;

		// Refused during a drag, in edit mode, or while zoomed out.
		if (!dragLocked() && !G.editGuiMode && !(camera.main.zoom > 1.0f))
			{
			currentSortButton = 0;
			leftScrollPane.setScrollPercentY(0.0f);

			if (inventoryOpened)
				{
				toggleInventory(false, false);
				currentCraftItemID = 0;
				selectCraftList();
				}

			craftOpened = !craftOpened;
			craftTable.setVisible(craftOpened);
			craftTable.setTouchable(craftOpened ? Touchable.enabled : Touchable.disabled);

			if (craftOpened)
				{
				// Station 11116 opens on sort 2; every other station and no station open on sort
				// 0.
				int sort = 0;
				if (tool == 0)
					{ sort = 0; }
				else if (tool == 11108)
					{ sort = 0; }
				else if (tool == 11115)
					{ sort = 0; }
				else if (tool == 11116)
					{ sort = 2; }
				// resetCraftTable may close the window again when nothing can be made.
				resetCraftTable(tool, sort, 0.0f, false, 0);
				if (!G.isOUYA)
					{ stage.setScrollFocus(leftScrollPane); }
				}

			// The fast bar hides while crafting.
			fastInventoryButtonsDraggable.toggleActive(!craftOpened);

			if (!G.isOUYA)
				{
				// With on-screen controls the direction buttons hide while crafting and the craft
				// button shows.
				if ((G.isMobile && Settings.showVirtualControllers) || G.debugUI)
					{
					toggleGuiVisible(false, !craftOpened);
					zoomButtonDraggable.toggleActive(!craftOpened ? zoomEnabled : false);
					if (craftOpened)
						{ enableCraftButton(); }
					else
						{ disableCraftButton(); }
					}
				else if (G.isDesktop)
					{
					zoomButtonDraggable.toggleActive(!craftOpened ? zoomEnabled : false);
					if (craftOpened)
						{ enableCraftButton(); }
					else
						{ disableCraftButton(); }
					}

				inventoryButtonSetDefaultSize();
				inventoryButtonSetDefaultPosition();
				}

			// On closing, the saved layout is re-applied and keyboard focus released.
			if (!craftOpened)
				{
				resetGuiComponents();
				if (!G.isOUYA)
					{ stage.unfocusAll(); }
				}
			}
	}

	/**
	 * Rebuilds the craft window for a station, sort category, scroll position and optional recipe
	 * on the right.
	 */
	public void resetCraftTable(final int tool, final int sort, final float scroll, boolean resetRightCraftTable, int rightCraftTableItemId)
	{
		currentCraftTool = tool;
		currentCraftId = rightCraftTableItemId;
		// A NaN scroll percent is stored as 0.
		currentCraftScrollPercentY = Float.isNaN(scroll) ? 0.0f : scroll;
		craftSort = sort;

		// Calculate sort category

		if (!G.creativeMode)
			{
			// Outside creative, the window only opens when some recipe of this station, or with no
			// station, has at least one component in stock; otherwise message 15 shows and the
			// window closes.
			boolean highlight = true;
			for (Craft.Recipe recipe : Craft.recipes)
				{
				if ((recipe.tool == tool) || (recipe.tool == 0))
					{
					if (precalculateComponents(recipe))
						{ highlight = false; break; }
					}
				}

			// If player can't craft anything with this tool then don't open table

			if (highlight)
				{ message(15); toggleCraft(); return; }

			// The sort buttons shown depend on the station, laid out as a column on mobile and
			// debug UI and as a row elsewhere.
			sortTable.clear();
			if (G.isMobile || (G.isDesktop && G.debugUI))
				{
				if (tool == 0)
					{ sortTable.add(sortButtons[0]).padBottom(2.0f); }
				else if (tool == 11108)
					{
					sortTable.add(sortButtons[0]).padBottom(2.0f).row();
					sortTable.add(sortButtons[1]).padBottom(2.0f).row();
					sortTable.add(sortButtons[2]).padBottom(2.0f).row();
					sortTable.add(sortButtons[4]);
					}
				else if (tool == 11115)
					{ sortTable.add(sortButtons[0]).padBottom(2.0f).row(); }
				else if (tool == 11116)
					{
					sortTable.add(sortButtons[2]).padBottom(2.0f).row();
					sortTable.add(sortButtons[3]).padBottom(2.0f).row();
					sortTable.add(sortButtons[4]);
					}
				}
			else
				{
				if (tool == 0)
					{ sortTable.add(sortButtons[0]); }
				else if (tool == 11108)
					{
					sortTable.add(sortButtons[0]);
					sortTable.add(sortButtons[1]);
					sortTable.add(sortButtons[2]);
					sortTable.add(sortButtons[4]);
					}
				else if (tool == 11115)
					{ sortTable.add(sortButtons[0]); }
				else if (tool == 11116)
					{
					sortTable.add(sortButtons[2]);
					sortTable.add(sortButtons[3]);
					sortTable.add(sortButtons[4]);
					}
				}
			}

		// All sort categories in creative mode

		else
			{
			// Creative shows every sort button.
			sortTable.clear();
			for (int i = 0; i < sortButtons.length; i++)
				{
				if (G.isMobile || (G.isDesktop && G.debugUI))
					{ sortTable.add(sortButtons[i]).padBottom(2.0f).row(); }
				else
					{ sortTable.add(sortButtons[i]); }
				}
			}
		// Marks the chosen sort button before the list is built.
		resetCraftSortButtons(sort);

		resetLeftCraftTable(tool, sort);

		// The recipe on the right is looked up by id; without one the panel is emptied.
		if (resetRightCraftTable)
			{
			for (Craft.Recipe recipe : Craft.recipes)
				{
				if (recipe.id == rightCraftTableItemId)
					{ resetRightCraftTable(tool, recipe); break; }
				}
			}
		else
			{ rightCraftTable.clear(); }

		// Under G.isOUYA the first row is selected after each rebuild.
		if (G.isOUYA)
			{
			currentCraftItemID = 0;
			selectCraftList();
			}
		// Scroll is restored last, after the list has been rebuilt.
		leftScrollPane.setScrollPercentY(currentCraftScrollPercentY);
	}

	/**
	 * Components are stored as pairs of item id and amount. For each pair the total across the
	 * grid and fast cells is counted; neededItemsCounter counts components in stock at all and
	 * neededItemsFullCounter those in full.
	 */
	private boolean precalculateComponents(Craft.Recipe recipe)
	{
		boolean found = false;
		neededItemsCounter = neededItemsFullCounter = 0;
		for (int j = 0; j < recipe.components.length; j += 2)
			{
			tempCounter = 0;
			for (int i = 0; i < player.mainSlotsCounter; i++)
				{
				if (player.inventorySlots[i].type == recipe.components[j])
					{ tempCounter += player.inventorySlots[i].count; }
				}
			if (tempCounter > 0)
				{
				neededItemsCounter++;
				if (tempCounter >= recipe.components[j + 1])
					{ neededItemsFullCounter++; }
				}
			}
		// Returns true when at least one component is in stock: with 3 of a needed 4 for the first
		// pair and none of the second, the counters are 1 and 0 and the result is true.
		return (neededItemsCounter > 0) ? true : found;
	}

	/**
	 * Lists the recipes of one sort category: all of them in creative, otherwise those of this
	 * station or with no station that have a component in stock.
	 */
	public void resetLeftCraftTable(final int tool, int sort)
	{
		leftCraftTable.clear();
		craftSort = sort;
		int rowIndex = 0; boolean ready = false;
		for (final Craft.Recipe recipe : Craft.recipes)
			{
			if (recipe.sort == sort)
				{
				// precalculateComponents also leaves its counters for the red-title check further
				// down.
				if (G.creativeMode || (
						((recipe.tool == tool) || (recipe.tool == 0)) &&
						precalculateComponents(recipe)
						))
					{
					// Each row shows the icon, durability for tools, armor and weapons, and a name
					// with one stat line.
					ItemTable div = new ItemTable();
					div.setTouchable(Touchable.enabled);
					// On OUYA, rowIndex counts the rows so the row for currentCraftItemRealID
					// becomes the selected index.
					if (G.isOUYA)
						{
						if (currentCraftItemRealID == recipe.id)
							{
							currentCraftItemID = rowIndex;
							selectCraftList(false);
							div.setBackground(activeBG);
							ready = true;
							}
						else
							{ div.setBackground(inactiveBG); }
						rowIndex++;
						}
					else
						{ div.setBackground(inactiveBG); }
					div.tool = tool;
					div.recipe = recipe;
					div.addListener(new ClickListener()
						{
						@Override
						public void clicked(InputEvent event, float x, float y)
							{ resetRightCraftTable(tool, recipe); }
						});

					// Image

					Table iconTable = new Table();
					ItemBase item = Items.get(recipe.id);
					Image itemImage = new Image(item.drawable);
					// Tall sprites scale to the icon's height and wide ones to its width.
					itemImage.setScaling(item.spriteVertical ? Scaling.fillY : Scaling.fillX);
					iconTable.add(itemImage).pad(5.0f).size(48.0f, 48.0f);

					// Item durability

					if (Items.get(recipe.id).type == Items.Type.TOOL ||
						Items.get(recipe.id).type == Items.Type.ARMOR ||
						Items.get(recipe.id).type == Items.Type.WEAPON)
						{
						Table durabilityTable = new Table();
						durabilityTable.setFillParent(true);
						Label durabilityLabel = new Label("" + Items.get(recipe.id).durability, label20Style);
						durabilityLabel.setAlignment(Align.top | Align.right);
						durabilityTable.add(durabilityLabel).fill().expand().padRight(2.0f).padTop(-3.0f).row();
						iconTable.addActor(durabilityTable);
						}
					div.add(iconTable);

					// Text

					Table rightTable = new Table();
					rightTable.padRight(10.0f);
					Label l = new Label("", label20Style);
					l.setAlignment(Align.center | Align.left);
					l.setWrap(true);
					if (Items.get(recipe.id).type == Items.Type.TOOL)
						{ l.setText(Items.get(recipe.id).realName + "\n" + Lang.getWord(58) + ": " + ((Items.Tool) Items.get(recipe.id)).force); }
					else if (Items.get(recipe.id).type == Items.Type.WEAPON)
						{ l.setText(Items.get(recipe.id).realName + "\n" + Lang.getWord(59) + ": " + ((Items.Weapon) Items.get(recipe.id)).force); }
					else if (Items.get(recipe.id).type == Items.Type.ARMOR)
						{ l.setText(Items.get(recipe.id).realName + "\n" + Lang.getWord(60) + ": " + ((Items.Armor) Items.get(recipe.id)).force); }
					else if (Items.get(recipe.id).type == Items.Type.FOOD)
						{ l.setText(Items.get(recipe.id).realName + "\n" + Lang.getWord(62) + ": " + ((Items.Food) Items.get(recipe.id)).healing); }
					else
						{ l.setText(Items.get(recipe.id).realName); }
					// Red title when not all components are available in full
					if (!G.creativeMode && (neededItemsFullCounter < recipe.components.length / 2))
						{ l.setColor(1.0f, 0.0f, 0.0f, 1.0f); }
					rightTable.add(l).fill().expand();
					div.add(rightTable).fill().expand().padLeft(5.0f);

					// Finish

					leftCraftTable.add(div).spaceBottom(2.0f).fill().expand().left().row();
					}
				}
			}
		// If the remembered recipe was not listed, the selection falls back to the first row.
		if (G.isOUYA && !ready)
			{
			currentCraftItemID = 0;
			selectCraftList(false);
			}
	}

    /**
     * Shows or hides the pause buttons, for example while the rewarded panel is open.
     */
    private void toggleMenuButtons(boolean visible) {
        exitButton.setVisible(visible);
        guideButton.setVisible(visible);
        resumeButton.setVisible(visible);
        soundButton.setVisible(visible);

        // editGuiButton is only touched where it could exist.
        if (G.isAndroid || G.debugUI) {
            editGuiButton.setVisible(visible);
        }
    }

    /**
     * Shows a recipe's output and its components with stock counts, red when short.
     */
    private void resetRightCraftTable(int toolType, Craft.Recipe recipe) {
        rightCraftTable.clear();

        if (G.creativeMode || precalculateComponents(recipe)) {
            count = recipe.count;

            // In creative the output amount is multiplied by 10 unless the item is a tool, weapon,
            // armor or furniture, with 12000, 12001, 13000 and 15000 multiplied anyway.
            if (G.creativeMode) {
                ItemBase item = Items.get(recipe.id);

                if (!(item.type == Items.Type.TOOL ||
                        item.type == Items.Type.WEAPON ||
                        item.type == Items.Type.ARMOR ||
                        item.type == Items.Type.FURNITURE) ||
                        recipe.id == 12000 ||
                        recipe.id == 12001 ||
                        recipe.id == 13000 ||
                        recipe.id == 15000) {
                    count *= 10;
                }
            }

            Table textTable = new Table();

            Label label = new Label(Items.get(recipe.id).realName + " x" + count, label20Style);
            label.setAlignment(1);
            textTable.add(label).fillX().expandX().row();
            label = new Label(Lang.getWord(16), label20Style);
            label.setAlignment(1);
            textTable.add(label).fillX().expandX();

            rightCraftTable.add(textTable).height(58).row();

            Table table = new Table();
            table.setBackground(darkBrownBG);
            rightCraftTable.add(table).height(2).fillX().expandX().row();

            Table rightComponentsHolder = new Table();
            rightComponentsTable.clear();

            // One component row per id and amount pair, each followed by a thin separator.
            for (int i = 0, i2 = 0; i < recipe.components.length / 2; i++, i2 += 2) {
                ItemBase item = Items.get(recipe.components[i2]);

                table = new Table();
                table.setBackground(inactiveBG);

                Image image = new Image(item.drawable);
                image.setScaling(item.spriteVertical ? Scaling.fillY : Scaling.fillX);
                table.add(image).pad(5).size(48, 48);

                Table subTable = new Table();
                subTable.pad(5);
                label = new Label(item.realName, label20Style);
                label.setAlignment(8 | 1);
                label.setWrap(true);
                subTable.add(label).padRight(8).fill().expand();

                // Outside creative each row shows in-stock over needed.
                if (!G.creativeMode) {
                    int tempCounter = 0;
                    for (int j = 0; j < player.mainSlotsCounter; j++) {
                        if (player.inventorySlots[j].type == recipe.components[i2]) {
                            tempCounter += player.inventorySlots[j].count;
                        }
                    }

                    label = new Label(tempCounter + "/" + recipe.components[i2 + 1], label20Style);

                    if (tempCounter < recipe.components[i2 + 1]) {
                        label.setColor(1, 0, 0, 1);
                    }

                    subTable.add(label).padRight(8);
                } else {
                    label = new Label(recipe.components[i2 + 1] + "", label20Style);

                    subTable.add(label).padRight(8);
                }

                table.add(subTable).fill().expand();

                rightComponentsTable.add(table).fill().expand().left().row();

                emptyTable = new Table();
                emptyTable.setBackground(darkBrownBG);

                rightComponentsTable.add(emptyTable).height(2).fillX().expandX().row();
            }

            rightComponentsHolder.add(rightScrollPane).width(250).fillX().expand().top();

            rightCraftTable.add(rightComponentsHolder).fill().expand().row();

            // The confirm button and currentRecipe are set only when every component is in full,
            // or in creative.
            if (neededItemsFullCounter >= recipe.components.length / 2 || G.creativeMode) {
                currentRecipe = recipe;
                currentCraftTool = toolType;

                emptyTable = new Table();
                emptyTable.setBackground(darkBrownBG);
                rightCraftTable.add(emptyTable).height(2).fillX().expandX().row();
                rightCraftTable.add(craftConfirmTable).fillX().expandX().right();
            }
        }
    }

    /**
     * One extra cell for the trash at index totalSlotsCounter.
     */
    private void initDragItems() {
        dragItems = new DragItem[player.totalSlotsCounter + 1];

        for (int i = 0; i < dragItems.length; i++) {
            dragItems[i] = new DragItem(i);
        }

        sources = new DragAndDrop.Source[player.totalSlotsCounter + 1];
        targets = new DragAndDrop.Target[player.totalSlotsCounter + 1];
    }

    /**
     * Rewarded-ad offer panel: back restores the pause buttons; watch hides the panel and, on
     * Android, starts the ad whose result render handles.
     */
    private void createRewardedTable() {
        rewardedTable = new Table();
        rewardedTable.setVisible(false);
        rewardedTable.setTouchable(Touchable.disabled);

        rewardedTable.setBackground(brownBG);

        rewardedTable.setSize(300, 180);

        rewardedTable.pad(5);

        Label label = new Label(Lang.getWord(85) + "\n\n" +
                Lang.getWord(127),
                label20Style
        );

        label.setWrap(true);
        label.setAlignment(Align.top, Align.center);
        rewardedTable.add(label).fill().expand().colspan(2).row();

        Group buttonBack = createButton(Assets.back, 32, 22);

        buttonBack.addListener(new CustomClickListener(buttonBack) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                rewardedTable.setVisible(false);
                rewardedTable.setTouchable(Touchable.disabled);
                toggleMenuButtons(true);
            }
        });

        rewardedTable.add(buttonBack).left();

        Table watchRewardedAdButton = new Table();
        watchRewardedAdButton.setTouchable(Touchable.enabled);
        watchRewardedAdButton.setTransform(true);
        watchRewardedAdButton.setOrigin(65, 30);
        watchRewardedAdButton.setBackground(new NinePatchDrawable(new NinePatch(Assets.nine64, 12, 12, 12, 12)));

        watchRewardedAdButton.addListener(new CustomClickListener(watchRewardedAdButton) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                rewardedTable.setVisible(false);
                rewardedTable.setTouchable(Touchable.disabled);

                if (G.isAndroid) {
                    G.adsResolver.showRewardedAd();
                }
            }
        });

        label = new Label(Lang.getWord(86), label20Style);

        watchRewardedAdButton.add(label);

        rewardedTable.add(watchRewardedAdButton).size(130, 60).right();

        rewardedTable.setPosition((stage.getWidth() - rewardedTable.getWidth()) / 2,
                (stage.getHeight() - rewardedTable.getHeight()) / 2
        );

        stage.addActor(rewardedTable);
    }

    /**
     * Builds the inventory window: the optional free-items button, armor cells and trash on the
     * left, the grid, and the hidden chest grid, then registers a drag source for every DragItem
     * and a drop target for every cell table.
     */
    private void createInventory() {
        dragAndDrop = new DragAndDrop();
        // A 50 ms press starts a drag and a 12-unit tap square separates taps from drags.
        dragAndDrop.setDragTime(50);
        dragAndDrop.setTapSquareSize(12);

        inventoryHolder = new Table();
        inventoryHolder.setVisible(false);
        inventoryHolder.setTouchable(Touchable.disabled);

        if ((G.isAndroid || G.debugUI) && !G.creativeMode) {
            getFreeItemsButton = new Table();
            getFreeItemsButton.setTouchable(Touchable.enabled);
            getFreeItemsButton.setTransform(true);
            getFreeItemsButton.setOrigin(115, 28);
            getFreeItemsButton.setBackground(new NinePatchDrawable(new NinePatch(Assets.nine64, 12, 12, 12, 12)));

            // Opening the offer pauses the game and hides the pause buttons behind the panel.
            getFreeItemsButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Assets.playClickSound();
                    togglePause();
                    toggleMenuButtons(false);

                    rewardedTable.setVisible(true);
                    rewardedTable.setTouchable(Touchable.enabled);
                }
            });

            // Pulsing animation to draw attention to the button
            getFreeItemsButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.94f, 0.94f, 0.5f, Interpolation.linear), Actions.delay(0.25f),
                    Actions.scaleTo(1, 1, 0.7f, Interpolation.linear), Actions.delay(0.25f))));

            Label label = new Label(Lang.getWord(84), label20Style);
            getFreeItemsButton.add(label);

            inventoryHolder.add(getFreeItemsButton).size(230, 56).left().padLeft(80).padBottom(G.isDesktop ? 10 : 0).colspan(2).row();
        }

        Table leftInteractiveTable = new Table();

        armorTable = new Table();
        armorTable.setBackground(darkBrownBG);
        armorTable.pad(2);
        armorSlot = new Table[player.armorCounter];

        for (int i = 0; i < armorSlot.length; i++) {
            armorSlot[i] = new Table();
            // Armor cells are named mainSlotsCounter + chestSlotsCounter + i, the same cells
            // totalSlotsCounter - armorCounter reaches elsewhere.
            armorSlot[i].setName("" + (player.mainSlotsCounter + player.chestSlotsCounter + i));
            armorSlot[i].setTouchable(Touchable.enabled);

            // Worn armor is shown with a count of 1.
            if (player.inventorySlots[player.mainSlotsCounter + player.chestSlotsCounter + i].type > 0) {
                dragItems[player.mainSlotsCounter + player.chestSlotsCounter + i].set(
                        player.inventorySlots[player.mainSlotsCounter + player.chestSlotsCounter + i].type,
                        1,
                        player.inventorySlots[player.mainSlotsCounter + player.chestSlotsCounter + i].durability
                );

                armorSlot[i].add(dragItems[player.mainSlotsCounter + player.chestSlotsCounter + i]).fill().expand();
            }

            if (i < armorSlot.length - 1) {
                armorTable.add(armorSlot[i]).size(60, 60).spaceBottom(2).row();
            } else {
                armorTable.add(armorSlot[i]).size(60, 60);
            }
        }

        // Empty armor cells show a picture of the piece they accept.
        helmetBG = new TextureRegionDrawable(Assets.helmetBG);
        armorBG = new TextureRegionDrawable(Assets.armorBG);
        bootsBG = new TextureRegionDrawable(Assets.bootsBG);

        armorSlot[0].setBackground(helmetBG);
        armorSlot[1].setBackground(armorBG);
        armorSlot[2].setBackground(bootsBG);

        armorTable.pack();

        leftInteractiveTable.add(armorTable).row();

        Table trashHolder = new Table();
        trashHolder.setBackground(darkBrownBG);
        trashHolder.pad(2);

        // The trash cell carries the last index, totalSlotsCounter.
        trashTable = new Table();
        trashTable.setName("" + player.totalSlotsCounter);
        trashTable.setTouchable(Touchable.enabled);
        trashBG = new TextureRegionDrawable(Assets.trashBG);

        trashTable.setBackground(trashBG);

        trashHolder.add(trashTable).size(60, 66);

        leftInteractiveTable.add(trashHolder).spaceTop(15);

        inventoryHolder.add(leftInteractiveTable).padRight(16);

        int cInventory = 0;

        inventoryTable = new Table();
        inventoryTable.setBackground(darkBrownBG);
        inventoryTable.pad(2);
        inventorySlot = new Table[player.inventorySlotsCounter];

        // Grid cells are named 0 upward in row order.
        for (int y = 0; y < player.slotsY; y++) {
            for (int x = 0; x < player.slotsX; x++) {
                inventorySlot[cInventory] = new Table();
                inventorySlot[cInventory].setName("" + cInventory);
                inventorySlot[cInventory].setTouchable(Touchable.enabled);
                inventorySlot[cInventory].setBackground(inactiveBG);

                if (player.inventorySlots[cInventory].type > 0) {
                    inventorySlot[cInventory].add(dragItems[cInventory]).fill().expand();
                }

                inventoryTable.add(inventorySlot[cInventory]).size(60, 60).spaceRight(x < player.slotsX - 1 ? 2 : 0).spaceBottom(y < player.slotsY - 1 ? 2 : 0);

                cInventory++;
            }

            if (y < player.slotsY) {
                inventoryTable.row();
            }
        }

        inventoryTable.pack();

        inventoryHolder.add(inventoryTable);

        inventoryHolder.add(new Table()).size(16, inventoryTable.getHeight());

        cInventory = 0;

        chestTable = new Table();
        chestTable.setBackground(darkBrownBG);
        chestTable.pad(2);
        chestTable.setVisible(false);
        chestTable.setTouchable(Touchable.disabled);
        // Chest cells are named from mainSlotsCounter upward and stay empty until initChest fills
        // them.
        chestSlot = new Table[player.chestSlotsCounter];

        for (int y = 0; y < player.chestY; y++) {
            for (int x = 0; x < player.chestX; x++) {
                chestSlot[cInventory] = new Table();
                chestSlot[cInventory].setName("" + (player.mainSlotsCounter + cInventory));
                chestSlot[cInventory].setTouchable(Touchable.enabled);
                chestSlot[cInventory].setBackground(inactiveBG);

                chestTable.add(chestSlot[cInventory]).size(60, 60).spaceRight(x < player.slotsX - 1 ? 2 : 0).spaceBottom(y < player.slotsY - 1 ? 2 : 0);

                cInventory++;
            }

            if (y < player.chestY) {
                chestTable.row();
            }
        }

        chestTable.pack();

        inventoryHolder.add(chestTable);

        if (G.isOUYA) {
            inventoryHolder.row();

            Table ouyaButtonsTable = new Table();

            ouyaButtonsTable.add(new Image(new TextureRegionDrawable(Assets.O_button))).size(50);
            ouyaButtonsTable.add(new Label(Lang.getWord(97), label20Style)).padLeft(8);
            ouyaButtonsTable.add(new Image(new TextureRegionDrawable(Assets.Y_button))).size(50).padLeft(24);
            ouyaButtonsTable.add(new Label(Lang.getWord(101), label20Style)).padLeft(8);

            inventoryHolder.add(ouyaButtonsTable).left().padLeft(90).padTop(10).colspan(3);
        }

        inventoryHolder.pack();

        stage.addActor(inventoryHolder);

        // Every DragItem, including the trash one, becomes a drag source.
        for (int i = 0; i < player.totalSlotsCounter + 1; i++) {
            dragAndDrop.addSource(sources[i] = createSource(dragItems[i]));
        }

        // Targets are registered per cell kind and stored under the same index.
        for (int i = 0; i < player.inventorySlotsCounter; i++) {
            dragAndDrop.addTarget(targets[i] = createTarget(inventorySlot[i]));
        }

        for (int i = 0; i < player.fastInventorySlotsCounter; i++) {
            dragAndDrop.addTarget(targets[player.inventorySlotsCounter + i] = createTarget(fastInventorySlot[i]));
        }

        for (int i = 0; i < player.chestSlotsCounter; i++) {
            dragAndDrop.addTarget(targets[player.mainSlotsCounter + i] = createTarget(chestSlot[i]));
        }

        for (int i = 0; i < player.armorCounter; i++) {
            dragAndDrop.addTarget(targets[player.mainSlotsCounter + player.chestSlotsCounter + i] = createTarget(armorSlot[i]));
        }

        dragAndDrop.addTarget(targets[player.totalSlotsCounter] = createTarget(trashTable));

        // Centres the window and paints the fast-bar selection.
        inventoryReposition();
        updateInventorySlots();
    }

    /**
     * The dragged actor is the DragItem itself, so it leaves its cell during the drag; the offset
     * centres it under the pointer.
     */
    private DragAndDrop.Payload dragStartSource(InputEvent event, float x, float y, int pointer) {
        DragAndDrop.Payload payload = new DragAndDrop.Payload();
        payload.setDragActor(event.getListenerActor());
        dragAndDrop.setDragActorPosition(event.getListenerActor().getWidth() / 2,
                -event.getListenerActor().getHeight() / 2
        );
        return payload;
    }

    /**
     * When the drop lands outside any target, the DragItem goes back into its original cell, which
     * is found from its cellId.
     */
    private void dragStopSource(Actor source, InputEvent event, float x, float y, int pointer, DragAndDrop.Payload payload, DragAndDrop.Target target) {
        // Dropped outside any target: put the item back into its original cell
        if (target == null) {
            DragItem sourceDragItem = ((DragItem) source);

            Table sourceCell;

            int sourceCellId = sourceDragItem.cellId;

            if (sourceCellId < player.inventorySlotsCounter) {
                sourceCell = inventorySlot[sourceCellId];
            } else if (World.range(sourceCellId, player.inventorySlotsCounter, player.mainSlotsCounter, false)) {
                sourceCell = fastInventorySlot[sourceCellId - player.inventorySlotsCounter];
            } else if (World.range(sourceCellId, player.mainSlotsCounter, player.mainSlotsCounter + player.chestSlotsCounter, false)) {
                sourceCell = chestSlot[sourceCellId - player.mainSlotsCounter];
            } else if (sourceCellId == player.totalSlotsCounter) {
                sourceCell = trashTable;
            } else {
                sourceCell = armorSlot[sourceCellId - (player.totalSlotsCounter - player.armorCounter)];
            }

            sourceCell.clear();
            sourceCell.add(dragItems[sourceCellId]).fill().expand();

            if (World.range(sourceCellId, player.inventorySlotsCounter, player.mainSlotsCounter, false)) {
                recreateFastSlotListener(sourceCellId - player.inventorySlotsCounter);
            }
        }
    }

    /**
     * Sources hand all their work to dragStartSource and dragStopSource.
     */
    private DragAndDrop.Source createSource(Actor source) {
        return new DragAndDrop.Source(source) {
            @Override
            public DragAndDrop.Payload dragStart(InputEvent event, float x, float y, int pointer) {
                return dragStartSource(event, x, y, pointer);
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer, DragAndDrop.Payload payload, DragAndDrop.Target target) {
                if (source != null) {
                    dragStopSource(source, event, x, y, pointer, payload, target);
                }
            }
        };
    }

    /**
     * Accepts every payload; every rule lives in dropTarget.
     */
    private DragAndDrop.Target createTarget(final Actor target) {
        return new DragAndDrop.Target(target) {

            @Override
            public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                return true;
            }

            @Override
            public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                if (target != null && source != null)
                    Main.this.dropTarget(target, source, payload, x, y, pointer);
            }

            @Override
            public void reset(DragAndDrop.Source source, DragAndDrop.Payload payload) {}

        };
    }

    /**
     * Moves a dragged item to the cell named by the target. Cases in order: same cell puts it
     * back; the trash takes it, unequipping armor pulled out; armor cells accept only armor of
     * their range (26000–26019 for 0, 26020–26039 for 1, 26040–26059 for 2); equal types stack up
     * to player.pack; different types swap; an empty target receives it. Chest contents and worn
     * armor follow each change.
     */
    private void dropTarget(final Actor target, DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
        if (source.getActor() instanceof DragItem) {
            // Drag vars
            DragItem draggedItem = (DragItem) source.getActor();

            int dragID_previous = draggedItem.cellId;
            int dragType = draggedItem.type;
            int dragCount = draggedItem.count;
            int dragDurability = draggedItem.durability;

            // Empty item
            if (dragType == 0) return;

            // Drop vars
            int dropID_previous = Integer.valueOf(target.getName());
            // dropItem is read before anything changes, so swaps use the target's old contents.
            Item dropItem = player.inventorySlots[dropID_previous];
            Table dragCell;
            Table dropCell;
            boolean pullFromChest = false;
            boolean pushToChest = false;
            boolean pullFromArmor = false;
            boolean pushToArmor = false;
            boolean swapArmor = false;
            int pullFromWhereID = 0;
            int pushToWhereID = 0;
            boolean pushToTrash = false;

            // DragCell
            if (dragID_previous < player.inventorySlotsCounter) {
                // The source cell and flags come from the cell index ranges.
                dragCell = inventorySlot[dragID_previous];
            } else if (World.range(dragID_previous, player.inventorySlotsCounter, player.mainSlotsCounter, false)) {
                dragCell = fastInventorySlot[dragID_previous - player.inventorySlotsCounter];
            } else if (World.range(dragID_previous, player.mainSlotsCounter, player.mainSlotsCounter + player.chestSlotsCounter, false)) {
                dragCell = chestSlot[dragID_previous - player.mainSlotsCounter];
                pullFromChest = true;
            } else if (dragID_previous == player.totalSlotsCounter) {
                dragCell = trashTable;
            } else {
                dragCell = armorSlot[dragID_previous - (player.totalSlotsCounter - player.armorCounter)];
                pullFromArmor = true;
                pullFromWhereID = dragID_previous - (player.totalSlotsCounter - player.armorCounter);
            }

            // DropCell
            if (dropID_previous < player.inventorySlotsCounter) {
                // The target cell and flags come from the same ranges.
                dropCell = inventorySlot[dropID_previous];
            } else if (World.range(dropID_previous, player.inventorySlotsCounter, player.mainSlotsCounter, false)) {
                dropCell = fastInventorySlot[dropID_previous - player.inventorySlotsCounter];
            } else if (World.range(dropID_previous, player.mainSlotsCounter, player.mainSlotsCounter + player.chestSlotsCounter, false)) {
                dropCell = chestSlot[dropID_previous - player.mainSlotsCounter];
                pushToChest = true;
            } else if (dropID_previous == player.totalSlotsCounter) {
                dropCell = trashTable;
                pushToTrash = true;
            } else {
                dropCell = armorSlot[dropID_previous - (player.totalSlotsCounter - player.armorCounter)];
                pushToArmor = true;
                pushToWhereID = dropID_previous - (player.totalSlotsCounter - player.armorCounter);
            }

            // Same cell
            if (dragID_previous == dropID_previous) {
                // Dropping on its own cell only puts the item back.
                dropCell.clear();
                dropCell.add(dragItems[dropID_previous]).fill().expand();
                if (World.range(dropID_previous, player.inventorySlotsCounter, player.mainSlotsCounter, false)) {
                    recreateFastSlotListener(dropID_previous - player.inventorySlotsCounter);
                }
            } else if (pushToTrash) {
                // Pulling armor into the trash unequips it.
                if (pullFromArmor) {
                    player.setArmor(pullFromWhereID, 0, 0);
                }
                // Move item into trash
                dragItems[dropID_previous].set(dragType, dragCount, dragDurability);
                // The item is parked in the trash cell and the source emptied.
                dragItems[dragID_previous].set(0, 0, 0);
                dropCell.clear();
                dropCell.add(dragItems[dropID_previous]).fill().expand();
                if (pullFromChest && world.getCurrentChest() != null) {
                    world.getCurrentChest().removeItem(dragID_previous - player.mainSlotsCounter);
                }
                dragCell.clear();
                // Create fastSlotListener
                if (World.range(dragID_previous, player.inventorySlotsCounter, player.mainSlotsCounter, false)) {
                    recreateFastSlotListener(dragID_previous - player.inventorySlotsCounter);
                    // Update current FastSlot
                    if (dragID_previous == player.currentFastInventorySlot + player.inventorySlotsCounter) {
                        player.setCurrentFastInventorySlot(player.currentFastInventorySlot);
                    }
                }
            } else {
                // An armor cell refuses non-armor and armor of another range, restoring the
                // source.
                boolean noSwap = false;
                if (pushToArmor) {
                    if (Items.get(dragType).type == Items.Type.ARMOR) {
                        if ((pushToWhereID == 0 && !World.range(dragType, 26000, 26019)) ||
                            (pushToWhereID == 1 && !World.range(dragType, 26020, 26039)) ||
                            (pushToWhereID == 2 && !World.range(dragType, 26040, 26059))) {
                            noSwap = true;
                        }
                    } else {
                        noSwap = true;
                    }
                }
                if (noSwap) {
                    // Restore to previous
                    dragCell.clear();
                    dragCell.add(dragItems[dragID_previous]).fill().expand();
                    if (World.range(dragID_previous, player.inventorySlotsCounter, player.mainSlotsCounter, false)) {
                        recreateFastSlotListener(dragID_previous - player.inventorySlotsCounter);
                    }
                } else {
                    boolean restoreDraggedCell = false;
                    // The target already holds something.
                    if (dropItem.type > 0) {
                        int dropType = dropItem.type;
                        int dropCount = dropItem.count;
                        int dropDurability = dropItem.durability;
                        // Add item
                        if (dropType == dragType) {
                            // Non-stackable items (tools, weapons, armor) go back to their previous cell
                            if ((Items.get(dropType).type == Items.Type.TOOL && Items.get(dragType).type == Items.Type.TOOL) ||
                                (Items.get(dropType).type == Items.Type.WEAPON && Items.get(dragType).type == Items.Type.WEAPON) ||
                                (Items.get(dropType).type == Items.Type.ARMOR && Items.get(dragType).type == Items.Type.ARMOR)) {
                                // Restore to previous
                                dragCell.clear();
                                dragCell.add(dragItems[dragID_previous]).fill().expand();
                                if (World.range(dragID_previous, player.inventorySlotsCounter, player.mainSlotsCounter, false)) {
                                    recreateFastSlotListener(dragID_previous - player.inventorySlotsCounter);
                                }
                                return;
                            }
                            // Same type: tools, weapons and armor never stack and return to their
                            // cell.
                            int restCount = 0;
                            // Stacking example: with pack 99, 60 on the target and 50 dragged, the
                            // target gets 99 and the 11 left stay in the dragged cell.
                            if (dragItems[dropID_previous].count + player.inventorySlots[dragID_previous].count > player.pack) {
                                restCount = dragItems[dropID_previous].count + player.inventorySlots[dragID_previous].count - player.pack;
                                dragItems[dropID_previous].count = player.pack;
                            } else {
                                dragItems[dropID_previous].count += player.inventorySlots[dragID_previous].count;
                            }
                            // Update player.inventorySlots
                            player.inventorySlots[dropID_previous].count = dragItems[dropID_previous].count;
                            // Update label
                            dragItems[dropID_previous].label.setText(String.valueOf(dragItems[dropID_previous].count));
                            // Update or delete dragged item
                            if (restCount > 0) {
                                // The leftover keeps its own cell index, so it stays where it was.
                                dragItems[dragID_previous].set(dragID_previous, dragType, restCount, 0);
                                restoreDraggedCell = true;
                            } else {
                                player.inventorySlots[dragID_previous].set(0, 0, 0);
                            }
                            // Update chest
                            if (pullFromChest && world.getCurrentChest() != null) {
                                // A chest source keeps its leftover or loses the item.
                                if (restCount > 0) {
                                    world.getCurrentChest().setItem(
                                        dragID_previous - player.mainSlotsCounter,
                                        dragItems[dragID_previous].type,
                                        dragItems[dragID_previous].count,
                                        dragItems[dragID_previous].durability
                                    );
                                } else {
                                    world.getCurrentChest().removeItem(dragID_previous - player.mainSlotsCounter);
                                }
                            }
                            // A chest target records the new stack.
                            if (pushToChest && world.getCurrentChest() != null) {
                                world.getCurrentChest().setItem(
                                    dropID_previous - player.mainSlotsCounter,
                                    dragItems[dropID_previous].type,
                                    dragItems[dropID_previous].count,
                                    dragItems[dropID_previous].durability
                                );
                            }
                        } else { // Swap items
                            // Restore cell if one of the cells not armor
                            if ((pushToArmor && Items.get(dragType).type != Items.Type.ARMOR) ||
                                (pullFromArmor && Items.get(dropItem.type).type != Items.Type.ARMOR)) {
                                noSwap = true;
                            } else if (pushToArmor) {
                                // Restore if incorrect type armor
                                if ((pushToWhereID == 0 && !World.range(dragType, 26000, 26019)) ||
                                    (pushToWhereID == 1 && !World.range(dragType, 26020, 26039)) ||
                                    (pushToWhereID == 2 && !World.range(dragType, 26040, 26059))) {
                                    noSwap = true;
                                }
                            } else if (pullFromArmor) {
                                // Restore if incorrect type armor
                                if ((pullFromWhereID == 0 && !World.range(dropItem.type, 26000, 26019)) ||
                                    (pullFromWhereID == 1 && !World.range(dropItem.type, 26020, 26039)) ||
                                    (pullFromWhereID == 2 && !World.range(dropItem.type, 26040, 26059))) {
                                    noSwap = true;
                                }
                            }
                            // Swaps involving an armor cell need armor on both sides, each of the
                            // right range, or everything is restored.
                            dragCell.clear();
                            if (noSwap) {
                                dragCell.add(dragItems[dragID_previous]).fill().expand();
                                // Create fastSlotListener
                                if (World.range(dragID_previous, player.inventorySlotsCounter, player.mainSlotsCounter, false  )) {
                                    recreateFastSlotListener(dragID_previous - player.inventorySlotsCounter);
                                }
                                return;
                            } else {
                                // Swap armor
                                if ((pushToArmor || pullFromArmor) && Items.get(dragType).type == Items.Type.ARMOR && Items.get(dropItem.type).type == Items.Type.ARMOR) {
                                    // A valid armor swap equips the piece going into the armor
                                    // cell.
                                    swapArmor = true;
                                    if (pullFromArmor) {
                                        if (World.range(dropItem.type, 26000, 26019)) player.setArmor(0, dropItem.type, dropDurability);
                                        else if (World.range(dropItem.type, 26020, 26039)) player.setArmor(1, dropItem.type, dropDurability);
                                        else if (World.range(dropItem.type, 26040, 26059)) player.setArmor(2, dropItem.type, dropDurability);
                                    } else if (pushToArmor) {
                                        if (World.range(dragType, 26000, 26019)) player.setArmor(0, dragType, dragDurability);
                                        else if (World.range(dragType, 26020, 26039)) player.setArmor(1, dragType, dragDurability);
                                        else if (World.range(dragType, 26040, 26059)) player.setArmor(2, dragType, dragDurability);
                                    }
                                }
                                // Swap items
                                dragItems[dropID_previous].set(dragType, dragCount, dragDurability);
                                dragItems[dragID_previous].set(dropType, dropCount, dropDurability);
                                // Chest cells on either side of the swap are written back to the
                                // chest.
                                if (pushToChest && pullFromChest) {
                                    // Swap items in chest
                                    if (world.getCurrentChest() != null) {
                                        world.getCurrentChest().setItem(dropID_previous - player.mainSlotsCounter, dragType, dragCount, dragDurability);
                                        world.getCurrentChest().setItem(dragID_previous - player.mainSlotsCounter, dropType, dropCount, dropDurability);
                                    }
                                } else if (pushToChest) {
                                    if (world.getCurrentChest() != null) {
                                        world.getCurrentChest().setItem(dropID_previous - player.mainSlotsCounter, dragType, dragCount, dragDurability);
                                    }
                                } else if (pullFromChest) {
                                    if (world.getCurrentChest() != null) {
                                        world.getCurrentChest().setItem(dragID_previous - player.mainSlotsCounter, dropType, dropCount, dropDurability);
                                    }
                                }
                                restoreDraggedCell = true;
                            }
                        }
                    } else {
                        // Move item into an empty cell and update player.inventorySlots
                        dragItems[dropID_previous].set(dragType, dragCount, dragDurability);
                        // Empty target: the item moves and the source slot is cleared.
                        player.inventorySlots[dragID_previous].set(0, 0, 0);
                        // Update chest
                        if (pullFromChest && world.getCurrentChest() != null) {
                            world.getCurrentChest().removeItem(dragID_previous - player.mainSlotsCounter);
                        }
                        if (pushToChest && world.getCurrentChest() != null) {
                            world.getCurrentChest().setItem(dropID_previous - player.mainSlotsCounter, dragType, dragCount, dragDurability);
                        }
                    }
                    // Armor
                    if (dragType > 0 && Items.get(dragType).type == Items.Type.ARMOR) {
                        // Equip or unequip
                        if (pushToArmor) {
                            // Equipping by dropping onto an armor cell, or unequipping by dragging
                            // out to a plain cell.
                            if (pushToWhereID == 0) {
                                if (World.range(dragType, 26000, 26019)) player.setArmor(0, dragType, dragDurability);
                            } else if (pushToWhereID == 1) {
                                if (World.range(dragType, 26020, 26039)) player.setArmor(1, dragType, dragDurability);
                            } else if (pushToWhereID == 2) {
                                if (World.range(dragType, 26040, 26059)) player.setArmor(2, dragType, dragDurability);
                            }
                        } else if (pullFromArmor && !swapArmor) {
                            if (pullFromWhereID == 0) player.setArmor(0, 0, 0);
                            else if (pullFromWhereID == 1) player.setArmor(1, 0, 0);
                            else if (pullFromWhereID == 2) player.setArmor(2, 0, 0);
                        }
                    }
                    // Create an item in the cell
                    dropCell.clear();
                    // The target cell shows its DragItem and, for fast cells, gets its listener
                    // back.
                    dropCell.add(dragItems[dropID_previous]).fill().expand();
                    // Create fastSlotListener
                    if (World.range(dropID_previous, player.inventorySlotsCounter, player.mainSlotsCounter, false)) {
                        recreateFastSlotListener(dropID_previous - player.inventorySlotsCounter);
                    }
                    // Restore or empty a dragged cell
                    if (restoreDraggedCell) {
                        // The source cell shows its leftover or swapped item, or is emptied.
                        dragCell.clear();
                        dragCell.add(dragItems[dragID_previous]).fill().expand();
                        // Create fastSlotListener
                        if (World.range(dragID_previous, player.inventorySlotsCounter, player.mainSlotsCounter, false)) {
                            recreateFastSlotListener(dragID_previous - player.inventorySlotsCounter);
                        }
                    } else {
                        dragCell.clear();
                        dragItems[dragID_previous].set(0, 0, 0);
                        if (World.range(dragID_previous, player.inventorySlotsCounter, player.mainSlotsCounter, false)) {
                            recreateFastSlotListener(dragID_previous - player.inventorySlotsCounter);
                        }
                    }
                    // Update current FastSlot
                    player.setCurrentFastInventorySlot(player.currentFastInventorySlot);
                }
            }
        }
    }

    /**
     * Table.clear removes a table's listeners along with its children, so every place that clears
     * a fast cell calls this again to restore click selection.
     */
    private void recreateFastSlotListener(final int slot) {
        fastInventorySlot[slot].addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectInventorySlot(slot);
            }
        });
    }

    /**
     * Fills the chest cells, shows the chest grid, opens the window, then recentres for the wider
     * layout.
     */
    private void openChest(int x, int y) {
        initChest(x, y);
        toggleChest();
        toggleInventory();
        inventoryReposition();
    }

    /**
     * Copies the chest contents into the chest range of DragItems, which also writes them into
     * player.inventorySlots.
     */
    private void initChest(int x, int y) {
        World.Chest chest = World.getChest(x, y);
        if (chest != null) {
            player.currentChest = chest.id;
            for (int i = 0; i < chest.items.size; i++) {
                Item item = chest.items.get(i);
                // Each cell is cleared first, so an empty chest entry leaves an empty cell.
                dragItems[player.mainSlotsCounter + i].set(item.type, item.count, item.durability);
                // Create an item in the cell
                chestSlot[i].clear();
                if (item.type > 0) {
                    chestSlot[i].add(dragItems[player.mainSlotsCounter + i]).fill().expand();
                }
            }
        }
    }

    /**
     * Opens or closes the chest grid.
     */
    private void toggleChest() {
        chestOpened = !chestOpened;
        // GUI
        if (G.isOUYA) controllerTimer.setDelay(chestOpened ? 250 : 400);
        // Hidden and untouchable while closed.
        chestTable.setVisible(chestOpened);
        chestTable.setTouchable(chestOpened ? Touchable.enabled : Touchable.disabled);
        // Chest
        if (!chestOpened) {
            // Closing empties the chest range of the DragItems and the player's slots; the chest
            // keeps its own items, which dropTarget updates as they change.
            player.currentChest = 0;
            for (int i = 0; i < player.chestSlotsCounter; i++) {
                dragItems[player.mainSlotsCounter + i].set(0, 0, 0);
            }
            if (G.isOUYA) {
                updateInventorySlots();
            }
        } else if (G.isOUYA) {
            selectorID = player.mainSlotsCounter;
            selectorY = 0;
            setInventorySelector(selectorID);
            selectInventorySelector();
        }
    }

    private void toggleInventory() {
        toggleInventory(true, true);
    }

    /**
     * auto true flips the window; false forces it to next. Refused during a drag, in edit mode or
     * while zoomed out, and an open craft window closes first.
     */
    private void toggleInventory(boolean auto, boolean next) {
        // Defend
        if (dragLocked() || G.editGuiMode || camera.main.zoom > 1f) return;

        // Close craft if it is open
        if (craftOpened) toggleCraft();

        // Get new state
        if (auto) next = !inventoryOpened;
        // From here on the new state drives the layout.
        inventoryOpened = next;

        // OUYA
        if (G.isOUYA) {
            // Under G.isOUYA the stick repeats faster while the window is open and any pending
            // drag is dropped.
            controllerTimer.setDelay(inventoryOpened ? 250 : 400);
            dragActive = false;
            if (inventoryOpened && !chestOpened) {
                selectorY = 0;
                selectorID = 0;
                setInventorySelector(selectorID);
                selectInventorySelector();
            }
            if (!inventoryOpened) {
                updateInventorySlots();
            }
        }

        // Window
        inventoryHolder.setVisible(inventoryOpened);
        // Touchable only while visible.
        inventoryHolder.setTouchable(inventoryOpened ? Touchable.enabled : Touchable.disabled);
        // Inventory button to front
        if (inventoryOpened && !G.isOUYA) inventoryButtonDraggable.wrapper.toFront();
        // Mobile with virtual controllers || debugUI
        if ((G.isMobile && Settings.showVirtualControllers) ||
            G.debugUI) {
            toggleGuiVisible(false, !inventoryOpened);
            zoomButtonDraggable.toggleActive(!inventoryOpened);
            enableCraftButton();
        }
        // Set default size and position
        if (inventoryOpened) {
            // Opening moves the fast bar and inventory button to their window positions.
            if (!G.isOUYA) {
                fastInventoryButtonsSetDefaultSize();
                fastInventoryButtonsSetDefaultPosition();
                inventoryButtonSetDefaultSize();
                inventoryButtonSetDefaultPosition();
                // CraftButton
                if (G.isDesktop && !G.debugUI) {
                    enableCraftButton();
                }
            }
        } else {
            // Close chest
            if (chestOpened) {
                toggleChest();
                inventoryReposition();
            }
            if (!G.isOUYA) {
                disableCraftButton();
                // Reset GUI components
                resetGuiComponents();
            }
        }
        // Desktop
        if (G.isDesktop) {
            zoomButtonDraggable.toggleActive(!inventoryOpened);
        }
    }

    /**
     * With a chest, the window is centred counting the armor column; without, the grid is centred
     * on the stage.
     */
    private void inventoryReposition() {
        if (chestOpened) {
            inventoryHolder.setPosition(
                (stage.getWidth() - (inventoryHolder.getWidth() + (armorTable.getWidth() + 16))) / 2f,
                (stage.getHeight() - inventoryHolder.getHeight()) / 2f
            );
        } else {
            inventoryHolder.setPosition(
                (stage.getWidth() / 2f - (armorTable.getWidth() + 16) - inventoryTable.getWidth() / 2f + armorTable.getWidth() / 2f),
                (stage.getHeight() - inventoryHolder.getHeight()) / 2f
            );
        }
    }

    /**
     * Steps the held fast slot by the wheel or bumper direction.
     */
    private void scrollInventory(int dir) {
        selectInventorySlot(player.currentFastInventorySlot + dir);
    }

    /**
     * Wraps: -1 becomes the last fast slot and one past the last becomes 0.
     */
    private void selectInventorySlot(int num) {
        if (num >= player.fastInventorySlotsCounter) {
            num = 0;
        } else if (num < 0) {
            num = player.fastInventorySlotsCounter - 1;
        }
        player.setCurrentFastInventorySlot(num);
        updateInventorySlots();
    }

    private void updateInventorySlots() {
        // Update panel slots
        for (int i = 0; i < player.fastInventorySlotsCounter; i++) {
            fastInventorySlot[i].setBackground(inactiveBG);
        }
        // Only the held fast slot is painted darkBrownBG.
        fastInventorySlot[player.currentFastInventorySlot].setBackground(darkBrownBG);
    }

    /**
     * Centres the guide window on the stage.
     */
    private void repositionGuideTable() {
        guideTableHolder.setPosition(
            (stage.getWidth() - guideTableHolder.getWidth()) / 2f,
            (stage.getHeight() - guideTableHolder.getHeight()) / 2f
        );
    }

    /**
     * Opening hides the pause menu and starts at page 0.
     */
    private void toggleGuide() {
        guideOpened = !guideOpened;

        guideTableHolder.setTouchable(guideOpened ? Touchable.enabled : Touchable.disabled);
        guideTableHolder.setVisible(guideOpened);
        pauseTable.setVisible(!guideOpened);
        pauseTable.setTouchable(guideOpened ? Touchable.disabled :Touchable.enabled);
        if(guideOpened){
            guidePage = 0;
            if(!G.isOUYA) stage.setScrollFocus(guideScrollPane);
            updateGuidePage();
        }else{
            // Closing also calls togglePause, which unpauses the game.
            togglePause();
            stage.unfocusAll();
        }
    }

    /**
     * Builds the guide window with a scrolling text page and previous and next controls.
     */
    private void createGuide() {
        guideTableHolder = new Table();
        guideTableHolder.setBackground(brownBG);
        // Under G.isOUYA the window is larger, an image page is added in front of the text pages,
        // and an image file chosen by G.isCortex and the language setting is loaded.
        if(G.isOUYA) {
            guideTableHolder.setSize(750, MathUtils.clamp((int)(stage.getHeight()*0.85f), 350, 550));
            String platform;
            if(G.isCortex){
                platform = "razer";
            }else{
                platform = "ouya";
            }
            ouyaTexture = new Texture(Gdx.files.internal("data/images/"+platform+(Settings.language==0?"Eng":"Rus")+".png"));
            ouyaTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            ouyaImage = new Image(ouyaTexture);
            guidePages++;
        }else{
            guideTableHolder.setSize(500, MathUtils.clamp((int) (stage.getHeight() * (G.isIOS ? 0.75f : 0.65f)), 250, 450));
        }
        guideTableHolder.setTouchable(Touchable.disabled);
        guideTableHolder.setVisible(false);

        guideTable = new Table();
        guideTable.setBackground(brownBG);

        repositionGuideTable();

        guideContentScrollPaneContainer = new Table();
        guideContent = new Table();
        guideContent.pad(10).padRight(25);
        guideText = new Label("", G.isOUYA ? middleLabelStyle : label24Style);
        guideText.setWrap(true);
        guideContent.add(guideText).expandX().fillX();
        guideScrollPane = new ScrollPane(guideContent, guideScrollPaneStyle);
        guideScrollPane.setOverscroll(false, false);
        guideScrollPane.setFlickScroll(true);
        guideScrollPane.setClamp(true);
        guideScrollPane.setScrollingDisabled(true, false);
        guideScrollPane.setFadeScrollBars(false);
        // The text column is as wide as the window.
        guideContentScrollPaneContainer.add(guideScrollPane).width(guideTableHolder.getWidth()).expandY().top();
        guideTable.add(guideContentScrollPaneContainer).fillY().expandY().row();

        Table buttonsTable = new Table();
        if(G.isOUYA) {
            ouyaGuideLeft = new Table();
            ouyaGuideLeft.setVisible(false);
            ouyaGuideLeft.setTouchable(Touchable.disabled);
            Image A = new Image(Assets.A_button);
            Label AText = new Label(Lang.getWord(70), label24Style);
            ouyaGuideLeft.add(A).size(40);
            ouyaGuideLeft.add(AText).padLeft(10);
            buttonsTable.add(ouyaGuideLeft).fill().padLeft(10);
        }else {
            guideLeftButton = new ImageButton(new TextureRegionDrawable(Assets.leftButton));
            guideLeftButton.setVisible(false);
            guideLeftButton.setTouchable(Touchable.disabled);
            guideLeftButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    changeGuidePage(-1);
                }
            });
            buttonsTable.add(guideLeftButton).fill().size(64, 64);
        }
        Table emptyTable = new Table();
        buttonsTable.add(emptyTable).fill().expand();
        if(G.isOUYA) {
            ouyaGuideRight = new Table();
            ouyaGuideRight.setTouchable(Touchable.disabled);
            Image O = new Image(Assets.O_button);
            Label OText = new Label(Lang.getWord(100), label24Style);
            ouyaGuideRight.add(OText).padRight(10);
            ouyaGuideRight.add(O).size(40);
            buttonsTable.add(ouyaGuideRight).fill().padRight(10);
        }else {
            guideRightButton = new ImageButton(new TextureRegionDrawable(Assets.rightButton));
            guideRightButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    changeGuidePage(1);
                }
            });
            buttonsTable.add(guideRightButton).fill().size(64, 64);
        }
        guideTable.add(buttonsTable).fillX().expandX().pad(5);

        // Fills page 0 before the window is first shown.
        updateGuidePage();

        guideTableHolder.add(guideTable).fill().expand().pad(2);

        stage.addActor(guideTableHolder);
    }

    /**
     * Resets the scroll to the top and stops any fling so each page opens at its start. A
     * direction of -1 goes back and any other value goes forward.
     */
    private void changeGuidePage(int direction){
        guideScrollPane.setScrollPercentY(0);
        guideScrollPane.cancel();
        guideScrollPane.fling(0,0,0);
        if(direction==-1){
            if(guidePage>0) {
                guidePage--;
                updateGuidePage();
            }
        }else{
            guidePage++;
            // Past the last page the guide closes.
            if(guidePage<=guidePages) {
                updateGuidePage();
            }else{
                toggleGuide();
            }
        }
    }

    /**
     * Sets the content for guidePage.
     */
    private void updateGuidePage(){
        String text = "";
        // Under G.isOUYA page 0 is the image, so each text page number is one higher there.
        if(G.isOUYA) {
            guideContent.clear();
            if(guidePage==0){
                float imageHeight = guideTableHolder.getHeight()*0.6f;
                float imageWidth = imageHeight*((float)ouyaTexture.getWidth()/ouyaTexture.getHeight());
                guideContent.add(ouyaImage).size(imageWidth, imageHeight);
                ouyaGuideLeft.setVisible(false);
            }else {
                guideContent.add(guideText).expandX().fillX();
                ouyaGuideLeft.setVisible(true);
            }
        }
        // The first text page hides the back button, and the words chosen differ between desktop,
        // mobile and G.isOUYA.
        if(guidePage==(G.isOUYA?1:0)){
            text = Lang.getWord(19)+"\n\n";
            if(G.isDesktop){
                text += Lang.getWord(22)+"\n\n";
            }else{
                text += Lang.getWord(G.isOUYA?21:20)+"\n\n";
            }
            text += Lang.getWord(24)+"\n\n";
            text += Lang.getWord(25)+"\n\n";
            text += Lang.getWord(26)+"\n\n";
            text += Lang.getWord(27)+"\n\n";
            text += Lang.getWord(28)+"\n\n";
            text += Lang.getWord(29);
            if(!G.isOUYA) {
                guideLeftButton.setVisible(false);
                guideLeftButton.setTouchable(Touchable.disabled);
            }
        }else{
            if(!G.isOUYA) {
                guideLeftButton.setVisible(true);
                guideLeftButton.setTouchable(Touchable.enabled);
            }
            if(guidePage==(G.isOUYA?2:1)){
                text = Lang.getWord(30)+"\n\n";
                text += Lang.getWord(31)+"\n\n";
                text += Lang.getWord(32)+"\n\n";
                if(G.isDesktop){
                    text += Lang.getWord(45);
                }else{
                    text += Lang.getWord(G.isOUYA?44:43);
                }
            }else if(guidePage==(G.isOUYA?3:2)){
                text = Lang.getWord(33)+"\n\n";
                text += Lang.getWord(34)+"\n\n";
                text += Lang.getWord(G.isOUYA?102:35)+"\n\n";
                text += Lang.getWord(36)+"\n\n";
                text += Lang.getWord(42);
            }else if(guidePage==(G.isOUYA?4:3)){
                text = Lang.getWord(37)+"\n\n";
                text += Lang.getWord(91)+"\n\n";
                if(!G.isOUYA) {
                    text += Lang.getWord(92) + "\n\n";
                }
                text += Lang.getWord(38)+"\n\n";
                if(!G.isOUYA) {
                    text += Lang.getWord(41) + "\n\n";
                }
                if(G.isDesktop){
                    text += Lang.getWord(39)+"\n\n";
                    text += Lang.getWord(40);
                }
            }
        }
        guideText.setText(text);
    }

    private void toggleGuiEditMode(){
        if(inventoryOpened || craftOpened) return;
        G.editGuiMode = !G.editGuiMode;
        if(!G.isOUYA) {
            if (G.editGuiMode) {
                notificationLabels.clear();
                notificationContent.clear();
                notificationContainer.setBackground(brownBG);
                leftButtonDraggable.table.setBackground(lightBrownBG);
                rightButtonDraggable.table.setBackground(lightBrownBG);
                upButtonDraggable.table.setBackground(lightBrownBG);
                downButtonDraggable.table.setBackground(lightBrownBG);
                Table notificationWordTable = new Table();
                notificationWordTable.add(new Label(Lang.getWord(17), label20Style)).fillX().expandX().padLeft(20).left();
                notificationContent.add(notificationWordTable).fill().expand();
            } else {
                notificationContent.clear();
                notificationContainer.setBackground(cleanBG);
                leftButtonDraggable.table.setBackground(cleanBG);
                rightButtonDraggable.table.setBackground(cleanBG);
                upButtonDraggable.table.setBackground(cleanBG);
                downButtonDraggable.table.setBackground(cleanBG);
            }
            notificationContainerDraggable.table.setTouchable(G.editGuiMode ? Touchable.enabled : Touchable.disabled);

            editGuiTable.setPosition((stage.getWidth() - editGuiTable.getWidth()) / 2f, (stage.getHeight() - editGuiTable.getHeight()) / 2f);
            editGuiTable.setVisible(G.editGuiMode);
            editGuiTable.setTouchable(G.editGuiMode ? Touchable.enabled : Touchable.disabled);
        }
        for(int i=0; i<draggableArray.size; i++){
            draggableArray.get(i).toggleEditMode();
        }
        if(!G.editGuiMode){
            Settings.useDefaultGuiSettings = false;
            saveGuiParameters();
        }
    }

    private void toggleGuiVisible(boolean toggle, boolean visible){
        if(G.editGuiMode) return;
        if(toggle) {
            if (showControllers) {
                visible = false;
            }else{
                visible = true;
            }
        }
        showControllers = visible;
        for(int i=0; i<draggableArray.size; i++){
            draggableArray.get(i).toggleActive(showControllers);
        }
        labelsDraggable.toggleActive(true);
        if(!craftOpened) fastInventoryButtonsDraggable.toggleActive(true);
        notificationContainerDraggable.toggleActive(true);
        if(!G.isOUYA) {
            pauseButtonDraggable.toggleActive(true);
            if((G.isMobile && Settings.showVirtualControllers) || G.debugUI) {
                inventoryButtonDraggable.toggleActive(true);
                zoomButtonDraggable.toggleActive(showControllers);
                leftButtonDraggable.toggleActive(showControllers);
                rightButtonDraggable.toggleActive(showControllers);
                upButtonDraggable.toggleActive(showControllers);
                downButtonDraggable.toggleActive(showControllers);
            }
            if(G.isDesktop && !G.debugUI) {
                zoomButtonDraggable.toggleActive(true);
            }
        }
    }

    private void saveGuiParameters() {
        Settings.guiParameters = "pause="+pauseButtonDraggable.posCurrent.x+","+pauseButtonDraggable.posCurrent.y+","+pauseButtonDraggable.width+","+pauseButtonDraggable.height+"|";
        Settings.guiParameters += "zoom="+zoomButtonDraggable.posCurrent.x+","+zoomButtonDraggable.posCurrent.y+","+zoomButtonDraggable.width+","+zoomButtonDraggable.height+"|";
        Settings.guiParameters += "labels="+labelsDraggable.posCurrent.x+","+labelsDraggable.posCurrent.y+","+labelsDraggable.width+","+labelsDraggable.height+"|";
        Settings.guiParameters += "inventory="+fastInventoryButtonsDraggable.posCurrent.x+","+fastInventoryButtonsDraggable.posCurrent.y+","+fastInventoryButtonsDraggable.width+","+fastInventoryButtonsDraggable.height+"|";
        Settings.guiParameters += "inventorySwitch="+inventoryButtonDraggable.posCurrent.x+","+inventoryButtonDraggable.posCurrent.y+","+inventoryButtonDraggable.width+","+inventoryButtonDraggable.height+"|";
        Settings.guiParameters += "left="+leftButtonDraggable.posCurrent.x+","+leftButtonDraggable.posCurrent.y+","+leftButtonDraggable.width+","+leftButtonDraggable.height+"|";
        Settings.guiParameters += "right="+rightButtonDraggable.posCurrent.x+","+rightButtonDraggable.posCurrent.y+","+rightButtonDraggable.width+","+rightButtonDraggable.height+"|";
        Settings.guiParameters += "down="+downButtonDraggable.posCurrent.x+","+downButtonDraggable.posCurrent.y+","+downButtonDraggable.width+","+downButtonDraggable.height+"|";
        Settings.guiParameters += "up="+upButtonDraggable.posCurrent.x+","+upButtonDraggable.posCurrent.y+","+upButtonDraggable.width+","+upButtonDraggable.height+"|";
        Settings.guiParameters += "notification="+notificationContainerDraggable.posCurrent.x+","+notificationContainerDraggable.posCurrent.y+","+notificationContainerDraggable.width+","+notificationContainerDraggable.height;
        Settings.guiLastResolution = G.sW_int+"x"+G.sH_int;
        Settings.saveGui();
    }
	private class Draggable {
		public final Group wrapper;
		public final Table table;
		public Button resizer;
		public int
		resizerPos = 0;
		public float
		ratio,
		width,
		height,
		sizeMin,
		sizeMax;
		public boolean
		resizable = true;
		public final Vector2 
		touchStart = new Vector2(),
		touchDelta = new Vector2(),
		sizeOld = new Vector2(),
		sizeNew = new Vector2(),
		sizeDelta = new Vector2(),
		posStart = new Vector2(),
		posCurrent = new Vector2();
		public Draggable(float transparent){ this(true, transparent); }
		public Draggable(boolean resizable, final float transparent){
			this.resizable = resizable;
			draggableArray.add(this);
			wrapper = new Group();
			table = new Table();
			table.setColor(1f, 1f, 1f, transparent);
			table.setTouchable(Touchable.enabled);
			table.setFillParent(true);
			table.addListener(new ClickListener(){
				public boolean
				touchDown(InputEvent event, float x, float y, int pointer, int button){
					if( !G.editGuiMode	 ){ event.cancel(); return false; }
					touchStart.set(event.getStageX(), event.getStageY());
					posStart.set(wrapper.getX(), wrapper.getY());
					return super.touchDown(event, x, y, pointer, button);
				}	
				public void
				touchDragged(InputEvent event, float x, float y, int pointer){
					if( !G.editGuiMode	 ){ event.cancel(); return; }
					touchDelta.set(touchStart).sub(event.getStageX(), event.getStageY()).scl(-1);
					posCurrent.set(posStart).add(touchDelta);
					setPosition();
				}	
			});
			
			wrapper.addActor(table);
			
			if(resizable){
				resizer = new Button(skin);
				resizer.setVisible(false);
				resizer.setTouchable(Touchable.disabled);
				resizer.setSize(56.25f, 56.25f);
				resizer.addListener(new ClickListener(){
					public boolean
					touchDown(InputEvent event, float x, float y, int pointer, int button){
						touchStart.set(event.getStageX(), event.getStageY());
						
						sizeOld.set(wrapper.getWidth(), wrapper.getHeight());
						posStart.set(wrapper.getX(), wrapper.getY());
						return super.touchDown(event, x, y, pointer, button);
					}	
					public void
					touchDragged(InputEvent event, float x, float y, int pointer){
						touchDelta.set(touchStart).sub(event.getStageX(), event.getStageY()).scl(-1);
						if(resizerPos == 0 || resizerPos == 3){
							touchDelta.scl(-1);
						}
						sizeNew.set(sizeOld).add(touchDelta);
						resize(sizeNew.x, sizeNew.y, false);
					}	
				});
				wrapper.addActor(resizer);
			}
		}
		public void
		resize(float square){
			width = MathUtils.clamp(square, sizeMin, sizeMax);
			height = width / ratio;
			setSize(width, height);
			updateResizer();
		}
		public void
		resize(float width, float height, boolean selfSize){
			if(selfSize) sizeOld.set(wrapper.getWidth(), wrapper.getHeight());
			float
			newWidth, newHeight;
			if(resizerPos == 0 || resizerPos == 2){
				newWidth = MathUtils.clamp(width, sizeMin, sizeMax);
				newHeight = newWidth / ratio;
			}
			else{
				newHeight = MathUtils.clamp(height, sizeMin / ratio, sizeMax / ratio);
				newWidth = newHeight * ratio;
			}
			sizeDelta.set(sizeOld).sub(newWidth, newHeight);
			setSize(newWidth, newHeight);
			if(resizable){
				switch(resizerPos){
				case 0: setPosition(posStart.x + sizeDelta.x, posStart.y + sizeDelta.y / 2f); break;
				case 1: setPosition(posStart.x + sizeDelta.x / 2f, posStart.y); break;
				case 2: setPosition(posStart.x, posStart.y + sizeDelta.y / 2f); break;
				case 3: setPosition(posStart.x + sizeDelta.x / 2f, posStart.y + sizeDelta.y); break;
				}
				updateResizer();
			}
		}
		public void
		toggleEditMode(){
			if(G.editGuiMode){
				for(int i = 0; i < table.getChildren().size; i++)
					table.getChildren().get(i).setTouchable(Touchable.disabled);
				if(resizable){
					resizer.setVisible(true);
					resizer.setTouchable(Touchable.enabled);
				}
			}
			else{
				for(int i = 0; i < table.getChildren().size; i++)
					table.getChildren().get(i).setTouchable(Touchable.enabled);
				if(resizable){
					resizer.setVisible(false);
					resizer.setTouchable(Touchable.disabled);
				}
			}
		}
		public void toggleActive(boolean show){
			setVisible(show);
			setTouchable(show);
		}
		public void setVisible(boolean yes){ wrapper.setVisible(yes); }
		public void setTouchable(boolean touchable){
			wrapper.setTouchable(touchable ? Touchable.enabled : Touchable.disabled);
		}
		public Cell<?> add(Actor that){
			return table.add(that);
		}
		public void setBounds(float x, float y, float width, float height){
			setPosition(x, y);
			setSize(width, height);
			this.ratio = width / height;
			if(resizable) updateResizer();
		}
		public void
		setSize(float width, float height){
			this.width = width;
			this.height = height;
			wrapper.setSize(width, height);
		}
		public void
		setPosition(){
			wrapper.setPosition(posCurrent.x, posCurrent.y);
			clampPosition();
		}
		public void
		setPosition(float x, float y){
			wrapper.setPosition(x, y);
			posCurrent.set(x, y);
			clampPosition();
		}
		public void
		clampPosition(){
			posCurrent.set(
					MathUtils.clamp(posCurrent.x, 0, stage.getWidth() - wrapper.getWidth()),
					MathUtils.clamp(posCurrent.y, 0, stage.getHeight() - wrapper.getHeight()));
			wrapper.setPosition(posCurrent.x, posCurrent.y);
		}
		public void 
		updateResizer(){
			switch(resizerPos){
			case 0: resizer.setPosition(-56.25f, (wrapper.getHeight() - 56.25f) / 2f); break;
			case 1: resizer.setPosition((wrapper.getWidth() - 56.25f) / 2f, wrapper.getHeight()); break;
			case 2: resizer.setPosition(wrapper.getWidth(), (wrapper.getHeight() - 56.25f) / 2f); break;
			case 3: resizer.setPosition((wrapper.getWidth() - 56.25f) / 2f, -56.25f); break;
			}
		}
		public void
		setScaleRange(float minX, float maxX){
			sizeMin = minX;
			sizeMax = maxX;
		}
		public void
		setResizerPos(int position){
			resizerPos = position;
			Button.ButtonStyle
			resizerStyle = new Button.ButtonStyle();
			if(resizerPos == 1 || resizerPos == 3){
				resizerStyle.up = new TextureRegionDrawable(Assets.resizerDownButton);
			}
			else{
				resizerStyle.up = new TextureRegionDrawable(Assets.resizerRightButton);
			}
			resizer.setStyle(resizerStyle);
		}
	}
 	public class DragItem extends Table{
		public int cellId, type = 0, count = 0, durability = 0, taps = 0;
		public Image image;
		public Label label, durabilityLabel;
		public Timer tapTimer;
		public Table innerTable;
		public ActorGestureListener actorGestureListener;
		public DragItem(int id){
			cellId = id;
			tapTimer = new Timer();
			label = new Label("", label20Style);
			label.setAlignment(Align.bottomLeft);
			durabilityLabel = new Label("", label20Style);
			durabilityLabel.setAlignment(Align.topRight);
			
			innerTable = new Table();
			innerTable.setFillParent(true);
			innerTable.setTouchable(Touchable.enabled);
			super.add(innerTable).fill().expand();
			image = new Image();
			innerTable.add(image).pad(7f).fill().expandY();
			
			Table labelsTable = new Table();
			labelsTable.setFillParent(true);
			labelsTable.add(durabilityLabel).fill().expand().padTop(-2f).padRight(2f).row();
			labelsTable.add(label).fill().padLeft(3f).padBottom(1f).expand();
			super.addActor(labelsTable);
			addCaptureListener( actorGestureListener = new ActorGestureListener(20f, .4f, .5f, .15f){

				@Override
				public void tap(InputEvent event, float x, float y, int count, int button)
				{
					super.tap(event, x, y, count, button);
					if(button != Buttons.MIDDLE){
						// right click counts as a double tap
						if(button == Buttons.RIGHT){
							taps = 2;
							tapTimer.reset();
						}
						else taps++;
						if(taps == 1)
							tapTimer.reset();
						else if(taps > 1){
							taps = 0;
							if(tapTimer.getPastTime() <= 500){
								if(player.inventorySlots[cellId].type > 0){
									int t = player.inventorySlots[cellId].type, d = player.inventorySlots[cellId].durability;
									if(Items.get(t).type == Items.Type.ARMOR){
											if(cellId < player.mainSlotsCounter + player.chestSlotsCounter){
												if(World.range(t, 26000, 26019)){//Is helmet ?
													if(player.inventorySlots[player.mainSlotsCounter + player.chestSlotsCounter].type == 0)
														setArmorSlot(0, t, d, cellId);
													else
														swapArmorSlot(0, t, d, cellId);
												}
												else if(World.range(t, 26020, 26039)){//Is chestplate ?
													if(player.inventorySlots[player.mainSlotsCounter + player.chestSlotsCounter + 1].type == 0)
														setArmorSlot(1, t, d, cellId);
													else
														swapArmorSlot(1, t, d, cellId);
												}
												else if(World.range(t, 26040, 26059)){//Is leggings ?
													if(player.inventorySlots[player.mainSlotsCounter + player.chestSlotsCounter + 2].type == 0)
														setArmorSlot(2, t, d, cellId);
													else
														swapArmorSlot(2, t, d, cellId);
												}
											}
									}
									else{
										if(player.inventorySlots[cellId].count > 1)
										for(int i = 0; i < player.mainSlotsCounter; i++){ // split the stack into the first free main slot
											if(player.inventorySlots[i].type == 0){
												split(i);
												if(   cellId >= player.mainSlotsCounter 
														&& cellId < player.mainSlotsCounter + player.chestSlotsCounter
														&& world.getCurrentChest() != null){
													world.getCurrentChest().setItem(cellId - player.mainSlotsCounter, player.inventorySlots[cellId].type, player.inventorySlots[cellId].count, player.inventorySlots[cellId].durability);
												}
												break;
											}
										}
									}
								}
							}
							else{
								taps = 1;
								tapTimer.reset();
							}
						}
					}
				}
				
			});
		}
		public void setArmorSlot(int armorIndex, int itemType, int itemDurability, int sourceSlot){
			player.setArmor(armorIndex, itemType, itemDurability);
			dragItems[player.mainSlotsCounter + player.chestSlotsCounter + armorIndex].set(itemType, 1, itemDurability);
			Table table = armorSlot[armorIndex];
			table.clear();
			table.add(dragItems[player.mainSlotsCounter + player.chestSlotsCounter + armorIndex]).fill().expand();
			Table sourceTable;
			boolean isFast = false;
			if(sourceSlot < player.inventorySlotsCounter){
				sourceTable = inventorySlot[sourceSlot];
			}
			else{
				if(World.range(sourceSlot, player.inventorySlotsCounter, player.mainSlotsCounter, false)){
					sourceTable = fastInventorySlot[sourceSlot - player.inventorySlotsCounter];
					isFast = true;
				}
				else{
					sourceTable = chestSlot[sourceSlot - player.mainSlotsCounter];
					if(world.getCurrentChest() != null)
						world.getCurrentChest().setItem(sourceSlot - player.mainSlotsCounter, 0,0,0);
				}
			}
			sourceTable.clear();
			
			dragItems[sourceSlot].set(0, 0, 0);
			if(isFast) recreateFastSlotListener(sourceSlot - player.inventorySlotsCounter);
		}
		public void swapArmorSlot(int armorIndex, int itemType, int itemDurability, int sourceSlot){
			int oldType = player.inventorySlots[player.mainSlotsCounter + player.chestSlotsCounter + armorIndex].type, oldDurability = player.inventorySlots[player.mainSlotsCounter + player.chestSlotsCounter + armorIndex].durability;
			player.setArmor(armorIndex, itemType, itemDurability);
			dragItems[player.mainSlotsCounter + player.chestSlotsCounter + armorIndex].set(itemType, 1, itemDurability);
			Table table = armorSlot[armorIndex];
			table.clear();
			table.add(dragItems[player.mainSlotsCounter + player.chestSlotsCounter + armorIndex]).fill().expand();
			dragItems[sourceSlot].set(oldType, 1, oldDurability);
			
			if(World.range(sourceSlot, player.inventorySlotsCounter, player.mainSlotsCounter, false)){
				fastInventorySlot[sourceSlot - player.inventorySlotsCounter].clear();
				fastInventorySlot[sourceSlot - player.inventorySlotsCounter].add(dragItems[sourceSlot]).fill().expand();
				recreateFastSlotListener(sourceSlot - player.inventorySlotsCounter);
			}
			else if(	World.range(sourceSlot, player.mainSlotsCounter, player.mainSlotsCounter + player.chestSlotsCounter, false) 
					&&	world.getCurrentChest() != null)
					world.getCurrentChest().setItem(sourceSlot - player.mainSlotsCounter, oldType, 1, oldDurability);
		}
		public void split(int i){
			int 
			kept = player.inventorySlots[cellId].count / 2,
			moved = player.inventorySlots[cellId].count - kept;
			label.setText(String.valueOf(count));
			count = moved;
			dragItems[cellId].set(type, kept, 0);
			player.inventorySlots[cellId].set(type, kept, 0);
			dragItems[i].set(type, moved, 0);
			player.inventorySlots[i].set(type, moved, 0);
			Table table;
			if(i < player.inventorySlotsCounter){
				table = inventorySlot[i];
			}
			else{
				table = fastInventorySlot[i - player.inventorySlotsCounter];
			}
			table.clear();
			table.add(dragItems[i]).fill().expand();
		}
		public void set(int t, int c, int d){
			if(t > 0){
				if(d > 0)
					set(cellId, t, c, d);
				else
				if(	Items.get(t).type == Items.Type.TOOL
					||
					Items.get(t).type == Items.Type.ARMOR
					||
					Items.get(t).type == Items.Type.WEAPON
					)
						set(cellId, t, c, Items.get(t).durability);
					else
						set(cellId, t, c, 0);//other items
			}
			else
				set(cellId, 0, 0, 0);//empty
		}
		public void set(int cellId, int t, int c, int d){
			this.cellId = cellId;
			this.type = t;
			this.count = c;
			this.durability = d;
			if(t == 0){
				player.inventorySlots[cellId].set(0, 0, 0);
				image.setDrawable(null);
				label.setText("");
				durabilityLabel.setText("");
				Table table = null; boolean act = false;
				if(cellId < player.inventorySlotsCounter){
					table = inventorySlot[cellId]; act = true; 
				}
				else{
					if(World.range(cellId, player.inventorySlotsCounter, player.mainSlotsCounter, false)){
						table = fastInventorySlot[cellId - player.inventorySlotsCounter]; act = true;
					}
				}
				if(act){
					table.clear();
					if(World.range(cellId, player.inventorySlotsCounter, player.mainSlotsCounter, true))
						recreateFastSlotListener(cellId - player.inventorySlotsCounter);
				}
			}
			else{
				player.inventorySlots[cellId].set(t, c, d);
				image.setDrawable(Items.get(t).drawable);
				if(Items.get(t).spriteVertical) image.setScaling(Scaling.fillY);
				else image.setScaling(Scaling.fillX);
				label.setText("");
				durabilityLabel.setText("");
				if(Items.get(t).type != Items.Type.TOOL
					&&
					Items.get(t).type != Items.Type.ARMOR
					&&
					Items.get(t).type != Items.Type.WEAPON)
					label.setText(String.valueOf(c));
				if(d > 0)
					durabilityLabel.setText(String.valueOf(d));//show durability if the item has one
			}
		}
	}
	
	private class ControllersListener extends ControllerAdapter 
	{
		@Override
		public boolean buttonUp (Controller controller, int buttonIndex) 
		{
			boolean r = super.buttonUp(controller, buttonIndex);
			{
				if (craftOpened) {
					if (buttonIndex == Mapping.A) {
						fastCraft = false;
					} else if (buttonIndex == Mapping.DPAD_UP) {
						craftMoveUp = false;
						resetCraftMoveTimer();
					} else if (buttonIndex == Mapping.DPAD_DOWN) {
						craftMoveDown = false;
						resetCraftMoveTimer();
					}
				}
	   		}
	   		return r;
		}
			
		@Override
	   	public boolean buttonDown (Controller controller, int buttonIndex) {
	   		boolean r = super.buttonDown(controller, buttonIndex);
	   		{
	   			if (buttonIndex == Mapping.START 
	   					|| (G.isCortex && buttonIndex == 315)
   						|| (G.isAndroid && buttonIndex == 107)) {
	   				if (guideOpened) {
						toggleGuide();
	   				} else {
	   					if (inventoryOpened) {
		   					toggleInventory();
		   				} else if (craftOpened) {
		   					toggleCraft();
		   				}
						togglePause();
	   				}
	   			}
		    	if (pause) {
		    		if (buttonIndex == Mapping.DPAD_LEFT || buttonIndex == Mapping.DPAD_UP) {
		    			if (guideOpened) {
		    				if (buttonIndex == Mapping.DPAD_LEFT) {
		    					changeGuidePage(-1);
				    			Assets.playClickSound();
				    		} else if (buttonIndex == Mapping.DPAD_UP) {
			    				guideScrollPane.setScrollPercentY(0);
			    			}
		    			} else {
		    				togglePauseButtons(-1);
			    			Assets.playClickSound();
		    			}	
		    		}
		    		if (buttonIndex == Mapping.DPAD_RIGHT || buttonIndex == Mapping.DPAD_DOWN) {
		    			if (guideOpened) {
		    				if (buttonIndex == Mapping.DPAD_RIGHT) {
		    					changeGuidePage(1);
				    			Assets.playClickSound();
				    		} else if (buttonIndex == Mapping.DPAD_DOWN) {
			    				guideScrollPane.setScrollPercentY(100);
			    			}
		    			} else {
		    				togglePauseButtons(1);
			    			Assets.playClickSound();
		    			}
		    		}
		    		if (buttonIndex == Mapping.A || (G.isCortex && buttonIndex == 314)) {
		    			if (guideOpened) {
	    					changeGuidePage(1);
		    			} else {
		    				pressPauseMenuButton();
		    			}
		    			Assets.playClickSound();
		    		} else if (buttonIndex == Mapping.B) {
		    			if (guideOpened) {
	    					changeGuidePage(-1);
		    			} else {
		    				togglePause();
		    			}
		    			Assets.playClickSound();
		    		}
		    	} else {
		    		if (craftOpened) {
		    			if (buttonIndex == Mapping.DPAD_UP) {
		    				craftMoveUp = true;
		    			} else if (buttonIndex == Mapping.DPAD_DOWN) {
		    				craftMoveDown = true;
		    			}
		    		} else if (inventoryOpened) {
		    			if (buttonIndex == Mapping.DPAD_LEFT) {
		    				moveInventorySelector(-1, 0);
		    			} else if (buttonIndex == Mapping.DPAD_RIGHT) {
		    				moveInventorySelector(1, 0);
		    			} else if (buttonIndex == Mapping.DPAD_UP) {
		    				moveInventorySelector(0, -1);
		    			} else if (buttonIndex == Mapping.DPAD_DOWN) {
		    				moveInventorySelector(0, 1);
		    			}
		    		}
		    		if (buttonIndex == Mapping.A) {
			    		if (craftOpened) {
			    			fastCraft = true;
			    			Assets.playClickSound();
			    		} else if (inventoryOpened) {
			    			if (!dragActive) {
			    				toggleInventoryAction();
			    			} else {
			    				dragActive = false;
			    			}
			    			Assets.playClickSound();
			    		}
		    		}
		    		if (buttonIndex == Mapping.B) {
		    			toggleInventory();
		    			Assets.playClickSound();
		    		}
	    			if (buttonIndex == Mapping.X) {
	   					if (inventoryOpened) {
		   					toggleInventory();
		   				}
	   					toggleCraft();
	    				Assets.playClickSound();
    				}
	    			if (buttonIndex == Mapping.L1) {
	    				if (craftOpened) {
	    					toggleSortButtons(-1);
	    				} else if (!inventoryOpened && !chestOpened) {
		    				scrollInventory(-1);
		    				Assets.playClickSound();
	    				}
	    			}
	    			if (buttonIndex == Mapping.R1) {
	    				if (craftOpened) {
	    					toggleSortButtons(1);
	    				} else if (!inventoryOpened && !chestOpened) {
		    				scrollInventory(1);
		    				Assets.playClickSound();
	    				}
	    			}
		    		if (buttonIndex == Mapping.Y) {
		    			Assets.playClickSound();
		    			if (inventoryOpened) {
		    				if (dragItems[selectorID].count > 0) {
		    					dragItems[selectorID].actorGestureListener.tap(null, 0,0, 0, 0);
		    					dragItems[selectorID].actorGestureListener.tap(null, 0,0, 0, 0);
		    				}
		    			} else {
		    				zoom();
		    			}
		    		}
		    	}
	   		}
	   		return r;
	   	}
	}
	
	private class InputListener extends InputAdapter 
	{
		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) 
		{
			boolean r = false;
			if (button == 0 && !pause && !G.editGuiMode
					&& !player.placeBlockBelow
					&& !(camera.main.zoom > 1f)) 
			{
				r = super.touchDown(screenX, screenY, pointer, button);
				touch.set(screenX, screenY, 0);
				if (inventoryOpened) {
					if (!isOver(inventoryHolder, touch)) {
						toggleInventory();
					}
				} else if (chestOpened) {
					if (!isOver(inventoryHolder, touch)) {
						toggleChest();
					}
				} else if (craftOpened) {
					if (!isOver(craftTable, touch)) {
						toggleCraft();
					}
				} else {
					touch.set(camera.main.getPickRay(screenX, screenY).origin);
					player.hitTime = player.hitLastTime = 0f;
					player.actionTimer.reset();
					player.actionTimer.addTime(-((G.creativeMode ? 300 : 400)));
					action(touch);
				}
			}
			return r;
		}
		
		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) 
		{
			boolean r = false;
			if (button == 0 && !pause && !G.editGuiMode
					&& !player.placeBlockBelow
					&& !(camera.main.zoom > 1f)) 
			{
				tempTouch.set(screenX, screenY);
				
				if (G.isOUYA) {
					stopTouch();
				} else {
					if (!isOver(leftButton, tempTouch) 
							&& !isOver(rightButton, tempTouch) 
							&& !isOver(upButton, tempTouch) 
							&& !isOver(downButton, tempTouch)) 
					{
						stopTouch();
					}
				}
				r = super.touchUp(screenX, screenY, pointer, button);
			}
			return r;
		}
		
		
		@Override
		public boolean keyDown(int keycode) {
			boolean r = super.keyDown(keycode);
			{
				if (keycode == Keys.ESCAPE 
						|| (G.isAndroid && keycode == Keys.BACK)
						|| (G.isAndroid && Gdx.app.getVersion() >= 11 && keycode == Keys.BACK)) {
					if ((!G.isAndroid 
							|| (G.isAndroid && inputTimer.ready()))) {
						Assets.playClickSound();
						if (G.editGuiMode) {
			    			toggleGuiEditMode();
			    		} else {
			    			if (craftOpened) {
								toggleCraft();
		           			} else if (inventoryOpened) {
								toggleInventory();
							} else if (guideOpened) {
			    				togglePause();
								toggleGuide();
							} else if ((!G.isAndroid && !G.debugUI) || !rewardedTable.isVisible()) {
								togglePause();
							} else {
			    				// Close the rewarded panel instead of pausing
			    				rewardedTable.setVisible(false);
			    				rewardedTable.setTouchable(Touchable.disabled);
			    				toggleMenuButtons(true);
			    			}
			    		}
					}
	    		}
				
		    	if (pause) {
		    		if (Input.keyPressed(Keys.DPAD_LEFT, Keys.DPAD_UP, 
		    				Keys.UP, Keys.W, Keys.A)) {
		    			togglePauseButtons(-1);
		    		} else if (Input.keyPressed(Keys.DPAD_RIGHT, Keys.DPAD_DOWN, 
		    				Keys.DOWN, Keys.S, Keys.D)) {
		    			togglePauseButtons(1);
		    		} else if (Input.keyPressed(Keys.SPACE, Keys.ENTER, Keys.CENTER)) {
		    			pressPauseMenuButton();
		    		}
		    	} else {
		    		if (!G.release) {
		    			if (inventoryOpened) {
		    				if (Input.keyPressed(Keys.DPAD_LEFT)) {
			    				moveInventorySelector(-1, 0);
			    			} else if (Input.keyPressed(Keys.DPAD_RIGHT)) {
			    				moveInventorySelector(1, 0);
			    			} else if (Input.keyPressed(Keys.DPAD_UP)) {
			    				moveInventorySelector(0, -1);
			    			} else if (Input.keyPressed(Keys.DPAD_DOWN)) {
			    				moveInventorySelector(0, 1);
			    			} else if (Input.keyPressed(Keys.SPACE)) {
			    				if (!dragActive) {
			    					toggleInventoryAction();
			    				} else {
			    					dragActive = false;
			    				}
			    			} else if (Input.keyPressed(Keys.Z)) {
			    				if (dragItems[selectorID].count > 0) {
			    					dragItems[selectorID].actorGestureListener.tap(null, 0,0, 0, 0);
			    					dragItems[selectorID].actorGestureListener.tap(null, 0,0, 0, 0);
			    				}
			    			}
		    			} else if (craftOpened) {
			    			if (Input.keyPressed(Keys.MINUS)) {
		    					toggleSortButtons(-1);
		    				} else if (Input.keyPressed(Keys.PLUS)) {
		    					toggleSortButtons(1);
		    				}
			    		}
		    			switch (keycode) {
		    				case Keys.F4:
		    					setSpawn(player.positionXint, player.positionYint);
		    					break;
		    				case Keys.F5:
		    					G.superDigger = !G.superDigger;
		    					break;
		    			}
		    		}
		    		if (!G.editGuiMode && player.alive) {
		    			if (camera.main.zoom == 1f) {
		    				switch (keycode) {
			    				case Keys.NUM_1: 
			    					selectInventorySlot(0);
			    					break;
			    				case Keys.NUM_2: 
			    					selectInventorySlot(1);
			    					break;
			    				case Keys.NUM_3: 
			    					selectInventorySlot(2);
			    					break;
			    				case Keys.NUM_4: 
			    					selectInventorySlot(3);
			    					break;
			    				case Keys.NUM_5: 
			    					selectInventorySlot(4);
			    					break;
			    				case Keys.NUM_6: 
			    					selectInventorySlot(5);
			    					break;
			    				case Keys.E: case Keys.I:
			    					toggleInventory();
									Assets.playClickSound();
			    					break;
			    				case Keys.C:
			    					toggleCraft();
									Assets.playClickSound();
			    					break;
			    			}
			    			if (!G.isMobile) {
			    				switch (keycode) {
				    				case Keys.NUM_0: 
				    					selectInventorySlot(9);
				    					break;
				    				case Keys.NUM_7: 
				    					selectInventorySlot(6);
				    					break;
				    				case Keys.NUM_8: 
				    					selectInventorySlot(7);
				    					break;
				    				case Keys.NUM_9: 
				    					selectInventorySlot(8);
				    					break;
				    			}
			    			}
		    			}
		    			switch (keycode) {
			    			case Keys.F8:
			    				Settings.drawBlockBorders = !Settings.drawBlockBorders;
			    				Settings.save();
			    				break;
		    			}
				    	if (!inventoryOpened && !craftOpened) {
				    		if (!pause && keycode == Keys.Z) {
				    			zoom();
								Assets.playClickSound();
				    		}
				    		if (!G.release) {
					    		switch (keycode) {
					    			case Keys.F6:
					    				G.creativeMode = !G.creativeMode;
					    				break;
					    			case Keys.F7:
					    				Settings.drawBackground = !Settings.drawBackground;
					    				break;
					    			case Keys.T:
					    				world.placeTrees();
					    				break;
					    			case Keys.P:
					    				world.placePlants(true, false);
					    				world.placePlants(true, true);
					    				break;
					    			case Keys.B:
					    				world.spawnBot(2, player.positionX+1f, player.positionY);
					    				break;
					    		}
				    		}
				    	}
		    		}
		    	}
			}
	    	return r;
		}
		
		/**
		 * Called when the mouse wheel(fake or touch) is scrolled. Amount will be positive 
		 * 	when scrolled down and negative when scrolled up.
		 */
		@Override
		public boolean scrolled(float amountX, float amountY) 
		{
			int amount = (int) amountY;
			boolean r = super.scrolled(amountX, amountY);
			if (pause) {
				togglePauseButtons(amount);
			} else if (!G.editGuiMode && !inventoryOpened && !craftOpened 
					&& !(camera.main.zoom > 1f) && player.alive) 
			{
				scrollInventory(amount);
			}
	        return r;
		}
	}
	
	private class ParallaxLayer 
	{
		public OrthographicCamera camera;
		public int count = 3;
		public float[] regionXpos;
		public TextureRegion[] region;
		public float scrollSpeedX;
		public float scrollSpeedY;
		public Texture texture;
		
		public ParallaxLayer(Texture texture, float scrollSpeedX, float scrollSpeedY) 
		{
			this.scrollSpeedX = scrollSpeedX;
			this.scrollSpeedY = scrollSpeedY;
			this.texture = texture;
			
			camera = new OrthographicCamera(G.sW, G.sH);

			resize();
		}
		
		public void resize() 
		{
			int w = (int) G.toMeters(G.sW_int);
			// round the viewport width up to an even number
			if (w % 2 > 0) {
				w++;
			}
			camera.setToOrtho(false, w, Settings.blocksPerY);
			count = (int) (World.sizeX / camera.viewportWidth * scrollSpeedX) + 1;
			count = count / 2;
			region = new TextureRegion[count];
			regionXpos = new float[count];
			for (int i = 0; i < count; i++) {
				regionXpos[i] = i * camera.viewportWidth;
				region[i] = new TextureRegion(texture);
			}
		}
		
		public void render(SpriteBatch batch, float x, float y) 
		{
			camera.position.set(x, y, 0);
			camera.update(true);
			float ratio = (float) region[0].getRegionWidth() / region[0].getRegionHeight();
			float yPos;
			{
				float top = World.lightAreaBottom + camera.viewportHeight / 2f;
				if (y >= top) {
					float n = y - top;
					float one = 1f / (World.sizeY - World.lightAreaBottom - camera.viewportHeight);
					n = n * one * (camera.viewportWidth / ratio);
					yPos = y - camera.viewportHeight / 2f - scrollSpeedY * n;
				} else {
					yPos = y - camera.viewportHeight / 2f;
				}
				yPos -= 0.1f;
			}
			
			float tempXpos;
			batch.setProjectionMatrix(camera.combined);
			for (int i = 0; i < count; i++) {
					tempXpos = -(camera.viewportWidth / 2f) + regionXpos[i] + scrollSpeedX * x;
					// draw only the regions that overlap the visible area
					if (tempXpos + camera.viewportWidth >= camera.position.x - camera.viewportWidth / 2f
							&& tempXpos <= camera.position.x + camera.viewportWidth / 2f) 
					{
				    	batch.draw(region[i].getTexture(), tempXpos, yPos, camera.viewportWidth, camera.viewportWidth / ratio);
					}
			}
		}
	}
}
