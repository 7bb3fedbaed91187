/*
 * Holds every item definition in a static table indexed by numeric id. The table is filled by init
 * and then read by id through get, getSprite and isTransparent, by name through findIdByName, or
 * at random through getRandomItem. Each nested class is an ItemBase subtype. Its constructor
 * passes a Type constant and a texture name to the base class, then sets its own extra fields,
 * such as force, healing, distance or extra texture regions. Both static arrays have the same
 * length, and init must run before any lookup. The id given to each constructor is also the slot
 * the item is stored in.
 */
package com.zennetor.craftking.world.inventory;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.Lang;

public class Items {
    /**
     * Slot i holds the definition whose id is i, and slots with no item stay null, so the table is
     * sparse and its length bounds the largest usable id.
     */
    private static ItemBase[] items;
    /**
     * Runs parallel to items with the same length. An entry is true only where init marks it, so
     * every other id, including empty slots, reads false.
     */
    private static boolean[] transparent;

    /**
     * Returns the capacity of the table, not the number of registered items; after init that is
     * 31352 slots, for ids 0 to 31351.
     */
    public static int getLength() {
        return items.length;
    }

    /**
     * Stores the item at the index equal to its own id. A second item with the same id replaces
     * the first, and an id at or past getLength throws ArrayIndexOutOfBoundsException.
     */
    private static void add(ItemBase item) {
        items[item.id] = item;
    }

    /**
     * Accepts only ids from 1 to getLength minus 1 that hold an item. Id 0 is always rejected,
     * which matches the 0 that findIdByName returns for an unknown name.
     */
    private static void check(int type) {
        if (type <= 0 || type >= getLength() || items[type] == null) throw new GdxRuntimeException("Wrong type: " + type);
    }

    /**
     * Reads the flag directly by index without calling check. A registered or empty id in range
     * returns its stored flag, and an id outside 0 to getLength minus 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean isTransparent(int type) {
        return transparent[type];
    }

    /**
     * Validates the id first, so a caller gets a GdxRuntimeException naming the bad type instead
     * of a null item.
     */
    public static ItemBase get(int type) {
        check(type);
        return items[type];
    }

    /**
     * The type is validated through get, while spriteID is used directly as an index into that
     * item's sprites array.
     */
    public static TextureRegion getSprite(int type, int spriteID) {
        return get(type).sprites[spriteID];
    }

