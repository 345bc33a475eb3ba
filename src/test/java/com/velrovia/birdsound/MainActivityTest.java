/*
 * Robolectric tests of the launcher screen: the launcher intent must open MainActivity with its
 * sound, rate and share buttons shown, each button must start the expected screen or intent, and
 * back must ask before exiting. The ad checks read the messages logged under the tag "Ads" once
 * the main looper has run. assertShareApp and assertAdsRequestedAndShown are shared with the
 * sound-screen tests.
 */
package com.velrovia.birdsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The package name is used both to look up the launcher intent and to build the expected store
	 * links.
	 */
	private static final String PACKAGE = "com.velrovia.birdsound";

	private MainActivity start() {
		// setup() takes the activity through create, start and resume, so its views are laid out
		// and its click listeners set before a test touches them.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void launcherStartsMainActivityWithItsButtonsAndAds() {
		// Resolving the launcher intent checks that the manifest makes MainActivity the entry
		// point, not just that the class can start.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE);
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(activity.findViewById(R.id.ivSound).isShown());
		assertTrue(activity.findViewById(R.id.ivRate).isShown());
		assertTrue(activity.findViewById(R.id.ivShare).isShown());
		// The interstitial's load finishes in a message posted to the main looper, so the "shown"
		// log appears only after the looper is idled.
		ShadowLooper.idleMainLooper();
		assertAdsRequestedAndShown();
	}

	static void assertAdsRequestedAndShown() {
		// All "Ads" messages are joined with newlines so each contains check looks at the whole
		// log, and a failing assertion prints that log.
		String logs = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
			logs += item.msg + "\n";
		}
		assertTrue(logs, logs.contains("banner requested"));
		assertTrue(logs, logs.contains("interstitial requested: interstitial-ad-unit"));
		assertTrue(logs, logs.contains("interstitial shown: interstitial-ad-unit"));
	}

	@Test
	public void soundButtonOpensViewImage() {
		MainActivity activity = start();
		activity.findViewById(R.id.ivSound).performClick();
		assertEquals(ViewImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rateButtonOpensStorePage() {
		MainActivity activity = start();
		activity.findViewById(R.id.ivRate).performClick();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + PACKAGE, rate.getDataString());
	}

	@Test
	public void shareButtonSharesStoreLink() {
		MainActivity activity = start();
		activity.findViewById(R.id.ivShare).performClick();
		assertShareApp(shadowOf(activity).getNextStartedActivity());
	}

	static void assertShareApp(Intent share) {
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// The text is compared exactly, including the two spaces after "free".
		assertEquals("Get free  Bird Sound at here : https://play.google.com/store/apps/details?id=" + PACKAGE,
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backAsksBeforeExitAndOnlyYesFinishes() {
		MainActivity activity = start();
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The exit dialog reuses the layout whose ids are named for a delete confirmation, so the
		// title and subtitle are read through those ids.
		assertEquals("Confirm Exit?", ((TextView) dialog.findViewById(R.id.tvFileNameForDeteleConfirmDialog)).getText().toString());
		assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(R.id.tvSubTitleForDeleteConfirmDialog)).getText().toString());
		dialog.findViewById(R.id.btnNoForDeleteConfirmDailog).performClick();
		// No must close the dialog and leave the activity running.
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// Each back press builds a new dialog, so the latest one is fetched again before Yes is
		// clicked.
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnYesForDeleteCofirmDialog).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}
}
