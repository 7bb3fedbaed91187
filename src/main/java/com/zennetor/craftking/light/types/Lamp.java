/*
 * A light source that never flickers: after the shared setup it switches vibration off.
 */
package com.zennetor.craftking.light.types;

import com.badlogic.gdx.graphics.Color;
import com.zennetor.craftking.light.RayHandler;

public class Lamp extends LightBase {

    public Lamp(RayHandler light, int id, int type, int rays, Color color, float x, float y, float distance, float softness) {
        super(light, id, type, rays, color, x, y, distance, softness);

        isVibro = false;
    }
}
