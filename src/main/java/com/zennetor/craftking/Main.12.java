package com.zennetor.craftking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.zennetor.craftking.utils.Assets;
import com.zennetor.craftking.utils.G;
import com.zennetor.craftking.utils.Lang;
import com.zennetor.craftking.utils.Settings;

/**
 * Screen holding the in-game GUI stage. It contains the guide, the GUI edit mode and the saved
 * layout of the draggable controls.
 */
public class Main extends ScreenAdapter {

    private Stage stage;

    //Notification labels for short text hints
    private Array<Notification> notificationLabels;

    private Table pauseTable;
    private Draggable pauseButtonDraggable;
    private Draggable zoomButtonDraggable;

    //Controllers
    private Draggable leftButtonDraggable;
    private Draggable rightButtonDraggable;
    private Draggable upButtonDraggable;
    private Draggable downButtonDraggable;
    private Draggable inventoryButtonDraggable;
    private Draggable labelsDraggable;
    private Draggable fastInventoryButtonsDraggable;
    private Array<Draggable> draggableArray;
    /**
     * Whether the on-screen controllers are currently shown. This value is flipped when toggling.
     */
    private boolean showControllers;

    /**
     * Read by the GUI toggles. While set, GUI edit mode cannot be entered and the fast inventory
     * buttons are not forced on.
     */
    public boolean craftOpened;

    //Backgrounds
    private TextureRegionDrawable brownBG;
    private TextureRegionDrawable lightBrownBG;
    private TextureRegionDrawable cleanBG;

    //Label and scroll pane styles
    private Label.LabelStyle label20Style;
    private Label.LabelStyle label24Style;
    private Label.LabelStyle middleLabelStyle;
    private ScrollPane.ScrollPaneStyle scrollPaneStyle2;

    //Notification
    private Table notificationContainer;
    private Table notificationContent;
    private Draggable notificationContainerDraggable;

    private Table editGuiTable;

    //Help -- guide
    private boolean guideOpened;
    private Table guideTableHolder;
    private Table guideTable;
    private Table guideContentScrollPaneContainer;
    private ScrollPane guideScrollPane;
    private Table guideContent;
    private Label guideText;

    private ImageButton guideLeftButton;
    private ImageButton guideRightButton;

    //OUYA
    private Table ouyaGuideLeft;
    private Table ouyaGuideRight;
    private Texture ouyaTexture;
    private Image ouyaImage;

    private Image rightButton;
    private Image leftButton;

    /**
     * The highest guide page index. It is incremented on OUYA for the image page.
     */
    private int guidePages;
    /**
     * The current guide page, starting at 0.
     */
    private int guidePage;

    private boolean inventoryOpened;

    /**
     * Called both to open and to close the guide. Opening always restarts at page 0. Closing hands
     * control back through togglePause.
     */
    private void toggleGuide() {
        guideOpened = !guideOpened;

        guideTableHolder.setTouchable(guideOpened ? Touchable.enabled : Touchable.disabled);
        guideTableHolder.setVisible(guideOpened);
        pauseTable.setVisible(!guideOpened);
        pauseTable.setTouchable(guideOpened ? Touchable.disabled :Touchable.enabled);
        if(guideOpened){
            guidePage = 0;
            if(!G.isOUYA) stage.setScrollFocus(guideScrollPane);
            updateGuidePage();
        }else{
            togglePause();
            stage.unfocusAll();
        }
    }

