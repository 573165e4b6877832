/*
 * Lays a chosen bokeh overlay over the current frame image and saves the blend. onCreate shows the
 * frame, lists the bokeh asset folder and starts addThumbsToHs, which adds one square tile per
 * asset to the horizontal strip. Tapping a tile runs onMaskClick, which decodes that asset
 * downsampled to the screen, shows it in ivMask and reveals the sliding drawer; the seek bar sets
 * the overlay alpha. onThumbClick refills the strip through addMasksToHs with the images of one
 * sub-folder. Apply snapshots rl_content into Utils.tempbitmap and finishes with RESULT_OK.
 */
package com.velnovo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;

import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;
import com.example.fotoeditor.R;

import java.io.IOException;
import java.io.InputStream;

public class BokehActivity extends Activity implements OnSeekBarChangeListener {
	SlidingDrawer sd;
	ImageView ivMask, ivImage;
	/**
	 * Screen size in pixels, used as the decode target when a mask is opened at full view.
	 */
	int w, h;
	Bitmap mask;
	LinearLayout ll;
	HorizontalScrollView hs;
	String[] names;
	int bmWidth, bmHeight;
	String folderName;
	/**
	 * Side length in pixels of each square tile; addThumbsToHs sets it before any tile is built,
	 * and addMasksToHs reuses it.
	 */
	int hMinus;
	RelativeLayout rl_content;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_bokeh);

		ivMask = (ImageView) findViewById(R.id.iv_mask);

		SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
		sb.incrementProgressBy(5);
		sb.setOnSeekBarChangeListener(this);
		// This call comes after the listener is attached, so onProgressChanged runs at once and
		// sets the overlay alpha to 200 out of 255.
		sb.setProgress(200);

		sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);

		DisplayMetrics dimensions = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dimensions);

		w = dimensions.widthPixels;
		h = dimensions.heightPixels;

		ivImage = (ImageView) findViewById(R.id.ivImage);
		ivImage.setImageBitmap(ImageEditorActivity.getFrameBitmap());
		bmWidth = Utils.tempbitmap.getWidth();
		bmHeight = Utils.tempbitmap.getHeight();
		hs = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

		ll = (LinearLayout) findViewById(R.id.llh);
		ll.setPadding(10, 10, 10, 10);

		folderName = "bokeh";
		names = getNames(folderName);

		rl_content = (RelativeLayout) findViewById(R.id.rl_content);

		new addThumbsToHs().execute();
		Button btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rl_content.setDrawingCacheEnabled(true);
				Utils.tempbitmap = Bitmap.createBitmap(rl_content
						.getDrawingCache());
				rl_content.setDrawingCacheEnabled(false);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	private String[] getNames(final String folderName) {

		String[] names = null;

		try {
			names = getAssets().list(folderName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return names;
	}

	class addThumbsToHs extends AsyncTask<Void, Void, Void> {
		int margin;
		Bitmap bmp = null;
		int tag;

		protected Void doInBackground(Void... params) {

			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// Bounds-only decode: it reads the border image's size without allocating pixels.
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(),
					R.drawable.hs_image_border, bounds);

			hMinus = bounds.outWidth;
			// Below a height of 1000, tiles shrink by 15 px; a 120 px wide border gives 105 px
			// tiles.
			if (Utils.height < 1000)
				hMinus -= 15;

			for (final String name : names) {

				// The asset is decoded inside the posted Runnable on the UI thread, so the worker
				// only posts one Runnable per name.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try (InputStream in = getAssets().open(folderName + "/" + name)) {
							bmp = BitmapFactory.decodeStream(in);
						} catch (IOException e) {
							e.printStackTrace();
						}

						LinearLayout insideLL = new LinearLayout(
								getApplicationContext());
						LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
								hMinus, hMinus);

						llParams.setMargins(5, 5, 5, 5);
						insideLL.setPadding(1, 1, 1, 1);
						insideLL.setGravity(Gravity.CENTER);
						insideLL.setLayoutParams(llParams);
						insideLL.setBackgroundResource(R.drawable.hs_image_border);

						ImageView iv = new ImageView(getApplicationContext());
						iv.setLayoutParams(new LinearLayout.LayoutParams(
								hMinus, hMinus));
						iv.setScaleType(ScaleType.CENTER_INSIDE);
						iv.setImageBitmap(bmp);
						// Runnables run in the order they were posted, so tags count 0, 1, 2 in
						// the same order as names, and onMaskClick uses the tag as an index into
						// names.
						iv.setTag(tag);
						tag = tag + 1;
						iv.setOnClickListener(onMaskClick);
						insideLL.addView(iv);
						ll.addView(insideLL);
					}
				});
			}
			return null;
		}

	}

	OnClickListener onThumbClick = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			ll.removeAllViews();
			// The tapped view's tag is taken as its position in the bokeh folder listing.
			int posTag = Integer.parseInt("" + v.getTag());
			try {
				// folderName and names now describe that one sub-folder, and addMasksToHs builds
				// its tiles from them.
				folderName = getAssets().list("bokeh")[posTag];
				names = getNames("bokeh" + "/" + folderName);

			} catch (IOException e) {
				e.printStackTrace();
			}
			new addMasksToHs().execute();
		}
	};

	private class addMasksToHs extends AsyncTask<Void, Void, Void> {
		int tag;
		Bitmap bmp;
		int sampleSize;

		@Override
		protected Void doInBackground(Void... params) {

			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			BitmapFactory.Options options = new Options();
			options.inJustDecodeBounds = true;
			try (InputStream in = getAssets().open("bokeh" + "/" + folderName + "/" + names[0])) {
				Bitmap bmp = BitmapFactory.decodeStream(in);
				sampleSize = options.inSampleSize = BitmapCompression
						.calculateInSampleSize(options, hMinus, hMinus);
			} catch (IOException e) {

				e.printStackTrace();
			}
			// One sample size is reused for every image in the folder, and each decoded image is
			// then scaled to an hMinus square.
			BitmapFactory.Options options_decode = new Options();

			options_decode.inSampleSize = sampleSize;
			for (final String s : names) {

				try (InputStream in = getAssets().open("bokeh" + "/" + folderName + "/" + s)) {
					// The scale ignores aspect ratio, and filtering is off (false).
					bmp = Bitmap.createScaledBitmap(BitmapFactory
							.decodeStream(in, new Rect(), options_decode), hMinus,
							hMinus, false);

				} catch (IOException ex) {
					ex.printStackTrace();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						LinearLayout insideLL = new LinearLayout(
								getApplicationContext());
						LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
								hMinus, hMinus);
						llParams.setMargins(5, 5, 5, 5);
						insideLL.setLayoutParams(llParams);
						insideLL.setBackgroundResource(R.drawable.hs_image_border);
						insideLL.setPadding(1, 1, 1, 1);

						insideLL.setGravity(Gravity.CENTER);
						ImageView iv = new ImageView(getApplicationContext());
						iv.setLayoutParams(new LinearLayout.LayoutParams(
								hMinus, hMinus));
						iv.setImageBitmap(bmp);
						iv.setTag(tag);
						tag = tag + 1;
						iv.setOnClickListener(onMaskClick);

						insideLL.addView(iv);
						ll.addView(insideLL);

					}
				});
			}

			return null;
		}

	}

	OnClickListener onMaskClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The tag is the tile's index into names, assigned when the tile was built.
			int posTag = Integer.parseInt(v.getTag() + "");

			sd.setVisibility(View.VISIBLE);
			// Two streams open the same asset: the first is used up by the bounds-only pass and
			// the second by the real decode.
			try (InputStream boundsIn = getAssets().open(folderName + "/" + names[posTag]);
					InputStream pixelsIn = getAssets().open(folderName + "/" + names[posTag])) {
				BitmapFactory.Options options_decode = new Options();

				options_decode.inJustDecodeBounds = true;
				mask = BitmapFactory.decodeStream(boundsIn, new Rect(),
						options_decode);
				// The mask is downsampled to fit the screen minus 100 px of height; on a 1080x1920
				// screen the target is 1080x1820.
				options_decode.inSampleSize = BitmapCompression
						.calculateInSampleSize(options_decode, w, h - 100);

				options_decode.inJustDecodeBounds = false;
				mask = BitmapFactory.decodeStream(pixelsIn, new Rect(),
						options_decode);

				ivMask.setImageBitmap(mask);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// ImageView.setAlpha(int) takes 0 to 255 and fades the whole overlay image.
		ivMask.setAlpha(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
