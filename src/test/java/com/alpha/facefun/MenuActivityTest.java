/*
 * Tests MenuActivity, the launcher screen, through one activity set up per test. The controller is
 * kept so a test can pause it. Results are checked by rendering the menu view and sampling pixels,
 * by reading started intents and dialogs, and by the plus-one button's link.
 */
package com.alpha.facefun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuActivityTest {
	/**
	 * ICON is the colour expected at the photo's centre before any tint, and DESIGN the colour at
	 * the screen's lower left.
	 */
	static final int ICON = 0xfff39c12, DESIGN = 0xfff4efe4;
	/**
	 * Kept, not just the activity, so a test can drive pause.
	 */
	final ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
	final MenuActivity menu = controller.get();

	@Test
	public void opensWithDesignPhotoAndTitleAndTintsThePhotoEverySecondUntilPaused() {
		Bitmap shown = Ui.render(menu.menuView);
		assertEquals(DESIGN, shown.getPixel(2, 465));
		assertEquals(ICON, shown.getPixel(160, 235));
		boolean title = false;
		// The title counts as drawn if any pixel on row 30 is pure black.
		for (int x = 0; x < 320; x++)
			title |= shown.getPixel(x, 30) == Color.BLACK;
		assertTrue(title);

		Ui.idle(1000);
		// After one second the centre must have left ICON, so a tint was applied.
		assertNotEquals(ICON, Ui.render(menu.menuView).getPixel(160, 235));
		controller.pause();
		ColorFilter paused = menu.menuView.effectsPaint.getColorFilter();
		Ui.idle(3000);
		// The same filter object three seconds after pause proves the tinting stopped when the
		// activity paused.
		assertSame(paused, menu.menuView.effectsPaint.getColorFilter());
	}

	@Test
	public void showPhotoShrinksEnlargesOrKeepsTheSize() {
		menu.showPhoto(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888));
		assertEquals(320, menu.menuView.photo.getWidth());
		assertEquals(160, menu.menuView.photo.getHeight());
		menu.showPhoto(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// Unlike the editor, the menu grows 100x100 to exactly 320x320.
		assertEquals(320, menu.menuView.photo.getWidth());
		assertEquals(320, menu.menuView.photo.getHeight());
		menu.showPhoto(Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888));
		assertEquals(320, menu.menuView.photo.getWidth());
		assertEquals(100, menu.menuView.photo.getHeight());
	}

	@Test
	public void tapOpensTheEditor() {
		Ui.tap(menu.menuView);
		assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backShowsThePromotionWhenReadyElseCloses() {
		// With isReady set, back shows the promotion dialog and does not finish; cleared, back
		// finishes.
		menu.promotionApps.isReady = true;
		menu.onBackPressed();
		assertSame(menu.promotionApps.dialog, ShadowDialog.getLatestDialog());
		assertTrue(menu.promotionApps.dialog.isShowing());
		assertFalse(menu.isFinishing());
		menu.promotionApps.isReady = false;
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void resumeGivesThePlusOneButtonTheStoreLink() {
		// The link comes from AppRater's constant, so the button and the rating prompt point at
		// the same page.
		assertEquals(AppRater.STORE_LINK, menu.mPlusOneButton.url);
	}
}
