/*
 * Drives the running game through the shared harness to check that choices made in the settings
 * screen survive a fresh create of the game. Language, sound and the slider are changed and saved
 * by the back button. The window is then resized and the settings screen is opened and left again
 * to save that size. Settings are reset to defaults before each create, so only saved values can
 * bring the choices back. Full screen is switched on, checked across another start, then switched
 * off so later tests run windowed.
 */
package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Lang;
import com.zennetor.craftking.utils.Settings;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sound, language, blocks per vertical, window size and full screen chosen in the settings screen hold across a start. */
public class ESettingsRestartTest {
    /**
     * Depth-first search under root that returns the first Slider in child order, or null when
     * there is none.
     */
    private static Slider slider(Group root) {
        for (Actor actor : root.getChildren()) {
            if (actor instanceof Slider) return (Slider) actor;
            if (actor instanceof Group && slider((Group) actor) != null) return slider((Group) actor);
        }
        return null;
    }

    private static Group settings() {
        return (Group) get(get(screen(), "settingsContainer"), "container");
    }

    /** Leaves the settings screen by its back button, which saves them. */
    private static void back() throws Exception {
        click(buttonWith(settings(), Assets.back));
        frames(20);
    }

    /** A new start from the defaults, as the launcher gives it. */
    private static void restart() throws Exception {
        // Runs on the render thread because create is called there. The static fields are set back
        // to the defaults first, so any chosen value seen after create was read back from what was
        // saved.
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                Settings.firstStart = true;
                Settings.sounds = true;
                Settings.language = 0;
                Settings.blocksPerY = 8;
                Settings.fullScreen = false;
                Settings.screenWidth = 0;
                Settings.screenHeight = 0;
                G.game.create();
                return null;
            }
        });
        waitForMenu();
        frames(20);
    }

    private static boolean fullScreen() throws Exception {
        return gl(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Gdx.graphics.isFullscreen();
            }
        });
    }

    @Test
    public void settingsAreKeptAcrossAStart() throws Exception {
        start();
        Object menu = menu();
        final int before = Settings.language;
        click(menu, "settingsButton");
        frames(40);
        click(menu, "flagButton");
        click(menu, "soundButton");
        click(slider(settings()));
        final int chosen = Settings.language;
        // The flag button is expected to flip the language between 0 and 1, so a language of 0
        // before must become 1.
        assertEquals(1 - before, chosen);
        assertFalse(Settings.sounds);
        // One touch at the slider's centre is expected to move blocks per vertical from the
        // default 8 to 14.
        assertEquals(14, Settings.blocksPerY);
        back();
        // the notice that the language changes at the next start
        Group notice = get(menu, "languageWindow");
        assertTrue(notice.isVisible());
        click(buttonWith(notice, Assets.yes));
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                // The window is resized through Gdx.graphics on the render thread, and the
                // settings screen is left again below so the 900 by 600 size is saved.
                Gdx.graphics.setWindowedMode(900, 600);
                return null;
            }
        });
        frames(10);
        click(screen(), "settingsButton");
        frames(40);
        back();

        restart();
        assertEquals(chosen, Settings.language);
        assertFalse(Settings.sounds);
        assertEquals(14, Settings.blocksPerY);
        assertTrue(gl(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Gdx.graphics.getWidth() == 900 && Gdx.graphics.getHeight() == 600;
            }
        }));

        click(screen(), "settingsButton");
        frames(40);
        // The label with word 73 is the full screen toggle, as the asserts after back show.
        click(label(settings(), Lang.getWord(73)));
        back();
        assertTrue(fullScreen());
        restart();
        assertTrue(Settings.fullScreen);
        assertTrue(fullScreen());

        // back to a window for the tests after this one
        click(screen(), "settingsButton");
        frames(40);
        click(label(settings(), Lang.getWord(73)));
        back();
        assertFalse(fullScreen());
        frames(30);
    }
}
