package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.zennetor.craftking.controllers.mapping.Mapping;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.Camera;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Input;
import com.zennetor.craftking.utils.Settings;
import com.zennetor.craftking.utils.Timer;
import com.zennetor.craftking.world.Player;

public class Main extends ScreenAdapter {

    private ClickListener craftConfirmButtonListener;
    private Vector2 touchCoords;

    private DragAndDrop.Source[] sources;

    private Table currentTarget;

    private boolean pause = false;

    private Image leftButton;
    private Image rightButton;
    private Image upButton;
    private Image downButton;

    private double axisX = 0.0;
    private double axisY = 0.0;

    public Camera camera;
    private boolean controllerNeedCheck;

    private boolean actionActive;
    private Vector2 coordsB;

    private Vector3 touch;

    private Timer controllerTimer;
    private Timer craftTimer;
    private boolean fastCraft;
    private Timer craftMoveTimer;
    private boolean craftMoveUp;
    private boolean craftMoveDown;
    private boolean craftMoveInitiated;

    private int selectorID;
    private int selectorY;

    private Player player;

    private Table[] inventorySlot;
    private Table[] fastInventorySlot;
    private Table[] chestSlot;
    private Table[] armorSlot;

    private Table trashTable;

    private Table rightCraftTable;
    private Table currentSource;

    private ScrollPane guideScrollPane;

    private boolean dragActive;
    private boolean dragStarted;
    private boolean dragInitialized;
    private boolean dragStopped;

    public boolean craftOpened;
    private boolean inventoryOpened;
    private boolean chestOpened;
    private boolean guideOpened;

    /**
     * Each time the timer fires, it repeats the craft confirm and shortens the delay by 70, down
     * to a floor of 100. The delay runs 400, 330, 260, 190, 120, 100.
     */
    private void proceedCraftTimer() {
        if (craftTimer.ready()) {
            craftConfirmButtonListener.clicked(null, touchCoords.x, touchCoords.y);
            craftTimer.setDelay(craftTimer.getDelay() - 70);
            if (craftTimer.getDelay() < 100) {
                craftTimer.setDelay(100);
            }
        }
    }

    /**
     * Restores the starting delay of 400, so each new hold begins at the slow rate.
     */
    private void resetCraftTimer() {
        craftTimer.setDelay(400);
        craftTimer.reset();
    }

    /**
     * Same accelerating repeat as the craft timer, applied to scrolling the craft list.
     */
    private void proceedCraftMoveTimer(int amount) {
        if (craftMoveTimer.ready()) {
            toggleCraftList(amount);
            craftMoveTimer.setDelay(craftMoveTimer.getDelay() - 70);
            if (craftMoveTimer.getDelay() < 100) {
                craftMoveTimer.setDelay(100);
            }
        }
    }

    private void resetCraftMoveTimer() {
        craftMoveTimer.setDelay(400);
        craftMoveTimer.reset();
    }

