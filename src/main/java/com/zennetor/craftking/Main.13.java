package com.zennetor.craftking;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Timer;
import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Craft;
import com.zennetor.craftking.world.inventory.Items;

public class Main extends ScreenAdapter {
// Generic Vars and Objects Region
	private Skin skin;
	private Stage stage;
	private Label.LabelStyle label20Style;
	
// Base Crafting Classes Vars and Objects Region

	private World world;
	private Player player;
	private int count;
	/**
	 * Indexed by slot id, the same as player.inventorySlots.
	 */
	public DragItem[]dragItems;

// GUI Service/Utils Region
	// GUI panels that can be moved and resized while edit mode is on
	private Array<Draggable> draggableArray;
	private class Draggable {
		public final Group wrapper;
		public final Table table;
		public Button resizer;
		public int
		resizerPos = 0;
		public float
		ratio,
		width,
		height,
		sizeMin,
		sizeMax;
		public boolean
		resizable = true;
		public final Vector2 
		touchStart = new Vector2(),
		touchDelta = new Vector2(),
		sizeOld = new Vector2(),
		sizeNew = new Vector2(),
		sizeDelta = new Vector2(),
		posStart = new Vector2(),
		posCurrent = new Vector2();
		public Draggable(float transparent){ this(true, transparent); }
		/**
		 * Registers itself in draggableArray and, when resizable, builds its handle from skin, so
		 * both must be set before any panel is created.
		 */
		public Draggable(boolean resizable, final float transparent){
			this.resizable = resizable;
			draggableArray.add(this);
			wrapper = new Group();
			table = new Table();
			table.setColor(1f, 1f, 1f, transparent);
			table.setTouchable(Touchable.enabled);
			table.setFillParent(true);
			table.addListener(new ClickListener(){
				public boolean
				touchDown(InputEvent event, float x, float y, int pointer, int button){
					// Outside edit mode the press is cancelled and not claimed, so the panel never
					// starts a drag.
					if( !G.editGuiMode	 ){ event.cancel(); return false; }
					touchStart.set(event.getStageX(), event.getStageY());
					posStart.set(wrapper.getX(), wrapper.getY());
					return super.touchDown(event, x, y, pointer, button);
				}	
				public void
				touchDragged(InputEvent event, float x, float y, int pointer){
					if( !G.editGuiMode	 ){ event.cancel(); return; }
					// Stage coordinates are used because the wrapper moves during the drag, which
					// would shift local coordinates under the finger. The result is current minus
					// start.
					touchDelta.set(touchStart).sub(event.getStageX(), event.getStageY()).scl(-1);
					posCurrent.set(posStart).add(touchDelta);
					setPosition();
				}	
			});
			
			wrapper.addActor(table);
			
			if(resizable){
				resizer = new Button(skin);
				resizer.setVisible(false);
				resizer.setTouchable(Touchable.disabled);
				resizer.setSize(56.25f, 56.25f);
				resizer.addListener(new ClickListener(){
					public boolean
					touchDown(InputEvent event, float x, float y, int pointer, int button){
						touchStart.set(event.getStageX(), event.getStageY());
						
						sizeOld.set(wrapper.getWidth(), wrapper.getHeight());
						posStart.set(wrapper.getX(), wrapper.getY());
						return super.touchDown(event, x, y, pointer, button);
					}	
					public void
					touchDragged(InputEvent event, float x, float y, int pointer){
						touchDelta.set(touchStart).sub(event.getStageX(), event.getStageY()).scl(-1);
						// For the left (0) and bottom (3) handles, dragging away from the panel
						// gives a negative stage delta, so the sign is flipped to make that drag
						// grow the panel.
						if(resizerPos == 0 || resizerPos == 3){
							touchDelta.scl(-1);
						}
						sizeNew.set(sizeOld).add(touchDelta);
						resize(sizeNew.x, sizeNew.y, false);
					}	
				});
				wrapper.addActor(resizer);
			}
		}
		/**
		 * resizer is null on panels built with resizable false, so this and setResizerPos may only
		 * be called on resizable panels.
		 */
		public void
		resize(float square){
			width = MathUtils.clamp(square, sizeMin, sizeMax);
			// ratio is only set by setBounds, so setBounds must run before any resize. At the
			// default 0 the height divides by zero.
			height = width / ratio;
			setSize(width, height);
			updateResizer();
		}
		public void
		resize(float width, float height, boolean selfSize){
			// Programmatic calls pass true to take the current size as the base. A drag passes
			// false because sizeOld was captured on touchDown and must stay fixed for the whole
			// drag.
			if(selfSize) sizeOld.set(wrapper.getWidth(), wrapper.getHeight());
			float
			newWidth, newHeight;
			// Side handles (0, 2) drive the width. Top and bottom handles (1, 3) drive the height,
			// clamped to the width range divided by ratio, so both paths keep the same
			// sizeMin..sizeMax in width terms.
			if(resizerPos == 0 || resizerPos == 2){
				newWidth = MathUtils.clamp(width, sizeMin, sizeMax);
				newHeight = newWidth / ratio;
			}
			else{
				newHeight = MathUtils.clamp(height, sizeMin / ratio, sizeMax / ratio);
				newWidth = newHeight * ratio;
			}
			// sizeDelta is old size minus new size, so it is negative while the panel grows. The
			// position shifts below use it to keep the edge opposite the handle fixed and the
			// other axis centred. Example with the left handle: width going from 200 to 250 gives
			// sizeDelta.x = -50, so x moves 50 left and the right edge stays put.
			sizeDelta.set(sizeOld).sub(newWidth, newHeight);
			setSize(newWidth, newHeight);
			if(resizable){
				switch(resizerPos){
				case 0: setPosition(posStart.x + sizeDelta.x, posStart.y + sizeDelta.y / 2f); break;
				case 1: setPosition(posStart.x + sizeDelta.x / 2f, posStart.y); break;
				case 2: setPosition(posStart.x, posStart.y + sizeDelta.y / 2f); break;
				case 3: setPosition(posStart.x + sizeDelta.x / 2f, posStart.y + sizeDelta.y); break;
				}
				updateResizer();
			}
		}
		public void
		toggleEditMode(){
			// In edit mode the children stop taking touches, so hits fall through to the table and
			// move the panel instead of working its controls.
			if(G.editGuiMode){
				for(int i = 0; i < table.getChildren().size; i++)
					table.getChildren().get(i).setTouchable(Touchable.disabled);
				if(resizable){
					resizer.setVisible(true);
					resizer.setTouchable(Touchable.enabled);
				}
			}
			else{
				for(int i = 0; i < table.getChildren().size; i++)
					table.getChildren().get(i).setTouchable(Touchable.enabled);
				if(resizable){
					resizer.setVisible(false);
					resizer.setTouchable(Touchable.disabled);
				}
			}
		}
		public void toggleActive(boolean show){
			setVisible(show);
			setTouchable(show);
		}
		public void setVisible(boolean yes){ wrapper.setVisible(yes); }
		public void setTouchable(boolean touchable){
			wrapper.setTouchable(touchable ? Touchable.enabled : Touchable.disabled);
		}
		public Cell<?> add(Actor that){
			return table.add(that);
		}
		public void setBounds(float x, float y, float width, float height){
			setPosition(x, y);
			setSize(width, height);
			this.ratio = width / height;
			if(resizable) updateResizer();
		}
		public void
		setSize(float width, float height){
			this.width = width;
			this.height = height;
			wrapper.setSize(width, height);
		}
		public void
		setPosition(){
			wrapper.setPosition(posCurrent.x, posCurrent.y);
			clampPosition();
		}
		public void
		setPosition(float x, float y){
			wrapper.setPosition(x, y);
			posCurrent.set(x, y);
			clampPosition();
		}
		public void
		clampPosition(){
			// Keeps the whole panel inside the stage. Both drag paths and setBounds end here.
			posCurrent.set(
					MathUtils.clamp(posCurrent.x, 0, stage.getWidth() - wrapper.getWidth()),
					MathUtils.clamp(posCurrent.y, 0, stage.getHeight() - wrapper.getHeight()));
			wrapper.setPosition(posCurrent.x, posCurrent.y);
		}
		public void 
		updateResizer(){
			// Places the 56.25 handle just outside the edge named by resizerPos (0 left, 1 top, 2
			// right, 3 bottom), centred along that edge.
			switch(resizerPos){
			case 0: resizer.setPosition(-56.25f, (wrapper.getHeight() - 56.25f) / 2f); break;
			case 1: resizer.setPosition((wrapper.getWidth() - 56.25f) / 2f, wrapper.getHeight()); break;
			case 2: resizer.setPosition(wrapper.getWidth(), (wrapper.getHeight() - 56.25f) / 2f); break;
			case 3: resizer.setPosition((wrapper.getWidth() - 56.25f) / 2f, -56.25f); break;
			}
		}
		public void
		setScaleRange(float minX, float maxX){
			sizeMin = minX;
			sizeMax = maxX;
		}
		public void
		setResizerPos(int position){
			resizerPos = position;
			Button.ButtonStyle
			resizerStyle = new Button.ButtonStyle();
			// Top and bottom handles take the down arrow, side handles the right arrow.
			if(resizerPos == 1 || resizerPos == 3){
				resizerStyle.up = new TextureRegionDrawable(Assets.resizerDownButton);
			}
			else{
				resizerStyle.up = new TextureRegionDrawable(Assets.resizerRightButton);
			}
			resizer.setStyle(resizerStyle);
		}
	}
	
