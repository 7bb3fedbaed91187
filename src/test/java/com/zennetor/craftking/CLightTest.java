/*
 * Renders frames underground and reads pixels back to compare brightness beside the player, at a
 * dark spot, at the same spot with a torch, and again after the torch is removed. The checks run
 * inside a gl callable, which also compiles the light mix shader once as GLSL ES 1.00.
 */
package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ScreenUtils;
import com.zennetor.craftking.light.shaders.MixShader;
import com.zennetor.craftking.utils.Camera;
import com.zennetor.craftking.world.World;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Underground the ambient light goes out; the player's light and a torch light the cave. */
public class CLightTest {
    /** Brightness of the rendered frame at the centre of a tile. */
    private static int brightness(float x, float y) {
        // Renders a frame first, so the pixel read shows the lights as they are now.
        Main main = (Main) screen();
        main.render(Gdx.graphics.getDeltaTime());
        // The main camera projects the tile's centre to screen pixels.
        Vector3 point = ((Camera) get(main, "camera")).main.project(new Vector3(x + 0.5f, y + 0.5f, 0));
        byte[] pixel = ScreenUtils.getFrameBufferPixels((int) point.x, (int) point.y, 1, 1, false);
        // The sum of red, green and blue runs from 0 to 765; & 255 reads each byte unsigned.
        return (pixel[0] & 255) + (pixel[1] & 255) + (pixel[2] & 255);
    }

    @Test
    public void playerLightAndTorchLightTheDarkUnderground() throws Exception {
        start();
        play();
        // 30 tiles below lightAreaBottom, where the ambient alpha must be 0.
        final int x = World.sizeX / 2, y = World.lightAreaBottom - 30;
        cave(x, y);
        int[] seen = gl(new Callable<int[]>() {
            @Override
            public int[] call() {
                assertEquals(0f, ((Color) get(World.lightHandler, "ambientLight")).a, 0f);
                // The tile above the player; the dark spot is 6 right and 3 up, beyond the
                // player's light.
                int player = brightness(x, y + 1);
                int dark = brightness(x + 6, y + 3);
                // Light 30000 six tiles right, read three tiles above it.
                World.placeLight(x + 6, y, 30000);
                int lit = brightness(x + 6, y + 3);
                World.removeLight(x + 6, y);
                int removed = brightness(x + 6, y + 3);
                // the light mix shader also compiles as GLSL ES 1.00, as phones take it
                ShaderProgram.prependVertexCode = ShaderProgram.prependFragmentCode = "#version 100\n";
                ShaderProgram es = MixShader.createShader();
                // Reset, so shaders made later compile without the version line.
                ShaderProgram.prependVertexCode = ShaderProgram.prependFragmentCode = "";
                assertTrue(es.getLog(), es.isCompiled());
                es.dispose();
                return new int[]{player, dark, lit, removed};
            }
        });
        // Each lit spot must beat the dark one by more than 30 out of 765.
        assertTrue("player light " + seen[0], seen[0] > seen[1] + 30);
        assertTrue("torch " + seen[2], seen[2] > seen[1] + 30);
        // Removing the torch must bring back exactly the dark value.
        assertEquals(seen[1], seen[3]);
    }
}