    /**
     * Input is refreshed only at zoom 1. While zoomed, or on OUYA with inventory or craft open, it
     * is reset so nothing moves.
     */
    private void inputUpdate() {
        if (camera.main.zoom == 1.0f) {
            if (G.isOUYA) {
                if (!inventoryOpened && !craftOpened) {
                    Input.update(true);
                } else {
                    Input.reset();
                }
            } else {
                Input.update(true);
            }
        } else {
            Input.reset();
        }

        if (G.isOUYA) {
            Input.connectedListener();

            if (Input.controllerConnected) {
                controllerUpdate();
            }

            if (dragActive) {
                if (dragStarted) {
                    // Slot IDs form one range: [0, inventorySlotsCounter) inventory, up to
                    // mainSlotsCounter the fast slots, then chestSlotsCounter chest slots, and the
                    // last armorCounter IDs below totalSlotsCounter armor. Any other ID, including
                    // totalSlotsCounter itself, is the trash slot.
                    if (selectorID < player.inventorySlotsCounter) {
                        currentTarget = inventorySlot[selectorID];
                        // The number of getParent() hops matches how deep each slot kind sits in
                        // its layout. If the nesting of these tables changes, these chains must
                        // change with it.
                        coordsB.set(currentTarget.getParent().getParent().getParent().getX(), currentTarget.getParent().getParent().getParent().getY());
                    } else if (selectorID >= player.inventorySlotsCounter && selectorID < player.mainSlotsCounter) {
                        currentTarget = fastInventorySlot[selectorID - player.inventorySlotsCounter];
                        coordsB.set(currentTarget.getParent().getX(), currentTarget.getParent().getY());
                    } else if (selectorID >= player.mainSlotsCounter && selectorID < player.mainSlotsCounter + player.chestSlotsCounter) {
                        currentTarget = chestSlot[selectorID - player.mainSlotsCounter];
                        coordsB.set(currentTarget.getParent().getParent().getParent().getX(), currentTarget.getParent().getParent().getParent().getY());
                    } else if (selectorID >= player.totalSlotsCounter - player.armorCounter && selectorID < player.totalSlotsCounter) {
                        currentTarget = armorSlot[selectorID - (player.totalSlotsCounter - player.armorCounter)];
                        coordsB.set(currentTarget.getParent().getParent().getParent().getParent().getX(), currentTarget.getParent().getParent().getParent().getParent().getY());
                    } else {
                        currentTarget = trashTable;
                        coordsB.set(currentTarget.getParent().getX(), currentTarget.getParent().getY());
                    }
                    if (currentTarget != null) {
                        coordsB.add(currentTarget.getWidth() / 2, currentTarget.getHeight() / 2);
                        currentTarget.localToStageCoordinates(coordsB);
                    }

                    if (!dragInitialized) {
                        dragInitialized = true;
                    }

                    // While a drag is held, returning here skips all other input handling for the
                    // frame.
                    return;
                } else {
                    dragStarted = true;
                }
            } else if (dragStarted) {
                dragStarted = false;
                dragStopped = true;

                // Drag has stopped, reset states.
                dragInitialized = false;

                // The drop runs once, on the first frame after dragActive goes false. The source
                // index is parsed from the source table's name, so source tables must be named
                // with their integer index into sources.
                dropTarget(currentTarget, sources[Integer.parseInt(currentSource.getName())], null, 0, 0, -1);
            }

            if (dragStopped) {
                dragStopped = false;
            }
        } else {
            // touch
            if (!pause && camera.main.zoom == 1.0f) {
                if (actionActive) {
                    if (!G.debugUI && !Settings.showVirtualControllers) {
                        if (!G.debugUI && Gdx.input.isTouched()) {
                            touch.set(camera.main.getPickRay(Gdx.input.getX(), Gdx.input.getY()).origin);
                            action(touch);
                        }
                    } else {
                        // Checks one pointer on desktop and two elsewhere.
                        for (int i = 0; i < (G.isDesktop ? 1 : 2); i++) {
                            if (Gdx.input.isTouched(i)) {
                                touch.set(camera.main.getPickRay(Gdx.input.getX(i), Gdx.input.getY(i)).origin);
                                touchCoords.set(Gdx.input.getX(i), Gdx.input.getY(i));
                                // Touches over a virtual arrow button do not also trigger a world
                                // action.
                                if (!isOver(leftButton) && !isOver(rightButton) && !isOver(upButton) && !isOver(downButton)) {
                                    action(touch);
                                }
                            }
                        }
                    }
                }
                // These flags are only ever set true here, never cleared. In debugUI mode,
                // pointers are checked even when not touched.
                if ((Settings.showVirtualControllers || G.debugUI) && !inventoryOpened && !craftOpened) {
                    for (int i = 0; i < (G.isDesktop ? 1 : 2); i++) {
                        if (G.debugUI || Gdx.input.isTouched(i)) {
                            touchCoords.set(Gdx.input.getX(i), Gdx.input.getY(i));
                            if (isOver(leftButton, touchCoords)) {
                                Input.left = true;
                            }
                            if (isOver(rightButton, touchCoords)) {
                                Input.right = true;
                            }
                            if (isOver(upButton, touchCoords)) {
                                Input.up = true;
                            }
                            if (isOver(downButton, touchCoords)) {
                                Input.down = true;
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean controllerButtonPressed(int keyCode) {
        // A negative code means unmapped. Unmapped input or no controller reads as released, 0, or
        // centered.
        return Input.controller != null && keyCode > -1 ? Input.controller.getButton(keyCode) : false;
    }

    private float controllerGetAxis(int axisCode) {
        return Input.controller != null && axisCode > -1 ? Input.controller.getAxis(axisCode) : 0;
    }

    private PovDirection controllerGetPov(int povCode) {
        return Input.controller != null && povCode > -1 ? Input.controller.getPov(povCode) : PovDirection.center;
    }

    private void controllerUpdate() {
        // No controller input is processed while zoomed out.
        if (camera.main.zoom > 1.0f) {
            return;
        }

        if (craftOpened) {
            // While up or down is held, the craft list auto-repeats through the move timer. Up
            // takes precedence.
            if (craftMoveUp) {
                craftMoveDown = false;
                proceedCraftMoveTimer(-1);
            } else if (craftMoveDown) {
                craftMoveUp = false;
                proceedCraftMoveTimer(1);
            } else {
                craftMoveUp = craftMoveDown = false;
                resetCraftMoveTimer();
            }
            // While A stays held and the craft table has more than 3 children, the craft is
            // repeated and the rest of the input is skipped.
            if (fastCraft) {
                if (!controllerButtonPressed(Mapping.A)) {
                    fastCraft = false;
                } else {
                    if (rightCraftTable.getChildren().size > 3) {
                        proceedCraftTimer();
                        return;
                    } else {
                        fastCraft = false;
                    }
                }
            }
        }

        // Axes are clamped to [-1, 1]. PARKING is the dead zone threshold each comparison uses.
        axisX = MathUtils.clamp(controllerGetAxis(Mapping.AXIS_X), -1, 1);
        axisY = MathUtils.clamp(controllerGetAxis(Mapping.AXIS_Y), -1, 1);

        if (pause) {
            if (guideOpened) {
                // The guide jumps to one end instead of scrolling gradually.
                if (axisY <= -Input.PARKING) {
                    guideScrollPane.setScrollPercentY(0);
                } else if (axisY >= Input.PARKING) {
                    guideScrollPane.setScrollPercentY(100);
                }
            } else {
                if ((axisX <= -Input.PARKING || axisY <= -Input.PARKING) && controllerTimer.ready()) {
                    togglePauseButtons(-1);
                }
                if ((axisX >= Input.PARKING || axisY >= Input.PARKING) && controllerTimer.ready()) {
                    togglePauseButtons(1);
                }
                if (Mapping.DPAD_IS_AXIS) {
                    axisX = MathUtils.clamp(controllerGetAxis(Mapping.DPAD_AXIS_X_ID), -1, 1);
                    axisY = MathUtils.clamp(controllerGetAxis(Mapping.DPAD_AXIS_Y_ID), -1, 1);
                    // D-pad axis values replace the stick values here, and any non-zero value
                    // counts. On this axis, positive Y selects the previous button.
                    if ((axisX < 0 || axisY > 0) && controllerTimer.ready()) {
                        togglePauseButtons(-1);
                    }
                    if ((axisX > 0 || axisY < 0) && controllerTimer.ready()) {
                        togglePauseButtons(1);
                    }
                }
            }
        } else {
            if (!inventoryOpened && !chestOpened) {
                boolean left = false;
                boolean right = false;
                boolean up = false;
                boolean down = false;

                if (Input.controller.getButton(Mapping.A)) { // jump
                    up = true;
                }

                if (axisX <= -Input.PARKING) {
                    left = true;
                }
                if (axisX >= Input.PARKING) {
                    right = true;
                }
                // Up needs twice the dead zone, so a partial upward tilt while moving sideways
                // does not also press up.
                if (axisY <= -Input.PARKING * 2) {
                    up = true;
                }
                if (axisY >= Input.PARKING) {
                    down = true;
                }

                if (Mapping.DPAD_IS_BUTTON) {
                    if (controllerButtonPressed(Mapping.DPAD_LEFT)) {
                        left = true;
                    }
                    if (controllerButtonPressed(Mapping.DPAD_RIGHT)) {
                        right = true;
                    }
                    if (controllerButtonPressed(Mapping.DPAD_UP)) {
                        up = true;
                    }
                    if (controllerButtonPressed(Mapping.DPAD_DOWN)) {
                        down = true;
                    }
                } else if (Mapping.DPAD_IS_POV) {
                    // Diagonal POV directions match none of these checks and set no direction.
                    if (controllerGetPov(Mapping.DPAD_POV_ID) == PovDirection.west) {
                        left = true;
                    }
                    if (controllerGetPov(Mapping.DPAD_POV_ID) == PovDirection.east) {
                        right = true;
                    }
                    if (controllerGetPov(Mapping.DPAD_POV_ID) == PovDirection.north) {
                        up = true;
                    }
                    if (controllerGetPov(Mapping.DPAD_POV_ID) == PovDirection.south) {
                        down = true;
                    }
                } else if (Mapping.DPAD_IS_AXIS) {
                    axisX = MathUtils.clamp(controllerGetAxis(Mapping.DPAD_AXIS_X_ID), -1, 1);
                    axisY = MathUtils.clamp(controllerGetAxis(Mapping.DPAD_AXIS_Y_ID), -1, 1);
                    if (axisX < 0) {
                        left = true;
                    }
                    if (axisX > 0) {
                        right = true;
                    }
                    if (axisY < 0) {
                        up = true;
                    }
                    if (axisY > 0) {
                        down = true;
                    }
                }

                if (craftOpened) {
                    if (up || down) {
                        // The first press steps the list once. Later steps come from the move
                        // timer until release.
                        if (!craftMoveInitiated) {
                            craftMoveInitiated = true;
                            if (up) {
                                craftMoveUp = true;
                                craftMoveDown = false;
                                toggleCraftList(-1);
                                resetCraftMoveTimer();
                            } else if (down) {
                                craftMoveUp = false;
                                craftMoveDown = true;
                                toggleCraftList(1);
                                resetCraftMoveTimer();
                            }
                        }
                    } else {
                        if (craftMoveInitiated) {
                            craftMoveInitiated = false;
                            craftMoveUp = false;
                            craftMoveDown = false;
                            resetCraftMoveTimer();
                        }
                    }
                } else {
                    Input.left = left;
                    Input.right = right;
                    Input.up = up;
                    Input.down = down;

                    // The second stick aims an action at a neighbouring tile.
                    axisX = MathUtils.clamp(controllerGetAxis(Mapping.AXIS_Z), -1, 1);
                    axisY = MathUtils.clamp(controllerGetAxis(Mapping.AXIS_RZ), -1, 1);
                    if (axisX <= -Input.PARKING || axisX >= Input.PARKING || axisY <= -Input.PARKING || axisY >= Input.PARKING || controllerButtonPressed(Mapping.DPAD_CENTER)) {
                        int nextX = 0;
                        int nextY = 0;

                        // DPAD_CENTER alone acts on the player's own tile.
                        if (!controllerButtonPressed(Mapping.DPAD_CENTER)) {
                            if (axisX <= -Input.PARKING) {
                                nextX = -1;
                            } else if (axisX >= Input.PARKING) {
                                nextX = 1;
                            }
                            // Stick up reads negative but targets the tile at y + 1.
                            if (axisY <= -Input.PARKING) { // IS INVERSED
                                nextY = 1;
                            } else if (axisY >= Input.PARKING) {
                                nextY = -1;
                            }
                        }

                        // This flag makes stopTouch run exactly once after the stick returns to
                        // rest.
                        controllerNeedCheck = true;
                        if (!craftOpened) {
                            action(player.positionXint + nextX, player.positionYint + nextY);
                        }
                    } else {
                        if (controllerNeedCheck) {
                            controllerNeedCheck = false;
                            stopTouch();
                        }
                    }
                }
            } else {
                // Only one axis moves the selector per tick, with X checked first. Moves are
                // rate-limited by controllerTimer.
                if (axisX <= -Input.PARKING) {
                    if (controllerTimer.ready()) {
                        moveInventorySelector(-1, 0);
                    }
                } else if (axisX >= Input.PARKING) {
                    if (controllerTimer.ready()) {
                        moveInventorySelector(1, 0);
                    }
                } else if (axisY <= -Input.PARKING) {
                    if (controllerTimer.ready()) {
                        moveInventorySelector(0, -1);
                    }
                } else if (axisY >= Input.PARKING) {
                    if (controllerTimer.ready()) {
                        moveInventorySelector(0, 1);
                    }
                }
            }
        }
    }

    private void setInventorySelector(int id) {
        selectorID = id;
    }

    /**
     * Moves the selector one step across the combined grid. Inventory rows hold slotsX slots and
     * selectorY is the row, with -1 meaning the fast row. When a chest is open, its chestX-wide
     * rows continue each inventory row. Armor slots are a column on the left and trash sits below
     * them.
     */
    private void moveInventorySelector(int x, int y) {
        if (x == 1) { // RIGHT
            // nothing to do if selector on last main slot
            if (selectorID == player.mainSlotsCounter - 1) {
                return;
            }

            // selector on armor slots
            if (selectorID >= player.totalSlotsCounter - player.armorCounter && selectorID < player.totalSlotsCounter) {
                // row choice based on selector row
                if (selectorID == player.totalSlotsCounter - player.armorCounter) {
                    selectorY = 0;
                    selectorID = 0;
                } else if (selectorID == player.totalSlotsCounter - player.armorCounter + 1) {
                    selectorY = 2;
                    selectorID = selectorY * player.slotsX;
                } else if (selectorID == player.totalSlotsCounter - player.armorCounter + 2) {
                    selectorY = 3;
                    selectorID = selectorY * player.slotsX;
                }
                setInventorySelector(selectorID);
                selectInventorySelector();
                Assets.playClickSound();
                return;
            }

            // trash slot
            if (selectorID == player.totalSlotsCounter) {
                selectorY = 4;
                selectorID = selectorY * player.slotsX;
                setInventorySelector(selectorID);
                selectInventorySelector();
                Assets.playClickSound();
                return;
            }

            // With slotsX = 10, chestX = 5 and selectorY = 1, stepping past slot 19 jumps to chest
            // slot mainSlotsCounter + 5. Stepping past mainSlotsCounter + 9 moves to row 2 at slot
            // 20.
            selectorID++;

            if (chestOpened) {
                if (selectorID == (selectorY * player.slotsX + player.slotsX)) { // end of inventory row, go to chest row
                    selectorID = player.mainSlotsCounter + selectorY * player.chestX;
                } else if (selectorID == (player.mainSlotsCounter + selectorY * player.chestX + player.chestX)) { // end of chest row, go to next inventory row
                    selectorY++;
                    selectorID = selectorY * player.slotsX;
                }
            } else {
                if (selectorID == (selectorY * player.slotsX + player.slotsX)) {
                    selectorY++;
                    selectorID = selectorY * player.slotsX;
                }
            }

            // Stepping right off the last row wraps to slot 0.
            if (selectorY == player.slotsY) { // return to first ID
                selectorY = 0;
                selectorID = 0;
            }
        } else if (x == -1) { // LEFT
            // do nothing if selector on first fast slot
            if (selectorID == player.inventorySlotsCounter) {
                return;
            }

            // do nothing if selector on armor or trash slot
            if (selectorID >= player.totalSlotsCounter - player.armorCounter) {
                return;
            }

            // first slot on rows 0, 1, 2, 3
            if (selectorID == 0 || selectorID == player.slotsX || selectorID == player.slotsX * 2 || selectorID == player.slotsX * 3) {
                // first two rows go to the first armor slot
                if (selectorID == 0 || selectorID == player.slotsX) {
                    selectorID = player.totalSlotsCounter - player.armorCounter;
                } else if (selectorID == player.slotsX * 2) {
                    selectorID = player.totalSlotsCounter - player.armorCounter + 1;
                } else if (selectorID == player.slotsX * 3) {
                    selectorID = player.totalSlotsCounter - player.armorCounter + 2;
                }
                selectorY = 0;
                setInventorySelector(selectorID);
                selectInventorySelector();
                Assets.playClickSound();
                return;
            } else if (selectorID == player.slotsX * 4 || selectorID == player.slotsX * 5) {
                selectorID = player.totalSlotsCounter;
                selectorY = 0;
                setInventorySelector(selectorID);
                selectInventorySelector();
                Assets.playClickSound();
                return;
            }

            // go to previous slot
            selectorID--;

            // left of first chest slot on row, go to last inventory slot on row
            if (chestOpened && selectorY >= 0 && selectorID == (player.mainSlotsCounter + selectorY * player.chestX - 1)) {
                selectorID = selectorY * player.slotsX + (player.slotsX - 1);
            }

            // moved past the start of the row, go to first armor slot
            if (selectorID < 0 || selectorID == (selectorY * player.slotsX - 1)) {
                selectorID = player.totalSlotsCounter - player.armorCounter;
            }
        } else if (y == -1) { // UP
            // do nothing if currently in fast inventory slots
            if (selectorY == -1) {
                return;
            }

            // selector on inventory slots
            selectorY--;
            if (selectorID < player.inventorySlotsCounter) {
                if (selectorY >= 0) {
                    selectorID -= player.slotsX;
                } else if (selectorY == -1) { // return to fast slot
                    if (chestOpened) {
                        if (selectorID < player.slotsX) { // first row
                            selectorID += player.inventorySlotsCounter;
                        } else if (selectorID >= player.mainSlotsCounter) { // last row
                            selectorID = player.inventorySlotsCounter + player.slotsX + (player.mainSlotsCounter - selectorID);
                        }
                    } else {
                        // Without a chest, fast slots sit two columns to the right of inventory
                        // columns. Inventory column c goes to fast slot inventorySlotsCounter + 2
                        // + c. Column 0 also lands on +2, and the last column goes to
                        // mainSlotsCounter - 3.
                        if (selectorID == 0) {
                            selectorID = player.inventorySlotsCounter + 2;
                        } else if (selectorID == player.slotsX - 1) {
                            selectorID = player.mainSlotsCounter - 3;
                        } else {
                            selectorID = player.inventorySlotsCounter + 2 + selectorID;
                        }
                    }
                }

                // selector on chest slots
            } else if (selectorID >= player.mainSlotsCounter && selectorID < player.mainSlotsCounter + player.chestSlotsCounter) {
                if (selectorY == -1) {
                    selectorID -= player.mainSlotsCounter;
                    // From the top chest row, column k goes to fast slot inventorySlotsCounter +
                    // slotsX + k, capped at the last fast slot.
                    selectorID = player.inventorySlotsCounter + selectorID + player.slotsX;
                    if (selectorID >= player.mainSlotsCounter) {
                        selectorID = player.mainSlotsCounter - 1;
                    }
                } else {
                    selectorID -= player.chestX;
                }

                // first armor slot
            } else if (selectorID == (player.totalSlotsCounter - player.armorCounter)) {
                selectorY = 0;
                selectorID = 0;

                // other armor slots
            } else {
                // This cancels the selectorY decrement above, so the row is unchanged while moving
                // to the previous armor slot.
                selectorY++;
                selectorID--;
            }
        } else if (y == 1) { // DOWN
            selectorY++;

            // selector on inventory slots
            if (selectorID < player.inventorySlotsCounter) {
                if (selectorY < player.slotsY) {
                    selectorID += player.slotsX;
                } else {
                    // Moving down past the last row wraps to the same column of row 0. With slotsX
                    // = 10 and inventorySlotsCounter = 60, slot 55 becomes 5.
                    selectorY = 0;
                    selectorID += player.slotsX;
                    selectorID -= player.inventorySlotsCounter;
                }

                // selector on fast slots
            } else if (selectorID >= player.inventorySlotsCounter && selectorID < player.mainSlotsCounter) {
                if (chestOpened) {
                    // With a chest open, the first slotsX fast slots drop into inventory row 0.
                    // The rest drop into chest column offset - slotsX, capped at chestX - 1.
                    if ((selectorID - player.inventorySlotsCounter) < player.slotsX) { // 1st row
                        selectorID -= player.inventorySlotsCounter;
                    } else {
                        int temp = (selectorID - (player.inventorySlotsCounter + player.slotsX));
                        if (temp >= player.chestX) {
                            temp = player.chestX - 1;
                        }
                        selectorID = player.mainSlotsCounter + temp;
                    }
                } else {
                    // This reverses the UP mapping. Fast offsets of slotsX + 2 or more drop to the
                    // last column, offsets from 2 up drop to column offset - 2, and offsets 0 and
                    // 1 drop to column 0.
                    if ((selectorID - player.inventorySlotsCounter) >= (player.slotsX + 2)) { // slots past the last column
                        selectorID = player.slotsX - 1;
                    } else if ((selectorID - player.inventorySlotsCounter) >= 2) {
                        selectorID -= player.inventorySlotsCounter + 2;
                    } else {
                        selectorID = 0;
                    }
                }

                // selector on chest slots
            } else if (selectorID >= player.mainSlotsCounter && selectorID < (player.totalSlotsCounter - player.armorCounter)) {
                if (selectorY < player.chestY) {
                    selectorID += player.chestX;
                } else {
                    selectorY = 0;
                    selectorID += player.chestX;
                    selectorID -= player.chestSlotsCounter;
                }

                // selector on armor slots
            } else {
                // trash slot
                if (selectorID == player.totalSlotsCounter) {
                    selectorY = 0;
                    selectorID = 0;

                    // any armor slot
                } else {
                    // Moving down from the last armor slot gives totalSlotsCounter, which is the
                    // trash slot.
                    selectorID++;
                }
            }
        }
        // Every move that reaches here refreshes the selection and clicks. The early returns at
        // grid edges are silent.
        setInventorySelector(selectorID);
        selectInventorySelector();
        Assets.playClickSound();
    }
}
