/*
 * Places a stick and a coal in the first two slots and four objects around a carved spot in one
 * batch. With key 0 it sets itemInHand to 0, then clicks each object's tile in turn. After each
 * click it checks the state that click leaves: the door's opened flag, Main's craftOpened and
 * currentCraftTool read by field name, the player's spawn, and the cells the bomb clears. The
 * order matters, because the workbench check depends on the stick and coal put in the slots at the
 * start.
 */
package com.zennetor.craftking;

import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Items;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Clicks with an empty hand: a door opens and closes, a bed sets the spawn, a workbench opens its list, a bomb explodes. */
public class CObjectsTest {
    @Test
    public void doorBedWorkbenchAndBomb() throws Exception {
        start();
        final Main main = play();
        final int x = World.sizeX / 2 - 80, y = World.lightAreaBottom - 20;
        cave(x, y);
        emptyBag();
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                World.player.inventorySlots[0].set(Items.findIdByName("tree0Stick"), 1, 0);
                World.player.inventorySlots[1].set(Items.findIdByName("oreCoal"), 1, 0);
                World.setTile(x + 4, y + 1, 1002);
                World.placeDoor(x + 4, y, 10000);
                World.placeHorizontal(x - 3, y, 11117);
                World.setTile(x - 5, y, 11108);
                World.placeBomb(x + 7, y, 15000);
                return null;
            }
        });
        frames(30);
        // Every click below assumes itemInHand is 0, so this assertion guards all of them.
        key("0", 50);
        assertEquals(0, World.player.itemInHand);

        clickTile(x + 4, y);
        assertTrue(World.getDoor(x + 4, y).opened);
        clickTile(x + 4, y);
        assertFalse(World.getDoor(x + 4, y).opened);

        // the workbench opens only when something can be made: stick and coal make torches
        clickTile(x - 5, y);
        // The field is looked up by its name string, so renaming craftOpened in Main breaks this
        // line.
        assertTrue((Boolean) get(main, "craftOpened"));
        assertEquals(11108, main.currentCraftTool);
        key("Escape", 50);
        assertFalse((Boolean) get(main, "craftOpened"));

        clickTile(x - 3, y);
        assertEquals(x - 3, World.player.spawnX);
        assertEquals(y, World.player.spawnY);

        clickTile(x + 7, y);
        // The test waits one frame at a time, for at most 600 frames, until getBomb returns null.
        // After that, the bomb's cell and the diagonal cell (x + 8, y - 1) must both be type 0.
        for (int i = 0; i < 600 && World.getBomb(x + 7, y) != null; i++) frames(1);
        assertEquals(0, World.getTile(x + 7, y).type);
        assertEquals(0, World.getTile(x + 8, y - 1).type);
    }
}
