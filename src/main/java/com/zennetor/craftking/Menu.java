/*
 * Runs the game's start-up and menu screen: it drives asset loading with a progress bar, then
 * builds one scene2d stage of overlaid panels for the main menu, settings, player and world lists,
 * create and delete forms and a backup manager, and finally hands off to the Main screen once a
 * world is picked. Each panel is a Table wrapped in a Container whose visible flag flips only when
 * its fade finishes. showContainer and hideContainer cross-fade a panel against its parent and
 * hold the locked flag meanwhile, so further show and hide requests during the 0.1-second fade are
 * dropped. Touch input goes through stage listeners, while on G.isOUYA builds ControllersListener
 * and controllerUpdate move an index-based highlight through the same panels and call the same
 * show, hide and file methods. Choices are passed on through static fields such as
 * G.playerFileName, G.worldFileName, G.creativeMode and World.worldSize, and the fileHandle field
 * carries the file that a backup or removal window will act on.
 */
package com.zennetor.craftking;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.zennetor.craftking.controllers.mapping.Mapping;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.CustomClickListener;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Input;
import com.zennetor.craftking.utils.Lang;
import com.zennetor.craftking.utils.Settings;
import com.zennetor.craftking.utils.Timer;
import com.zennetor.craftking.world.World;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Screen driven by libGDX's Screen callbacks; render works as a small state machine that goes from
 * asset preloading, to loading with a progress bar, to a one-time GUI build, to normal menu input,
 * and ends with either a posted app exit or a posted switch to the Main screen once startGame is
 * set.
 */
public class Menu extends ScreenAdapter {

	/**
	 * Orthographic projection covering 0..G.sW by 0..G.sH, rebuilt in resize; only the raw
	 * SpriteBatch drawing of background, loading bar and messages uses it, not the stage.
	 */
	private Matrix4 guiMatrix;
	/**
	 * Batch for drawing outside the stage, sized for 128 sprites; created in show, disposed and
	 * nulled in hide.
	 */
	private SpriteBatch batch;
	/**
	 * Holds every panel and window; it exists only after guiCreate, so any code touching it must
	 * run after guiCreated becomes true.
	 */
	private Stage stage;
	private Skin skin;
	/**
	 * Each style is a copy of a skin default with fonts and drawables from Assets swapped in;
	 * createStyles rebuilds all of them, and resume calls it again after graphics are reloaded.
	 */
	private ScrollPane.ScrollPaneStyle scrollPaneStyle, selectBoxScrollPaneStyle;
	private TextField.TextFieldStyle textFieldStyle;
	private Window.WindowStyle windowStyle;
	/**
	 * createStyles gives label16Style through label36Style the same font and colour; only
	 * labelDark36Style and labelButtonStyle differ, by colour.
	 */
	private Label.LabelStyle label16Style, label20Style, label24Style,
			label36Style, labelDark36Style, labelButtonStyle;
	private TextButton.TextButtonStyle textButtonStyle, selectedTextButtonStyle;
	private SelectBox.SelectBoxStyle selectBoxStyle;
	private CheckBox.CheckBoxStyle checkBoxStyle;
	private List.ListStyle scrollPaneListStyle;
	private Slider.SliderStyle sliderStyle;

	/**
	 * Inner tables of each panel; the panels themselves are the fill-parent tables held by the
	 * matching Container fields below.
	 */
	private Table mainTable, playerTable,
			playerCreateTable, playerDeleteConfirmTable, worldTable,
			worldCreateTable, worldDeleteConfirmTable,
			settingsTable, buyCreativeTable, soundTable, flagTable,
			backupManagerPlayersTable, backupManagerWorldsTable;

	/**
	 * One Container per full-screen panel; actBack, ControllersListener and controllerUpdate test
	 * their visible flags in a fixed order to decide which panel a key or button applies to.
	 */
	private Container mainContainer, playerContainer, playerCreateContainer,
			playerDeleteConfirmContainer, worldContainer,
			worldCreateContainer, worldDeleteConfirmContainer,
			settingsContainer, backupManagerPlayersContainer,
			backupManagerWorldsContainer;

	/**
	 * Vertical-only scroll panes for the four lists, each wrapping the content table that
	 * readPlayerFiles, readWorldFiles, readBackupPlayers or readBackupWorlds clears and refills.
	 */
	private ScrollPane playerScrollPane, worldScrollPane,
			backupManagerPlayersScrollPane, backupManagerWorldsScrollPane;
	/**
	 * Row tables in playerScrollPaneContent and worldScrollPaneContent carry the player or world
	 * name through setName, which the controller code reads back by child index.
	 */
	private Table playerScrollPaneContent, backupManagerPlayersContent,
			backupManagerWorldsContent, worldScrollPaneContent;
	/**
	 * Name inputs of the create forms; their text is copied into G.playerFileName or
	 * G.worldFileName on every validation.
	 */
	private TextField playerNameTextField, worldNameTextField;
	/**
	 * Buttons built by createButtonWithOffset; the main and settings ones are scaled to 1.1 to
	 * mark the controller selection, and soundButton and flagButton are replaced with new actors
	 * whenever their icons are rebuilt.
	 */
	private Group soundButton, flagButton, playButton, settingsButton,
			exitButton, backupPlayersConfirmButton, backupWorldsConfirmButton;
	/**
	 * Confirm buttons of the create forms, built only when G.isOUYA is false; validation switches
	 * their touchability rather than hiding them.
	 */
	private Group playerCreateConfirmButton, worldCreateConfirmButton;
	/**
	 * Error labels show validation messages; the delete-confirm labels show the name about to be
	 * removed.
	 */
	private Label playerErrorLabel, worldErrorLabel, playerDeleteConfirmLabel,
			worldDeleteConfirmLabel;
	/**
	 * Modal windows start hidden and untouchable, and every open and close sets visibility and
	 * touchability together so a hidden window catches no input.
	 */
	private Window creativeWindow, backupManagerPlayerWindow,
			backupManagerWorldWindow, removeBackupPlayerWindow,
			removeBackupWorldWindow, languageWindow;
	/**
	 * Text labels inside the creative and language windows; languageWindowContent is rewritten
	 * after each language switch.
	 */
	private Label creativeWindowContent, languageWindowContent;
	/**
	 * startGame makes render show the start message and then hand off to Main; converterBusy makes
	 * the loading phase draw Lang.getWord(119) once assets finish; exit makes each following
	 * render post an application exit.
	 */
	private boolean startGame = false, converterBusy = false, exit = false;
	/**
	 * Check boxes of the backup lists, kept index-aligned with the names from getBackupPlayers and
	 * getBackupWorlds; rebuilt on each list refresh.
	 */
	private Array<CheckBox> playerBackupCheckBoxes, worldsBackupCheckBoxes;
	/**
	 * Single hand-off slot between a list click and the window it opens: a backup icon stores the
	 * local file to copy, a backup-list remove button stores the external file to delete, and that
	 * window's yes button reads it.
	 */
	private FileHandle fileHandle;

	// inner classes
	private class Container {
		/**
		 * Panel root table that gets faded and whose touchability is switched.
		 */
		public Table container;
		/**
		 * Logical visibility, flipped only when a show or hide fade completes; during the fade it
		 * still holds the old state, so controller and back input keep going to the panel being
		 * left until the new one has fully appeared.
		 */
		public boolean visible = false;

		/**
		 * Called with the table's current isVisible() so the flag starts in step with the actor;
		 * of all panels only the main menu starts true.
		 */
		public Container(Table container, boolean visible) {
			this(container);

			this.visible = visible;
		}

		public Container(Table container) {
			this.container = container;
		}

		/**
		 * Flips rather than sets, so a container must only be shown while hidden and hidden while
		 * shown, or the flag and the table's real visibility disagree.
		 */
		public void toggleVisible() {
			visible = !visible;
		}
	}

	/**
	 * Added to Controllers only on G.isOUYA builds, after the GUI exists; maps controller buttons
	 * onto whichever Container is logically visible and returns ControllerAdapter's own result, so
	 * the event is not reported as handled.
	 */
	private class ControllersListener extends ControllerAdapter {
		@Override
		public boolean buttonDown(Controller controller, int buttonCode) {
			boolean result = super.buttonDown(controller, buttonCode);

			// DPAD_RIGHT
			if (buttonCode == Mapping.DPAD_RIGHT
					|| buttonCode == Mapping.DPAD_DOWN) {
				// While the language window is open the d-pad is ignored; A and B both reach
				// actBack, which closes it.
				if (languageWindow.isVisible())
					return result;

				// No click sound inside the create forms, where none of the branches below has a
				// list to move through.
				if (!playerCreateContainer.visible
						&& !worldCreateContainer.visible)
					Assets.playClickSound();

				// Only the first visible panel in this order moves its selection, by one step
				// forward; each toggle method wraps at both ends.
				if (mainContainer.visible) {
					toggleMainButtons(1);
				} else if (settingsContainer.visible) {
					toggleSettingsButtons(1);
				} else if (playerContainer.visible) {
					togglePlayerButtons(1);
				} else if (worldContainer.visible) {
					toggleWorldButtons(1);
				}
			}

			// DPAD_LEFT
			if (buttonCode == Mapping.DPAD_LEFT
					|| buttonCode == Mapping.DPAD_UP) {
				// Same guard and panel order as the forward direction, moving the selection back
				// by one.
				if (languageWindow.isVisible())
					return result;

				if (!playerCreateContainer.visible
						&& !worldCreateContainer.visible)
					Assets.playClickSound();

				if (mainContainer.visible) {
					toggleMainButtons(-1);
				} else if (settingsContainer.visible) {
					toggleSettingsButtons(-1);
				} else if (playerContainer.visible) {
					togglePlayerButtons(-1);
				} else if (worldContainer.visible) {
					toggleWorldButtons(-1);
				}
			}

			// A
			if (buttonCode == Mapping.A) {
				// A acts on the topmost layer in this order: close the language window, press the
				// highlighted main, settings, player or world entry, or confirm a pending delete
				// or create.
				if (languageWindow.isVisible()) {
					actBack();
				} else if (mainContainer.visible) {
					pressMainButton();
				} else if (settingsContainer.visible) {
					pressSettingsButton();
				} else if (playerContainer.visible) {
					pressPlayerButton();
				} else if (worldContainer.visible) {
					pressWorldButton();
				} else if (playerDeleteConfirmContainer.visible) {
					// Deletes the file named by G.playerFileName, which the Y branch set, rebuilds
					// the list and moves the highlight to the first row so the index stays inside
					// the now shorter list.
					hideContainer(playerDeleteConfirmContainer);
					removePlayerFile();
					readPlayerFiles();
					currentPlayerButton = 0;
					selectPlayerButton();
					Assets.playClickSound();
				} else if (worldDeleteConfirmContainer.visible) {
					hideContainer(worldDeleteConfirmContainer);
					removeWorldFile();
					readWorldFiles();
					currentWorldButton = 0;
					selectWorldButton();
					Assets.playClickSound();
				} else if (playerCreateContainer.visible) {
					// Creation runs only for a non-empty, unused name; proceedPlayerName has just
					// copied the field text into G.playerFileName, so initPlayer receives the bare
					// name without extension.
					if (proceedPlayerName()) {
						hideContainer(playerCreateContainer);
						G.saverLoader.initPlayer(G.playerFileName);
						readPlayerFiles();
						clearPlayerName();
						currentPlayerButton = 0;
						selectPlayerButton();
						Assets.playClickSound();
					}
				} else if (worldCreateContainer.visible) {
					if (proceedWorldName()) {
						hideContainer(worldCreateContainer);
						G.saverLoader.initWorld(G.worldFileName);
						readWorldFiles();
						clearWorldName();
						currentWorldButton = 0;
						selectWorldButton();
						Assets.playClickSound();
					}
				}
			}

			// X
			else if (buttonCode == Mapping.X) {
				// X opens the create form from a list, resetting the list highlight to the first
				// row, or, inside a form, opens the platform text dialog whose listener writes the
				// field and revalidates it.
				if (playerContainer.visible) {
					Assets.playClickSound();

					currentPlayerButton = 0;
					selectPlayerButton();
					showContainer(playerCreateContainer);
				} else if (worldContainer.visible) {
					Assets.playClickSound();

					currentWorldButton = 0;
					selectWorldButton();
					showContainer(worldCreateContainer);
				} else if (playerCreateContainer.visible) {
					Assets.playClickSound();
					Gdx.input.getTextInput(playerNameInputListener, "", "", "");
				} else if (worldCreateContainer.visible) {
					Assets.playClickSound();
					Gdx.input.getTextInput(worldNameInputListener, "", "", "");
				}
			}

			// Y
			else if (buttonCode == Mapping.Y) {
				if (playerContainer.visible) {
					// Y does nothing on an empty list; because readPlayerFiles adds exactly one
					// named Table per player on G.isOUYA builds, the child at currentPlayerButton
					// is that player's row.
					if (playerScrollPaneContent.hasChildren()) {
						Assets.playClickSound();

						String name = playerScrollPaneContent.getChildren().items[currentPlayerButton].getName();
						playerDeleteConfirmLabel.setText(name);
						// The extension is appended here because removePlayerFile joins
						// G.playerFileName directly onto the players folder path.
						G.playerFileName = name + G.saverLoader.playersExt;

						showContainer(playerDeleteConfirmContainer);
					}
				} else if (worldContainer.visible) {
					if (worldScrollPaneContent.hasChildren()) {
						Assets.playClickSound();

						String name = worldScrollPaneContent.getChildren().items[currentWorldButton].getName();
						worldDeleteConfirmLabel.setText(name);
						G.worldFileName = name + G.saverLoader.worldsExt;

						showContainer(worldDeleteConfirmContainer);
					}
				}
			}

			// B
			else if (buttonCode == Mapping.B) {
				// B always goes to actBack, which closes whichever window or panel is on top.
				actBack();
			}
			// LB
			else if (buttonCode == Mapping.L1) {
				// L1 and R1 cycle the four world sizes only inside the world create form; stepping
				// back from 0 gives -1, which wraps to 3, and stepping forward from 3 wraps to 0.
				if (worldCreateContainer.visible) {
					currentWorldSizeButton--;
					if (currentWorldSizeButton < 0)
						currentWorldSizeButton = 3;
					Assets.playClickSound();
					proceedWorldSizeButtons();
				}
			}

			else if (buttonCode == Mapping.R1) {
				if (worldCreateContainer.visible) {
					currentWorldSizeButton++;
					if (currentWorldSizeButton > 3)
						currentWorldSizeButton = 0;
					Assets.playClickSound();
					proceedWorldSizeButtons();
				}
			}

			return result;
		}
	}

	/**
	 * Decides whether backup icons, the backup manager and its windows are built; on Android it
	 * follows external storage access, on desktop it is always true, and otherwise it stays false.
	 */
	private boolean backupEnabled = false;
	/**
	 * Last clamped stick readings; only used between the two reads and the tests in
	 * controllerUpdate.
	 */
	private double axisX = 0d, axisY = 0d;
	/**
	 * inputTimer paces Escape and Back presses, startTimer holds the start message before the
	 * switch to Main, and controllerTimer paces stick repeats; show builds them with 200, 500 and
	 * 400.
	 */
	private Timer inputTimer, startTimer, controllerTimer;
	/**
	 * Margin for controller hint bars along the screen edges on G.isOUYA builds.
	 */
	private float ouyaScreenPad = 40f;

	/**
	 * Cached result of G.androidResolver.haveCreativeMode(); readWorldFiles adds the creative
	 * column from it and initMainMenu uses it to lay out the exit cell.
	 */
	private boolean haveCreativeMode = false;

	// menu buttons
	private int currentMainButton = 0, mainButtonsMaxID = 2,
			currentSettingsButton = 0, settingsButtonsMaxID = 1,
			currentPlayerButton = 0, currentWorldButton = 0;

	// gui fields
	private boolean guiCreated = false, locked = false;
	/**
	 * Created only on G.isOUYA builds in the render step after guiCreate; each receives text from
	 * Gdx.input.getTextInput, writes it into its field and revalidates, while canceled does
	 * nothing.
	 */
	private TextInputListener playerNameInputListener, worldNameInputListener;
	/**
	 * Length in seconds of every panel fade, and so of how long locked stays set during
	 * showContainer and hideContainer.
	 */
	private float animationDuration = 0.1F;
	/**
	 * Set when the language changes in settings and consumed by hideSettingsMenu, which then opens
	 * the language window once.
	 */
	private boolean languageChanged = false;
	/**
	 * Solid textures for the loading bar, made in createTextures and released as soon as assets
	 * have loaded.
	 */
	private Texture brown, progressBar;

	/**
	 * Runs each time the screen becomes current: reloads or initialises assets, builds the
	 * loading-bar textures, batch and timers, works out platform flags such as backupEnabled and
	 * creative-mode state, and on the very first load scans for files needing conversion; the GUI
	 * itself is built later from render.
	 */
	@Override
	public void show() {
		// When assets were already initialised, as on a return from another screen, only their
		// graphics are reloaded.
		if (Assets.initialized)
			Assets.reloadGraphics();
		else
			Assets.init();

		createTextures();

		guiMatrix = new Matrix4();
		batch = new SpriteBatch(128);

		inputTimer = new Timer(200);
		startTimer = new Timer(500);
		controllerTimer = new Timer(400);

		if (G.isAndroid) {
			// Catching Back and Menu keeps the system from handling them; render maps Back to
			// actBack instead.
			Gdx.input.setCatchBackKey(true);
			Gdx.input.setCatchMenuKey(true);

			// From Android API level 23 external storage access depends on a runtime permission,
			// so backups follow the resolver's permission check; older versions only need storage
			// to be mounted.
			if (Gdx.app.getVersion() >= 23)
				backupEnabled = G.androidResolver
						.haveExternalPermission();
			else
				backupEnabled = Gdx.files.isExternalStorageAvailable();

			// Builds flagged G.forum or G.slideMe skip creative-mode billing; the others register
			// a callback that runs toggleCreativeMove and cache the current ownership.
			if (!(G.forum || G.slideMe)) {
				G.androidResolver
						.registerCreativeModeCallback(new Runnable() {
							@Override
							public void run() {
								toggleCreativeMove();
							}
						});

				haveCreativeMode = G.androidResolver.haveCreativeMode();
			}
		} else if (G.isDesktop)
			backupEnabled = true;

		// Conversion only matters before the first load, so checkConverter runs only while assets
		// are still unloaded.
		if (!Assets.loaded)
			checkConverter();
	}

