/*
 * Holds a tree's position, type and height, plus a 3-column grid: a full trunk in the middle and
 * random branch codes on both sides.
 */
package com.zennetor.craftking.world;

import com.badlogic.gdx.math.MathUtils;

public class Tree {
    public int x;
    public int y;
    public int type;
    public int height;
    public int root;
    public int[][] body;

    public Tree(int x, int y, int type, int height){
        this.x = x;
        this.y = y;
        this.type = type;
        this.height = height;

        // Row-major tile index of the base.
        root = (y * World.sizeX) + x;

        body = new int[3][height];

        for(int xa = 0; xa < 3; xa++) for(int ya = 0; ya < height; ya++) body[xa][ya] = 0;
        // Column 1 is the trunk, and every row is 1.
        for(int ya = 0; ya < height; ya++) body[1][ya] = 1;

        // Row 0 keeps no side branches.
        for(int ya = 1; ya < height; ya++){
            body[0][ya] = random(true);
            body[2][ya] = random(false);
        }
    }

    /**
     * Returns a left code from 1, 3 or 5, a right code from 2, 4 or 6, or 0. Both ranges are
     * inclusive, so with height 9 a branch appears when the roll from 0 to 10 exceeds 3, a chance
     * of 7 in 11.
     */
    private int random(boolean left){
        int[] valuesLeft = new int[]{1, 3, 5};
        int[] valuesRight = new int[]{2, 4, 6};
        int random = MathUtils.random(0, 2);

        return (MathUtils.random(0, 10) > height / 3) ? ((left) ? valuesLeft[random] : valuesRight[random]) : 0;
    }
}
