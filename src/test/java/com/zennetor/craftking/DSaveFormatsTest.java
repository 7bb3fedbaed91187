/*
 * Saves a known player and a known set of world edits to their own Rules files, and checks the
 * exact text and records they produce. The player test points the saver's playerFile at its own
 * file, loads the result back, and then feeds in a one-line file and a file with a bad armor line.
 * The world test swaps worldFile, World.changedMap and World.chests for fresh ones and restores
 * them in a finally block. It then reads the saved WorldObject with the saver's own Kryo instance.
 */
package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.zennetor.craftking.utils.Crypt;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.WorldObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The player file's lines, a corrupted player file, and the world file's tile records and chest string. */
public class DSaveFormatsTest {
    @Test
    public void playerLinesLoadBackAndACorruptedFileIsRefused() throws Exception {
        start();
        final Main main = play();
        gl(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Player player = World.player;
                FileHandle file = Gdx.files.local("players/Rules.plr");
                FileHandle playing = G.saverLoader.playerFile;
                // The previous file is kept in playing and put back in the finally block at the
                // end.
                G.saverLoader.playerFile = file;
                for (int i = 0; i < player.mainSlotsCounter; i++) main.dragItems[i].set(0, 0, 0);
                player.inventorySlots[2].set(1000, 12, 0);
                player.inventorySlots[player.mainSlotsCounter - 1].set(25000, 1, 47);
                player.setArmor(0, 26000, 33);
                player.setArmor(1, 0, 0);
                player.setArmor(2, 0, 0);
                player.health = 64;
                player.firstPlay = true;
                G.saverLoader.savePlayer(player);

                String[] lines = file.readString().split("\n");
                assertEquals("false", lines[0]);
                assertEquals("26000.33.0.0.0.0", Crypt.read(lines[1]));
                assertEquals("64", Crypt.read(lines[2]));
                assertEquals("2.1000.12.0." + (player.mainSlotsCounter - 1) + ".25000.1.47", Crypt.read(lines[3]));

                player.health = 1;
                player.setArmor(0, 0, 0);
                player.inventorySlots[2].set(0, 0, 0);
                // Values are scrambled before loading, so each assertion shows that its value came
                // from the file.
                G.saverLoader.loadPlayer(player);
                assertEquals(64, player.health);
                assertEquals(26000, player.helmet);
                assertEquals(33, player.helmetDurability);
                assertEquals(12, player.inventorySlots[2].count);

                // a file of one line loads nothing
                file.writeString("true", false);
                player.health = 5;
                G.saverLoader.loadPlayer(player);
                // Health stays at 5, so the one-line file changed nothing and threw nothing.
                assertEquals(5, player.health);

                // ZZ holds no hex digits, and the load must throw a GdxRuntimeException whose
                // message starts with "Player file corrupted.".
                file.writeString("false\nZZ\n" + Crypt.write("64"), false);
                try {
                    G.saverLoader.loadPlayer(player);
                    fail("a corrupted file was loaded");
                } catch (GdxRuntimeException e) {
                    assertTrue(e.getMessage().startsWith("Player file corrupted."));
                } finally {
                    G.saverLoader.playerFile = playing;
                    player.health = player.healthMax;
                }
                return null;
            }
        });
    }

    @Test
    public void worldRecordsAndChestString() throws Exception {
        start();
        play();
        WorldObject saved = gl(new Callable<WorldObject>() {
            @Override
            public WorldObject call() {
                FileHandle file = Gdx.files.local("worlds/Rules.ckw");
                FileHandle playing = G.saverLoader.worldFile;
                boolean[] changed = World.changedMap;
                Array<World.Chest> chests = World.chests;
                G.saverLoader.worldFile = file;
                // With a fresh changedMap of the same length, only cells 5 to 7 of row 20 are
                // marked, so only their records are saved. The fresh chests list holds just the
                // two chests built here.
                World.changedMap = new boolean[changed.length];
                World.chests = new Array<World.Chest>();
                try {
                    // Each record holds eight ints: x, y, type, ore, wall type, wall ore, parent
                    // flag and mirrored flag. The three cells test ore with a wall, a parent tree
                    // tile, and the mirrored flag.
                    World.resetTile(5, 20, 1002, 1000);
                    World.getTile(5, 20).ore = 3;
                    World.setTile(6, 20, 10100);
                    World.getTile(6, 20).isParent = true;
                    World.setTile(7, 20, 1002);
                    World.getTile(7, 20).mirrored = true;
                    for (int x = 5; x <= 7; x++) World.changed(x, 20);
                    World.Chest full = new World.Chest(8, 20), empty = new World.Chest(9, 20);
                    full.setItem(0, 1000, 7, 0);
                    full.setItem(2, 25000, 1, 47);
                    World.chests.add(full);
                    World.chests.add(empty);
                    G.saverLoader.saveWorld();
                } finally {
                    G.saverLoader.worldFile = playing;
                    World.changedMap = changed;
                    World.chests = chests;
                }
                Kryo kryo = get(G.saverLoader, "kryo");
                // The file is read as the WorldObject class it was written from.
                return kryo.readObject(new Input(file.read()), WorldObject.class);
            }
        });
        // The tree cell's wall is read from the live tile, because the test does not set it.
        int wall = World.getTile(6, 20).wallType;
        assertArrayEquals(new int[]{
                5, 20, 1002, 3, 1000, 0, 0, 0,
                // a tree tile is kept as empty, and never as a parent
                6, 20, 0, 0, wall, 0, 0, 0,
                7, 20, 1002, 0, World.getTile(7, 20).wallType, 0, 0, 1}, saved.world);
        assertEquals(World.player.spawnX, saved.spawnX);
        // saved.size is compared with World.worldSize, not with sizeX.
        assertEquals(World.worldSize, saved.size);

        // every cell of a chest with items, then a trailing "|" for the empty chest after it
        StringBuilder chest = new StringBuilder("8.20=1000.7.0.0.0.0.25000.1.47");
        // A record is "x.y=" followed by type.count.durability for each cell in order: 1000.7.0 in
        // cell 0, an empty 0.0.0 in cell 1, and 25000.1.47 in cell 2. The loop adds the empty
        // cells from 3 up to chestSlotsCounter - 1.
        for (int cell = 3; cell < World.player.chestSlotsCounter; cell++) chest.append(".0.0.0");
        assertEquals(chest + "|", Crypt.read(saved.chests));
    }
}
