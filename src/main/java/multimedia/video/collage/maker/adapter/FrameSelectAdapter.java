/*
 * Supplies grid cells that each show one drawable resource from the given id array, sized from the
 * screen width. getCount is the array length. getItem returns null and getItemId returns 0, so
 * only the position identifies a frame.
 */
package multimedia.video.collage.maker.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.collage.imagevideo.CollageFrameSelectionActivity;
import app.collage.imagevideo.R;

public class FrameSelectAdapter extends BaseAdapter {
	private Context mContext;
	private final int[] Imageid;
	int width;

	public FrameSelectAdapter(Context context, int[] imageid) {
		mContext = context;
		Imageid = imageid;
		// Screen width is read once. The cast throws ClassCastException unless the context is
		// CollageFrameSelectionActivity.
		DisplayMetrics outMetrics1 = new DisplayMetrics();
		((CollageFrameSelectionActivity) mContext).getWindowManager()
				.getDefaultDisplay().getMetrics(outMetrics1);
		width = outMetrics1.widthPixels;
	}

	@Override
	public int getCount() {
		return Imageid.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View gridView;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {

			gridView = inflater.inflate(R.layout.row_frame_select, null);

			ImageView imageView = (ImageView) gridView
					.findViewById(R.id.grid_image);
			LinearLayout lnr_main = (LinearLayout) gridView
					.findViewById(R.id.lnr_main);
			// square cells, three per row
			lnr_main.getLayoutParams().width = width / 3;
			lnr_main.getLayoutParams().height = width / 3;

			imageView.setImageResource(Imageid[position]);

		} else {
			// Recycled cells keep the size set when they were inflated; only the image is swapped.
			gridView = convertView;
			((ImageView) gridView.findViewById(R.id.grid_image))
					.setImageResource(Imageid[position]);
		}

		return gridView;
	}

}
