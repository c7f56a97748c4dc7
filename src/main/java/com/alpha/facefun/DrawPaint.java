package com.alpha.facefun;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One freehand stroke: its path and the paint it is drawn with. MainActivity sets the colour and
 * glow; View draws it.
 */
public class DrawPaint {
	public Path path = new Path();
	public Paint paint = new Paint();

	public DrawPaint(MainActivity context) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// 4dp, so a stroke shows at any screen density.
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}
}
