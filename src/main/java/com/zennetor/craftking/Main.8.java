package com.zennetor.craftking;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.Camera;
import com.zennetor.craftking.utils.CustomClickListener;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Lang;
import com.zennetor.craftking.utils.Settings;
import com.zennetor.craftking.world.inventory.Craft;

/**
 * Game screen that builds and switches the HUD: pause menu, GUI edit mode, on-screen controls and
 * keyboard or pad navigation of the craft list.
 */
public class Main extends ScreenAdapter {
    private Stage stage;
    public Camera camera;

    private float screenPad;
    private Image craftButton;

    private Draggable leftButtonDraggable;
    private Draggable rightButtonDraggable;
    private Draggable upButtonDraggable;
    private Draggable downButtonDraggable;

    private Draggable inventoryButtonDraggable;
    private Draggable pauseButtonDraggable;
    private Draggable zoomButtonDraggable;

    private Table inventoryHolder;

    private Table sortTable;
    private Table leftCraftTable;
    private ScrollPane leftScrollPane;
    private Table notificationContainer;
    private Label.LabelStyle middleLabelStyle;
    private Label.LabelStyle label20Style;

    private TextureRegionDrawable brownBG;
    private TextureRegionDrawable activeBG;
    private TextureRegionDrawable inactiveBG;

    private Texture ouyaTexture;

    private Vector2 touchCoords;
    private Table pauseTable;
    private Group resumeButton;
    private Group guideButton;
    private Table editGuiTable;
    private Group editGuiButton;
    private Label guiEditDoneLabel;
    private Label.LabelStyle label24Style;
    private Group soundButton;
    private Table soundTable;
    private Group exitButton;
    private DragAndDrop dragAndDrop;
    private Array<Draggable> draggableArray;
    private boolean pause = false;
    private boolean pauseChecked;
    private float pauseTimer;
    private boolean saved = false;
    /**
     * Pause menu index: 0 exit, 1 sound, 2 edit GUI, 3 guide, 4 resume. It wraps within
     * 0..maxPauseButton.
     */
    private int currentPauseButton;
    private int maxPauseButton;
    private int currentCraftItemID;
    private int currentCraftItemRealID;
    public boolean craftOpened;
    private int currentSortButton;
    private ClickListener[] sortButtonsListeners;
    private boolean guiCreated = false;
    private boolean exit = false;
    private boolean inventoryOpened;
    private Draggable fastInventoryButtonsDraggable;
    private boolean guideOpened;

