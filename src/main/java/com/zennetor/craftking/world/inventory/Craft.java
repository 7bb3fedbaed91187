/*
 * Builds one shared table of crafting recipes. init fills the static recipes array once, adding
 * each entry through make, which looks up the product's item id by name and wraps it with a sort
 * group, a count, a tool value and a flat component array. part looks up component names the same
 * way, and receipt collects the alternating id and amount arguments into an int array. Every name
 * goes through Items.findIdByName, so init depends on that lookup at the moment it runs. Code
 * reading Craft.recipes must run after init, because until then the field is null.
 */
package com.zennetor.craftking.world.inventory;

import com.badlogic.gdx.utils.Array;

public class Craft {
    /**
     * Shared table of every recipe, kept in the order of the make calls in init. It stays null
     * until init runs, and later calls to init leave it untouched.
     */
    static public Array<Recipe> recipes;

    /**
     * Plain mutable record of one recipe. The table holds these instances directly, so a change to
     * a field is seen by every reader of the same entry in Craft.recipes.
     */
    static public class Recipe {
        /**
         * Item id of the product, found by looking up the recipe's name through Items when the
         * recipe is made.
         */
        public int id;
        /**
         * Set from the fourth argument of the five-argument make. Recipes added through the
         * four-argument make get 0 here.
         */
        public int tool;
        /**
         * Taken from the number right after the sort value in each make call, for example 2 for
         * torch and 1 for sconce.
         */
        public int count;
        /**
         * Group number that follows the section headers in init: 0 for the opening block, parts
         * and consumer items, 1 for interior, 2 for tools, 3 for apparel and 4 for weapons.
         */
        public int sort;
        // pairs of item id and amount
        public int[] components;

        /**
         * The parameter order is id, sort, tool, count, which differs from make's name, sort,
         * count, tool. make reorders the values, so any new caller must follow this signature and
         * not make's. The components array is stored as given.
         */
        public Recipe(int id, int sort, int tool, int count, int[] components) {
            this.id         = id;
            this.tool       = tool;
            this.count      = count;
            this.sort       = sort;
            this.components = components;
        }
    }

