/*
 * Supplies a list view with one row per string in the given array, showing that string in black
 * next to the drawable whose resource id sits at the same index of the id array. A row layout is
 * inflated only when the list offers no recycled view; otherwise the recycled row is refilled.
 */
package com.Evralix;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fotoeditor.R;

public class MahCropListAdapter extends BaseAdapter {
	String[] list;
	Activity activity;
	private int[] cropResId;

	public MahCropListAdapter(Activity mActivity, String[] bgList,
			int[] cropResId) {
		this.activity = mActivity;
		this.list = bgList;
		this.cropResId = cropResId;
	}

	@Override
	public int getCount() {
		// Only the string array sets the count, so the id array needs at least as many entries as
		// the string array.
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int position, View view, ViewGroup parent) {
		View customView = view;

		if (customView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			customView = inflater.inflate(R.layout.crop_list_raw_item, null);
		}
		TextView tv = (TextView) customView.findViewById(R.id.textView1);
		tv.setText("" + getItem(position));
		tv.setTag(position);
		tv.setTextColor(Color.BLACK);

		ImageView iv = (ImageView) customView.findViewById(R.id.imageView1);
		iv.setImageResource(cropResId[position]);

		return customView;
	}
}
