/*
 * Mutable holder of an item type, a count and a durability. set overwrites all three at once so
 * one instance can be reused.
 */
package com.zennetor.craftking.world.inventory;

public class Item {
    public int type;
    public int count;
    public int durability;

    public Item() {
        type       = 0;
        count      = 0;
        durability = 0;
    }

    public Item(int type, int count, int durability) {
        this.type       = type;
        this.count      = count;
        this.durability = durability;
    }

    public void set(int type, int count, int durability) {
        this.type       = type;
        this.count      = count;
        this.durability = durability;
    }
}
