package com.zennetor.craftking.controllers.mapping;

/**
 * Codes of the connected pad's controls, set by the mapping built for it. -1 marks an unmapped
 * control.
 */
public class Mapping {
    public static int A = -1, B = -1, X = -1, Y = -1, START = -1, L1 = -1, R1 = -1;
    public static int DPAD_UP = -1, DPAD_DOWN = -1, DPAD_LEFT = -1, DPAD_RIGHT = -1, DPAD_CENTER = -1;
    public static int AXIS_X = -1, AXIS_Y = -1, AXIS_Z = -1, AXIS_RZ = -1;
    public static int DPAD_AXIS_X_ID = -1, DPAD_AXIS_Y_ID = -1, DPAD_POV_ID = -1;
    public static boolean DPAD_IS_AXIS = false, DPAD_IS_BUTTON = false, DPAD_IS_POV = false;
}
