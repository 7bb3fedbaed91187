package com.zennetor.craftking;

import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Item;
import com.zennetor.craftking.world.inventory.Items;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Picking up into the slots (stacks to 99, tools alone, a full inventory) and a recipe taken from several slots. */
public class DSlotRulesTest {
    @Test
    public void pickUpRulesAndRecipeTakenFromSeveralSlots() throws Exception {
        start();
        final Main main = play();
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                Player player = World.player;
                Item[] slots = player.inventorySlots;
                for (int i = 0; i < player.mainSlotsCounter; i++) main.dragItems[i].set(0, 0, 0);

                // a stack tops up to 99 and the rest drops by the player
                slots[3].set(1000, 90, 0);
                int drops = World.itemParticles.size;
                player.pickupItem(1000, 15, 0);
                assertEquals(99, slots[3].count);
                assertEquals(drops + 1, World.itemParticles.size);
                assertEquals(6, World.itemParticles.peek().count);
                // a full stack takes no more: the next empty slot does
                player.pickupItem(1000, 2, 0);
                assertEquals(2, slots[0].count);
                // tools never stack and keep their wear; blocks store none
                player.pickupItem(25000, 1, 30);
                player.pickupItem(25000, 1, 20);
                assertEquals(30, slots[1].durability);
                assertEquals(20, slots[2].durability);
                player.pickupItem(1002, 5, 9);
                assertEquals(1002, slots[4].type);
                assertEquals(0, slots[4].durability);
                // no room: nothing changes
                for (int i = 0; i < player.mainSlotsCounter; i++) slots[i].set(1001, 99, 0);
                player.pickupItem(1003, 1, 0);
                for (int i = 0; i < player.mainSlotsCounter; i++) assertEquals(1001, slots[i].type);

                // six boards from two slots, and a stick
                for (int i = 0; i < player.mainSlotsCounter; i++) main.dragItems[i].set(0, 0, 0);
                int board = Items.findIdByName("board0"), stick = Items.findIdByName("tree0Stick");
                slots[0].set(board, 4, 0);
                slots[5].set(board, 3, 0);
                slots[7].set(stick, 2, 0);
                assertTrue(player.proceedRecipe(new int[]{board, 6, stick, 1}));
                assertEquals(0, slots[0].type);
                assertEquals(1, slots[5].count);
                assertEquals(1, slots[7].count);
                // a missing first part fails the recipe, though the last part is there
                assertFalse(player.proceedRecipe(new int[]{1000, 1, stick, 1}));
                return null;
            }
        });
    }
}
