/*
 * Keeps the editor's adEnabled flag in step with the interstitial ad: set when one loads, cleared
 * and a new load requested when it closes.
 */
package com.brirato.niceeyesfree;

import com.google.android.gms.ads.AdListener;

final class EditorAdListener extends AdListener
{
    final ActivityEditorBase editor;

    EditorAdListener(ActivityEditorBase _editor) { editor = _editor; }

    public final void onAdLoaded()
    {
        editor.adEnabled = true;
    }

    public final void onAdClosed()
    {
        editor.adEnabled = false;
        ActivityEditorBase.reloadInterstitialAd(editor);
    }
}
