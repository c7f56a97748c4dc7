/*
 * Custom drawing surface that layers a photo, four optional overlay bitmaps and freehand paths in
 * one onDraw pass. Each layer is drawn only when its bitmap is set, using its own public matrix.
 * Other code places an overlay by assigning its bitmap and matrix and then invalidating. Later
 * layers cover earlier ones.
 */
package com.alpha.facefun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;

public class View extends SurfaceView {

	public MainActivity context;
	public final Paint effectsPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public Paint mPaint;
	public PointF PhotoPosition;

	public Matrix photoMatrix;
	public Matrix mustacheMatrix;
	public Matrix beardsMatrix;
	public Matrix hairstyleMatrix;
	public Matrix gogglesMatrix;

	public Bitmap photo;

	public Bitmap hairstyles;
	public Bitmap beards;
	public Bitmap goggles;
	public Bitmap mustache;

	public Paint paint;
	public Canvas canvas;

	public ArrayList<DrawPaint> pointsToDraw = new ArrayList<DrawPaint>();

	public View(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast means this view can only be created with a MainActivity as its context.
		this.context = (MainActivity) context;
		setWillNotDraw(false);

		// initialize a paint
		mPaint = new Paint();

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(5.0f);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		// The last style call wins, so the paint fills; onDraw uses it to paint the canvas white
		// behind the photo.
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;

		if (photo != null) {

			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mPaint);
			canvas.drawBitmap(photo, photoMatrix, effectsPaint);
		}
		if (hairstyles != null)
			canvas.drawBitmap(hairstyles, hairstyleMatrix, effectsPaint);
		if (goggles != null)
			canvas.drawBitmap(goggles, gogglesMatrix, effectsPaint);
		if (mustache != null)
			canvas.drawBitmap(mustache, mustacheMatrix, effectsPaint);
		if (beards != null)
			canvas.drawBitmap(beards, beardsMatrix, effectsPaint);

		// Any code that adds to this list from another thread must lock the same list object.
		synchronized (pointsToDraw) {

			for (DrawPaint p : pointsToDraw) {
				canvas.drawPath(p.path, p.paint);
			}
		}
		super.onDraw(canvas);
	}

}
