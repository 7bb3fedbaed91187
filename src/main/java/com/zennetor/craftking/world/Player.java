/*
 * Drives the player character: a Box2D body with a head circle and two side sensors, a Spine
 * skeleton whose pose and attachments follow that body, and one flat Item array that holds the
 * bag, fast bar, chest and armor slots. Each frame, update reads Input and handles death and
 * respawn, ladders, auto-jump, regeneration and knockback slides, calls the superclass update, and
 * then applies jumps, ladder climbing, door toggling and animation. The collision helpers share
 * scratch fields: checkFixtures must run first to store a contact's two fixtures, thisIs then
 * picks the other fixture, and collideWith tests that fixture. The constructor sizes the slot
 * array before saved state is loaded, and only then applies the armor and hand attachments from
 * that state.
 */
package com.zennetor.craftking.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.zennetor.craftking.Main;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Input;
import com.zennetor.craftking.utils.Lang;
import com.zennetor.craftking.utils.Timer;
import com.zennetor.craftking.world.inventory.Item;
import com.zennetor.craftking.world.inventory.ItemBase;
import com.zennetor.craftking.world.inventory.Items;

/**
 * Leans on state inherited from Dynamic, such as body, grounded, health, move, jumpingTime and the
 * cached positionX/positionXint fields; update reads and writes these before and after calling
 * super.update.
 */
public class Player extends Dynamic {

    private final Main main;

    // movement
    public boolean firstPlay = true;
    /**
     * Kept so that deactivate can turn the head into a sensor while the player is dead and reset
     * can make it solid again.
     */
    private Fixture headFixture;
    /**
     * Read by updateAnimation to pick hit poses; setCurrentFastInventorySlot clears it whenever
     * the hand ends up empty.
     */
    public boolean hitAction = false;
    /**
     * placeBlockBelow is set by jumpAndPlaceBlock and blocks normal jumping; blockBelowPlaced
     * turns true once the body has risen a full tile above placeBlockY, and both are cleared on
     * the following update or on landing.
     */
    public boolean placeBlockBelow = false;
    public boolean blockBelowPlaced = false;
    /**
     * Tile row the player stood in when jumpAndPlaceBlock started.
     */
    public int placeBlockY;
    /**
     * Copied into velocityMax.x in the constructor and also used as the vertical speed while
     * climbing a ladder.
     */
    public float velocityMaxX = 4f;

    public Timer actionTimer;
    public Timer regenTimer;
    public Timer doorsTimer;

    // bag
    public int pack = 99;
    /**
     * Counts that define the layout of inventorySlots. Bag slots come first, then the fast bar,
     * then the chest, then the armor slots. With desktop sizes that gives 5*5=25 bag slots
     * (indices 0..24), 10 fast slots (25..34), so mainSlotsCounter is 35, then 4*5=20 chest slots
     * (35..54), then 3 armor slots (55..57), and totalSlotsCounter is 58.
     */
    public int inventorySlotsCounter;
    public int fastInventorySlotsCounter;
    public int mainSlotsCounter; // fastBar included
    public int chestSlotsCounter;
    public int totalSlotsCounter;

    /**
     * Defaults that the constructor overwrites per platform before the counters are computed.
     */
    public int slotsX = 4;
    public int slotsY = 4;
    public int chestX = 4;
    public int chestY = 4;

    /**
     * Holds totalSlotsCounter + 1 Items, in the order given by the counters above; empty slots
     * keep an Item whose type is 0 instead of null.
     */
    public Item[] inventorySlots;
    /**
     * Zero-based position within the fast bar; the array index is inventorySlotsCounter plus this
     * value.
     */
    public int currentFastInventorySlot = 0;
    public int currentChest = 0;

    /**
     * helmet, armor and boots hold item IDs, with 0 meaning nothing worn. setArmor keeps these
     * IDs, the durabilities, the skeleton attachments and the three armor slots in step.
     */
    public int armorCounter = 3;
    public int helmet = 0;
    public int armor = 0;
    public int boots = 0;
    public int helmetDurability = 0;
    public int armorDurability = 0;
    public int bootsDurability = 0;

    // game
    public float regenSize = 1f;
    /**
     * Tile coordinates for respawning. update respawns at the tile centre (+0.5), and reset
     * removes a block occupying this tile.
     */
    public int spawnX = 0;
    public int spawnY = 0;

    // hit reactions
    private boolean slide = false;
    /**
     * Signed horizontal speed forced onto the body during a slide; it decays toward zero by 10 per
     * second.
     */
    private float hitVelocity = 0;
    /**
     * Marks that the current death has already been handled, so deactivate and the death message
     * run only once before respawn.
     */
    private boolean switchAlive = false;

