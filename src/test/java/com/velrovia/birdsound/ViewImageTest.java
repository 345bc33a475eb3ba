/*
 * Robolectric tests of the sound screen: paging through the birds, playback and looping, the
 * volume bar, setting and sharing a sound, the store links, lifecycle handling and ads. setUp
 * gives every media source empty info, records each MediaPlayer as it is created and points
 * external storage at a temporary folder before the activity is built. Copying and sharing run on
 * worker threads, so those tests call waitForWorkers before checking files, toasts and started
 * intents.
 */
package com.velrovia.birdsound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewImageTest {

	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ActivityController<ViewImage> controller;
	private ViewImage activity;

	@Before
	public void setUp() {
		// Every data source gets an empty media info, so the shadow players can be prepared and
		// started without describing each raw sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Each player is recorded when it is created, so player() can return the newest one; the
		// screen makes a new player for each page it shows.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The copied sound files land in the temporary folder's root, for example Stork.mp3 in the
		// ringtone test.
		ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
		controller = Robolectric.buildActivity(ViewImage.class).setup();
		activity = controller.get();
	}

	private MediaPlayer player() {
		return players.get(players.size() - 1);
	}

	private ViewPager pager() {
		return (ViewPager) activity.findViewById(R.id.full_image_view);
	}

	private String birdName() {
		return ((TextView) activity.findViewById(R.id.tvBirdName)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** The copy and share run on worker threads that report back through the main looper. */
	private void waitForWorkers() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Threads started without a name get "Thread-" followed by a number, which picks out
			// the workers. The join is capped at five seconds, so a stuck worker cannot hang the
			// run.
			if (thread != Thread.currentThread() && thread.getName().startsWith("Thread-")) {
				thread.join(5000);
			}
		}
		// After the workers finish, idling runs the results they posted to the main thread, such
		// as toasts and started intents.
		ShadowLooper.idleMainLooper();
	}

	private byte[] rawSound(int id) throws Exception {
		try (InputStream in = activity.getResources().openRawResource(id)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void browsingShowsEachBirdAndPlaysItsSound() {
		// Nine pages, starting at page 0 (Macaw). Its sound loops because nothing has set "LOOP"
		// yet.
		assertEquals(9, pager().getAdapter().getCount());
		assertEquals("Macaw", birdName());
		assertEquals(R.raw.animals_ara, shadowOf(player()).getSourceResId());
		assertTrue(player().isPlaying());
		assertTrue(player().isLooping());

		// Looping is switched off before the page changes, so the player made for page 4 must pick
		// up the new value. The first player must have been released, reaching END.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("LOOP", false).commit();
		MediaPlayer first = player();
		pager().setCurrentItem(4);
		assertEquals("Hoopoe", birdName());
		assertEquals(R.raw.animals_dudek, shadowOf(player()).getSourceResId());
		assertTrue(player().isPlaying());
		assertFalse(player().isLooping());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void nextAndBackMoveOnePageAndStopAtTheEnds() {
		click(R.id.ivplayBack);
		// Back on page 0 shows a toast and keeps the pager on the first page.
		assertEquals("No Birds Available", ShadowToast.getTextOfLatestToast());
		assertEquals(0, pager().getCurrentItem());

		click(R.id.ivplayNext);
		assertEquals(1, pager().getCurrentItem());
		assertEquals("Pheasant", birdName());
		click(R.id.ivplayBack);
		assertEquals(0, pager().getCurrentItem());

		pager().setCurrentItem(8);
		// The earlier toast has the same text, so it is cleared; otherwise the check on the last
		// page could pass without a new toast.
		ShadowToast.reset();
		click(R.id.ivplayNext);
		assertEquals("No Birds Available", ShadowToast.getTextOfLatestToast());
		assertEquals(8, pager().getCurrentItem());
	}

	@Test
	public void loopFlipsStoredValueAndIconOnEveryTap() {
		ImageView loop = (ImageView) activity.findViewById(R.id.ivLoop);
		click(R.id.ivLoop);
		// The lookup defaults to true, so a false result proves that false was stored. The second
		// check uses the opposite default for the same reason.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("LOOP", true));
		assertEquals(R.drawable.loop, shadowOf(loop.getDrawable()).getCreatedFromResId());
		click(R.id.ivLoop);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("LOOP", false));
		assertEquals(R.drawable.loop_true, shadowOf(loop.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void volumeBarFollowsAndSetsMusicStream() {
		AudioManager audio = (AudioManager) activity.getSystemService(AudioManager.class);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.sbVolume);
		// The bar's range and position mirror the music stream, and moving it to 3 must write 3
		// back to that stream.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), bar.getProgress());
		bar.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void ringtoneIsCopiedAndSetOnlyAfterYes() throws Exception {
		// Page 2 is the Stork, so the dialog and the copied file name use "Stork".
		pager().setCurrentItem(2);
		click(R.id.ivSetRingtone);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to set Stork as Ringtone ?",
				((TextView) dialog.findViewById(R.id.tvSubTitleForDeleteConfirmDialog)).getText().toString());
		dialog.findViewById(R.id.btnNoForDeleteConfirmDailog).performClick();
		assertFalse(dialog.isShowing());
		File file = new File(storage.getRoot(), "Stork.mp3");
		// No must close the dialog without copying anything.
		assertFalse(file.exists());

		click(R.id.ivSetRingtone);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYesForDeleteCofirmDialog).performClick();
		waitForWorkers();
		// Yes copies the raw sound byte for byte into storage, then the ringtone setting must
		// point at a media-store content uri.
		assertArrayEquals(rawSound(R.raw.animals_bocian), Files.readAllBytes(file.toPath()));
		assertEquals("Ringtone Stork Set Succesfully", ShadowToast.getTextOfLatestToast());
		String ringtone = Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE);
		assertTrue(ringtone, ringtone.startsWith("content://media/"));
	}

	@Test
	public void ringtoneThatCannotBeCopiedOrAddedShowsError() throws Exception {
		// A storage directory that does not exist makes writing the copy fail, which must end in
		// "File Save Error" with no ringtone set.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage.getRoot().getPath(), "missing"));
		click(R.id.ivSetRingtone);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYesForDeleteCofirmDialog).performClick();
		waitForWorkers();
		assertEquals("File Save Error", ShadowToast.getTextOfLatestToast());
		assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));

		// The copy works, but the media store takes neither insert.
		ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
		// Registering a provider under the "media" authority makes this provider answer the
		// activity's media-store calls in place of the default one.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		// The first half already showed the same error text, so the toast is cleared to prove the
		// second failure shows its own.
		ShadowToast.reset();
		click(R.id.ivSetRingtone);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYesForDeleteCofirmDialog).performClick();
		waitForWorkers();
		assertEquals("File Save Error", ShadowToast.getTextOfLatestToast());
		assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
	}

	@Test
	public void shareSoundSendsCopiedFile() throws Exception {
		// Page 7 is the Bullfinch. Its sound is copied on a worker thread before the chooser is
		// started, so the test waits for workers before reading the started intent.
		pager().setCurrentItem(7);
		click(R.id.ivShareRinggtone);
		waitForWorkers();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Sound", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("audio/mp3", share.getType());
		File file = new File(storage.getRoot(), "Bullfinch.mp3");
		// The share must carry a file uri to the copy in storage, and that copy must match the raw
		// sound exactly.
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertArrayEquals(rawSound(R.raw.animals_gil), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void rateMoreAppsAndShareAppOpenTheStore() {
		click(R.id.tvRateUs);
		assertEquals("market://details?id=com.velrovia.birdsound", shadowOf(activity).getNextStartedActivity().getDataString());
		click(R.id.tvGetMore);
		// The expected search uses Utils.DEV_ACC_NAME, so the test follows whatever publisher name
		// the app holds.
		assertEquals("market://search?q=pub:" + Utils.DEV_ACC_NAME, shadowOf(activity).getNextStartedActivity().getDataString());
		click(R.id.tvShareApp);
		MainActivityTest.assertShareApp(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void leavingPausesThenStopsTheSound() {
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
		// onStop stops only a sound that is playing, so one is started again before it runs.
		player().start();
		controller.stop();
		// Stopping must move the playing sound to STOPPED.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player()).getState());
	}

	@Test
	public void soundScreenRequestsAds() {
		// Idling lets the posted interstitial load finish, so the shared check can find both the
		// request log and the show log.
		ShadowLooper.idleMainLooper();
		MainActivityTest.assertAdsRequestedAndShown();
	}
}
