package com.pelvetra.editorpack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.fotoeditor.BlurFilterActivity;
import com.example.fotoeditor.ColorFilterActivity;
import com.example.fotoeditor.PaperFilterActivity;
import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.collage.imagevideo.R;

/**
 * The photo editor: asks for a photo, shows it in its image frame and opens the tool screens on
 * it. Every tool works on Utils.tempbitmap; save writes it as a .jpg into the app folder.
 */
public class ImageEditorActivity extends Activity implements OnClickListener {

	static final int REQUEST_PICK = 1;
	static final int REQUEST_TOOL = 2;

	/** Height of the image frame, in pixels. */
	public static int mainheight;
	static FrameLayout flImage;
	ImageView ivImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_editor);
		Utils.height = getResources().getDisplayMetrics().heightPixels;
		flImage = (FrameLayout) findViewById(R.id.fl_image);
		ivImage = (ImageView) findViewById(R.id.iv_image);
		findViewById(R.id.btn_blur).setOnClickListener(this);
		findViewById(R.id.btn_color).setOnClickListener(this);
		findViewById(R.id.btn_paper).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);

		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, REQUEST_PICK);
	}

	@Override
	public void onClick(View v) {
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
		}
	}

	private void startTool(Class<?> tool) {
		startActivityForResult(new Intent(this, tool), REQUEST_TOOL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_PICK) {
			try {
				// Decoded no larger than the screen: bounds first, then the sampled pixels.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()),
						null, options);
				options.inSampleSize = BitmapCompression.calculateInSampleSize(options,
						getResources().getDisplayMetrics().widthPixels, Utils.height);
				options.inJustDecodeBounds = false;
				Utils.tempbitmap = BitmapFactory.decodeStream(
						getContentResolver().openInputStream(data.getData()), null, options);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ivImage.setImageBitmap(Utils.tempbitmap);
		mainheight = flImage.getHeight();
	}

	/** A mutable capture of the image frame as it is shown. */
	public static Bitmap getFrameBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(flImage.getWidth(), flImage.getHeight(),
				Bitmap.Config.ARGB_8888);
		flImage.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void savePhoto() {
		File folder = new File(Environment.getExternalStorageDirectory(),
				getString(R.string.app_folder_name));
		folder.mkdirs();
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
