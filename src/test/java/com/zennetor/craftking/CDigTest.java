/*
 * Holds the mouse on the dirt block below and to the right of a cave spot until the tile is empty.
 * It checks that the crack showed on that tile and that the pick lost one point, then walks right
 * until the dropped block has been picked up.
 */
package com.zennetor.craftking;

import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Item;
import org.junit.Test;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Digging dirt with the pick: cracks while held, the block drops and is picked up, the pick wears. */
public class CDigTest {
    @Test
    public void pickDigsDirtIntoTheInventoryAndWears() throws Exception {
        start();
        Main main = play();
        final int x = World.sizeX / 2 + 40, y = World.lightAreaBottom - 20;
        cave(x, y);
        // Key 1 puts the pick, item 25000, in the hand.
        key("1", 50);
        assertEquals(25000, World.player.itemInHand);
        Item pick = World.player.inventorySlots[World.player.inventorySlotsCounter];
        int durability = pick.durability, dirt = held(1000);

        // Aims at the centre of tile x + 1, y - 1.
        mouse("mousedown", x + 1.5f, y - 0.5f);
        boolean cracked = false;
        for (int i = 0; i < 600 && World.getTile(x + 1, y - 1).type != 0; i++) {
            frames(1);
            // The crack counts as seen once crackX is on the target and the tile's durability is
            // below 60.
            cracked |= (Integer) get(main, "crackX") == x + 1 && World.getTile(x + 1, y - 1).durability < 60;
        }
        mouse("mouseup", x + 1.5f, y - 0.5f);
        assertEquals(0, World.getTile(x + 1, y - 1).type);
        assertTrue(cracked);
        assertEquals(durability - 1, pick.durability);
        // the block dropped into the hole: walk over to it
        key("d", 300);
        // Poll up to 300 frames for exactly one more dirt.
        for (int i = 0; i < 300 && held(1000) == dirt; i++) frames(1);
        assertEquals(dirt + 1, held(1000));
    }
}
