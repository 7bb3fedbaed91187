package com.zennetor.craftking;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.Camera;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Lang;
import com.zennetor.craftking.utils.Settings;
import com.zennetor.craftking.world.Player;
import com.zennetor.craftking.world.World;
import com.zennetor.craftking.world.inventory.Craft;
import com.zennetor.craftking.world.inventory.ItemBase;
import com.zennetor.craftking.world.inventory.Items;

public class Main extends ScreenAdapter
{
	private Stage       stage;
	private Player      player;

	public Camera camera;

	private float screenPad;

	// Inventory

	private ScrollPane.ScrollPaneStyle scrollPaneStyle;
	private Label.LabelStyle           label20Style;

	private Table   leftContainer;
	private Table   craftTable;
	private Table   leftCraftTable;
	private Table   rightCraftTable;
	private Table   rightComponentsTable;
	private Image   craftButton;
	private Table   craftConfirmTable;
	private Button  craftConfirmButton;
	private Button.ButtonStyle craftConfirmButtonStyle;
	private ClickListener      craftConfirmButtonListener;

	private ScrollPane leftScrollPane;
	private ScrollPane rightScrollPane;

	private TextureRegionDrawable darkBrownBG;
	private TextureRegionDrawable activeBG;
	private TextureRegionDrawable inactiveBG;

	private Table[] inventorySlot;
	private Table[] fastInventorySlot;
	public DragItem[] dragItems;

	private Draggable fastInventoryButtonsDraggable;
	private Draggable zoomButtonDraggable;

	private Craft.Recipe currentRecipe;
	private int count;

	private int currentCraftItemID;
	private int currentCraftItemRealID;

	public boolean craftOpened;
	private boolean inventoryOpened;

	/**
	 * A list row that remembers the recipe and tool it was built for.
	 */
	private class ItemTable extends Table
	{
		public Craft.Recipe  recipe;
		public int           tool;
	}

	private int tempCounter;
	private int neededItemsCounter;
	private int neededItemsFullCounter;

	public int   currentCraftTool;
	public int   currentCraftId;
	public float currentCraftScrollPercentY;
	public int craftSort;
	private int currentSortButton;

	private float   sortButtonsScale;
	private float   sortButtonsSize;
	private Table   sortTable;
	private Button[] sortButtons;
	private ClickListener[] sortButtonsListeners;

