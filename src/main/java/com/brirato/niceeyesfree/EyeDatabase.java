/*
 * Builds a catalog of eye styles and renders the one a caller picks into a bitmap, handing the
 * pixel work to two native routines from the niceeyes library. The constructor fills fixed HSV
 * setting tables, a swatch list and fifteen lists of EyeSetting entries in categories, and callers
 * pick an entry by category index and position in that list. buildEyeImage reads the entry's mode
 * and either loads a finished image asset, returns no bitmap, or renders from a base image for the
 * entry's preset. A base image is converted to HSV once and kept in bitmapCache, then passed with
 * the entry's color points to geneye. The cache belongs to each instance and fills lazily, so the
 * first render for a preset pays the load and conversion cost.
 */
package com.brirato.niceeyesfree;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirato.vyslib.BitmapUtils;
import com.brirato.vyslib.HsvColor;
import com.brirato.vyslib.ImageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all the eye settings for the picker and the per-instance cache of converted base images.
 */
public class EyeDatabase
{
	static {
		// Runs once when the class is initialised, before any native method can be called. If the
		// library cannot be loaded, the class fails to initialise with an UnsatisfiedLinkError.
		System.loadLibrary("niceeyes");
	}
	
    private final String imageDir = "eyeimages/";
    private final String noEyeImage = imageDir + "noeye.jpg";
       
    /**
     * Relative asset path of the base image for each preset. buildEyeImage prefixes imageDir to it
     * before loading.
     */
    private final Map<TintPreset, String> basePaths;
    /**
     * One slot per TintPreset constant, filled the first time that preset is rendered. A slot
     * holds the base image after tohsv has converted it in place, and it is reset to null when the
     * conversion fails.
     */
    private Bitmap[] bitmapCache; // indexed by TintPreset ordinal
    
    /**
     * Renders into output from the HSV base image. It reads color as flat hue, saturation, value
     * triples. A return of 0 means success, and buildEyeImage treats any other value as a failure.
     */
    private static native int geneye(Bitmap base, Bitmap output, int eyeMode, float[] color, int scale);
    /**
     * Converts the given bitmap to HSV in place. A return of 0 means success.
     */
    private static native int tohsv(Bitmap bmp);
    
    /**
     * Fifteen lists in a fixed order set at the end of the constructor. Each list starts with an
     * entry built from the database reference alone, followed by that category's styles.
     */
    public final List<List<EyeSetting>> categories;
    
    private final HsvColor defaultSettings;
    private final HsvColor[] softSettings;
    private final HsvColor[] brightSettings;
    private final HsvColor[] darkSettings;
    private final HsvColor[] tintSettings;
    private final HsvColor[] boldSettings;
    private final HsvColor[] shadowSettings;
    private final HsvColor[] fadeSettings;
    
    /**
     * Five two-color combinations for the TWO_TONE entries. They share HsvColor objects with the
     * single-setting tables rather than copying them, so softSettings[2] appears in pairs 0 and 4
     * and shadowSettings[2] in pairs 2 and 4.
     */
    private final HsvColor[][] pairSettings;
    
    /**
     * Filled in the constructor with 163 colors: 7 greys, 12 full hues and 144 graded tints. Each
     * one becomes a COLORIZE entry in the first category.
     */
    List<HsvColor> swatchSettings;
   
