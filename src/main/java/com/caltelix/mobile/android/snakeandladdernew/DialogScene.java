/*
 * Shows a confirmation dialog with a background and OK and Cancel buttons, whose artwork and
 * placement follow DataStore.screenType. OK reads the option number in DataStore.selectedToggle,
 * clears the saved positions and turn, and flips the matching stored setting. Both buttons then
 * zero selectedToggle and fade back to OptionsScene. The constructor records the scene in
 * DataStore.currentScene and asks the hosting activity to hide ads.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import java.util.Calendar;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;

public class DialogScene extends CCLayer {
	
	private IActivityRequestHandler myRequestHandler = null;
	
	protected DialogScene() 
	{
		// The cast throws ClassCastException unless the activity driving the director implements
		// IActivityRequestHandler.
		myRequestHandler = (IActivityRequestHandler)CCDirector.sharedDirector().getActivity();
        DataStore.currentScene = 2;
		showBgImage();
        showOkButton();
        showCancelButton();
        myRequestHandler.displayAds(false);
	}

	/**
	 * Wraps a new layer in a CCScene so it can be passed to replaceScene.
	 */
	public static CCScene scene() 
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new DialogScene();
		scene.addChild(layer);
		return scene;
	}
	
	void showBgImage() {
		
		
		// screenType 0, and any value other than 1 or 2, uses the 480 x 800 artwork. Each
		// background is centred at half its width and height, for example 240, 400 on 480 x 800.
		switch(DataStore.screenType) {
			
			case 0:
				CGPoint pPoint = CGPoint.make(240, 400);  //For 480 x 800
				CCSprite sprSplash = Util.getSprite("dialog/dialog_480/dialog_bg.png", pPoint, 480, 800); //For 480 x 800
				addChild(sprSplash);	
				break;
				
			case 1:
				pPoint = CGPoint.make(160, 240);  //For 320 x 480			
				sprSplash = Util.getSpriteNormal("dialog/dialog_320/dialog_bg.png", pPoint, 320, 480); //For 320 x 480
				addChild(sprSplash);	
				break;
				
			case 2:
				pPoint = CGPoint.make(120, 160);  //For 240 x 320			
				sprSplash = Util.getSpriteNormal("dialog/dialog_240/dialog_bg.png", pPoint, 240, 320); //For 240 x 320
				addChild(sprSplash);	
				break;
				
			default: 
				pPoint = CGPoint.make(240, 400);  //For 480 x 800
				sprSplash = Util.getSprite("dialog/dialog_480/dialog_bg.png", pPoint, 480, 800); //For 480 x 800
				addChild(sprSplash);
				break;
		}
		
	}
	
	void updateGameRules(){
		
		// Option numbers 1 to 4 map to the rule keys and 5 maps to the device-opponent flag, while
		// any other value, including the cleared 0, changes nothing. Each case reads the stored
		// boolean and writes its negation, so with selectedToggle 2 and RULE2 true, RULE2 becomes
		// false.
		int toggleItem = DataStore.selectedToggle;

    	switch(toggleItem){
		case 1:
			DataStore.setValue(DataStore.RULE_1_KEY, !DataStore.getBoolValue(DataStore.RULE_1_KEY));
			break;
			
		case 2:
			DataStore.setValue(DataStore.RULE_2_KEY, !DataStore.getBoolValue(DataStore.RULE_2_KEY));
			break;
			
		case 3:
			DataStore.setValue(DataStore.RULE_3_KEY, !DataStore.getBoolValue(DataStore.RULE_3_KEY));
			break;
			
		case 4:
			DataStore.setValue(DataStore.RULE_4_KEY, !DataStore.getBoolValue(DataStore.RULE_4_KEY));
			break;
			
		case 5:
			DataStore.setValue(DataStore.DEVICE_OPPONENT, !DataStore.getBoolValue(DataStore.DEVICE_OPPONENT));
    	}
    	
	}
	
	/**
	 * Writes the same position and turn values that storeDefaultValues uses and leaves the rule,
	 * sound and shake settings untouched.
	 */
	void resetGame() {
		
		DataStore.setValue(DataStore.PLAYER_1_POS, 0);
		DataStore.setValue(DataStore.PLAYER_2_POS, 0);
		DataStore.setValue(DataStore.CURRENT_PLAYER, 1);		
		
	 }


	public void onOkButton(Object obj) {
		
		// Stamps the shared DataStore.lastTouchTime with the current time in milliseconds.
		DataStore.lastTouchTime = Calendar.getInstance().getTimeInMillis();
		
		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		if(bIsSoundEnabled) {
			SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
		}
		
		// selectedToggle is cleared only after updateGameRules has read it; clearing it first
		// would turn the toggle into a no-op.
		resetGame();
    	updateGameRules();
    	DataStore.selectedToggle = 0;
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, OptionsScene.scene()));
	}
	
	public void onCancelButton(Object obj) {
		
		DataStore.lastTouchTime = Calendar.getInstance().getTimeInMillis();
		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		if(bIsSoundEnabled) {
			SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
		}
		// Cancel drops the pending choice without touching any stored setting or the saved game.
		DataStore.selectedToggle = 0;
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, OptionsScene.scene()));
	}	
	
	/**
	 * Same screenType dispatch as showBgImage, where unknown values fall back to the 480 layout.
	 */
	void showOkButton() {
		
		switch(DataStore.screenType) {
		
			case 0:
				showOkButton_480();
				break;
				
			case 1:
				showOkButton_320();
				break;
				
			case 2:
				showOkButton_240();
				break;		
				
			default:
				showOkButton_480();
				break;
		}
	}
	