    /**
     * Restores default sizes and positions. On OUYA only the fast inventory buttons are placed.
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

            pauseButtonDraggable.setPosition(4f, stage.getHeight() - (pauseButtonDraggable.wrapper.getHeight() + 4f));
            // The pause and zoom buttons were both just resized to 63.75, so the pause button's
            // size also places the zoom button against the right edge.
            zoomButtonDraggable.setPosition(stage.getWidth() - (pauseButtonDraggable.wrapper.getWidth() + 4f), stage.getHeight() - (pauseButtonDraggable.wrapper.getHeight() + 4f));
            labelsDraggableReposition();
            notificationTableSetDefaultPosition();

            // The fast inventory buttons must be sized and placed before the left button, whose y
            // is taken from their top edge plus 4.
            fastInventoryButtonsSetDefaultSize();
            fastInventoryButtonsSetDefaultPosition();

            leftButtonDraggable.setPosition(0, fastInventoryButtonsDraggable.wrapper.getY() + fastInventoryButtonsDraggable.wrapper.getHeight() + 4f);
            rightButtonDraggable.setPosition(leftButtonDraggable.wrapper.getX() + leftButtonDraggable.wrapper.getWidth(), leftButtonDraggable.wrapper.getY());

            downButtonDraggable.setPosition(stage.getWidth() - 84.375f, 0);
            // The up button sits directly on top of the down button, so its y is the down button's
            // height.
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
            // Closed: the button sits 4 from the right edge at mid height.
            inventoryButtonDraggable.setPosition(stage.getWidth() - (inventoryButtonDraggable.width + 4f), stage.getHeight() / 2f);
        } else {
            // Open: the craft button is centred on (height - 143.5). At height 720 its y is (720 -
            // 143.5) / 2 = 288.25.
            craftButton.setPosition(stage.getWidth() - (inventoryButtonDraggable.width + 4f), (stage.getHeight() - 143.5f) / 2f);
            // 67.75 is the default size 63.75 plus the 4 margin.
            inventoryButtonDraggable.setPosition(stage.getWidth() - 67.75f, stage.getHeight() / 2f + 4f);
        }
    }

    private float fastInventoryButtonsDraggableSize;

    private void fastInventoryButtonsSetDefaultSize() {
        // Default is 85% of the stored size; a size of 100 gives 85.
        fastInventoryButtonsDraggable.resize(fastInventoryButtonsDraggableSize * 0.85f);
    }

    private void fastInventoryButtonsSetDefaultPosition() {
        float y;
        // Because of the debugUI clauses, a debug desktop build takes the mobile layouts and never
        // reaches the desktop branch. If no branch matches, the position stays unchanged.
        if ((G.isMobile && Settings.showVirtualControllers) || (Settings.showVirtualControllers && G.debugUI)) {
            if (inventoryOpened) {
                // With the inventory open, the buttons are centred 10 below the inventory holder.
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
                // On desktop and OUYA the buttons go above the open inventory instead, separated
                // by screenPad.
                y = inventoryHolder.getY() + inventoryHolder.getHeight() + screenPad;
            } else {
                y = stage.getHeight() - ((G.isOUYA ? screenPad : 4f) + fastInventoryButtonsDraggable.wrapper.getHeight());
            }
            fastInventoryButtonsDraggable.setPosition((stage.getWidth() - fastInventoryButtonsDraggable.wrapper.getWidth()) / 2f, y);
        }
    }

    /**
     * Entries look like "<debug>=x,y,scaleX,scaleY", and the first entry starting with debug wins.
     * With no match, the draggable is sized 0,0 and placed at 0,0. A malformed number throws
     * NumberFormatException, and fewer than four values throws ArrayIndexOutOfBoundsException.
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
        draggable.resize(scaleX, scaleY, false);
        draggable.setPosition(x, y);
        if (draggable.resizable) {
            draggable.updateResizer();
        }
    }

    private Group createButton(TextureRegion region, float bgSizeX, float bgSizeY) {
        return createButton(region, 64f, 64f, bgSizeX, bgSizeY);
    }

    private Group createButton(TextureRegion region, float regionSizeX, float regionSizeY, float bgSizeX, float bgSizeY) {
        return createButtonWithOffset(region, regionSizeX, regionSizeY, bgSizeX, bgSizeY, 0, 0);
    }

    /**
     * The group gets regionSize and the image is drawn at bgSize. offsetSide 0..3 pads left, top,
     * right or bottom by offsetValue. Any other value leaves the content table empty.
     */
    private Group createButtonWithOffset(TextureRegion region, float regionSizeX, float regionSizeY, float bgSizeX, float bgSizeY, float offsetValue, int offsetSide) {
        Group button = new Group();
        button.setSize(regionSizeX, regionSizeY);
        // 12 px nine-patch borders keep the corners unstretched at any button size.
        Image bg = new Image(new NinePatch(Assets.nine64, 12, 12, 12, 12));
        bg.setFillParent(true);
        button.addActor(bg);

        Table content = new Table();
        content.setFillParent(true);
        Image image = new Image(region);
        switch (offsetSide) {
            case 0: {
                content.add(image).size(bgSizeX, bgSizeY).padLeft(offsetValue);
                break;
            }
            case 1: {
                content.add(image).size(bgSizeX, bgSizeY).padTop(offsetValue);
                break;
            }
            case 2: {
                content.add(image).size(bgSizeX, bgSizeY).padRight(offsetValue);
                break;
            }
            case 3: {
                content.add(image).size(bgSizeX, bgSizeY).padBottom(offsetValue);
                break;
            }
        }
        // A centred origin lets the 1.2 highlight scale grow the button around its middle.
        button.setOrigin(button.getWidth() / 2f, button.getWidth() / 2f);
        button.addActor(content);

        return button;
    }

