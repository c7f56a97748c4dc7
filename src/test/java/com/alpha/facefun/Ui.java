package com.alpha.facefun;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import android.provider.MediaStore;
import android.widget.AbsListView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Test helpers: touches as a finger gives them, the main looper's clock, and what a view shows. */
final class Ui {
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void touch(android.view.View v, int action, float x, float y) {
		fingers(v, action, 1, x, y, 0);
	}

	/** Two fingers either side of (x, y) move from "from" to "to" apart, then lift. */
	static void pinch(android.view.View v, float x, float y, float from, float to) {
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		fingers(v, MotionEvent.ACTION_DOWN, 1, x, y, from);
		fingers(v, MotionEvent.ACTION_POINTER_DOWN | second, 2, x, y, from);
		fingers(v, MotionEvent.ACTION_MOVE, 2, x, y, to);
		fingers(v, MotionEvent.ACTION_POINTER_UP | second, 2, x, y, to);
		fingers(v, MotionEvent.ACTION_UP, 1, x, y, to);
	}

	static void fingers(android.view.View v, int action, int count, float x, float y, float apart) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x + (i == 0 ? -apart : apart) / 2;
			coords[i].y = y;
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses and releases at the view's centre, then lets animations run out. */
	static void tap(android.view.View v) {
		touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
		touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
		idle(500);
	}

	static void drag(android.view.View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(v, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	static Bitmap render(android.view.View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The phone's media scanner: it reports each path back at once, as a finished scan does. */
	@Implements(MediaScannerConnection.class)
	public static class Scanner {
		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
				MediaScannerConnection.OnScanCompletedListener callback) {
			for (String path : paths)
				callback.onScanCompleted(path, Uri.fromFile(new File(path)));
		}
	}

	/** Taps the list's row at position, as a finger does. */
	static void pick(AbsListView list, int position) {
		android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
		touch(list, MotionEvent.ACTION_DOWN, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
		touch(list, MotionEvent.ACTION_UP, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
		idle(500);
	}

	/**
	 * Has the phone's media store index a new image in folder (under external storage) and writes
	 * picture to the file it names. Thumbnails of indexed images are the returned stub.
	 */
	static Uri indexed(String folder, Bitmap picture) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "picture.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor row = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return uri;
	}

	static Bitmap solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	static Bitmap stubThumbnails() {
		Bitmap thumbnail = solid(Color.GREEN);
		ShadowMediaStore.setStubBitmapForThumbnails(thumbnail);
		return thumbnail;
	}
}
