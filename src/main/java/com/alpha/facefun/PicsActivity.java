/*
 * Shows the files of the directory named by the "path" intent extra as a grid of square
 * thumbnails, in reverse of the listing order. Tapping a cell hands that file to an image viewer.
 * The Pics array is filled in onCreate and refilled in onResume. The adapter reads Pics directly,
 * so its count and cells follow the latest listing. The adapter is created in onStart, which runs
 * before the notify call in onResume.
 */
package com.alpha.facefun;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public class PicsActivity extends Activity {
	Display display;
	GridView gridView;
	PicsAdapter picsAdapter;
	File picsDirectory;
	File Pics[];
	int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pics);

		display = getWindowManager().getDefaultDisplay();

		gridView = (GridView) findViewById(R.id.gridview);

		// The starting intent must carry a "path" extra naming the directory.
		picsDirectory = new File(getIntent().getExtras().get("path").toString());

		// listFiles returns null when the path names no readable directory; the grid is then empty.
		Pics = picsDirectory.listFiles();
		if (Pics == null)
			Pics = new File[0];
		// Arrays.asList is backed by the array, so this reverses Pics itself.
		Collections.reverse(Arrays.asList(Pics));
		
	}

	@Override
	protected void onStart() {
		picsAdapter = new PicsAdapter();
		gridView.setAdapter(picsAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, android.view.View view, int pos,
					long id) {

				Log.e("", "samba");
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				// The absolute path becomes a file URI with a generic image type, so an app that
				// views images can open it.
				intent.setDataAndType(Uri.parse("file://"
						+ Pics[pos].getAbsolutePath()), "image/*");
				startActivity(intent);

			}
		});

		super.onStart();
	}

	@Override
	protected void onResume() {
		// Relisting here picks up files added or removed while the activity was away.
		Pics = picsDirectory.listFiles();
		if (Pics == null)
			Pics = new File[0];
		Collections.reverse(Arrays.asList(Pics));
		picsAdapter.notifyDataSetChanged();
		super.onResume();
	}

	public class PicsAdapter extends BaseAdapter {

		ViewHolder holder;
		LayoutInflater layoutInflater = (LayoutInflater) PicsActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public int getCount() {
			return Pics.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public android.view.View getView(int pos, android.view.View convertView, ViewGroup parent) {
			Log.e("getView ", pos + " " + convertView);
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item, null);
				holder = new ViewHolder();
				holder.thumb = (ImageView) convertView.findViewById(R.id.thumbs);
				// Each thumbnail is a square one third of the display width; e.g. a width of 1080
				// gives 360x360.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						display.getWidth() / 3, display.getWidth() / 3);
				holder.thumb.setLayoutParams(layoutParams);

			   // New cells pass the File to ScanAndShow, while recycled cells below pass its path
			   // to LoadImage.
			   ScanAndShow scan=new ScanAndShow(PicsActivity.this, holder.thumb, Pics[pos]);
			   scan.Show();
			
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
				// Clearing first stops a recycled cell from showing its previous picture until the
				// new one is set.
				holder.thumb.setImageBitmap(null);
				LoadImage image = new LoadImage(PicsActivity.this, holder.thumb);
				image.execute(Pics[pos].getAbsolutePath());
			}

			return convertView;

		}

	}

	public class ViewHolder {
		ImageView thumb;

	}

	/**
	 * Looks up the MediaStore row whose DATA column equals the path and returns that image's micro
	 * thumbnail. It returns null when no row matches, and closes the cursor before returning.
	 */
	public static Bitmap getThumbnail(ContentResolver cr, String path)
			throws Exception {

		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=?", new String[] { path }, null);

		if (cursor != null && cursor.moveToFirst()) {

			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Images.Media._ID));

			cursor.close();
			return MediaStore.Images.Thumbnails.getThumbnail(cr, id,
					MediaStore.Images.Thumbnails.MICRO_KIND, null);
		}

		cursor.close();
		return null;
	}
}
