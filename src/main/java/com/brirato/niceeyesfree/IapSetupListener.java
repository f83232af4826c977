/*
 * After billing setup finishes, this listener starts an inventory query, but only when the helper
 * is present, set up and not disposed; otherwise it logs why not. The query runs on a new thread
 * through InventoryQueryRunnable, which reports to the activity's billingCallback through a
 * Handler made here. Exceptions while starting are logged, not rethrown.
 */
package com.brirato.niceeyesfree;

import android.os.Handler;

import com.brirato.vyslib.billing.BillingException;
import com.brirato.vyslib.billing.BillingHelper;
import com.brirato.vyslib.billing.BillingResult;
import com.brirato.vyslib.billing.InventoryQueryRunnable;
import com.brirato.vyslib.billing.QueryFinishedListener;
import com.brirato.vyslib.billing.SetupFinishedListener;

final class IapSetupListener implements SetupFinishedListener
{
	final PremiumActivityBase activity;

	IapSetupListener(PremiumActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public final void onSetupFinished(BillingResult result) {
		if (!result.isSuccess())
			NiceEyesApp.logEvent("IAP", "Setupfail:"+result.response, activity); 
		else
		{
			if (activity.billingHelper == null ) 
				NiceEyesApp.logEvent("IAP", "SetupHelperNULL", activity); 
			else if (activity.billingHelper != null && activity.billingHelper.setupDone && !activity.billingHelper.disposed) {
				try
				{
					// query the inventory on a background thread, results come back through the handler
					BillingHelper helper = activity.billingHelper;
					QueryFinishedListener listener = activity.billingCallback;
					// A no-argument Handler binds to the looper of the thread running this
					// callback. It must be made here, not inside the worker thread, for results to
					// come back to this thread.
					Handler handler = new Handler();
					// Both calls run before the thread starts. If either throws, no query thread
					// is started, and the exception is logged as QueryISException for
					// BillingException or QueryException otherwise.
					helper.checkNotDisposed();
					helper.startAsyncOperation("queryInventory");
					helper.logDebug("refresh inventory");
					new Thread(new InventoryQueryRunnable(helper, listener, handler)).start();
				}
				catch (BillingException e)
				{
					NiceEyesApp.logEvent("IAP", "QueryISException", activity);
				}
				catch (Exception ex){
					NiceEyesApp.logEvent("IAP", "QueryException", activity);
				}	
			}
			else 
				NiceEyesApp.logEvent("IAP", "QueryNotPossible", activity); 
		}		
	}
}
