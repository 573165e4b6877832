package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.utils.BitmapUtils;
import com.pelvetra.BitmapUtils.Utils;

/**
 * The colour and paper thumbnails of one small copy of the photo.
 */
public class PhotoThumb {

	Context mContext;
	Bitmap thumb;

	public PhotoThumb(Context context, Bitmap thumb) {
		this.mContext = context;
		this.thumb = thumb;
	}

	/** The thumb with colour effect i of Utils.mColors. */
	public Bitmap getPaperColorThumb(int i) {
		return new BitmapUtils().mergeBitmapColorEffect(thumb, Utils.mColors[i]);
	}

	/** The thumb merged with paper texture i of Utils.mPaperResId. */
	public Bitmap getPaperSketchThumb(int i) {
		Bitmap paper = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				mContext.getResources(), Utils.mPaperResId[i]), thumb.getWidth(),
				thumb.getHeight(), false);
		return new BitmapUtils().mergeBitmapEffect(thumb, paper);
	}
}
