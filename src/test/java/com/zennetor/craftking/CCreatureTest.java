/*
 * Runs a whole fight. It waits for a bot to appear by itself near the player's spawn, spawns bot
 * kind 5 beside a cave, and lets it hit a player wearing a helmet. The player then hits it back,
 * is left on 1 health, and the test waits for death and respawn. World state is changed inside gl
 * callables, and waitUntil polls the conditions.
 */
package com.zennetor.craftking;

import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.World;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Creatures spawn by themselves; a zombie hurts the player and wears his helmet, a sword hurts it, and a killed player comes back at the spawn. */
public class CCreatureTest {
    @Test
    public void spawnFightDeathAndRespawn() throws Exception {
        start();
        final Main main = play();
        final Player player = World.player;
        // The bot count before, so any rise means a bot spawned by itself.
        final int bots = World.bots.size;
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                // +0.5 puts the player at the middle of the spawn tile.
                player.teleport(player.spawnX + 0.5f, player.spawnY + 0.5f);
                return null;
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return World.bots.size > bots;
            }
        });

        final int x = World.sizeX / 2, y = World.lightAreaBottom - 60;
        cave(x, y);
        final World.Bot zombie = gl(new Callable<World.Bot>() {
            @Override
            public World.Bot call() {
                // The drag item after the main and chest slots is the helmet slot's; it is given
                // item 26000 with durability 40, the same as the armor set next.
                main.dragItems[player.mainSlotsCounter + player.chestSlotsCounter].set(26000, 1, 40);
                player.setArmor(0, 26000, 40);
                player.health = player.healthMax;
                ((World) get(main, "world")).spawnBot(5, x + 2.5f, y + 0.5f);
                return World.bots.peek();
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.health < player.healthMax;
            }
        });
        // The first hit takes one point from the helmet: 40 becomes 39.
        assertEquals(39, player.helmetDurability);

        give(7, 27000, 1);
        int health = zombie.health;
        mouse("mousedown", zombie.positionX, zombie.positionY);
        // Holds the mouse on the bot for up to 200 frames, stopping as soon as its health changes.
        for (int i = 0; i < 200 && zombie.health == health; i++) frames(1);
        mouse("mouseup", zombie.positionX, zombie.positionY);
        assertTrue(zombie.health < health);

        gl(new Callable<Object>() {
            @Override
            public Object call() {
                // With 1 health left, the bot's next hit kills the player.
                player.health = 1;
                return null;
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !player.alive;
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.alive;
            }
        });
        // Respawn puts the player back on the spawn column with full health.
        assertEquals(player.spawnX, player.positionXint);
        assertEquals(player.healthMax, player.health);
    }
}