    /**
     * Builds the registry; the other methods here read the arrays it allocates, so it must run
     * before them.
     */
    public static void init() {
        // The arrays are allocated only when null, so a second call reuses them and re-adds every
        // item over the same slots.
        if (items == null) {
            // The size must exceed the largest id added below. The last one is 31351, which fits
            // because valid indexes run from 0 to 31351.
            items = new ItemBase[31352];
        }
        // Allocated after items because its length is taken from getLength, which keeps both
        // arrays the same size.
        if (transparent == null) {
            transparent = new boolean[Items.getLength()];
        }
        // Ore ids jump from 5 to 30; only the id passed decides the slot, so the gap just stays
        // null.
        add(new Ore(1, "oreCoal", Lang.getItem(0)));
        add(new Ore(2, "oreCopper", Lang.getItem(1)));
        add(new Ore(3, "oreIron", Lang.getItem(2)));
        add(new Ore(4, "oreSilver", Lang.getItem(3)));
        add(new Ore(5, "oreGold", Lang.getItem(4)));
        add(new Ore(30, "oreDiamond", Lang.getItem(5)));
        add(new Ore(31, "oreEmerald", Lang.getItem(6)));
        add(new Ore(32, "oreTopaz", Lang.getItem(7)));
        add(new Ore(33, "oreRuby", Lang.getItem(8)));
        add(new Ore(34, "oreIolite", Lang.getItem(210)));

        add(new Block(1000, "Dirt", Lang.getItem(9), 60));
        add(new Block(1001, "Ground", Lang.getItem(9), 60));
        add(new Block(1002, "Stone", Lang.getItem(11), 100));
        add(new Block(1003, "SandStone", Lang.getItem(12), 100, 5));
        add(new Block(1004, "BakedStone", Lang.getItem(13), 100));
        add(new Block(1005, "Clay", Lang.getItem(14), 60));
        add(new Block(1006, "Brick", Lang.getItem(15), 100, false));
        add(new Block(1007, "Glass", Lang.getItem(16), 30, false));
        // Glass is marked transparent right after it is added, in the separate transparent array
        // rather than on the Block object.
        transparent[1007] = true;
        add(new Block(1008, "Coal", Lang.getItem(17), 60, false));
        add(new Block(1009, "Copper", Lang.getItem(18), 100, false));
        add(new Block(1010, "Iron", Lang.getItem(19), 160, false));
        add(new Block(1011, "Silver", Lang.getItem(20), 120, false));
        add(new Block(1012, "Gold", Lang.getItem(21), 120, false));
        add(new Block(1013, "Diamond", Lang.getItem(22), 100, false));
        add(new Block(1014, "Emerald", Lang.getItem(23), 100, false));
        add(new Block(1015, "Topaz", Lang.getItem(24), 100, false));
        add(new Block(1016, "Ruby", Lang.getItem(25), 100, false));
        add(new Block(1017, "Iolite", Lang.getItem(211), 100, false));
        add(new Block(1200, "Wood0", Lang.getItem(201), 120, false));
        add(new Block(1201, "Wood1", Lang.getItem(202), 120, false));
        add(new Block(4000, "Roof0", Lang.getItem(34), 120, true, true));
        add(new Block(4001, "Roof1", Lang.getItem(34), 120, true, true));
        add(new Block(4500, "Hell", Lang.getItem(213), 80));
        add(new Block(5000, "Books", Lang.getItem(35), 120, false));

        add(new Door(10000, "door0", Lang.getItem(36), 70));
        add(new Door(10001, "door1", Lang.getItem(199), 70));

        add(new Tree(10100, "tree0", Lang.getItem(27), 350));
        add(new Tree(10101, "tree1", Lang.getItem(37), 350));

        add(new Material(10150, "board0", Lang.getItem(28), false));
        add(new Material(10151, "board1", Lang.getItem(38), false));
        add(new Material(10160, "tree0Stick", Lang.getItem(29), false));
        add(new Material(10161, "tree1Stick", Lang.getItem(39), false));

        add(new Food(10200, "Apple", Lang.getItem(40), 10));
        add(new Food(10202, "Egg", Lang.getItem(42), 5));
        add(new Food(10203, "Omelette", Lang.getItem(43), 15));
        add(new Food(10204, "Chicken", Lang.getItem(44), 10));
        add(new Food(10205, "ChickenMelted", Lang.getItem(45), 30));
        add(new Food(10206, "Meat", Lang.getItem(46), 10));
        add(new Food(10207, "MeatMelted", Lang.getItem(47), 20));

        add(new Material(10300, "ignotCopper", Lang.getItem(48), true));
        add(new Material(10301, "ignotIron", Lang.getItem(49), true));
        add(new Material(10302, "ignotSilver", Lang.getItem(50), true));
        add(new Material(10303, "ignotGold", Lang.getItem(51), true));

        add(new Material(10500, "leather0", Lang.getItem(198), false));
        add(new Material(10501, "leather1", Lang.getItem(197), false));

        add(new Chest(11000, "chest0", Lang.getItem(52)));
        add(new Chest(11001, "chest1", Lang.getItem(30)));
        add(new Chest(11002, "wardrobe", Lang.getItem(65), 120));
        add(new Chest(11003, "fridge", Lang.getItem(66), 120));
        add(new Chest(11004, "chest2", Lang.getItem(212)));

        add(new Furniture(11100, "chair0", true, Lang.getItem(53)));
        add(new Furniture(11101, "chair1", true, Lang.getItem(31)));
        add(new Furniture(11102, "chair2", true, Lang.getItem(31)));
        add(new Furniture(11103, "chair3", true, Lang.getItem(53)));
        add(new Furniture(11104, "table0", Lang.getItem(32)));
        add(new Furniture(11105, "table1", Lang.getItem(32)));
        add(new Furniture(11106, "table2", Lang.getItem(32)));
        add(new Furniture(11107, "table3", Lang.getItem(54)));
        add(new Furniture(11108, "workbench", Lang.getItem(55)));
        add(new FurnitureHorizontal(11109, "sofa0", Lang.getItem(56)));
        add(new Furniture(11110, "sofa1", Lang.getItem(57)));
        add(new Furniture(11111, "toilet", true, Lang.getItem(58)));
        add(new FurnitureHorizontal(11112, "bath", Lang.getItem(59)));
        add(new Furniture(11113, "mirror0", Lang.getItem(33)));
        add(new Furniture(11114, "mirror1", Lang.getItem(60)));
        add(new Furniture(11115, "oven", Lang.getItem(61)));
        add(new Furniture(11116, "anvil", true, Lang.getItem(62)));
        add(new FurnitureHorizontal(11117, "bed", true, Lang.getItem(63)));
        add(new FurnitureVertical(11118, "clock", Lang.getItem(64)));
        add(new Furniture(11119, "table4", Lang.getItem(54)));
        add(new Furniture(11120, "table5", Lang.getItem(54)));
        add(new Furniture(11121, "fence0", Lang.getItem(226)));
        // The two fences are the only furniture marked transparent here.
        transparent[11121] = true;
        add(new Furniture(11122, "fence1", Lang.getItem(227)));
        transparent[11122] = true;

        add(new Furniture(11500, "picture1", Lang.getItem(67)));
        add(new Furniture(11501, "picture2", Lang.getItem(67)));
        add(new FurnitureHorizontal(11502, "picture3", Lang.getItem(67)));
        add(new FurnitureHorizontal(11503, "picture4", Lang.getItem(67)));
        add(new FurnitureHorizontal(11504, "picture5", Lang.getItem(67)));
        add(new FurnitureHorizontal(11505, "picture6", Lang.getItem(67)));

        add(new Furniture(11600, "pot0", Lang.getItem(214)));
        add(new Furniture(11601, "pot1", Lang.getItem(214)));

        // Ladders use the durability overload, 15 instead of the furniture default of 60.
        add(new Furniture(12000, "ladder0", Lang.getItem(200), 15));
        add(new Furniture(12001, "ladder1", Lang.getItem(68), 15));

        add(new Jumper(13000, "jumper0", Lang.getItem(228), 30));
        // Bomb force is a float, so the 3 passed here is widened to 3.0f.
        add(new Bomb(15000, "tnt0",Lang.getItem(229),3));

        // Tool arguments are force then durability. The wooden pick gets force 15 and durability
        // 50, and each later tier adds 5 force and 20 durability, up to 70 and 270.
        add(new Tool(25000, "woodenPick", Lang.getItem(69), 15, 50));
        add(new Tool(25001, "stonePick", Lang.getItem(70), 20, 70));
        add(new Tool(25002, "copperPick", Lang.getItem(71), 25, 90));
        add(new Tool(25003, "steelPick", Lang.getItem(72), 30, 110));
        add(new Tool(25004, "silverPick", Lang.getItem(73), 35, 130));
        add(new Tool(25005, "goldenPick", Lang.getItem(74), 40, 150));
        add(new Tool(25006, "diamondPick", Lang.getItem(75), 45, 170));
        add(new Tool(25007, "emeraldPick", Lang.getItem(76), 50, 190));
        add(new Tool(25008, "topazPick", Lang.getItem(77), 55, 210));
        // Iolite is added before ruby although its id, 25010, is higher than ruby's 25009. The
        // stats follow the listing order, so iolite has force 60 against ruby's 65.
        add(new Tool(25010, "iolitePick", Lang.getItem(222), 60, 230));
        add(new Tool(25009, "rubyPick", Lang.getItem(78), 65, 250));
        add(new Tool(25011, "khokhlomaPick", Lang.getItem(206), 70, 270));

        // Axes use the same force steps as picks, but their durability starts at 10 and rises by 5
        // per tier, reaching 65.
        add(new Tool(25020, "woodenAxe", Lang.getItem(79), 15, 10));
        add(new Tool(25021, "stoneAxe", Lang.getItem(80), 20, 15));
        add(new Tool(25022, "copperAxe", Lang.getItem(81), 25, 20));
        add(new Tool(25023, "steelAxe", Lang.getItem(82), 30, 25));
        add(new Tool(25024, "silverAxe", Lang.getItem(83), 35, 30));
        add(new Tool(25025, "goldenAxe", Lang.getItem(84), 40, 35));
        add(new Tool(25026, "diamondAxe", Lang.getItem(85), 45, 40));
        add(new Tool(25027, "emeraldAxe", Lang.getItem(86), 50, 45));
        add(new Tool(25028, "topazAxe", Lang.getItem(87), 55, 50));
        add(new Tool(25030, "ioliteAxe", Lang.getItem(223), 60, 55));
        add(new Tool(25029, "rubyAxe", Lang.getItem(88), 65, 60));
        add(new Tool(25031, "khokhlomaAxe", Lang.getItem(207), 70, 65));

        add(new Tool(25040, "woodenSpade", Lang.getItem(89), 15, 50));
        add(new Tool(25041, "stoneSpade", Lang.getItem(90), 20, 70));
        add(new Tool(25042, "copperSpade", Lang.getItem(91), 25, 90));
        add(new Tool(25043, "steelSpade", Lang.getItem(92), 30, 110));
        add(new Tool(25044, "silverSpade", Lang.getItem(93), 35, 130));
        add(new Tool(25045, "goldenSpade", Lang.getItem(94), 40, 150));
        add(new Tool(25046, "diamondSpade", Lang.getItem(95), 45, 170));
        add(new Tool(25047, "emeraldSpade", Lang.getItem(96), 50, 190));
        add(new Tool(25048, "topazSpade", Lang.getItem(97), 55, 210));
        add(new Tool(25050, "ioliteSpade", Lang.getItem(224), 60, 230));
        add(new Tool(25049, "rubySpade", Lang.getItem(98), 65, 250));
        add(new Tool(25051, "khokhlomaSpade", Lang.getItem(208), 70, 270));

        add(new Tool(25060, "woodenHammer", Lang.getItem(99), 15, 10));
        add(new Tool(25061, "stoneHammer", Lang.getItem(100), 20, 15));
        add(new Tool(25062, "copperHammer", Lang.getItem(101), 25, 20));
        add(new Tool(25063, "steelHammer", Lang.getItem(102), 30, 25));
        add(new Tool(25064, "silverHammer", Lang.getItem(103), 35, 30));
        add(new Tool(25065, "goldenHammer", Lang.getItem(104), 40, 35));
        add(new Tool(25066, "diamondHammer", Lang.getItem(105), 45, 40));
        add(new Tool(25067, "emeraldHammer", Lang.getItem(106), 50, 45));
        add(new Tool(25068, "topazHammer", Lang.getItem(107), 55, 50));
        add(new Tool(25070, "ioliteHammer", Lang.getItem(225), 60, 55));
        add(new Tool(25069, "rubyHammer", Lang.getItem(108), 65, 60));
        add(new Tool(25071, "khokhlomaHammer", Lang.getItem(209), 70, 65));

        // Armor arguments are durability then force. The copper helmet has 40 durability and force
        // 3, each tier adds 5 and 1, and iolite is again listed before ruby despite its higher id.
        add(new Armor(26000, "helmetCopper", Lang.getItem(119), 40, 3));
        add(new Armor(26001, "helmetSteel", Lang.getItem(120), 45, 4));
        add(new Armor(26002, "helmetSilver", Lang.getItem(121), 50, 5));
        add(new Armor(26003, "helmetGolden", Lang.getItem(122), 55, 6));
        add(new Armor(26004, "helmetDiamond", Lang.getItem(123), 60, 7));
        add(new Armor(26005, "helmetEmerald", Lang.getItem(124), 65, 8));
        add(new Armor(26006, "helmetTopaz", Lang.getItem(125), 70, 9));
        add(new Armor(26008, "helmetIolite", Lang.getItem(219), 75, 10));
        add(new Armor(26007, "helmetRuby", Lang.getItem(126), 80, 11));

        add(new Armor(26020, "armorCopper", Lang.getItem(127), 40, 3));
        add(new Armor(26021, "armorSteel", Lang.getItem(128), 45, 4));
        add(new Armor(26022, "armorSilver", Lang.getItem(129), 50, 5));
        add(new Armor(26023, "armorGolden", Lang.getItem(130), 55, 6));
        add(new Armor(26024, "armorDiamond", Lang.getItem(131), 60, 7));
        add(new Armor(26025, "armorEmerald", Lang.getItem(132), 65, 8));
        add(new Armor(26026, "armorTopaz", Lang.getItem(133), 70, 9));
        add(new Armor(26028, "armorIolite", Lang.getItem(220), 75, 10));
        add(new Armor(26027, "armorRuby", Lang.getItem(134), 80, 11));

        add(new Armor(26040, "bootsCopper", Lang.getItem(135), 40, 3));
        add(new Armor(26041, "bootsSteel", Lang.getItem(136), 45, 4));
        add(new Armor(26042, "bootsSilver", Lang.getItem(137), 50, 5));
        add(new Armor(26043, "bootsGolden", Lang.getItem(138), 55, 6));
        add(new Armor(26044, "bootsDiamond", Lang.getItem(139), 60, 7));
        add(new Armor(26045, "bootsEmerald", Lang.getItem(140), 65, 8));
        add(new Armor(26046, "bootsTopaz", Lang.getItem(141), 70, 9));
        add(new Armor(26048, "bootsIolite", Lang.getItem(221), 75, 10));
        add(new Armor(26047, "bootsRuby", Lang.getItem(142), 80, 11));


        // Weapon arguments are durability then force. Only wooden and stone exist among the simple
        // swords, so ids 27002 to 27021 stay empty.
        add(new Weapon(27000, "SimpleSwordWood", Lang.getItem(143), 30, 15));
        add(new Weapon(27001, "SimpleSwordStone", Lang.getItem(144), 35, 20));

        add(new Weapon(27022, "StrongSwordCopper", Lang.getItem(155), 60, 25));
        add(new Weapon(27023, "StrongSwordSteel", Lang.getItem(156), 65, 26));
        add(new Weapon(27024, "StrongSwordSilver", Lang.getItem(157), 70, 27));
        add(new Weapon(27025, "StrongSwordGold", Lang.getItem(158), 75, 28));
        add(new Weapon(27026, "StrongSwordDiamond", Lang.getItem(159), 80, 29));
        add(new Weapon(27027, "StrongSwordEmerald", Lang.getItem(160), 85, 30));
        add(new Weapon(27028, "StrongSwordTopaz", Lang.getItem(161), 90, 31));
        add(new Weapon(27030, "StrongSwordIolite", Lang.getItem(215), 95, 32));
        add(new Weapon(27029, "StrongSwordRuby", Lang.getItem(162), 100, 33));

        add(new Weapon(27042, "MaceCopper", Lang.getItem(165), 80, 35));
        add(new Weapon(27043, "MaceSteel", Lang.getItem(166), 85, 36));
        add(new Weapon(27044, "MaceSilver", Lang.getItem(167), 90, 37));
        add(new Weapon(27045, "MaceGold", Lang.getItem(168), 95, 38));
        add(new Weapon(27046, "MaceDiamond", Lang.getItem(169), 100, 39));
        add(new Weapon(27047, "MaceEmerald", Lang.getItem(170), 105, 40));
        add(new Weapon(27048, "MaceTopaz", Lang.getItem(171), 110, 41));
        add(new Weapon(27050, "MaceIolite", Lang.getItem(216), 115, 42));
        add(new Weapon(27049, "MaceRuby", Lang.getItem(172), 120, 43));

        add(new Weapon(27062, "SimpleAxeCopper", Lang.getItem(175), 100, 45));
        add(new Weapon(27063, "SimpleAxeSteel", Lang.getItem(176), 105, 46));
        add(new Weapon(27064, "SimpleAxeSilver", Lang.getItem(177), 110, 47));
        add(new Weapon(27065, "SimpleAxeGold", Lang.getItem(178), 115, 48));
        add(new Weapon(27066, "SimpleAxeDiamond", Lang.getItem(179), 120, 49));
        add(new Weapon(27067, "SimpleAxeEmerald", Lang.getItem(180), 125, 50));
        add(new Weapon(27068, "SimpleAxeTopaz", Lang.getItem(181), 130, 51));
        add(new Weapon(27070, "SimpleAxeIolite", Lang.getItem(217), 135, 52));
        add(new Weapon(27069, "SimpleAxeRuby", Lang.getItem(182), 140, 53));

        // The strong axe range starts at steel, 27083, so slot 27082 stays empty.
        add(new Weapon(27083, "StrongAxeSteel", Lang.getItem(186), 125, 55));
        add(new Weapon(27084, "StrongAxeSilver", Lang.getItem(187), 130, 56));
        add(new Weapon(27085, "StrongAxeGold", Lang.getItem(188), 135, 57));
        add(new Weapon(27086, "StrongAxeDiamond", Lang.getItem(189), 140, 58));
        add(new Weapon(27087, "StrongAxeEmerald", Lang.getItem(190), 145, 59));
        add(new Weapon(27088, "StrongAxeTopaz", Lang.getItem(191), 150, 60));
        add(new Weapon(27090, "StrongAxeIolite", Lang.getItem(218), 155, 61));
        add(new Weapon(27089, "StrongAxeRuby", Lang.getItem(192), 160, 62));

        // Light arguments are distance then durability, so the torch has distance 8 and durability
        // 10.
        add(new Light(30000, "torch", Lang.getItem(193), 8, 10));
        add(new Light(30001, "sconce", Lang.getItem(194), 9, 20));
        add(new Light(30002, "luster", Lang.getItem(195), 11, 40));
        add(new Light(30003, "lamppost", Lang.getItem(196), 13, 60));

        // Plants take no display name, only an id and a name that Plant prefixes with plant.
        add(new Plant(31000, "Grass0"));
        add(new Plant(31001, "Grass1"));
        add(new Plant(31002, "Grass2"));
        add(new Plant(31003, "Grass3"));
        add(new Plant(31004, "Grass4"));
        add(new Plant(31005, "Bush0"));
        add(new Plant(31006, "Bush1"));
        add(new Plant(31007, "Flower0"));
        add(new Plant(31008, "Flower1"));
        add(new Plant(31009, "Flower2"));
        add(new Plant(31010, "Flower3"));
        add(new Plant(31011, "Flower4"));
        add(new Plant(31012, "Flower5"));
        add(new Plant(31013, "Flower6"));
        add(new Plant(31014, "Flower7"));
        add(new Plant(31015, "Flower8"));
        add(new Plant(31016, "Flower9"));
        add(new Plant(31017, "Flower10"));
        add(new Plant(31018, "Flower11"));
        add(new Plant(31019, "Flower12"));
        add(new Plant(31020, "Flower13"));

        add(new Plant(31300, "HellGrass0"));
        add(new Plant(31301, "HellGrass1"));
        add(new Plant(31302, "HellGrass2"));
        add(new Plant(31303, "HellGrass3"));
        add(new Plant(31304, "HellGrass4"));

        add(new Plant(31350, "HellSkull0"));
        add(new Plant(31351, "HellSkull1"));
    }

