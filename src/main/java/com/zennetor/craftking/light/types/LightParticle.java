/*
 * One particle that drifts upward, spins in a random direction, grows to zoom 2, then shrinks and
 * fades. It sets remove once the zoom reaches 0.5, and the owner then replaces it.
 */
package com.zennetor.craftking.light.types;

import com.badlogic.gdx.math.MathUtils;

public class LightParticle {

    public float x, y;
    public float zoom = 0.3f;
    public float rotation = 0;
    public float alpha = 1f;

    public boolean rotateRight = false;
    public boolean zoomIn = true;
    public boolean remove = false;

    public LightParticle(float x, float y) {
        this.x = x;
        this.y = y;
        rotateRight = MathUtils.randomBoolean();
    }

    public LightParticle(float x, float y, float zoom, boolean zoomIn){
        this(x, y);
        this.zoom = zoom;
        this.zoomIn = zoomIn;
    }

    /**
     * The step is one eighth of delta; at 0.016 per frame, zoom grows 0.02 per frame, so going
     * from 0.3 to 2 takes about 85 frames.
     */
    public void update(float delta) {
        delta = delta / 8;

        y += delta * 1.5f;
        rotation += (rotateRight ? delta : -delta) * 300;
        if (zoomIn){
            zoom += delta * 10;
            if (zoom >= 2f)
                zoomIn = false;
        } else {
            zoom -= delta * 10;
            alpha -= delta * 5;
            // Alpha stops at 0.1, so the particle never disappears completely before it is
            // removed.
            if (alpha < .1f)
                alpha = 0.1f;
            if (zoom <= 0.5f) {
                remove = true;
            }
        }
    }

}
