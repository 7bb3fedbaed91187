/*
 * Wraps a RayHandler point light with optional rising particles and an optional flicker effect.
 * The constructor places and colours the light; each frame, update advances the particles and,
 * when flicker is on, randomly changes the light's alpha within set bounds. Subclasses choose
 * whether the light flickers.
 */
package com.zennetor.craftking.light.types;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.zennetor.craftking.light.PointLight;
import com.zennetor.craftking.light.PositionalLight;
import com.zennetor.craftking.light.RayHandler;
import com.zennetor.craftking.utils.Timer;

public class LightBase {

    public int id = 0;
    public int type = -1;
    public boolean isVibro = false;
    public Timer vibroTimer;
    public float vibroAlpha = 1f;
    public float vibroClampMin = 0.85f;
    public float vibroClampMax = 1f;
    /**
     * Multiplier on the random alpha step per update.
     */
    public int vibroDeltaMod = 2;

    public final float x, y;
    public final int radius;
    public final PositionalLight point;
    public Array<LightParticle> particles;

    public LightBase(RayHandler light, int id, int type, int rays, Color color, float x, float y, float distance, float softness) {
        this.id = id;
        this.type = type;
        this.x = x;
        this.y = y;
        // Integer half of the light distance, truncated: a distance of 7 gives 3.
        this.radius = (int)(distance / 2f);

        point = new PointLight(light, rays, x, y);
        point.setColor(color);
        point.setDistance(distance);
        point.setSoftnessLength(softness);

        // Only type 0 gets particles; otherwise particles stays null and update never touches it.
        // The second particle starts 0.2 higher, fully zoomed, and shrinking.
        if (type == 0){
            particles = new Array<>();
            particles.add(new LightParticle(x, y));
            particles.add(new LightParticle(x, y + 0.2f, 2, false));
        }
    }

    /**
     * Sets the flicker range to 85% to 100% of the light's current alpha; for example, 0.6 gives
     * 0.51 to 0.6. Call it after changing the colour, because the defaults assume an alpha of 1.
     */
    public void reset() {
        vibroClampMin = point.getColor().a * .85f;
        vibroClampMax = point.getColor().a;
    }

    public void remove() {
        if (point != null) point.remove();
    }

    public void update(float delta) {
        if (type == 0)
            // The count is fixed before the pass, so a replacement added at the end waits for the
            // next frame, and the index steps back so the particle after a removed one is not skipped.
            for (int i = 0, n = particles.size; i < n; i++) {
                LightParticle particle = particles.get(i);
                particle.update(delta);
                if (particle.remove) {
                    particles.removeIndex(i--);
                    n--;
                    particles.add(new LightParticle(x,y));
                }
            }

        // The && check means vibroTimer is only used when isVibro is true, so any subclass that
        // enables flicker must create the timer.
        if (isVibro && vibroTimer.ready()) {
            // The step lies between -delta and delta, times the multiplier; with delta 0.016 and
            // multiplier 4, alpha moves by at most 0.064.
            vibroAlpha += MathUtils.random(-delta, delta) * vibroDeltaMod;

            vibroAlpha = MathUtils.clamp(vibroAlpha, vibroClampMin, vibroClampMax);

            point.setColorAlpha(vibroAlpha);
        }
    }
}
