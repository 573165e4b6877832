/*
 * Runs the photo editor around one shared bitmap, Utils.tempbitmap. onCreate asks for an image,
 * and onActivityResult decodes it, sampled down to the screen size, and shows it. Every tool
 * button first calls leaveTool, which bakes any drawing into the shown image and copies the shown
 * bitmap back to Utils.tempbitmap. The blur, colour, paper, bokeh and callout tools are separate
 * screens started for a result, and an OK result shows Utils.tempbitmap again. Red eye, drawing
 * and crop work in place on the image frame.
 */
package com.pelvetra.editorpack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.Evralix.MahCropListAdapter;
import com.dortevan.CallOutActivity;
import com.example.fotoeditor.BlurFilterActivity;
import com.example.fotoeditor.ColorFilterActivity;
import com.example.fotoeditor.PaperFilterActivity;
import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.gesture.GesturePoint;
import com.velnovo.BokehActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.collage.imagevideo.R;
import drawView.DrawEffectUndoRedoView;

/**
 * The photo editor: asks for a photo, shows it in its image frame and opens the tool screens on
 * it. Every tool works on Utils.tempbitmap; save writes it as a .jpg into the app folder.
 */
public class ImageEditorActivity extends Activity implements OnClickListener {

	/**
	 * REQUEST_PICK is for the image chooser, and REQUEST_TOOL is shared by every tool screen.
	 */
	static final int REQUEST_PICK = 1;
	static final int REQUEST_TOOL = 2;

