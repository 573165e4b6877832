/*
 * Builds one collage: it shows the drawable passed as frameId and collects clips in
 * Utils.collageData and text stickers in Utils.clgstickerviewsList. Adding a video takes two round
 * trips. First a media-store pick, whose file path is appended as a new CollageData entry. Then
 * VideoCropAndCutActivity, given that entry's index. A crop result other than OK drops the last
 * entry again, while an OK result rewrites the clip listing from every entry. Each text sticker
 * goes onto the collage frame layout, tagged with its place in the sticker list.
 */
package app.collage.imagevideo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import multimedia.video.collage.maker.model.CollageData;
import multimedia.video.collage.maker.stickers.ClgSingleFingerView;
import multimedia.video.collage.maker.stickers.ClgTagView;
import multimedia.video.collage.maker.utils.Utils;

/**
 * The collage being made: the chosen frame, its videos (each picked from the media store, then
 * cropped and trimmed in VideoCropAndCutActivity) and its text stickers.
 */
public class CollageActivity extends Activity {

	/**
	 * Request codes that tell onActivityResult which of the two round trips has returned.
	 */
	static final int PICK_VIDEO = 1, CROP_VIDEO = 2;

	FrameLayout flCollage;
	EditText etText;
	TextView tvClips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collage);
		// Both lists are static and outlive this screen, so clearing them here starts each collage
		// empty.
		Utils.collageData.clear();
		Utils.clgstickerviewsList.clear();

		flCollage = (FrameLayout) findViewById(R.id.flCollage);
		etText = (EditText) findViewById(R.id.etText);
		tvClips = (TextView) findViewById(R.id.tvClips);
		((ImageView) findViewById(R.id.ivFrame)).setImageResource(getIntent().getIntExtra("frameId", 0));

		findViewById(R.id.btnAddVideo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
			}
		});

		findViewById(R.id.btnAddText).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etText.getText().toString();
				// Empty text adds no sticker.
				if (text.isEmpty()) {
					return;
				}
				ClgSingleFingerView sticker = new ClgSingleFingerView(CollageActivity.this, text);
				// The size taken before the add is the index the tag then has in the list: 0 for
				// the first sticker, 1 for the second.
				ClgTagView tag = new ClgTagView(Utils.clgstickerviewsList.size(), text, sticker);
				sticker.setTag(tag);
				Utils.clgstickerviewsList.add(tag);
				flCollage.addView(sticker);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			// A clip whose crop did not end with OK leaves the collage.
			if (requestCode == CROP_VIDEO) {
				// The clip being cropped is the last entry, because PICK_VIDEO appends it just
				// before it starts the crop.
				Utils.collageData.remove(Utils.collageData.size() - 1);
			}
			return;
		}
		if (requestCode == PICK_VIDEO) {
			// Turns the picked content URI into a file path through the media store's DATA column.
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Video.Media.DATA }, null, null, null);
			cursor.moveToFirst();
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			cursor.close();

			Utils.collageData.add(new CollageData(path));
			Intent crop = new Intent(this, VideoCropAndCutActivity.class);
			crop.putExtra("videopath", path);
			// frmpos is the index of the entry just appended (size - 1), e.g. 0 for the first
			// clip.
			crop.putExtra("frmpos", Utils.collageData.size() - 1);
			// The crop ratio passed is 1:1.
			crop.putExtra("ratio_x", 1);
			crop.putExtra("ratio_y", 1);
			startActivityForResult(crop, CROP_VIDEO);
		} else if (requestCode == CROP_VIDEO) {
			// Rebuilds the whole listing from every entry, one line per clip, e.g. "a.mp4: start 2
			// s, 5 s, crop 0,0 480x480".
			String clips = "";
			for (CollageData clip : Utils.collageData) {
				clips += new File(clip.getVideoPath()).getName() + ": start " + clip.getStartTime() + " s, "
						+ clip.getDurationTime() + " s, crop " + clip.getCrop_X() + "," + clip.getCrop_Y()
						+ " " + clip.getCrop_width() + "x" + clip.getCrop_height() + "\n";
			}
			tvClips.setText(clips);
		}
	}
}
