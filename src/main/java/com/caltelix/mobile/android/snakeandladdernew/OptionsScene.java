/*
 * Builds the options screen as a cocos2d layer: a background, a home button, four rule toggles, an
 * opponent toggle, a rolling-mode toggle, a sound toggle and a pair of avatars. Each part has a
 * 480, 320 and 240 layout, chosen by DataStore.screenType; 0 and any unlisted value use the 480
 * layout. Every toggle takes its starting index from a DataStore boolean through
 * Util.getSelectedIndex, and its callback writes the new index back through Util.getSelectedState.
 * Rule and opponent changes are refused while either stored player position is above zero. The
 * home button starts disabled, and a 0.5 second schedule enables it again.
 */
package com.caltelix.mobile.android.snakeandladdernew;

import android.util.Log;

import java.util.Calendar;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;

public class OptionsScene extends CCLayer {
	/**
	 * Tags for the four rule toggles. onToggleSelection reads them back from the toggle that was
	 * tapped and copies them into DataStore.selectedToggle.
	 */
	private final int RULE_1_TAG	= 1;
	private final int RULE_2_TAG	= 2;
	private final int RULE_3_TAG	= 3;
	private final int RULE_4_TAG	= 4;
	/**
	 * Tags on the two avatar sprites, so that showSelectedAvatar can remove the old pair before it
	 * adds a new one.
	 */
	private final int PLAYER_1_TAG	= 5;
	private final int PLAYER_2_TAG	= 6;
	/**
	 * Lets disableBackButton and enableBackButton find the home item inside menuItem by its tag.
	 */
	private final int BACK_BUTTON_TAG = 10;
	
	/**
	 * Holds only the home button's menu and stays null until showBackButton runs. The other show
	 * methods each declare a local variable with the same name, so they never replace this field.
	 */
	CCMenu menuItem = null;
	
	/**
	 * The running activity cast to IActivityRequestHandler. If that activity does not implement
	 * the interface, the cast throws ClassCastException and the scene is never built.
	 */
	private IActivityRequestHandler myRequestHandler;
	
	protected OptionsScene()
	{
		myRequestHandler = (IActivityRequestHandler) CCDirector.sharedDirector().getActivity();
		
		// Sets the shared scene marker to 1 before any node is built.
		DataStore.currentScene = 1;
		
		// Order matters here. showBackButton assigns menuItem, and disableBackButton dereferences
		// it, so swapping those two calls would throw a NullPointerException. showSelectedAvatar
		// runs last and reads DEVICE_OPPONENT as stored at that moment.
		showBgImage();
		showBackButton();
		disableBackButton();	// disable it. gets enabled after 0.5 seconds in order to avoid immediate touch after scene launch
		showRulesButtons();
		showOpponentButton();
		showRollingModeButton();
		showSoundButton();
		showSelectedAvatar();
		
		myRequestHandler.displayAds(false);
		
		// enable back button after a certain time interval in order to avoid immediate touch after scene launch
		this.schedule("enableBackButton", 0.5f);	// 0.5 seconds
	}
	
	/**
	 * Each call makes a new layer, which runs the constructor again and rereads every setting from
	 * DataStore. Reopening the screen therefore always shows the stored values, not the last
	 * on-screen state.
	 */
	public static CCScene scene()
	{
		// 's' is the scene that will contain the layer
		CCScene s = CCScene.node();

		CCLayer layer = new OptionsScene();

		// add layer as a child to scene
		s.addChild(layer);
		
		// return the scene
		return s;
	}
	
