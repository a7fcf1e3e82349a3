package com.caltelix.mobile.android.snakeandladdernew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.PlistParser;

/**
* A class implements all the required functionality related to the game board.
*
* <br>(1)Preparing the game board for the current screen resolution.
* <br>(2)Preparing the snakes and ladder.
*/
public class GameBoard
{
	/*Variable Section*/
	public static ArrayList<CGPoint> boardLookup =  new ArrayList<CGPoint>();
	public static HashMap<String, Object> snakeDict = null;
	public static HashMap<String, Object> ladderDict = null;

	// Method Section
	
	public static void prepareGameBoard()
	{
		// screenType 0, 1 and 2 pick the high, medium and low layouts; any other value falls back
		// to the high one.
		switch(DataStore.screenType)
		{
		case 0:
			prepareGameBoard_480();
			break;
		case 1:
			prepareGameBoard_320();
			break;
		case 2:
			prepareGameBoard_240();
			break;
		default:
			prepareGameBoard_480();
			break;
		}
	}
	
	/**
	  * Prepares the game board for High resolution.
	  *
	  * <br>(1)It calculate the position of each cell of the board.
	  * <br>(2)Rows alternate direction, snaking from the bottom to the top.
	  */
	public static void prepareGameBoard_480()
	{
		float	fScale = Util.getCurrentScale();
		CGSize 	winSize = CCDirector.sharedDirector().displaySize();
 		// Centres the board horizontally when the display is wider than the scaled design width.
 		float 	fXMargin = (winSize.width - Util.ORIGINAL_WIDTH * fScale)/2.f;
 		
		float fYBase = Util.getScaledPoint(183);
		float fXBase = fXMargin + Util.getScaledPoint(0);
		
		float fBoxWidth = Util.getScaledPoint(49);
		float fBoxHeight = Util.getScaledPoint(62);
		
		for(int nIndex = 0; nIndex < 10; nIndex++)
		{
			for(int nSubIndex = 0; nSubIndex < 10; nSubIndex++)
			{
				float fX = 0, fY = 0;
				
				// Even rows run left to right and odd rows right to left. Example: with a box
				// width of 49, row 1 subindex 0 sits at 9*49 + 24.5 = 465.5 plus the margin, right
				// above cell 10.
				if((nIndex % 2) == 0)
					fX = (nSubIndex * fBoxWidth) + fXBase + (fBoxWidth/2);
				else
					fX = ((10 - 1) * fBoxWidth) + fXBase - (nSubIndex * fBoxWidth) + (fBoxWidth/2);
					
				// Rows grow upward from fYBase, so cell 1 is bottom left and cell 100 is top left
				// after ten alternating rows.
				fY = (nIndex * fBoxHeight) + fYBase + (fBoxHeight/2);
				
				// Create a point using above informations
				CGPoint 	point = CGPoint.ccp(fX, fY);
				// Points are appended, never cleared, so the board must be prepared only once or
				// cell indices will point at the old set.
				boardLookup.add(point);
			}
		}
		
		prepareSnakes();
		prepareLadder();
	}
	
	/**
	 * Method to prepare Game board for Medium resolution
	 */
	public static void prepareGameBoard_320()
	{
		// The medium and low layouts use fixed pixel sizes with no scaling and no horizontal
		// margin.
		float fYBase = 110;
		float fXBase = 0;
		
		float fBoxWidth = 32.0f;
		float fBoxHeight = 37.0f;
		
		for(int nIndex = 0; nIndex < 10; nIndex++)
		{
			for(int nSubIndex = 0; nSubIndex < 10; nSubIndex++)
			{
				float fX = 0, fY = 0;
				
				if((nIndex % 2) == 0)
					fX = (nSubIndex * fBoxWidth) + fXBase + (fBoxWidth/2);
				else
					fX = ((10 - 1) * fBoxWidth) + fXBase - (nSubIndex * fBoxWidth) + (fBoxWidth/2);
					
				fY = (nIndex * fBoxHeight) + fYBase + (fBoxHeight/2);
				
				// Create a point using above informations
				CGPoint 	point = CGPoint.ccp(fX, fY);
				boardLookup.add(point);
			}
		}
		
		prepareSnakes();
		prepareLadder();
	}
	