    /**
     * Fills the table section by section. The order only decides each recipe's position in the
     * array, because components are looked up by name through Items and not from recipes added
     * earlier.
     */
    public static void init() {
        // This guard makes repeated calls harmless: a second call keeps the existing array and
        // adds no duplicate entries.
        if (recipes == null) {
            recipes = new Array<Recipe>();

            // Worked example: this adds a Recipe with id = findIdByName("oreCoal"), sort 0, count
            // 2, tool 11115 and components {id of tree0, 1, id of oreCoal, 1}. oreCoal is both the
            // product and one of its own components.
            make("oreCoal"          , 0, 2, 11115,         receipt( part("tree0"), 1,    part("oreCoal"), 1 ));

            // The four-argument make leaves tool at 0, so torch gets sort 0, count 2, tool 0.
            // tree0Stick is only registered further down, and that works because part asks Items
            // and not this table.
            make("torch"            , 0, 2,                receipt( part("tree0Stick"), 1, part("oreCoal"), 1 ));

            make("sconce"           , 0, 1, 11108,         receipt( part("torch"), 2,        part("ignotIron"), 3));
            // Three pairs give a six-element array, {torch, 5, ignotIron, 6, tree0Stick, 1}, with
            // each name replaced by its id.
            make("luster"           , 0, 1, 11108,         receipt( part("torch"), 5,        part("ignotIron"), 6,       part("tree0Stick"), 1 ));
            make("lamppost"         , 0, 1, 11108,         receipt( part("torch"), 1,        part("ignotIron"), 8,       part("tree0Stick"), 1,      part("BakedStone"), 3 ));

            // Each food recipe pairs one raw ingredient with one oreCoal. Omelette is the only one
            // that takes 2 of its ingredient.
            make("Omelette"         , 0, 1, 11115,         receipt( part("Egg"), 2,          part("oreCoal"), 1 ));
            make("ChickenMelted"    , 0, 1, 11115,         receipt( part("Chicken"), 1,      part("oreCoal"), 1 ));
            make("MeatMelted"       , 0, 1, 11115,         receipt( part("Meat"), 1,         part("oreCoal"), 1 ));

            // Every ingot takes 3 of its ore plus 1 oreCoal. Later recipes use these ingots as
            // components by name.
            make("ignotCopper"      , 0, 1, 11115,         receipt( part("oreCopper"), 3,    part("oreCoal"), 1 ));
            make("ignotIron"        , 0, 1, 11115,         receipt( part("oreIron"), 3,      part("oreCoal"), 1 ));
            make("ignotSilver"      , 0, 1, 11115,         receipt( part("oreSilver"), 3,    part("oreCoal"), 1 ));
            make("ignotGold"        , 0, 1, 11115,         receipt( part("oreGold"), 3,      part("oreCoal"), 1 ));

            make("BakedStone"       , 0, 1, 11115,         receipt( part("Stone"), 1,        part("oreCoal"), 1 ));
            make("Brick"            , 0, 1, 11115,         receipt( part("Clay"), 1,         part("oreCoal"), 1 ));
            // Glass and the roof recipes below pass count 2. The other items in this block pass 1,
            // except oreCoal, which passes 2.
            make("Glass"            , 0, 2, 11115,         receipt( part("SandStone"), 1,    part("oreCoal"), 1 ));

            // A single pair gives a two-element components array, the shortest shape used in this
            // table.
            make("Coal"             , 0, 1, 11115,         receipt( part("oreCoal"), 9 ));

            // Chained example: the 3 ignotCopper here are three runs of the ignotCopper recipe
            // above, each needing 3 oreCopper and 1 oreCoal. In raw terms that is 9 oreCopper and
            // 3 oreCoal, plus the 1 oreCoal listed here, so 4 oreCoal in all.
            make("Copper"           , 0, 1, 11115,         receipt( part("ignotCopper"), 3,   part("oreCoal"), 1 ));
            make("Iron"             , 0, 1, 11115,         receipt( part("ignotIron"), 3,     part("oreCoal"), 1 ));
            make("Silver"           , 0, 1, 11115,         receipt( part("ignotSilver"), 3,   part("oreCoal"), 1 ));
            make("Gold"             , 0, 1, 11115,         receipt( part("ignotGold"), 3,     part("oreCoal"), 1 ));
            // Gems take 5 of their ore plus 1 oreCoal, where the metal recipes above take 3
            // ingots.
            make("Diamond"          , 0, 1, 11115,         receipt( part("oreDiamond"), 5,    part("oreCoal"), 1 ));
            make("Emerald"          , 0, 1, 11115,         receipt( part("oreEmerald"), 5,    part("oreCoal"), 1 ));
            make("Topaz"            , 0, 1, 11115,         receipt( part("oreTopaz"), 5,      part("oreCoal"), 1 ));
            make("Iolite"           , 0, 1, 11115,         receipt( part("oreIolite"), 5,     part("oreCoal"), 1 ));
            make("Ruby"             , 0, 1, 11115,         receipt( part("oreRuby"), 5,       part("oreCoal"), 1 ));

            make("Roof0"            , 0, 2, 11115,         receipt( part("Clay"), 3,          part("oreCoal"), 1 ));
            // Roof1 repeats Roof0's two pairs and adds oreIolite as a third, so its array has six
            // elements instead of four.
            make("Roof1"            , 0, 2, 11115,         receipt( part("Clay"), 3,          part("oreCoal"), 1,         part("oreIolite"), 1));

            /** Parts ----------------------------------------------------------------------------*/
            make("tree0Stick"       , 0, 2,                receipt( part("tree0"), 1 ));
            // Sticks, boards and ladders use the four-argument make, so their tool is 0. Wood,
            // fence, jumper and tnt below pass 11108.
            make("tree1Stick"       , 0, 2,                receipt( part("tree1"), 1 ));

            make("board0"           , 0, 2,                receipt( part("tree0"), 1 ));
            make("board1"           , 0, 2,                receipt( part("tree1"), 1 ));

            make("ladder0"          , 0, 1,                receipt( part("tree0Stick"), 6 ));
            make("ladder1"          , 0, 1,                receipt( part("tree1Stick"), 6 ));

            // Six board0 means six runs of the board0 recipe, each consuming one tree0 by its pair
            // list.
            make("Wood0"            , 0, 1, 11108,         receipt( part("board0"), 6 ));
            make("Wood1"            , 0, 1, 11108,         receipt( part("board1"), 6 ));

            make("fence0"           , 0, 2, 11108,         receipt( part("board0"), 4,       part("tree0Stick"), 2));

            make("fence1"           , 0, 2, 11108,         receipt( part("board1"), 4,       part("tree1Stick"), 2));

            make("jumper0"          , 0, 1, 11108,         receipt( part("board0"), 4,       part("ignotIron"), 3,       part("oreRuby"), 1));

            // tnt0 mixes raw tree0 with a tree1Stick and two ores, giving four pairs and an
            // eight-element components array.
            make("tnt0"             , 0, 1, 11108,         receipt( part("tree0"), 1,        part("tree1Stick"), 1,      part("oreCopper"), 3,       part("oreSilver"), 2));

            /** Consumer ----------------------------------------------------------------------------*/
            make("oven"             , 0, 1,                receipt( part("Stone"), 9 ));
            // oven and workbench go through the four-argument make. Within this group, only anvil
            // carries a tool value.
            make("workbench"        , 0, 1,                receipt( part("board1"), 4,       part("tree1Stick"), 4));
            make("anvil"            , 0, 1, 11115,         receipt( part("ignotIron"), 9 ));

            /** Interior -------------------------------------------------------------------------------*/
            //? Containers
            make("chest0"           , 1, 1, 11108,         receipt( part("board1"), 6,       part("ignotIron"), 1));
            // Interior items use sort 1. chest1 has the same amounts as chest0 but takes board0
            // where chest0 takes board1.
            make("chest1"           , 1, 1, 11108,         receipt( part("board0"), 6,       part("ignotIron"), 1));
            make("wardrobe"         , 1, 1, 11108,         receipt( part("board0"), 8 ));

            //? Furniture
            make("door0"            , 1, 1, 11108,         receipt( part("board1"), 4 ));
            make("door1"            , 1, 1, 11108,         receipt( part("board0"), 4 ));
            // bed uses leather0, a name with no recipe in this table. It is still looked up
            // through Items like every other component.
            make("bed"              , 1, 1, 11108,         receipt( part("board0"), 4,       part("leather0"), 1));

            //? Chairs
            make("chair0"           , 1, 1, 11108,         receipt( part("board1"), 2,       part("tree1Stick"), 4));
            make("chair1"           , 1, 1, 11108,         receipt( part("board0"), 2,       part("tree0Stick"), 4));
            // chair2 has the same pairs as chair1, and table0 to table2 share one list too. Each
            // line still makes its own Recipe and its own array, because receipt runs per call,
            // and the entries differ only in their looked-up ids.
            make("chair2"           , 1, 1, 11108,         receipt( part("board0"), 2,       part("tree0Stick"), 4));
            make("chair3"           , 1, 1, 11108,         receipt( part("board1"), 2,       part("tree1Stick"), 4));

            //? Tables
            make("table0"           , 1, 1, 11108,         receipt( part("board0"), 4,       part("tree0Stick"), 4));
            make("table1"           , 1, 1, 11108,         receipt( part("board0"), 4,       part("tree0Stick"), 4));
            make("table2"           , 1, 1, 11108,         receipt( part("board0"), 4,       part("tree0Stick"), 4));
            make("table3"           , 1, 1, 11108,         receipt( part("board1"), 4,       part("tree1Stick"), 4));
            make("table4"           , 1, 1, 11108,         receipt( part("board1"), 4,       part("tree1Stick"), 4));
            make("table5"           , 1, 1, 11108,         receipt( part("board1"), 4,       part("tree1Stick"), 4));

            //? Various
            make("Books"            , 1, 2, 11108,         receipt( part("board0"), 6 ));
            // The two sofa recipes use the same materials in different amounts: 4 board0 and 4
            // leather0 against 2 board1 and 2 leather0.
            make("sofa0"            , 1, 1, 11108,         receipt( part("board0"), 4,       part("leather0"), 4));
            make("sofa1"            , 1, 1, 11108,         receipt( part("board1"), 2,       part("leather0"), 2));
            make("toilet"           , 1, 1, 11108,         receipt( part("ignotIron"), 8,    part("board0"), 1));
            // bath and fridge below take 15 ignotIron, the largest single amount in the interior
            // group.
            make("bath"             , 1, 1, 11108,         receipt( part("ignotIron"), 15,   part("tree0Stick"), 4));
            make("mirror0"          , 1, 1, 11108,         receipt( part("board0"), 4,       part("ignotSilver"), 2));
            make("mirror1"          , 1, 1, 11108,         receipt( part("board1"), 4,       part("ignotSilver"), 2));
            make("clock"            , 1, 1, 11108,         receipt( part("board0"), 4,       part("ignotIron"), 4,       part("tree0Stick"), 1));
            make("fridge"           , 1, 1, 11108,         receipt( part("ignotIron"), 15 ));
            // The picture recipes share board0 4 and leather0 2 and differ only in the third pair,
            // the ore that is used.
            make("picture1"          , 1, 1, 11108,         receipt( part("board0"), 4,       part("leather0"), 2,        part("oreSilver"), 2));
            make("picture2"          , 1, 1, 11108,         receipt( part("board0"), 4,       part("leather0"), 2,        part("oreGold"), 2));
            make("picture3"          , 1, 1, 11108,         receipt( part("board0"), 4,       part("leather0"), 2,        part("oreDiamond"), 2));
            make("picture4"          , 1, 1, 11108,         receipt( part("board0"), 4,       part("leather0"), 2,        part("oreEmerald"), 2));
            make("picture5"          , 1, 1, 11108,         receipt( part("board0"), 4,       part("leather0"), 2,        part("oreTopaz"), 2));
            make("picture6"          , 1, 1, 11108,         receipt( part("board0"), 4,       part("leather0"), 2,        part("oreRuby"), 2));

            /** Tools ----------------------------------------------------------------------------*/
            //? Wood
            make("woodenPick"       , 2, 1, 11108,         receipt( part("tree0"), 3,        part("tree0Stick"), 1));
            // Tool recipes use sort 2. For each material the Pick takes 3 of it, the Hammer 2, and
            // the Spade and Axe 1 each, always with one tree0Stick.
            make("woodenSpade"      , 2, 1, 11108,         receipt( part("tree0"), 1,        part("tree0Stick"), 1));
            make("woodenAxe"        , 2, 1, 11108,         receipt( part("tree0"), 1,        part("tree0Stick"), 1));
            make("woodenHammer"     , 2, 1, 11108,         receipt( part("tree0"), 2,        part("tree0Stick"), 1));
            //? Stone
            make("stonePick"        , 2, 1, 11108,         receipt( part("Stone"), 3,        part("tree0Stick"), 1));
            make("stoneSpade"       , 2, 1, 11108,         receipt( part("Stone"), 1,        part("tree0Stick"), 1));
            make("stoneAxe"         , 2, 1, 11108,         receipt( part("Stone"), 1,        part("tree0Stick"), 1));
            make("stoneHammer"      , 2, 1, 11108,         receipt( part("Stone"), 2,        part("tree0Stick"), 1));
            //? Metal
            make("copperPick"       , 2, 1, 11116,         receipt( part("ignotCopper"), 3,  part("tree0Stick"), 1));
            // Copper and later tools pass tool 11116 instead of 11108. The pattern of 3, 1, 1 and
            // 2 for pick, spade, axe and hammer stays the same.
            make("copperSpade"      , 2, 1, 11116,         receipt( part("ignotCopper"), 1,  part("tree0Stick"), 1));
            make("copperAxe"        , 2, 1, 11116,         receipt( part("ignotCopper"), 1,  part("tree0Stick"), 1));
            make("copperHammer"     , 2, 1, 11116,         receipt( part("ignotCopper"), 2,  part("tree0Stick"), 1));

            make("steelPick"        , 2, 1, 11116,         receipt( part("ignotIron"), 3,    part("tree0Stick"), 1));
            make("steelSpade"       , 2, 1, 11116,         receipt( part("ignotIron"), 1,    part("tree0Stick"), 1));
            make("steelAxe"         , 2, 1, 11116,         receipt( part("ignotIron"), 1,    part("tree0Stick"), 1));
            make("steelHammer"      , 2, 1, 11116,         receipt( part("ignotIron"), 2,    part("tree0Stick"), 1));

            make("silverPick"       , 2, 1, 11116,         receipt( part("ignotSilver"), 3,  part("tree0Stick"), 1));
            make("silverSpade"      , 2, 1, 11116,         receipt( part("ignotSilver"), 1,  part("tree0Stick"), 1));
            make("silverAxe"        , 2, 1, 11116,         receipt( part("ignotSilver"), 1,  part("tree0Stick"), 1));
            make("silverHammer"     , 2, 1, 11116,         receipt( part("ignotSilver"), 2,  part("tree0Stick"), 1));

            make("goldenPick"       , 2, 1, 11116,         receipt( part("ignotGold"), 3,    part("tree0Stick"), 1));
            make("goldenSpade"      , 2, 1, 11116,         receipt( part("ignotGold"), 1,    part("tree0Stick"), 1));
            make("goldenAxe"        , 2, 1, 11116,         receipt( part("ignotGold"), 1,    part("tree0Stick"), 1));
            make("goldenHammer"     , 2, 1, 11116,         receipt( part("ignotGold"), 2,    part("tree0Stick"), 1));
            //? Precious
            make("diamondPick"      , 2, 1, 11116,         receipt( part("oreDiamond"), 3,   part("tree0Stick"), 1));
            make("diamondSpade"     , 2, 1, 11116,         receipt( part("oreDiamond"), 1,   part("tree0Stick"), 1));
            make("diamondAxe"       , 2, 1, 11116,         receipt( part("oreDiamond"), 1,   part("tree0Stick"), 1));
            make("diamondHammer"    , 2, 1, 11116,         receipt( part("oreDiamond"), 2,   part("tree0Stick"), 1));

            make("emeraldPick"      , 2, 1, 11116,         receipt( part("oreEmerald"), 3,   part("tree0Stick"), 1));
            make("emeraldSpade"     , 2, 1, 11116,         receipt( part("oreEmerald"), 1,   part("tree0Stick"), 1));
            make("emeraldAxe"       , 2, 1, 11116,         receipt( part("oreEmerald"), 1,   part("tree0Stick"), 1));
            make("emeraldHammer"    , 2, 1, 11116,         receipt( part("oreEmerald"), 2,   part("tree0Stick"), 1));

            make("topazPick"        , 2, 1, 11116,         receipt( part("oreTopaz"), 3,     part("tree0Stick"), 1));
            make("topazSpade"       , 2, 1, 11116,         receipt( part("oreTopaz"), 1,     part("tree0Stick"), 1));
            make("topazAxe"         , 2, 1, 11116,         receipt( part("oreTopaz"), 1,     part("tree0Stick"), 1));
            make("topazHammer"      , 2, 1, 11116,         receipt( part("oreTopaz"), 2,     part("tree0Stick"), 1));

            make("iolitePick"       , 2, 1, 11116,         receipt( part("oreIolite"), 3,    part("tree0Stick"), 1));
            make("ioliteSpade"      , 2, 1, 11116,         receipt( part("oreIolite"), 1,    part("tree0Stick"), 1));
            make("ioliteAxe"        , 2, 1, 11116,         receipt( part("oreIolite"), 1,    part("tree0Stick"), 1));
            make("ioliteHammer"     , 2, 1, 11116,         receipt( part("oreIolite"), 2,    part("tree0Stick"), 1));

            make("rubyPick"         , 2, 1, 11116,         receipt( part("oreRuby"), 3,      part("tree0Stick"), 1));
            make("rubySpade"        , 2, 1, 11116,         receipt( part("oreRuby"), 1,      part("tree0Stick"), 1));
            make("rubyAxe"          , 2, 1, 11116,         receipt( part("oreRuby"), 1,      part("tree0Stick"), 1));
            make("rubyHammer"       , 2, 1, 11116,         receipt( part("oreRuby"), 2,      part("tree0Stick"), 1));

            // These take a finished ruby tool as one component. part turns rubyPick into its item
            // id like any other name, so the ruby tool's own recipe is not consulted here.
            make("khokhlomaPick"    , 2, 1, 11116,         receipt( part("rubyPick"), 1,     part("oreDiamond"), 1,   part("oreGold"), 1));
            make("khokhlomaSpade", 2, 1, 11116,         receipt( part("rubySpade"), 1,    part("oreDiamond"), 1,   part("oreGold"), 1));
            make("khokhlomaAxe"     , 2, 1, 11116,         receipt( part("rubyAxe"), 1,      part("oreDiamond"), 1,   part("oreGold"), 1));
            make("khokhlomaHammer"  , 2, 1, 11116,         receipt( part("rubyHammer"), 1,   part("oreDiamond"), 1,   part("oreGold"), 1));

            /** Apparel --------------------------------------------------------------------------*/
            //? Metal
            make("helmetCopper"     , 3, 1, 11116, receipt(part("ignotCopper"), 3));
            // Apparel uses sort 3 with one pair each. For metals the helmet, armor and boots take
            // 3, 6 and 5 ingots, so a full copper set costs 14 ignotCopper.
            make("armorCopper"      , 3, 1, 11116, receipt(part("ignotCopper"), 6));
            make("bootsCopper"      , 3, 1, 11116, receipt(part("ignotCopper"), 5));
            make("helmetSteel"      , 3, 1, 11116, receipt(part("ignotIron"), 3));
            make("armorSteel"       , 3, 1, 11116, receipt(part("ignotIron"), 6));
            make("bootsSteel"       , 3, 1, 11116, receipt(part("ignotIron"), 5));
            make("helmetSilver"      , 3, 1, 11116, receipt(part("ignotSilver"), 3));
            make("armorSilver"       , 3, 1, 11116, receipt(part("ignotSilver"), 6));
            make("bootsSilver"      , 3, 1, 11116, receipt(part("ignotSilver"), 5));
            make("helmetGolden"      , 3, 1, 11116, receipt(part("ignotGold"), 3));
            make("armorGolden"       , 3, 1, 11116, receipt(part("ignotGold"), 6));
            make("bootsGolden"      , 3, 1, 11116, receipt(part("ignotGold"), 5));
            //? Precious
            make("helmetDiamond"    , 3, 1, 11116, receipt(part("oreDiamond"), 5));
            // Precious apparel changes the amounts to 5, 8 and 4, so a full diamond set costs 17
            // oreDiamond.
            make("armorDiamond"     , 3, 1, 11116, receipt(part("oreDiamond"), 8));
            make("bootsDiamond"     , 3, 1, 11116, receipt(part("oreDiamond"), 4));
            make("helmetEmerald"    , 3, 1, 11116, receipt(part("oreEmerald"), 5));
            make("armorEmerald"     , 3, 1, 11116, receipt(part("oreEmerald"), 8));
            make("bootsEmerald"     , 3, 1, 11116, receipt(part("oreEmerald"), 4));
            make("helmetTopaz"      , 3, 1, 11116, receipt(part("oreTopaz"), 5));
            make("armorTopaz"       , 3, 1, 11116, receipt(part("oreTopaz"), 8));
            make("bootsTopaz"       , 3, 1, 11116, receipt(part("oreTopaz"), 4));
            make("helmetIolite"     , 3, 1, 11116, receipt(part("oreIolite"), 5));
            make("armorIolite"      , 3, 1, 11116, receipt(part("oreIolite"), 8));
            make("bootsIolite"      , 3, 1, 11116, receipt(part("oreIolite"), 4));
            make("helmetRuby"       , 3, 1, 11116, receipt(part("oreRuby"), 5));
            make("armorRuby"        , 3, 1, 11116, receipt(part("oreRuby"), 8));
            make("bootsRuby"        , 3, 1, 11116, receipt(part("oreRuby"), 4));

            /** Weapons --------------------------------------------------------------------------*/
            make("SimpleSwordWood"  , 4, 1, 11108,         receipt( part("tree0"), 3,      part("tree0Stick"), 1));
            // Weapons use sort 4. For each material a StrongSword takes 3, a Mace 4, a SimpleAxe 5
            // and a StrongAxe 6, each with one tree0Stick. Copper has no StrongAxe line, and wood
            // and stone have only the simple sword.
            make("SimpleSwordStone" , 4, 1, 11108,         receipt( part("Stone"), 3,      part("tree0Stick"), 1));
            make("StrongSwordCopper", 4, 1, 11116,         receipt( part("ignotCopper"), 3, part("tree0Stick"), 1));
            make("MaceCopper"       , 4, 1, 11116,         receipt( part("ignotCopper"), 4, part("tree0Stick"), 1));
            make("SimpleAxeCopper"  , 4, 1, 11116,         receipt( part("ignotCopper"), 5, part("tree0Stick"), 1));
            make("StrongSwordSteel" , 4, 1, 11116,         receipt( part("ignotIron"), 3,   part("tree0Stick"), 1));
            make("MaceSteel"        , 4, 1, 11116,         receipt( part("ignotIron"), 4,   part("tree0Stick"), 1));
            make("SimpleAxeSteel"   , 4, 1, 11116,         receipt( part("ignotIron"), 5,   part("tree0Stick"), 1));
            make("StrongAxeSteel"   , 4, 1, 11116,         receipt( part("ignotIron"), 6,   part("tree0Stick"), 1));
            make("StrongSwordSilver", 4, 1, 11116,         receipt( part("ignotSilver"), 3, part("tree0Stick"), 1));
            make("MaceSilver"       , 4, 1, 11116,         receipt( part("ignotSilver"), 4, part("tree0Stick"), 1));
            make("SimpleAxeSilver"  , 4, 1, 11116,         receipt( part("ignotSilver"), 5, part("tree0Stick"), 1));
            make("StrongAxeSilver"  , 4, 1, 11116,         receipt( part("ignotSilver"), 6, part("tree0Stick"), 1));
            make("StrongSwordGold"  , 4, 1, 11116,         receipt( part("ignotGold"), 3,   part("tree0Stick"), 1));
            make("MaceGold"         , 4, 1, 11116,         receipt( part("ignotGold"), 4,   part("tree0Stick"), 1));
            make("SimpleAxeGold"    , 4, 1, 11116,         receipt( part("ignotGold"), 5,   part("tree0Stick"), 1));
            make("StrongAxeGold"    , 4, 1, 11116,         receipt( part("ignotGold"), 6,   part("tree0Stick"), 1));
            // From diamond onward the weapons take raw ore directly, with the same 3, 4, 5 and 6
            // amounts as the metal weapons.
            make("StrongSwordDiamond", 4, 1, 11116,         receipt( part("oreDiamond"), 3,   part("tree0Stick"), 1));
            make("MaceDiamond"      , 4, 1, 11116,         receipt( part("oreDiamond"), 4,   part("tree0Stick"), 1));
            make("SimpleAxeDiamond" , 4, 1, 11116,         receipt( part("oreDiamond"), 5,   part("tree0Stick"), 1));
            make("StrongAxeDiamond" , 4, 1, 11116,         receipt( part("oreDiamond"), 6,   part("tree0Stick"), 1));
            make("StrongSwordEmerald"   , 4, 1, 11116,         receipt( part("oreEmerald"), 3,    part("tree0Stick"), 1));
            make("MaceEmerald"          , 4, 1, 11116,         receipt( part("oreEmerald"), 4,    part("tree0Stick"), 1));
            make("SimpleAxeEmerald"     , 4, 1, 11116,         receipt( part("oreEmerald"), 5,    part("tree0Stick"), 1));
            make("StrongAxeEmerald"     , 4, 1, 11116,         receipt( part("oreEmerald"), 6,    part("tree0Stick"), 1));
            make("StrongSwordTopaz" , 4, 1, 11116,         receipt( part("oreTopaz"), 3,   part("tree0Stick"), 1));
            make("MaceTopaz"        , 4, 1, 11116,         receipt( part("oreTopaz"), 4,   part("tree0Stick"), 1));
            make("SimpleAxeTopaz"   , 4, 1, 11116,         receipt( part("oreTopaz"), 5,   part("tree0Stick"), 1));
            make("StrongAxeTopaz"   , 4, 1, 11116,         receipt( part("oreTopaz"), 6,   part("tree0Stick"), 1));
            make("StrongSwordIolite"  , 4, 1, 11116,         receipt( part("oreIolite"), 3,  part("tree0Stick"), 1));
            make("MaceIolite"         , 4, 1, 11116,         receipt( part("oreIolite"), 4,  part("tree0Stick"), 1));
            make("SimpleAxeIolite"    , 4, 1, 11116,         receipt( part("oreIolite"), 5,  part("tree0Stick"), 1));
            make("StrongAxeIolite"    , 4, 1, 11116,         receipt( part("oreIolite"), 6,  part("tree0Stick"), 1));
            make("StrongSwordRuby"   , 4, 1, 11116,         receipt( part("oreRuby"), 3,    part("tree0Stick"), 1));
            make("MaceRuby"          , 4, 1, 11116,         receipt( part("oreRuby"), 4,    part("tree0Stick"), 1));
            make("SimpleAxeRuby"     , 4, 1, 11116,         receipt( part("oreRuby"), 5,    part("tree0Stick"), 1));
            make("StrongAxeRuby"     , 4, 1, 11116,         receipt( part("oreRuby"), 6,    part("tree0Stick"), 1));
        }
    }

    /**
     * Overload for recipes without a tool value. It forwards tool 0, and that is what the Recipe
     * then stores.
     */
    static private void make(String name, int sort, int count, int[] components) {
        make(name, sort, count, 0, components);
    }

    /**
     * Looks up the product id by name and appends the new recipe to the shared array, reordering
     * the arguments because Recipe takes tool before count. recipes must already be non-null,
     * which init ensures before its first make call.
     */
    static private void make(String name, int sort, int count, int tool, int[] components) {
        recipes.add(new Recipe(Items.findIdByName(name), sort, tool, count, components));
    }

    /**
     * Looks up a component name with the same call make uses for products, so a component and a
     * product of the same name get the id from the same lookup.
     */
    static private int part(String name) {return Items.findIdByName(name);}
    /**
     * Java builds a new array for each varargs call, and this method returns it as is, so no two
     * recipes share an array. Callers pass an even count of values, alternating id and amount;
     * nothing here checks that.
     */
    static private int[] receipt(int... receipt) {return receipt;}

}
