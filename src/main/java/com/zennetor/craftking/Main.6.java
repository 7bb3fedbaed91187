package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.Camera;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.ItemBase;
import com.zennetor.craftking.world.inventory.Items;

public class Main extends ScreenAdapter {
	
	public Camera camera;
	private Vector2 touchCoords, localCoords;
	private World world;
	private ShapeRenderer shapeRenderer;
	private SkeletonRenderer<Batch> sceletonRenderer;
	private PolygonSpriteBatch polygonSpriteBatch;
	private Player player;
	private SpriteBatch batch;
	private TextureRegionDrawable lightBrownBG, brownBG, darkBrownBG, activeBG, inactiveBG, cleanBG;
	private Draggable fastInventoryButtonsDraggable;
	private World.Tile tile;
	private int crackX, crackY;
	private float wallColor = 0.35f;
	private ItemBase item;

	private void renderItemParticles(float delta) {
		for (World.ItemParticle particle : World.itemParticles) {
			particle.updateLifeCycle();
			if (camera.main.frustum.sphereInFrustumWithoutNearFar(particle.positionX, particle.positionY, 0, 1)) {
				item = Items.get(particle.type);

				float  width, height;
				// Ids 1000 to 8999 are drawn as a 0.5 square. Other items fit 0.6 on their long
				// side, so a vertical sprite with ratio 0.5 is 0.3 wide.
				if (item.id >= 1000 && item.id < 9000) {
					width = 0.5f;
					height = width;
				} else {
					if (item.spriteVertical) {
						height = 0.6f;
						width = height * item.spriteRatio;
					} else {
						width = 0.6f;
						height = width / item.spriteRatio;
					}
				}

				// Animation advances only at zoom 1. At other zooms particles keep their current
				// frame.
				if (camera.main.zoom == 1)
					particle.updateAnimation(delta);

				// Ids under 1000 must be Items.Ore for this cast.
				if (item.id < 1000)
					batch.draw(((Items.Ore)Items.get(particle.type)).particleSprite, particle.positionX - 0.25f, particle.positionY - (0.25f) + particle.y, 0.5f, 0.5f / Items.get(particle.type).spriteRatio);
				else if (item.id == 10202)
					batch.draw(item.sprite, particle.positionX - 1 * 0.25f / 2, (particle.positionY - (0.25f / Items.get(particle.type).spriteRatio) / 2) + particle.y, 0.25f, 0.25f / Items.get(particle.type).spriteRatio);
				else
					batch.draw(item.sprite, particle.positionX - (width / 2), (particle.positionY - (height / 2)) + particle.y, width, height);
			}
		}
	}

	private void renderKnockParticles(float delta) {
		int counter = 0;
		for (World.ParticleEmitter particleEmitter : world.particleEmitters) {
			particleEmitter.update(delta);
			for (World.ParticleUnit particle : particleEmitter.units) {
				if (particle.active) {
					batch.setColor(particle.color);
					batch.draw(Assets.knockParticle, particle.x, particle.y, 0.15f, 0.15f);
				}
			}
			// The colour is reset after each emitter's tinted particles.
			batch.setColor(1, 1 ,1, 1);
			// counter tracks the emitter's index so removeIndex targets the current emitter.
			if (particleEmitter.remove)
				world.particleEmitters.removeIndex(counter);
			counter++;
		}
	}

	private void renderTilesLayer(boolean isWall) {
		int type;
		// The first pass draws opaque blocks with blending off. Blending must be switched back on
		// before the second pass draws transparent types over them.
		batch.disableBlending();
		for (int y = camera.limiterStartY; y < camera.limiterEndY; y++) {
			for (int x = camera.limiterStartX; x < camera.limiterEndX; x++) {
				// The map is row-major, so with sizeX 100 the cell x 3, y 2 sits at index 203.
				tile = world.map[World.sizeX * y + x];
				if (isWall)
					type = tile.wallType;
				else
					type = tile.type;
				if (type > 0 && !Items.isTransparent(type) && type >= 1000 && type < 9000) {
					if (isWall) {
						// A wall is drawn only where the foreground is empty, a non-block (10000
						// and up) or transparent, so walls hidden by a block are skipped.
						if (tile.type == 0 || tile.type >= 10000 || Items.isTransparent(tile.type)) {
							batch.draw(Items.getSprite(tile.wallType, tile.wallSpriteID), x, y, 1, 1);
						}
					} else
						batch.draw(Items.getSprite(type, tile.spriteID), x, y, 1, 1);
				}
			}
		}
		batch.enableBlending();
		for (int y = camera.limiterStartY; y < camera.limiterEndY; y++) {
			for (int x = camera.limiterStartX; x < camera.limiterEndX; x++) {
				tile = world.map[World.sizeX * y + x];
				if (isWall)
					type = tile.wallType;
				else
					type = tile.type;
				if (type > 0 && Items.isTransparent(type)) {
					if (isWall) {
						if (tile.wallType > 0) {
							if (world.range(tile.wallType, 11121, 11122)) {
								if (tile.type == 0 || (Items.isTransparent(tile.type) && !world.range(tile.type, 11121, 11122)) || (tile.type >= 9000 && !world.range(tile.type, 11121, 11122))) {
									item = Items.get(tile.wallType);
									batch.draw(item.sprite, x, y, 1, 1 / item.spriteRatio);
								}
							} else {
								if (tile.type == 0 || tile.type >= 9000)
									batch.draw(Items.getSprite(tile.wallType, tile.wallSpriteID), x, y, 1, 1);
							}
						}
					} else {
						if (tile.type >= 1000 && tile.type < 9000)
							batch.draw(Items.getSprite(tile.type, tile.spriteID), x, y, 1, 1);
					}
				}
			}
		}
	}
	
