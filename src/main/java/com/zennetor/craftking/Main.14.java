package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.zennetor.craftking.controllers.mapping.Mapping;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.Camera;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Input;
import com.zennetor.craftking.utils.Settings;
import com.zennetor.craftking.utils.Timer;
import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.World;

public class Main extends ScreenAdapter {

	private class Notification extends Label {
		public boolean remove = false;
		/**
		 * The notification is flagged for removal once 4500 ms have passed. update only sets the
		 * flag and removes nothing itself.
		 */
		public Timer timer = new Timer(4500L);
		public Notification(String text) {
			super(text, label24NotificationStyle);
		}
		
		public void update() {
			if (timer.ready()) {
				remove = true;
			}
		}
	}
	
	private class ControllersListener extends ControllerAdapter 
	{
		@Override
		public boolean buttonUp (Controller controller, int buttonIndex) 
		{
			// The super result is returned unchanged, so this listener never consumes an event.
			boolean r = super.buttonUp(controller, buttonIndex);
			{
				if (craftOpened) {
					// Releasing a button ends the fast craft or held movement that the matching
					// press started.
					if (buttonIndex == Mapping.A) {
						fastCraft = false;
					} else if (buttonIndex == Mapping.DPAD_UP) {
						craftMoveUp = false;
						resetCraftMoveTimer();
					} else if (buttonIndex == Mapping.DPAD_DOWN) {
						craftMoveDown = false;
						resetCraftMoveTimer();
					}
				}
	   		}
	   		return r;
		}
			
