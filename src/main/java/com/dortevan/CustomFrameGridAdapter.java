package com.dortevan;

import android.content.Context;

/**
 * The bubble grid's cells: the same asset image views as the frame list.
 */
public class CustomFrameGridAdapter extends CustomFrameListAdapter {

	public CustomFrameGridAdapter(Context context, String[] names,
			String assetFolder, int bgColor) {
		super(context, names, assetFolder, bgColor);
	}
}
