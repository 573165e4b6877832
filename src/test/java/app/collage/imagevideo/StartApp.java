/*
 * Launches MyCollageActivity under Robolectric after seeding what it reads at start. It registers
 * MediaStoreStandIn for the "media" authority, writes a small JPEG into the VideoCollageMaker
 * folder of external storage, and inserts one video row through the content resolver. Once the
 * main looper is drained, it prints the visible text of the window as an indented tree and draws
 * the whole decor view into target/start-screen.png.
 */
package app.collage.imagevideo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import media.MediaStoreStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher under Robolectric, doing the host's part: the media provider
 * stand-in, one .jpg in the app folder and one video row. Prints the screen and writes
 * target/start-screen.png. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The authority "media" is the one MediaStore.Video.Media.EXTERNAL_CONTENT_URI uses, so
		// the resolver insert below reaches MediaStoreStandIn.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		File folder = new File(Environment.getExternalStorageDirectory(), "VideoCollageMaker");
		folder.mkdirs();
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(new File(folder, "photo.jpg"))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		android.content.ContentValues row = new android.content.ContentValues();
		row.put("_data", new File(folder, "clip.mp4").getPath());
		row.put("_display_name", "clip.mp4");
		row.put("datetaken", System.currentTimeMillis());
		android.content.ContentResolver resolver = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
		resolver.insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);

		// setup() runs create, start and resume; idle() then runs any work those steps posted to
		// the main looper before the tree is read.
		Activity activity = Robolectric.buildActivity(MyCollageActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		print(root, "");
		// Bitmap.createBitmap rejects a zero width or height, so this needs the decor view to have
		// been laid out by the steps above.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start-screen.png");
	}

	/**
	 * Walks the tree depth first and skips any view that is not VISIBLE together with all its
	 * children. It prints each non-empty TextView text, indented two more spaces for each
	 * ViewGroup level below the root.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
