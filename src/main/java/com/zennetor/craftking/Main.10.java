package com.zennetor.craftking;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.CustomClickListener;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Lang;
import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Craft;
import com.zennetor.craftking.world.inventory.ItemBase;
import com.zennetor.craftking.world.inventory.Items;

/**
 * Screen holding the inventory, fast, chest, armor and trash slots with drag and drop between
 * them, plus the crafting panel.
 */
public class Main extends ScreenAdapter {
    private Player player;

    /**
     * One DragItem per slot id, plus the trash at index totalSlotsCounter.
     */
    public DragItem [] dragItems;

    private TextureRegionDrawable
            inactiveBG, darkBrownBG, brownBG, helmetBG, armorBG, bootsBG, trashBG;

    private Table fastInventorySlot[],
            inventoryHolder, emptyTable, craftConfirmTable,
            inventoryTable, armorTable, chestTable, trashTable,
            armorSlot[], inventorySlot[], chestSlot[],
            getFreeItemsButton, rewardedTable, rightCraftTable,
            rightComponentsTable;

    private Group
            exitButton, guideButton, resumeButton, soundButton,
            editGuiButton;

    private Stage stage;

    private DragAndDrop dragAndDrop;

    private ScrollPane rightScrollPane;

    private int count, tempCounter, neededItemsFullCounter;

    public int currentCraftTool;

    private Craft.Recipe currentRecipe;

    private DragAndDrop.Target[] targets;

    private DragAndDrop.Source[] sources;

    private Label.LabelStyle label20Style;

    /**
     * editGuiButton is only toggled on Android or when debugUI is set.
     */
    private void toggleMenuButtons(boolean visible) {
        exitButton.setVisible(visible);
        guideButton.setVisible(visible);
        resumeButton.setVisible(visible);
        soundButton.setVisible(visible);

        if (G.isAndroid || G.debugUI) {
            editGuiButton.setVisible(visible);
        }
    }

    private void resetRightCraftTable(int toolType, Craft.Recipe recipe) {
        rightCraftTable.clear();

        // Outside creative mode the panel stays empty when precalculateComponents returns false,
        // since it was already cleared above.
        if (G.creativeMode || precalculateComponents(recipe)) {
            count = recipe.count;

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
                    // In creative mode the shown count is multiplied by ten for items outside
                    // these four types and for the listed ids, so a recipe.count of 4 shows as
                    // x40.
                    count *= 10;
                }
            }

            Table textTable = new Table();

            Label label = new Label(Items.get(recipe.id).realName + " x" + count, label20Style);
            // 1 is Align.center. The 8 | 1 used below is Align.left | Align.center.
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

            // components is a flat list of id and amount pairs. For {5, 3, 7, 1} the recipe needs
            // three of item 5 and one of item 7, so i counts pairs and i2 points at each id. An
            // odd trailing entry is ignored.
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

