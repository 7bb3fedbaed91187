/*
 * Base for a background layer that subclasses draw at a position and measure. It stores a parallax
 * ratio and a tile mode for each axis, by default repeating horizontally and drawn once
 * vertically. The parallax ratio stays null until a setter is called, so getParallaxRatio can
 * return null.
 */
package com.zennetor.craftking.parallax;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

public abstract class ParallaxLayer {

    protected TileMode tileModeX = TileMode.repeat;
    protected TileMode tileModeY = TileMode.single;
    /** Ratio modifier of parallax. */
    protected Vector2 parallaxRatio;

    public ParallaxLayer() {}

    public abstract void draw(Batch spriteBatch, float x, float y);

    /**
     * Unpacks the vector into the abstract coordinate overload.
     */
    public void draw(Batch spriteBatch, Vector2 pos) {
        draw(spriteBatch, pos.x, pos.y);
    }

    public abstract float getWidth();

    public abstract float getHeight();

    public Vector2 getParallaxRatio() {
        return parallaxRatio;
    }

    /**
     * Copies into a vector the layer owns, so later changes to the argument do not affect this
     * layer.
     */
    public void setParallaxRatio(Vector2 parallaxRatio) {
        if (this.parallaxRatio == null) {
            this.parallaxRatio = new Vector2();
        }
        this.parallaxRatio.set(parallaxRatio);
    }

    public void setParallaxRatio(float ratioX, float ratioY) {
        if (parallaxRatio == null) {
            parallaxRatio = new Vector2();
        }
        parallaxRatio.set(ratioX, ratioY);
    }

    public TileMode getTileModeX() {
        return tileModeX;
    }

    public void setTileModeX(TileMode tileModeX) {
        this.tileModeX = tileModeX;
    }

    public TileMode getTileModeY() {
        return tileModeY;
    }

    public void setTileModeY(TileMode tileModeY) {
        this.tileModeY = tileModeY;
    }

    public enum TileMode {
        repeat, single
    }
}
