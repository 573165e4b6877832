package multimedia.video.collage.maker.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.collage.imagevideo.MyCollageActivity;
import app.collage.imagevideo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import multimedia.video.collage.maker.utils.Utils;

public class MyImageListAdapter extends BaseAdapter {
	ArrayList<String> data = new ArrayList<String>();
	Context mContext;
	LayoutInflater infalter;
	ImageLoader imageLoader;
	Typeface typefaceTitle;
	int width;

	public MyImageListAdapter(Context mContext, ImageLoader imgLoader,
			ArrayList<String> mData) {
		infalter = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imgLoader;
		// Reverses the caller's list in place before copying, so the caller's list stays reversed
		// too; [a, b, c] is shown as c, b, a.
		Collections.reverse(mData);
		data.addAll(mData);
		this.mContext = mContext;
		typefaceTitle = Typeface.createFromAsset(mContext.getAssets(),
				Utils.appFontTitle);
		// The context must be MyCollageActivity, and its screen width sets the side of each card.
		DisplayMetrics outMetrics = new DisplayMetrics();
		((MyCollageActivity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		width = outMetrics.widthPixels;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder {

		ImageView btnDelete, ivImage, btnshare;
		TextView tvVideoTitle;
		LinearLayout rl_layout;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View vw, ViewGroup arg2) {
		final ViewHolder holder;
		final String path;
		if (vw == null) {

			vw = infalter.inflate(R.layout.row_video_listadapter, null);
			holder = new ViewHolder();

			holder.ivImage = (ImageView) vw.findViewById(R.id.ivVideoThumb);
			holder.btnDelete = (ImageView) vw.findViewById(R.id.btnDelete);
			holder.tvVideoTitle = (TextView) vw.findViewById(R.id.tvVideoTitle);
			holder.rl_layout = (LinearLayout) vw.findViewById(R.id.rl_layout);
			holder.tvVideoTitle.setTypeface(typefaceTitle);
			holder.btnshare = (ImageView) vw.findViewById(R.id.btnShare);
			vw.setTag(holder);
		} else {
			holder = (ViewHolder) vw.getTag();
		}

		holder.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.btnDelete.setVisibility(View.VISIBLE);
		 // The path is captured for each bind, so the image click on a recycled row opens that
		 // row's current file.
		 path = data.get(position).toString();
		File file = new File(path);
		 
		holder.tvVideoTitle.setText(file.getName());
		// Uses a transparent placeholder for an empty URI, memory and disk caching, clearing of
		// the old image before loading, power-of-two downsampling and a 100 ms delay before the
		// load starts.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans).cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();
		imageLoader.displayImage(
				Uri.parse("file://" + data.get(position).toString()).toString(),
				holder.ivImage, options);
		// Square card, one screen width per side, with 24 px side margins and 12 px top and bottom
		// margins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, width);
		
		
		params.setMargins(24, 12, 24, 12);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		CardView cardLayout = (CardView) vw.findViewById(R.id.card_view);

		cardLayout.setLayoutParams(params);

		holder.ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyCollageActivity) mContext).callIntent(path);

			}
		});

		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Yes button clicked
							File file = new File(data.get(position).toString());
							if (file.exists() && file.delete()) {
								// The list entry is removed only if the file was deleted. The list
								// is refreshed either way.
								data.remove(position);
								deleteFileFromMediaStore(
										mContext.getContentResolver(), file);
								Toast.makeText(mContext,
										"Image Deleted Successfully",
										Toast.LENGTH_SHORT).show();

							}
							notifyDataSetChanged();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("Are you sure?")
						.setPositiveButton("Yes", dialogClickListener)
						.setNegativeButton("No", dialogClickListener).show();
			}
		});
		
		holder.btnshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// getUriForFile throws IllegalArgumentException if no provider matches the
				// authority or if the file lies outside that provider's configured paths.
				Uri uri = FileProvider.getUriForFile(
						mContext.getApplicationContext(), "app.collage.imagevideo.provider",
						new File(data.get(position).toString()));

				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				mContext.startActivity(Intent.createChooser(shareIntent,
						"Share this"));
			}
		});
		return vw;
	}

	/**
	 * Deletes the MediaStore Files row whose DATA column matches the file. The canonical path is
	 * tried first, with the absolute path used if the canonical one can't be resolved. If no row
	 * was deleted and the absolute path differs, for example when the path goes through a symbolic
	 * link, the absolute path is tried as well.
	 */
	public static void deleteFileFromMediaStore(
			final ContentResolver contentResolver, final File file) {
		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (final IOException e) {
			canonicalPath = file.getAbsolutePath();
		}
		final Uri uri = android.provider.MediaStore.Files
				.getContentUri("external");
		final int result = contentResolver.delete(uri,
				android.provider.MediaStore.Files.FileColumns.DATA + "=?",
				new String[] { canonicalPath });
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				contentResolver
						.delete(uri,
								android.provider.MediaStore.Files.FileColumns.DATA
										+ "=?",
								new String[] { absolutePath });
			}
		}
	}

}
