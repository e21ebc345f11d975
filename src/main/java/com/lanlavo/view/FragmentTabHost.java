package com.lanlavo.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * A TabHost whose tabs show support fragments in the container given to setup: on a tab change
 * the old tab's fragment is detached and the new one added (tagged with the tab's tag) or
 * attached again.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private OnTabChangeListener mOnTabChangeListener;
	private TabInfo mLastTab;

	private static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener listener) {
		mOnTabChangeListener = listener;
	}

	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		// The tab's own content is an empty view; the fragment goes into the real container.
		tabSpec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(mContext);
			}
		});
		TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
		// After a restart the fragment manager may already hold this tab's fragment: keep it,
		// hidden until its tab is chosen.
		info.fragment = mFragmentManager.findFragmentByTag(info.tag);
		if (info.fragment != null && !info.fragment.isDetached()) {
			mFragmentManager.beginTransaction().detach(info.fragment).commit();
		}
		mTabs.add(info);
		addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo newTab = null;
		for (TabInfo tab : mTabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		if (newTab != null && newTab != mLastTab) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			if (mLastTab != null && mLastTab.fragment != null) {
				ft.detach(mLastTab.fragment);
			}
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
				ft.add(mContainerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
			mLastTab = newTab;
			ft.commit();
		}
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
	}
}
