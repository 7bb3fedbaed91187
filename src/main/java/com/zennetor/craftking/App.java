package com.zennetor.craftking;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Settings;
import com.zennetor.craftking.world.SaverLoader;

/**
 * The game: loads the settings, sets up the globals and opens the menu.
 */
public class App extends Game {
    @Override
    public void create() {
        G.game = this;
        Settings.load();
        Settings.loadLanguageSettings();

        // The window size and mode saved by the settings screen.
        if (Gdx.graphics.supportsDisplayModeChange()) {
            if (Settings.fullScreen) {
                Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
            } else if (Settings.screenWidth > 0 && Settings.screenHeight > 0) {
                Gdx.graphics.setWindowedMode(Settings.screenWidth, Settings.screenHeight);
            }
        }

        G.init();
        G.saverLoader = new SaverLoader();
        setScreen(new Menu());
    }
}
