package com.alpha.facefun;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;

/**
 * Fills one grid cell: asks the media scanner for the file, and once the scan reports, sets the
 * file's media store thumbnail on the cell from the UI thread.
 */
public class ScanAndShow {
	Context context;
	ImageView imageView;
	File file;

	public ScanAndShow(Context context, ImageView imageView, File file) {
		this.context = context;
		this.imageView = imageView;
		this.file = file;
	}

	public void Show() {
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(final String path, Uri uri) {
						// The scan callback does not run on the UI thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								try {
									imageView.setImageBitmap(PicsActivity.getThumbnail(context.getContentResolver(), path));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				});
	}
}
