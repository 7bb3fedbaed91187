package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Settings;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The language chosen in the settings screen and the saved window size hold across a start. */
public class ESettingsRestartTest {
    @Test
    public void languageAndWindowSizeAreKeptAcrossAStart() throws Exception {
        start();
        gl(new Callable<Object>() {
            @Override
            public Object call() {
                G.game.setScreen(new Menu());
                return null;
            }
        });
        waitForMenu();
        Object menu = screen();
        final int before = Settings.language;
        click(menu, "settingsButton");
        frames(40);
        click(menu, "flagButton");
        frames(10);
        final int chosen = Settings.language;
        assertEquals(1 - before, chosen);

        gl(new Callable<Object>() {
            @Override
            public Object call() {
                Settings.screenWidth = 900;
                Settings.screenHeight = 600;
                Settings.save();
                // a new start begins from the defaults
                Settings.firstStart = true;
                Settings.language = 0;
                Settings.screenWidth = 0;
                Settings.screenHeight = 0;
                G.game.create();
                return null;
            }
        });
        waitForMenu();
        frames(20);
        assertEquals(chosen, Settings.language);
        assertTrue(gl(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Gdx.graphics.getWidth() == 900 && Gdx.graphics.getHeight() == 600;
            }
        }));
    }
}
