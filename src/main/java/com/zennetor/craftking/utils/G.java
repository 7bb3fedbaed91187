/*
 * Global static state for the game: platform flags, debug switches, screen size and the
 * pixels-per-block scale, with unit, geometry and logging helpers. init detects the platform,
 * applies the release overrides, sizes the screen through resize and picks the language. It reads
 * Settings.firstStart, language and blocksPerY, so their saved values need to be loaded before it
 * runs. resize keeps Settings.blocksPerY inside per-platform bounds and derives PPM from it, and
 * toMeters, toPixels and Camera all depend on PPM.
 */
package com.zennetor.craftking.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.zennetor.craftking.world.SaverLoader;

import java.util.Locale;

public class G {

    public enum OS {
        WINDOWS, OSX, LINUX, ANDROID, IOS, OUYA
    }

    public static final String TAG = "Craft King";

    /**
     * When true, init clears superDigger and every debug flag and turns logging off.
     */
    public static boolean release = true;
    public static boolean forum = false;
    public static boolean slideMe = false;
    public static boolean opera = false;

    public static boolean debugStage = false;
    public static boolean debugUI = false;
    public static boolean debugWorld = false;
    public static boolean debugCamera = false;

    public static boolean creativeMode = false;
    public static boolean superDigger = false;

    public static boolean editGuiMode = false;

    public static Game game;
    public static SaverLoader saverLoader;
    public static CortexResolver cortexResolver = null;
    public static AndroidResolverInterface androidResolver = null;
    public static AdsResolverInterface adsResolver = null;
    /**
     * Pixels per block: screen height divided by Settings.blocksPerY, set by setPPM.
     */
    public static int PPM;
    /**
     * Bounds for Settings.blocksPerY, recalculated for each platform in resize.
     */
    public static int blocksPerYMin = 6;
    public static int blocksPerYMax = 8;
    public static float sW;
    public static float sH;
    public static int sW_int;
    public static int sH_int;

    /**
     * Language code detected on first start; only its prefix decides the language index.
     */
    public static String tempLang = "en";

    /**
     * Prefix for the local settings paths; init resets it to empty on every system except macOS.
     */
    public static String filesPath = "";
    public static String playerFileName = "Player";
    public static String worldFileName = "World";

    public static boolean isDesktop = false;
    public static boolean isOSX = false;
    public static boolean isMobile = false;
    public static boolean isAndroid = false;
    public static boolean isIOS = false;
    public static boolean isOUYA = false;
    public static boolean isCortex = false;

    public static boolean initialized = false;

    public static OS os;

    public static boolean showAds = true;

    private static long diff;
    private static long start;
    /**
     * 1000 / 60f is 16.67 ms, truncated to 16.
     */
    private static final long targetDelay = (long) (1000 / 60f);
    private static final float targetFPS = 60.0f;

