/*
 * Places items by clicks around a carved spot. Each section first fills one slot with give, then
 * clicks a tile and checks what that click changed: a block, a wall, a torch's light, a door, a
 * chest, or the health raised by eating. It also checks how much of the stack was used. Setting
 * the wall and tile before any click prepares the cells that the wall and door placements need.
 */
package com.zennetor.craftking;

import com.zennetor.craftking.light.types.LightBase;
import com.zennetor.craftking.world.World;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Placing a block, a wall, a torch, a door and a chest by clicks, and eating an apple. */
public class CPlaceTest {
    private static int count(int slot) {
        // The slot is offset by inventorySlotsCounter. For example, after give(4, 1000, 5) and two
        // placements, count(4) reads 3.
        return World.player.inventorySlots[World.player.inventorySlotsCounter + slot].count;
    }

    @Test
    public void placesBlockWallTorchDoorChestAndEats() throws Exception {
        start();
        play();
        final int x = World.sizeX / 2 + 80, y = World.lightAreaBottom - 20;
        cave(x, y);
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                // The wall at (x + 1, y + 2) is cleared, so the later click there with type 1000
                // must set wallType and leave type 0. The 1002 tile at (x - 2, y + 1) sits under
                // the door's cell.
                World.setWall(x + 1, y + 2, 0);
                World.setTile(x - 2, y + 1, 1002);
                return null;
            }
        });

        give(4, 1000, 5);
        clickTile(x + 2, y);
        assertEquals(1000, World.getTile(x + 2, y).type);
        clickTile(x + 1, y + 2);
        assertEquals(0, World.getTile(x + 1, y + 2).type);
        assertEquals(1000, World.getTile(x + 1, y + 2).wallType);
        assertEquals(3, count(4));

        give(5, 30000, 2);
        clickTile(x + 1, y + 1);
        assertEquals(30000, World.getTile(x + 1, y + 1).type);
        LightBase torch = World.torches.peek();
        // The torch light's x is its column x + 1 plus half a tile.
        assertEquals(x + 1.5f, torch.x, 0f);
        assertTrue(World.lightHandler.lightList.contains(torch.point, true));

        give(6, 10000, 1);
        clickTile(x - 2, y);
        assertNotNull(World.getDoor(x - 2, y));

        give(7, 11000, 1);
        clickTile(x + 3, y);
        assertNotNull(World.getChest(x + 3, y));
        assertEquals(0, count(7));

        // Health is set 20 below the maximum, so eating one of the two type 10200 items has room
        // to raise it by at least 10.
        World.player.health = World.player.healthMax - 20;
        give(8, 10200, 2);
        int before = World.player.health;
        clickTile(x + 1, y + 3);
        assertTrue(World.player.health >= before + 10);
        assertEquals(1, count(8));
    }
}
