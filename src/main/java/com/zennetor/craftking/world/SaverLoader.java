/*
 * Saves and loads player and world files under the local files path. A player file is
 * newline-separated text: a plain first-play flag, then armor, health and inventory lines each
 * encoded with Crypt. A world file holds a single WorldObject serialized with Kryo, carrying seed,
 * size, spawn point, changed tiles and an encoded chest string. The listing methods also delete
 * ".backup" files and migrate files with other extensions, rewriting old text worlds into the Kryo
 * format. initPlayer or initWorld must run first, because they set the playerFile and worldFile
 * handles that the load and save methods read and write. loadWorld writes into World's static
 * state and marks each restored tile as changed, so the next saveWorld writes it again.
 */
package com.zennetor.craftking.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StringBuilder;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.zennetor.craftking.utils.Crypt;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.world.inventory.Item;
import com.zennetor.craftking.world.inventory.Items;

import java.io.ByteArrayOutputStream;

public class SaverLoader {
    /**
     * Both handles stay null until initPlayer or initWorld runs, and every load and save method
     * dereferences them.
     */
    public FileHandle playerFile;
    public FileHandle worldFile;

    public final String playersFolder = "players/";
    public final String worldsFolder = "worlds/";
    public final String externalFolder = "CraftKing/";

    /**
     * Relative paths built by the init methods, including folder and extension, such as "players/"
     * + name + ".plr".
     */
    private String playerFileName = "";
    private String worldFileName = "";
    public String playersExt = ".plr";
    public String worldsExt = ".ckw";

    private final String dot = ".";
    private final String newline = "\n";
    /**
     * Used as the Kryo input and output buffer size and as the initial capacity of the in-memory
     * stream in writeFile.
     */
    private final int bufferSize = 16384;

    private Kryo kryo;

    public SaverLoader(){
        kryo = new Kryo();
        // With references off, an object reached twice is written twice. With registration
        // required, Kryo refuses any class not registered here, so a new WorldObject field of
        // another type needs its own register call. Kryo numbers classes in registration order, so
        // this order must stay the same for files written earlier.
        kryo.setReferences(false);
        kryo.setRegistrationRequired(true);

        kryo.register(int.class);
        kryo.register(int[].class);
        kryo.register(String.class);
        kryo.register(WorldObject.class);
    }

    /**
     * Cleans and migrates the local players folder, then returns player names without extension.
     */
    public Array<String> getPlayers(){
        Array<String> names = new Array<String>();
        FileHandle file = Gdx.files.local(G.filesPath + playersFolder);
        FileHandle[] handles = file.list();

        for(int i = 0; i < handles.length; i++){
            // Any file whose name lacks ".plr" is copied to a ".plr" name and the original is
            // removed.
            if(handles[i].name().endsWith(".backup")) handles[i].delete();
            else if(!handles[i].name().endsWith(playersExt)) convertPlayer(handles[i],true);
        }

        // The folder is listed again because the loop above may have deleted or renamed entries.
        handles = file.list();

        for(int i = 0; i < handles.length; i++) names.add(handles[i].nameWithoutExtension());

        return names;
    }

    /**
     * Lists the external players folder and returns full file names, extension included. Unlike
     * getPlayers, it converts nothing, though it still deletes ".backup" files.
     */
    public Array<String> getBackupPlayers(){
        Array<String> names = new Array<String>();
        FileHandle file = Gdx.files.external(externalFolder + playersFolder);
        FileHandle[] handles = file.list();

        for(int i = 0; i < handles.length; i++){
            if(handles[i].name().endsWith(".backup")) handles[i].delete();
            else names.add(handles[i].name());
        }

        return names;
    }

    /**
     * Makes the file readable and writable for all users, then copies its bytes unchanged to the
     * local players folder under a ".plr" name. The text format needs no conversion.
     */
    public void convertPlayer(FileHandle file, boolean remove){
        file.file().setReadable(true, false);
        file.file().setWritable(true, false);

        file.copyTo(Gdx.files.local(G.filesPath + playersFolder + file.nameWithoutExtension() + playersExt));

        if(remove) file.delete();
    }

    /**
     * Does for worlds what getPlayers does for players, but each non-".ckw" file is rewritten by
     * convertWorld.
     */
    public Array<String> getWorlds(){
        Array<String> names = new Array<String>();
        FileHandle file = Gdx.files.local(G.filesPath + worldsFolder);
        FileHandle[] handles = file.list();

        for(int i = 0; i < handles.length; i++){
            if(handles[i].name().endsWith(".backup")) handles[i].delete();
            else if(!handles[i].name().endsWith(worldsExt)) convertWorld(handles[i],true);
        }

        handles = file.list();

        for(int i = 0; i < handles.length; i++) names.add(handles[i].nameWithoutExtension());

        return names;
    }

