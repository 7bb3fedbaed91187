package com.zennetor.craftking;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.Camera;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Lang;
import com.zennetor.craftking.utils.Settings;
import com.zennetor.craftking.utils.Timer;
import com.zennetor.craftking.world.Player;

public class Main extends ScreenAdapter {
	public Camera camera;

	private Skin skin;

	private Stage stage;

	private Player player;

	private boolean started = false;
	private boolean guiCreated = false;
	private boolean showControllers;
	private float screenPad;
	public boolean craftOpened;
	private boolean inventoryOpened;

	private Table labelsWrapper;
	private Label.LabelStyle label20Style;
	private Label.LabelStyle label24Style;
	private Label.LabelStyle middleLabelStyle;
	private Label.LabelStyle label24NotificationStyle;
	private TextureRegionDrawable lightBrownBG;
	private TextureRegionDrawable darkBrownBG;
	private TextureRegionDrawable inactiveBG;
	private TextureRegionDrawable activeBG;
	private Button.ButtonStyle craftConfirmButtonStyle;
	private ScrollPane.ScrollPaneStyle scrollPaneStyle;
	private ScrollPane.ScrollPaneStyle scrollPaneStyle2;

	private Table[] fastInventorySlot;
	private float fastInventoryButtonsDraggableSize;

	private Label healthLabel;
	private Label positionLabel;
	private Label fpsLabel;

	private Image inventoryButton;
	private Image pauseButton;
	private Image leftButton;
	private Image rightButton;
	private Image upButton;
	private Image downButton;
	private Image zoomButton;
	private Image craftButton;

	private Table notificationContainer;
	private Table notificationContent;
	private ScrollPane notificationScrollPane;

	private class Notification extends Label {
		public boolean remove = false;
		public Timer timer = new Timer(4500L);

		public Notification(String text) {
			super(text, label24NotificationStyle);
		}

		public void update() {
			// This only flags the label; it stays on screen until updateNotifications drops it and
			// rebuilds the table.
			if (timer.ready()) {
				remove = true;
			}
		}
	}

	private Array<Notification> notificationLabels;

	private void createStyles() {
		label20Style = null;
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
		scrollPaneStyle.vScrollKnob = lightBrownBG;
		// vScrollKnob and hScrollKnob are the same lightBrownBG instance, so these min-size calls
		// change that one drawable everywhere it is used; the hScrollKnob calls below write the
		// same values again.
		scrollPaneStyle.vScrollKnob.setMinWidth(10);
		scrollPaneStyle.vScrollKnob.setMinHeight(70);
		scrollPaneStyle.hScrollKnob = lightBrownBG;
		scrollPaneStyle.hScrollKnob.setMinWidth(10);
		scrollPaneStyle.hScrollKnob.setMinHeight(70);

		scrollPaneStyle2 = null;
		scrollPaneStyle2 = new ScrollPane.ScrollPaneStyle(skin.get("default", ScrollPane.ScrollPaneStyle.class));
		scrollPaneStyle2.background = null;
		scrollPaneStyle2.corner = null;
		scrollPaneStyle2.vScroll = null;
		scrollPaneStyle2.hScroll = null;
		scrollPaneStyle2.vScrollKnob = darkBrownBG;
		// The same sharing applies here: the min sizes land on darkBrownBG itself, which also
		// backs the fast inventory bar.
		scrollPaneStyle2.vScrollKnob.setMinWidth(10);
		scrollPaneStyle2.vScrollKnob.setMinHeight(70);
		scrollPaneStyle2.hScrollKnob = darkBrownBG;
		scrollPaneStyle2.hScrollKnob.setMinWidth(10);
		scrollPaneStyle2.hScrollKnob.setMinHeight(70);
	}
	private void guiInit() {
		// Mobile uses a fixed 800x480 virtual size extended to the screen's aspect ratio; other
		// platforms map one unit to one pixel.
		stage = new Stage(G.isMobile ? new ExtendViewport(800, 480) : new ScreenViewport());
		stage.setDebugAll(G.debugStage);
		skin = Assets.skin;

		draggableArray = new Array<>();

		touchCoords = new Vector2();
		localCoords = new Vector2();
		tempTouch = new Vector2();

	}
	private void guiCreate() {
		// Captured before Settings.loadGui() runs, so it reflects the setting as it was before
		// that call.
		showControllers = Settings.showVirtualControllers;

		Settings.loadGui();

		// createStyles reads inactiveBG, activeBG, lightBrownBG and darkBrownBG, so the textures
		// must exist first.
		createTextures();
		createStyles();

		initDragItems();

		createGuiComonents();
		// Components must exist before their saved or default layout is applied to them.
		resetGuiComponents();

		createGuide();
		createPauseMenu();
		createInventory();
		createCraftTable();
		if (G.isAndroid || G.debugUI) {
			createRewardedTable();
		}

		// The GUI is hidden always on OUYA, on desktop without virtual controllers unless debugUI
		// is on, and on mobile without virtual controllers.
		if (G.isOUYA || G.isDesktop && !Settings.showVirtualControllers && !G.debugUI
			|| G.isMobile && !Settings.showVirtualControllers) {
			toggleGuiVisible(false, false);
		}

		// Set last so guiResize only repositions once every table exists.
		guiCreated = true;
	}

