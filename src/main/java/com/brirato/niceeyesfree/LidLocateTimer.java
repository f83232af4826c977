package com.brirato.niceeyesfree;

import android.os.CountDownTimer;

/**
 * Shows the progress dialog if the task has not cancelled it within 500 ms.
 */
final class LidLocateTimer extends CountDownTimer 
{
	final LidLocateTask task;
	
	LidLocateTimer(LidLocateTask task)
	{
		// 500 ms duration; the 501 ms interval is longer, and onTick does nothing.
		super(500, 501);
		this.task = task;
	}
	
	@Override
	public final void onTick(long millisUntilFinished) {
	}
	@Override
	public final void onFinish() {
		ActivityLocateLids activity = this.task.activityRef.get();
		if (activity != null && !activity.isFinishing())
			ActivityLocateLids.showProgressDialog(activity);
	}
}
