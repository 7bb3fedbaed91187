/*
 * Starts the game through the harness and checks that it reaches the menu with every asset loaded
 * and the saver built.
 */
package com.zennetor.craftking;

import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.G;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AStartTest {
    @Test
    public void startsThroughTheLoadingBarToTheMainMenu() throws Exception {
        GameHarness.start();
        assertTrue(G.game instanceof App);
        assertTrue(GameHarness.screen() instanceof Menu);
        assertTrue(Assets.loaded);
        // Zero tolerance: the progress must be exactly 100.
        assertEquals(100f, Assets.getLoadingProgress(), 0f);
        assertNotNull(G.saverLoader);
        // Fields are looked up by name, so renaming mainContainer or visible breaks this test.
        Object main = GameHarness.get(GameHarness.screen(), "mainContainer");
        assertTrue((Boolean) GameHarness.get(main, "visible"));
    }
}