	private void renderPlants() {
		boolean hell = player.positionY <= 22;
		int plantType;
		float width;
		for (int y = camera.limiterStartY; y < camera.limiterEndY; y++) {
			for (int x = camera.limiterStartX; x < camera.limiterEndX; x++) {
				tile = world.getTile(x, y);
				if (tile.plant > -1) {
					// Plant ids start at 31350 when the player is at y 22 or below, and at 31000
					// otherwise. Grass uses 31300 and 31000.
					plantType = (hell ? 31350 : 31000) + tile.plant;
					if (world.range(tile.plant, 5, 6))
						batch.draw(Items.get(plantType).sprite, x, y, 1, 1 / Items.get(plantType).spriteRatio);
					else if (world.range(tile.plant, 7, 20)) {
						width = 0.65f * Items.get(plantType).spriteRatio;
						batch.draw(Items.get(plantType).sprite, x + 0.5f - width / 2f, y, width, 0.65f);
					}
				}
				if (tile.grass > -1) {
					int temp = (hell ? 31300 : 31000) + tile.grass;
					// Only grass ids 0 to 4 of either set are drawn.
					if (world.range(temp, 31000, 31004) || world.range(temp, 31300, 31304))
						batch.draw(Items.get(temp).sprite, x, y - 0.085f, 1, 0.75f / Items.get(temp).spriteRatio);
				}
				if (hell && tile.plant > -1 && world.range(tile.plant, 0, 1)) {
					plantType = (hell ? 31350 : 31000) + tile.plant;
					width = 0.35f * Items.get(plantType).spriteRatio;
					if (tile.mirrored)
						batch.draw(Items.get(plantType).sprite, x + 0.5f + width / 2f, y, -width, 0.35f);
					else
						batch.draw(Items.get(plantType).sprite, x + 0.5f - width / 2f, y, width, 0.35f);
				}
			}
		}
	}
	
	private void renderCrack() {
		// -1 in crackX or crackY means there is no crack target.
		if (crackX > -1 && crackY > -1) {			
			tile = getTile(crackX, crackY);
			boolean drawCrack = false;
			if (tile.type > 0) {
				// Only blocks show cracks. A non-block in front returns at once, and the wall
				// behind it is never checked.
				if (Items.get(tile.type).type == Items.Type.BLOCK) {
					if (tile.durability < Items.get(tile.type).durability)
						drawCrack = true;
				} else
					return;
			} else if (tile.wallType > 0) {
				if (Items.get(tile.wallType).type == Items.Type.BLOCK) {
					if (tile.wallDurability < Items.get(tile.wallType).durability)
						drawCrack = true;
				} else
					return;
			}
			if (drawCrack) {
				int nextDurability = 0, nextType = 0;
				if (tile.type > 0) {
					nextDurability = tile.durability;
					nextType = tile.type;
				} else if (tile.wallType > 0) {
					nextDurability = tile.wallDurability;
					nextType = tile.wallType;
				}
				int nextMetrics;
				// A quarter of full durability sets each crack phase. At durability 100 the
				// quarter is 25: 75 or more gives phase 0, 50 or more gives 1, 25 or more gives 2,
				// and below that 3. Under 4 the quarter is 0 and any non-negative durability gives
				// phase 0.
				nextMetrics = Items.get(nextType).durability / 4;
				int phase;
				if (nextDurability >= nextMetrics * 3) phase = 0;
				else if (nextDurability >= nextMetrics * 2) phase = 1;
				else if (nextDurability >= nextMetrics) phase =  2;
				else phase = 3;
				// A crack on a wall is tinted to wallColor * 2 (0.7). The colour is reset after
				// drawing so later draws are not tinted.
				if (tile.wallType > 0) batch.setColor(wallColor * 2, wallColor * 2, wallColor * 2 ,1);
				batch.draw(Assets.cracks[phase], crackX, crackY, 1, 1);
				if (tile.wallType > 0) batch.setColor(1, 1, 1, 1);
			}
		}
	}
	
