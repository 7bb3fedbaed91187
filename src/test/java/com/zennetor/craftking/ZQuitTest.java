package com.zennetor.craftking;

import org.junit.Test;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertTrue;

/** Runs last: the exit button of the main menu ends the program's loop. */
public class ZQuitTest {
    @Test
    public void exitButtonQuitsFromTheMainMenu() throws Exception {
        start();
        assertTrue(screen() instanceof Menu);
        press((com.badlogic.gdx.scenes.scene2d.Actor) get(screen(), "exitButton"));
        assertTrue(GameHarness.stopped(30000));
    }
}