	/**
	 * Method to prepare Game board for Low resolution
	 */
	public static void prepareGameBoard_240()
	{
		float fYBase = 70;
		float fXBase = 0;
		
		float fBoxWidth = 24.0f;
		float fBoxHeight = 25.0f;
		
		for(int nIndex = 0; nIndex < 10; nIndex++)
		{
			for(int nSubIndex = 0; nSubIndex < 10; nSubIndex++)
			{
				float fX = 0, fY = 0;
				
				if((nIndex % 2) == 0)
					fX = (nSubIndex * fBoxWidth) + fXBase + (fBoxWidth/2);
				else
					fX = ((10 - 1) * fBoxWidth) + fXBase - (nSubIndex * fBoxWidth) + (fBoxWidth/2);
					
				fY = (nIndex * fBoxHeight) + fYBase + (fBoxHeight/2);
				
				// Create a point using above informations
				CGPoint 	point = CGPoint.ccp(fX, fY);
				boardLookup.add(point);
			}
		}
		
		prepareSnakes();
		prepareLadder();
	}
	
	/**
	 * Import the snake information file
	 */
	public static void prepareSnakes()
	{
		// Now import all the snakes to snakeDict
		switch(DataStore.screenType)
		{
		case 0:
			snakeDict = PlistParser.parse("Data/Snakes.plist");
			break;
		case 1:
			snakeDict = PlistParser.parse("Data/Snakes_320.plist");
			break;
		case 2:
			snakeDict = PlistParser.parse("Data/Snakes_240.plist");
			break;
		default:
			snakeDict = PlistParser.parse("Data/Snakes.plist");
			break;
		}
	}
	
	/**
	 * Import the ladder information file
	 */
	public static void prepareLadder()
	{
		// Now import all the ladder to ladderDict
		ladderDict = PlistParser.parse("Data/Ladder.plist");
	}
	
	/**
	 * Gives the movement action required for avatar movemnt
	 *
	 * @params int nStart
	 * @params int nEnd
	 */
	public static ArrayList<CCAction> getAvatarMoveAction(int nStart, int nEnd)
	{
		ArrayList<CCAction> 	actionList = new ArrayList<CCAction>();
		
		// When nStart equals nEnd the list comes back empty.
		if (nStart < nEnd)
		{
			// Cell n (1-based) sits at boardLookup index n - 1, so stepping from nStart to nEnd -
			// 1 visits cells nStart+1 through nEnd at half a second each. Example: 3 to 6 gives
			// three moves, to cells 4, 5 and 6.
			for (int nIndex=nStart; nIndex < nEnd; nIndex++ )
			{
				CGPoint 		point = boardLookup.get(nIndex);
				CCMoveTo		objMove = CCMoveTo.action(0.5f, point);
				actionList.add( objMove);
			}
		}
		else if	  (nStart > nEnd)
		{
			// Walking backwards starts one cell below nStart and also lands on nEnd - 1, one cell
			// past the target; 0.01 seconds per step makes the walk back nearly instant.
			for (int nIndex=nStart-1; nIndex >= nEnd - 1; nIndex-- )
			{
				CGPoint			point = boardLookup.get(nIndex);
				CCMoveTo		objMove = CCMoveTo.action(0.01f, point);
				actionList.add( objMove);
			}
		}
		
		return actionList;
	}
	
	/**
	 * Gives the movement action required for snake bite
	 *
	 * @params int nSnakePos
	 */
	public static ArrayList<CCAction> getSnakeBiteAction(int nSnakePos)
	{
		ArrayList<CCAction> 	actionList;
		
		switch(DataStore.screenType)
		{
		case 0:
			actionList = getSnakeBiteAction_480(nSnakePos);
			break;
		case 1:
			actionList = getSnakeBiteAction_320(nSnakePos);
			break;
		case 2:
			actionList = getSnakeBiteAction_240(nSnakePos);
			break;
		default:
			actionList = getSnakeBiteAction_480(nSnakePos);
			break;
		}
		
		return actionList;
	}
	
	/**
	 * Snake bite path for High resolution; plist y coordinates are flipped and scaled
	 */
	public static ArrayList<CCAction> getSnakeBiteAction_480(int nSnakePos)
	{
		ArrayList<CCAction> 				actionList = new ArrayList<CCAction>();
		// Snake entries are keyed by the cell number as a string; a cell without a snake gives an
		// empty list.
		Map<String, Object> subDictionary 	= (Map<String, Object>)snakeDict.get(Integer.toString(nSnakePos));
		
		if (subDictionary != null)
		{
			ArrayList<String> arLocations = (ArrayList<String>)subDictionary.get("Position");
				
			for (int nIndex = 0; nIndex < arLocations.size(); nIndex++)
			{	
				String		point = arLocations.get(nIndex);
				CGPoint     pPoint = Util.stringToPoint(point);
				// Plist positions have their origin at the top, so y is flipped against the design
				// height before scaling.
				CCMoveTo    objMove = CCMoveTo.action(0.2f, Util.getScaledPosition(CGPoint.ccp(pPoint.x, (Util.ORIGINAL_HEIGHT - pPoint.y))));
				actionList.add( objMove);
			}
		}
		
		return actionList;
	}
	
