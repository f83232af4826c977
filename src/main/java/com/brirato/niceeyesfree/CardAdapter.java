/*
 * Binds a list of card entries to a RecyclerView. Each holder inflates the card layout once. Each
 * bind copies the entry's title, text, image resource, background color and download-label
 * visibility into the views. The adapter keeps the list it was given, so the row count follows
 * that list.
 */
package com.brirato.niceeyesfree;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.freelauncher.BeattheBoss.R;

import java.util.List;

public final class CardAdapter extends RecyclerView.Adapter<CardViewHolder>
{
	private List<CardEntry> items;
	@Override
	public final CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		// Passing false for attach lets the RecyclerView add the view itself; the parent is passed
		// only so the layout parameters resolve.
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_entry, viewGroup, false);
		return new CardViewHolder(v);
	}
	@Override
	public final void onBindViewHolder(CardViewHolder cardViewHolder, int position)
	{
        CardEntry cardEntry = items.get(position);
        cardViewHolder.titleView.setText(cardEntry.title);
        cardViewHolder.textView.setText(cardEntry.text);
        cardViewHolder.imageView.setImageResource(cardEntry.imageResId);
        cardViewHolder.cardLayout.setBackgroundColor(cardEntry.backgroundColor);
        // Both branches set the visibility because holders are recycled and may still carry the
        // previous card's state. GONE is used so that a hidden label takes no space.
        if (cardEntry.showDownload)
        	cardViewHolder.downloadView.setVisibility(View.VISIBLE);
        else
        	cardViewHolder.downloadView.setVisibility(View.GONE);
	}
	@Override
	public final int getItemCount()
	{
		return items.size();
	}
	public CardAdapter(List<CardEntry> items)
	{
		this.items = items;
	}
}