		@Override
	   	public boolean buttonDown (Controller controller, int buttonIndex) {
	   		boolean r = super.buttonDown(controller, buttonIndex);
	   		{
	   			// START opens pause, and so do platform-specific codes on Cortex and Android.
	   			if (buttonIndex == Mapping.START 
	   					|| (G.isCortex && buttonIndex == 315)
   						|| (G.isAndroid && buttonIndex == 107)) {
	   				if (guideOpened) {
						toggleGuide();
	   				} else {
	   					// Inventory or craft is closed first, so the pause menu never opens on top
	   					// of them.
	   					if (inventoryOpened) {
		   					toggleInventory();
		   				} else if (craftOpened) {
		   					toggleCraft();
		   				}
						togglePause();
	   				}
	   			}
		    	if (pause) {
		    		if (buttonIndex == Mapping.DPAD_LEFT || buttonIndex == Mapping.DPAD_UP) {
		    			if (guideOpened) {
		    				if (buttonIndex == Mapping.DPAD_LEFT) {
		    					changeGuidePage(-1);
				    			Assets.playClickSound();
				    		} else if (buttonIndex == Mapping.DPAD_UP) {
			    				guideScrollPane.setScrollPercentY(0);
			    			}
		    			} else {
		    				togglePauseButtons(-1);
			    			Assets.playClickSound();
		    			}	
		    		}
		    		if (buttonIndex == Mapping.DPAD_RIGHT || buttonIndex == Mapping.DPAD_DOWN) {
		    			if (guideOpened) {
		    				if (buttonIndex == Mapping.DPAD_RIGHT) {
		    					changeGuidePage(1);
				    			Assets.playClickSound();
				    		} else if (buttonIndex == Mapping.DPAD_DOWN) {
			    				guideScrollPane.setScrollPercentY(100);
			    			}
		    			} else {
		    				togglePauseButtons(1);
			    			Assets.playClickSound();
		    			}
		    		}
		    		// Code 314 on Cortex also confirms.
		    		if (buttonIndex == Mapping.A || (G.isCortex && buttonIndex == 314)) {
		    			if (guideOpened) {
	    					changeGuidePage(1);
		    			} else {
		    				pressPauseMenuButton();
		    			}
		    			Assets.playClickSound();
		    		} else if (buttonIndex == Mapping.B) {
		    			if (guideOpened) {
	    					changeGuidePage(-1);
		    			} else {
		    				togglePause();
		    			}
		    			Assets.playClickSound();
		    		}
		    	} else {
		    		if (craftOpened) {
		    			if (buttonIndex == Mapping.DPAD_UP) {
		    				craftMoveUp = true;
		    			} else if (buttonIndex == Mapping.DPAD_DOWN) {
		    				craftMoveDown = true;
		    			}
		    		} else if (inventoryOpened) {
		    			if (buttonIndex == Mapping.DPAD_LEFT) {
		    				moveInventorySelector(-1, 0);
		    			} else if (buttonIndex == Mapping.DPAD_RIGHT) {
		    				moveInventorySelector(1, 0);
		    			} else if (buttonIndex == Mapping.DPAD_UP) {
		    				moveInventorySelector(0, -1);
		    			} else if (buttonIndex == Mapping.DPAD_DOWN) {
		    				moveInventorySelector(0, 1);
		    			}
		    		}
		    		if (buttonIndex == Mapping.A) {
			    		if (craftOpened) {
			    			fastCraft = true;
			    			Assets.playClickSound();
			    		} else if (inventoryOpened) {
			    			if (!dragActive) {
			    				toggleInventoryAction();
			    			} else {
			    				dragActive = false;
			    			}
			    			Assets.playClickSound();
			    		}
		    		}
		    		if (buttonIndex == Mapping.B) {
		    			toggleInventory();
		    			Assets.playClickSound();
		    		}
	    			// Inventory is closed first, so inventory and craft are never open together.
	    			if (buttonIndex == Mapping.X) {
	   					if (inventoryOpened) {
		   					toggleInventory();
		   				}
	   					toggleCraft();
	    				Assets.playClickSound();
    				}
	    			// With craft open, the shoulder buttons change the sort buttons. Otherwise
	    			// they scroll the hotbar, but only when no inventory or chest is open.
	    			if (buttonIndex == Mapping.L1) {
	    				if (craftOpened) {
	    					toggleSortButtons(-1);
	    				} else if (!inventoryOpened && !chestOpened) {
		    				scrollInventory(-1);
		    				Assets.playClickSound();
	    				}
	    			}
	    			if (buttonIndex == Mapping.R1) {
	    				if (craftOpened) {
	    					toggleSortButtons(1);
	    				} else if (!inventoryOpened && !chestOpened) {
		    				scrollInventory(1);
		    				Assets.playClickSound();
	    				}
	    			}
		    		if (buttonIndex == Mapping.Y) {
		    			Assets.playClickSound();
		    			if (inventoryOpened) {
		    				// Only a selected slot that holds items is acted on. The tap handler
		    				// is called twice in a row with a null event, so it must not read the
		    				// event.
		    				if (dragItems[selectorID].count > 0) {
		    					dragItems[selectorID].actorGestureListener.tap(null, 0,0, 0, 0);
		    					dragItems[selectorID].actorGestureListener.tap(null, 0,0, 0, 0);
		    				}
		    			} else {
		    				zoom();
		    			}
		    		}
		    	}
	   		}
	   		return r;
	   	}
	}
	
