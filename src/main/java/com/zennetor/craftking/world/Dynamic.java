/*
 * Drives a physics-backed unit each frame: update turns the move direction into horizontal
 * velocity, clamps the body to the world bounds, records its tile, refreshes nearby collision
 * blocks and settles the grounded flag. A fixed pool of collision blocks is activated on solid
 * tiles within 3 units of the body and deactivated once farther away. hit applies fall damage
 * scaled by vertical speed when the unit's own or lower tile holds a qualifying item, and jump
 * only fires while grounded. Step and hit timers rate-limit footstep sounds and the hit flag.
 */
package com.zennetor.craftking.world;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Array;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Timer;
import com.zennetor.craftking.world.inventory.Items;

public class Dynamic extends Unit{

    /**
     * Set by update after the body has moved slowly for a short time; cleared by jump and by fast
     * vertical motion.
     */
    public boolean grounded = false;

    public float jumpForce = 2.3f;

    public int positionXint = 0;
    public int positionYint = 0;

    /**
     * Keeps a clamped position strictly past the edge test, so a clamped x of halfWidth + 0.0001
     * no longer satisfies positionX <= halfWidth.
     */
    private final float clamp = 0.0001f;

    public boolean onLadder, alive, hitted, inMoveX, inMoveUp, inMoveDown;

    public float jumpingTime, currentX, currentY, prevX, prevY, stayTime;
    public boolean updateHit;
    public float fallLimit = -19f, velocityX;
    
    public boolean isBot, deactivated, isParticle, remove;

    /**
     * Scratch reference reused by the pool loops.
     */
    public World.CollisionBlock tempBlock;
    public Array<World.CollisionBlock> collisionBlocks;

    /**
     * move drives velocity each frame; look keeps the last nonzero horizontal direction.
     */
    public World.Direction move, look;

    public Vector2 velocityMax;

    public Timer stepTimer, hitTimer, deactivateTimer;

    public float positionX, positionY;

    public Dynamic(float x, float y, float halfWidth, float halfHeight,	boolean circle, String textureName){
        this(x, y, halfWidth, halfHeight, circle, textureName, false);
    }

    public Dynamic(float x, float y, float halfWidth, float halfHeight, boolean circle, 
    String textureName, boolean toPhysic){
        // Default pool of 12 matches the activation scan window of 3 columns by 4 rows, which
        // yields at most 11 candidate cells per frame.
        this(x, y, halfWidth, halfHeight, circle, textureName, toPhysic, 12);
    }

    public Dynamic(float x, float y, float halfWidth, float halfHeight, boolean circle, 
    String textureName, boolean toPhysic, int collisionCount){
        super(x, y, halfWidth, halfHeight, circle, BodyDef.BodyType.DynamicBody, textureName, false, toPhysic);

        currentX = prevX = currentY = prevY = 0;

        isParticle = remove = isBot = false;

        updateHit = true;
        alive = false;

        hitted = false;
        deactivated = false;

        onLadder = false;

        collisionBlocks = new Array<>();

        // spare collision blocks, parked outside the world until activated
        for(int i = 0; i < collisionCount; i++){
            collisionBlocks.add(new World.CollisionBlock(MathUtils.random(0, World.sizeX), -MathUtils.random(1, 500)));
        }

        inMoveX = inMoveUp = inMoveDown = false;

        move = World.Direction.IDLE;
        velocityMax = new Vector2(World.velocityMaxX, World.velocityMaxY);

        stepTimer = new Timer(350);
        hitTimer = new Timer(200);
        deactivateTimer = new Timer(3000);
    }

