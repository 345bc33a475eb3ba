/*
 * Full-screen pager of nine bird pictures that plays each picture's sound when its page is
 * selected, with back and next buttons, a volume slider, a loop toggle, ringtone setting and sound
 * sharing. The adapter gets imageArra, while names and sound ids come from the bird list built in
 * addAllData. Both are in the same order, so one page index picks the same bird in each. A single
 * MediaPlayer field is replaced on each page change and paused, stopped or released by the
 * lifecycle callbacks. Ringtone and share copy the raw sound to external storage on a worker
 * thread; the ringtone path then reports to handler, which registers the file in MediaStore and
 * sets it as the default ringtone.
 */
package com.velrovia.birdsound;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

//=========================== Show image Activity============================================================

public class ViewImage extends Activity implements OnClickListener {

	private ViewPager myPager;
	private TextView tvBirdName;
	private ArrayList<BirdItem> bird;
	private SeekBar sbVolume;
	private ImageView ivplayBack, ivplayNext, ivSetRingtone, ivShareRinggtone;
	private AudioManager audioManager;
	/**
	 * Index of the selected page, used by back/next, ringtone and share. It starts at 0, which
	 * matches the first page and the first sound played in viewPager.
	 */
	private int position;
	private Dialog dialog;
	private Button btnYes, btnCancle;
	private TextView tvMsg;
	private ImageView ivSetting, ivLoop;
	private CheckedTextView ctvRepeateSound;
	/**
	 * Cached LOOP preference. It is refreshed by loadSavePref before each use and defaults to true
	 * when the key is absent.
	 */
	private boolean repeate_sound;
	/**
	 * Current player. It is null only between release and re-creation inside onPageSelected.
	 */
	private MediaPlayer mp;
	private TextView tvShareApp, tvGetMore, tvRateUs;
	/**
	 * Pictures in page order, which must match the order in addAllData. Its length (9) also sets
	 * the last index (8) that the next button checks.
	 */
	private int imageArra[] = { R.drawable.animals_ara, R.drawable.animals_bazant, R.drawable.animals_bocian, R.drawable.animals_czapla, R.drawable.animals_dudek,
			R.drawable.animals_emu, R.drawable.animals_flaming, R.drawable.animals_gil, R.drawable.animals_golab };



	// =========================== Show Image onCreate Start===========================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_bird);
		// Runs after setContentView because it looks up adView in that layout.
		loadAd();
		bindView();
		// Must run before addListener, which reads audioManager for the slider, and before
		// addAllData, which fills the list created here.
		init();
		addListener();
		addAllData();
		// Creates mp, so the loop check below has to come after it.
		viewPager();
		loadSavePref();