	/**
	 * Adds one full-screen background centred on its layout. For example, 240,400 is the centre of
	 * 480 by 800, and 160,240 is the centre of 320 by 480. Only the 480 case and the default use
	 * Util.getSprite; the smaller layouts use getSpriteNormal.
	 */
	void showBgImage()
	{
		switch(DataStore.screenType)
		{
		case 0:
			{
				CGPoint pPoint = CGPoint.make(240, 400);
				CCSprite sprSplash = Util.getSprite("options/options_480/optionsbg.png", pPoint, 480.0f, 800.0f);
				addChild(sprSplash);
			}
			break;
		case 1:
			{
				CGPoint pPoint = CGPoint.make(160, 240);
				CCSprite sprSplash = Util.getSpriteNormal("options/options_320/optionsbg.png", pPoint, 320.0f, 480.0f);
				addChild(sprSplash);
			}
			break;
		case 2:
			{
				CGPoint pPoint = CGPoint.make(120, 160);
				CCSprite sprSplash = Util.getSpriteNormal("options/options_240/optionsbg.png", pPoint, 240.0f, 320.0f);
				addChild(sprSplash);
			}
			break;
		default:
			{
				CGPoint pPoint = CGPoint.make(240, 400);
				CCSprite sprSplash = Util.getSprite("options/options_480/optionsbg.png", pPoint, 480.0f, 800.0f);
				addChild(sprSplash);
			}
			break;
		}
	}
	
	/**
	 * Looks the home item up by tag, and does nothing if the menu has no such child. menuItem
	 * itself must already be set.
	 */
	void disableBackButton()
	{
		Log.v("SL_TAG", "disableBackButton");
		
		CCMenuItemSprite item = (CCMenuItemSprite) menuItem.getChildByTag(BACK_BUTTON_TAG);
		if(item != null)
			item.setIsEnabled(false);
	}
	
	/**
	 * Called by the scheduler with the elapsed delay, which is not used. Unscheduling first makes
	 * it run once, not every 0.5 seconds.
	 */
	public void enableBackButton(float delay)
	{
		Log.v("SL_TAG", "enableBackButton");
		
		unschedule("enableBackButton");
		
		CCMenuItemSprite item = (CCMenuItemSprite) menuItem.getChildByTag(BACK_BUTTON_TAG);
		if(item != null)
			item.setIsEnabled(true);
	}
	
