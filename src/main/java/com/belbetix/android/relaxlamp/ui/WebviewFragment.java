/*
 * Shows a fixed web page about binaural beats in a WebView, with a progress bar hidden once the
 * page finishes loading. On start it switches the action bar to standard navigation, hides the
 * binaural_menu_pager and shows binaural_container. onStop reverses all three steps to bring the
 * tabbed menu back. onCreate builds a BinauralView from the stored BinauralSetting, and onPause
 * releases it.
 */
package com.belbetix.android.relaxlamp.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belbetix.android.relaxlamp.domain.BinauralSetting;
import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.service.BinauralService;
import com.belbetix.android.relaxlamp.ui.binaural.BinauralView;

@SuppressLint("SetJavaScriptEnabled")
public class WebviewFragment extends SherlockFragment {

	/**
	 * Created once in onCreate via init and released in each onPause.
	 */
	private BinauralView binauralView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(WebviewFragment.class.getSimpleName(), "onCreate");
		
		init();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		final ActionBar ab = ((SherlockFragmentActivity) getActivity()).getSupportActionBar();
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		// Both views are looked up in the host activity and null-checked, so the fragment also
		// works in an activity without them.
		ViewPager vp = (ViewPager) getActivity().findViewById(R.id.binaural_menu_pager);
		if (vp != null) {
			vp.setVisibility(View.GONE);
		}		
		FrameLayout fl = (FrameLayout) getActivity().findViewById(R.id.binaural_container);
		if (fl != null) {
			fl.setVisibility(View.VISIBLE);
		}
		
		final ProgressBar loading = (ProgressBar) getView().findViewById(
				R.id.progress);
		WebView webView = (WebView) getView().findViewById(R.id.info_webview);
		// Setting a WebViewClient keeps link loads inside this WebView; its onPageFinished hides
		// the progress bar.
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				Log.i(WebviewFragment.class.getSimpleName(), "Loading finished!");
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// With LOAD_NO_CACHE the page is fetched from the network on each onStart rather than from
		// the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl("http://en.wikipedia.org/wiki/Binaural_beats");

		Log.d(WebviewFragment.class.getSimpleName(), "onStart");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		binauralView.release();
		Log.d(WebviewFragment.class.getSimpleName(), "onPause");
	}		
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(WebviewFragment.class.getSimpleName(), "onResume");
	}
	
	@Override
	public void onStop(){
		super.onStop();
		Log.d(WebviewFragment.class.getSimpleName(), "onStop");
		
		((SherlockFragmentActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		ViewPager vp = (ViewPager) getActivity().findViewById(R.id.binaural_menu_pager);
		if (vp != null) {
			vp.setVisibility(View.VISIBLE);
		}		
		FrameLayout fl = (FrameLayout) getActivity().findViewById(R.id.binaural_container);
		if (fl != null) {
			fl.setVisibility(View.GONE);
		}
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.info, container, false);
	}

	private void init() {
		Log.d(WebviewFragment.class.getSimpleName(), "init()");
		BinauralSetting setting = BinauralService.getBinauralSetting(getActivity());
		// A default BinauralSetting is used when no stored setting exists, so the BinauralView
		// constructor always gets values.
		if (setting == null)
			setting = new BinauralSetting();
		binauralView = new BinauralView(getActivity(), setting.getColor(), setting.getBaseFreq(), setting.getOffset());
	}
}