	private void createCraftTable()
	{
		craftTable = new Table();
		if (!G.isOUYA)
			{ craftTable.setBackground(darkBrownBG); }
		craftTable.pad(2.0f);
		// 70% of stage height, kept between 332 and 450 (600 on OUYA). For example, a 400 px stage
		// gives 280, raised to 332.
		int height = MathUtils.clamp((int)(stage.getHeight() * 0.7f), 332, G.isOUYA ? 600 : 450);
		if (G.isOUYA)
			{ craftTable.setSize(613.0f, height); }
		else
			{ craftTable.setSize((G.isMobile || (G.isDesktop && G.debugUI)) ? 571.0f : 504.0f, height); }
		craftTableReposition();
		craftTable.setVisible(false);
		craftTable.setTouchable(Touchable.disabled);

		if (G.isOUYA)
			{
			Table d = new Table();
			Image bL1 = new Image(new TextureRegionDrawable(Assets.L1_button));
			d.add(bL1).size(50.0f, 28.0f);
			Image bR1 = new Image(new TextureRegionDrawable(Assets.R1_button));
			d.add(bR1).size(50.0f, 28.0f).padLeft(3.0f);
			craftTable.add(d).bottom().padRight(2.0f);
			}

		// Create recipe list table

		leftCraftTable = new Table();
		if (G.isOUYA)
			{ leftCraftTable.setBackground(darkBrownBG); }

		leftContainer = new Table();

		if (G.isMobile || (G.isDesktop && G.debugUI))
			{
			sortButtonsSize = 64.0f;
			sortButtonsScale = 0.75f;
			}
		else
			{
			sortButtonsSize = 50.0f;
			sortButtonsScale = 0.85f;
			}

		sortTable = new Table();
		sortTable.setBackground(inactiveBG);
		sortTable.defaults().size(sortButtonsSize, sortButtonsSize);
		// On mobile or desktop debug UI the sort buttons form a column left of the list. Otherwise
		// they form a row under the list (see below).
		if (G.isMobile || (G.isDesktop && G.debugUI))
			{ craftTable.add(sortTable).width(sortButtonsSize).padRight(1.0f).fillY().expandY(); }

		sortButtons = new Button[5];
		sortButtonsListeners = new ClickListener[5];
		for (int i = 0; i < 5; i++)
			{
			final int j = i;
			sortButtons[i] = new Button(new TextureRegionDrawable(Assets.findGuiRegion("sort"+i, true)));
			sortButtons[i].setName(String.valueOf(i));
			sortButtons[i].setTransform(true);
			sortButtons[i].pad(5.0f);
			// Scaling pivots on this point, since transform is enabled.
			sortButtons[i].setOrigin(32.0f, 32.0f);
			sortButtons[i].setScale(sortButtonsScale);
			sortButtons[i].addListener(sortButtonsListeners[i] = new ClickListener()
				{
				@Override
				public void clicked(InputEvent event, float x, float y)
					{
					// Re-clicking the active sort does nothing. Otherwise, stop any drag or fling
					// momentum and jump to the top before the list is rebuilt, and clear the
					// details of the old selection.
					if (craftSort != j)
						{
						leftScrollPane.cancel();
						leftScrollPane.fling(0.0f, 0.0f, 0.0f);
						leftScrollPane.setScrollPercentY(0.0f);
						rightCraftTable.clear();
						Assets.playClickSound();
						resetCraftSortButtons(j);
						resetLeftCraftTable(currentCraftTool, j);
						}
					}
				});
			}

		leftScrollPane = new ScrollPane(leftCraftTable, scrollPaneStyle);
		leftScrollPane.setScrollingDisabled(true, false);
		leftScrollPane.setOverscroll(false, false);
		leftScrollPane.setSmoothScrolling(false);
		leftScrollPane.setFadeScrollBars(false);
		leftScrollPane.setScrollbarsOnTop(true);
		leftScrollPane.setVariableSizeKnobs(true);
		if (G.isMobile || (G.isDesktop && G.debugUI))
			{ leftContainer.add(leftScrollPane).width(250.0f).expandY().top(); }
		else
			{ leftContainer.add(leftScrollPane).width(250.0f).expandY().top().row(); }
		if (!G.isMobile && !G.debugUI)
			{ leftContainer.add(sortTable).height(sortButtonsSize).padTop(2.0f).fillX().expandX().right(); }
		craftTable.add(leftContainer).padLeft((G.isMobile || (G.isDesktop && G.debugUI)) ? 1.0f : 0.0f).fillY().expandY().top();

		// Create result table

		rightComponentsTable = new Table();

		rightScrollPane = new ScrollPane(rightComponentsTable, scrollPaneStyle);
		rightScrollPane.setScrollingDisabled(true, false);
		rightScrollPane.setOverscroll(false, false);
		rightScrollPane.setSmoothScrolling(false);
		rightScrollPane.setFadeScrollBars(false);
		rightScrollPane.setScrollbarsOnTop(true);

		rightCraftTable = new Table();
		rightCraftTable.setBackground(inactiveBG);
		craftTable.add(rightCraftTable).width(250.0f).padLeft(2.0f).fill().expand();

		// And button

		craftConfirmTable = new Table();
		craftConfirmButton = new Button(craftConfirmButtonStyle);
		Label l = new Label(Lang.getWord(5), label20Style);
		l.setAlignment(Align.center);
		craftConfirmButton.add(l).fillX().expandX();
		if (G.isOUYA)
			{ craftConfirmButton.add(new Image(new TextureRegionDrawable(Assets.O_button))).size(50.0f); }
		craftConfirmButton.addListener(craftConfirmButtonListener = new ClickListener()
			{
			@Override
			public void clicked(InputEvent event, float x, float y)
				{
				Assets.playClickSound();

				boolean next;

				// Check if we have needed items

				if (!G.creativeMode)
					{ next = player.proceedRecipe(currentRecipe.components); }
				else
					{ next = true; }

				// Recipe crafted

				if (next)
					{
					// Put fresh drag items into the slots the recipe emptied

					for (int i = 0; i < player.mainSlotsCounter; i++)
						{
						// proceedRecipe may have emptied slots whose drag item still shows the old
						// item. Those slots get a fresh empty drag item.
						if ((player.inventorySlots[i].type == 0) && (dragItems[i].type > 0))
							{
							Table table; boolean stop;
							// Indices from inventorySlotsCounter up are fast inventory slots.
							// Those need their listener recreated after the slot is refilled.
							if (i < player.inventorySlotsCounter)
								{ table = inventorySlot[i]; stop = false; }
							else
								{ table = fastInventorySlot[i - player.inventorySlotsCounter]; stop = true; }
							dragItems[i].set(0, 0, 0);
							table.clear();
							table.add(dragItems[i]).fill().expand();
							if (stop)
								{ recreateFastSlotListener(i - player.inventorySlotsCounter); }
							}
						}

					// Animate and reset table

					World.createItemParticles(currentRecipe.id, count, player.positionX - 0.5f, player.positionY);
					resetRightCraftTable(currentCraftTool, currentRecipe);

					if (G.isOUYA)
						{ selectCraftList(false); }
					}
				else
					{
					if (G.isOUYA)
						{
						// On failure the whole table is rebuilt with the same sort, scroll and
						// selected recipe, so the red titles and list reflect what is left.
						resetCraftTable(currentCraftTool, craftSort, leftScrollPane.getScrollPercentY(), true, currentRecipe.id);
						currentCraftItemID = 0;
						selectCraftList(false);
						}
					else
						{ resetCraftTable(currentCraftTool, craftSort, leftScrollPane.getScrollPercentY(), true, currentRecipe.id); }
					}
				}
		});
		craftConfirmTable.add(craftConfirmButton).right().fill().expand().height(50.0f);

		stage.addActor(craftTable);
	}

