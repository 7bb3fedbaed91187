/*
 * Expects the player Alice and the world Home that BMenuFlowTest leaves behind. It makes a world
 * Big with the largest size, starts it in creative, returns to the menu, deletes Big, and ends by
 * starting Home in survival.
 */
package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Lang;
import com.zennetor.craftking.world.World;
import org.junit.Test;


import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The largest world made through the menu, started in creative mode, then deleted. */
public class BWorldsTest {
    @Test
    public void createsStartsCreativeAndDeletesAWorld() throws Exception {
        start();
        menu();
        Object menu = worldList("Alice");
        click(label((Group) get(get(menu, "worldContainer"), "container"), Lang.getWord(109)).getParent());
        frames(40);
        // Index 3 is the largest size: worldSize 3, which the started game shows as 600 tiles
        // wide.
        click(((TextButton[]) get(menu, "worldSizeBottons"))[3]);
        click(menu, "worldNameTextField");
        // Sixteen backspaces clear the default name before Big is typed.
        type("\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\bBig");
        click(menu, "worldCreateConfirmButton");
        frames(40);
        assertTrue(Gdx.files.local("worlds/Big.ckw").exists());

        // the creative cell closes the world's row
        Table worlds = get(menu, "worldScrollPaneContent");
        // The cells of a world row follow its name in order: +1 is delete and +3 starts the world
        // in creative.
        click(worlds.getChildren().get(worlds.getChildren().indexOf(worlds.findActor("Big"), true) + 3));
        waitForGame();
        assertTrue(G.creativeMode);
        assertEquals(3, World.worldSize);
        assertEquals(600, World.sizeX);

        menu();
        // The menu comes back as a new screen, so its fields are read again.
        menu = worldList("Alice");
        worlds = get(menu, "worldScrollPaneContent");
        click(worlds.getChildren().get(worlds.getChildren().indexOf(worlds.findActor("Big"), true) + 1));
        frames(40);
        click(buttonWith((Group) get(get(menu, "worldDeleteConfirmContainer"), "container"), Assets.yes));
        frames(40);
        assertFalse(Gdx.files.local("worlds/Big.ckw").exists());
        // back to Home in survival for the tests of the game
        click(((Table) worlds.findActor("Home")).getChildren().first());
        play();
        assertFalse(G.creativeMode);
    }
}
