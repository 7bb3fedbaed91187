/*
 * Defines one item: its id, type, names, durability and parameter, plus sprite data looked up from
 * Assets by name. Every constructor chains into one of two full constructors. For non-block items
 * these load the sprite, its drawable and its size in meters, and the haveMirror path also builds
 * a horizontally flipped copy. The random helpers pick sprite and top-frame indexes within stored
 * bounds.
 */
package com.zennetor.craftking.world.inventory;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.G;

public class ItemBase {
	public final int id;
	public final Items.Type type;
	public String name;
	public String realName;
	public boolean spriteVertical = false;
	public boolean firstInit = true;
	public TextureRegion sprite;
	public TextureRegion mirrorSprite;
	public boolean horizontal = false;
	public boolean vertical = false;
	public boolean haveMirror = false;
	public TextureRegionDrawable drawable;
	public float spriteWidth;
	public float spriteHeight;
	public float spriteRatio;
	public final int durability;
	public int parameter;
	public TextureRegion[] sprites;
	public int topFramesNum = 3;
	public TextureRegion[] topFrameSprites;
	public TextureRegion sideFrameSprite;
	public TextureRegion bottomFrameSprite;
	public boolean haveBottomFrame;
	public boolean haveTopFrame;
	public boolean haveFrames;
	public int spritesMaxID = 0;

	public ItemBase(int id, Items.Type type, String name) {
		this(id, type, name, 0, 0);
	}

	public ItemBase(int id, Items.Type type, String name, String realName) {
		this(id, type, name, realName, 0, 0);
	}

	public ItemBase(int id, Items.Type type, String name, int durability) {
		this(id, type, name, durability, 0);
	}

	public ItemBase(int id, Items.Type type, String name, String realName, int durability) {
		this(id, type, name, realName, durability, 0);
	}

	public ItemBase(int id, Items.Type type, String name, int durability, int parameter) {
		// With no realName given, the display name doubles as realName.
		this(id, type, name, name, durability, parameter);
	}

	public ItemBase(int id, Items.Type type, String name, String realName, boolean haveMirror) {
		this(id, type, name, realName, haveMirror, 0);
	}

	/**
	 * This path always sets parameter to 0 and is the only one that builds mirrorSprite.
	 */
	public ItemBase(int id, Items.Type type, String name, String realName, boolean haveMirror, int durability) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.realName = realName;
		this.durability = durability;
		this.parameter = 0;
		this.haveMirror = haveMirror;
		if (type != Items.Type.BLOCK) {
			initSprite();
		}
		// Runs even for BLOCK items, so the region lookup by name happens for every type here.
		initMirror();
	}

	public ItemBase(int id, Items.Type type, String name, String realName, int durability, int parameter) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.realName = realName;
		this.durability = durability;
		this.parameter = parameter;
		if (type != Items.Type.BLOCK) {
			initSprite();
		}
	}

	private void initSprite() {
		sprite = Assets.findRegion(name, firstInit);
		drawable = new TextureRegionDrawable(sprite);
		calculateRatio(sprite.getRegionWidth(), sprite.getRegionHeight());
	}

	public void calculateRatio(int w, int h) {
		spriteWidth = G.toMeters(w);
		spriteHeight = G.toMeters(h);
		spriteRatio = spriteWidth / spriteHeight;
		// Width and height are compared after conversion, so a 16x32 region gives ratio 0.5 and is
		// vertical, and a square one also counts as vertical.
		spriteVertical = spriteWidth < spriteHeight || spriteHeight == spriteWidth;
	}

	private void initMirror() {
		// An existing mirror region is reused and only repointed, keeping the same object.
		if (mirrorSprite == null) {
			mirrorSprite = new TextureRegion(Assets.findRegion(name, firstInit));
		} else {
			mirrorSprite.setRegion(Assets.findRegion(name, firstInit));
		}
		// Flips only when not already flipped, so a repeated call still leaves it mirrored exactly
		// once.
		if (!mirrorSprite.isFlipX()) mirrorSprite.flip(true, false);
	}

	public int getRandomSprite() {
		// Both bounds are inclusive, so with the default spritesMaxID of 0 this always returns 0.
		return MathUtils.random(0, spritesMaxID);
	}

	public int getRandomFrame() {
		// Both bounds are inclusive, so the default topFramesNum of 3 yields one of four values, 0
		// to 3.
		return MathUtils.random(0, topFramesNum);
	}

}
