/*
 * Data holder that SaverLoader serializes with Kryo as one world file.
 */
package com.zennetor.craftking.world;

public class WorldObject {
    public int seed;
    public int size;
    /**
     * Holds 8 ints per changed tile, or stays null when no tiles changed.
     */
    public int[] world;

    public int spawnX = 0;
    public int spawnY = 0;

    public String chests = "";

    public WorldObject(){
    }
}
