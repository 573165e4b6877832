/*
 * Lets the user pick a crop rectangle and a trim range for one video, then saves both into the
 * shared collage entry chosen by the caller. onCreate reads the video path, the entry index and
 * the aspect ratio from the intent, sizes the crop view to the video, and shows a MediaStore
 * thumbnail behind it. While the video plays, a Handler polls the position every 50 ms and pauses
 * playback once it reaches the slider's right thumb. The done button turns the crop view's edges
 * into source-pixel coordinates, then runs a task that writes them with the start time and
 * duration into Utils.collageData and returns RESULT_OK.
 */
package app.collage.imagevideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.edmodo.cropper.CropImageView;

import multimedia.video.collage.maker.utils.Utils;

/**
 * Setup order matters: FindByID wires the widgets before initVideoView, so the prepared listener
 * and setVideoCropLayout can use the seek bar, the thumbnail view and the crop view.
 */
public class VideoCropAndCutActivity extends Activity
{
	/**
	 * Holds the file name, trim start and stop, and playback position; it is handed across
	 * configuration changes through onRetainNonConfigurationInstance.
	 */
	private VideoPlayerState videoPlayerState= new VideoPlayerState();
	
	String path,outPutPath;
	CropImageView cropView;
	Typeface typefaceTitle;
	/**
	 * Clockwise rotation from the video metadata; it stays 0 on API 16 and below, where that key
	 * is not read.
	 */
	int  rotatiobDegree = 0;
	
	/**
	 * The temp* fields hold the crop edges in source-video pixels, set by setRealPosition and read
	 * by CompressTask; oVWidth and oVHeight are the encoded frame size from the metadata.
	 */
	int  screenWidth,leftTopX,leftTopY,rightTopX,rightTopY,leftBottomX,leftBottomY,rightBottomX,rightBottomY,
		 tempLeft,tempRight,tempTop,tempBottom,oVWidth,oVHeight,ratio_x,ratio_y,ScreenHeight;
	
	VideoView videoView;
	 View videoControlBtn;
	
	VideoSliceSeekBarH videoSliceSeekBar;
	
	
	
	private TextView textViewLeft, textViewRight;
	String startTime="00",endTime;
	ImageView ivScreen;
	TextView textViewTitle;
	