	private void renderTilesFrames(boolean isWall) {
		int type;
		for (int y = camera.limiterStartY; y < camera.limiterEndY; y++) {
			for (int x = camera.limiterStartX; x < camera.limiterEndX; x++) {
				tile = world.map[World.sizeX * y + x];
				if (isWall)
					type = tile.wallType;
				else
					type = tile.type;
				if (type > 0 && !Items.isTransparent(type)) {
					// Walls behind a block get no frame.
					if (isWall && world.isBlock(tile.type))
						continue;
					if (type >= 1000 && type < 10000)
						checkAndRenderFrame(x, y, type, isWall);
				}
			}
		}
	}

	private void checkAndRenderFrame(int x, int y, int type, boolean isWall) {
		if (Items.get(type).haveFrames) {
			if (needRenderFrame(x - 1, y, type, isWall))
				renderFrame(isWall, x, y, true, false, false, false);
			
			if (needRenderFrame(x + 1, y, type, isWall))
				renderFrame(isWall, x, y, false, false, true, false);
			
			if (needRenderFrame(x, y - 1, type, isWall))
				renderFrame(isWall, x, y, false, false, false, true);
			// no top frame under grass or plants
			if (y + 1 < world.sizeY) {
				if (world.map[(y + 1) * World.sizeX + x].grass > -1 || world.map[(y + 1) * World.sizeX + x].plant > -1)
					return;
			}
			if (needRenderFrame(x, y + 1, type, isWall))
				renderFrame(isWall, x, y, false, true, false, false);
		} else {
			if (Items.get(type).haveTopFrame)
				if (needRenderFrame(x, y + 1, type, isWall))
					renderFrame(isWall, x, y, false, true, false, false);
			if (Items.get(type).haveBottomFrame)
				if (needRenderFrame(x, y - 1, type, isWall))
					renderFrame(isWall, x, y, false, false, false, true);
		}
	}

	private boolean needRenderFrame(int x, int y, int type, boolean isWall) {
		if (world.pointInWorld(x, y)) {
			short wallType;
			if (isWall)
				wallType = world.map[World.sizeX * y + x].wallType;
			else
				wallType = world.map[World.sizeX * y + x].type;
			// A frame is drawn only against an empty, lower-id or 9000-and-up neighbour. Cells
			// outside the world get no frame.
			return wallType == 0 || wallType < type || wallType >= 9000;
		} else
			return false;
	}

	/**
	 * Reads the type from the field tile rather than from x and y, so the caller must have just
	 * set tile to the map cell at (x, y).
	 */
	private void renderFrame(boolean isWall, float x, float y, boolean left, boolean top, boolean right, boolean bottom) {
		int type;
		if (isWall)
			type = tile.wallType;
		else
			type = tile.type;
		item = Items.get(type);
		if (item.haveTopFrame && top)
			batch.draw(item.topFrameSprites[0], x, y + 1, 1, 0.07f);
		if (item.haveBottomFrame && bottom)
			batch.draw(item.bottomFrameSprite, x, y - 0.091428f, 0.5f, 0.045714f, 1f, 0.091428f, 1, 1, 0);
		if (item.haveFrames) {
			if (left)
				batch.draw(item.sideFrameSprite, x, y, 0, 0, 1, 0.091428f, 1, 1, 90f);
			if (right)
				batch.draw(item.sideFrameSprite, x + 1, y + 1, 0, 0, 1, 0.091428f, 1, 1, -90f);
			if (bottom)
				batch.draw(item.sideFrameSprite, x, y - 0.091428f, 0.5f, 0.045714f, 1f, 0.091428f, 1, 1, 180f);

			if (isWall) {
				if (top)
					batch.draw(item.sideFrameSprite, x, y + 1, 1, 0.091428f);
			} else {
				if (top)
					batch.draw(item.topFrameSprites[tile.topFrameType], x, y + 1, 1, 0.091428f);
			}
		}
	}

	private void renderUnits() {
		polygonSpriteBatch.setProjectionMatrix(camera.main.combined);
		polygonSpriteBatch.begin();
		if (world.bots.size > 0) {
			for (World.Bot bot : world.bots) {
				// The radius of width * 2.5 keeps the whole skeleton in view for the cull test.
				if (camera.main.frustum.sphereInFrustumWithoutNearFar(bot.positionX, bot.positionY, 0, bot.width * 2.5f))
					sceletonRenderer.draw(polygonSpriteBatch, bot.skeleton);
			}
		}
		sceletonRenderer.draw(polygonSpriteBatch, player.skeleton);
		polygonSpriteBatch.end();
	}
	
