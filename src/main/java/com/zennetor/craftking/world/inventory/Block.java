/*
 * Loads a block's textures from the shared texture pack and works out its ratio. It counts the
 * regions named with the block prefix, loads the numbered sprites and picks an icon. It then loads
 * the optional top, bottom and side frame regions. Each constructor sets the frame flags before
 * init runs sprites and then frames, and clears firstInit afterwards so later init calls pass
 * false to Assets.findRegion.
 */
package com.zennetor.craftking.world.inventory;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zennetor.craftking.utils.Assets;

public class Block extends ItemBase {

    public String fullName;
    public final String blockPrefix = "block";
    public final String framePrefix = "Frame";

    /**
     * Numbered-frames mode: topFramesNum is how many top frame regions to load on the first init.
     */
    public Block(int id, String name, String realName, int durability, boolean haveFrames, int topFramesNum) {
        super(id, Items.Type.BLOCK, name, realName, durability);
        this.haveFrames = haveFrames;
        this.topFramesNum = topFramesNum;
        init();
        firstInit = false;
    }

    /**
     * Single top and bottom frame mode; numbered frames are turned off here.
     */
    public Block(int id, String name, String realName, int durability, boolean haveTopFrame, boolean haveBottomFrame) {
        super(id,Items.Type.BLOCK, name, realName, durability);
        haveFrames = false;
        this.haveTopFrame = haveTopFrame;
        this.haveBottomFrame = haveBottomFrame;
        init();
        firstInit = false;
    }

    /**
     * Defaults to numbered frames with three top frames.
     */
    public Block(int id, String name, String realName, int durability) {
        this(id, name, realName, durability, true, 3);
    }

    public Block(int id, String name, String realName, int durability, int topFramesNum) {
        this(id, name, realName, durability, true, topFramesNum);
    }

    public Block(int id, String name, String realName, int durability, boolean haveFrames) {
        this(id, name, realName, durability, haveFrames, 0);
    }

    public void init(){
        initSprites();//initialize all sprites
        initFrame();//handling frames
    }

    public void initSprites(){

        fullName = blockPrefix + name;
        //calculate of all sprites with <fullName> prefix(cannot end with Icon)
        spritesMaxID = 0;
        // With name "Dirt", the regions blockDirt-0, blockDirt-1 and blockDirt-Icon give a count
        // of 2, because Icon is excluded.
        for (int i = 0; i < Assets.texturePack.getRegions().size; i++) {
            String temp = Assets.texturePack.getRegions().get(i).name;
            if(temp.startsWith(fullName + "-") && !temp.endsWith("Icon"))
                spritesMaxID++;
        }

        // A re-run of init reuses the array sized on the first run.
        if (sprites == null)
            sprites = new TextureRegion[spritesMaxID];

        // Numbered sprites are read as 0 to count-1, so the numbering must have no gaps.
        for (int i = 0; i < spritesMaxID; i++)
            sprites[i] = (Assets.findRegion(fullName + "-" + i, firstInit));

        //count becomes the highest sprite index
        if (spritesMaxID > 0)
            spritesMaxID--;

        if(Assets.regionExist(fullName + "-Icon")) {
            sprite = Assets.findRegion(fullName + "-Icon", firstInit);
            drawable = new TextureRegionDrawable(sprite);
        }
        else{
            // Without an icon region, sprite 0 becomes the icon, so at least one numbered sprite
            // is required.
            sprite = new TextureRegion(sprites[0]);
            drawable = new TextureRegionDrawable(sprites[0]);
        }
    }

    public void initFrame(){
        // Width comes from the icon only, while the height adds any stacked top and bottom frames.
        int height = sprite.getRegionHeight();
        int width = sprite.getRegionWidth();
        if(haveTopFrame) {
            if (topFrameSprites == null){
                topFrameSprites = new TextureRegion[1];
            }
            topFrameSprites[0] = Assets.findRegion(blockPrefix + name + framePrefix + "Top", firstInit);
            height += topFrameSprites[0].getRegionHeight();
        }
        if(haveBottomFrame){
            bottomFrameSprite = Assets.findRegion(blockPrefix + name + framePrefix + "Bottom", firstInit);
            height += bottomFrameSprite.getRegionHeight();
        }

        // Runs before the numbered frames load, so they never change the ratio.
        calculateRatio(width, height);

        if(haveFrames) {
            // From here on, fullName holds the frame prefix rather than the sprite prefix.
            fullName = blockPrefix + name + framePrefix;
            if (topFrameSprites == null)
                topFrameSprites = new TextureRegion[topFramesNum];

            int counter = 0;
            for (int i = 0; i < topFrameSprites.length; i++, counter++)
                topFrameSprites[counter] = Assets.findRegion(fullName + i,firstInit);

            // topFramesNum becomes the highest top frame index
            topFramesNum = Math.max(0, topFrameSprites.length - 1);

            counter = 0;
            // Every region with the frame prefix is counted, top frames included, so Frame0 to
            // Frame3 with three top frames gives 4 and loads Frame3 as the side frame.
            for (int i = 0; i < Assets.texturePack.getRegions().size; i++) {
                if(Assets.texturePack.getRegions().get(i).name.startsWith(fullName))
                    counter++;
            }
            sideFrameSprite = Assets.findRegion(fullName + (counter - 1), firstInit);
        }
    }
}
