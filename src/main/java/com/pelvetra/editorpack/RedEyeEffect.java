/*
 * Removes red-eye along a finger stroke on the shared bitmap Utils.bmp. calculateGesturePoint
 * takes the touch points in Utils.PointBuffer, joins each consecutive pair with a Bresenham line
 * into mPointBuffer in the background, and on the UI thread calls drawline. drawline copies
 * Utils.bmp, pastes a red-reduced patch from reduceRed at every fourth rasterised point, shows the
 * result in ivView and clears the buffer. All of this works through static state set by the
 * constructor, so an instance must be created before the task runs.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.gesture.GesturePoint;

import java.util.ArrayList;

public class RedEyeEffect {
	Context mContext;
	static boolean isColor=true;
	static float satVal=0;
	boolean isFirst=true;
	static ImageView ivView;
	static Paint paint;
	public RedEyeEffect(Context context, ImageView iv){
		this.mContext=context;
		ivView=iv; 
		Utils.bmp=Utils.tempbitmap;
		
	}
 public static Bitmap reduceRed(float x, float y)
{
	
	
    Bitmap bb=Bitmap.createBitmap(Utils.DEFAULT_GESTURE_STROKE_WIDTH, Utils.DEFAULT_GESTURE_STROKE_WIDTH, Bitmap.Config.ARGB_8888);  
   Canvas c=new Canvas(bb);
	  
    // Shifting by -x,-y puts image point (x,y) at the patch's top-left, matching where drawline
    // pastes it back.
    c.drawBitmap(Utils.bmp, -x, -y, null);
    
    int pixels[] = new int[bb.getWidth() * bb.getHeight()];

   bb.getPixels(pixels, 0, bb.getWidth(), 0, 0, bb.getWidth(), bb.getHeight());
    for (int i = 0; i < pixels.length; i++)
    {

        int R = (pixels[i] >> 16) & 0xff;
        int G = (pixels[i] >> 8) & 0xff;
        int B = pixels[i] & 0xff;
      
       
       int avg=(G+B)/2;
    

        // If green and blue are both 0, avg is 0: any nonzero red gives Infinity and is replaced,
        // while pure black gives NaN and is left alone.
        float d=(R/(float)avg);

        // A pixel counts as red when R is over 1.5 times avg; for example (200,60,40) has avg 50
        // and d 4, so it becomes (50,60,40) at full opacity.
        if (d > 1.5)
        {
            pixels[i] = Color.rgb(avg, G, B);
        }
    }
    bb.setPixels(pixels, 0, bb.getWidth(), 0, 0, bb.getWidth(), bb.getHeight());
    
  BitmapShader mShader =  new BitmapShader(bb, Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP);
  Paint mPaint = new Paint();
  mPaint.setShader(mShader);
  mPaint.setAntiAlias(true);
   Canvas cc=new Canvas(bb);
  // The patch is drawn onto itself through its own shader, so only the inscribed circle is
  // repainted.
  cc.drawCircle(bb.getWidth()/2, bb.getHeight()/2, bb.getWidth()/2, mPaint);
    
return bb;
}
	
 public static void drawline(){
	 
	 Bitmap overlay = Bitmap.createBitmap(
				Utils.bmp.getWidth(),Utils.bmp.getHeight(), Bitmap.Config.ARGB_8888);
		 
		 
		 Canvas canvas = new Canvas(overlay);
	 canvas.drawBitmap(Utils.bmp, 0f, 0f, null);
	 	
	 // Indices 1, 5, 9 and so on are used, so only every fourth point gets a patch; the patches
	 // overlap along the stroke.
	 for (int i=1;i<mPointBuffer.size();i=i+4)
	 {
		
		float cx=mPointBuffer.get(i).x;
		
		float cy=mPointBuffer.get(i).y;
		
	Bitmap bInverseInset=reduceRed(cx,cy); 
				
		canvas.drawBitmap(bInverseInset, cx, cy, paint);
		
		
	
	}
	 ivView.setImageBitmap(overlay);
	 mPointBuffer.clear();
	 
	 
 }
 static private ArrayList<GesturePoint> mPointBuffer = new ArrayList<GesturePoint>();
	
 	// Bresenham line rasterisation; every point on the line goes into mPointBuffer
 	public static void line(int x0, int y0, int x1, int y1) {
         

         int dx = x1 - x0;
         int dy = y1 - y0;

         int dx1 = 0, dy1 = 0, dx2 = 0, dy2 = 0;
         if (dx < 0) {
           dx1 = -1;
           dx2 = -1;
         } else if (dx > 0) {
           dx1 = 1;
           dx2 = 1;
         }

         if (dy < 0) {
           dy1 = -1;
         } else if (dy > 0) {
           dy1 = 1;
         }

         // The axis with the larger change drives the loop, so each step moves one pixel along it;
         // on a tie such as 45 degrees, y drives.
         int longest = Math.abs(dx);
         int shortest = Math.abs(dy);
         if (!(longest > shortest)) {
           longest = Math.abs(dy);
           shortest = Math.abs(dx);
           if (dy < 0) {
           	dy2 = -1;
           	} else if (dy > 0) {
           		dy2 = 1;
           	}
           	dx2 = 0;
           	}
           	// Worked example (0,0) to (3,1): numerator starts at 1, giving points (0,0), (1,0),
           	// (2,1), (3,1), which is longest+1 points.
           	int numerator = longest >> 1;
           	for (int i = 0; i <= longest; i++) {
           	Log.i("Point","x "+x0+" y"+y0);
           	GesturePoint g=new GesturePoint(x0, y0);
           	mPointBuffer.add(g);
           	numerator += shortest;
           	if (!(numerator < longest)) {
           	numerator -= longest;
           	x0 += dx1;
           	y0 += dy1;
           	} else {
           	x0 += dx2;
           	y0 += dy2;
           	}
           	}
         }

	public static class calculateGesturePoint extends AsyncTask<Void, Void, Bitmap>
	{
		
		int lastx=0, lasty=0;
		@Override
		protected void onPreExecute() {
			
			// At least one touch point must be buffered; otherwise get(0) throws.
			lastx=(int)Utils.PointBuffer.get(0).x;
			
	    	lasty=(int)Utils.PointBuffer.get(0).y;
	    	
		}
		@Override
		protected Bitmap doInBackground(Void... params) {
			
	    	for(int i=1;i<Utils.PointBuffer.size();i++)
	    	{
	    	
	    	int cx=(int)Utils.PointBuffer.get(i).x;
	    	int cy=(int)Utils.PointBuffer.get(i).y;
	    	// Each segment starts at the previous end point, so shared corners are added to
	    	// mPointBuffer twice.
	    	line(lastx, lasty,cx,cy); 
	    	lastx=cx;
	    	lasty=cy;
	    		
	    	}
	    		
		
			return null;
		}	
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			
			// Runs on the UI thread because drawline sets the image view; the touch buffer is
			// emptied afterward, ready for the next stroke.
			drawline();
			Utils.PointBuffer.clear();
			
		}
		
	}



}
