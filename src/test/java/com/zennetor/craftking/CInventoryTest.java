package com.zennetor.craftking;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Item;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;

/** The inventory by the real mouse and keys: stacking, armor slots, trash, split, fast slots. */
public class CInventoryTest {
    @Test
    public void dragsStacksEquipsTrashesSplitsAndSelects() throws Exception {
        start();
        final Main main = play();
        final Player player = World.player;
        emptyBag();
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                player.inventorySlots[0].set(1000, 60, 0);
                player.inventorySlots[1].set(1000, 50, 0);
                player.inventorySlots[2].set(26000, 1, 40);
                player.inventorySlots[3].set(1002, 7, 0);
                player.inventorySlots[4].set(26001, 1, 30);
                return null;
            }
        });
        frames(30);
        key("e", 50);
        frames(30);
        Actor[] items = main.dragItems;
        Table[] armor = get(main, "armorSlot");
        Item[] slots = player.inventorySlots;

        drag(items[0], items[1]);
        assertEquals(99, slots[1].count);
        assertEquals(11, slots[0].count);

        // a helmet goes only to the helmet slot
        drag(items[2], armor[1]);
        assertEquals(26000, slots[2].type);
        assertEquals(0, player.armor);
        drag(items[2], armor[0]);
        assertEquals(0, slots[2].type);
        assertEquals(26000, player.helmet);
        // a helmet swapped out of its slot gives it the other helmet's own wear
        drag(items[4], armor[0]);
        assertEquals(26001, player.helmet);
        drag(items[player.mainSlotsCounter + player.chestSlotsCounter], items[4]);
        assertEquals(26000, player.helmet);
        assertEquals(40, player.helmetDurability);

        drag(items[3], (Actor) get(main, "trashTable"));
        assertEquals(0, slots[3].type);

        // a right click splits a stack into the first free slot
        clickActor(items[0], "3");
        assertEquals(5, slots[0].count);
        assertEquals(6, slots[2].count);

        key("e", 50);
        key("3", 50);
        assertEquals(2, player.currentFastInventorySlot);
        wheel("5");
        assertEquals(3, player.currentFastInventorySlot);
    }
}
