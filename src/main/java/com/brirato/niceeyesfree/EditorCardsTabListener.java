/*
 * Opens the editor or action that matches the tab selected on the editor cards strip, looking up
 * the card id by tab position.
 */
package com.brirato.niceeyesfree;

import com.brirato.vyslib.slidingtabs.TabSelectListener;

final class EditorCardsTabListener implements TabSelectListener
{
    final ActivityEditorCards cards;

    EditorCardsTabListener(ActivityEditorCards _cards) { cards = _cards; }

    @Override
    public final void onTabSelected(int position)
    {
        // position must be a valid index into cardItems.
        int id = cards.cardItems.get(position).id;
        switch (id)
        {
            case ActivityEditorCards.requestEyeColor:
                ActivityEditorCards.openEyeColorEditor(cards);
                break;
            case ActivityEditorCards.requestBackground:
                ActivityEditorCards.openBackgroundEditor(cards);
                break;
            case ActivityEditorCards.requestCheekPaint:
                ActivityEditorCards.openCheekPaintEditor(cards);
                break;
            case ActivityEditorCards.requestUpgrade:
                cards.showUpgrade("EditorCard");
                break;
            default:
                // Other ids are download cards numbered from requestCardBase, so requestCardBase +
                // 2 selects index 2 in the parallel title, URL and icon arrays; ids outside those
                // arrays are ignored.
                int index = id - ActivityEditorCards.requestCardBase;
                if (index >= 0 && index < cards.cardTitles.length)
                    cards.showDownloadDialog(cards.getString(cards.cardTitles[index]),
                            cards.getString(cards.cardUrls[index]), cards.cardAdIcons[index]);
                break;
        }
    }
}
