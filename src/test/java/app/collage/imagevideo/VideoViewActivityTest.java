/*
 * Drives VideoViewActivity through the intent it is opened with. open() creates an empty file in
 * the VideoCollageMaker folder and passes its path as "videopath" with a "fromList" flag; the
 * file's extension decides between the video controls and the image view. Player events are fired
 * by hand through ShadowVideoView listeners. The main looper is advanced with idleFor so that
 * delayed work, such as progress updates and the delayed return after delete, runs on the test's
 * clock.
 */
package app.collage.imagevideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

	File folder;

	@Before
	public void setUp() throws Exception {
		MyCollageActivityTest.forgetFileProviderPaths();
		folder = new File(Environment.getExternalStorageDirectory(), "VideoCollageMaker");
		folder.mkdirs();
	}

	VideoViewActivity open(String name, boolean fromList) throws Exception {
		File f = new File(folder, name);
		f.createNewFile();
		Intent intent = new Intent().putExtra("videopath", f.getPath()).putExtra("fromList", fromList);
		return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
	}

	static String text(VideoViewActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void videoPlaysPausesSeeksAndResetsOnCompletion() throws Exception {
		VideoViewActivity a = open("clip.mp4", true);
		VideoView video = (VideoView) a.findViewById(R.id.vvScreen);
		ShadowVideoView player = shadowOf(video);
		SeekBar bar = (SeekBar) a.findViewById(R.id.sbVideo);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_seekbar).getVisibility());
		assertEquals("clip.mp4", text(a, R.id.tvVideoTitle));

		// A duration of 65000 ms plus onPrepared gives the bar a max of 65000 and an end label of
		// 01:05, since 65 s splits as 1 min 5 s.
		player.setDuration(65000);
		player.getOnPreparedListener().onPrepared(null);
		assertEquals(65000, bar.getMax());
		assertEquals("01:05", text(a, R.id.tvEndVideo));

		a.findViewById(R.id.btnPlayVideo).performClick();
		assertTrue(video.isPlaying());
		video.seekTo(30000);
		// The bar reaches 30000 only after the main looper has run for 500 ms, so the progress is
		// refreshed by looper messages and not by seekTo itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(30000, bar.getProgress());
		assertEquals("00:30", text(a, R.id.tvStartVideo));

		a.findViewById(R.id.btnPlayVideo).performClick();
		assertFalse(video.isPlaying());
		bar.setProgress(10000);
		// Only the end of the drag seeks: onStopTrackingTouch moves the video to the bar's 10000
		// and relabels it 00:10 without resuming playback.
		a.onStopTrackingTouch(bar);
		assertEquals(10000, video.getCurrentPosition());
		assertEquals("00:10", text(a, R.id.tvStartVideo));
		assertFalse(video.isPlaying());

		// Completion puts both the bar and the elapsed label back to zero.
		player.getOnCompletionListener().onCompletion(null);
		assertEquals(0, bar.getProgress());
		assertEquals("00:00", text(a, R.id.tvStartVideo));
	}

	@Test
	public void imageShowsWithoutSeekBarAndBackReturnsToList() throws Exception {
		VideoViewActivity a = open("photo.jpg", true);
		// A .jpg path hides the whole seek-bar row.
		assertEquals(View.GONE, a.findViewById(R.id.ll_seekbar).getVisibility());
		a.findViewById(R.id.btnBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void sharesThroughChooserAndInstagramOrToast() throws Exception {
		VideoViewActivity a = open("clip.mp4", true);
		a.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The chooser wraps the real share intent in EXTRA_INTENT; its stream Uri carries the
		// app's FileProvider authority, not a file path.
		Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("app.collage.imagevideo.provider", uri.getAuthority());

		a.findViewById(R.id.btnShareVideo).performClick();
		chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("video/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());

		a.findViewById(R.id.btnShareInstagram).performClick();
		// Robolectric's package manager has no Instagram app installed, so this click takes the
		// toast branch.
		assertEquals("Please download Instagram App", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteRemovesFileAndReturnsToMyCollageAfterTwoSeconds() throws Exception {
		// With fromList false, delete ends by starting MyCollageActivity.
		VideoViewActivity a = open("clip.mp4", false);
		a.findViewById(R.id.img_delete2).performClick();
		assertFalse(new File(folder, "clip.mp4").exists());
		// The file goes at once, but leaving waits for a 2 s delay on the main looper.
		assertFalse(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MyCollageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void formatTimeUnitShowsMinutesAndSeconds() {
		// Milliseconds are cut to whole seconds and minutes do not roll into hours: 999 gives
		// 00:00, and 3661000 is 3661 s, which is 61 min 1 s, so 61:01.
		assertEquals("00:00", VideoViewActivity.formatTimeUnit(999));
		assertEquals("01:05", VideoViewActivity.formatTimeUnit(65000));
		assertEquals("61:01", VideoViewActivity.formatTimeUnit(3661000));
	}
}
