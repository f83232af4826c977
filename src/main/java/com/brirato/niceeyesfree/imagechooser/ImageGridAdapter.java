/*
 * Serves one eye category to a grid. The constructor renders every eye in the category from an
 * EyeDatabase into a small thumbnail up front. It also records a colour for natural-mode eyes and
 * a cross-overlay flag for each item. getView then only binds those cached values to recycled
 * OverlayImageView cells. thumbs, colors and overlayFlags are parallel arrays indexed by the
 * item's position in the category, and that same position is what a click reports.
 */
package com.brirato.niceeyesfree.imagechooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.freelauncher.BeattheBoss.R;
import com.brirato.niceeyesfree.EyeSettingMode;
import com.brirato.niceeyesfree.EyeDatabase;
import com.brirato.vyslib.BitmapUtils;
import com.brirato.vyslib.DimenUtils;
import com.brirato.vyslib.HsvColor;
import com.brirato.vyslib.OverlayImageView;

public final class ImageGridAdapter extends BaseAdapter {
	private final String tag = "AdapterEyeImageGrid";
	private Bitmap[] thumbs;
	private boolean[] overlayFlags;
	private HsvColor[] colors;
	private Bitmap crossIcon;
	private Context context;
	ImageView.ScaleType scaleType;
	int cellWidth, cellHeight, thumbWidth, thumbHeight;

	public ImageGridAdapter(Context context, int category, int cellWidth_dp, int cellHeight_dp, ImageView.ScaleType scaleType, boolean premiumUser) {
		this.context = context;
		this.scaleType = scaleType;
		// Cell sizes are kept in px for the layout params; for example, if dpToPx gives 150 for 75
		// dp, the cell is 150px while thumbWidth is clamped to 100 below.
		cellWidth = (int)DimenUtils.dpToPx(cellWidth_dp, context.getResources());
		cellHeight = (int)DimenUtils.dpToPx(cellHeight_dp, context.getResources());
		
		// thumbnails are decoded at most 100px on each side
		thumbWidth = cellWidth;
		thumbHeight = cellHeight;
		if (thumbWidth > 100) thumbWidth = 100;
		if (thumbHeight > 100) thumbHeight = 100;
        EyeDatabase eyeDB = new EyeDatabase();
        
        // numEyes sizes all three parallel arrays, so getCount equals the number of eyes in the
        // category.
        int numEyes = eyeDB.categories.get(category).size();
        thumbs = new Bitmap[numEyes];
        overlayFlags = new boolean[numEyes];
        colors = new HsvColor[numEyes];
        // The cross icon is decoded once here and the same bitmap is shared by every flagged cell.
        int crossSize = (int) DimenUtils.dpToPx(25, this.context.getResources());
        crossIcon = BitmapUtils.decodeResource(this.context.getResources(), R.drawable.ic_cross, crossSize, crossSize, Bitmap.Config.ARGB_8888);
		for (int i=0;i<numEyes;i++) {
			// Each thumbnail is rendered at the clamped size rather than the full cell size, and
			// the cell's scale type then fits it into the cell.
			thumbs[i] = eyeDB.buildEyeImage(context, category, i, thumbWidth, thumbHeight, 1).bitmap;
			// natural eyes are shown as a plain colour swatch
			colors[i] = eyeDB.categories.get(category).get(i).mode==EyeSettingMode.NATURAL ? eyeDB.categories.get(category).get(i).points[0] : null;
	        // Flags are only ever shown when premiumUser is false.
	        if (! premiumUser && eyeDB.isFlagged(category, i))
				overlayFlags[i] = true;
			else
				overlayFlags[i] = false;
		}
	}	
	
	@Override
	public int getCount() {
		// The count follows thumbs, which the constructor sizes to the category.
		return thumbs==null ? 0 : thumbs.length;
	}

	@Override
	public Object getItem(int position) {
		// Clicks are reported by position only, so no item object is needed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ItemClickListener relies on the position, not on this id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OverlayImageView oiv;

        // A new cell is built only when there is no recycled view; the cast below assumes every
        // recycled view came from this method.
        if (convertView == null) {  
            oiv = new OverlayImageView(context);
            oiv.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
            oiv.setScaleType(scaleType);
            int pad = (int) DimenUtils.dpToPx(2, context.getResources());
            oiv.setPadding(pad, pad, pad, pad);
        } else {  
        	oiv = (OverlayImageView) convertView;
        }
        
        // A colour swatch takes precedence over a thumbnail, and the image is cleared so a
        // recycled cell does not keep showing an earlier thumbnail.
        if (colors[position] != null) {
        	oiv.setBackgroundColor(Color.HSVToColor(new float[] {colors[position].hue, colors[position].saturation, colors[position].value}));
        	oiv.setImageBitmap(null);
        } else if (thumbs[position] != null) {
        	// The background is reset because a recycled cell may have held a colour swatch.
        	oiv.setBackgroundColor(Color.TRANSPARENT);
        	oiv.setImageBitmap(thumbs[position]);
        }
        
        // The overlay is set or cleared on every bind so a recycled cell never keeps another
        // item's cross.
        if (overlayFlags[position])
        	oiv.setOverlay(crossIcon);
        else 
        	oiv.setOverlay(null);
       
        return oiv;
	}

}
