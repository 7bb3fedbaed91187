package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zennetor.craftking.light.types.LightBase;
import com.zennetor.craftking.light.types.LightParticle;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.Camera;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Settings;
import com.zennetor.craftking.utils.Timer;
import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.Tree;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Item;
import com.zennetor.craftking.world.inventory.ItemBase;
import com.zennetor.craftking.world.inventory.Items;

public class Main extends ScreenAdapter {
    private float wallColor = 0.35f;
    public Camera camera;
    private SpriteBatch batch;
    private ItemBase item;
    private Tree tree;
    private World.Tile tile;
    private Parallax parallax;
    private Color backgroundColor;
    private Timer inventoryListenerTimer;
    private Player player;
    private World world;

    public DragItem[] dragItems;
    private Table[] inventorySlot;
    private Table[] fastInventorySlot;

    private void proceedItemCount() {
        // Fast slots follow the plain inventory slots in one array, so the held item's index is
        // offset by inventorySlotsCounter.
        int id = player.inventorySlotsCounter + player.currentFastInventorySlot;
        // The pre-decrement updates the player's slot and the drag item together. A count of zero
        // or below clears the drag item, the hand and the slot.
        dragItems[id].count = --player.inventorySlots[id].count;
        dragItems[id].label.setText(String.valueOf(dragItems[id].count));
        if (dragItems[id].count <= 0) {
            dragItems[id].set(0, 0, 0);
            player.itemInHand = 0;
            player.inventorySlots[id].set(0, 0, 0);
        }
    }

    /**
     * Creative mode never wears tools or weapons down. Only the held item in the current fast slot
     * loses durability.
     */
    private void countKnock() {
        if (!G.creativeMode) {
            if (player.itemInHand != 0 && ((player.getCurrentItem().type == Items.Type.TOOL) || (player.getCurrentItem().type == Items.Type.WEAPON))) {

                Item durId = player.inventorySlots[player.inventorySlotsCounter + player.currentFastInventorySlot];
                durId.durability--;
                dragItems[player.inventorySlotsCounter + player.currentFastInventorySlot].durability = durId.durability;
                dragItems[player.inventorySlotsCounter + player.currentFastInventorySlot].durabilityLabel.setText("" + durId.durability);
                if (durId.durability <= 0) {
                    // This type test runs before the drag item is cleared further down.
                    if (player.getCurrentItem().type == Items.Type.WEAPON) {
                        message(57);
                    } else {
                        message(48);
                    }
                    dragItems[player.inventorySlotsCounter + player.currentFastInventorySlot].set(0, 0, 0);
                    // Selecting the same fast slot again refreshes what the player holds after the
                    // drag item was emptied.
                    player.setCurrentFastInventorySlot(player.currentFastInventorySlot);
                    player.hitAction = false;
                    stopTouch();
                }

            }
        }
    }

    public void hitPlayerArmor() {
        if (player.helmet != 0 || player.armor != 0 || player.boots != 0) {
            int prev = -1;
            // The loop ends only because the guard above makes at least one piece non-zero. The
            // prev check re-rolls a draw that repeats the previous one, so the same empty piece is
            // not tested twice in a row.
            while (true) {
                int r = MathUtils.random(0, 2);
                if (prev != r) {
                    prev = r;
                    if ((r == 0 && player.helmet == 0) || (r == 1 && player.armor == 0) || (r == 2 && player.boots == 0)) {
                        continue;
                    }
                    hitPlayerArmorPhase2(r);
                    break;
                }
            }
        }
    }

