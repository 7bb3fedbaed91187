/*
 * Checks rules that other code relies on, with each test standing alone: Crypt's hex text, the
 * settings file's line order and defaults, the limits G.resize puts on Settings.blocksPerY, and
 * Timer's readiness. The two Settings tests put back blocksPerY, and the first also restores
 * sounds, then save again so later tests start from the old file.
 */
package com.zennetor.craftking;

import com.zennetor.craftking.utils.Crypt;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Input;
import com.zennetor.craftking.utils.Settings;
import com.zennetor.craftking.utils.Timer;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.gl;
import static com.zennetor.craftking.GameHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: the save encoding, the settings file, the block clamp, timers. */
public class DRulesTest {
    @Test
    public void cryptWritesHexAndReadsItBack() throws Exception {
        // Each character becomes the two upper-case hex digits of its code: H is 48, i is 69, the
        // comma is 2C and 1 is 31.
        assertEquals("48692C31", Crypt.write("Hi,1"));
        assertEquals("Hi,1", Crypt.read("48692C31"));
        // a trailing odd digit is dropped
        assertEquals("Hi", Crypt.read("48693"));
    }

    @Test
    public void settingsKeepTheirLineOrderAndDefaults() throws Exception {
        start();
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                boolean sounds = Settings.sounds;
                int blocks = Settings.blocksPerY;
                Settings.sounds = false;
                Settings.blocksPerY = 14;
                Settings.controllerType = Input.ControllerType.XBOX360;
                Settings.save();
                String[] lines = Settings.settings.readString().split("\n");
                assertEquals(12, lines.length);
                assertEquals("false", lines[0]);
                assertEquals("14", lines[2]);
                assertEquals("1", lines[9]);
                assertEquals("2", lines[11]);
                Settings.sounds = true;
                Settings.blocksPerY = 8;
                Settings.controllerType = Input.ControllerType.OUYA;
                // The fields are changed before load, so the saved values coming back shows that
                // load reads the file.
                Settings.load();
                assertFalse(Settings.sounds);
                assertEquals(14, Settings.blocksPerY);
                assertEquals(Input.ControllerType.XBOX360, Settings.controllerType);

                // a missing file is written again with the defaults
                Settings.settings.delete();
                Settings.load();
                // The defaults are sounds on, 8 blocks per vertical, and the OUYA controller.
                assertTrue(Settings.sounds);
                assertEquals(8, Settings.blocksPerY);
                assertEquals(Input.ControllerType.OUYA, Settings.controllerType);

                Settings.sounds = sounds;
                Settings.blocksPerY = blocks;
                Settings.save();
                return null;
            }
        });
    }

    @Test
    public void resizeClampsBlocksPerVerticalOnTheDesktop() throws Exception {
        start();
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                int blocks = Settings.blocksPerY;
                Settings.blocksPerY = 30;
                G.resize(1024, 640);
                assertEquals(16, Settings.blocksPerY);
                Settings.blocksPerY = 2;
                G.resize(1024, 640);
                assertEquals(12, Settings.blocksPerY);
                assertEquals("12", Settings.settings.readString().split("\n")[2]);
                Settings.blocksPerY = blocks;
                // Resizing again with the old value restores it, clamped, along with its line in
                // the file.
                G.resize(1024, 640);
                return null;
            }
        });
    }

    @Test
    public void timerIsReadyOnlyAfterItsDelayAndStartsAgain() throws Exception {
        start();
        // A 200 ms timer reads false at once and true after 250 ms. The next call reads false
        // again, because ready starts the delay again.
        Timer timer = new Timer(200);
        assertFalse(timer.ready());
        Thread.sleep(250);
        assertTrue(timer.ready());
        assertFalse(timer.ready());
    }
}
