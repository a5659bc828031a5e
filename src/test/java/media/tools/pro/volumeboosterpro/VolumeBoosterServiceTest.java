/*
 * Checks that VolumeBoosterService holds an enabled LoudnessEnhancer while boost is on and
 * releases it and stops itself when boost is turned off. MainActivity's launch and its boost
 * button each start the service; the test feeds those recorded intents to a controlled service
 * instance.
 */
package media.tools.pro.volumeboosterpro;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.audiofx.LoudnessEnhancer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import volume.booster.pro.speakerboost.R;

@RunWith(RobolectricTestRunner.class)
public class VolumeBoosterServiceTest {

	@Test
	public void boostsWhileBoostIsOnAndStopsWhenOff() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On fresh preferences boost counts as on, and the launch has started the service.
		Intent started = shadowOf(app).getNextStartedService();
		// Flags 0, start id 1.
		ServiceController<VolumeBoosterService> service = Robolectric.buildService(VolumeBoosterService.class, started).create().startCommand(0, 1);
		// The enhancer is private, so it is read by reflection.
		LoudnessEnhancer enhancer = ReflectionHelpers.getField(service.get(), "enhancer");
		assertTrue(enhancer.getEnabled());

		main.findViewById(R.id.boostImageView).performClick();
		// The click started the service again; that intent is delivered with start id 2.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		// A released audio effect throws IllegalStateException on use, which proves release() was
		// called.
		assertThrows(IllegalStateException.class, enhancer::getEnabled);
		assertNull(ReflectionHelpers.getField(service.get(), "enhancer"));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
