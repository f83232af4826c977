/*
 * Holds the child views of one card, looked up by id once when the holder is built so binding
 * never searches the view tree again. The casts assume the inflated layout has each of these ids
 * with these view types.
 */
package com.brirato.niceeyesfree;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.freelauncher.BeattheBoss.R;

public final class CardViewHolder extends RecyclerView.ViewHolder 
{
	protected TextView titleView;
	protected TextView textView;
	protected ImageView imageView;
	protected TextView downloadView;
	protected RelativeLayout cardLayout;
	public CardViewHolder(View v)
	{
		super(v);
		titleView = (TextView)v.findViewById(R.id.title);
		textView = (TextView)v.findViewById(R.id.text);
		imageView = (ImageView)v.findViewById(R.id.image);
		downloadView = (TextView)v.findViewById(R.id.download);
		cardLayout = (RelativeLayout)v.findViewById(R.id.card_layout);
	}
}
