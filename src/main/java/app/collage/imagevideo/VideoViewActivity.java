/*
 * Shows one saved collage output, either a still JPEG or a video, taken from the path in the
 * starting intent, with play, seek, share and delete controls. For a video, onCreate prepares the
 * VideoView while a background task loads a thumbnail into the image view, which stays on top
 * until play is first pressed. Playback state is kept in isPlay, isFirstPlay and duration, and a
 * handler reposts seekrunnable every 500 ms to move the seek bar and elapsed-time label during
 * playback. Pausing, completion and sharing remove that callback. Deleting waits two seconds
 * behind a dialog, then opens the collage list and finishes.
 */
package app.collage.imagevideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import multimedia.video.collage.maker.utils.Utils;

/**
 * The activity is its own seek bar listener, but only onStopTrackingTouch acts, so a seek is
 * applied when the finger lifts, not while dragging.
 */
public class VideoViewActivity extends Activity implements
		OnSeekBarChangeListener {
	ImageView btnBack;
	ImageView btnShare;
	ImageView img_delete2;
	TextView textViewTitle;
	VideoView videoview;
	ImageView ivScreen;
	Typeface typefaceTitle;
	/**
	 * Filled from the "videopath" extra and used both as a plain file path and inside file URIs.
	 */
	String videoPath = "";
	ProgressDialog pd = null;
	TextView tvStartVideo, tvVideoName, tvEndVideo;
	SeekBar seekVideo;
	ImageView btnPlayVideo;
	/**
	 * True from a play press until pause, completion or a share. It decides whether the play
	 * button starts or pauses, and whether a finished seek resumes playback.
	 */
	boolean isPlay = false;
	/**
	 * Length in milliseconds from the prepared player, also used as the seek bar maximum, so seek
	 * bar progress equals playback position in milliseconds.
	 */
	int duration = 0;
	Handler handler = new Handler();
	/**
	 * Read from the "fromList" extra; it selects how onBackPressed leaves.
	 */
	boolean isFromlist = false;
	/**
	 * Set when the file name ends with ".jpg"; it selects the image or video MIME type in the
	 * share actions.
	 */
	boolean isImage = false;
	RelativeLayout ll_seekbar;

	OnClickListener onclickBack = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			onBackPressed();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keep the screen on while this activity is shown
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lay_videoview_layout);
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Loaded before FindbyID because FindbyID applies it to the title view.
		typefaceTitle = Typeface.createFromAsset(
				getApplicationContext().getAssets(), Utils.appFontTitle);
		Intent ii = getIntent();
		videoPath = ii.getStringExtra("videopath");
		isFromlist = ii.getBooleanExtra("fromList", false);
		// Every view field used below is assigned here, so this call must stay before them.
		FindbyID();
		isFirstPlay = true;
		File f = new File(videoPath);
		if (f.exists()) {
			tvVideoName.setText(""+f.getName());
		}else{
			tvVideoName.setText("");
		}
		tvVideoName.setTypeface(typefaceTitle);
		// Only the exact lowercase ".jpg" suffix marks an image; any other name takes the video
		// path, including the seek bar and thumbnail.
		if (f.getName().endsWith(".jpg")) {
			isImage = true;
			ivScreen.setImageURI(Uri.parse("file://" + videoPath));
			ll_seekbar.setVisibility(View.GONE);
		} else {
			ll_seekbar.setVisibility(View.VISIBLE);
			// The thumbnail is decoded off the main thread and shown in ivScreen, which hides the
			// video view until the first play press.
			new LoadVideoThumbnail().execute();
			videoview.setVisibility(View.VISIBLE);
			videoview.setVideoPath(videoPath);
			seekVideo.setProgress(0);
			videoview.seekTo(0);

			videoview.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
					Toast.makeText(getApplicationContext(),
							"Video Player Not Supproting", Toast.LENGTH_SHORT)
							.show();
					return true;
				}
			});

			videoview.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer arg0) {
					// For a 95,000 ms clip the seek bar max becomes 95000 and the end label reads
					// "01:35".
					duration = videoview.getDuration();
					seekVideo.setMax(duration);
					tvStartVideo.setText("00:00");
					tvStartVideo.setTypeface(typefaceTitle);
					try {
						tvEndVideo
								.setText(""
										+ VideoViewActivity
												.formatTimeUnit(duration));
						tvEndVideo.setTypeface(typefaceTitle);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			});

			videoview.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {
					// Resetting progress to 0 makes the next play press seek to the start, because
					// play seeks to the seek bar position.
					btnPlayVideo.setBackgroundResource(R.drawable.play);
					seekVideo.setProgress(0);
					tvStartVideo.setText("00:00");
					handler.removeCallbacks(seekrunnable);
					isPlay = false;
					isFirstPlay = true;
				}
			});
		}

	}

	OnClickListener onclickbtnshareinstagram = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent share = new Intent();
			// The send intent is only built when that package has a launch intent; otherwise a
			// toast is shown.
			if (getPackageManager()
					.getLaunchIntentForPackage("com.instagram.android") != null) {
				share.setAction(Intent.ACTION_SEND);
				share.setPackage("com.instagram.android");

				try {
					share.putExtra(
							Intent.EXTRA_STREAM,
							Uri.parse("file://"
									+ videoPath));

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isImage) {
					share.setType("image/*");

				} else {

					share.setType("video/*");
				}
				startActivity(share);

			} else {
				Toast.makeText(getApplicationContext(),
						"Please download Instagram App", Toast.LENGTH_SHORT)
						.show();
			}

		}
	};

	OnClickListener onclickbtnshareall = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Playback is paused and the state reset before leaving for the chooser, so the play
			// button matches when the user returns.
			if (videoview != null && videoview.isPlaying()) {
				videoview.pause();
				handler.removeCallbacks(seekrunnable);
				isPlay = false;
				btnPlayVideo.setBackgroundResource(R.drawable.play);
			}

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			if (isImage) {
				shareIntent.setType("image/*");

			} else {
				shareIntent.setType("video/*");
			}
			// The authority must match a FileProvider declared for the app, and the file must lie
			// under its configured paths, or getUriForFile throws IllegalArgumentException.
			Uri imageUri = FileProvider
					.getUriForFile(
							getApplicationContext(),
							"app.collage.imagevideo.provider",
							new File(videoPath));
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			startActivity(Intent.createChooser(shareIntent,
					"Share this"));

		}
	};
	OnClickListener onclickbtnDelete = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (videoview != null && videoview.isPlaying()) {
				videoview.pause();
				handler.removeCallbacks(seekrunnable);
			}

			File f = new File(videoPath);
			if (f.exists()) {
				// The dialog and navigation only follow a successful delete; on failure a message
				// is printed and the activity stays.
				if (f.delete()) {
					if (videoview != null) {
						videoview.pause();
					}
					File f1 = new File(videoPath);
					if (f1.exists()) {
						f1.delete();
					}
					// Tell the media scanner about the removed file so that
					// it disappears from the gallery.
					MediaScannerConnection.scanFile(VideoViewActivity.this,
							new String[] { videoPath }, null, null);

					// The non-cancelable dialog blocks input for the two seconds before runnable
					// leaves the screen.
					pd = new ProgressDialog(VideoViewActivity.this);
					pd.setMessage("Deleting...");
					pd.show();
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.setCancelable(false);
					pd.setCanceledOnTouchOutside(false);
					pd.getVolumeControlStream();
					handler.postDelayed(runnable, 2000);

				} else {
					System.out.println("file not Deleted :");
				}
			}

		}
	};

	/**
	 * Field initializers run before onCreate, so the listener fields passed here are already set.
	 */
	private void FindbyID() {

		videoview = (VideoView) findViewById(R.id.vvScreen);
		ivScreen = (ImageView) findViewById(R.id.ivScreen);

		btnShare = (ImageView) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(onclickbtnshareall);
		findViewById(R.id.btnShareInstagram).setOnClickListener(onclickbtnshareinstagram);
		findViewById(R.id.btnShareVideo).setOnClickListener(onclicksharevideo);

		img_delete2 = (ImageView) findViewById(R.id.img_delete2);
		img_delete2.setOnClickListener(onclickbtnDelete);

		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onclickBack);

		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setTypeface(typefaceTitle);

		seekVideo = (SeekBar) findViewById(R.id.sbVideo);
		seekVideo.setOnSeekBarChangeListener(this);
		tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
		tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);
		btnPlayVideo = (ImageView) findViewById(R.id.btnPlayVideo);
		btnPlayVideo.setOnClickListener(onclickplayvideo);
		tvVideoName = (TextView) findViewById(R.id.tvVideoTitle);
		ll_seekbar = (RelativeLayout) findViewById(R.id.ll_seekbar);

	}

	/**
	 * True until play is first pressed; while true, the thumbnail image still covers the video
	 * view.
	 */
	boolean isFirstPlay = true;

	OnClickListener onclickplayvideo = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (isFirstPlay) {
				ivScreen.setVisibility(View.GONE);
				videoview.setVisibility(View.VISIBLE);
				isFirstPlay = false;
			}

			if (!isPlay) {
				// Playback resumes from the seek bar position, which is where the user dragged to
				// or where playback last paused.
				videoview.seekTo(seekVideo.getProgress());
				videoview.start();

				handler.postDelayed(seekrunnable, 500);
				btnPlayVideo.setBackgroundResource(R.drawable.pause);
			} else {

				videoview.pause();
				handler.removeCallbacks(seekrunnable);
				btnPlayVideo.setBackgroundResource(R.drawable.play);
			}
			// Toggled after either branch, so isPlay always records the state the button just
			// switched to.
			isPlay = !isPlay;

		}
	};
	OnClickListener onclicksharevideo = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (videoview != null && videoview.isPlaying()) {
				videoview.pause();
				handler.removeCallbacks(seekrunnable);
				isPlay = false;
				btnPlayVideo.setBackgroundResource(R.drawable.play);
			}

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Video Collage Maker");
			shareIntent.setType("video/*");
			// Unlike the general share button, this path sends a file URI and always the video
			// type, even when the item is an image.
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(videoPath)));
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "video");
			startActivity(Intent.createChooser(shareIntent, "Where to Share?"));

		}
	};

	/**
	 * Returns whole minutes and leftover seconds, two digits each. For 95,000 ms that is 1 minute
	 * and 95 − 60 = 35 seconds, giving "01:35". Minutes are not wrapped at 60, so 3,720,000 ms
	 * gives "62:00".
	 */
	@SuppressLint({ "NewApi", "DefaultLocale" })
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String formatTimeUnit(long millis) throws ParseException {

		return String.format(
				"%02d:%02d",

				TimeUnit.MILLISECONDS.toMinutes(millis),

				TimeUnit.MILLISECONDS.toSeconds(millis)

				- TimeUnit.MINUTES
						.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))

		);

	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// pd is created by the delete handler before it posts this runnable, so it is set
			// here.
			pd.dismiss();
			handler.removeCallbacks(runnable);
			Intent i = new Intent(VideoViewActivity.this,
					MyCollageActivity.class);
			// With CLEAR_TOP, activities above an existing list instance are removed instead of
			// stacking a new copy.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();

		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Progress is already in milliseconds because the bar's max is the video duration.
		int progress = seekBar.getProgress();
		videoview.seekTo(progress);
		try {
			tvStartVideo.setText("" + formatTimeUnit(progress));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// seekTo alone does not start playback, so playback is restarted only if it was running.
		if (isPlay) {
			videoview.start();
		}
	}

	Runnable seekrunnable = new Runnable() {

		@Override
		public void run() {

			if (videoview.isPlaying()) {
				int currentPosition = videoview.getCurrentPosition();
				seekVideo.setProgress(currentPosition);
				try {
					tvStartVideo.setText("" + formatTimeUnit(currentPosition));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The end is detected only when the position equals the duration exactly;
				// otherwise the next update is posted.
				if (currentPosition == duration) {
					seekVideo.setProgress(0);
					tvStartVideo.setText("00:00");
					handler.removeCallbacks(seekrunnable);
				} else {
					handler.postDelayed(seekrunnable, 500);
				}
			} else {
				// Any tick that finds the player stopped shows the bar as full and stops further
				// updates.
				seekVideo.setProgress(duration);
				try {
					tvStartVideo.setText("" + formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.removeCallbacks(seekrunnable);

			}

		}
	};

	@Override
	public void onBackPressed() {

		// Playback is paused before leaving so audio does not keep playing during the transition.
		if (videoview != null && videoview.isPlaying()) {
			videoview.pause();
		}

		// Opened from the list, finishing returns to it. Otherwise the collage list is started
		// explicitly, because it may not be below this activity, and this one ends too.
		if (isFromlist) {
			finish();
		} else {
			Intent i = new Intent(VideoViewActivity.this, MyCollageActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (videoview != null) {
			// suspend only runs when the view is in its activated state.
			if (videoview.isActivated()) {
				videoview.suspend();
				videoview.destroyDrawingCache();

			}
		}
		super.onDestroy();
	}

	/**
	 * createVideoThumbnail returns null when no frame can be extracted, and setImageBitmap(null)
	 * then leaves ivScreen empty.
	 */
	public class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = ThumbnailUtils.createVideoThumbnail(videoPath,
					MediaStore.Video.Thumbnails.MINI_KIND);
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// onPostExecute runs on the main thread, so the view can be updated here.
			ivScreen.setImageBitmap(result);
		}
	}

}
