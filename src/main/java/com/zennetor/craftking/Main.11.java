package com.zennetor.craftking;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zennetor.craftking.utils.Camera;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Settings;
import com.zennetor.craftking.utils.Timer;
import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Item;
import com.zennetor.craftking.world.inventory.ItemBase;
import com.zennetor.craftking.world.inventory.Items;

public class Main extends ScreenAdapter {

    private World world;
    private Player player;

    private Stage stage;

    private ItemBase item;

    public Camera camera;

    private Table guideTableHolder;

    private Table chestTable;
    private Table[] chestSlot;

    private Table inventoryTable;
    private Table[] inventorySlot;
    private Table[] fastInventorySlot;
    public DragItem[] dragItems;
    private Table armorTable;
    private Table[] armorSlot;
    private Table trashTable;
    private Draggable inventoryButtonDraggable;
    private Table inventoryHolder;
    private Draggable zoomButtonDraggable;

    private TextureRegionDrawable inactiveBG;
    private TextureRegionDrawable darkBrownBG;

    private Timer controllerTimer;

    private int selectorID;
    private int selectorY;
    private boolean dragActive;

    public boolean craftOpened;
    private boolean inventoryOpened;
    private boolean chestOpened;

    private DragAndDrop.Target createTarget(final Actor target) {
        return new DragAndDrop.Target(target) {

            @Override
            public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                // Every target accepts every payload; whether the move is allowed is decided only
                // in dropTarget.
                return true;
            }

            @Override
            public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                // A drop with no target or source actor does nothing, so the dragged actor is not
                // put back into a cell.
                if (target != null && source != null)
                    Main.this.dropTarget(target, source, payload, x, y, pointer);
            }

