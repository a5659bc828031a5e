/*
 * Splash screen that waits for an ad from the helper before opening MainActivity. A timed runnable
 * opens MainActivity if no ad has loaded by then. Once an ad loads, the runnable does nothing and
 * MainActivity opens when the ad closes.
 */
package media.tools.pro.volumeboosterpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import hundred.five.tools.ads.HfAds;

import volume.booster.pro.speakerboost.R;

public class SplashActivity extends Activity {
	
	private Handler h=null;
	private Runnable r=null;
	private boolean admobLoaded=false;
	/**
	 * The wait is 15 s on the first resume, and after any pause later resumes wait only 5 s.
	 */
	private int timeOut=15000;
	    
	    @Override
        public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           requestWindowFeature(Window.FEATURE_NO_TITLE);
           getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
           setContentView(R.layout.splash_layout);
           
           h=new Handler();
	       r = new Runnable() {
		      @Override
		       public void run() {
		    	  // After onLoad the timeout does nothing, and only onClose moves on.
		    	  if(!admobLoaded) {
		    		HfAds.stopAdmob();
		    	  	startActivity(new Intent(SplashActivity.this,MainActivity.class));
		    	  	finish(); 
		    	  }
		       }
		   };
	       
   	        HfAds.init(this,new HfAds.OnAdmob() {					
				@Override
				public void onLoad() {
					admobLoaded=true;
				}
				
				@Override
				public void onClose() {
					startActivity(new Intent(SplashActivity.this,MainActivity.class));
			    	finish();
				}
				
				@Override
				public void onNetwork() {
					// Replaces any pending timeout with a 3 s one.
					h.removeCallbacks(r);
	    			h.postDelayed(r,3000);
				}
			});
        }
	    
	    // Back is ignored while the splash screen is shown
	    @Override
	    public void onBackPressed() {
	    }
	    
	    @Override
	    protected void onResume() {
	    	HfAds.resumeAdmob();
	    	h.postDelayed(r,timeOut);
	        super.onResume();
	    }	
	    
	    @Override
	    protected void onPause() {
	    	timeOut=5000;
	    	// The timeout is cancelled while paused and posted again in onResume.
	    	HfAds.stopAdmob();
	    	h.removeCallbacks(r);
	        super.onPause();
	    }			    
 }
