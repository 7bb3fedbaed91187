/*
 * Keeps user options in static fields and persists them to three newline-separated text files
 * under G.filesPath: general settings, language and GUI layout. init has to run first, because it
 * opens the file handles, creates any missing file with defaults and allocates the shared builder
 * that each save method reuses. Each load method reads its file by line position and the matching
 * save writes the same order, so the two must change together.
 */
package com.zennetor.craftking.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class Settings {
	private static final String nSeparator = "\n";
	private static com.badlogic.gdx.utils.StringBuilder stringBuilder;
	
	public static FileHandle settings;
    public static FileHandle languageSettings;
    public static FileHandle guiSettings;

	public static boolean sounds = true;

	public static boolean drawBackground = true;
    public static boolean drawBlockBorders = true;

	/**
	 * Number of visible block rows; G.resize clamps it for each platform and derives PPM from it.
	 */
	public static int blocksPerY = 8;

	public static boolean fullScreen = false;
	public static int screenWidth = 0;
	public static int screenHeight = 0;

    public static boolean showGuide = true;
    public static boolean showVirtualControllers = true;
    public static boolean oneMore = true;

	public static boolean controllerEnabled = false;
	public static Input.ControllerType controllerType = Input.ControllerType.OUYA;

    public static boolean firstStart = true;
    public static int language = 0;

    public static boolean useDefaultGuiSettings = true;
    public static String guiParameters = "";
    public static String guiLastResolution = "";

	public static void init(){
		stringBuilder = new com.badlogic.gdx.utils.StringBuilder("");
		
		settings = Gdx.files.local(G.filesPath + "settings/settings");
		
		// Default lines in file order: sounds, block borders, 8 rows, windowed, width 0, height 0,
		// guide, virtual controls, oneMore, a constant 1, controller off, controller type 0.
		if (!settings.exists()){
			stringBuilder.append(true).append(nSeparator);
			stringBuilder.append(true).append(nSeparator);
            stringBuilder.append(8).append(nSeparator);
			stringBuilder.append(false).append(nSeparator);
			stringBuilder.append(0).append(nSeparator);
			stringBuilder.append(0).append(nSeparator);
			stringBuilder.append(true).append(nSeparator);
			stringBuilder.append(true).append(nSeparator);
			stringBuilder.append(true).append(nSeparator);
			stringBuilder.append(1).append(nSeparator);
			stringBuilder.append(false).append(nSeparator);
			stringBuilder.append(0);
			
			settings.writeString(stringBuilder.toString(), false);
		}

        languageSettings = Gdx.files.local(G.filesPath + "settings/language");

        if (!languageSettings.exists()){
            // Clears the builder so the language file does not repeat the settings text written
            // above.
            stringBuilder.delete(0, stringBuilder.length);
            stringBuilder.append(true).append(nSeparator);
            stringBuilder.append(0);

            languageSettings.writeString(stringBuilder.toString(), false);
        }

        guiSettings = Gdx.files.local(G.filesPath + "settings/gui");

        if (!guiSettings.exists()){
            stringBuilder.delete(0, stringBuilder.length);
            stringBuilder.append(true).append(nSeparator);
            stringBuilder.append("").append(nSeparator);
            stringBuilder.append("");

            guiSettings.writeString(stringBuilder.toString(), false);
        }
	}
	
	public static void load(){
		// Calls init first, so a missing file is recreated with defaults before it is read.
		Settings.init();
		
		String[] load = settings.readString().split(nSeparator);
		
		// A file with fewer than two lines is ignored and the current values stay.
		if (load.length > 1){
			// A bad number or a short file throws partway through, leaving the fields before it
			// already assigned; the exception is only printed.
			try {
				sounds = Boolean.parseBoolean(load[0]);
                drawBlockBorders = Boolean.parseBoolean(load[1]);
                blocksPerY = Integer.valueOf(load[2]);
				fullScreen = Boolean.parseBoolean(load[3]);
				screenWidth = Integer.valueOf(load[4]);
				screenHeight = Integer.valueOf(load[5]);
                showGuide = Boolean.parseBoolean(load[6]);
                showVirtualControllers = Boolean.parseBoolean(load[7]);
                oneMore = Boolean.parseBoolean(load[8]);
                // Index 9 holds the constant 1 that save writes and is skipped.
                controllerEnabled = Boolean.parseBoolean(load[10]);

                // Codes 0, 1 and 2 match save; any other code keeps the current type.
                switch (Integer.valueOf(load[11])){
					case 0: {
						controllerType = Input.ControllerType.OUYA;
						break;
					}
					case 1: {
						controllerType = Input.ControllerType.RAZER;
						break;
					}
					case 2: {
						controllerType = Input.ControllerType.XBOX360;
						break;
					}
				}
				
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Needs init to have run, since the builder is created there.
	 */
	public static void save(){
		int nextControllerType = 0;
		
		// Maps the enum to the code stored on the last line, the reverse of the switch in load.
		switch (controllerType){
			case OUYA: {
				nextControllerType = 0;
				break;
			}
			case RAZER: {
				nextControllerType = 1;
				break;
			}
			case XBOX360: {
				nextControllerType = 2;
				break;
			}
		}
		
		stringBuilder.delete(0, stringBuilder.length);
		stringBuilder.append(sounds).append(nSeparator);
        stringBuilder.append(drawBlockBorders).append(nSeparator);
        stringBuilder.append(blocksPerY).append(nSeparator);
		stringBuilder.append(fullScreen).append(nSeparator);
		stringBuilder.append(screenWidth).append(nSeparator);
		stringBuilder.append(screenHeight).append(nSeparator);
        stringBuilder.append(showGuide).append(nSeparator);
        stringBuilder.append(showVirtualControllers).append(nSeparator);
        stringBuilder.append(oneMore).append(nSeparator);
        stringBuilder.append(1).append(nSeparator);
		stringBuilder.append(controllerEnabled).append(nSeparator);
		stringBuilder.append(nextControllerType);
		
		try {
			// Overwrites the whole file; a write failure is only printed.
			settings.writeString(stringBuilder.toString(), false);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

    public static void loadLanguageSettings(){
        // Needs init for the file handle; a file shorter than two lines leaves firstStart and
        // language as they are.
        String[] load = languageSettings.readString().split(nSeparator);

        if (load.length > 1){
            try {
                firstStart = Boolean.parseBoolean(load[0]);
                language = Integer.valueOf(load[1]);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void saveLanguageSettings(){
        stringBuilder.delete(0, stringBuilder.length);
        stringBuilder.append(firstStart).append(nSeparator);
        stringBuilder.append(language);

        try {
            languageSettings.writeString(stringBuilder.toString(), false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadGui(){
        // split drops trailing empty strings, so the default gui file "true\n\n" yields one
        // element and nothing is loaded; with parameters set but an empty resolution, two elements
        // remain and reading load[2] throws after the first two fields are assigned, and the
        // exception is caught.
        String[] load = guiSettings.readString().split(nSeparator);

        if (load.length > 1){
            try {
                useDefaultGuiSettings = Boolean.parseBoolean(load[0]);
                guiParameters = load[1];
                guiLastResolution = load[2];
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void saveGui(){
        stringBuilder.delete(0, stringBuilder.length);
        stringBuilder.append(useDefaultGuiSettings).append(nSeparator);
        // guiParameters must not contain a newline, or the later fields shift on load.
        stringBuilder.append(guiParameters).append(nSeparator);
        stringBuilder.append(guiLastResolution);

        try {
            guiSettings.writeString(stringBuilder.toString(), false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