    public void update(float delta) {

        // handle movement
        switch(move){
        case LEFT:
            velocityX = -velocityMax.x;
            break;
        case RIGHT:
            velocityX = velocityMax.x;
            break;
        case IDLE:
            velocityX = 0;
            break;
        // Any other direction leaves velocityX at its previous value.
        default:
            break;
        }
        if(velocityX < 0){
            look = World.Direction.LEFT;
        }else if( velocityX > 0){
            look = World.Direction.RIGHT;
        }

        // Vertical velocity is truncated toward zero to two decimals, e.g. -0.756 becomes -75 then
        // -0.75.
        body.setLinearVelocity(velocityX, (int)(body.getLinearVelocity().y * 100)/100f);

        positionX = body.getPosition().x;
        positionY = body.getPosition().y;

        // keep the body inside the world bounds
        if(positionX < 1 || positionX > World.sizeX - 1){
            boolean act = false;
            if(positionX <= halfWidth){
                positionX = halfWidth + clamp;
                act = true;
            }else if(positionX >= World.sizeX - halfWidth){
                positionX = World.sizeX - (halfWidth + clamp);
                act = true;
            }
            if(act) { body.setLinearVelocity(0, body.getLinearVelocity().y); body.setTransform(positionX, positionY, 0); }
        }

        // Only the top edge is clamped here, and only vertical velocity is zeroed.
        if(positionY > World.sizeY - 1){
            if(positionY >= (World.sizeY - halfWidth)){
                positionY = World.sizeY - (halfWidth + clamp);
                body.setLinearVelocity(body.getLinearVelocity().x, 0);
                body.setTransform(positionX, positionY, 0);
            }
        }

        // tile coordinates of the unit
        positionXint = MathUtils.floor(positionX);
        positionYint = MathUtils.floor(positionY);
        
        // update collision
        updateCollision();

        // checking alive state
        if (isBot && !deactivated && health <= 0) deactivated = true;

        // handle jumping, falling and ground detection
        if(Math.abs(body.getLinearVelocity().y) > 0.75){
            jumpingTime += delta;
            grounded = false;
        } else{
            if(!grounded){
                stayTime += delta;
                if(stayTime >= 0.095f){
                    stayTime = 0;
                    grounded = true;
                    hitted = false;
                }
            }
        }


        // nullify hitted state
        if(hitted && hitTimer.ready()) hitted = false;
    }

    /**
     * Plays nothing unless the step timer is ready; the caller decides whether the unit is
     * actually walking.
     */
    public void updateSounds(){
        if(stepTimer.ready()){
            if(onLadder){
                Assets.playRandomWoodenStepSound();
            }else{
                // getting type of the block under unit
                if(World.pointInWorld(positionXint, positionYint - 1)){
                    int type  = World.getTile(positionXint, positionYint - 1).type;
                    // Only tile types from 1000 to 9999 under the unit produce a sound; the listed
                    // types select the wooden sound or the flag passed to playRandomStepSound.
                    if(type >= 1000 && (type < 10000)){
                        if(World.oneOf(type, 1200, 1201, 5000)){
                            Assets.playRandomWoodenStepSound();
                        }else{
                            Assets.playRandomStepSound(World.oneOf(type, 1000, 1001, 1005) || 
                                World.range(type, 1100, 1107));
                        }
                    }
                }
            }

        }
    }