	/** Height of the image frame, in pixels. */
	public static int mainheight;
	/**
	 * Static so that the static getFrameBitmap can capture it; it holds the frame of the editor
	 * created most recently.
	 */
	static FrameLayout flImage;
	ImageView ivImage;
	DrawEffectUndoRedoView drawView;
	ListView lvCrop;
	/**
	 * The ratios and icons go to the list adapter together, one row per index in the same order;
	 * cropClick parses the ratio text.
	 */
	String[] cropRatios = { "1:1", "4:3", "3:4", "16:9", "9:16" };
	int[] cropIcons = { R.drawable.crop_1_1, R.drawable.crop_4_3, R.drawable.crop_3_4,
			R.drawable.crop_16_9, R.drawable.crop_9_16 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_editor);
		// Read later as the height bound when the picked image is decoded.
		Utils.height = getResources().getDisplayMetrics().heightPixels;
		flImage = (FrameLayout) findViewById(R.id.fl_image);
		ivImage = (ImageView) findViewById(R.id.iv_image);
		findViewById(R.id.btn_blur).setOnClickListener(this);
		findViewById(R.id.btn_color).setOnClickListener(this);
		findViewById(R.id.btn_paper).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_bokeh).setOnClickListener(this);
		findViewById(R.id.btn_callout).setOnClickListener(this);
		findViewById(R.id.btn_redeye).setOnClickListener(this);
		findViewById(R.id.btn_draw).setOnClickListener(this);
		findViewById(R.id.btn_crop).setOnClickListener(this);
		findViewById(R.id.btn_brush).setOnClickListener(drawClick);
		findViewById(R.id.btn_eraser).setOnClickListener(drawClick);
		findViewById(R.id.btn_undo).setOnClickListener(drawClick);
		findViewById(R.id.btn_redo).setOnClickListener(drawClick);
		lvCrop = (ListView) findViewById(R.id.lv_crop);
		lvCrop.setAdapter(new MahCropListAdapter(this, cropRatios, cropIcons));
		lvCrop.setOnItemClickListener(cropClick);

		// The editor opens by asking for an image; cancelling that pick finishes the editor, as
		// onActivityResult shows.
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, REQUEST_PICK);
	}

	@Override
	public void onClick(View v) {
		// Runs before every button, save included, so whatever red eye, drawing or crop produced
		// is in Utils.tempbitmap before the next step.
		leaveTool();
		switch (v.getId()) {
		case R.id.btn_blur:
			startTool(BlurFilterActivity.class);
			break;
		case R.id.btn_color:
			startTool(ColorFilterActivity.class);
			break;
		case R.id.btn_paper:
			startTool(PaperFilterActivity.class);
			break;
		case R.id.btn_save:
			savePhoto();
			break;
		case R.id.btn_bokeh:
			startTool(BokehActivity.class);
			break;
		case R.id.btn_callout:
			startTool(CallOutActivity.class);
			break;
		case R.id.btn_redeye:
			// Red eye has no screen of its own: this only arms the touch listener on the image,
			// and leaveTool removes it at the next button.
			ivImage.setOnTouchListener(redEyeTouch);
			break;
		case R.id.btn_draw:
			// A fresh draw view is stacked over the image each time; leaveTool later flattens it
			// into the image.
			drawView = new DrawEffectUndoRedoView(this);
			flImage.addView(drawView);
			findViewById(R.id.ll_draw).setVisibility(View.VISIBLE);
			break;
		case R.id.btn_crop:
			lvCrop.setVisibility(View.VISIBLE);
			break;
		}
	}

	/** Ends the red eye, draw or crop tool; what it made stays as the photo. */
	private void leaveTool() {
		if (drawView != null) {
			// Captures the frame with the drawing over the image and then drops the overlay; the
			// result has the frame's size, not the photo's.
			ivImage.setImageBitmap(getFrameBitmap());
			flImage.removeView(drawView);
			drawView = null;
		}
		// Before any photo is shown the image view has no drawable, and Utils.tempbitmap is left
		// as it is.
		if (ivImage.getDrawable() != null) {
			Utils.tempbitmap = ((BitmapDrawable) ivImage.getDrawable()).getBitmap();
		}
		ivImage.setOnTouchListener(null);
		findViewById(R.id.ll_draw).setVisibility(View.GONE);
		lvCrop.setVisibility(View.GONE);
	}

	OnClickListener drawClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// drawView exists only while the draw tool is open, which is also the only time the
			// ll_draw buttons are visible.
			switch (v.getId()) {
			case R.id.btn_brush:
				drawView.setMode(0);
				break;
			case R.id.btn_eraser:
				drawView.setMode(1);
				break;
			case R.id.btn_undo:
				drawView.onClickUndo();
				break;
			case R.id.btn_redo:
				drawView.onClickRedo();
				break;
			}
		}
	};

	/** Red eye: a stroke over the photo, in bitmap pixels, is corrected when the finger lifts. */
	OnTouchListener redEyeTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Maps the touch from view coordinates into bitmap pixels through the inverse image
			// matrix. With the bitmap shown at scale 2 and no offset, a touch at (100, 60) becomes
			// (50, 30).
			float[] point = { event.getX(), event.getY() };
			Matrix toBitmap = new Matrix();
			ivImage.getImageMatrix().invert(toBitmap);
			toBitmap.mapPoints(point);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// RedEyeEffect shows each result in ivImage; the next stroke starts from it.
				Utils.tempbitmap = ((BitmapDrawable) ivImage.getDrawable()).getBitmap();
				new RedEyeEffect(ImageEditorActivity.this, ivImage);
			}
			// RedEyeEffect puts each patch's top-left corner at the point; centre it on the finger.
			float half = Utils.DEFAULT_GESTURE_STROKE_WIDTH / 2f;
			// With a stroke width of 20, half is 10, so the point (50, 30) is stored as (40, 20).
			Utils.PointBuffer.add(new GesturePoint(point[0] - half, point[1] - half));
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// On finger-up the points gathered in Utils.PointBuffer during the stroke are
				// handed to the asynchronous corrector.
				new RedEyeEffect.calculateGesturePoint().execute();
			}
			return true;
		}
	};

	/** Crop: a ratio "w:h" keeps the largest centred part of the photo of that shape. */
	OnItemClickListener cropClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String[] ratio = cropRatios[position].split(":");
			int rw = Integer.parseInt(ratio[0]), rh = Integer.parseInt(ratio[1]);
			int w = Utils.tempbitmap.getWidth(), h = Utils.tempbitmap.getHeight();
			// The largest rw:rh rectangle that fits. For a 400x300 photo at 16:9, cw = min(400,
			// 533) = 400 and ch = min(300, 225) = 225, and the cut starts at (0, 37).
			int cw = Math.min(w, h * rw / rh), ch = Math.min(h, w * rh / rw);
			// It starts from Utils.tempbitmap and replaces it, so tapping ratios again crops the
			// photo that is already cropped.
			Utils.tempbitmap = Bitmap.createBitmap(Utils.tempbitmap, (w - cw) / 2, (h - ch) / 2,
					cw, ch);
			ivImage.setImageBitmap(Utils.tempbitmap);
		}
	};

	private void startTool(Class<?> tool) {
		startActivityForResult(new Intent(this, tool), REQUEST_TOOL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick closes the editor because there is no photo to edit; a cancelled tool
		// leaves the image as it was.
		if (resultCode != RESULT_OK) {
			if (requestCode == REQUEST_PICK) {
				finish();
			}
			return;
		}
		if (requestCode == REQUEST_PICK) {
			// Two streams, because the bounds pass uses up the first one.
			try (InputStream boundsIn = getContentResolver().openInputStream(data.getData());
					InputStream pixelsIn = getContentResolver().openInputStream(data.getData())) {
				// Decoded no larger than the screen: bounds first, then the sampled pixels.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(boundsIn, null, options);
				// Example: a 4000x3000 photo on a 720x1280 screen. 1500 >= 1280 and 2000 >= 720
				// give 2, then 750 < 1280 stops the loop, so the photo decodes at 2000x1500.
				options.inSampleSize = BitmapCompression.calculateInSampleSize(options,
						getResources().getDisplayMetrics().widthPixels, Utils.height);
				options.inJustDecodeBounds = false;
				Utils.tempbitmap = BitmapFactory.decodeStream(pixelsIn, null, options);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs for both pick and tool results, so a change made in a tool screen appears here.
		ivImage.setImageBitmap(Utils.tempbitmap);
		// Recorded only after a photo has been shown.
		mainheight = flImage.getHeight();
	}

	/** A mutable capture of the image frame as it is shown. */
	public static Bitmap getFrameBitmap() {
		// The bitmap matches the frame's size, so the capture includes anything in the frame
		// around the photo.
		Bitmap bitmap = Bitmap.createBitmap(flImage.getWidth(), flImage.getHeight(),
				Bitmap.Config.ARGB_8888);
		flImage.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void savePhoto() {
		File folder = new File(Environment.getExternalStorageDirectory(),
				getString(R.string.app_folder_name));
		folder.mkdirs();
		// The current time in milliseconds makes the file name.
		File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			Utils.tempbitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
			Toast.makeText(this, getString(R.string.photo_saved), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
