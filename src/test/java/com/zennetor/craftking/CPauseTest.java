/*
 * Opens the pause menu with Escape and clicks its buttons as scene2d actors read from Main's
 * fields by name, checking a flag after each click. It covers the sound toggle, guide paging and
 * closing past the last page, resume, GUI edit mode and the exit button. In edit mode, dragging
 * the pause button's table moves its posCurrent, and confirming writes that x into the GUI
 * settings file. Each section that leaves the pause menu is followed by another Escape, because
 * the next click needs the menu open.
 */
package com.zennetor.craftking;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Settings;
import org.junit.Test;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pause menu by the real mouse: sound, guide pages, resume, GUI edit mode, exit to the menu. */
public class CPauseTest {
    /**
     * Reads Main's pause field by its name and unboxes it to a boolean.
     */
    private static boolean paused(Main main) {
        return (Boolean) get(main, "pause");
    }

    @Test
    public void soundGuideResumeGuiEditAndExit() throws Exception {
        start();
        Main main = play();
        key("Escape", 50);
        assertTrue(paused(main));

        boolean sounds = Settings.sounds;
        // Two clicks flip Settings.sounds and flip it back, so the setting ends as it began.
        clickActor((Actor) get(main, "soundButton"), "1");
        assertEquals(!sounds, Settings.sounds);
        clickActor((Actor) get(main, "soundButton"), "1");
        assertEquals(sounds, Settings.sounds);

        clickActor((Actor) get(main, "guideButton"), "1");
        assertTrue((Boolean) get(main, "guideOpened"));
        clickActor((Actor) get(main, "guideRightButton"), "1");
        assertEquals(1, (int) (Integer) get(main, "guidePage"));
        clickActor((Actor) get(main, "guideLeftButton"), "1");
        assertEquals(0, (int) (Integer) get(main, "guidePage"));
        // past the last page the guide closes and the game goes on
        for (int page = 0; page <= (Integer) get(main, "guidePages"); page++) clickActor((Actor) get(main, "guideRightButton"), "1");
        assertFalse((Boolean) get(main, "guideOpened"));
        assertFalse(paused(main));

        key("Escape", 50);
        clickActor((Actor) get(main, "resumeButton"), "1");
        assertFalse(paused(main));

        key("Escape", 50);
        clickActor((Actor) get(main, "editGuiButton"), "1");
        assertTrue(G.editGuiMode);
        Object draggable = get(main, "pauseButtonDraggable");
        float x = ((Vector2) get(draggable, "posCurrent")).x;
        // A drag of 150 to the right must move posCurrent.x by more than 50.
        dragBy((Actor) get(draggable, "table"), 150, 100);
        float moved = ((Vector2) get(draggable, "posCurrent")).x;
        assertTrue(moved > x + 50);
        clickActor(buttonWith((Group) get(main, "editGuiTable"), Assets.yes), "1");
        assertFalse(G.editGuiMode);
        assertTrue(paused(main));
        // The moved x is concatenated with Float.toString, so the saved line reads, for example,
        // "pause=412.0," with the comma after it.
        assertTrue(Settings.guiSettings.readString().contains("pause=" + moved + ","));

        clickActor((Actor) get(main, "exitButton"), "1");
        waitForMenu();
    }
}