    /**
     * Armour slots sit after the main and chest slots, in the order helmet, armor, boots (r = 0,
     * 1, 2). With mainSlotsCounter 40 and chestSlotsCounter 20, boots would be slot 62.
     */
    public void hitPlayerArmorPhase2(int r) {
        int id = player.mainSlotsCounter + player.chestSlotsCounter + r;
        Item durId = player.inventorySlots[id];
        durId.durability--;
        dragItems[id].durability = durId.durability;
        dragItems[id].durabilityLabel.setText("" + durId.durability);
        if (r == 0) {
            player.helmetDurability = durId.durability;
        } else if (r == 1) {
            player.armorDurability = durId.durability;
        } else if (r == 2) {
            player.bootsDurability = durId.durability;
        }
        if (durId.durability <= 0) {
            player.setArmor(r, 0, 0);
            dragItems[id].set(0, 0, 0);
            // One message per piece, 54 to 56, picked by r.
            message(54 + r);
        }
    }

    /**
     * Runs only when the timer allows, not every frame. It copies changes from
     * player.inventorySlots into the UI, never the other way.
     */
    private void inventoryListener() {
        if (inventoryListenerTimer.ready()) {

            int id;
            Table inv;

            // compare dragItems to player.inventorySlots
            for (int i = 0; i < player.mainSlotsCounter; i++) {

                // This is the same type with a new count. An empty slot gaining an item is handled
                // next, and the cell table is rebuilt only then.
                if (player.inventorySlots[i].type == dragItems[i].type && player.inventorySlots[i].count != dragItems[i].count) {
                    // update item count
                    dragItems[i].set(player.inventorySlots[i].type, player.inventorySlots[i].count, player.inventorySlots[i].durability);
                } else if (player.inventorySlots[i].type > 0 && dragItems[i].type == 0) {
                    // item added
                    dragItems[i].set(player.inventorySlots[i].type, player.inventorySlots[i].count, player.inventorySlots[i].durability);

                    // update inventory UI
                    if (i < player.inventorySlotsCounter) {
                        inv = inventorySlot[i];
                    } else {
                        inv = fastInventorySlot[i - player.inventorySlotsCounter];
                    }
                    inv.clear();
                    inv.add(dragItems[i]).fill().expand();

                    // recreate fast slot listener for items placed in fast slots
                    if(World.range(i,player.inventorySlotsCounter,player.mainSlotsCounter,true)) {
                        recreateFastSlotListener(i - player.inventorySlotsCounter);
                    }
                }
            }

            // A fast slot whose drag item became empty but whose table still holds a child is
            // cleared, and its listener is rebuilt.
            for (int i = 0; i < player.fastInventorySlotsCounter; i++) {
                id = player.inventorySlotsCounter + i;
                if (dragItems[id].type == 0 && fastInventorySlot[i].getChildren().size > 0) {
                    // item released from inventory cell
                    dragItems[id].set(0, 0, 0);
                    fastInventorySlot[i].clear();
                    recreateFastSlotListener(i);
                }
            }
        }
    }

    private boolean canPlace(int x, int y) {
        // A cell holding a bot is never placeable, whatever the item.
        for(World.Bot bot : World.bots) {
            if(bot.positionXint == x && bot.positionYint == y) {
                return false;
            }
        }

        if(World.isBlock(player.getCurrentItem().id) && World.map[World.sizeX * y + x].wallType > 0) {

            boolean action;
            int posOffsetX = 0, posOffsetY = 0;

            // push item particles out of the target cell to a free neighbour
            for(World.ItemParticle itemParticle : World.itemParticles) {
                action = false;
                if(MathUtils.floor(itemParticle.positionX) == x && MathUtils.floor(itemParticle.positionY) == y) {
                    for(int i = 0; i < 3; i++) {
                        switch(i) {
                            case 0:
                                posOffsetX = -1;
                                posOffsetY = 0;
                                break;
                            case 1:
                                posOffsetX = 0;
                                posOffsetY = 1;
                                break;
                            case 2:
                                posOffsetX = 1;
                                posOffsetY = 0;
                                break;
                        }
                        if(World.pointInWorld(x + posOffsetX, y + posOffsetY)) {
                            if(!World.isBlock(getTile(x + posOffsetX, y + posOffsetY).type)) {
                                itemParticle.positionX += posOffsetX;
                                itemParticle.positionY += posOffsetY;
                                action = true;
                                posOffsetX = 0;
                                posOffsetY = 0;
                                break;
                            }
                        }
                    }
                    if(!action) return false;
                }
            }
        }

        return true;
    }

