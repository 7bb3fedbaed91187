/*
 * Writes the Xbox pad's constants into Mapping's static codes when constructed; the codes are
 * static, so building any other mapping afterwards overwrites them.
 */
package com.zennetor.craftking.controllers.mapping;

import com.badlogic.gdx.controllers.mappings.Xbox;

/**
 * The Xbox 360 pad: its d-pad reports buttons.
 */
public class XBOX360 extends Mapping {
    public XBOX360() {
        A = Xbox.A;
        B = Xbox.B;
        X = Xbox.X;
        Y = Xbox.Y;
        START = Xbox.START;
        // The bumpers serve as L1 and R1.
        L1 = Xbox.L_BUMPER;
        R1 = Xbox.R_BUMPER;
        DPAD_UP = Xbox.DPAD_UP;
        DPAD_DOWN = Xbox.DPAD_DOWN;
        DPAD_LEFT = Xbox.DPAD_LEFT;
        DPAD_RIGHT = Xbox.DPAD_RIGHT;
        // -1 leaves the centre button unmapped.
        DPAD_CENTER = -1;
        // The left stick drives AXIS_X and AXIS_Y, and the right stick drives AXIS_Z and AXIS_RZ.
        AXIS_X = Xbox.L_STICK_HORIZONTAL_AXIS;
        AXIS_Y = Xbox.L_STICK_VERTICAL_AXIS;
        AXIS_Z = Xbox.R_STICK_HORIZONTAL_AXIS;
        AXIS_RZ = Xbox.R_STICK_VERTICAL_AXIS;
        DPAD_IS_BUTTON = true;
        DPAD_IS_AXIS = false;
        DPAD_IS_POV = false;
    }
}