    public Player(Main main) {
        super(0, World.sizeY - 10, 0.5f, 0.5f, true, "player");

        // A bullet body gets continuous collision checks against other dynamic bodies, and with
        // sleeping disabled the body is never put to sleep while the player stands still.
        body.setBullet(true);
        body.setSleepingAllowed(false);
        this.main = main;

        updateHit = false;

        // negative group: no collisions between fixtures of this group
        Filter filter = new Filter();
        // The head shares this filter, so the body and head fixtures never collide with each
        // other; the two sensors keep the default filter.
        filter.groupIndex = -1;
        body.getFixtureList().get(0).setFilterData(filter);

        // HEAD
        CircleShape cs = new CircleShape();
        // Circle centred near the top of the body at height - 0.0275 with radius 0.15; density 0
        // adds no mass, and friction 0 lets it slide along surfaces it touches.
        cs.setPosition(new Vector2(0, height - 0.0275f));
        cs.setRadius(0.15f);

        headFixture = body.createFixture(cs, 0f);
        headFixture.setUserData("head");
        headFixture.setFriction(0f);
        headFixture.setFilterData(filter);
        // The fixture keeps its own copy of the shape, so the native shape can be disposed right
        // after createFixture.
        cs.dispose();

        // LEFT SENSOR
        PolygonShape ps = new PolygonShape();
        // setAsBox takes half extents, so this is a 0.2 by 0.2 sensor box centred 0.25 left of the
        // body origin. Sensors report contacts without pushing anything; updateAutojump looks for
        // the user data name to detect a block on that side.
        ps.setAsBox(0.1f, 0.1f, new Vector2(-0.25f, 0), 0);
        Fixture fixture = body.createFixture(ps, 0f);
        fixture.setSensor(true);
        fixture.setUserData("sensorLeft");
        ps.dispose();

        // RIGHT SENSOR
        ps = new PolygonShape();
        ps.setAsBox(0.1f, 0.1f, new Vector2(0.25f, 0), 0);
        fixture = body.createFixture(ps, 0f);
        fixture.setSensor(true);
        fixture.setUserData("sensorRight");
        ps.dispose();

        // Platform-specific grid sizes. Mobile gets a 5x4 bag and a 4x4 chest, the isOUYA case
        // gets a 6x6 bag and a 4x6 chest, and other platforms get a 5x5 bag and a 4x5 chest.
        if (G.isMobile) {

            slotsX = 5;
            slotsY = 4;

        } else {

            if (G.isOUYA) {

                chestY = 6;

                slotsY = 6;
                slotsX = 6;

            } else {

                slotsY = 5;
                slotsX = 5;

                chestY = 5;
            }
        }

        actionTimer = new Timer(400);
        // The delay set here is replaced on every update (200 in creative mode, 2000 otherwise).
        regenTimer = new Timer(G.creativeMode ? 500 : 2000);
        doorsTimer = new Timer(20);

        velocityMax.x = velocityMaxX;

        // Mobile example: 5*4=20 bag slots plus 8 fast slots gives 28 main slots, plus 16 chest
        // slots and 3 armor slots gives 47, so the array below has 48 entries.
        inventorySlotsCounter = slotsX * slotsY;
        fastInventorySlotsCounter = G.isMobile ? 8 : 10;
        mainSlotsCounter = inventorySlotsCounter + fastInventorySlotsCounter;

        chestSlotsCounter = chestX * chestY;

        totalSlotsCounter = mainSlotsCounter + chestSlotsCounter + armorCounter;

        if (inventorySlots == null) {
            // Every entry is filled with an Item so later code can call set and read type and
            // count without null checks.
            inventorySlots = new Item[totalSlotsCounter + 1];
            for (int i = 0; i < inventorySlots.length; i++) {
                inventorySlots[i] = new Item();
            }
        }

        // SPINE

        SkeletonJson skeletonJson = new SkeletonJson(Assets.texturePack);
        // Scales the skeleton from its source units to world units.
        skeletonJson.setScale(0.0063f);
        skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("data/animation/player.json"));

        // Animations are looked up once by name here; updateAnimation drives them with its own
        // time fields.
        idleAnimation = skeletonData.findAnimation("idle");
        walkAnimation = skeletonData.findAnimation("walk");
        jumpAnimation = skeletonData.findAnimation("jump");
        fallAnimation = skeletonData.findAnimation("fall");
        hitAnimation = skeletonData.findAnimation("hit");
        walkAndHitAnimation = skeletonData.findAnimation("walkAndHit");

        skeleton = new Skeleton(skeletonData);
        skeleton.setSkin("player");

        alive = true;

        // Runs after the slot array and skeleton exist, because the loaded values are applied to
        // both just below.
        G.saverLoader.loadPlayer(this);

        // equip
        setArmor(0, helmet, helmetDurability);
        setArmor(1, armor, armorDurability);
        setArmor(2, boots, bootsDurability);

        // If firstPlay is still true after loading, the start kit goes into the fast bar and is
        // saved straight away.
        if (firstPlay) {
            // start kit
            giveStartKit();
            G.saverLoader.savePlayer(this);
        }