    /**
     * Scans the table in id order and returns the first item whose name field matches, or 0 when
     * none does. Weapon, Light, Food and Ore pass a changed name to their base constructor and
     * then reset the field to the plain name. A lookup therefore uses Apple rather than foodApple.
     */
    public static int findIdByName(String name) {
        for (int i = 0; i < Items.getLength(); i++) {
            // Empty slots are skipped. An unknown name makes the loop walk all slots before
            // returning 0.
            if (items[i] == null) continue;
            // A null argument makes equals return false, so it can match only through == against
            // an item whose name field is null.
            if (items[i].name.equals(name) || items[i].name == name) {
                return items[i].id;
            }
        }
        return 0;
    }


    /**
     * Draws ids uniformly from 1012 to 30003 inclusive and retries until it hits a registered id
     * outside the excluded list, so each accepted id is equally likely however the ids are spaced.
     * Ids below 1012, which include every ore and the first blocks, and the plants from 31000 up
     * can never be returned. For example, a draw of 1500 lands on an empty slot and is retried,
     * while a draw of 11003 returns the fridge.
     */
    public static int getRandomItem() {

        // Needs init to have run. The loop has no attempt limit and ends only because registered
        // ids exist in the range.
        while (true) {
            int id = MathUtils.random(1012, 30003);

            // The excluded ids are pot0, pot1, Egg, Chicken, Meat, chest1 and chest2 as registered
            // in init. They are rejected before the table is read.
            if (compare(id, 11600, 11601, 10202, 10204, 10206, 11001, 11004)) continue;

            ItemBase item = Items.items[id];
            if (item != null) return id;
        }
    }

