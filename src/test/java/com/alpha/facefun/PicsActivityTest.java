/*
 * Tests PicsActivity, the grid of saved images, on a folder seeded with three indexed pictures and
 * a stubbed thumbnail. It checks cell size and content, refilling of a recycled cell, and the view
 * intent a tapped cell starts. The Scanner shadow makes each scan report at once, so thumbnails
 * can be set as soon as the looper runs.
 */
package com.alpha.facefun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Ui.Scanner.class)
public class PicsActivityTest {
	@Test
	public void gridShowsTheFolderReversedInThumbnailCellsAndOpensATappedFile() throws Exception {
		for (int color : new int[] { Color.RED, Color.GREEN, Color.BLUE })
			Ui.indexed("Facefun/SavedFiles", Ui.solid(color));
		Bitmap thumbnail = Ui.stubThumbnails();
		File folder = new File(Environment.getExternalStorageDirectory(), "Facefun/SavedFiles");
		// Listed before the grid opens, in listFiles order, so the last entry can be compared with
		// the first cell.
		File[] listed = folder.listFiles();
		PicsActivity pics = Robolectric.buildActivity(PicsActivity.class,
				new Intent().putExtra("path", folder.getPath())).setup().get();
		Ui.idle(100);

		assertEquals(3, pics.gridView.getChildCount());
		for (int i = 0; i < 3; i++) {
			ImageView cell = pics.gridView.getChildAt(i).findViewById(R.id.thumbs);
			// Each cell is a third of the 320-pixel width; integer division gives 106.
			assertEquals(320 / 3, cell.getLayoutParams().width);
			assertEquals(320 / 3, cell.getLayoutParams().height);
			assertSame(thumbnail, ((BitmapDrawable) cell.getDrawable()).getBitmap());
		}
		// From here AsyncTasks run inline, so refilling the recycled cell finishes within the idle
		// below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		android.view.View recycled = pics.gridView.getChildAt(0);
		((ImageView) recycled.findViewById(R.id.thumbs)).setImageBitmap(null);
		pics.picsAdapter.getView(1, recycled, pics.gridView);
		Ui.idle(100);
		assertSame(thumbnail, ((BitmapDrawable) ((ImageView) recycled.findViewById(R.id.thumbs)).getDrawable()).getBitmap());

		// The grid shows the folder reversed, so tapping the first cell opens listed[2], the last
		// listed file, as a file uri.
		Ui.pick(pics.gridView, 0);
		Intent view = shadowOf(pics).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals(Uri.parse("file://" + listed[2].getAbsolutePath()), view.getData());
	}
}
