/*
 * Binds rows of a MediaStore video cursor to square cards with a thumbnail, title, delete button
 * and share button. The thumbnail is loaded by Universal Image Loader from a content URI built
 * from the video's _ID. bindView stores the cursor position in the row and delete-button tags.
 * Each click handler moves the shared cursor back to that position before it reads DATA, because
 * the adapter moves the cursor while binding other rows. Row clicks open VideoViewActivity, delete
 * removes the file after confirmation and rescans its path, and share sends a FileProvider URI.
 */
package multimedia.video.collage.maker.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.collage.imagevideo.MyCollageActivity;
import app.collage.imagevideo.R;
import app.collage.imagevideo.VideoViewActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;

import multimedia.video.collage.maker.utils.Utils;

public final class MyVideoCursorAdapter extends ResourceCursorAdapter {

	Context ctx;
	Typeface typefaceTitle;
	ImageLoader imageLoader;
	int width;

	public MyVideoCursorAdapter(Context context, int layout, Cursor c,
			ImageLoader imgLoader) {
		// The context must be MyCollageActivity, because the width lookup below casts to it.
		super(context, layout, c);
		ctx = context;
		imageLoader = imgLoader;
		typefaceTitle = Typeface.createFromAsset(context.getAssets(),
				Utils.appFontTitle);
		DisplayMetrics outMetrics = new DisplayMetrics();
		((MyCollageActivity) ctx).getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		width = outMetrics.widthPixels;
	}

	@SuppressLint("NewApi")
	public void bindView(View view, Context context, Cursor cursor) {
		final ImageView iv = (ImageView) view.findViewById(R.id.ivVideoThumb);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Example: an _ID of 42 appends "42" to the external video content URI, which addresses
		// that video's MediaStore item.
		final Uri uri = Uri.withAppendedPath(
				android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				getLong(cursor));
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans)
				.cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();
		imageLoader.displayImage(uri.toString(), iv, options);

		final String title = getString(cursor, MediaStore.MediaColumns.DISPLAY_NAME);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, width);
		// Width-square card with 24 px side margins, 12 px on top and none at the bottom.
		params.setMargins(24, 12, 24, 0);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		LinearLayout linerLayout = (LinearLayout) view
				.findViewById(R.id.rl_layout);
		CardView cardLayout = (CardView) view.findViewById(R.id.card_view);

		cardLayout.setLayoutParams(params);
		TextView tv = (TextView) view.findViewById(R.id.tvVideoTitle);

		tv.setText(title);
		tv.setTypeface(typefaceTitle);

		// row position, read back by the click handlers
		view.setTag(Integer.valueOf(cursor.getPosition()));
		final ImageView deleteButton = (ImageView) view
				.findViewById(R.id.btnDelete);
		final ImageView shareButton = (ImageView) view
				.findViewById(R.id.btnShare);

		deleteButton.setTag(Integer.valueOf(cursor.getPosition()));
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Yes button clicked
							int position = Integer.parseInt(""
									+ deleteButton.getTag());
							cursor.moveToPosition(position);
							String path = getString(cursor,
									MediaStore.MediaColumns.DATA);
							File file = new File(path);
							// Reports only a file that was deleted. Scanning the deleted path lets
							// MediaStore drop its entry.
							if (file.exists() && file.delete()) {
								MediaScannerConnection.scanFile(ctx,
										new String[] { file.getAbsolutePath() },
										new String[] { "video/mp4" }, null);
								Toast.makeText(ctx,
										"Video Deleted Successfully",
										Toast.LENGTH_SHORT).show();
							}
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage("Are you sure?")
						.setPositiveButton("Yes", dialogClickListener)
						.setNegativeButton("No", dialogClickListener).show();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reads the row tag instead of the delete tag; bindView sets both to the same
				// position.
				cursor.moveToPosition(Integer.parseInt("" + view.getTag()));
				String path = getString(cursor, MediaStore.MediaColumns.DATA);

				Intent shareIntent = new Intent(Intent.ACTION_SEND);

				Uri uri = FileProvider.getUriForFile(
						context.getApplicationContext(), "app.collage.imagevideo.provider",
						new File(path));

				shareIntent.setType("video/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				ctx.startActivity(Intent.createChooser(shareIntent, "Share this"));
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path goes to VideoViewActivity as a string extra, with fromList set to true.
				int position = Integer.parseInt("" + v.getTag());
				cursor.moveToPosition(position);
				String path = getString(cursor, MediaStore.MediaColumns.DATA);

				Intent videoview = new Intent(ctx, VideoViewActivity.class);
				videoview.putExtra("videopath", "" + path);
				videoview.putExtra("fromList", true);
				ctx.startActivity(videoview);
			}
		});

	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column, so
	 * the cursor must carry DISPLAY_NAME and DATA.
	 */
	private String getString(Cursor cursor, String value) {
		return cursor.getString(cursor.getColumnIndexOrThrow(value));
	}

	/**
	 * Returns the _ID as a decimal string for Uri.withAppendedPath.
	 */
	private String getLong(Cursor cursor) {
		return "" + cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
	}

}
