/*
 * Builds and runs a tile-based world: the constructor sizes the map from worldSize, creates the
 * Box2D world, the player and the light handler, then generateWorld fills a flat Tile array
 * indexed sizeX * y + x with row 0 at the bottom, open sky above airArea and hell rows near 0.
 * Each frame, update steps physics, moves item particles toward the player, spawns, updates and
 * despawns bots, sweeps entities flagged for removal and retunes ambient light by depth. Nearly
 * all state lives in static fields shared by the nested Chest, Door, Jumper, Bomb and particle
 * classes and the static tile helpers, so a new World replaces the previous one's state. Placement
 * and removal helpers keep tiles, physics bodies, lights and neighbour lock patterns in step, and
 * bodies of removed doors, jumpers, bombs and units are destroyed only in update, outside the
 * physics step and its contact callbacks.
 */
package com.zennetor.craftking.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.zennetor.craftking.Main;
import com.zennetor.craftking.light.PointLight;
import com.zennetor.craftking.light.PositionalLight;
import com.zennetor.craftking.light.RayHandler;
import com.zennetor.craftking.light.types.Lamp;
import com.zennetor.craftking.light.types.LightBase;
import com.zennetor.craftking.light.types.Torch;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Settings;
import com.zennetor.craftking.utils.Timer;
import com.zennetor.craftking.world.inventory.Item;
import com.zennetor.craftking.world.inventory.Items;

import java.util.Random;

public class World {
	/**
	 * Shared light handler created in initLight; bombs, type 4 bots and placeLight register lights
	 * with it, and dispose releases it.
	 */
	public static RayHandler lightHandler;
	private static final float playerLightDistance = 3f;
	/**
	 * Ambient light changes by 0.125 per row inside the band from lightAreaBottom to lightAreaTop,
	 * which is lightAreaSize rows tall, so the band spans the whole 0 to 1 range: 8 * 0.125 = 1.
	 */
	private static final float lightStep = 0.125f;
	private static final int lightAreaSize = 8;
	/**
	 * Radius base taken from the last light item placed through placeLight and reused by bomb
	 * wicks and type 4 bot lights; it stays at zero until placeLight first runs.
	 */
	private static float lightDistance;
	
	public static Main main;
	public static Player player;

	/**
	 * airArea is the first sky row, and rows below it start solid. With worldSize 3: sizeY 400,
	 * airArea 400 - 35 = 365, lightAreaTop 365 + 12 / 2 = 371, lightAreaBottom 371 - 8 = 363.
	 */
	public static int sizeX, sizeY, airArea, spawnX, spawnY, lightAreaTop, lightAreaBottom;
	/**
	 * Selects a case of the size switch in the constructor, 0 to 3.
	 */
	public static int worldSize = 3;
	/**
	 * Disc diameters drawn by makeHills; the first entry also offsets lightAreaTop and the first
	 * tunnel row above airArea.
	 */
	private static int[] caveSize = new int[] {12, 16, 20, 24};
	/**
	 * Rows of open sky at the top of the map.
	 */
	private static int airSize = 35;

	/**
	 * The Box2D world starts with zero gravity; this value is applied only by enableGravity. Bots
	 * scale velocityMaxX down per type.
	 */
	public static float gravity = -30f, velocityMaxX = 5f, velocityMaxY = 25f;
	
	/**
	 * Item particles fly to the player at particleMoveSpeed tiles per second; while falling, their
	 * per-frame drop grows by delta / particleFallSpeed each frame.
	 */
	private static float particleMoveSpeed = 5f, particleFallSpeed = 5f;
	
	public static Color[] particleUnitColors = {
 		Color.valueOf("804B24"),
 		Color.valueOf("593822"),
 		Color.valueOf("7C7A7A")
 	};
	
	public static Color[] particleBombColors = {
 		Color.valueOf("C4BB54"),
 		Color.valueOf("C47C4C"),
 		Color.valueOf("FFFFFF")
 	};
	
	public static int iterations = 6, cleans = 2;
	public static double fillProbe = .39;
	/**
	 * Ambient level from 0 to 1, recomputed each frame by updateAmbientLight.
	 */
	public static float ambientLightColor = 1;

	/**
	 * Scratch reference overwritten by setTile, setWall and makeHell.
	 */
	private static Tile tile;
	/**
	 * Flat tile grid: cell (x, y) lives at sizeX * y + x, and getTile does no bounds check.
	 */
	public static Tile[] map;
	
	/**
	 * Set per cell by changed(); setTile and setWall alone never set it.
	 */
	public static boolean[] changedMap;
	/**
	 * Reused buffer of neighbour coordinates for updateSpritesAround.
	 */
	private static Array<int[]> nextBlocks;
	
	/**
	 * The player is added first in the constructor and kept by clearDynamicUnits, so index 0 is
	 * always the player and the sweep and update loops in update start at 1.
	 */
	public static Array<Dynamic> dynamicUnits;
	public static Array<ItemParticle> itemParticles;
	public static Array<ParticleEmitter> particleEmitters;
	
	/**
	 * Bots are also in dynamicUnits; they are updated through this list by updateBots, and the
	 * generic loop in update skips units with isBot set, so each bot updates once per frame.
	 */
	public static Array<Bot> bots;
	
	public static Array<Chest> chests;
	
	public static Array<Door> doors;
	public static Array<Jumper> jumpers;
	public static Array<Bomb> bombs;
	
	public static Array<Tree> trees;
	/**
	 * Delays in milliseconds: tree regrowth checks every 5000, plant growth every 45000.
	 */
	private static Timer treesTimer, plantsTimer;
	/**
	 * A spawn attempt every 6000 and an off-screen check every 7500.
	 */
	private static Timer botsSpawnTimer, botsRemoveTimer;
	/**
	 * Per-column regrowth timers, rebuilt at 65000 by clearTrees and restarted when a tree tile in
	 * that column is removed.
	 */
	private static Timer[] treesTimers;

	/**
	 * Its alpha is rewritten by updateAmbientLight so the player light fades in as ambient light
	 * fades out.
	 */
	private static final Color playerLightColor = new Color(0, 0, 0, 1);
	private static final Color torchLightColor = new Color(0, 0, 0, 1);
	private static final Color spiderLightColor = new Color(.3f, 0, 0, .8f);
	
	/**
	 * Ray count per light, chosen in initLight.
	 */
	private static int lightRays;
	
	/**
	 * Scratch loop variables shared by the static helpers; every loop overwrites them, so their
	 * values mean nothing between calls.
	 */
	private static Dynamic dynamic;
	private static ItemParticle particle;
	private static Door door;
	private static Jumper jumper;
	private static Bomb bomb;
	private static Bot bot;
	private static TempBot tempBot;
	private static Chest chest;
	
	/**
	 * Lights placed on the map, matched to cells by the floor of their position.
	 */
	public static Array<LightBase> torches;
	
	private PointLight playerLight;
	
	/**
	 * Iteration counts passed to box2D.step.
	 */
	private final int VELOCITY_ITERATIONS = 6;
	private final int POSITION_ITERATIONS = 2;

	/**
	 * False until the first placeTrees pass; after that, placeTrees only regrows columns marked in
	 * treesX.
	 */
	private boolean treesGenerated = false;
	
	/**
	 * Set when G.isDesktop is true; makeLayer then calls the Java routines of Generator instead of
	 * the native ones.
	 */
	private boolean javaGen = false;
	
	public static com.badlogic.gdx.physics.box2d.World box2D;
	
	/**
	 * Only preSolve acts. Fixtures are told apart by their user data: "player", names starting
	 * with "bot", "jumper" and "block". fixtureA, fixtureB and contactFixture are fields shared by
	 * the helpers, so checkFixtures must run before the others, and thisIs or thisIsBot sets
	 * contactFixture to the other fixture of the pair.
	 */
	private ContactListener contactListener = new ContactListener() {
		private Fixture fixtureA, fixtureB, contactFixture;
		
		@Override
		public void beginContact(Contact contact) {
		}

		@Override
		public void endContact(Contact contact) {
		}

		@Override
		public void preSolve(Contact contact, Manifold oldManifold) {
			// Contacts where either fixture lacks user data are ignored.
			if (checkFixtures(contact)) {
				// thisIs compares with ==, so it matches only when the user data is the same
				// String instance as the literal, which holds for user data set from string
				// literals.
				if (thisIs("player")) {
					// While the player is already marked hit, neither the jumper launch nor fall
					// damage applies.
					if (!player.hitted) {
						if (collideWith("jumper")) {
							// preSolve runs on every solver step of a touching contact; requiring
							// grounded limits the launch to when the player stands on the jumper.
							if (player.grounded) {
								player.jump(3.6f);
								Assets.SoundEffect.jumper.play(.7f);
							}
						} else if (collideWith("block")) {
							// Fall damage happens when the vertical velocity at contact is at or
							// below player.fallLimit: with a fallLimit of -20, landing at -22 hits
							// and landing at -10 does not.
							if (player.body.getLinearVelocity().y <= player.fallLimit) {
								player.hit();
							}
						}
					}
				} else if (thisIsBot()) {
						// The contact names a bot only through fixture user data, so the owning
						// bot is found by scanning bots for a body whose user data name equals one
						// of the two fixtures'.
						if (collideWith("jumper")) {
							for (int i = 0; i < bots.size; i++) {
								if (secondName(bots.get(i).body)) {
									if (bots.get(i).grounded) {
										bots.get(i).jump(3.6f);
										Assets.SoundEffect.jumper.play(.7f);
									}
									// Stops at the first bot with a matching name, so one contact
									// gives at most one jump.
									return;
								}
							}
						} else if (collideWith("block")) {
							// Unlike the jumper branch, this scan does not stop, so every bot
							// whose name matches is checked.
							for (int i = 0; i < bots.size; i++) {
								if (secondName(bots.get(i).body)) {
									if (bots.get(i).body.getLinearVelocity().y <= bots.get(i).fallLimit) {
										bots.get(i).hit();
									}
								}
							}
						}
					}
				}
			}

		@Override
		public void postSolve(Contact contact, ContactImpulse impulse) {
		}

		private boolean checkFixtures(Contact contact) {
			fixtureA = contact.getFixtureA();
			fixtureB = contact.getFixtureB();
			return (fixtureA != null && fixtureB != null) && (fixtureA.getUserData() != null && fixtureB.getUserData() != null);
		}

		// If both fixtures carry the name, the first branch wins and fixtureB becomes
		// contactFixture.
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
		
		// String.valueOf turns any user data object into text before the prefix test.
		private boolean thisIsBot() {
			if (String.valueOf(fixtureA.getUserData()).startsWith("bot") || String.valueOf(fixtureB.getUserData()).startsWith("bot")) {
				if (String.valueOf(fixtureA.getUserData()).startsWith("bot")) {
					contactFixture = fixtureB;
				} else if (String.valueOf(fixtureB.getUserData()).startsWith("bot")) {
					contactFixture = fixtureA;
				}
				return true;
			}

			return false;
		}
		
		private boolean secondName(Body body) {
			// Both fixtures' user data are non-null after checkFixtures; the body's user data is
			// compared as its toString.
			return (fixtureA.getUserData().equals(body.getUserData().toString()) || fixtureB.getUserData().equals(body.getUserData().toString()));
		}

		private boolean collideWith(Object name) {
			// Reference check first, then equals, so names built at runtime also match.
			return contactFixture.getUserData() == name || contactFixture.getUserData().equals(name);
		}
	};
	
	private float dayTime = 0;
	public float time = 0;
	
	public Box2DDebugRenderer box2DDebugRenderer;
	
	/**
	 * cavesStep is the spacing of the tunnel start grid, caveMinSize and caveMaxSize bound tunnel
	 * length in columns, and chance is compared with random(0, 30), so chance 7 starts a tunnel at
	 * 8 of 31 grid points on average.
	 */
	private int cavesStep, caveMinSize, caveMaxSize, chance;
	
	/**
	 * Spawn requests queued by updateBotSpawn and turned into bots later in the same update, after
	 * updateBots has run.
	 */
	public final Array<TempBot> tempBots = new Array<TempBot>();
	/**
	 * Items picked up this frame; update hands them to the player and empties the list. Both lists
	 * are final, so resets clear them rather than replace them.
	 */
	public final Array<Item> tempTakeItems = new Array<Item>();
	
	/**
	 * Animation files read by the Bot constructor, once per bot, for its type.
	 */
	private FileHandle chickenFile;
	private FileHandle cowFile;
	private FileHandle pigFile;
	private FileHandle spiderFile;
	private FileHandle agressiveSpiderFile;
	private FileHandle zombieFile;
	private FileHandle skeletonFile;
	
	/**
	 * These helpers draw from MathUtils.random, which generateWorld reseeds from Generator.seed,
	 * so generation repeats the same sequence for the same seed.
	 */
	public static int random(int min, int max) {
		return MathUtils.random(min, max);
	}
	
	public static boolean randomBoolean() {
		return MathUtils.randomBoolean();
	}
	
	/**
	 * Picks one argument with equal chance, e.g. randomOneOf(3, 5, 30) yields each with
	 * probability 1/3.
	 */
	public static int randomOneOf(int...variation) {
		return variation[random(0, variation.length - 1)];
	}
	
	/**
	 * Order matters: the size switch follows the saver-loader call, Box2D exists before the Player
	 * is built, player.body exists before initLight attaches a light to it, and initLight runs
	 * before generateWorld, which iterates torches and lightHandler.lightList.
	 */
	public World(Main mainI) {
		main = mainI;
		
		if (G.isDesktop)
			javaGen = true;
		
		G.saverLoader.loadSeedAndSize();
		
		// Worked case for worldSize 3: a 600 by 400 map, tunnel grid every 28 tiles, tunnel
		// lengths 24 to 32 and chance 7.
		switch (worldSize) {
			case 0:
				sizeX = 300;
				sizeY = 150;
				
				cavesStep = 16;
				
				caveMinSize = 16; 
				caveMaxSize = 24;
				
				chance = 6;
				break;
			case 1:
				sizeX = 400;
				sizeY = 200;
				
				cavesStep = 20;
				
				caveMinSize = 24; 
				caveMaxSize = 32;
				
				chance = 7;
				break;
			case 2:
				sizeX = 500;
				sizeY = 300;
				
				cavesStep = 24;
				
				caveMinSize = 24; 
				caveMaxSize = 32;
				
				chance = 7;
				break;
			case 3:
				sizeX = 600;
				sizeY = 400;
				
				cavesStep = 28;
				
				caveMinSize = 24; 
				caveMaxSize = 32;
				
				chance = 7;
				break;
		}
		
		airArea = sizeY - airSize;
		lightAreaTop = airArea + caveSize[0] / 2;
		lightAreaBottom = lightAreaTop - lightAreaSize;
		
		// Created with zero gravity and sleeping allowed; enableGravity sets the real gravity
		// later.
		box2D = new com.badlogic.gdx.physics.box2d.World(new Vector2(0, 0), true);
		box2D.setAutoClearForces(true);
		
		box2D.setContactListener(contactListener);
		
		box2DDebugRenderer = new Box2DDebugRenderer();
		
		dynamicUnits = new Array<Dynamic>();
		
		itemParticles = new Array<ItemParticle>();
		particleEmitters = new Array<ParticleEmitter>();
		
		bots = new Array<Bot>();
		
		// tempBots and tempTakeItems are final instance lists, so they are cleared here instead of
		// replaced.
		tempBots.clear();
		
		chests = new Array<Chest>();
		
		tempTakeItems.clear();
		
		nextBlocks = new Array<int[]>();
		
		doors = new Array<Door>();
		jumpers = new Array<Jumper>();
		bombs = new Array<Bomb>();
		
		trees = new Array<Tree>();

		// One flag and one regrowth timer per column; clearTrees, called from generateWorld, fills
		// the timers.
		treesX = new int[sizeX];
		treesTimers = new Timer[sizeX];
		
		treesGenerated = false;

		treesTimer = new Timer(5 * 1000);
		plantsTimer = new Timer(45 * 1000);
		botsSpawnTimer = new Timer(6 * 1000);
		botsRemoveTimer = new Timer(7500);
		
		// Added first, so the player is index 0 of dynamicUnits.
		player = new Player(main);
		dynamicUnits.add(player);
		
		chickenFile = Gdx.files.internal("data/animation/chicken.json");
		cowFile = Gdx.files.internal("data/animation/cow.json");
		pigFile = Gdx.files.internal("data/animation/pig.json");
		spiderFile = Gdx.files.internal("data/animation/spider.json");
		agressiveSpiderFile = Gdx.files.internal("data/animation/agressiveSpider.json");
		zombieFile = Gdx.files.internal("data/animation/zombie.json");
		skeletonFile = Gdx.files.internal("data/animation/skeleton.json");
		
		initLight();
		
		generateWorld();
	}
	
