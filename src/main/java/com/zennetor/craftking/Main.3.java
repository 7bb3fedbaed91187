package com.zennetor.craftking;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Input;
import com.zennetor.craftking.utils.Timer;
import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Items;

public class Main extends ScreenAdapter {
    private World world;
    
    private Player player;
    private int selectorID;
    public boolean craftOpened;
    private boolean inventoryOpened = false;
    private boolean actionActive;
    
    private Table[] inventorySlot, fastInventorySlot, chestSlot, armorSlot;
    private Table trashTable;
    private Table currentSource;
    private TextureRegionDrawable trashBG, helmetBG, armorBG, bootsBG, inactiveBG, darkBrownBG;
    
    public DragItem[] dragItems;
    
    private int crackX, crackY;
    private Vector2 coordsA;
    
    private boolean dragActive;
    private Items.Type itemInHand;
    
    private Timer messageTimer;
    
    private void selectInventorySelector() {
        int i;
        // Every slot is reset first so only one highlight remains. Armor slots and the trash get
        // back their own icon backgrounds rather than inactiveBG.
        for (i = 0; i < player.inventorySlotsCounter; i++) inventorySlot[i].setBackground(inactiveBG);
        for (i = 0; i < player.fastInventorySlotsCounter; i++) fastInventorySlot[i].setBackground(inactiveBG);
        for (i = 0; i < player.chestSlotsCounter; i++) chestSlot[i].setBackground(inactiveBG);
        armorSlot[0].setBackground(helmetBG);
        armorSlot[1].setBackground(armorBG);
        armorSlot[2].setBackground(bootsBG);
        trashTable.setBackground(trashBG);
        
        // selectorID ranges run in this order: inventory from 0 up to inventorySlotsCounter, then
        // the fast bar up to mainSlotsCounter, then chestSlotsCounter chest IDs, then the last
        // armorCounter IDs below totalSlotsCounter for armor. Any other ID selects the trash,
        // including a gap between chest and armor or an ID past the total.
        if (selectorID < player.inventorySlotsCounter) inventorySlot[selectorID].setBackground(darkBrownBG);
        else if ((selectorID >= player.inventorySlotsCounter) && (selectorID < player.mainSlotsCounter)) {
            fastInventorySlot[selectorID - player.inventorySlotsCounter].setBackground(darkBrownBG);
        } else if ((selectorID >= player.mainSlotsCounter) && (selectorID < player.mainSlotsCounter + player.chestSlotsCounter)) {
            chestSlot[selectorID - player.mainSlotsCounter].setBackground(darkBrownBG);
        } else if ((selectorID >= player.totalSlotsCounter - player.armorCounter) && (selectorID < player.totalSlotsCounter)) {
            armorSlot[selectorID - (player.totalSlotsCounter - player.armorCounter)].setBackground(darkBrownBG);
        } else trashTable.setBackground(darkBrownBG);
    }

    private void toggleInventoryAction() {

        dragActive = true;
        // An empty source slot never starts a drag. In that case currentSource and coordsA keep
        // their values from the previous drag.
        if (dragItems[selectorID].count == 0) dragActive = false;

        if (dragActive) {
            if (selectorID < player.inventorySlotsCounter) {
                currentSource = inventorySlot[selectorID];
                // Slot groups sit at different nesting depths, so the ancestor whose position is
                // read differs. It is three levels up for inventory and chest, one for the fast
                // bar and trash, and four for armor.
                coordsA.set(currentSource.getParent().getParent().getParent().getX(), currentSource.getParent().getParent().getParent().getY());
            } else if ((selectorID >= player.inventorySlotsCounter) && (selectorID < player.mainSlotsCounter)) {
                currentSource = fastInventorySlot[selectorID - player.inventorySlotsCounter];
                coordsA.set(currentSource.getParent().getX(), currentSource.getParent().getY());
            } else if ((selectorID >= player.mainSlotsCounter) && (selectorID < player.mainSlotsCounter + player.chestSlotsCounter)) {
                currentSource = chestSlot[selectorID - player.mainSlotsCounter];
                coordsA.set(currentSource.getParent().getParent().getParent().getX(), currentSource.getParent().getParent().getParent().getY());
            } else if ((selectorID >= player.totalSlotsCounter - player.armorCounter) && (selectorID < player.totalSlotsCounter)) {
                currentSource = armorSlot[selectorID - (player.totalSlotsCounter - player.armorCounter)];
                coordsA.set(currentSource.getParent().getParent().getParent().getParent().getX(),
                    currentSource.getParent().getParent().getParent().getParent().getY());
            } else {
                currentSource = trashTable;
                coordsA.set(currentSource.getParent().getX(), currentSource.getParent().getY());
            }        

            // The half-size offset is added before the stage conversion. For example, a 40x40 slot
            // adds (20, 20).
            coordsA.add(currentSource.getWidth() / 2, currentSource.getHeight() / 2);
            currentSource.localToStageCoordinates(coordsA);
        }

    }
    