	/**
	 * Snake bite path for Medium resolution; plist y coordinates are flipped
	 */
	public static ArrayList<CCAction> getSnakeBiteAction_320(int nSnakePos)
	{
		// The medium layout's plist points are flipped against a 480 high screen and used without
		// scaling.
		float fHeight = 480.0f;
		ArrayList<CCAction> 				actionList = new ArrayList<CCAction>();
		Map<String, Object> subDictionary 	= (Map<String, Object>)snakeDict.get(Integer.toString(nSnakePos));
		
		if (subDictionary != null)
		{
			ArrayList<String> arLocations = (ArrayList<String>)subDictionary.get("Position");
				
			for (int nIndex = 0; nIndex < arLocations.size(); nIndex++)
			{	
				String		point = arLocations.get(nIndex);
				CGPoint     pPoint = Util.stringToPoint(point);
				CCMoveTo    objMove = CCMoveTo.action(0.2f, CGPoint.ccp(pPoint.x, (fHeight - pPoint.y)));
				actionList.add( objMove);
			}
		}
		
		return actionList;	
	}
	
	/**
	 * Snake bite path for Low resolution; plist y coordinates are flipped
	 */
	public static ArrayList<CCAction> getSnakeBiteAction_240(int nSnakePos)
	{
		// The low layout flips against a 320 high screen.
		float fHeight = 320.0f;
		ArrayList<CCAction> 				actionList = new ArrayList<CCAction>();
		Map<String, Object> subDictionary 	= (Map<String, Object>)snakeDict.get(Integer.toString(nSnakePos));
		
		if (subDictionary != null)
		{
			ArrayList<String> arLocations = (ArrayList<String>)subDictionary.get("Position");
				
			for (int nIndex = 0; nIndex < arLocations.size(); nIndex++)
			{	
				String		point = arLocations.get(nIndex);
				CGPoint     pPoint = Util.stringToPoint(point);
				CCMoveTo    objMove = CCMoveTo.action(0.2f, CGPoint.ccp(pPoint.x, (fHeight - pPoint.y)));
				actionList.add( objMove);
			}
		}
		
		return actionList;	
	}
	
	/**
	 * Gives the movement action required for Ladder climb
	 *
	 * @params int nLadderPos
	 */
	public static ArrayList<CCAction> getLadderClimbAction(int nLadderPos)
	{
		ArrayList<CCAction> 	actionList = new ArrayList<CCAction>();
		
		// Look up the ladder destination
		String 	stDestPos = (String)ladderDict.get(Integer.toString(nLadderPos));
		
		if (stDestPos != null)
		{
			// The ladder plist stores each destination as a string, so it is parsed here; a value
			// that is not a number throws NumberFormatException.
			int nDestPos = Integer.parseInt(stDestPos);
			// This first move to the ladder foot is built but never added, so only the climb to
			// the top is returned.
			CGPoint	point = boardLookup.get(nLadderPos - 1);
			CCMoveTo objMove = CCMoveTo.action(1.0f, point);
			
			point = boardLookup.get(nDestPos - 1);
			objMove = CCMoveTo.action(2.0f, point);
			actionList.add( objMove);
		}
		
		return actionList;
	}
	
	/**
	 * Check if nPos contains any snakes. If so return destination position else return 0
	 *
	 * @params int nPos
	 */
	public static int isThereAnySnakes(int nPos)
	{
		// 0 means no snake, since real cells start at 1.
		int 	nDestPos = 0;
		
		Map<String, Object> subDictionary = (Map<String, Object>)snakeDict.get(Integer.toString(nPos));
		
		if (subDictionary != null)
		{
			// Get the To position
			nDestPos = (Integer)subDictionary.get("TO");
		}
		
		return nDestPos;
	}
	
	/**
	 * Check if nPos contains any ladder. If so return destination position else return 0
	 *
	 * @params int nPos
	 */
	public static int isThereAnyLadder(int nPos)
	{
		// 0 means no ladder on this cell.
		int 	nDestPos = 0;
		
		String 	stValue = (String)ladderDict.get(Integer.toString(nPos));
		
		if (stValue != null)
		{
			nDestPos = Integer.parseInt(stValue);
		}
		
		return nDestPos;
	}
};