    private void createGuide() {
        guideTableHolder = new Table();
        guideTableHolder.setBackground(brownBG);
        if(G.isOUYA) {
            // The height follows the stage but stays within 350..550. For example, a 480 high
            // stage gives 408.
            guideTableHolder.setSize(750, MathUtils.clamp((int)(stage.getHeight()*0.85f), 350, 550));
            String platform;
            if(G.isCortex){
                platform = "razer";
            }else{
                platform = "ouya";
            }
            // Any language other than 0 loads the Rus image. For example, Cortex with language 0
            // loads data/images/razerEng.png.
            ouyaTexture = new Texture(Gdx.files.internal("data/images/"+platform+(Settings.language==0?"Eng":"Rus")+".png"));
            ouyaTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            ouyaImage = new Image(ouyaTexture);
            // The OUYA guide gets one extra page, for the controller image.
            guidePages++;
        }else{
            guideTableHolder.setSize(500, MathUtils.clamp((int) (stage.getHeight() * (G.isIOS ? 0.75f : 0.65f)), 250, 450));
        }
        guideTableHolder.setTouchable(Touchable.disabled);
        guideTableHolder.setVisible(false);

        guideTable = new Table();
        guideTable.setBackground(brownBG);

        repositionGuideTable();

        guideContentScrollPaneContainer = new Table();
        guideContent = new Table();
        guideContent.pad(10).padRight(25);
        guideText = new Label("", G.isOUYA ? middleLabelStyle : label24Style);
        guideText.setWrap(true);
        guideContent.add(guideText).expandX().fillX();
        guideScrollPane = new ScrollPane(guideContent, scrollPaneStyle2);
        guideScrollPane.setOverscroll(false, false);
        guideScrollPane.setFlickScroll(true);
        guideScrollPane.setClamp(true);
        // Only vertical scrolling is allowed, so wrapped text never scrolls sideways.
        guideScrollPane.setScrollingDisabled(true, false);
        guideScrollPane.setFadeScrollBars(false);
        // Uses the holder width, so the holder size must be set before this line.
        guideContentScrollPaneContainer.add(guideScrollPane).width(guideTableHolder.getWidth()).expandY().top();
        guideTable.add(guideContentScrollPaneContainer).fillY().expandY().row();

        Table buttonsTable = new Table();
        if(G.isOUYA) {
            ouyaGuideLeft = new Table();
            ouyaGuideLeft.setVisible(false);
            ouyaGuideLeft.setTouchable(Touchable.disabled);
            Image A = new Image(Assets.A_button);
            Label AText = new Label(Lang.getWord(70), label24Style);
            ouyaGuideLeft.add(A).size(40);
            ouyaGuideLeft.add(AText).padLeft(10);
            buttonsTable.add(ouyaGuideLeft).fill().padLeft(10);
        }else {
            guideLeftButton = new ImageButton(new TextureRegionDrawable(Assets.leftButton));
            guideLeftButton.setVisible(false);
            guideLeftButton.setTouchable(Touchable.disabled);
            guideLeftButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    changeGuidePage(-1);
                }
            });
            buttonsTable.add(guideLeftButton).fill().size(64, 64);
        }
        Table emptyTable = new Table();
        buttonsTable.add(emptyTable).fill().expand();
        if(G.isOUYA) {
            ouyaGuideRight = new Table();
            ouyaGuideRight.setTouchable(Touchable.disabled);
            Image O = new Image(Assets.O_button);
            Label OText = new Label(Lang.getWord(100), label24Style);
            ouyaGuideRight.add(OText).padRight(10);
            ouyaGuideRight.add(O).size(40);
            buttonsTable.add(ouyaGuideRight).fill().padRight(10);
        }else {
            guideRightButton = new ImageButton(new TextureRegionDrawable(Assets.rightButton));
            guideRightButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    changeGuidePage(1);
                }
            });
            buttonsTable.add(guideRightButton).fill().size(64, 64);
        }
        guideTable.add(buttonsTable).fillX().expandX().pad(5);

        // Fills in the text for the current page and sets the button state before the guide is
        // first shown.
        updateGuidePage();

        guideTableHolder.add(guideTable).fill().expand().pad(2);

        stage.addActor(guideTableHolder);
    }

    /**
     * Resets the scroll to the top and stops any fling so each page opens at its start. A val of
     * -1 goes back and any other value goes forward.
     */
    private void changeGuidePage(int val){
        guideScrollPane.setScrollPercentY(0);
        guideScrollPane.cancel();
        guideScrollPane.fling(0,0,0);
        if(val==-1){
            // On page 0, going back does nothing.
            if(guidePage>0) {
                guidePage--;
                updateGuidePage();
            }
        }else{
            // guidePages is the highest valid page index. Stepping past it closes the guide
            // instead of showing an empty page.
            guidePage++;
            if(guidePage<=guidePages) {
                updateGuidePage();
            }else{
                toggleGuide();
            }
        }
    }

    private void updateGuidePage(){
        String text = "";
        if(G.isOUYA) {
            // Clearing removes guideText too, so text pages must add it back.
            guideContent.clear();
            // On OUYA page 0 none of the text branches match, so the label is set to an empty
            // string.
            if(guidePage==0){
                float imageHeight = guideTableHolder.getHeight()*0.6f;
                // Keeps the texture's aspect ratio. For example, a 500 high holder gives an image
                // height of 300, and a 1024x512 texture then gets a width of 600.
                float imageWidth = imageHeight*((float)ouyaTexture.getWidth()/(float)ouyaTexture.getHeight());
                guideContent.add(ouyaImage).size(imageWidth, imageHeight);
                ouyaGuideLeft.setVisible(false);
            }else {
                guideContent.add(guideText).expandX().fillX();
                ouyaGuideLeft.setVisible(true);
            }
        }
        // On OUYA every text page is shifted by one, because page 0 shows the controller image.
        if(guidePage==(G.isOUYA?1:0)){
            text = Lang.getWord(19)+"\n\n";
            if(G.isDesktop){
                text += Lang.getWord(22)+"\n\n";
            }else{
                text += Lang.getWord(G.isOUYA?21:20)+"\n\n";
            }
            text += Lang.getWord(24)+"\n\n";
            text += Lang.getWord(25)+"\n\n";
            text += Lang.getWord(26)+"\n\n";
            text += Lang.getWord(27)+"\n\n";
            text += Lang.getWord(28)+"\n\n";
            text += Lang.getWord(29);
            if(!G.isOUYA) {
                guideLeftButton.setVisible(false);
                guideLeftButton.setTouchable(Touchable.disabled);
            }
        }else{
            if(!G.isOUYA) {
                guideLeftButton.setVisible(true);
                guideLeftButton.setTouchable(Touchable.enabled);
            }
            if(guidePage==(G.isOUYA?2:1)){
                text = Lang.getWord(30)+"\n\n";
                text += Lang.getWord(31)+"\n\n";
                text += Lang.getWord(32)+"\n\n";
                if(G.isDesktop){
                    text += Lang.getWord(45);
                }else{
                    text += Lang.getWord(G.isOUYA?44:43);
                }
            }else if(guidePage==(G.isOUYA?3:2)){
                text = Lang.getWord(33)+"\n\n";
                text += Lang.getWord(34)+"\n\n";
                text += Lang.getWord(G.isOUYA?102:35)+"\n\n";
                text += Lang.getWord(36)+"\n\n";
                text += Lang.getWord(42);
            }else if(guidePage==(G.isOUYA?4:3)){
                text = Lang.getWord(37)+"\n\n";
                text += Lang.getWord(91)+"\n\n";
                if(!G.isOUYA) {
                    text += Lang.getWord(92) + "\n\n";
                }
                text += Lang.getWord(38)+"\n\n";
                if(!G.isOUYA) {
                    text += Lang.getWord(41) + "\n\n";
                }
                if(G.isDesktop){
                    text += Lang.getWord(39)+"\n\n";
                    text += Lang.getWord(40);
                }
            }
        }
        guideText.setText(text);
    }

    /**
     * Does nothing while the inventory or crafting is open. On OUYA only the draggables switch
     * mode; none of the visual changes happen there.
     */
    private void toggleGuiEditMode(){
        if(inventoryOpened || craftOpened) return;
        G.editGuiMode = !G.editGuiMode;
        if(!G.isOUYA) {
            if (G.editGuiMode) {
                // Pending notifications are dropped so the container can show the edit-mode hint
                // instead.
                notificationLabels.clear();
                notificationContent.clear();
                notificationContainer.setBackground(brownBG);
                // The controller areas get a visible background so they can be seen and moved
                // while editing.
                leftButtonDraggable.table.setBackground(lightBrownBG);
                rightButtonDraggable.table.setBackground(lightBrownBG);
                upButtonDraggable.table.setBackground(lightBrownBG);
                downButtonDraggable.table.setBackground(lightBrownBG);
                Table notificationWordTable = new Table();
                notificationWordTable.add(new Label(Lang.getWord(17), label20Style)).fillX().expandX().padLeft(20).left();
                notificationContent.add(notificationWordTable).fill().expand();
            } else {
                notificationContent.clear();
                notificationContainer.setBackground(cleanBG);
                leftButtonDraggable.table.setBackground(cleanBG);
                rightButtonDraggable.table.setBackground(cleanBG);
                upButtonDraggable.table.setBackground(cleanBG);
                downButtonDraggable.table.setBackground(cleanBG);
            }
            notificationContainerDraggable.table.setTouchable(G.editGuiMode ? Touchable.enabled : Touchable.disabled);

            editGuiTable.setPosition((stage.getWidth() - editGuiTable.getWidth()) / 2f, (stage.getHeight() - editGuiTable.getHeight()) / 2f);
            editGuiTable.setVisible(G.editGuiMode);
            editGuiTable.setTouchable(G.editGuiMode ? Touchable.enabled : Touchable.disabled);
        }
        for(int i=0; i<draggableArray.size; i++){
            draggableArray.get(i).toggleEditMode();
        }
        // Leaving edit mode always marks the layout as custom and saves it.
        if(!G.editGuiMode){
            Settings.useDefaultGuiSettings = false;
            saveGuiParameters();
        }
    }

    /**
     * Ignored in edit mode. When toggle is true, the visible argument is ignored and the current
     * state is flipped.
     */
    private void toggleGuiVisible(boolean toggle, boolean visible){
        if(G.editGuiMode) return;
        if(toggle) {
            if (showControllers) {
                visible = false;
            }else{
                visible = true;
            }
        }
        showControllers = visible;
        // All draggables follow showControllers first. The calls below then override specific
        // ones, so their order matters.
        for(int i=0; i<draggableArray.size; i++){
            draggableArray.get(i).toggleActive(showControllers);
        }
        labelsDraggable.toggleActive(true);
        // While crafting is open, the fast inventory buttons keep the state set by the loop.
        if(!craftOpened) fastInventoryButtonsDraggable.toggleActive(true);
        notificationContainerDraggable.toggleActive(true);
        if(!G.isOUYA) {
            pauseButtonDraggable.toggleActive(true);
            // The virtual controllers only follow showControllers on mobile with the setting
            // enabled, or in debug UI.
            if((G.isMobile && Settings.showVirtualControllers) || G.debugUI) {
                inventoryButtonDraggable.toggleActive(true);
                zoomButtonDraggable.toggleActive(showControllers);
                leftButtonDraggable.toggleActive(showControllers);
                rightButtonDraggable.toggleActive(showControllers);
                upButtonDraggable.toggleActive(showControllers);
                downButtonDraggable.toggleActive(showControllers);
            }
            if(G.isDesktop && !G.debugUI) {
                zoomButtonDraggable.toggleActive(true);
            }
        }
    }

    /**
     * Writes each element as name=x,y,width,height, joined with '|'. The last entry, notification,
     * has no trailing '|'. For example: pause=x,y,w,h|zoom=x,y,w,h|...|notification=x,y,w,h.
     */
    private void saveGuiParameters() {
        Settings.guiParameters = "pause="+pauseButtonDraggable.posCurrent.x+","+pauseButtonDraggable.posCurrent.y+","+pauseButtonDraggable.width+","+pauseButtonDraggable.height+"|";
        Settings.guiParameters += "zoom="+zoomButtonDraggable.posCurrent.x+","+zoomButtonDraggable.posCurrent.y+","+zoomButtonDraggable.width+","+zoomButtonDraggable.height+"|";
        Settings.guiParameters += "labels="+labelsDraggable.posCurrent.x+","+labelsDraggable.posCurrent.y+","+labelsDraggable.width+","+labelsDraggable.height+"|";
        Settings.guiParameters += "inventory="+fastInventoryButtonsDraggable.posCurrent.x+","+fastInventoryButtonsDraggable.posCurrent.y+","+fastInventoryButtonsDraggable.width+","+fastInventoryButtonsDraggable.height+"|";
        Settings.guiParameters += "inventorySwitch="+inventoryButtonDraggable.posCurrent.x+","+inventoryButtonDraggable.posCurrent.y+","+inventoryButtonDraggable.width+","+inventoryButtonDraggable.height+"|";
        Settings.guiParameters += "left="+leftButtonDraggable.posCurrent.x+","+leftButtonDraggable.posCurrent.y+","+leftButtonDraggable.width+","+leftButtonDraggable.height+"|";
        Settings.guiParameters += "right="+rightButtonDraggable.posCurrent.x+","+rightButtonDraggable.posCurrent.y+","+rightButtonDraggable.width+","+rightButtonDraggable.height+"|";
        Settings.guiParameters += "down="+downButtonDraggable.posCurrent.x+","+downButtonDraggable.posCurrent.y+","+downButtonDraggable.width+","+downButtonDraggable.height+"|";
        Settings.guiParameters += "up="+upButtonDraggable.posCurrent.x+","+upButtonDraggable.posCurrent.y+","+upButtonDraggable.width+","+upButtonDraggable.height+"|";
        Settings.guiParameters += "notification="+notificationContainerDraggable.posCurrent.x+","+notificationContainerDraggable.posCurrent.y+","+notificationContainerDraggable.width+","+notificationContainerDraggable.height;
        // The layout is stored together with the screen size it was made for, for example
        // 1280x720.
        Settings.guiLastResolution = G.sW_int+"x"+G.sH_int;
        Settings.saveGui();
    }

}
