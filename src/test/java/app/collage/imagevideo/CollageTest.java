/*
 * Robolectric tests that drive the collage screens end to end: picking a frame, adding a clip
 * through pick, crop and trim, the crop rectangle under each video rotation, refusal of a file
 * without metadata, recreation, time formatting, text stickers and the slice seek bar. Clips and
 * stickers live in the static lists of Utils, so setUp empties them. Each activity is started
 * through start(), which idles the main looper so posted work has run before any assertion. Video
 * sizes come from metadata registered per path on the retriever shadow, which crop() does before
 * opening VideoCropAndCutActivity.
 */
package app.collage.imagevideo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import media.MediaStoreStandIn;
import multimedia.video.collage.maker.model.CollageData;
import multimedia.video.collage.maker.stickers.ClgTagView;
import multimedia.video.collage.maker.utils.Utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollageTest {

	@Before
	public void setUp() {
		// MediaStore URIs resolve to the provider registered under the media authority, so
		// inserted rows can be picked and queried.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		// AsyncTasks run at once on the calling thread, so their results exist when the next line
		// checks them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// These static lists outlive a test; clearing them keeps one test's clips and stickers out
		// of the next.
		Utils.collageData.clear();
		Utils.clgstickerviewsList.clear();
	}

	/**
	 * Runs what is queued on the paused main looper; without it, posted callbacks never run.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	/** A video the metadata retriever knows, in a CollageData at index 0, opened for crop. */
	static VideoCropAndCutActivity crop(String path, int w, int h, int rotation) {
		// Metadata values are strings, hence the "" + w. They are keyed by path, so any retriever
		// opened on that path sees them.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + w);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + h);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + rotation);
		Utils.collageData.add(0, new CollageData(path));
		return start(VideoCropAndCutActivity.class, new Intent().putExtra("videopath", path)
				.putExtra("frmpos", 0).putExtra("ratio_x", 1).putExtra("ratio_y", 1));
	}

	@Test
	public void newCollageOpensFrameGridAndCollageWithChosenFrame() {
		MyCollageActivity launcher = start(MyCollageActivity.class, null);
		launcher.findViewById(R.id.btnNewCollage).performClick();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(CollageFrameSelectionActivity.class.getName(), next.getComponent().getClassName());

		CollageFrameSelectionActivity frames = start(CollageFrameSelectionActivity.class, next);
		GridView grid = (GridView) frames.findViewById(R.id.gridFrames);
		assertEquals(6, grid.getChildCount());
		// On a 320 px wide screen each cell is a third of the width, 106 px after integer
		// division.
		assertEquals(320 / 3, grid.getChildAt(0).findViewById(R.id.lnr_main).getLayoutParams().width);
		// Items 0 and 2 share a row, so the grid has three columns.
		assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(2).getTop());
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		next = shadowOf(frames).getNextStartedActivity();

		// a new collage starts empty
		Utils.collageData.add(new CollageData("/sdcard/old.mp4"));
		Utils.clgstickerviewsList.add(new ClgTagView(0, "old", null));
		CollageActivity collage = start(CollageActivity.class, next);
		assertTrue(Utils.collageData.isEmpty() && Utils.clgstickerviewsList.isEmpty());
		assertEquals(R.drawable.clg_frame2, shadowOf(((ImageView) collage
				.findViewById(R.id.ivFrame)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void addVideoCropsAndTrimsItAndListsTheClip() throws Exception {
		String path = "/sdcard/DCIM/clip.mp4";
		ContentValues row = new ContentValues();
		// The picked URI points at this row, and the crop intent must carry its DATA path.
		row.put(MediaStore.Video.Media.DATA, path);
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		CollageActivity collage = start(CollageActivity.class, new Intent().putExtra("frameId", R.drawable.clg_frame1));
		collage.findViewById(R.id.btnAddVideo).performClick();
		Intent pick = shadowOf(collage).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());

		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
		shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Intent cropIntent = shadowOf(collage).getNextStartedActivityForResult().intent;
		assertEquals(path, cropIntent.getStringExtra("videopath"));
		assertEquals(0, cropIntent.getIntExtra("frmpos", -1));
		// A product of 1 from these int extras expects a ratio of 1 by 1.
		assertEquals(1, cropIntent.getIntExtra("ratio_x", 0) * cropIntent.getIntExtra("ratio_y", 0));
		// The clip is listed before cropping; a cancelled crop removes it again, as the end of
		// this test shows.
		assertEquals(1, Utils.collageData.size());

		VideoCropAndCutActivity crop = start(VideoCropAndCutActivity.class, cropIntent);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(8000, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(path);
		mp.prepare();
		VideoView video = (VideoView) crop.findViewById(R.id.videoview);
		// Handing the prepared 8000 ms player to the view's listener gives the activity the
		// duration the seek bar spans.
		shadowOf(video).getOnPreparedListener().onPrepared(mp);
		VideoSliceSeekBarH bar = (VideoSliceSeekBarH) crop.findViewById(R.id.seek_bar);
		bar.setLeftProgress(2500);
		// 2500 ms shows as 00:02: seconds are cut, not rounded, and minutes have two digits.
		assertEquals("00:02 00:08", ((TextView) crop.findViewById(R.id.left_pointer)).getText() + " "
				+ ((TextView) crop.findViewById(R.id.right_pointer)).getText());

		// play starts at the left thumb and pauses at the right one
		crop.findViewById(R.id.buttonply).performClick();
		assertEquals(2500, video.getCurrentPosition());
		idle();
		assertTrue(video.isPlaying());
		video.seekTo(8000);
		// After a seek to the right thumb, 100 ms of looper time must be enough for playback to
		// stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(video.isPlaying());

		crop.findViewById(R.id.btnDone).performClick();
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Intent result = shadowOf(crop).getResultIntent();
		assertEquals(path, result.getStringExtra("videopath"));
		shadowOf(collage).receiveResult(cropIntent, Activity.RESULT_OK, result);
		// Expected numbers: a start of 2500 ms gives 2 s, and 8000 - 2500 = 5500 ms gives 5 s. A
		// 1:1 crop of 1920x1080 keeps the full 1080 height centred, at (1920 - 1080) / 2 = 420.
		assertEquals("clip.mp4: start 2 s, 5 s, crop 420,0 1080x1080\n",
				((TextView) collage.findViewById(R.id.tvClips)).getText().toString());

		// a clip whose crop ends without OK leaves the collage
		collage.findViewById(R.id.btnAddVideo).performClick();
		shadowOf(collage).receiveResult(shadowOf(collage).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(2, Utils.collageData.size());
		shadowOf(collage).receiveResult(shadowOf(collage).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		// Cancelling drops that clip and leaves the first one with its start.
		assertEquals(1, Utils.collageData.size());
		assertEquals("2", Utils.collageData.get(0).getStartTime());
	}

	@Test
	public void cropViewSizeAndCropRectangleFollowRotation() {
		// {width, height, rotation, view width, view height, crop x, y, w, h} on a 320 px screen
		int[][] cases = { { 1080, 1920, 0, 180, 320, 60, 240, 540, 960 },
				{ 1920, 1080, 90, 180, 320, 240, 480, 960, 540 },
				{ 1920, 1080, 270, 180, 320, 720, 60, 960, 540 } };
		// Worked cases: 1080x1920 at rotation 0 fits a 320 px height as 180x320, a scale of 6, so
		// the view rectangle 10,40 to 100,200 becomes 60,240 540x960. At 90 and 270 the 1920x1080
		// video fills the same upright view. The expected rectangles are that one turned back,
		// where 1080 - 600 = 480 and 1920 - 1200 = 720 are the offsets taken from the far edges.
		for (int[] c : cases) {
			VideoCropAndCutActivity crop = crop("/sdcard/r" + c[2] + ".mp4", c[0], c[1], c[2]);
			View cropView = crop.findViewById(R.id.cropperView);
			assertEquals(c[3] + "x" + c[4], cropView.getWidth() + "x" + cropView.getHeight());
			// The crop edges are static fields, set directly to fix the rectangle in view pixels
			// before Done.
			CropImageView.left = 10;
			CropImageView.top = 40;
			CropImageView.right = 100;
			CropImageView.bottom = 200;
			crop.findViewById(R.id.btnDone).performClick();
			idle();
			// Index 0, since crop() inserts each case's clip there.
			CollageData d = Utils.collageData.get(0);
			assertEquals(c[5] + "," + c[6] + " " + c[7] + "x" + c[8], d.getCrop_X() + "," + d.getCrop_Y() + " "
					+ d.getCrop_width() + "x" + d.getCrop_height());
		}
	}

	@Test
	public void cropRejectsVideoWithoutMetadataFreesRatioAndBackCancels() {
		Utils.collageData.add(new CollageData("/sdcard/a.txt"));
		// a.txt has no registered metadata, so the activity must show a toast and finish.
		VideoCropAndCutActivity bad = start(VideoCropAndCutActivity.class,
				new Intent().putExtra("videopath", "/sdcard/a.txt").putExtra("frmpos", 0));
		assertEquals("Not supported video...", ShadowToast.getTextOfLatestToast());
		assertTrue(bad.isFinishing());

		VideoCropAndCutActivity crop = crop("/sdcard/b.mp4", 640, 480, 0);
		// On a 640x480 video the view is 320x240. This button gives the widest 2:1 box, 320x160,
		// and imbtn_o then frees the ratio to the whole 320x240.
		crop.findViewById(R.id.btn_ratio_land).performClick();
		assertEquals("320x160", (int) (CropImageView.right - CropImageView.left) + "x" + (int) (CropImageView.bottom - CropImageView.top));
		crop.findViewById(R.id.imbtn_o).performClick();
		assertEquals("320x240", (int) (CropImageView.right - CropImageView.left) + "x" + (int) (CropImageView.bottom - CropImageView.top));
		crop.findViewById(R.id.btnBack).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertNull(Utils.collageData.get(0).getStartTime());
	}

	@Test
	public void recreatedCropKeepsItsClipAndRatio() {
		// Adds b.mp4 at index 0 and registers its metadata, which the recreated activity below
		// reuses for the same path.
		crop("/sdcard/b.mp4", 640, 480, 0);
		Utils.collageData.add(new CollageData("/sdcard/b.mp4"));
		VideoCropAndCutActivity crop = Robolectric.buildActivity(VideoCropAndCutActivity.class,
				new Intent().putExtra("videopath", "/sdcard/b.mp4").putExtra("frmpos", 1)
						.putExtra("ratio_x", 2).putExtra("ratio_y", 1)).setup().recreate().get();
		idle();
		assertEquals(2, (CropImageView.right - CropImageView.left) / (CropImageView.bottom - CropImageView.top), 0.05);
		crop.findViewById(R.id.btnDone).performClick();
		idle();
		// Only the clip at frmpos 1 gets a start time, because the first crop activity is never
		// finished.
		assertNull(Utils.collageData.get(0).getStartTime());
		assertNotNull(Utils.collageData.get(1).getStartTime());
	}

	@Test
	public void timeFormat() {
		// 125000 ms is 2 min 5 s; true pads the minutes to two digits, false does not.
		assertEquals("02:05", VideoCropAndCutActivity.getTimeForTrackFormat(125000, true));
		assertEquals("2:05", VideoCropAndCutActivity.getTimeForTrackFormat(125000, false));
		assertEquals("12:00", VideoCropAndCutActivity.getTimeForTrackFormat(720000, true));
		// 3725000 ms is 1 h 2 min 5 s; the hour is dropped and the minutes are left unpadded.
		assertEquals("2:05", VideoCropAndCutActivity.getTimeForTrackFormat(3725000, true));
	}

	static void touch(View v, int action, float x, float y) {
		// An event obtained with no offset has getRawX equal to x, which the sticker listeners
		// read.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void textStickersSelectDragResizeAndDelete() {
		CollageActivity collage = start(CollageActivity.class, new Intent().putExtra("frameId", R.drawable.clg_frame1));
		ViewGroup area = (ViewGroup) collage.findViewById(R.id.flCollage);
		for (String text : new String[] { "", "Hi", "Hello" }) {
			((EditText) collage.findViewById(R.id.etText)).setText(text);
			collage.findViewById(R.id.btnAddText).performClick();
		}
		// The empty string adds no sticker: the area holds one other child plus two stickers, and
		// the list holds two tags.
		assertEquals(3, area.getChildCount());
		assertEquals(2, Utils.clgstickerviewsList.size());
		// Each sticker's child 0 is its FrameLayout, whose children are text, delete and push, in
		// that order.
		ViewGroup first = (ViewGroup) ((ViewGroup) area.getChildAt(1)).getChildAt(0);
		ViewGroup second = (ViewGroup) ((ViewGroup) area.getChildAt(2)).getChildAt(0);
		TextView text = (TextView) second.getChildAt(0);
		assertEquals("Hello", text.getText().toString());

		// touching one selects it and hides the other's buttons; dragging moves the three together
		View delete = second.getChildAt(1), push = second.getChildAt(2);
		int[] before = { margins(text)[0], margins(text)[1], margins(delete)[0], margins(push)[1] };
		// Touching the second sticker selects index 1 and hides the first sticker's push button.
		touch(text, MotionEvent.ACTION_DOWN, 100, 200);
		assertEquals(View.GONE, first.getChildAt(2).getVisibility());
		assertEquals(View.VISIBLE, push.getVisibility());
		assertEquals(1, Utils.selectedPos);
		assertEquals("Hello", Utils.selectedText);
		touch(text, MotionEvent.ACTION_MOVE, 130, 190);
		// A drag of +30, -10 moves the text, delete and push margins by the same amounts.
		assertArrayEquals(new int[] { before[0] + 30, before[1] - 10, before[2] + 30, before[3] - 10 },
				new int[] { margins(text)[0], margins(text)[1], margins(delete)[0], margins(push)[1] });

		// push resizes; the text stays whole on one line
		ViewGroup.LayoutParams lp = text.getLayoutParams();
		int width = lp.width;
		touch(push, MotionEvent.ACTION_DOWN, 0, 0);
		// Half a width to the right is a scale of 1.5 for the push listener.
		touch(push, MotionEvent.ACTION_MOVE, width / 2, 0);
		assertTrue(lp.width > width);
		// Measuring at the new exact size checks that the text still fits on one line.
		text.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
		assertEquals(1, text.getLayout().getLineCount());

		delete.performClick();
		assertEquals(2, area.getChildCount());
		assertEquals("Hi", Utils.clgstickerviewsList.get(0).getText());
		assertEquals(1, Utils.clgstickerviewsList.size());
	}

	static int[] margins(View v) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
		return new int[] { lp.leftMargin, lp.topMargin };
	}

	@Test
	public void sliceBarKeepsMinimumGapAndIgnoresTouchWhenBlocked() {
		VideoSliceSeekBarH bar = new VideoSliceSeekBarH(RuntimeEnvironment.getApplication(), null);
		bar.layout(0, 0, 340, 40); // thumbs at x = 10 + 0.32 * progress
		final int[] seen = new int[2];
		bar.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() {
			public void SeekBarValueChanged(int left, int right) {
				seen[0] = left;
				seen[1] = right;
			}
		});
		bar.setMaxValue(1000);
		bar.setProgressMinDiff(100);
		bar.setRightProgress(1000);
		// 950 would leave a gap of 50, so the left thumb is clamped to 900 and the listener sees
		// 900 and 1000.
		bar.setLeftProgress(950);
		assertArrayEquals(new int[] { 900, 1000 }, seen);
		// 0 would cross the left thumb, so the right thumb stays at 1000.
		bar.setRightProgress(0);
		assertEquals(1000, bar.getRightProgress());

		// x 298 = 10 + 0.32 * 900 lies on the left thumb, which getSelectedThumb reports as 1.
		touch(bar, MotionEvent.ACTION_DOWN, 298, 20);
		assertEquals(1, bar.getSelectedThumb());
		// x 170 maps to (170 - 10) / 0.32 = 500.
		touch(bar, MotionEvent.ACTION_MOVE, 170, 20);
		touch(bar, MotionEvent.ACTION_UP, 170, 20);
		assertArrayEquals(new int[] { 500, 1000 }, seen);
		assertEquals(0, bar.getSelectedThumb());

		// While the slice is blocked, touches change nothing, so the last values stay.
		bar.setSliceBlocked(true);
		touch(bar, MotionEvent.ACTION_DOWN, 330, 20);
		touch(bar, MotionEvent.ACTION_MOVE, 200, 20);
		assertArrayEquals(new int[] { 500, 1000 }, seen);
	}
}