	public void enableGravity() {
		// Box2D gravity stays zero from construction until this is called.
		box2D.setGravity(new Vector2(0, gravity));
	}
	
	/**
	 * Units are removed while box2D still exists, since clearDynamicUnits destroys their bodies.
	 * The map is replaced by fresh arrays whose Tile slots are all null, and box2D, the debug
	 * renderer and lightHandler are disposed and nulled.
	 */
	public void dispose() {
		clearDynamicUnits();
		
		map = new Tile[sizeX * sizeY];
		changedMap = new boolean[sizeX * sizeY];
		
		if (box2D != null) {
			box2D.dispose();
			box2D = null;
		}
		
		if (box2DDebugRenderer != null) {
			box2DDebugRenderer.dispose();
			box2DDebugRenderer = null;
		}
		
		if (lightHandler != null) {
			lightHandler.dispose();
			lightHandler = null;
		}
	}
	
	/**
	 * Rebuilds the map from Generator.seed in a fixed order: clear entities and lights, fill solid
	 * below airArea, then hills, material layers, tunnels and surface, the spawn column, ores,
	 * hell rows and pots, the saver-loader, the player spawn, trees and plants, and lock patterns.
	 * Every random draw after the reseed comes from one generator, so adding, removing or
	 * reordering draws changes the whole layout for a given seed.
	 */
	public void generateWorld() {
		map = null;
		changedMap = null;
		
		map = new Tile[sizeX * sizeY];
		changedMap = new boolean[sizeX * sizeY];
		
		// Tile is an inner class, so its instances are created here inside an instance method.
		for (int y = 0; y < sizeY; y++) {
			for (int x = 0; x < sizeX; x++) {
				map[sizeX * y + x] = new Tile();
			}
		}
		
		clearDynamicUnits();
		
		itemParticles.clear();
		particleEmitters.clear();
		
		chests.clear();
		tempTakeItems.clear();
		
		clearDoors();
		clearJumpers();
		clearBombs();
		
		clearTrees();
		
		// Type 4 bots own a point light that is removed from the handler before the list is
		// dropped.
		for (int i = 0; i < bots.size; i++) {
			bot = bots.get(i);
			if (bot.type == 4) {
				if (bot.light != null)
					bot.light.remove();
			}
		}
		
		bots.clear();
		tempBots.clear();
		
		for (int i = 0; i < torches.size; i++) {
			torches.get(i).remove();
		}
		
		torches.clear();
		// Starts at index 1, leaving the first registered light in place.
		for (int i = 1; i < lightHandler.lightList.size; i++) {
			lightHandler.lightList.get(i).remove();
		}
		
		for (int y = 0; y < sizeY; y++) {
			for (int x = 0; x < sizeX; x++) {
				resetTile(x, y, 0);
			}
		}
		
		// Everything below airArea starts as type 1000 with a 1000 wall; the rows above stay
		// empty.
		for (int y = 0; y < airArea; y++) {
			for (int x = 0; x < sizeX; x++) {
				resetTile(x, y, 1000);
			}
		}
		
		// Replaces the shared MathUtils generator, so all later MathUtils draws, including the
		// random helpers above, follow the seed.
		MathUtils.random = new Random(Generator.seed);
		
		makeHills();
		
		// Bands from row 0 to airArea + 19 are overlaid with types 1001, 1002, 1003 and 1005; the
		// type 0 pass carves open pockets while keeping walls, and on row 0 a carved cell becomes
		// a solid tile equal to its wall type.
		makeLayer(5, 1, 0.38, 1001, false, 0, airArea + 20);
		makeLayer(3, 3, 0.4, 1002, false, 0, airArea + 20);
		makeLayer(10, 8, 0.37, 0, false, 0, airArea + 20);
		
		makeLayer(1, 2, 0.47f, 1003, false, 0, airArea + 20);
		makeLayer(1, 2, 0.55f, 1005, false, 0, airArea + 20);

		// Tunnels are cut first; makeGround then turns the topmost solid tile of each column into
		// 1001 when its type is above 1001.
		makeTonnels();
		makeGround();
		
		// The spawn is the highest solid tile above lightAreaTop in the middle third of columns;
		// with sizeX 600 that is columns 200 to 399, and the leftmost column wins a tie because
		// only a strictly higher y replaces the current one.
		spawnX = sizeX / 3;
		spawnY = 0;
		
		for (int x = sizeX / 3; x < sizeX / 3 * 2; x++) {
			for (int y = sizeY - 1; y > lightAreaTop; y--) {
				if (map[sizeX * y + x].type > 0) {
					if (y > spawnY) {
						spawnX = x;
						spawnY = y;
					}
				}
			}
		}
		
		// Ore bands are sized in sixths of the spawn height: with spawnY 370, tempY is 61, so type
		// 2 covers rows 187 to 369 and type 5 covers rows 0 to 121.
		int tempY = (int) (spawnY / 6f);
		
		// In ore mode only existing blocks gain ore or wall ore; tiles are not replaced.
		makeLayer(1, 1, 0.545f, 1, true, spawnY / 2, tempY * 3);
		makeLayer(1, 2, 0.555f, 2, true, spawnY - tempY * 3, tempY * 3);
		makeLayer(1, 2, 0.53f, 3, true, spawnY - tempY * 4, tempY * 3);
		makeLayer(1, 2, 0.53f, 4, true, spawnY - tempY * 5, tempY * 2);
		makeLayer(1, 2, 0.555f, 5, true, 0, tempY * 2);

		// Ore mode never reads the separate wall type argument, so the 0 here leaves walls alone.
		makeLayer(1, 2, 0.588f, 32, 0, true, 0, tempY * 2);
		makeLayer(1, 2, 0.588f, 30, 0, true, 0, tempY * 2);
		makeLayer(1, 2, 0.598f, 31, 0, true, 0, tempY * 2);

		// A type 0 ore pass clears ore in patches across rows 0 to spawnY - 1.
		makeLayer(1, 1, 0.45f, 0, true, 0, spawnY);
		
		makeLayer(1, 2, 0.59f, 33, 0, true, 0, tempY * 2);
		makeLayer(1, 2, 0.598f, 34, 0, true, 0, tempY * 2);
		
		makeHell();
		
		placePots();

		// Columns 0 to 4 are stripped of all ore.
		for (int y = 0; y < sizeY; y++) {
			for (int x = 0; x < 5; x++) {
				map[sizeX * y + x].wallOre = 0;
				map[sizeX * y + x].ore = 0;
			}
		}
		
		G.saverLoader.loadWorld();
		
		// Any 11600 or 11601 tile not standing on a block is cleared; this runs after the
		// saver-loader call, on the map as it then stands.
		for (int y = 1; y < airArea; y++) {
			for (int x = 0; x < sizeX; x++) {
				int type = getTile(x, y).type;
				
				if (type == 11600 || type == 11601) {
					if (!World.isBlock(x, y - 1)) {
						setTile(x, y, 0);
					}
				}
			}
		}
		
		// A spawn of (0, 0) counts as unset and takes the generated spawn, one row above the
		// highest ground.
		if (player.spawnX == 0 && player.spawnY == 0) {
			player.spawnX = spawnX;
			player.spawnY = spawnY + 1;
		} else {
			// A saved spawn inside a block has that block removed through removeBlock, which also
			// drops it as an item particle; a spawn inside a non-block type is left as it is.
			if (getTile(player.spawnX, player.spawnY).type > 0) {
				if (isBlock(player.spawnX, player.spawnY)) {
					removeBlock(player.spawnX, player.spawnY);
				}
			} else {
				// A saved spawn in open air drops to just above the first block below, e.g. spawnY
				// 50 over a block at row 45 becomes 46; the walk stops at row 0 if no block is
				// met.
				int y = player.spawnY;
				
				while (!isBlock(player.spawnX, y) && y != 0) {
					y--;
				}
				
				player.spawnY = y + 1;
			}
		}
		
		// The +0.5 puts the player at the centre of the spawn cell.
		player.reset(player.spawnX + .5f, player.spawnY + .5f);
		
		placeTrees();
		placePlants(false, false);
		placeHellPlants(false);
			
		// Lock patterns are computed last, once every tile is final.
		for (int y = 0; y < sizeY; y++) {
			for (int x = 0; x < sizeX; x++) {
				checkLock(x, y);
			}
		}
	}
	
	private void makeLayer(int iterations, int cleans, double fillProbe, int type, boolean ore, int bottomY, int height) {
		makeLayer(iterations, cleans, fillProbe, type, type, ore, bottomY, height);
	}
	
	/**
	 * Generator fills a sizeX by height grid of 0 and 1 using fillProbe, then runs its layer pass
	 * iterations times and its clean pass cleans times. Cells holding 1 are applied to map rows
	 * bottomY to bottomY + height - 1, which must lie inside the map. Afterwards ore is cleared on
	 * the band's top and bottom rows.
	 */
	private void makeLayer(int iterations, int cleans, double fillProbe, int type, int wallType, boolean ore, int bottomY, int height) {
		int[] resultMap = new int[sizeX * height];

		Generator.makeMap(sizeX, height, resultMap, fillProbe);
		
		if (javaGen) {
			Generator.makeLayerJava(sizeX, height, resultMap, iterations);

			Generator.cleanLayerJava(sizeX, height, resultMap, cleans);
		} else {
			Generator.makeLayerNative(sizeX, height, resultMap, iterations);

			Generator.cleanLayerNative(sizeX, height, resultMap, cleans);
		}
		
		for (int x = 0; x < sizeX; x++) {
			int realY = bottomY;
	        
			for (int y = 0; y < height; y++) {
				// tile is the same object that setTile and resetTile change, so the wall check
				// further down sees this pass's changes.
				Tile tile = getTile(x, realY);
				
				if (resultMap[sizeX * y + x] == 1) {
					if (ore) {
						// Ore goes only into existing blocks, never on the band's first row and
						// never over ore already present: a wall ore with chance 3 in 11 and a
						// tile ore with chance 7 in 11.
						if (isBlock(x, realY)) {
							if (type == 0) {
								tile.wallOre = 0;
								tile.ore = 0;
							} else {
								if (y > 0) {
									if (tile.wallOre == 0 && tile.ore == 0) {
										if (tile.wallType > 0) {
											if (MathUtils.random(0, 10) <= 2)
												tile.wallOre = (byte) type;
										}
										
										if (tile.type > 0) {
											if (MathUtils.random(0, 10) <= 6)
												tile.ore = (byte) type;
										}
									}
								}
							}
						}
					} else {
						// Only solid cells change. A non-zero type replaces tile and wall but
						// carries over the existing ore, which resetTile would otherwise clear.
						if (tile.type > 0) {
							if (type > 0) {
								byte oreType = 0;
								byte wallOreType = 0;
								
								if (tile.ore > 0)
									oreType = tile.ore;
								
								if (tile.wallOre > 0)
									wallOreType = tile.wallOre;
								
								resetTile(x, realY, type, wallType);
								
								getTile(x, realY).ore = oreType;
								getTile(x, realY).wallOre = wallOreType;
							} else {
								// A type 0 pass empties the cell, except on row 0, where the cell
								// becomes solid with its own wall type.
								if (realY < lightAreaTop) {
									setTile(x, realY, realY == 0 ? tile.wallType : type);
								} else {
									setTile(x, realY, type);
								}
							}
						}
					}
				}
				
				// Independent of the layer pattern, any cell at or below lightAreaTop without a
				// wall gets a 1000 wall.
				if (realY <= lightAreaTop) {
					if (tile.wallType == 0) {
						setWall(x, realY, 1000);
					}
				}
				
				realY++;
			}
		}
		
		int y = bottomY + height - 1;
		
		for (int x = 0; x < sizeX; x++) {
			Tile tile = map[sizeX * y + x];
			
			tile.wallOre = 0;
			tile.ore = 0;
			
			tile = getTile(x, bottomY);
			
			tile.wallOre = 0;
			tile.ore = 0;
		}
	}

	/**
	 * Scans each column from the top down to just above lightAreaBottom and stops at the first
	 * solid tile; types 1000 and 1001 stay, anything higher becomes 1001.
	 */
	private void makeGround() {
		for (int x = 0; x < sizeX; x++) {
			for (int y = sizeY - 1; y > lightAreaBottom; y--) {
				if (map[sizeX * y + x].type > 0) {
					if (map[sizeX * y + x].type > 1001) {
						setTile(x, y, 1001);
					}
					
					break;
				}
			}
		}
	}
	
