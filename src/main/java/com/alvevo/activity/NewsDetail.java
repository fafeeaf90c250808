/*
 * Shows one news item in a WebView. The item arrives as Gson JSON in the "Transport" intent extra,
 * and the activity closes at once when that extra is absent or parses to null. onCreate wires the
 * views and click handlers, opens the "pref-user" preferences, decodes the Content, colours the
 * header and bottom bar from its channel and app UI settings, counts the open toward an
 * interstitial ad, and loads the item's link. The ad counter is kept in preferences under
 * "AD_NEWS", so it carries across activity instances.
 */
package com.alvevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrobex.model.Content;
import com.cyrobex.model.Status;
import com.alvevo.stock.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import app.util.UiHelper;
import app.api.client.AnalyticsClient;
import base.service.core.ToastUtils;

import java.util.Map;

public class NewsDetail extends Activity implements View.OnClickListener {
	/**
	 * Opened in onCreate before showInterstitialAd runs, because that method reads and writes the
	 * open counter through it.
	 */
	SharedPreferences prefs = null;
	private WebView webView;
	View headerContainer=null;
	View bottomContainer=null;
	/**
	 * Decoded in onCreate. The other methods read it without null checks, so they rely on onCreate
	 * having finished the activity when decoding gave null.
	 */
	Content content=null;
	private TextView titleView;
	ProgressBar progressBar;

	private InterstitialAd interstitialAd;

	private InterstitialAdListener adListener;

	/**
	 * Shows the interstitial as soon as it finishes loading, so calling loadAd in
	 * showInterstitialAd is all it takes to display an ad.
	 */
	private class InterstitialAdListener extends AdListener {
		@Override
		public void onAdLoaded() {
			interstitialAd.show();
			super.onAdLoaded();
		}
	}

	// Shows an interstitial every few opened news items, as configured by the app's ad settings.
	private void showInterstitialAd() {
		if (content.getApp().getAdConfig() != null) {
			if (content.getApp().getAdConfig().getStatus() == Status.ACTIVE) {
				final Map<String, String> values = content.getApp()
						.getAdConfig().getValues();
				final String admobInterstitial = values
						.get("admob_interstitial");
				final String adMobInterstitialId = values
						.get("admob_interstitial_id");
				if ((admobInterstitial != null)
						&& admobInterstitial.equals("true")) {
					// Default used when admob_frequency is missing or not an integer: parseInt
					// throws in both cases and the empty catch keeps 2.
					int freq = 2;
					try {
						freq = Integer.parseInt(values.get("admob_frequency"));
					} catch (final Exception e) {
					}

					// The counter rises by one per open until it exceeds freq. With freq 2 the
					// opens go 0→1, 1→2 and 2→3, then the fourth open finds 3 > 2, resets to 0 and
					// loads an ad, so there is one ad per freq + 2 opens.
					int openedCount = prefs.getInt("AD_NEWS", 0);
					if (openedCount > freq) {
						SharedPreferences.Editor prefsEditor = prefs.edit();
						prefsEditor.putInt("AD_NEWS", 0);
						prefsEditor.commit();
						// The object built in onCreate carries the unit id from resources. When
						// the config names another id, a new object is built with that id and
						// given the same listener, since the loaded ad is shown only through that
						// listener.
						if (!interstitialAd.getAdUnitId()
								.equals(adMobInterstitialId)) {
							interstitialAd = new InterstitialAd(
									this);
							interstitialAd
									.setAdUnitId(adMobInterstitialId);
							interstitialAd.setAdListener(adListener);
						}
						interstitialAd.loadAd(buildAdRequest());
					} else {
						openedCount++;
						SharedPreferences.Editor prefsEditor = prefs.edit();
						prefsEditor.putInt("AD_NEWS", openedCount);
						prefsEditor.commit();
					}
				}
			}
		}
	}

