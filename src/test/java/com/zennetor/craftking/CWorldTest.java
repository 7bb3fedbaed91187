/*
 * Calls generateWorld several times on the screen's world within one callable, and compares the
 * block terrain that types() extracts. Two runs from the same state must match. After one block is
 * removed and the world is saved, a third run must differ in that cell only. The same batch checks
 * that generating removes creature bodies from box2D, that ore is on fewer than a fifth of the
 * blocks, and that reloading a block's sprites keeps their count.
 */
package com.zennetor.craftking;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Block;
import com.zennetor.craftking.world.inventory.Items;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** World generation: one seed and size give one terrain, and saved changes are laid over it. */
public class CWorldTest {
    /** The terrain: block types with their ore, trees and plants aside. */
    private static int[] types() {
        int[] types = new int[World.map.length];
        for (int i = 0; i < types.length; i++) {
            // Type and ore are packed as type * 100 + ore; for example, type 1000 with ore 3 gives
            // 100003. Cells that are not blocks stay 0, so two arrays match only where block type
            // and ore both agree, as long as ore stays under 100.
            if (World.isBlock(World.map[i].type)) types[i] = World.map[i].type * 100 + World.map[i].ore;
        }
        return types;
    }

    @Test
    public void sameSeedGivesSameTerrainAndSavedChangesAreLaidOverIt() throws Exception {
        start();
        waitForGame();
        final World world = get(screen(), "world");
        int[] result = gl(new Callable<int[]>() {
            @Override
            public int[] call() {
                // a creature's body goes with the old world
                world.spawnBot(5, World.player.positionX, World.player.positionY);
                world.generateWorld();
                Array<Body> bodies = new Array<>();
                World.box2D.getBodies(bodies);
                // String.valueOf turns null user data into "null", so bodies without data pass the
                // check.
                for (Body body : bodies) assertFalse(String.valueOf(body.getUserData()).startsWith("bot"));
                int[] first = types();
                world.generateWorld();
                int[] second = types();
                assertArrayEquals(first, second);

                int blocks = 0, ore = 0;
                for (int i = 0; i < World.map.length; i++) {
                    if (World.isBlock(World.map[i].type)) blocks++;
                    if (World.map[i].ore > 0) ore++;
                }
                // This uses integer division: with 1000 blocks, at most 199 cells may hold ore.
                // Ore is counted on every cell, not only on blocks.
                assertTrue("ore " + ore + " of " + blocks + " blocks", ore < blocks / 5);

                int x = World.sizeX / 2, y = 12;
                while (!World.isBlock(x, y)) y++;
                World.setTile(x, y, 0);
                World.changed(x, y);
                G.saverLoader.saveWorld();
                world.generateWorld();
                int[] third = types();
                // Map cells are laid out row by row, so the index is y * sizeX + x.
                int index = World.sizeX * y + x;
                assertEquals(0, third[index]);
                // Copying back the first run's value makes the arrays equal again only if no other
                // cell changed.
                third[index] = first[index];
                assertArrayEquals(first, third);
                // a block's sprites load again as they were
                Block dirt = (Block) Items.get(1000);
                // The count is kept before init so that reloading can be compared with it.
                int sprites = dirt.spritesMaxID;
                dirt.init();
                assertEquals(sprites, dirt.spritesMaxID);
                return new int[]{blocks, ore};
            }
        });
        assertTrue(result[0] > 0);
    }
}
