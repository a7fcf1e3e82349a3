// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// Activating the toggle moves it to its next item, then calls the selector with the toggle.
package org.cocos2d.menus;

public class CCMenuItemToggle extends CCMenuItem {
	private final CCMenuItem[] subItems;
	private int selectedIndex;

	private CCMenuItemToggle(Object target, String selector, CCMenuItem[] items) {
		super(target, selector);
		subItems = items;
		setSelectedIndex(0);
	}

	public static CCMenuItemToggle item(Object target, String selector, CCMenuItem... items) {
		return new CCMenuItemToggle(target, selector, items);
	}

	/**
	 * No sub-item is added as a child here, unlike the real toggle.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		CCMenuItem item = subItems[index];
		setContentSize(item.getContentSize().width * item.getScale(), item.getContentSize().height * item.getScale());
	}

	public int selectedIndex() {
		return selectedIndex;
	}

	@Override
	public void activate() {
		if (isEnabled()) {
			setSelectedIndex((selectedIndex + 1) % subItems.length);
			super.activate();
		}
	}
}