	private void guiResize() {
		if (stage != null) {
			stage.unfocusAll();
			stage.getViewport().update(G.sW_int, G.sH_int, true);
			// In edit mode the layout being edited is left alone on resize.
			if (guiCreated && !G.editGuiMode) {
				resetGuiComponents();
				inventoryReposition();
				craftTableReposition();
				repositionGuideTable();
			}
		} else {
			// With no stage yet, the GUI is built on the first resize after start.
			if (started) {
				guiInit();
				guiCreate();
			}
		}
	}

	private void zoom() {
		if (!G.editGuiMode && !inventoryOpened && !craftOpened) {
			stopTouch();

			camera.zoom();

			boolean show;
			// Controls are only shown while the camera is at zoom 1.
			if (camera.main.zoom == 1) {
				show = true;
			} else {
				show = false;
			}

			for (int i = 0; i < draggableArray.size; i++) {
				draggableArray.get(i).toggleActive(show);
			}
			// These draggables are only created when not on OUYA, so they are null there and must
			// be skipped.
			if (!G.isOUYA) {
				pauseButtonDraggable.toggleActive(true);

				if (G.isMobile && !Settings.showVirtualControllers) {
					zoomButtonDraggable.toggleActive(false);
				} else {
					zoomButtonDraggable.toggleActive(true);
				}

				if (show) {
					// Movement and inventory buttons stay hidden unless virtual controllers are on
					// for mobile or debugUI is set; the pause button stays active at any zoom.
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

	private void updateNotifications() {
		for (int i = 0; i < notificationLabels.size; i++) {
			notificationLabels.get(i).update();
			if (notificationLabels.get(i).remove) {
				// After a removal the content table is cleared and refilled from the remaining
				// labels, so the shown rows match notificationLabels.
				notificationLabels.removeIndex(i);
				notificationContent.clear();
				for (int id = 0; id < notificationLabels.size; id++) {
					notificationContent.add(notificationLabels.get(id)).fill().expandX().height(G.isOUYA ? 40 : 30).row();
				}
			}
		}
	}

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

	public void message(String message) {
		notificationLabels.add(new Notification(message));
		// At most 4 notifications are kept on mobile and 6 elsewhere; adding a fifth on mobile
		// drops the oldest at index 0.
		if (notificationLabels.size > (G.isMobile ? 4 : 6)) {
			notificationLabels.removeIndex(0);
		}
		// The whole content table is rebuilt on every message with the newest last, so with bottom
		// alignment the newest row sits lowest.
		notificationContent.clear();
		for (int i = 0; i < notificationLabels.size; i++) {
			notificationContent.add(notificationLabels.get(i)).fill().expand(true, false).height(G.isOUYA ? 40 : 30).row();
		}
	}

	private Array<Draggable> draggableArray;
	private Vector2 touchCoords;
	private Vector2 localCoords;
	private Vector2 tempTouch;

	private Draggable pauseButtonDraggable;
	private Draggable zoomButtonDraggable;
	private Draggable labelsDraggable;
	private Draggable fastInventoryButtonsDraggable;
	private Draggable inventoryButtonDraggable;
	private Draggable leftButtonDraggable, rightButtonDraggable, upButtonDraggable, downButtonDraggable;
	private Draggable notificationContainerDraggable;

	private void createGuiComonents() {

		if (G.isMobile) {
			// Mobile pads 10, OUYA or full screen 50; otherwise screenPad is left at 0.
			screenPad = 10;
		} else {
			if (G.isOUYA || Settings.fullScreen) {
				screenPad = 50;
			}
		}

		notificationLabels = new Array<>();
		notificationContainer = new Table();
		notificationContainer.setTouchable(Touchable.disabled);
		// Container height is 120 on mobile, 240 on OUYA and 180 otherwise.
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

		notificationContainerDraggable = new Draggable(false, 1f);
		notificationContainerDraggable.setBounds(0, 0, G.isOUYA ? 550 : 450, next);
		// Equal min and max lock the container's scale to its current width.
		notificationContainerDraggable.setScaleRange(notificationContainer.getWidth(), notificationContainer.getWidth());
		notificationContainerDraggable.table.setTouchable(Touchable.disabled);
		// On first build fastInventoryButtonsDraggable is still null at this point, so on Android
		// without virtual controllers the fallback height of 8 is used.
		notificationTableSetDefaultPosition();
		notificationContainerDraggable.add(notificationContainer).fill().expand();
		stage.addActor(notificationContainerDraggable.wrapper);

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
		// Equal bounds lock the labels block's scale as well.
		labelsDraggable.setScaleRange(labelsWrapper.getWidth(), labelsWrapper.getWidth());

		float nextSize;
		if (G.isMobile) {
			nextSize = 75;
		} else {
			nextSize = 56.25f;
		}

		// Slot widths plus a 3-unit gap between neighbours, with no gap after the last one: with 5
		// slots on mobile, (3 + 75) * 5 - 3 = 387.
		fastInventoryButtonsDraggableSize = (3 + nextSize) * player.fastInventorySlotsCounter - 3;
		fastInventoryButtonsDraggable = new Draggable(1f);
		fastInventoryButtonsDraggable.setResizerPos(2);
		fastInventoryButtonsDraggable.setBounds(0, 0, fastInventoryButtonsDraggableSize, nextSize);
		// The bar can shrink to 75% of that length but never grow past it.
		fastInventoryButtonsDraggable.setScaleRange(fastInventoryButtonsDraggableSize * 0.75f, fastInventoryButtonsDraggableSize);
		// Each slot may shrink to 70% of its size, which is 52.5 on mobile and 39.375 elsewhere.
		fastInventoryButtonsDraggable.table.defaults().expand().fill().spaceRight(3).prefSize(nextSize).minWidth(0.7f * nextSize).minHeight(0.7f * nextSize).maxWidth(nextSize).maxHeight(nextSize);
		fastInventoryButtonsDraggable.table.pad(3);
		fastInventoryButtonsDraggable.table.setBackground(darkBrownBG);
		fastInventorySlot = new Table[player.fastInventorySlotsCounter];
		for (int i = 0; i < player.fastInventorySlotsCounter; i++) {
			// fast slots are numbered after the regular inventory slots
			final int index = player.inventorySlotsCounter + i;

			fastInventorySlot[i] = new Table();
			fastInventorySlot[i].setName(String.valueOf(index));
			fastInventorySlot[i].setClip(true);
			fastInventorySlot[i].setTouchable(Touchable.enabled);
			recreateFastSlotListener(i);

			fastInventoryButtonsDraggable.add(fastInventorySlot[i]);
		}
		stage.addActor(fastInventoryButtonsDraggable.wrapper);

		if (!G.isOUYA) {
			pauseButtonDraggable = new Draggable(0.75f);
			pauseButtonDraggable.setResizerPos(3);
			pauseButtonDraggable.setBounds(0, 0, 56.25f, 56.25f);
			pauseButtonDraggable.setScaleRange(56.25f, 84.375f);
			pauseButtonDraggable.table.setBackground(new TextureRegionDrawable(Assets.pauseButton));
			pauseButton = new Image(new TextureRegionDrawable(Assets.pauseButton));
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

			craftButton = new Image(new TextureRegionDrawable(Assets.craftButton));
			craftButton.setSize(63.75f, 63.75f);
			craftButton.setColor(1, 1, 1, 0.75f);
			// Starts hidden and untouchable; unlike the other buttons it has no draggable wrapper
			// and goes straight onto the stage.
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
			leftButtonDraggable.setResizerPos(1);
			leftButtonDraggable.setBounds(0, 0, 112.5f, 112.5f);
			leftButtonDraggable.setScaleRange(112.5f, 186.75f);
			// Starts 8 units above the fast inventory bar.
			leftButtonDraggable.setPosition(0, fastInventoryButtonsDraggable.wrapper.getHeight() + 8);
			leftButton = new Image(new TextureRegionDrawable(Assets.leftButton));
			leftButtonDraggable.add(leftButton).expand().fill();
			stage.addActor(leftButtonDraggable.wrapper);

			rightButtonDraggable = new Draggable(0.75f);
			rightButtonDraggable.setResizerPos(1);
			rightButtonDraggable.setBounds(0, 0, 112.5f, 112.5f);
			rightButtonDraggable.setScaleRange(112.5f, 180f);
			// Starts at the fast bar's right end, level with the bar.
			rightButtonDraggable.setPosition(fastInventoryButtonsDraggable.wrapper.getWidth(), fastInventoryButtonsDraggable.wrapper.getY());
			rightButton = new Image(new TextureRegionDrawable(Assets.rightButton));
			rightButtonDraggable.add(rightButton).expand().fill();
			stage.addActor(rightButtonDraggable.wrapper);

			upButtonDraggable = new Draggable(0.75f);
			upButtonDraggable.setResizerPos(0);
			// Up sits 84.375 above the bottom, directly over the down button, whose height is
			// 84.375.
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

		setDefaultGuiSettings();
	}

	private void resetGuiComponents() {
		if (Settings.useDefaultGuiSettings) {
			setDefaultGuiSettings();
		} else {
			if (G.isDesktop) {
				// saved layout only applies to the resolution it was made for
				String[] resolution = Settings.guiLastResolution.split("x");
				// Expects "WIDTHxHEIGHT", for example "1280x720"; a value without an x or with
				// non-numeric parts throws here.
				int width = Integer.valueOf(resolution[0]);
				int height = Integer.valueOf(resolution[1]);
				if (width != G.sW_int || height != G.sH_int) {
					setDefaultGuiSettings();
					// The flag is saved so that later resets keep using defaults instead of
					// reapplying the layout made for another resolution.
					Settings.useDefaultGuiSettings = true;
					saveGuiParameters();
					return;
				}
			}

			// Splits on a literal "|"; split takes a regex, where a bare | would match between
			// every character.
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


}
