/*
 * Changes the player and the world in one batch: armor, health, a slot, a tile, a chest's item and
 * the spawn. Each tile edit is followed by World.changed for its cell. The test then leaves
 * through the pause menu's exit button, which saves, and enters again with play to read each value
 * back from the loaded state.
 */
package com.zennetor.craftking;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.World;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Leaving by the pause menu saves player and world; entering again loads them. */
public class CSaveLoadTest {
    @Test
    public void playerAndWorldComeBackAfterExit() throws Exception {
        start();
        Main main = play();
        final int x = World.sizeX / 2 - 60, y = World.lightAreaBottom - 20;
        cave(x, y);
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                Player player = World.player;
                // Armor slot 0 comes back as helmet and helmetDurability in the assertions below.
                player.setArmor(0, 26000, 33);
                player.health = 20;
                player.inventorySlots[4].set(1002, 42, 0);
                World.setTile(x + 3, y, 1002);
                World.changed(x + 3, y);
                World.placeChest(x - 3, y, 11000);
                World.getChest(x - 3, y).setItem(0, 1000, 7, 0);
                // the spawn on the cave's floor, both saved with the world
                player.spawnX = x;
                player.spawnY = y;
                World.changed(x, y);
                World.changed(x, y - 1);
                return null;
            }
        });
        key("Escape", 50);
        clickActor((Actor) get(main, "exitButton"), "1");
        waitForMenu();

        play();
        Player player = World.player;
        assertEquals(26000, player.helmet);
        assertEquals(33, player.helmetDurability);
        // The range 20 to 29 allows health to rise while frames pass between saving and this
        // check.
        assertTrue("health " + player.health, player.health >= 20 && player.health < 30);
        assertEquals(1002, player.inventorySlots[4].type);
        assertEquals(42, player.inventorySlots[4].count);
        assertEquals(1002, World.getTile(x + 3, y).type);
        // The chest is found again at the same cell, and cell 0 must still hold 7.
        assertEquals(7, World.getChest(x - 3, y).items.get(0).count);
        assertEquals(x, player.spawnX);
        assertEquals(y, player.spawnY);
    }
}
