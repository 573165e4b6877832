/*
 * Lets the user blend a blurred copy of the shared working image into the original. It starts from
 * the bitmap in Utils.tempbitmap, builds five blurred 100x100 previews in the background and
 * appends each to a thumbnail strip on the UI thread. Tapping a preview uses its tag to blur the
 * full-size bitmap in a second background task, then hands both bitmaps to the drawing view
 * layered over the image. A popup edits brush size and hardness or toggles inverse painting, the
 * main seek bar sets paint alpha, and Apply writes a snapshot of the whole frame back to
 * Utils.tempbitmap.
 */
package com.example.fotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.pelvetra.BitmapUtils.PIPUtils;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.PhotoThumb;
import com.jabistudio.androidjhlabs.filter.GaussianFilter;
import com.jabistudio.androidjhlabs.filter.MotionBlurOp;
import com.jabistudio.androidjhlabs.filter.SmartBlurFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class BlurFilterActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	ImageView iv;
	/**
	 * Overlay added on top of the image frame; it receives the original and blurred bitmaps and
	 * takes the brush, alpha, undo and redo calls made here.
	 */
	TestInverseDrawingView dv;
	private FrameLayout fl_main;
	private LinearLayout llPaperResult;
	PhotoThumb photoThumb;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_filter);
		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.brush_btn).setOnClickListener(this);
		findViewById(R.id.undo_btn).setOnClickListener(this);
		findViewById(R.id.redo_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);
		
		iv = (ImageView) findViewById(R.id.ivpaper);
		llPaperResult=(LinearLayout)findViewById(R.id.llpaperthumbs);
		llPaperResult.removeAllViews();
		// The image comes from a static handoff slot that Apply overwrites with the edited result
		// before finishing.
		bitmap = Utils.tempbitmap;
		iv.setImageBitmap(bitmap);
		// The previews are computed from a 100x100 thumbnail rather than the full bitmap, so all
		// five blurs stay cheap.
		int[] rgbArray = AndroidUtils.bitmapToIntArray(ThumbnailUtils
				.extractThumbnail(bitmap, 100, 100));
		new addBluredThumbToHs(rgbArray, 100, 100).execute();
		dv = new TestInverseDrawingView(this);
		fl_main = (FrameLayout) findViewById(R.id.fl_main);

		fl_main.addView(dv);
		SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
		sb.setOnSeekBarChangeListener(this);
		// The listener is attached before this call, so the change reaches onProgressChanged and
		// pushes the starting alpha into dv.
		sb.setProgress(220);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.close_btn) {
			setResult(Activity.RESULT_CANCELED);
			finish();

		} else if (id == R.id.apply_btn) {
			setResult(RESULT_OK);
			// The snapshot is stored before finish() so the caller sees the new image when it
			// handles RESULT_OK.
			Utils.tempbitmap = getFrameBitmap();
			finish();

		} else if (id == R.id.undo_btn) {
			dv.onClickUndo();
		} else if (id == R.id.redo_btn) {
			dv.onClickRedo();
		} else if (id == R.id.brush_btn) {

			PopupWindow pWindow = new PopupWindow(this);

			// Creating the PopupWindow
			View layout = getLayoutInflater().inflate(
					R.layout.popup_line_popup, null);
			pWindow.setContentView(layout);
			pWindow.setWidth(android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			pWindow.setHeight(android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			pWindow.setFocusable(true);

			// Clear the default translucent background
			pWindow.setBackgroundDrawable(new BitmapDrawable());

			LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.ll1);
			LinearLayout ll2 = (LinearLayout) layout.findViewById(R.id.ll2);

			ll1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openDialog();

				}
			});

			ll2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches the overlay between painting the blurred image and painting the
					// original back; the tap handler reads the same isInverse flag to choose what
					// to show first.
					dv.inversePaint();
				}
			});

			int[] location = new int[2];
			v.getLocationOnScreen(location);
			Log.d("main", "V.x: " + location[0] + "  " + location[1]);

			// Displaying the popup below the button, + offsets.
			pWindow.showAsDropDown(v, -35, 5);

		}
	}
	
	  /**
	   * Captures the frame, meaning the base image plus the overlay, as rendered on screen.
	   */
	  private Bitmap getFrameBitmap() {
	        fl_main.setDrawingCacheEnabled(true);
	        // The cache is copied before caching is switched off, because that bitmap stays owned
	        // by the view.
	        Bitmap bitmap = Bitmap.createBitmap(fl_main.getDrawingCache());
	        fl_main.setDrawingCacheEnabled(false);
	        return bitmap;
	    }

	/**
	 * Both values survive dialog dismissals, so reopening the dialog starts from the last chosen
	 * settings.
	 */
	int brushSize = 20;
	int hardnessSize = 20;
	SeekBar.OnSeekBarChangeListener sizeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar arg0) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			brushSize = progress;
			dv.setBrushSize(brushSize);
		}
	};
	SeekBar.OnSeekBarChangeListener hardnessListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar arg0) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The hardness bar is inverted: with max 20, progress 0 gives 21 and progress 20 gives
			// 1; for example progress 1 gives the default 20.
			hardnessSize = 21 - progress;
			dv.setHardnessSize(hardnessSize);
		}
	};

	public void openDialog() {
		final Dialog d = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		View view = getLayoutInflater().inflate(R.layout.size_dialog, null);
		d.setContentView(view);
		final SeekBar size_seekBar = (SeekBar) view
				.findViewById(R.id.size_seekBar);
		final SeekBar hardness_seekBar = (SeekBar) view
				.findViewById(R.id.hardness_seekBar);

		// Set before the listeners are attached, so this initial position does not call back into
		// dv.
		hardness_seekBar.setProgress(21 - hardnessSize);
		size_seekBar.setOnSeekBarChangeListener(sizeListener);
		hardness_seekBar.setOnSeekBarChangeListener(hardnessListener);

		// Called after the listener is attached, so it also re-sends the current brush size to dv.
		size_seekBar.setProgress(brushSize);
		hardness_seekBar.setMax(20);
		Button b = (Button) view.findViewById(R.id.buttonOk);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				d.dismiss();

			}
		});

		d.show();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The value is applied both as the view's own alpha and as the paint alpha used for
		// strokes.
		dv.paintAlpha = progress;
		dv.setAlpha(progress);
		dv.updatePaintAlpha();

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Runs the five preview blurs off the UI thread and posts each finished preview to the strip
	 * as soon as it is ready, rather than waiting for all of them.
	 */
	private class addBluredThumbToHs extends AsyncTask<Void, Void, Bitmap> {
		int[] bytes;
		int height, width;
		int hMinus;

		public addBluredThumbToHs(int[] bytes, int width, int height) {
			this.bytes = bytes;
			this.width = width;
			this.height = height;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bm = null;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(BlurFilterActivity.this.getResources(),
					R.drawable.hs_image_border, options);
			// Only the bounds are decoded; the border drawable's width becomes the side length of
			// each thumbnail cell.
			hMinus = options.outWidth;

			if (Utils.height < 1000) {
				// On screens whose stored height is under 1000 the cells are 15 pixels narrower.
				hMinus = hMinus - 15;
			}
			// Index i selects the filter and becomes the preview's tag, which the tap handler maps
			// to a matching full-size filter.
			for (int i = 0; i < 5; i++) {
				switch (i) {
				case 0:

					bm = Bitmap.createBitmap(bytes, width, height,
							Bitmap.Config.ARGB_4444);

					break;
				case 1:

					int[] newRGB_2 = new GaussianFilter(20).filter(bytes,
							width, height);
					bm = Bitmap.createBitmap(newRGB_2, width, height,
							Bitmap.Config.ARGB_4444);

					break;
				case 2:
					MotionBlurOp ff2 = new MotionBlurOp(50, 0, 0, 0);
					int[] newRGB_3 = ff2.filter(bytes, width, height);
					bm = Bitmap.createBitmap(newRGB_3, width, height,
							Bitmap.Config.ARGB_4444);

					break;
				case 3:
					MotionBlurOp ff3 = new MotionBlurOp(0, 0, 80, 0);
					int[] newRGB_4 = ff3.filter(bytes, width, height);
					bm = Bitmap.createBitmap(newRGB_4, width, height,
							Bitmap.Config.ARGB_4444);

					break;
				case 4:
					MotionBlurOp ff4 = new MotionBlurOp(0, 0, 0, 0.9f);
					int[] newRGB_5 = ff4.filter(bytes, width, height);
					bm = Bitmap.createBitmap(newRGB_5, width, height,
							Bitmap.Config.ARGB_4444);

					break;

				case 5:
					SmartBlurFilter sf = new SmartBlurFilter();
					sf.setRadius(16);
					sf.setThreshold(34);
					int[] newRGB_6 = sf.filter(bytes, width, height);
					bm = Bitmap.createBitmap(newRGB_6, width, height,
							Bitmap.Config.ARGB_4444);
					break;

				}

				// Each iteration gets its own final copies, so every Runnable keeps its own bitmap
				// and index even though bm and i change in later iterations.
				final Bitmap btm = bm;
				final int pos = i;

				// Views may only be added on the UI thread, so each preview is posted there from
				// the background loop.
				BlurFilterActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						LinearLayout layout_1 = new LinearLayout(
								getApplicationContext());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								hMinus, hMinus);
						layout_1.setLayoutParams(params);
						params.setMargins(5, 5, 5, 5);
						layout_1.setPadding(1, 1, 1, 1);
						layout_1.setBackgroundResource(R.drawable.hs_image_border);
						layout_1.setGravity(Gravity.CENTER);

						ImageView image = new ImageView(getApplicationContext());
						ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(
								hMinus, hMinus);
						image.setLayoutParams(imageParams);
						image.setScaleType(ImageView.ScaleType.FIT_XY);
						image.setImageBitmap(btm);
						image.setTag(pos);
						layout_1.addView(image);
						image.setOnClickListener(onBlurclickListener);
						llPaperResult.addView(layout_1);

					}
				});

			}

			return null;

		}

		@Override
		protected void onPostExecute(Bitmap result) {

		}

	}

	View.OnClickListener onBlurclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The tag set on the preview (0 to 4) chooses which blur to apply to the full image.
			final int id = Integer.parseInt(v.getTag() + "");

			new AsyncTask<Void, Void, Bitmap>() {
				ProgressDialog pd;

				@Override
				protected void onPreExecute() {
					// A non-cancelable dialog with a frame animation covers the screen while the
					// full-size filter runs.
					pd = new ProgressDialog(
							BlurFilterActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					View view = getLayoutInflater().inflate(
							R.layout.progress_dialog, null);
					pd.show();
					pd.setContentView(view);
					ImageView iv = (ImageView) view
							.findViewById(R.id.imageView1);
					AnimationDrawable frameAnimation = (AnimationDrawable) iv
							.getDrawable();
					frameAnimation.start();

					pd.setCancelable(false);

				}

				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap bm = null;
					if (Looper.myLooper() == null) {
						Looper.prepare();
					}
					// Width and height come from the same bitmap the filters read, so the int
					// arrays and createBitmap agree on dimensions.
					Bitmap oldbmp = bitmap;
					int w = oldbmp.getWidth();
					int h = oldbmp.getHeight();
					switch (id) {

					case 0:

						// Index 0 is the unblurred preview, so the original bitmap itself is
						// passed on.
						bm = bitmap;

						break;
					case 1:

						 bm = new PIPUtils(
								BlurFilterActivity.this).fastblur(bitmap, 10);
						break;
					case 2:
						MotionBlurOp ff2 = new MotionBlurOp(20, 0, 0, 0);
						int[] newRGB_3 = ff2.filter(
								AndroidUtils.bitmapToIntArray(bitmap), w, h);
						bm = Bitmap.createBitmap(newRGB_3, w, h,
								Bitmap.Config.ARGB_4444);

						break;
					case 3:
						MotionBlurOp ff3 = new MotionBlurOp(-30, 0, 20, 0);
						// Moves the blur centre to the left edge at mid-height.
						ff3.setCentre(0.0f, 0.5f);
						int[] newRGB_4 = ff3.filter(
								AndroidUtils.bitmapToIntArray(bitmap), w, h);
						bm = Bitmap.createBitmap(newRGB_4, w, h,
								Bitmap.Config.ARGB_4444);

						break;
					case 4:
						MotionBlurOp ff4 = new MotionBlurOp(0, 0, 0, 0.2f);
						int[] newRGB_5 = ff4.filter(
								AndroidUtils.bitmapToIntArray(bitmap), w, h);
						bm = Bitmap.createBitmap(newRGB_5, w, h,
								Bitmap.Config.ARGB_4444);

						break;
					case 5:
						SmartBlurFilter sf = new SmartBlurFilter();
						sf.setRadius(10);
						sf.setThreshold(25);
						int[] newRGB_6 = sf.filter(
								AndroidUtils.bitmapToIntArray(bitmap), w, h);
						bm = Bitmap.createBitmap(newRGB_6, w, h,
								Bitmap.Config.ARGB_4444);

						break;

					}
					return bm;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					pd.dismiss();
					// In inverse mode the overlay first shows the original and strokes reveal the
					// blur; otherwise it starts blurred. Either way it receives both bitmaps.
					if (dv.isInverse) {
						dv.setImageBitmap(bitmap);
					} else {
						dv.setImageBitmap(result);
					}
					dv.setBitmaps(bitmap, result);

				}

			}.execute();

		}
	};

}
