/*
 * Lets the user lay one of a set of paper textures over the shared working image, paint over it
 * with the drawing view, and return the rendered frame through Utils.tempbitmap. onCreate reads
 * Utils.tempbitmap, shows it in the image view, and starts a background task that fills a strip
 * with one thumbnail per entry in Utils.mPaperResId. The first cell is the plain image; the others
 * are paper previews. Tapping a cell decodes that texture at the image's size, merges it with the
 * image, and gives the drawing view both versions. The brush popup, size dialog and alpha slider
 * adjust the view, and apply snapshots the whole frame layout.
 */
package com.example.fotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;
import com.pelvetra.editorpack.PhotoThumb;
import com.example.utils.BitmapUtils;

public class PaperFilterActivity extends Activity implements OnClickListener,OnSeekBarChangeListener{
	
	TestInverseDrawingView dv;
	PhotoThumb photoThumb;
	private Bitmap bitmap;
	private LinearLayout llPaperResult;
	ImageView iv;
	private FrameLayout fl_main;
	int brushSize=20;
	int hardnessSize=20;
	/**
	 * The latest merged image, replaced on each paper tap.
	 */
	Bitmap merged;
	/**
	 * hMinus is the thumbnail cell size; the worker sets it and the UI runnables read it.
	 */
	int  width1,height1,hMinus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_filter);
		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.brush_btn).setOnClickListener(this);
		findViewById(R.id.undo_btn).setOnClickListener(this);
		findViewById(R.id.redo_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);
		iv=(ImageView) findViewById(R.id.ivpaper);
	
		llPaperResult=(LinearLayout)findViewById(R.id.llpaperthumbs);
		llPaperResult.removeAllViews();
		
		// The source bitmap must be placed in this static field before the activity starts.
		bitmap=Utils.tempbitmap;
		
		
        iv.setImageBitmap(bitmap);
        photoThumb=new PhotoThumb(this,ThumbnailUtils.extractThumbnail(bitmap, 100, 100));
    
		// The strip was cleared above, so it holds only this task's cells.
		new addPaperThumbToHs().execute();
		// dv must exist before the alpha slider's listener fires on setProgress(255) below.
		dv = new TestInverseDrawingView(this);
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		Log.v("paperheight",""+ImageEditorActivity.mainheight);
		lp.gravity=Gravity.CENTER;
        // The drawing view is centered in the frame at its own wrapped size, over the image view.
        dv.setLayoutParams(lp);
		fl_main=(FrameLayout) findViewById(R.id.fl_main);
		fl_main.addView(dv);
		SeekBar seekalpha=(SeekBar)findViewById(R.id.seekBar1);
		seekalpha.setOnSeekBarChangeListener(this);
		seekalpha.setProgress(255);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_btn:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.apply_btn:
			setResult(Activity.RESULT_OK);
			// Stored statically before finish so the caller can read it on RESULT_OK.
			Utils.tempbitmap=getFrameBitmap();
			finish();
			break;
		case R.id.undo_btn:
			dv.onClickUndo();
			break;
		case R.id.redo_btn:
			dv.onClickRedo();
			break;
		case R.id.brush_btn:
			showPopup(v);		
			break;
		}
	}


	private void showPopup(View v) {
		final PopupWindow pw = new PopupWindow(this);
		View mView = getLayoutInflater().inflate(R.layout.popup_line_popup,
				null);
		pw.setContentView(mView);
		pw.setWidth(LayoutParams.WRAP_CONTENT);
		pw.setHeight(LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		// An empty drawable background lets the focusable popup close on a touch outside.
		pw.setBackgroundDrawable(new BitmapDrawable());
		LinearLayout ll1 = (LinearLayout) mView.findViewById(R.id.ll1);
		LinearLayout ll2 = (LinearLayout) mView.findViewById(R.id.ll2);
		ll1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialog();
			}
		});
		ll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dv.inversePaint();
			}
		});
		int location[] = new int[2];
		v.getLocationOnScreen(location);

		Log.d("main", "V.x: " + location[0] + "  " + location[1]);
		// Anchors the popup below the brush button, 35 px left and 5 px down.
		pw.showAsDropDown(v, -35, 5);
	}
	/**
	 * createBitmap copies the cache, so the returned image outlives disabling the drawing cache.
	 */
	private Bitmap getFrameBitmap() {

		fl_main.setDrawingCacheEnabled(true);
		Bitmap b = Bitmap.createBitmap(fl_main.getDrawingCache());
		fl_main.setDrawingCacheEnabled(false);
		return b;
	}




	private class addPaperThumbToHs extends AsyncTask<Void, Void, Bitmap> {

		
		@Override
		protected void onPreExecute() {
				}

		@Override
		protected Bitmap doInBackground(Void... params) {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the border drawable's dimensions; its width is the cell size, reduced by
			// 15 px on screens under 1000 px tall.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(),R.drawable.hs_image_border, options);
			hMinus=options.outWidth;
			if(Utils.height<1000)
				hMinus= hMinus-15;
			
			for (int i = 0; i < Utils.mPaperResId.length; i++) {
				final Bitmap Bhim;
				
				// Cell 0 previews the untouched image at cell size; every other cell comes from
				// PhotoThumb's paper preview for that index.
				if(i==0)
				Bhim = ThumbnailUtils.extractThumbnail(PaperFilterActivity.this.bitmap, hMinus, hMinus);
				else	
					Bhim = photoThumb.getPaperSketchThumb(i);					
				
				final int pos=i;
				// Views are built on the UI thread because the worker thread may not touch them.
				runOnUiThread(new Runnable() {			
					@Override
					public void run() {								
							LinearLayout ll = new LinearLayout(getApplicationContext());
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(hMinus,hMinus);
							lp.setMargins(5, 5, 5, 5);
							ll.setLayoutParams(lp);
							ll.setBackgroundResource(R.drawable.hs_image_border);
							ll.setGravity(Gravity.CENTER);
							ll.setPadding(1, 1, 1, 1);
							final ImageView img = new ImageView(getApplicationContext());
							img.setLayoutParams(new ViewGroup.LayoutParams(hMinus,hMinus));
							img.setScaleType(ScaleType.FIT_XY);
							img.setImageBitmap(Bhim);
							// The tag is the index into Utils.mPaperResId read by the click
							// listener.
							img.setTag(pos);
						    ll.addView(img);
							img.setOnClickListener(onPaperclickListener);
							llPaperResult.addView(ll);
						

					}
				});
			}
			
			return null;
		}
		@Override
		protected void onPostExecute(final Bitmap bitmap1) {
			

		}

	}


	OnClickListener onPaperclickListener = new OnClickListener() {
		@Override
		public void onClick(View mview) {


			 int  position=Integer.parseInt(mview.getTag()+"");
				    BitmapUtils bu=new BitmapUtils();	
					// Picking cell 0 hides the drawing view so the plain image view shows through;
					// any other cell shows it.
					if(position==0)
					dv.setVisibility(View.INVISIBLE);
					else
					dv.setVisibility(View.VISIBLE);
					height1=iv.getMeasuredHeight();
					width1 =iv.getMeasuredWidth();	
					
					   // The paper is first decoded with downsampling near the image size, then
					   // scaled to exactly the image's width and height so both inputs to
					   // mergeBitmapEffect match.
					   Bitmap scaledpaper=BitmapCompression.decodeSampledBitmapFromResource(getResources(),Utils.mPaperResId[position],bitmap.getWidth(),bitmap.getHeight());	
					   
					Bitmap bf=Bitmap.createScaledBitmap(scaledpaper,bitmap.getWidth(),bitmap.getHeight(),false);		
					
			        merged= bu.mergeBitmapEffect(bitmap,bf);
					// In inverse mode the view starts from the original, otherwise from the merged
					// image; setBitmaps hands it both.
					if(dv.isInverse){
						dv.setImageBitmap(bitmap);	
					}
					else{
					dv.setImageBitmap(merged);
				   }
					dv.setBitmaps(bitmap,merged);

					
		}
	};
	@SuppressLint("NewApi")
	public void openDialog() {

		final Dialog d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		View mView = getLayoutInflater().inflate(R.layout.size_dialog, null);
		d.setContentView(mView);

		SeekBar sizeSeekbar = (SeekBar)mView.findViewById(R.id.size_seekBar);
		SeekBar hardnessSeekbar = (SeekBar)mView.findViewById(R.id.hardness_seekBar);

		//Hardness slider runs opposite to the stored hardness value
		hardnessSeekbar.setProgress(21-hardnessSize);		
		sizeSeekbar.setOnSeekBarChangeListener(sizeListener);
		hardnessSeekbar.setOnSeekBarChangeListener(hardnessListener);
		// Set after the listener is attached, so the saved size is also pushed to dv.
		sizeSeekbar.setProgress(brushSize);
		hardnessSeekbar.setMax(20);
		Button btnOK = (Button) mView.findViewById(R.id.buttonOk);

		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				d.dismiss();

			}
		});

		d.show();
	}

	OnSeekBarChangeListener sizeListener =new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			brushSize=progress;
			dv.setBrushSize(brushSize);
		}
	};	

	OnSeekBarChangeListener hardnessListener =new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Reverses the slider so a higher progress gives a lower hardness value.
			hardnessSize = 21-progress;
			dv.setHardnessSize(hardnessSize);

		}
	};


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// paintAlpha is set before updatePaintAlpha so that call applies the new value; the view's
		// own alpha follows the same progress.
		dv.paintAlpha=progress;
		dv.setAlpha(progress);
		dv.updatePaintAlpha();
	
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {		
	}

}
