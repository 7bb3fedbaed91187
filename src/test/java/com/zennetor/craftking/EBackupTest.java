/*
 * Drives the menu's backup manager by clicks on the player Alice. It backs up her .plr file,
 * overwrites the local copy and restores it from the backup list, then removes the backup. Her
 * file's bytes are read before any click, so both the backup and the restored file are compared
 * against that original. The final step checks that only the external copy was deleted.
 */
package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Lang;
import com.zennetor.craftking.utils.Settings;
import org.junit.Test;


import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A player file copied to the backup folder, restored from it, and the backup deleted, through the menu. */
public class EBackupTest {
    @Test
    public void backsUpRestoresAndDeletesAPlayer() throws Exception {
        start();
        Object menu = menu();
        click(menu, "playButton");
        frames(40);
        FileHandle local = Gdx.files.local("players/Alice.plr");
        // The backup path is the same relative path under the saver's externalFolder on external
        // storage.
        FileHandle backup = Gdx.files.external(G.saverLoader.externalFolder + "players/Alice.plr");
        byte[] saved = local.readBytes();

        Table players = get(menu, "playerScrollPaneContent");
        // The button is found by position, two children after the actor named Alice in the table,
        // so a change to the row layout breaks this lookup.
        click(players.getChildren().get(players.getChildren().indexOf(players.findActor("Alice"), true) + 2));
        click(buttonWith((Group) get(menu, "backupManagerPlayerWindow"), Assets.yes));
        assertArrayEquals(saved, backup.readBytes());

        // Overwriting the local file makes the restore show up in the byte comparison.
        local.writeString("broken", false);
        // nothing is ticked for restoring when the list opens, in full screen too
        Settings.fullScreen = true;
        // The click goes to the parent of the label whose text is Lang.getWord(120).
        click(label((Group) get(get(menu, "playerContainer"), "container"), Lang.getWord(120)).getParent());
        Settings.fullScreen = false;
        frames(40);
        Table backups = get(menu, "backupManagerPlayersContent");
        // Child 2 is the row the restore uses; its first child is a CheckBox, which must start
        // unticked.
        assertFalse(((CheckBox) ((Table) backups.getChildren().get(2)).getChildren().first()).isChecked());
        // the row's check box, then the confirm button
        click(backups.getChildren().get(2));
        click(menu, "backupPlayersConfirmButton");
        assertArrayEquals(saved, local.readBytes());

        // Child 1 opens the removal window; confirming with the yes button must delete the
        // external copy while the local file stays.
        click(backups.getChildren().get(1));
        click(buttonWith((Group) get(menu, "removeBackupPlayerWindow"), Assets.yes));
        assertFalse(backup.exists());
        assertTrue(local.exists());
    }
}
