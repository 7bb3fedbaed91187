package com.zennetor.craftking.light;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

/**
 * box2dlights' handler with a public list of the lights made on it, in the order they were made.
 */
public class RayHandler extends box2dLight.RayHandler {
    public final Array<PositionalLight> lightList = new Array<PositionalLight>();

    public RayHandler(World world, int fboWidth, int fboHeight) {
        super(world, fboWidth, fboHeight);
    }
}
