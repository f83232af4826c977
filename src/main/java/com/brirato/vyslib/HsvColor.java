/*
 * A plain mutable holder for one HSV colour; the constructor only stores the three values and
 * checks no ranges.
 */
package com.brirato.vyslib;

/**
 * A colour as hue (degrees), saturation and value.
 */
public final class HsvColor {
	public float hue;
	public float saturation;
	public float value;

	public HsvColor(float hue, float saturation, float value) {
		this.hue = hue;
		this.saturation = saturation;
		this.value = value;
	}
}