    private boolean canPlaceWall(int x, int y)
    {
        // A wall needs a walled neighbour on at least one of four sides. && binds tighter than ||,
        // so each bounds check runs before its map index.
        if (World.pointInWorld(x - 1, y) && World.map[(x - 1) + World.sizeX * y].wallType > 0
                || World.pointInWorld(x, y + 1) && World.map[x + (y + 1) * World.sizeX].wallType > 0
                || World.pointInWorld(x + 1, y) && World.map[(x + 1) + World.sizeX * y].wallType > 0
                || World.pointInWorld(x, y - 1) && World.map[x + (y - 1) * World.sizeX].wallType > 0)
        {
            return true;
        }
        return false;
    }

    private void mainRender(float delta) {


        // Inside the light band the clear colour is dimmed by the ambient level. Above it the
        // colour is full, and below it the clear is black.
        if(player.positionY >= World.lightAreaBottom) {
            if(player.positionY <= World.lightAreaTop) {
                Gdx.gl.glClearColor(backgroundColor.r * World.ambientLightColor, backgroundColor.g * World.ambientLightColor, backgroundColor.b * World.ambientLightColor, 1);
            }else{
                Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, 1);
            }
        }else{
            Gdx.gl.glClearColor(0f, 0f, 0f, 1);
        }

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();

        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // renderWalls sets its own colour, so this ambient tint reaches only the parallax.
        if (player.positionY >= World.lightAreaBottom) {
            if (player.positionY <= World.lightAreaTop) {
                batch.setColor(World.ambientLightColor, World.ambientLightColor, World.ambientLightColor, 1);
            }
            batch.enableBlending();
            parallax.render(batch, camera.main.position.x, camera.main.position.y);
        }

        batch.setProjectionMatrix(camera.main.combined);

        // Draw order is back to front: walls, wall ore, wall frames, blocks, block ore, trees,
        // objects, lights, block frames, cracks, particles. Moving a call changes what covers
        // what.
        renderWalls();

        renderOre(true);

        // Frames are drawn at zoom 1, on OUYA at any zoom, and on desktop below zoom 3.
        if(Settings.drawBlockBorders && ((camera.main.zoom == 1) || (G.isOUYA || (G.isDesktop && camera.main.zoom < 3)))) {
            renderWallsFrames();
        }

        renderBlocks();

        renderOre(false);

        if (player.positionY >= World.lightAreaBottom - 8) {
            renderTrees();
        }

        renderObjects();

        renderLightObjects(delta);

        if(Settings.drawBlockBorders && ((camera.main.zoom == 1) || (G.isOUYA || (G.isDesktop && camera.main.zoom < 3)))) {
            renderBlocksFrames();
        }

        renderCrack();

        // proceed particles
        if (World.itemParticles.size > 0) {
            renderItemParticles(delta);
        }
        if (World.particleEmitters.size > 0) {
            renderKnockParticles(delta);
        }

        // The batch is ended before renderUnits and begun again with the main projection
        // afterwards.
        batch.end();

        renderUnits();

        batch.setProjectionMatrix(camera.main.combined);

        batch.begin();

        renderTransparent();
        // draw plants
        if (player.positionY >= World.lightAreaBottom - 8 || player.positionY <= 22f) {
            renderPlants();
        }

        batch.end();

        // Light is rendered after plants and transparent tiles, so it covers them. Health bars are
        // drawn after it, so they sit on top.
        if(player.positionY <= World.lightAreaTop) {
            world.renderLight(camera.main);
        }

        batch.begin();

        batch.disableBlending();

        batch.setProjectionMatrix(camera.main.combined);

        renderUnitsHealth();

        batch.end();

        if(G.isDesktop && G.debugWorld) {
            renderWorldDebug();
        }

