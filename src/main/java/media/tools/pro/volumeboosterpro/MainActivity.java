/*
 * Main screen of a volume booster: a rotary knob sets one level on a 0–1000 scale, applied to
 * whichever of the media, ring and alarm streams are switched on, and a speaker button toggles a
 * boosted state. The level, the per-stream switches and the boost state live in the "MATVol"
 * preference file, are restored in onCreate and are written back with commit on every change.
 * Toggling boost starts the booster service, posts or clears an ongoing notification and asks the
 * ad helper to show its offer, and lifecycle and back events are forwarded to that helper.
 */
package media.tools.pro.volumeboosterpro;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hundred.five.tools.ads.HfAds;

import volume.booster.pro.speakerboost.R;

public class MainActivity extends Activity {
    private ImageView boostBtn=null;
    private AudioManager audio;
    private ImageView [] icons;
    /**
     * Every per-stream array below is indexed 0 media, 1 ring, 2 alarm and must hold streamCount
     * entries.
     */
    private final int streamCount=3;
    private int [] menuItemIds={R.id.mediaCheckBox, R.id.ringCheckBox, R.id.alarmCheckBox };
    private boolean [] streams={true, true, true};
    private int [] streamIds={AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM};
    /**
     * These start at 1 until getMaxVolumes reads the device's maxima in onCreate, and setVolume
     * multiplies by them.
     */
    private int [] maxVolumes={1,1,1};
    private int minVolume=1000;
    private Vibrator vib;
    private Boolean boosted=false;
    private PotentiometerView potentiometer=null;
    private TypefacedTextView levelText=null;
    private SharedPreferences mySettings;
    private int [] iconsEnabled={R.drawable.music_enabled, R.drawable.phone_enabled, R.drawable.alarm_enabled};
    private int [] iconsDisabled={R.drawable.music_disabled, R.drawable.phone_disabled, R.drawable.alarm_disabled};
    private AppRater appRater=null;
    
    private HfAds hfAds=null;
    
