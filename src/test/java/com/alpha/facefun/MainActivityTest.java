/*
 * Drives MainActivity through Robolectric with real touch events and checks the result by
 * rendering views to bitmaps and sampling pixels. Other checks read the intents it starts, the
 * files it writes and the paths it scans. Each test starts a fresh editor through start(), which
 * lets posted start-up work run. Ui supplies the touches, the looper clock and the media store
 * seeding.
 */
package com.alpha.facefun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * SKIN is the colour expected at the photo's centre at start-up, and SKY the colour at the
	 * view's corner.
	 */
	static final int SKIN = 0xffe0ac7e, SKY = 0xffbfe3f5, VISIBLE = android.view.View.VISIBLE;
	final File root = Environment.getExternalStorageDirectory();

	/**
	 * Idling 100 ms lets work the activity posts during start-up run before the test looks.
	 */
	static MainActivity start() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Ui.idle(100);
		return a;
	}

	static int centre(MainActivity a) {
		// Samples the pixel these tests treat as the photo's centre; it is SKIN while the start-up
		// photo is shown unchanged.
		return Ui.render(a.mainView).getPixel(160, 235);
	}

	@Test
	@Config(shadows = Ui.Scanner.class)
	public void opensWithPhotoEffectsLaunchCountedAndLastSavedThumbnail() throws Exception {
		// One indexed image in SavedFiles plus a stubbed thumbnail give the pics button a known
		// bitmap to show; the check at 441 expects start-up to count exactly one launch.
		Ui.indexed("Facefun/SavedFiles", Ui.solid(Color.RED));
		Bitmap thumbnail = Ui.stubThumbnails();
		MainActivity a = start();

		assertEquals(SKIN, centre(a));
		assertEquals(SKY, Ui.render(a.mainView).getPixel(3, 3));
		assertEquals(14, a.effectListview.getAdapter().getCount());
		assertEquals(1, a.getSharedPreferences(AppRater.PREFS, 0).getLong("launch_count", 0));
		assertSame(thumbnail, ((BitmapDrawable) a.pics.getDrawable()).getBitmap());
	}

	@Test
	public void opensAndShowsAnEmptyGridWhenTheSavedFilesFolderCannotBeMade() throws Exception {
		// A plain file stands where the app's folder goes, so no folder can be made under it.
		assertTrue(new File(root, "Facefun").createNewFile());
		MainActivity a = start();
		assertEquals(SKIN, centre(a));
		Ui.tap(a.pics);
		// Follows the intent the pics button started, so the grid is built on whatever folder path
		// the editor passed.
		PicsActivity grid = Robolectric.buildActivity(PicsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(0, grid.gridView.getAdapter().getCount());
	}

	@Test
	public void buttonsShowTheirImageAndTheDownImageWhilePressed() {
		MainActivity a = start();
		for (ImageButton b : new ImageButton[] { a.loadPicture, a.paint, a.effects, a.clear, a.save, a.share }) {
			// The normal image's colour at (5, 22); pressing must swap in the pressed colour at
			// that spot.
			int normal = Ui.render(b).getPixel(5, 22);
			Ui.touch(b, MotionEvent.ACTION_DOWN, 5, 5);
			assertEquals(0xffffd54f, Ui.render(b).getPixel(5, 22));
			// CANCEL rather than UP releases the press without a click, so no sub menu or dialog
			// opens between buttons.
			Ui.touch(b, MotionEvent.ACTION_CANCEL, 5, 5);
			// Requires the normal image to be opaque there, so the comparison below cannot pass on
			// a transparent pixel.
			assertEquals(0xff, Color.alpha(normal));
			assertEquals(normal, Ui.render(b).getPixel(5, 22));
		}
	}

	@Test
	public void showPhotoShrinksEnlargesOrKeepsTheSize() {
		MainActivity a = start();
		// 1000x500 is expected to shrink to width 320 keeping 2:1, so 160 high. 100x100 is
		// expected to grow square to at least 470 high, and 320x100 to stay as it is.
		a.showPhoto(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888));
		assertEquals(320, a.mainView.photo.getWidth());
		assertEquals(160, a.mainView.photo.getHeight());
		a.showPhoto(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		assertTrue(a.mainView.photo.getHeight() >= 470);
		assertEquals(a.mainView.photo.getWidth(), a.mainView.photo.getHeight());
		a.showPhoto(Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888));
		assertEquals(320, a.mainView.photo.getWidth());
		assertEquals(100, a.mainView.photo.getHeight());
	}

	@Test
	public void tapOnThePhotoFadesTheButtonBarOutAndInButADragDoesNot() {
		MainActivity a = start();
		// A 30-pixel drag must leave the button bar visible even after its fade time.
		Ui.drag(a.mainView, 200, 200, 230, 200);
		Ui.idle(500);
		assertEquals(VISIBLE, a.allButtonsMainLayout.getVisibility());
		Ui.touch(a.mainView, MotionEvent.ACTION_DOWN, 200, 200);
		Ui.touch(a.mainView, MotionEvent.ACTION_UP, 200, 200);
		// A tap with no movement starts a fade; after 500 ms the bar is GONE, and a second tap
		// brings it back.
		assertTrue(a.allButtonsMainLayout.getAnimation() instanceof AlphaAnimation);
		Ui.idle(500);
		assertEquals(android.view.View.GONE, a.allButtonsMainLayout.getVisibility());
		Ui.tap(a.mainView);
		assertEquals(VISIBLE, a.allButtonsMainLayout.getVisibility());
	}

	@Test
	public void galleryPickAndCameraShotAreShown() throws Exception {
		MainActivity a = start();
		Ui.tap(a.loadPicture);
		assertEquals(VISIBLE, a.gallery_subview.getVisibility());
		Ui.tap(a.gallery);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A red picture is indexed only after the pick intent is seen, and its uri comes back as
		// the picked data.
		Uri uri = Ui.indexed("Pictures", Ui.solid(Color.RED));
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(Color.RED, centre(a));

		Ui.tap(a.loadPicture);
		Ui.tap(a.camera);
		ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
		// The camera's picture here is Robolectric's: a blank 100x100 bitmap over the white backdrop.
		assertEquals(Color.WHITE, centre(a));

		// The camera's row has no file behind it, as a cloud-backed item has none: the photo stays.
		Ui.tap(a.loadPicture);
		Ui.tap(a.gallery);
		pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(a.imageUri));
		assertEquals(Color.WHITE, centre(a));
	}

	/**
	 * Maps the overlay's full bounds through its matrix into view coordinates, showing where it is
	 * drawn and how large.
	 */
	static RectF placed(Matrix matrix, Bitmap overlay) {
		RectF rect = new RectF(0, 0, overlay.getWidth(), overlay.getHeight());
		matrix.mapRect(rect);
		return rect;
	}

	@Test
	public void faceFunListsEachSetAndPlacesDragsAndPinchesThePick() {
		MainActivity a = start();
		Ui.tap(a.facefun);
		assertEquals(VISIBLE, a.faceFunLayout.getVisibility());
		ImageButton[] kinds = { a.hairstyleButton, a.gogglesButton, a.mustacheButton, a.beardsButton };
		// Row counts expected for the hairstyle, goggles, mustache and beard sets, tapped in that
		// order.
		int[] sizes = { 20, 30, 20, 22 };
		for (int i = 0; i < kinds.length; i++) {
			Ui.tap(kinds[i]);
			assertEquals(sizes[i], a.hairstylesListview.getAdapter().getCount());
		}
		// Taken from the adapter before the pick, so assertSame proves the picked row's own bitmap
		// is placed.
		Bitmap beard = a.hairstyleAdapter.bitmaps.get(1);
		Ui.pick(a.hairstylesListview, 1);
		assertSame(beard, a.mainView.beards);
		RectF at = placed(a.mainView.beardsMatrix, beard);
		// The pick is placed at twice the bitmap's width, centred at x = 160.
		assertEquals(2 * beard.getWidth(), at.width(), 0.01);
		assertEquals(160, at.centerX(), 0.01);
		assertEquals(beard.getPixel(25, 20), Ui.render(a.mainView).getPixel((int) at.centerX(), (int) at.centerY()));

		// The drag moves from (100, 100) to (130, 120) in two moves of (15, 10); each move adds
		// its delta, so the placement shifts by (30, 20).
		Ui.drag(a.mainView, 100, 100, 130, 120);
		RectF moved = placed(a.mainView.beardsMatrix, beard);
		assertEquals(at.left + 30, moved.left, 0.01);
		assertEquals(at.top + 20, moved.top, 0.01);
		// The fingers go from 50 to 100 apart, a ratio of 2, so the width doubles about the
		// overlay's centre and centerX stays.
		Ui.pinch(a.mainView, 160, 300, 50, 100);
		RectF pinched = placed(a.mainView.beardsMatrix, beard);
		assertEquals(2 * moved.width(), pinched.width(), 0.01);
		assertEquals(moved.centerX(), pinched.centerX(), 0.01);
		// From 100 to 25 apart is a ratio of 0.25, so the doubled width 2w becomes w / 2.
		Ui.pinch(a.mainView, 160, 300, 100, 25);
		assertEquals(moved.width() / 2, placed(a.mainView.beardsMatrix, beard).width(), 0.01);

		// Paint takes the photo's touches; the beards button hands them back to the placed beard.
		Ui.tap(a.paint);
		Ui.tap(a.beardsButton);
		RectF before = placed(a.mainView.beardsMatrix, beard);
		// A 10-pixel drag after the beards button moves the beard by 10, proving the beard gets
		// the touches again.
		Ui.drag(a.mainView, 100, 100, 110, 100);
		assertEquals(before.left + 10, placed(a.mainView.beardsMatrix, beard).left, 0.01);
	}

	@Test
	public void paintStrokesTakeThePickedColourWithAGlowUntilAnotherButtonEndsPaintMode() {
		MainActivity a = start();
		Ui.tap(a.paint);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		// The picker's rows: the swatch, then the red, green and blue sliders.
		ViewGroup rows = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
		((SeekBar) rows.getChildAt(3)).setProgress(255);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle(100);

		// The stroke runs along y = 100 from x 100 to 200, so (150, 100) lies on it. With the blue
		// slider at 255, the stroke there is exactly BLUE.
		Ui.drag(a.mainView, 100, 100, 200, 100);
		Bitmap shown = Ui.render(a.mainView);
		assertEquals(Color.BLUE, shown.getPixel(150, 100));
		// Five pixels off the line the glow still adds blue above the skin's own.
		assertTrue(Color.blue(shown.getPixel(150, 105)) > Color.blue(SKIN));
		// Tapping effects ends paint mode, so a drag at y = 300 must leave that row unchanged.
		Ui.tap(a.effects);
		Ui.drag(a.mainView, 100, 300, 200, 300);
		assertEquals(shown.getPixel(150, 300), Ui.render(a.mainView).getPixel(150, 300));
	}

	@Test
	public void effectRowsTurnTheViewGreyNegativeOrOffsetByTheirColour() {
		MainActivity a = start();
		Ui.tap(a.effects);
		assertEquals(VISIBLE, a.effectsLayout.getVisibility());
		// Row 0 greys: the colour is no longer SKIN and its three channels are equal.
		Ui.pick(a.effectListview, 0);
		int grey = centre(a);
		assertNotEquals(SKIN, grey);
		assertEquals(Color.red(grey), Color.green(grey));
		assertEquals(Color.green(grey), Color.blue(grey));
		Ui.pick(a.effectListview, 1);
		// Row 1 is the negative, each SKIN channel taken from 255.
		assertEquals(Color.rgb(255 - 0xe0, 255 - 0xac, 255 - 0x7e), centre(a));
		Ui.pick(a.effectListview, 3);
		// Row 3 adds offsets: red rises by 15, blue by 52, and green is expected to saturate at
		// 255.
		assertEquals(Color.rgb(0xe0 + 15, 255, 0x7e + 52), centre(a));
	}

	@Test
	public void clearRemovesOverlaysEffectAndStrokesAndLeavesPaintMode() {
		MainActivity a = start();
		// The untouched view, sampled again after clear at the centre, along the stroke and along
		// a later drag.
		Bitmap before = Ui.render(a.mainView);
		Ui.tap(a.hairstyleButton);
		Ui.pick(a.hairstylesListview, 0);
		Ui.tap(a.effects);
		Ui.pick(a.effectListview, 1);
		Ui.tap(a.paint);
		Ui.drag(a.mainView, 100, 100, 200, 100);
		assertNotEquals(SKIN, centre(a));
		// With no colour picked, the stroke is BLACK.
		assertEquals(Color.BLACK, Ui.render(a.mainView).getPixel(150, 100));
		Ui.tap(a.clear);
		// This drag after clear must draw nothing, proving clear also left paint mode.
		Ui.drag(a.mainView, 100, 300, 200, 300);
		Bitmap after = Ui.render(a.mainView);
		for (int[] spot : new int[][] { { 160, 235 }, { 150, 100 }, { 150, 300 } })
			assertEquals(before.getPixel(spot[0], spot[1]), after.getPixel(spot[0], spot[1]));
	}

	@Test
	public void saveWritesTheViewAsATimestampedPngAndScansIt() {
		// Runs AsyncTasks inline, so the PNG and the scan exist as soon as the tap returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity a = start();
		Bitmap shown = Ui.render(a.mainView);
		// Names are yyyyMMddHHmmss, so string order is time order, and the name must fall between
		// the times taken before and after the tap.
		String before = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		Ui.tap(a.save);
		String after = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		File[] saved = new File(root, "Facefun/SavedFiles").listFiles();
		assertEquals(1, saved.length);
		String name = saved[0].getName();
		assertTrue(name, name.matches("\\d{14}\\.png"));
		assertTrue(before.compareTo(name) <= 0 && name.compareTo(after + ".png") <= 0);
		assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(shown));
		// The saved file's path must have been handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
	}

	@Test
	public void shareWritesSharePngAndOffersItToSend() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity a = start();
		Bitmap shown = Ui.render(a.mainView);
		Ui.tap(a.share);
		File share = new File(root, "Facefun/Share/share.png");
		assertTrue(BitmapFactory.decodeFile(share.getPath()).sameAs(shown));
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The shared stream is the file uri of share.png, not a media store uri.
		assertEquals(Uri.fromFile(share), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void picsButtonOpensTheGridOnSavedFiles() {
		MainActivity a = start();
		Ui.tap(a.pics);
		Intent grid = shadowOf(a).getNextStartedActivity();
		assertEquals(PicsActivity.class.getName(), grid.getComponent().getClassName());
		// The grid gets the SavedFiles folder as its path extra.
		assertEquals(new File(root, "Facefun/SavedFiles").getPath(), grid.getStringExtra("path"));
	}

	@Test
	public void backClosesAnOpenSubMenuBeforeLeaving() {
		MainActivity a = start();
		Ui.tap(a.loadPicture);
		// Back first closes the open sub menu; the idle lets its closing animation run out.
		a.onBackPressed();
		Ui.idle(500);
		assertEquals(android.view.View.INVISIBLE, a.gallery_subview.getVisibility());
		Ui.tap(a.facefun);
		a.onBackPressed();
		Ui.idle(500);
		assertEquals(android.view.View.INVISIBLE, a.faceFunLayout.getVisibility());
		assertEquals(VISIBLE, a.mainButtons.getVisibility());
		assertFalse(a.isFinishing());
		// With no sub menu open, back finishes the activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