	int framePosition;
	String outputfile;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.lay_video_crop );
		
		typefaceTitle = Typeface.createFromAsset(getApplicationContext().getAssets(), Utils.appFontTitle );
		
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		// The container is forced to a square as wide as the screen, so the crop view sized later
		// always fits inside it.
		RelativeLayout containarLayout=(RelativeLayout)findViewById(R.id.rl_container);
		LinearLayout.LayoutParams containerLayoutParam=(LinearLayout.LayoutParams)containarLayout.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		ScreenHeight=dm.heightPixels;
		containerLayoutParam.width=screenWidth;
		
		containerLayoutParam.height=screenWidth;
        containarLayout.setLayoutParams(containerLayoutParam);
        
        path=this.getIntent().getStringExtra("videopath");
        
		cropView = (CropImageView)findViewById(R.id.cropperView);
		FindByID();
	

		TextView textViewImageName=(TextView) findViewById(R.id.textfilename);
		// The intent extras are read every time; after a configuration change the player state is
		// reused, otherwise it is built from them.
		Object retained = getLastNonConfigurationInstance();
		Bundle extras = getIntent().getExtras();
		path=extras.getString("videopath");
		
		framePosition=extras.getInt("frmpos");
		ratio_x=extras.getInt("ratio_x");
		ratio_y=extras.getInt("ratio_y");
		
		// Only the last path segment is shown as the title, e.g. "/sdcard/Movies/clip.mp4" becomes
		// "clip.mp4".
		String[] fname = path.split("/");
		
		textViewImageName.setText(fname[fname.length-1]);
		 textViewImageName.setTypeface(typefaceTitle);
		if( retained!=null)
		{
			videoPlayerState = (VideoPlayerState) retained;
		}
		else
		{
			videoPlayerState.setFilename(path);
		}
		
		
		
		
		initVideoView();
		
		// Starts locked to the caller's ratio; the ratio buttons can change or unlock it later.
		cropView.setFixedAspectRatio(true);
		cropView.setAspectRatio(ratio_x, ratio_y);
		
		// At the end of playback the button goes back to its play icon and the left label resets,
		// but the slider thumbs are left unchanged.
		videoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion( MediaPlayer mp )
			{
				videoControlBtn.setBackgroundResource(R.drawable.play);
				textViewLeft.setText("00:00");
			}
		});
	}
	
	@Override
	public void onBackPressed() 
	{
		if( videoView!=null )
		{
			if( videoView.isPlaying() )
			{
				videoView.pause();
			}
		}
		
		this.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		this.setResult(RESULT_CANCELED);
		this.finish();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() 
	{
		return videoPlayerState; 
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// The position is saved here and restored by onResume, so playback resumes at the same
		// point after the activity returns to the foreground.
		videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		videoView.seekTo(videoPlayerState.getCurrentTime());
	}
	
	/**
	 * Runs on the main thread's looper because it is created as a field while the activity is
	 * constructed, so it may touch views directly.
	 */
	private class StateObserver extends Handler
	{
		/**
		 * Stops a second message from being queued while one is already waiting, so each cycle has
		 * only one poll pending; handleMessage clears it before it decides whether to schedule the
		 * next cycle.
		 */
		private boolean alreadyStarted = false;

		private Runnable observerWork = new Runnable()
		{
			public void run()
			{
				startVideoProgressObserving();
			}
		};

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			alreadyStarted = false;

			videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());

			// Polling continues only while the video plays and is before the right thumb; reaching
			// the right thumb pauses playback, so only the selected range is previewed.
			if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				if (videoView.isPlaying()) {
					videoView.pause();
					
					videoControlBtn.setBackgroundResource(R.drawable.play);
					ivScreen.setVisibility(View.VISIBLE);
				}
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}
	}
	
	private void FindByID()
	{
		ImageView btnBack=(ImageView)findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		textViewTitle = (TextView)findViewById(R.id.textViewTitle);
		textViewTitle.setTypeface(typefaceTitle);
		
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
	    textViewRight = (TextView) findViewById(R.id.right_pointer);
	    
	    videoSliceSeekBar = (VideoSliceSeekBarH) findViewById(R.id.seek_bar);
	    
	    ivScreen = (ImageView)findViewById(R.id.ivScreen);
	    
	    videoControlBtn = findViewById(R.id.buttonply);
	    videoControlBtn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if( videoView!=null && videoView.isPlaying() )
				{
					ivScreen.setVisibility(View.VISIBLE);
					videoControlBtn.setBackgroundResource(R.drawable.play);
					videoView.pause();
				}
				else
				{
					videoControlBtn.setBackgroundResource(R.drawable.pause);
					ivScreen.setVisibility(View.GONE);
					videoView.start();
				}
				
				
				// Runs after the toggle, so isPlaying already reflects the new state and decides
				// between rewinding to the trim start and releasing the slider.
				performVideoViewClick();
			}
		});
	    
	    // Repeats the retained-state lookup from onCreate; either way videoPlayerState ends up
	    // bound to the current path.
	    Object retained = getLastNonConfigurationInstance();
		if( retained!=null)
		{
			videoPlayerState = (VideoPlayerState) retained;
		}else
		{
			videoPlayerState.setFilename(path);
		}
	    
	    
	    
	    
		ImageView btnDone=(ImageView)findViewById(R.id.btnDone);
		btnDone.setOnClickListener(onclickCreate);
		
		ImageButton imbtnOriginal,imgbtn_square;
		imbtnOriginal=(ImageButton)findViewById(R.id.imbtn_o);
		imbtnOriginal.setOnClickListener(setRatioOriginal());
		
		imgbtn_square=(ImageButton)findViewById(R.id.imgbtn_square);
		imgbtn_square.setOnClickListener(setRatioFixed());
		
		findViewById(R.id.btn_ratio_port).setOnClickListener(setRatioPort());
		findViewById(R.id.btn_ratio_land).setOnClickListener(setRatioLand());
		findViewById(R.id.btn_ratio_three).setOnClickListener(setRatioThree());
		findViewById(R.id.btn_ratio_five).setOnClickListener(setRatioFive());
		findViewById(R.id.btn_ratio_seven).setOnClickListener(setRatioSeven());
		findViewById(R.id.btn_ratio_eight).setOnClickListener(setRatioEight());
	}
	
	private void initVideoView()
    {
        videoView = (VideoView) findViewById(R.id.videoview);
        videoView.setVideoPath(path);
        
        // This read happens before the player is prepared; the onPrepared callback below sets
        // endTime again from the real duration.
        endTime = getTimeForTrackFormat(videoView.getDuration(),true);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
            	videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() 
		            {
		                @Override
		                public void SeekBarValueChanged(int leftThumb, int rightThumb) {

		                    // Dragging thumb 1 jumps the video to the left progress, so the
		                    // preview frame follows the trim start.
		                    if (videoSliceSeekBar.getSelectedThumb() == 1) {
		                        videoView.seekTo(videoSliceSeekBar.getLeftProgress());
		                    }
		
		                    textViewLeft.setText(getTimeForTrackFormat(leftThumb,true));
		                    textViewRight.setText(getTimeForTrackFormat(rightThumb,true));
		                    
		                    //Font
		                    textViewLeft.setTypeface(typefaceTitle);
		                    textViewRight.setTypeface(typefaceTitle);
		                    
		                    startTime=getTimeForTrackFormat(leftThumb,true);
		                    // Start and stop are stored in milliseconds; CompressTask later
		                    // divides them by 1000.
		                    videoPlayerState.setStart(leftThumb);
		                    
		                    endTime=getTimeForTrackFormat(rightThumb,true);
		                    videoPlayerState.setStop(rightThumb);
		                    
		                }
		            });
        
            	endTime = getTimeForTrackFormat(mp.getDuration(),true);
		
		        // The slider's range is the duration in milliseconds, and both thumbs start at the
		        // ends, so by default the whole clip is kept.
		        videoSliceSeekBar.setMaxValue(mp.getDuration());
		
		        videoSliceSeekBar.setLeftProgress(0);
		        videoSliceSeekBar.setRightProgress(mp.getDuration());
		        videoSliceSeekBar.setProgressMinDiff(0);
            }
        });
    
        // A metadata failure, for example a missing width key making Integer.valueOf throw, ends
        // the screen with a toast instead of showing a crop view of the wrong size.
        try 
        {
			setVideoCropLayout();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Not supported video...",Toast.LENGTH_SHORT).show();
			finish();
		}
    }
	
	@SuppressLint("NewApi")
	private void setVideoCropLayout1() throws Exception
	{
		
		MediaMetadataRetriever media =null;
		media = new MediaMetadataRetriever();
		media.setDataSource(path);
		
		oVWidth=Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
		oVHeight=Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		Log.d("Width", "Width="+oVWidth+"  height="+oVHeight );

		if (Build.VERSION.SDK_INT > 16)
		{
			rotatiobDegree = Integer.valueOf( media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) );
		}
		else
		{
			rotatiobDegree = 0;
		}
		media.release();
		
		RelativeLayout.LayoutParams layoutParam=(RelativeLayout.LayoutParams)cropView.getLayoutParams();
		
		int cropViewMaxWidth = screenWidth;
		int cropViewMaxHeight = screenWidth;
		int cropViewActualWidth = oVWidth;
		int cropViewActualHeight = oVHeight;
		
		
		float mAspectRatio = (float) cropViewActualWidth / (float) cropViewActualHeight;
		float mHorizontalRatio = (float) cropViewMaxWidth / (float) cropViewActualWidth;
		float mVertcalRatio = (float) cropViewMaxHeight / (float) cropViewActualHeight;
		
		// fit the video inside the max box keeping its aspect ratio
		if( mHorizontalRatio > mVertcalRatio )
		{
			layoutParam.width =(int)( cropViewMaxHeight * mAspectRatio );
			layoutParam.height= cropViewMaxHeight;
		}
		else
		{
			layoutParam.width= cropViewMaxWidth;
			layoutParam.height = (int) ( cropViewMaxWidth / mAspectRatio ); 
		}

		Log.d("===Width layout param", "Width="+layoutParam.width+"  height="+layoutParam.height );
        
		cropView.setLayoutParams(layoutParam);
        
        Bitmap b=Bitmap.createBitmap(layoutParam.width, layoutParam.height,Bitmap.Config.ARGB_8888);
        
        cropView.setImageBitmap(b);
        
		try 
		{
			SearchVideo(getApplicationContext(), path,layoutParam.width, layoutParam.height);
		} 
		catch (Exception e) 
		{
		}
	}
	
	@SuppressLint("NewApi")
	private void setVideoCropLayout() throws Exception
	{
		
		MediaMetadataRetriever media =null;
		media = new MediaMetadataRetriever();
		media.setDataSource(path);
		
		oVWidth=Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
		oVHeight=Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		Log.d("Width", "Width="+oVWidth+"  height="+oVHeight );

		if (Build.VERSION.SDK_INT > 16)
		{
			rotatiobDegree = Integer.valueOf( media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) );
		}
		else
		{
			rotatiobDegree = 0;
		}
		media.release();
		
		RelativeLayout.LayoutParams layoutParam=(RelativeLayout.LayoutParams)cropView.getLayoutParams();

		// With a 90 or 270 rotation, the encoded width is shown vertically, so the fitted width
		// and height trade places. Example with screenWidth 1080 and a 1920x1080 source: at 0
		// degrees the view is 1080x607, and at 90 degrees it is 607x1080.
		if( (rotatiobDegree==90) || (rotatiobDegree==270) )
		{
			if(oVWidth>=oVHeight) 
			{
				layoutParam.height=screenWidth;
				layoutParam.width=(int)(screenWidth/((float)oVWidth/(float)oVHeight));
			}
			else
			{
				layoutParam.width=screenWidth;
				layoutParam.height=(int)(screenWidth/((float)oVHeight/(float)oVWidth));
			}
		}
		else
		{
			if(oVWidth>=oVHeight) 
			{
				layoutParam.width=screenWidth;
				layoutParam.height=(int)(screenWidth/((float)oVWidth/(float)oVHeight));
			}
			else
			{
				layoutParam.width=(int)(screenWidth/((float)oVHeight/(float)oVWidth));
				layoutParam.height=screenWidth;
			}
		}

		Log.d("===Width layout param", "Width="+layoutParam.width+"  height="+layoutParam.height );
        
		cropView.setLayoutParams(layoutParam);
        
        // An empty bitmap of the view's size gives the crop overlay an image to fit its frame to;
        // the visible picture comes from ivScreen underneath.
        Bitmap b=Bitmap.createBitmap(layoutParam.width, layoutParam.height,Bitmap.Config.ARGB_8888);
        
        cropView.setImageBitmap(b);
        
		// Any thumbnail failure is ignored, so the crop screen still works without a preview
		// image.
		try 
		{
			SearchVideo(getApplicationContext(), path,layoutParam.width, layoutParam.height);
		} 
		catch (Exception e) 
		{
		}
	}

	/**
	 * When playback has just started, it rewinds to the left thumb and starts the polling loop;
	 * when it has just stopped, the slider is released and the status thumb removed.
	 */
	private void performVideoViewClick()
    {
        if (!videoView.isPlaying())
        {
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();
        }
        else 
        {
            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            videoStateObserver.startVideoProgressObserving();
        }
    }
	
	