	/**
	 * Slot ids run from inventory [0, inventorySlotsCounter), then fast slots up to
	 * mainSlotsCounter, then chest slots. Each array is indexed from the start of its range, and
	 * armorSlot by armor index 0 to 2.
	 */
	private Table []
	inventorySlot,
	fastInventorySlot,
	chestSlot,
	armorSlot;
 	public class DragItem extends Table{
		public int cellId, type = 0, count = 0, durability = 0, taps = 0;
		public Image image;
		public Label label, durabilityLabel;
		public Timer tapTimer;
		public Table innerTable;
		public ActorGestureListener actorGestureListener;
		public DragItem(int id){
			cellId = id;
			tapTimer = new Timer();
			label = new Label("", label20Style);
			label.setAlignment(Align.bottomLeft);
			durabilityLabel = new Label("", label20Style);
			durabilityLabel.setAlignment(Align.topRight);
			
			innerTable = new Table();
			innerTable.setFillParent(true);
			innerTable.setTouchable(Touchable.enabled);
			super.add(innerTable).fill().expand();
			image = new Image();
			innerTable.add(image).pad(7f).fill().expandY();
			
			Table innerTable2 = new Table();
			innerTable2.setFillParent(true);
			innerTable2.add(durabilityLabel).fill().expand().padTop(-2f).padRight(2f).row();
			innerTable2.add(label).fill().padLeft(3f).padBottom(1f).expand();
			super.addActor(innerTable2);
			// Added as a capture listener so taps on the image and labels inside still reach it.
			// The arguments are tap square half-size 20, tap count interval 0.4, long press 0.5
			// and fling delay 0.15.
			addCaptureListener( actorGestureListener = new ActorGestureListener(20f, .4f, .5f, .15f){

				@Override
				public void tap(InputEvent event, float x, float y, int count, int button)
				{
					super.tap(event, x, y, count, button);
					if(button != Buttons.MIDDLE){
						// right click counts as a double tap
						if(button == Buttons.RIGHT){
							// Setting taps to 2 with a fresh timer makes the check below pass at
							// once.
							taps = 2;
							tapTimer.reset();
						}
						else taps++;
						if(taps == 1)
							tapTimer.reset();
						else if(taps > 1){
							taps = 0;
							// A second tap that comes too late restarts the sequence as a first
							// tap.
							if(tapTimer.getPastTime() <= 500){
								if(player.inventorySlots[cellId].type > 0){
									int t = player.inventorySlots[cellId].type, d = player.inventorySlots[cellId].durability;
									if(Items.get(t).type == Items.Type.ARMOR){
											// Only armor in the main or chest slots is equipped.
											// Armor slot ids start right after those, at
											// mainSlotsCounter + chestSlotsCounter, one for each
											// index 0 to 2.
											if(cellId < player.mainSlotsCounter + player.chestSlotsCounter){
												if(World.range(t, 26000, 26019)){//Is helmet ?
													if(player.inventorySlots[player.mainSlotsCounter + player.chestSlotsCounter].type == 0)
														setArmorSlot(0, t, d, cellId);
													else
														swapArmorSlot(0, t, d, cellId);
												}
												else if(World.range(t, 26020, 26039)){//Is chestplate ?
													if(player.inventorySlots[player.mainSlotsCounter + player.chestSlotsCounter + 1].type == 0)
														setArmorSlot(1, t, d, cellId);
													else
														swapArmorSlot(1, t, d, cellId);
												}
												else if(World.range(t, 26040, 26059)){//Is leggings ?
													if(player.inventorySlots[player.mainSlotsCounter + player.chestSlotsCounter + 2].type == 0)
														setArmorSlot(2, t, d, cellId);
													else
														swapArmorSlot(2, t, d, cellId);
												}
											}
									}
									else{
										// Only stacks above one are split, and only into the first
										// empty main slot. If none is empty, nothing happens.
										if(player.inventorySlots[cellId].count > 1)
										for(int i = 0; i < player.mainSlotsCounter; i++){ // split the stack into the first free main slot
											if(player.inventorySlots[i].type == 0){
												split(i);
												// When the source is a slot of the open chest, the
												// halved count is written back to the chest too.
												if(   cellId >= player.mainSlotsCounter 
														&& cellId < player.mainSlotsCounter + player.chestSlotsCounter
														&& world.getCurrentChest() != null){
													world.getCurrentChest().setItem(cellId - player.mainSlotsCounter, player.inventorySlots[cellId].type, player.inventorySlots[cellId].count, player.inventorySlots[cellId].durability);
												}
												break;
											}
										}
									}
								}
							}
							else{
								taps = 1;
								tapTimer.reset();
							}
						}
					}
				}
				
			});
		}
		public void setArmorSlot(int ce, int i, int d, int fd){
			player.setArmor(ce, i, d);//fd - item slot id
			dragItems[player.mainSlotsCounter + player.chestSlotsCounter + ce].set(i, 1, d);
			Table table = armorSlot[ce];
			table.clear();
			table.add(dragItems[player.mainSlotsCounter + player.chestSlotsCounter + ce]).fill().expand();
			Table table1;
			boolean isFast = false;
			if(fd < player.inventorySlotsCounter){
				table1 = inventorySlot[fd];
			}
			else{
				if(World.range(fd, player.inventorySlotsCounter, player.mainSlotsCounter, false)){
					table1 = fastInventorySlot[fd - player.inventorySlotsCounter];
					isFast = true;
				}
				else{
					// Emptying a chest slot also clears it in the open chest so the two stay in
					// step.
					table1 = chestSlot[fd - player.mainSlotsCounter];
					if(world.getCurrentChest() != null)
						world.getCurrentChest().setItem(fd - player.mainSlotsCounter, 0,0,0);
				}
			}
			table1.clear();
			
			dragItems[fd].set(0, 0, 0);
			if(isFast) recreateFastSlotListener(fd - player.inventorySlotsCounter);
		}
		public void swapArmorSlot(int ce, int i, int d, int fd){
			// The old armor is read before setArmor overwrites it. It goes back into the source
			// slot with count 1.
			int tt = player.inventorySlots[player.mainSlotsCounter + player.chestSlotsCounter + ce].type, td = player.inventorySlots[player.mainSlotsCounter + player.chestSlotsCounter + ce].durability;
			player.setArmor(ce, i, d);//fd - item slot id
			dragItems[player.mainSlotsCounter + player.chestSlotsCounter + ce].set(i, 1, d);
			Table table = armorSlot[ce];
			table.clear();
			table.add(dragItems[player.mainSlotsCounter + player.chestSlotsCounter + ce]).fill().expand();
			dragItems[fd].set(tt, 1, td);
			
			if(World.range(fd, player.inventorySlotsCounter, player.mainSlotsCounter, false)){
				fastInventorySlot[fd - player.inventorySlotsCounter].clear();
				fastInventorySlot[fd - player.inventorySlotsCounter].add(dragItems[fd]).fill().expand();
				recreateFastSlotListener(fd - player.inventorySlotsCounter);
			}
			else if(	World.range(fd, player.mainSlotsCounter, player.mainSlotsCounter + player.chestSlotsCounter, false) 
					&&	world.getCurrentChest() != null)
					world.getCurrentChest().setItem(fd - player.mainSlotsCounter, tt, 1, td);
		}
		public void split(int i){
			// Integer halving leaves the smaller half in place: 7 keeps 3 here and puts 4 in slot
			// i. A durability of 0 lets set pick the type's default.
			int 
			ct = player.inventorySlots[cellId].count / 2,
			ct2 = player.inventorySlots[cellId].count - ct;
			label.setText(String.valueOf(count));
			count = ct2;
			dragItems[cellId].set(type, ct, 0);
			player.inventorySlots[cellId].set(type, ct, 0);
			dragItems[i].set(type, ct2, 0);
			player.inventorySlots[i].set(type, ct2, 0);
			Table table;
			// i always comes from the main slots here, so it is either an inventory or a fast slot
			// table.
			if(i < player.inventorySlotsCounter){
				table = inventorySlot[i];
			}
			else{
				table = fastInventorySlot[i - player.inventorySlotsCounter];
			}
			table.clear();
			table.add(dragItems[i]).fill().expand();
		}
		public void set(int t, int c, int d){
			// A durability of 0 or less gives tools, armor and weapons their type's full
			// durability, while other items store 0. A type of 0 or less empties the slot.
			if(t > 0){
				if(d > 0)
					set(cellId, t, c, d);
				else
				if(	Items.get(t).type == Items.Type.TOOL
					||
					Items.get(t).type == Items.Type.ARMOR
					||
					Items.get(t).type == Items.Type.WEAPON
					)
						set(cellId, t, c, Items.get(t).durability);
					else
						set(cellId, t, c, 0);//other items
			}
			else
				set(cellId, 0, 0, 0);//empty
		}
		public void set(int cellId, int t, int c, int d){
			this.cellId = cellId;
			this.type = t;
			this.count = c;
			this.durability = d;
			// Also writes player.inventorySlots, so the view and the player's slots stay in step.
			if(t == 0){
				player.inventorySlots[cellId].set(0, 0, 0);
				image.setDrawable(null);
				label.setText("");
				durabilityLabel.setText("");
				Table table = null; boolean act = false;
				// Only inventory and fast slot tables are emptied here. Chest and armor tables are
				// left as they are.
				if(cellId < player.inventorySlotsCounter){
					table = inventorySlot[cellId]; act = true; 
				}
				else{
					if(World.range(cellId, player.inventorySlotsCounter, player.mainSlotsCounter, false)){
						table = fastInventorySlot[cellId - player.inventorySlotsCounter]; act = true;
					}
				}
				if(act){
					table.clear();
					if(World.range(cellId, player.inventorySlotsCounter, player.mainSlotsCounter, true))
						recreateFastSlotListener(cellId - player.inventorySlotsCounter);
				}
			}
			else{
				player.inventorySlots[cellId].set(t, c, d);
				image.setDrawable(Items.get(t).drawable);
				if(Items.get(t).spriteVertical) image.setScaling(Scaling.fillY);
				else image.setScaling(Scaling.fillX);
				label.setText("");
				durabilityLabel.setText("");
				// Counts are shown only for items other than tools, armor and weapons.
				if(Items.get(t).type != Items.Type.TOOL
					&&
					Items.get(t).type != Items.Type.ARMOR
					&&
					Items.get(t).type != Items.Type.WEAPON)
					label.setText(String.valueOf(c));
				if(d > 0)
					durabilityLabel.setText(String.valueOf(d));//show durability if the item has one
			}
		}
	}
 	
 	private class ItemTable extends Table{ public Craft.Recipe recipe; public int tool;}
 	
	}
