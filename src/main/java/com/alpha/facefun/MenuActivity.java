/*
 * Runs a full-screen start screen that shows a scaled default picture over a tiled background. It
 * tints the picture with a random colour every second, and opens MainActivity on a tap. If an
 * interstitial is loaded, the tap shows it first, and its close handler requests the next ad and
 * then opens MainActivity; otherwise MainActivity opens at once. The tint runnable reposts itself
 * on the shared handler, and onResume and onPause add and remove it.
 */
package com.alpha.facefun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alpha.promotionapps.PromotionApps;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;

import java.util.Random;

public class MenuActivity extends Activity {
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	RelativeLayout mainLayout;
	static Display display;
	MenuView menuView;
	InterstitialAd mInterstitialAd;
	PlusOneButton mPlusOneButton;
	Runnable changeTint;
	public PromotionApps promotionApps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_menu);

		mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

		promotionApps = new PromotionApps(this);

		// Create the interstitial.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

		// Create ad listener.
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {

				requestNewInterstitial();

				startActivity(new Intent(MenuActivity.this, MainActivity.class));
			}
		});

		// Begin loading your interstitial.
		requestNewInterstitial();

		// Must be set before MenuView is constructed and before showPhoto runs, because both read
		// the display size through this static field.
		display = getWindowManager().getDefaultDisplay();

		mainLayout = (RelativeLayout) findViewById(R.id.main);
		
		menuView = new MenuView(this);
		// Index 0 places the drawing view behind the views already in the layout.
		mainLayout.addView(menuView,0);
		showPhoto(BitmapFactory.decodeResource(getResources(),R.drawable.default_icon));
		changeTint = new Runnable() {

			public void run() {

				ColorMatrix cm = new ColorMatrix();
				// Each row keeps its own channel and adds a random offset of 0 to 254, so red,
				// green and blue shift independently while alpha stays the same; e.g. an offset of
				// 100 turns a red value of 50 into 150.
				cm.set(new float[] { 1, 0, 0, 0, new Random().nextInt(255), /*
																			 * red
																			 */
				0, 1, 0, 0, new Random().nextInt(255), /* green */
				0, 0, 1, 0, new Random().nextInt(255), /* blue */
				0, 0, 0, 1, 0 /* alpha */});
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
				menuView.effectsPaint.setColorFilter(filter);
				menuView.invalidate();
				// Reposting itself keeps one change running every second until removeCallbacks
				// clears it.
				handler.postDelayed(changeTint, 1000);
			}
		};
		// handler is a field initialiser declared further down, but it is set during construction,
		// so it already exists here.
		handler.postDelayed(changeTint, 1000);

	}

	@Override
	protected void onStart() {

		menuView.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(android.view.View v) {

				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					startActivity(new Intent(MenuActivity.this,
							MainActivity.class));
				}

			}

		});

		super.onStart();
	}

	@Override
	protected void onResume() {
		// onCreate has already posted changeTint once; removing it first keeps a single tint chain.
		handler.removeCallbacks(changeTint);
		handler.postDelayed(changeTint, 1000);
		mPlusOneButton
				.initialize(
						"https://play.google.com/store/apps/details?id=com.alpha.facefun",
						PLUS_ONE_REQUEST_CODE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Removes every pending post of changeTint, so no tint changes run while paused.
		handler.removeCallbacks(changeTint);

		super.onPause();
	}

	// Scales the bitmap to the display size and centres it in the menu view.
	void showPhoto(Bitmap bitmap) {

		int dstWidth;
		int dstHeight;
		double dscale;
		dstWidth = bitmap.getWidth();
		dstHeight = bitmap.getHeight();

		// A side exactly equal to the display's size matches neither branch, so that bitmap keeps
		// its own size.
		if ((bitmap.getWidth() > display.getWidth() && bitmap.getHeight() > display
				.getHeight())
				|| (bitmap.getWidth() > display.getWidth() && bitmap
						.getHeight() < display.getHeight())
				|| (bitmap.getWidth() < display.getWidth() && bitmap
						.getHeight() > display.getHeight())) {

			for (int i = 99; i >= 0; i--) {

				// The factors compound: both sides are multiplied by 0.99, then 0.98 and so on,
				// truncating to int each time; e.g. a width of 2000 becomes 1980, then 1940. At i
				// = 0 both become zero, so this loop always reaches the break.
				dstWidth *= i / 100.0;
				dstHeight *= i / 100.0;
				if (dstWidth <= display.getWidth()
						&& dstHeight <= display.getHeight()) {

					int dw = display.getWidth() - dstWidth;
					int dh = display.getHeight() - dstHeight;

					// The side with less spare room is pinned to the display and the other is
					// scaled by the same ratio; e.g. 2000x1000 on a 1080x1920 display leaves much
					// less spare width, so it becomes 1080x540. Equal spare room keeps the shrunk
					// sizes.
					if (dw < dh) {

						dstWidth = display.getWidth();
						dscale = (dstWidth / (double) bitmap.getWidth());
						dstHeight = (int) (bitmap.getHeight() * (float) dscale);

					} else if (dh < dw) {
						dstHeight = display.getHeight();
						dscale = (dstHeight / (double) bitmap.getHeight());
						dstWidth = (int) (bitmap.getWidth() * (float) dscale);

					}

					break;
				}

			}

		} else if (bitmap.getWidth() < display.getWidth()
				&& bitmap.getHeight() < display.getHeight()) {

			for (int i = 100; i < 1000; i++) {

				// Grows by compounding factors until both sides reach the display; the first pass
				// multiplies by 1.0 and changes nothing.
				dstWidth *= i / 100.0;
				dstHeight *= i / 100.0;
				if (dstWidth >= display.getWidth()
						&& dstHeight >= display.getHeight()) {

					int dw = display.getWidth() - dstWidth;
					int dh = display.getHeight() - dstHeight;

					// Both differences are now zero or negative, so the side that overshot more is
					// pinned to the display and the other follows the original aspect ratio.
					if (dw < dh) {

						dstWidth = display.getWidth();
						dscale = (dstWidth / (double) bitmap.getWidth());
						dstHeight = (int) (bitmap.getHeight() * (float) dscale);

					} else if (dh < dw) {
						dstHeight = display.getHeight();
						dscale = (dstHeight / (double) bitmap.getHeight());
						dstWidth = (int) (bitmap.getWidth() * (float) dscale);

					}

					break;
				}

			}

		}

		Bitmap temp = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight,
				false);
		
		// Centres horizontally; dividing the spare height by 2.2 instead of 2 lifts the picture
		// slightly above centre, e.g. 840 spare pixels give an offset of about 382.
		float px = (display.getWidth() - dstWidth) / 2;
		float py = (display.getHeight() - dstHeight) / 2.2f;
		Matrix mat = new Matrix();
		mat.postTranslate(px, py);
		menuView.photoMatrix = mat;
		menuView.photo = temp;
		menuView.invalidate();
		
	}

	@Override
	public void onBackPressed() {
		// While promotionApps reports ready, back shows its dialog instead of leaving.
		if (promotionApps.isReady) {
			promotionApps.dialog.show();

		} else
			super.onBackPressed();
	}

	class MenuView extends SurfaceView {
		String text = "FaceFun Paint";
		Paint textPaint;
		Rect textBounds = new Rect();
		BitmapDrawable mDrawable;
        public final Paint effectsPaint=new Paint(Paint.FILTER_BITMAP_FLAG);
		Bitmap photo;
		Matrix photoMatrix;
		Rect rect;

		public MenuView(Context context) {
			super(context);
			setWillNotDraw(false);

			mDrawable = new BitmapDrawable(context.getResources(),
					BitmapFactory.decodeResource(getResources(),
							R.drawable.design));
			mDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			mDrawable.setBounds(new Rect(0, 0, display.getWidth(), display
					.getHeight()));

			textPaint = new Paint();
			textPaint.setColor(Color.BLACK);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTextSize(50.0f);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			// Measured once here; onDraw uses this width to centre the title.
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			invalidate();

		}

		@Override
		protected void onDraw(Canvas canvas) {

			// The tile and photo are drawn only once a photo is set, but the title is drawn every
			// time, at a tenth of the display height.
			if(photo!=null){
				mDrawable.draw(canvas);
				canvas.drawBitmap(photo, photoMatrix, effectsPaint);
			}
			
			canvas.drawText(text, display.getWidth() / 2 - textBounds.width()
					/ 2, display.getHeight() / 10, textPaint);

			super.onDraw(canvas);
		}

	}

	Handler handler = new Handler();

	/**
	 * Each call builds a new request and starts a fresh load on the same interstitial.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();

		mInterstitialAd.loadAd(adRequest);
	}
}
