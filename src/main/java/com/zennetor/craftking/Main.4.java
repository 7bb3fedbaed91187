package com.zennetor.craftking;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.math.MathUtils;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Input;
import com.zennetor.craftking.utils.Lang;
import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.Tree;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Items;

public class Main extends ScreenAdapter {
    private int currentTileType;
    private Items.Type itemInHand;
    private int itemInHandId;
    private Player player;
    private World.Tile tile;
    private Tree tree;
    private World world;
    private boolean self = false;

    /**
     * Applies one hit to the targeted cell, but only when actionTimer is ready (or G.superDigger
     * is set). Moving to a different cell restarts the timer, so the first hit there waits a full
     * interval. Durability lives on the tile, so damage already dealt to a cell is kept.
     */
    private void act(int x, int y) {
        player.hitAction = true;
        player.currentActionX = x;
        player.currentActionY = y;
        if (player.currentActionX != player.prevActionX || player.currentActionY != player.prevActionY) {
            player.prevActionX = player.currentActionX;
            player.prevActionY = player.currentActionY;
            player.actionTimer.reset();
        }
        this.tile = getTile(player.currentActionX, player.currentActionY);
        if (G.superDigger || player.actionTimer.ready()) {
            int itemInHand = player.getCurrentItem().id;
            boolean canAct = false;
            boolean dobleEffect = false;
            boolean remove = false;
            World.addKnockParticles(player.currentActionX, player.currentActionY);
            // A cell's tile is worked first; its wall is only hit once the tile type is 0.
            if (tile.type > 0) {
                if (World.range(itemInHand, 25000, 25019)) {
                    if (World.range(tile.type, 10100, 10101)) {
                        player.hitAction = false;
                    } else {
                        //knock block
                        if (tile.type == 30000) {
                            canAct = true;
                        } else if (player.currentActionY + 1 < World.sizeY) {
                            int upTile = getTile(player.currentActionX, player.currentActionY + 1).type;
                            if (upTile == 0) {  //if nothing on top
                                canAct = true;
                            } else if (!World.range(upTile, 11000, 11004)
                                    && !World.range(upTile, 10100, 10101)) {
                                canAct = true;
                            } else if (World.range(upTile, 10100, 10101)) {
                                if (!getTile(player.currentActionX, player.currentActionY + 1).isParent) {
                                    canAct = true;
                                } else {
                                    message(46);
                                    Assets.playRandomHitPickSoftSound();
                                }
                            } else if (World.range(upTile, 11000, 11004)) {
                                if (upTile == 11002) {
                                    message(105);
                                } else if (upTile == 11003) {
                                    message(107);
                                } else {
                                    message(63);
                                }
                                Assets.playRandomHitShowelSound();
                            }
                        } else {
                            canAct = true;
                        }
                        if (canAct) {
                            if (World.oneOf(tile.type, 1002, 1003, 1004, 1006, 1008, 1009, 1010, 1011, 1012, 1013,
                                    1014, 1015, 1016, 1017, 4500)) {
                                dobleEffect = true;
                                Assets.playRandomHitPickHardSound();
                            } else if (World.oneOf(tile.type, 1000, 1001, 1005)) {
                                Assets.playRandomHitPickSoftSound();
                            } else if (World.oneOf(tile.type, 1200, 1201, 4000, 4001)) {
                                Assets.playRandomHitWoodSound();
                            } else {
                                Assets.playRandomHitWoodSound();
                            }
                        }
                    }
                } else if (World.range(itemInHand, 25040, 25059)) {
                    if (World.oneOf(tile.type, 1000, 1001, 1005)) {
                        if (player.currentActionY + 1 < World.sizeY) {
                            int upTile = getTile(player.currentActionX, player.currentActionY + 1).type;
                            dobleEffect = true;
                            if (upTile == 0) {
                                canAct = true;
                            } else if (!World.range(upTile, 11000, 11004)
                                    && !World.range(upTile, 10100, 10101)) {
                                canAct = true;
                            } else if (World.range(upTile, 10100, 10101)) {
                                if (!getTile(player.currentActionX, player.currentActionY + 1).isParent) {
                                    canAct = true;
                                } else {
                                    message(46);
                                }
                            } else if (World.range(upTile, 11000, 11004)) {
                                if (upTile == 11002) {
                                    message(105);
                                } else if (upTile == 11003) {
                                    message(107);
                                } else {
                                    message(63);
                                }
                            }
                        }
                        Assets.playRandomHitShowelSound();
                    }
                } else if (World.range(itemInHand, 25060, 25079)) {
                    if (World.range(tile.type, 11000, 11004) || World.range(tile.type, 10000, 10001) || Items.get(tile.type).type == Items.Type.FURNITURE || Items.get(tile.type).type == Items.Type.LIGHT || tile.type == 30003) {
                        canAct = true;
                        Assets.playRandomHitWoodSound();
                    }
                } else if (World.range(itemInHand, 25020, 25039)) {
                    if (World.range(tile.type, 10100, 10101)) {
                        canAct = true;
                        Assets.playRandomHitWoodSound();
                    }
                }
                // Damage is tool force times a multiplier; creative mode's 10 overrides the 1.5
                // for dobleEffect. Example: force 4 with dobleEffect outside creative takes 6 off,
                // leaving durability 10 at 4. superDigger removes at once without touching
                // durability.
                if (canAct) {
                    if (G.superDigger) {
                        remove = true;
                    } else {
                        float force = 1.0f;
                        if (G.creativeMode) {
                            force = 10;
                        } else if (dobleEffect) {
                            force = 1.5f;
                        }
                        // The cast requires getCurrentItem() to be an Items.Tool whenever canAct
                        // is true, otherwise it throws ClassCastException.
                        tile.durability -= ((Items.Tool) player.getCurrentItem()).force * force;
                        if (tile.durability <= 0) {
                            remove = true;
                        }
                    }
                }
            } else if (tile.wallType > 0) {
                if (World.range(itemInHand, 25000, 25019)) {
                    canAct = true;
                    if (World.oneOf(tile.wallType, 1002, 1003, 1004, 1006, 1008, 1009, 1010, 1011, 1012, 1013,
                            1014, 1015, 1016, 1017, 4500)) {
                        dobleEffect = true;
                        Assets.playRandomHitPickHardSound();
                    } else if (World.oneOf(tile.wallType, 1000, 1001, 1005)) {
                        Assets.playRandomHitPickSoftSound();
                    } else if (World.oneOf(tile.wallType, 1200, 1201, 4000, 4001)) {
                        Assets.playRandomHitWoodSound();
                    } else {
                        Assets.playRandomHitWoodSound();
                    }
                } else if (World.range(itemInHand, 25040, 25051)) {
                    if (World.oneOf(tile.wallType, 1000, 1001, 1005)) {
                        canAct = true;
                        dobleEffect = true;
                        Assets.playRandomHitShowelSound();
                    }
                } else if (World.range(itemInHand, 25060, 25079)) {
                    if (World.range(tile.wallType, 11121, 11122)) {
                        canAct = true;
                        Assets.playRandomHitWoodSound();
                    }
                }
                if (canAct) {
                    if (G.superDigger) {
                        remove = true;
                    } else {
                        float force = 1.0f;
                        if (G.creativeMode) {
                            force = 10;
                        } else if (dobleEffect) {
                            force = 1.5f;
                        }
                        tile.wallDurability -= ((Items.Tool) player.getCurrentItem()).force * force;
                        if (tile.wallDurability <= 0) {
                            remove = true;
                        }
                    }
                }
            }
            // removeObject validates again through proceedObject, so on row 0 or with an empty
            // hand nothing is removed even with durability at or below zero.
            if (remove) {
                removeObject(player.currentActionX, player.currentActionY);
                player.actionTimer.reset();
            }
        }
    }

