/*
 * Ties a ViewPager to the action bar's tabs. Each addTab call appends a fragment class and its
 * arguments at the same index and adds the tab, so a tab's position is its page index. Selecting a
 * tab moves the pager, and changing the page selects the tab. The constructor installs this object
 * as both the pager's adapter and its page listener.
 */
package com.belbetix.android.relaxlamp.ui.binaural;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the binaural menu: one fragment for each action bar tab. Selecting a tab shows its
 * page, and swiping to a page selects its tab.
 */
public class BinauralMenuPagerAdapter extends FragmentPagerAdapter implements ActionBar.TabListener,
		ViewPager.OnPageChangeListener {

	private final SherlockFragmentActivity activity;
	private final ActionBar actionBar;
	private final ViewPager viewPager;
	/**
	 * Kept parallel with arguments: entry i of each belongs to tab i.
	 */
	private final List<Class<?>> pages = new ArrayList<Class<?>>();
	private final List<Bundle> arguments = new ArrayList<Bundle>();

	public BinauralMenuPagerAdapter(SherlockFragmentActivity activity, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.actionBar = activity.getSupportActionBar();
		this.viewPager = pager;
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	public void addTab(ActionBar.Tab tab, Class<?> page, Bundle args) {
		tab.setTabListener(this);
		pages.add(page);
		arguments.add(args);
		// The pager learns the new count before the tab is added, so a selection made while the
		// tab is added can move the pager to that position.
		notifyDataSetChanged();
		actionBar.addTab(tab);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Makes a new fragment from the stored class name and arguments; FragmentPagerAdapter
		// calls this only for a position that has no fragment yet.
		return Fragment.instantiate(activity, pages.get(position).getName(), arguments.get(position));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The tab position is the page index because addTab adds tabs and pages together.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting the tab calls onTabSelected in turn, which sets the pager to the page it
		// already shows.
		actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
