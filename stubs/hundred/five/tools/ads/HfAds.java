package hundred.five.tools.ads;

import android.app.Activity;
import android.view.View;

import media.tools.pro.volumeboosterpro.AppRater;

/**
 * Stand-in for the ad service, which is not rebuilt here: it serves no ads and never reports a
 * loaded ad, so the splash screen's own timer opens the main screen.
 */
public class HfAds {

	public interface OnAdmob {
		void onLoad();
		void onClose();
		void onNetwork();
	}

	public HfAds(Activity activity, View adView) {
	}

	public static void init(Activity activity, OnAdmob listener) {
	}

	public static void stopAdmob() {
	}

	public static void resumeAdmob() {
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void showAppOfTheDay() {
	}

	public void loadAppNext() {
	}

	/**
	 * Back leaves only when the rater shows no prompt.
	 */
	public boolean onBackPressed(AppRater appRater) {
		return appRater.doRate();
	}
}