    /**
     * Sleeps off whatever remains of the 16 ms frame since the previous call, then stamps the new
     * start, so it belongs once per frame; the first call measures from time zero and never
     * sleeps.
     */
    public static void limitFPS() {
        diff = System.currentTimeMillis() - start;
        if (diff < targetDelay) {
            try {
                Thread.sleep(targetDelay - diff);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        start = System.currentTimeMillis();
    }

    public static void resize() {
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public static void resize(int width, int height) {
        sW = width;
        sH = height;

        sW_int = width;
        sH_int = height;

        // PPM is computed here from the blocksPerY still in effect, before the clamping below;
        // init calls setPPM again after resize.
        setPPM();

        Gdx.gl.glViewport(0, 0, sW_int, sH_int);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        Gdx.gl.glEnable(GL20.GL_DITHER);
        Gdx.gl.glEnable(GL20.GL_BLEND);

        // Reset on every call so bounds from an earlier size or platform do not carry over.
        blocksPerYMin = 6;
        blocksPerYMax = 8;

        // OUYA gets a fixed block count and skips the clamp and the save.
        if (isOUYA) {
            if (sH <= 768) {
                Settings.blocksPerY = 12;
            } else {
                Settings.blocksPerY = 16;
            }
        } else {
            if (isDesktop) {
                blocksPerYMin = 12;
                blocksPerYMax = 16;
            } else if (isAndroid) {
                // Android allows 6 to 8 up to 480 px high and 6 to 10 above that; above 1080 px
                // this is replaced by 8 to 12, so a 1200 px screen gets 8 to 12.
                if (sH <= 480) {
                    blocksPerYMin = 6;
                    blocksPerYMax = 8;
                } else if (sH > 480) {
                    blocksPerYMin = 6;
                    blocksPerYMax = 10;
                }

                if (sH > 1080){
                    blocksPerYMin = 8;
                    blocksPerYMax = 12;
                }
            } else if (isIOS) {
                // iOS heights strictly between 640 and 768 match neither test and keep the default
                // 6 to 8.
                if (sH <= 640) {
                    blocksPerYMin = 6;
                    blocksPerYMax = 8;
                } else if (sH >= 768) {
                    blocksPerYMin = 10;
                    blocksPerYMax = 12;
                }
            }

            // An out-of-range value is clamped and saved at once; for example, a desktop with
            // blocksPerY 8 gets 12.
            if (Settings.blocksPerY < blocksPerYMin) {
                Settings.blocksPerY = blocksPerYMin;
                Settings.save();
            }

            if (Settings.blocksPerY > blocksPerYMax) {
                Settings.blocksPerY = blocksPerYMax;
                Settings.save();
            }
        }
    }

    public static void init() {
        initialized = true;

        isDesktop = Gdx.app.getType() == Application.ApplicationType.Desktop;
        if (isDesktop) isOSX = isOSX();

        if (!isDesktop) {
            // Off the desktop, a registered cortexResolver marks the device as OUYA, which the
            // next line excludes from isAndroid.
            if (cortexResolver != null) {
                isOUYA = true;
                isCortex = cortexResolver.getPlatform().equals("forge");
            }

            isAndroid = Gdx.app.getType() == Application.ApplicationType.Android && !isOUYA;
            // Android paths such as initLanguageName call androidResolver, so startup stops when
            // none is registered.
            if (isAndroid && androidResolver == null) throw new GdxRuntimeException("Fatal error. Problem with your device firmware");
            isIOS = Gdx.app.getType() == Application.ApplicationType.iOS;
            isMobile = isAndroid || isIOS;
        }

        if (!isOSX) filesPath = "";

        if (release) {
            superDigger = false;

            debugStage = false;
            debugUI = false;
            debugWorld = false;
            debugCamera = false;

            Gdx.app.setLogLevel(Application.LOG_NONE);
        }

        if (isOUYA || isDesktop) Settings.showVirtualControllers = false;

        if (debugUI && !G.isDesktop) debugUI = false;

        // resize has to follow the platform flags because its block bounds depend on them.
        G.resize();

        // Replaces the 16 that resize picks for tall OUYA screens with 14; setPPM then recomputes
        // the scale from the final value.
        if (G.isOUYA) Settings.blocksPerY = (G.sH <= 768) ? 12 : 14;

        setPPM();

        // On first start the language comes from the device and is saved with firstStart cleared;
        // later starts reuse the saved index.
        if (Settings.firstStart) {
            initLanguageName();

            Lang.init(getLanguage());

            Settings.firstStart = false;
            Settings.saveLanguageSettings();
        } else {
            Lang.init(Settings.language);
        }

        String osName = System.getProperty("os.name").toLowerCase();

        // Mobile flags are checked before os.name, and a system that matches no test stops startup
        // with an exception.
        if (isOUYA) {
            os = OS.OUYA;
        } else if (isAndroid) {
            os = OS.ANDROID;
        } else if (isIOS) {
            os = OS.IOS;
        } else if (osName.contains("win")) {
            os = OS.WINDOWS;
        } else if (osName.contains("linux") || osName.contains("nix")) {
            os = OS.LINUX;
        } else if (isOSX) {
            os = OS.OSX;
        } else {
            throw new GdxRuntimeException("OS is not supported");
        }
    }

    public static void setPPM() {
        // Integer division: 1080 px with 8 blocks gives 135, and a height smaller than blocksPerY
        // gives 0.
        PPM = sH_int / Settings.blocksPerY;
    }

    /**
     * Converts pixels to blocks with PPM: 270 px at PPM 135 is 2 blocks.
     */
    public static float toMeters(int input) {
        return (float) input / PPM;
    }

    public static float toMeters(float input) {
        return input / PPM;
    }

    public static float toPixels(int input) {
        return (float) input * PPM;
    }

    public static float toPixels(float input) {
        return PPM * input;
    }

    public static double distance(Vector2 point1, Vector2 point2) {
        return distance(point1.x, point1.y, point2.x, point2.y);
    }

    public static double distance(float x1, float y1, Vector2 point2) {
        return distance(x1, y1, point2.x, point2.y);
    }

    /**
     * Euclidean distance, computed in double.
     */
    public static double distance(float x1, float y1, float x2, float y2) {
        double x = x1 - x2;
        double y = y1 - y2;

        return Math.sqrt(x * x + y * y);
    }

    public static float angle(Vector2 point1, Vector2 point2) {
        return angle(point1.x, point1.y, point2.x, point2.y);
    }

    public static float angle(Vector2 point1, float x2, float y2) {
        return angle(point1.x, point1.y, x2, y2);
    }

    public static float angle(float x1, float y1, Vector2 point2) {
        return angle(x1, y1, point2.x, point2.y);
    }

    /**
     * Angle in radians of the vector from the second point to the first, as MathUtils.atan2
     * returns it.
     */
    public static float angle(float x1, float y1, float x2, float y2) {
        return MathUtils.atan2(y1 - y2, x1 - x2);
    }

    private static boolean isOSX() {
        String osName = System.getProperty("os.name").toLowerCase();
        return osName.contains("mac") || osName.contains("osx");
    }

    private static void initLanguageName() {
        if (isAndroid) {
            tempLang = androidResolver.initLanguage();
        } else {
            tempLang = Locale.getDefault().getLanguage();
        }
    }

    private static int getLanguage() {
        // Index 1 for Russian or Ukrainian prefixes, otherwise 0, so tempLang "ru_RU" gives 1.
        return checkLanguage("ru", "uk", "ua") ? 1 : 0;
    }

    private static boolean checkLanguage(String... names) {
        for (int i = 0; i < names.length; i++) {
            // Prefix match, so codes with a region suffix also count.
            if (tempLang.startsWith(names[i])) {
                return true;
            }
        }

        return false;
    }

    public static void log(String input) {
        Gdx.app.log(TAG, input);
    }

    public static void log(boolean input) {
        log(String.valueOf(input));
    }

    public static void log(double input) {
        log(String.valueOf(input));
    }

    public static void log(float input) {
        log(String.valueOf(input));
    }

    public static void log(long input) {
        log(String.valueOf(input));
    }

    public static void log(int input) {
        log(String.valueOf(input));
    }
}
