/*
 * Uses key presses to check the zoom key and the block-border switch through the camera and
 * settings fields. Pressing z sets main.zoom to 2 and a second z brings it back to 1; a click made
 * while zoomed out leaves the block in place. F8 flips Settings.drawBlockBorders and writes it to
 * the settings file. Rendering the same frame both ways must give different pixels. F8 is pressed
 * once more at the end, so the setting ends as it began.
 */
package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ScreenUtils;
import com.zennetor.craftking.utils.Camera;
import com.zennetor.craftking.utils.Settings;
import com.zennetor.craftking.world.World;
import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The zoom key steps the camera out and back; F8 switches the block borders, which are drawn, and saves it. */
public class CZoomTest {
    @Test
    public void zoomsAndSwitchesBlockBorders() throws Exception {
        start();
        final Main main = play();
        cave(World.sizeX / 2 + 20, World.lightAreaBottom - 40);
        Camera camera = get(main, "camera");
        key("z", 50);
        assertEquals(2f, camera.main.zoom, 0f);
        // zoomed out, a click on a block does not dig it
        key("1", 50);
        // The click targets the tile one column to the right of the player and one row below; that
        // tile must still be type 1000 afterwards.
        clickTile(World.player.positionXint + 1, World.player.positionYint - 1);
        assertEquals(1000, World.getTile(World.player.positionXint + 1, World.player.positionYint - 1).type);
        key("z", 50);
        assertEquals(1f, camera.main.zoom, 0f);

        boolean borders = Settings.drawBlockBorders;
        key("F8", 50);
        assertEquals(!borders, Settings.drawBlockBorders);
        // The second line of the settings file holds the border flag as "true" or "false".
        assertEquals(String.valueOf(!borders), Settings.settings.readString().split("\n")[1]);

        // the same frame with and without borders
        boolean differ = gl(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // render(0) draws with no time passing, so the two frames differ only by the
                // flipped flag. The flag is flipped back before returning.
                main.render(0);
                byte[] with = ScreenUtils.getFrameBufferPixels(false);
                Settings.drawBlockBorders = !Settings.drawBlockBorders;
                main.render(0);
                byte[] without = ScreenUtils.getFrameBufferPixels(false);
                Settings.drawBlockBorders = !Settings.drawBlockBorders;
                return !Arrays.equals(with, without);
            }
        });
        assertTrue(differ);
        key("F8", 50);
        assertEquals(borders, Settings.drawBlockBorders);
    }
}
