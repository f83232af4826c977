/*
 * Describes how one eye is to be changed; the constructor chosen sets the mode. A preset tint with
 * color points and a copied image file both use COPY, told apart by usesPreset. Points alone give
 * NATURAL, and the database alone gives NOCHANGE. Every field except the database reference is
 * public and mutable.
 */
package com.brirato.niceeyesfree;

import com.brirato.vyslib.HsvColor;

public final class EyeSetting
{
	public EyeSettingMode mode;
	public TintPreset preset;
	public String imageName;
	public HsvColor[] points;
	/**
	 * This default survives only in the image and no-change constructors; the preset and natural
	 * constructors overwrite it.
	 */
	public int index = ColorDefaults.defaultIndex;
	public boolean enabled;
	public boolean usesPreset;
	final EyeDatabase database;
	public EyeSetting(EyeDatabase database, TintPreset preset, int index, HsvColor[] points, boolean enabled)
	{
		this.database = database;
		this.mode = EyeSettingMode.COPY;
		this.usesPreset = true;
		this.preset = preset;
		this.index = index;
		this.points = points;
		this.enabled = enabled;
	}
	/**
	 * Reached only through the single-point natural constructor below. Natural settings start
	 * disabled and leave usesPreset false.
	 */
	private EyeSetting(EyeDatabase database, int index, HsvColor[] points)
	{
		this.database = database;
		this.mode = EyeSettingMode.NATURAL;
		this.index = index;
		this.points = points;
		this.enabled = false;
	}
	public EyeSetting(EyeDatabase database, String imageName, boolean enabled)
	{
		this.database = database;
		this.mode = EyeSettingMode.COPY;
		this.usesPreset = false;
		// The bare file name is prefixed, so "x.png" is stored as "eyeimages/x.png"; callers must
		// not include the folder themselves.
		this.imageName = "eyeimages/" + imageName;
		this.enabled = enabled;
	}
	public EyeSetting(EyeDatabase database, TintPreset preset, int index, HsvColor point, boolean enabled)
	{
		// A single point is wrapped in a one-element array, so points is never null in preset mode
		// when a point is given.
		this(database, preset, index, new HsvColor[]{point}, enabled);
	}
	public EyeSetting(EyeDatabase database, int index, HsvColor point)
	{
		this(database, index, new HsvColor[]{point});
	}
	public EyeSetting(EyeDatabase database)
	{
		this.database = database;
		this.mode = EyeSettingMode.NOCHANGE;
		this.enabled = false;
	}
}