	private void renderUnitsHealth() {
		if (world.bots.size > 0) {
			for (World.Bot bot : world.bots) {
				if (camera.main.frustum.sphereInFrustumWithoutNearFar(bot.positionX, bot.positionY, 0, bot.width * 2.5f))
					if (bot.health < bot.healthStart) {
						// Bots at zero health or below get no bar.
						if (bot.health <= 0)
							continue;
						// Health 30 of 120 gives a green part 0.25 wide and a red part 0.75 wide.
						// Together they span 1 unit centred on the unit.
						float greenWidth = 1 * ((float) bot.health / (float) bot.healthStart);
						float redWidth = 1 - greenWidth;
						batch.draw(Assets.green, bot.positionX - 0.5f, (bot.positionY) + 1, greenWidth, 0.03f);
						batch.draw(Assets.red, bot.positionX - 0.5f + greenWidth, (bot.positionY) + 1, redWidth, 0.03f);
					}
			}
		}
		if (player.health < player.healthMax) {
			float greenWidth = 1 * ((float) player.health / (float) player.healthMax);
			float redWidth = 1 - greenWidth;
			batch.draw(Assets.green, player.positionX - 0.5f, (player.positionY) + 1, greenWidth, 0.03f);
			batch.draw(Assets.red, player.positionX - 0.5f + greenWidth, (player.positionY) + 1, redWidth, 0.03f);
		}
	}
	
	private void renderEnemyIndicator() {
		boolean haveTarget = false;
		shapeRenderer.setProjectionMatrix(camera.matrix);
		shapeRenderer.setColor(1, 0, 0, 1);
		Gdx.gl.glLineWidth(2);
		// This is the world point under the indicator centre, at 12% of screen width and half the
		// height. The line itself is drawn in screen space through camera.matrix.
		float x = camera.main.getPickRay(G.sW * 0.12f, G.sH / 2f, 0, 0, G.sW, G.sH).origin.x;
		float y = camera.main.getPickRay(G.sW * 0.12f, G.sH / 2f, 0, 0, G.sW, G.sH).origin.y;
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		for (World.Bot bot : world.bots)
			if (world.range(bot.type, 4, 6) && bot.alive) {
				haveTarget = true;
				// Subtracting PI turns the result of G.angle by half a turn.
				float angle = G.angle(x, y, bot.positionX, bot.positionY) - MathUtils.PI;
				shapeRenderer.line(G.sW * 0.12f, G.sH / 2f, G.sW * 0.12f + G.sH * 0.05f * MathUtils.cos(angle),
						G.sH / 2f + G.sH * 0.05f * MathUtils.sin(angle));
			}
		shapeRenderer.end();
		if (haveTarget) {
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.circle(G.sW * 0.12f, G.sH / 2f , 3);
			shapeRenderer.end();
		}
		shapeRenderer.setColor(1, 1, 1, 1);
		// Line width and colour are restored for later shape drawing.
		Gdx.gl.glLineWidth(1);
	}
	
	private void renderWorldDebug() {
		shapeRenderer.setProjectionMatrix(camera.main.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		
		for (int i = 0; i < world.itemParticles.size; i++)
			shapeRenderer.x(world.itemParticles.get(i).positionX, world.itemParticles.get(i).positionY, 0.25f);
		
		shapeRenderer.end();
	}

	private boolean isOver(Actor actor) {
		return isOver(actor, touchCoords.x, touchCoords.y);
	}

	private boolean isOver(Actor actor, Vector2 touch) {
		return isOver(actor, touch.x, touch.y);
	}

	private boolean isOver(Actor actor, Vector3 touch) {
		return isOver(actor, touch.x, touch.y);
	}

	private boolean isOver(Actor actor, float x, float y) {
		// localCoords is reused on every call, so its value holds only until the next isOver.
		actor.screenToLocalCoordinates(localCoords.set(x, y));
		return actor.hit(localCoords.x, localCoords.y, true) != null;
	}

	private void createTextures() {
		activeBG = null;
		activeBG = new TextureRegionDrawable(Assets.active);
		inactiveBG = null;
		inactiveBG = new TextureRegionDrawable(Assets.inactive);
		cleanBG = null;
		cleanBG = new TextureRegionDrawable(Assets.clean);
		brownBG = null;
		brownBG = new TextureRegionDrawable(Assets.brown);
		lightBrownBG = null;
		lightBrownBG = new TextureRegionDrawable(Assets.lightBrown);
		darkBrownBG = null;
		darkBrownBG = new TextureRegionDrawable(Assets.darkBrown2);
		// The table keeps the old drawable until its background is set again.
		if (fastInventoryButtonsDraggable != null)
			fastInventoryButtonsDraggable.table.setBackground(darkBrownBG);
	}
}