	private void resetCraftSortButtons(int sort)
	{
		for (int i = 0; i < 5; i++)
			{
			// Any button at 0.95 or above is shrunk by (1 - sortButtonsScale). Then the button for
			// sort is set to 0.95 to mark it as selected.
			if (sortButtons[i].getScaleX() >= 0.95f)
				{ sortButtons[i].scaleBy(-(1.0f - sortButtonsScale)); }
			if (sort == i)
				{ sortButtons[i].setScale(0.95f); }
			}
	}

	private void craftTableReposition()
	{
		// Centred on the stage. On mobile it is shifted left by a quarter of its width but not
		// past screenPad, and pinned to the bottom. For example, a 1280 wide stage and a 571 wide
		// table give 354.5 - 142.75 = 211.75.
		float x = (stage.getWidth() - craftTable.getWidth()) / 2.0f, y = (stage.getHeight() - craftTable.getHeight()) / 2.0f;
		if (G.isMobile)
			{
			x -= craftTable.getWidth() / 4.0f;
			if (x < screenPad)
				{ x = screenPad; }
			y = screenPad;
			}
		craftTable.setPosition(x, y);
	}

	private void enableCraftButton()
	{
		craftButton.setVisible(true);
		craftButton.setTouchable(Touchable.enabled);
		craftButton.toFront();
	}

	private void disableCraftButton()
	{
		craftButton.setVisible(false);
		craftButton.setTouchable(Touchable.disabled);
	}

	public void toggleCraft() { toggleCraft(0); }

	private void toggleCraft(int tool)
	{
		boolean zoomEnabled = true;

		// Ignored while an item is dragged, in GUI edit mode, or when zoomed out past 1.
		if (!dragLocked() && !G.editGuiMode && !(camera.main.zoom > 1.0f))
			{
			currentSortButton = 0;
			leftScrollPane.setScrollPercentY(0.0f);

			// Craft and inventory are never open together, so the inventory is closed first.
			if (inventoryOpened)
				{
				toggleInventory(false, false);
				currentCraftItemID = 0;
				selectCraftList();
				}

			craftOpened = !craftOpened;
			craftTable.setVisible(craftOpened);
			craftTable.setTouchable(craftOpened ? Touchable.enabled : Touchable.disabled);

			if (craftOpened)
				{
				int sort = 0;
				// Each tool opens on a sort it has a button for. 11116 only gets buttons 2, 3 and
				// 4 below, so it starts on 2.
				if (tool == 0)
					{ sort = 0; }
				else if (tool == 11108)
					{ sort = 0; }
				else if (tool == 11115)
					{ sort = 0; }
				else if (tool == 11116)
					{ sort = 2; }
				resetCraftTable(tool, sort, 0.0f, false, 0);
				if (!G.isOUYA)
					{ stage.setScrollFocus(leftScrollPane); }
				}

			// Fast inventory dragging is only active while the craft table is closed.
			fastInventoryButtonsDraggable.toggleActive(!craftOpened);

			if (!G.isOUYA)
				{
				if ((G.isMobile && Settings.showVirtualControllers) || G.debugUI)
					{
					toggleGuiVisible(false, !craftOpened);
					zoomButtonDraggable.toggleActive(!craftOpened ? zoomEnabled : false);
					if (craftOpened)
						{ enableCraftButton(); }
					else
						{ disableCraftButton(); }
					}
				else if (G.isDesktop)
					{
					zoomButtonDraggable.toggleActive(!craftOpened ? zoomEnabled : false);
					if (craftOpened)
						{ enableCraftButton(); }
					else
						{ disableCraftButton(); }
					}

				inventoryButtonSetDefaultSize();
				inventoryButtonSetDefaultPosition();
				}

			if (!craftOpened)
				{
				resetGuiComponents();
				if (!G.isOUYA)
					{ stage.unfocusAll(); }
				}
			}
	}

