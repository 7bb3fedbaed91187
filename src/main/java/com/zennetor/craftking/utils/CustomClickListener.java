package com.zennetor.craftking.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The press feedback of the game's buttons: the click sound, and the actor shrinks about its
 * origin while it is pressed.
 */
public class CustomClickListener extends ClickListener {
    private final Actor actor;

    public CustomClickListener(Actor actor) {
        this.actor = actor;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (!super.touchDown(event, x, y, pointer, button)) return false;
        Assets.playClickSound();
        actor.setScale(0.9f);
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        actor.setScale(1f);
        super.touchUp(event, x, y, pointer, button);
    }
}
