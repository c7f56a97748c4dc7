/*
 * Runs the one editing screen. A photo is fitted to the display, overlay bitmaps in four
 * categories are placed over it, freehand strokes are painted on it, a colour effect is applied,
 * and the composed view is saved or shared as a PNG. mainView holds the shared drawing state: the
 * photo and its matrix, the four overlay bitmaps and matrices, the stroke list and the effect
 * paint. The handlers here write into those fields and then call invalidate. Button touches, and
 * mainView touches by default, go through onTouch; after an overlay is picked, a PhotoTranform
 * takes mainView's touches until the paint or clear button hands them back. showPhoto builds the
 * effect thumbnails, so it runs before the effects list is used.
 */
package com.alpha.facefun;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment.ColorPickerDialogListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends Activity implements OnTouchListener, ColorPickerDialogListener {
	/**
	 * PAINT makes mainView touches draw strokes in onTouch, and NONE leaves them for tap
	 * detection. PAINT is set only when the paint button is released. NONE comes back on release
	 * of any other view routed to onTouch except mainView, or through clear.
	 */
	enum Mode {
		PAINT, NONE
	}

	public Mode mode = Mode.NONE;

	/**
	 * Chooses which of mainView's four overlay slots a tap in the shared overlay list fills. The
	 * four category buttons set it before the list is refilled.
	 */
	enum FUNTYPE {
		HAIRSTYLES, GOGGLES, MUSTACHE, BEARDS
	}

	FUNTYPE funtype = FUNTYPE.HAIRSTYLES;
	View mainView;
	ImageButton loadPicture, facefun, clear, paint, effects, save, share, gallery, camera, hairstyleButton,
	mustacheButton, beardsButton, gogglesButton;
	/**
	 * The listener most recently made mainView's touch listener for a placed overlay. It is
	 * replaced on each list pick, and on each category button press whose overlay already exists.
	 */
	PhotoTranform photoTranform;
	/**
	 * The stroke being drawn. A PAINT-mode DOWN creates it and each MOVE extends it, so a MOVE
	 * relies on an earlier DOWN having happened in PAINT mode.
	 */
	DrawPaint drawPaint;
	/**
	 * Where the last DOWN on mainView landed; the UP position is compared with it to tell a tap
	 * from a drag.
	 */
	PointF startPos;
	TranslateAnimation buttons_going_animation, buttons_coming_animation,
	sidebuttons_going_animation, sidebuttons_coming_animation;
	RelativeLayout allButtonsMainLayout, hairstyleLayout, effectsLayout;
	LinearLayout mainButtons, gallery_subview, faceFunLayout;
	ListView hairstylesListview, effectListview;

	/**
	 * One adapter serves all four overlay categories. Its bitmaps list is swapped for the chosen
	 * category, and the list click handler indexes that same list by row position.
	 */
	EffectsAdapter hairstyleAdapter;

	/**
	 * These two request codes let onActivityResult tell a camera capture from a gallery pick; they
	 * only need to differ from each other.
	 */
	private static final int CAMERA_REQUEST = 1888; 
	private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * A MediaStore row is created before the camera is launched, and the camera writes the capture
	 * into it. onActivityResult reads the bitmap back from this same Uri.
	 */
	Uri imageUri;

	private static final int DIALOG_ID = 0;
	/**
	 * The colour given to each new stroke at its DOWN. Changing it does not recolour strokes
	 * already in pointsToDraw.
	 */
	int paintSelectedColor;

	/**
	 * Used in onCreate to hide both side panels at start.
	 */
	ArrayList<android.view.View> sideViews;
	/**
	 * effectImages holds one thumbnail per effect-list row: row 0 is grey, row 1 is the negative,
	 * then one row per effectColors entry. So row n, for n of 2 or more, maps to
	 * effectColors.get(n - 2).
	 */
	ArrayList<EffectColor> effectColors = new ArrayList<EffectColor>();
	ArrayList<Bitmap> effectImages = new ArrayList<Bitmap>();

	Display display;


	ImageButton pics;
	/**
	 * Both are set by createDirectory. savedFilesDirectory receives the timestamped saves;
	 * shareDirectory receives the single share.png.
	 */
	File savedFilesDirectory, shareDirectory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Maximize Window
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView; the framework rejects them once
		// content has been added.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		paintSelectedColor = Color.BLACK;
		// Perform App Rating
        AppRater.app_launched(this);
        mainView = (View)findViewById(R.id.view);
		display = getWindowManager().getDefaultDisplay();
		
		hairstyleButton = (ImageButton)findViewById(R.id.hairstyle_button);
		gogglesButton = (ImageButton)findViewById(R.id.goggles_button);
		mustacheButton = (ImageButton)findViewById(R.id.mustache_button);
		beardsButton = (ImageButton)findViewById(R.id.beards_button);
		faceFunLayout = (LinearLayout)findViewById(R.id.facefun_layout);
		pics = (ImageButton)findViewById(R.id.pics);
		createDirectory();
		// createDirectory must run first so that savedFilesDirectory is set. The thumbnail shows
		// whichever entry comes last in the listing, because File.listFiles gives no order
		// guarantee. The listing is null when the folder could not be made or read.
		File[] savedFiles = savedFilesDirectory.listFiles();
		if(savedFiles != null && savedFiles.length > 0 ){			
			final String LastFilePath = savedFiles[savedFiles.length-1].getAbsolutePath();
			MediaScannerConnection.scanFile(MainActivity.this, 
					new String[] { LastFilePath }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(final String path, Uri uri) {
					Log.e("ExternalStorage", "Scanned " + path + ":");
					Log.e("ExternalStorage", "-> uri=" + uri);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								pics.setImageBitmap(PicsActivity.getThumbnail(MainActivity.this.getContentResolver(), path));
							} catch(Exception  e) {
								e.printStackTrace();
							}
						}
					});
				} 
			});
		}
		allButtonsMainLayout = (RelativeLayout)findViewById(R.id.all_button_main_layout);
		mainButtons = (LinearLayout)findViewById(R.id.main_buttons);
		gallery_subview = (LinearLayout)findViewById(R.id.gallery_child_buttons);
		hairstylesListview = (ListView)findViewById(R.id.hairstyle_list);
		effectListview = (ListView)findViewById(R.id.effects_list);		
		// Starts with the hairstyle set, which matches funtype's initial HAIRSTYLES.
		hairstyleAdapter = new EffectsAdapter(this, LoadResources.loadHairstyles(this));

		hairstyleLayout = (RelativeLayout)findViewById(R.id.hairstyles_layout);
		effectsLayout = (RelativeLayout)findViewById(R.id.effect_layout);

		sideViews = new ArrayList<android.view.View>();
		sideViews.add(hairstyleLayout);
		sideViews.add(effectsLayout);

		for(android.view.View view: sideViews){
			view.setVisibility(android.view.View.INVISIBLE);
		}
		
		// Offsets are absolute pixels. Button rows leave by sliding 100 px left and return from
		// 100 px left, while side panels use 100 px to the right. With fillAfter false the view
		// jumps back to its place when the animation ends, so each end listener changes visibility
		// to hide or show it.
		buttons_going_animation = new TranslateAnimation(0, -100, 0, 0);
		buttons_going_animation.setDuration(200);
		buttons_going_animation.setFillAfter(false);		 

		buttons_coming_animation = new TranslateAnimation(-100, 0, 0, 0);
		buttons_coming_animation.setDuration(200);
		buttons_coming_animation.setFillAfter(false);


		sidebuttons_going_animation = new TranslateAnimation(0, 100, 0, 0);
		sidebuttons_going_animation.setDuration(200);
		sidebuttons_going_animation.setFillAfter(false);		 

		sidebuttons_coming_animation = new TranslateAnimation(100, 0, 0, 0);
		sidebuttons_coming_animation.setDuration(200);
		sidebuttons_coming_animation.setFillAfter(false);

		loadPicture = loadID(R.id.load_picture_button);
		facefun = loadID(R.id.facefun_button);
		paint = loadID(R.id.paint_button);
		effects = loadID(R.id.effects_button);
		clear = loadID(R.id.clear_button);
		save = loadID(R.id.save_button);
		share = loadID(R.id.share_button);
		gallery = loadID(R.id.gallery_button);
		camera = loadID(R.id.camera_button);

		buttonSelector(loadPicture, R.drawable.gallery, R.drawable.gallery_down);
		buttonSelector(facefun, R.drawable.facefun, R.drawable.facefun);
		buttonSelector(paint, R.drawable.paint, R.drawable.paint_down);
		buttonSelector(effects, R.drawable.effects, R.drawable.effects_down);
		buttonSelector(clear, R.drawable.clear, R.drawable.clear_down);
		buttonSelector(save, R.drawable.save, R.drawable.save_down);
		buttonSelector(share, R.drawable.share, R.drawable.share_down);		

		loadPicture.setOnTouchListener(this);
		facefun.setOnTouchListener(this);
		paint.setOnTouchListener(this);
		effects.setOnTouchListener(this);
		clear.setOnTouchListener(this);
		save.setOnTouchListener(this);
		share.setOnTouchListener(this);
		gallery.setOnTouchListener(this);
		camera.setOnTouchListener(this);
		
		hairstyleButton.setOnTouchListener(this);
		gogglesButton.setOnTouchListener(this);
		mustacheButton.setOnTouchListener(this);
		beardsButton.setOnTouchListener(this);

		// Needs display and effectListview to be assigned first: showPhoto sizes against display,
		// and convertPhotoToEffects sets effectListview's adapter.
		showPhoto(BitmapFactory.decodeResource(getResources(), R.drawable.default_image));

		// By default mainView's touches go to onTouch, where a tap toggles the button layer and
		// PAINT mode draws strokes.
		mainView.setOnTouchListener(this);
		pics.setOnTouchListener(this);
	}
	@Override
	protected void onStart() {
		
		// Both list listeners are attached on every start, replacing earlier ones. Rows follow the
		// effectImages order: row 0 grey, row 1 negative, and any later row an additive tint. For
		// example, pos 3 uses effectColors.get(1), which is (15, 140, 52).
		effectListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int pos, long id) {
                if(pos==0)
                {  
         
                	changeEffect(0, 0, 0, true,false);      
                }
                else if(pos==1)
                	changeEffect(0, 0, 0, false, true);
                else
				changeEffect(effectColors.get(pos-2).r, effectColors.get(pos-2).g, effectColors.get(pos-2).b,false ,false );
			}
		});		

		hairstylesListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view,
					int position, long id) {
				// The four cases differ only in which matrix and bitmap slot of mainView they use.
				// A category's first pick builds its matrix: scale by 2, then translate so the
				// doubled bitmap is centred across and sits a little above the vertical centre
				// (dividing by 2.2 rather than 2). For a 200x150 bitmap on a 1080x1920 display,
				// centreX = (1080 - 400) / 2 = 340 by integer division, and centrey = (1920 - 300)
				// / 2.2 ≈ 736.4. Later picks keep the existing matrix, so a new item takes the
				// place and size of the one it replaces.
				switch (funtype) {
				case HAIRSTYLES:
					if(mainView.hairstyleMatrix == null) {
						mainView.hairstyleMatrix = new Matrix();
						mainView.hairstyleMatrix.postScale(2, 2);
						float centreX = (display.getWidth()-hairstyleAdapter.bitmaps.get(position).getWidth()*2)/2;
						float centrey = (display.getHeight()-hairstyleAdapter.bitmaps.get(position).getHeight()*2)/2.2f;
						mainView.hairstyleMatrix.postTranslate(centreX, centrey);
					}
					mainView.hairstyles = hairstyleAdapter.bitmaps.get(position);
					mainView.invalidate();
					// The new PhotoTranform is handed this slot's matrix and bitmap and becomes
					// mainView's touch listener. From then on onTouch sees no mainView events
					// until paint or clear reinstalls this activity.
					photoTranform = new PhotoTranform(mainView.hairstyleMatrix, hairstyleAdapter.bitmaps.get(position),MainActivity.this );
					mainView.setOnTouchListener(photoTranform);
					break;
				case GOGGLES:
					if(mainView.gogglesMatrix == null) {
						mainView.gogglesMatrix = new Matrix();
						mainView.gogglesMatrix.postScale(2, 2);
						float centreX = (display.getWidth()-hairstyleAdapter.bitmaps.get(position).getWidth()*2)/2;
						float centrey = (display.getHeight()-hairstyleAdapter.bitmaps.get(position).getHeight()*2)/2.2f;
						mainView.gogglesMatrix.postTranslate(centreX, centrey);
					}
					mainView.goggles = hairstyleAdapter.bitmaps.get(position);
					mainView.invalidate();
					photoTranform = new PhotoTranform(mainView.gogglesMatrix, hairstyleAdapter.bitmaps.get(position),MainActivity.this );
					mainView.setOnTouchListener(photoTranform);
					break;
				case MUSTACHE:
					if(mainView.mustacheMatrix == null) {
						mainView.mustacheMatrix = new Matrix();
						mainView.mustacheMatrix.postScale(2, 2);
						float centreX = (display.getWidth()-hairstyleAdapter.bitmaps.get(position).getWidth()*2)/2;
						float centrey = (display.getHeight()-hairstyleAdapter.bitmaps.get(position).getHeight()*2)/2.2f;
						mainView.mustacheMatrix.postTranslate(centreX, centrey);
					}
					mainView.mustache = hairstyleAdapter.bitmaps.get(position);
					mainView.invalidate();
					photoTranform = new PhotoTranform(mainView.mustacheMatrix, hairstyleAdapter.bitmaps.get(position),MainActivity.this );
					mainView.setOnTouchListener(photoTranform);
					break;
				case BEARDS:
					if(mainView.beardsMatrix == null) {
						mainView.beardsMatrix = new Matrix();
						mainView.beardsMatrix.postScale(2, 2);
						float centreX = (display.getWidth()-hairstyleAdapter.bitmaps.get(position).getWidth()*2)/2;
						float centrey = (display.getHeight()-hairstyleAdapter.bitmaps.get(position).getHeight()*2)/2.2f;
						mainView.beardsMatrix.postTranslate(centreX, centrey);
					}
					mainView.beards = hairstyleAdapter.bitmaps.get(position);
					mainView.invalidate();
					photoTranform = new PhotoTranform(mainView.beardsMatrix, hairstyleAdapter.bitmaps.get(position),MainActivity.this );
					mainView.setOnTouchListener(photoTranform);
					break;
				default:
					break;
				}

			}

		});

		// The adapter is set again on each start, after the click listener.
		hairstylesListview.setAdapter(hairstyleAdapter);
		super.onStart();
	}






	/**
	 * Fits the bitmap to the display, centres it through photoMatrix, and rebuilds the effect
	 * thumbnails from the scaled photo. A bitmap with one side exactly equal to the display's
	 * matches neither branch and keeps its size.
	 */
	void showPhoto(Bitmap bitmap) {
		int scaleX = bitmap.getWidth();
		int scaleY = bitmap.getHeight();
		if(bitmap.getWidth()>display.getWidth() && bitmap.getHeight()>display.getHeight()||
				bitmap.getWidth()>display.getWidth() &&bitmap.getHeight()<display.getHeight()||
				bitmap.getWidth()<display.getWidth() &&bitmap.getHeight()>display.getHeight()	
				) {
			// Shrinks the size by a compounding factor (0.99, then 0.98 of that, and so on) until
			// both sides fit. It then stretches the axis with less slack to the display and scales
			// the other by the same ratio. For 2000x1500 on 1080x1920, the first fitting size is
			// 1003x752. The width gap of 77 is smaller than the height gap of 1168, so the result
			// is 1080 wide and 1500 * 0.54 = 810 high. Equal gaps keep the shrunken size.
			for(int i = 99; i>=0; i--) {
				scaleX = (int) (scaleX*(i/100.0));
				scaleY = (int) (scaleY*(i/100.0));
				if(scaleX>display.getWidth() || scaleY>display.getHeight())
					continue;
				else {
					int dw = display.getWidth()-scaleX;
					int dh = display.getHeight()-scaleY;
					if(dw<dh) {
						scaleX =  display.getWidth();
						double ratio  = (double)scaleX/(double)bitmap.getWidth();
						float scaleYFloat = (float)bitmap.getHeight()*(float)ratio;
						scaleY = (int)scaleYFloat;
						break;
					}
					else if(dh<dw) {
						scaleY =  display.getHeight();
						double ratio  = (double)scaleY/(double)bitmap.getHeight();
						float scaleXFloat = (float)bitmap.getWidth()*(float)ratio;
						scaleX = (int)scaleXFloat;
						break;
					}
					else break;
				}
			}
		}
		else if(bitmap.getWidth()<display.getWidth() && bitmap.getHeight()<display.getHeight()) {
			// Multiplies the size by 1.00, 1.01, 1.02 and so on, compounding, until both sides
			// reach the display. The result covers the display and may overhang it on one axis; if
			// i reaches 999 first, the last size is used.
			for( int i = 100; i < 1000; i++) {
				scaleX = (int) (scaleX*(i/100.0));
				scaleY = (int) (scaleY*(i/100.0));
				if(scaleX<display.getWidth() || scaleY<display.getHeight())
					continue;
				else break;
			}
		}
		// Filtering is off, so scaling picks nearest pixels.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaleX, scaleY, false);
		// The subtraction and the halving are integer arithmetic before conversion to float. For
		// 1080x810 on 1080x1920, centreX = 0 and centrey = 1110 / 2.2 ≈ 504.5.
		float centreX = (display.getWidth()- scaleX)/2;
		float centrey = (display.getHeight()- scaleY)/2.2f;

		Matrix matrix = new Matrix();
		matrix.postTranslate(centreX, centrey); 
		// Only the photo and its matrix are replaced; overlays, strokes and the effect filter stay
		// as they were.
		mainView.photoMatrix = matrix;
		mainView.photo = scaled;
		mainView.invalidate();
		convertPhotoToEffects();
	}
	
	ImageButton loadID(int id) {
		return (ImageButton)findViewById(id);
	}
	/**
	 * The pressed state shows downimage; every other state shows defaultImage.
	 */
	void buttonSelector(ImageButton button, int defaultImage, int downimage) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed},
				getResources().getDrawable(downimage));
		// The empty state set matches every state, and the first matching entry wins, so it must
		// be added after the pressed entry.
		states.addState(new int[] {}, getResources().getDrawable(defaultImage));
		button.setImageDrawable(states);       
	}

	@Override
	public boolean onTouch(android.view.View v, MotionEvent event) {
		// This listener consumes every event, so the view's own handling never marks it pressed;
		// a button shows its down image only through this.
		v.setPressed(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE);

		// Mode changes only on release. Releasing paint enters PAINT and takes mainView's touches
		// back from any PhotoTranform. Releasing another button leaves PAINT, while mainView's own
		// UP keeps the mode so a stroke's end doesn't cancel painting.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			if(v.getId()== R.id.paint_button) {
				mode = Mode.PAINT;	
				mainView.setOnTouchListener(this);
			}
			else if(v.getId()!= R.id.view)
				mode = Mode.NONE;
		}

		switch (v.getId()) {
		case R.id.pics:
			if(event.getAction() == MotionEvent.ACTION_UP) {
				Intent intent = new Intent(MainActivity.this, PicsActivity.class);
				// PicsActivity receives the save folder as the extra "path".
				intent.putExtra("path", savedFilesDirectory.getAbsolutePath());
				startActivity(intent);
			}
			break;
		case R.id.view: // Main View Touch Listener - Hide/Show Buttons Layout When Tapping Anywhere
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				startPos =  new PointF(event.getX(), event.getY());
			}
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				// An UP at exactly the DOWN coordinates counts as a tap and toggles the button
				// layer. Any movement makes it a drag, and nothing toggles.
				if(!(startPos.x != event.getX()|| startPos.y != event.getY())) {
					if(allButtonsMainLayout.getVisibility()==android.view.View.VISIBLE) {
						Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out);
						fadeOut.setFillAfter(false);
						fadeOut.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// GONE is set only once the fade ends, so the layer stays drawn
								// while it fades.
								allButtonsMainLayout.setVisibility(android.view.View.GONE);

							}
						});

						allButtonsMainLayout.startAnimation(fadeOut);
					}
					else {
						// VISIBLE is set before the fade-in starts, otherwise there would be
						// nothing to animate.
						allButtonsMainLayout.setVisibility(android.view.View.VISIBLE);
						Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
						fadeIn.setFillAfter(false);
						fadeIn.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
							}
						});

						allButtonsMainLayout.startAnimation(fadeIn);
					}
				}
			}
			break;
		case R.id.load_picture_button:
			// This animation object is shared by the gallery, face-fun and back-navigation menus.
			// Each call replaces its listener, so only the most recently set listener runs when it
			// ends.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				buttons_going_animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The main row slides out first; the gallery row becomes visible and
						// slides in only when that ends.
						mainButtons.setVisibility(android.view.View.INVISIBLE);
						gallery_subview.setVisibility(android.view.View.VISIBLE);
						gallery_subview.startAnimation(buttons_coming_animation);
					}
				});			
				mainButtons.startAnimation(buttons_going_animation);
				closeSideViewIfAvailable();
			}
			break;
		case R.id.facefun_button:	
			if (event.getAction() == MotionEvent.ACTION_UP) {
				buttons_going_animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mainButtons.setVisibility(android.view.View.INVISIBLE);
						faceFunLayout.setVisibility(android.view.View.VISIBLE);
						faceFunLayout.startAnimation(buttons_coming_animation);
					}
				});			
				mainButtons.startAnimation(buttons_going_animation);
				closeSideViewIfAvailable();
			} 
			break;
		case R.id.paint_button:
			if(event.getAction() == MotionEvent.ACTION_UP){
				onClickColorPickerDialog();
				closeSideViewIfAvailable();
			}
			break;
		case R.id.effects_button:
			if(event.getAction() == MotionEvent.ACTION_UP) {

				// A null presentSideView means no side panel is showing, so the effects panel
				// slides straight in. Otherwise the open panel slides out and the effects panel
				// comes in from its end listener. This also happens when the effects panel is the
				// open one, which replays it.
				if(presentSideView ==  null) {
					presentSideView = effectsLayout;
					effectsLayout.setVisibility(android.view.View.VISIBLE);
					effectsLayout.startAnimation(sidebuttons_coming_animation);
				}
				else {
					sidebuttons_going_animation.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							presentSideView.setVisibility(android.view.View.INVISIBLE);
							effectsLayout.setVisibility(android.view.View.VISIBLE);
							effectsLayout.startAnimation(sidebuttons_coming_animation);
							presentSideView = effectsLayout;
						}
					});			
					presentSideView.startAnimation(sidebuttons_going_animation);
				}			
			}
			break;

		case R.id.clear_button:
			if(event.getAction() == MotionEvent.ACTION_UP) {
				
				// Removes strokes and all four overlays but keeps the photo. Zero offsets with
				// both flags false give the identity colour matrix, which removes any effect.
				// Restoring this activity as mainView's listener stops a PhotoTranform from
				// receiving touches.
				mainView.pointsToDraw.clear();
				mainView.hairstyles = null;
				mainView.goggles = null;
				mainView.mustache = null;
				mainView.beards = null;
				changeEffect(0, 0, 0, false,false);
				mode = Mode.NONE;
				mainView.setOnTouchListener(this);
			}
			break;
		case R.id.save_button:
			if(event.getAction() == MotionEvent.ACTION_UP) {
				// A fresh task is needed per press, because an AsyncTask instance can execute only
				// once.
				new SaveTask().execute( );	
			}
			break;


		case R.id.share_button:
			if(event.getAction() == MotionEvent.ACTION_UP) {
				new ShareTask().execute();
			}
			break;

		case R.id.hairstyle_button:
			if(event.getAction() == MotionEvent.ACTION_UP) {
				// The list is refilled with this category's bitmaps, directly or after the open
				// panel slides out. If this category's overlay is already placed, a new
				// PhotoTranform is given it so drags adjust it. FacefunGoingAnimation then brings
				// the main button row back.
				funtype  = FUNTYPE.HAIRSTYLES;
				
				if(presentSideView ==  null) {
					// The adapter's list is replaced by the category's set, and
					// notifyDataSetChanged makes the ListView redraw its rows from it.
					hairstyleAdapter.bitmaps.clear();
					hairstyleAdapter.bitmaps = LoadResources.loadHairstyles(this);
					hairstyleAdapter.notifyDataSetChanged();
					presentSideView = hairstyleLayout;
					hairstyleLayout.setVisibility(android.view.View.VISIBLE);
					hairstyleLayout.startAnimation(sidebuttons_coming_animation);
				}
				else {
					sidebuttons_going_animation.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							hairstyleAdapter.bitmaps.clear();
							hairstyleAdapter.bitmaps = LoadResources.loadHairstyles(MainActivity.this);
							hairstyleAdapter.notifyDataSetChanged();
							presentSideView.setVisibility(android.view.View.INVISIBLE);
							hairstyleLayout.setVisibility(android.view.View.VISIBLE);
							hairstyleLayout.startAnimation(sidebuttons_coming_animation);
							presentSideView = hairstyleLayout;
						}
					});		
					presentSideView.startAnimation(sidebuttons_going_animation);
				}
				if(mainView.hairstyles != null) {
					photoTranform = new PhotoTranform(mainView.hairstyleMatrix, mainView.hairstyles, MainActivity.this);
					mainView.setOnTouchListener(photoTranform);
				}
				FacefunGoingAnimation();
			}
			break;
		case R.id.goggles_button:
			// Same flow as the hairstyle case, using the goggles loader and mainView's goggles
			// slot.
			funtype  = FUNTYPE.GOGGLES;
			if(event.getAction() == MotionEvent.ACTION_UP) {
				if(presentSideView ==  null) {
					hairstyleAdapter.bitmaps.clear();
					hairstyleAdapter.bitmaps = LoadResources.loadGoggles(this);
					hairstyleAdapter.notifyDataSetChanged();
					presentSideView = hairstyleLayout;
					hairstyleLayout.setVisibility(android.view.View.VISIBLE);
					hairstyleLayout.startAnimation(sidebuttons_coming_animation);
				}
				else {
					sidebuttons_going_animation.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							hairstyleAdapter.bitmaps.clear();
							hairstyleAdapter.bitmaps = LoadResources.loadGoggles(MainActivity.this);
							hairstyleAdapter.notifyDataSetChanged();
							presentSideView.setVisibility(android.view.View.INVISIBLE);
							hairstyleLayout.setVisibility(android.view.View.VISIBLE);
							hairstyleLayout.startAnimation(sidebuttons_coming_animation);
							presentSideView = hairstyleLayout;
						}
					});		
					presentSideView.startAnimation(sidebuttons_going_animation);
				}
				if(mainView.goggles != null) {
					photoTranform = new PhotoTranform(mainView.gogglesMatrix, mainView.goggles, MainActivity.this);
					mainView.setOnTouchListener(photoTranform);
				}
				FacefunGoingAnimation();
			}
			break;

		case R.id.mustache_button:
			// Same flow as the hairstyle case, using the mustache loader and slot.
			funtype = FUNTYPE.MUSTACHE;
			if(event.getAction() == MotionEvent.ACTION_UP) {
				if(presentSideView ==  null) {
					hairstyleAdapter.bitmaps.clear();
					hairstyleAdapter.bitmaps = LoadResources.loadMustache(this);
					hairstyleAdapter.notifyDataSetChanged();
					presentSideView = hairstyleLayout;
					hairstyleLayout.setVisibility(android.view.View.VISIBLE);
					hairstyleLayout.startAnimation(sidebuttons_coming_animation);
				}
				else {
					sidebuttons_going_animation.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							hairstyleAdapter.bitmaps.clear();
							hairstyleAdapter.bitmaps = LoadResources.loadMustache(MainActivity.this);
							hairstyleAdapter.notifyDataSetChanged();
							presentSideView.setVisibility(android.view.View.INVISIBLE);
							hairstyleLayout.setVisibility(android.view.View.VISIBLE);
							hairstyleLayout.startAnimation(sidebuttons_coming_animation);
							presentSideView = hairstyleLayout;
						}
					});		
					presentSideView.startAnimation(sidebuttons_going_animation);
				}
				if(mainView.mustache != null) {
					photoTranform = new PhotoTranform(mainView.mustacheMatrix, mainView.mustache, MainActivity.this);
					mainView.setOnTouchListener(photoTranform);
				}
				FacefunGoingAnimation();
			}
			break;

		case R.id.beards_button:
			// Same flow as the hairstyle case, using the beards loader and slot.
			funtype = FUNTYPE.BEARDS;
			if(event.getAction() == MotionEvent.ACTION_UP) {

				if(presentSideView ==  null) {
					hairstyleAdapter.bitmaps.clear();
					hairstyleAdapter.bitmaps = LoadResources.loadBeards(this);
					hairstyleAdapter.notifyDataSetChanged();
					presentSideView = hairstyleLayout;
					hairstyleLayout.setVisibility(android.view.View.VISIBLE);
					hairstyleLayout.startAnimation(sidebuttons_coming_animation);
				}
				else {
					sidebuttons_going_animation.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							hairstyleAdapter.bitmaps.clear();
							hairstyleAdapter.bitmaps = LoadResources.loadBeards(MainActivity.this);
							hairstyleAdapter.notifyDataSetChanged();
							presentSideView.setVisibility(android.view.View.INVISIBLE);
							hairstyleLayout.setVisibility(android.view.View.VISIBLE);
							hairstyleLayout.startAnimation(sidebuttons_coming_animation);
							presentSideView = hairstyleLayout;
						}
					});		
					presentSideView.startAnimation(sidebuttons_going_animation);
				}
				if(mainView.beards != null) {
					photoTranform = new PhotoTranform(mainView.beardsMatrix, mainView.beards, MainActivity.this);
					mainView.setOnTouchListener(photoTranform);
				}
				FacefunGoingAnimation();
			}
			break;

		case R.id.gallery_button:
			if(event.getAction() == MotionEvent.ACTION_UP) {
				// Asks for one image from the shared image collection; the result comes back under
				// RESULT_LOAD_IMAGE.
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(i, RESULT_LOAD_IMAGE);
			}
			GallerySubMenuGoingAnimation();
			break;

		case R.id.camera_button:
			GallerySubMenuGoingAnimation();
			if(event.getAction() == MotionEvent.ACTION_UP) {
				// The empty MediaStore row gives the camera a target Uri through EXTRA_OUTPUT.
				// imageUri keeps it so the result handler can read the capture.
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, "New Picture");
				values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
				imageUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(cameraIntent, CAMERA_REQUEST);
			}
			break;

		default:
			break;
		}

		// Strokes are edited while holding the pointsToDraw lock, so adding or extending one
		// doesn't interleave with other code that synchronizes on that list. In PAINT mode a DOWN
		// starts a stroke with a glow in the chosen colour, and each MOVE adds a line segment to
		// it.
		synchronized (mainView.pointsToDraw) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if(mode == Mode.PAINT) {
					drawPaint = new DrawPaint(this);
					drawPaint.path.moveTo(event.getX(), event.getY());
					drawPaint.paint.setColor(paintSelectedColor);
					drawPaint.paint.setShadowLayer(7.0f, 0, 0, paintSelectedColor);
					mainView.pointsToDraw.add(drawPaint);
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_MOVE){				
				if(mode == Mode.PAINT) {
					drawPaint.path.lineTo(event.getX(), event.getY());
				}
			}
		}
		mainView.invalidate();		
		// Returning true consumes the event. A DOWN that wasn't consumed would stop the view from
		// receiving the MOVE and UP that follow.
		return true;
	}



	/**
	 * Reverses the load-picture slide: the gallery row leaves and the main row comes back. It also
	 * replaces the shared animation's listener.
	 */
	void GallerySubMenuGoingAnimation() {
		buttons_going_animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				gallery_subview.setVisibility(android.view.View.INVISIBLE);
				mainButtons.setVisibility(android.view.View.VISIBLE);
				mainButtons.startAnimation(buttons_coming_animation);
			}
		});			
		gallery_subview.startAnimation(buttons_going_animation);
	}


	/**
	 * Reverses the face-fun slide in the same way, for faceFunLayout.
	 */
	void FacefunGoingAnimation() {
		buttons_going_animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				faceFunLayout.setVisibility(android.view.View.INVISIBLE);
				mainButtons.setVisibility(android.view.View.VISIBLE);
				mainButtons.startAnimation(buttons_coming_animation);
			}
		});			
		faceFunLayout.startAnimation(buttons_going_animation);
	}


	@Override
	public void onColorSelected(int dialogId, int color) {
		// Only future strokes use this colour; each stroke fixes its colour at DOWN.
		paintSelectedColor = color;
	}

	@Override
	public void onDialogDismissed(int dialogId) {
	}


	/**
	 * Create dialog
	 */
	public void onClickColorPickerDialog() {
		// Opens the picker at the current paint colour; the choice comes back through
		// onColorSelected.
		ColorPickerDialogFragment f = ColorPickerDialogFragment.newInstance(
				DIALOG_ID,
				null,
				null,				
				paintSelectedColor,
				true);
		f.setStyle(DialogFragment.STYLE_NORMAL, R.style.LightPickerDialogTheme);
		f.show(getFragmentManager(), "d");		
	}

	private static String colorToHexString(int color) {
		return String.format("#%06X", 0xFFFFFFFF & color);
	}


	/**
	 * Sets mainView's effect filter. The blackAndWhite flag is checked first, then isNegative, and
	 * r, g and b are used only when both are false. Negative maps each channel c to 255 - c, so
	 * (200, 100, 50) becomes (55, 155, 205). A tint adds r, g and b to the channels with results
	 * clamped to 255, so (200, 100, 50) with (15, 140, 52) becomes (215, 240, 102). Both flags are
	 * boxed Booleans, so a null flag throws when unboxed.
	 */
	public void changeEffect(int r, int  g, int b,Boolean blackAndWhite ,Boolean isNegative ) { 

		ColorMatrix colorMatrix = new ColorMatrix();
		if(blackAndWhite){
			colorMatrix.set(new float[]{
					1.0f,	 0.0f,	 0.0f,	  0.0f,	0.0f,
					0.0f,	 1.0f,	 0.0f,	  0.0f,	0.0f,
					0.0f,	 0.0f,	 1.0f, 	  0.0f, 0.0f,
					0.0f,	 0.0f,	 0.0f,    1.0f, 0.0f,

			});

			// Saturation 0 maps each pixel to a grey of its luminance.
			colorMatrix.setSaturation(0);	
		}
		else if(isNegative)
		{
			colorMatrix.set(new float[]{
					-1.0f,	 0.0f,	 0.0f,	  0.0f,	255.0f,
					0.0f,	 -1.0f,	 0.0f,	  0.0f,	255.0f,
					0.0f,	 0.0f,	 -1.0f, 	  0.0f, 255.0f,
					0.0f,	 0.0f,	 0.0f,    1.0f, 0.0f,

			});
			
		}
		else		
		{
			colorMatrix.set(new float[]{
					1.0f,	 0.0f,	 0.0f,	  0.0f,	r,
					0.0f,	 1.0f,	 0.0f,	  0.0f, g,
					0.0f,	 0.0f,	 1.0f, 	  0.0f, b,
					0.0f,	 0.0f,	 0.0f,    1.0f, 0.0f,

			});
		}
		ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
		// The filter goes on mainView's effectsPaint, and the invalidate makes the view redraw
		// with it.
		mainView.effectsPaint.setColorFilter(colorMatrixFilter);
		mainView.invalidate();
	} 

	/**
	 * Builds the effect-list thumbnail for an additive tint, using the same offsets as
	 * changeEffect. The copy is needed because a Canvas requires a mutable bitmap. The copy is
	 * drawn over itself through the filter and returned, and the input is left unchanged.
	 */
	public Bitmap ConvertBitmapEffect(Bitmap bitmap,EffectColor effectColor) { 
		ColorMatrix colorMatrix = new ColorMatrix(); 
		float[] values = new float[]{
				1.0f,	 0.0f,	 0.0f,	  0.0f,	effectColor.r,
				0.0f,	 1.0f,	 0.0f,	  0.0f, effectColor.g,
				0.0f,	 0.0f,	 1.0f, 	  0.0f, effectColor.b,
				0.0f,	 0.0f,	 0.0f,    1.0f, 0.0f,

		};

		colorMatrix.set(values);
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix); 
		Bitmap rBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true); 
		Paint paint = new Paint(); 
		paint.setColorFilter(colorFilter); 
		Canvas myCanvas = new Canvas(rBitmap); 
		myCanvas.drawBitmap(rBitmap, 0, 0, paint);
		return rBitmap;
	} 
	
	/**
	 * Thumbnail version of changeEffect's negative, made by the same copy-and-redraw steps.
	 */
	public Bitmap ConvertToNegative(Bitmap bitmap) { 
		ColorMatrix negativeMatrix = new ColorMatrix(); 
		float[] negMat = new float[]{
				-1.0f,	 0.0f,	 0.0f,	  0.0f,	255.0f,
				0.0f,	 -1.0f,	 0.0f,	  0.0f,	255.0f,
				0.0f,	 0.0f,	 -1.0f, 	  0.0f, 255.0f,
				0.0f,	 0.0f,	 0.0f,    1.0f, 0.0f,

		};

		negativeMatrix.set(negMat);

		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(negativeMatrix); 
		Bitmap rBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true); 
		Paint paint = new Paint(); 
		paint.setColorFilter(colorFilter); 
		Canvas myCanvas = new Canvas(rBitmap); 
		myCanvas.drawBitmap(rBitmap, 0, 0, paint); 

		return rBitmap;
	} 
	/**
	 * Thumbnail version of changeEffect's grey effect; setSaturation(0) decides the final matrix.
	 */
	public Bitmap ConvertToBlackAndWhite(Bitmap bitmap) { 
		ColorMatrix colorMatrix = new ColorMatrix(); 
		float[] values = new float[]{
				0.33f,	 0.33f,	 0.33f,	  0.0f,	0.0f,
				0.33f,	 0.33f,	 0.33f,	  0.0f,	0.0f,
				0.33f,	 0.33f,	 0.33f, 	  0.0f, 0.0f,
				0.0f,	 0.0f,	 0.0f,    1.0f, 0.0f,

		};

		colorMatrix.set(values);
		colorMatrix.setSaturation(0);	
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix); 
		Bitmap rBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true); 
		Paint paint = new Paint(); 
		paint.setColorFilter(colorFilter); 
		Canvas myCanvas = new Canvas(rBitmap); 
		myCanvas.drawBitmap(rBitmap, 0, 0, paint); 

		return rBitmap;
	} 

	/**
	 * The side panel now showing, or null when none is. The panel-swap code in onTouch and
	 * closeSideViewIfAvailable read and update it.
	 */
	android.view.View presentSideView = null;
	/**
	 * The field is cleared only when the slide-out ends. During those 200 ms a category or effects
	 * press still finds it set and takes the swap path.
	 */
	void closeSideViewIfAvailable(){
		if(presentSideView !=  null) {
			sidebuttons_going_animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					presentSideView.setVisibility(android.view.View.INVISIBLE);			
					presentSideView = null;
				}
			});			
			presentSideView.startAnimation(sidebuttons_going_animation);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// The picked item's path is read from the DATA column and decoded from that file. An item
		// whose file can't be decoded, such as a cloud-backed one, leaves the photo as it was.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor =getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			Bitmap picked = BitmapFactory.decodeFile(picturePath);
			if(picked != null)
				showPhoto(picked);
		}
		else if (requestCode == CAMERA_REQUEST && resultCode== RESULT_OK)  { 
			try {
				// Reads the capture back from the Uri created when the camera was launched.
				showPhoto(MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri ));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds both lists on each call, so every new photo gets fresh previews. Grey and negative
	 * come first, then the twelve tints. Each thumbnail is scaled to 120x80 regardless of the
	 * photo's shape, and the effects list then has 14 rows.
	 */
	void convertPhotoToEffects() {
		effectColors.clear();
		effectImages.clear();
		effectColors.add(new EffectColor(37, 42, 42));
		effectColors.add(new EffectColor(15, 140, 52));
		effectColors.add(new EffectColor(234, 64, 220));
		effectColors.add(new EffectColor(92, 91, 19));
		effectColors.add(new EffectColor(81, 81, 86));
		effectColors.add(new EffectColor(42, 41, 180));
		effectColors.add(new EffectColor(98, 97, 103));
		effectColors.add(new EffectColor(38, 37, 36));
		effectColors.add(new EffectColor(147, 146, 151));

		effectColors.add(new EffectColor(46, 121, 121));
		effectColors.add(new EffectColor(49, 48, 123));
		effectColors.add(new EffectColor(149, 81, 195));

		effectImages.add(ConvertToBlackAndWhite(Bitmap.createScaledBitmap(mainView.photo, 120, 80, false)));//For blackandwhite
		effectImages.add(ConvertToNegative(Bitmap.createScaledBitmap(mainView.photo, 120, 80, false)));
		for(EffectColor effectColor: effectColors) {
			effectImages.add(ConvertBitmapEffect(Bitmap.createScaledBitmap(mainView.photo, 120, 80, false), effectColor));
		}
		effectListview.setAdapter(new EffectsAdapter(this, effectImages));
	}
	/**
	 * mkdir makes one level only, so Facefun must be created before its two subfolders. A failed
	 * mkdir is ignored, and later listing or writing in that folder then finds nothing or fails.
	 */
	public void createDirectory() {
		File mainD = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "Facefun");
		if (!mainD.exists())
			mainD.mkdir();
		savedFilesDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
		+ "Facefun"+File.separator+"SavedFiles");
		if(!savedFilesDirectory.exists())
			savedFilesDirectory.mkdir();
		shareDirectory = new File(Environment.getExternalStorageDirectory()
		.getAbsolutePath() + File.separator +"Facefun" +File.separator+"Share");
		if(!shareDirectory.exists())
			shareDirectory.mkdir();
	}

	/**
	 * Saves the composed view. The dialog is shown on the UI thread before the work begins, and it
	 * closes only after the media scan has finished, or at once on failure.
	 */
	class SaveTask extends AsyncTask<Void, Void, String>{
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MainActivity.this);
			dialog.setCancelable(false);
			dialog.setMessage("Saving Image.....");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			createDirectory();
			// Renders mainView at its current size into a new bitmap, so the PNG has the view's
			// dimensions.
			Bitmap bitmap = Bitmap.createBitmap(mainView.getWidth(), mainView.getHeight(), Bitmap.Config.ARGB_8888);
			mainView.draw(new Canvas(bitmap));

			// The name is the current time as 14 digits (year down to seconds), with '.png' quoted
			// in the pattern as a literal.
			String path  = savedFilesDirectory
					.getAbsolutePath()
					+ File.separator
					+ new SimpleDateFormat("yyyyMMddHHmmss'.png'")
					.format(new Date());
			try {
				OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
				bitmap.compress(CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (IOException e) {
				Log.e("SaveTask", "Could not save " + path, e);
				return null;
			}
			return path;
		}

		@Override
		protected void onPostExecute(final String  path) {
			// Null when the picture could not be written: nothing is scanned or shown.
			if(path == null) {
				dialog.dismiss();
				Toast.makeText(MainActivity.this, "Could not save image", Toast.LENGTH_SHORT).show();
				return;
			}
			// Scanning adds the file to the media store so the thumbnail lookup in the callback
			// can find it.
			MediaScannerConnection.scanFile(MainActivity.this, 
					new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(final String path, Uri uri) {
					Log.e("ExternalStorage", "Scanned " + path + ":");
					Log.e("ExternalStorage", "-> uri=" + uri);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								pics.setImageBitmap(PicsActivity.getThumbnail(MainActivity.this.getContentResolver(), path));
							} catch(Exception  e) {
								e.printStackTrace();
							}
							dialog.cancel();
							dialog.dismiss();
						}
					});
				}
			});
			super.onPostExecute(path);
		}
	}

	/**
	 * Writes the composed view to a fixed share.png, overwritten by each share, and offers it to
	 * other apps through a chooser.
	 */
	class ShareTask extends AsyncTask<Void, Void, String>{
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MainActivity.this);
			dialog.setCancelable(false);
			dialog.setMessage("Sharing Image.....");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			createDirectory();
			Bitmap bitmap = Bitmap.createBitmap(mainView.getWidth(), mainView.getHeight(), Bitmap.Config.ARGB_8888);
			mainView.draw(new Canvas(bitmap));

			String path  = shareDirectory
					.getAbsolutePath()
					+ File.separator
					+ "share.png";
			try {
				OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
				bitmap.compress(CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (IOException e) {
				Log.e("ShareTask", "Could not write " + path, e);
				return null;
			}
			return path;
		}

		@Override
		protected void onPostExecute(String  path) {
			// The dialog closes before the chooser opens, whether or not the write worked.
			dialog.cancel();
			dialog.dismiss();
			Intent intentShareFile = new Intent(Intent.ACTION_SEND);
		
				// path is null when share.png could not be written; then nothing is offered.
				if(path != null && shareDirectory.exists()) {
					intentShareFile.setType("image/png");
					// The stream is passed as a plain file Uri to the written path.
					intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+path));

					intentShareFile.putExtra(Intent.EXTRA_SUBJECT,"Sharing File...");
					intentShareFile.putExtra(Intent.EXTRA_TEXT, "Sharing File...");

					startActivity(Intent.createChooser(intentShareFile, "Share File"));
				}
				else
					Toast.makeText(MainActivity.this, "Could not share image", Toast.LENGTH_SHORT).show();
			
			super.onPostExecute(path);
		}
	}
	@Override
	public void onBackPressed() {
		// Back first closes whichever submenu row is showing and returns to the main row; only
		// with neither showing does the default back handling run.
		if(gallery_subview.getVisibility() == android.view.View.VISIBLE) {
			GallerySubMenuGoingAnimation();
		}
		else if(faceFunLayout.getVisibility() == android.view.View.VISIBLE) {
			FacefunGoingAnimation();
		}
		else super.onBackPressed();
	}
}