        if(World.bots.size > 0) {
            renderEnemyIndicator();
        }
    }

    private void renderBackground() {
        batch.setProjectionMatrix(camera.matrix);
        batch.begin();
        batch.disableBlending();
        batch.setColor(1, 1, 1, 1);
        batch.draw(Assets.menuBackground, 0, 0, G.sW, G.sH);
        batch.end();
    }


    private void renderWalls() {

        batch.setColor(wallColor, wallColor, wallColor, 1);

        renderTilesLayer(true);

        batch.setColor(1, 1, 1, 1);
    }

    private void renderBlocks() {
        renderTilesLayer(false);
    }

    private void renderOre(boolean isWall) {
        // render ore layer
        if(isWall) {
            batch.setColor(wallColor, wallColor, wallColor, 1);
        }
        for (int y = camera.limiterStartY; y < camera.limiterEndY; y++) {
            for (int x = camera.limiterStartX; x < camera.limiterEndX; x++) {
                tile = World.map[World.sizeX * y + x];
                if(isWall) {
                    // Wall ore shows only where nothing opaque covers the wall: an empty tile, an
                    // object (type 10000 and up), or a transparent block.
                    if (tile.wallType > 0 && tile.wallOre > 0 && (tile.type == 0 || tile.type >= 10000 || Items.isTransparent(tile.type))) {
                        // Ore is inset 0.15 on each side, giving a 0.7 square centred in the cell.
                        batch.draw(Items.get(tile.wallOre).sprite, x + 0.15f, y + 0.15f, 0.7f, 0.7f);
                    }
                }else{
                    if(tile.type > 0 && tile.ore > 0) {
                        batch.draw(Items.get(tile.ore).sprite, x + 0.15f, y + 0.15f, 0.7f, 0.7f);
                    }
                }
            }
        }

        if(isWall) {
            batch.setColor(1, 1, 1, 1);
        }

    }

    private void renderWallsFrames() {
        batch.setColor(wallColor, wallColor, wallColor, 1);
        renderTilesFrames(true);
        batch.setColor(1, 1, 1, 1);
    }

    private void renderBlocksFrames() {
        renderTilesFrames(false);
    }

    private void renderTrees() {
        for (int i = 0; i < World.trees.size; i++) {
            tree = World.trees.get(i);

            // Trees are culled with a one-tile margin sideways and their full height upward.
            if (tree.x + 1 >= camera.limiterStartX && tree.x - 1 <= camera.limiterEndX && tree.y + tree.height >= camera.limiterStartY && tree.y - 1 <= camera.limiterEndY) {
                Items.Tree treeItem = (Items.Tree) Items.get(tree.type);

                // trunk
                int next;
                float width;
                for (int y = 0; y < tree.height; y++) {
                    batch.draw(treeItem.base, tree.x + 0.3f, tree.y + y, 0.4f, 1);
                }

                // branch
                for (int y = 1; y < tree.height - 1; y++) {
                    next = tree.body[0][y];
                    if (next > 0) {
                        width = 1 * treeItem.branchRatio[next];
                        batch.draw(treeItem.branch[next], tree.x + 0.5f - width, tree.y + y, width, 1);
                    }
                    next = tree.body[2][y];
                    if (next > 0) {
                        width = 1 * treeItem.branchRatio[next];
                        batch.draw(treeItem.branch[next], tree.x + 0.5f, tree.y + y, width, 1);
                    }
                }

                // Only these two tree types get a crown. It is 2.4 wide, centred on the trunk (x +
                // 0.5 - 1.2).
                if (tree.type == 10100) {
                    batch.draw(treeItem.crone, tree.x + 0.5f - 1.2f, tree.y + (tree.height - 1), 2.4f, 1.7f);
                } else if (tree.type == 10101) {
                    batch.draw(treeItem.crone, tree.x + 0.5f - 1.2f, tree.y + (tree.height - 1), 2.4f, 2.4f);
                }
            }
        }
    }

    private void renderObjects() {
        // draw objects
        for (int y = camera.limiterStartY; y < camera.limiterEndY; y++) {
            for (int x = camera.limiterStartX; x < camera.limiterEndX; x++) {
                tile = World.map[World.sizeX * y + x];
                if (World.range(tile.type, 10000, 25000, false)) {
                    item = Items.get(tile.type);
                    // An opened door fills half a tile on its hinge side; the right-hinged one
                    // uses a negative width from x + 1 to mirror it. A door tile with no door
                    // record draws nothing.
                    if (World.range(tile.type, 10000, 10001)) {
                        Items.Door door = ((Items.Door) item);
                        if(World.getDoor(x,y) != null) {
                            if (World.getDoor(x, y).opened) {
                                if (World.getDoor(x, y).left) {
                                    batch.draw(door.spriteOpened, x, y, 0.5f, 1);
                                } else {
                                    batch.draw(door.spriteOpened, x + 1, y, -0.5f, 1);
                                }
                            } else {
                                batch.draw(door.sprite, x + 0.4f, y, 0.2f, 1);
                            }
                        }
                    } else if (Items.get(tile.type).type == Items.Type.JUMPER) {
                        Items.Jumper jumper = ((Items.Jumper) item);
                        if (World.oneOf(tile.type, 13000)) {
                            batch.draw(jumper.sprite, x, y, 1f, 0.5f);
                        }
                    } else if (Items.get(tile.type).type == Items.Type.BOMB) {
                        Items.Bomb bomb = ((Items.Bomb) item);
                        if (World.oneOf(tile.type, 15000)) {
                            batch.draw(bomb.sprite, x + 0.25f, y, 0.5f, 0.5f / item.spriteRatio);
                        }
                    } else if (!World.range(tile.type, 11000, 11001) && tile.type != 11004) {
                        if (tile.type == 11002) {
                            // Multi-tile objects are drawn once, from their parent tile.
                            if(tile.isParent) {
                                batch.draw(item.sprite, x, y, 1f, 1f / Items.get(tile.type).spriteRatio);
                            }
                        }else if(tile.type == 11003) {
                            if(tile.isParent) {
                                batch.draw(item.sprite, x, y, 1f, 1f/Items.get(tile.type).spriteRatio);
                            }
                        } else if (Items.get(tile.type).type == Items.Type.FURNITURE) {

                            if (Items.get(tile.type).horizontal) {
                                float tileSpriteRatio = Items.get(tile.type).spriteRatio;
                                if (tile.isParent) {
                                    if (tile.type == 11109) {
                                        batch.draw(item.sprite, x + 0.15f, y, 1.7f, 1.7f / tileSpriteRatio);
                                    } else if (tile.type == 11112) {
                                        batch.draw(item.sprite, x + 0.3f, y, 1.4f, 1.4f / tileSpriteRatio);
                                    } else if (tile.type == 11117) {
                                        batch.draw(!tile.mirrored ? item.mirrorSprite : item.sprite, x + 0.3f, y, 1.4f, 1.4f / tileSpriteRatio);
                                    } else if (World.range(tile.type, 11502, 11505)) {
                                        // Width follows the sprite ratio and is centred on x + 1,
                                        // the middle of two tiles. A ratio of 1.6 draws 1.6 wide
                                        // starting at x + 0.2.
                                        batch.draw(item.sprite, x + 1 - 1 * tileSpriteRatio / 2, y, 1 * tileSpriteRatio, 1);
                                    }
                                }
                            } else if (Items.get(tile.type).vertical) {
                                float tileSpriteRatio = Items.get(tile.type).spriteRatio;

                                if (tile.isParent) {
                                    if (tile.type == 11118) {
                                        batch.draw(item.sprite, x + 0.25f, y, 1.5f * tileSpriteRatio, 1.5f);
                                    }
                                }
                            } else if (World.range(tile.type, 11113, 11114)) {
                                batch.draw(item.sprite, x + 0.1f, y + 0.1f, 0.8f, 0.8f);
                            } else if (World.range(tile.type, 11500, 11501)) {
                                batch.draw(item.sprite, x + 0.5f - 1 * item.spriteRatio / 2, y, 1 * item.spriteRatio, 1);
                            } else if (World.range(tile.type, 12000, 12001)) {
                                batch.draw(item.sprite, x, y, 1, 1);
                            } else if (World.range(tile.type, 11600, 11601)) {
                                batch.draw(item.sprite, x + 0.2f, y, 0.6f, 0.5f);
                            } else if (!World.range(tile.type, 11121, 11122)) {
                                if (Items.get(tile.type).spriteVertical) {
                                    batch.draw(tile.mirrored ? item.mirrorSprite : item.sprite, x + 0.5f - 0.9f * item.spriteRatio / 2, y, 0.9f * item.spriteRatio, 0.9f);
                                } else {
                                    batch.draw(tile.mirrored ? item.mirrorSprite : item.sprite, x + 0.05f, y, 0.9f, 0.9f / item.spriteRatio);
                                }
                            }
                        }
                    } else {
                        batch.draw(item.sprite, x + 0.05f, y, 0.9f, 0.9f / item.spriteRatio);
                    }
                } else if(tile.type == 30003) {
                    item = Items.get(tile.type);
                    if(tile.isParent) {
                        batch.draw(item.sprite, x + 0.25f, y, 1.5f * Items.get(tile.type).spriteRatio, 1.5f);
                    }
                }
            }
        }
    }

    private void renderTransparent() {
        for (int y = camera.limiterStartY; y < camera.limiterEndY; y++) {
            for (int x = camera.limiterStartX; x < camera.limiterEndX; x++) {
                tile = World.map[World.sizeX * y + x];
                if (World.oneOf(tile.type, 11121, 11122)) {
                    item = Items.get(tile.type);
                    batch.draw(item.sprite, x, y, 1, 1 / item.spriteRatio);
                }
            }
        }
    }

    private void renderLightObjects(float delta) {
        for (LightBase light : World.torches) {
            // Lights are culled by a sphere of their light distance. Animation advances only at
            // zoom 1.
            if (camera.main.frustum.sphereInFrustumWithoutNearFar(light.point.getPosition().x, light.point.getPosition().y, 0, light.point.getDistance())) {
                if(camera.main.zoom == 1) {
                    light.update(delta);
                }
                item = Items.get(light.id);
                if(light.id == 30000) {
                    // The sprite is centred on the light point. For 30000 it is 0.16 wide from
                    // light.x - 0.08, with height 0.16 / spriteRatio split evenly above and below.
                    batch.draw(item.sprite, light.x - 0.08f, light.y - 0.16f / item.spriteRatio / 2, 0.16f, 0.16f / item.spriteRatio);
                }else if(light.id == 30001) {
                    batch.draw(item.sprite, light.x - 0.35f, light.y - 0.7f / item.spriteRatio / 2, 0.7f, 0.7f / item.spriteRatio);
                }else if(light.id == 30002) {
                    batch.draw(item.sprite, light.x - 0.5f, light.y - 1f / item.spriteRatio / 2 + (1 - 1f / item.spriteRatio) / 2, 1f, 1f / item.spriteRatio);
                }
                if(light.type == 0) {
                    if(camera.main.zoom == 1) {
                        for (LightParticle particle : light.particles) {
                            // Each particle is tinted by its own alpha. The colour is reset after
                            // each draw so later draws are not tinted.
                            batch.setColor(0.99f, 0.76f, 0.08f, particle.alpha);
                            batch.draw(Assets.torchParticle, particle.x - 0.1F, particle.y - 0.1F, 0.1F, 0.1F, 0.2F, 0.2F, particle.zoom, particle.zoom, particle.rotation);
                            batch.setColor(1, 1, 1, 1);
                        }
                    }
                }
            }
        }
    }

}
