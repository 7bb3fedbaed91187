package com.zennetor.craftking.light;

import com.badlogic.gdx.graphics.Color;

/**
 * A box2dlights point light that its handler lists, with the names the game calls.
 */
public class PositionalLight extends box2dLight.PointLight {
    private final RayHandler handler;

    public PositionalLight(RayHandler rayHandler, int rays, float x, float y) {
        super(rayHandler, rays, new Color(0.75f, 0.75f, 0.5f, 0.75f), 15f, x, y);
        handler = rayHandler;
        handler.lightList.add(this);
    }

    /**
     * Changes the alpha alone.
     */
    public void setColorAlpha(float alpha) {
        setColor(color.r, color.g, color.b, alpha);
    }

    /**
     * A static light attached to a body still follows it: static only spares it the rays.
     */
    @Override
    protected void updateBody() {
        boolean fixed = staticLight;
        staticLight = false;
        super.updateBody();
        staticLight = fixed;
        if (body != null) dirty = true;
    }

    @Override
    public void remove() {
        handler.lightList.removeValue(this, true);
        super.remove();
    }
}
