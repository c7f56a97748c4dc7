// Stand-in for the maker's app-promotion (house ads) service, not rebuilt here.
// It is never ready; its dialog is a plain Dialog of the activity, so code that shows it runs.
package com.alpha.promotionapps;

import android.app.Activity;
import android.app.Dialog;

public class PromotionApps {
	public boolean isReady = false;
	public Dialog dialog;

	public PromotionApps(Activity activity) {
		dialog = new Dialog(activity);
	}
}
