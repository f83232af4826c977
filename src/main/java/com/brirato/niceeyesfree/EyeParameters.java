/*
 * Carries every editor setting as public fields, passes them between screens as a Parcelable, and
 * flattens them into a 19-float array for native processing. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them, so a new field goes at the same position
 * in both. getColorValues looks both eye choices up in a fresh EyeDatabase, so both index pairs
 * must be valid there.
 */
package com.brirato.niceeyesfree;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The editors' settings, one field each. ActivityEditorBase loads and stores them in the shared
 * preferences; getColorValues packs them for the native nproc.
 */
public final class EyeParameters implements Parcelable
{
	/**
	 * A raw Parcelable.Creator; EyeParametersCreator builds instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new EyeParametersCreator();

	/** Chosen eye per side: category index, then entry index in EyeDatabase. */
	public int[] leftEyeColor = {1, 8};
	public int[] rightEyeColor = {1, 8};
	/** Which eyes a colour pick changes: 0 both, 1 right, 2 left. */
	public int eyeMode = 0;
	public float eyeBlend = 0.5f;
	public float eyeSize = 1.0f;
	/** 0 colour, 1 grey, 2 sepia. */
	public int filter = 0;
	public float brightness = 0.0f;
	public float contrast = 1.0f;
	public boolean tattooEnabled = false;
	/** 0 overlay, 1 merge. */
	public int cheekBlendMode = 1;
	public float cheekBlend = 0.5f;
	public float cheekSize = 1.0f;
	public String leftCheekPaint = "";
	public String rightCheekPaint = "";
	/** Which cheeks a paint pick changes: 0 both, 1 right, 2 left. */
	public int cheekMode = 0;

	public EyeParameters() {}

	EyeParameters(Parcel in)
	{
		// readIntArray fills the existing two-element array, so the parcel must carry an array of
		// that same length.
		in.readIntArray(leftEyeColor);
		in.readIntArray(rightEyeColor);
		eyeMode = in.readInt();
		eyeBlend = in.readFloat();
		eyeSize = in.readFloat();
		filter = in.readInt();
		brightness = in.readFloat();
		contrast = in.readFloat();
		// Booleans travel as an int: nonzero reads as true, matching the 1 or 0 that is written.
		tattooEnabled = in.readInt() != 0;
		cheekBlendMode = in.readInt();
		cheekBlend = in.readFloat();
		cheekSize = in.readFloat();
		leftCheekPaint = in.readString();
		rightCheekPaint = in.readString();
		cheekMode = in.readInt();
	}

	@Override
	public final void writeToParcel(Parcel out, int flags)
	{
		// The order here defines the parcel layout that the Parcel constructor reads back.
		out.writeIntArray(leftEyeColor);
		out.writeIntArray(rightEyeColor);
		out.writeInt(eyeMode);
		out.writeFloat(eyeBlend);
		out.writeFloat(eyeSize);
		out.writeInt(filter);
		out.writeFloat(brightness);
		out.writeFloat(contrast);
		out.writeInt(tattooEnabled ? 1 : 0);
		out.writeInt(cheekBlendMode);
		out.writeFloat(cheekBlend);
		out.writeFloat(cheekSize);
		out.writeString(leftCheekPaint);
		out.writeString(rightCheekPaint);
		out.writeInt(cheekMode);
	}

	@Override
	public final int describeContents()
	{
		// No file descriptors are written, so there are no special contents to flag.
		return 0;
	}

	/**
	 * What nproc reads: per eye (left from 0, right from 6) the mode of the chosen EyeSetting
	 * (-1 no change, 0 natural, 1 texture), its natural hue, saturation and value, strength and
	 * size; then filter, brightness, contrast (12-14); then cheek paint on, blend mode, strength
	 * and size (15-18).
	 */
	public final float[] getColorValues()
	{
		// A new database is built on every call.
		final EyeDatabase db = new EyeDatabase();
		final float[] values = new float[19];
		final int[][] selections = {leftEyeColor, rightEyeColor};
		for (int i = 0; i < 2; i++)
		{
			// Index 0 of a selection picks the category and index 1 the entry within it.
			final EyeSetting es = db.categories.get(selections[i][0]).get(selections[i][1]);
			// The left eye fills 0..5 and the right eye 6..11. For example, i = 1 writes the mode
			// at 6 and the size at 11.
			final int at = i * 6;
			values[at] = es.mode.value;
			// Only a NATURAL setting supplies hue, saturation and value, from its first point. For
			// other modes those three slots stay 0.
			if (es.mode == EyeSettingMode.NATURAL)
			{
				values[at + 1] = es.points[0].hue;
				values[at + 2] = es.points[0].saturation;
				values[at + 3] = es.points[0].value;
			}
			// Blend and size are the same for both eyes.
			values[at + 4] = eyeBlend;
			values[at + 5] = eyeSize;
		}
		values[12] = filter;
		values[13] = brightness;
		values[14] = contrast;
		values[15] = tattooEnabled ? 1 : 0;
		values[16] = cheekBlendMode;
		values[17] = cheekBlend;
		values[18] = cheekSize;
		return values;
	}
}