	/**
	 * Walks across the map in steps of a third of a random caveSize, stamping discs of type 1000
	 * of radius nextSize / 2 centred on airArea shifted by up to 5 rows. For example, a first size
	 * of 24 centres a radius-12 disc on column 8; the loop ends once the next centre passes the
	 * last column.
	 */
	private void makeHills() {
		int prevX = 0;
		
		while (true) {
			int nextSize = caveSize[random(0, caveSize.length - 1)];
			int nextX = prevX + nextSize / 3;
			prevX = nextX;
			int nextY = random(-5, 5);
			
			if (nextX >= sizeX)
				break;
			
			for (int y = airArea - (nextSize / 2 + nextY); y < airArea + (nextSize / 2 + nextY); y++) {
				for (int x = nextX - nextSize / 2; x < nextX + nextSize / 2; x++) {
					if (pointInWorld(x, y)) {
						// Only cells within nextSize / 2 of the centre by G.distance are filled,
						// and cells outside the map are skipped.
						if (G.distance(x, y, nextX, airArea + nextY) <= nextSize / 2) {
							resetTile(x, y, 1000);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each column's bottom 7 to 9 rows become type 4500: solid cells are reset to it with their
	 * ore kept, and empty cells only get a 4500 wall.
	 */
	private void makeHell() {
		int nextY;
		
		for (int x = 0; x < sizeX; x++) {
			nextY = random(7, 9);
			
			for (int y = 0; y < nextY; y++) {
				if (getTile(x, y).type > 0) {
					tile = getTile(x, y);
					
					byte oreType = 0;
					byte wallOreType = 0;
					
					if (tile.ore > 0)
						oreType = tile.ore;
					
					if (tile.wallOre > 0)
						wallOreType = tile.wallOre;
					
					resetTile(x, y, 4500);
					
					getTile(x, y).ore = oreType;
					getTile(x, y).wallOre = wallOreType;
				} else {
					setWall(x, y, 4500);
				}
			}
		}
	}
	
	/**
	 * Checks every third column and row below airArea; an empty cell on a block gets 11600 with
	 * chance 3 in 16, or 11601 with chance 1/16 * 3/13 = 3/208.
	 */
	private void placePots() {
		int random;
		
		for (int x = 0; x < sizeX; x += 3) {
			for (int y = 1; y < airArea; y += 3) {
				if (getTile(x, y).type == 0) {
					if (isBlock(x, y - 1)) {
						random = random(0, 15);
						
						if (random <= 2) {
							setTile(x, y, 11600);
						} else if (random == 3) {
							if (random(0, 12) <= 2) {
								setTile(x, y, 11601);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Tunnel starts form a grid spaced cavesStep, from row airArea + caveSize[0] / 2 down to no
	 * lower than cavesStep / 2. With worldSize 3 that is thirteen rows from 371 down to 35 by 22
	 * columns from 0 to 588; each point starts a tunnel with chance (chance + 1) / 31, in a random
	 * direction, and a tunnel may branch with chance 6 in 11.
	 */
	private void makeTonnels() {
		for (int y = airArea + caveSize[0] / 2; y >= cavesStep / 2; y -= cavesStep) {
			for (int x = 0; x < sizeX; x += cavesStep) {
				if (random(0, 30) <= chance) {
					makeCave(x, y, random(caveMinSize, caveMaxSize), randomBoolean(), true, random(0, 10) <= 5);
				}
			}
		}
	}
	
	/**
	 * Carves for size columns from startX in the chosen direction. Each column clears solid tiles
	 * in a slice nextUp + nextDown tall whose top is nextUp rows above y; the slice leaves walls,
	 * never touches row 0 and stops where it leaves the map. y drifts one row down, or up when
	 * down is false, with chance 4 in 11 per column.
	 */
	private void makeCave(int startX, int startY, int size, boolean right, boolean down, boolean canMakeSubCave) {
		int endX = startX + (right ? size : -size);
		
		int x = startX;
		int y = startY;
		
		int nextUp, nextDown;
		
		while (right ? x < endX : x > endX) {
			nextUp = random(1, 2);
			
			// The slice reaches two rows below y with chance 2 in 16, otherwise one.
			nextDown = random(0, 15) <= 1 ? 2 : 1;
			
			for (int j = y + nextUp; j > y - nextDown; j--) {
				if (pointInWorld(x, j)) {
					if (j > 0) {
						if (getTile(x, j).type > 0) {
							setTile(x, j, 0);
						}
					}
				} else {
					break;
				}
			}
			
			if (right) {
				x++;
			} else {
				x--;
			}

			if (random(0, 10) <= 3) {
				if (down) {
					y--;
				} else {
					y++;
				}
			}
		}
		
		// A branch starts random(size / 6, size) columns along and as many rows further in the
		// down direction, runs the other way and cannot branch again, so recursion is one level
		// deep.
		if (canMakeSubCave) {
			int nextSpace = random(size / 6, size);
			makeCave(right ? startX + nextSpace : startX - nextSpace, startY + (down ? -nextSpace : nextSpace), random(caveMinSize, caveMaxSize), !right, down, false);
		}
	}
	
	public void debug(Matrix4 matrix) {
		box2DDebugRenderer.render(box2D, matrix);
	}
	
	/**
	 * Order within a frame: physics step, player, item particles and pickups, bot spawning and
	 * updates, queued spawns, removal sweeps, other units, regrowth, then ambient light. Bodies
	 * flagged for removal are destroyed here, outside step and its contact callbacks, where Box2D
	 * does not allow the world to be changed.
	 */
	public void update(float delta) {
		box2D.step(delta, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
		
		player.update(delta);
		updateParticles(delta);

		for (int i = 0; i < itemParticles.size; i++) {
			particle = itemParticles.get(i);

			// Removed particles that were picked up become items for the player; others just
			// disappear.
			if (particle.remove) {
				if (particle.pickUp) {
					tempTakeItems.add(new Item(particle.type, particle.count, particle.durability));
					
					Assets.playRandomPopSound();
				}
				
				itemParticles.removeIndex(i);
			}
		}
		
		// Set when anything was picked up, so an open craft panel is rebuilt with the current tool
		// and sort.
		boolean reopenCraftTable = false;
		
		if (tempTakeItems.size > 0) {
			for (int i = 0; i < tempTakeItems.size; i++) {
				player.pickupItem(tempTakeItems.get(i).type, tempTakeItems.get(i).count, tempTakeItems.get(i).durability);

				reopenCraftTable = true;
			}
			
			tempTakeItems.clear();
		}
		
		if (reopenCraftTable) {
			if (main.craftOpened) {
				main.resetLeftCraftTable(main.currentCraftTool, main.craftSort);
			}
		}
		
		updateBotSpawn();
		updateBots(delta);
		
		// Queued spawns become bots after updateBots has run, so a bot created this frame first
		// updates next frame.
		if (tempBots.size > 0) {
			for (int i = 0; i < tempBots.size; i++) {
				tempBot = tempBots.get(i);
			
				spawnBot(tempBot.type, tempBot.x, tempBot.y);
			}
			
			tempBots.clear();
		}
		
		// Starts at 1 to skip the player; i-- after removeIndex revisits the element that moved
		// into slot i.
		for (int i = 1; i < dynamicUnits.size; i++) {
			dynamic = dynamicUnits.get(i);

			if (dynamic.remove) {
				if (dynamic.isBot) {
					bot = (Bot) dynamic;
					// Type 4 bots own a point light that goes with them.
					if (bot.type == 4) {
						if (bot.light != null)
							bot.light.remove();
					}
				}

				// Collision blocks are released before the body is destroyed.
				dynamic.removeCollisionBlocks();
				
				if (dynamic.body != null)
					box2D.destroyBody(dynamic.body);
				
				dynamicUnits.removeIndex(i--);
				dynamic = null;
			}
			
		}
		
		for (int i = 0; i < doors.size; i++) {
			door = doors.get(i);

			if (door.remove) {
				if (door.body != null)
					box2D.destroyBody(door.body);
				doors.removeIndex(i--);
			}
		}
		
		for (int i = 0; i < jumpers.size; i++) {
			jumper = jumpers.get(i);

			if (jumper.remove) {
				if (jumper.body != null)
					box2D.destroyBody(jumper.body);

				jumpers.removeIndex(i--);
			}
		}
		
		for (int i = 0; i < bombs.size; i++) {
			bomb = bombs.get(i);

			if (bomb.remove) {
				if (bomb.light != null)
					bomb.light.remove();
				
				if (bomb.body != null)
					box2D.destroyBody(bomb.body);

				bombs.removeIndex(i--);
			} else {
				bomb.update();
			}
		}
		
		// Removed bots already lost their bodies in the sweep above; this only drops them from the
		// bots list.
		for (int i = 0; i < bots.size; i++) {
			if (bots.get(i).remove)
				bots.removeIndex(i--);
		}
		
		// The player and bots are updated elsewhere, so only the remaining units are updated here.
		for (int i = 1; i < dynamicUnits.size; i++) {
			dynamic = dynamicUnits.get(i);
			
			if (!dynamic.isBot)
				dynamic.update(delta);
		}
		
		// Trees and surface plants regrow only while the player is at or above lightAreaBottom -
		// lightAreaSize, row 355 for worldSize 3; hell plants grow only while the player is at row
		// 20 or lower.
		if (player.positionYint >= lightAreaBottom - lightAreaSize) {
			if (treesTimer.ready())
				placeTrees();
			
			if (plantsTimer.ready())
				placePlants(true, false);
		} else if (player.positionYint <= 20) {
			if (plantsTimer.ready())
				placeHellPlants(true);
		}
		
		updateAmbientLight(delta);
	}
	
	/**
	 * The Bot constructor adds the bot to dynamicUnits itself.
	 */
	public void spawnBot(int type, float x, float y) {
		bots.add(new Bot(type, x, y));
	}
	
	/**
	 * A creature driven by timers and a move direction. Passive types wander, turn and jump gaps;
	 * aggressive ones steer toward the observed player, attack at close range and give up when
	 * stuck. Death takes two steps: deactivate spins the body, and after deactivateTimer the bot
	 * is flagged for removal and drops items. It is an inner class because it reads the World's
	 * animation files and main.
	 */
	public class Bot extends Dynamic {
		public int attack = 12;
		public int healthStart = 100;
		
		/**
		 * neutral bots turn aggressive when act is called; restoreState marks a bot that gave up a
		 * chase and turns aggressive again after restoreStateTimer.
		 */
		public boolean agressive = false, neutral = false, playerObserved = false, restoreState = false, positionTimerReseted = false;
		
		/**
		 * Distance below which an aggressive bot observes the player.
		 */
		private float visibility = 7;
		/**
		 * Last recorded cell, used to detect an aggressive bot that makes no progress.
		 */
		private int previousX = 0, previousY = 0;

		/**
		 * Column of the first of two jumps; if the second jump starts from the same column, the
		 * bot turns around.
		 */
		private int previousJumpX = 0;
		private int jumps = 0;

		public int type = 0;
		private int skinType = 0;
		
		private boolean hit = false;
		private float hitVelocity = 0, hitForce = 0;
		/**
		 * Height used to lift the skeleton above the body's base when it is positioned.
		 */
		public float realHeight = 1F;
		/**
		 * Set by act for non-neutral bots: the bot keeps moving and turns at random instead of
		 * idling.
		 */
		public boolean survive = false;
		/**
		 * Cleared by updateBotSpawn while the bot is off screen; invisibleTimer then counts toward
		 * removal.
		 */
		public boolean visible = true;
		
		/**
		 * Delays in milliseconds: idle 1000, move 2000 and later re-randomised, jump 150, observe
		 * 300, stuck check 3000, restore 1500, death 1000, attack 1250, off-screen 5000.
		 */
		private Timer idleTimer, moveTimer, jumpTimer, observeTimer, positionTimer, restoreStateTimer, deactivateTimer, hitTimer;
		public Timer invisibleTimer;
		public Timer actionTimer;
		private Timer soundEventTimer;
		private Timer eventTimer;
		
		private SkeletonData skeletonData;
		
		private Animation walkAnimation, idleAnimation;

		public final Skeleton skeleton;
		
		private float idleLastTime, idleTime;
		private float walkLastTime, walkTime;
		
		private float zombieHitLastTime, zombieHitTime;
		private Animation zombieHitAnimation;
		
		private float skeletonHitLastTime, skeletonHitTime;
		private Animation skeletonHitAnimation;
		
		public PositionalLight light;
		/**
		 * Tile types probed ahead of a walking bot to decide gap jumps.
		 */
		private int frontLowerType, frontMiddleType, frontUpperType, aboveType, farFrontLowerType;
		
		/**
		 * Stats, speed, jump force, scale and animation file depend on type. With velocityMaxX 5,
		 * type 0 walks at up to about 1.11, types 3 and 4 at 2.5 and the others at about 1.67.
		 * Types 0 and 1 pick one of two skins, the rest use "default", and type 4 also gets a
		 * point light in spiderLightColor attached to its body.
		 */
		public Bot(int type, float x, float y) {
			super(x, y, .5f, .5f, true, "bot" + MathUtils.random(0, 65000), true); 
			// The "bot" user data prefix lets the contact listener detect bots
			
			body.setSleepingAllowed(false);
			
			isBot = true;
			
			this.type = type;
			
			alive = true;
			
			idleTimer = new Timer(1000);
			moveTimer = new Timer(2000);
			jumpTimer = new Timer(150);
			observeTimer = new Timer(300);
			positionTimer = new Timer(3000);
			
			restoreStateTimer = new Timer(1500);
			deactivateTimer = new Timer(1000);
			hitTimer = new Timer(1250);
			invisibleTimer = new Timer(5000);
			actionTimer = new Timer(600);
			soundEventTimer = new Timer(4000);
			
			velocityMax.x = velocityMaxX / 2f;
			
			eventTimer = new Timer(10 * 1000);
			
			SkeletonJson json = new SkeletonJson(Assets.texturePack);
			String skinName = "default";
			
			if (type == 0) { // Chicken
				healthStart = 30;
				health = 30;
				velocityMax.x = velocityMaxX / 4.5f;
				jumpForce *= 0.75f;
				
				realHeight = 0.5f;
				
				json.setScale(0.0135f);
				skeletonData = json.readSkeletonData(chickenFile);
				
				soundEventTimer.setDelay(3000);
				
				skinType = MathUtils.random(0, 1);
				
				if (skinType == 0) {
					skinName = "white";
				} else {
					skinName = "yellow";
				}
			} else if (type == 1) { // Cow
				healthStart = 70;
				health = 70;
				velocityMax.x = velocityMaxX / 3f;
				jumpForce *= 0.75f;
				
				realHeight = 0.75f;
				
				json.setScale(0.0135f);
				skeletonData = json.readSkeletonData(cowFile);
				soundEventTimer.setDelay(8000);
				
				skinType = MathUtils.random(0, 1);
				
				if (skinType == 0) {
					skinName = "brown";
				} else {
					skinName = "white";
				}
			} else if (type == 2) { // Pig
				healthStart = 50;
				health = 50;
				velocityMax.x = velocityMaxX / 3f;
				jumpForce *= 0.75f;
				
				realHeight = 0.75f;
				
				json.setScale(0.0135f);
				skeletonData = json.readSkeletonData(pigFile);
				soundEventTimer.setDelay(3500);
			} else if (type == 3) { // Spider
				neutral = true;
				attack = 12;
				healthStart = 60;
				health = 60;
				velocityMax.x = velocityMaxX / 2f;
				jumpForce *= 1.19f;
				
				realHeight = 0.63f;
				
				json.setScale(0.0135f);
				skeletonData = json.readSkeletonData(spiderFile);
				soundEventTimer.setDelay(4000);
			} else if (type == 4) { // Agressive spider
				agressive = true;
				attack = 12;
				healthStart = 60;
				health = 60;
				velocityMax.x = velocityMaxX / 2f;
				jumpForce *= 1.19f;
				
				realHeight = 0.63f;
				
				json.setScale(0.0135f);
				skeletonData = json.readSkeletonData(agressiveSpiderFile);
				soundEventTimer.setDelay(4000);
				
				// The light's distance is lightDistance / 8, so it follows the last light item
				// placed.
				light = new PointLight(lightHandler, lightRays);
				light.setColor(spiderLightColor);
				light.setDistance(lightDistance / 8);
				light.setSoftnessLength(lightDistance);
				light.attachToBody(body, 0, 0);
			} else if (type == 5) { // Agressive zombie
				agressive = true;
				attack = 14;
				healthStart = 70;
				health = 70;
				velocityMax.x = velocityMaxX / 3f;
				
				realHeight = 1f;
				
				json.setScale(0.012f);
				skeletonData = json.readSkeletonData(zombieFile);
				soundEventTimer.setDelay(4000);
			} else if (type == 6) { // Agressive skeleton
				agressive = true;
				attack = 16;
				healthStart = 80;
				health = 80;
				velocityMax.x = velocityMaxX / 3f;
				
				realHeight = 1f;
				
				json.setScale(0.012f);
				skeletonData = json.readSkeletonData(skeletonFile);
			}
			
			// Every type uses "walk"; only type 0 has an idle animation, and only types 5 and 6 a
			// close-range hitAndRun animation.
			walkAnimation = skeletonData.findAnimation("walk");
			
			if (type == 0) {
				idleAnimation = skeletonData.findAnimation("idle");
			} else if (type == 5) {
				zombieHitAnimation = skeletonData.findAnimation("hitAndRun");
			} else if (type == 6) {
				skeletonHitAnimation = skeletonData.findAnimation("hitAndRun");
			}
			
			skeleton = new Skeleton(skeletonData);
			skeleton.setSkin(skinName);
		
			// Self-registers so the World's sweeps see the bot.
			dynamicUnits.add(this);
		}

		/**
		 * Behaviour runs only while not knocked back and not deactivated; animation and the base
		 * update run every frame.
		 */
		@Override
		public void update(float delta) {
			if (!hit) {
				if (!deactivated) {
					if (agressive) {
						// Aggressive bots think every 300 ms. The first pass arms positionTimer,
						// so stuck detection counts from then.
						if (observeTimer.ready()) {
							if (!positionTimerReseted) {
								positionTimerReseted = true;
								positionTimer.reset();
							}
							
							// Assignment inside the condition: playerObserved records whether the
							// player is within visibility.
							if (playerObserved = G.distance(body.getPosition(), player.body.getPosition()) < visibility) {
								// An attack needs creative mode off, the player within 1.1 and
								// alive, and hitTimer ready; the flag passed is true when the
								// player is left of or level with the bot.
								if (!G.creativeMode)
									if (G.distance(player.positionX, player.positionY, positionX, positionY) <= 1.1f)
										if (player.alive)
											if (hitTimer.ready())
												player.attack(attack, player.positionX <= positionX);
								if (player.positionX < positionX) {
									move = Direction.LEFT;
								} else if (player.positionX > positionX) {
									move = Direction.RIGHT;
								}
								
								// Stuck check: moving no more than 2 cells on both axes for the
								// 3000 ms of positionTimer makes the bot give up the chase and
								// idle; any larger move records the new cell and restarts the
								// timer.
								if (Math.abs(positionXint - previousX) <= 2 && Math.abs(positionYint - previousY) <= 2) {
									if (positionTimer.ready()) {
										playerObserved = false;
										agressive = false;
										restoreState = true;
										move = Direction.IDLE;
										restoreStateTimer.reset();
									}
								} else {
									previousX = positionXint;
									previousY = positionYint;
									
									positionTimer.reset();
								}
							}
						}
					} else {
						// After giving up, the bot turns aggressive again once restoreStateTimer
						// is ready.
						if (restoreState)
							if (restoreStateTimer.ready()) {
								agressive = true;
								
								idleTimer.reset();
								positionTimer.reset();
								jumpTimer.reset();
							}
					}
					
					// An idle bot starts walking with chance 8 in 10 each time idleTimer is ready,
					// in a random direction, for 3 or 4 seconds.
					if (move == Direction.IDLE) {
						if (idleTimer.ready())
							if (random(0, 9) <= 7) {
								move = randomBoolean() ? Direction.LEFT : Direction.RIGHT;
								
								moveTimer.setDelay(random(3, 4) * 1000);
								moveTimer.reset();
								jumpTimer.reset();
							}
					} else {
						if (grounded) {
							// In survive mode each move period flips direction with chance 3 in 7,
							// and the bot never idles.
							if (survive) {
								if (moveTimer.ready()) {
									moveTimer.setDelay(random(2, 4) * 1000);
									
									if (random(0, 6) >= 4) {
										move = move == Direction.LEFT ? Direction.RIGHT : Direction.LEFT;
									}
								}
							} else {
								if (!playerObserved) {
									if (moveTimer.ready()) {
										moveTimer.setDelay(random(2, 4) * 1000);
										
										// Otherwise the bot goes idle with chance 1 in 7, turns
										// around with chance 3 in 7 and keeps going with chance 3
										// in 7.
										int random = random(0, 6);
										if (random == 0) {
											move = Direction.IDLE;
											idleTime = 0;
											idleLastTime = 0;
											idleTimer.reset();
										} else if (random >= 4) {
											move = move == Direction.LEFT ? Direction.RIGHT : Direction.LEFT;
										}
									}
								}
							}
							
							if (move != Direction.IDLE) {
								int dir = 0;
								
								if (move == Direction.LEFT) {
									dir = -1;
								} else if (move == Direction.RIGHT) {
									dir = 1;
								}
								
								// The far probe sits two columns ahead and one row down: x - 2 for
								// dir -1, x + 2 for dir 1.
								if (dir != 0 && pointInWorld(positionXint + dir, positionYint - 1)
										&& pointInWorld(positionXint + dir, positionYint)
										&& pointInWorld(positionXint + dir, positionYint + 1)
										&& pointInWorld(positionXint, positionYint + 1)
										&& pointInWorld((dir == -1 ? -1 : 1) + dir + positionXint, positionYint - 1)) {
									frontLowerType = getTile(positionXint + dir, positionYint - 1).type;
									frontMiddleType = getTile(positionXint + dir, positionYint).type;
									frontUpperType = getTile(positionXint + dir, positionYint + 1).type;
									aboveType = getTile(positionXint, positionYint + 1).type;
									farFrontLowerType = getTile((dir == -1 ? -1 : 1) + dir + positionXint, positionYint - 1).type;
									
									boolean act = false;
									
									// Types 0 and 10100 or higher count as passable here. The jump
									// fires when the three cells of the next column and the cell
									// above are passable, so the next column is a gap, and the
									// cell two columns ahead one row down has a type from 1 to
									// 8999, i.e. ground beyond a one-column gap.
									if ((frontLowerType == 0 || frontLowerType >= 10100)
											&& (frontMiddleType == 0 || frontMiddleType >= 10100)
											&& (frontUpperType == 0 || frontUpperType >= 10100)
											&& (aboveType == 0 || aboveType >= 10100)
											&& (farFrontLowerType > 0 && farFrontLowerType < 9000)) {
										// The jump waits until the bot nears the cell edge: moving
										// right at positionX 12.93 with positionXint 12 qualifies,
										// since 12.93 >= 12.9.
										if (dir == 1) {
											if (positionX >= positionXint + 0.9f) {
												act = true;
											}
										} else if (dir == -1) {
											if (positionX <= positionXint + 0.1f) {
												act = true;
											}
										}
									}

									if (act)
										jump();
								}
							}

							// Jumps when jumpTimer is ready and the bot is nearly stopped
							// horizontally (below 0.75), or is aggressive with the player higher
							// up and within 4; a free cell above (0 or above 10000) allows the
							// jump, otherwise the bot turns around.
							if (jumpTimer.ready())
								if (Math.abs(body.getLinearVelocity().x) < 0.75f || (agressive && positionYint < player.positionYint && G.distance(player.positionX, player.positionY, positionX, positionY) <= 4))
									if (positionYint + 1 < sizeY) {
										int tempType = getTile(positionXint, positionYint + 1).type;

										if (tempType == 0 || tempType > 10000) {
											jump();

											// Two jumps from the same column mean no progress, so
											// the bot turns around and the count restarts.
											jumps++;

											if (jumps == 1) {
												previousJumpX = positionXint;
											} else if(jumps == 2) {
												if (previousJumpX == positionXint)
													move = move == Direction.LEFT ? Direction.RIGHT : Direction.LEFT;
												
												jumps = 0;
											}
										} else {
											move = move == Direction.LEFT ? Direction.RIGHT : Direction.LEFT;
										}
									}
						}
					}
					
					// Periodic per-type events; only type 0 has any.
					updateEvent();
				}
			}
			
			updateAnimation(delta);
			
			super.update(delta);
			
			// On the first frame after deactivation alive is cleared and deactivate runs again; a
			// death sound plays only when the bot is within half the viewport plus one cell of the
			// player, and type 6 has none.
			if (alive) {
				if (deactivated) {
					alive = false;
					
					deactivate();
					
					if (Math.abs(player.positionX - positionX) <= (main.camera.main.viewportWidth + 2) / 2) {
						if (Math.abs(player.positionY - positionY) <= (Settings.blocksPerY + 2) / 2) {
							if (type == 0) {
								Assets.playRandomChickenSound(3);
							} else if (type == 1) {
								Assets.playRandomCowSound(3);
							} else if (type == 2) {
								Assets.playRandomPigSound(3);
							} else if (type == 3 || type == 4) {
								Assets.playRandomSpiderSound(2);
							} else if (type == 5) {
								Assets.playRandomZombieSound(3);
							}
						}
					}
				} else {
					// Living bots in view play footsteps while moving at 0.2 or faster, and a call
					// for their type whose next delay is re-randomised.
					if (Math.abs(player.positionX - positionX) <= (main.camera.main.viewportWidth + 2) / 2) {
						if (Math.abs(player.positionY - positionY) <= (Settings.blocksPerY + 2) / 2) {
							if (Math.abs(body.getLinearVelocity().x) >= 0.2f) {
								updateSounds();
							}
							
							if (type == 0) {
								if (soundEventTimer.ready()) {
									Assets.playRandomChickenSound(0);
									soundEventTimer.setDelay(MathUtils.random(3000, 5000));
								}
							} else if (type == 1) {
								if (soundEventTimer.ready()) {
									Assets.playRandomCowSound(0);
									soundEventTimer.setDelay(MathUtils.random(6000, 10000));
								}
							} else if (type == 2) {
								if (soundEventTimer.ready()) {
									Assets.playRandomPigSound(0);
									soundEventTimer.setDelay(MathUtils.random(3000, 5000));
								}
							} else if (type == 3 || type == 4) {
								if (soundEventTimer.ready()) {
									Assets.playRandomSpiderSound(0);
									soundEventTimer.setDelay(MathUtils.random(3000, 5000));
								}
							} else if (type == 5) {
								if (soundEventTimer.ready()) {
									Assets.playRandomZombieSound(0);
									soundEventTimer.setDelay(MathUtils.random(3000, 5000));
								}
							}
						}
					}
				}
			} 
			
			// Knockback forces horizontal velocity to hitVelocity, which decays by 10 per second
			// toward zero, so a hit of 5 lasts 0.5 s.
			if (hit) {
				body.setLinearVelocity(hitVelocity, body.getLinearVelocity().y);
				
				if (hitVelocity < 0) {
					hitVelocity += 10 * delta;
					
					if (hitVelocity >= 0)
						hit = false;
				} else {
					hitVelocity -= 10 * delta;
					
					if (hitVelocity <= 0)
						hit = false;
				}
			} else {
				// After deactivateTimer the bot is flagged for removal and drops items by type;
				// the -0.5 offsets cancel the +0.5 that ItemParticle adds, centring the drop on
				// the bot.
				if (deactivated) {
					if (deactivateTimer.ready()) {
						remove = true;
						
						if (type == 0) { // Chicken
							createItemParticles(10204, 1, positionX - 0.5f, positionY + .25f);
						} else if (type == 1) { // Cow
							// Type 1 drops 10500 or 10501 by skin, plus 1 to 3 of 10206; type 2
							// drops 1 or 2 of 10206.
							if (skinType == 0) {
								createItemParticles(10500, 1, positionX - 0.5f, positionY + .25f);
							} else if (skinType == 1) {
								createItemParticles(10501, 1, positionX - 0.5f, positionY + .25f);
							}
							
							createItemParticles(10206, MathUtils.random(1, 3), positionX - 0.5f, positionY + .25f);
						} else if (type == 2) { // Pig
							createItemParticles(10206, MathUtils.random(1, 2), positionX - 0.5f, positionY + .25f);
						}
					}
				}
			}
		}
		
		/**
		 * Every eventTimer period (10 s) a type 0 bot drops a 10202 item with chance 3 in 21, with
		 * a pop sound when in view.
		 */
		private void updateEvent() {
			if (type == 0) {
				if (eventTimer.ready()) {
					if (MathUtils.random(0, 20) <= 2) {
						createItemParticles(10202, 1, positionX - 0.5f, positionY);
						
						if (Math.abs(player.positionX - positionX) <= (main.camera.main.viewportWidth + 2) / 2) {
							if (Math.abs(player.positionY - positionY) <= (Settings.blocksPerY + 2) / 2) {
								Assets.playRandomPopSound();
							}
						}
					}
				}
			}
		}
		
		/**
		 * left true pushes at +5, false at -5; update then decays it.
		 */
		public void hit(boolean left) {
			hit = true;
			hitVelocity = left ? 5 : -5;
		}
		
		/**
		 * The angle from G.angle is turned by 180 degrees and wrapped into 0 to 360 before an
		 * impulse of 5 is applied along it. Each call costs 30 health, and health at or below zero
		 * deactivates the bot.
		 */
		public void explodeHit(int x, int y) {
			float angle = G.angle(x, y, body.getPosition().x, body.getPosition().y) * MathUtils.radiansToDegrees - 180;
			
			if (angle < 0) angle += 360;

			body.applyLinearImpulse(new Vector2(MathUtils.cos(angle * MathUtils.degreesToRadians) * 5, MathUtils.sin(angle * MathUtils.degreesToRadians) * 5), body.getWorldCenter(), true);
			
			health -= 30f;
			
			Assets.SoundEffect.boneCrack.play(.3f, .3f);
			
			if (health <= 0) {
				deactivate();
			}
		}
		
		/**
		 * Unlocks rotation, adds a spin of 0.15 to 0.25 in either direction, cancels knockback and
		 * starts the timer that ends in removal.
		 */
		public void deactivate() {
			float rotation = MathUtils.random(3, 5);
			if (MathUtils.randomBoolean())
				rotation = -rotation;
			
			body.setFixedRotation(false);
			body.applyAngularImpulse(.05f * rotation, false);
			
			hit = false;
			
			deactivated = true;
			deactivateTimer.reset();
		}
		
		/**
		 * Only non-aggressive bots respond. Neutral ones turn aggressive, others enter survive
		 * unless restoring, and all speed up to velocityMaxX / 2 with a new direction, right with
		 * chance 4 in 8.
		 */
		public void act() {
			if (!agressive) {
				if (neutral) {
					agressive = true;
				} else {
					if (!restoreState) {
						if (!survive) {
							survive = true;
						}
					}
				}
				
				velocityMax.x = velocityMaxX * 0.5f;
				moveTimer.setDelay(random(2, 4) * 1000);
				
				move = random(0, 7) >= 4 ? Direction.RIGHT : Direction.LEFT;
			}
		}
		
		/**
		 * Spine animations advance from the last to the current time, looping. Idle resets walk
		 * time, and only type 0 plays its idle while type 5 holds walk at time 0. Moving bots flip
		 * to face their direction; types 5 and 6 switch to hitAndRun within 3 of the player, types
		 * 3 and 4 animate at 1.5 speed, survive bots at 2 and the rest at 1.1.
		 */
		private void updateAnimation(float delta) {
			float walkSpeed = 1.1f;
			
			if (alive) {
				if (move == Direction.IDLE) {
					walkTime = 0;
					walkLastTime = 0;

					if (type == 0) {
						idleLastTime = idleTime;
						idleTime += delta;

						idleAnimation.apply(skeleton, idleLastTime, idleTime, true, null, 1, false, false);
					} else if (type == 5) {
						walkTime = 0;
						walkLastTime = 0;

						walkAnimation.apply(skeleton, walkLastTime, walkTime, true, null, 1, false, false);
					}
				} else {
					if (move == Direction.LEFT) {
						skeleton.setFlipX(false);
					} else if (move == Direction.RIGHT) {
						skeleton.setFlipX(true);
					}
					
					idleTime = 0;
					idleLastTime = 0;
					
					if (type == 5) {
						if (G.distance(player.positionX, player.positionY, positionX, positionY) < 3) {
							zombieHitLastTime = zombieHitTime;
							zombieHitTime += delta * walkSpeed;
							
							zombieHitAnimation.apply(skeleton, zombieHitLastTime, zombieHitTime, true, null, 1, false, false);
						} else {
							walkLastTime = walkTime;
							walkTime += delta * walkSpeed;

							walkAnimation.apply(skeleton, walkLastTime, walkTime, true, null, 1, false, false);
						}
					} else if (type == 6) {
						if (G.distance(player.positionX, player.positionY, positionX, positionY) < 3) {
							skeletonHitLastTime = skeletonHitTime;
							skeletonHitTime += delta * walkSpeed;
							
							skeletonHitAnimation.apply(skeleton, skeletonHitLastTime, skeletonHitTime, true, null, 1, false, false);
						} else {
							walkLastTime = walkTime;
							walkTime += delta * walkSpeed;

							walkAnimation.apply(skeleton, walkLastTime, walkTime, true, null, 1, false, false);
						}
					} else {
						walkLastTime = walkTime;
						
						if (type == 4 || type == 3) {
							walkTime += 1.5f * delta;
						} else {
							walkTime += delta * (survive ? 2f : walkSpeed);
						}
						
						walkAnimation.apply(skeleton, walkLastTime, walkTime, true, null, 1, false, false);
					}
				}
			}
			
			// A dead bot's skeleton turns with its tumbling body.
			if (deactivated) {
				skeleton.getRootBone().setRotation(body.getTransform().getRotation() * MathUtils.radiansToDegrees);
			}
			
			// The skeleton sits at the body's x, shifted down by halfWidth + 0.05 and up by half
			// of realHeight.
			skeleton.setPosition(positionX, (positionY - (halfWidth + 0.05f)) + realHeight / 2);
			skeleton.updateWorldTransform();
		}
	}
	
	/**
	 * Spawn request queued in tempBots: type and cell-centre position.
	 */
	private class TempBot {
		public final int type;
		public final float x, y;
		
		public TempBot(int type, float x, float y) {
			this.type = type;
			this.x = x;
			this.y = y;
		}
	}
	
	/**
	 * Storage at a cell; id uses the map index formula, so getChest(cellId) can match it against
	 * map cells. The slot count comes from player.chestSlotsCounter at creation, and itemsCounter
	 * counts non-empty slots, recounted after each change.
	 */
	public static class Chest {
		public int id;
		public int x, y;
		
		public int itemsCounter = 0;
		
		public Array<Item> items;
		
		public Chest(int x, int y) {
			id = sizeX * y + x;
			
			this.x = x;
			this.y = y;
			
			items = new Array<Item>();
			
			for (int i = 0; i < player.chestSlotsCounter; i++) {
				items.add(new Item(0, 0, 0));
			}
		}
		
		public void setItem(int id, int type, int count, int durability) {
			// Slot ids at or above player.chestX * player.chestY are ignored.
			if (id < player.chestX * player.chestY) {
				items.get(id).set(type, count, durability);
				count();
			}
		}
		
		public void removeItem(int id) {
			items.get(id).set(0, 0, 0);
			count();
		}
		
		private void count() {
			itemsCounter = 0;
			
			for (int i = 0; i < player.chestSlotsCounter; i++) {
				if (items.get(i).type > 0)
					itemsCounter++;
			}
		}
	}
	
	/**
	 * One map cell: a tile layer and a wall layer behind it, each with type, sprite, durability
	 * and ore. Type 0 is empty and types 1000 to 8999 are blocks. locked holds the neighbour
	 * pattern from checkLock, isParent marks the anchor cell of two-cell objects and a tree's root
	 * and trunk, and plant and grass use -1 for none.
	 */
	public class Tile {
		public byte topFrameType = 0;
		public short type = 0;
		public byte spriteID = 0;
		public short durability = 0;
		
		public byte ore = 0;
		
		public byte locked = 0;
		
		public short wallType = 0;
		public byte wallSpriteID = 0;
		public short wallDurability = 0;
		
		public byte wallOre = 0;
		
		public boolean isParent = false;
		
		public boolean mirrored = false;
		
		public byte plant = -1;
		public byte grass = -1;
	}
	
	/**
	 * Static 1 by 0.4 body resting on the floor of its cell; the "jumper" user data on its body
	 * and fixture is what preSolve tests for.
	 */
	public static class Jumper {
		public boolean remove = false;
		
		public final int id, x, y;
		public final Body body;
		
		public Jumper(int x, int y) {
			BodyDef bodyDef = new BodyDef();
			bodyDef.position.set(new Vector2(x + 0.5f, y + 0.2f));
			
			id = sizeX * y + x;
			
			this.x = x;
			this.y = y;
			
			body = box2D.createBody(bodyDef);
			body.setType(BodyDef.BodyType.StaticBody);
			body.setSleepingAllowed(false);
			body.setUserData("jumper");
			
			PolygonShape shape = new PolygonShape();
			shape.setAsBox(0.5f, 0.2f);
			
			Fixture fixture = body.createFixture(shape, 0.0f);
			fixture.setFriction(0.0f);
			fixture.setUserData("jumper");
			
			shape.dispose();
		}
	}
	
	/**
	 * A pooled 1 by 1 static body with "block" user data: parked inactive at its parking cell
	 * until activate moves it onto a cell centre, and sent back by deactivate. x and y keep the
	 * +0.5 centre, which deactivateCollisionBlock floors back to the cell.
	 */
	public static class CollisionBlock extends Static {
		public boolean active = false;
		
		private int parkingX, parkingY;

		public CollisionBlock(int parkingX, int parkingY) {
			super(parkingX, parkingY, 1, 1, "block");
			
			this.parkingX = parkingX;
			this.parkingY = parkingY;
			
			body.setTransform(parkingX, parkingY, 0);
			body.setActive(false);
		}
		
		public void activate(int x, int y) {
			this.x = x + .5f;
			this.y = y + .5f;
			
			if (body != null) {
				body.setTransform(this.x, this.y, 0);
				
				// setActive runs only on the change from inactive to active; an already active
				// block is just moved.
				if (!active) {
					active = true;

					body.setActive(true);
				}
			}
		}
		
		public void deactivate() {
			active = false;
			
			if (body != null) {
				body.setTransform(parkingX, parkingY, 0);
				
				body.setActive(false);
			}
		}
	}
	
	/**
	 * Static 0.2 by 1 body centred in its cell, with "door" user data.
	 */
	public static class Door {
		public boolean opened = false, remove = false, left = false;
		public final int id, x, y;
		public final Body body;
		
		public Door(int x, int y) {
			BodyDef bodyDef = new BodyDef();
			bodyDef.position.set(new Vector2(x + 0.5f, y + 0.5f));
			
			id = sizeX * y + x;
			
			this.x = x;
			this.y = y;
			
			body = box2D.createBody(bodyDef);
			body.setType(BodyDef.BodyType.StaticBody);
			body.setSleepingAllowed(false);
			body.setUserData("door");
			
			PolygonShape shape = new PolygonShape();
			shape.setAsBox(0.1f, 0.5f);
			
			Fixture fixture = body.createFixture(shape, 0.0f);
			fixture.setFriction(0.0f);
			fixture.setUserData("door");
			
			shape.dispose();
		}
		
		/**
		 * An open door disables its body so units pass through; left records which way the player
		 * faced.
		 */
		public void toggle() {
			opened = !opened;
			body.setActive(!opened);
			left = player.look == Direction.LEFT ? true : false;
			
			if (opened) {
				Assets.SoundEffect.openDoor.play();
			} else {
				Assets.SoundEffect.closeDoor.play();
			}
		}
	}
	
	/**
	 * Static 0.5 by 1 body. toggle arms it once: a 4000 ms fuse with a wick light and spark
	 * particles every 120 ms, then explode.
	 */
	public static class Bomb {
		public Torch light;
		
		public boolean remove = false, active = false;
		public final int id, xPos, yPos;
		
		public Timer timer;
		public Timer particlesTimer;
		
		public final Body body;
		
		public Bomb(int x, int y) {
			BodyDef bodyDef = new BodyDef();
			bodyDef.position.set(new Vector2(x + 0.5f, y + 0.2f));
			
			xPos = x;
			yPos = y;
			id = sizeX * y + x;
			timer = new Timer(4000);
			particlesTimer = new Timer(120);
			
			body = box2D.createBody(bodyDef);
			body.setType(BodyDef.BodyType.StaticBody);
			body.setSleepingAllowed(false);
			body.setUserData("bomb");
			
			PolygonShape shape = new PolygonShape();
			shape.setAsBox(0.25f, 0.5f);
			
			Fixture fixture = body.createFixture(shape, 0.0f);
			fixture.setFriction(0.0f);
			fixture.setUserData("bomb");
			
			shape.dispose();
		}
		
		public void toggle() {
			if (!active) {
				active = true;

				timer.reset();

				// The wick light is sized from lightDistance, so it follows the last light item
				// placed.
				light = new Torch(lightHandler, 30000, 0, lightRays, torchLightColor, xPos + 0.5f, yPos + 0.95f, lightDistance * 0.3f, lightDistance / 4);

				Assets.SoundEffect.wick.play(.7f);
			}
		}
		
		public void update() {
			if (active) {
				if (timer.ready()) {
					active = false;
					explode();
				} else {
					if (particlesTimer.ready()) {
						addBombParticles(xPos, yPos);
					}
				}
			}
		}
		
		/**
		 * Flags itself for removal, which update sweeps. Bots and the player within 4 of the point
		 * (xPos, yPos) take explodeHit, then the 5 by 5 cells around are broken without sound;
		 * cells in column 0 or row 0 are never touched.
		 */
		public void explode() {
			remove = true;
			
			Assets.SoundEffect.explode.play(.7f);
			
			for (Bot bot: bots) {
				if (G.distance(bot.body.getPosition(), new Vector2(xPos, yPos)) <= 4) {
					bot.explodeHit(xPos, yPos);
				}
			}
			
			if (G.distance(player.body.getPosition(), new Vector2(xPos, yPos)) <= 4) {
				player.explodeHit(xPos, yPos);
			}
			
			for (int y = yPos - 2; y <= yPos + 2; y++) {
				for (int x = xPos - 2; x <= xPos + 2; x++) {
					if (x > 0 && y > 0 && pointInWorld(x, y)) {
						// The bomb's own cell is cleared without a drop; only a wall behind it is
						// removed and dropped.
						if (x == xPos && y == yPos) {
							setTile(x, y, 0);
							
							if (getTile(x, y).wallType > 0) {
								removeBlock(x, y, false);
								
								addKnockParticles(x, y);
							}
						} else {
							if (getTile(x, y).type > 0) {
								int currentTileType = getTile(x, y).type;
								
								// Another bomb in range explodes in turn.
								if (Items.get(currentTileType).type == Items.Type.BOMB) {
									Bomb bomb = getBomb(x, y);
									if (bomb != null) {
										bomb.explode();
									}
								} else {
									if (Items.get(currentTileType).type == Items.Type.TREE) {
										removeTreeRoot(x, y);
									} else {
										// For two-cell objects the partner is cleared too: right
										// of or above the anchor, or left of or below the other
										// half.
										if (Items.get(currentTileType).horizontal) {
											if (getTile(x, y).isParent) {
												setTile(x + 1, y, 0);
												addKnockParticles(x + 1, y);
											} else {
												removeBlock(x - 1, y, false);

												setTile(x, y, 0);
												addKnockParticles(x - 1, y);
											}
										} else if (Items.get(currentTileType).vertical) {
											if (getTile(x, y).isParent) {
												setTile(x, y + 1, 0);
												addKnockParticles(x, y + 1);
											} else {
												setTile(x, y - 1, 0);
												addKnockParticles(x, y - 1);
											}
										}
										
										// Objects standing on the broken cell are removed with it;
										// furniture in the three listed type ranges is left
										// standing.
										if (y + 1 < sizeY) {
											if (getTile(x, y + 1).type > 0) {
												int upType = getTile(x, y + 1).type;

												if (Items.get(upType).type == Items.Type.TREE) {
													removeTreeRoot(x, y + 1);
												} else if (Items.get(upType).type == Items.Type.FURNITURE) {
													if (!range(upType, 11113, 11114))
														if (!range(upType, 12000, 12001))
															if (!range(upType, 11500, 11505)) {
																if (Items.get(upType).horizontal) {
																	if (getTile(x, y + 1).isParent) {
																		setTile(x + 1, y + 1, 0);
																		addKnockParticles(x + 1, y + 1);
																	} else {
																		setTile(x - 1, y + 1, 0);
																		addKnockParticles(x - 1, y + 1);
																	}
																} else if (Items.get(upType).vertical) {
																	setTile(x, y + 2, 0);
																	addKnockParticles(x, y + 2);
																}

																removeBlock(x, y + 1, false);
																addKnockParticles(x, y + 1);
															}
												} else if (Items.get(upType).type == Items.Type.DOOR) {
													removeBlock(x, y + 1, false);
													addKnockParticles(x, y + 1);
												} else if (Items.get(upType).type == Items.Type.JUMPER) {
													removeBlock(x, y + 1, false);
													addKnockParticles(x, y + 1);
												} else if (Items.get(upType).type == Items.Type.BOMB) {
													setTile(x, y + 1, 0);

													Bomb tempB = getBomb(x, y + 1);
													if (tempB != null)
														tempB.explode();
												} else if (Items.get(upType).vertical) {
													if (getTile(x, y + 1).isParent) {
														removeBlock(x, y + 2, false);
														addKnockParticles(x, y + 2);
														setTile(x, y + 1, 0);
													} else {
														setTile(x, y, 0);
														removeBlock(x, y + 1, false);
														addKnockParticles(x, y + 1);
													}
												} else if (Items.get(upType).type == Items.Type.CHEST) {
													if (!getTile(x, y + 1).isParent) {
														removeBlock(x, y + 1, false);
														addKnockParticles(x, y + 1);
													}
												}
											}
										}

										// Types 30002, 10000 and 10001 directly below are removed
										// too, unless that cell is in row 0.
										if (y - 1 > 0) {
											if (getTile(x, y - 1).type > 0) {
												int downType = getTile(x, y - 1).type;

												if (downType == 30002 || downType == 10000 || downType == 10001) {
													removeBlock(x, y - 1, false);
													addKnockParticles(x, y - 1);
												}
											}
										}
										
										removeBlock(x, y, false);
										
										addKnockParticles(x, y);
									}
								}
							} 

							// Walls are broken in every cell in range, whether or not a tile was
							// there.
							if (getTile(x, y).wallType > 0) {
								removeBlock(x, y, false);
								addKnockParticles(x, y);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * A dropped item that falls onto blocks, bobs, and flies to the player when in reach and the
	 * inventory has room. updateLifeCycle flags it for removal after 120 s for block types and 180
	 * s otherwise. y is the bob offset; positionX and positionY are the map position.
	 */
	public static class ItemParticle {
		public float 
			radius = 0.25f,
			y = 0,
			positionX, positionY;
		
		public final int type, count, durability;
		
		private final float yLimit = 0.15f;
		private boolean directionUp = true;
		
		public boolean
			pickUp =  false,
			remove = false;
		
		private boolean proceed = false;
		
		private float fallSpeed = 0;

		private final Timer timer;
		
		public ItemParticle(int type, int count, int durability, float x, float y) {
			// Spawned at the cell centre with up to 0.25 of random horizontal spread.
			positionX = x + .5f + MathUtils.random(-0.25f, 0.25f);
			positionY = y + .5f;
			
			this.type = type;
			this.count = count;
			this.durability = durability;
			
			timer = new Timer(World.isBlock(type) ? 120 * 1000 : 180 * 1000);
		}
		
		public void updateLifeCycle() {
			if (timer.ready()) {
				remove = true;
			}
		}
		
		/**
		 * Bobs between -0.15 and +0.15 at 0.5 per second, reversing at each limit.
		 */
		public void updateAnimation(float delta) {
			float step = delta * 0.5f;

			if (directionUp) {
				y += step;
				
				if (y >= yLimit) {
					directionUp = false;
				}
			} else {
				y -= step;
				
				if (y <= -yLimit) {
					directionUp = true;
				}
			}
		}
		
		/**
		 * Falls while not flying to the player: the per-frame drop grows by delta / 5 each frame,
		 * capped at 5, and on landing snaps to radius above the block below. At 60 frames per
		 * second the drop grows by about 0.0033 per frame. Outside the map nothing moves.
		 */
		public void update(float delta) {
			int x = (int) positionX;
			int y = (int) positionY - 1;

			if (!proceed) {
				if (pointInWorld(x, y)) {
					fallSpeed += delta / particleFallSpeed;
					
					if (fallSpeed >= 5f)
						fallSpeed = 5f;
					
					positionY -= fallSpeed;
					
					if (World.isBlock(x, y))
						if (positionY < y + 1 + radius)	{
							positionY = y + 1 + radius;
							
							fallSpeed = 0;
						}
				}
			}
		}
	}
	
	/**
	 * A spark point moving 2 to 5 units per second at one of the angles 0, 20, ..., 360 degrees;
	 * it goes inactive once it is altitude (0.75 to 1) from its emitter's origin.
	 */
	public static class ParticleUnit extends Vector2 {
		public boolean active = true;
		
		public float speed = MathUtils.random(2f, 5f);
		public float altitude = MathUtils.random(.75f, 1f);
		
		public int angle = MathUtils.random(0, 18) * 20;

		public Color color;
		
		public ParticleUnit(float x, float y, Color[] colors) {
			super(x, y);

			color = colors[random(0, colors.length - 1)];
		}

		public ParticleUnit(float x, float y) {
			this(x, y, particleUnitColors);
		}
	}
	
	/**
	 * A burst of 6 to 10 sparks from a cell plus offset; the default offsets centre it in the
	 * cell. Flagged for removal once every spark is inactive.
	 */
	public static class ParticleEmitter {
		public boolean remove = false;
		
		public final float x, y;
		public final int size;
		public final Array<ParticleUnit> units;
		
		public ParticleEmitter(int x, int y, float xOffset, float yOffset, Color[] colors) {
			this.x = x + xOffset;
			this.y = y + yOffset;
			
			size = random(6, 10);

			units = new Array<>();
			
			for (int i = 0; i < size; i++) {
				units.add(new ParticleUnit(this.x, this.y, colors));
			}
		}

		public ParticleEmitter(int x, int y) {
			this(x, y, 0.5f, 0.5f, particleUnitColors);
		}

		public ParticleEmitter(int x, int y, Color[] colors) {
			this(x, y, 0.5f, 0.5f, colors);
		}
		
		public void update(float delta) {
			ParticleUnit unit;
			float speed;
			
			for (ParticleUnit unitIt : units) {
				unit = unitIt;
				
				speed = delta * unit.speed;
				unit.add(MathUtils.cosDeg(unit.angle) * speed, MathUtils.sinDeg(unit.angle) * speed);
			}
			
			for (ParticleUnit unitIt : units) {
				unit = unitIt;
				
				// Inactive sparks keep moving; only their flag changes.
				if (G.distance(unit.x, unit.y, x, y) >= unit.altitude)
					unit.active = false;
			}
			
			boolean needRemove = true;
			
			for (ParticleUnit unitIt : units) {
				unit = unitIt;
				
				if (!unit.active)
					continue;
				
				needRemove = false;
			}
			
			if (needRemove)
				remove = true;
		}
	}
	
	public enum Direction {
		IDLE,
		LEFT,
		RIGHT
	}

	/**
	 * After a cell is cleared, any unit's collision block sitting on it is parked, so no unit
	 * keeps colliding with the removed tile.
	 */
	private static void deactivateCollisionBlock(int x, int y) {
	    for (Dynamic dynamic : World.dynamicUnits) {
	      for (CollisionBlock block : dynamic.collisionBlocks) {
	    	  if (x == MathUtils.floor(block.x))
	    		  if (y == MathUtils.floor(block.y))
		    		  if (block.body != null)
		    			  block.deactivate();
	      }
	    }
	  }
	
	/**
	 * Keeps the player at index 0 and only parks its collision blocks. Other units are removed
	 * from the back so indices stay valid, and their bodies leave the physics world.
	 */
	private void clearDynamicUnits() {
		if (dynamicUnits != null) {
			dynamic = dynamicUnits.get(0);
			
			for (int i = 0; i < dynamic.collisionBlocks.size; i++) {
				dynamic.collisionBlocks.get(i).deactivate();
			}
			
			for (int i = dynamicUnits.size - 1; i > 0; i--) {
				dynamicUnits.get(i).removeCollisionBlocks();
				if (dynamicUnits.get(i).body != null) box2D.destroyBody(dynamicUnits.get(i).body);
				dynamicUnits.removeIndex(i);
			}
		}
	}
	
	/**
	 * clearDoors, clearJumpers and clearBombs destroy Box2D bodies, so they run outside box2D.step
	 * and its callbacks, as generateWorld does.
	 */
	private void clearDoors() {
		for (int i = 0; i < doors.size; i++) {
			door = doors.get(i);

			if (door.body != null) {
				box2D.destroyBody(door.body);
			}
		}
		
		doors.clear();
	}
	
	private void clearJumpers() {
		for (int i = 0; i < jumpers.size; i++) {
			jumper = jumpers.get(i);
			
			if (jumper.body != null) {
				box2D.destroyBody(jumper.body);
			}
		}
		
		jumpers.clear();
	}
	
	private void clearBombs() {
		for (int i = 0; i < bombs.size; i++) {
			bomb = bombs.get(i);
			
			if (bomb.body != null) {
				box2D.destroyBody(bomb.body);
			}
		}
		
		bombs.clear();
	}
	
	/**
	 * 1 marks a column where a tree was generated; only such columns regrow.
	 */
	private int treesX[];
	
	/**
	 * Regrowth timers restart at 65000 ms.
	 */
	private void clearTrees() {
		trees.clear();
		
		for (int i = 0; i < sizeX; i++) {
			treesX[i] = 0;
			treesTimers[i] = new Timer(60 * 1000 + 5 * 1000);
		}
		
		treesGenerated = false;
	}
	
	/**
	 * Writes type and resets isParent and mirrored, so callers that need an anchor set isParent
	 * afterwards. Blocks get a random sprite, a frame when the item has frames and full
	 * durability, and lose plant and grass; furniture clears only plant; lights, trees, bombs and
	 * jumpers keep both; other items clear both. Emptying a cell clears plant and grass.
	 */
	public static void setTile(int x, int y, int type) {
		tile = map[sizeX * y + x];
		
		tile.type = (short) type;
		tile.isParent = false;
		tile.mirrored = false;
		
		if (type > 0) {
			if (isBlock(type)) {
				tile.spriteID = (byte) Items.get(type).getRandomSprite();
				
				if (Items.get(type).haveFrames) {
					tile.topFrameType = (byte) Items.get(type).getRandomFrame();
				}
				
				tile.plant = -1;
				tile.grass = -1;
				
				tile.durability = (short) Items.get(type).durability;
			} else {
				if (Items.get(type).type == Items.Type.FURNITURE) {
					tile.plant = -1;
				} else {
					if (Items.get(type).type != Items.Type.FURNITURE)
						if (Items.get(type).type != Items.Type.LIGHT)
							if (Items.get(type).type != Items.Type.TREE)
								if (Items.get(type).type != Items.Type.BOMB)
									if (Items.get(type).type != Items.Type.JUMPER) {
										tile.plant = -1;
										tile.grass = -1;
									}
				}
				
				tile.durability = (short) Items.get(type).durability;
			}
		} else {
			tile.plant = -1;
			
			if (!range(type, 11121, 11122)) {
				tile.grass = -1;
			}
		}
	}
	
	/**
	 * Setting wall 0 leaves the old sprite and durability values in place.
	 */
	public static void setWall(int x, int y, int wallType) {
		tile = map[sizeX * y + x];
		
		tile.wallType = (short) wallType;
		
		if (wallType > 0) {
			if (isBlock(wallType)) {
				tile.wallSpriteID = (byte) Items.get(wallType).getRandomSprite();
			}
			
			tile.wallDurability = (short) Items.get(wallType).durability;
		}
	}
	
	/**
	 * Also clears both ores, so callers that keep ore copy it first.
	 */
	public static void resetTile(int x, int y, int type) {
		resetTile(x, y, type, type);
	}
	
	public static void resetTile(int x, int y, int type, int wallType) {
		setTile(x, y, type);
		setWall(x, y, wallType);
		
		map[sizeX * y + x].ore = 0;
		map[sizeX * y + x].wallOre = 0;
	}
	
	/**
	 * Encodes which of the four neighbours are blocks, with the map edge counting as one, into 0
	 * to 15: a single neighbour gives 1 to 4 (left, top, right, bottom), two adjacent give 5 to 8,
	 * two opposite 9 and 10, three give 11 to 14, and all four give 15. Blocks left and below only
	 * give 8.
	 */
	public static void checkLock(int x, int y) {
		if (pointInWorld(x, y)) {
			boolean left, top, right, bottom;
			
			left = isLocked(x - 1, y);
			top = isLocked(x, y + 1);
			right = isLocked(x + 1, y);
			bottom = isLocked(x, y - 1);

			byte locked = 0;
			
			if (left && !top && !right && !bottom) {
				locked = 1;
			} else if (!left && top && !right && !bottom) {
				locked = 2;
			} else if (!left && !top && right && !bottom) {
				locked = 3;
			} else if (!left && !top && !right && bottom) {
				locked = 4;
			} else if (left && top && !right && !bottom) {
				locked = 5;
			} else if (!left && top && right && !bottom) {
				locked = 6;
			} else if (!left && !top && right && bottom) {
				locked = 7;
			} else if (left && !top && !right && bottom) {
				locked = 8;
			} else if (left && !top && right && !bottom) {
				locked = 9;
			} else if (!left && top && !right && bottom) {
				locked = 10;
			} else if (left && top && right && !bottom) {
				locked = 11;
			} else if (!left && top && right && bottom) {
				locked = 12;
			} else if (left && !top && right && bottom) {
				locked = 13;
			} else if (left && top && !right && bottom) {
				locked = 14;
			} else if (left && top && right && bottom) {
				locked = 15;
			}
			
			map[sizeX * y + x].locked = locked;
		}
	}
	
	private static boolean isLocked(int x, int y) {
		boolean locked = false;
		
		if (pointInWorld(x, y)) {
			if (isBlock(x, y)) {
				locked = true;
			}
		} else {
			locked = true;
		}
		
		return locked;
	}

	/**
	 * getTile, isBlock(x, y), changed and setTile do no bounds check; callers test with this
	 * first.
	 */
	public static boolean pointInWorld(int x, int y) {
		return x >= 0 && x < sizeX && y >= 0 && y < sizeY;
	}
	
	public static Tile getTile(int x, int y) {
		return map[sizeX * y + x];
	}
	
	/**
	 * Linear search; true when checkID equals any listed id.
	 */
	public static boolean oneOf(int checkID, int...ids) {
		for (int i = 0; i < ids.length; i++) {
			if (checkID == ids[i])
				return true;
		}
		
		return false;
	}
	
	public static boolean range(int checkID, int startID, int endID) {
		return range(checkID, startID, endID, true, true);
	}
	
	public static boolean range(int checkID, int startID, int endID, boolean canBeEqualB) {
		return range(checkID, startID, endID, true, canBeEqualB);
	}
	
	/**
	 * canBeEqualA makes startID inclusive and canBeEqualB makes endID inclusive. The
	 * three-argument form includes both ends and the four-argument form always includes the start,
	 * e.g. range(5, 1, 5, false) is false.
	 */
	public static boolean range(int checkID, int startID, int endID, boolean canBeEqualA, boolean canBeEqualB) {
		boolean result = true;
		
		if (canBeEqualA && canBeEqualB) {
			if (checkID < startID || checkID > endID)
				result = false;
		} else if (canBeEqualA && !canBeEqualB) {
			if (checkID < startID || checkID >= endID)
				result = false;
		} else if (!canBeEqualA && canBeEqualB) {
			if (checkID <= startID || checkID > endID)
				result = false;
		} else {
			if (checkID <= startID || checkID >= endID)
				result = false;
		}
		
		return result;
	}
	
	/**
	 * Blocks are ids 1000 to 8999: isBlock(1000) is true, isBlock(9000) is false.
	 */
	public static boolean isBlock(int checkID){
		return range(checkID, 1000, 9000, false);
	}
	
	public static boolean isBlock(int x, int y) {
		return isBlock(World.map[sizeX * y + x].type);
	}
	
	public static void changed(int x, int y) {
		changedMap[sizeX * y + x] = true;
	}
	
	/**
	 * Two cells side by side of the same type, with the left one as anchor; isParent is set after
	 * setTile because setTile clears it.
	 */
	public static void placeHorizontal(int x, int y, int type) {
		setTile(x, y, type);
		setTile(x + 1, y, type);
		
		changed(x, y);
		changed(x + 1, y);
		
		map[sizeX * y + x].isParent = true;
	}
	
	/**
	 * Same for a vertical pair, with the lower cell as anchor.
	 */
	public static void placeVertical(int x, int y, int type) {
		setTile(x, y, type);
		setTile(x, y + 1, type);
		
		changed(x, y);
		changed(x, y + 1);
		
		map[sizeX * y + x].isParent = true;
	}
	
	/**
	 * Visits every third column from 1 to sizeX - 3, scanning down from sizeY - 10 to just above
	 * airArea for a 1000 or 1001 tile, and leaves a column at the first such tile with something
	 * above it. On the first pass a free surface gets a tree with chance 3 in 6 and the column is
	 * marked; later passes retry only marked columns whose regrowth timer is ready, and placeTree
	 * still needs free room.
	 */
	public void placeTrees() {
		int y;
		
		for (int x = 1; x < sizeX - 2; x += 3) {
			if (!treesGenerated || treesX[x] == 1) {
				y = sizeY - 10;
				
				while (true) {
					if (oneOf(map[sizeX * y + x].type, 1000, 1001)) {
						if (getTile(x, y + 1).type != 0)
							break;
						
						if (!treesGenerated) { // generate
							if (MathUtils.random(0, 5) < 3) {
								treesX[x] = 1;
								
								placeTree(x, y + 1, MathUtils.random(10100, 10101));
								
								break;
							}
						} else { // regenerate
							if (treesTimers[x].ready()) {
								placeTree(x, y + 1, MathUtils.random(10100, 10101));
								
								break;
							}
						}
					}

					y--;
					
					if (y == airArea)
						break;
				}
			}
		}
		
		treesGenerated = true;
	}
	
	/**
	 * Height is 3 to 6, or 3 to 7 for a big tree (chance 3 in 11), and fullHeight adds two crown
	 * rows; all 3 by fullHeight cells must be empty. Height 4 at row 370 gives root 370, trunk 371
	 * to 373 and crown 374 and 375.
	 */
	private void placeTree(int x, int y, int type) {
		boolean bigTree = false;
		
		if (MathUtils.random(0, 10) <= 2)
			bigTree = true;
		
		int height = MathUtils.random(3, bigTree ? 7 : 6);
		int fullHeight = height + 2;

		if (y + fullHeight < sizeY) {
			int counter = fullHeight * 3;
			int tempCounter = 0;
			
			for (int iy = y; iy < y + fullHeight; iy++) {
				for (int ix = x - 1; ix <= x + 1; ix++) {
					if (getTile(ix, iy).type == 0) {
						tempCounter++;
					}
				}
			}
			
			if (tempCounter >= counter) {
				Tree tree = new Tree(x, y, type, height);
				
				setTile(x, y, type);

				getTile(x, y).isParent = true; // root
				
				for (int iy = y + 1; iy < y + height; iy++) {
					for (int ix = x - 1; ix <= x + 1; ix++) {
						// Side cells of the trunk follow the pattern in tree.body; the middle
						// column is marked isParent whatever the pattern holds.
						if (tree.body[ix - (x - 1)][iy - y] > 0) {
							setTile(ix, iy, type);
						}
						
						if (ix == x)
							getTile(ix, iy).isParent = true; // trunk
					}
				}
				
				for (int ix = x - 1; ix <= x + 1; ix++) {
					setTile(ix, y + height, type);
					setTile(ix, y + height + 1, type);
				}
				
				trees.add(tree);
			}
		}
	}
	
	/**
	 * Trees are matched by the cell index of their root.
	 */
	public Tree getTree(int x, int y) {
		for (int i = 0; i < trees.size; i++) {
			if (trees.get(i).root == sizeX * y + x) {
				return trees.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Removes the tree rooted here, then every tree whose column is within 2 of x; i-- compensates
	 * for removeTree shrinking the list.
	 */
	public static void removeTreeRoot(int x, int y) {
		for (int i = 0; i < trees.size; i++) {
			if (trees.get(i).root == sizeX * y + x) {
				removeTree(trees.get(i));
				break;
			}
		}
		
		for (int i = 0; i < trees.size; i++) {
			Tree tempTree = trees.get(i);

			if (Math.abs(x - tempTree.x) <= 2) {
				removeTree(tempTree);
				i--;
			}
		}
	}
	
	public void placeHellPlants(boolean cycle) {
		placePlants(cycle, true);
	}
	
	/**
	 * For each cell of type 1000, 1001 or 4500 whose upper neighbour is empty or a listed
	 * non-solid kind, that upper cell gets grass variant 0 to 4. On the surface an empty cell then
	 * gets plant 5 to 20 with chance 5 in 10; in hell rows 0 to 8 it gets plant 0 or 1 with chance
	 * 2 in 10 and a random mirror. With cycle true only cells without grass change, each with
	 * chance 4 in 11.
	 */
	public void placePlants(boolean cycle, boolean hell) {
		int startY, endY;
		
		if (hell) {
			startY = 0;
			endY = 9;
			
			hell = true;
		} else {
			startY = airArea;
			endY = sizeY - 1;
		}
		
		for (int y = startY; y < endY; y++) {
			for (int x = 0; x < sizeX; x++) {
				if (oneOf(getTile(x, y).type, 1000, 1001, 4500)) {
					if (getTile(x, y + 1).type == 0
							|| Items.get(getTile(x, y + 1).type).type == Items.Type.TREE
							|| Items.get(getTile(x, y + 1).type).type == Items.Type.FURNITURE
							|| Items.get(getTile(x, y + 1).type).type == Items.Type.LIGHT
							|| Items.get(getTile(x, y + 1).type).type == Items.Type.DOOR
							|| Items.get(getTile(x, y + 1).type).type == Items.Type.CHEST
							|| Items.get(getTile(x, y + 1).type).type == Items.Type.JUMPER
							|| Items.get(getTile(x, y + 1).type).type == Items.Type.BOMB) {
						if (cycle) {
							if (getTile(x, y + 1).grass == -1) {
								if (MathUtils.random(0, 10) <= 3) {
									getTile(x, y + 1).grass = (byte) MathUtils.random(0, 4);

									if (hell) {
										if (getTile(x, y + 1).type == 0) {
											if (MathUtils.random(0, 9) <= 1) {
												getTile(x, y + 1).plant = (byte) MathUtils.random(0, 1);
												getTile(x, y + 1).mirrored = randomBoolean();
											}
										}
									} else {
										if (getTile(x, y + 1).type == 0) {
											if (MathUtils.random(0, 9) <= 4) {
												getTile(x, y + 1).plant = (byte) MathUtils.random(5, 20);
											}
										}
									}
								}
							}
						} else {
							getTile(x, y + 1).grass = (byte) MathUtils.random(0, 4);

							if (hell) {
								if (getTile(x, y + 1).type == 0) {
									if (MathUtils.random(0, 9) <= 1) {
										getTile(x, y + 1).plant = (byte) MathUtils.random(0, 1);
										getTile(x, y + 1).mirrored = randomBoolean();
									}
								}
							} else {
								if (getTile(x, y + 1).type == 0) {
									if (MathUtils.random(0, 9) <= 4) {
										getTile(x, y + 1).plant = (byte) MathUtils.random(5, 20);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	public void place(int x, int y, int type) {
		setTile(x, y, type);
		
		changed(x, y);
		
		updateSpritesAround(x, y);
	}
	
	/**
	 * A block goes onto the wall layer when there is no wall and the cell is empty, holds a type
	 * of 10000 or more, or holds liquid; with a wall present it goes onto the tile layer when the
	 * cell is empty or holds liquid.
	 */
	public void placeBlock(int x, int y, int type) {
		if (map[sizeX * y + x].wallType == 0 && (map[sizeX * y + x].type == 0 || map[sizeX * y + x].type >= 10000 || Items.get(map[sizeX * y + x].type).type == Items.Type.LIQUID)) {
			setWall(x, y, type);
		} else if (map[sizeX * y + x].wallType > 0 && (map[sizeX * y + x].type == 0 || Items.get(map[sizeX * y + x].type).type == Items.Type.LIQUID)) {
			setTile(x, y, type);
		}
		
		changed(x, y);
		
		updateSpritesAround(x, y);
	}
	
	public static void removeBlock(int x, int y) {
		removeBlock(x, y, true);
	}
	
	/**
	 * Removes the tile layer if present, otherwise the wall. Lights and chests are unregistered at
	 * once, while doors, jumpers and bombs are only flagged and their bodies go in update. Each
	 * removed tile or wall drops itself and any ore as item particles.
	 */
	public static void removeBlock(int x, int y, boolean playSound) {
		boolean stopSound = false;
		
		if (getTile(x, y).type > 0) {
			Items.Type type = Items.get(getTile(x, y).type).type;

			if (type == Items.Type.LIGHT) {
				removeLight(x, y);
			} else if (type == Items.Type.CHEST) {
				// Two-cell chest types keep the Chest on the lower, anchor cell.
				if (getTile(x, y).type == 11002 || getTile(x, y).type == 11003) {
					if (getTile(x, y).isParent) {
						removeChest(x, y);
					} else {
						removeChest(x, y - 1);
					}
				} else {
					removeChest(x, y);
				}
			} else if (type == Items.Type.DOOR) {
				removeDoor(x, y);
			} else if (type == Items.Type.JUMPER) {
				removeJumper(x, y);
			} else if (type == Items.Type.BOMB) {
				removeBomb(x, y);
			} else if (type == Items.Type.TREE) {
				// Tree tiles drop silently; 10100 also drops a 10200 with chance 4 in 31, and the
				// column's regrowth timer restarts.
				if (getTile(x, y).type == 10100 && MathUtils.random(0, 30) <= 3) {
					createItemParticles(10200, 1, x, y);
				}

				if (x < treesTimers.length) {
					if (treesTimers[x] != null)
						treesTimers[x].reset();
				}
				
				stopSound = true;
			} else if (oneOf(getTile(x, y).type, 11600, 11601)) {
				int nextType = 1000;
				
				if (getTile(x, y).type == 11600) {
					nextType = randomOneOf(1, 10200, 10202, 10150, 10151, 10500, 10501, 10160, 10161, 30000);
				} else if (getTile(x, y).type == 11601) {
					if (random(0, 15) <= 2) {
						nextType = 25000;
					} else {
						nextType = randomOneOf(3, 5, 30, 10301);
					}
				}
				
				int nextCount;

				if (random(0, 15) <= 2) {
					nextCount = 3;
				} else {
					nextCount = random(1, 2);
				}
				
				createItemParticles(nextType, nextCount, x, y);

				changed(x, y);

				setTile(x, y, 0);
			
				return;
			}

			createItemParticles(getTile(x, y).type, 1, x, y);

			if (getTile(x, y).ore > 0) {
				createItemParticles(getTile(x, y).ore, 1, x, y);
				getTile(x, y).ore = 0;
			}

			// Grass and plant on the cell above go with the tile, except when that cell is the top
			// row.
			if (y + 1 < sizeY - 1) {
				if (getTile(x, y + 1).grass > -1) {
					getTile(x, y + 1).grass = -1;
				}

				if (getTile(x, y + 1).plant > -1) {
					getTile(x, y + 1).plant = -1;
				}
			}

			// Tree tiles are not marked changed.
			if (type != Items.Type.TREE) changed(x, y);

			setTile(x, y, 0);
		} else if (getTile(x, y).wallType > 0) {
			createItemParticles(getTile(x, y).wallType, 1, x, y);

			if (getTile(x, y).wallOre > 0) {
				createItemParticles(getTile(x, y).wallOre, 1, x, y);
				getTile(x, y).wallOre = 0;
			}

			changed(x, y);

			setWall(x, y, 0);
		}

		if (!stopSound) if (playSound) Assets.SoundEffect.drop.play();

		updateSpritesAround(x, y);

		deactivateCollisionBlock(x, y);
	}

	/**
	 * Recomputes the lock pattern of the four neighbours, not of the cell itself; checkLock skips
	 * cells outside the map.
	 */
	public static void updateSpritesAround(int x, int y) {
		nextBlocks.clear();
		
		nextBlocks.add(new int[] {x - 1, y});
		nextBlocks.add(new int[] {x, y + 1});
		nextBlocks.add(new int[] {x + 1, y});
		nextBlocks.add(new int[] {x, y - 1});
		
		int[] tempArray;
		
		for (int i = 0; i < nextBlocks.size; i++) {
			tempArray = nextBlocks.get(i);
			
			checkLock(tempArray[0], tempArray[1]);
		}
	}
	
	public static void addKnockParticles(int x, int y) {
		particleEmitters.add(new ParticleEmitter(x, y));
	}
	
	public static void addBombParticles(int x, int y) {
		particleEmitters.add(new ParticleEmitter(x, y, 0.5f, 0.85f, particleBombColors));
	}
	
	public static void createItemParticles(int type, int count, float x, float y) {
		createItemParticles(type, count, 0, x, y);
	}

	public static void createItemParticles(int type, int count, int durability, float x, float y) {
		itemParticles.add(new ItemParticle(type, count, durability, x, y));
	}
	
	/**
	 * Particles within 1.2 of the player body start flying when the inventory can take them:
	 * tools, weapons and armour need an empty main slot, other items a slot of the same type
	 * holding fewer than player.pack, or else an empty slot. Flying particles move at
	 * particleMoveSpeed along G.angle; leaving the 1.2 range stops them.
	 */
	private void updateParticles(float delta) {
		double distance;
			
		float angle;

		for (ItemParticle particle : itemParticles) {
			particle.update(delta);
				
			distance = G.distance(particle.positionX, particle.positionY, player.body.getPosition());
			
			if (distance <= 1.2f) {
				if (!particle.proceed) {
					for (int slot = 0; slot < player.mainSlotsCounter; slot++) {
						if (Items.get(particle.type).type == Items.Type.TOOL
									|| Items.get(particle.type).type == Items.Type.WEAPON
									|| Items.get(particle.type).type == Items.Type.ARMOR) {
							if (player.inventorySlots[slot].type == 0) {
								particle.proceed = true;

								break;
							}
						} else {
							if (player.inventorySlots[slot].type == particle.type) {
								if (player.inventorySlots[slot].count < player.pack) {
									particle.proceed = true;

									break;
								}
							}
						}
					}
						
					if (!particle.proceed) {
						for (int slot = 0; slot < player.mainSlotsCounter; slot++) {
							if (player.inventorySlots[slot].type == 0) {
								particle.proceed = true;

								break;
							}
						}
					}
				}
			} else {
				particle.proceed = false;
			}
			
			if (particle.proceed) {
				angle = G.angle(player.body.getPosition(), particle.positionX, particle.positionY);
				
				particle.positionX += particleMoveSpeed * delta * MathUtils.cos(angle);
				particle.positionY += particleMoveSpeed * delta * MathUtils.sin(angle);

				// distance was measured before this frame's move. The break ends the scan, so at
				// most one particle is picked up per frame.
				if (distance <= 0.4) {
					particle.remove = true;
					particle.pickUp = true;
					break;
				}
			}
		}
	}
	
	/**
	 * Tile plus a Door body; removeDoor only flags it.
	 */
	public static void placeDoor(int x, int y, int type) {
		setTile(x, y, type);
		
		changed(x, y);
		
		updateSpritesAround(x, y);
		
		doors.add(new Door(x, y));
	}
	
	public static void removeDoor(int x, int y) {
		for (int i = 0; i < doors.size; i++) {
			door = doors.get(i);

			if (door.id == sizeX * y + x) {
				door.remove = true;
				break;
			}
		}
	}
	
	public static Door getDoor(int x, int y) {
		for (int i = 0; i < doors.size; i++) {
			door = doors.get(i);

			if (door.x == x && door.y == y) {
				return door;
			}
		}
		
		return null;
	}
	
	/**
	 * Clears every tile of the tree's type in the three columns around tree.x, over tree.height +
	 * 3 rows from tree.y, dropping each, then unregisters the tree.
	 */
	public static void removeTree(Tree tree) {
		Assets.SoundEffect.woodCrash.play();
		
		for (int iy = tree.y; iy < tree.y + tree.height + 3; iy++) {
			for (int ix = tree.x - 1; ix <= tree.x + 1; ix++) {
				if (getTile(ix, iy).type == tree.type) {
					removeBlock(ix, iy, false);
				}
			}
		}
		
		trees.removeValue(tree, true);
	}
	
	public static void placeBomb(int x, int y, int type) {
		setTile(x, y, type);
		
		changed(x, y);
		
		updateSpritesAround(x, y);
		
		bombs.add(new Bomb(x, y));
	}
	
	public static void removeBomb(int x, int y) {
		for (int i = 0; i < bombs.size; i++) {
			bomb = bombs.get(i);

			if (bomb.id == sizeX * y + x) {
				bomb.remove = true;
				break;
			}
		}
	}
	
	public static Bomb getBomb(int x, int y) {
		for (int i = 0; i < bombs.size; i++) {
			bomb = bombs.get(i);

			if (bomb.xPos == x && bomb.yPos == y) {
				return bomb;
			}
		}
		
		return null;
	}
	
	public static void placeJumper(int x, int y, int type) {
		setTile(x, y, type);
		
		changed(x, y);
		
		updateSpritesAround(x, y);
		
		jumpers.add(new Jumper(x, y));
	}
	
	public static void removeJumper(int x, int y) {
		for (int i = 0; i < jumpers.size; i++) {
			jumper = jumpers.get(i);

			if (jumper.id == sizeX * y + x) {
				jumper.remove = true;
				break;
			}
		}
	}
	
	public static Jumper getJumper(int x, int y) {
		for (int i = 0; i < jumpers.size; i++) {
			jumper = jumpers.get(i);

			if (jumper.x == x && jumper.y == y) {
				return jumper;
			}
		}
		
		return null;
	}
	
	/**
	 * Types 11119 and 11120 are placed as 11002 and 11003. Those two fill two cells and need a
	 * block below: the lower cell is the anchor that holds the Chest, and the upper gets the same
	 * type. Any other type is a one-cell chest.
	 */
	public static void placeChest(int x, int y, int type) {
		if (type == 11119) {
			placeChest(x, y, 11002);
		} else if (type == 11120) {
			placeChest(x, y, 11003);
		} else if (type == 11002 || type == 11003) {
			if (World.isBlock(x, y - 1)) {
				setTile(x, y, type);

				changed(x, y);

				updateSpritesAround(x, y);

				map[sizeX * y + x].isParent = true;

				chests.add(new Chest(x, y));

				setTile(x, y + 1, type);

				changed(x, y + 1);

				updateSpritesAround(x, y + 1);
			}
		} else {
			setTile(x, y, type);
			
			changed(x, y);
			
			updateSpritesAround(x, y);
			
			chests.add(new Chest(x, y));
		}
	}
	
	/**
	 * player.currentChest holds a cell index.
	 */
	public Chest getCurrentChest() {
		return getChest(player.currentChest);
	}
	
	/**
	 * For the two-cell chest types only the anchor cell matches.
	 */
	public static Chest getChest(int cellId) {
		for (int i = 0; i < chests.size; i++) {
			if (chests.get(i).id == cellId) {
			   	if (map[cellId].type == 11002 || map[cellId].type == 11003) {
			   		if (map[cellId].isParent) {
			   			return chests.get(i);
			   		}
			   	} else {
			   		return chests.get(i);
			   	}
			}
		}
		
		return null;
	}
	
	public static Chest getChest(int x, int y) {
		for (int i = 0; i < chests.size; i++) {
			chest = chests.get(i);

			if (chest.x == x && chest.y == y) {
				return chest;
			}
		}
		
		return null;
	}
	
	/**
	 * Stored items drop at the chest's cell before it is unregistered.
	 */
	public static void removeChest(int x, int y) {
		for (int i = 0; i < chests.size; i++) {
			chest = chests.get(i);

			if (chest.x == x && chest.y == y) {
				if (chest.itemsCounter > 0) {
					Item tempItem;

					for (int item = 0; item < player.chestSlotsCounter; item++) {
						tempItem = chest.items.get(item);

						if (tempItem.type > 0) {
							createItemParticles(tempItem.type, tempItem.count, tempItem.durability, x, y);
							
							chest.removeItem(item);
						}
					}
				}
				
				chests.removeIndex(i);
				break;
			}
		}
	}
	
	/**
	 * The handler's size comes from G.sW_int and G.sH_int, divided by 8 unless G.isDesktop is
	 * true. Lights use 13, 8 or 6 rays depending on G flags, and the player light, attached to the
	 * player body, twice that.
	 */
	private void initLight() {
		torches = new Array<LightBase>();
		
		lightHandler = new RayHandler(null, G.isDesktop ? G.sW_int : G.sW_int / 8, G.isDesktop ? G.sH_int : G.sH_int / 8);
		lightHandler.setAmbientLight(ambientLightColor);
		lightHandler.setBlurNum(2);
		lightHandler.setBlur(G.isDesktop);
		lightHandler.setShadows(true);
		
		lightRays = G.isDesktop ? 13 : (G.isOUYA ? 8 : 6);
		
		// Player shine
		
		playerLight = new PointLight(lightHandler, lightRays * 2);
		playerLight.setActive(true);
		playerLight.setStaticLight(true);
		playerLight.attachToBody(player.body, 0f, 0f);
		playerLight.setColor(playerLightColor);
		playerLight.setDistance(playerLightDistance);
	}
	
	/**
	 * Below lightAreaBottom ambient is 0 and the player light is at full alpha; at or above
	 * lightAreaTop ambient is 1 and the player light is off. In between it ramps: with
	 * lightAreaTop 371, at row 367 ambient is 1 - 4 * 0.125 = 0.5 and the player light alpha 0.5.
	 */
	public void updateAmbientLight(float delta) {
		playerLight.setActive(true);
		
		if (player.positionY <= lightAreaBottom) {
			ambientLightColor = 0;
			
			playerLight.setColorAlpha(playerLightColor.a = 1);
		} else if (player.positionY > lightAreaBottom && player.positionY < lightAreaTop) {
			ambientLightColor = 1 - (lightAreaTop - player.positionY) * lightStep;
			
			playerLight.setColorAlpha(playerLightColor.a = 1 - ambientLightColor);
		} else if (player.positionY >= lightAreaTop) {
			ambientLightColor = 1;
			
			playerLight.setActive(false);
		}

		lightHandler.setAmbientLight(ambientLightColor);
		
		lightHandler.update();
	}
	
	/**
	 * Does nothing if a light already occupies the cell. lightDistance is read from the item as an
	 * Items.Light, and only types 30000 to 30003 create a light object, with the distance
	 * arguments scaled per type as below.
	 */
	public static void placeLight(int x, int y, int type) {
		for (LightBase light : torches) {
			if (MathUtils.floor(light.point.getPosition().x) == x) {
				if (MathUtils.floor(light.point.getPosition().y) == y) {
					return;
				}
			}
		}

	   	setTile(x, y, type);
		
		changed(x,y);
		
		lightDistance = ((Items.Light) Items.get(type)).distance;

		
		switch (type) {
			case 30000:
				torches.add(new Torch(lightHandler, 30000, 0, lightRays, torchLightColor, x + 0.5f, y + 0.5f, lightDistance * 1.2f, lightDistance / 4));
				break;
			case 30001:
				torches.add(new Lamp(lightHandler, 30001, 1, lightRays, torchLightColor, x + 0.5f, y + 0.5f, lightDistance, lightDistance / 4));
				break;
			case 30002:
				torches.add(new Lamp(lightHandler, 30002, 1, lightRays, torchLightColor, x + 0.5f, y + 0.5f, lightDistance, lightDistance / 7));
				break;
			case 30003:
				torches.add(new Lamp(lightHandler, 30003, 1, lightRays, torchLightColor, x + 0.5f, y + 0.5f, lightDistance, lightDistance / 7));
				break;
		}
	}
	
	/**
	 * Breaks right after removeValue, so the for-each never continues over the changed list.
	 */
	public static void removeLight(int x, int y) {
		for (LightBase light : torches) {
			if (MathUtils.floor(light.point.getPosition().x) == x) {
				if (MathUtils.floor(light.point.getPosition().y) == y) {
					light.remove();
					
					torches.removeValue(light, true);
					break;
				}
			}
		}
	}
	
	/**
	 * lightHandler.update runs in updateAmbientLight; this only sets the camera matrix and draws.
	 */
	public void renderLight(OrthographicCamera cam) {
		lightHandler.setCombinedMatrix(cam);
		lightHandler.render();
	}
	
	private void updateBots(float delta) {
		for (int i = 0; i < bots.size; i++) {
			bots.get(i).update(delta);
		}
	}
	
	/**
	 * Every 6000 ms, with fewer than 6 bots, a spawn is tried with chance 7 in 14 below
	 * lightAreaBottom and 7 in 10 above it. A random side picks a window just off screen, scanned
	 * column by column from its top down to its base for an empty cell on ground; the last column
	 * that has one wins.
	 */
	private void updateBotSpawn() {
		if (botsSpawnTimer.ready()) {
			if (bots.size >= 6)
				return;
			
			int num = MathUtils.random(0, player.positionY < lightAreaBottom ? 13 : 9);
			
			if (num > 6)
				return;
			
			boolean left = false, right = false, top = false, bottom = false;
			
			int random = MathUtils.random(0, 3);
			
			if (random == 0) {
				left = true;
			} else if (random == 1) {
				right = true;
			} else if (random == 2) {
				top = true;
			} else if (random == 3) {
				bottom = true;
			}
			
			int startX = 0, startY = 0;
			
			int viewportWidth = (int) main.camera.main.viewportWidth + 2;
			int viewportHeight = Settings.blocksPerY + 2;
			
			int zoom = (int) main.camera.main.zoom;
			
			// With a viewport width of 20 (so viewportWidth 22), zoom 1 and the player at column
			// 100, the left window covers columns 78 to 88 and the right one columns 111 to 121.
			if (left) {
				startX = player.positionXint - viewportWidth * zoom;
				startY = player.positionYint - (viewportHeight / 2) * zoom;
			} else if (right) {
				startX = player.positionXint + (viewportWidth / 2) * zoom;
				startY = player.positionYint - (viewportHeight / 2) * zoom;
			} else if (top) {
				startX = player.positionXint - (viewportWidth / 2) * zoom;
				startY = player.positionYint + (viewportHeight / 2) * zoom;
			} else if (bottom) {
				startX = player.positionXint - (viewportWidth / 2) * zoom;
				startY = player.positionYint - viewportHeight * zoom;
			}
			
			int spawnX = 0, spawnY = 0;
			boolean spawn = false;
			
			int endX = 0;
			
			if (top || bottom) {
				endX = startX + viewportWidth * zoom;
			} else {
				endX = startX + (viewportWidth / 2) * zoom;
			}
			
			for (int x = startX; x < endX; x++) {
				int y = 0;
				
				if (top || bottom) {
					y = startY + (viewportHeight / 2) * zoom;
				} else {
					y = startY + viewportHeight * zoom;
				}
				
				while (true) {
					if (pointInWorld(x, y)) {
						if (pointInWorld(x, y - 1)) {
							if (getTile(x, y).type == 0) {
								if (oneOf(getTile(x, y - 1).type, 1000, 1001, 1002, 1003, 1005, 4500)) {
									spawnX = x;
									spawnY = y;
									spawn = true;
									
									break;
								}
							}
						}
					}
					
					// The scan of a column stops at row 0 or at the window's base row.
					if (--y <= 0)
						break;
					
					if (y <= startY)
						break;
				}
			}
			
			if (spawn) {
				int type = 0;
				
				// Near the surface types 0 to 3 spawn; deeper, types 4 and 5, and at row 15 or
				// lower only type 6.
				if (player.positionY >= lightAreaBottom) {
					type = MathUtils.random(0, 3);
				} else {
					if (player.positionY <= 15)	{
						type = 6;
					} else {
						type = MathUtils.random(4, 5);
					}
				}
				
				tempBots.add(new TempBot(type, spawnX + .5f, spawnY + .5f));
			}
		}
		
		// Every 7500 ms, a live bot beyond half the viewport plus two cells (scaled by zoom)
		// becomes invisible and restarts its 5000 ms timer, and a bot back in range becomes
		// visible again. Since this check runs every 7500 ms, a bot is removed on the second check
		// that finds it out of range.
		if (botsRemoveTimer.ready()) {
			for (int i = 0; i < bots.size; i++) {
				bot = bots.get(i);
				
				if (bot.alive) {
					if (Math.abs(player.positionX - bot.positionX) >= ((main.camera.main.viewportWidth + 4) / 2) * main.camera.main.zoom 	
							|| Math.abs(player.positionY - bot.positionY) >= ((Settings.blocksPerY + 4) / 2) * main.camera.main.zoom) {
						if (bot.visible) {
							bot.visible = false;

							bot.invisibleTimer.reset();
						}
					} else {
						if (!bot.visible)
							bot.visible = true;
					}
					
					if (!bot.visible) {
						if (bot.invisibleTimer.ready())
							bot.remove = true;
					}
				}
			}
		}
	}
}