    /**
     * Checks the target and caches itemInHand, itemInHandId, currentTileType and self for the
     * place and remove methods. Those fields change only when it returns true, so callers must
     * return on false. Row 0 is never valid. Blocks, lights, doors, chests, furniture, jumpers and
     * bombs must pass canPlace; any other item type is valid anywhere.
     */
    private boolean proceedObject(int x, int y) {
        boolean valid = false;
        if (y > 0) {
            if (player.itemInHand > 0) {
                itemInHand = player.getCurrentItem().type;
                if (itemInHand == Items.Type.BLOCK || itemInHand == Items.Type.LIGHT || itemInHand == Items.Type.DOOR || itemInHand == Items.Type.CHEST || itemInHand == Items.Type.FURNITURE || itemInHand == Items.Type.JUMPER || itemInHand == Items.Type.BOMB) {
                    if (canPlace(x, y)) {
                        valid = true;
                    } else {
                        valid = false;
                    }
                } else {
                    valid = true;
                }
                if (valid) {
                    itemInHandId = player.getCurrentItem().id;
                    // World.map is row-major: with sizeX 100, cell (5,3) is index 3*100+5 = 305.
                    currentTileType = World.map[World.sizeX * y + x].type;
                    if (x == player.positionXint && y == player.positionYint) {
                        self = true;
                    } else {
                        self = false;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * On OUYA, aiming at the cell under a grounded player targets the player's own cell. This runs
     * before proceedObject, so self becomes true.
     */
    private void placeObject(int x, int y) {
        if (G.isOUYA) {
            if (player.grounded && (y == player.positionYint - 1) && x == player.positionXint) {
                y = player.positionYint;
            }
        }
        if (!proceedObject(x, y)) {
            return;
        }
        if (itemInHand == Items.Type.BLOCK) {
            if (getTile(x, y).wallType == 0) {
                if (canPlaceWall(x, y)) {
                    placeBlock(x, y);
                }
            } else {
                if (getTile(x, y).type == 0 || (Items.get(getTile(x, y).type).type == Items.Type.LIQUID)) {
                    // In its own cell the player jumps and places, unless the cell above already
                    // holds a block. On the top row nothing happens.
                    if (self) {
                        if (y + 1 < World.sizeY) {
                            if (getTile(x, y + 1).type != 0 && World.isBlock(x, y + 1)) {
                            } else {
                                player.jumpAndPlaceBlock();
                            }
                        }
                    } else {
                        placeBlock(x, y);
                    }
                }
            }
        } else if (itemInHand == Items.Type.FOOD) {
            if (player.health == player.healthMax) {
                message(11);
            } else {
                message(Lang.getWord(10) + " +" + ((Items.Food) Items.get(itemInHandId)).healing);
                player.health += ((Items.Food) Items.get(itemInHandId)).healing;
                player.health = MathUtils.clamp(player.health, 0, player.healthMax);
                proceedItemCount();
                if (itemInHandId == 10200) {
                    Assets.playRandomCranchSound(1);
                } else {
                    Assets.playRandomCranchSound();
                }
            }
        } else if (currentTileType == 0) {
            if (itemInHand == Items.Type.LIGHT) {
                // 30003 takes two cells. The vertical part at y is placed without using an item,
                // and placeLight at y+1 uses exactly one.
                if (itemInHandId == 30003) {
                    if (y + 1 < World.sizeY) {
                        if (World.isBlock(getTile(x, y - 1).type) && getTile(x, y + 1).type == 0) {
                            placeVertical(x, y, itemInHandId, false);
                            placeLight(x, y + 1);
                        }
                    }
                } else {
                    placeLight(x, y);
                }
            } else if (itemInHand == Items.Type.CHEST) {
                if (World.isBlock(x, y - 1)) {
                    // 11002 and 11003 also need a free cell above.
                    if (itemInHandId == 11002 || itemInHandId == 11003) {
                        if (y + 1 <= World.sizeY - 1 && getTile(x, y + 1).type == 0) {
                            placeChest(x, y);
                        }
                    } else {
                        placeChest(x, y);
                    }
                }
            } else if (itemInHand == Items.Type.DOOR) {
                // A door needs blocks directly below and above it; on the top row only the block
                // below is needed. An empty cell below gives no message.
                if (y - 1 >= 0) {
                    if (getTile(x, y - 1).type > 0) {
                        if (World.isBlock(getTile(x, y - 1).type)) {
                            if (y + 1 < World.sizeY) {
                                if (getTile(x, y + 1).type > 0) {
                                    if (World.isBlock(getTile(x, y + 1).type)) {
                                        placeDoor(x, y);
                                    } else {
                                        message(52);
                                    }
                                } else {
                                    message(52);
                                }
                            } else {
                                placeDoor(x, y);
                            }
                        } else {
                            message(52);
                        }
                    }
                }
            } else if (itemInHand == Items.Type.JUMPER) {
                if (World.oneOf(itemInHandId, 13000)) {
                    if (y - 1 >= 0 && (getTile(x, y).type == 0 || (Items.get(getTile(x, y).type).type == Items.Type.LIQUID))) {
                        if (World.isBlock(x, y - 1)) {
                            if (!self) {
                                placeJumper(x, y);
                            }
                        }
                    }
                }
            } else if (itemInHand == Items.Type.BOMB) {
                if (World.oneOf(itemInHandId, 15000)) {
                    if (y - 1 >= 0 && (getTile(x, y).type == 0 || (Items.get(getTile(x, y).type).type == Items.Type.LIQUID))) {
                        if (World.isBlock(x, y - 1)) {
                            if (!self) {
                                placeBomb(x, y);
                            }
                        }
                    }
                }
            } else {
                // 11121–11122 fill the empty wall layer first, otherwise the empty tile layer;
                // either way a block below is required.
                if (World.range(itemInHandId, 11121, 11122)) {
                    if (World.isBlock(x, y - 1) && canPlace(x, y)) {
                        if (getTile(x, y).wallType == 0) {
                            World.setWall(x, y, player.getCurrentItem().id);
                            World.changed(x, y);
                            World.updateSpritesAround(x, y);
                            proceedItemCount();
                        } else if (getTile(x, y).type == 0) {
                            World.setTile(x, y, player.getCurrentItem().id);
                            World.changed(x, y);
                            World.updateSpritesAround(x, y);
                            proceedItemCount();
                        }
                    }
                } else if (itemInHand == Items.Type.FURNITURE) {
                    // Horizontal furniture spans (x,y) and (x+1,y). The right side is tried first,
                    // then the piece shifts left to anchor at x-1. 11502–11505 hang on walls, so
                    // both cells need a wall; the others need blocks under both cells.
                    if (Items.get(itemInHandId).horizontal) {
                        if (World.range(itemInHandId, 11502, 11505)) {
                            if (getTile(x, y).wallType > 0) {
                                if (x + 1 < World.sizeX && getTile(x + 1, y).wallType > 0 && getTile(x + 1, y).type == 0) {
                                    placeHorizontal(x, y, itemInHandId);
                                } else //place to left
                                if ((x - 1 >= 0 && getTile(x - 1, y).wallType > 0 && getTile(x - 1, y).type == 0)) {
                                    placeHorizontal(x - 1, y, itemInHandId);
                                }
                            }
                        } else if (World.isBlock(getTile(x, y - 1).type)) {
                            if (x + 1 < World.sizeX && getTile(x + 1, y).type == 0 && World.isBlock(getTile(x + 1, y - 1).type)) {
                                placeHorizontal(x, y, itemInHandId);
                            } else //place to left
                            if ((x - 1 >= 0 && getTile(x - 1, y).type == 0 && World.isBlock(getTile(x - 1, y - 1).type))) {
                                placeHorizontal(x - 1, y, itemInHandId);
                            }
                        }
                    } else if (Items.get(itemInHandId).vertical) {
                        // Vertical pieces occupy y and y+1, so they need a block below and an
                        // empty cell above.
                        if (y + 1 < World.sizeY && World.isBlock(getTile(x, y - 1).type) && getTile(x, y + 1).type == 0) {
                            placeVertical(x, y, itemInHandId);
                        }
                    } else if (World.range(itemInHandId, 11113, 11114)) {
                        if (getTile(x, y).wallType > 0) {
                            place(x, y);
                        }
                    } else if (World.range(itemInHandId, 12000, 12001)) {
                        if (y - 1 >= 0 && (World.isBlock(x, y - 1)
                                || World.range(getTile(x, y - 1).type, 12000, 12001)
                                || (y + 1 < World.sizeY && World.range(getTile(x, y + 1).type, 12000, 12001))
                                || getTile(x, y).wallType > 0)) {
                            place(x, y);
                        }
                    } else if (World.range(itemInHandId, 11500, 11501)) {
                        if (getTile(x, y).wallType > 0) {
                            place(x, y);
                        }
                    } else {
                        //place to down
                        if (y - 1 >= 0 && World.isBlock(x, y - 1)) {
                            place(x, y);
                        }
                    }
                }
            }
        } else {
            if (World.range(itemInHandId, 11121, 11122)) {
                if (getTile(x, y).type > 0 && getTile(x, y).wallType == 0) {
                    if (Items.get(getTile(x, y).type).type == Items.Type.TREE || Items.get(getTile(x, y).type).type == Items.Type.FURNITURE || Items.get(getTile(x, y).type).type == Items.Type.LIGHT) {
                        World.setWall(x, y, player.getCurrentItem().id);
                        World.changed(x, y);
                        World.updateSpritesAround(x, y);
                        proceedItemCount();
                    }
                }
            }
            if (itemInHand == Items.Type.LIGHT) {
                if (itemInHandId == 30000) {
                    message(12);
                } else if (itemInHandId == 30001) {
                    message(13);
                } else if (itemInHandId == 30002) {
                    message(14);
                }
            }
        }
    }

    /**
     * Removes the cached tile plus whatever depends on it. With a controller and a non-tool item,
     * aiming under a grounded player retargets the player's own cell.
     */
    private void removeObject(int x, int y) {
        if (!proceedObject(x, y)) {
            return;
        }
        if (Input.controllerConnected && itemInHand != Items.Type.TOOL) {
            if (player.grounded) {
                if ((y == player.positionYint - 1)) {
                    y = player.positionYint;
                    self = true;
                }
            }
        }
        if (currentTileType > 0 || getTile(x, y).wallType > 0) {//remove tile or wall
            if (currentTileType > 0) {
                // placeLight puts 30002 only under a block, so 30002 goes with its support, as do
                // 10000 and 10001.
                if (y - 1 > 0) {
                    int downType = getTile(x, y - 1).type;
                    if (downType == 30002) {
                        World.removeBlock(x, y - 1);
                    } else if (downType == 10000 || downType == 10001) {
                        World.removeBlock(x, y - 1);
                    }
                }
                if (y + 1 < World.sizeY) {
                    int upTile = getTile(x, y + 1).type;
                    // A 10100–10101 parent cell standing on this tile protects it: nothing is
                    // removed.
                    if (World.range(upTile, 10100, 10101) && !World.range(currentTileType, 10100, 10101)) {
                        if (getTile(x, y + 1).isParent) {
                            return;
                        }
                    } else if (upTile > 0) {
                        if (Items.get(upTile).type == Items.Type.FURNITURE) {
                            // Furniture standing on a removed block goes with it, including its
                            // other half. A horizontal parent pairs with x+1 and a child with x-1;
                            // a vertical item's upper half is at y+2. Wall-mounted ranges are
                            // excluded, since they don't rest on the block.
                            if (World.isBlock(currentTileType) && !(World.range(upTile, 11113, 11114)) && !(World.range(upTile, 12000, 12001)) && !World.range(upTile, 11500, 11505)) {
                                if (Items.get(upTile).horizontal) {
                                    if (getTile(x, y + 1).isParent) {
                                        World.setTile(x + 1, y + 1, 0);
                                    } else {
                                        World.setTile(x - 1, y + 1, 0);
                                    }
                                } else if (Items.get(upTile).vertical) {
                                    World.setTile(x, y + 2, 0);
                                }
                                World.removeBlock(x, y + 1);
                                World.removeBlock(x, y);//remove cur
                                countKnock();
                                return;
                            }
                        } else if (Items.get(upTile).type == Items.Type.DOOR) {
                            World.removeBlock(x, y + 1);
                        } else if (Items.get(upTile).type == Items.Type.JUMPER) {
                            World.removeBlock(x, y + 1);
                        } else if (Items.get(upTile).type == Items.Type.BOMB) {
                            World.removeBlock(x, y + 1);
                        } else if (Items.get(upTile).vertical) {
                            if (getTile(x, y + 1).isParent) {
                                World.removeBlock(x, y + 2);
                                World.setTile(x, y + 1, 0);
                                World.removeBlock(x, y);//remove cur
                                countKnock();
                                return;
                            } else {
                                World.setTile(x, y, 0);
                                World.removeBlock(x, y + 1);
                                countKnock();
                                return;
                            }
                        }
                    }
                }
                // Scans down to the lowest tree cell, since the tree is looked up by its base at
                // (x, tempY+1). Every cell of this type in a 3-wide strip up to height+2 above the
                // base is cleared. Example: base (10,20), height 5 clears x 9..11, y 20..27.
                if (Items.get(currentTileType).type == Items.Type.TREE) {
                    Assets.SoundEffect.woodCrash.play();
                    int tempY = y;
                    //scan down to the tree's base
                    while (Items.get(getTile(x, tempY).type).type == Items.Type.TREE) {
                        tempY--;
                    }
                    Tree tree = world.getTree(x, tempY + 1);
                    int xCur, yCur;
                    for (yCur = tree.y; yCur < tree.y + tree.height + 3; yCur++) {
                        for (xCur = tree.x - 1; xCur <= tree.x + 1; xCur++) {
                            if (getTile(xCur, yCur).type == currentTileType) {
                                World.removeBlock(xCur, yCur);
                            }
                        }
                    }
                    // With identity true, the libGDX Array removes this exact Tree instance.
                    World.trees.removeValue(tree, true);
                    countKnock();
                    return;
                } else if (Items.get(currentTileType).horizontal) {
                    if (getTile(x, y).isParent) {
                        World.removeBlock(x, y);
                        //half2
                        World.setTile(x + 1, y, 0);
                    } else {
                        //half1
                        World.removeBlock(x - 1, y);
                        World.setTile(x, y, 0);
                    }
                    countKnock();
                    return;
                } else if (Items.get(currentTileType).vertical) {
                    if (getTile(x, y).isParent) {
                        World.removeBlock(x, y);
                        //half2
                        World.setTile(x, y + 1, 0);
                    } else {
                        //half1
                        World.removeBlock(x, y);
                        World.setTile(x, y - 1, 0);
                    }
                    countKnock();
                    return;
                }
            }
        }
        //remove one tile block
        countKnock();
        World.removeBlock(x, y);
    }

    private void place(int x, int y) {
        if (canPlace(x, y)) {
            world.place(x, y, player.getCurrentItem().id);
            //check mirror
            if (Items.get(player.getCurrentItem().id).haveMirror && player.look == World.Direction.LEFT) {
                getTile(x, y).mirrored = true;


            }
            proceedItemCount();
        }
    }

    private void placeBlock(int x, int y) {
        if (canPlace(x, y)) {
            world.placeBlock(x, y, player.getCurrentItem().id);
            proceedItemCount();
        }
    }

    private void placeChest(int x, int y) {
        if (canPlace(x, y)) {
            World.placeChest(x, y, player.getCurrentItem().id);
            proceedItemCount();
        }
    }

    private void placeDoor(int x, int y) {
        if (canPlace(x, y)) {
            World.placeDoor(x, y, player.getCurrentItem().id);
            proceedItemCount();
        }
    }

    private void placeJumper(int x, int y) {
        if (canPlace(x, y)) {
            World.placeJumper(x, y, player.getCurrentItem().id);
            proceedItemCount();
        }
    }

    private void placeBomb(int x, int y) {
        if (canPlace(x, y)) {
            World.placeBomb(x, y, player.getCurrentItem().id);
            proceedItemCount();
        }
    }

    /**
     * 30000 and 30001 need a wall behind them; without one a message shows and nothing is placed.
     * 30002 needs a block above it, and on the top row nothing happens. 30003 is placed as is,
     * since its caller has checked its support.
     */
    private void placeLight(int x, int y) {
        if (canPlace(x, y)) {
            if (World.range(player.getCurrentItem().id, 30000, 30001)) {
                boolean back = getTile(x, y).wallType != 0;
                if (back) {
                    World.placeLight(x, y, player.getCurrentItem().id);
                    proceedItemCount();
                    return;
                } else {
                    if (player.getCurrentItem().id == 30000) {
                        message(12);
                    } else if (player.getCurrentItem().id == 30001) {
                        message(13);
                    }
                }
            }
            if (player.getCurrentItem().id == 30002) {
                if (y + 1 < World.sizeY) {
                    if (World.isBlock(x, y + 1)) {
                        World.placeLight(x, y, player.getCurrentItem().id);
                        proceedItemCount();
                    } else {
                        message(14);
                    }
                }
            } else if (player.getCurrentItem().id == 30003) {
                World.placeLight(x, y, player.getCurrentItem().id);
                proceedItemCount();
            }
        }
    }

    private void placeHorizontal(int x, int y, int type) {
        if (canPlace(x, y)) {
            World.placeHorizontal(x, y, type);
            // Unlike place, this mirrors by facing alone, with no haveMirror check.
            if (player.look == World.Direction.LEFT) {
                getTile(x, y).mirrored = true;
            }
            proceedItemCount();


        }
    }


    private void placeVertical(int x, int y, int type) {
        placeVertical(x, y, type, true);
    }

    /**
     * Passing count as false lets a multi-cell placement use its item only once.
     */
    private void placeVertical(int x, int y, int type, boolean count) {
        if (canPlace(x, y)) {
            World.placeVertical(x, y, type);

            if (count) {
                proceedItemCount();
            }
        }
    }

}