        // Syncs itemInHand and the hand attachment with the first fast-bar slot.
        setCurrentFastInventorySlot(0);
    }

    // Update
    private Contact contact;
    private Fixture fixtureA;
    private Fixture fixtureB;
    private Fixture contactFixture;

    /**
     * Tile types above the player (up1, up2) and above the neighbouring column (nextUp1, nextUp2),
     * filled by updateAutojump.
     */
    private int up1, up2, nextUp1, nextUp2;
    private World.Door door;

    @Override
    public void update(float delta) {

        // Death handling: this block replaces input processing until respawn.
        if (!alive) {

            // deactivate player
            if (switchAlive == false) {
                switchAlive = true;
                deactivate();
                main.message(Lang.getWord(61));
            } else if (deactivateTimer.ready()) {  // enable
                // Once deactivateTimer is ready the player respawns at the spawn tile centre with
                // full health; reset itself only restores health when it is negative.
                switchAlive = false;
                reset(spawnX + 0.5f, spawnY + 0.5f);
                health = healthMax;
            }

        } else {

            if (!slide) {
                // Pressing both directions at once falls through to IDLE. Flipping the skeleton
                // mirrors it to face left.
                if (Input.left && !Input.right) {
                    if (move != World.Direction.LEFT) {
                        move = World.Direction.LEFT;
                        skeleton.setFlipX(true);
                    }
                } else if (Input.right && !Input.left) {
                    if (move != World.Direction.RIGHT) {
                        move = World.Direction.RIGHT;
                        skeleton.setFlipX(false);
                    }
                } else {
                    if (move != World.Direction.IDLE) {
                        move = World.Direction.IDLE;
                        // Zeroing the idle times on entering IDLE restarts the idle animation from
                        // its first frame.
                        idleTime = 0;
                        idleLastTime = 0;
                    }
                }

                regenTimer.setDelay((G.creativeMode) ? 200 : 2000);
                // Regeneration waits while sliding, because this whole block sits under the slide
                // check.
                if (regenTimer.ready()) {
                    if (health < healthMax) {
                        health += regenSize;
                        if (health > healthMax) {
                            health = healthMax;
                        }
                    }
                }
            }

            // ladder detection and auto jump
            if (!onLadder) {
                // Standing in a tile whose type lies in World.range 12000..12050 puts the player
                // on a ladder and switches gravity off for the body.
                if (World.pointInWorld(positionXint, positionYint)) {
                    if (World.range(World.getTile(positionXint, positionYint).type, 12000, 12050)) {
                        onLadder = true;
                        body.setGravityScale(0.0f);
                    }
                }

                if (!onLadder) {
                    // Auto-jump is tried only while grounded, moving and not on a ladder.
                    if (grounded && move != World.Direction.IDLE) {
                        updateAutojump();
                    }
                }
            }

            // in ladder
            if (onLadder) {
                // Cancels vertical motion every frame on the ladder, so the player hangs still
                // unless up or down sets a climb speed after super.update.
                body.setLinearVelocity(body.getLinearVelocity().x, 0);
                if (World.pointInWorld(positionXint, positionYint)) {
                    // Leaving the ladder tile range restores normal gravity.
                    if (!World.range(World.getTile(positionXint, positionYint).type, 12000, 12050)) {
                        onLadder = false;
                        body.setGravityScale(1.0f);
                    }
                }
            }
        }

        /** main update **/
        super.update(delta);
        if (alive) {
            updateAutoDoorOpen();
        }

        // update hit reaction
        if (slide) {
            // Example: hitVelocity 6 loses 10 per second, so the slide lasts about 0.6 seconds; a
            // negative value rises toward zero the same way. The slide ends once the sign would
            // flip.
            body.setLinearVelocity(hitVelocity, body.getLinearVelocity().y);
            if (hitVelocity < 0) {
                hitVelocity += 10f * delta;
                if (hitVelocity >= 0) {
                    slide = false;
                }
            } else {
                hitVelocity -= 10f * delta;
                if (hitVelocity <= 0) {
                    slide = false;
                }
            }
        }

        // force reset vars
        if (grounded && jumpingTime >= 0.07f) {
            jumpingTime = 0f;
            placeBlockBelow = false;
            blockBelowPlaced = false;
        }

        if (alive && !slide) {

            if (onLadder) {

                if (Input.up) {
                    // Climb speed equals velocityMaxX (4 by default), up or down.
                    body.setLinearVelocity(body.getLinearVelocity().x, velocityMaxX);
                } else if (Input.down) {
                    body.setLinearVelocity(body.getLinearVelocity().x, -velocityMaxX);
                }

            } else {

                if (!placeBlockBelow) {

                    // JUMPING
                    if (Input.up && grounded) {
                        // A normal jump is suppressed while a block-below placement is pending.
                        jump();
                    }

                } else {

                    if (!blockBelowPlaced) {

                        // Example: with placeBlockY 10, the flag turns true once the body's y
                        // minus width/2 reaches 11, one full tile above the starting row.
                        if (body.getPosition().y - width / 2 >= placeBlockY + 1) {

                            blockBelowPlaced = true;

                        }

                    } else {

                        // Both flags are cleared on the next update after blockBelowPlaced turns
                        // true.
                        placeBlockBelow = false;
                        blockBelowPlaced = false;
                    }
                }
            }
        }

        // movement
        prevX = currentX;
        prevY = currentY;

        currentX = positionX;
        currentY = positionY;

        // A horizontal change of at least 0.05 in one frame counts as moving. Upward speed of at
        // least 4 counts as rising, and downward speed of 2 or more counts as falling.
        inMoveX = Math.abs(currentX - prevX) >= 0.05f;
        inMoveUp = body.getLinearVelocity().y >= 4f;
        inMoveDown = body.getLinearVelocity().y <= -2f;

        // Footstep-style sounds play only while grounded and moving.
        if (grounded) {
            if (inMoveX || inMoveUp || inMoveDown) {
                updateSounds();
            }
        }

        updateAnimation(delta);
    }

    /**
     * Opens a closed door at the player's own tile when a touching contact involves a fixture
     * named "door" and the player is moving. It then closes opened doors around the player.
     */
    private void updateAutoDoorOpen() {
        if (move != World.Direction.IDLE) {
            // Walks the physics world's whole contact list, not just this body's contacts.
            for (int i = 0; i < body.getWorld().getContactList().size; i++) {
                contact = body.getWorld().getContactList().get(i);
                if (contact.isTouching()) {
                    if (checkFixtures(contact)) {
                        if (thisIs("door")) {
                            door = World.getDoor(positionXint, positionYint);
                            if (door != null) {
                                if (door.opened == false) {
                                    door.toggle();
                                }
                            }
                        }
                    }
                }
            }
        }
        // close door
        door = null;
        for (int y = positionYint - 3; y < positionYint + 4; y++) {
            for (int x = positionXint - 3; x < positionXint + 4; x++) {

                door = World.getDoor(x, y);
                if (door != null)
                    if (door.opened) {
                        if (G.distance(positionX, positionY, door.x, door.y) >= 2) {
                            door.toggle();
                        }
                    }
                door = null;
            }
        }
    }

    /**
     * Jumps automatically when a side sensor touches a block in the walking direction and there is
     * room to step up. Room is judged from the two tiles above the player and the two tiles above
     * the neighbouring column.
     */
    private void updateAutojump() {

        for (int i = 0; i < body.getWorld().getContactList().size; i++) {
            contact = body.getWorld().getContactList().get(i);

            if (contact.isTouching()) {

                if (checkFixtures(contact)) {

                    if (thisIs("block")) {

                        int next = 0;

                        // collideWith tests the fixture paired with the block, so the right sensor
                        // only counts when moving right and the left sensor only when moving left.
                        if (collideWith("sensorRight") && move == World.Direction.RIGHT) {
                            next = 1;
                        } else if (collideWith("sensorLeft") && move == World.Direction.LEFT) {
                            next = -1;
                        }

                        if (next != 0) {

                            // All four tiles must lie inside the world before any getTile call.
                            if (World.pointInWorld(positionXint + next, positionYint + 1)) {
                                if (World.pointInWorld(positionXint + next, positionYint + 2)) {

                                    if (World.pointInWorld(positionXint, positionYint + 1)) {
                                        if (World.pointInWorld(positionXint, positionYint + 2)) {

                                            // Example: moving right from tile (5,3) reads up1 at
                                            // (5,4), up2 at (5,5), nextUp1 at (6,4) and nextUp2 at
                                            // (6,5).
                                            up1 = World.getTile(positionXint, positionYint + 1).type;
                                            up2 = World.getTile(positionXint, positionYint + 2).type;
                                            nextUp1 = World.getTile(positionXint + next, positionYint + 1).type;
                                            nextUp2 = World.getTile(positionXint + next, positionYint + 2).type;

                                            boolean act = false;

                                            // A tile qualifies when its type is 0, falls in
                                            // World.range 10000..10001, or is at least 10100. The
                                            // jump fires if both tiles one row up qualify.
                                            if (((up1 == 0) || (World.range(up1, 10000, 10001)) || (up1 >= 10100)) &&
                                                    ((nextUp1 == 0) || (World.range(nextUp1, 10000, 10001)) || (nextUp1 >= 10100))) {
                                                act = true;
                                            }

                                            // Otherwise it also fires if both tiles above the
                                            // player and the neighbour's tile two rows up qualify.
                                            if (((up1 == 0) || (World.range(up1, 10000, 10001)) || (up1 >= 10100)) &&
                                                    ((up2 == 0) || (World.range(up2, 10000, 10001)) || (up2 >= 10100)) &&
                                                    ((nextUp2 == 0) || (World.range(nextUp2, 10000, 10001)) || (nextUp2 >= 10100))) {
                                                act = true;
                                            }

                                            if (act) {
                                                jump();
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // collisions

    private boolean checkFixtures(Contact contact) {
        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();
        if ((fixtureA != null && fixtureB != null) && (fixtureA.getUserData() != null && fixtureB.getUserData() != null)) {
            return true;
        }
        return false;
    }

    /**
     * Compares user data by reference, which matches names set from the same string literal
     * because Java interns literals. On a match, it records the opposite fixture in contactFixture
     * for collideWith.
     */
    private boolean thisIs(String name) {
        if (fixtureA.getUserData() == name || fixtureB.getUserData() == name) {
            if (fixtureA.getUserData() == name) {
                contactFixture = fixtureB;
            } else if (fixtureB.getUserData() == name) {
                contactFixture = fixtureA;
            }
            return true;
        }
        return false;
    }

    /**
     * Falls back to equals when the reference check fails.
     */
    private boolean collideWith(Object name) {
        return contactFixture.getUserData() == name || contactFixture.getUserData().equals(name);
    }

    /** Animation **/

    public final SkeletonData skeletonData;
    public final com.esotericsoftware.spine.Animation idleAnimation;
    public final com.esotericsoftware.spine.Animation walkAnimation;
    public final com.esotericsoftware.spine.Animation jumpAnimation;
    public final com.esotericsoftware.spine.Animation fallAnimation;
    public final com.esotericsoftware.spine.Animation hitAnimation;
    public final com.esotericsoftware.spine.Animation walkAndHitAnimation;
    public final Skeleton skeleton;

    /**
     * Each animation keeps a previous and a current time; apply receives both so Spine can advance
     * the pose across that interval.
     */
    public float idleTime;
    public float walkTime;
    public float jumpTime;
    public float fallTime;
    public float hitTime;
    public float walkAndHitTime;

    public float idleLastTime;
    public float walkLastTime;
    public float jumpLastTime;
    public float fallLastTime;
    public float hitLastTime;
    public float walkAndHitLastTime;

    public int currentActionX;
    public int prevActionX;
    public int currentActionY;
    public int prevActionY;

    /**
     * Chooses one animation per frame from ladder, ground and air state and advances only that
     * animation's clock. The other clocks are zeroed where a later restart should begin from the
     * start. It then places the skeleton on the body.
     */
    private void updateAnimation(float delta) {
        if (alive) {
            if (onLadder) {
                if (inMoveX || inMoveUp || inMoveDown) {

                    // no ladder below and near the tile bottom: keep the current pose
                    if (positionYint - 1 > 0 && !World.range(World.getTile(positionXint, positionYint - 1).type, 12000, 12050) && positionY < (positionYint + 0.15f) && !inMoveX) {
                        return;
                    }

                    walkAndHitTime = walkAndHitLastTime = 0;

                    walkLastTime = walkTime;
                    // Walking plays at 1.1 times real speed; hit plays at 1.7 and walk-and-hit at
                    // 1.6 below.
                    walkTime += (delta * 1.1f);
                    walkAnimation.apply(skeleton, walkLastTime, walkTime, true, null, 1, false, false);
                } else {
                    // idle / hit on ladder
                    walkTime = walkLastTime = 0;
                    walkAndHitTime = walkAndHitLastTime = 0;

                    if (hitAction) {
                        hitLastTime = hitTime;
                        hitTime += (delta * 1.7f);
                        hitAnimation.apply(skeleton, hitLastTime, hitTime, true, null, 1, false, false);
                    } else {
                        idleLastTime = idleTime;
                        idleTime += delta;
                        idleAnimation.apply(skeleton, idleLastTime, idleTime, true, null, 1, false, false);
                    }
                }

            } else if (grounded) {

                if (inMoveX) {
                    if (!hitAction) {
                        walkAndHitTime = walkAndHitLastTime = 0;

                        walkLastTime = walkTime;
                        walkTime += (delta * 1.1f);
                        walkAnimation.apply(skeleton, walkLastTime, walkTime, true, null, 1, false, false);
                    } else {
                        // While moving and hitting, the combined walk-and-hit animation is used
                        // only when the hand holds a WEAPON. Otherwise the plain walk continues.
                        if (itemInHand > 0) {
                            if (Items.get(itemInHand).type == Items.Type.WEAPON) {
                                walkAndHitLastTime = walkAndHitTime;
                                walkAndHitTime += (delta * 1.6f);
                                walkAndHitAnimation.apply(skeleton, walkAndHitLastTime, walkAndHitTime, true, null, 1, false, false);
                            } else {
                                walkAndHitTime = walkAndHitLastTime = 0;

                                walkLastTime = walkTime;
                                walkTime += (delta * 1.1f);
                                walkAnimation.apply(skeleton, walkLastTime, walkTime, true, null, 1, false, false);
                            }
                        } else {
                            walkAndHitTime = walkAndHitLastTime = 0;

                            walkLastTime = walkTime;
                            walkTime += (delta * 1.1f);
                            walkAnimation.apply(skeleton, walkLastTime, walkTime, true, null, 1, false, false);
                        }
                    }
                } else {

                    walkTime = walkLastTime = 0;
                    walkAndHitTime = walkAndHitLastTime = 0;

                    if (hitAction) {
                        hitLastTime = hitTime;
                        hitTime += (delta * 1.7f);
                        hitAnimation.apply(skeleton, hitLastTime, hitTime, true, null, 1, false, false);
                    } else {
                        idleLastTime = idleTime;
                        idleTime += delta;
                        idleAnimation.apply(skeleton, idleLastTime, idleTime, true, null, 1, false, false);
                    }
                }
            } else {
                // In the air, hitting applies an animation only with a weapon in hand; otherwise
                // the pose stays as it was.
                if (hitAction) {
                    if (itemInHand > 0 && Items.get(itemInHand).type == Items.Type.WEAPON) {
                        walkAndHitLastTime = walkAndHitTime;
                        walkAndHitTime += (delta * 1.6f);
                        walkAndHitAnimation.apply(skeleton, walkAndHitLastTime, walkAndHitTime, true, null, 1, false, false);
                    }
                } else {
                    if (inMoveUp || inMoveDown) {
                        if (inMoveUp) {
                            jumpLastTime = jumpTime;
                            jumpTime += delta;
                            // Jump and fall are applied without looping, so they hold their last
                            // frame until the times are zeroed.
                            jumpAnimation.apply(skeleton, jumpLastTime, jumpTime, false, null, 1, false, false);
                        } else if (inMoveDown) {
                            fallLastTime = fallTime;
                            fallTime += delta;
                            fallAnimation.apply(skeleton, fallLastTime, fallTime, false, null, 1, false, false);
                        }
                    } else {
                        // The jump and fall clocks restart only after vertical speed has left both
                        // thresholds.
                        jumpTime = jumpLastTime = 0;
                        fallTime = fallLastTime = 0;
                    }
                }
            }

        } else {
            // dead
            skeleton.getRootBone().setRotation(body.getTransform().getRotation() * MathUtils.radiansToDegrees);
        }

        // Lifts the skeleton by 0.5 and lowers it by halfWidth + 0.12 relative to the body
        // position.
        skeleton.setPosition(positionX, positionY + 0.5f - ((halfWidth + 0.12f)));
        skeleton.updateWorldTransform();
    }

    // actions
    public void reset() {
        reset(World.sizeX / 2, World.sizeY - 5);
    }

    /**
     * Undoes what deactivate changed (fixed rotation, solid head, upright root bone) and clears
     * the movement, ladder and placement state. It re-applies armor and removes a block from the
     * spawn tile.
     */
    public void reset(float x, float y) {
        teleport(x, y);
        body.setFixedRotation(true);
        body.setLinearVelocity(0, 0);
        body.setGravityScale(1f);
        headFixture.setSensor(false);

        alive = true;
        switchAlive = false;
        grounded = false;
        move = World.Direction.IDLE;
        look = World.Direction.RIGHT;
        placeBlockBelow = false;
        blockBelowPlaced = false;

        velocityX = 0;
        jumpingTime = 0;
        stayTime = 0;
        onLadder = false;

        skeleton.getRootBone().setRotation(0);

        // re-equip
        setArmor(0, helmet, helmetDurability);
        setArmor(1, armor, armorDurability);
        setArmor(2, boots, bootsDurability);

        // The block check runs only for non-zero tile types.
        if (World.getTile(spawnX, spawnY).type > 0) {
            if (World.isBlock(World.getTile(spawnX, spawnY).type)) {
                World.removeBlock(spawnX, spawnY);
            }
        }

        // Health is restored only when negative here; update's respawn path sets full health
        // separately.
        if (health < 0) {
            health = healthMax;
        }
    }

    /**
     * Moves the body with angle 0 and updates the cached position fields at once. (int) truncates,
     * which matches the tile index for non-negative coordinates, e.g. 12.7 gives tile 12.
     */
    public void teleport(float x, float y) {
        body.setTransform(x, y, 0);

        positionX = x;
        positionXint = (int) x;
        positionY = y;
        positionYint = (int) y;
    }

    /**
     * In creative mode the superclass hit is followed by full health and alive, so the player
     * cannot die from it.
     */
    @Override
    public void hit() {
        super.hit();
        if (G.creativeMode) {
            health = healthMax;
            alive = true;
        }
    }

    /**
     * Ignored while a knockback slide is running. Otherwise the hit sound plays and damage is
     * applied, then the player either dies or starts a slide whose sign follows the left flag.
     */
    public void attack(float attack, boolean left) {
        if (!slide) {
            Assets.SoundEffect.hit.play();

            // Defence is the sum of the force values of the worn pieces; each non-zero ID is cast
            // to Items.Armor.
            int defence = 0;
            if (helmet > 0) {
                defence += ((Items.Armor) Items.get(helmet)).force;
            }
            if (armor > 0) {
                defence += ((Items.Armor) Items.get(armor)).force;
            }
            if (boots > 0) {
                defence += ((Items.Armor) Items.get(boots)).force;
            }
            // Defence works as a threshold, not a reduction. Example: with defence 18, an attack
            // of 25 deals 25 damage, while an attack of 15 deals 5.
            float damage = (attack > defence) ? attack : 5;

            health -= damage;
            main.hitPlayerArmor();

            if (health <= 0) {
                deactivate();
                main.message(Lang.getWord(49));

            } else {
                slide = true;
                // left gives -6, pushing toward negative x, and the slide code in update decays
                // this toward zero.
                hitVelocity = left ? -6 : 6;
                move = World.Direction.IDLE;
            }
        }
    }

    /**
     * Pushes the player away from the point with an impulse of magnitude 5 and plays a sound.
     * Outside creative mode it also deals 30 damage and may kill the player, with no message
     * shown.
     */
    public void explodeHit(int x, int y) {
        // from dist/radians to vector
        float angle = G.angle(x, y, this.body.getPosition().x, this.body.getPosition().y) * MathUtils.radiansToDegrees - 180f;
        if (angle < 0) {
            angle += 360f;
        }
        body.applyLinearImpulse(new Vector2(MathUtils.cos(angle * MathUtils.degreesToRadians) * 5f, MathUtils.sin(angle * MathUtils.degreesToRadians) * 5f), body.getWorldCenter(), true);

        hitted = true;
        hitTimer.reset();
        Assets.SoundEffect.boneCrack.play(0.3f, 0.3f);

        // damage
        if (!G.creativeMode) {
            health -= 30;
            if (health <= 0) {
                deactivate();
            }
        }
    }

    /**
     * Marks the player dead and starts the respawn timer that update waits on. It frees the body's
     * rotation and spins it, and makes the head a sensor.
     */
    private void deactivate() {
        alive = false;
        switchAlive = true;
        deactivateTimer.reset();
        // The integer overload yields 2, 3 or 4, and the random sign gives an angular impulse of
        // ±0.1 to ±0.2.
        float rotation = MathUtils.random(2, 4);
        rotation = (MathUtils.randomBoolean()) ? -rotation : rotation;
        body.setFixedRotation(false);
        body.applyAngularImpulse(0.05f * rotation, false);
        headFixture.setSensor(true);
    }

    /**
     * Jumps at 85% of jumpForce and records the current row; update then tracks when the body has
     * cleared one tile above it.
     */
    public void jumpAndPlaceBlock() {
        jump(jumpForce * 0.85f);
        placeBlockBelow = true;
        placeBlockY = positionYint;
    }

    // Inventory

    public void giveStartKit() {
        inventorySlots[inventorySlotsCounter].set(25000, 1, Items.get(25000).durability);
        inventorySlots[inventorySlotsCounter + 1].set(25040, 1, Items.get(25040).durability);
        inventorySlots[inventorySlotsCounter + 2].set(25020, 1, Items.get(25020).durability);
        inventorySlots[inventorySlotsCounter + 3].set(25060, 1, Items.get(25060).durability);
        inventorySlots[inventorySlotsCounter + 4].set(27000, 1, Items.get(27000).durability);
        inventorySlots[inventorySlotsCounter + (fastInventorySlotsCounter - 1)].set(30000, 25, 0);
    }

    /**
     * Adds items in up to two passes over the main slots (bag and fast bar). The first pass tops
     * up the first matching stack below pack. The second pass uses the first empty slot. If
     * neither pass finds a slot, nothing is stored or dropped.
     */
    public void pickupItem(int type, int count, int durability) {
        boolean loop = true;
        boolean phaseOne = true; // first look for existing stacks (not for tools, weapons and armor)
        if (Items.get(type).type == Items.Type.TOOL || Items.get(type).type == Items.Type.WEAPON || Items.get(type).type == Items.Type.ARMOR) {
            phaseOne = false;
        }

        while (loop) {
            for (int i = 0; i < mainSlotsCounter; i++) {
                if (phaseOne) {
                    if (inventorySlots[i].type == type && inventorySlots[i].count < pack) {
                        // collect existing items
                        if (inventorySlots[i].count + count > pack) {
                            // Example: a slot holding 90 receiving 15 is set to 99, and the
                            // remaining 6 are spawned as world items just below-left of the body.
                            int rest = inventorySlots[i].count + count - pack;
                            inventorySlots[i].set(type, pack, 0);
                            // create rest drop
                            World.createItemParticles(type, rest, body.getPosition().x - 0.5f, body.getPosition().y - 0.5f);

                            // Indices at or above inventorySlotsCounter are fast-bar slots, so the
                            // hand is refreshed in case the selected slot changed.
                            if (i >= inventorySlotsCounter) {
                                setCurrentFastInventorySlot(currentFastInventorySlot);
                            }

                        } else {
                            inventorySlots[i].count += count;
                        }

                        main.message(Items.get(type).realName + ((count > 1) ? " x" + count : ""));
                        loop = false;
                        break;
                    }
                } else {
                    if (inventorySlots[i].type == 0) {
                        // put into an empty slot
                        if (Items.get(type).type == Items.Type.TOOL || Items.get(type).type == Items.Type.WEAPON || Items.get(type).type == Items.Type.ARMOR) {
                            // Only tools, weapons and armor keep the given durability; other items
                            // store 0.
                            inventorySlots[i].set(type, count, durability);
                        } else {
                            inventorySlots[i].set(type, count, 0);
                        }

                        if (i >= inventorySlotsCounter) {
                            setCurrentFastInventorySlot(currentFastInventorySlot);
                        }

                        main.message(Items.get(type).realName + ((count > 1) ? " x" + count : ""));
                        loop = false;
                        break;
                    }
                }
            }
            // If the first pass found no stack, the second pass runs; if that also fails, the
            // outer loop ends.
            if (loop) {
                if (phaseOne) {
                    phaseOne = false;
                } else {
                    loop = false;
                    break;
                }
            }
        }
    }

    public boolean proceedRecipe(int[] components) {
        // An empty component array returns false.
        boolean enough = components.length > 0;

        // components holds pairs [type, count, type, count, ...], so its length must be even. Each
        // count is taken from main slots in index order and may span several slots. The recipe
        // succeeds only if every pair is found in full.
        for (int k = 0; k < components.length; k += 2) {  // pairs of item type and count

            boolean found = false;
            int i = 0;
            // summ is the amount still needed for this pair; the scan starts again from slot 0 for
            // every pair.
            int summ = components[k + 1];

            while (true) {
                if (inventorySlots[i].type == components[k]) {
                    // Example: needing 5 when slot 2 holds 3 and slot 7 holds 4, slot 2 covers 3
                    // and is cleared, leaving 2, and slot 7 drops to 2.
                    if (inventorySlots[i].count >= summ) {
                        // enough
                        inventorySlots[i].count -= summ;

                        if (inventorySlots[i].count == 0) {
                            main.dragItems[i].set(0, 0, 0);
                        }

                        found = true;
                        break;

                    } else {
                        // sub and search other slots
                        summ -= inventorySlots[i].count;
                        // Clears the main.dragItems entry at the same index once this slot's whole
                        // count has been used.
                        main.dragItems[i].set(0, 0, 0);

                        if (summ == 0) {
                            found = true;
                            break;
                        }
                    }
                }

                // Stops after the last main slot; chest and armor slots are never searched.
                if (i == (mainSlotsCounter - 1)) {
                    break;
                }

                i++;
            }
            if (!found) enough = false;
        }

        return enough;
    }

    /**
     * Type ID of the selected fast-bar slot, 0 when empty; read by updateAnimation and
     * getCurrentItem.
     */
    public int itemInHand;

    /**
     * Selects a fast-bar slot and shows its tool or weapon in the "inHand" attachment. Empty
     * slots, other item types and IDs missing from the switch clear the attachment and hitAction.
     */
    public void setCurrentFastInventorySlot(int num) {
        currentFastInventorySlot = num;

        // Example: on desktop num 0 reads array index 25, the first fast-bar slot.
        itemInHand = inventorySlots[inventorySlotsCounter + num].type;
        boolean reset = false;

        if ((itemInHand == 0)) {
            reset = true;
        } else if (!(Items.get(itemInHand).type == Items.Type.TOOL || Items.get(itemInHand).type == Items.Type.WEAPON)) {
            reset = true;
        }

        if (reset) {
            skeleton.setAttachment("inHand", null);
            hitAction = false;

        } else {

            // tools
            if ((Items.get(itemInHand).type == Items.Type.TOOL) || (Items.get(itemInHand).type == Items.Type.WEAPON)) {

                String next = null;

                // Maps each tool and weapon ID to its attachment name in the skeleton; IDs not
                // listed fall to the default case.
                switch (itemInHand) {

                    // TOOLS
                    case 25000:
                        next = "woodenPick";
                        break;
                    case 25001:
                        next = "stonePick";
                        break;
                    case 25002:
                        next = "copperPick";
                        break;
                    case 25003:
                        next = "steelPick";
                        break;
                    case 25004:
                        next = "silverPick";
                        break;
                    case 25005:
                        next = "goldenPick";
                        break;
                    case 25006:
                        next = "diamondPick";
                        break;
                    case 25007:
                        next = "emeraldPick";
                        break;
                    case 25008:
                        next = "topazPick";
                        break;
                    case 25009:
                        next = "rubyPick";
                        break;
                    case 25010:
                        next = "iolitePick";
                        break;
                    case 25011:
                        next = "khokhlomaPick";
                        break;

                    case 25020:
                        next = "woodenAxe";
                        break;
                    case 25021:
                        next = "stoneAxe";
                        break;
                    case 25022:
                        next = "copperAxe";
                        break;
                    case 25023:
                        next = "steelAxe";
                        break;
                    case 25024:
                        next = "silverAxe";
                        break;
                    case 25025:
                        next = "goldenAxe";
                        break;
                    case 25026:
                        next = "diamondAxe";
                        break;
                    case 25027:
                        next = "emeraldAxe";
                        break;
                    case 25028:
                        next = "topazAxe";
                        break;
                    case 25029:
                        next = "rubyAxe";
                        break;
                    case 25030:
                        next = "ioliteAxe";
                        break;
                    case 25031:
                        next = "khokhlomaAxe";
                        break;

                    case 25040:
                        next = "woodenSpade";
                        break;
                    case 25041:
                        next = "stoneSpade";
                        break;
                    case 25042:
                        next = "copperSpade";
                        break;
                    case 25043:
                        next = "steelSpade";
                        break;
                    case 25044:
                        next = "silverSpade";
                        break;
                    case 25045:
                        next = "goldenSpade";
                        break;
                    case 25046:
                        next = "diamondSpade";
                        break;
                    case 25047:
                        next = "emeraldSpade";
                        break;
                    case 25048:
                        next = "topazSpade";
                        break;
                    case 25049:
                        next = "rubySpade";
                        break;
                    case 25050:
                        next = "ioliteSpade";
                        break;
                    case 25051:
                        next = "khokhlomaSpade";
                        break;

                    case 25060:
                        next = "woodenHammer";
                        break;
                    case 25061:
                        next = "stoneHammer";
                        break;
                    case 25062:
                        next = "copperHammer";
                        break;
                    case 25063:
                        next = "steelHammer";
                        break;
                    case 25064:
                        next = "silverHammer";
                        break;
                    case 25065:
                        next = "goldenHammer";
                        break;
                    case 25066:
                        next = "diamondHammer";
                        break;
                    case 25067:
                        next = "emeraldHammer";
                        break;
                    case 25068:
                        next = "topazHammer";
                        break;
                    case 25069:
                        next = "rubyHammer";
                        break;
                    case 25070:
                        next = "ioliteHammer";
                        break;
                    case 25071:
                        next = "khokhlomaHammer";
                        break;

                    // WEAPONS

                    case 27000:
                        next = "weaponSimpleSwordWood";
                        break;
                    case 27001:
                        next = "weaponSimpleSwordStone";
                        break;

                    case 27022:
                        next = "weaponStrongSwordCopper";
                        break;
                    case 27023:
                        next = "weaponStrongSwordSteel";
                        break;
                    case 27024:
                        next = "weaponStrongSwordSilver";
                        break;
                    case 27025:
                        next = "weaponStrongSwordGold";
                        break;
                    case 27026:
                        next = "weaponStrongSwordDiamond";
                        break;
                    case 27027:
                        next = "weaponStrongSwordEmerald";
                        break;
                    case 27028:
                        next = "weaponStrongSwordTopaz";
                        break;
                    case 27029:
                        next = "weaponStrongSwordRuby";
                        break;
                    case 27030:
                        next = "weaponStrongSwordIolite";
                        break;

                    case 27042:
                        next = "weaponMaceCopper";
                        break;
                    case 27043:
                        next = "weaponMaceSteel";
                        break;
                    case 27044:
                        next = "weaponMaceSilver";
                        break;
                    case 27045:
                        next = "weaponMaceGold";
                        break;
                    case 27046:
                        next = "weaponMaceDiamond";
                        break;
                    case 27047:
                        next = "weaponMaceEmerald";
                        break;
                    case 27048:
                        next = "weaponMaceTopaz";
                        break;
                    case 27049:
                        next = "weaponMaceRuby";
                        break;
                    case 27050:
                        next = "weaponMaceIolite";
                        break;

                    case 27062:
                        next = "weaponSimpleAxeCopper";
                        break;
                    case 27063:
                        next = "weaponSimpleAxeSteel";
                        break;
                    case 27064:
                        next = "weaponSimpleAxeSilver";
                        break;
                    case 27065:
                        next = "weaponSimpleAxeGold";
                        break;
                    case 27066:
                        next = "weaponSimpleAxeDiamond";
                        break;
                    case 27067:
                        next = "weaponSimpleAxeEmerald";
                        break;
                    case 27068:
                        next = "weaponSimpleAxeTopaz";
                        break;
                    case 27069:
                        next = "weaponSimpleAxeRuby";
                        break;
                    case 27070:
                        next = "weaponSimpleAxeIolite";
                        break;

                    case 27083:
                        next = "weaponStrongAxeSteel";
                        break;
                    case 27084:
                        next = "weaponStrongAxeSilver";
                        break;
                    case 27085:
                        next = "weaponStrongAxeGold";
                        break;
                    case 27086:
                        next = "weaponStrongAxeDiamond";
                        break;
                    case 27087:
                        next = "weaponStrongAxeEmerald";
                        break;
                    case 27088:
                        next = "weaponStrongAxeTopaz";
                        break;
                    case 27089:
                        next = "weaponStrongAxeRuby";
                        break;
                    case 27090:
                        next = "weaponStrongAxeIolite";
                        break;


                    default:
                        next = null;
                        break;
                }

                if (next != null) {
                    skeleton.setAttachment("inHand", next);

                } else {
                    skeleton.setAttachment("inHand", null);
                    hitAction = false;
                }
            }
        }
    }

    /**
     * Equips one armor piece and mirrors it into the armor slots at the end of inventorySlots. The
     * durability is stored first, before the ID is checked.
     */
    public void setArmor(int type, int id, int durability) {   // type - 0 Helmet, 1 Armor, 2 Boots
        // durability
        if (type == 0) {
            helmetDurability = durability;
        } else if (type == 1) {
            armorDurability = durability;
        } else if (type == 2) {
            bootsDurability = durability;
        }

        String next = null;

        if (type == 0) {
            helmet = id;

            // An ID outside the listed cases resets the field to 0 and removes the attachment.
            switch (helmet) {
                case 26000:
                    next = "helmetCopperA";
                    break;
                case 26001:
                    next = "helmetSteelA";
                    break;
                case 26002:
                    next = "helmetSilverA";
                    break;
                case 26003:
                    next = "helmetGoldenA";
                    break;
                case 26004:
                    next = "helmetDiamondA";
                    break;
                case 26005:
                    next = "helmetEmeraldA";
                    break;
                case 26006:
                    next = "helmetTopazA";
                    break;
                case 26007:
                    next = "helmetRubyA";
                    break;
                case 26008:
                    next = "helmetIoliteA";
                    break;

                default:
                    next = null;
                    helmet = 0;
                    break;
            }

            if (next != null) {
                skeleton.setAttachment("helmet", next);
            } else {
                skeleton.setAttachment("helmet", null);
            }

        } else if (type == 1) {
            armor = id;

            switch (armor) {
                case 26020:
                    next = "armorCopper";
                    break;
                case 26021:
                    next = "armorSteel";
                    break;
                case 26022:
                    next = "armorSilver";
                    break;
                case 26023:
                    next = "armorGolden";
                    break;
                case 26024:
                    next = "armorDiamond";
                    break;
                case 26025:
                    next = "armorEmerald";
                    break;
                case 26026:
                    next = "armorTopaz";
                    break;
                case 26027:
                    next = "armorRuby";
                    break;
                case 26028:
                    next = "armorIolite";
                    break;

                default:
                    next = null;
                    armor = 0;
                    break;
            }

            if (next != null) {
                skeleton.setAttachment("armor", next);
            } else {
                skeleton.setAttachment("armor", null);
            }

        } else if (type == 2) {
            boots = id;

            switch (boots) {
                case 26040:
                    next = "bootsCopper";
                    break;
                case 26041:
                    next = "bootsSteel";
                    break;
                case 26042:
                    next = "bootsSilver";
                    break;
                case 26043:
                    next = "bootsGolden";
                    break;
                case 26044:
                    next = "bootsDiamond";
                    break;
                case 26045:
                    next = "bootsEmerald";
                    break;
                case 26046:
                    next = "bootsTopaz";
                    break;
                case 26047:
                    next = "bootsRuby";
                    break;
                case 26048:
                    next = "bootsIolite";
                    break;

                default:
                    next = null;
                    boots = 0;
                    break;
            }

            if (next != null) {
                // Boots use two attachments, one per foot, set to the same name.
                skeleton.setAttachment("bootsLeft", next);
                skeleton.setAttachment("bootsRight", next);
            } else {
                skeleton.setAttachment("bootsLeft", null);
                skeleton.setAttachment("bootsRight", null);
            }
        }

        // Example: on desktop type 1 writes index 35 + 20 + 1 = 56. The count is 1 for a
        // recognised ID and 0 otherwise, while the given id and durability are stored as passed.
        inventorySlots[mainSlotsCounter + chestSlotsCounter + type].set(id, (next != null) ? 1 : 0, durability);
    }

    /**
     * Looks up the definition of the selected fast-bar item by its type ID.
     */
    public ItemBase getCurrentItem() {
        return Items.get(itemInHand);
    }
}