    /**
     * Lists the external worlds folder and returns full file names, deleting ".backup" files on
     * the way.
     */
    public Array<String> getBackupWorlds(){
        Array<String> names = new Array<String>();
        FileHandle file = Gdx.files.external(externalFolder + worldsFolder);
        FileHandle[] handles = file.list();

        for(int i = 0; i < handles.length; i++){
            if(handles[i].name().endsWith(".backup")) handles[i].delete();
            else names.add(handles[i].name());
        }

        return names;
    }

    public void convertWorld(FileHandle file, boolean remove){
        String input = file.readString();
        String[] array = input.split(newline);

        WorldObject worldObject = new WorldObject();

        if(array.length >= 1){
            String temp = array[0];

            if(temp != null && !temp.equals("") && temp.length() >= 1){
                // Split on a literal dot. A line without a dot leaves seed and size at 0.
                String[] seedAndSize = temp.split("\\" + dot);

                if(seedAndSize != null && seedAndSize.length > 1){
                    worldObject.seed = Integer.parseInt(seedAndSize[0]);
                    worldObject.size = Integer.parseInt(seedAndSize[1]);
                }
            }
        }

        if(array.length >= 2){
            String temp = array[1];

            if(temp != null && !temp.equals("") && temp.length() > 1){
                String[] spawn = temp.split("\\" + dot);

                if(spawn.length > 0){
                    worldObject.spawnX = Integer.valueOf(spawn[0]);
                    worldObject.spawnY = Integer.valueOf(spawn[1]);
                }
            }
        }

        if(array.length >= 3){
            String temp = array[2];

            if(temp != null && !temp.equals("") && temp.length() > 0){
                String[] world = temp.split("\\" + dot);

                if(world.length > 0){
                    // Text records have 7 tokens and binary records have 8 ints, because one tile
                    // index becomes an x and a y. With 14 tokens, the array gets 14 + 14 / 7 = 16
                    // ints, which is two 8-int records.
                    worldObject.world = new int[world.length + world.length / 7];

                    int x = 0;
                    int y = 0;
                    int sizeX = 0;
                    int sizeY = 0;
                    int[] coords = new int[2];

                    // Size codes 0 to 3 select the grid dimensions. Any other code leaves both at
                    // 0, so no coordinates are found in the desktop scan below.
                    switch(worldObject.size){
                        case 0: sizeX = 300; sizeY = 150; break;
                        case 1: sizeX = 400; sizeY = 200; break;
                        case 2: sizeX = 500; sizeY = 300; break;
                        case 3: sizeX = 600; sizeY = 400; break;
                    }

                    // i moves through the 7-token text records while id moves through the 8-int
                    // binary records in step.
                    for(int i = 0, id = 0; i < world.length; i+=7, id+=8){
                        int tempID = Integer.valueOf(world[i]);

                        if(!G.isMobile && !G.isOUYA){
                            // The scan finds the cell whose row-major index equals tempID, giving
                            // x = tempID % sizeX and y = tempID / sizeX. With sizeX 300 and tempID
                            // 605, it gives (5, 2). If nothing matches, x and y keep the values
                            // from the previous record.
                            for(int tempY = 0; tempY < sizeY; tempY++){
                                for(int tempX = 0; tempX < sizeX; tempX++){
                                    if(tempID == tempY * sizeX + tempX){
                                        x = tempX;
                                        y = tempY;
                                    }
                                }
                            }

                            worldObject.world[id] = x;
                            worldObject.world[id+1] = y;
                        }else {
                            // On mobile and OUYA, the split is left to NativeMethods.getCoords,
                            // and the code reads x and y back from coords[0] and coords[1].
                            NativeMethods.getCoords(coords, tempID, sizeX, sizeY);
                            worldObject.world[id] = coords[0];
                            worldObject.world[id+1] = coords[1];
                        }

                        // The remaining six tokens fill slots 2 to 7, which loadWorld reads as
                        // type, ore, wallType, wallOre, isParent and mirrored.
                        worldObject.world[id+2] = Integer.valueOf(world[i+1]);
                        worldObject.world[id+3] = Integer.valueOf(world[i+2]);
                        worldObject.world[id+4] = Integer.valueOf(world[i+3]);
                        worldObject.world[id+5] = Integer.valueOf(world[i+4]);
                        worldObject.world[id+6] = Integer.valueOf(world[i+5]);
                        worldObject.world[id+7] = Integer.valueOf(world[i+6]);
                    }
                }
            }
        }

        if(array.length >= 4){
            // The chest line is kept still encoded, and loadWorld decodes it with Crypt.read.
            worldObject.chests = array[3];
        }

        // The source file is first overwritten with Kryo bytes and then copied to the ".ckw" name.
        // With remove false, the original path holds binary data too.
        writeFile(file, worldObject);
        file.copyTo(Gdx.files.local(G.filesPath + worldsFolder + file.nameWithoutExtension() + worldsExt));
        if(remove) file.delete();
    }

