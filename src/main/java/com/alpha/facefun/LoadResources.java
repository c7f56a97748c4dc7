/*
 * Holds fixed tables of drawable IDs for four kinds of face overlay and decodes a whole table into
 * bitmaps on request. Each loader walks its table from first to last, so the bitmap at list index
 * i comes from table entry i. A new item only needs adding to its table. All images of one kind
 * are decoded at once on the calling thread and stay in memory together.
 */
package com.alpha.facefun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

public class LoadResources {
	/**
	 * Holds 22 beard drawables; the order here is the order of the loaded bitmaps.
	 */
	static int[] beardsIds = { R.drawable.beards_1, R.drawable.beards_2,
			R.drawable.beards_3, R.drawable.beards_4, R.drawable.beards_5,
			R.drawable.beards_6, R.drawable.beards_7, R.drawable.beards_8,
			R.drawable.beards_9, R.drawable.beards_10, R.drawable.beards_11,
			R.drawable.beards_12, R.drawable.beards_13, R.drawable.beards_14,
			R.drawable.beards_15, R.drawable.beards_16, R.drawable.beards_17,
			R.drawable.beards_18, R.drawable.beards_19, R.drawable.beards_20,
			R.drawable.beards_21, R.drawable.beards_22 };

	/**
	 * Holds 20 hairstyle drawables.
	 */
	static int[] hairstyleIDS = { R.drawable.hairstyles_1,
			R.drawable.hairstyles_2, R.drawable.hairstyles_3,
			R.drawable.hairstyles_4, R.drawable.hairstyles_5,
			R.drawable.hairstyles_6, R.drawable.hairstyles_7,
			R.drawable.hairstyles_8, R.drawable.hairstyles_9,
			R.drawable.hairstyles_10, R.drawable.hairstyles_11,
			R.drawable.hairstyles_12, R.drawable.hairstyles_13,
			R.drawable.hairstyles_14, R.drawable.hairstyles_15,
			R.drawable.hairstyles_16, R.drawable.hairstyles_17,
			R.drawable.hairstyles_18, R.drawable.hairstyles_19,
			R.drawable.hairstyles_20 };

	/**
	 * Holds 20 mustache drawables.
	 */
	static int[] mustacheIDS = { R.drawable.mustache_1, R.drawable.mustache_2,
			R.drawable.mustache_3, R.drawable.mustache_4, R.drawable.mustache_5,
			R.drawable.mustache_6, R.drawable.mustache_7, R.drawable.mustache_8,
			R.drawable.mustache_9, R.drawable.mustache_10,
			R.drawable.mustache_11, R.drawable.mustache_12,
			R.drawable.mustache_13, R.drawable.mustache_14,
			R.drawable.mustache_15, R.drawable.mustache_16,
			R.drawable.mustache_17, R.drawable.mustache_18,
			R.drawable.mustache_19, R.drawable.mustache_20 };

	/**
	 * Holds 30 glasses drawables, which loadGoggles reads.
	 */
	static int[] glassesIDS = { R.drawable.glasses_1, R.drawable.glasses_2,
			R.drawable.glasses_3, R.drawable.glasses_4, R.drawable.glasses_5,
			R.drawable.glasses_6, R.drawable.glasses_7, R.drawable.glasses_8,
			R.drawable.glasses_9, R.drawable.glasses_10, R.drawable.glasses_11,
			R.drawable.glasses_12, R.drawable.glasses_13, R.drawable.glasses_14,
			R.drawable.glasses_15, R.drawable.glasses_16, R.drawable.glasses_17,
			R.drawable.glasses_18, R.drawable.glasses_19, R.drawable.glasses_20,
			R.drawable.glasses_21, R.drawable.glasses_22, R.drawable.glasses_23,
			R.drawable.glasses_24, R.drawable.glasses_25, R.drawable.glasses_26,
			R.drawable.glasses_27, R.drawable.glasses_28, R.drawable.glasses_29,
			R.drawable.glasses_30 };

	/**
	 * Builds a new list on every call, so no two callers share one. BitmapFactory.decodeResource
	 * returns null for an image it cannot decode, and that null is added like any other entry.
	 */
	static ArrayList<Bitmap> loadHairstyles(Context context) {

		ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();
		// The loop bound is the table length, so the list size always matches the table.
		for (int i = 0; i < hairstyleIDS.length; i++)
			mBitmaps.add(BitmapFactory.decodeResource(context.getResources(),
					hairstyleIDS[i]));

		return mBitmaps;

	}

	/**
	 * Uses the same decode loop as loadHairstyles, reading the glasses table.
	 */
	static ArrayList<Bitmap> loadGoggles(Context context) {

		ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < glassesIDS.length; i++)
			mBitmaps.add(BitmapFactory.decodeResource(context.getResources(),
					glassesIDS[i]));

		return mBitmaps;

	}

	/**
	 * Decodes the beard table the same way, giving 22 entries.
	 */
	static ArrayList<Bitmap> loadBeards(Context context) {

		ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < beardsIds.length; i++)
			mBitmaps.add(BitmapFactory.decodeResource(context.getResources(),
					beardsIds[i]));

		return mBitmaps;

	}

	/**
	 * Decodes the mustache table the same way, giving 20 entries.
	 */
	static ArrayList<Bitmap> loadMustache(Context context) {

		ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < mustacheIDS.length; i++)
			mBitmaps.add(BitmapFactory.decodeResource(context.getResources(),
					mustacheIDS[i]));

		return mBitmaps;

	}
}
