// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// A node keeps its children in z order, its place, scale and size; its actions and timers run on
// CCDirector's frames.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCNode {
	private final ArrayList<CCNode> children = new ArrayList<CCNode>();
	private CCNode parent;
	private int zOrder;
	private int tag = -1;
	private boolean running;
	private CGPoint position = CGPoint.make(0, 0);
	private float scale = 1f;
	private CGSize contentSize = CGSize.make(0, 0);

	public void addChild(CCNode child) {
		addChild(child, child.zOrder, child.tag);
	}

	public void addChild(CCNode child, int z) {
		addChild(child, z, child.tag);
	}

	public void addChild(CCNode child, int z, int tag) {
		child.zOrder = z;
		child.tag = tag;
		child.parent = this;
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z)
			i++;
		children.add(i, child);
		if (running)
			child.onEnter();
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode child : children)
			if (child.tag == tag)
				return child;
		return null;
	}

	public void removeChildByTag(int tag, boolean cleanup) {
		CCNode child = getChildByTag(tag);
		if (child != null)
			removeChild(child, cleanup);
	}

	/**
	 * Unlike cocos2d, which ignores a node that is not its child, this stub still exits and cleans
	 * that node up.
	 */
	public void removeChild(CCNode child, boolean cleanup) {
		if (running)
			child.onExit();
		if (cleanup)
			child.cleanup();
		children.remove(child);
		child.parent = null;
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public CCNode getParent() {
		return parent;
	}

	public boolean isRunning() {
		return running;
	}

	public void onEnter() {
		running = true;
		for (CCNode child : new ArrayList<CCNode>(children))
			child.onEnter();
	}

	/**
	 * Unlike cocos2d, leaving and entering neither pause nor resume this node's timers and
	 * actions, which keep running off stage.
	 */
	public void onExit() {
		running = false;
		for (CCNode child : new ArrayList<CCNode>(children))
			child.onExit();
	}

	/** Stops the actions and timers of this node and of all below it. */
	public void cleanup() {
		stopAllActions();
		CCDirector.sharedDirector().unscheduleAll(this);
		for (CCNode child : new ArrayList<CCNode>(children))
			child.cleanup();
	}

	public void setPosition(CGPoint p) {
		position = CGPoint.make(p.x, p.y);
	}

	public CGPoint getPosition() {
		return CGPoint.make(position.x, position.y);
	}

	public void setScale(float s) {
		scale = s;
	}

	public float getScale() {
		return scale;
	}

	public void setTag(int t) {
		tag = t;
	}

	public int getTag() {
		return tag;
	}

	public void setContentSize(float w, float h) {
		contentSize = CGSize.make(w, h);
	}

	public CGSize getContentSize() {
		return contentSize;
	}

	/**
	 * cocos2d holds an action on a node that isn't running paused, but here it runs at once.
	 */
	public CCAction runAction(CCAction action) {
		action.start(this);
		CCDirector.sharedDirector().actions.add(action);
		return action;
	}

	public void stopAllActions() {
		ArrayList<CCAction> actions = CCDirector.sharedDirector().actions;
		for (CCAction action : new ArrayList<CCAction>(actions))
			if (action.getTarget() == this)
				actions.remove(action);
	}

	/** Calls the public method selector(float dt) every interval seconds until unscheduled. */
	public void schedule(String selector, float interval) {
		CCDirector.sharedDirector().schedule(this, selector, interval);
	}

	public void unschedule(String selector) {
		CCDirector.sharedDirector().unschedule(this, selector);
	}
}
