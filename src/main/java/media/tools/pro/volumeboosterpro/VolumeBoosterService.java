package media.tools.pro.volumeboosterpro;

import android.app.Service;
import android.content.Intent;
import android.media.audiofx.LoudnessEnhancer;
import android.os.IBinder;

/**
 * Boosts the output mix while "boosted" is saved on in preferences "MATVol"; MainActivity starts
 * it after every change of that choice.
 */
public class VolumeBoosterService extends Service {
	/**
	 * In millibels, as setTargetGain takes them: 1000 mB is 10 dB.
	 */
	private static final int GAIN_MB=1000;
	private LoudnessEnhancer enhancer=null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing "boosted" key counts as on.
		if(getSharedPreferences("MATVol", MODE_PRIVATE).getBoolean("boosted", true)) {
			// Later start commands reuse the one enhancer instead of stacking another.
			if(enhancer==null) {
				// Session 0 is the output mix, so every stream gets louder.
				enhancer=new LoudnessEnhancer(0);
				enhancer.setTargetGain(GAIN_MB);
				enhancer.setEnabled(true);
			}
			return START_STICKY;
		}
		release();
		stopSelf();
		return START_NOT_STICKY;
	}

	private void release() {
		if(enhancer!=null) {
			enhancer.release();
			enhancer=null;
		}
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