            @Override
            public void reset(DragAndDrop.Source source, DragAndDrop.Payload payload) {}

        };
    }

    /**
     * Handles a drop onto a slot. Slot ids follow one layout, checked in this order: [0,
     * inventorySlotsCounter) is the inventory, then the fast slots up to mainSlotsCounter, then
     * chestSlotsCounter chest slots, then totalSlotsCounter itself is the trash. Any other id is
     * an armor slot at id - (totalSlotsCounter - armorCounter).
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
                // Dropped back where it started: the actor is re-added to its own cell.
                // Table.clear() also drops the cell's listeners, so a fast slot needs its click
                // listener added again.
                dropCell.clear();
                dropCell.add(dragItems[dropID_previous]).fill().expand();
                if (World.range(dropID_previous, player.inventorySlotsCounter, player.mainSlotsCounter, false)) {
                    recreateFastSlotListener(dropID_previous - player.inventorySlotsCounter);
                }
            } else if (pushToTrash) {
                // An equipped piece dragged to the trash is unequipped first.
                if (pullFromArmor) {
                    player.setArmor(pullFromWhereID, 0, 0);
                }
                // Move item into trash
                dragItems[dropID_previous].set(dragType, dragCount, dragDurability);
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
                boolean noSwap = false;
                if (pushToArmor) {
                    if (Items.get(dragType).type == Items.Type.ARMOR) {
                        // Armor slot 0 takes only types 26000-26019, slot 1 only 26020-26039, slot
                        // 2 only 26040-26059. Anything else, or any non-armor item, returns to its
                        // cell.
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
                    // The slot model, not dragItems, decides whether the target cell is occupied.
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
                            // Stacks merge up to player.pack and the overflow stays in the source.
                            // Example with pack 64: target 50 plus dragged 30 gives a target of 64
                            // and a rest of 16.
                            int restCount = 0;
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
                                dragItems[dragID_previous].set(dragID_previous, dragType, restCount, 0);
                                restoreDraggedCell = true;
                            } else {
                                player.inventorySlots[dragID_previous].set(0, 0, 0);
                            }
                            // Update chest
                            if (pullFromChest && world.getCurrentChest() != null) {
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
                            if (pushToChest && world.getCurrentChest() != null) {
                                world.getCurrentChest().setItem(
                                    dropID_previous - player.mainSlotsCounter,
                                    dragItems[dropID_previous].type,
                                    dragItems[dropID_previous].count,
                                    dragItems[dragID_previous].durability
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
                            // The dragged cell is cleared here on both paths; on refusal its own
                            // item is put straight back.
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
                                    swapArmor = true;
                                    if (pullFromArmor) {
                                        if (World.range(dropItem.type, 26000, 26019)) player.setArmor(0, dropItem.type, dragDurability);
                                        else if (World.range(dropItem.type, 26020, 26039)) player.setArmor(1, dropItem.type, dragDurability);
                                        else if (World.range(dropItem.type, 26040, 26059)) player.setArmor(2, dropItem.type, dragDurability);
                                    } else if (pushToArmor) {
                                        if (World.range(dragType, 26000, 26019)) player.setArmor(0, dragType, dropDurability);
                                        else if (World.range(dragType, 26020, 26039)) player.setArmor(1, dragType, dropDurability);
                                        else if (World.range(dragType, 26040, 26059)) player.setArmor(2, dragType, dropDurability);
                                    }
                                }
                                // Swap items
                                dragItems[dropID_previous].set(dragType, dragCount, dragDurability);
                                dragItems[dragID_previous].set(dropType, dropCount, dropDurability);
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
                    dropCell.add(dragItems[dropID_previous]).fill().expand();
                    // Create fastSlotListener
                    if (World.range(dropID_previous, player.inventorySlotsCounter, player.mainSlotsCounter, false)) {
                        recreateFastSlotListener(dropID_previous - player.inventorySlotsCounter);
                    }
                    // Restore or empty a dragged cell
                    if (restoreDraggedCell) {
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
     * Adds a click listener that selects this fast slot. Call it only after the slot's Table was
     * cleared; otherwise listeners pile up and one click selects several times.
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
     * Order matters: chest cells are filled before the chest is shown, and the inventory is
     * positioned only after chestOpened is set, since inventoryReposition reads it.
     */
    private void openChest(int x, int y) {
        initChest(x, y);
        toggleChest();
        toggleInventory();
        inventoryReposition();
    }

    /**
     * Chest item i goes to slot id mainSlotsCounter + i. An unknown position (null chest) leaves
     * the chest cells as they were, and empty items (type 0) leave their cell empty.
     */
    private void initChest(int x, int y) {
        World.Chest chest = World.getChest(x, y);
        if (chest != null) {
            player.currentChest = chest.id;
            for (int i = 0; i < chest.items.size; i++) {
                Item item = chest.items.get(i);
                dragItems[player.mainSlotsCounter + i].set(item.type, item.count, item.durability);
                // Create an item in the cell
                chestSlot[i].clear();
                if (item.type > 0) {
                    chestSlot[i].add(dragItems[player.mainSlotsCounter + i]).fill().expand();
                }
            }
        }
    }

    private void toggleChest() {
        // On OUYA the controller timer gets a shorter delay while the chest is open (250) than
        // when it is closed (400).
        chestOpened = !chestOpened;
        // GUI
        if (G.isOUYA) controllerTimer.setDelay(chestOpened ? 250 : 400);
        chestTable.setVisible(chestOpened);
        chestTable.setTouchable(chestOpened ? Touchable.enabled : Touchable.disabled);
        // Chest
        if (!chestOpened) {
            player.currentChest = 0;
            for (int i = 0; i < player.chestSlotsCounter; i++) {
                dragItems[player.mainSlotsCounter + i].set(0, 0, 0);
            }
            if (G.isOUYA) {
                updateInventorySlots();
            }
        } else if (G.isOUYA) {
            // On OUYA the selector starts on the first chest slot.
            selectorID = player.mainSlotsCounter;
            selectorY = 0;
            setInventorySelector(selectorID);
            selectInventorySelector();
        }
    }

    /**
     * Flips the inventory state.
     */
    private void toggleInventory() {
        toggleInventory(true, true);
    }

    /**
     * With auto set, next is ignored and the state is simply flipped.
     */
    private void toggleInventory(boolean auto, boolean next) {
        // Defend
        if (dragLocked() || G.editGuiMode || camera.main.zoom > 1f) return;

        // Close craft if it is open
        if (craftOpened) toggleCraft();

        // Get new state
        if (auto) next = !inventoryOpened;
        inventoryOpened = next;

        // OUYA
        if (G.isOUYA) {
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
        inventoryHolder.setTouchable(inventoryOpened ? Touchable.enabled : Touchable.disabled);
        // Inventory button to front
        if (inventoryOpened && !G.isOUYA) inventoryButtonDraggable.wrapper.toFront();
        // Mobile with virtual controllers || debugUI
        if ((G.isMobile && Settings.showVirtualControllers) ||
            G.debugUI) {
            // With virtual controllers or debugUI, the other GUI is hidden while the inventory is
            // open and the zoom button works only while it is closed.
            toggleGuiVisible(false, !inventoryOpened);
            zoomButtonDraggable.toggleActive(!inventoryOpened);
            enableCraftButton();
        }
        // Set default size and position
        if (inventoryOpened) {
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
     * The armor table sits left of the inventory with a 16-pixel gap. With the chest open, the
     * holder plus armor width is centred. Example: stage 1280, holder 600, armor 100 gives x =
     * (1280 - 716) / 2 = 282. With it closed, the inventory table is centred instead. Example:
     * inventory 400 gives x = 640 - 116 - 200 + 50 = 374.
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
     * dir is +1 or -1 for the next or previous fast slot; selectInventorySlot wraps the result.
     */
    private void scrollInventory(int dir) {
        selectInventorySlot(player.currentFastInventorySlot + dir);
    }

    /**
     * Wraps at both ends. Example with 8 fast slots: 8 or more becomes 0, and any negative number
     * becomes 7.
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

    /**
     * Only the current fast slot gets the dark background; all others are reset first.
     */
    private void updateInventorySlots() {
        // Update panel slots
        for (int i = 0; i < player.fastInventorySlotsCounter; i++) {
            fastInventorySlot[i].setBackground(inactiveBG);
        }
        fastInventorySlot[player.currentFastInventorySlot].setBackground(darkBrownBG);
    }

    /**
     * Centres the guide table on the stage using its current size.
     */
    private void repositionGuideTable() {
        guideTableHolder.setPosition(
            (stage.getWidth() - guideTableHolder.getWidth()) / 2f,
            (stage.getHeight() - guideTableHolder.getHeight()) / 2f
        );
    }
}