	private class InputListener extends InputAdapter 
	{
		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) 
		{
			boolean r = false;
			// Only the primary button acts, and only while unpaused, outside GUI edit mode, not
			// placing below the player and not zoomed out.
			if (button == 0 && !pause && !G.editGuiMode
					&& !player.placeBlockBelow
					&& !(camera.main.zoom > 1f)) 
			{
				r = super.touchDown(screenX, screenY, pointer, button);
				touch.set(screenX, screenY, 0);
				// When a panel is open, a touch outside it only closes it and never reaches the
				// world.
				if (inventoryOpened) {
					if (!isOver(inventoryHolder, touch)) {
						toggleInventory();
					}
				} else if (chestOpened) {
					if (!isOver(inventoryHolder, touch)) {
						toggleChest();
					}
				} else if (craftOpened) {
					if (!isOver(craftTable, touch)) {
						toggleCraft();
					}
				} else {
					// From here on, touch holds world coordinates from the pick ray, not screen
					// pixels.
					touch.set(camera.main.getPickRay(screenX, screenY).origin);
					// Reset the hit timing so each press starts a fresh action. The action timer
					// is shifted by -300 in creative mode and -400 otherwise before the first
					// action runs.
					player.hitTime = player.hitLastTime = 0f;
					player.actionTimer.reset();
					player.actionTimer.addTime(-((G.creativeMode ? 300 : 400)));
					action(touch);
				}
			}
			return r;
		}
		
		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) 
		{
			boolean r = false;
			if (button == 0 && !pause && !G.editGuiMode
					&& !player.placeBlockBelow
					&& !(camera.main.zoom > 1f)) 
			{
				tempTouch.set(screenX, screenY);
				
				if (G.isOUYA) {
					stopTouch();
				} else {
					// Lifting a finger over an on-screen arrow does not stop the touch, so
					// movement held by the arrow keeps going. On OUYA every release stops it.
					if (!isOver(leftButton, tempTouch) 
							&& !isOver(rightButton, tempTouch) 
							&& !isOver(upButton, tempTouch) 
							&& !isOver(downButton, tempTouch)) 
					{
						stopTouch();
					}
				}
				r = super.touchUp(screenX, screenY, pointer, button);
			}
			return r;
		}
		
		
		@Override
		public boolean keyDown(int keycode) {
			boolean r = super.keyDown(keycode);
			{
				if (keycode == Keys.ESCAPE 
						|| (G.isAndroid && keycode == Keys.BACK)
						|| (G.isAndroid && Gdx.app.getVersion() >= 11 && keycode == Keys.BACK)) {
					// On Android, back is throttled by inputTimer. Other platforms act on every
					// press.
					if ((!G.isAndroid 
							|| (G.isAndroid && inputTimer.ready()))) {
						Assets.playClickSound();
						if (G.editGuiMode) {
			    			toggleGuiEditMode();
			    		} else {
			    			// Escape closes the topmost layer first: craft, then inventory, then
			    			// the guide with its pause.
			    			if (craftOpened) {
								toggleCraft();
		           			} else if (inventoryOpened) {
								toggleInventory();
							} else if (guideOpened) {
			    				togglePause();
								toggleGuide();
							} else if ((!G.isAndroid && !G.debugUI) || !rewardedTable.isVisible()) {
								togglePause();
							} else {
			    				// Close the rewarded panel instead of pausing
			    				rewardedTable.setVisible(false);
			    				rewardedTable.setTouchable(Touchable.disabled);
			    				toggleMenuButtons(true);
			    			}
			    		}
					}
	    		}
				
		    	if (pause) {
		    		if (Input.keyPressed(Keys.DPAD_LEFT, Keys.DPAD_UP, 
		    				Keys.UP, Keys.W, Keys.A)) {
		    			togglePauseButtons(-1);
		    		} else if (Input.keyPressed(Keys.DPAD_RIGHT, Keys.DPAD_DOWN, 
		    				Keys.DOWN, Keys.S, Keys.D)) {
		    			togglePauseButtons(1);
		    		} else if (Input.keyPressed(Keys.SPACE, Keys.ENTER, Keys.CENTER)) {
		    			pressPauseMenuButton();
		    		}
		    	} else {
		    		// Debug keys only work in non-release builds.
		    		if (!G.release) {
		    			if (inventoryOpened) {
		    				if (Input.keyPressed(Keys.DPAD_LEFT)) {
			    				moveInventorySelector(-1, 0);
			    			} else if (Input.keyPressed(Keys.DPAD_RIGHT)) {
			    				moveInventorySelector(1, 0);
			    			} else if (Input.keyPressed(Keys.DPAD_UP)) {
			    				moveInventorySelector(0, -1);
			    			} else if (Input.keyPressed(Keys.DPAD_DOWN)) {
			    				moveInventorySelector(0, 1);
			    			} else if (Input.keyPressed(Keys.SPACE)) {
			    				if (!dragActive) {
			    					toggleInventoryAction();
			    				} else {
			    					dragActive = false;
			    				}
			    			} else if (Input.keyPressed(Keys.Z)) {
			    				// Same double tap as the controller Y button, with the same null
			    				// event and the same non-empty slot check.
			    				if (dragItems[selectorID].count > 0) {
			    					dragItems[selectorID].actorGestureListener.tap(null, 0,0, 0, 0);
			    					dragItems[selectorID].actorGestureListener.tap(null, 0,0, 0, 0);
			    				}
			    			}
		    			} else if (craftOpened) {
			    			if (Input.keyPressed(Keys.MINUS)) {
		    					toggleSortButtons(-1);
		    				} else if (Input.keyPressed(Keys.PLUS)) {
		    					toggleSortButtons(1);
		    				}
			    		}
		    			switch (keycode) {
		    				case Keys.F4:
		    					setSpawn(player.positionXint, player.positionYint);
		    					break;
		    				case Keys.F5:
		    					G.superDigger = !G.superDigger;
		    					break;
		    			}
		    		}
		    		if (!G.editGuiMode && player.alive) {
		    			// Slot keys only work at zoom 1. Keys 7 to 9 and 0 exist only off mobile,
		    			// and 0 maps to slot 9.
		    			if (camera.main.zoom == 1f) {
		    				switch (keycode) {
			    				case Keys.NUM_1: 
			    					selectInventorySlot(0);
			    					break;
			    				case Keys.NUM_2: 
			    					selectInventorySlot(1);
			    					break;
			    				case Keys.NUM_3: 
			    					selectInventorySlot(2);
			    					break;
			    				case Keys.NUM_4: 
			    					selectInventorySlot(3);
			    					break;
			    				case Keys.NUM_5: 
			    					selectInventorySlot(4);
			    					break;
			    				case Keys.NUM_6: 
			    					selectInventorySlot(5);
			    					break;
			    				case Keys.E: case Keys.I:
			    					toggleInventory();
									Assets.playClickSound();
			    					break;
			    				case Keys.C:
			    					toggleCraft();
									Assets.playClickSound();
			    					break;
			    			}
			    			if (!G.isMobile) {
			    				switch (keycode) {
				    				case Keys.NUM_0: 
				    					selectInventorySlot(9);
				    					break;
				    				case Keys.NUM_7: 
				    					selectInventorySlot(6);
				    					break;
				    				case Keys.NUM_8: 
				    					selectInventorySlot(7);
				    					break;
				    				case Keys.NUM_9: 
				    					selectInventorySlot(8);
				    					break;
				    			}
			    			}
		    			}
		    			switch (keycode) {
			    			case Keys.F8:
			    				Settings.drawBlockBorders = !Settings.drawBlockBorders;
			    				Settings.save();
			    				break;
		    			}
				    	if (!inventoryOpened && !craftOpened) {
				    		if (!pause && keycode == Keys.Z) {
				    			zoom();
								Assets.playClickSound();
				    		}
				    		if (!G.release) {
					    		switch (keycode) {
					    			case Keys.F6:
					    				G.creativeMode = !G.creativeMode;
					    				break;
					    			case Keys.F7:
					    				Settings.drawBackground = !Settings.drawBackground;
					    				break;
					    			case Keys.T:
					    				world.placeTrees();
					    				break;
					    			case Keys.P:
					    				world.placePlants(true, false);
					    				world.placePlants(true, true);
					    				break;
					    			case Keys.B:
					    				world.spawnBot(2, player.positionX+1f, player.positionY);
					    				break;
					    		}
				    		}
				    	}
		    		}
		    	}
			}
	    	return r;
		}
		
		/**
		 * Called when the mouse wheel(fake or touch) is scrolled. Amount will be positive 
		 * 	when scrolled down and negative when scrolled up.
		 */
		@Override
		public boolean scrolled(int amount) 
		{
			boolean r = super.scrolled(amount);
			// While paused, the wheel amount moves the pause selection directly.
			if (pause) {
				togglePauseButtons(amount);
			} else if (!G.editGuiMode && !inventoryOpened && !craftOpened 
					&& !(camera.main.zoom > 1f) && player.alive) 
			{
				scrollInventory(amount);
			}
	        return r;
		}
	}
	
	private class ParallaxLayer 
	{
		public OrthographicCamera camera;
		public int count = 3;
		public float[] regionXpos;
		public TextureRegion[] region;
		public float scrollSpeedX;
		public float scrollSpeedY;
		public Texture texture;
		
		public ParallaxLayer(Texture texture, float scrollSpeedX, float scrollSpeedY) 
		{
			this.scrollSpeedX = scrollSpeedX;
			this.scrollSpeedY = scrollSpeedY;
			this.texture = texture;
			
			camera = new OrthographicCamera(G.sW, G.sH);

			resize();
		}
		
		public void resize() 
		{
			// The width is rounded up to an even number of meters. Example: 19 becomes 20.
			int w = (int) G.toMeters(G.sW_int);
			// round the viewport width up to an even number
			if (w % 2 > 0) {
				w++;
			}
			camera.setToOrtho(false, w, Settings.blocksPerY);
			// The layer is repeated across the world, scaled by its scroll speed, then halved.
			// Example: sizeX 400, width 20, speed 0.5 gives 400/20*0.5+1 = 11, then 5. render
			// reads region[0], so this must stay at least 1.
			count = (int) (World.sizeX / camera.viewportWidth * scrollSpeedX) + 1;
			count = count / 2;
			region = new TextureRegion[count];
			regionXpos = new float[count];
			for (int i = 0; i < count; i++) {
				// The copies sit side by side, one viewport width apart.
				regionXpos[i] = i * camera.viewportWidth;
				region[i] = new TextureRegion(texture);
			}
		}
		
		public void render(SpriteBatch batch, float x, float y) 
		{
			camera.position.set(x, y, 0);
			camera.update(true);
			// The drawn height is viewportWidth / ratio, which keeps the texture's aspect ratio.
			float ratio = (float) region[0].getRegionWidth() / region[0].getRegionHeight();
			float yPos;
			{
				// Above the light area, the layer slides down by up to scrollSpeedY of its drawn
				// height as y nears the world top. Example: 10 of 100 remaining units past top
				// shifts it by 0.1 of the height times the speed.
				float top = World.lightAreaBottom + camera.viewportHeight / 2f;
				if (y >= top) {
					float n = y - top;
					float one = 1f / (World.sizeY - World.lightAreaBottom - camera.viewportHeight);
					n = n * one * (camera.viewportWidth / ratio);
					yPos = y - camera.viewportHeight / 2f - scrollSpeedY * n;
				} else {
					yPos = y - camera.viewportHeight / 2f;
				}
				yPos -= 0.1f;
			}
			
			float tempXpos;
			batch.setProjectionMatrix(camera.combined);
			for (int i = 0; i < count; i++) {
					// The layer moves by scrollSpeedX times the camera x, so it scrolls at a
					// different rate from the camera.
					tempXpos = -(camera.viewportWidth / 2f) + regionXpos[i] + scrollSpeedX * x;
					// draw only the regions that overlap the visible area
					if (tempXpos + camera.viewportWidth >= camera.position.x - camera.viewportWidth / 2f
							&& tempXpos <= camera.position.x + camera.viewportWidth / 2f) 
					{
				    	batch.draw(region[i].getTexture(), tempXpos, yPos, camera.viewportWidth, camera.viewportWidth / ratio);
					}
			}
		}
	}
	
	private class Parallax {
		public Array<ParallaxLayer> layers;
		
		public Parallax() {
			layers = new Array<ParallaxLayer>();
		}
		
		public void resize() {
			for (ParallaxLayer layer : layers) {
				layer.resize();
			}
		}
		
		public void addLayer(Texture texture, float scrollSpeedX, float scrollSpeedY) {
			layers.add(new ParallaxLayer(texture, scrollSpeedX, scrollSpeedY));
		}
		
		public void render(SpriteBatch batch, float x, float y) {
			for (ParallaxLayer layer : layers) {
				layer.render(batch, x, y);
			}
		}
	}
	
	private SpriteBatch batch;
	public Camera camera;
	private int count;
	private Table craftTable;
	public DragItem[] dragItems;
	
	private ScrollPane guideScrollPane;
	private Timer inputTimer;
	private Table inventoryHolder;
	private Label.LabelStyle label24NotificationStyle;
	private Image leftButton;	
	private Player player;
	private Table rewardedTable;
	private Image rightButton;
	private Vector2 tempTouch;
	
	private Vector3 touch;
	private Image upButton;
	private Image downButton;
	private World world;
	private boolean pause = false;
	private boolean fastCraft;
	private boolean craftMoveUp;
	private boolean craftMoveDown;
	private int selectorID;
	private boolean dragActive;
	public boolean craftOpened;
	private boolean inventoryOpened;
	private boolean chestOpened;
	private boolean guideOpened;
}