	public void resetCraftTable(final int tool, final int sort, final float scroll, boolean resetRightCraftTable, int rightCraftTableItemId)
	{
		currentCraftTool = tool;
		currentCraftId = rightCraftTableItemId;
		// A NaN percent, for example from a scroll pane with nothing to scroll, falls back to the
		// top.
		currentCraftScrollPercentY = Float.isNaN(scroll) ? 0.0f : scroll;
		craftSort = sort;

		// Calculate sort category

		if (!G.creativeMode)
			{
			boolean highlight = true;
			for (Craft.Recipe recipe : Craft.recipes)
				{
				// Recipes with tool 0 can be made with any tool.
				if ((recipe.tool == tool) || (recipe.tool == 0))
					{
					if (precalculateComponents(recipe))
						{ highlight = false; break; }
					}
				}

			// If player can't craft anything with this tool then don't open table

			if (highlight)
				{ message(15); toggleCraft(); return; }

			sortTable.clear();
			// Each tool shows only its own sort buttons. The sort passed in should be one of them.
			if (G.isMobile || (G.isDesktop && G.debugUI))
				{
				if (tool == 0)
					{ sortTable.add(sortButtons[0]).padBottom(2.0f); }
				else if (tool == 11108)
					{
					sortTable.add(sortButtons[0]).padBottom(2.0f).row();
					sortTable.add(sortButtons[1]).padBottom(2.0f).row();
					sortTable.add(sortButtons[2]).padBottom(2.0f).row();
					sortTable.add(sortButtons[4]);
					}
				else if (tool == 11115)
					{ sortTable.add(sortButtons[0]).padBottom(2.0f).row(); }
				else if (tool == 11116)
					{
					sortTable.add(sortButtons[2]).padBottom(2.0f).row();
					sortTable.add(sortButtons[3]).padBottom(2.0f).row();
					sortTable.add(sortButtons[4]);
					}
				}
			else
				{
				if (tool == 0)
					{ sortTable.add(sortButtons[0]); }
				else if (tool == 11108)
					{
					sortTable.add(sortButtons[0]);
					sortTable.add(sortButtons[1]);
					sortTable.add(sortButtons[2]);
					sortTable.add(sortButtons[4]);
					}
				else if (tool == 11115)
					{ sortTable.add(sortButtons[0]); }
				else if (tool == 11116)
					{
					sortTable.add(sortButtons[2]);
					sortTable.add(sortButtons[3]);
					sortTable.add(sortButtons[4]);
					}
				}
			}

		// All sort categories in creative mode

		else
			{
			sortTable.clear();
			// Creative mode shows every sort category regardless of tool.
			for (int i = 0; i < sortButtons.length; i++)
				{
				if (G.isMobile || (G.isDesktop && G.debugUI))
					{ sortTable.add(sortButtons[i]).padBottom(2.0f).row(); }
				else
					{ sortTable.add(sortButtons[i]); }
				}
			}
		resetCraftSortButtons(sort);

		resetLeftCraftTable(tool, sort);

		if (resetRightCraftTable)
			{
			// The details pane is refilled only if a recipe has this id. Otherwise it keeps its
			// current contents.
			for (Craft.Recipe recipe : Craft.recipes)
				{
				if (recipe.id == rightCraftTableItemId)
					{ resetRightCraftTable(tool, recipe); break; }
				}
			}
		else
			{ rightCraftTable.clear(); }

		if (G.isOUYA)
			{
			currentCraftItemID = 0;
			selectCraftList();
			}
		// Applied last, after the list has been cleared and refilled, so the position refers to
		// the new rows.
		leftScrollPane.setScrollPercentY(currentCraftScrollPercentY);
	}

	/**
	 * Treats recipe.components as (item id, count) pairs. As a side effect it leaves
	 * neededItemsCounter and neededItemsFullCounter for this recipe, which resetLeftCraftTable
	 * reads right after. It returns true once any component is held in any amount. For example,
	 * with components {5,3, 7,2}, holding 4 of item 5 and none of item 7 gives neededItemsCounter
	 * 1, neededItemsFullCounter 1, and true.
	 */
	private boolean precalculateComponents(Craft.Recipe recipe)
	{
		boolean found = false;
		neededItemsCounter = neededItemsFullCounter = 0;
		for (int j = 0; j < recipe.components.length; j += 2)
			{
			tempCounter = 0;
			for (int i = 0; i < player.mainSlotsCounter; i++)
				{
				if (player.inventorySlots[i].type == recipe.components[j])
					{ tempCounter += player.inventorySlots[i].count; }
				}
			if (tempCounter > 0)
				{
				neededItemsCounter++;
				if (tempCounter >= recipe.components[j + 1])
					{ neededItemsFullCounter++; }
				}
			}
		return (neededItemsCounter > 0) ? true : found;
	}

