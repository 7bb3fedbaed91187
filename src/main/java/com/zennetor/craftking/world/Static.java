/*
 * A Unit whose Box2D body is static and marked static, which gives it density 0 and disables
 * sleeping.
 */
package com.zennetor.craftking.world;

import com.badlogic.gdx.physics.box2d.BodyDef;

public class Static extends Unit {
    /**
     * This form always uses a box shape.
     */
    public Static(float posX, float posY, float sizeX, float sizeY, String name){
        super(posX, posY, sizeX, sizeY, false, BodyDef.BodyType.StaticBody, name, true);
    }

    public Static(float posX, float posY, float sizeX, float sizeY, boolean circle, String name){
        super(posX, posY, sizeX, sizeY, circle, BodyDef.BodyType.StaticBody, name, true);
    }
}
