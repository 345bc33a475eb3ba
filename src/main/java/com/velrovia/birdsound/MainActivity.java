/*
 * Start screen with three image buttons: one opens the ViewImage pager, one shares a store link to
 * the app as plain text, and one opens the app's store page. A banner ad and an interstitial are
 * requested on create and again after each share or store intent is started. The interstitial
 * shows itself as soon as it loads. Back press opens a two-button dialog instead of leaving, and
 * only its Yes button finishes the activity.
 */
package com.velrovia.birdsound;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

//=========================== Main Actvity===================================================================

public class MainActivity extends Activity implements OnClickListener {
	private ImageView ivSound, ivRate, ivShare;
	private Dialog dialog;
	private Button btnYes, btnCancle;
	private TextView tvFileNameForDeteleConfirmDialog;
	private TextView tvMsg;

	/**
	 * setContentView must come first because loadAd and bindView look up views in that layout, and
	 * addListener must follow bindView because it uses the image views bindView assigns.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		loadAd();
		bindView();
		init();
		addListener();
		loadSavePref();
	}

	private void loadSavePref() {
		SharedPreferences sp1 = PreferenceManager
				.getDefaultSharedPreferences(this);
		Editor editor = sp1.edit();
		editor.commit();
	}

	private void bindView() {
		ivSound = (ImageView) findViewById(R.id.ivSound);
		ivRate = (ImageView) findViewById(R.id.ivRate);
		ivShare = (ImageView) findViewById(R.id.ivShare);
	}

	private void init() {

	}

	private void addListener() {
		ivSound.setOnClickListener(this);
		ivRate.setOnClickListener(this);
		ivShare.setOnClickListener(this);

	}

	/**
	 * Each call sends a fresh banner request and builds a new interstitial from the admob_inter
	 * string resource. A failed load does nothing, so no ad appears in that case.
	 */
	public void loadAd() {

		final AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
		 // Create an ad.
		  final InterstitialAd interstitial = new InterstitialAd(this);
		  interstitial.setAdUnitId(getString(R.string.admob_inter));

		  // Create ad request.
		  AdRequest adRequest = new AdRequest.Builder().build();

		  // Begin loading your interstitial.
		  interstitial.loadAd(adRequest);

		  // Set the adListener.
		  interstitial.setAdListener(new AdListener() {
		      public void onAdLoaded() {
		    	  if (interstitial != null) {
		  		 // The interstitial is shown only when it reports itself loaded.
		  		 if (interstitial.isLoaded()) {
		  			 interstitial.show();
		             
		         }
		     }
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				
			}

		  });
	}

	@Override
	public void onClick(View v) {
		Intent in;
		Intent intent;
		// The ivShare and tvShareApp ids fall into one branch and ivRate and tvRateUs into
		// another; ids not listed do nothing.
		switch (v.getId()) {
		case R.id.ivSound:
			in = new Intent(MainActivity.this, ViewImage.class);
			startActivity(in);
			break;
		case R.id.ivShare:
		case R.id.tvShareApp:
			// The shared text ends with getPackageName(), so the link names whichever package is
			// running.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Get free  "
									+ getString(R.string.app_name)
									+ " at here : https://play.google.com/store/apps/details?id="
									+ getPackageName());
			shareIntent.setType("text/plain");
			startActivity(shareIntent);
			loadAd();
			break;
		case R.id.tvGetMore:
			intent = new Intent(android.content.Intent.ACTION_VIEW);
			// Searches the store by the publisher name in Utils.DEV_ACC_NAME. If no installed app
			// handles this URI scheme, startActivity throws ActivityNotFoundException.
			intent.setData(Uri.parse("market://search?q=pub:"
					+ Utils.DEV_ACC_NAME));
			startActivity(intent);
			loadAd();
			break;

		case R.id.ivRate:
		case R.id.tvRateUs:
			Intent intentR = new Intent(Intent.ACTION_VIEW);
			// Opens this package's own store page using the same URI scheme as the search above.
			intentR.setData(Uri.parse("market://details?id=" + getPackageName()));
			startActivity(intentR);
			loadAd();
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the default back behaviour, so back alone never closes this screen. A new Dialog
	 * and new listeners are built on each press.
	 */
	public void onBackPressed() {
		dialog = new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_exit_dialogue);
		btnYes = (Button) dialog
				.findViewById(R.id.btnYesForDeleteCofirmDialog);
		btnCancle = (Button) dialog
				.findViewById(R.id.btnNoForDeleteConfirmDailog);
		tvMsg = (TextView) dialog
				.findViewById(R.id.tvSubTitleForDeleteConfirmDialog);
		tvFileNameForDeteleConfirmDialog = (TextView) dialog
				.findViewById(R.id.tvFileNameForDeteleConfirmDialog);
		// The layout's title and subtitle views are reused with exit text set here.
		tvMsg.setText("Are you sure you want to exit?");
		tvFileNameForDeteleConfirmDialog.setText("Confirm Exit?");

		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		});
		btnCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

}
