/*
 * Writes the OUYA pad's constants into Mapping's static codes when constructed; the codes are
 * static, so the mapping built last is the one every reader sees.
 */
package com.zennetor.craftking.controllers.mapping;

import com.badlogic.gdx.controllers.mappings.Ouya;

/**
 * The OUYA pad: its d-pad reports buttons.
 */
public class CORTEX extends Mapping {
    public CORTEX() {
        // The game's A is the pad's O button, and the game's B is the pad's A button.
        A = Ouya.BUTTON_O;
        B = Ouya.BUTTON_A;
        X = Ouya.BUTTON_U;
        Y = Ouya.BUTTON_Y;
        START = Ouya.BUTTON_MENU;
        L1 = Ouya.BUTTON_L1;
        R1 = Ouya.BUTTON_R1;
        DPAD_UP = Ouya.BUTTON_DPAD_UP;
        DPAD_DOWN = Ouya.BUTTON_DPAD_DOWN;
        DPAD_LEFT = Ouya.BUTTON_DPAD_LEFT;
        DPAD_RIGHT = Ouya.BUTTON_DPAD_RIGHT;
        // -1 leaves the centre button unmapped.
        DPAD_CENTER = -1;
        AXIS_X = Ouya.AXIS_LEFT_X;
        AXIS_Y = Ouya.AXIS_LEFT_Y;
        AXIS_Z = Ouya.AXIS_RIGHT_X;
        AXIS_RZ = Ouya.AXIS_RIGHT_Y;
        DPAD_IS_BUTTON = true;
        DPAD_IS_AXIS = false;
        DPAD_IS_POV = false;
    }
}