	/**
	 * Each call passes the channel's listing value before the app's. The header background is
	 * applied to both the header and the bottom bar, so the two match.
	 */
	private void applyHeaderColors() {
		UiHelper.applyBackgroundOrDefault(content.getChannel().getUi().getListing().get("header_background"), content.getApp().getUi().getListing().get("header_background"),headerContainer);
		UiHelper.applyTextColorOrDefault(content.getChannel().getUi().getListing().get("header_text"), content.getApp().getUi().getListing().get("header_text"),titleView);
		UiHelper.applyBackgroundOrDefault(content.getChannel().getUi().getListing().get("header_background"), content.getApp().getUi().getListing().get("header_background"),bottomContainer);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton: {
			finish();
			break;
		}
		case R.id.new_detail_like: {
			// Reports the like with the app id, content id, per-device user id and the app key
			// from resources, then confirms it with a toast.
			AnalyticsClient.getInstance().likeContent(content.getApp().getId(), content.getId(),
					UiHelper.getUserId(NewsDetail.this), getResources().getString(R.string.app_key));
			ToastUtils.show(R.drawable.new_detail_like,
					"Liked !!", NewsDetail.this, 16);
			break;
		}
		case R.id.new_detail_fav: {
			break;
		}
		case R.id.new_detail_share: {
			// Passes the title as the subject and the title, a newline and the link as the shared
			// text.
			UiHelper.shareText(NewsDetail.this,
					content.getTitle(), content.getTitle()+ "\n"+ content.getLink());
			break;
		}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_layout);
		// Must exist before it is attached on the next lines, and again when showInterstitialAd
		// replaces the ad object.
		adListener = new InterstitialAdListener();
		interstitialAd = new InterstitialAd(getApplicationContext());
		interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
		interstitialAd.setAdListener(adListener);
		headerContainer =findViewById(R.id.header_container);
		bottomContainer =findViewById(R.id.bottom_container);
		webView = findViewById(R.id.webView);
		overridePendingTransition(R.anim.detail_in, R.anim.detail_out);
		// Opened before showInterstitialAd is called below, since that method reads the counter
		// through it.
		prefs = getSharedPreferences("pref-user", Context.MODE_PRIVATE);
		findViewById(R.id.backbutton).setOnClickListener(this);
		findViewById(R.id.new_detail_like).setOnClickListener(this);
		findViewById(R.id.new_detail_fav).setOnClickListener(this);
		findViewById(R.id.new_detail_share).setOnClickListener(this);
		titleView = findViewById(R.id.title);
		progressBar =findViewById(R.id.progressbar);
		final Bundle bundle = getIntent().getExtras();
		// A missing extra or a null parse result ends the activity before any view is filled.
		if ((bundle != null)
				&& (bundle.getString("Transport") != null)) {
			content = new Gson().fromJson(
					bundle.getString("Transport"), Content.class);
			if (content != null) {
				applyHeaderColors();
				titleView.setText(content.getTitle());
				// Counted once per successful open, before the page load starts.
				showInterstitialAd();
				webView.getSettings().setBuiltInZoomControls(true);
				webView.loadUrl(content.getLink());
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int progress) {
						// Progress runs from 0 to 100. The bar shows for every value below 100 and
						// hides at 100.
						if(progress == 100) {
							progressBar.setVisibility(View.GONE);
						}else{
							progressBar.setVisibility(View.VISIBLE);
						}
					}
				});  					
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(final WebView view, final String url)
					{
					  // Loads each followed link in this same view and returns true to mark the
					  // URL as handled here.
					  view.loadUrl(url);
					  return true;
					}
				});
				
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * When the app_dev resource is true, the request registers one test device so that device gets
	 * test ads. Other builds send a plain request.
	 */
	private AdRequest buildAdRequest() {
		if (getResources().getBoolean(R.bool.app_dev)) {
			AdRequest.Builder builder=new AdRequest.Builder();
			builder.addTestDevice("C31C8D9CEC0407DC003754B165651259");
			return builder.build();
		} else {
			return new AdRequest.Builder()
					.build();
		}
	}
}