		// With LOOP true (the default) the first sound loops and the icon changes. Otherwise the
		// first player keeps MediaPlayer's default of not looping.
		if (repeate_sound) {
			ivLoop.setImageResource(R.drawable.loop_true);
			mp.setLooping(true);
		}
	}

	private void loadSavePref() {
		SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(this);
		// If LOOP has never been saved, this returns true.
		repeate_sound = sp1.getBoolean("LOOP", true);
		Editor editor = sp1.edit();
		editor.commit();
	}

	public void loadAd() {

		final AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);

		// Create an ad.
		final InterstitialAd interstitial = new InterstitialAd(this);
		// Same ad flow as in MainActivity; it runs again after each share or store intent below.
		interstitial.setAdUnitId(getString(R.string.admob_inter));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		// Set the adListener.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				if (interstitial != null) {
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

	// =========================== Pref Start===========================

	private void savePref(String key, Boolean value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		Editor edit = sp.edit();
		edit.putBoolean(key, value);
		// commit writes synchronously, so a loadSavePref right after savePref reads the new value.
		edit.commit();
	}

	// =========================== viewpager Start===========================

	private void viewPager() {
		loadSavePref();
		// Page 0's sound is started here directly because the page-change listener is only
		// attached after setCurrentItem(0), so no callback fires for the first page.
		mp = MediaPlayer.create(getApplicationContext(), R.raw.animals_ara);
		mp.start();

		ViewPagerAdapter adapter = new ViewPagerAdapter(ViewImage.this, imageArra);
		myPager = (ViewPager) findViewById(R.id.full_image_view);
		myPager.setAdapter(adapter);

		myPager.setCurrentItem(0);
		myPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int pageIndex) {
				// Only the entry whose index equals pageIndex acts. For pageIndex 3, the i == 3
				// pass shows bird 3's name and plays its raw sound; the other passes only assign
				// position.
				for (int i = 0; i < bird.size(); i++) {
					position = pageIndex;
					if (pageIndex == i) {
						tvBirdName.setText(bird.get(i).getBird_name());
						// The old player is stopped and released before a new one is created, so
						// only one sound plays at a time.
						if (mp != null) {
							mp.stop();
							mp.release();
							mp = null;
						}
						if (mp == null) {
							// The preference is re-read here, so a loop toggle takes effect on the
							// next page's player. The two branches differ only in the looping
							// flag.
							loadSavePref();
							if (repeate_sound) {
								mp = MediaPlayer.create(getApplicationContext(), bird.get(i).getRaw_file());
								mp.setLooping(true);
							} else {
								mp = MediaPlayer.create(getApplicationContext(), bird.get(i).getRaw_file());
								mp.setLooping(false);
							}
						}
						mp.start();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public void refresh() {
		onRestart();
	}
	

	

	// =========================== List Data Start===========================
	private void addAllData() {

		BirdItem animals_ara = new BirdItem(R.drawable.animals_ara, R.raw.animals_ara, getResources().getString(R.string.animals_ara));
		BirdItem animals_bazant = new BirdItem(R.drawable.animals_bazant, R.raw.animals_bazant, getResources().getString(R.string.animals_bazant));
		BirdItem animals_bocian = new BirdItem(R.drawable.animals_bocian, R.raw.animals_bocian, getResources().getString(R.string.animals_bocian));
		BirdItem animals_czapla = new BirdItem(R.drawable.animals_czapla, R.raw.animals_czapla, getResources().getString(R.string.animals_czapla));
		BirdItem animals_dudek = new BirdItem(R.drawable.animals_dudek, R.raw.animals_dudek, getResources().getString(R.string.animals_dudek));
		BirdItem animals_emu = new BirdItem(R.drawable.animals_emu, R.raw.animals_emu, getResources().getString(R.string.animals_emu));
		BirdItem animals_flaming = new BirdItem(R.drawable.animals_flaming, R.raw.animals_flaming, getResources().getString(R.string.animals_flaming));
		BirdItem animals_gil = new BirdItem(R.drawable.animals_gil, R.raw.animals_gil, getResources().getString(R.string.animals_gil));
		BirdItem animals_golab = new BirdItem(R.drawable.animals_golab, R.raw.animals_golab, getResources().getString(R.string.animals_golab));
		
		// Insertion order sets the page index: ara is 0 and golab is 8, matching imageArra.
		bird.add(animals_ara);
		bird.add(animals_bazant);
		bird.add(animals_bocian);
		bird.add(animals_czapla);
		bird.add(animals_dudek);
		bird.add(animals_emu);
		bird.add(animals_flaming);
		bird.add(animals_gil);
		bird.add(animals_golab);
	}

	// =========================== Bind Start===========================

	private void bindView() {
		tvBirdName = (TextView) findViewById(R.id.tvBirdName);
		ivplayNext = (ImageView) findViewById(R.id.ivplayNext);
		ivplayBack = (ImageView) findViewById(R.id.ivplayBack);
		ivSetRingtone = (ImageView) findViewById(R.id.ivSetRingtone);
		ivShareRinggtone = (ImageView) findViewById(R.id.ivShareRinggtone);
		sbVolume = (SeekBar) findViewById(R.id.sbVolume);
		ivSetting = (ImageView) findViewById(R.id.ivSetting);
		ctvRepeateSound = (CheckedTextView) findViewById(R.id.ctvRepeateSound);
		tvShareApp = (TextView) findViewById(R.id.tvShareApp);
		tvGetMore = (TextView) findViewById(R.id.tvGetMore);
		tvRateUs = (TextView) findViewById(R.id.tvRateUs);
		ivLoop = (ImageView) findViewById(R.id.ivLoop);
	}

	// =========================== Init Start===========================

	private void init() {
		bird = new ArrayList<BirdItem>();
		// Used for the slider, which reads and sets the music stream volume.
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

	}

	// =========================== Add listener Start===========================

	private void addListener() {
		ivplayNext.setOnClickListener(this);
		ivplayBack.setOnClickListener(this);
		ivSetRingtone.setOnClickListener(this);
		ivShareRinggtone.setOnClickListener(this);
		ivSetting.setOnClickListener(this);
		ctvRepeateSound.setOnClickListener(this);
		tvRateUs.setOnClickListener(this);
		tvShareApp.setOnClickListener(this);
		tvGetMore.setOnClickListener(this);
		ivLoop.setOnClickListener(this);

		// The slider's range is 0 to the music stream's maximum, and it starts at the current
		// volume. That setProgress runs before the listener is attached, so it does not change the
		// volume.
		sbVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		sbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

		sbVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each progress change, whether from the user or not, sets the music stream
				// volume. Flags 0 means no system volume panel is shown.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

			}
		});
	}

	// =========================== Onclick Start===========================

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.ivplayBack:
			// On page 0 a toast is shown instead. Otherwise setCurrentItem fires onPageSelected,
			// which updates position and switches the sound.
			if (position == 0) {
				Toast.makeText(getApplicationContext(), "No Birds Available", Toast.LENGTH_SHORT).show();
			} else {
				myPager.setCurrentItem(position - 1);
			}
			break;

		case R.id.ivLoop:
			// Reads the current LOOP value, saves its opposite and swaps the icon. The new value
			// is read when the next page's player is created.
			loadSavePref();
			if (!repeate_sound) {
				ivLoop.setImageResource(R.drawable.loop_true);
				savePref("LOOP", true);
			} else {
				ivLoop.setImageResource(R.drawable.loop);
				savePref("LOOP", false);
			}
			Flag = !Flag;
			break;
		case R.id.ivSetRingtone:

			// Reuses the exit dialog layout; the message names the bird at the current position.
			dialog = new Dialog(ViewImage.this);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_exit_dialogue);
			btnYes = (Button) dialog.findViewById(R.id.btnYesForDeleteCofirmDialog);
			btnCancle = (Button) dialog.findViewById(R.id.btnNoForDeleteConfirmDailog);
			tvMsg = (TextView) dialog.findViewById(R.id.tvSubTitleForDeleteConfirmDialog);
			tvMsg.setText("Are you sure you want to set " + bird.get(position).getBird_name() + " as Ringtone ?");
			btnYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is read when Yes is clicked, and the copy and ringtone work then
					// run off the main thread.
					setRingToneWithSave(position);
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
			break;
		case R.id.ivShareRinggtone: {
			try {
				// The copy runs on its own thread, so this catch only covers exceptions thrown
				// before that thread starts.
				shareRingTone(position);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			break;
		}
		case R.id.ivplayNext:
			// The last page is index imageArra.length - 1 (8 for nine pictures); there a toast is
			// shown instead of moving.
			if (position == imageArra.length - 1) {
				Toast.makeText(getApplicationContext(), "No Birds Available", Toast.LENGTH_SHORT).show();
			} else {
				myPager.setCurrentItem(position + 1);
			}
			break;

		case R.id.tvShareApp:
			// Same share, search and rate intents as in MainActivity, each followed by a new ad
			// load.
			intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, "Get free  " + getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + getPackageName());
			intent.setType("text/plain");
			startActivity(intent);
			loadAd();
			break;

		case R.id.tvGetMore:
			intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME));
			startActivity(intent);
			loadAd();
			break;

		case R.id.tvRateUs:
			Intent intentR = new Intent(Intent.ACTION_VIEW);
			intentR.setData(Uri.parse("market://details?id=" + getPackageName()));
			startActivity(intentR);
			loadAd();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The player is stopped only if it is playing, and is kept for release in onDestroy or on
		// the next page change.
		if (mp != null && mp.isPlaying()) {
			mp.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses a playing player without releasing it.
		if (mp != null && mp.isPlaying()) {
			mp.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player last held, if there is one.
		if (mp != null) {
			mp.release();
		}
	}

	/**
	 * Set on the main thread by setRingToneWithSave before the worker starts, then read by the
	 * worker and by handler.
	 */
	String pathRingtone = "";
	/** The page whose sound pathRingtone holds, set and read as pathRingtone is. */
	int positionRingtone;
	private boolean Flag = true;
	/**
	 * Created in a field initializer during construction on the main thread, so handleMessage runs
	 * there. A what of 1 means the file is ready; any other value shows a save error.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		private Uri newUri;
		private Uri uri;

		@Override
		public void handleMessage(Message msg) {
			// The row is titled "ring", marked as ringtone and alarm, and not as notification or
			// music.
			if (msg.what == 1) {
				File file = new File(pathRingtone);
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, "ring");
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				values.put(MediaStore.MediaColumns.SIZE, file.length());
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				// Picks the MediaStore audio content URI that matches the volume of this file's
				// path.
				uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
				newUri = getContentResolver().insert(uri, values);
				// If insert gives no uri, rows with this file path are deleted and the insert is
				// tried once more. If that gives none either, the ringtone is left as it was.
				if (newUri == null) {
					uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
					// Deletes rows whose DATA column equals this file's absolute path, then tries
					// the insert a second time.
					getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
					newUri = getContentResolver().insert(uri, values);
					if (newUri == null) {
						Toast.makeText(getApplicationContext(), "File Save Error", Toast.LENGTH_SHORT).show();
						return;
					}

					// Sets the system default ringtone to the new row's URI. The toast uses
					// positionRingtone because the message carries only what.
					RingtoneManager.setActualDefaultRingtoneUri(ViewImage.this, RingtoneManager.TYPE_RINGTONE, newUri);

					Toast.makeText(ViewImage.this, "Ringtone " + bird.get(positionRingtone).getBird_name() + " Set Succesfully", Toast.LENGTH_SHORT).show();

				} else {

					RingtoneManager.setActualDefaultRingtoneUri(ViewImage.this, RingtoneManager.TYPE_RINGTONE, newUri);
					Toast.makeText(ViewImage.this, "Ringtone " + bird.get(positionRingtone).getBird_name() + " Set Succesfully", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "File Save Error", Toast.LENGTH_SHORT).show();
			}
		}

	};

	// =========================== Set Ringtone&Share Start===========================

	public void setRingToneWithSave(final int posi) {
		// The path is the external storage root plus the bird's name plus ".mp3". For a bird named
		// "X" it is <root>/X.mp3, so two birds with the same name share one file.
		pathRingtone = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + bird.get(posi).getBird_name() + ".mp3";
		// Kept for handler's success toast.
		positionRingtone = posi;
		new Thread(new Runnable() {
			public void run() {
				InputStream in = getResources().openRawResource(bird.get(posi).getRaw_file());
				File f = new File(pathRingtone);
				// An existing file at the path is reused without rewriting. Its input stream is
				// closed and success (1) is still reported.
				if (!f.exists()) {// write file if not exist
					FileMover fm = new FileMover(in, pathRingtone);
					try {
						// FileMover gets the open stream and the target path. An IOException from
						// moveIt sends 0 instead of 1.
						fm.moveIt();
						handler.sendEmptyMessage(1);
					} catch (IOException e1) {
						e1.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				} else {
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	private void shareRingTone(final int posi) throws IOException {
		String animal_sound_name = bird.get(posi).getBird_name();
		// The same path as setRingToneWithSave, built with "/" instead of File.separator.
		// FileOutputStream truncates, so the file is rewritten on each share.
		final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + animal_sound_name + ".mp3";
		new Thread(new Runnable() {
			public void run() {
				InputStream in = getResources().openRawResource(bird.get(posi).getRaw_file());
				File f = new File(path);
				FileOutputStream out;
				try {
					out = new FileOutputStream(f);
					byte[] buff = new byte[1024];
					int read = 0;
					try {
						// Copies in 1024-byte chunks until read returns -1. With a non-empty
						// buffer, read returns at least 1 or -1.
						while ((read = in.read(buff)) > 0) {
							out.write(buff, 0, read);
						}
					} catch (IOException e) {
						// On a copy error, 0 is sent and the method returns. The finally block
						// still closes both streams before that return.
						e.printStackTrace();
						handler.sendEmptyMessage(0);
						return;
					}

					finally {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (FileNotFoundException e1) {
					// If the file cannot be opened for writing, the input is closed and 0 is sent.
					e1.printStackTrace();
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
					return;
				}

				// The share chooser is started from the worker thread, with a file URI pointing at
				// the copied sound.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("audio/mp3");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				startActivity(Intent.createChooser(share, "Share Sound"));
			}
		}).start();

	}

}
