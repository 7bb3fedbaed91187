/*
 * PositionalLight under this name; the short constructor places the light at 0, 0.
 */
package com.zennetor.craftking.light;

public class PointLight extends PositionalLight {
    public PointLight(RayHandler rayHandler, int rays) {
        this(rayHandler, rays, 0f, 0f);
    }

    public PointLight(RayHandler rayHandler, int rays, float x, float y) {
        super(rayHandler, rays, x, y);
    }
}
