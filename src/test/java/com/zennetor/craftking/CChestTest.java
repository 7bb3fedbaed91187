/*
 * Opens a chest in a cave near the middle of the world, drags two stacks into it, drags one back
 * out and closes it. It then saves and regenerates the world, and checks that the chest's first
 * stack comes back. World state is set inside gl callables.
 */
package com.zennetor.craftking;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Item;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A chest opened by a click takes items dragged in, gives them back, and keeps them across a save and load. */
public class CChestTest {
    @Test
    public void putsTakesAndKeepsItems() throws Exception {
        start();
        final Main main = play();
        // 120 tiles left of centre and 20 below lightAreaBottom, away from the spots where the
        // other tests dig.
        final int x = World.sizeX / 2 - 120, y = World.lightAreaBottom - 20;
        cave(x, y);
        emptyBag();
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                // Type, count, durability: ten of item 1000 and five of 1002 in the first two bag
                // slots.
                World.player.inventorySlots[0].set(1000, 10, 0);
                World.player.inventorySlots[1].set(1002, 5, 0);
                // Chest block 11000 two tiles right of the cave spot, where the click below opens
                // it.
                World.placeChest(x + 2, y, 11000);
                return null;
            }
        });
        frames(30);
        key("0", 50);
        clickTile(x + 2, y);
        assertTrue((Boolean) get(main, "chestOpened"));

        Actor[] items = main.dragItems;
        Table[] chestSlots = get(main, "chestSlot");
        // The chest's slots follow the player's main slots in dragItems, so chestStart + 1 is the
        // chest's second slot.
        int chestStart = World.player.mainSlotsCounter;
        World.Chest chest = World.getChest(x + 2, y);
        drag(items[0], chestSlots[0]);
        drag(items[1], chestSlots[1]);
        // A drag moves the whole stack: the chest gets it and the bag slot is left with type 0.
        assertEquals(1000, chest.items.get(0).type);
        assertEquals(5, chest.items.get(1).count);
        assertEquals(0, World.player.inventorySlots[0].type);

        // The five of 1002 go back out to bag slot 3, which empties chest slot 1.
        drag(items[chestStart + 1], ((Table[]) get(main, "inventorySlot"))[3]);
        assertEquals(0, chest.items.get(1).type);
        assertEquals(1002, World.player.inventorySlots[3].type);
        key("Escape", 50);
        assertFalse((Boolean) get(main, "chestOpened"));

        Item kept = gl(new Callable<Item>() {
            @Override
            public Item call() {
                G.saverLoader.saveWorld();
                ((World) get(main, "world")).generateWorld();
                return World.getChest(x + 2, y).items.get(0);
            }
        });
        assertEquals(1000, kept.type);
        assertEquals(10, kept.count);
    }
}