	public void resetLeftCraftTable(final int tool, int sort)
	{
		leftCraftTable.clear();
		craftSort = sort;
		int temp = 0; boolean ready = false;
		for (final Craft.Recipe recipe : Craft.recipes)
			{
			if (recipe.sort == sort)
				{
				if (G.creativeMode || (
						((recipe.tool == tool) || (recipe.tool == 0)) &&
						precalculateComponents(recipe)
						))
					{
					ItemTable div = new ItemTable();
					div.setTouchable(Touchable.enabled);
					// On OUYA, temp counts the rows so the row for currentCraftItemRealID becomes
					// the selected index.
					if (G.isOUYA)
						{
						if (currentCraftItemRealID == recipe.id)
							{
							currentCraftItemID = temp;
							selectCraftList(false);
							div.setBackground(activeBG);
							ready = true;
							}
						else
							{ div.setBackground(inactiveBG); }
						temp++;
						}
					else
						{ div.setBackground(inactiveBG); }
					div.tool = tool;
					div.recipe = recipe;
					div.addListener(new ClickListener()
						{
						@Override
						public void clicked(InputEvent event, float x, float y)
							{ resetRightCraftTable(tool, recipe); }
						});

					// Image

					Table iconTable = new Table();
					ItemBase item = Items.get(recipe.id);
					Image itemImage = new Image(item.drawable);
					itemImage.setScaling(item.spriteVertical ? Scaling.fillY : Scaling.fillX);
					iconTable.add(itemImage).pad(5.0f).size(48.0f, 48.0f);

					// Item durability

					if (Items.get(recipe.id).type == Items.Type.TOOL ||
						Items.get(recipe.id).type == Items.Type.ARMOR ||
						Items.get(recipe.id).type == Items.Type.WEAPON)
						{
						Table durabilityTable = new Table();
						// Overlaid on the icon so the durability sits in its top-right corner.
						durabilityTable.setFillParent(true);
						Label durabilityLabel = new Label("" + Items.get(recipe.id).durability, label20Style);
						durabilityLabel.setAlignment(Align.top | Align.right);
						durabilityTable.add(durabilityLabel).fill().expand().padRight(2.0f).padTop(-3.0f).row();
						iconTable.addActor(durabilityTable);
						}
					div.add(iconTable);

					// Text

					Table rightTable = new Table();
					rightTable.padRight(10.0f);
					Label l = new Label("", label20Style);
					l.setAlignment(Align.center | Align.left);
					l.setWrap(true);
					if (Items.get(recipe.id).type == Items.Type.TOOL)
						{ l.setText(Items.get(recipe.id).realName + "\n" + Lang.getWord(58) + ": " + ((Items.Tool) Items.get(recipe.id)).force); }
					else if (Items.get(recipe.id).type == Items.Type.WEAPON)
						{ l.setText(Items.get(recipe.id).realName + "\n" + Lang.getWord(59) + ": " + ((Items.Weapon) Items.get(recipe.id)).force); }
					else if (Items.get(recipe.id).type == Items.Type.ARMOR)
						{ l.setText(Items.get(recipe.id).realName + "\n" + Lang.getWord(60) + ": " + ((Items.Armor) Items.get(recipe.id)).force); }
					else if (Items.get(recipe.id).type == Items.Type.FOOD)
						{ l.setText(Items.get(recipe.id).realName + "\n" + Lang.getWord(62) + ": " + ((Items.Food) Items.get(recipe.id)).healing); }
					else
						{ l.setText(Items.get(recipe.id).realName); }
					// Red title when not all components are available in full
					if (!G.creativeMode && (neededItemsFullCounter < recipe.components.length / 2))
						{ l.setColor(1.0f, 0.0f, 0.0f, 1.0f); }
					rightTable.add(l).fill().expand();
					div.add(rightTable).fill().expand().padLeft(5.0f);

					// Finish

					leftCraftTable.add(div).spaceBottom(2.0f).fill().expand().left().row();
					}
				}
			}
		// If the remembered recipe is no longer listed, the selection falls back to the first row.
		if (G.isOUYA && !ready)
			{
			currentCraftItemID = 0;
			selectCraftList(false);
			}
	}
}