    /**
     * Points playerFile at the named player and creates an empty file if none exists.
     */
    public void initPlayer(String name){
        playerFileName = playersFolder + name + playersExt;

        playerFile = Gdx.files.local(G.filesPath + playerFileName);
        if(!playerFile.exists()) playerFile.writeString("", false);
    }

    public void loadPlayer(Player player) {
        // The whole file is read at once. An empty file splits into one empty element, which fails
        // the length check and keeps the Player defaults.
        String[] array = playerFile.readString().split(newline);

        if(array.length > 1){
            try{
                player.firstPlay = Boolean.parseBoolean(array[0]);

                String armorTemp = Crypt.read(array[1]);

                if(!armorTemp.equals("")){
                    if(armorTemp.length() > 0){
                        // The order is helmet, helmetDurability, armor, armorDurability, boots,
                        // bootsDurability, the same order savePlayer writes.
                        String[] armor = armorTemp.split("\\" + dot);

                        if(armor.length > 0){
                            player.helmet = Integer.valueOf(armor[0]);
                            player.helmetDurability = Integer.valueOf(armor[1]);
                            player.armor = Integer.valueOf(armor[2]);
                            player.armorDurability = Integer.valueOf(armor[3]);
                            player.boots = Integer.valueOf(armor[4]);
                            player.bootsDurability = Integer.valueOf(armor[5]);
                        }
                    }
                }

                player.health = Integer.valueOf(Crypt.read(array[2]));

                if(array.length > 3){
                    String[] inventory = Crypt.read(array[3]).split("\\" + dot);

                    // Each inventory entry is four tokens: slot index, type, count and durability.
                    for(int i = 0; i < inventory.length; i+=4){
                        int id = Integer.valueOf(inventory[i]);

                        // Slot indexes at or beyond mainSlotsCounter are skipped.
                        if(id < player.mainSlotsCounter){
                            player.inventorySlots[id].type = Integer.valueOf(inventory[i+1]);
                            player.inventorySlots[id].count = Integer.valueOf(inventory[i+2]);

                            // Durability is only overwritten when positive, so a saved 0 keeps the
                            // slot's current value.
                            if(Integer.valueOf(inventory[i+3]) > 0)
                                player.inventorySlots[id].durability = Integer.valueOf(inventory[i+3]);
                        }
                    }
                }
            }catch(Exception e){
                // Any parse or decode failure, including a missing token, becomes a single runtime
                // error that names the cause.
                throw new GdxRuntimeException("Player file corrupted. " + e);
            }
        }
    }

    /**
     * Writes the player back in the line layout that loadPlayer reads.
     */
    public void savePlayer(Player player){
        StringBuilder inventory = new StringBuilder("");
        StringBuilder armor = new StringBuilder("");

        // The flag is cleared before writing, so a saved file always starts with "false".
        if(player.firstPlay) player.firstPlay = false;

        armor.append(player.helmet).append(dot)
                .append(player.helmetDurability).append(dot);

        armor.append(player.armor).append(dot)
                .append(player.armorDurability).append(dot);

        armor.append(player.boots).append(dot)
                .append(player.bootsDurability);

        // Only slots with a positive type are written. When later slots are empty, a trailing dot
        // can remain, and String.split drops the resulting empty token on load.
        for(int i = 0; i < player.mainSlotsCounter; i++){
            if(player.inventorySlots[i].type > 0){
                inventory.append(i).append(dot);
                inventory.append(player.inventorySlots[i].type).append(dot);
                inventory.append(player.inventorySlots[i].count).append(dot);
                inventory.append(player.inventorySlots[i].durability);
                if(i < player.mainSlotsCounter - 1) inventory.append(dot);
            }
        }

        try {
            StringBuilder temp = new StringBuilder("");

            temp.append(player.firstPlay).append(newline);
            temp.append(Crypt.write(armor.toString())).append(newline);
            temp.append(Crypt.write(String.valueOf(player.health))).append(newline);
            temp.append(Crypt.write(inventory.toString()));

            playerFile.writeString(temp.toString(), false);
        }catch (Exception e){
            // Encoding or write failures are only printed, and the previous file content may
            // remain.
            e.printStackTrace();
        }
    }

