/*
 * A flickering light: vibration is on, its timer is built with 150, and each alpha step is twice
 * as large as the default multiplier of 2 allows.
 */
package com.zennetor.craftking.light.types;

import com.badlogic.gdx.graphics.Color;
import com.zennetor.craftking.light.RayHandler;
import com.zennetor.craftking.utils.Timer;

public class Torch extends LightBase {

    public Torch(RayHandler light, int id, int type, int rays, Color color, float x, float y, float distance, float softness) {
        super(light, id, type, rays, color, x, y, distance, softness);

        isVibro = true;
        vibroTimer = new Timer(150L);
        vibroDeltaMod = 4;
    }
}