    public EyeDatabase() {
    	
    	basePaths = new HashMap<TintPreset, String>();
    	basePaths.put(TintPreset.NATURAL0, "base/natural0.jpg");
    	basePaths.put(TintPreset.NATURAL1, "base/natural1.jpg");
    	basePaths.put(TintPreset.NATURAL2, "base/natural2.jpg");
    	basePaths.put(TintPreset.NATURAL3, "base/natural3.jpg");
    	basePaths.put(TintPreset.NATURAL4, "base/natural4.jpg");

    	basePaths.put(TintPreset.CAT0, "base/cat0.jpg");
    	basePaths.put(TintPreset.CAT1, "base/cat1.jpg");

    	basePaths.put(TintPreset.BRIGHT0, "base/bright0.jpg");
    	basePaths.put(TintPreset.BRIGHT1, "base/bright1.jpg");
    	basePaths.put(TintPreset.BRIGHT2, "base/bright2.jpg");
    	basePaths.put(TintPreset.BRIGHT3, "base/bright3.jpg");
    	basePaths.put(TintPreset.BRIGHT4, "base/bright4.jpg");
    	basePaths.put(TintPreset.BRIGHT5, "base/bright5.jpg");
    	
    	
    	// Sized from the enum rather than from basePaths, so ordinal() can index it directly for
    	// every preset.
    	bitmapCache = new Bitmap[TintPreset.values().length];
    	
    	// Shared by every DEFAULT, FORCE and MODIFY entry in the last category.
    	defaultSettings = new HsvColor(0, 1.1f, 1.1f);
    	
    	softSettings = new HsvColor[4];
    	softSettings[0] = new HsvColor(80, 1.0f, 1.0f);
    	softSettings[1] = new HsvColor(100, 1.0f, 1.0f);
    	softSettings[2] = new HsvColor(120, 1.2f, 1.0f);
    	softSettings[3] = new HsvColor(120, 1.3f, 1.4f);

    	brightSettings = new HsvColor[4];
    	brightSettings[0] = new HsvColor(165, 1.0f, 1.1f);
    	brightSettings[1] = new HsvColor(190, 1.0f, 1.0f);
    	brightSettings[2] = new HsvColor(220, 1.0f, 1.0f);
    	brightSettings[3] = new HsvColor(250, 1.0f, 1.0f);
    	
    	darkSettings = new HsvColor[3];
    	darkSettings[0] = new HsvColor(15, 1.0f, 1.0f);
    	darkSettings[1] = new HsvColor(30, 1.0f, 1.0f);
    	darkSettings[2] = new HsvColor(30, 1.0f, 0.5f);
    
    	tintSettings = new HsvColor[2];
    	tintSettings[0] = new HsvColor(60, 1.0f, 1.2f);
    	tintSettings[1] = new HsvColor(60, 1.8f, 1.2f);
    	
    	boldSettings = new HsvColor[1];
    	boldSettings[0] = new HsvColor(45, 2.5f, 1.4f);
    	
    	shadowSettings = new HsvColor[3];
    	shadowSettings[0] = new HsvColor(-20, 1.0f, 1.0f);
    	shadowSettings[1] = new HsvColor(0, 1.0f, 1.0f);
    	shadowSettings[2] = new HsvColor(0, 1.5f, 1.5f);
    	
    	fadeSettings = new HsvColor[3];
    	fadeSettings[0] = new HsvColor(0, 0.0f, 1.2f);
    	fadeSettings[1] = new HsvColor(0, 0.0f, 1.0f);
    	fadeSettings[2] = new HsvColor(0, 0.0f, 0.5f);
    	
    	// Each row holds exactly two colors. buildEyeImage flattens a row into a six-float array
    	// for geneye.
    	pairSettings = new HsvColor[5][];
    	pairSettings[0] = new HsvColor[2]; pairSettings[0][0] = softSettings[2]; pairSettings[0][1] = brightSettings[2];
    	pairSettings[1] = new HsvColor[2]; pairSettings[1][0] = brightSettings[3]; pairSettings[1][1] = shadowSettings[0];
    	pairSettings[2] = new HsvColor[2]; pairSettings[2][0] = boldSettings[0]; pairSettings[2][1] = shadowSettings[2];
    	pairSettings[3] = new HsvColor[2]; pairSettings[3][0] = softSettings[3]; pairSettings[3][1] = tintSettings[1];
    	pairSettings[4] = new HsvColor[2]; pairSettings[4][0] = shadowSettings[2]; pairSettings[4][1] = softSettings[2];
    
    	
    	swatchSettings = new ArrayList<HsvColor>();
    	swatchSettings.clear();
    	    	
    	// Grey ramp with zero saturation and value i/6. The loop bound is inclusive, so it gives
    	// seven steps from 0.0 to 1.0 (0, 0.167, ... 1.0).
    	for (int i = 0; i <= 6; i++) {
    		swatchSettings.add(new HsvColor(0, 0.0f, (float)i / 6.0f));
    	}
    	
    	// Twelve hues 30 degrees apart (0, 30, ... 330), all with saturation 0.75 and value 0.95.
    	for (int i = 0; i < 12; i++) {
    		swatchSettings.add(new HsvColor((int)((float)i / 12.0f * 360.0f), 0.75f, 0.95f));
    	}
    	
    	// Eighteen hues 20 degrees apart, with eight saturation and value steps each. The hue is
    	// truncated to int when the HsvColor is built.
    	for (int j = 0; j < 18; j++) {
    		for (int i = 1; i < 9; i++) {
    			float hue = 360.0f * ((float)j / 18.0f);
	    		// As i runs from 1 to 8, saturation rises from 2/9 to 1.0 and value falls from 1.0
	    		// by ninths. For i=1, sat is 0.222 and val is 1.0. For i=6, val would be
	    		// 1-5/9=0.444, which the clamp below raises to 0.5, so i=6, 7 and 8 all use value
	    		// 0.5.
	    		float sat = (float)(i + 1) / 9.0f;
	    		float val = 1.0f - ((float)(i-1) / 9.0f);
	    		if (val < 0.5f) val = 0.5f;
	    		
	    		swatchSettings.add(new HsvColor((int)hue, sat, val));
	    	}
    	}
    	
    	
    	// The capacity of 4 is only an initial size; fifteen lists are added at the end of the
    	// constructor.
    	categories = new ArrayList<List<EyeSetting>>(4);
    	
    	List<EyeSetting>
    		col_col = new ArrayList<EyeSetting>(),
    		col_leg_soft = new ArrayList<EyeSetting>(),
    		col_leg_norm = new ArrayList<EyeSetting>(),
    		col_leg_cat = new ArrayList<EyeSetting>(),
    		col_flag = new ArrayList<EyeSetting>(),
    		col_sp = new ArrayList<EyeSetting>(),
    		alt_soft = new ArrayList<EyeSetting>(),
    		alt_dark = new ArrayList<EyeSetting>(),
    		alt_tint = new ArrayList<EyeSetting>(),
    		alt_bold = new ArrayList<EyeSetting>(),
    		alt_shadow = new ArrayList<EyeSetting>(),
    		alt_bright = new ArrayList<EyeSetting>(),
    		alt_fade = new ArrayList<EyeSetting>(),
    		alt_pair = new ArrayList<EyeSetting>();
    	
    	
    	// Besides the leading entry, there is one COLORIZE entry per swatch, in swatch order, so
    	// swatch k sits at position k+1.
    	col_col.add(new EyeSetting(this));
    	for (int i = 0; i < swatchSettings.size(); i++) {
    		col_col.add(new EyeSetting(this, ColorMode.COLORIZE, swatchSettings.get(i)));
    	}
    	
    	// The legacy, flag and special lists load finished image assets by path, and buildEyeImage
    	// takes its !usesPreset branch for them.
    	col_leg_soft.add(new EyeSetting(this));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft_red.jpg", false));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_red.jpg", false));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_brown.jpg", false));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_orange.jpg", false));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft_yellow.jpg", false));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_yellow.jpg", false));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft_green.jpg", false));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_green.jpg", false));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft_blue.jpg", false));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_blue.jpg", false));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft_lightblue.jpg", false));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_darkblue.jpg", false));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft_cyan.jpg", false));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_cyan.jpg", false));
    	col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft_pink.jpg", false));
		col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft_purple.jpg", false));
		col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_purple.jpg", false));
		col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft_grey.jpg", false));
		col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_grey.jpg", false));
		col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft_black.jpg", false));
		col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_black.jpg", false));
		col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_ft1.jpg", false));
		col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_ft2.jpg", false));
		col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_tt1.jpg", false));
		col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_tt2.jpg", false));
		col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_tt3.jpg", false));
		col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_tt4.jpg", false));
		col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_tt5.jpg", false));
		col_leg_soft.add(new EyeSetting(this, "legacy/eye_soft2_tt6.jpg", false));
		
		col_leg_norm.add(new EyeSetting(this));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_norm_red.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_norm_orange.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_norm_yellow.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_norm_green.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_norm_blue.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_norm_lightblue.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_norm_pink.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_norm_purple.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_norm_white.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_norm_grey.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_tt1_blue.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_tt1_green.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_tt1_red.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_tt2_blue.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_tt2_green.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_tt2_orange.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_tt2_pink.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_tt2_red.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_rainbow_1.jpg", false));
    	col_leg_norm.add(new EyeSetting(this, "legacy/eye_rainbow_2.jpg", false));
		col_leg_norm.add(new EyeSetting(this, "legacy/eye_rainbow_3.jpg", false));
				
    	
    	col_leg_cat.add(new EyeSetting(this));
    	col_leg_cat.add(new EyeSetting(this, "legacy/eye_cat_red.jpg", false));
    	col_leg_cat.add(new EyeSetting(this, "legacy/eye_cat_orange.jpg", false));
    	col_leg_cat.add(new EyeSetting(this, "legacy/eye_cat_yellow.jpg", false));
    	col_leg_cat.add(new EyeSetting(this, "legacy/eye_cat_green.jpg", false));
    	col_leg_cat.add(new EyeSetting(this, "legacy/eye_cat_blue.jpg", false));
    	col_leg_cat.add(new EyeSetting(this, "legacy/eye_cat_lightblue.jpg", false));
    	col_leg_cat.add(new EyeSetting(this, "legacy/eye_cat_pink.jpg", false));
    	col_leg_cat.add(new EyeSetting(this, "legacy/eye_cat_purple.jpg", false));
    	col_leg_cat.add(new EyeSetting(this, "legacy/eye_cat_grey.jpg", false));
    	col_leg_cat.add(new EyeSetting(this, "legacy/eye_cat_rainbow1.jpg", false));
    	col_leg_cat.add(new EyeSetting(this, "legacy/eye_cat_rainbow2.jpg", false));

    	col_flag.add(new EyeSetting(this));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_australia.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_belgium.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_brazil.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_canada.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_china.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_england.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_finland.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_france.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_gb.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_german.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_india.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_indonesia.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_ireland.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_italy.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_japan.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_japan2.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_malaysia.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_netherlands.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_phil.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_portugal.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_russia.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_safrica.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_scotland.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_skorea.jpg", false));
    	col_flag.add(new EyeSetting(this, "flags/eye_flag_spain.jpg", false));
		col_flag.add(new EyeSetting(this, "flags/eye_flag_sweden.jpg", false));
		col_flag.add(new EyeSetting(this, "flags/eye_flag_taiwan.jpg", false));
		col_flag.add(new EyeSetting(this, "flags/eye_flag_thailand.jpg", false));
		col_flag.add(new EyeSetting(this, "flags/eye_flag_turkey.jpg", false));
		col_flag.add(new EyeSetting(this, "flags/eye_flag_usa.jpg", false));
		col_flag.add(new EyeSetting(this, "flags/eye_flag_wales.jpg", false));
		
    	col_sp.add(new EyeSetting(this));
		col_sp.add(new EyeSetting(this, "special/eye_special_shar1.jpg", false));
		col_sp.add(new EyeSetting(this, "special/eye_special_shar2.jpg", false));
		col_sp.add(new EyeSetting(this, "special/eye_special_shar3.jpg", false));
		col_sp.add(new EyeSetting(this, "special/eye_special_shar4.jpg", false));
		col_sp.add(new EyeSetting(this, "special/eye_special_shar5.jpg", false));
		col_sp.add(new EyeSetting(this, "special/eye_special_shar6.jpg", false));
		col_sp.add(new EyeSetting(this, "special/eye_special_shar7.jpg", false));
		col_sp.add(new EyeSetting(this, "special/eye_special_smile.jpg", false));
		col_sp.add(new EyeSetting(this, "special/eye_special_dollar.jpg", false));
		col_sp.add(new EyeSetting(this, "special/eye_special_fire.jpg", false));
		col_sp.add(new EyeSetting(this, "special/eye_special_globe.jpg", false));
		col_sp.add(new EyeSetting(this, "special/eye_special_love.jpg", false));
		// The last three special entries pass true for the final constructor flag, while every
		// other asset entry passes false.
		col_sp.add(new EyeSetting(this, "special/eye_special_shar8.jpg", true));
		col_sp.add(new EyeSetting(this, "special/eye_special_shar9.jpg", true));
		col_sp.add(new EyeSetting(this, "special/eye_special_shar10.jpg", true));
		
		
		alt_soft.add(new EyeSetting(this));
		
		// Each alt_* list is grouped by preset in enum order, with one entry per setting in the
		// table. With four soft settings, for example, the second preset's first entry is at
		// position 1+4=5.
		for (int i = 0; i < TintPreset.values().length; i++) {
			// True only for BRIGHT3, BRIGHT4, BRIGHT5 and CAT1. The same test is repeated in every
			// alt_* loop and matches the presets that alt_pair passes true for.
			boolean iriswhite = (i == TintPreset.BRIGHT3.ordinal()) ||
				                (i == TintPreset.BRIGHT4.ordinal()) ||
		                        (i == TintPreset.BRIGHT5.ordinal()) ||
		                        (i == TintPreset.CAT1.ordinal());
			
			for (int j = 0; j < softSettings.length; j++) {
				alt_soft.add(new EyeSetting(this, TintPreset.values()[i], ColorMode.COLORIZE, softSettings[j], iriswhite));
			}
		}
		
		alt_bright.add(new EyeSetting(this));
		for (int i = 0; i < TintPreset.values().length; i++) {
			boolean iriswhite = (i == TintPreset.BRIGHT3.ordinal()) ||
			                    (i == TintPreset.BRIGHT4.ordinal()) ||
		                        (i == TintPreset.BRIGHT5.ordinal()) ||
		                        (i == TintPreset.CAT1.ordinal());
			
			for (int j = 0; j < brightSettings.length; j++) {
				alt_bright.add(new EyeSetting(this, TintPreset.values()[i], ColorMode.COLORIZE, brightSettings[j], iriswhite));				
			}
		}
		
		alt_dark.add(new EyeSetting(this));
		for (int i = 0; i < TintPreset.values().length; i++) {
			boolean iriswhite = (i == TintPreset.BRIGHT3.ordinal()) ||
			                    (i == TintPreset.BRIGHT4.ordinal()) ||
		                        (i == TintPreset.BRIGHT5.ordinal()) ||
		                        (i == TintPreset.CAT1.ordinal());
			
			for (int j = 0; j < darkSettings.length; j++) {
				alt_dark.add(new EyeSetting(this, TintPreset.values()[i], ColorMode.COLORIZE, darkSettings[j], iriswhite));				
			}
		}
		
		alt_tint.add(new EyeSetting(this));
		for (int i = 0; i < TintPreset.values().length; i++) {
			boolean iriswhite = (i == TintPreset.BRIGHT3.ordinal()) ||
			                    (i == TintPreset.BRIGHT4.ordinal()) ||
		                        (i == TintPreset.BRIGHT5.ordinal()) ||
		                        (i == TintPreset.CAT1.ordinal());
			
			for (int j = 0; j < tintSettings.length; j++) {
				alt_tint.add(new EyeSetting(this, TintPreset.values()[i], ColorMode.COLORIZE, tintSettings[j], iriswhite));				
			}
		}

		alt_bold.add(new EyeSetting(this));
		for (int i = 0; i < TintPreset.values().length; i++) {
			boolean iriswhite = (i == TintPreset.BRIGHT3.ordinal()) ||
			                    (i == TintPreset.BRIGHT4.ordinal()) ||
		                        (i == TintPreset.BRIGHT5.ordinal()) ||
		                        (i == TintPreset.CAT1.ordinal());
			
			for (int j = 0; j < boldSettings.length; j++) {
				alt_bold.add(new EyeSetting(this, TintPreset.values()[i], ColorMode.COLORIZE, boldSettings[j], iriswhite));				
			}
		}
		
		alt_shadow.add(new EyeSetting(this));
		for (int i = 0; i < TintPreset.values().length; i++) {
			boolean iriswhite = (i == TintPreset.BRIGHT3.ordinal()) ||
			                    (i == TintPreset.BRIGHT4.ordinal()) ||
		                        (i == TintPreset.BRIGHT5.ordinal()) ||
		                        (i == TintPreset.CAT1.ordinal());
			
			for (int j = 0; j < shadowSettings.length; j++) {
				alt_shadow.add(new EyeSetting(this, TintPreset.values()[i], ColorMode.COLORIZE, shadowSettings[j], iriswhite));				
			}
		}
		
		alt_fade.add(new EyeSetting(this));
		for (int i = 0; i < TintPreset.values().length; i++) {
			boolean iriswhite = (i == TintPreset.BRIGHT3.ordinal()) ||
			                    (i == TintPreset.BRIGHT4.ordinal()) ||
		                        (i == TintPreset.BRIGHT5.ordinal()) ||
		                        (i == TintPreset.CAT1.ordinal());
			
			for (int j = 0; j < fadeSettings.length; j++) {
				alt_fade.add(new EyeSetting(this, TintPreset.values()[i], ColorMode.COLORIZE, fadeSettings[j], iriswhite));				
			}
		}
		
		alt_pair.add(new EyeSetting(this));
		
		// The first pass adds 15 entries (5 pairs × NATURAL0, NATURAL4 and CAT0) with the flag
		// false. The second pass adds 20 entries (5 pairs × CAT1, BRIGHT3, BRIGHT4 and BRIGHT5)
		// with it true. Counting the leading entry, the list has 36 entries.
		for (int j = 0; j < pairSettings.length; j++) {
			alt_pair.add(new EyeSetting(this, TintPreset.NATURAL0, ColorMode.TWO_TONE, pairSettings[j], false));
			alt_pair.add(new EyeSetting(this, TintPreset.NATURAL4, ColorMode.TWO_TONE, pairSettings[j], false));
			alt_pair.add(new EyeSetting(this, TintPreset.CAT0, ColorMode.TWO_TONE, pairSettings[j], false));			
		}

		for (int j = 0; j < pairSettings.length; j++) {
			alt_pair.add(new EyeSetting(this, TintPreset.CAT1, ColorMode.TWO_TONE, pairSettings[j], true));			
			
			alt_pair.add(new EyeSetting(this, TintPreset.BRIGHT3, ColorMode.TWO_TONE, pairSettings[j], true));			
			alt_pair.add(new EyeSetting(this, TintPreset.BRIGHT4, ColorMode.TWO_TONE, pairSettings[j], true));			
			alt_pair.add(new EyeSetting(this, TintPreset.BRIGHT5, ColorMode.TWO_TONE, pairSettings[j], true));			
		}		
		
    	// Three entries per preset, in the order DEFAULT, FORCE, MODIFY, all built from
    	// defaultSettings.
    	List<EyeSetting> def_def = new ArrayList<EyeSetting>();
		
		def_def.add(new EyeSetting(this));
		for (int i = 0; i < TintPreset.values().length; i++) {
			// NATURAL0 is the only preset whose DEFAULT entry passes false. Its FORCE and MODIFY
			// entries still pass true.
			if (i == TintPreset.NATURAL0.ordinal()) {
				def_def.add(new EyeSetting(this, TintPreset.values()[i], ColorMode.DEFAULT, defaultSettings, false));
			} else {
				def_def.add(new EyeSetting(this, TintPreset.values()[i], ColorMode.DEFAULT, defaultSettings, true));
			}

			def_def.add(new EyeSetting(this, TintPreset.values()[i], ColorMode.FORCE, defaultSettings, true));
			def_def.add(new EyeSetting(this, TintPreset.values()[i], ColorMode.MODIFY, defaultSettings, true));
		}

		// This order fixes each category's index for isFlagged and buildEyeImage. Inserting or
		// reordering lists here shifts the group numbers that callers use, and it also shifts how
		// they line up with categoryNames.
		categories.add(col_col);
		categories.add(col_leg_soft);
		categories.add(col_leg_norm);
		categories.add(col_leg_cat);
		categories.add(col_sp);
		categories.add(col_flag);
		categories.add(alt_soft);
        categories.add(alt_bright);
        categories.add(alt_dark);
        categories.add(alt_tint);
        categories.add(alt_bold);
        categories.add(alt_shadow);
        categories.add(alt_fade);
        
        categories.add(alt_pair);
        categories.add(def_def);
    }
    
    /**
     * Looks up the entry the same way buildEyeImage does. An out-of-range group or image throws
     * IndexOutOfBoundsException from List.get.
     */
    public final boolean isFlagged(int group, int image) {
        EyeSetting es = categories.get(group).get(image);
        return es.enabled;
    }
    
    /**
     * Returns an ImageResult instead of throwing for asset or native failures. Status 100 means
     * the no-eye image failed to load, 200 a style asset, 300 the base image, 400 the HSV
     * conversion and 500 geneye. An index out of range still throws from List.get.
     */
    public final ImageResult buildEyeImage(Context context, int group, int image,
                                          int targetwidth, int targetheight, int workheight) {
        
    	EyeSetting es = categories.get(group).get(image);
        
        ImageResult ret = new ImageResult();
        ret.status = BitmapUtils.OK;
        ret.bitmap = null;
        
        // The branches are tested in order, so NOCHANGE and NATURAL win before usesPreset is
        // looked at.
        if (es.mode == EyeSettingMode.NOCHANGE) {
            
        	ret.bitmap = BitmapUtils.loadAsset(context, noEyeImage, targetwidth, targetheight, Bitmap.Config.RGB_565);
            if (ret.bitmap == null) {
            	ret.status = 100;
            } else {
            	ret.status = BitmapUtils.OK;
            }
            
            return ret;
            
        } else if (es.mode == EyeSettingMode.NATURAL) {
        	
        	// Success with a null bitmap. Callers must treat OK plus a null bitmap as this case,
        	// not as an error.
        	ret.status = BitmapUtils.OK;
        	ret.bitmap = null;
        	
            return ret;
            
        } else if (!es.usesPreset) {
        	
        	// Loads the style's finished image at the requested size. No HSV conversion, cache or
        	// native call is involved.
        	ret.bitmap = BitmapUtils.loadAsset(context, es.imageName, targetwidth, targetheight, Bitmap.Config.RGB_565);
            
            if (ret.bitmap == null) {
            	ret.status = 200;
            	return ret;
            } else {
            	return ret;
            }
            
        } else {
        	// The base image for this preset is shared by every entry that uses the same preset,
        	// including entries in other categories.
        	TintPreset basePreset = es.preset;
        	int presetIndex = basePreset.ordinal();

            // The cached base is loaded at the targetwidth and targetheight of the first call for
            // its preset. Later calls reuse that bitmap whatever sizes they pass.
            if (bitmapCache[basePreset.ordinal()] == null) {
                // attempt to create the base image
            	String path = imageDir + basePaths.get(basePreset);
            	
            	// Loaded as ARGB_8888 so that tohsv can convert it in place, while the rendered
            	// output below uses RGB_565.
            	bitmapCache[presetIndex] = BitmapUtils.loadAsset(context, path, targetwidth, targetheight, Bitmap.Config.ARGB_8888);
                    
                // A failed load leaves the slot null, so the next call for this preset tries to
                // load it again.
                if (bitmapCache[presetIndex] == null) {
                	ret.status = 300;
                    return ret;
                }
                
                // convert the base image to HSV
                int hsvResult = tohsv(bitmapCache[presetIndex]);
                
                // tohsv works on the cached bitmap itself. geneye below receives that same cached
                // bitmap. On a failure the slot is cleared, as on a load failure.
                if (hsvResult != 0) {
                	// Clearing the slot means the next call reloads the asset instead of reusing a
                	// bitmap that was only partly converted.
                	bitmapCache[presetIndex] = null;
                	ret.status = 400;
                    return ret;
                }
            }
            
            
            // compute the actual eye image
            Bitmap dest = Bitmap.createBitmap(bitmapCache[presetIndex].getWidth(),
            		                          bitmapCache[presetIndex].getHeight(),
                                              Bitmap.Config.RGB_565);
            
            // Flattens the entry's colors into hue, saturation, value triples. For pair 0 that is
            // softSettings[2] and brightSettings[2], giving [120, 1.2, 1.0, 220, 1.0, 1.0]. A
            // single-setting entry gives three floats.
            float[] points = new float[es.points.length * 3];
            for (int i = 0; i < es.points.length; i++) {
                points[i * 3] = es.points[i].hue;
                points[i * 3 + 1] = es.points[i].saturation;
                points[i * 3 + 2] = es.points[i].value;    
            }
            
            // The entry's index is passed shifted down by one as the eyeMode, and workheight is
            // passed as the scale. The cached base is read here while dest receives the result, at
            // the base image's width and height.
            int result = geneye(bitmapCache[presetIndex], dest, es.index - 1, points, workheight);
            
            // On failure, dest is dropped and the result carries no bitmap. The cached base stays
            // in place for later calls.
            if (result != 0) {
            	ret.status = 500;
                return ret;
            } else {
            	ret.status = BitmapUtils.OK;
            	ret.bitmap = dest;
            	return ret;
            }
        }
    }

    /**
     * Fifteen labels, the same count as the lists in categories, matched to them by position.
     */
    public static final String[] categoryNames = new String[]{ "Colorize", "Soft", "Bright", "Cats", "Special", "Flags", "Green", "Blue", "Brown", "Yellow", "Orange", "Red", "Grey", "2Tone", "Rainbow" }; 
    
   
}
