/*
 * Robolectric tests of MyCollageActivity's two tabs. Videos come from media store rows whose files
 * sit in the VideoCollageMaker folder, newest datetaken first; images come from a walk of that
 * folder for .jpg files. Each test builds that folder on fresh external storage, inserts rows
 * through the provider registered under the media authority, starts the activity and idles the
 * main looper. It then drives rows made by the list adapters. Sharing goes through a chooser
 * holding a FileProvider URI, and deleting goes through a dialog's positive button.
 */
package app.collage.imagevideo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

import media.MediaStoreStandIn;
import multimedia.video.collage.maker.adapter.MyImageListAdapter;
import multimedia.video.collage.maker.fragment.ImageFragment;
import multimedia.video.collage.maker.fragment.VideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCollageActivityTest {

	File folder;
	ContentResolver resolver;

	/** FileProvider keeps its paths statically, and every test gets its own external storage dir. */
	static void forgetFileProviderPaths() throws Exception {
		// The field is private, so reflection opens it; clearing the map makes the provider read
		// its roots again for this test's storage directory.
		java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((java.util.Map<?, ?>) cache.get(null)).clear();
	}

	@Before
	public void setUp() throws Exception {
		// Must run before the activity builds any share URI in this test.
		forgetFileProviderPaths();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Videos outside this folder are left out of the list, as other.mp4 under Movies shows.
		folder = new File(Environment.getExternalStorageDirectory(), "VideoCollageMaker");
		folder.mkdirs();
	}

	static File file(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		// createNewFile leaves an existing file as it is, so a name can be reused.
		f.createNewFile();
		return f;
	}

	Uri addRow(Uri table, File f, long taken) {
		ContentValues row = new ContentValues();
		// datetaken sets the video order: the larger value is listed first.
		row.put("_data", f.getPath());
		row.put("_display_name", f.getName());
		row.put("datetaken", taken);
		return resolver.insert(table, row);
	}

	MyCollageActivity start() {
		MyCollageActivity activity = Robolectric.buildActivity(MyCollageActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static ListView list(MyCollageActivity activity, Class<?> tab) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				// Both tabs keep their rows under gvMyVideo.
				return (ListView) f.getView().findViewById(R.id.gvMyVideo);
			}
		}
		// Fails the test, naming the tab class, when no such fragment exists.
		throw new AssertionError(tab);
	}

	static View row(ListView list, int i) {
		// Builds a fresh row with no recycled view, so its listeners are bound for position i.
		return list.getAdapter().getView(i, null, list);
	}

	static String title(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.tvVideoTitle)).getText().toString();
	}

	static void answerYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work the answer posts finish before the files are checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Uri sharedUri(MyCollageActivity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared URI is the EXTRA_STREAM of the intent inside the chooser.
		Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("app.collage.imagevideo.provider", uri.getAuthority());
		return uri;
	}

	@Test
	public void videosTabListsAppVideosNewestFirstAndPlaysSharesDeletes() throws Exception {
		File old = file(folder, "old.mp4");
		File clip = file(folder, "new.mp4");
		addRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, old, 1000);
		addRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, 2000);
		addRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file(new File(folder.getParentFile(), "Movies"), "other.mp4"), 3000);
		MyCollageActivity activity = start();

		ListView videos = list(activity, VideoFragment.class);
		// There are three rows, but other.mp4 is outside the app folder, so two are listed;
		// datetaken 2000 puts new.mp4 first.
		assertEquals(2, videos.getAdapter().getCount());
		assertEquals("new.mp4", title(videos, 0));
		assertEquals("old.mp4", title(videos, 1));

		row(videos, 0).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(clip.getPath(), play.getStringExtra("videopath"));
		assertTrue(play.getBooleanExtra("fromList", false));

		row(videos, 0).findViewById(R.id.btnShare).performClick();
		assertTrue(sharedUri(activity).getPath().endsWith("/new.mp4"));

		row(videos, 0).findViewById(R.id.btnDelete).performClick();
		answerYes();
		assertFalse(clip.exists());
		// Deleting removes only the chosen file.
		assertTrue(old.exists());
	}

	@Test
	public void imagesTabListsJpgsOfAppFolderAndOpensSharesDeletes() throws Exception {
		File top = file(folder, "a.jpg");
		File nested = file(new File(folder, "sub/deeper"), "b.jpg");
		file(folder, "c.png");
		// c.png is not listed, and the TMPIMG folder's file is deleted when the activity starts.
		File temp = file(new File(folder, "TMPIMG"), "t.jpg");
		Uri row = addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, top, 1);
		MyCollageActivity activity = start();

		assertFalse(temp.exists());
		ListView images = list(activity, ImageFragment.class);
		assertEquals(2, images.getAdapter().getCount());
		// The walk fixes no order between a.jpg and b.jpg, so the row for a.jpg is found by title.
		int a = title(images, 0).equals("a.jpg") ? 0 : 1;
		assertEquals("b.jpg", title(images, 1 - a));

		row(images, a).findViewById(R.id.ivVideoThumb).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(top.getPath(), open.getStringExtra("videopath"));
		assertTrue(open.getBooleanExtra("fromList", false));

		row(images, a).findViewById(R.id.btnShare).performClick();
		assertTrue(sharedUri(activity).getPath().endsWith("/a.jpg"));

		row(images, a).findViewById(R.id.btnDelete).performClick();
		answerYes();
		assertFalse(top.exists());
		// The list shrinks at once, and the media store row for the file is gone too.
		assertEquals(1, images.getAdapter().getCount());
		Cursor c = resolver.query(row, null, null, null, null);
		assertEquals(0, c.getCount());
	}

	@Test
	public void recreatedMyCollageListsBothTabsAgain() throws Exception {
		addRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file(folder, "v.mp4"), 1);
		file(folder, "a.jpg");
		// recreate() rebuilds the activity and its fragments; both tabs must list their files
		// again.
		MyCollageActivity activity = Robolectric.buildActivity(MyCollageActivity.class).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("v.mp4", title(list(activity, VideoFragment.class), 0));
		assertEquals("a.jpg", title(list(activity, ImageFragment.class), 0));
	}

	@Test
	public void listFileWalksEverySubfolderForJpgOnly() throws Exception {
		File root = new File(folder, "walk");
		file(root, "1.jpg");
		file(root, "2.JPG");
		file(root, "3.jpeg");
		file(new File(root, "x"), "4.jpg");
		file(new File(root, "x/y/z"), "5.jpg");
		new File(root, "empty").mkdirs();
		// Built with null arguments and never attached, so only listFile runs.
		ImageFragment fragment = new ImageFragment(null, null);
		// Both calls add to the same list, so the second walk of x/y counts 5.jpg again. Only
		// lowercase .jpg matches, so 2.JPG and 3.jpeg are skipped, and the empty folder adds
		// nothing.
		fragment.listFile(root.getPath());
		fragment.listFile(new File(root, "x/y").getPath());
		// fileList is private, so reflection reads it.
		java.lang.reflect.Field field = ImageFragment.class.getDeclaredField("fileList");
		field.setAccessible(true);
		java.util.List<?> found = (java.util.List<?>) field.get(fragment);
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (Object p : found) {
			names.add(new File((String) p).getName());
		}
		java.util.Collections.sort(names);
		assertEquals(Arrays.asList("1.jpg", "4.jpg", "5.jpg", "5.jpg"), names);
	}

	@Test
	public void deleteFileFromMediaStoreTriesAbsolutePathWhenCanonicalFindsNothing() throws Exception {
		File real = file(folder, "real.jpg");
		// The absolute path keeps sub/.., while the canonical one resolves to real.jpg; each path
		// has its own row.
		File viaDots = new File(folder, "sub/../real.jpg");
		new File(folder, "sub").mkdirs();
		Uri byAbsolute = addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, viaDots, 1);
		Uri byCanonical = addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, real.getCanonicalFile(), 1);

		// The first call matches the canonical path and deletes only that row.
		MyImageListAdapter.deleteFileFromMediaStore(resolver, viaDots);
		assertEquals(0, resolver.query(byCanonical, null, null, null, null).getCount());
		assertEquals(1, resolver.query(byAbsolute, null, null, null, null).getCount());

		// Now the canonical path finds nothing, so the absolute path is tried and its row is
		// deleted.
		MyImageListAdapter.deleteFileFromMediaStore(resolver, viaDots);
		assertEquals(0, resolver.query(byAbsolute, null, null, null, null).getCount());
	}
}
