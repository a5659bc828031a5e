/*
 * Drives MainActivity under Robolectric and checks what it shows and does. Each test first seeds
 * the application's "MATVol" preferences and some stream volumes, then launches the activity. It
 * then reads back the level text, the drawable resource ids of the icons, the saved preferences,
 * AudioManager volumes, notifications, started services and dialogs. The field helpers share one
 * preferences object and one AudioManager, so values written before a launch are the ones the
 * activity reads. Preferences persist across launches within one test, which several tests use to
 * check what a later launch restores.
 */
package media.tools.pro.volumeboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import volume.booster.pro.speakerboost.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("MATVol", Context.MODE_PRIVATE);
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	/**
	 * Index i here matches the "stream_" + i preference keys and the toggle and icon arrays below:
	 * 0 music, 1 ring, 2 alarm.
	 */
	private final int[] streamIds = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM};

	private MainActivity launch() {
		// setup() runs the activity through create, start and resume, so views are laid out and
		// startup side effects such as the service start have already happened.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Saved state without the headphones popup. */
	private SharedPreferences.Editor saved() {
		// Tests that don't exercise the headphones hint start from this, so no dialog sits over
		// the screen.
		return prefs.edit().putBoolean("showPopupDialog", false);
	}

	private static String text(MainActivity main) {
		return ((TextView) main.findViewById(R.id.levelTextView)).getText().toString();
	}

	private static int image(MainActivity main, int id) {
		// Robolectric records the resource id a drawable was loaded from, so icon state is
		// compared against R.drawable ids.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** One move event of the finger at (dx, dy) from the dial's centre. */
	private static void move(MainActivity main, float dx, float dy) {
		View dial = main.findViewById(R.id.potentiometerView);
		// A lone ACTION_MOVE with no ACTION_DOWN first; the dial is expected to react to moves
		// alone.
		dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, dial.getWidth() / 2f + dx, dial.getHeight() / 2f + dy, 0));
	}

	private int volume(int stream) {
		// stream is an index into streamIds, not an AudioManager constant.
		return audio.getStreamVolume(streamIds[stream]);
	}

	@Test
	public void showsAndAppliesTheSavedState() {
		// Ring is disabled here, so its volume of 1 set before launch must stay untouched.
		saved().putInt("volume", 555).putBoolean("boosted", false).putBoolean("stream_1", false).commit();
		audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
		MainActivity main = launch();
		// 555 shows as 55%, so the level is truncated, not rounded.
		assertEquals("55%", text(main));
		assertEquals(R.drawable.button_on, image(main, R.id.mediaCheckBox));
		assertEquals(R.drawable.music_enabled, image(main, R.id.mediaImageView));
		assertEquals(R.drawable.button_off, image(main, R.id.ringCheckBox));
		assertEquals(R.drawable.phone_disabled, image(main, R.id.ringImageView));
		assertEquals(R.drawable.button_disabled, image(main, R.id.boostImageView));
		// 555 of 1000 of music's 15 steps is 8.3, truncated to 8.
		assertEquals(8, volume(0));
		assertEquals(1, volume(1));
		assertEquals(3, volume(2));
		// The dial stands at 555: one turn forward gives 564.
		move(main, 10, 10);
		assertEquals("56%", text(main));
	}

	@Test
	public void turningTheDialSetsTheEnabledStreamsAndSavesTheVolume() {
		// Alarm is disabled, so the 2 set below must survive the dial turn.
		saved().putInt("volume", 500).putBoolean("boosted", false).putBoolean("stream_2", false).commit();
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
		MainActivity main = launch();
		move(main, 10, 10);
		assertEquals("50%", text(main));
		// One move from 500 saves 509 while the text still reads 50%.
		assertEquals(509, prefs.getInt("volume", 0));
		// 509 of 1000 is 7.6 of music's 15 steps and 3.6 of ring's 7, truncated.
		assertEquals(7, volume(0));
		assertEquals(3, volume(1));
		// The disabled alarm keeps its earlier volume.
		assertEquals(2, volume(2));
	}

	@Test
	public void theDialTurnsThreeDegreesAMoveWithinItsStopsAndSnapsToFull() {
		saved().putInt("volume", 985).putBoolean("boosted", false).commit();
		MainActivity main = launch();
		move(main, 10, 10);
		assertEquals("100%", text(main));
		// A turn forward from 985 would give 994, yet 1000 is saved, so the dial snaps to full
		// near its top stop.
		assertEquals(1000, prefs.getInt("volume", 0));
		move(main, 0, 10);
		move(main, -10, 10);
		move(main, 0, 10);
		// These moves at the top stop leave the level at full.
		assertEquals("100%", text(main));
		move(main, 10, 10);
		assertEquals("98%", text(main));
	}

	@Test
	public void eachStreamToggleSwitchesSavesAndRestoresTheVolume() {
		saved().putInt("volume", 500).putBoolean("boosted", false).commit();
		MainActivity main = launch();
		int[] toggles = {R.id.mediaCheckBox, R.id.ringCheckBox, R.id.alarmCheckBox};
		int[] icons = {R.id.mediaImageView, R.id.ringImageView, R.id.alarmImageView};
		int[] enabled = {R.drawable.music_enabled, R.drawable.phone_enabled, R.drawable.alarm_enabled};
		int[] disabled = {R.drawable.music_disabled, R.drawable.phone_disabled, R.drawable.alarm_disabled};
		int[] halfVolume = {7, 3, 3};
		for (int i = 0; i < 3; i++) {
			main.findViewById(toggles[i]).performClick();
			assertFalse(prefs.getBoolean("stream_" + i, true));
			assertEquals(R.drawable.button_off, image(main, toggles[i]));
			assertEquals(disabled[i], image(main, icons[i]));
			// Zeroing a stream while it is off shows that switching it back on sets it from the
			// dial again.
			audio.setStreamVolume(streamIds[i], 0, 0);
			main.findViewById(toggles[i]).performClick();
			assertTrue(prefs.getBoolean("stream_" + i, false));
			assertEquals(R.drawable.button_on, image(main, toggles[i]));
			assertEquals(enabled[i], image(main, icons[i]));
			// From the dial at 500: 7 of music's 15 steps, 3 of ring's 7 and 3 for alarm.
			assertEquals(halfVolume[i], volume(i));
		}
	}

	@Test
	public void boostButtonSwitchesBoostTheNotificationAndTheService() throws Exception {
		saved().putInt("volume", 500).putBoolean("boosted", false).commit();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		MainActivity main = launch();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Boost was saved off, so no booster notification is posted at launch.
		assertNull(shadowOf(notifications).getNotification(710927));
		// The launch has already started the service; clearing makes the next started service the
		// one from the click.
		shadowOf(app).clearStartedServices();

		main.findViewById(R.id.boostImageView).performClick();
		assertEquals("BOOST", text(main));
		assertEquals("Boost ON", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.button_enabled, image(main, R.id.boostImageView));
		assertTrue(prefs.getBoolean("boosted", false));
		// Turning boost on also moves the dial to full and the music stream to its top step of 15.
		assertEquals(1000, prefs.getInt("volume", 0));
		assertEquals(15, volume(0));
		assertEquals(VolumeBoosterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The dial stands at its top stop: a turn forward is dropped, one back gives 990.
		move(main, 10, 10);
		move(main, 10, 0);
		assertEquals("99%", text(main));

		Notification notification = shadowOf(notifications).getNotification(710927);
		assertEquals("Booster enabled", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// Fires the notification's PendingIntent; Robolectric records the activity it starts.
		notification.contentIntent.send();
		assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// A fresh launch reads the saved boost and shows it again.
		MainActivity next = launch();
		assertEquals("BOOST", text(next));
		shadowOf(app).clearStartedServices();
		next.findViewById(R.id.boostImageView).performClick();
		assertEquals("OFF", text(next));
		assertEquals("Boost OFF", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.button_disabled, image(next, R.id.boostImageView));
		assertFalse(prefs.getBoolean("boosted", true));
		// Turning boost off removes the booster notification.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertEquals(VolumeBoosterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void headphonesHintShowsUntilStoppedAndNotWithAHeadset() {
		// Preferences start empty, so the hint appears.
		launch();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertTrue(((TextView) popup.findViewById(R.id.textView1)).getText().toString().startsWith("For maximum results"));
		// "Got it" only closes the hint; the next launch shows it again.
		popup.findViewById(R.id.gotItButton).performClick();
		assertFalse(popup.isShowing());

		launch();
		popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		popup.findViewById(R.id.stopItButton).performClick();
		assertFalse(popup.isShowing());
		assertFalse(prefs.getBoolean("showPopupDialog", true));
		launch();
		// After "stop it" no new dialog is created, so the latest dialog is still the old one.
		assertSame(popup, ShadowDialog.getLatestDialog());

		prefs.edit().clear().commit();
		audio.setWiredHeadsetOn(true);
		launch();
		// With the hint's setting cleared, a wired headset alone keeps the hint away.
		assertSame(popup, ShadowDialog.getLatestDialog());
	}

	@Test
	public void firstBackAsksForARatingThenLeaves() {
		saved().commit();
		MainActivity main = launch();
		main.onBackPressed();
		// The first back shows the rating prompt instead of finishing.
		assertFalse(main.isFinishing());
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		rate.findViewById(R.id.maybe_later).performClick();
		assertFalse(rate.isShowing());
		// Once the prompt is answered "maybe later", the next back in the same activity finishes
		// it.
		main.onBackPressed();
		assertTrue(main.isFinishing());

		main = launch();
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.i_love_it).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store intent opens the app's market page.
		assertEquals("market://details?id=volume.booster.pro.speakerboost", store.getDataString());
		main = launch();
		main.onBackPressed();
		// After a rating, a new activity leaves on the first back without prompting.
		assertTrue(main.isFinishing());
	}
}
