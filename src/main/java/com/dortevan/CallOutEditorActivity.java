/*
 * Builds one speech-bubble image for CallOutActivity and hands it back through the static
 * bm_cache. Tapping row N of the frame list switches the grid to the images in asset folder bbN.
 * Tapping a grid image makes it the bubble background. A spinner picks a typeface from the fonts
 * asset folder, a seek bar sets the text size, and the edit text is mirrored into the label. Apply
 * snapshots the bubble layout into bm_cache, returns RESULT_OK and finishes, so the caller reads
 * bm_cache only after that result.
 */
package com.dortevan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.fotoeditor.R;

import java.io.IOException;
import java.io.InputStream;

public class CallOutEditorActivity extends Activity implements OnClickListener,
		TextWatcher, OnItemClickListener {
	EditText et_name;
	TextView tv_name;
	ListView lv_frames;
	GridView gv_bubbles;
	String list[], b_list[], font_list[];
	FrameLayout fl_Bubble;
	/**
	 * Asset folder whose images the grid currently shows; onItemClick replaces it, and bubbleClick
	 * reads it.
	 */
	String bubbleName = "bb0";
	/**
	 * Static so CallOutActivity can read the snapshot after this activity has finished; only
	 * onClick assigns it.
	 */
	public static Bitmap bm_cache;
	SeekBar sb;
	RelativeLayout rl_bitmap;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.activity_callout_editor);
		sb = (SeekBar) findViewById(R.id.seekBar1);
		// The progress is set before the listener is attached, so it does not fire; the listener
		// uses tv_name, which is only assigned further down.
		sb.setProgress(30);
		sb.incrementProgressBy(1);
		sb.setOnSeekBarChangeListener(seekbarListener);
		Button apply = (Button) findViewById(R.id.apply_btn);
		apply.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.person_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setTextSize(30);
		lv_frames = (ListView) findViewById(R.id.listView_frames);
		lv_frames.setFastScrollEnabled(true);
		lv_frames.setScrollingCacheEnabled(true);
		gv_bubbles = (GridView) findViewById(R.id.gridView_bubbles);
		gv_bubbles.setFastScrollEnabled(true);
		gv_bubbles.setScrollingCacheEnabled(true);
		fl_Bubble = (FrameLayout) findViewById(R.id.fl_bubble);
		rl_bitmap = (RelativeLayout) findViewById(R.id.rl1);
		et_name.addTextChangedListener(this);
		try {
			list = getAssets().list("frames");
		} catch (IOException e) {
			Log.d("main", "Exce: " + e);
		}
		CustomFrameListAdapter adapter = new CustomFrameListAdapter(
				getApplicationContext(), list, "frames", 0x88000000);
		lv_frames.setAdapter(adapter);
		lv_frames.setOnItemClickListener(this);

		try {
			b_list = getAssets().list(bubbleName);
		} catch (IOException e) {
			Log.d("main", "Exce: " + e);
		}
		CustomFrameGridAdapter frameGridAdapter = new CustomFrameGridAdapter(
				getApplicationContext(), b_list, "bb0", 0x88FFFFFF);
		gv_bubbles.setAdapter(frameGridAdapter);
		// The folder's first image becomes the default bubble, so the folder needs at least one
		// image.
		try (InputStream in = getAssets().open(bubbleName + "/" + b_list[0])) {
			Drawable d = new BitmapDrawable(in);
			fl_Bubble.setBackgroundDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		gv_bubbles.setOnItemClickListener(bubbleClick);
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		try {
			font_list = getAssets().list("fonts");
		} catch (IOException e) {
			Log.d("main", "asset error: " + e);
			e.printStackTrace();
		}
		spinner.setAdapter(new fontAdapter());

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the spinner position, which indexes font_list directly because
				// fontAdapter is built on the same array.
				Typeface face = Typeface.createFromAsset(getAssets(), "fonts/"
						+ font_list[arg2]);
				tv_name.setTypeface(face);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});


	}

	/**
	 * Spinner adapter over font_list; each row shows a font's file name drawn in that font, white
	 * on black.
	 */
	class fontAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return font_list.length;
		}

		@Override
		public Object getItem(int position) {
			return font_list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d("main", "fontAdapter");
			// A new row is built on every call, ignoring convertView, and the typeface is loaded
			// from assets again for each row.
			LinearLayout ll = new LinearLayout(getApplicationContext());
			ll.setBackgroundColor(Color.BLACK);
			ll.setGravity(Gravity.CENTER);
			TextView tv_font = new TextView(CallOutEditorActivity.this);
			Typeface face = Typeface.createFromAsset(getAssets(), "fonts/"
					+ font_list[position]);
			tv_font.setTypeface(face);
			tv_font.setText(font_list[position] + "");
			tv_font.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lParams.setMargins(0, 10, 0, 10);
			tv_font.setLayoutParams(lParams);
			tv_font.setGravity(Gravity.CENTER);
			ll.addView(tv_font);
			return ll;
		}

		class holder {
			LinearLayout ll;
			TextView tv;
		}
	}

	SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress is used directly as the text size in scaled pixels, so progress 0 gives
			// zero-size text.
			tv_name.setTextSize(progress);
		}
	};

	@Override
	public void onClick(View v) {
		// The bubble layout is drawn into its drawing cache and copied before the cache is turned
		// off.
		fl_Bubble.setDrawingCacheEnabled(true);
		bm_cache = Bitmap.createBitmap(fl_Bubble.getDrawingCache());
		fl_Bubble.setDrawingCacheEnabled(false);
		setResult(RESULT_OK);
		finish();
	}

	OnItemClickListener bubbleClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes b_list, which matches the grid's adapter because onItemClick always
			// replaces both together.
			try (InputStream in = getAssets().open(bubbleName + "/" + b_list[position])) {
				Drawable d = new BitmapDrawable(in);
				fl_Bubble.setBackgroundDrawable(d);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The whole current text is copied on every change, so the label always matches the field.
		tv_name.setText(s + "");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Row N maps to asset folder bbN; the first row gives bb0, the folder shown at start.
		bubbleName = "bb" + arg2;
		try {
			b_list = getAssets().list(bubbleName);
		} catch (IOException e) {
			Log.d("main", "Exce: " + e);
		}
		CustomFrameGridAdapter adapter = new CustomFrameGridAdapter(
				getApplicationContext(), b_list, bubbleName, 0x88FFFFFF);
		gv_bubbles.setAdapter(adapter);
		// The preview is reset to the new folder's first image so it matches the grid just swapped
		// in.
		try (InputStream in = getAssets().open(bubbleName + "/" + b_list[0])) {
			Drawable d = new BitmapDrawable(in);
			fl_Bubble.setBackgroundDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
