/*
 * Desktop entry point that opens the game in an LWJGL3 window titled with G.TAG.
 */
package com.zennetor.craftking;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.zennetor.craftking.utils.G;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(G.TAG);
        // Starting size only: App.create may switch to full screen or to the saved size when the
        // display allows it.
        config.setWindowedMode(1024, 640);
        new Lwjgl3Application(new App(), config);
    }
}