////////////ONCLICK LISTNER METHODS//////////
	
	//onclick video Create
	OnClickListener onclickCreate=new OnClickListener() {
		
		@Override
		public void onClick(View v)
		{

				if( videoView!=null )
				{
					if( videoView.isPlaying() )
					{
						videoView.pause();
					}
				}
             
             // Must run on the UI thread before the task starts, because it reads the crop view's
             // size and fills the temp* fields that doInBackground uses.
             setRealPosition();
			new CompressTask().execute();
			
		}
	};
	
	/**
	 * The constructor shows a modal progress dialog on the calling thread, which is the UI thread;
	 * onPostExecute dismisses it before the activity finishes.
	 */
	@SuppressLint("NewApi") private class CompressTask extends AsyncTask<Void, Void, Void> 
	{
		public CompressTask()
	    {
			progress = new ProgressDialog(VideoCropAndCutActivity.this);
			progress.setMessage("Please Wait");
			progress.setCancelable(false);
			progress.show();
	    }
		
		@Override
		protected void onProgressUpdate(Void... values) 
		{
			
			
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			
			int cropWidth=0,cropHeight=0;
			
			// For rotated video, the on-screen axes are swapped back onto the encoded frame: the
			// view's top and bottom become x and its left and right become y. At 90 degrees y is
			// measured from the far edge: with oVHeight 1080, tempLeft 100 and tempRight 500,
			// cropHeight is 400 and leftTopY is 1080-500=580.
			if(rotatiobDegree==90)
			{
				leftTopX=tempTop;            leftTopY=tempLeft;
				rightTopX=tempTop;           rightTopY=tempRight;
				leftBottomX=tempBottom;      leftBottomY=tempLeft;
				rightBottomX=tempBottom;     rightBottomY=tempRight;
				
				
				cropWidth= leftBottomX-leftTopX;
				
				cropHeight=rightTopY-tempLeft;
				 leftTopY=oVHeight-(tempLeft+cropHeight);
				
			}
			else if(rotatiobDegree==270)
			{
				leftTopX=tempTop;            leftTopY=tempLeft;
				rightTopX=tempTop;           rightTopY=tempRight;
				leftBottomX=tempBottom;      leftBottomY=tempLeft;
				rightBottomX=tempBottom;     rightBottomY=tempRight;
				
				
				cropWidth= leftBottomX-leftTopX;
				
				cropHeight=rightTopY-tempLeft;
				 leftTopX=oVWidth-(tempTop+cropWidth);
			}
			else
			{
				leftTopX=tempLeft;          leftTopY=tempTop;
				rightTopX=tempRight;        rightTopY=tempTop;
				leftBottomX=tempLeft;       leftBottomY=tempBottom;
				rightBottomX=tempRight;     rightBottomY=tempBottom;
				
				
				
				cropWidth = rightTopX - leftTopX;
				
				cropHeight = leftBottomY - leftTopY;
			}
			
			// Integer division drops fractions of a second, so a start of 2500 ms is stored as
			// "2".
			String startTime = String.valueOf(videoPlayerState.getStart()/1000);
			String endTime = String.valueOf(videoPlayerState.getDuration()/1000);
			
			
			// Writes the result into the shared collage list at the index the caller passed as
			// frmpos; the caller reads it from there after RESULT_OK.
			Utils.collageData.get(framePosition).setStartTime(startTime);
			Utils.collageData.get(framePosition).setDurationTime(videoPlayerState.getDuration()/1000);
			
			Utils.collageData.get(framePosition).setCrop_X(leftTopX);
			Utils.collageData.get(framePosition).setCrop_Y(leftTopY);
			Utils.collageData.get(framePosition).setCrop_width(cropWidth);
			Utils.collageData.get(framePosition).setCrop_height(cropHeight);
			
			
			return null;
		
			
			
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			
			progress.dismiss();
			
			
			// Only the path and the index go back in the intent; the crop and trim values travel
			// through Utils.collageData.
			Intent i = new Intent();
			i.putExtra("videopath", path);
			i.putExtra("frmpos", framePosition);
			
			setResult(RESULT_OK, i);
			
			
			
			finish();
		}
	};
	
	///////////end onclick listnre method section
	
	
	private StateObserver videoStateObserver = new StateObserver();
 	
	 /**
	  * Turns milliseconds into m:ss, with a leading zero on the minutes when displayMs is set and
	  * there are fewer than 10 minutes. Example: 125000 ms gives 2 minutes and 5 seconds, shown as
	  * "02:05".
	  */
	 public static String getTimeForTrackFormat(int timeInMillis, boolean displayMs)
	    {
	        int minutes = timeInMillis / (1000 * 60);
	        int seconds = (timeInMillis - (minutes * 60 * 1000)) / 1000;
	        String displayText = ((displayMs && minutes < 10) ? "0" : "") + (minutes % 60) + ":";
	        displayText += (seconds < 10) ? "0" + seconds : seconds;
	 
	        Log.e("","Display Result"+displayText);
	        return displayText;
	    }
	 
	 ProgressDialog progress;
	 /**
	  * Scales the crop overlay's static edge values from view pixels to source pixels. Example
	  * without rotation: with oVWidth 1920, a view width of 1080 and left at 270, tempLeft is
	  * 270*1920/1080 = 480.
	  */
	 private void setRealPosition()
	 {
		 // For a rotated source, the displayed width corresponds to the encoded height, so the
		 // scale factors use oVHeight across and oVWidth down.
		 if( (rotatiobDegree==90) || (rotatiobDegree==270)) 
		 {
			 	// rotated videos: the source dimensions are swapped relative to the view
			 	float mWidth = oVHeight;
			 	float mHeight = oVWidth;
				
			 	float cip_view_width = cropView.getWidth();
			 	float cip_view_height = cropView.getHeight();
			 	
			 	tempLeft = (int) ( (CropImageView.left * mWidth) / cip_view_width );
			 	tempRight = (int) ((CropImageView.right * mWidth) / cip_view_width );
			 	tempTop = (int) ((CropImageView.top * mHeight) / cip_view_height );
			 	tempBottom = (int) ((CropImageView.bottom * mHeight) / cip_view_height );
		 }
		 else 
		 {
			 	float mWidth = oVWidth;
			 	float mHeight = oVHeight;
				
			 	float cip_view_width = cropView.getWidth();
			 	float cip_view_height = cropView.getHeight();
			 	
			 	tempLeft = (int) ( (CropImageView.left * mWidth) / cip_view_width );
			 	tempRight = (int) ((CropImageView.right * mWidth) / cip_view_width );
			 	tempTop = (int) ((CropImageView.top * mHeight) / cip_view_height );
			 	tempBottom = (int) ((CropImageView.bottom * mHeight) / cip_view_height );
		 }
	 }
	 
	 
	 /**
	  * Unlocks the ratio so the crop rectangle can be resized freely.
	  */
	 public View.OnClickListener setRatioOriginal()
		{
			 
			 View.OnClickListener oc=new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					cropView.setFixedAspectRatio(false);
				}
			};
			return oc;
		}
	 
		/**
		 * Restores the ratio passed in the intent's ratio_x and ratio_y extras.
		 */
		public View.OnClickListener setRatioFixed()
		{
			 
			 View.OnClickListener oc=new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(ratio_x, ratio_y);
					
					
				}
			};
			return oc;
		}
		/**
		 * Fixed presets follow; 8:16 and 16:8 are simply 1:2 and 2:1.
		 */
		public View.OnClickListener setRatioPort()
		{
			 
			 View.OnClickListener oc=new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(8, 16);
				}
			};
			return oc;
		}
		public View.OnClickListener setRatioLand()
		{
			 
			 View.OnClickListener oc=new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(16, 8);
				}
			};
			return oc;
		}
		
		public View.OnClickListener setRatioThree()
		{
			 
			 View.OnClickListener oc=new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(3,2);
				}
			};
			return oc;
		}
		public View.OnClickListener setRatioFive()
		{
			 
			 View.OnClickListener oc=new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(5,4);
				}
			};
			return oc;
		}
		
		public  View.OnClickListener setRatioSeven()
		{
			 
			 View.OnClickListener oc=new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(7,5);
				}
			};
			return oc;
		}
		
		public  View.OnClickListener setRatioEight()
		{
			 
			 View.OnClickListener oc=new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					cropView.setFixedAspectRatio(true);
					cropView.setAspectRatio(16,9);
				}
			};
			return oc;
		}
		
		
		/**
		 * Finds the newest MediaStore video row whose DATA contains the path, then loads its mini
		 * thumbnail. The thumbnail is stretched to exactly width by height, with no aspect
		 * correction, and ivScreen is given the same size so it lines up under the crop view. When
		 * no row matches, ivScreen is left unchanged.
		 */
		public  void SearchVideo(Context context,String videoPath,int width,int height)
		{
			Cursor cursor = managedQuery(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media.DATA,
							MediaStore.Video.Media._ID },
					MediaStore.Video.Media.DATA + " " + " like ?",
					new String[] { "%" + videoPath + "%" },
					MediaStore.Video.Media._ID + " DESC");
			int count = cursor.getCount();
			Log.e("", "count"+count);
			if(count>0)
			{
				cursor.moveToFirst();
	
				int idx_thumb = cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
				Long id = cursor.getLong(idx_thumb);
	
				Bitmap b = MediaStore.Video.Thumbnails.getThumbnail(
						getContentResolver(), id,
						MediaStore.Video.Thumbnails.MINI_KIND, null);
				b = Bitmap.createScaledBitmap(b, width, height, false);
				ViewGroup.LayoutParams layoutParams=ivScreen.getLayoutParams();
				layoutParams.width=width;
				layoutParams.height=height;
				ivScreen.setLayoutParams(layoutParams);
				ivScreen.setImageBitmap(b);
	
				cursor.moveToNext();
			}
		}
}