void showOkButton_480() {

		// Only the 480 layout scales the item and passes its position and spacing through the Util
		// helpers; the 320 and 240 layouts use their pixel values as given.
		float fScale = Util.getCurrentScale();
		
		CCSprite spriteImageNormal = CCSprite.sprite("dialog/dialog_480/btn_Ok.png");  //For 480 x 800
        CCSprite spriteImageSelection = CCSprite.sprite("dialog/dialog_480/btn_Ok_ovr.png"); //For 480 x 800
		// The selector string names the handler, so renaming onOkButton means changing this string
		// too; the handler must stay public and take one Object.
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onOkButton");
		item1.setScale(fScale);
		CCMenu menu = CCMenu.menu(item1);
        addChild(menu);
  
        // OK sits at x 190 and Cancel at x 290 on the same row, 100 units apart before scaling.
        CGPoint newPoint = CGPoint.make(190, 330);  //For 480 x 800
        menu.setPosition(Util.getScaledPosition(newPoint)); 
        menu.alignItemsVertically(Util.getScaledPoint(10));
	}
	
	void showOkButton_320() {
		
			CCSprite spriteImageNormal = CCSprite.sprite("dialog/dialog_320/btn_Ok.png");  //For 320 x 480
	        CCSprite spriteImageSelection = CCSprite.sprite("dialog/dialog_320/btn_Ok_ovr.png"); //For 320 x 480
			CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onOkButton");
			CCMenu menu = CCMenu.menu(item1);
	        addChild(menu);
	        
	       // On the 320 layout the pair sits at x 120 and 200, y 200; on the 240 layout it sits at
	       // x 90 and 150, y 120.
	       CGPoint newPoint = CGPoint.make(120, 200);  //For 320 x 480
	        menu.setPosition(newPoint);
	        menu.alignItemsVertically(10);

	}
	
void showOkButton_240() {
		
		CCSprite spriteImageNormal = CCSprite.sprite("dialog/dialog_240/btn_Ok.png");  //For 240 x 320
        CCSprite spriteImageSelection = CCSprite.sprite("dialog/dialog_240/btn_Ok_ovr.png"); //For 240 x 320
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onOkButton");
		CCMenu menu = CCMenu.menu(item1);
        addChild(menu);
        
       CGPoint newPoint = CGPoint.make(90, 120);  //For 240 x 320
        menu.setPosition(newPoint);
        menu.alignItemsVertically(10);

	}
	
void showCancelButton() {
		
		switch(DataStore.screenType) {
			case 0:
				showCancelButton_480();
				break;
			case 1:
				showCancelButton_320();
				break;
			case 2:
				showCancelButton_240();
				break;
				
			default:
				showCancelButton_480();
				break;
				
		}
	}
	
	void showCancelButton_480() {
		float fScale = Util.getCurrentScale();

		CCSprite spriteImageNormal = CCSprite.sprite("dialog/dialog_480/btn_Cancel.png");     //For 480 x 800
        CCSprite spriteImageSelection = CCSprite.sprite("dialog/dialog_480/btn_Cancel_ovr.png"); //For 480 x 800
		// Bound by name to onCancelButton, in the same way as the OK item.
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onCancelButton");
		item1.setScale(fScale);
		CCMenu menu = CCMenu.menu(item1);
        addChild(menu);
        
        CGPoint newPoint = CGPoint.make(290, 330);   //For 480 x 800
        menu.setPosition(Util.getScaledPosition(newPoint));
		menu.alignItemsVertically(Util.getScaledPoint(10));

	}
	
	void showCancelButton_320() {
		
			CCSprite spriteImageNormal = CCSprite.sprite("dialog/dialog_320/btn_Cancel.png");     //For 320 x 480
	        CCSprite spriteImageSelection = CCSprite.sprite("dialog/dialog_320/btn_Cancel_ovr.png"); //For 320 x 480
			CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onCancelButton");
			CCMenu menu = CCMenu.menu(item1);
	        addChild(menu);
	        
	        CGPoint newPoint = CGPoint.make(200, 200);   //For 320 x 480
	        menu.setPosition(newPoint); 
			menu.alignItemsVertically(10);

	}

	void showCancelButton_240() {
		
		CCSprite spriteImageNormal = CCSprite.sprite("dialog/dialog_240/btn_Cancel.png");     //For 240 x 320
        CCSprite spriteImageSelection = CCSprite.sprite("dialog/dialog_240/btn_Cancel_ovr.png"); //For 240 x 320
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onCancelButton");
		CCMenu menu = CCMenu.menu(item1);
        addChild(menu);
        
        CGPoint newPoint = CGPoint.make(150, 120);   //For 240 x 320
        menu.setPosition(newPoint);
        menu.alignItemsVertically(10);

	}	
	
}