    private void setSpawn(int x, int y) {
        Assets.playClickSound();
        
        player.spawnX = x;
        player.spawnY = y;
        
        message(47);
    }    
    
    private World.Tile getTile(int x, int y) {
        return World.getTile(x, y);
    }
    
    private void action(Vector3 touch) {
        // MathUtils.floor rounds toward negative infinity, so a touch at x = -0.5 maps to tile -1,
        // which pointInWorld then rejects. An int cast would give 0 and act on column 0.
        action(MathUtils.floor(touch.x), MathUtils.floor(touch.y));        
    }
           
    private void action(int x, int y) {
        // Actions are ignored outside the world, on row 0 and below, while the inventory or craft
        // menu is open, and while the player is dead.
        if (World.pointInWorld(x, y) && !inventoryOpened && !craftOpened && y > 0 && player.alive) {
            
            // The reach limit applies only outside creative and superDigger modes, and only with a
            // non-weapon, non-food item in hand. Item 30000 reaches 6 tiles, anything else 3.5.
            // Short-circuiting means Items.get is reached only with a non-zero item.
            if ((player.itemInHand != 0) && !G.creativeMode && !G.superDigger 
                && (Items.get(player.itemInHand).type != Items.Type.WEAPON) 
                && (Items.get(player.itemInHand).type != Items.Type.FOOD)
                && (G.distance(player.positionX, player.positionY, x, y) > (player.itemInHand == 30000 ? 6 : 3.5f))) {
                
                // actionActive stays set, so if the touch later comes within reach it is handled
                // as a continuing action rather than a first touch. The message is rate-limited by
                // messageTimer.
                player.hitAction = false;
                actionActive = true;
                if (messageTimer.ready()) message(53);
                
            } else {
                // Items in 25060-25079 and weapons never open a chest; they fall through to the
                // item handling below. A weapon also shows a message chosen by chest type.
                if (World.range(getTile(x, y).type, 11000, 11004)) { // Сундуки

                    boolean open = false;
                    if ((player.itemInHand != 0) && (World.range(player.itemInHand, 25060, 25079)
                        || (Items.get(player.itemInHand).type == Items.Type.WEAPON))) {
                        if ((Items.get(player.itemInHand).type == Items.Type.WEAPON) && messageTimer.ready()) {
                            if (getTile(x, y).type == 11002) message(106);
                            else if (getTile(x, y).type == 11003) message(108);
                            else message(50);
                        }
                    } else open = true;
                    
                    if (open) {
                        Assets.SoundEffect.openChest.play();
                        // For types 11002 and 11003, a click on a non-parent tile opens the chest
                        // at y - 1.
                        if ((getTile(x, y).type == 11002) || (getTile(x, y).type == 11003)) {
                            if (getTile(x, y).isParent) openChest(x, y);
                            else openChest(x, y - 1);
                        }
                        else openChest(x, y);
                        // Returning here keeps the same click from also digging or placing on the
                        // chest.
                        return;
                    }
                    
                } else if (World.oneOf(getTile(x, y).type, 15000)) { // Бомба

                    boolean act = false;
                    // Holding an item from 25060-25079 skips the toggle, and the bomb is handled
                    // as a dig target further down.
                    if ((player.itemInHand == 0) || !World.range(player.itemInHand, 25060, 25079)) act = true;
                    if (act) {
                        if (World.getBomb(x, y) != null) World.getBomb(x, y).toggle();
                        return;
                    }
                    
                } else if (World.range(getTile(x, y).type, 10000, 10001)) { // Двери

                    boolean act = false;
                    // An empty hand toggles at once. A held block needs the action timer and a
                    // wall behind the door; any other item outside 25060-25079 needs only the
                    // timer. Items in that range never toggle and fall through.
                    if (player.itemInHand == 0) act = true;
                    else if (!World.range(player.itemInHand, 25060, 25079)) {
                        if (World.isBlock(player.itemInHand)) {
                            if (player.actionTimer.ready() && (getTile(x, y).wallType > 0)) act = true;
                        } else {
                            if (player.actionTimer.ready()) act = true;
                        }
                    }

                    if (act) {
                        if (World.getDoor(x, y) != null) World.getDoor(x, y).toggle();
                        return;
                    }
                    
                } else if ((getTile(x, y).type > 0) && (Items.get(getTile(x, y).type).type == Items.Type.FURNITURE)) { // Мебель
                    if (World.oneOf(getTile(x, y).type, 11108, 11115, 11116)) { // Рабочие места для крафта
                        boolean act = false;
                        // This is the same rule as for chests: 25060-25079 and weapons fall
                        // through, and weapons show a rate-limited message.
                        if ((player.itemInHand == 0) || !(World.range(player.itemInHand, 25060, 25079)
                        || (Items.get(player.itemInHand).type == Items.Type.WEAPON))) act = true;
                        else {
                            if ((Items.get(player.itemInHand).type == Items.Type.WEAPON) && messageTimer.ready()) {
                                message(51);
                            }
                        }
                        if (act) {
                            toggleCraft(getTile(x, y).type);
                            return;
                        }
                        
                    } else if (getTile(x, y).type == 11117) { // Кровать
                        // With an empty hand itemInHand is 0, which lies outside the range, so the
                        // bed sets the spawn.
                        if (!World.range(player.itemInHand, 25060, 25079)) {
                            setSpawn(x, y);
                            return;
                        }
                    }                    
                } 
                
                if (player.itemInHand != 0) { // В руке  есть предмет

                    if (!actionActive) { // В текущий момент не происходит другого действия
                        actionActive = true;
                        // On the first touch of a tool, prev and current positions both become
                        // this tile. The next call therefore matches prevAction and starts work on
                        // it.
                        if (player.getCurrentItem().type == Items.Type.TOOL) {
                            player.prevActionX = player.currentActionX = x;
                            player.prevActionY = player.currentActionY = y;
                            
                            if ((getTile(player.currentActionX, player.currentActionY).type > 0) &&
                                (Items.get(getTile(player.currentActionX, player.currentActionY).type).type == Items.Type.LIGHT)) {
                                // On a first touch, hitAction is set only for LIGHT targets.
                                player.hitAction = true;
                            }
                        } else if (player.getCurrentItem().type == Items.Type.WEAPON) {
                            player.hitAction = true;
                        } else {
                            // With a controller, placement waits for the action timer.
                            // actionActive is cleared so every call can place again while the
                            // touch lasts.
                            if (Input.controllerConnected) {
                                if (player.actionTimer.ready()) placeObject(x, y);
                            } else placeObject(x, y);
                            actionActive = false;
                        }
                    } else {
                        if (player.itemInHand != 0) {
                            if (Items.get(player.itemInHand).type == Items.Type.WEAPON) {
                                player.hitAction = true;

                                // Tiles 11600-11601 break with one weapon hit. Otherwise every
                                // active bot within 1.5 tiles whose own timer is ready takes a
                                // hit.
                                if (World.range(getTile(x, y).type, 11600, 11601)) { removeObject(x, y); Assets.playRandomPotCrashSound(); } // Банка
                                else {                                
                                    if (World.bots.size > 0) {
                                        for (World.Bot bot : World.bots) {
                                            if (bot.actionTimer.ready() && (G.distance(player.positionX, player.positionY, bot.positionX, bot.positionY) <= 1.5)
                                                && !bot.deactivated) {
                                                Assets.SoundEffect.hit.play();
                                                bot.hit(player.positionX <= bot.positionX);
                                                // Damage is applied only when the item index lies
                                                // inside the Items table. The cast relies on WEAPON
                                                // entries being Items.Weapon.
                                                if ((player.itemInHand > 0) && (player.itemInHand < Items.getLength())) bot.health -= ((Items.Weapon)Items.get(player.itemInHand)).force;
                                                bot.act();
                                                // countKnock runs on every hit that leaves health at
                                                // zero or below.
                                                if (bot.health <= 0) countKnock();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // If this is the same tile as the last call, work on it continues.
                                // A different tile drops the progress on the old one below.
                                if ((x == player.prevActionX) && (y == player.prevActionY)) {
                                    // Разрушение блока

                                    short type = getTile(x, y).type;
                                    int itemInHand = player.itemInHand;

                                    if (type > 0) {
                                        if (World.range(itemInHand, 25000, 25019)) { // Кирки

                                            // Blocks and types 12000, 12001, 13000 and 15000 go to
                                            // act. Other objects are removed whole, except
                                            // liquids, which are ignored. Chests, trees,
                                            // furniture, doors, lights and 30003 cannot be taken
                                            // with this range.
                                            if (!World.isBlock(type) && (type != 12000) && (type != 12001) && (type != 13000) && (type != 15000)) {

                                                if (Items.get(type).type != Items.Type.LIQUID) {

                                                    if (type == 30000) {
                                                        removeObject(x, y); // Улей
                                                        Assets.playRandomHitWoodSound();
                                                    }
                                                    else if (World.range(type, 11600, 11601)) { removeObject(x, y); Assets.playRandomPotCrashSound(); } // Банка
                                                    else {
                                                        if ((Items.get(type).type == Items.Type.CHEST) || (Items.get(type).type == Items.Type.TREE)
                                                        || (Items.get(type).type == Items.Type.FURNITURE) || (Items.get(type).type == Items.Type.DOOR)
                                                        || (Items.get(type).type == Items.Type.LIGHT) || (type == 30003)) {                                                    
                                                            player.hitAction = false;
                                                        } else {
                                                            // Outside creative and superDigger modes a removal
                                                            // waits for the action timer, so holding the touch
                                                            // removes at most one object per timer period.
                                                            if (G.creativeMode || G.superDigger || player.actionTimer.ready()) removeObject(x, y);
                                                            else player.hitAction = false;
                                                        }
                                                    }
                                                }

                                            } else act(x, y);

                                        } else if (World.range(itemInHand, 25040, 25059)) { // Топоры
                                            // Among blocks, only 1000, 1001 and 1005 respond to
                                            // this range.
                                            if (World.isBlock(type)) {
                                                if (World.oneOf(type, 1000, 1001, 1005)) act(x, y); // Древесина
                                                else player.hitAction = false;
                                            } else if (World.range(type, 11600, 11601)) { removeObject(x, y); Assets.playRandomPotCrashSound(); } // Банка
                                            else if (type == 30000) removeObject(x, y); // Улей
                                            else player.hitAction = false;
                                        } else if (World.range(itemInHand, 25060, 25079)) {

                                            if (type == 30000) removeObject (x, y); // Улей
                                            else if (World.range(type, 11600, 11601)) { removeObject(x, y); Assets.playRandomPotCrashSound(); } // Банка
                                            else if (Items.get(type).type == Items.Type.BOMB) removeObject(x, y);
                                            else {
                                                // Items in 25060-25079 handle chests, doors,
                                                // furniture, lights and 30003 through act, and
                                                // remove bombs outright.
                                                if ((Items.get(type).type == Items.Type.CHEST) || (Items.get(type).type == Items.Type.DOOR)
                                                || (Items.get(type).type == Items.Type.FURNITURE) || (Items.get(type).type == Items.Type.LIGHT)
                                                || (type == 30003)) act(x, y);
                                                else player.hitAction = false;
                                            }
                                        } else if (World.range(itemInHand, 25020, 25039)) { // Кувалды
                                            if (World.range(type, 10100, 10101)) { // Лестницы
                                                // The map is row-major, so index = sizeX * y + x;
                                                // for example, sizeX 100 and tile (5, 2) give 205.
                                                // Only a ladder's parent tile can be taken.
                                                if (World.map[World.sizeX * y + x].isParent) act(x, y);
                                                else player.hitAction = false;
                                            } else if (World.range(type, 11600, 11601)) { removeObject(x, y); Assets.playRandomPotCrashSound(); } // Банка
                                            else if (type == 30000) removeObject(x, y); // Улей
                                            else player.hitAction = false;
                                        }
                                    } else if (getTile(x, y).wallType > 0) { // Стена
                                        // Walls are reached only when the tile holds no object.
                                        // Items outside the listed ranges leave hitAction as it
                                        // was.
                                        if (World.range(itemInHand, 25000, 25019)) act(x, y);
                                        else if (World.range(itemInHand, 25040, 25059)) {
                                            if (World.oneOf(getTile(x, y).wallType, 1000, 1001, 1005)) act(x, y); // Древесина
                                            else player.hitAction = false;
                                        }
                                        else if (World.range(itemInHand, 25060, 25079) && World.range(getTile(x, y).wallType, 11121, 11122)) act(x, y);
                                    }                                                            

                                } else {
                                    // Switching tiles restores the old tile's durability from its
                                    // item entry, using the object if present and otherwise the
                                    // wall, and restarts the action timer.
                                    int type = getTile(player.prevActionX, player.prevActionY).type;                                    

                                    player.hitAction = false;
                                    player.actionTimer.reset();                                

                                    if (type > 0) {
                                        getTile(player.prevActionX, player.prevActionY).durability = (short) Items.get(type).durability;
                                    } else {
                                        type = getTile(player.prevActionX, player.prevActionY).wallType;
                                        if (type > 0) {
                                            getTile(player.prevActionX, player.prevActionY).wallDurability = (short) Items.get(type).durability;
                                        }
                                    }
                                }                            

                                // The crack position and the previous position always follow the
                                // latest tile, so progress is tracked for one tile at a time.
                                crackX = x;
                                crackY = y;

                                player.prevActionX = x;
                                player.prevActionY = y;
                            }

                        }
                    } 
                }                
            }
        }
    }
    
    private void stopTouch() {
        stopTouch(player.prevActionX, player.prevActionY);
    }
    
    private void stopTouch(int x, int y) {        
        player.hitAction = false;
        // After this, the next action call is treated as a first touch again.
        actionActive = false;
        
        // -1 matches no tile, since action only accepts y above 0.
        crackY = -1;
        crackX = -1;
        
        if (World.pointInWorld(x, y)) {
            int type;

            // The object takes precedence over the wall. Durability is restored only while above
            // zero, so a tile already at 0 keeps 0.
            if (getTile(x, y).type > 0) {
                type = getTile(x, y).type;
                if (getTile(x, y).durability > 0) getTile(x, y).durability = (short) Items.get(type).durability;
            } else if (getTile(x, y).wallType > 0) {
                type = getTile(x, y).wallType;
                if (getTile(x, y).wallDurability > 0) getTile(x, y).wallDurability = (short) Items.get(type).durability;
            }
        }
    }
}
