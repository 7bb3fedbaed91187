/*
 * Polls keyboard keys into four static direction flags and picks a game controller, setting
 * Settings.controllerType from its name. update only ever sets flags to true, so a flag stays set
 * until reset, or update(true), clears it. initController connects the first controller present
 * and registers a listener that does this again whenever another controller connects.
 */
package com.zennetor.craftking.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.Controllers;
import com.zennetor.craftking.controllers.mapping.CORTEX;
import com.zennetor.craftking.controllers.mapping.XBOX360;

public class Input {
    public static enum ControllerType{
        OUYA, RAZER, XBOX360
    }

    public static Controller controller;
    public static boolean controllerConnected = false;

    public static float DEAD_ZONE = 0.25f;

    public static boolean left = false, right = false, up = false, down = false;

    public static void connectedListener(){
        // Only records whether any controller exists; it selects none.
        controllerConnected = Controllers.getControllers().size > 0;
    }

    public static void update(boolean reset) {
        if (reset) reset();

        // W, the up arrow, space and d-pad up all count as up.
        if (keyPressed(Keys.W, Keys.UP, Keys.SPACE, Keys.DPAD_UP)) up = true;
        if (keyPressed(Keys.S, Keys.DOWN, Keys.DPAD_DOWN)) down = true;
        if (keyPressed(Keys.A, Keys.LEFT, Keys.DPAD_LEFT)) left = true;
        if (keyPressed(Keys.D, Keys.RIGHT, Keys.DPAD_RIGHT)) right = true;
    }

    public static void reset(){
        right = false;
        left = false;
        down = false;
        up = false;
    }

    /**
     * True if any of the given keys is held; with no keys given it returns false.
     */
    public static boolean keyPressed(int... keyCodes){
        boolean pressed = false;

        for (int keyCode : keyCodes){
            if (Gdx.input.isKeyPressed(keyCode)) {
                pressed = true;
                break;
            }
        }

        return pressed;
    }

    public static void initController(){
        connectController();
        Controllers.addListener(new ControllerAdapter() {
            @Override
            public void connected(Controller controller) {
                connectController();
            }
        });
    }

    /**
     * Takes the first non-null controller in the list; if none is found, an earlier selection
     * stays in place.
     */
    private static void connectController(){
        if (Controllers.getControllers().size > 0){
            for (int i = 0; i < Controllers.getControllers().size; i++){
                if (Controllers.getControllers().get(i) != null){
                    controller = Controllers.getControllers().get(i);
                    break;
                }
            }

            if (controller != null){
                // The CORTEX mapping is constructed for every controller found, the XBOX360
                // mapping only for names containing 360.
                new CORTEX();
                String name = controller.getName().toLowerCase();

                // Names containing razer or forge map to RAZER and names containing 360 map to
                // XBOX360; any other name leaves controllerType unchanged, and nothing is saved
                // here.
                if (name.contains("razer") || name.contains("forge")) {
                    Settings.controllerType = ControllerType.RAZER;
                } else if (name.contains("360")){
                    Settings.controllerType = ControllerType.XBOX360;
                    new XBOX360();
                }
            }
        }
    }
}