	// when the 'home' option in options scene is pressed.
	public void onBackButton(Object obj)
	{
		// Stores the press time in milliseconds in shared DataStore state before anything else
		// happens.
		DataStore.lastTouchTime = Calendar.getInstance().getTimeInMillis();

		// Stops a second tap during the 0.5 second fade from queueing another scene change.
		disableBackButton();
		
		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		if(bIsSoundEnabled == true)
			SoundManager.playSound(SoundManager.S_BTN_CLICK_ID, 1.0f);
		
		// Builds a new main menu scene and fades over to it, which leaves this layer.
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MainMenuScene.scene()));
	}
	
	/**
	 * Selects the home button layout by screen type, using the same case split as every other show
	 * method.
	 */
	void showBackButton()
	{
		switch(DataStore.screenType)
		{
		case 0:
			showBackButton_480();
			break;
		case 1:
			showBackButton_320();
			break;
		case 2:
			showBackButton_240();
			break;
		default:
			showBackButton_480();
			break;
		}
	}
	
	/**
	 * In the 480 layout the item is scaled by Util.getCurrentScale, and both the design position
	 * and the spacing pass through Util.getScaled helpers. The 320 and 240 variants use raw pixel
	 * values instead.
	 */
	void showBackButton_480()
	{
		float fScale = Util.getCurrentScale();
		
		CCSprite spriteImageNormal = CCSprite.sprite("common/common_480/btn_home.png");
		CCSprite spriteImageSelection = CCSprite.sprite("common/common_480/btn_home_ovr.png");
		
		// The item calls onBackButton on this layer by name, so renaming that method breaks the
		// button without a compile error.
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onBackButton");
		item1.setScale(fScale);
		item1.setTag(BACK_BUTTON_TAG);
		
		menuItem = CCMenu.menu(item1);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(404, 176);
		menuItem.setPosition(Util.getScaledPosition(newPoint));
		menuItem.alignItemsVertically(Util.getScaledPoint(10));
	}
	
	void showBackButton_320()
	{
		CCSprite spriteImageNormal = CCSprite.sprite("common/common_320/btn_home.png");
		CCSprite spriteImageSelection = CCSprite.sprite("common/common_320/btn_home_ovr.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onBackButton");
		item1.setTag(BACK_BUTTON_TAG);
		
		menuItem = CCMenu.menu(item1);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(260, 108);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10.0f);
	}
	
	void showBackButton_240()
	{
		CCSprite spriteImageNormal = CCSprite.sprite("common/common_240/btn_home.png");
		CCSprite spriteImageSelection = CCSprite.sprite("common/common_240/btn_home_ovr.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageSelection, this, "onBackButton");
		item1.setTag(BACK_BUTTON_TAG);
		
		menuItem = CCMenu.menu(item1);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(205, 67);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10.0f);
	}
	
	void showRulesButtons()
	{
		switch(DataStore.screenType)
		{
		case 0:
			showRulesButtons_480();
			break;
		case 1:
			showRulesButtons_320();
			break;
		case 2:
			showRulesButtons_240();
			break;
		default:
			showRulesButtons_480();
			break;
		}		
	}
	
	/**
	 * Index 0 of each rule toggle shows toggle_on and index 1 shows toggle_off. Each wrapped
	 * sprite item uses the same image for its normal and selected states and has no target of its
	 * own, so only the toggle's callback fires.
	 */
	void showRulesButtons_480()
	{
		float fScale = Util.getCurrentScale();
		
		CCSprite spriteImageNormal = CCSprite.sprite("options/options_480/toggle_on.png");
		CCSprite spriteImageSelection = CCSprite.sprite("options/options_480/toggle_off.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageNormal, null, null);
		CCMenuItemSprite item2 = CCMenuItemSprite.item(spriteImageSelection, spriteImageSelection, null, null);
		
		CCMenuItemToggle toggleItem1 = CCMenuItemToggle.item(this, "onToggleSelection", item1, item2);
		toggleItem1.setTag(RULE_1_TAG);
		// The starting index comes from the stored rule flag. The true/false to 0/1 mapping
		// belongs to Util.getSelectedIndex, and onToggleSelection reverses it with
		// getSelectedState.
		toggleItem1.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.RULE_1_KEY)));
		toggleItem1.setScale(fScale);
		
		CCMenuItemToggle toggleItem2 = CCMenuItemToggle.item(this, "onToggleSelection", item1, item2);
		toggleItem2.setTag(RULE_2_TAG);
		toggleItem2.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.RULE_2_KEY)));		
		toggleItem2.setScale(fScale);
		
		CCMenuItemToggle toggleItem3 = CCMenuItemToggle.item(this, "onToggleSelection", item1, item2);
		toggleItem3.setTag(RULE_3_TAG);
		toggleItem3.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.RULE_3_KEY)));
		toggleItem3.setScale(fScale);
		
		CCMenuItemToggle toggleItem4 = CCMenuItemToggle.item(this, "onToggleSelection", item1, item2);
		toggleItem4.setTag(RULE_4_TAG);
		toggleItem4.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.RULE_4_KEY)));
		toggleItem4.setScale(fScale);
		
		// This local shadows the menuItem field, so the field keeps pointing at the home button
		// menu.
		CCMenu menuItem = CCMenu.menu(toggleItem1, toggleItem2, toggleItem3, toggleItem4);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(388, 610);
		menuItem.setPosition(Util.getScaledPosition(newPoint));
		// Stacks the four toggles in a column around the scaled design point, 20 design units
		// apart before scaling.
		menuItem.alignItemsVertically(Util.getScaledPoint(20));
	}
	
	/**
	 * Same four toggles as the 480 layout, unscaled, centred at 260,355 and spaced 12 pixels
	 * apart.
	 */
	void showRulesButtons_320()
	{
		CCSprite spriteImageNormal = CCSprite.sprite("options/options_320/toggle_on.png");
		CCSprite spriteImageSelection = CCSprite.sprite("options/options_320/toggle_off.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageNormal, null, null);
		CCMenuItemSprite item2 = CCMenuItemSprite.item(spriteImageSelection, spriteImageSelection, null, null);
		
		CCMenuItemToggle toggleItem1 = CCMenuItemToggle.item(this, "onToggleSelection", item1, item2);
		toggleItem1.setTag(RULE_1_TAG);
		toggleItem1.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.RULE_1_KEY)));
		
		CCMenuItemToggle toggleItem2 = CCMenuItemToggle.item(this, "onToggleSelection", item1, item2);
		toggleItem2.setTag(RULE_2_TAG);
		toggleItem2.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.RULE_2_KEY)));		
		
		CCMenuItemToggle toggleItem3 = CCMenuItemToggle.item(this, "onToggleSelection", item1, item2);
		toggleItem3.setTag(RULE_3_TAG);
		toggleItem3.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.RULE_3_KEY)));
		
		CCMenuItemToggle toggleItem4 = CCMenuItemToggle.item(this, "onToggleSelection", item1, item2);
		toggleItem4.setTag(RULE_4_TAG);
		toggleItem4.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.RULE_4_KEY)));
		
		CCMenu menuItem = CCMenu.menu(toggleItem1, toggleItem2, toggleItem3, toggleItem4);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(260, 355);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(12.0f);
	}
	
	/**
	 * Same four toggles for the 240 layout, centred at 190,235 and spaced 4 pixels apart.
	 */
	void showRulesButtons_240()
	{
		CCSprite spriteImageNormal = CCSprite.sprite("options/options_240/toggle_on.png");
		CCSprite spriteImageSelection = CCSprite.sprite("options/options_240/toggle_off.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageNormal, null, null);
		CCMenuItemSprite item2 = CCMenuItemSprite.item(spriteImageSelection, spriteImageSelection, null, null);
		
		CCMenuItemToggle toggleItem1 = CCMenuItemToggle.item(this, "onToggleSelection", item1, item2);
		toggleItem1.setTag(RULE_1_TAG);
		toggleItem1.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.RULE_1_KEY)));
		
		CCMenuItemToggle toggleItem2 = CCMenuItemToggle.item(this, "onToggleSelection", item1, item2);
		toggleItem2.setTag(RULE_2_TAG);
		toggleItem2.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.RULE_2_KEY)));		
		
		CCMenuItemToggle toggleItem3 = CCMenuItemToggle.item(this, "onToggleSelection", item1, item2);
		toggleItem3.setTag(RULE_3_TAG);
		toggleItem3.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.RULE_3_KEY)));
		
		CCMenuItemToggle toggleItem4 = CCMenuItemToggle.item(this, "onToggleSelection", item1, item2);
		toggleItem4.setTag(RULE_4_TAG);
		toggleItem4.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.RULE_4_KEY)));
		
		CCMenu menuItem = CCMenu.menu(toggleItem1, toggleItem2, toggleItem3, toggleItem4);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(190, 235);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(4.0f);
	}
	
	void showOpponentButton()
	{
		switch(DataStore.screenType)
		{
		case 0:
			showOpponentButton_480();
			break;
		case 1:
			showOpponentButton_320();
			break;
		case 2:
			showOpponentButton_240();
			break;
		default:
			showOpponentButton_480();
			break;
		}
	}
	
	/**
	 * Index 0 shows the device image and index 1 the human image, starting from DEVICE_OPPONENT. A
	 * tap goes to onSelectOpponent, which may refuse the change.
	 */
	void showOpponentButton_480()
	{
		float fScale = Util.getCurrentScale();
		
		CCSprite spriteImageNormal = CCSprite.sprite("options/options_480/btn_device.png");
		CCSprite spriteImageSelection = CCSprite.sprite("options/options_480/btn_human.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageNormal, null, null);
		item1.setScale(fScale);
		CCMenuItemSprite item2 = CCMenuItemSprite.item(spriteImageSelection, spriteImageSelection, null, null);
		item2.setScale(fScale);
		
		CCMenuItemToggle toggleItem1= CCMenuItemToggle.item(this, "onSelectOpponent", item1, item2);
		toggleItem1.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)));
		
		CCMenu menuItem = CCMenu.menu(toggleItem1);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(352, 334);
		menuItem.setPosition(Util.getScaledPosition(newPoint));
		menuItem.alignItemsVertically(Util.getScaledPoint(20));
	}
	
	void showOpponentButton_320()
	{
		CCSprite spriteImageNormal = CCSprite.sprite("options/options_320/btn_device.png");
		CCSprite spriteImageSelection = CCSprite.sprite("options/options_320/btn_human.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageNormal, null, null);
		// Fixes both states to 100 by 30 in the 320 layout. The 480 layout scales instead, and the
		// 240 layout keeps the sprites' own size.
		item1.setContentSize(100, 30);
		CCMenuItemSprite item2 = CCMenuItemSprite.item(spriteImageSelection, spriteImageSelection, null, null);
		item2.setContentSize(100, 30);
		
		CCMenuItemToggle toggleItem1= CCMenuItemToggle.item(this, "onSelectOpponent", item1, item2);
		toggleItem1.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)));
		
		CCMenu menuItem = CCMenu.menu(toggleItem1);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(242, 205);
		// Only the position is set here; the 480 and 240 variants also call alignItemsVertically
		// on their single item.
		menuItem.setPosition(newPoint);
	}
	
	void showOpponentButton_240()
	{
		CCSprite spriteImageNormal = CCSprite.sprite("options/options_240/btn_device.png");
		CCSprite spriteImageSelection = CCSprite.sprite("options/options_240/btn_human.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageNormal, null, null);
		CCMenuItemSprite item2 = CCMenuItemSprite.item(spriteImageSelection, spriteImageSelection, null, null);
		
		CCMenuItemToggle toggleItem1= CCMenuItemToggle.item(this, "onSelectOpponent", item1, item2);
		toggleItem1.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.DEVICE_OPPONENT)));
		
		CCMenu menuItem = CCMenu.menu(toggleItem1);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(178, 140);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10.0f);
	}
	
	void showRollingModeButton()
	{
		switch(DataStore.screenType)
		{
		case 0:
			showRollingModeButton_480();
			break;
		case 1:
			showRollingModeButton_320();
			break;
		case 2:
			showRollingModeButton_240();
			break;
		default:
			showRollingModeButton_480();
			break;
		}
	}
	
	/**
	 * Index 0 shows the shake image and index 1 the tap image, and the starting index comes from
	 * SHAKE_ON.
	 */
	void showRollingModeButton_480()
	{
		float fScale = Util.getCurrentScale();
		
		CCSprite spriteImageNormal = CCSprite.sprite("options/options_480/btn_shake.png");
		CCSprite spriteImageSelection = CCSprite.sprite("options/options_480/btn_tap.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageNormal, null, null);
		item1.setScale(fScale);
		CCMenuItemSprite	item2 = CCMenuItemSprite.item(spriteImageSelection, spriteImageSelection, null, null);
		item2.setScale(fScale);
		
		CCMenuItemToggle toggleItem1= CCMenuItemToggle.item(this, "onSelectRollingMode", item1, item2);
		toggleItem1.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.SHAKE_ON)));
		
		CCMenu menuItem = CCMenu.menu(toggleItem1);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(352, 270);
		menuItem.setPosition(Util.getScaledPosition(newPoint));
		menuItem.alignItemsVertically(Util.getScaledPoint(20));
	}
	
	void showRollingModeButton_320()
	{
		CCSprite spriteImageNormal = CCSprite.sprite("options/options_320/btn_shake.png");
		CCSprite spriteImageSelection = CCSprite.sprite("options/options_320/btn_tap.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageNormal, null, null);
		item1.setContentSize(100, 30);
		CCMenuItemSprite	item2 = CCMenuItemSprite.item(spriteImageSelection, spriteImageSelection, null, null);
		item2.setContentSize(100, 30);
		
		CCMenuItemToggle toggleItem1= CCMenuItemToggle.item(this, "onSelectRollingMode", item1, item2);
		toggleItem1.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.SHAKE_ON)));
		
		CCMenu menuItem = CCMenu.menu(toggleItem1);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(242, 165);
		menuItem.setPosition(newPoint);
	}
	
	void showRollingModeButton_240()
	{
		CCSprite spriteImageNormal = CCSprite.sprite("options/options_240/btn_shake.png");
		CCSprite spriteImageSelection = CCSprite.sprite("options/options_240/btn_tap.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageNormal, null, null);
		CCMenuItemSprite	item2 = CCMenuItemSprite.item(spriteImageSelection, spriteImageSelection, null, null);
		
		CCMenuItemToggle toggleItem1= CCMenuItemToggle.item(this, "onSelectRollingMode", item1, item2);
		toggleItem1.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.SHAKE_ON)));
		
		CCMenu menuItem = CCMenu.menu(toggleItem1);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(178, 115);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(10.0f);
	}
	
	void showSoundButton()
	{
		switch(DataStore.screenType)
		{
		case 0:
			showSoundButton_480();
			break;
		case 1:
			showSoundButton_320();
			break;
		case 2:
			showSoundButton_240();
			break;
		default:
			showSoundButton_480();
			break;
		}		
	}
	
	/**
	 * Reuses the toggle_on and toggle_off art from the rule toggles, starting from SOUND_ON.
	 */
	void showSoundButton_480()
	{
		float fScale = Util.getCurrentScale();
		
		CCSprite spriteImageNormal = CCSprite.sprite("options/options_480/toggle_on.png");
		CCSprite spriteImageSelection = CCSprite.sprite("options/options_480/toggle_off.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageNormal, null, null);
		item1.setScale(fScale);
		CCMenuItemSprite item2 = CCMenuItemSprite.item(spriteImageSelection, spriteImageSelection, null, null);
		item2.setScale(fScale);
		
		CCMenuItemToggle toggleItem1= CCMenuItemToggle.item(this, "onSelectSound", item1, item2);
		toggleItem1.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.SOUND_ON)));
		
		CCMenu menuItem = CCMenu.menu(toggleItem1);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(252, 192);
		menuItem.setPosition(Util.getScaledPosition(newPoint));
		menuItem.alignItemsVertically(Util.getScaledPoint(20));
	}
	
	void showSoundButton_320()
	{
		CCSprite spriteImageNormal = CCSprite.sprite("options/options_320/toggle_on.png");
		CCSprite spriteImageSelection = CCSprite.sprite("options/options_320/toggle_off.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageNormal, null, null);
		// Fixes both sound states to 62 by 25 in the 320 layout.
		item1.setContentSize(62, 25);
		CCMenuItemSprite item2 = CCMenuItemSprite.item(spriteImageSelection, spriteImageSelection, null, null);
		item2.setContentSize(62, 25);
		
		CCMenuItemToggle toggleItem1= CCMenuItemToggle.item(this, "onSelectSound", item1, item2);
		toggleItem1.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.SOUND_ON)));
		
		CCMenu menuItem = CCMenu.menu(toggleItem1);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(160, 122);
		menuItem.setPosition(newPoint);
	}
	
	void showSoundButton_240()
	{
		CCSprite spriteImageNormal = CCSprite.sprite("options/options_240/toggle_on.png");
		CCSprite spriteImageSelection = CCSprite.sprite("options/options_240/toggle_off.png");
		
		CCMenuItemSprite item1 = CCMenuItemSprite.item(spriteImageNormal, spriteImageNormal, null, null);
		CCMenuItemSprite item2 = CCMenuItemSprite.item(spriteImageSelection, spriteImageSelection, null, null);
		
		CCMenuItemToggle toggleItem1= CCMenuItemToggle.item(this, "onSelectSound", item1, item2);
		toggleItem1.setSelectedIndex(Util.getSelectedIndex(DataStore.getBoolValue(DataStore.SOUND_ON)));
		
		CCMenu menuItem = CCMenu.menu(toggleItem1);
		addChild(menuItem);
		
		CGPoint newPoint = CGPoint.make(120, 82);
		menuItem.setPosition(newPoint);
		menuItem.alignItemsVertically(20.0f);
	}
	
	/**
	 * Shared callback for all four rule toggles, told apart only by tag. It reads the index the
	 * toggle is showing at the moment the callback runs.
	 */
	public void onToggleSelection(Object obj)
	{
		CCMenuItemToggle toggleItem = (CCMenuItemToggle) obj;
		
		// this is not allowed if player position is > 0
		if(DataStore.getIntValue(DataStore.PLAYER_1_POS) > 0 || DataStore.getIntValue(DataStore.PLAYER_2_POS) > 0)
		{
			// In the locked branch only the tag is recorded, and the new index is never stored.
			// The next time the options scene is built, it shows the old stored value.
			switch(toggleItem.getTag())
			{
			case RULE_1_TAG:
				DataStore.selectedToggle = RULE_1_TAG;
				break;
			case RULE_2_TAG:
				DataStore.selectedToggle = RULE_2_TAG;
				break;
			case RULE_3_TAG:
				DataStore.selectedToggle = RULE_3_TAG;
				break;
			case RULE_4_TAG:
				DataStore.selectedToggle = RULE_4_TAG;
				break;
			}
			
			boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
			if(bIsSoundEnabled == true)
				SoundManager.playSound(SoundManager.S_ALERT_ID, 1.0f);
			
			// selectedToggle is already set when the fade to the dialog scene begins.
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, DialogScene.scene()));
		}
		else
		{
			// Unlocked branch: records the tag and saves the shown index to that rule's key. A tag
			// outside 1 to 4 changes nothing.
			switch(toggleItem.getTag())
			{
			case RULE_1_TAG:
				DataStore.selectedToggle = RULE_1_TAG;
				DataStore.setValue(DataStore.RULE_1_KEY, Util.getSelectedState(toggleItem.selectedIndex()));
				break;
			case RULE_2_TAG:
				DataStore.selectedToggle = RULE_2_TAG;
				DataStore.setValue(DataStore.RULE_2_KEY, Util.getSelectedState(toggleItem.selectedIndex()));
				break;
			case RULE_3_TAG:
				DataStore.selectedToggle = RULE_3_TAG;
				DataStore.setValue(DataStore.RULE_3_KEY, Util.getSelectedState(toggleItem.selectedIndex()));
				break;
			case RULE_4_TAG:
				DataStore.selectedToggle = RULE_4_TAG;
				DataStore.setValue(DataStore.RULE_4_KEY, Util.getSelectedState(toggleItem.selectedIndex()));
				break;
			}
		}
	}
	
	/**
	 * Callback for the opponent toggle. It uses the same position lock as the rules and always
	 * sets selectedToggle to the literal 5.
	 */
	public void onSelectOpponent(Object obj)
	{
		CCMenuItemToggle toggleItem = (CCMenuItemToggle) obj;
		
		DataStore.selectedToggle = 5;
		
		// this is not allowed if player position is > 0
		if(DataStore.getIntValue(DataStore.PLAYER_1_POS) > 0 || DataStore.getIntValue(DataStore.PLAYER_2_POS) > 0)
		{
			boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
			if(bIsSoundEnabled == true)
				SoundManager.playSound(SoundManager.S_ALERT_ID, 1.0f);
			
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, DialogScene.scene()));
		}
		else
		{
			// Saved only when neither player has moved; otherwise DEVICE_OPPONENT keeps its old
			// value.
			DataStore.setValue(DataStore.DEVICE_OPPONENT, Util.getSelectedState(toggleItem.selectedIndex()));
		}
		
		// Runs in both branches and redraws the second avatar from the stored DEVICE_OPPONENT.
		// After a refused change it therefore redraws the unchanged avatar.
		showSelectedAvatar();
	}
	
	/**
	 * Rolling mode has no position lock, so the new index is saved right away.
	 */
	public void onSelectRollingMode(Object obj)
	{
		CCMenuItemToggle toggleItem = (CCMenuItemToggle) obj;
		DataStore.setValue(DataStore.SHAKE_ON, Util.getSelectedState(toggleItem.selectedIndex()));
	}
	
	/**
	 * Saves the sound flag, then reads it back so the music starts or pauses at once. The home
	 * button's click sound checks the same flag.
	 */
	public void onSelectSound(Object obj)
	{
		CCMenuItemToggle toggleItem = (CCMenuItemToggle) obj;
		DataStore.setValue(DataStore.SOUND_ON, Util.getSelectedState(toggleItem.selectedIndex()));
		
		boolean bIsSoundEnabled = DataStore.getBoolValue(DataStore.SOUND_ON);
		if(bIsSoundEnabled == true)
			SoundManager.playMusic();
		else
			SoundManager.pauseMusic();
	}
	
	/**
	 * Selects the avatar layout. This runs once in the constructor and again after every opponent
	 * tap.
	 */
	void showSelectedAvatar()
	{
		switch(DataStore.screenType)
		{
		case 0:
			showSelectedAvatar_480();
			break;
		case 1:
			showSelectedAvatar_320();
			break;
		case 2:
			showSelectedAvatar_240();
			break;
		default:
			showSelectedAvatar_480();
			break;
		}		
	}
	
	/**
	 * Removing both tagged sprites first keeps repeated calls from stacking avatars, and the true
	 * flag also cleans up the old sprites. Player 1 is always the male art. Player 2 starts as the
	 * female art and becomes the android art when DEVICE_OPPONENT is true.
	 */
	void showSelectedAvatar_480()
	{
		removeChildByTag(PLAYER_1_TAG, true);
		removeChildByTag(PLAYER_2_TAG, true);
		
		// display player 1
		String stPlayer2 = "avatar_female.png";
		String stPlayer1 = "avatar_male.png";
			
		CGPoint pPoint = CGPoint.make(144, 71);
		// Draws the avatars from sprite frames through Util.getSpriteFrame at 79 by 79, 144 and
		// 341 pixels across on the 480 design.
		CCSprite sprSplash = Util.getSpriteFrame(stPlayer1, pPoint, 79.0f, 79.0f);
		addChild(sprSplash, 0, PLAYER_1_TAG);
		
		if(DataStore.getBoolValue(DataStore.DEVICE_OPPONENT) == true)
			stPlayer2 = "avatar_android.png";
		
		pPoint = CGPoint.make(341, 71);
		sprSplash = Util.getSpriteFrame(stPlayer2, pPoint, 79.0f, 79.0f);
		addChild(sprSplash, 0, PLAYER_2_TAG);
	}
	
	/**
	 * Same swap logic for the 320 layout, using the avtr_ frame names at 46 by 59 and positions
	 * 110 and 210.
	 */
	void showSelectedAvatar_320()
	{
		removeChildByTag(PLAYER_1_TAG, true);
		removeChildByTag(PLAYER_2_TAG, true);
		
		// display player 1
		String stPlayer2 = "avtr_girl.png";
		String stPlayer1 = "avtr_male.png";
			
		CGPoint pPoint = CGPoint.make(110, 50);
		CCSprite sprSplash = Util.getSpriteFrameNormal(stPlayer1, pPoint, 46.0f, 59.0f);
		addChild(sprSplash, 0, PLAYER_1_TAG);
		
		if(DataStore.getBoolValue(DataStore.DEVICE_OPPONENT) == true)
			stPlayer2 = "avtr_android.png";
		
		pPoint = CGPoint.make(210, 50);
		sprSplash = Util.getSpriteFrameNormal(stPlayer2, pPoint, 46.0f, 59.0f);
		addChild(sprSplash, 0, PLAYER_2_TAG);
	}
	
	/**
	 * Same swap logic for the 240 layout, placed at 85 and 155 along y 30. Player 2 is given a
	 * height of 34 against player 1's 32.
	 */
	void showSelectedAvatar_240()
	{		
		removeChildByTag(PLAYER_1_TAG, true);
		removeChildByTag(PLAYER_2_TAG, true);
		
		// display player 1
		String stPlayer2 = "avtr_girl.png";
		String stPlayer1 = "avtr_male.png";
			
		CGPoint pPoint = CGPoint.make(85, 30);
		CCSprite sprSplash = Util.getSpriteFrameNormal(stPlayer1, pPoint, 29.0f, 32.0f);
		addChild(sprSplash, 0, PLAYER_1_TAG);
		
		if(DataStore.getBoolValue(DataStore.DEVICE_OPPONENT) == true)
			stPlayer2 = "avtr_android.png";
		
		pPoint = CGPoint.make(155, 30);
		sprSplash = Util.getSpriteFrameNormal(stPlayer2, pPoint, 29.0f, 34.0f);
		addChild(sprSplash, 0, PLAYER_2_TAG);
	}
}
