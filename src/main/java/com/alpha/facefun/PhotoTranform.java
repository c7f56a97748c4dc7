package com.alpha.facefun;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View.OnTouchListener;

/**
 * Touch listener for the main view that moves and resizes one overlay: one finger drags it, two
 * fingers pinch it larger or smaller about its centre. It changes the overlay's own matrix in place.
 */
public class PhotoTranform implements OnTouchListener {
	Matrix matrix;
	Bitmap bitmap;
	MainActivity activity;

	float lastX, lastY, lastSpacing;
	/**
	 * 1 while one finger drags, 2 while two fingers pinch, 0 otherwise.
	 */
	int fingers;

	public PhotoTranform(Matrix matrix, Bitmap bitmap, MainActivity activity) {
		this.matrix = matrix;
		this.bitmap = bitmap;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(android.view.View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			fingers = 1;
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			fingers = 2;
			lastSpacing = spacing(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (fingers == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			} else if (fingers == 2 && lastSpacing > 0) {
				float spacing = spacing(event);
				// The overlay's centre, where the matrix places it now, stays put while it resizes.
				float[] centre = { bitmap.getWidth() / 2f, bitmap.getHeight() / 2f };
				matrix.mapPoints(centre);
				matrix.postScale(spacing / lastSpacing, spacing / lastSpacing, centre[0], centre[1]);
				lastSpacing = spacing;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			fingers = 0;
			break;
		}
		activity.mainView.invalidate();
		return true;
	}

	static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
