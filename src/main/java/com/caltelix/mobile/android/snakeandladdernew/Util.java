package com.caltelix.mobile.android.snakeandladdernew;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class Util {
	public static float ORIGINAL_WIDTH = 480f;
	public static float ORIGINAL_HEIGHT = 800f;
	
	/**
	 * Scale follows height only, e.g. an 854 tall display gives 854/800 = 1.0675.
	 */
	public static float getCurrentScale() {
		CGSize winSize = CCDirector.sharedDirector().displaySize();
		
		return winSize.height/ORIGINAL_HEIGHT;
	}
	
	/*
	 * Returns cc sprite at the given position without scaling, for non-spriteframe
	 */
	public static CCSprite getSpriteNormal(String spriteName, CGPoint pPos, float fWidth, float fHeight) {
		CCSprite sprSplash = CCSprite.sprite(spriteName);
		sprSplash.setPosition(pPos);
		return sprSplash;
	}
	
	/*
	 * Return cc sprite object according to different screen size
	 */
	public static CCSprite getSprite(String spriteName, CGPoint pPos, float fWidth, float fHeight) {
		// positions are designed for a 480x800 screen so, other screen size require change in position
		
		float fScale = getCurrentScale(); 
		CGSize winSize = CCDirector.sharedDirector().displaySize();
		// Centres the scaled 480 wide design horizontally; e.g. 480x854 at scale 1.0675 gives
		// (480-512.4)/2 = -16.2, so the edges are cropped.
		float fXMargin = (winSize.width - ORIGINAL_WIDTH*fScale)/2;
		
		CCSprite sprSplash = CCSprite.sprite(spriteName);
		
		sprSplash.setPosition(CGPoint.ccp(fXMargin+pPos.x*fScale, pPos.y*fScale));
	    sprSplash.setScale(fScale);
	    
		return sprSplash;
	}
	
	/*
	 * Returns cc sprite at the given position without scaling, for sprite frame
	 */
	public static CCSprite getSpriteFrameNormal(String spriteName, CGPoint pPos, float fWidth, float fHeight) {
		CCSprite sprSplash = CCSprite.sprite(spriteName, true);
		sprSplash.setPosition(pPos);
		return sprSplash;
	}
	
	/*
	 * Return cc sprite object for diff screen size, for sprite frame
	 */
	public static CCSprite getSpriteFrame(String spriteName, CGPoint pPos, float fWidth, float fHeight) {
		// positions are designed for a 480x800 screen so, other screen size require change in position
		
		float fScale = getCurrentScale(); 
		CGSize winSize = CCDirector.sharedDirector().displaySize();
		float fXMargin = (winSize.width - ORIGINAL_WIDTH*fScale)/2;
		
		CCSprite sprSplash = CCSprite.sprite(spriteName, true);
		
		sprSplash.setPosition(CGPoint.ccp(fXMargin+pPos.x*fScale, pPos.y*fScale));
	    sprSplash.setScale(fScale);
	    
		return sprSplash;
	}
	
	/**
	 * Same mapping as getSprite: design coordinates on a 480x800 layout to screen coordinates.
	 */
	public static CGPoint getScaledPosition(CGPoint pPoint) {
		float fScale = getCurrentScale(); 
		CGSize winSize = CCDirector.sharedDirector().displaySize();
		float fXMargin = (winSize.width - ORIGINAL_WIDTH*fScale)/2;
		
		return CGPoint.ccp(fXMargin+pPoint.x*fScale, pPoint.y*fScale);
	}
	
	public static float getScaledPoint(float fPoint) {
		float fScale = getCurrentScale();
		return fPoint * fScale;
	}
	
	/**
	 * Index 0 means selected and 1 means not; getSelectedState is its inverse.
	 */
	public static int getSelectedIndex(boolean bSelected) {
		if (bSelected)
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}
	
	public static boolean getSelectedState(int nIndex) {
		if (nIndex == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Expects "x,y"; a missing part throws ArrayIndexOutOfBoundsException and a non-number throws
	 * NumberFormatException.
	 */
	public static CGPoint stringToPoint(String pVal)
	{
		String temp[]=pVal.split(",");
		float x=Float.parseFloat(temp[0]);
		float y=Float.parseFloat(temp[1]);
		
		return CGPoint.make(x,y);
	}
	
}
