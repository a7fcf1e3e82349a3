package com.caltelix.mobile.android.snakeandladdernew;

/**
* Request Interface class for all request to Main Activity.
*
*/
public interface IActivityRequestHandler
{
	//Show ads
	public void 			displayAds(boolean bShow);

    // Display Main Menu Scene
    public void 			DisplayMainMenu();
};
