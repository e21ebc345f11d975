package com.lanlavo.view;

/**
 * Told by SwitchLayout which page was asked for after each snap.
 */
public interface OnViewChangeListener {
	void onViewChange(int view);
}
