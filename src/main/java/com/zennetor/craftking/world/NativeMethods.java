/*
 * Declares a native static method taking an int array, size and cell coordinates.
 */
package com.zennetor.craftking.world;

public class NativeMethods{
    public static native void getCoords(int[] dst, int size, int xCell, int yCell);
}