	/**
	 * Every frame draws the background, then either shows the start message and waits on
	 * startTimer, advances asset loading with a progress bar, builds the GUI once, or runs the
	 * menu: billing sync, controller polling, Escape or Back, and the stage.
	 */
	@Override
	public void render(float delta) {
		// The clear uses whatever colour was set before it; glClearColor here sets black for the
		// following clears.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 1);

		batch.setProjectionMatrix(guiMatrix);
		batch.begin();

		// The background is stretched over the whole G.sW by G.sH area through guiMatrix before
		// any branch runs.
		batch.draw(Assets.menuBackground, 0, 0, G.sW, G.sH);

		if (startGame) {
			Assets.mainFont.setColor(1f, 1f, 1f, 1f);
			// The layout width centres Lang.getWord(65) horizontally; the baseline sits at half
			// the screen height.
			GlyphLayout gly = new GlyphLayout(Assets.mainFont, Lang.getWord(65));
			Assets.mainFont.draw(batch, Lang.getWord(65),
					(G.sW - gly.width) / 2f, G.sH / 2f);

			batch.end();

			// The screen switch is posted so it runs outside this render call rather than while
			// the batch and stage are in use.
			if (startTimer.ready())
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						G.game.setScreen(new Main());
					}
				});
		} else {
			batch.end();
			if (!Assets.loaded) {
				// The first frame only starts the preload; later frames poll the AssetManager,
				// whose update() returns true once its queue is finished.
				if (!Assets.preLoaded)
					Assets.preLoad();
				else {
					if (Assets.manager.update()) {
						// Once loading finishes Assets.load() runs and the bar textures are
						// released; the next frame goes to the GUI branch.
						Assets.load();
						disposeTextures();

						// While files still need converting, Lang.getWord(119) is drawn centred
						// for this frame.
						if (converterBusy) {
							batch.begin();
							Assets.mainFont.setColor(1f, 1f, 1f, 1f);
							GlyphLayout gly = new GlyphLayout(Assets.mainFont,
									Lang.getWord(119));
							Assets.mainFont.draw(batch, Lang.getWord(119),
									(G.sW - gly.width) / 2f,
									G.sH / 2f);
							batch.end();
						}
					} else {
						// The bar is 4% of the screen height, centred vertically, and its fill
						// scales progress by 0.01, so 100 fills the width; with G.sW 800, G.sH 480
						// and progress 50 the bar is 19.2 high at y 230.4 and the fill 400 wide.
						float sizeY = G.sH * 0.04f;
						float posY = (G.sH - sizeY) / 2f;
						batch.begin();
						batch.draw(brown, 0, posY, G.sW, sizeY);
						batch.draw(progressBar, 0, posY, G.sW * 0.01f * Assets.getLoadingProgress(), sizeY);
						batch.end();
					}
				}
			} else if (!guiCreated) {
				// guiCreate runs once; the guiCreated flag it sets sends later frames to the menu
				// branch.
				guiCreate();

				// Clearing converterBusy here keeps the conversion message from returning after
				// the GUI appears.
				converterBusy = false;

				// Controller builds start with the first main, settings, player and world entries
				// highlighted; list highlights are skipped on empty lists because the select
				// methods index into the children.
				if (G.isOUYA) {
					currentMainButton = 0;
					selectMainButtons();

					currentSettingsButton = 0;
					selectSettingsButton();

					currentPlayerButton = 0;
					if (playerScrollPaneContent.hasChildren())
						selectPlayerButton();

					currentWorldButton = 0;
					if (worldScrollPaneContent.hasChildren())
						selectWorldButton();

					// The listener is added only after the GUI exists because its handlers read
					// the containers and windows.
					Controllers.addListener(new ControllersListener());

					playerNameInputListener = new TextInputListener() {
						@Override
						public void input(String text) {
							playerNameTextField.setText(text);
							proceedPlayerName();
						}

						@Override
						public void canceled() {
						}
					};

					worldNameInputListener = new TextInputListener() {
						@Override
						public void input(String text) {
							worldNameTextField.setText(text);
							proceedWorldName();
						}

						@Override
						public void canceled() {
						}
					};
				}

				if (G.isDesktop) {
					Gdx.graphics.setVSync(true);
				}

				// The interstitial shows at most once per time G.showAds is set, because the flag
				// is cleared before the call.
				if (G.isAndroid && G.showAds) {
					G.showAds = false;
					G.adsResolver.showInterstitialAd();
				}
				
			} else {
				// Exit is posted to the application, so it takes effect outside this frame.
				if (exit) {
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							Gdx.app.exit();
						}
					});
				} else {
					// Billing state is polled every frame: once creative mode is owned,
					// toggleCreativeMove runs while the cached flag is still false or the buy
					// button still shows; with billing unsupported a visible buy button is hidden
					// and the cached flag cleared.
					if (G.isAndroid && !(G.forum || G.slideMe)) {
						if (G.androidResolver.isBillingSupported()) {
							if (G.androidResolver.haveCreativeMode()) {
								if (!haveCreativeMode || buyCreativeTable.isVisible())
									toggleCreativeMove();
							}
						} else if (buyCreativeTable.isVisible()) {
							haveCreativeMode = false;
							buyCreativeTable.setVisible(false);
							buyCreativeTable.setTouchable(Touchable.disabled);
						}
					}
					 
					// Input.connectedListener() runs each frame, and the stick is read only while
					// a controller is reported connected.
					if (G.isOUYA) {
						Input.connectedListener();
						if (Input.controllerConnected)
							controllerUpdate();
					}

					// Escape, or Back on Android, calls actBack only when inputTimer is ready and
					// no fade holds locked.
					if (Input.keyPressed(Keys.ESCAPE)
							|| (G.isAndroid && Input.keyPressed(Keys.BACK)))
						if (inputTimer.ready() && !locked)
							actBack();

					// The stage is updated and drawn last, over the background drawn above.
					guiRender(delta);
				}
			}
		}

	}

	/**
	 * Releases the batch and stage and nulls both; on G.isOUYA builds every controller listener is
	 * removed, ControllersListener included.
	 */
	@Override
	public void hide() {
		if (batch != null) {
			batch.dispose();
			batch = null;
		}

		if (stage != null) {
			stage.dispose();
			stage = null;
		}

		if (G.isOUYA)
			Controllers.clearListeners();
	}

	/**
	 * G.resize(width, height) runs first; the viewport update and setToOrtho2D after it read
	 * G.sW_int, G.sH_int, G.sW and G.sH, and the stage is only touched once the GUI exists.
	 */
	@Override
	public void resize(int width, int height) {
		G.resize(width, height);

		if (guiCreated)
			guiResize();

		guiMatrix.setToOrtho2D(0, 0, G.sW, G.sH);
	}

	/**
	 * On Android and G.isOUYA builds clearing Assets.initialized makes resume reload graphics.
	 */
	@Override
	public void pause() {
		if (G.isAndroid || G.isOUYA)
			Assets.initialized = false;
	}

	/**
	 * Reloads graphics if pause cleared the flag and, when a skin is already set, rebuilds the
	 * styles; on Android without G.slideMe it also refreshes the creative-mode state.
	 */
	@Override
	public void resume() {
		if (!G.isDesktop)
			if (G.isAndroid || G.isOUYA) {
				if (!Assets.initialized) {
					Assets.reloadGraphics();
					if (skin != null)
						createStyles();
				}

				if (G.isAndroid && !G.slideMe)
					toggleCreativeMove();
			}
	}

	/**
	 * Disposes the shared assets and clears G.initialized.
	 */
	@Override
	public void dispose() {
		Assets.dispose();
		G.initialized = false;
	}

	// toggle creative mode
	private void toggleCreativeMove() {
		// Acts only when billing is supported: re-reads ownership, and with the GUI built either
		// hides the buy button and rebuilds the world list so rows gain a creative button, or
		// shows the buy button again.
		if (G.androidResolver.isBillingSupported()) {
			haveCreativeMode = G.androidResolver.haveCreativeMode();

			if (guiCreated) {
				if (haveCreativeMode) {
					buyCreativeTable.setVisible(false);
					buyCreativeTable.setTouchable(Touchable.disabled);
					readWorldFiles();
				} else {
					buyCreativeTable.setVisible(true);
					buyCreativeTable.setTouchable(Touchable.enabled);
				}
			}
		}
	}

	/**
	 * Closes exactly one layer per call, checked from the top: backup windows and backup panels
	 * first, then the creative and language windows, then the visible panel; on the main menu it
	 * sets exit, except on G.isOUYA builds.
	 */
	private void actBack() {
		Assets.playClickSound();

		// Focus is dropped so no text field or pressed widget on the panel being left keeps
		// keyboard or touch focus.
		if (!G.isOUYA) {
			stage.unfocusAll();
			stage.cancelTouchFocus();
		}

		// Each backup branch returns, so one press closes only that layer; these actors are built
		// only with backups enabled, which is why backupEnabled guards the whole group.
		if (backupEnabled) {
			if (backupManagerPlayerWindow.isVisible()) {
				backupManagerPlayerWindow.setVisible(false);
				backupManagerPlayerWindow.setTouchable(Touchable.disabled);
				return;
			} else if (removeBackupPlayerWindow.isVisible()) {
				removeBackupPlayerWindow.setVisible(false);
				removeBackupPlayerWindow.setTouchable(Touchable.disabled);
				return;
			} else if (backupManagerWorldWindow.isVisible()) {
				backupManagerWorldWindow.setVisible(false);
				backupManagerWorldWindow.setTouchable(Touchable.disabled);
				return;
			} else if (removeBackupWorldWindow.isVisible()) {
				removeBackupWorldWindow.setVisible(false);
				removeBackupWorldWindow.setTouchable(Touchable.disabled);
				return;
			} else if (backupManagerPlayersContainer.visible) {
				hideContainer(backupManagerPlayersContainer);
				return;
			} else if (backupManagerWorldsContainer.visible) {
				hideContainer(backupManagerWorldsContainer);
				return;
			}
		}

		// creativeWindow can be null because initCreativeModalWindow runs only for some builds.
		if (!G.slideMe && creativeWindow != null && creativeWindow.isVisible()) {
			creativeWindow.setVisible(false);
			creativeWindow.setTouchable(Touchable.disabled);
		} else if (languageWindow.isVisible()) {
			languageWindow.setVisible(false);
			languageWindow.setTouchable(Touchable.disabled);
		} else if (mainContainer.visible) {
			if (!G.isOUYA)
				exit = true;
		} else if (settingsContainer.visible) {
			// Leaving settings goes through hideSettingsMenu so settings are saved and the
			// language notice can appear.
			hideSettingsMenu();
		} else if (playerContainer.visible) {
			hideContainer(playerContainer);
		} else if (playerCreateContainer.visible) {
			// Closing a create form also resets its name field and hides the mobile keyboard.
			hideContainer(playerCreateContainer);
			clearPlayerName();
		} else if (playerDeleteConfirmContainer.visible) {
			hideContainer(playerDeleteConfirmContainer);
		} else if (worldContainer.visible) {
			hideContainer(worldContainer);
		} else if (worldCreateContainer.visible) {
			hideContainer(worldCreateContainer);
			clearWorldName();
		} else if (worldDeleteConfirmContainer.visible) {
			hideContainer(worldDeleteConfirmContainer);
		}
	}

	/**
	 * Moves the main selection by type, +1 or -1, wrapping within 0..mainButtonsMaxID: from 2, +1
	 * gives 3 and wraps to 0; from 0, -1 wraps to 2.
	 */
	private void toggleMainButtons(int type) {
		currentMainButton += type;

		if (currentMainButton > mainButtonsMaxID)
			currentMainButton = 0;
		else if (currentMainButton < 0)
			currentMainButton = mainButtonsMaxID;

		selectMainButtons();
	}

	/**
	 * Resets all three buttons to scale 1, then enlarges the selected one to 1.1 about the centre
	 * origin set in createButtonWithOffset.
	 */
	private void selectMainButtons() {
		playButton.setScale(1f);
		settingsButton.setScale(1f);
		exitButton.setScale(1f);

		switch (currentMainButton) {
		case 0:
			playButton.setScale(1.1f);
			break;
		case 1:
			settingsButton.setScale(1.1f);
			break;
		case 2:
			exitButton.setScale(1.1f);
			break;
		}
	}

	/**
	 * Index 0 opens the player list, 1 opens settings and 2 sets exit, the same order
	 * selectMainButtons highlights.
	 */
	private void pressMainButton() {
		switch (currentMainButton) {
		case 0:
			showContainer(playerContainer);
			break;
		case 1:
			showContainer(settingsContainer);
			break;
		case 2:
			exit = true;
			break;
		}

		Assets.playClickSound();
	}

	/**
	 * With settingsButtonsMaxID 1 the index alternates between the sound entry 0 and the language
	 * entry 1.
	 */
	private void toggleSettingsButtons(int type) {
		currentSettingsButton += type;

		if (currentSettingsButton > settingsButtonsMaxID)
			currentSettingsButton = 0;
		else if (currentSettingsButton < 0)
			currentSettingsButton = settingsButtonsMaxID;

		selectSettingsButton();
	}

	/**
	 * Only the two settings buttons are scaled; the other settings rows are not reachable by
	 * controller.
	 */
	private void selectSettingsButton() {
		soundButton.setScale(1f);
		flagButton.setScale(1f);

		switch (currentSettingsButton) {
		case 0:
			soundButton.setScale(1.1f);
			break;
		case 1:
			flagButton.setScale(1.1f);
			break;
		}
	}

	/**
	 * Index 0 toggles sound and rebuilds its icon, and since createSoundButton replaces
	 * soundButton the 1.1 highlight goes on the new actor; index 1 cycles the language 0, 1, 0,
	 * saves it at once, rebuilds the flag and queues the language notice.
	 */
	private void pressSettingsButton() {
		switch (currentSettingsButton) {
		case 0:
			Settings.sounds = !Settings.sounds;
			createSoundButton();
			soundButton.setScale(1.1f);
			break;
		case 1:
			Settings.language++;
			if (Settings.language > 1)
				Settings.language = 0;
			Settings.saveLanguageSettings();
			createFlagButton();
			languageChanged = true;
			languageWindowContent.setText(Lang.getWord(88));
			flagButton.setScale(1.1f);
			break;
		}

		Assets.playClickSound();
	}

	/**
	 * Wraps over the number of rows: with three players, moving back from 0 lands on 2; nothing
	 * happens on an empty list.
	 */
	private void togglePlayerButtons(int type) {
		if (playerScrollPaneContent.hasChildren()) {
			currentPlayerButton += type;

			if (currentPlayerButton > playerScrollPaneContent.getChildren().size - 1)
				currentPlayerButton = 0;
			else if (currentPlayerButton < 0)
				currentPlayerButton = playerScrollPaneContent.getChildren().size - 1;

			selectPlayerButton();
		}
	}

	/**
	 * Clears the tint on every row, then tints the current one 0.8 grey; currentPlayerButton must
	 * be below the child count, which is why callers reset it to 0 after rebuilding the list.
	 */
	private void selectPlayerButton() {
		if (playerScrollPaneContent.hasChildren()) {
			for (int i = 0; i < playerScrollPaneContent.getChildren().size; i++) {
				playerScrollPaneContent.getChildren().items[i].setColor(1, 1, 1, 1);
			}

			playerScrollPaneContent.getChildren().items[currentPlayerButton].setColor(0.8f, 0.8f, 0.8f, 1f);
		}
	}

	/**
	 * Same effect as clicking a name row: stores the file name with extension, initialises the
	 * player from the bare name and moves on to the world list.
	 */
	private void pressPlayerButton() {
		if (playerScrollPaneContent.hasChildren()) {
			Assets.playClickSound();

			String name = playerScrollPaneContent.getChildren().items[currentPlayerButton].getName();
			G.playerFileName = name + G.saverLoader.playersExt;

			G.saverLoader.initPlayer(name);
			showContainer(worldContainer);
		}
	}

	/**
	 * Wraps like togglePlayerButtons, over the world rows.
	 */
	private void toggleWorldButtons(int type) {
		if (worldScrollPaneContent.hasChildren()) {
			currentWorldButton += type;

			if (currentWorldButton > worldScrollPaneContent.getChildren().size - 1)
				currentWorldButton = 0;
			else if (currentWorldButton < 0)
				currentWorldButton = worldScrollPaneContent.getChildren().size - 1;

			selectWorldButton();
		}
	}

	/**
	 * Same tinting rule as selectPlayerButton, with currentWorldButton required to be below the
	 * world child count.
	 */
	private void selectWorldButton() {
		if (worldScrollPaneContent.hasChildren()) {
			for (int i = 0; i < worldScrollPaneContent.getChildren().size; i++) {
				worldScrollPaneContent.getChildren().items[i].setColor(1, 1, 1, 1);
			}

			worldScrollPaneContent.getChildren().items[currentWorldButton].setColor(0.8f, 0.8f, 0.8f, 1f);
		}
	}

	/**
	 * Starts the game on the highlighted world; G.creativeMode is true only when G.release is
	 * false, and startTimer is reset so render holds the start message for the timer's delay
	 * before switching screens.
	 */
	private void pressWorldButton() {
		if (worldScrollPaneContent.hasChildren()) {
			Assets.playClickSound();

			String name = worldScrollPaneContent.getChildren().items[currentWorldButton].getName();

			G.worldFileName = name + G.saverLoader.worldsExt;

			G.creativeMode = !G.release;

			G.saverLoader.initWorld(name);

			startGame = true;
			startTimer.reset();
		}
	}

	private void controllerUpdate() {
		// Axes are clamped to -1..1. Either axis past -Input.DEAD_ZONE moves back, past
		// Input.DEAD_ZONE moves forward, and controllerTimer paces repeats while the stick is held.
		axisX = MathUtils.clamp(controllerGetAxis(Mapping.AXIS_X), -1f, 1f);
		axisY = MathUtils.clamp(controllerGetAxis(Mapping.AXIS_Y), -1f, 1f);

		// Both directions are checked in one call; each block still needs controllerTimer.ready()
		// before it moves the selection.
		if (axisX <= -Input.DEAD_ZONE || axisY <= -Input.DEAD_ZONE) {
			if (controllerTimer.ready()) {
				// The language window stops stick navigation, and the return also skips the
				// forward check below.
				if (languageWindow.isVisible()) {
					return;
				}

				if (!playerCreateContainer.visible
						&& !worldCreateContainer.visible)
					Assets.playClickSound();

				if (mainContainer.visible) {
					toggleMainButtons(-1);
				} else if (settingsContainer.visible) {
					toggleSettingsButtons(-1);
				} else if (playerContainer.visible) {
					togglePlayerButtons(-1);
				} else if (worldContainer.visible) {
					toggleWorldButtons(-1);
				}
			}
		}

		if (axisX >= Input.DEAD_ZONE || axisY >= Input.DEAD_ZONE) {
			if (controllerTimer.ready()) {
				if (languageWindow.isVisible()) {
					return;
				}

				if (!playerCreateContainer.visible
						&& !worldCreateContainer.visible)
					Assets.playClickSound();

				if (mainContainer.visible) {
					toggleMainButtons(1);
				} else if (settingsContainer.visible) {
					toggleSettingsButtons(1);
				} else if (playerContainer.visible) {
					togglePlayerButtons(1);
				} else if (worldContainer.visible) {
					toggleWorldButtons(1);
				}
			}
		}
	}

	/**
	 * A missing controller or a negative axis code reads as 0, the centred position, so no
	 * movement follows.
	 */
	private float controllerGetAxis(int axisCode) {
		return Input.controller != null && axisCode > -1 ? Input.controller
				.getAxis(axisCode) : 0;
	}

	/**
	 * Builds two 8x8 solid textures from one reused Pixmap, the first in the colour given by the
	 * hex string and the second white; textures from an earlier show are released first so
	 * repeated shows do not pile them up.
	 */
	private void createTextures() {
		disposeTextures();

		Pixmap pixmap = new Pixmap(8, 8, Pixmap.Format.RGB888);

		pixmap.setColor(Color.valueOf("be9346ff"));
		pixmap.fill();
		brown = new Texture(pixmap);

		pixmap.setColor(1, 1, 1, 1);
		pixmap.fill();
		progressBar = new Texture(pixmap);

		pixmap.dispose();
	}

	/**
	 * Null-checked and nulling, so both render's call after loading and createTextures' call
	 * before building can run in any order and more than once.
	 */
	private void disposeTextures() {
		if (brown != null) {
			brown.dispose();
			brown = null;
		}

		if (progressBar != null) {
			progressBar.dispose();
			progressBar = null;
		}
	}

	// check converter
	private void checkConverter() {
		// Sets converterBusy and stops at the first file in the local worlds folder, then the
		// players folder, whose name lacks the current extension; empty folders leave the flag
		// false.
		FileHandle fileHandle = Gdx.files.local(G.filesPath
				+ "worlds/");
		for (FileHandle file : fileHandle.list()) {
			if (!file.name().endsWith(G.saverLoader.worldsExt)) {
				converterBusy = true;
				return;
			}
		}

		fileHandle = Gdx.files.local(G.filesPath
				+ "players/");
		for (FileHandle file : fileHandle.list()) {
			if (!file.name().endsWith(G.saverLoader.playersExt)) {
				converterBusy = true;
				return;
			}
		}
	}

	// GUI
	private void guiCreate() {
		// Virtual size 800 by 480 that ExtendViewport extends along one axis to match the window's
		// aspect ratio; the init methods size widgets from stage.getWidth() and getHeight().
		stage = new Stage(new ExtendViewport(800f, 480f));
		stage.setDebugAll(G.debugStage);

		// The stage becomes the input processor, so touch and key input reach the scene2d
		// listeners.
		Gdx.input.setInputProcessor(stage);

		skin = Assets.skin;

		// Styles must exist before initGuiComponents, which hands them to every widget.
		createStyles();
		initGuiComponents();

		// guiResize applies the current window size before guiCreated is set, because resize only
		// calls it once that flag is true.
		guiResize();

		guiCreated = true;
	}

	/**
	 * Updates the viewport to the window size with the camera centred; focus is dropped except on
	 * G.isOUYA builds.
	 */
	private void guiResize() {
		if (stage != null) {
			stage.getViewport().update(G.sW_int, G.sH_int,
					true);

			if (!G.isOUYA)
				stage.unfocusAll();
		}
	}

	private void guiRender(float delta) {
		stage.act(delta);
		stage.draw();
	}

	/**
	 * Builds every style as a copy of the skin's default so changes leave the skin's own styles
	 * alone, then swaps in fonts and drawables from Assets; scroll-bar tracks and corners are
	 * removed, leaving only the knobs.
	 */
	private void createStyles() {
		// scroll pane
		scrollPaneStyle = null;
		scrollPaneStyle = new ScrollPane.ScrollPaneStyle(skin.get("default",
				ScrollPane.ScrollPaneStyle.class));
		scrollPaneStyle.background = null;
		scrollPaneStyle.corner = null;

		scrollPaneStyle.vScroll = null;
		scrollPaneStyle.hScroll = null;

		scrollPaneStyle.vScrollKnob = new TextureRegionDrawable(
				Assets.darkBrown);
		// setVariableSizeKnobs sizes the knob from the content, and these minimums stop it
		// shrinking below 10 by 70.
		scrollPaneStyle.vScrollKnob.setMinWidth(10f);
		scrollPaneStyle.vScrollKnob.setMinHeight(70f);

		scrollPaneStyle.hScrollKnob = new TextureRegionDrawable(
				Assets.darkBrown);
		scrollPaneStyle.hScrollKnob.setMinWidth(10f);
		scrollPaneStyle.hScrollKnob.setMinHeight(70f);

		// text fields
		textFieldStyle = null;
		textFieldStyle = new TextField.TextFieldStyle(skin.get("default",
				TextField.TextFieldStyle.class));
		textFieldStyle.background = new TextureRegionDrawable(
				Assets.darkBrown);
		textFieldStyle.font = Assets.smallFont;
		textFieldStyle.fontColor = new Color(Color.valueOf("f5f7cdff"));
		textFieldStyle.selection = new TextureRegionDrawable(Assets.brown);

		// window
		windowStyle = null;
		windowStyle = new Window.WindowStyle(skin.get("default",
				Window.WindowStyle.class));
		windowStyle.background = new TextureRegionDrawable(Assets.brown);

		// label
		label16Style = null;
		label16Style = new Label.LabelStyle(skin.get("default",
				Label.LabelStyle.class));
		label16Style.font = Assets.mainFont;
		label16Style.fontColor = new Color(Color.valueOf("f5f7cdff"));

		label20Style = null;
		label20Style = new Label.LabelStyle(skin.get("default",
				Label.LabelStyle.class));
		label20Style.font = Assets.mainFont;
		label20Style.fontColor = new Color(Color.valueOf("f5f7cdff"));

		label24Style = null;
		label24Style = new Label.LabelStyle(skin.get("default",
				Label.LabelStyle.class));
		label24Style.font = Assets.mainFont;
		label24Style.fontColor = new Color(Color.valueOf("f5f7cdff"));

		label36Style = null;
		label36Style = new Label.LabelStyle(skin.get("default",
				Label.LabelStyle.class));
		label36Style.font = Assets.mainFont;
		label36Style.fontColor = new Color(Color.valueOf("f5f7cdff"));

		labelDark36Style = null;
		labelDark36Style = new Label.LabelStyle(skin.get("default",
				Label.LabelStyle.class));
		labelDark36Style.font = Assets.mainFont;
		labelDark36Style.fontColor = new Color(Color.valueOf("be9346ff"));

		labelButtonStyle = null;
		labelButtonStyle = new Label.LabelStyle(skin.get("default",
				Label.LabelStyle.class));
		labelButtonStyle.font = Assets.mainFont;
		labelButtonStyle.fontColor = new Color(Color.valueOf("705a32FF"));

		// text buttons
		textButtonStyle = null;
		textButtonStyle = new TextButton.TextButtonStyle(skin.get("default",
				TextButton.TextButtonStyle.class));
		textButtonStyle.font = Assets.mainFont;
		textButtonStyle.up = new TextureRegionDrawable(Assets.darkBrown2);
		textButtonStyle.down = new TextureRegionDrawable(Assets.darkBrown);

		selectedTextButtonStyle = null;
		selectedTextButtonStyle = new TextButton.TextButtonStyle(skin.get("default",
				TextButton.TextButtonStyle.class));
		selectedTextButtonStyle.font = Assets.mainFont;
		selectedTextButtonStyle.up = new TextureRegionDrawable(Assets.darkBrown);
		selectedTextButtonStyle.down = new TextureRegionDrawable(Assets.darkBrown2);

		// select box
		selectBoxScrollPaneStyle = null;
		selectBoxScrollPaneStyle = new ScrollPane.ScrollPaneStyle(skin.get(
				"default", ScrollPane.ScrollPaneStyle.class));
		selectBoxScrollPaneStyle.background = new TextureRegionDrawable(
				Assets.brown);
		selectBoxScrollPaneStyle.corner = null;

		selectBoxScrollPaneStyle.vScroll = null;
		selectBoxScrollPaneStyle.hScroll = null;

		selectBoxScrollPaneStyle.vScrollKnob = new TextureRegionDrawable(
				Assets.darkBrown);
		selectBoxScrollPaneStyle.vScrollKnob.setMinWidth(10f);

		selectBoxScrollPaneStyle.hScrollKnob = new TextureRegionDrawable(
				Assets.darkBrown);
		selectBoxScrollPaneStyle.hScrollKnob.setMinWidth(10f);

		scrollPaneListStyle = null;
		scrollPaneListStyle = new List.ListStyle(skin.get("default",
				List.ListStyle.class));
		scrollPaneListStyle.font = Assets.smallFont;
		scrollPaneListStyle.selection = new TextureRegionDrawable(
				Assets.darkBrown);

		selectBoxStyle = null;
		selectBoxStyle = new SelectBox.SelectBoxStyle(skin.get("default",
				SelectBox.SelectBoxStyle.class));
		// Nine-patch split is left 3, right 13, top 3, bottom 3 around the select box texture.
		selectBoxStyle.background = new NinePatchDrawable(new NinePatch(
				Assets.selectBox, 3, 13, 3, 3));
		selectBoxStyle.font = Assets.smallFont;
		selectBoxStyle.fontColor = new Color(Color.valueOf("f5f7cdff"));
		selectBoxStyle.scrollStyle = selectBoxScrollPaneStyle;
		selectBoxStyle.listStyle = scrollPaneListStyle;

		// check box
		checkBoxStyle = null;
		checkBoxStyle = new CheckBox.CheckBoxStyle(skin.get("default",
				CheckBox.CheckBoxStyle.class));
		checkBoxStyle.checkboxOn = new TextureRegionDrawable(new TextureRegion(
				Assets.checkBoxCkecked));
		checkBoxStyle.checkboxOff = new TextureRegionDrawable(new TextureRegion(
				Assets.checkBoxUnckecked));

		// slider
		sliderStyle = null;
		// The slider style starts from the skin's default-horizontal entry rather than default.
		sliderStyle = new Slider.SliderStyle(skin.get("default-horizontal",
				Slider.SliderStyle.class));
		sliderStyle.background = new TextureRegionDrawable(
				Assets.darkBrown);
		sliderStyle.knob = new TextureRegionDrawable(new TextureRegion(
				Assets.sliderKnob));
	}

	/**
	 * Builds every panel once, in this order: main menu and language window, the optional creative
	 * window, settings, the player list and its forms, the world list and its forms, and the
	 * backup manager only with backups enabled on non-G.isOUYA builds; actors added later draw
	 * over earlier ones.
	 */
	private void initGuiComponents() {
		initMainMenu();
		initLanguageModalWindow();

		// The creative window exists for builds that are neither G.isOUYA nor G.slideMe, and for
		// non-release desktop builds.
		if (!(G.isOUYA || G.slideMe)
				|| (G.isDesktop && !G.release))
			initCreativeModalWindow();

		initSettingsMenu();
		initPlayerMenu();
		initPlayerDeleteConfirm();
		initCreatePlayer();
		initWorldMenu();
		initWorldDeleteConfirm();
		initCreateWorld();

		if (backupEnabled && !G.isOUYA) {
			initBackupPlayerWindow();
			initBackupWorldWindow();
			initRemovePlayerBackupFile();
			initRemoveWorldBackupFile();
			initBackupManagerPlayers();
			initBackupManagerWorlds();
		}
	}

	/**
	 * Modal, fixed window centred on the stage, so on an 800 by 480 stage the 380 by 280 window
	 * sits at 210, 100; the close button hides it, and the buy button hides it and on Android
	 * starts the creative-mode purchase.
	 */
	private void initCreativeModalWindow() {
		creativeWindow = new Window("", windowStyle);
		creativeWindow.setVisible(false);
		creativeWindow.setTouchable(Touchable.disabled);
		creativeWindow.setModal(true);
		creativeWindow.setMovable(false);

		creativeWindow.setSize(380f, 280f);
		creativeWindow.setPosition((stage.getWidth() - creativeWindow.getWidth()) / 2f,
				(stage.getHeight() - creativeWindow.getHeight()) / 2f);
		creativeWindow.pad(10f);

		Table table = new Table();

		creativeWindowContent = new Label(Lang.getWord(103), label20Style);
		creativeWindowContent.setAlignment(Align.topLeft);
		creativeWindowContent.setWrap(true);
		table.add(creativeWindowContent).fill().expand().top();

		creativeWindow.add(table).fill().expand().top().row();

		Table buttonTable = new Table();

		Group closeButton = createButton(Assets.no, 32, 32);
		closeButton.addListener(new CustomClickListener(closeButton) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				creativeWindow.setVisible(false);
				creativeWindow.setTouchable(Touchable.disabled);
			}
		});
		buttonTable.add(closeButton).size(60f, 60f).left();

		Table buyButton = new Table();
		// Tables ignore scale and rotation unless transform is on; origin 90, 30 is the centre of
		// the 180 by 60 cell, so any scale applies about the middle.
		buyButton.setTransform(true);
		buyButton.setOrigin(90, 30);
		buyButton.setBackground(new NinePatchDrawable(new NinePatch(Assets.nine64, 12, 12, 12, 12)));
		buyButton.addListener(new CustomClickListener(buyButton) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				creativeWindow.setVisible(false);
				creativeWindow.setTouchable(Touchable.disabled);
				if (G.isAndroid)
					G.androidResolver.buyCreativeMode();
			}
		});
		Label label = new Label(Lang.getWord(125), label20Style);
		label.setAlignment(Align.center);
		buyButton.add(label).fill().expand();

		buttonTable.add(buyButton).size(180f, 60f).expandX().right();

		creativeWindow.add(buttonTable).fillX().expandX();

		stage.addActor(creativeWindow);
	}

	/**
	 * Centred 250 by 150 modal notice, at 275, 165 on an 800 by 480 stage; controller builds show
	 * only a button hint because A in ControllersListener closes it, other builds get a touch OK
	 * button.
	 */
	private void initLanguageModalWindow() {
		languageWindow = new Window("", windowStyle);
		languageWindow.setVisible(false);
		languageWindow.setTouchable(Touchable.disabled);
		languageWindow.setModal(true);
		languageWindow.setMovable(false);

		languageWindow.setSize(250f, 150f);
		languageWindow.setPosition(
				(stage.getWidth() - languageWindow.getWidth()) / 2f,
				(stage.getHeight() - languageWindow.getHeight()) / 2f);
		languageWindow.pad(10f);

		Table table = new Table();

		languageWindowContent = new Label(Lang.getWord(85), label20Style);
		languageWindowContent.setAlignment(Align.topLeft);
		languageWindowContent.setWrap(true);
		table.add(languageWindowContent).fill().expand().top();

		languageWindow.add(table).fill().expand().top().row();

		Table buttonTable = new Table();

		if (G.isOUYA) {
			Table selectButton = new Table();
			Image image = new Image(Assets.O_button);
			Label label = new Label(Lang.getWord(99), label20Style);
			selectButton.add(label).padRight(10f);
			selectButton.add(image).size(50f);
			buttonTable.add(selectButton).right().expand();
		} else {
			Group okButton = createButton(Assets.yes, 32, 28);
			okButton.addListener(new CustomClickListener(okButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					languageWindow.setVisible(false);
					languageWindow.setTouchable(Touchable.disabled);
				}
			});

			buttonTable.add(okButton).size(60f, 60f).expand().right();
		}

		languageWindow.add(buttonTable).fillX().expandX();

		stage.addActor(languageWindow);
	}

	/**
	 * Builds the main panel. Controller builds get a centred logo above a row of exit, play and
	 * settings buttons; other builds get a logo beside a play and settings column, then a bottom
	 * bar with exit, optional buy and more-games buttons and social links. This is the only
	 * Container created visible.
	 */
	private void initMainMenu() {
		Table table = new Table();
		table.setVisible(true);
		table.setTouchable(Touchable.enabled);
		table.setFillParent(true);

		mainTable = new Table();

		if (G.isOUYA) {
			Table logoTable = new Table();
			Image image = new Image(Assets.logo);
			// Drawn height is 0.6 times the region width times 0.3883, so a 500-pixel-wide region
			// draws 300 by about 116.5.
			logoTable.add(image).size(Assets.logo.getRegionWidth() * 0.6f, Assets.logo.getRegionWidth() * 0.6f * 0.3883f);
			mainTable.add(logoTable).expand().center().row();

			Table bottomTable = new Table();

			// The on-screen order exit, play, settings differs from the selection order play 0,
			// settings 1, exit 2 used by selectMainButtons.
			exitButton = createButton(Assets.exit, 80, 80, 42, 35);
			exitButton.addListener(new CustomClickListener(exitButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					exit = true;
				}
			});
			bottomTable.add(exitButton).padRight(20f);
			
			// Offset 3 with align 0 pads the icon cell on the left, moving the centred icon 1.5
			// units right.
			playButton = createButtonWithOffset(Assets.play, 80, 80, 36, 42, 3, 0);
			playButton.addListener(new CustomClickListener(playButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showContainer(playerContainer);
				}
			});
			bottomTable.add(playButton).padRight(20f);
			
			settingsButton = createButton(Assets.settings, 80, 80, 48, 48);
			settingsButton.addListener(new CustomClickListener(settingsButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showContainer(settingsContainer);
				}
			});
			bottomTable.add(settingsButton);

			mainTable.add(bottomTable).height(100f).padBottom(ouyaScreenPad).expandX().fillX();
		} else {
			Table logoTable = new Table();
			Image image = new Image(Assets.logo);
			// Desktop gives the logo an explicit size from the same ratio; other builds draw it at
			// its natural size.
			if (G.isDesktop)
				logoTable.add(image).top().left().expand().padLeft(80f).padTop(100f).size(Assets.logo.getRegionWidth() * 0.6f, Assets.logo.getRegionWidth() * 0.6f * 0.3883f);
			else
				logoTable.add(image).top().left().expand().padLeft(80f).padTop(100f);
			mainTable.add(logoTable).fill().expand().center();

			Table buttonsTable = new Table();

			Table innerTable = new Table();

			playButton = createButtonWithOffset(Assets.play, 80, 80, 36, 42, 3, 0);
			playButton.addListener(new CustomClickListener(playButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showContainer(playerContainer);
				}
			});

			innerTable.add(playButton).right().padBottom(10f).row();
			
			settingsButton = createButton(Assets.settings, 80, 80, 48, 48);
			settingsButton.addListener(new CustomClickListener(settingsButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showContainer(settingsContainer);
				}
			});
			innerTable.add(settingsButton).right();

			buttonsTable.add(innerTable).expand().fill().right().padRight(20f);

			// The 100-wide button column sits right of the logo, making the top row two cells; the
			// bottom bar later spans both with colspan(2).
			mainTable.add(buttonsTable).width(100f).right().row();

			Table bottomTable = new Table();
			
			exitButton = createButton(Assets.exit, 32, 27);
			exitButton.addListener(new CustomClickListener(exitButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					exit = true;
				}
			});
			
			// In these cases the exit cell takes the spare width, pushing the cells after it to
			// the right; otherwise it keeps its own width.
			if ((G.isDesktop && G.release) || haveCreativeMode || G.forum || G.slideMe)
				bottomTable.add(exitButton).padLeft(20f).left().expandX();
			else
				bottomTable.add(exitButton).padLeft(20f).left();

			// The buy button exists on Android builds other than G.forum and G.slideMe, and on
			// non-release desktop; its click opens creativeWindow, so that window must have been
			// built for the same builds.
			if ((G.isAndroid && !(G.forum || G.slideMe)) || (G.isDesktop && !G.release)) {
				buyCreativeTable = new Table();
				buyCreativeTable.setTransform(true);
				// Origin 135, 30 is the centre of the 270 by 60 cell, so scaling acts about the
				// middle.
				buyCreativeTable.setOrigin(135f, 30f);
				buyCreativeTable.setBackground(new NinePatchDrawable(new NinePatch(Assets.nine64, 12, 12, 12, 12)));
				buyCreativeTable.addListener(new CustomClickListener(buyCreativeTable) {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						creativeWindow.setVisible(true);
						creativeWindow.setTouchable(Touchable.enabled);
					}
				});
				Label label = new Label(Lang.getWord(136), label20Style);
				label.setAlignment(Align.center);
				buyCreativeTable.add(label).fill().expand(); 
				bottomTable.add(buyCreativeTable).size(270f, 60f).padLeft(8f).left();
			}

			// More-games button for non-release desktop, and for Android unless G.slideMe is set
			// without G.opera; only Android builds act on its click.
			if ((G.isDesktop && !G.release)
					|| (G.isAndroid && (!G.slideMe || G.opera))) {
				Table moreGamesTable = new Table();
				moreGamesTable.setTouchable(Touchable.enabled);
				moreGamesTable.setTransform(true);
				moreGamesTable.setOrigin(75f, 30f);
				moreGamesTable.setBackground(new NinePatchDrawable(new NinePatch(Assets.nine64, 12, 12, 12, 12)));
				moreGamesTable.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Assets.playClickSound();

						if (G.isAndroid)
							G.adsResolver.showMoreGames();
					}
				});

				// Endless pulse about the 75, 30 centre: shrink to 0.9 over 0.45 s, pause 0.15 s,
				// grow back to 1.0 over 0.45 s with circle easing, pause 0.15 s, a 1.2-second
				// cycle.
				moreGamesTable.addAction(forever(sequence(scaleTo(0.9f, 0.9f, 0.45f, Interpolation.linear), delay(0.15f),
						scaleTo(1.0f, 1.0f, 0.45f, Interpolation.circle), delay(0.15f))));

				Label label = new Label(Lang.getWord(131), label20Style);
				label.setAlignment(Align.center);
				moreGamesTable.add(label).fill().expand();

				bottomTable.add(moreGamesTable).size(150f, 60f).padLeft(8f).expandX().left();
			}

			// vk

			Table socialButtons = new Table();

			// Each social button opens a web page; when openURI reports failure on Android a toast
			// shows Lang.getWord(132).
			ImageButton vk = new ImageButton(new TextureRegionDrawable(Assets.vk));
			vk.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Assets.playClickSound();
					boolean result = Gdx.net.openURI("http://vk.com/example_page");
					if (G.isAndroid && !result)
						G.androidResolver.showToast(Lang.getWord(132));
				}
			});
			socialButtons.add(vk).size(40f).padRight(20f);

			// facebook
			ImageButton facebook = new ImageButton(new TextureRegionDrawable(Assets.facebook));
			facebook.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Assets.playClickSound();
					boolean result = Gdx.net.openURI("http://facebook.com/example_page");
					if (G.isAndroid && !result)
						G.androidResolver.showToast(Lang.getWord(132));
				}
			});
			socialButtons.add(facebook).size(40f).padRight(20f);

			// google plus
			ImageButton googlePlus = new ImageButton(new TextureRegionDrawable(Assets.googlePlus));
			googlePlus.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Assets.playClickSound();
					boolean result = Gdx.net.openURI("https://plus.google.com/000000000000000000000");
					if (G.isAndroid && !result)
						G.androidResolver.showToast(Lang.getWord(132));
				}
			});
			socialButtons.add(googlePlus).size(40f).padRight(20f);

			// like
			if ((G.isMobile && !G.opera)) {
				// Rating button for mobile builds without G.opera; G.slideMe builds open their own
				// store URI and the others a market URI, with failure toasts Lang.getWord(132) and
				// Lang.getWord(133) respectively.
				ImageButton like = new ImageButton(new TextureRegionDrawable(Assets.like));
				like.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Assets.playClickSound();
						if (G.slideMe) {
							if (!Gdx.net.openURI("sam://details?bundleId=YOUR_SLIDEME_BUNDLE_ID")) {
								G.androidResolver
										.showToast(Lang.getWord(132));
							}
						} else {
							if (!Gdx.net
									.openURI("market://details?id=YOUR_APP_ID")) {
								G.androidResolver
										.showToast(Lang.getWord(133));
							}
						}
					}
				});
				socialButtons.add(like).size(40f).padRight(20f);
			}

			// On iOS the social buttons follow the other bottom cells from the left; elsewhere
			// they sit at the right edge.
			if (G.isIOS)
				bottomTable.add(socialButtons).expandX().left().padLeft(30f);
			else
				bottomTable.add(socialButtons).right();

			mainTable.add(bottomTable).height(100f).expandX().fillX().colspan(2);
		}

		table.add(mainTable).expand().fill();
		stage.addActor(table);
		// The Container copies the table's visibility, true here, so the main menu is the panel
		// logically shown at start.
		mainContainer = new Container(table, table.isVisible());
	}

	/**
	 * Rebuilds the sound icon from Settings.sounds, replacing soundButton; its click flips the
	 * setting and rebuilds again so the icon always matches, while Settings.save() only runs when
	 * the settings panel closes.
	 */
	private void createSoundButton() {
		soundTable.clear();

		if (Settings.sounds)
			soundButton = createButton(Assets.soundOn, 32, 32);
		else
			soundButton = createButton(Assets.soundOff, 32, 32);
		soundButton.addListener(new CustomClickListener(soundButton) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Settings.sounds = !Settings.sounds;
				createSoundButton();
			}
		});
		soundTable.add(soundButton);
	}

	/**
	 * Rebuilds the flag for Settings.language 0 or 1, replacing flagButton; its click cycles the
	 * language, saves it at once through saveLanguageSettings and queues the language notice for
	 * hideSettingsMenu.
	 */
	private void createFlagButton() {
		flagTable.clear();

		switch (Settings.language) {
		case 0:
			flagButton = createButton(Assets.eng, 40, 40);
			break;
		case 1:
			flagButton = createButton(Assets.rus, 40, 40);
			break;
		}
		flagButton.addListener(new CustomClickListener(flagButton) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Settings.language++;
				if (Settings.language > 1)
					Settings.language = 0;

				Settings.saveLanguageSettings();

				createFlagButton();

				// modal window
				languageChanged = true;
				languageWindowContent.setText(Lang.getWord(88));
			}
		});
		flagTable.add(flagButton);
	}

	/**
	 * Fades settings out and the main menu in, saves settings, and shows the language notice once
	 * if the language changed; on G.isOUYA builds the window stays untouchable and A or B in
	 * ControllersListener closes it.
	 */
	private void hideSettingsMenu() {
		hideContainer(settingsContainer);
		saveSettings();

		if (languageChanged) {
			languageChanged = false;
			languageWindow.setVisible(true);

			if (!G.isOUYA)
				languageWindow.setTouchable(Touchable.enabled);
		}
	}

	/**
	 * Settings panel: a row with sound and flag buttons, a full-screen row on desktop where
	 * display-mode changes are supported, a blocks-per-y slider on all builds but G.isOUYA, then a
	 * back row; values go straight into Settings fields, while saving and any window-mode change
	 * wait for saveSettings.
	 */
	private void initSettingsMenu() {
		Table container = new Table();
		container.setVisible(false);
		container.setTouchable(Touchable.disabled);
		container.setFillParent(true);

		settingsTable = new Table();
		
		Table settingsButtonsTable = new Table();
		
		Table topTable = new Table();
		
		soundTable = new Table();
		
		createSoundButton();

		topTable.add(soundTable).padRight(10f);

		flagTable = new Table();
		
		createFlagButton();

		topTable.add(flagTable);
		
		settingsButtonsTable.add(topTable).padBottom(10f).row();

		if (G.isDesktop && Gdx.graphics.supportsDisplayModeChange()) {
			Table settingsLine = new Table();
			settingsLine.setBackground(new TextureRegionDrawable(Assets.brown));

			final CheckBox fullScreen = new CheckBox("", checkBoxStyle);
			fullScreen.setChecked(Settings.fullScreen);
			// CheckBox flips its own checked state on click, so this listener only mirrors the
			// change into Settings.fullScreen.
			fullScreen.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Assets.playClickSound();
					Settings.fullScreen = !Settings.fullScreen;
				}
			});
			settingsLine.add(fullScreen).size(25f, 25f).padLeft(10f);
			
			Label label = new Label(Lang.getWord(73), label24Style);
			label.setTouchable(Touchable.enabled);
			// Clicking the label flips the setting and sets the box to match, so either way of
			// toggling keeps both in step.
			label.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Assets.playClickSound();
					Settings.fullScreen = !Settings.fullScreen;
					fullScreen.setChecked(Settings.fullScreen);
				}
			});
			settingsLine.add(label).expand().left().padLeft(10f);
			settingsButtonsTable.add(settingsLine).height(40f).fillX().expandX().padBottom(15f).row();
		}

		if (!G.isOUYA) {
			// blocks per y
			Table settingsLine = new Table();
			settingsLine.setBackground(new TextureRegionDrawable(Assets.brown));
			Label label = new Label(Lang.getWord(79), label24Style);
			settingsLine.add(label).expand().left().padLeft(10f);
			final Label blocksPerYValueLabel = new Label(String.valueOf(Settings.blocksPerY), label24Style);
			blocksPerYValueLabel.setAlignment(Align.center);
			settingsLine.add(blocksPerYValueLabel).width(40f).padRight(10f).fillX();
			// Step size 2, so values move in twos from G.blocksPerYMin up to G.blocksPerYMax.
			final Slider blocksPerYSlider = new Slider(G.blocksPerYMin, G.blocksPerYMax, 2f, false, sliderStyle);
			blocksPerYSlider.setValue(Settings.blocksPerY);

			// Every change writes the slider value into Settings.blocksPerY and its value label.
			blocksPerYSlider.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Settings.blocksPerY = (int)blocksPerYSlider.getValue();
					blocksPerYValueLabel.setText(Settings.blocksPerY + "");
				}
			});
			settingsLine.add(blocksPerYSlider).width(150f).padRight(10f);
			settingsButtonsTable.add(settingsLine).height(40f).fillX().expandX().padBottom(15f).row();
		}
		
		// The settings rows take 55% of the stage width, 440 on an 800-wide stage.
		settingsTable.add(settingsButtonsTable).expand().width(stage.getWidth() * 0.55f).row();
		
		Table table = new Table();
		
		// Controller builds show hints for back and select; other builds get a touch back button.
		if (G.isOUYA) {
			Table backButton = new Table();
			Image image = new Image(Assets.A_button);
			Label label = new Label(Lang.getWord(70), label20Style);
			backButton.add(image).size(50f);
			backButton.add(label).padLeft(10f);
			table.add(backButton).left().padLeft(ouyaScreenPad);

			Table selectButton = new Table();
			Image selectImage = new Image(Assets.O_button);
			Label selectLabel = new Label(Lang.getWord(98), label20Style);
			selectButton.add(selectLabel).padRight(10f);
			selectButton.add(selectImage).size(50f);
			table.add(selectButton).right().padRight(ouyaScreenPad).expandX();

			settingsTable.add(table).expandX().fillX().height(100f);
		} else {
			Group backButton = createButton(Assets.back, 32, 22);
			backButton.addListener(new CustomClickListener(backButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hideSettingsMenu();
				}
			});
			
			table.add(backButton);
			settingsTable.add(table).expandX().left().padLeft(20f).padBottom(18f);
		}

		container.add(settingsTable).expand().fill();
		stage.addActor(container);
		settingsContainer = new Container(container, container.isVisible());
	}

	/**
	 * Records the window size, saves settings and GUI settings, calls G.setPPM(), then posts the
	 * desktop window-mode change to run after this frame; leaving full screen opens a window 60%
	 * of the display height with width 1.6 times that, so a 1080-high display gives 1036 by 648.
	 */
	private void saveSettings() {
		// The size is read before the posted mode change runs, so it is the size in effect when
		// settings closed.
		Settings.screenWidth = Gdx.graphics.getWidth();
		Settings.screenHeight = Gdx.graphics.getHeight();
		Settings.save();
		Settings.saveGui();
		G.setPPM();

		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (G.isDesktop) {
					if (Settings.fullScreen) {
						Gdx.graphics
								.setFullscreenMode(Gdx.graphics.getDisplayMode());
					} else {
						if (Gdx.graphics.isFullscreen()) {
							int height = (int) (Gdx.graphics.getDisplayMode().height * 0.6d);
							int width = (int) (height * 1.6);
							Gdx.graphics.setWindowedMode(width, height);
							Gdx.graphics.setVSync(true);
						}
					}
				}
			}
		});
	}

	/**
	 * Player backup panel: a title, a scroll list filled by readBackupPlayers and a bottom bar
	 * with back and a confirm button hidden until a box is checked; confirm restores each checked
	 * backup into the local players folder and refreshes both player lists.
	 */
	private void initBackupManagerPlayers() {
		// background
		Table table = new Table();
		table.setVisible(false);
		table.setTouchable(Touchable.disabled);
		table.setFillParent(true);

		backupManagerPlayersTable = new Table();

		// title label
		Table playerSelectTitleTable = new Table();
		Label label = new Label(Lang.getWord(122), labelDark36Style);
		label.setAlignment(Align.bottom);
		playerSelectTitleTable.add(label).padBottom(10f).expandY().fillY();

		backupManagerPlayersTable.add(playerSelectTitleTable).padTop(20f).row();

		Table playerSelectTable = new Table();

		backupManagerPlayersContent = new Table();
		backupManagerPlayersContent.align(Align.top);
		backupManagerPlayersScrollPane = new ScrollPane(
				backupManagerPlayersContent, scrollPaneStyle);
		backupManagerPlayersScrollPane.setScrollingDisabled(true, false);
		backupManagerPlayersScrollPane.setOverscroll(false, false);
		backupManagerPlayersScrollPane.setSmoothScrolling(false);
		backupManagerPlayersScrollPane.setFadeScrollBars(false);
		backupManagerPlayersScrollPane.setScrollbarsOnTop(true);
		backupManagerPlayersScrollPane.setVariableSizeKnobs(true);
		// List width is half the stage clamped to 400..600, giving 400 on an 800-wide stage and
		// 600 on a 1400-wide one; the height leaves 210 units for title and bottom bar, 270 on a
		// 480-high stage.
		playerSelectTable
				.add(backupManagerPlayersScrollPane)
				.padTop(20f)
				.padBottom(20f)
				.width(MathUtils.clamp(stage.getWidth() * 0.5f, 400f, 600f))
				.height(stage.getHeight() - 210f);
		backupManagerPlayersTable.add(playerSelectTable).expand().center()
				.row();

		Table buttonsTable = new Table();

		if (!G.isOUYA) {
			Group backButton = createButton(Assets.back, 32, 22);
			backButton.addListener(new CustomClickListener(backButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hideContainer(backupManagerPlayersContainer);
				}
			});
			buttonsTable.add(backButton).expand().left();
		}

		// Built visible, but readBackupPlayers hides it each time the list is rebuilt, which
		// happens before the panel opens.
		backupPlayersConfirmButton = createButton(Assets.yes, 32, 28);
		backupPlayersConfirmButton
				.addListener(new CustomClickListener(backupPlayersConfirmButton) {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// Names are fetched again and paired with check boxes by index, so the
						// backup folder must be unchanged since readBackupPlayers built the boxes.
						Array<String> players = G.saverLoader
								.getBackupPlayers();
						for (int i = 0; i < players.size; i++) {
							String playerName = players.get(i);
							if (playerBackupCheckBoxes.get(i).isChecked()) {
								restorePlayerFile(playerName);
								// Unchecking fires the box's change listener, which hides the
								// confirm button once no box remains checked.
								playerBackupCheckBoxes.get(i).toggle();
							}
						}

						readBackupPlayers();
						readPlayerFiles();
					}
				});
		buttonsTable.add(backupPlayersConfirmButton).right();
		backupManagerPlayersTable.add(buttonsTable).height(100f).left().fill()
				.padLeft(20f).padRight(20f);

		table.add(backupManagerPlayersTable).expand().fill();
		stage.addActor(table);
		backupManagerPlayersContainer = new Container(table, table.isVisible());
	}

	/**
	 * Confirmation window for copying one player file to external storage; fileHandle must already
	 * point at the local file, as set by the backup icon in readPlayerFiles, and yes writes its
	 * bytes into the external players backup folder under the same name.
	 */
	private void initBackupPlayerWindow() {
		backupManagerPlayerWindow = new Window("", windowStyle);
		backupManagerPlayerWindow.setVisible(false);
		backupManagerPlayerWindow.setTouchable(Touchable.disabled);
		backupManagerPlayerWindow.setModal(true);
		backupManagerPlayerWindow.setMovable(false);

		backupManagerPlayerWindow.setSize(350f, 80f);
		backupManagerPlayerWindow.setPosition(
				(stage.getWidth() - backupManagerPlayerWindow.getWidth()) / 2f,
				(stage.getHeight() - backupManagerPlayerWindow.getHeight()) / 2f);
		backupManagerPlayerWindow.pad(10f);

		Table messageTable = new Table();

		Table buttons = new Table();

		Group noButton = createButton(Assets.no, 32, 32);
		noButton.addListener(new CustomClickListener(noButton) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				backupManagerPlayerWindow.setVisible(false);
				backupManagerPlayerWindow.setTouchable(Touchable.disabled);
			}
		});

		buttons.add(noButton).size(60f, 60f);
		
		Label label = new Label(Lang.getWord(121), label20Style);
		label.setAlignment(Align.center);
		label.setWrap(true);
		messageTable.add(label).fill().expand();
		
		buttons.add(messageTable).fill().expand();

		Group yesButton = createButton(Assets.yes, 32, 28);
		yesButton.addListener(new CustomClickListener(yesButton) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				backupManagerPlayerWindow.setVisible(false);
				backupManagerPlayerWindow.setTouchable(Touchable.disabled);

				FileHandle backupFile = Gdx.files.external("CraftKing/players/" + fileHandle.name());
				// write(false) replaces any existing backup of the same name instead of appending.
				OutputStream output = backupFile.write(false);

				try {
					G.log("Saved: " + backupFile.name());
					output.write(fileHandle.readBytes());
				} catch (IOException e) {
					G.log("Can't save player :( " + backupFile.name());
					if (G.isAndroid)
						G.androidResolver.showToast(Lang.getWord(104));
				} finally {
					G.log("Player. Finally: " + backupFile.name() + " : " + backupFile.isDirectory());
					StreamUtils.closeQuietly(output);
				}
			}
		});

		buttons.add(yesButton).size(60f, 60f);

		backupManagerPlayerWindow.add(buttons).fillX().expandX();

		stage.addActor(backupManagerPlayerWindow);
	}

	/**
	 * Rebuilds the backup list from G.saverLoader.getBackupPlayers(), each row holding a 1-based
	 * number, the name, a remove button and a check box; it hides the confirm button and starts a
	 * fresh box list so box i stays paired with backup i.
	 */
	private void readBackupPlayers() {
		backupManagerPlayersContent.clear();
		backupPlayersConfirmButton.setVisible(false);
		backupPlayersConfirmButton.setTouchable(Touchable.disabled);
		if (playerBackupCheckBoxes != null)
			playerBackupCheckBoxes.clear();
		playerBackupCheckBoxes = new Array<CheckBox>();

		Array<String> backups = G.saverLoader.getBackupPlayers();
		for (int i = 0; i < backups.size; i++) {
			String nameFile = backups.get(i);

			// Final copy of the index so the click listener can reach its own check box.
			final int id = i;

			// number label
			Table table = new Table();
			table.setBackground(new TextureRegionDrawable(Assets.brown));
			Label numberLabel = new Label(String.valueOf(i + 1), label24Style);
			numberLabel.setAlignment(Align.center);
			table.add(numberLabel).fillX().size(40f, 40f).padRight(10f);

			// player name
			Table nameTable = new Table();
			nameTable.setTouchable(Touchable.enabled);
			nameTable.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Assets.playClickSound();
					playerBackupCheckBoxes.get(id).toggle();
				}
			});
			
			// Names ending with playersExt lose their last four characters for display, so a
			// 9-character name shows its first 5.
			Label nameLabel = new Label(nameFile.endsWith(G.saverLoader.playersExt)
					? nameFile.substring(0, nameFile.length() - 4) : nameFile, label24Style);
			nameLabel.setAlignment(Align.left);
			nameTable.add(nameLabel).fillX().expandX();
			table.add(nameTable).fillX().expandX().height(40f).padRight(10f);
			backupManagerPlayersContent.add(table).padBottom(5f).fill().expandX();

			// remove button
			Table removeTable = new Table();
			removeTable.setBackground(new TextureRegionDrawable(Assets.brown));
			final String name = nameFile;
			removeTable.setTouchable(Touchable.enabled);
			removeTable.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Assets.playClickSound();

					// Stores the external backup for the remove window's yes button; toFront
					// raises that window over the backup panel, which was added to the stage after
					// it.
					fileHandle = Gdx.files.external("CraftKing/players/" + name);
					removeBackupPlayerWindow.setVisible(true);
					removeBackupPlayerWindow.setTouchable(Touchable.enabled);
					removeBackupPlayerWindow.toFront();
				}
			});
			Image removeImage = new Image(Assets.no);
			removeTable.add(removeImage).size(28f, 28f);
			backupManagerPlayersContent.add(removeTable).padBottom(5f).padLeft(5f).size(40f, 40f);

			Table checkBoxTable = new Table();
			checkBoxTable.setBackground(new TextureRegionDrawable(Assets.brown));
			checkBoxTable.setTouchable(Touchable.enabled);

			CheckBox checkBox = new CheckBox("", checkBoxStyle);
			playerBackupCheckBoxes.add(checkBox);
			
			checkBox.setChecked(false);
			checkBox.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Recounts checked boxes on every change and shows the confirm button only
					// while at least one is checked.
					int checkeds = 0;
					for (int i = 0; i < playerBackupCheckBoxes.size; i++)
						if (playerBackupCheckBoxes.get(i).isChecked())
							checkeds++;

					if (checkeds > 0) {
						backupPlayersConfirmButton.setVisible(true);
						backupPlayersConfirmButton.setTouchable(Touchable.enabled);
					} else {
						backupPlayersConfirmButton.setVisible(false);
						backupPlayersConfirmButton.setTouchable(Touchable.disabled);
					}
				}
			});

			checkBox.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Assets.playClickSound();
				}
			});
			
			checkBoxTable.add(checkBox).size(25f, 25f).center();

			backupManagerPlayersContent.add(checkBoxTable).padBottom(5f).padLeft(5f).size(40f, 40f);
			
			// Scroll bars are drawn over the content, so the 15-unit right pad keeps the
			// 10-unit-wide knob off the rows.
			backupManagerPlayersContent.padRight(15f).row();
		}
	}

	/**
	 * Confirmation window for deleting the external backup held in fileHandle; yes deletes it and
	 * rebuilds the list, which also resets every check box.
	 */
	private void initRemovePlayerBackupFile() {
		removeBackupPlayerWindow = new Window("", windowStyle);
		removeBackupPlayerWindow.setVisible(false);
		removeBackupPlayerWindow.setTouchable(Touchable.disabled);
		removeBackupPlayerWindow.setModal(true);
		removeBackupPlayerWindow.setMovable(false);

		removeBackupPlayerWindow.setSize(350f, 80f);
		removeBackupPlayerWindow.setPosition(
				(stage.getWidth() - removeBackupPlayerWindow.getWidth()) / 2f,
				(stage.getHeight() - removeBackupPlayerWindow.getHeight()) / 2f);
		removeBackupPlayerWindow.pad(10f);

		Table messageTable = new Table();

		Table buttons = new Table();

		Group noButton = createButton(Assets.no, 32, 32);
		noButton.addListener(new CustomClickListener(noButton) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				removeBackupPlayerWindow.setVisible(false);
				removeBackupPlayerWindow.setTouchable(Touchable.disabled);
			}
		});

		buttons.add(noButton).size(60f, 60f);
		Label label = new Label(Lang.getWord(124), label20Style);
		label.setAlignment(Align.center);
		label.setWrap(true);
		messageTable.add(label).fill().expand();
		buttons.add(messageTable).fill().expand();
		Group yesButton = createButton(Assets.yes, 32, 28);
		yesButton.addListener(new CustomClickListener(yesButton) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				removeBackupPlayerWindow.setVisible(false);
				removeBackupPlayerWindow.setTouchable(Touchable.disabled);
				fileHandle.delete();
				readBackupPlayers();
			}
		});

		buttons.add(yesButton).size(60f, 60f);

		removeBackupPlayerWindow.add(buttons).fillX().expandX();

		stage.addActor(removeBackupPlayerWindow);
	}

	/**
	 * Copies a backup from the external players folder to the local players folder under the same
	 * name, replacing any local file, then runs convertPlayer on the copy when its name lacks the
	 * current extension.
	 */
	private void restorePlayerFile(String name) {
		FileHandle backupFile = Gdx.files.external("CraftKing/players/" + name);
		FileHandle localFile = Gdx.files.local("players/" + name);

		if (localFile.exists())
			localFile.delete();

		localFile.writeBytes(backupFile.readBytes(), false);

		if (!name.endsWith(G.saverLoader.playersExt)) {
			G.saverLoader.convertPlayer(localFile, true);
		}
	}

	/**
	 * World version of initBackupManagerPlayers, with the same layout and list size; confirm
	 * restores checked world backups and refreshes both world lists.
	 */
	private void initBackupManagerWorlds() {
		// background
		Table table = new Table();
		table.setVisible(false);
		table.setTouchable(Touchable.disabled);
		table.setFillParent(true);

		backupManagerWorldsTable = new Table();

		// title label
		Table worldsSelectTitleTable = new Table();
		Label label = new Label(Lang.getWord(123), labelDark36Style);
		label.setAlignment(Align.bottom);
		worldsSelectTitleTable.add(label).padBottom(10f).expandY().fillY();

		backupManagerWorldsTable.add(worldsSelectTitleTable).padTop(20f).row();

		Table worldsSelectTable = new Table();

		backupManagerWorldsContent = new Table();
		backupManagerWorldsContent.align(Align.top);
		backupManagerWorldsScrollPane = new ScrollPane(
				backupManagerWorldsContent, scrollPaneStyle);
		backupManagerWorldsScrollPane.setScrollingDisabled(true, false);
		backupManagerWorldsScrollPane.setOverscroll(false, false);
		backupManagerWorldsScrollPane.setSmoothScrolling(false);
		backupManagerWorldsScrollPane.setFadeScrollBars(false);
		backupManagerWorldsScrollPane.setScrollbarsOnTop(true);
		backupManagerWorldsScrollPane.setVariableSizeKnobs(true);
		worldsSelectTable
				.add(backupManagerWorldsScrollPane)
				.padTop(20f)
				.padBottom(20f)
				.width(MathUtils.clamp(stage.getWidth() * 0.5f, 400f, 600f))
				.height(stage.getHeight() - 210f);
		backupManagerWorldsTable.add(worldsSelectTable).expand().center()
				.row();

		Table buttonsTable = new Table();

		if (!G.isOUYA) {
			Group backButton = createButton(Assets.back, 32, 22);
			backButton.addListener(new CustomClickListener(backButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hideContainer(backupManagerWorldsContainer);
				}
			});
			buttonsTable.add(backButton).expand().left();
		}

		backupWorldsConfirmButton = createButton(Assets.yes, 32, 28);
		backupWorldsConfirmButton
				.addListener(new CustomClickListener(backupWorldsConfirmButton) {
					@Override
					public void clicked(InputEvent event, float x, float y) {

						// Same index pairing as the player version, here with
						// worldsBackupCheckBoxes and getBackupWorlds().
						Array<String> worlds = G.saverLoader
								.getBackupWorlds();
						for (int i = 0; i < worlds.size; i++) {
							String worldName = worlds.get(i);
							if (worldsBackupCheckBoxes.get(i).isChecked()) {
								restoreWorldFile(worldName);
								worldsBackupCheckBoxes.get(i).toggle();
							}
						}

						readBackupWorlds();
						readWorldFiles();
					}
				});
		buttonsTable.add(backupWorldsConfirmButton).right();
		backupManagerWorldsTable.add(buttonsTable).height(100f).left().fill()
				.padLeft(20f).padRight(20f);

		table.add(backupManagerWorldsTable).expand().fill();
		stage.addActor(table);
		backupManagerWorldsContainer = new Container(table, table.isVisible());
	}

	/**
	 * World version of initBackupPlayerWindow; yes copies the local world in fileHandle into the
	 * external worlds backup folder.
	 */
	private void initBackupWorldWindow() {
		backupManagerWorldWindow = new Window("", windowStyle);
		backupManagerWorldWindow.setVisible(false);
		backupManagerWorldWindow.setTouchable(Touchable.disabled);
		backupManagerWorldWindow.setModal(true);
		backupManagerWorldWindow.setMovable(false);

		backupManagerWorldWindow.setSize(350f, 80f);
		backupManagerWorldWindow.setPosition(
				(stage.getWidth() - backupManagerWorldWindow.getWidth()) / 2f,
				(stage.getHeight() - backupManagerWorldWindow.getHeight()) / 2f);
		backupManagerWorldWindow.pad(10f);

		Table messageTable = new Table();

		Table buttons = new Table();

		Group noButton = createButton(Assets.no, 32, 32);
		noButton.addListener(new CustomClickListener(noButton) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				backupManagerWorldWindow.setVisible(false);
				backupManagerWorldWindow.setTouchable(Touchable.disabled);
			}
		});

		buttons.add(noButton).size(60f, 60f);
		
		Label label = new Label(Lang.getWord(121), label20Style);
		label.setAlignment(Align.center);
		label.setWrap(true);
		messageTable.add(label).fill().expand();
		
		buttons.add(messageTable).fill().expand();

		Group yesButton = createButton(Assets.yes, 32, 28);
		yesButton.addListener(new CustomClickListener(yesButton) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				backupManagerWorldWindow.setVisible(false);
				backupManagerWorldWindow.setTouchable(Touchable.disabled);

				OutputStream output = null;

				FileHandle backupFile = Gdx.files.external("CraftKing/worlds/" + fileHandle.name());
				output = backupFile.write(false);

				try {
					G.log("Saved: " + backupFile.name());
					output.write(fileHandle.readBytes());
				} catch (IOException e) {
					G.log("Can't save world :( " + backupFile.name());
					if (G.isAndroid)
						G.androidResolver.showToast(Lang.getWord(104));
				} finally {
					G.log("World. Finally: " + backupFile.name() + " : " + backupFile.isDirectory());
					StreamUtils.closeQuietly(output);
				}

			}
		});

		buttons.add(yesButton).size(60f, 60f);

		backupManagerWorldWindow.add(buttons).fillX().expandX();

		stage.addActor(backupManagerWorldWindow);
	}

	/**
	 * World version of readBackupPlayers, pairing box i with the i-th name from getBackupWorlds().
	 */
	private void readBackupWorlds() {
		backupManagerWorldsContent.clear();
		backupWorldsConfirmButton.setVisible(false);
		backupWorldsConfirmButton.setTouchable(Touchable.disabled);
		if (worldsBackupCheckBoxes != null)
			worldsBackupCheckBoxes.clear();
		worldsBackupCheckBoxes = new Array<CheckBox>();

		Array<String> backups = G.saverLoader.getBackupWorlds();
		for (int i = 0; i < backups.size; i++) {
			String nameFile = backups.get(i);

			final int id = i;

			// number label
			Table table = new Table();
			table.setBackground(new TextureRegionDrawable(Assets.brown));
			Label numberLabel = new Label(String.valueOf(i + 1), label24Style);
			numberLabel.setAlignment(Align.center);
			table.add(numberLabel).fillX().size(40f, 40f).padRight(10f);

			// world name
			Table nameTable = new Table();
			nameTable.setTouchable(Touchable.enabled);
			nameTable.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Assets.playClickSound();
					worldsBackupCheckBoxes.get(id).toggle();
				}
			});
			
			// Names ending with worldsExt lose their last four characters for display.
			Label nameLabel = new Label(nameFile.endsWith(G.saverLoader.worldsExt)
					? nameFile.substring(0, nameFile.length() - 4) : nameFile, label24Style);
			nameLabel.setAlignment(Align.left);
			nameTable.add(nameLabel).fillX().expandX();
			table.add(nameTable).fillX().expandX().height(40f).padRight(10f);
			backupManagerWorldsContent.add(table).padBottom(5f).fill().expandX();

			// remove button
			Table removeTable = new Table();
			removeTable.setBackground(new TextureRegionDrawable(Assets.brown));
			final String name = nameFile;
			removeTable.setTouchable(Touchable.enabled);
			removeTable.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Assets.playClickSound();

					// Stores the external world backup for the remove window and raises that
					// window over the backup panel.
					fileHandle = Gdx.files.external("CraftKing/worlds/" + name);
					removeBackupWorldWindow.setVisible(true);
					removeBackupWorldWindow.setTouchable(Touchable.enabled);
					removeBackupWorldWindow.toFront();
				}
			});
			Image removeImage = new Image(Assets.no);
			removeTable.add(removeImage).size(28f, 28f);
			backupManagerWorldsContent.add(removeTable).padBottom(5f).padLeft(5f).size(40f, 40f);


			Table checkBoxTable = new Table();
			checkBoxTable.setBackground(new TextureRegionDrawable(Assets.brown));
			checkBoxTable.setTouchable(Touchable.enabled);

			CheckBox checkBox = new CheckBox("", checkBoxStyle);
			
			worldsBackupCheckBoxes.add(checkBox);
			checkBox.setChecked(false);
			
			checkBox.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					int checkeds = 0;
					for (int i = 0; i < worldsBackupCheckBoxes.size; i++) {
						if (worldsBackupCheckBoxes.get(i).isChecked())
							checkeds++;
					}
					
					if (checkeds > 0) {
						backupWorldsConfirmButton.setVisible(true);
						backupWorldsConfirmButton.setTouchable(Touchable.enabled);
					} else {
						backupWorldsConfirmButton.setVisible(false);
						backupWorldsConfirmButton.setTouchable(Touchable.disabled);
					}
				}
			});

			checkBox.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Assets.playClickSound();
				}
			});

			checkBoxTable.add(checkBox).size(25f, 25f).center();

			backupManagerWorldsContent.add(checkBoxTable).padBottom(5f).padLeft(5f).size(40f, 40f);
			backupManagerWorldsContent.padRight(15f).row();
		}
	}

	/**
	 * Deletes the external world backup held in fileHandle on yes and rebuilds the list.
	 */
	private void initRemoveWorldBackupFile() {
		removeBackupWorldWindow = new Window("", windowStyle);
		removeBackupWorldWindow.setVisible(false);
		removeBackupWorldWindow.setTouchable(Touchable.disabled);
		removeBackupWorldWindow.setModal(true);
		removeBackupWorldWindow.setMovable(false);

		removeBackupWorldWindow.setSize(350f, 80f);
		removeBackupWorldWindow
				.setPosition(
						(stage.getWidth() - removeBackupWorldWindow.getWidth()) / 2f,
						(stage.getHeight() - removeBackupWorldWindow.getHeight()) / 2f);
		removeBackupWorldWindow.pad(10f);
		Table messageTable = new Table();

		Table buttons = new Table();

		Group noButton = createButton(Assets.no, 32, 32);
		noButton.addListener(new CustomClickListener(noButton) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				removeBackupWorldWindow.setVisible(false);
				removeBackupWorldWindow.setTouchable(Touchable.disabled);
			}
		});

		buttons.add(noButton).size(60f, 60f);
		Label label = new Label(Lang.getWord(124), label20Style);
		label.setAlignment(Align.center);
		label.setWrap(true);
		messageTable.add(label).fill().expand();
		buttons.add(messageTable).fill().expand();
		Group yesButton = createButton(Assets.yes, 32, 28);
		yesButton.addListener(new CustomClickListener(yesButton) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				removeBackupWorldWindow.setVisible(false);
				removeBackupWorldWindow.setTouchable(Touchable.disabled);
				fileHandle.delete();
				readBackupWorlds();
			}
		});

		buttons.add(yesButton).size(60f, 60f);

		removeBackupWorldWindow.add(buttons).fillX().expandX();

		stage.addActor(removeBackupWorldWindow);
	}

	/**
	 * World version of restorePlayerFile; copies without the current extension go through
	 * convertWorld.
	 */
	private void restoreWorldFile(String name) {
		FileHandle backupFile = Gdx.files.external("CraftKing/worlds/" + name);
		FileHandle localFile = Gdx.files.local("worlds/" + name);

		if (localFile.exists())
			localFile.delete();

		localFile.writeBytes(backupFile.readBytes(), false);

		if (!name.endsWith(G.saverLoader.worldsExt)) {
			G.saverLoader.convertWorld(localFile, true);
		}
	}

	/**
	 * Player list panel: a title, a scroll list filled by readPlayerFiles and a bottom bar;
	 * controller builds show hints for back, delete, add and select, while touch builds get back,
	 * an optional backup-manager button and an add button.
	 */
	private void initPlayerMenu() {
		// background
		Table table = new Table();
		table.setVisible(false);
		table.setTouchable(Touchable.disabled);
		table.setFillParent(true);

		playerTable = new Table();

		// title label
		Table playerSelectTitleTable = new Table();
		// Mobile builds append Lang.getWord(93) to the title.
		Label label = new Label(Lang.getWord(77)
				+ (G.isMobile ? Lang.getWord(93) : ""),
				labelDark36Style);
		label.setAlignment(Align.bottom);
		playerSelectTitleTable.add(label).padBottom(10f).expandY().fillY();

		playerTable.add(playerSelectTitleTable).padTop(20f).row();

		Table playerSelectTable = new Table();

		playerScrollPaneContent = new Table();
		playerScrollPaneContent.align(Align.top);
		playerScrollPane = new ScrollPane(playerScrollPaneContent,
				scrollPaneStyle);
		// Horizontal scrolling is off and vertical on, with no overscroll or smoothing and bars
		// that stay visible over the content.
		playerScrollPane.setScrollingDisabled(true, false);
		playerScrollPane.setOverscroll(false, false);
		playerScrollPane.setSmoothScrolling(false);
		playerScrollPane.setFadeScrollBars(false);
		playerScrollPane.setScrollbarsOnTop(true);
		playerScrollPane.setVariableSizeKnobs(true);
		playerSelectTable
				.add(playerScrollPane)
				.padTop(20f)
				.padBottom(20f)
				.width(MathUtils.clamp(stage.getWidth() * 0.5f, 400f, 600f))
				.height(stage.getHeight() - 210f);
		playerTable.add(playerSelectTable).expand().center().row();

		Table bottomTable = new Table();
		
		if (G.isOUYA) {
			Table backButton = new Table();
			Image image = new Image(Assets.A_button);
			Label backLabel = new Label(Lang.getWord(70), label20Style);
			backButton.add(image).size(50f);
			backButton.add(backLabel).padLeft(10f);
			bottomTable.add(backButton).left().padLeft(ouyaScreenPad).padBottom(ouyaScreenPad).expand();

			Table deleteButton = new Table();
			Image deleteImage = new Image(Assets.Y_button);
			Label deleteLabel = new Label(Lang.getWord(96), label20Style);
			deleteButton.add(deleteImage).size(50f);
			deleteButton.add(deleteLabel).padLeft(10f);
			bottomTable.add(deleteButton).padBottom(ouyaScreenPad).expand();

			Table addButton = new Table();
			Image addImage = new Image(Assets.U_button);
			Label addLabel = new Label(Lang.getWord(71), label20Style);
			addButton.add(addImage).size(50f);
			addButton.add(addLabel).padLeft(10f);
			bottomTable.add(addButton).padBottom(ouyaScreenPad).expand();

			Table selectButton = new Table();
			Image selectImage = new Image(Assets.O_button);
			Label selectLabel = new Label(Lang.getWord(97), label20Style);
			selectButton.add(selectImage).size(50f);
			selectButton.add(selectLabel).padLeft(10f);
			bottomTable.add(selectButton).right().padRight(ouyaScreenPad).padBottom(ouyaScreenPad).expand();
		} else {
			Group backButton = createButton(Assets.back, 32, 22);
			backButton.addListener(new CustomClickListener(backButton) {
				@Override
				public void clicked(InputEvent event, float x, float y){
					hideContainer(playerContainer);
				}
			});
			
			// With backups enabled the back button stops expanding and the centred backup button
			// takes the spare width instead.
			if (backupEnabled) {
				bottomTable.add(backButton).left().padLeft(20f);

				Table backupTable = new Table();
				backupTable.setTransform(true);
				backupTable.setOrigin(105f, 30f);
				backupTable.setBackground(new NinePatchDrawable(new NinePatch(Assets.nine64, 12, 12, 12, 12)));
				backupTable.addListener(new CustomClickListener(backupTable) {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// The backup list is rebuilt before the panel fades in, so it shows the
						// external folder's current content.
						readBackupPlayers();
						showContainer(backupManagerPlayersContainer);
					}
				});
				Label backupLabel = new Label(Lang.getWord(120), label20Style);
				backupLabel.setAlignment(Align.center);
				backupTable.add(backupLabel).fill().expand();
				bottomTable.add(backupTable).size(210f, 60f).fillX().expand().center().padRight(20f);
			} else
				bottomTable.add(backButton).left().padLeft(20f).expand();

			Table addPlayerButton = new Table();
			addPlayerButton.setTransform(true);
			addPlayerButton.setOrigin(60f, 30f);
			addPlayerButton.setBackground(new NinePatchDrawable(new NinePatch(Assets.nine64, 12, 12, 12, 12)));
			addPlayerButton.addListener(new CustomClickListener(addPlayerButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showContainer(playerCreateContainer);
				}
			});
			Label addPlayerLabel = new Label(Lang.getWord(109), label20Style);
			addPlayerLabel.setAlignment(Align.center);
			addPlayerButton.add(addPlayerLabel).fill().expand();
			bottomTable.add(addPlayerButton).size(120f, 60f).right().padRight(20f);
		}

		playerTable.add(bottomTable).height(100f).expandX().fillX().colspan(2);

		// The list is filled before the panel joins the stage, so it is ready the first time it is
		// shown.
		readPlayerFiles();
		table.add(playerTable).expand().fill();
		stage.addActor(table);
		playerContainer = new Container(table, table.isVisible());
	}

	/**
	 * Rebuilds the list from G.saverLoader.getPlayers(): each row starts with a Table named after
	 * the player and labelled with its 1-based position, and touch builds add a remove button and,
	 * with backups, a backup button; a name click stores the file name with extension, initialises
	 * the player from the bare name and opens the world list.
	 */
	private void readPlayerFiles() {
		playerScrollPaneContent.clear();
		Array<String> playerNames = G.saverLoader.getPlayers();
		for (int i = 0; i < playerNames.size; i++) {
			final String name = playerNames.get(i);

			Table table = new Table();
			table.setBackground(new TextureRegionDrawable(Assets.brown));
			table.setName(name);

			// player
			Table nameTable = new Table();
			nameTable.setTouchable(Touchable.enabled);
			nameTable.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Assets.playClickSound();

					G.playerFileName = name + G.saverLoader.playersExt;
					G.saverLoader.initPlayer(name);
					showContainer(worldContainer);
				}
			});
			Label nameLabel = new Label(String.valueOf(i + 1) + ". " + name, label24Style);
			nameLabel.setAlignment(Align.left);
			nameTable.add(nameLabel).fillX().expandX();
			table.add(nameTable).fillX().expandX().height(40f).padRight(10f).padLeft(10f);

			// Controller builds end the row after the name table, so content children map
			// one-to-one onto players for the index-based highlight; touch builds end it after the
			// last extra button.
			if (G.isOUYA)
				playerScrollPaneContent.add(table).padBottom(5f).fill().expandX().row();
			else
				playerScrollPaneContent.add(table).padBottom(5f).fill().expandX();

			if (!G.isOUYA) {
				// remove player
				Table removeTable = new Table();
				removeTable.setBackground(new TextureRegionDrawable(Assets.brown));
				removeTable.setTouchable(Touchable.enabled);
				removeTable.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Assets.playClickSound();
						// The label and G.playerFileName are set before the confirm panel opens
						// because its yes button deletes whatever G.playerFileName names.
						playerDeleteConfirmLabel.setText(name);
						G.playerFileName = name + G.saverLoader.playersExt;
						showContainer(playerDeleteConfirmContainer);
					}
				});
				Image removeImage = new Image(Assets.no);
				removeTable.add(removeImage).size(28f, 28f);
				playerScrollPaneContent.add(removeTable).padBottom(5f).padLeft(5f).size(40f, 40f);

				// backup player
				if (backupEnabled) {

					Table backupTable = new Table();
					backupTable.setBackground(new TextureRegionDrawable(Assets.brown));
					backupTable.setTouchable(Touchable.enabled);
					backupTable.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							Assets.playClickSound();

							backupManagerPlayerWindow.setVisible(true);
							backupManagerPlayerWindow.setTouchable(
									Touchable.enabled);

							// The local file is stored for the backup window's yes button.
							fileHandle = Gdx.files.local("players/" + name + G.saverLoader.playersExt);
						}
					});
					Image backupImage = new Image(Assets.save);
					backupTable.add(backupImage).size(28f, 28f);
					playerScrollPaneContent.add(backupTable).padBottom(5f).padLeft(5f).padRight(15f).size(40f, 40f).row();
				} else
					playerScrollPaneContent.padRight(15f).row();
			}
		}
	}

	/**
	 * Delete confirmation panel showing Lang.getWord(64) above the name in the delete label; the
	 * touch yes button hides it, deletes the file named by G.playerFileName and rebuilds the list,
	 * while controller builds confirm with A in ControllersListener.
	 */
	private void initPlayerDeleteConfirm() {
		// background
		Table table = new Table();
		table.setVisible(false);
		table.setTouchable(Touchable.disabled);
		table.setFillParent(true);

		Table holder = new Table();

		playerDeleteConfirmTable = new Table();
		playerDeleteConfirmTable.setBackground(new TextureRegionDrawable(Assets.brown));

		// content
		Table contentTable = new Table();

		if (G.isOUYA) {
			Table messageTable = new Table();

			Label label = new Label(Lang.getWord(64), label24Style);
			playerDeleteConfirmLabel = new Label("", label16Style);
			playerDeleteConfirmLabel.setColor(Color.valueOf("ab0013ff"));
			messageTable.add(label).row();
			messageTable.add(playerDeleteConfirmLabel);
			contentTable.add(messageTable).fillX().colspan(2).padBottom(20f).row();

			Table noButton = new Table();
			Image image = new Image(Assets.A_button);
			Label noLabel = new Label(Lang.getWord(8), label20Style);
			noButton.add(image).size(50f, 50f);
			noButton.add(noLabel).padLeft(10f);
			contentTable.add(noButton).left().expand().padRight(20f);

			Table yesButton = new Table();
			Image yesImage = new Image(Assets.O_button);
			Label yesLabel = new Label(Lang.getWord(7), label20Style);
			yesButton.add(yesLabel).padRight(10f);
			yesButton.add(yesImage).size(50f, 50f);
			contentTable.add(yesButton).right().expand().padLeft(20f);
		} else {
			Group noButton = createButton(Assets.no, 32, 32);
			noButton.addListener(new CustomClickListener(noButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hideContainer(playerDeleteConfirmContainer);
				}
			});

			contentTable.add(noButton).size(60f, 60f).expand().left();

			Table messageTable = new Table();

			Label label = new Label(Lang.getWord(64), label24Style);
			playerDeleteConfirmLabel = new Label("", label16Style);
			playerDeleteConfirmLabel.setColor(Color.valueOf("ab0013ff"));
			messageTable.add(label).row();
			messageTable.add(playerDeleteConfirmLabel);
			contentTable.add(messageTable).fillX().width(170f);

			Group yesButton = createButton(Assets.yes, 32, 28);
			yesButton.addListener(new CustomClickListener(yesButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hideContainer(playerDeleteConfirmContainer);
					removePlayerFile();
					readPlayerFiles();
				}
			});
			contentTable.add(yesButton).size(60f, 60f).expand().right();
		}

		playerDeleteConfirmTable.add(contentTable).pad(7f);

		holder.add(playerDeleteConfirmTable);

		table.add(holder).expand().fill();
		stage.addActor(table);
		playerDeleteConfirmContainer = new Container(table, table.isVisible());
	}

	/**
	 * Deletes G.filesPath plus players/ plus G.playerFileName if present; G.playerFileName must
	 * carry the extension, which the remove button and the Y branch add.
	 */
	private void removePlayerFile() {
		FileHandle fileHandle = Gdx.files.local(G.filesPath + "players/" + G.playerFileName);
		if (fileHandle.exists())
			fileHandle.delete();
	}

	/**
	 * Resets the field to Player, drops any selection and hides the on-screen keyboard on mobile.
	 */
	private void clearPlayerName() {
		playerNameTextField.setText("Player");
		playerNameTextField.clearSelection();

		if (G.isMobile) {
			playerNameTextField.getOnscreenKeyboard().show(false);
		}
	}

	/**
	 * Validates the field and, as a side effect, copies its text into G.playerFileName; a name
	 * matching an existing file ignoring case and extension shows Lang.getWord(66), an empty one
	 * Lang.getWord(67), both disable the touch confirm button, and only a valid name enables it
	 * and returns true.
	 */
	private boolean proceedPlayerName() {
		boolean valid = false;

		G.playerFileName = playerNameTextField.getText();
		playerErrorLabel.setText("");
		if (haveSamePlayerName()) {
			playerErrorLabel.setText(Lang.getWord(66));
			if (!G.isOUYA)
				playerCreateConfirmButton.setTouchable(Touchable.disabled);
		} else {
			if (G.playerFileName.length() < 1) {
				playerErrorLabel.setText(Lang.getWord(67));
				if (!G.isOUYA)
					playerCreateConfirmButton.setTouchable(Touchable.disabled);
			} else {
				if (!G.isOUYA)
					playerCreateConfirmButton.setTouchable(Touchable.enabled);
				
				valid = true;
			}
		}
		
		return valid;
	}

	/**
	 * Create-player form: name label, filtered text field and error label, plus cancel and confirm
	 * buttons on touch builds or button hints on controller builds, where A confirms.
	 */
	private void initCreatePlayer() {
		// background
		Table table = new Table();
		table.setVisible(false);
		table.setTouchable(Touchable.disabled);
		table.setFillParent(true);

		Table holder = new Table();

		playerCreateTable = new Table();
		playerCreateTable.setBackground(new TextureRegionDrawable(Assets.brown));
		playerCreateTable.pad(3f);

		// label player name
		Table nameLabelTable = new Table();
		Label nameLabel = new Label(Lang.getWord(68), label24Style);
		nameLabelTable.add(nameLabel).fillX();
		playerCreateTable.add(nameLabelTable).width(70f).padRight(5f);

		// text field player name
		Table nameFieldTable = new Table();
		nameFieldTable.setBackground(new TextureRegionDrawable(Assets.darkBrown));

		playerNameTextField = new TextField("Player", textFieldStyle);
		playerNameTextField.setMessageText("Player");
		// Names are cut off at 16 characters.
		playerNameTextField.setMaxLength(16);

		playerNameTextField.setTextFieldFilter(new TextField.TextFieldFilter() {
			@Override
			public boolean acceptChar(TextField textField, char c) {
				// Only letters and digits pass, so spaces, dots and slashes never reach the file
				// name.
				return Character.isDigit(c) || Character.isLetter(c);
			}
		});

		// Each keystroke revalidates, so the error text and confirm button follow the typed name;
		// the on-screen keyboard is asked to stay open.
		playerNameTextField.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char c) {
				proceedPlayerName();

				Gdx.input.setOnscreenKeyboardVisible(true);
			}
		});

		if (G.isOUYA) {
			playerNameTextField.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Controller builds enter the name through the system text dialog instead of
					// typing into the field.
					Gdx.input.getTextInput(playerNameInputListener, "", "", "");
				}
			});
		}

		nameFieldTable.add(playerNameTextField).expand().fillX().height(30f)
				.padLeft(4f).left();
		playerCreateTable.add(nameFieldTable).fillX().expand().row();

		Table buttonsTable = new Table();

		// cancel button
		if (!G.isOUYA) {
			Group cancelButton = createButton(Assets.no, 32, 32);
			cancelButton.addListener(new CustomClickListener(cancelButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hideContainer(playerCreateContainer);
					clearPlayerName();
				}
			});
			buttonsTable.add(cancelButton).size(60f, 60f).expand().left();
		}

		// player name error
		Table errorTable = new Table();

		playerErrorLabel = new Label("", label24Style);
		playerErrorLabel.setColor(Color.valueOf("ab0013ff"));
		errorTable.add(playerErrorLabel).fillX();

		buttonsTable.add(errorTable).fillX().expandX().padLeft(20f).padRight(20f);

		if (G.isOUYA) {
			playerCreateTable.add(buttonsTable).fillX().expand().width(300f).height(60f).padTop(10f).colspan(2);
		} else {
			// The confirm button must exist before proceedPlayerName runs, since validation sets
			// its touchability; the starting name Player is checked here against existing files.
			playerCreateConfirmButton = createButton(Assets.yes, 32, 28);
			proceedPlayerName();
			playerCreateConfirmButton.addListener(new CustomClickListener(playerCreateConfirmButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hideContainer(playerCreateContainer);
					// G.playerFileName holds the validated bare name at this point.
					G.saverLoader.initPlayer(G.playerFileName);
					readPlayerFiles();
					clearPlayerName();
				}
			});
			buttonsTable.add(playerCreateConfirmButton).size(60f, 60f).expand().right();
			playerCreateTable.add(buttonsTable).fillX().expandX().width(300f).height(60f).padTop(10f).colspan(2);
		}

		if (!G.isOUYA)
			holder.add(playerCreateTable).padBottom(200f).row();
		else {
			holder.add(playerCreateTable).expand().row();
			Table bottomTable = new Table();

			Table backButton = new Table();
			Image image = new Image(Assets.A_button);
			Label label = new Label(Lang.getWord(70), label20Style);
			backButton.add(image).size(50f);
			backButton.add(label).padLeft(10f);
			bottomTable.add(backButton).left().padLeft(ouyaScreenPad).padBottom(ouyaScreenPad).expand();

			Table renameButton = new Table();
			Image renameImage = new Image(Assets.U_button);
			Label renameLabel = new Label(Lang.getWord(95), label20Style);
			renameButton.add(renameImage).size(50f);
			renameButton.add(renameLabel).padLeft(10f);
			bottomTable.add(renameButton).padBottom(ouyaScreenPad).expand();

			Table addButton = new Table();
			Image addImage = new Image(Assets.O_button);
			Label addLabel = new Label(Lang.getWord(71), label20Style);
			addButton.add(addLabel).padRight(10f);
			addButton.add(addImage).size(50f);
			bottomTable.add(addButton).right().padRight(ouyaScreenPad).padBottom(ouyaScreenPad).expand();

			holder.add(bottomTable).height(100f).expandX().fillX();
		}

		table.add(holder).expand().fill();
		stage.addActor(table);
		playerCreateContainer = new Container(table, table.isVisible());
	}

	/**
	 * World list panel, built the same way as the player panel with its own backup-manager and add
	 * buttons.
	 */
	private void initWorldMenu() {
		// background
		Table table = new Table();
		table.setVisible(false);
		table.setTouchable(Touchable.disabled);
		table.setFillParent(true);

		worldTable = new Table();

		// title label
		Table worldSelectTitleTable = new Table();
		Label label = new Label(Lang.getWord(78)
				+ (G.isMobile ? Lang.getWord(93) : ""),
				labelDark36Style);
		label.setAlignment(Align.bottom);
		worldSelectTitleTable.add(label).padBottom(10f).expandY().fillY();

		worldTable.add(worldSelectTitleTable).padTop(20f).row();

		Table worldSelectTable = new Table();

		worldScrollPaneContent = new Table();
		worldScrollPaneContent.align(Align.top);
		worldScrollPane = new ScrollPane(worldScrollPaneContent, scrollPaneStyle);
		worldScrollPane.setScrollingDisabled(true, false);
		worldScrollPane.setOverscroll(false, false);
		worldScrollPane.setSmoothScrolling(false);
		worldScrollPane.setFadeScrollBars(false);
		worldScrollPane.setScrollbarsOnTop(true);
		worldScrollPane.setVariableSizeKnobs(true);
		// The world list is wider: 65% of the stage clamped to 500..650, 520 on an 800-wide stage,
		// with room for the creative column.
		worldSelectTable.add(worldScrollPane).padTop(20f).padBottom(20f).width(MathUtils.clamp(stage.getWidth() * 0.65f, 500f, 650f)).height(stage.getHeight() - 210f);
		worldTable.add(worldSelectTable).expand().center().row();

		Table bottomTable = new Table();
		
		if (G.isOUYA) {
			Table backButton = new Table();
			Image image = new Image(Assets.A_button);
			Label backLabel = new Label(Lang.getWord(70), label20Style);
			backButton.add(image).size(50f);
			backButton.add(backLabel).padLeft(10f);
			bottomTable.add(backButton).left().padLeft(ouyaScreenPad).padBottom(ouyaScreenPad).expand();

			Table deleteButton = new Table();
			Image deleteImage = new Image(Assets.Y_button);
			Label deleteLabel = new Label(Lang.getWord(96), label20Style);
			deleteButton.add(deleteImage).size(50f);
			deleteButton.add(deleteLabel).padLeft(10f);
			bottomTable.add(deleteButton).padBottom(ouyaScreenPad).expand();

			Table addButton = new Table();
			Image addImage = new Image(Assets.U_button);
			Label addLabel = new Label(Lang.getWord(71), label20Style);
			addButton.add(addImage).size(50f);
			addButton.add(addLabel).padLeft(10f);
			bottomTable.add(addButton).padBottom(ouyaScreenPad).expand();

			Table selectButton = new Table();
			Image selectImage = new Image(Assets.O_button);
			Label selectLabel = new Label(Lang.getWord(97), label20Style);
			selectButton.add(selectImage).size(50f);
			selectButton.add(selectLabel).padLeft(10f);
			bottomTable.add(selectButton).right().padRight(ouyaScreenPad).padBottom(ouyaScreenPad).expand();
		} else {
			final Group backButton = createButton(Assets.back, 32, 22);
			backButton.addListener(new CustomClickListener(backButton) {
				@Override
				public void clicked(InputEvent event, float x, float y){
					hideContainer(worldContainer);
				}
			});
			
			if (backupEnabled) {
				bottomTable.add(backButton).left().padLeft(20f);

				Table backupTable = new Table();
				backupTable.setTransform(true);
				backupTable.setOrigin(105f, 30f);
				backupTable.setBackground(new NinePatchDrawable(new NinePatch(Assets.nine64, 12, 12, 12, 12)));
				backupTable.addListener(new CustomClickListener(backupTable) {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						readBackupWorlds();
						showContainer(backupManagerWorldsContainer);
					}
				});
				Label backupLabel = new Label(Lang.getWord(120), label20Style);
				backupLabel.setAlignment(Align.center);
				backupTable.add(backupLabel).fill().expand();
				bottomTable.add(backupTable).size(210f, 60f).fill().expand().center().padRight(20f);
			} else
				bottomTable.add(backButton).left().padLeft(20f).expand();

			Table addWorldButton = new Table();
			addWorldButton.setTransform(true);
			addWorldButton.setOrigin(60f, 30f);
			addWorldButton.setBackground(new NinePatchDrawable(new NinePatch(Assets.nine64, 12, 12, 12, 12)));
			addWorldButton.addListener(new CustomClickListener(addWorldButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showContainer(worldCreateContainer);
				}
			});
			Label addWorldLabel = new Label(Lang.getWord(109), label20Style);
			addWorldLabel.setAlignment(Align.center);
			addWorldButton.add(addWorldLabel).fill().expand();
			bottomTable.add(addWorldButton).size(120f, 60f).right().padRight(20f);
		}
		
		worldTable.add(bottomTable).height(100f).expandX().fillX().colspan(2);

		readWorldFiles();
		table.add(worldTable).expand().fill();
		stage.addActor(table);
		worldContainer = new Container(table, table.isVisible());
	}

	/**
	 * Rebuilds the list from G.saverLoader.getWorlds(); clicking a name starts the game with
	 * creative mode only in non-release builds, and touch builds add remove, optional backup and,
	 * when creative mode is owned or on desktop, a creative button that starts the same world with
	 * G.creativeMode true.
	 */
	private void readWorldFiles() {
		worldScrollPaneContent.clear();
		Array<String> worldNames = G.saverLoader.getWorlds();
		for (int j = 0; j < worldNames.size; j++) {
			final String name = worldNames.get(j);

			Table table = new Table();
			table.setBackground(new TextureRegionDrawable(Assets.brown));
			table.setName(name);

			// world
			Table nameTable = new Table();
			nameTable.setTouchable(Touchable.enabled);
			nameTable.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Assets.playClickSound();

					G.worldFileName = name + G.saverLoader.worldsExt;
					G.saverLoader.initWorld(name);

					G.creativeMode = !G.release;

					startGame = true;
					startTimer.reset();
				}
			});
			Label nameLabel = new Label(String.valueOf(j + 1) + ". " + name, label24Style);
			nameLabel.setAlignment(Align.left);
			nameTable.add(nameLabel).fillX().expandX();
			table.add(nameTable).fillX().expandX().height(40f).padRight(10f).padLeft(10f);

			if (G.isOUYA)
				worldScrollPaneContent.add(table).padBottom(5f).fill().expandX().row();
			else
				worldScrollPaneContent.add(table).padBottom(5f).fill().expandX();

			if (!G.isOUYA) {
				// remove world
				Table removeTable = new Table();
				removeTable.setBackground(new TextureRegionDrawable(Assets.brown));
				removeTable.setTouchable(Touchable.enabled);
				removeTable.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Assets.playClickSound();

						worldDeleteConfirmLabel.setText(name);
						G.worldFileName = name + G.saverLoader.worldsExt;
						showContainer(worldDeleteConfirmContainer);
					}
				});
				Image removeImage = new Image(Assets.no);
				removeTable.add(removeImage).size(28f, 28f);
				worldScrollPaneContent.add(removeTable).padBottom(5f).padLeft(5f).size(40f, 40f);

				// backup world
				if (backupEnabled) {

					Table backupTable = new Table();
					backupTable.setBackground(new TextureRegionDrawable(Assets.brown));
					backupTable.setTouchable(Touchable.enabled);
					backupTable.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							Assets.playClickSound();

							backupManagerWorldWindow.setVisible(true);
							backupManagerWorldWindow.setTouchable(
									Touchable.enabled);

							fileHandle = Gdx.files.local("worlds/" + name + G.saverLoader.worldsExt);
						}
					});
					Image backupImage = new Image(Assets.save);
					backupTable.add(backupImage).size(28f, 28f);
					// The row ends on the backup button only when no creative button follows; this
					// condition is the exact negation of the creative check below, so each row is
					// closed exactly once.
					if (!haveCreativeMode && !G.isDesktop)
						worldScrollPaneContent.add(backupTable).padBottom(5f).padLeft(5f).padRight(15f).size(40f, 40f).row();
					else
						worldScrollPaneContent.add(backupTable).padBottom(5f).padLeft(5f).size(40f, 40f);
				} else {
					if (!haveCreativeMode && !G.isDesktop)
						worldScrollPaneContent.padRight(15f).row();
					else
						worldScrollPaneContent.padRight(15f);
				}

				// creative world
				if (haveCreativeMode || G.isDesktop) {

					// Same start sequence as a name click, except that creative mode is forced on.
					Table creativeTable = new Table();
					creativeTable.setBackground(new TextureRegionDrawable(Assets.brown));
					creativeTable.setTouchable(Touchable.enabled);
					creativeTable.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							Assets.playClickSound();

							G.worldFileName = name + G.saverLoader.worldsExt;
							G.saverLoader.initWorld(name);
							G.creativeMode = true;

							startGame = true;
							startTimer.reset();
						}
					});
					Label creativeLabel = new Label(Lang.getWord(137), label24Style);
					creativeLabel.setAlignment(Align.center);
					creativeTable.add(creativeLabel).fill().expand().center();
					worldScrollPaneContent.add(creativeTable).padBottom(5f).padLeft(5f).size(120f, 40f).row();
				}
			}
		}
	}

	/**
	 * World version of initPlayerDeleteConfirm; yes removes the file named by G.worldFileName and
	 * rebuilds the world list.
	 */
	private void initWorldDeleteConfirm() {
		// background
		Table table = new Table();
		table.setVisible(false);
		table.setTouchable(Touchable.disabled);
		table.setFillParent(true);

		Table holder = new Table();

		worldDeleteConfirmTable = new Table();
		worldDeleteConfirmTable.setBackground(new TextureRegionDrawable(Assets.brown));

		// content
		Table contentTable = new Table();

		if (G.isOUYA) {
			Table messageTable = new Table();

			Label label = new Label(Lang.getWord(64), label24Style);
			worldDeleteConfirmLabel = new Label("", label16Style);
			worldDeleteConfirmLabel.setColor(Color.valueOf("ab0013ff"));
			messageTable.add(label).row();
			messageTable.add(worldDeleteConfirmLabel);
			contentTable.add(messageTable).fillX().colspan(2).padBottom(20f).row();

			Table noButton = new Table();
			Image image = new Image(Assets.A_button);
			Label noLabel = new Label(Lang.getWord(8), label20Style);
			noButton.add(image).size(50f, 50f);
			noButton.add(noLabel).padLeft(10f);
			contentTable.add(noButton).left().expand().padRight(20f);

			Table yesButton = new Table();
			Image yesImage = new Image(Assets.O_button);
			Label yesLabel = new Label(Lang.getWord(7), label20Style);
			yesButton.add(yesLabel).padRight(10f);
			yesButton.add(yesImage).size(50f, 50f);
			contentTable.add(yesButton).right().expand().padLeft(20f);
		} else {
			Group noButton = createButton(Assets.no, 32, 32);
			noButton.addListener(new CustomClickListener(noButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hideContainer(worldDeleteConfirmContainer);
				}
			});

			contentTable.add(noButton).size(60f, 60f).expand().left();

			Table messageTable = new Table();

			Label label = new Label(Lang.getWord(64), label24Style);
			worldDeleteConfirmLabel = new Label("", label16Style);
			worldDeleteConfirmLabel.setColor(Color.valueOf("ab0013ff"));
			messageTable.add(label).row();
			messageTable.add(worldDeleteConfirmLabel);
			contentTable.add(messageTable).fillX().width(170f);

			Group yesButton = createButton(Assets.yes, 32, 28);
			yesButton.addListener(new CustomClickListener(yesButton) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hideContainer(worldDeleteConfirmContainer);
					removeWorldFile();
					readWorldFiles();
				}
			});
			contentTable.add(yesButton).size(60f, 60f).expand().right();
		}

		worldDeleteConfirmTable.add(contentTable).pad(7f);

		holder.add(worldDeleteConfirmTable);

		table.add(holder).expand().fill();
		stage.addActor(table);
		worldDeleteConfirmContainer = new Container(table, table.isVisible());
	}

	/**
	 * Deletes G.filesPath plus worlds/ plus G.worldFileName if present; the name must include
	 * worldsExt, which the remove button and the Y branch add.
	 */
	private void removeWorldFile() {
		FileHandle fileHandle = Gdx.files.local(G.filesPath + "worlds/" + G.worldFileName);
		if (fileHandle.exists())
			fileHandle.delete();
	}

	/**
	 * Resets the field to World, clears its selection and hides the on-screen keyboard on mobile.
	 */
	private void clearWorldName() {
		worldNameTextField.setText("World");
		worldNameTextField.clearSelection();

		if (G.isMobile) {
			worldNameTextField.getOnscreenKeyboard().show(false);
		}
	}

	/**
	 * Same checks as proceedPlayerName against the worlds folder, writing the text into
	 * G.worldFileName and switching the world confirm button.
	 */
	private boolean proceedWorldName() {
		boolean valid = false;

		G.worldFileName = worldNameTextField.getText();
		worldErrorLabel.setText("");
		if (haveSameWorldName()) {
			worldErrorLabel.setText(Lang.getWord(66));
			if (!G.isOUYA)
				worldCreateConfirmButton.setTouchable(Touchable.disabled);
		} else {
			if (G.worldFileName.length() < 1) {
				worldErrorLabel.setText(Lang.getWord(67));
				if (!G.isOUYA)
					worldCreateConfirmButton.setTouchable(Touchable.disabled);
			} else {
				if (!G.isOUYA)
					worldCreateConfirmButton.setTouchable(Touchable.enabled);

				valid = true;
			}
		}

		return valid;
	}

	/**
	 * Index of the chosen size among S, M, L and X, starting at M; L1, R1 and the size buttons
	 * change it.
	 */
	private int currentWorldSizeButton = 1;
	/**
	 * The four size buttons, indexed like currentWorldSizeButton.
	 */
	private TextButton[] worldSizeBottons;

	/**
	 * Gives every size button the plain style and the chosen one the selected style, then writes
	 * the index 0..3 into World.worldSize.
	 */
	private void proceedWorldSizeButtons() {
		for (int i = 0; i < worldSizeBottons.length; i++)
			worldSizeBottons[i].setStyle(textButtonStyle);

		worldSizeBottons[currentWorldSizeButton].setStyle(selectedTextButtonStyle);
		World.worldSize = currentWorldSizeButton;
	}

	/**
	 * Create-world form: a name row, a size row with four buttons, an error label and touch cancel
	 * and confirm, or controller hints; the size row is set up through proceedWorldSizeButtons,
	 * which also writes the current index into World.worldSize.
	 */
	private void initCreateWorld() {
		// background
		Table table = new Table();
		table.setVisible(false);
		table.setTouchable(Touchable.disabled);
		table.setFillParent(true);

		Table holder = new Table();

		worldCreateTable = new Table();
		worldCreateTable.setBackground(new TextureRegionDrawable(Assets.brown));
		worldCreateTable.pad(3f);

		// label world name
		Table nameLabelTable = new Table();
		Label nameLabel = new Label(Lang.getWord(68), label24Style);
		nameLabelTable.add(nameLabel).fillX();
		worldCreateTable.add(nameLabelTable).width(70f).padRight(5f).padBottom(10f);

		Table nameFieldTable = new Table();
		nameFieldTable.setBackground(new TextureRegionDrawable(Assets.darkBrown));

		// text field world name
		worldNameTextField = new TextField("World", textFieldStyle);
		worldNameTextField.setMessageText("World");
		worldNameTextField.setMaxLength(16);

		worldNameTextField.setTextFieldFilter(new TextField.TextFieldFilter() {
			@Override
			public boolean acceptChar(TextField textField, char c) {
				return Character.isDigit(c) || Character.isLetter(c);
			}
		});

		// Unlike the player field, typing here only revalidates and does not reopen the keyboard.
		worldNameTextField.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char c) {
				proceedWorldName();
			}
		});

		if (G.isOUYA) {
			worldNameTextField.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Gdx.input.getTextInput(worldNameInputListener, "", "", "");
				}
			});
		}

		nameFieldTable.add(worldNameTextField).expand().fillX().height(30f).padLeft(4f).left();

		worldCreateTable.add(nameFieldTable).fillX().expand().padBottom(10f).row();

		Table sizeLabelTable = new Table();
		Label sizeLabel = new Label(Lang.getWord(69), label24Style);

		sizeLabelTable.add(sizeLabel).fillX();
		worldCreateTable.add(sizeLabelTable).width(70f).padRight(5f);

		Table sizeButtonsTable = new Table();
		
		if (G.isOUYA)
			sizeButtonsTable.add(new Image(Assets.L1_button)).size(30f, 16f).right().padRight(10f);
		
		worldSizeBottons = new TextButton[4];
		String size = "";
		// Labels S, M, L and X map to indices 0 to 3, and each click stores its captured index n.
		for (int i = 0; i < 4; i++) {
			final int n = i;
			switch (i) {
			case 0:
				size = "S";
				break;
			case 1:
				size = "M";
				break;
			case 2:
				size = "L";
				break;
			case 3:
				size = "X";
				break;
			}
			worldSizeBottons[i] = new TextButton(size, textButtonStyle);
			worldSizeBottons[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					currentWorldSizeButton = n;
					proceedWorldSizeButtons();
				}
			});
			
			// Every button but the last gets a 10-unit gap on its right.
			if (i < 3) {
				sizeButtonsTable.add(worldSizeBottons[i]).size(30f, 30f).padRight(10f);
			}
			else
				sizeButtonsTable.add(worldSizeBottons[i]).size(30f, 30f);
		}
		proceedWorldSizeButtons();
		
		if (G.isOUYA)
			sizeButtonsTable.add(new Image(Assets.R1_button)).size(30f, 16f).right().padRight(10f).padLeft(10f);
		
		worldCreateTable.add(sizeButtonsTable).right().row();
		
		Table buttonsTable = new Table();
		
		if (!G.isOUYA) {
			Group cancelButton = createButton(Assets.no, 32, 32);
			cancelButton.addListener(new CustomClickListener(cancelButton) {
				@Override
				public void clicked(InputEvent event, float x, float y){
					hideContainer(worldCreateContainer);
					clearWorldName();
				}
			});
			buttonsTable.add(cancelButton).size(60f, 60f).expand().left();
		}

		// world name error
		Table errorTable = new Table();

		worldErrorLabel = new Label("", label24Style);
		worldErrorLabel.setColor(Color.valueOf("ab0013ff"));
		errorTable.add(worldErrorLabel).fillX();

		buttonsTable.add(errorTable).fillX().expandX().padLeft(20f).padRight(20f);
		
		if (!G.isOUYA) {
			// As for players, the confirm button exists before proceedWorldName sets its
			// touchability.
			worldCreateConfirmButton = createButton(Assets.yes, 32, 28);
			proceedWorldName();
			worldCreateConfirmButton.addListener(new CustomClickListener(worldCreateConfirmButton) {
					@Override
					public void clicked(InputEvent event, float x, float y){
						hideContainer(worldCreateContainer);
						G.saverLoader.initWorld(G.worldFileName);
						readWorldFiles();
						clearWorldName();
					}
				});
			buttonsTable.add(worldCreateConfirmButton).size(60f, 60f).expand().right();
		}
		
		worldCreateTable.add(buttonsTable).fillX().expandX().width(350f).height(60f).padTop(10f).colspan(2);
		
		Table bgr = new Table();
		bgr.setBackground(new TextureRegionDrawable(Assets.brown));
		bgr.add(worldCreateTable);

		if (G.isOUYA)
			holder.add(bgr).expand().row();
		else
			holder.add(bgr).padBottom(190f);
		
		if (G.isOUYA) {
			Table bottomTable = new Table();

			Table backButton = new Table();
			Image image = new Image(Assets.A_button);
			Label label = new Label(Lang.getWord(70), label20Style);
			backButton.add(image).size(50f);
			backButton.add(label).padLeft(10f);
			bottomTable.add(backButton).left().padBottom(ouyaScreenPad).padLeft(ouyaScreenPad).expand();
			
			Table renameButton = new Table();
			Image renameImage = new Image(Assets.U_button);
			Label renameLabel = new Label(Lang.getWord(95), label20Style);
			renameButton.add(renameImage).size(50f);
			renameButton.add(renameLabel).padLeft(10f);
			bottomTable.add(renameButton).padBottom(ouyaScreenPad).expand();

			Table addButton = new Table();
			Image addImage = new Image(Assets.O_button);
			Label addLabel = new Label(Lang.getWord(71), label20Style);
			addButton.add(addLabel).padRight(10f);
			addButton.add(addImage).size(50f);
			bottomTable.add(addButton).right().padBottom(ouyaScreenPad).padRight(ouyaScreenPad).expand();

			holder.add(bottomTable).height(100f).expandX().fillX();
		}

		table.add(holder).expand().fill();
		stage.addActor(table);
		worldCreateContainer = new Container(table, table.isVisible());
	}

	/**
	 * Checks the current G.playerFileName against the local players folder.
	 */
	private boolean haveSamePlayerName() {
		return findName("players/",
				G.playerFileName);
	}

	private boolean haveSameWorldName() {
		return findName("worlds/",
				G.worldFileName);
	}

	/**
	 * Lists the local folder and returns true at the first file whose name without extension
	 * equals name ignoring case, so a file named Hero with any extension matches hero; an empty
	 * folder gives false.
	 */
	private boolean findName(String path, String name) {
		boolean result = false;

		FileHandle fileHandle = Gdx.files.local(G.filesPath + path);
		FileHandle[] files = fileHandle.list();
		for (int i = 0; i < files.length; i++) {
			if (files[i].nameWithoutExtension().toLowerCase() == name
					.toLowerCase()
					|| files[i].nameWithoutExtension()
							.equalsIgnoreCase(name)) {
				result = true;
				break;
			}
		}

		return result;
	}

	// other
	private void showContainer(Container container) {
		// Ignored while another transition holds locked; otherwise fades out the panel this one
		// replaces, which is the player list for the player forms, the world list and player
		// backups, the world list for the world forms and world backups, and the main menu for
		// everything else, and fades this one in from alpha 0.
		if (!locked) {
			if (container.equals(playerDeleteConfirmContainer)
					|| container == playerDeleteConfirmContainer)
				hideSpecificContainer(playerContainer);
			else if (container.equals(playerCreateContainer)
					|| container == playerCreateContainer) {
				// Opening a create form revalidates its current text first, which also rewrites
				// the shared file-name field.
				proceedPlayerName();
				hideSpecificContainer(playerContainer);
			} else if (container.equals(worldCreateContainer)
					|| container == worldCreateContainer) {
				proceedWorldName();
				hideSpecificContainer(worldContainer);
			} else if (container.equals(backupManagerPlayersContainer)
					|| container == backupManagerPlayersContainer)
				hideSpecificContainer(playerContainer);
			else if (container.equals(backupManagerWorldsContainer)
					|| container == backupManagerWorldsContainer)
				hideSpecificContainer(worldContainer);
			else if (container.equals(worldContainer)
					|| container == worldContainer)
				hideSpecificContainer(playerContainer);
			else if (container.equals(worldDeleteConfirmContainer)
					|| container == worldDeleteConfirmContainer)
				hideSpecificContainer(worldContainer);
			else
				hideSpecificContainer(mainContainer);

			// locked stays set until the fade-in's run action; touch is enabled only then, so the
			// panel takes no input mid-fade.
			locked = true;
			container.container.setVisible(true);
			container.container.setColor(1f, 1f, 1f, 0f);
			container.container.addAction(sequence(fadeIn(animationDuration),
					run(new Runnable() {
						@Override
						public void run() {
							container.container.setTouchable(Touchable.enabled);
							container.toggleVisible();
							locked = false;
						}
					})));
		}
	}

	/**
	 * Reverse of showContainer: fades the parent panel back in and this one out, again ignored
	 * while locked; returning to the main menu on controller builds resets its highlight to play.
	 */
	private void hideContainer(Container container) {
		if (!locked) {
			if (container.equals(playerDeleteConfirmContainer)
					|| container == playerDeleteConfirmContainer) {
				showSpecificContainer(playerContainer);
			} else if (container.equals(playerCreateContainer)
					|| container == playerCreateContainer) {
				showSpecificContainer(playerContainer);
			} else if (container.equals(worldCreateContainer)
					|| container == worldCreateContainer) {
				showSpecificContainer(worldContainer);
			} else if (container.equals(backupManagerPlayersContainer)
					|| container == backupManagerPlayersContainer) {
				showSpecificContainer(playerContainer);
			} else if (container.equals(backupManagerWorldsContainer)
					|| container == backupManagerWorldsContainer) {
				showSpecificContainer(worldContainer);
			} else if (container.equals(worldContainer)
					|| container == worldContainer) {
				showSpecificContainer(playerContainer);
			} else if (container.equals(worldDeleteConfirmContainer)
					|| container == worldDeleteConfirmContainer) {
				showSpecificContainer(worldContainer);
			} else {
				showSpecificContainer(mainContainer);

				if (G.isOUYA) {
					currentMainButton = 0;
					selectMainButtons();
				}
			}

			locked = true;
			// Touch is disabled at once so the leaving panel takes no clicks during its fade-out.
			container.container.setTouchable(Touchable.disabled);
			container.container.setColor(1f, 1f, 1f, 1f);
			container.container.addAction(sequence(fadeOut(animationDuration),
					run(new Runnable() {
						@Override
						public void run() {
							container.container.setVisible(false);
							container.toggleVisible();
							locked = false;
						}
					})));
		}
	}

	/**
	 * Fade-in half of a transition, with no lock of its own because the calling show or hide
	 * already holds locked.
	 */
	private void showSpecificContainer(Container container) {
		container.container.setVisible(true);
		container.container.setColor(1f, 1f, 1f, 0f);
		container.container.addAction(sequence(fadeIn(animationDuration),
				run(new Runnable() {
					@Override
					public void run() {
						container.container.setTouchable(Touchable.enabled);
						container.toggleVisible();
					}
				})));
	}

	/**
	 * Fade-out half of a transition; touch is disabled at once and the flag flips when the fade
	 * ends.
	 */
	private void hideSpecificContainer(Container container) {
		container.container.setTouchable(Touchable.disabled);
		container.container.setColor(1f, 1f, 1f, 1f);
		container.container.addAction(sequence(fadeOut(animationDuration),
				run(new Runnable() {
					@Override
					public void run() {
						container.container.setVisible(false);
						container.toggleVisible();
					}
				})));
	}

	/**
	 * Default frame of 64 by 64 around an icon of the given size.
	 */
	private Group createButton(TextureRegion icon, float width, float height) {
		return createButton(icon, 64, 64, width, height);
	}

	private Group createButton(TextureRegion icon, float buttonWidth, float buttonHeight,
			float width, float height) {
		return createButtonWithOffset(icon, buttonWidth, buttonHeight, width, height, 0, 0);
	}

	/**
	 * Builds a Group with a nine-patch background filling the frame and the icon centred in a
	 * fill-parent table; the offset pads one side of the icon cell, moving the icon by half the
	 * offset, so frame 80, icon 36 and left offset 3 put the icon at x 23.5 instead of 22. Any
	 * align outside 0 to 3 adds no icon.
	 */
	private Group createButtonWithOffset(TextureRegion icon, float buttonWidth,
			float buttonHeight, float width, float height, float offset, int align) {
		Group group = new Group();
		group.setSize(buttonWidth, buttonHeight);

		Image back = new Image(new NinePatch(Assets.nine64, 12, 12, 12, 12));
		back.setFillParent(true);
		group.addActor(back);

		Table table = new Table();
		table.setFillParent(true);
		Image image = new Image(icon);
		// side of the offset padding: 0 left, 1 top, 2 right, 3 bottom
		switch (align) {
		case 0:
			table.add(image).size(width, height).padLeft(offset);
			break;
		case 1:
			table.add(image).size(width, height).padTop(offset);
			break;
		case 2:
			table.add(image).size(width, height).padRight(offset);
			break;
		case 3:
			table.add(image).size(width, height).padBottom(offset);
			break;
		}
		// The origin uses the width for both coordinates, which is the centre for the square
		// frames built here, so the 1.1 highlight grows evenly about the middle.
		group.setOrigin(group.getWidth() / 2f, group.getWidth() / 2f);
		group.addActor(table);

		return group;
	}
}