    /**
     * Linear membership test over the varargs list; with no ids given it returns false.
     */
    private static boolean compare(int id, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            if (id == ids[i]) return true;
        }
        return false;
    }

    /**
     * Sends liquid plus the name to the base constructor, then clears both frame flags, overriding
     * whatever the base set for them.
     */
    static public class Liquid extends ItemBase {
        public Liquid(int id, String name, String realName) {
            super(id, Type.LIQUID, "liquid" + name, realName);
            haveFrames = false;
            haveTopFrame = false;
        }
    }

    /**
     * The base constructor receives weapon plus the name, and the name field is then reset to the
     * plain name used by findIdByName.
     */
    static public class Weapon extends ItemBase {
        public int force;

        public Weapon(int id, String name, String realName, int durability, int force) {
            super(id, Type.WEAPON, "weapon" + name, realName, durability);
            this.name = name;
            this.force = force;
        }
    }

    /**
     * Unlike Weapon, the name is passed to the base constructor unchanged.
     */
    static public class Armor extends ItemBase {
        public int force = 0;

        public Armor(int id, String name, String realName, int durability, int force) {
            super(id, Type.ARMOR, name, realName, durability);
            this.force = force;
        }
    }

    /**
     * Both constructors use durability 60 and set horizontal after the base constructor has run.
     */
    static public class FurnitureHorizontal extends ItemBase {
        public FurnitureHorizontal(int id, String name, String realName) {
            super(id, Type.FURNITURE, name, realName, 60);
            horizontal = true;
        }

        public FurnitureHorizontal(int id, String name, boolean mirrored, String realName) {
            super(id, Type.FURNITURE, name, realName, mirrored, 60);
            horizontal = true;
        }
    }

    /**
     * Built like plain furniture with durability 60, but with vertical set.
     */
    static public class FurnitureVertical extends ItemBase {
        public FurnitureVertical(int id, String name, String realName) {
            super(id, Type.FURNITURE, name, realName, 60);
            vertical = true;
        }
    }

    /**
     * The four overloads cover the optional mirrored flag and durability; when durability is
     * omitted it defaults to 60.
     */
    static public class Furniture extends ItemBase {
        public Furniture(int id, String name, String realName) {
            super(id, Type.FURNITURE, name, realName, 60);
        }

        public Furniture(int id, String name, String realName, int durability) {
            super(id, Type.FURNITURE, name, realName, durability);
        }

        public Furniture(int id, String name, boolean mirrored, String realName) {
            super(id, Type.FURNITURE, name, realName, mirrored, 60);
        }

        public Furniture(int id, String name, boolean mirrored, String realName, int durability) {
            super(id, Type.FURNITURE, name, realName, mirrored, durability);
        }
    }

    /**
     * Default durability is 100. The wardrobe and fridge, ids 11002 and 11003, are flagged
     * vertical by id in either constructor, so registering them under other ids would drop the
     * flag.
     */
    static public class Chest extends ItemBase {
        public Chest(int id, String name, String realName) {
            super(id, Type.CHEST, name, realName, 100);
            if (id == 11002 || id == 11003) vertical = true;
        }

        public Chest(int id, String name, String realName, int durability) {
            super(id, Type.CHEST, name, realName, durability);
            if (id == 11002 || id == 11003) vertical = true;
        }
    }

    static public class Light extends ItemBase {
        public int distance;

        public Light(int id, String name, String realName, int distance, int durability) {
            // The base receives light- plus the name, and the field is then reset to the plain
            // name. Only the lamppost, id 30003, replaces its drawable with the
            // light-lamppost-Icon region and is flagged vertical.
            super(id, Type.LIGHT, "light-" + name, realName, durability);
            this.name = name;
            this.distance = distance;
            if (id == 30003) {
                drawable = new TextureRegionDrawable(Assets.findRegion("light-" + name + "-Icon", firstInit));
                vertical = true;
            }
        }
    }

    static public class Plant extends ItemBase {
        public Plant(int id, String name) {
            // No display name is passed, so this uses the base overload that takes only id, type
            // and texture name.
            super(id, Type.PLANT, "plant" + name);
        }
    }

    /**
     * Loads a base region, a crone region and six branch regions named after the tree, plus each
     * branch's width to height ratio.
     */
    static public class Tree extends ItemBase {
        public TextureRegion base;
        public TextureRegion crone;
        public TextureRegion[] branch;
        public float[] branchRatio;

        public Tree(int id, String name, String realName, int durability) {
            super(id, Type.TREE, name, realName, durability);
            // Index 0 of branch and branchRatio is never filled. Branches use indexes 1 to 6, and
            // branchRatio[0] stays 0.
            if (branch == null) branch = new TextureRegion[7];
            branchRatio = new float[7];
            base = Assets.findRegion(name + "Base", firstInit);
            crone = Assets.findRegion(name + "Crone", firstInit);
            branch[1] = Assets.findRegion(name + "Branch1", firstInit);
            // The width is cast to float before dividing, so a 30 by 60 region gives 0.5 rather
            // than the 0 that integer division would yield.
            branchRatio[1] = (float) branch[1].getRegionWidth() / branch[1].getRegionHeight();
            branch[2] = Assets.findRegion(name + "Branch2", firstInit);
            branchRatio[2] = (float) branch[2].getRegionWidth() / branch[2].getRegionHeight();
            branch[3] = Assets.findRegion(name + "Branch3", firstInit);
            branchRatio[3] = (float) branch[3].getRegionWidth() / branch[3].getRegionHeight();
            branch[4] = Assets.findRegion(name + "Branch4", firstInit);
            branchRatio[4] = (float) branch[4].getRegionWidth() / branch[4].getRegionHeight();
            branch[5] = Assets.findRegion(name + "Branch5", firstInit);
            branchRatio[5] = (float) branch[5].getRegionWidth() / branch[5].getRegionHeight();
            branch[6] = Assets.findRegion(name + "Branch6", firstInit);
            branchRatio[6] = (float) branch[6].getRegionWidth() / branch[6].getRegionHeight();
        }
    }

    // Simple Material
    static public class Material extends ItemBase {
        /**
         * With haveIcon true, the drawable is replaced by the name-Icon region. Ingots pass true,
         * while boards, sticks and leather pass false and keep what the base set.
         */
        public Material(int id, String name, String realName, boolean haveIcon) {
            super(id, Type.OTHER, name, realName);
            if (haveIcon) {
                drawable = new TextureRegionDrawable(Assets.findRegion(name + "-Icon", firstInit));
            }
        }
    }

    static public class Food extends ItemBase {
        /**
         * The initializer 3 is always overwritten by the constructor, so each Food holds the value
         * passed in, for example 30 for ChickenMelted.
         */
        public int healing = 3;

        public Food(int id, String name, String realName, int healing) {
            // The base receives food plus the name, and the field is then reset to the plain name.
            super(id, Type.FOOD, "food" + name, realName);
            this.name = name;
            this.healing = healing;
        }
    }

    static public class Tool extends ItemBase {
        public int force = 3;

        /**
         * Arguments come in force then durability order, the reverse of Weapon and Armor. Both are
         * int, so swapping them at a call site still compiles.
         */
        public Tool(int id, String name, String realName, int force, int durability) {
            super(id, Type.TOOL, name, realName, durability);
            this.force = force;
        }
    }

    static public class Bomb extends ItemBase {
        public float force = 3;

        public Bomb(int id, String name, String realName, float force) {
            // Only force is added; this uses the base overload without durability.
            super(id, Type.BOMB, name, realName);
            this.force = force;
        }
    }

    static public class Jumper extends ItemBase {

        public Jumper(int id, String name, String realName,int durability) {
            super(id, Type.JUMPER, name, realName,durability);
        }
    }

    static public class Door extends ItemBase {
        public TextureRegion spriteOpened;

        public Door(int id, String name, String realName, int durability) {
            super(id, Type.DOOR, name, realName, durability);
            // Loads the name-opened region and also wraps it as the drawable, so the drawable
            // shows the opened sprite rather than whatever the base set.
            spriteOpened = Assets.findRegion(name + "-opened", firstInit);
            drawable = new TextureRegionDrawable(spriteOpened);
        }
    }

    static public class Ore extends ItemBase {
        public TextureRegion particleSprite;

        public Ore(int id, String name, String realName) {
            // The base receives the name plus Block. The particle sprite and drawable use the
            // region under the plain name, and calculateRatio gets that region's width and height.
            super(id, Type.ORE, name + "Block", realName);
            this.name = name;
            // A new TextureRegion is created only when none is set yet. setRegion then copies the
            // found region's texture and bounds into it rather than sharing the object.
            if (particleSprite == null) particleSprite = new TextureRegion();
            particleSprite.setRegion(Assets.findRegion(name, firstInit));
            drawable = new TextureRegionDrawable(particleSprite);
            calculateRatio(drawable.getRegion().getRegionWidth(), drawable.getRegion().getRegionHeight());
        }
    }

    /**
     * Each subclass here passes one of these constants to the base constructor, with Material
     * using OTHER.
     */
    public enum Type {
        BLOCK, LIGHT, TOOL, WEAPON, ARMOR, DOOR, JUMPER, BOMB, CHEST, ORE, FURNITURE, TREE, FOOD, OTHER, PLANT, LIQUID
    }
}
