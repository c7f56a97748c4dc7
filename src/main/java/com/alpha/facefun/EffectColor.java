package com.alpha.facefun;

/**
 * Offsets added to red, green and blue by one effect row.
 */
public class EffectColor {
	public int r;
	public int g;
	public int b;

	public EffectColor(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
}
