/*
 * Writes a player file and a world file in the old text form under bare names, then opens the menu
 * so that the file lists are read. It checks that each file was renamed with its extension, .plr
 * or .ckw, before play starts. Playing then loads the seed, the width, one tile and the first slot
 * from the converted files.
 */
package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.zennetor.craftking.utils.Crypt;
import com.zennetor.craftking.world.Generator;
import com.zennetor.craftking.world.World;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Player and world files without their extension, in the old text form, are converted when the lists are read. */
public class COldFilesTest {
    @Test
    public void oldFilesAreConvertedAndPlayed() throws Exception {
        start();
        gl(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Line one is a plain flag. The next three lines go through Crypt.write: six armor
                // numbers, health 77, and one slot record of index, type, count and durability
                // (slot 0 holds 5 of type 30000).
                Gdx.files.local("players/Carol").writeString("false\n" + Crypt.write("0.0.0.0.0.0") + "\n"
                        + Crypt.write("77") + "\n" + Crypt.write("0.30000.5.0"), false);
                // seed.size, spawn, one tile record: index, type, ore, wall, wall ore, parent, mirrored
                Gdx.files.local("worlds/Old").writeString("4242.0\n100.120\n" + (300 * 100 + 10) + ".1002.0.1000.0.0.0\n", false);
                com.zennetor.craftking.utils.G.game.setScreen(new Menu());
                return null;
            }
        });
        enter("Carol", "Old");
        // The renaming has already happened at this point, before play: only the names with
        // extensions remain.
        assertTrue(Gdx.files.local("players/Carol.plr").exists());
        assertFalse(Gdx.files.local("players/Carol").exists());
        assertTrue(Gdx.files.local("worlds/Old.ckw").exists());
        assertFalse(Gdx.files.local("worlds/Old").exists());

        play();
        assertEquals(4242, Generator.seed);
        assertEquals(300, World.sizeX);
        assertEquals(1002, World.getTile(10, 100).type);
        assertEquals(30000, World.player.inventorySlots[0].type);
        assertEquals(5, World.player.inventorySlots[0].count);
    }
}
