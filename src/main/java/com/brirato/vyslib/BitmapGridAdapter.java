/*
 * A general grid adapter that decodes all images up front into thumbnails capped at 200px a side.
 * The images come from resource ids or from URI strings, and optional 25 dp overlay icons come
 * from resource ids. It then binds them to recycled OverlayImageView cells. Both constructors call
 * configure for sizing and differ only in where the main images come from.
 */
package com.brirato.vyslib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public final class BitmapGridAdapter extends BaseAdapter {
	private Bitmap[] bitmaps;
	private Bitmap[] overlays;
	private Context context;
	ImageView.ScaleType scaleType;
	int width, height, thumbWidth, thumbHeight;
	
	/**
	 * configure must run first in each constructor, because the decode calls there read context
	 * and the thumbnail sizes set here.
	 */
	private void configure(Context context, int width_dp, int height_dp, ImageView.ScaleType scaleType) {
		this.context = context;
		this.scaleType = scaleType;
		width = (int)DimenUtils.dpToPx(width_dp, context.getResources());
		height = (int)DimenUtils.dpToPx(height_dp, context.getResources());
		
		// thumbnails are decoded at most 200px on each side
		thumbWidth = width;
		thumbHeight = height;
		// For example, a 300px cell gives a 200px thumbnail, while the cell itself stays 300px.
		if (thumbWidth > 200) thumbWidth = 200;
		if (thumbHeight > 200) thumbHeight = 200;
	}

	public BitmapGridAdapter(Context context, int[] picsResIds, int[] overlaysResIds, int width_dp, int height_dp, ImageView.ScaleType scaleType) {
		configure(context, width_dp, height_dp, scaleType);
     
        // A null or empty id array leaves bitmaps null, so getCount returns 0 and the overlay ids
        // are not decoded at all.
        if (picsResIds != null && picsResIds.length>0) {
        	bitmaps = new Bitmap[picsResIds.length];
			for (int i=0;i<picsResIds.length;i++) {
				bitmaps[i] = BitmapUtils.decodeResource(this.context.getResources(), picsResIds[i], thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
			}

			// The overlays array may be shorter or longer than bitmaps; getView checks position
			// against overlays.length.
			if (overlaysResIds != null && overlaysResIds.length>0) {
		        int overlaySize = (int) DimenUtils.dpToPx(25, this.context.getResources());
		        overlays = new Bitmap[overlaysResIds.length];
		        for (int i=0;i<overlaysResIds.length;i++) {
					// A negative id means no overlay at that position; for example, {id, -1} puts
					// an overlay only on the first cell.
					if (overlaysResIds[i]>=0)
						overlays[i] = BitmapUtils.decodeResource(this.context.getResources(), overlaysResIds[i], overlaySize, overlaySize, Bitmap.Config.ARGB_8888);
					else
						overlays[i] = null;
				}
			}
        }
	}

	public BitmapGridAdapter(Context context, String[] picsUris, int[] overlaysIds, int width_dp, int height_dp, ImageView.ScaleType scaleType) {
		configure(context, width_dp, height_dp, scaleType);
     
        if (picsUris != null && picsUris.length>0) {
        	bitmaps = new Bitmap[picsUris.length];
			for (int i=0;i<picsUris.length;i++) {
				// Each string is decoded at the same capped thumbnail size and in RGB_565, the
				// same as the resource constructor.
				bitmaps[i] = BitmapUtils.decodeUri(this.context, picsUris[i], thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
			}

			if (overlaysIds != null && overlaysIds.length>0) {
		        int overlaySize = (int) DimenUtils.dpToPx(25, this.context.getResources());
		        overlays = new Bitmap[overlaysIds.length];
		        for (int i=0;i<overlaysIds.length;i++) {
					if (overlaysIds[i]>=0)
						overlays[i] = BitmapUtils.decodeResource(this.context.getResources(), overlaysIds[i], overlaySize, overlaySize, Bitmap.Config.ARGB_8888);
					else
						overlays[i] = null;
				}
			}
        }
	}

	@Override
	public int getCount() {
		// A null bitmaps array, left by empty or null input, reports zero items.
		return bitmaps==null ? 0 : bitmaps.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OverlayImageView oiv;

        // A new cell is built only when there is no recycled view; the cast below assumes every
        // recycled view came from this method.
        if (convertView == null) {  
            oiv = new OverlayImageView(context);
            oiv.setLayoutParams(new AbsListView.LayoutParams(width, height));
            oiv.setScaleType(scaleType);
            int pad = (int) DimenUtils.dpToPx(2, context.getResources());
            oiv.setPadding(pad, pad, pad, pad);
        } else {  
        	oiv = (OverlayImageView) convertView;
        }
        
        // The image is set on every bind so a recycled cell shows this position's bitmap.
        oiv.setImageBitmap(bitmaps[position]);
        // Positions past the end of the overlays array, or with a null entry, clear any overlay
        // left from recycling.
        if (overlays != null && position < overlays.length)
        	oiv.setOverlay(overlays[position]);
        else
        	oiv.setOverlay(null);
       
        return oiv;
	}

}
