/*
 * Tests ImageEditorActivity as opened from MyCollageActivity, with MediaStoreStandIn registered
 * for the "media" authority. open() stops where the editor has asked for a photo with
 * ACTION_GET_CONTENT. openWithPhoto answers that request with a file Uri and is the starting point
 * the tool tests reuse. The editor keeps its working photo in the static Utils.tempbitmap and
 * shows that same object in iv_image; a tool's result replaces the shown bitmap only on RESULT_OK.
 */
package com.pelvetra.editorpack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.example.fotoeditor.BlurFilterActivity;
import com.pelvetra.BitmapUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.collage.imagevideo.MyCollageActivity;
import app.collage.imagevideo.R;
import media.MediaStoreStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest {

	/** Opens the editor from My Collage; it asks for a photo. */
	static ImageEditorActivity open() {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		Activity collage = Robolectric.buildActivity(MyCollageActivity.class).setup().get();
		collage.findViewById(R.id.btnEditPhoto).performClick();
		Intent open = shadowOf(collage).getNextStartedActivity();
		ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, open)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// peek leaves the pick intent queued, so callers can still take it with
		// getNextStartedActivity.
		Intent pick = shadowOf(editor).peekNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		return editor;
	}

	/** The editor given a 40x30 photo, red at (10, 10) and (10, 18); also used by the tool tests. */
	public static ImageEditorActivity openWithPhoto() throws Exception {
		ImageEditorActivity editor = open();
		Intent pick = shadowOf(editor).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		photo.setPixel(10, 10, 0xffff0000);
		photo.setPixel(10, 18, 0xffff0000);
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the red pixels keep their exact value through the file and back.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result must answer the same pick intent; the photo reaches the editor through the
		// data Uri.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		return editor;
	}

	@Test
	public void editsAPickedPhotoAndSavesIt() throws Exception {
		ImageEditorActivity editor = openWithPhoto();
		ImageView iv = (ImageView) editor.findViewById(R.id.iv_image);
		assertEquals(0xffff0000, Utils.tempbitmap.getPixel(10, 10));
		assertSame(Utils.tempbitmap, ((BitmapDrawable) iv.getDrawable()).getBitmap());
		// Loading also fixes the frame: mainheight equals fl_image's height, and getFrameBitmap
		// returns a mutable bitmap of that height.
		assertTrue(Utils.height > 0);
		assertEquals(editor.findViewById(R.id.fl_image).getHeight(), ImageEditorActivity.mainheight);
		Bitmap frame = ImageEditorActivity.getFrameBitmap();
		assertTrue(frame.isMutable());
		assertEquals(ImageEditorActivity.mainheight, frame.getHeight());

		editor.findViewById(R.id.btn_blur).performClick();
		Intent tool = shadowOf(editor).getNextStartedActivity();
		assertEquals(BlurFilterActivity.class.getName(), tool.getComponent().getClassName());
		Bitmap edited = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		Utils.tempbitmap = edited;
		// On RESULT_OK the editor shows whatever Utils.tempbitmap holds at that moment.
		shadowOf(editor).receiveResult(tool, Activity.RESULT_OK, null);
		assertSame(edited, ((BitmapDrawable) iv.getDrawable()).getBitmap());
		Utils.tempbitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// On RESULT_CANCELED the last accepted bitmap stays on screen even though Utils.tempbitmap
		// has changed.
		shadowOf(editor).receiveResult(tool, Activity.RESULT_CANCELED, null);
		assertSame(edited, ((BitmapDrawable) iv.getDrawable()).getBitmap());

		File folder = new File(Environment.getExternalStorageDirectory(), "VideoCollageMaker");
		editor.findViewById(R.id.btn_save).performClick();
		// Save writes exactly one .jpg into the VideoCollageMaker folder.
		String[] saved = folder.list();
		assertEquals(1, saved.length);
		assertTrue(saved[0].endsWith(".jpg"));
	}

	@Test
	public void cancelledPickClosesTheEditor() {
		ImageEditorActivity editor = open();
		Intent pick = shadowOf(editor).getNextStartedActivity();
		// Cancelling the pick leaves nothing to edit, and the editor finishes.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(editor.isFinishing());
	}
}
