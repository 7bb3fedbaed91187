/*
 * Keeps every game asset in static fields, loaded through the libGDX AssetManager. init creates
 * the manager and builds the menu background directly. preLoad only queues textures, a skin,
 * atlases, fonts and sounds by path. load runs once all queued assets have finished and pulls them
 * out with manager.get, into the public static fields and into each SoundEffect constant. Paths
 * are built the same way when queuing and when fetching, so a name or platform test changed on one
 * side must change on the other; the play methods pick a random sound variant that differs from
 * the one picked last.
 */
package com.zennetor.craftking.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Assets {
	/**
	 * Bitmap fonts fetched from the manager in loadFonts; which font file backs mainFont and
	 * smallFont depends on platform and screen size.
	 */
	public static BitmapFont shadowFont;
	public static BitmapFont middleFont;
	public static BitmapFont mainFont;
	public static BitmapFont smallFont;

	/**
	 * Atlases fetched in loadTextures; the find helpers read regions from them, so they must be
	 * set before any region lookup.
	 */
	public static TextureAtlas texturePack;
	public static TextureAtlas guiPack;
	public static TextureAtlas cortexPack;

	public static Skin skin;
	/**
	 * Created by init and set back to null by dispose; the preLoad and load steps use it without a
	 * null check, so init must run before them.
	 */
	public static AssetManager manager;

	public static Texture logoTexture;
	public static TextureRegion logo;
	public static Texture menuBackground;

	public static Texture parallaxLayer1;
	public static Texture parallaxLayer2;

	public static TextureRegion knockParticle;
	public static TextureRegion torchParticle;
	/**
	 * Allocated once with four slots and refilled on each load with the regions crack0 to crack3.
	 */
	public static TextureRegion[] cracks;
	// buttons
	public static TextureRegion upButton;
	public static TextureRegion downButton;
	public static TextureRegion rightButton;
	public static TextureRegion leftButton;
	public static TextureRegion pauseButton;
	public static TextureRegion zoomButton;
	public static TextureRegion inventoryButton;
	public static TextureRegion craftButton;
	public static TextureRegion resizerRightButton;
	public static TextureRegion resizerDownButton;

	public static TextureRegion O_button;
	public static TextureRegion U_button;
	public static TextureRegion Y_button;
	public static TextureRegion A_button;

	public static TextureRegion R1_button;
	public static TextureRegion L1_button;

	public static TextureRegion like;
	public static TextureRegion vk;
	public static TextureRegion googlePlus;
	public static TextureRegion facebook;
	public static TextureRegion save;
	public static TextureRegion guiEdit;

	public static TextureRegion trashBG;
	public static TextureRegion armorBG;
	public static TextureRegion helmetBG;
	public static TextureRegion bootsBG;

	public static TextureRegion darkBrown;
	public static TextureRegion darkBrown2;
	public static TextureRegion brown;
	public static TextureRegion lightBrown;
	public static TextureRegion green;
	public static TextureRegion red;
	public static TextureRegion clean;
	public static TextureRegion black;
	// menu images
	public static TextureRegion guide;
	public static TextureRegion back;
	public static TextureRegion next;
	public static TextureRegion enabled;
	public static TextureRegion yes;
	public static TextureRegion no;
	public static TextureRegion settings;
	public static TextureRegion play;
	public static TextureRegion soundOn;
	public static TextureRegion soundOff;
	public static TextureRegion plus;
	public static TextureRegion exit;

	public static TextureRegion eng;
	public static TextureRegion rus;

	public static TextureRegion selectBox;
	public static TextureRegion checkBoxCkecked;
	public static TextureRegion checkBoxUnckecked;
	public static TextureRegion sliderKnob;
	public static TextureRegion nine64;
	public static TextureRegion nine96;

	public static TextureRegion active;
	public static TextureRegion inactive;

	public static final String fontsExt = ".fnt";
	public static final String imgsExt = ".png";
	public static final String skinExt = ".json";
	public static final String atlasExt = ".pack";

	/**
	 * Paths combine a folder, a name and an extension; for example, texturesPath + "textures" +
	 * atlasExt gives "data/textures/textures.pack".
	 */
	public static final String root = "data/";
	public static final String texturesPath = root + "textures/";
	public static final String guiPath = root + "gui/";
	public static final String imagesPath = root + "images/";
	public static final String soundsPath = root + "sounds/";
	public static final String animationPath = root + "animation/";

	/**
	 * Fixed once when the class is initialized, so the G platform flags must already hold their
	 * values by then. For example, "stepSoft0" becomes "data/sounds/stepSoft0.mp3" on iOS or OS X
	 * and "data/sounds/stepSoft0.ogg" elsewhere.
	 */
	public static final String soundsExt = (G.isIOS || G.isOSX) ? ".mp3" : ".ogg";
	public static final String skelExt = ".json";
	public static String texturePackName = "textures";
	public static String guiPackName = "skin";
	public static String cortexGuiPackName = "gamepad";
	public static String menuBackgroundName = "menuBackground";
	public static String skinName = "uiskin";
	/**
	 * Chosen in init; preLoadTextures and loadTextures both read it, so init must come before
	 * preLoad.
	 */
	public static String logoTextureName;

	/**
	 * Base names of sound files; numbered variants append a digit, as "stepSoft" plus 2 gives
	 * "stepSoft2".
	 */
	private static String soundClickName = "click";
	private static String soundStepSoftName = "stepSoft";
	private static String soundStepHardName = "stepHard";
	private static String soundStepWoodenName = "stepWood";
	private static String soundCrunchName = "crunch";

	private static String soundHitName = "hit";
	private static String soundHitPickSoftName = "hitPickSoft";
	private static String soundHitPickHardName = "hitPickHard";
	private static String soundHitShowelName = "hitShowel";
	private static String soundHitWoodName = "hitWood";
	private static String soundWoodCrashName = "woodCrash";

	private static String soundPotCrashName = "potCrash";

	private static String soundFallName = "fall";
	private static String soundDropName = "drop";
	private static String soundPopName = "pop";
	private static String soundBoneCrackName = "boneCrack";
	private static String soundOpenChestName = "openChest";
	private static String soundOpenDoorName = "openDoor";
	private static String soundCloseDoorName = "closeDoor";

	private static String soundChickenName = "chicken";
	private static String soundCowName = "cow";
	private static String soundPigName = "pig";
	private static String soundSpiderName = "spider";
	private static String soundZombieName = "zombie";
	private static String soundJumperName = "jumper";
	private static String soundWickName = "wick";
	private static String soundExplodeName = "explode";

	/**
	 * init sets initialized and clears the other two flags. preLoad sets preLoaded once everything
	 * is queued, and load sets loaded once everything is fetched.
	 */
	public static boolean initialized = false;
	public static boolean preLoaded = false;
	public static boolean loaded = false;

	public static void init() {
		manager = new AssetManager();
		// Registers the manager with Texture so libGDX can reload managed textures through it
		// after the graphics context is lost.
		Texture.setAssetManager(manager);
		logoTextureName = G.isOUYA ? "menuLogoHigh" : "menuLogoLow";
		preLoaded = false;
		loaded = false;
		initialized = true;

		// The menu background does not go through the manager, so it exists right after init,
		// before any queued asset is loaded.
		createTextures();
	}

	/**
	 * Each field is checked for null, so this can run at any stage, even before load; afterwards
	 * init has to run again before preLoad.
	 */
	public static void dispose() {
		if (manager != null) {
			// Disposing the manager unloads the assets it loaded. Nulling it makes
			// getLoadingProgress report 0 and makes reloadGraphics start over through init.
			manager.dispose();
			manager = null;
		}

		if (skin != null) {
			skin.dispose();
			skin = null;
		}

		if (mainFont != null) {
			mainFont.dispose();
			mainFont = null;
		}

		if (smallFont != null) {
			smallFont.dispose();
			smallFont = null;
		}


		if (shadowFont != null) {
			shadowFont.dispose();
			shadowFont = null;
		}

		if (middleFont != null) {
			middleFont.dispose();
			middleFont = null;
		}

		if (texturePack != null) {
			texturePack.dispose();
			texturePack = null;
		}

		if (parallaxLayer1 != null) {
			parallaxLayer1.dispose();
			parallaxLayer1 = null;
		}

		if (parallaxLayer2 != null) {
			parallaxLayer2.dispose();
			parallaxLayer2 = null;
		}

		if (menuBackground != null) {
			menuBackground.dispose();
			menuBackground = null;
		}

		// Sounds are released through their SoundEffect constants, since load stores them there
		// rather than in fields of this class.
		disposeSounds();
	}

	/**
	 * Converts the manager's 0..1 progress to a whole percentage by keeping the digits before the
	 * decimal point, but at least the first two characters, and dropping a trailing decimal point.
	 * For example, 0.5 gives "50.0", then "50", then 50, 1 gives "100.0", then "100", then 100,
	 * and 0.05 gives "5.0", then "5.", then 5. Before the manager exists it reports 0.
	 */
	public static float getLoadingProgress() {
		if (manager == null)
			return 0.0F;

		String value = String.valueOf(manager.getProgress() * 100F);

		if (value.length() > 1)
			value = value.substring(0, Math.max(2, value.indexOf('.')));

		if (value.contains("."))
			value = value.substring(0, 1);

		return Float.valueOf(value);
	}

	public static void createTextures() {
		// Disposing the old texture first keeps a repeated call, as from reloadGraphics, from
		// leaving the previous texture allocated.
		if (menuBackground != null) {
			menuBackground.dispose();
			menuBackground = null;
		}

		menuBackground = new Texture(Gdx.files.internal(imagesPath + menuBackgroundName + imgsExt));
		menuBackground.setFilter(TextureFilter.Nearest, TextureFilter.Linear);
	}

	/**
	 * Only queues paths; the files are read later as the manager is updated or finished, and load
	 * may run only once all of them are done.
	 */
	public static void preLoad() {
		preLoadTextures();
		preLoadAtlases();
		preLoadFonts();
		preLoadSounds();

		preLoaded = true;
	}

	public static void preLoadFonts() {
		preLoadFont("shadowFont");
		// This test must match isBigFont in loadFonts, which fetches the same names. A phone at
		// 1280 by 720 has a shorter side of 720, so font50 and font20 are queued; at 800 by 480
		// the shorter side is 480, so font32 and font16 are queued. OUYA always takes the first
		// branch, which also supplies the font50 that loadFonts uses for middleFont.
		if (G.isDesktop || G.isOUYA || (G.isMobile && Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) >= 700)) {
			preLoadFont("font50");
			preLoadFont("font20");
		} else {
			preLoadFont("font32");
			preLoadFont("font16");
		}
	}

	public static void preLoadFont(String name) {
		BitmapFontParameter param = new BitmapFontParameter();
		// Linear filtering for both shrinking and enlarging, since loadFonts draws these fonts
		// scaled below their native size.
		param.minFilter = param.magFilter = TextureFilter.Linear;
		manager.load(guiPath + name + fontsExt, BitmapFont.class, param);
	}

	private static void preLoadTextures() {
		preLoadTexture("parallaxLayer1");
		preLoadTexture("parallaxLayer2");
		preLoadTexture(logoTextureName);
		preLoadSkin(skinName);
	}

	private static void preLoadTexture(String name) {
		manager.load(imagesPath + name + imgsExt, Texture.class);
	}

	private static void preLoadSkin(String name) {
		manager.load(guiPath + name + skinExt, Skin.class);
	}

	/**
	 * The gamepad atlas is queued only on OUYA, and loadTextures fetches it under the same
	 * condition; fetching it elsewhere would throw because it was never queued.
	 */
	private static void preLoadAtlases() {
		preLoadTexturesAtlas(texturePackName);
		preLoadSkinAtlas(guiPackName);
		if (G.isOUYA)
			preLoadSkinAtlas(cortexGuiPackName);
	}

	private static void preLoadTexturesAtlas(String name) {
		manager.load(texturesPath + name + atlasExt, TextureAtlas.class);
	}

	private static void preLoadSkinAtlas(String name) {
		manager.load(guiPath + name + atlasExt, TextureAtlas.class);
	}

	private static void preLoadSound(String name) {
		manager.load(soundsPath + name + soundsExt, Sound.class);
	}

	/**
	 * The loop bounds set how many numbered variants each sound has. loadSounds fetches exactly
	 * these names, so a variant added here also needs a constant and a fetch there.
	 */
	private static void preLoadSounds() {
		// Three variants each, digits 0 to 2.
		for (int i = 0; i < 3; i++) {
			preLoadSound(soundStepSoftName + i);
			preLoadSound(soundStepHardName + i);
			preLoadSound(soundCrunchName + i);
			preLoadSound(soundPopName + i);
			preLoadSound(soundPotCrashName + i);
			preLoadSound(soundHitPickHardName + i);
			preLoadSound(soundSpiderName + i);
		}

		// Four variants each, digits 0 to 3.
		for (int i = 0; i < 4; i++) {
			preLoadSound(soundHitPickSoftName + i);
			preLoadSound(soundHitShowelName + i);
			preLoadSound(soundHitWoodName + i);

			preLoadSound(soundChickenName + i);
			preLoadSound(soundCowName + i);
			preLoadSound(soundPigName + i);
			preLoadSound(soundZombieName + i);
		}

		// Five wooden step variants, digits 0 to 4.
		for (int i = 0; i < 5; i++) {
			preLoadSound(soundStepWoodenName + i);
		}

		preLoadSound(soundHitName);
		preLoadSound(soundClickName);
		preLoadSound(soundWoodCrashName);
		preLoadSound(soundFallName);
		preLoadSound(soundDropName);
		preLoadSound(soundBoneCrackName);
		preLoadSound(soundOpenChestName);
		preLoadSound(soundOpenDoorName);
		preLoadSound(soundCloseDoorName);

		preLoadSound(soundJumperName);
		preLoadSound(soundWickName);
		preLoadSound(soundExplodeName);
	}

	/**
	 * Requires every asset queued by preLoad to have finished, since manager.get throws for an
	 * asset that is not loaded yet.
	 */
	public static void load() {
		loadGraphics();
		loadSounds();

		loaded = true;
	}

	/**
	 * Without a manager this falls back to init, which queues nothing, so preLoad and load must
	 * still follow. Otherwise it waits for the queue, rebuilds the menu background and fetches
	 * graphics again; sounds are not fetched again here.
	 */
	public static void reloadGraphics() {
		if (manager == null) {
			init();
		} else {
			// Blocks until every queued asset is loaded, so the manager.get calls in loadGraphics
			// find them.
			manager.finishLoading();
			createTextures();
			loadGraphics();
			initialized = true;
		}
	}

	private static void loadGraphics() {
		loadTextures();
		loadSkin();
		loadFonts();
	}

	private static void loadSkin() {
		skin = loadSkin(skinName);
		// The skin's default font texture gets Linear filtering, like the fonts queued in
		// preLoadFont.
		skin.getFont("default-font").getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
	}

	private static void loadFonts() {
		// The shorter screen side, compared against the same 700 threshold that preLoadFonts uses.
		int size = (Gdx.graphics.getHeight() < Gdx.graphics.getWidth()) ? Gdx.graphics.getHeight() : Gdx.graphics.getWidth();
		boolean isBigFont = G.isDesktop || G.isOUYA || (G.isMobile && size >= 700);

		shadowFont = loadFont("shadowFont");
		// scale adds to the current scale rather than replacing it, and the manager returns the
		// same font object on each fetch. Each font is therefore reset to 1 before its adjustment,
		// so repeated reloads do not stack. On OUYA, 1 plus 0.4 gives shadowFont a scale of 1.4.
		shadowFont.getData().setScale(1);
		if (G.isOUYA)
			shadowFont.getData().scale(0.4f);

		if (G.isOUYA) {
			middleFont = loadFont("font50");
			middleFont.getData().setScale(1);
			middleFont.getData().scale(-0.65f);
		}

		// The final scale is 1 plus the adjustment: 0.35 with font50 on large screens, 0.75 with
		// font32 on small ones, and 0.4 on OUYA.
		mainFont = loadFont(isBigFont ? "font50" : "font32");
		mainFont.getData().setScale(1);
		if (G.isOUYA)
			mainFont.getData().scale(-0.6f);
		else
			mainFont.getData().scale(isBigFont ? -0.65f : -0.25f);

		// Likewise 0.65 with font20, 0.77 with font16, and 0.7 on OUYA.
		smallFont = loadFont(isBigFont ? "font20" : "font16");
		smallFont.getData().setScale(1);
		if (G.isOUYA) {
			smallFont.getData().scale(-0.3f);
		} else {
			smallFont.getData().scale(isBigFont ? -0.35f : -0.23f);
		}
	}

	/**
	 * Every findRegion and findGuiRegion call below reads texturePack or guiPack, so these two
	 * atlases are fetched first.
	 */
	private static void loadTextures() {
		texturePack = loadAtlas(texturePackName);
		guiPack = loadGuiAtlas(guiPackName);
		// cortexPack is only set on OUYA, and findCortexGuiRegion is only called in the OUYA
		// branch further down.
		if (G.isOUYA)
			cortexPack = loadGuiAtlas(cortexGuiPackName);

		logoTexture = loadTexture(logoTextureName);
		logoTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		logo = new TextureRegion(logoTexture);

		parallaxLayer1 = loadTexture("parallaxLayer1");
		parallaxLayer1.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		parallaxLayer2 = loadTexture("parallaxLayer2");
		parallaxLayer2.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		knockParticle = findRegion("particle");
		torchParticle = findRegion(G.isMobile ? "torchParticle" : "torchParticle-big");

		// The array is reused across reloads, so code holding a reference to it sees the new
		// regions.
		if (cracks == null)
			cracks = new TextureRegion[4];

		for (int i = 0; i < 4; i++)
			cracks[i] = findRegion("crack" + i);

		upButton = findGuiRegion("upButton");
		downButton = findGuiRegion("downButton");
		leftButton = findGuiRegion("leftButton");
		rightButton = findGuiRegion("rightButton");
		pauseButton = findGuiRegion("pauseButton");
		zoomButton = findGuiRegion("zoomButton");
		inventoryButton = findGuiRegion("inventoryButton");
		craftButton = findGuiRegion("craftButton");

		resizerRightButton = findGuiRegion("resizerRightButton");
		resizerDownButton = findGuiRegion("resizerDownButton");

		// On OUYA, four face buttons and two shoulder buttons come from the gamepad atlas, using
		// the razer_ names when G.isCortex is set; other platforms load the social and save icons
		// instead. Fields in the branch not taken keep their earlier value, which is null if they
		// were never set.
		if (G.isOUYA) {
			O_button = findCortexGuiRegion(G.isCortex ? "razer_a" : "O_button");
			U_button = findCortexGuiRegion(G.isCortex ? "razer_x" : "U_button");
			Y_button = findCortexGuiRegion(G.isCortex ? "razer_y" : "Y_button");
			A_button = findCortexGuiRegion(G.isCortex ? "razer_b" : "A_button");

			L1_button = findCortexGuiRegion(G.isCortex ? "razer_l1" : "ouya_l1");
			R1_button = findCortexGuiRegion(G.isCortex ? "razer_r1" : "ouya_r1");
		} else {
			like = findGuiRegion("like");
			vk = findGuiRegion("vk");
			googlePlus = findGuiRegion("googlePlus");
			facebook = findGuiRegion("facebook");

			save = findGuiRegion("save");
			guiEdit = findGuiRegion("guiEdit");
		}

		nine64 = findGuiRegion("nine64");
		nine96 = findGuiRegion("nine96");

		back = findGuiRegion("back");
		// next is a separate copy of the "back" region, since findGuiRegion copies by default, so
		// flipping it horizontally mirrors next without mirroring back.
		next = Assets.findGuiRegion("back");
		next.flip(true, false);
		enabled = findGuiRegion("enabled");
		yes = findGuiRegion("yes");
		no = findGuiRegion("no");
		settings = findGuiRegion("settings");
		play = findGuiRegion("play");
		soundOn = findGuiRegion("soundOn");
		soundOff = findGuiRegion("soundOff");
		plus = findGuiRegion("plus");
		exit = findGuiRegion("exit");

		eng = findGuiRegion("eng");
		rus = findGuiRegion("rus");

		selectBox = findGuiRegion("selectBox");
		checkBoxCkecked = findGuiRegion("checkBoxCkecked");
		checkBoxUnckecked = findGuiRegion("checkBoxUnckecked");
		sliderKnob = findGuiRegion("sliderKnob");

		guide = findGuiRegion("guide");
		helmetBG = findGuiRegion("helmetBG");
		armorBG = findGuiRegion("armorBG");
		bootsBG = findGuiRegion("bootsBG");
		trashBG = findGuiRegion("trashBG");

		black = findGuiRegion("black");
		clean = findGuiRegion("clean");
		active = findGuiRegion("active");
		inactive = findGuiRegion("inactive");

		green = findGuiRegion("green");
		red = findGuiRegion("red");

		brown = findGuiRegion("brown");
		lightBrown = findGuiRegion("lightBrown");
		darkBrown = findGuiRegion("darkBrown");
		darkBrown2 = findGuiRegion("darkBrown2");
	}

	/**
	 * Each constant gets the Sound queued under the matching name in preLoadSounds; a constant
	 * left out here keeps a null sound and plays nothing.
	 */
	private static void loadSounds() {
		loadSound(SoundEffect.stepSoft0, soundStepSoftName + "0");
		loadSound(SoundEffect.stepSoft1, soundStepSoftName + "1");
		loadSound(SoundEffect.stepSoft2, soundStepSoftName + "2");

		loadSound(SoundEffect.stepHard0, soundStepHardName + "0");
		loadSound(SoundEffect.stepHard1, soundStepHardName + "1");
		loadSound(SoundEffect.stepHard2, soundStepHardName + "2");

		loadSound(SoundEffect.crunch0, soundCrunchName + "0");
		loadSound(SoundEffect.crunch1, soundCrunchName + "1");
		loadSound(SoundEffect.crunch2, soundCrunchName + "2");

		loadSound(SoundEffect.pop0, soundPopName + "0");
		loadSound(SoundEffect.pop1, soundPopName + "1");
		loadSound(SoundEffect.pop2, soundPopName + "2");

		loadSound(SoundEffect.hitPotCrash0, soundPotCrashName + "0");
		loadSound(SoundEffect.hitPotCrash1, soundPotCrashName + "1");
		loadSound(SoundEffect.hitPotCrash2, soundPotCrashName + "2");

		loadSound(SoundEffect.hitPickSoft0, soundHitPickSoftName + "0");
		loadSound(SoundEffect.hitPickSoft1, soundHitPickSoftName + "1");
		loadSound(SoundEffect.hitPickSoft2, soundHitPickSoftName + "2");
		loadSound(SoundEffect.hitPickSoft3, soundHitPickSoftName + "3");

		loadSound(SoundEffect.hitPickHard0, soundHitPickHardName + "0");
		loadSound(SoundEffect.hitPickHard1, soundHitPickHardName + "1");
		loadSound(SoundEffect.hitPickHard2, soundHitPickHardName + "2");

		loadSound(SoundEffect.hitShowel0, soundHitShowelName + "0");
		loadSound(SoundEffect.hitShowel1, soundHitShowelName + "1");
		loadSound(SoundEffect.hitShowel2, soundHitShowelName + "2");
		loadSound(SoundEffect.hitShowel3, soundHitShowelName + "3");

		loadSound(SoundEffect.chicken0, soundChickenName + "0");
		loadSound(SoundEffect.chicken1, soundChickenName + "1");
		loadSound(SoundEffect.chicken2, soundChickenName + "2");
		loadSound(SoundEffect.chicken3, soundChickenName + "3");

		loadSound(SoundEffect.cow0, soundCowName + "0");
		loadSound(SoundEffect.cow1, soundCowName + "1");
		loadSound(SoundEffect.cow2, soundCowName + "2");
		loadSound(SoundEffect.cow3, soundCowName + "3");

		loadSound(SoundEffect.pig0, soundPigName + "0");
		loadSound(SoundEffect.pig1, soundPigName + "1");
		loadSound(SoundEffect.pig2, soundPigName + "2");
		loadSound(SoundEffect.pig3, soundPigName + "3");

		loadSound(SoundEffect.spider0, soundSpiderName + "0");
		loadSound(SoundEffect.spider1, soundSpiderName + "1");
		loadSound(SoundEffect.spider2, soundSpiderName + "2");

		loadSound(SoundEffect.zombie0, soundZombieName + "0");
		loadSound(SoundEffect.zombie1, soundZombieName + "1");
		loadSound(SoundEffect.zombie2, soundZombieName + "2");
		loadSound(SoundEffect.zombie3, soundZombieName + "3");

		loadSound(SoundEffect.hitWood0, soundHitWoodName + "0");
		loadSound(SoundEffect.hitWood1, soundHitWoodName + "1");
		loadSound(SoundEffect.hitWood2, soundHitWoodName + "2");
		loadSound(SoundEffect.hitWood3, soundHitWoodName + "3");
		loadSound(SoundEffect.woodCrash, soundWoodCrashName);

		loadSound(SoundEffect.stepWooden0, soundStepWoodenName + "0");
		loadSound(SoundEffect.stepWooden1, soundStepWoodenName + "1");
		loadSound(SoundEffect.stepWooden2, soundStepWoodenName + "2");
		loadSound(SoundEffect.stepWooden3, soundStepWoodenName + "3");
		loadSound(SoundEffect.stepWooden4, soundStepWoodenName + "4");

		loadSound(SoundEffect.hit, soundHitName);
		loadSound(SoundEffect.click, soundClickName);
		loadSound(SoundEffect.fall, soundFallName);
		loadSound(SoundEffect.drop, soundDropName);
		loadSound(SoundEffect.boneCrack, soundBoneCrackName);
		loadSound(SoundEffect.openChest, soundOpenChestName);
		loadSound(SoundEffect.openDoor, soundOpenDoorName);
		loadSound(SoundEffect.closeDoor, soundCloseDoorName);

		loadSound(SoundEffect.jumper, soundJumperName);
		loadSound(SoundEffect.wick, soundWickName);
		loadSound(SoundEffect.explode, soundExplodeName);
	}

	/**
	 * These helpers fetch by the same path that the preLoad helpers queued; manager.get throws if
	 * that path was not queued or has not finished loading.
	 */
	private static Skin loadSkin(String name) {
		return manager.get(guiPath + name + skinExt, Skin.class);
	}

	private static BitmapFont loadFont(String name) {
		return manager.get(guiPath + name + fontsExt, BitmapFont.class);
	}

	private static Texture loadTexture(String name) {
		return manager.get(imagesPath + name + imgsExt, Texture.class);
	}

	private static TextureAtlas loadAtlas(String name) {
		return manager.get(texturesPath + name + atlasExt, TextureAtlas.class);
	}

	private static TextureAtlas loadGuiAtlas(String name) {
		return manager.get(guiPath + name + atlasExt, TextureAtlas.class);
	}

	/**
	 * Stores the sound on the enum constant itself, so every caller reaches it through
	 * SoundEffect.
	 */
	private static void loadSound(SoundEffect soundEffect, String name) {
		soundEffect.sound = manager.get(soundsPath + name + soundsExt, Sound.class);
	}

	private static void disposeSounds() {
		SoundEffect.wick.dispose();
		SoundEffect.jumper.dispose();
		SoundEffect.explode.dispose();

		SoundEffect.stepSoft0.dispose();
		SoundEffect.stepSoft1.dispose();
		SoundEffect.stepSoft2.dispose();

		SoundEffect.stepHard0.dispose();
		SoundEffect.stepHard1.dispose();
		SoundEffect.stepHard2.dispose();

		SoundEffect.crunch0.dispose();
		SoundEffect.crunch1.dispose();
		SoundEffect.crunch2.dispose();

		SoundEffect.pop0.dispose();
		SoundEffect.pop1.dispose();
		SoundEffect.pop2.dispose();

		SoundEffect.hitPickSoft0.dispose();
		SoundEffect.hitPickSoft1.dispose();
		SoundEffect.hitPickSoft2.dispose();
		SoundEffect.hitPickSoft3.dispose();

		SoundEffect.hitPickHard0.dispose();
		SoundEffect.hitPickHard1.dispose();
		SoundEffect.hitPickHard2.dispose();

		SoundEffect.hitShowel0.dispose();
		SoundEffect.hitShowel1.dispose();
		SoundEffect.hitShowel2.dispose();
		SoundEffect.hitShowel3.dispose();

		SoundEffect.hitWood0.dispose();
		SoundEffect.hitWood1.dispose();
		SoundEffect.hitWood2.dispose();
		SoundEffect.hitWood3.dispose();
		SoundEffect.woodCrash.dispose();

		SoundEffect.stepWooden0.dispose();
		SoundEffect.stepWooden1.dispose();
		SoundEffect.stepWooden2.dispose();
		SoundEffect.stepWooden3.dispose();
		SoundEffect.stepWooden4.dispose();

		SoundEffect.click.dispose();
		SoundEffect.hit.dispose();
		SoundEffect.drop.dispose();
		SoundEffect.fall.dispose();
		SoundEffect.boneCrack.dispose();
		SoundEffect.openChest.dispose();
		SoundEffect.openDoor.dispose();
		SoundEffect.closeDoor.dispose();

		// animals
		SoundEffect.chicken0.dispose();
		SoundEffect.chicken1.dispose();
		SoundEffect.chicken2.dispose();
		SoundEffect.chicken3.dispose();

		SoundEffect.cow0.dispose();
		SoundEffect.cow1.dispose();
		SoundEffect.cow2.dispose();
		SoundEffect.cow3.dispose();

		SoundEffect.pig0.dispose();
		SoundEffect.pig1.dispose();
		SoundEffect.pig2.dispose();
		SoundEffect.pig3.dispose();

		SoundEffect.spider0.dispose();
		SoundEffect.spider1.dispose();
		SoundEffect.spider2.dispose();

		SoundEffect.zombie0.dispose();
		SoundEffect.zombie1.dispose();
		SoundEffect.zombie2.dispose();
		SoundEffect.zombie3.dispose();
	}

	/**
	 * Index of the variant each random player picked last, so the next pick can differ from it.
	 * Because each starts at 0, the first call never picks variant 0.
	 */
	private static int prevStep = 0;
	private static int prevWood = 0;
	private static int prevHit = 0;
	private static int prevPop = 0;
	private static int prevPotCrash = 0;
	private static int prevHitShowel = 0;
	private static int prevPickHard = 0;
	private static int prevPickSoft = 0;
	private static int prevCranch = 0;

	/**
	 * Uses a fixed volume of 0.15 instead of SoundEffect.volume, but is still muted when
	 * Settings.sounds is off.
	 */
	public static void playClickSound() {
		SoundEffect.click.play(0.15F);
	}

	public static void playRandomStepSound(boolean soft) {
		// Redraws until the pick differs from the last one. MathUtils.random(0, 2) includes both
		// ends, so with prevStep at 1 the result is 0 or 2; the loop ends because the range holds
		// more than one value.
		int next;

		do
			next = (MathUtils.random(0, 2));
		while (prevStep == next);
		prevStep = next;

		// Soft and hard steps share prevStep, so a soft step never repeats the index of the hard
		// step before it either.
		if (soft)
			switch (next) {
			case 0:
				SoundEffect.stepSoft0.play();
				break;
			case 1:
				SoundEffect.stepSoft1.play();
				break;
			case 2:
				SoundEffect.stepSoft2.play();
				break;
				default:
					break;
			}
		else
			switch (next) {
			case 0:
				SoundEffect.stepHard0.play();
				break;
			case 1:
				SoundEffect.stepHard1.play();
				break;
			case 2:
				SoundEffect.stepHard2.play();
				break;
			default:
				break;
			}
	}

	/**
	 * The same no-repeat draw over the five wooden step variants, 0 to 4, at the default volume.
	 */
	public static void playRandomWoodenStepSound() {
		int next;

		do
			next = (MathUtils.random(0, 4));
		while (prevWood == next);
		prevWood = next;

		switch (next) {
		case 0:
			SoundEffect.stepWooden0.play();
			break;
		case 1:
			SoundEffect.stepWooden1.play();
			break;
		case 2:
			SoundEffect.stepWooden2.play();
			break;
		case 3:
			SoundEffect.stepWooden3.play();
			break;
		case 4:
			SoundEffect.stepWooden4.play();
			break;
		default:
			break;
		}
	}

	/**
	 * A no-repeat draw over the four wood hit variants, 0 to 3.
	 */
	public static void playRandomHitWoodSound() {
		int next;

		do
			next = (MathUtils.random(0, 3));
		while (prevHit == next);
		prevHit = next;

		switch (next) {
		case 0:
			SoundEffect.hitWood0.play();
			break;
		case 1:
			SoundEffect.hitWood1.play();
			break;
		case 2:
			SoundEffect.hitWood2.play();
			break;
		case 3:
			SoundEffect.hitWood3.play();
			break;
		default:
			break;
		}
	}


	/**
	 * Plays at a fixed volume of 0.3 rather than SoundEffect.volume.
	 */
	public static void playRandomPopSound() {
		int next;

		do
			next = MathUtils.random(0, 2);
		while (prevPop == next);

		prevPop = next;

		switch (next) {
		case 0:
			SoundEffect.pop0.play(0.3f);
			break;
		case 1:
			SoundEffect.pop1.play(0.3f);
			break;
		case 2:
			SoundEffect.pop2.play(0.3f);
			break;
		default:
			break;
		}
	}

	/**
	 * Plays at a fixed volume of 0.6.
	 */
	public static void playRandomPotCrashSound() {
		int next;

		do
			next = MathUtils.random(0, 2);
		while (prevPotCrash == next);

		prevPotCrash = next;

		switch (next) {
		case 0:
			SoundEffect.hitPotCrash0.play(0.6f);
			break;
		case 1:
			SoundEffect.hitPotCrash1.play(0.6f);
			break;
		case 2:
			SoundEffect.hitPotCrash2.play(0.6f);
			break;
		default:
			break;
		}
	}

	public static void playRandomHitShowelSound() {
		int next;

		do
			next = MathUtils.random(0, 3);
		while (prevHitShowel == next);

		prevHitShowel = next;

		switch (next) {
		case 0:
			SoundEffect.hitShowel0.play();
			break;
		case 1:
			SoundEffect.hitShowel1.play();
			break;
		case 2:
			SoundEffect.hitShowel2.play();
			break;
		case 3:
			SoundEffect.hitShowel3.play();
			break;
		default:
			break;
		}
	}

	/**
	 * Three variants at a fixed volume of 0.25.
	 */
	public static void playRandomHitPickHardSound() {
		int next;

		do
			next = MathUtils.random(0, 2);
		while (prevPickHard == next);

		prevPickHard = next;

		switch (next) {
		case 0:
			SoundEffect.hitPickHard0.play(0.25f);
			break;
		case 1:
			SoundEffect.hitPickHard1.play(0.25f);
			break;
		case 2:
			SoundEffect.hitPickHard2.play(0.25f);
			break;
		default:
			break;
		}
	}

	/**
	 * Four variants, 0 to 3, at the default volume.
	 */
	public static void playRandomHitPickSoftSound() {
		int next;

		do
			next = MathUtils.random(0, 3);
		while (prevPickSoft == next);

		prevPickSoft = next;

		switch (next) {
		case 0:
			SoundEffect.hitPickSoft0.play();
			break;
		case 1:
			SoundEffect.hitPickSoft1.play();
			break;
		case 2:
			SoundEffect.hitPickSoft2.play();
			break;
		case 3:
			SoundEffect.hitPickSoft3.play();
			break;
		default:
			break;
		}
	}

	/**
	 * Passing 0 always takes the random branch.
	 */
	public static void playRandomCranchSound() {
		playRandomCranchSound(0);
	}

	/**
	 * A life of 1 always plays crunch1 and leaves prevCranch untouched; any other value picks
	 * between crunch0 and crunch2.
	 */
	public static void playRandomCranchSound(int life) {
		if (life == 1)
			SoundEffect.crunch1.play();
		else {
			int next;

			// With two choices and no repeats, the pick strictly alternates. Starting from
			// prevCranch 0 it plays crunch2, then crunch0, then crunch2.
			do
				next = MathUtils.random(0, 1);
			while (prevCranch == next);

			prevCranch = next;

			switch (next) {
			case 0:
				SoundEffect.crunch0.play();
				break;
			case 1:
				SoundEffect.crunch2.play();
				break;
			default:
				break;
			}
		}
	}

	private static int prevChicken = 0;

	/**
	 * A life of 3 plays chicken3 without touching prevChicken; other values use the no-repeat draw
	 * over chicken0 to chicken2.
	 */
	public static void playRandomChickenSound(int life) {
		if (life == 3) {
			SoundEffect.chicken3.play();
		} else {
			int next;

			do
				next = MathUtils.random(0, 2);
			while (prevChicken == next);

			prevChicken = next;

			switch (next) {
			case 0:
				SoundEffect.chicken0.play();
				break;
			case 1:
				SoundEffect.chicken1.play();
				break;
			case 2:
				SoundEffect.chicken2.play();
				break;
			default:
				break;
			}
		}
	}

	private static int prevCow = 0;

	/**
	 * A life of 3 plays cow3; the others draw from cow0 to cow2. Every cow sound plays at half the
	 * shared volume, 0.65 times 0.5, which is 0.325 at the default.
	 */
	public static void playRandomCowSound(int life) {
		if (life == 3) {
			SoundEffect.cow3.play(SoundEffect.volume * 0.5f);
		} else {
			int next;

			do
				next = MathUtils.random(0, 2);
			while (prevCow == next);

			prevCow = next;

			switch (next) {
			case 0:
				SoundEffect.cow0.play(SoundEffect.volume * 0.5f);
				break;
			case 1:
				SoundEffect.cow1.play(SoundEffect.volume * 0.5f);
				break;
			case 2:
				SoundEffect.cow2.play(SoundEffect.volume * 0.5f);
				break;
			default:
				break;
			}
		}
	}

	private static int prevPig = 0;

	/**
	 * Like the cow, but at 0.4 of the shared volume, which is 0.26 at the default.
	 */
	public static void playRandomPigSound(int life) {
		if (life == 3) {
			SoundEffect.pig3.play(SoundEffect.volume * 0.4f);
		} else {
			int next;

			do
				next = MathUtils.random(0, 2);
			while (prevPig == next);

			prevPig = next;

			switch (next) {
			case 0:
				SoundEffect.pig0.play(SoundEffect.volume * 0.4f);
				break;
			case 1:
				SoundEffect.pig1.play(SoundEffect.volume * 0.4f);
				break;
			case 2:
				SoundEffect.pig2.play(SoundEffect.volume * 0.4f);
				break;
			default:
				break;
			}
		}
	}

	private static int prevSpider = 0;

	/**
	 * A moodType of 2 plays spider2. Otherwise the two-way no-repeat draw alternates spider1 and
	 * spider0, starting with spider1.
	 */
	public static void playRandomSpiderSound(int moodType) {
		if (moodType == 2) {
			SoundEffect.spider2.play(SoundEffect.volume);
		} else {
			int next;

			do
				next = MathUtils.random(0, 1);
			while (prevSpider == next);

			prevSpider = next;

			switch (next) {
			case 0:
				SoundEffect.spider0.play(SoundEffect.volume);
				break;
			case 1:
				SoundEffect.spider1.play(SoundEffect.volume);
				break;
			default:
				break;
			}
		}
	}

	private static int prevZombie = 0;

	/**
	 * A moodType of 3 plays zombie3 at half volume; otherwise a no-repeat draw picks from zombie0
	 * to zombie2.
	 */
	public static void playRandomZombieSound(int moodType) {
		if (moodType == 3) {
			SoundEffect.zombie3.play(SoundEffect.volume * 0.5f);
		} else {
			int next;

			do
				next = MathUtils.random(0, 2);
			while (prevZombie == next);

			prevZombie = next;

			switch (next) {
			case 0:
				SoundEffect.zombie0.play(SoundEffect.volume * 0.5f);
				break;
			case 1:
				SoundEffect.zombie1.play(SoundEffect.volume * 0.5f);
				break;
			case 2:
				SoundEffect.zombie2.play(SoundEffect.volume);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each constant names one sound slot; loadSounds fills its sound from the manager, and every
	 * play overload ends in play(float, float).
	 */
	public static enum SoundEffect {
		stepSoft0,
		stepSoft1,
		stepSoft2,
		stepHard0,
		stepHard1,
		stepHard2,
		stepWooden0,
		stepWooden1,
		stepWooden2,
		stepWooden3,
		stepWooden4,
		hitShowel0,
		hitShowel1,
		hitShowel2,
		hitShowel3,
		hitPickSoft0,
		hitPickSoft1,
		hitPickSoft2,
		hitPickSoft3,
		hitPickHard0,
		hitPickHard1,
		hitPickHard2,
		hitPickHard3,
		hitWood0,
		hitWood1,
		hitWood2,
		hitWood3,
		woodCrash,
		hitPotCrash0,
		hitPotCrash1,
		hitPotCrash2,
		click,
		hit,
		drop,
		fall,
		boneCrack,
		openChest,
		openDoor,
		closeDoor,
		wick,
		jumper,
		explode,
		crunch0,
		crunch1,
		crunch2,
		pop0,
		pop1,
		pop2,
		chicken0,
		chicken1,
		chicken2,
		chicken3,
		cow0,
		cow1,
		cow2,
		cow3,
		pig0,
		pig1,
		pig2,
		pig3,
		spider0,
		spider1,
		spider2,
		zombie0,
		zombie1,
		zombie2,
		zombie3;

		/**
		 * The shared default volume for the no-argument play and the base the animal sounds scale
		 * from; changing it affects every constant at once.
		 */
		public static float volume = 0.65f;
		/**
		 * Null until loadSounds runs; a constant whose sound was never loaded stays null, and play
		 * and dispose then do nothing for it.
		 */
		public Sound sound;

		public void play() {
			play(volume);
		}

		public void play(float volume) {
			play(volume, 0);
		}

		/**
		 * Here volume is the parameter, which shadows the static field of the same name.
		 */
		public void play(float volume, float pitch) {
			// Returns without playing when the sound is missing or Settings has sounds switched
			// off.
			if (sound == null || !Settings.sounds) return;
			// A positive pitch gives a random rate between 1 minus pitch and 1 plus pitch, for
			// example 0.9 to 1.1 for 0.1, with a centred pan. On iOS, or with pitch 0 as the
			// shorter overloads pass, it plays at the normal rate.
			if (pitch > 0 && !G.isIOS)
				sound.play(volume, 1 + MathUtils.random(-pitch, pitch), 0);
			else
				sound.play(volume);
		}

		public void dispose() {
			if (sound != null)
				sound.dispose();
		}
	}


	/**
	 * Looks up texturePack and returns a copy of the region.
	 */
	public static TextureRegion findRegion(String regionName) {
		return findRegion(texturePack, regionName, true);
	}

	/**
	 * With clone false, this returns the atlas's own region, shared with every other uncopied
	 * lookup, so a change such as flip shows for all of them.
	 */
	public static TextureRegion findRegion(String regionName, boolean clone) {
		return findRegion(texturePack, regionName, clone);
	}

	public static TextureRegion findCortexGuiRegion(String regionName) {
		return findRegion(cortexPack, regionName, true);
	}

	public static TextureRegion findGuiRegion(String regionName) {
		return findRegion(guiPack, regionName, true);
	}

	public static TextureRegion findGuiRegion(String regionName, boolean clone) {
		return findRegion(guiPack, regionName, clone);
	}

	/**
	 * Checks only texturePack, not the GUI atlases, and returns false for a missing name rather
	 * than throwing.
	 */
	public static boolean regionExist(String regionName) {
		return texturePack.findRegion(regionName) != null;
	}

	/**
	 * The copy lets callers flip or adjust a region without changing the atlas entry. A name
	 * missing from the atlas returns null when clone is false. When clone is true it throws a
	 * NullPointerException, because the copy constructor reads the null region.
	 */
	private static TextureRegion findRegion(TextureAtlas atlas, String regionName, boolean clone) {
		return clone ? new TextureRegion(atlas.findRegion(regionName)) : atlas.findRegion(regionName);
	}
}
