/*
 * Adapter that turns an array of asset file names into image views. A cell gets its 120-pixel
 * height, padding and background colour only when it is first created, and recycled cells keep
 * them. On every getView the asset at assetFolder/name is decoded again into the view.
 */
package com.dortevan;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One row per name: the asset image assetFolder/name on the given background colour.
 */
public class CustomFrameListAdapter extends BaseAdapter {
	Context context;
	String[] names;
	String assetFolder;
	int bgColor;

	public CustomFrameListAdapter(Context context, String[] names,
			String assetFolder, int bgColor) {
		this.context = context;
		this.names = names;
		this.assetFolder = assetFolder;
		this.bgColor = bgColor;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is, so the layout, padding and colour set below apply only
		// to new views.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 120));
			iv.setPadding(8, 8, 8, 8);
			iv.setBackgroundColor(bgColor);
		}
		// try-with-resources closes the asset stream after decoding. If the open fails, the trace
		// is printed and the view keeps whatever bitmap it held, such as one from a recycled row.
		try (InputStream in = context.getAssets().open(assetFolder + "/" + names[position])) {
			iv.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return iv;
	}
}
