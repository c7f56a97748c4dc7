package com.alpha.facefun;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads the media store thumbnail of the path it is executed with, off the UI thread, into a
 * recycled grid cell.
 */
public class LoadImage extends AsyncTask<String, Void, Bitmap> {
	Context context;
	ImageView imageView;

	public LoadImage(Context context, ImageView imageView) {
		this.context = context;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... paths) {
		try {
			return PicsActivity.getThumbnail(context.getContentResolver(), paths[0]);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
}
