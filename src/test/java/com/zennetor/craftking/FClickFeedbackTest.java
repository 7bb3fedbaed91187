package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.zennetor.craftking.GameHarness.*;
import static org.junit.Assert.assertEquals;

/** A menu button shrinks while it is pressed and comes back when released, even off the button. */
public class FClickFeedbackTest {
    @Test
    public void buttonShrinksWhilePressed() throws Exception {
        start();
        final Group button = get(screen(), "settingsButton");
        float pressed = gl(new Callable<Float>() {
            @Override
            public Float call() {
                Vector2 point = button.getStage().stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(button.getWidth() / 2f, button.getHeight() / 2f)));
                Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
                return button.getScaleX();
            }
        });
        float released = gl(new Callable<Float>() {
            @Override
            public Float call() {
                // released away from the button, so the menu stays where it is
                Gdx.input.getInputProcessor().touchUp(1, 1, 0, 0);
                return button.getScaleX();
            }
        });
        assertEquals(0.9f, pressed, 0.001f);
        assertEquals(1f, released, 0.001f);
    }
}