    /**
     * Tracks the smallest maximum in minVolume, which starts at 1000 so a real maximum lower than
     * that replaces it.
     */
    protected void getMaxVolumes() {
		for(int i=0; i<streamCount; i++)
		{
			maxVolumes[i]=audio.getStreamMaxVolume(streamIds[i]);
			if(minVolume>maxVolumes[i]) minVolume=maxVolumes[i];
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		hfAds=new HfAds(this, null);
		
		setContentView(R.layout.activity_main);	
		vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		audio=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Must run before any setVolume call so the 0–1000 level scales to real stream steps.
		getMaxVolumes();
		// The icons array is filled before loadStreams, which sets each icon's image.
		icons=new ImageView[streamCount];
		icons[0]=(ImageView) findViewById(R.id.mediaImageView);
		icons[1]=(ImageView) findViewById(R.id.ringImageView);
		icons[2]=(ImageView) findViewById(R.id.alarmImageView);
		
		mySettings = getSharedPreferences("MATVol", MODE_PRIVATE);
        loadStreams();
        
        appRater=new AppRater(this);
        
        // Boost defaults to on for a first run, and the saved level defaults to 1000, shown as
        // 100%.
        boosted=mySettings.getBoolean("boosted", true);
        checkService();
        checkNotification();
        int volume=mySettings.getInt("volume", 1000);
        boostBtn=(ImageView) findViewById(R.id.boostImageView);
        boostBtn.setImageResource(boosted ? R.drawable.button_enabled : R.drawable.button_disabled);
        levelText=(TypefacedTextView) findViewById(R.id.levelTextView);
        // The level shows in tenths: a saved 755 reads 75%.
        levelText.setText(boosted ? "BOOST" : (volume/10)+"%");
        potentiometer=(PotentiometerView) findViewById(R.id.potentiometerView);
        potentiometer.setProgress(volume);
        potentiometer.setPotentiometerListener(new PotentiometerView.PotentiometerListener() {
			@Override
			public void onPotentiometerChanged(int progress) {
				int volume=progress;
				// The knob can report up to 1004 at its end stop, and any value above 990 becomes
				// exactly 1000, so 995 is applied and saved as 1000 and shows 100%.
				if(990 < volume) {
					volume=1000;
				}
				levelText.setText((volume/10)+"%");
				setVolumes(volume);
				saveVolume(volume);
			}
		});
        // Applies the restored level once at start so the streams match the knob.
        setVolumes(volume);
        hfAds.onCreate();
        checkExternealDevice();
	}
	
	protected void setVolume(int stream, int volume, int flags) {
		// Scales the 0–1000 level to the stream's range and truncates: level 500 with a maximum of
		// 15 gives 7.5, set as 7.
		float vol=((float)volume/1000)*maxVolumes[stream];
		audio.setStreamVolume(streamIds[stream], (int)vol, flags);
	}
	
	protected void setVolumes(int volume) {
		// Only the first enabled stream gets FLAG_PLAY_SOUND, so one change plays one feedback
		// sound; later streams get flags 0.
		int flags=AudioManager.FLAG_PLAY_SOUND;
		for(int i=0; i<streamCount; i++) {
			if(streams[i]) {
				setVolume(i, volume, flags);
				flags=0;
			}
	    }
	}
	
	protected void saveVolume(int volume) {
		SharedPreferences.Editor editor = mySettings.edit();
		editor.putInt("volume", volume);
		editor.commit();
	}
	
	protected void loadStreams() {
        for(int i=0; i<streamCount; i++) {
            ImageView iv=(ImageView) findViewById(menuItemIds[i]);
            // A missing key keeps the array's current value, which is true for every stream on a
            // first run.
            Boolean checked=mySettings.getBoolean("stream_"+i,streams[i]);
            iv.setImageResource(checked ? R.drawable.button_on : R.drawable.button_off);
            icons[i].setImageResource(checked ? iconsEnabled[i] : iconsDisabled[i]);
            streams[i]=checked;
        }	
	}
	
	/**
	 * Updates the in-memory switch as well as the stored one, so the next setVolumes sees the
	 * change.
	 */
	protected void saveStream(int stream, boolean checked) {
        SharedPreferences.Editor editor = mySettings.edit();
        streams[stream]=checked;
        editor.putBoolean("stream_"+stream, checked);
        editor.commit();
    }
	
	public void onMediaCheckboxClicked(View view) {
		if(streams[0]) {
			saveStream(0, false);
			((ImageView)view).setImageResource(R.drawable.button_off);
			icons[0].setImageResource(R.drawable.music_disabled);
		}	
		else {
			// Switching a stream on applies the saved level to it at once and shows the system
			// volume UI, while switching it off leaves its volume as it is.
			saveStream(0,true);
			setVolume(0, mySettings.getInt("volume", 1000), AudioManager.FLAG_SHOW_UI);
			((ImageView)view).setImageResource(R.drawable.button_on);
			icons[0].setImageResource(R.drawable.music_enabled);
		}	
		vib.vibrate(30);
	}
	
	public void onRingCheckboxClicked(View view) {
		if(streams[1]) {
			saveStream(1, false);
			((ImageView)view).setImageResource(R.drawable.button_off);
			icons[1].setImageResource(R.drawable.phone_disabled);
		}	
		else {
			saveStream(1,true);
			setVolume(1, mySettings.getInt("volume", 1000), AudioManager.FLAG_SHOW_UI);
			((ImageView)view).setImageResource(R.drawable.button_on);
			icons[1].setImageResource(R.drawable.phone_enabled);
		}	
		vib.vibrate(30);
	}
	
	public void onAlarmCheckboxClicked(View view) {
		if(streams[2]) {
			saveStream(2, false);
			((ImageView)view).setImageResource(R.drawable.button_off);
			icons[2].setImageResource(R.drawable.alarm_disabled);
		}	
		else {
			saveStream(2,true);
			setVolume(2, mySettings.getInt("volume", 1000), AudioManager.FLAG_SHOW_UI);
			((ImageView)view).setImageResource(R.drawable.button_on);
			icons[2].setImageResource(R.drawable.alarm_enabled);
		}
		vib.vibrate(30);
	}
	
	public void onSpeakersClick(View view) {
		boosted=!boosted;
		// Turning boost on forces the saved level, the knob and the media stream to the maximum,
		// while turning it off changes no volume.
		if(boosted) {
			saveVolume(1000);
			potentiometer.setProgress(1000);
			setVolume(0, 1000, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
		levelText.setText(boosted ? "BOOST" : "OFF");
		boostBtn.setImageResource(boosted ? R.drawable.button_enabled : R.drawable.button_disabled);
		vib.vibrate(40);
		
		SharedPreferences.Editor editor = mySettings.edit();
		editor.putBoolean("boosted", boosted);
		editor.commit();	
		// The service is started on both toggles, and the notification follows the new boosted
		// value.
		checkService();
        checkNotification();
		Toast.makeText(this, boosted ? "Boost ON" : "Boost OFF", Toast.LENGTH_LONG).show();
		
		hfAds.showAppOfTheDay();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    hfAds.onResume();
	}
	
	@Override
	public void onBackPressed() {	
		// The rater is passed to the ad helper, and the default back action runs only when the
		// helper returns true.
		if(hfAds.onBackPressed(appRater)) super.onBackPressed();
	}
	
	@Override
    public void onPause() {
        super.onPause();
        hfAds.onPause();
    }  
	
	private void checkNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // While boosted, an ongoing notification that a tap does not clear is posted under the
        // fixed id 710927, so each check replaces the earlier one; tapping it opens
        // SplashActivity.
        if(boosted) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).
                    setSmallIcon(R.drawable.ic_launcher).
                    setLargeIcon(bm).
                    setAutoCancel(false).
                    setOngoing(true).
                    setContentTitle("Volume Booster").
                    setContentText("Booster enabled").
                    setStyle(new NotificationCompat.BigTextStyle().bigText("Booster enabled")).
                    setDefaults(NotificationCompat.DEFAULT_LIGHTS);


            Intent toLaunch = new Intent(getBaseContext(), SplashActivity.class);

            PendingIntent intentBack = PendingIntent.getActivity(this, 0, toLaunch, 0);
            builder.setContentIntent(intentBack);
            Notification notification = builder.build();
            notificationManager.notify(710927, notification);
        } else {
            // cancelAll removes every notification this app posted, not only the boost one.
            notificationManager.cancelAll();
        }
    }

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		hfAds.onStop();
		super.onStop();
	}
	
	private void checkService() {
		Intent service=new Intent(this, VolumeBoosterService.class);
        startService(service);
	}

	/**
	 * Built by initPopupDialog only when checkExternealDevice decides to show it.
	 */
	private Dialog popupDialog;

	private void initPopupDialog() {
		popupDialog=new Dialog(this,R.style.CustomAlertDialog);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.popup_dialog);
        // Ad loading waits until the popup closes, however it was closed.
        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {
				hfAds.loadAppNext();
			}
		});
		TextView dtv=(TextView) popupDialog.findViewById(R.id.textView1);
		dtv.setText(Html.fromHtml(getString(R.string.for_maximum_results_2_colors)));
		Button gotIt=(Button)popupDialog.findViewById(R.id.gotItButton);
		gotIt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog.dismiss();
			}
		});
		Button stopIt=(Button)popupDialog.findViewById(R.id.stopItButton);
		stopIt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Besides closing, this button stops the popup for later starts through the
				// showPopupDialog flag.
				SharedPreferences.Editor editor = mySettings.edit();
				editor.putBoolean("showPopupDialog", false);
				editor.commit();
				popupDialog.dismiss();
			}
		});
	}
	
	protected void checkExternealDevice() {
		// With no wired headset and no opt-out, the hint popup shows and ads load when it is
		// dismissed; otherwise ads load after 1000 ms through a handler on the main thread.
		if((!audio.isWiredHeadsetOn())&&(mySettings.getBoolean("showPopupDialog", true))) {
			initPopupDialog();
			popupDialog.show();
		} else {
			Handler h = new Handler();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					hfAds.loadAppNext();
				}
			};
			h.postDelayed(r,1000);
		}
	}
}
