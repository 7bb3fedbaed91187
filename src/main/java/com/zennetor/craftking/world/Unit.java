/*
 * Creates a Box2D body with one fixture for a game object and keeps its size, name and health.
 * Each Unit adds its body to World.box2D when constructed.
 */
package com.zennetor.craftking.world;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

public class Unit {
    public int health = 100;
    public int healthMax = 100;

    public float x;
    public float y;
    public final float width;
    public final float height;
    public final float halfWidth;
    public final float halfHeight;
    public final String name;

    public final Body body;

    /**
     * The x and y fields are truncated to whole numbers.
     */
    public Unit(float posX, float posY, float sizeX, float sizeY, boolean circle, BodyDef.BodyType type, String name, boolean isStatic, boolean filter){
        x = (int) posX;
        y = (int) posY;
        width = sizeX;
        height = sizeY;
        halfWidth = width * 0.5f;
        halfHeight = height * 0.5f;
        this.name = name;

        BodyDef bodyDef = new BodyDef();
        // The body is placed at the shape's center, offset by half the size from posX and posY.
        bodyDef.position.set(halfWidth + posX, halfHeight + posY);
        body = World.box2D.createBody(bodyDef);
        body.setType(type);
        body.setUserData(name);
        // Circles get fixed rotation.
        if(circle) body.setFixedRotation(true);
        // Static units have sleeping disabled.
        body.setSleepingAllowed(!isStatic);

        Shape shape;

        if(circle){
            shape = new CircleShape();
            // A circle's radius comes from the width only, so the height does not affect the
            // shape.
            shape.setRadius(halfWidth);
        }else{
            shape = new PolygonShape();
            ((PolygonShape) shape).setAsBox(halfWidth, halfHeight);
        }

        // Static units get density 0, and others get density 1.
        Fixture fixture = body.createFixture(shape, isStatic ? 0 : 1);
        fixture.setFriction(0);
        fixture.setRestitution(0);
        // The body and its fixture both carry the name as user data.
        fixture.setUserData(name);

        if(filter){
            Filter filterData = new Filter();
            // In Box2D, fixtures sharing a negative group index never collide with each other.
            filterData.groupIndex = -1;
            fixture.setFilterData(filterData);
        }

        // Disposing after createFixture is allowed because Box2D copies the shape into the
        // fixture.
        shape.dispose();
    }

    public Unit(float posX, float posY, float sizeX, float sizeY, boolean circle, BodyDef.BodyType type, String name, boolean isStatic){
        this(posX, posY, sizeX, sizeY, circle, type, name, isStatic, false);
    }
}
