/*
 * Decides whether to ask for a rating and shows the dialog. doRate counts calls in the "MTPVolAds"
 * preference file and compares the count and stored time with the two thresholds before opening
 * the dialog. The dialog's positive button opens the store page for this package and sets
 * "dontshowagain", which makes every later doRate return true at once.
 */
package media.tools.pro.volumeboosterpro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import volume.booster.pro.speakerboost.R;

public class AppRater
{
	private final static int DAYS_UNTIL_PROMPT = 0;
	private final static int LAUNCHES_UNTIL_PROMPT = 0;
	private Context context;
	/**
	 * Limits each instance to one dialog: it is cleared after the dialog opens, and doRate then
	 * returns true straight away.
	 */
	private Boolean showDialog=true;
	private SharedPreferences prefs;
	
	public AppRater(Context c)
	{
		context=c;
		prefs=context.getSharedPreferences("MTPVolAds", Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns true when this call shows nothing because the user opted out, a dialog was already
	 * shown or the time is not reached, and false when the launch threshold is unmet or the dialog
	 * just opened.
	 */
	public Boolean doRate()
	{
		if((!showDialog)||(prefs.getBoolean("dontshowagain", false) ) ) return true;
	
		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		editor.commit();
	
		if(LAUNCHES_UNTIL_PROMPT>launch_count) return false;
	
		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT){
			// With both thresholds at zero, any call past the first check has a count of at least
			// 1 and a stored time no later than now, so the dialog opens.
			if (System.currentTimeMillis() >= date_firstLaunch +
					(DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
			{
				showRateDialog(editor);
				// The stored time is overwritten each time the dialog opens, so it holds the
				// latest prompt rather than the first launch.
				editor.putLong("date_firstlaunch", System.currentTimeMillis());
				editor.commit();
				showDialog=false;
				return false;
			}
		}
		return true;
	}

	public void showRateDialog(final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rate_dialog);
		Button iloveitButton = (Button) dialog.findViewById(R.id.i_love_it);
		iloveitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				dialog.dismiss();
			}
		});

		Button laterButton = (Button) dialog.findViewById(R.id.maybe_later);
		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final Button coolBtn=(Button) dialog.findViewById(R.id.another_cool_app_btn);
		coolBtn.setVisibility(View.GONE);
		dialog.show();
	}	 
}
