/*
 * Lays callout bubbles over the shared image in Utils.tempbitmap and saves the result. The open
 * button starts CallOutEditorActivity with request code 7. When that returns RESULT_OK,
 * onActivityResult adds a new bubble view that shows the editor's cached bitmap, makes it the
 * selected one, and shows only its push view. While the user drags, the seek bar changes the
 * selected bubble's background alpha, and the final value is recorded on release. Apply hides
 * every push view, snapshots the content layout into Utils.tempbitmap, and finishes with
 * RESULT_OK.
 */
package com.dortevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.pelvetra.BitmapUtils.Utils;
import com.example.fotoeditor.R;

import java.util.ArrayList;

/**
 * viewsList and alphaList are parallel static lists: index i in both refers to the callout tagged
 * i. selectedPos indexes both. onCreate empties them, so they hold only this screen's callouts.
 */
public class CallOutActivity extends Activity implements
		OnSeekBarChangeListener {
	public static SeekBar opacity;
	FrameLayout flContainer;
	public static int selectedPos;
	public static ArrayList<Integer> alphaList = new ArrayList<Integer>();
	public static ArrayList<SingleFingerView> viewsList = new ArrayList<SingleFingerView>();
	ImageView curretnView;
	RelativeLayout rlCapture;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.activity_callout);
		viewsList.clear();
		alphaList.clear();
		opacity = (SeekBar) findViewById(R.id.seekBar1);
		opacity.incrementProgressBy(1);
		opacity.setOnSeekBarChangeListener(this);
		flContainer = (FrameLayout) findViewById(R.id.fl_container);
		rlCapture = (RelativeLayout) findViewById(R.id.rl_content);
		
		ImageView imageView = (ImageView) findViewById(R.id.iv_pic);
		imageView.setImageBitmap(Utils.tempbitmap);
		findViewById(R.id.btn_open).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent editorIntent=new Intent(CallOutActivity.this,CallOutEditorActivity.class);
				startActivityForResult(editorIntent,7);
			}
		});
		
		findViewById(R.id.btn_apply).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every bubble's push view is hidden before the drawing cache is taken below, so
				// none of them is drawn into the snapshot.
				for (SingleFingerView fv : viewsList) {
					fv.hidePushView();
				}
				rlCapture.setDrawingCacheEnabled(true);
				// The copy is made while the cache is enabled; disabling it on the next line lets
				// the view drop its cache without losing the saved image.
				Utils.tempbitmap=Bitmap.createBitmap(rlCapture.getDrawingCache());
				rlCapture.setDrawingCacheEnabled(false);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==7){
			if(resultCode==RESULT_OK){
				LayoutInflater li = LayoutInflater.from(this);
				// Passing flContainer as root attaches the inflated layout to it and returns
				// flContainer itself, so the new bubble is the container's last child.
				FrameLayout fl = (FrameLayout) li.inflate(R.layout.raw_image_callout,flContainer);
				SingleFingerView dv = (SingleFingerView) fl.getChildAt(fl.getChildCount()-1);
				// The tag equals the bubble's index in viewsList; with two bubbles already
				// present, the third gets tag 2 and selectedPos 2.
				dv.setTag(viewsList.size());
		    	viewsList.add(dv);
				dv.setDrawable(new BitmapDrawable(CallOutEditorActivity.bm_cache));
				selectedPos = viewsList.size()-1;
				// Each new bubble starts fully opaque at 255, at the same index as its view.
				alphaList.add(255);
				for(int i=0;i<viewsList.size();i++){
					viewsList.get(i).hidePushView();
				}
				dv.showPushView();
				// Cleared once handed over, so a later result cannot reuse this bitmap by
				// accident.
				CallOutEditorActivity.bm_cache=null;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// curretnView is set only when a drag starts, so progress changes before the first drag
		// have no effect.
		if(curretnView!=null){
			Log.d("main","Progress: "+progress);
			curretnView.getBackground().setAlpha(progress);

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(!viewsList.isEmpty()){
			// The target view is resolved once per drag from selectedPos.
			curretnView = viewsList.get(selectedPos).mView;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(!alphaList.isEmpty()){
			// Saved only when the drag ends, not on each progress step.
			alphaList.set(selectedPos, seekBar.getProgress());
		}
	}

}
