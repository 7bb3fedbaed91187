/*
 * Drives the menu with the harness's clicks and typing: it creates players, has names rejected,
 * deletes a player, picks one, makes a small world and starts it. Menu parts are reached by field
 * name through get, and each click that opens a container or writes a file is followed by 40
 * frames before checking. Player Alice and world Home stay on disk, and later tests look them up
 * by those names.
 */
package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Players and worlds through the menu, then a game started and left again. */
public class BMenuFlowTest {
    /**
     * True when the named container of the menu is showing, read from that container's visible
     * field.
     */
    private static boolean visible(Object menu, String container) {
        return (Boolean) get(get(menu, container), "visible");
    }

    /**
     * The Group that holds the container's widgets, read from its container field.
     */
    private static Group root(Object menu, String container) {
        return (Group) get(get(menu, container), "container");
    }

    /**
     * Clicks the label's parent, so the whole button takes the click; fails with the text as
     * message when no label matches.
     */
    private static void clickLabel(Group root, String text) throws Exception {
        Label label = label(root, text);
        assertNotNull(text, label);
        click(label.getParent());
        frames(40);
    }

    /**
     * Clears at most sixteen characters before typing, so a field holding a longer text keeps its
     * start.
     */
    private static void clearAndType(Object menu, String field, String text) throws Exception {
        click(menu, field);
        type("\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b" + text);
    }

    @Test
    public void createsChoosesAndDeletesPlayersAndWorldsAndStartsAGame() throws Exception {
        start();
        Object menu = screen();
        click(menu, "playButton");
        frames(40);
        assertTrue(visible(menu, "playerContainer"));

        // The label with Lang word 109 opens the create form; the world list uses the same word
        // further down.
        clickLabel(root(menu, "playerContainer"), Lang.getWord(109));
        assertTrue(visible(menu, "playerCreateContainer"));
        // An empty name shows error word 67 and makes the confirm button untouchable until a valid
        // name is typed.
        clearAndType(menu, "playerNameTextField", "");
        assertEquals(Lang.getWord(67), ((Label) get(menu, "playerErrorLabel")).getText().toString());
        assertEquals(Touchable.disabled, ((Group) get(menu, "playerCreateConfirmButton")).getTouchable());
        type("Alice");
        assertEquals("", ((Label) get(menu, "playerErrorLabel")).getText().toString());
        click(menu, "playerCreateConfirmButton");
        frames(40);
        assertTrue(Gdx.files.local("players/Alice.plr").exists());

        clickLabel(root(menu, "playerContainer"), Lang.getWord(109));
        // Names that differ only in case count as taken: alice clashes with Alice and shows error
        // word 66.
        clearAndType(menu, "playerNameTextField", "alice");
        assertEquals(Lang.getWord(66), ((Label) get(menu, "playerErrorLabel")).getText().toString());
        clearAndType(menu, "playerNameTextField", "Bob");
        click(menu, "playerCreateConfirmButton");
        frames(40);
        assertTrue(Gdx.files.local("players/Bob.plr").exists());

        // delete Bob: the cell after his row holds the delete button
        Table content = get(menu, "playerScrollPaneContent");
        // The player's row is found by its actor name, which is the player name; indexOf compares
        // by identity.
        Table bobRow = content.findActor("Bob");
        click(content.getChildren().get(content.getChildren().indexOf(bobRow, true) + 1));
        frames(40);
        assertTrue(visible(menu, "playerDeleteConfirmContainer"));
        click(buttonWith(root(menu, "playerDeleteConfirmContainer"), Assets.yes));
        frames(40);
        assertFalse(Gdx.files.local("players/Bob.plr").exists());

        // choose Alice
        Table aliceRow = content.findActor("Alice");
        // The row's first child picks the player, which sets playerFileName to the name plus .plr
        // and opens the world list.
        click(aliceRow.getChildren().first());
        frames(40);
        assertTrue(visible(menu, "worldContainer"));
        assertEquals("Alice.plr", G.playerFileName);

        // a small world
        clickLabel(root(menu, "worldContainer"), Lang.getWord(109));
        assertTrue(visible(menu, "worldCreateContainer"));
        // The first size button sets worldSize 0, which the started game below shows as 300 tiles
        // wide.
        click(((TextButton[]) get(menu, "worldSizeBottons"))[0]);
        assertEquals(0, World.worldSize);
        clearAndType(menu, "worldNameTextField", "Home");
        click(menu, "worldCreateConfirmButton");
        frames(40);
        assertTrue(Gdx.files.local("worlds/Home.ckw").exists());

        // start it in survival
        Table worlds = get(menu, "worldScrollPaneContent");
        Table homeRow = worlds.findActor("Home");
        // The first child of a world row starts it in survival; BWorldsTest starts a world in
        // creative from a later cell.
        click(homeRow.getChildren().first());
        waitForGame();
        assertFalse(G.creativeMode);
        assertEquals(300, World.sizeX);
        assertTrue(World.player.alive);
    }

}
