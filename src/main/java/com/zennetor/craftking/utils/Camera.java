/*
 * Keeps an orthographic camera, measured in blocks, centred on a target and clamped inside the
 * world, plus a pixel-space matrix for drawing at screen size. resize derives the viewport and the
 * clamp bounds from G.sW_int, G.PPM and Settings.blocksPerY, so it has to run again after those
 * change. update then moves the camera and works out the range of world cells in view. zoom cycles
 * the zoom level, and with the debug camera on, dragging pans freely.
 */
package com.zennetor.craftking.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.zennetor.craftking.world.World;

public class Camera extends InputAdapter {

    public int zoomMin = 1;
    public int zoomMax = 2;

    public OrthographicCamera main;
    public Matrix4 matrix;

    public int viewSampleX;
    public int viewSampleY;

    public int limiterStartX;
    public int limiterEndX;
    public int limiterStartY;
    public int limiterEndY;

    private float positionMinX;
    private float positionMinY;
    private float positionMaxX;
    private float positionMaxY;

    public Camera() {
        main = new OrthographicCamera();
        matrix = new Matrix4();

        resize();
    }

    public void resize(){
        resize(false);
    }

    public void resize(boolean setToOrtho){
        // Projection in screen pixels, independent of the block camera.
        matrix.setToOrtho2D(0, 0, G.sW, G.sH);

        // Viewport width in blocks, rounded up to an even number: 1000 px at PPM 90 gives 11,
        // which becomes 12.
        int width = G.sW_int / G.PPM;

        if (width % 2 > 0){
            width++;
        }

        // zoom() passes true, which keeps the current viewport and only recomputes the sample and
        // clamp values below.
        if (!setToOrtho){
            main.setToOrtho(false, width, Settings.blocksPerY);
        }

        int zoom = (int)main.zoom;
        int zoomFactor = zoom * 2;

        // Half the visible extent scaled by zoom, plus a margin of two blocks per zoom level: a
        // viewport of 14 at zoom 1 gives 7 + 2 = 9.
        viewSampleX = (((int)main.viewportWidth / 2) * zoom) + zoomFactor;
        viewSampleY = (((Settings.blocksPerY / 2) * zoom)) + zoomFactor;

        // Taking the margin off again keeps the centre half a view from each edge, for example
        // between 7 and World.sizeX - 7.
        positionMinX = viewSampleX - zoomFactor;
        positionMinY = viewSampleY - zoomFactor;
        positionMaxX = World.sizeX - viewSampleX + zoomFactor;
        positionMaxY = World.sizeY - viewSampleY + zoomFactor;
    }

    public void update(float x, float y){
        if (!G.debugCamera){
            main.position.set(x, y, 0);
        }

        limitPosition();

        // Cell range around the centre, margin included, then cut to the world bounds so callers
        // can loop over the visible cells without leaving the world.
        limiterStartX = MathUtils.floor(main.position.x) - viewSampleX;
        limiterEndX = MathUtils.floor(main.position.x) + viewSampleX;

        limiterStartY = MathUtils.floor(main.position.y) - viewSampleY;
        limiterEndY = MathUtils.floor(main.position.y) + viewSampleY;

        if (limiterStartX < 0){
            limiterStartX = 0;
        }

        if (limiterEndX > World.sizeX){
            limiterEndX = World.sizeX;
        }

        if (limiterStartY < 0){
            limiterStartY = 0;
        }

        if (limiterEndY > World.sizeY){
            limiterEndY = World.sizeY;
        }

        main.update(true);
    }

    private void limitPosition(){
        main.position.x = MathUtils.clamp(main.position.x, positionMinX, positionMaxX);
        main.position.y = MathUtils.clamp(main.position.y, positionMinY, positionMaxY);
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (pointer <= 0 && G.debugCamera){
            // Screen deltas are divided by PPM and scaled by zoom to get blocks; x is negated and
            // y is not, because screen y grows downward, so the view follows the finger.
            main.position.add(-Gdx.input.getDeltaX() * main.zoom / G.PPM, Gdx.input.getDeltaY() * main.zoom / G.PPM, 0);
            limitPosition();
        }

        // Returning false lets later input processors handle the same drag.
        return false;
    }

    public void zoom(){
        // Wraps to zoomMin after the platform's maximum: 2 on OUYA, 10 with the debug camera,
        // otherwise zoomMax.
        main.zoom++;

        if (G.isOUYA){
            if (main.zoom > 2){
                main.zoom = zoomMin;
            }
        } else if (G.debugCamera){
            if (main.zoom > 10){
                main.zoom = zoomMin;
            }
        } else {
            if (main.zoom > zoomMax){
                main.zoom = zoomMin;
            }
        }

        resize(true);
    }
}
