/*
 * Checks the craft panel: by hand it lists only recipes that need no tool, a crafting block placed
 * in the cave widens the list, and the sort buttons filter it. A picked recipe shows its parts as
 * held/needed, and the confirm table appears only when every part is held. Crafting wood removes
 * the boards at once, and the wood arrives within 300 frames.
 */
package com.zennetor.craftking;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Craft;
import com.zennetor.craftking.world.inventory.Items;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The craft list by tool and sort, the needed items of a recipe, and one craft. */
public class CCraftTest {
    /**
     * Ids are looked up by item name once, when the class loads.
     */
    private static final int BOARD = Items.findIdByName("board0"), WOOD = Items.findIdByName("Wood0"), FENCE = Items.findIdByName("fence0");

    /**
     * The left table's row whose recipe has this id, or null when that recipe isn't listed.
     */
    private static Actor row(Main main, int id) {
        for (Actor row : ((Table) get(main, "leftCraftTable")).getChildren()) {
            if (((Craft.Recipe) get(row, "recipe")).id == id) return row;
        }
        return null;
    }

    /**
     * True only when the list has rows and each row has the given sort and needs either no tool or
     * exactly this one; tool 0 thus accepts only tool-free recipes.
     */
    private static boolean listed(Main main, int tool, int sort) {
        boolean any = false;
        for (Actor row : ((Table) get(main, "leftCraftTable")).getChildren()) {
            Craft.Recipe recipe = get(row, "recipe");
            if (recipe.sort != sort || (recipe.tool != 0 && recipe.tool != tool)) return false;
            any = true;
        }
        return any;
    }

    @Test
    public void listsByToolAndSortShowsNeedsAndCrafts() throws Exception {
        start();
        final Main main = play();
        // 120 tiles right of centre, the mirror of the chest test's spot.
        final int x = World.sizeX / 2 + 120, y = World.lightAreaBottom - 20;
        cave(x, y);
        emptyBag();
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                // Six boards, exactly what the wood recipe needs (6/6 below), so one craft leaves
                // none.
                World.player.inventorySlots[0].set(BOARD, 6, 0);
                World.player.inventorySlots[1].set(Items.findIdByName("tree0"), 1, 0);
                // Block 11108 is placed two tiles left; listed below uses 11108 as the tool id.
                World.setTile(x - 2, y, 11108);
                return null;
            }
        });
        frames(30);
        key("0", 50);

        // by hand: only recipes without a tool
        key("c", 50);
        assertTrue(listed(main, 0, 0));
        // Wood needs a tool, so it must be absent from the list by hand.
        assertEquals(null, row(main, WOOD));
        key("Escape", 50);

        // Clicking the block opens the list for its tool.
        clickTile(x - 2, y);
        assertTrue(listed(main, 11108, 0));
        Button[] sorts = get(main, "sortButtons");
        // Sort 1 first, then back to sort 0 before recipes are picked.
        clickActor(sorts[1], "1");
        assertTrue(listed(main, 11108, 1));
        clickActor(sorts[0], "1");

        Table confirm = get(main, "craftConfirmTable");
        clickActor(row(main, WOOD), "1");
        // 6/6 boards held, so the confirm table is shown.
        assertNotNull(label((Table) get(main, "rightComponentsTable"), "6/6"));
        assertTrue(confirm.hasParent());
        // fence needs sticks too: its needs show, and no craft button
        clickActor(row(main, FENCE), "1");
        assertNotNull(label((Table) get(main, "rightComponentsTable"), "6/4"));
        assertNotNull(label((Table) get(main, "rightComponentsTable"), "0/2"));
        assertFalse(confirm.hasParent());

        clickActor(row(main, WOOD), "1");
        clickActor((Actor) get(main, "craftConfirmButton"), "1");
        assertEquals(0, held(BOARD));
        // Poll up to 300 frames, stopping as soon as the wood is held.
        for (int i = 0; i < 300 && held(WOOD) == 0; i++) frames(1);
        assertEquals(1, held(WOOD));
    }
}
