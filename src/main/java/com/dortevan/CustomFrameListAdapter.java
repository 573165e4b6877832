package com.dortevan;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;

/**
 * One row per name: the asset image assetFolder/name on the given background colour. A name that
 * is a folder (a frame's bubble folder) shows the first image inside it.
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
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 120));
			iv.setPadding(8, 8, 8, 8);
			iv.setBackgroundColor(bgColor);
		}
		String path = assetFolder + "/" + names[position];
		try {
			String[] inside = context.getAssets().list(path);
			if (inside.length > 0) {
				path = path + "/" + inside[0];
			}
			iv.setImageBitmap(BitmapFactory.decodeStream(context.getAssets()
					.open(path)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return iv;
	}
}