    /**
     * Needs both the unit's cell and the one below inside the world; hitted is reset and then set
     * if either cell holds a tile whose item is not furniture, light, tree or jumper.
     */
    public void hit(){
        if(World.pointInWorld(positionXint, positionYint) && World.pointInWorld(positionXint, positionYint - 1)){
            hitted = false;
            int selfType = World.getTile(positionXint, positionYint).type;
            int bottomType = World.getTile(positionXint, positionYint - 1).type;
            if(selfType > 0 && Items.get(selfType).type != Items.Type.FURNITURE && 
                    Items.get(selfType).type != Items.Type.LIGHT && 
                    Items.get(selfType).type != Items.Type.TREE && 
                    Items.get(selfType).type != Items.Type.JUMPER) hitted = true;
            if(bottomType > 0 && Items.get(bottomType).type != Items.Type.FURNITURE && 
                    Items.get(bottomType).type != Items.Type.LIGHT && 
                    Items.get(bottomType).type != Items.Type.TREE && 
                    Items.get(bottomType).type != Items.Type.JUMPER) hitted = true;

            if(hitted){
                // Damage is the factor times vertical speed, truncated after subtracting, e.g. a
                // player with health 100 at speed 10 loses 14.5, giving 85.5 stored as 85; bots
                // take 0.75 per unit of speed.
                health = (int) (health - ((isBot) ? 0.75f : 1.45f) * Math.abs(body.getLinearVelocity().y));
                hitTimer.setCurrentTime();
                Assets.SoundEffect.fall.play(0.4f, 0.15f);
                Assets.SoundEffect.boneCrack.play(0.3f, 0.3f);

                // Bots are only flagged deactivated; other units lose alive and restart the
                // deactivate timer.
                if(health <= 0){
                    if (isBot) deactivated = true;
                    else {
                        alive = false;
                        deactivateTimer.reset();
                    }
                }
            }
        }
    }

    public void jump(){
        jump(jumpForce);
    }

    /**
     * Vertical velocity is zeroed first so the impulse gives the same jump whatever the current
     * fall speed; clearing grounded makes repeat calls before landing do nothing.
     */
    public void jump(float force){
        if(grounded){
            body.setLinearVelocity(body.getLinearVelocity().x, 0);
            body.applyLinearImpulse(new Vector2(0, force), body.getWorldCenter(), true);
            jumpingTime = 0;
            grounded = false;

            if(!isBot) updateSounds();
        }
    }


    /**
     * Destroys each block's Box2D body when present, then empties the pool, after which
     * updateCollision has nothing left to activate.
     */
    public void removeCollisionBlocks(){
        for(int i = 0; i < collisionBlocks.size; i++){
            if(collisionBlocks.get(i).body != null) World.box2D.destroyBody(collisionBlocks.get(i).body);
        }
        collisionBlocks.clear();
    }

    /**
     * Deactivation runs before activation so blocks left behind are freed for the tiles now around
     * the unit.
     */
    public void updateCollision(){
        // collision blocks deactivation
        for(int i = 0; i < collisionBlocks.size; i++){
            tempBlock = collisionBlocks.get(i);
            if(tempBlock.active && G.distance(tempBlock.x, tempBlock.y, positionX, positionY) > 3){
                tempBlock.deactivate();
            }
        }

        // collision blocks activation
        for(int blockY = positionYint - 2; blockY < (isParticle ? positionYint : positionYint + 2); blockY++){
            for(int blockX = positionXint - 1; blockX < positionXint + 2; blockX++){
                if(!World.pointInWorld(blockX, blockY)) continue;
                // collision block can't be on the unit cell
                if(blockX == positionXint && blockY == positionYint) continue;

                // collision blocks only for blocks colliding with unit
                if(!World.isBlock(blockX, blockY) || World.getTile(blockX, blockY).locked >= 15) continue;

                // Skips the tile when an active block already sits on it, comparing floored block
                // coordinates.
                boolean next = false;
                for(int i = 0; i < collisionBlocks.size; i++){
                    tempBlock = collisionBlocks.get(i);
                    // active blocks which already have block in current tile
                    if(blockX == MathUtils.floor(tempBlock.x) && blockY == MathUtils.floor(tempBlock.y) && tempBlock.active){
                        next = true;
                        break;
                    }}

                // Takes the first inactive block; if the pool is exhausted the tile gets no block
                // this frame.
                if(!next && G.distance(blockX, blockY, positionX, positionY) <= 3){
                    for(int i = 0; i < collisionBlocks.size; i++){
                        tempBlock = collisionBlocks.get(i);
                        if(!tempBlock.active){
                            tempBlock.activate(blockX, blockY);
                            break;
                        }}
                }
            }
        }
    }
}