    /**
     * Points worldFile at the named world and creates a new world file if it does not exist.
     */
    public void initWorld(String name){
        worldFileName = worldsFolder + name + worldsExt;
        worldFile = Gdx.files.local(G.filesPath + worldFileName);

        // For "mp512", worldFile is set but no file is created.
        if(name.equals("mp512")) return;

        if(!worldFile.exists()){
            WorldObject worldObject = new WorldObject();

            // A new world gets a random seed from 1 to 99999999 and the current World.worldSize,
            // with no tile records and no chests.
            Generator.seed = MathUtils.random(1, 99999999);
            worldObject.seed = Generator.seed;
            worldObject.size = World.worldSize;
            writeFile(worldFile, worldObject);
        }
    }

    /**
     * Reads the whole WorldObject but applies only the seed and size to Generator and World.
     */
    public void loadSeedAndSize(){
        Input input = new Input(worldFile.read(), bufferSize);
        WorldObject worldObject = kryo.readObject(input, WorldObject.class);
        input.close();

        Generator.seed = worldObject.seed;
        World.worldSize = worldObject.size;
    }

    public void loadWorld(){
        Input input = new Input(worldFile.read(), bufferSize);
        WorldObject worldObject = kryo.readObject(input, WorldObject.class);
        input.close();

        // Each world record is 8 ints: x, y, type, ore, wallType, wallOre, isParent and mirrored.
        World.player.spawnX = worldObject.spawnX;
        World.player.spawnY = worldObject.spawnY;

        if(worldObject.world != null){
            for(int i = 0; i < worldObject.world.length; i+=8){
                int x = worldObject.world[i];
                int y = worldObject.world[i+1];
                // Row-major index: with sizeX 400, the tile (3, 2) maps to 803.
                int id = x + World.sizeX * y;
                boolean isParent;
                boolean mirrored;

                // Marking the tile lets saveWorld write it again, even if nothing changes it
                // later.
                World.changedMap[id] = true;

                short type = (short) worldObject.world[i+2];
                short wallType = (short) worldObject.world[i+4];

                // Types 11119 and 11120 skip resetTile and are rebuilt below with setWall and
                // placeChest.
                if(type != 11119 && type != 11120) World.resetTile(x, y, type, wallType);

                if(type > 0){
                    byte ore = (byte) worldObject.world[i+3];

                    if(worldObject.world[i+6] == 1) isParent = true;
                    else isParent =  false;

                    if(worldObject.world[i+7] == 1) mirrored = true;
                    else mirrored =  false;

                    if(type == 11119){
                        World.setWall(x, y, wallType);
                        World.placeChest(x, y, type);
                    }else if(type == 11120){
                        World.setWall(x, y, wallType);
                        World.placeChest(x, y, type);
                    }else if(Items.get(type).type == Items.Type.CHEST) World.placeChest(x, y, type);
                    else if(type >= 30000 && type < 30003) World.placeLight(x, y, type);
                    else if(type == 30003){
                        // A type-30003 tile is rebuilt only from its parent record, which places
                        // the light at y + 1 and sets this tile. Non-parent records of that type
                        // do nothing here.
                        if(isParent){
                            World.placeLight(x, y + 1, type);
                            World.setTile(x, y, type);
                        }
                    }else if(Items.get(type).type == Items.Type.DOOR) World.placeDoor(x, y, type);
                    else if(Items.get(type).type == Items.Type.JUMPER) World.placeJumper(x, y, type);
                    else if(Items.get(type).type == Items.Type.BOMB) World.placeBomb(x, y, type);

                    // These are applied after placement so they override whatever the placement
                    // methods set.
                    World.map[id].ore = ore;
                    World.map[id].isParent = isParent;
                    World.map[id].mirrored = mirrored;
                }

                // wallOre is restored only where a wall exists.
                if(wallType > 0) World.map[id].wallOre = (byte) worldObject.world[i+5];
            }
        }

        // The decoded chest string has entries "x.y=type.count.durability..." separated by "|".
        if(worldObject.chests != null && !worldObject.chests.equals("")){
            String chestsString;

            try {
                chestsString = Crypt.read(worldObject.chests);
            } catch (Exception e) {
                // If decoding fails, the chests are left as they are, but the tiles are already
                // loaded.
                return;
            }

            if(chestsString.length() > 0){
                // The pipe is escaped because split takes a regular expression.
                String[] chests = chestsString.split("\\" + "|");

                for(int i = 0; i < chests.length; i++){
                    String[] chestString = chests[i].split("\\=");
                    String[] coordsString = chestString[0].split("\\" + dot);
                    String[] chestItemsString = chestString[1].split("\\" + dot);

                    // Entries whose position has no chest are skipped.
                    World.Chest chest = World.getChest(Integer.valueOf(coordsString[0]), Integer.valueOf(coordsString[1]));

                    if(chest != null){
                        // Each item is a triple, and the triples fill consecutive cells starting
                        // at 0.
                        for(int counter = 0, cellID = 0; counter < chestItemsString.length; counter+=3, cellID++){
                            chest.setItem(cellID, Integer.valueOf(chestItemsString[counter]),
                                    Integer.valueOf(chestItemsString[counter+1]),
                                    Integer.valueOf(chestItemsString[counter+2]));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a WorldObject from World's static state and writes it to worldFile.
     */
    public void saveWorld(){
        WorldObject worldObject = new WorldObject();
        int changedCapacity = 0;

        worldObject.seed = Generator.seed;
        worldObject.size = World.worldSize;
        worldObject.spawnX = World.player.spawnX;
        worldObject.spawnY = World.player.spawnY;

        // The first pass counts changed tiles, so the array holds exactly 8 ints per tile. With no
        // changes, world stays null, which loadWorld accepts.
        for(int y = 0, id = 0; y < World.sizeY; y++){
            for(int x = 0; x < World.sizeX; x++, id++){
                if(World.changedMap[id]) changedCapacity++;
            }
        }

        if(changedCapacity > 0){
            worldObject.world = new int[changedCapacity * 8];

            for(int y = 0, id = 0, internalId = 0; y < World.sizeY; y++){
                for(int x = 0; x < World.sizeX; x++, id++){
                    if(World.changedMap[id]){
                        World.Tile tile = World.getTile(x, y);

                        worldObject.world[internalId++] = x;
                        worldObject.world[internalId++] = y;

                        // Types 10100 and 10101 are saved as type 0 with isParent 0.
                        if(tile.type == 10100 || tile.type == 10101) worldObject.world[internalId++] = 0;
                        else worldObject.world[internalId++] = tile.type;

                        worldObject.world[internalId++] = tile.ore;
                        worldObject.world[internalId++] = tile.wallType;
                        worldObject.world[internalId++] = tile.wallOre;

                        if(tile.type == 10100 || tile.type == 10101) worldObject.world[internalId++] = 0;
                        else worldObject.world[internalId++] = tile.isParent ? 1 : 0;

                        worldObject.world[internalId++] = tile.mirrored ? 1 : 0;
                    }
                }
            }
        }

        StringBuilder chests = new StringBuilder("");
        boolean saveChests = false;

        for(int i = 0; i < World.chests.size; i++){
            World.Chest chest = World.chests.get(i);

            // Chests with no items are omitted. Others write every one of chestSlotsCounter slots,
            // including empty ones, so that cell indexes line up on load.
            if(chest.itemsCounter > 0){
                chests.append(chest.x).append(dot).append(chest.y).append("=");

                for(int item = 0; item < World.player.chestSlotsCounter; item++){
                    Item tempItem = chest.items.get(item);

                    chests.append(tempItem.type).append(dot);
                    chests.append(tempItem.count).append(dot);
                    chests.append(tempItem.durability);

                    if(item < World.player.chestSlotsCounter - 1) chests.append(dot);
                }

                if(i < World.chests.size - 1) chests.append("|");

                saveChests = true;
            }
        }

        try {
            // If encoding fails, chests keeps its initial value of "".
            worldObject.chests = saveChests ? Crypt.write(chests.toString()) : "";
        }catch (Exception e){
            e.printStackTrace();
        }

        writeFile(worldFile, worldObject);
    }

    /**
     * Serializes into memory first and then replaces the whole file.
     */
    private void writeFile(FileHandle file, WorldObject worldObject){
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bufferSize);
        Output output = new Output(baos, bufferSize);

        kryo.writeObject(output, worldObject);
        // Closing flushes the buffered bytes into baos, so toByteArray must come after it.
        output.close();

        // Passing false as ownerOnly makes the file readable and writable for all users before it
        // is overwritten.
        file.file().setReadable(true, false);
        file.file().setWritable(true, false);
        file.writeBytes(baos.toByteArray(), false);
    }
}
