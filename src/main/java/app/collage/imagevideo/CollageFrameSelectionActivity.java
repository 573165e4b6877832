/*
 * Lets the user pick a collage frame: the six drawables in frameIds fill a grid through
 * FrameSelectAdapter, and a tap starts CollageActivity with the tapped drawable's id as the
 * frameId extra.
 */
package app.collage.imagevideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import multimedia.video.collage.maker.adapter.FrameSelectAdapter;

/**
 * New collage: a grid of the frames; a tap opens CollageActivity with that frame.
 */
public class CollageFrameSelectionActivity extends Activity {

	int[] frameIds = { R.drawable.clg_frame1, R.drawable.clg_frame2, R.drawable.clg_frame3,
			R.drawable.clg_frame4, R.drawable.clg_frame5, R.drawable.clg_frame6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collage_frame_selection);

		GridView gridFrames = (GridView) findViewById(R.id.gridFrames);
		gridFrames.setAdapter(new FrameSelectAdapter(this, frameIds));
		gridFrames.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent collage = new Intent(CollageFrameSelectionActivity.this, CollageActivity.class);
				// position is used directly as an index into frameIds, so position 0 opens
				// clg_frame1 and position 5 opens clg_frame6.
				collage.putExtra("frameId", frameIds[position]);
				startActivity(collage);
			}
		});
	}
}
