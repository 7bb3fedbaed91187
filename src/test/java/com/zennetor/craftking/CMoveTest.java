/*
 * Carves a cave spot and checks the player's position after each key move: walking with d, a space
 * jump that lands back on the starting height, then climbing with w. The jump's peak is kept so
 * that it can be compared with the climb. The climb goes up a column of tile type 12000 that is
 * set under the player only after the jump.
 */
package com.zennetor.craftking;

import com.zennetor.craftking.world.World;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Walking, jumping and climbing a ladder by the keyboard. */
public class CMoveTest {
    @Test
    public void walksJumpsAndClimbsALadder() throws Exception {
        start();
        play();
        // The spot is 40 columns before the middle of the world and 20 rows above lightAreaBottom.
        final int x = World.sizeX / 2 - 40, y = World.lightAreaBottom - 20;
        cave(x, y);
        float startX = World.player.positionX;
        key("d", 500);
        // The player must end more than one tile past the starting x after d has been held for 500
        // ms.
        assertTrue("walked to " + World.player.positionX, World.player.positionX > startX + 1);

        float ground = World.player.positionY;
        float jumped = highestWhileHeld("space", 600);
        // Higher y is up, so the peak must clear the floor by over 0.8 of a tile.
        assertTrue("jumped to " + jumped, jumped > ground + 0.8f);
        // Sixty frames give the player time to fall back; ending within 0.05 of the start shows
        // that the jump landed on the same floor.
        frames(60);
        assertEquals(ground, World.player.positionY, 0.05f);

        gl(new Callable<Object>() {
            @Override
            public Object call() {
                // Five tiles are stacked from row y upward in the player's column, so a climb past
                // y + 4 reaches the column's top.
                for (int dy = 0; dy < 5; dy++) World.setTile(World.player.positionXint, y + dy, 12000);
                return null;
            }
        });
        float climbed = highestWhileHeld("w", 1500);
        assertTrue("climbed to " + climbed, climbed > y + 4);
        // jumping alone does not get that high
        assertTrue(climbed > jumped + 1);
    }
}