    /**
     * Clears the holder and builds a new button. The click handler calls this again, so the icon
     * always matches Settings.sounds after saving.
     */
    private void createSoundButton() {
        soundTable.clear();
        if (Settings.sounds) {
            soundButton = createButton(Assets.soundOn, 80f, 80f, 45f, 45f);
        } else {
            soundButton = createButton(Assets.soundOff, 80f, 80f, 47f, 47f);
        }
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

    private boolean dragLocked(){
        return dragAndDrop != null && dragAndDrop.isDragging();
    }

    private void createPauseMenu() {
        pauseTable = new Table();
        pauseTable.setFillParent(true);
        // Starts hidden and untouchable so the invisible menu cannot take input during play.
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

        // The edit GUI button exists only off OUYA. Code that touches editGuiButton must check
        // G.isOUYA or skip index 2.
        if (!G.isOUYA) {
            editGuiButton = createButton(Assets.guiEdit, 80f, 80f, 43f, 29f);
            editGuiButton.addListener(new CustomClickListener(editGuiButton) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Pause is toggled before edit mode here and after it in the done button,
                    // because togglePause returns early while G.editGuiMode is set.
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

        // On OUYA the button row is placed beside the exit button instead of in its own row.
        if (!G.isOUYA) {
            pauseTable.add(buttonsTable).expand().row();
        }

        Table bottomTable = new Table();
        exitButton = createButtonWithOffset(Assets.exit, 80f, 80f, 43f, 40f, 3f, 1);
        exitButton.addListener(new CustomClickListener(exitButton) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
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
     * Ignored before the GUI exists, in edit mode and during a drag, so no half-built or mid-drag
     * state gets paused.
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

        saved = false;
        notificationContainer.setVisible(!status);
        // Zoom, inventory and craft are closed before the flag changes, so both directions leave
        // those panels shut.
        if (camera.main.zoom > 1f) {
            zoom();
        }
        if (inventoryOpened) {
            toggleInventory();
        }
        if (craftOpened) {
            toggleCraft();
        }
        pause = status;
        if (pause) {
            save();
        } else {
            // Resuming clears the pause check state so it starts fresh next time.
            pauseChecked = false;
            pauseTimer = 0;
        }

        if (G.isOUYA) {
            currentPauseButton = 4;
            // OUYA always highlights resume on toggle. A step of 0 only clamps and redraws the
            // highlight.
            togglePauseButtons(0);
        }

        // Every draggable is disabled while paused. The five controls below are then overridden,
        // so this loop must run first.
        for (int i = 0; i < draggableArray.size; i++) {
            draggableArray.get(i).toggleActive(!status);
        }

        pauseTable.setVisible(status);
        pauseTable.setTouchable(status ? Touchable.enabled : Touchable.disabled);

        if (!G.isOUYA) {
            if (G.isMobile && !Settings.showVirtualControllers) {
                zoomButtonDraggable.toggleActive(false);
            }
            // Virtual controls are active only when unpaused and either on mobile with virtual
            // controllers shown or with debugUI.
            boolean vcStatus = (!pause && ((G.isMobile && Settings.showVirtualControllers) || G.debugUI)) ? true : false;
            inventoryButtonDraggable.toggleActive(vcStatus);
            leftButtonDraggable.toggleActive(vcStatus);
            rightButtonDraggable.toggleActive(vcStatus);
            upButtonDraggable.toggleActive(vcStatus);
            downButtonDraggable.toggleActive(vcStatus);
        }
    }

    private void togglePauseButtons(int num) {
        currentPauseButton += num;
        // Index 2 has no button on OUYA, so it is stepped over in the direction of travel.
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

    private void selectPauseMenuButton() {
        // All scales are reset first so only one button stays enlarged.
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

    private void pressPauseMenuButton() {
        // Presses are ignored while the guide is open.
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
                // The rebuilt sound button starts at scale 1, so the highlight is applied again.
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
     * Clamps rather than wraps. The upper check only catches landing exactly on size, so num is
     * expected to be -1, 0 or 1.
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

    private void selectCraftList(boolean resetRightCraftTable) {
        for (int i = 0; i < leftCraftTable.getChildren().size; i++) {
            ((Table)leftCraftTable.getChildren().items[i]).setBackground(inactiveBG);
        }
        Actor selected = leftCraftTable.getChildren().items[currentCraftItemID];
        // The null check guards reading the backing items array directly rather than through
        // get().
        if (selected != null) {
            ((Table)selected).setBackground(activeBG);
            currentCraftItemRealID = ((ItemTable) selected).recipe.id;
            leftScrollPane.scrollTo(selected.getX(), selected.getY(), selected.getWidth(), selected.getHeight());
            // Pass false to move the highlight and scroll without rebuilding the recipe panel.
            if (resetRightCraftTable) {
                resetRightCraftTable(((ItemTable) selected).tool, ((ItemTable) selected).recipe);
            }
        }
    }

    /**
     * Wraps within 0..4.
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
     * Sort buttons are named by their index. A locked index has no child, so the search keeps
     * stepping by num. This ends only if num is nonzero and some child is named within 0..4. A
     * non-numeric name throws NumberFormatException.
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

    private void selectSortButton() {
        // The stored listener is called directly with a null event, so it must not read the event.
        sortButtonsListeners[currentSortButton].clicked(null, touchCoords.x, touchCoords.y);
        // A new sort selects the first entry and scrolls the list back to the top.
        currentCraftItemID = 0;
        selectCraftList();
        leftScrollPane.setScrollPercentY(0f);
    }

    /**
     * A craft list row that carries its recipe and tool for selection and for rebuilding the right
     * craft table.
     */
    private class ItemTable extends Table {
        public Craft.Recipe recipe;
        public int tool;
    }
}
