/*
 * Checks SplashActivity: its text, that back is ignored, and the delay before it opens
 * MainActivity, both from a fresh start and after a pause. The helper advances the main looper's
 * clock and pins the moment of the switch to a one-second window.
 */
package media.tools.pro.volumeboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import volume.booster.pro.speakerboost.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private Intent assertOpensMainAfter(SplashActivity splash, long seconds) {
		// Nothing may start one second early; the next second must start MainActivity, so the
		// delay falls in (seconds - 1, seconds].
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds - 1));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return next;
	}

	@Test
	public void showsSplashIgnoresBackAndOpensMainAfterFifteenSeconds() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("Volume Booster", ((TextView) shadowOf(splash).getContentView()).getText().toString());
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		// Launching main from the splash's own intent on fresh preferences shows boost as on.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, assertOpensMainAfter(splash, 15)).setup().get();
		assertEquals("BOOST", ((TextView) main.findViewById(R.id.levelTextView)).getText().toString());
	}

	@Test
	public void waitsFiveSecondsAfterAPause() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		controller.pause();
		// While paused, 20 seconds pass with nothing started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		controller.resume();
		// After resuming, the wait starts again at 5 seconds rather than continuing the earlier
		// 15.
		assertOpensMainAfter(controller.get(), 5);
	}
}