                if (!G.creativeMode) {
                    int tempCounter = 0;
                    // Only the first mainSlotsCounter slots (inventory plus fast slots) are
                    // counted, so items in chest or armor slots do not count toward a recipe. This
                    // local tempCounter shadows the field of the same name.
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

            // The confirm row is added, and currentRecipe and currentCraftTool are set, only when
            // neededItemsFullCounter reaches the number of component pairs or in creative mode.
            // Otherwise the previously selected recipe and tool stay in place.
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

    private void initDragItems() {
        // The extra entry holds the trash at index totalSlotsCounter, and sources and targets use
        // the same indexing. This must run before createInventory, which reads all three arrays.
        dragItems = new DragItem[player.totalSlotsCounter + 1];

        for (int i = 0; i < dragItems.length; i++) {
            dragItems[i] = new DragItem(i);
        }

        sources = new DragAndDrop.Source[player.totalSlotsCounter + 1];
        targets = new DragAndDrop.Target[player.totalSlotsCounter + 1];
    }

    private void createRewardedTable() {
        rewardedTable = new Table();
        // Starts hidden and ignores touches. The free-items button shows it, and both of its own
        // buttons hide it again.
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
                // Only the back button brings the menu buttons back; the ad button leaves them
                // hidden.
                toggleMenuButtons(true);
            }
        });

        rewardedTable.add(buttonBack).left();

        Table watchRewardedAdButton = new Table();
        watchRewardedAdButton.setTouchable(Touchable.enabled);
        watchRewardedAdButton.setTransform(true);
        // The origin is the centre of the 130 by 60 cell this button gets below, so any scaling
        // pivots there.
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

        // Centred using the size set above and the stage size at the time of creation.
        rewardedTable.setPosition((stage.getWidth() - rewardedTable.getWidth()) / 2,
                (stage.getHeight() - rewardedTable.getHeight()) / 2
        );

        stage.addActor(rewardedTable);
    }

    /**
     * Needs initDragItems to have run and fastInventorySlot to already hold
     * fastInventorySlotsCounter tables, because both are read when sources and targets are
     * registered.
     */
    private void createInventory() {
        dragAndDrop = new DragAndDrop();
        // Drag time is in milliseconds. The tap square is how far in pixels the pointer may travel
        // and still count as a tap rather than a drag.
        dragAndDrop.setDragTime(50);
        dragAndDrop.setTapSquareSize(12);

        inventoryHolder = new Table();
        inventoryHolder.setVisible(false);
        inventoryHolder.setTouchable(Touchable.disabled);

        if ((G.isAndroid || G.debugUI) && !G.creativeMode) {
            getFreeItemsButton = new Table();
            getFreeItemsButton.setTouchable(Touchable.enabled);
            // setTransform lets the Table draw scaled for the pulse below. The origin is the
            // centre of its 230 by 56 cell, so it shrinks in place.
            getFreeItemsButton.setTransform(true);
            getFreeItemsButton.setOrigin(115, 28);
            getFreeItemsButton.setBackground(new NinePatchDrawable(new NinePatch(Assets.nine64, 12, 12, 12, 12)));

            getFreeItemsButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Assets.playClickSound();
                    // Pauses and hides the menu buttons before the reward dialog appears.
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
            // Each slot table is named with its slot id as text, the same id that indexes
            // dragItems and targets.
            armorSlot[i].setName("" + (player.mainSlotsCounter + player.chestSlotsCounter + i));
            armorSlot[i].setTouchable(Touchable.enabled);

            if (player.inventorySlots[player.mainSlotsCounter + player.chestSlotsCounter + i].type > 0) {
                // Armor always shows a count of 1.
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

        helmetBG = new TextureRegionDrawable(Assets.helmetBG);
        armorBG = new TextureRegionDrawable(Assets.armorBG);
        bootsBG = new TextureRegionDrawable(Assets.bootsBG);

        // Assumes at least three armor slots, ordered helmet, armor, boots; fewer would throw
        // here.
        armorSlot[0].setBackground(helmetBG);
        armorSlot[1].setBackground(armorBG);
        armorSlot[2].setBackground(bootsBG);

        armorTable.pack();

        leftInteractiveTable.add(armorTable).row();

        Table trashHolder = new Table();
        trashHolder.setBackground(darkBrownBG);
        trashHolder.pad(2);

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

        // slotsX * slotsY must equal inventorySlotsCounter. A larger grid overruns inventorySlot,
        // and a smaller one leaves null entries for the target loop below.
        for (int y = 0; y < player.slotsY; y++) {
            for (int x = 0; x < player.slotsX; x++) {
                inventorySlot[cInventory] = new Table();
                inventorySlot[cInventory].setName("" + cInventory);
                inventorySlot[cInventory].setTouchable(Touchable.enabled);
                inventorySlot[cInventory].setBackground(inactiveBG);

                if (player.inventorySlots[cInventory].type > 0) {
                    inventorySlot[cInventory].add(dragItems[cInventory]).fill().expand();
                }

                // Spacing goes only between neighbouring cells, so the outer edge gets just the
                // table padding.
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
        // The chest grid starts hidden and untouchable.
        chestTable.setVisible(false);
        chestTable.setTouchable(Touchable.disabled);
        chestSlot = new Table[player.chestSlotsCounter];

        for (int y = 0; y < player.chestY; y++) {
            for (int x = 0; x < player.chestX; x++) {
                chestSlot[cInventory] = new Table();
                // Chest ids start right after the main slots.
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

        // Every slot id, the trash included, gets a drag source. Each target is stored at the same
        // index as the slot id it covers.
        for (int i = 0; i < player.totalSlotsCounter + 1; i++) {
            dragAndDrop.addSource(sources[i] = createSource(dragItems[i]));
        }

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

        inventoryReposition();
        updateInventorySlots();
    }

    private DragAndDrop.Payload dragStartSource(InputEvent event, float x, float y, int pointer) {
        DragAndDrop.Payload payload = new DragAndDrop.Payload();
        payload.setDragActor(event.getListenerActor());
        // Offsets of half the item's width and height keep the dragged item centred on the
        // pointer.
        dragAndDrop.setDragActorPosition(event.getListenerActor().getWidth() / 2,
                -event.getListenerActor().getHeight() / 2
        );
        return payload;
    }

    /**
     * The drag actor is the DragItem itself, and DragAndDrop moves it onto the stage while it is
     * dragged. A drop outside every target would leave its cell empty, so this puts the item back.
     * Slot ids run inventory, then fast slots, then chest, then armor, with the trash at
     * totalSlotsCounter.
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
                // Armor ids are the last armorCounter ids before the trash. This relies on
                // totalSlotsCounter being mainSlotsCounter + chestSlotsCounter + armorCounter, the
                // same offset createInventory uses for armor names and targets.
                sourceCell = armorSlot[sourceCellId - (player.totalSlotsCounter - player.armorCounter)];
            }

            sourceCell.clear();
            sourceCell.add(dragItems[sourceCellId]).fill().expand();

            // For a fast slot, the cell's listener is rebuilt after the item is put back.
            if (World.range(sourceCellId, player.inventorySlotsCounter, player.mainSlotsCounter, false)) {
                recreateFastSlotListener(sourceCellId - player.inventorySlotsCounter);
            }
        }
    }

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
}
