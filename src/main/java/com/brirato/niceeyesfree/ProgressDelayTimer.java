/*
 * Delays the editing progress dialog by half a second so quick runs never show it; the task starts
 * this timer before working and cancels it when done.
 */
package com.brirato.niceeyesfree;

import android.app.ProgressDialog;
import android.os.CountDownTimer;

import com.freelauncher.BeattheBoss.R;

final class ProgressDelayTimer extends CountDownTimer
{
    final EyeProcessTask task;

    ProgressDelayTimer(EyeProcessTask _task)
    {
        // Finishes once after 500 ms; the 501 ms interval is longer than the whole count, and
        // onTick does nothing anyway.
        super(500, 501);
        task = _task;
    }

    public final void onTick(long millisUntilFinished) {}

    public final void onFinish()
    {
        // The dialog lives in a static field shared by all editors; a new one is made only when
        // none is showing, and never for a missing or finishing activity.
        ActivityEditorBase activity = task.activityRef.get();
        if (activity != null)
            if (!activity.isFinishing())
                if (ActivityEditorBase.progressDialog == null ||
                        !ActivityEditorBase.progressDialog.isShowing())
                {
                    ActivityEditorBase.progressDialog =
                            new ProgressDialog(activity);
                    ActivityEditorBase.progressDialog.setTitle(
                            activity.getString(R.string.dialog_progress_title_editimage));
                    ActivityEditorBase.progressDialog.setMessage(
                            activity.getString(R.string.dialog_progress_msg_editimage));
                    ActivityEditorBase.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    ActivityEditorBase.progressDialog.setCancelable(true);
                    ActivityEditorBase.progressDialog.setIndeterminate(true);
                    ActivityEditorBase.progressDialog.show();
                }
    }
}
