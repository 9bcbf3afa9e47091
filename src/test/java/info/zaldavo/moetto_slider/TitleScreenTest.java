/*
 * Robolectric tests for the title screen, the BGM service and the Config, Help and Info screens.
 * Its static helpers are shared with the other test classes. nextStarted turns a started or
 * stopped intent into its class, and sound builds the data source reported by a player created
 * from a raw id. playable registers that sound with ShadowMediaPlayer and hands back a one-slot
 * array that the create listener fills. musicRunning sets what ActivityManager's
 * getRunningServices returns, which is all that SlidePuzzle_Screen's isServiceRunning sees, so
 * tests can make switchMusic start or stop the service on demand.
 */
package info.zaldavo.moetto_slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;
import android.view.ViewGroup;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The title screen, the BGM service, Config, Help and Info. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {
	final Application app = RuntimeEnvironment.getApplication();

	static Class<?> nextStarted(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName());
	}

	static DataSource sound(int raw) {
		return DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw);
	}

	/** Gives a raw sound media info, so that it can play, and returns where the next player created lands. */
	static MediaPlayer[] playable(int raw) {
		// A MediaInfo with a 1000 ms duration and no preparation delay, so the created player can
		// prepare and start at once.
		ShadowMediaPlayer.addMediaInfo(sound(raw), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final MediaPlayer[] created = new MediaPlayer[1];
		// A one-slot array because the lambda can't assign a local; it holds the player created
		// most recently.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
		return created;
	}

	/** Marks the music service as running, as ActivityManager would report it. */
	void musicRunning(boolean running) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, SlidePuzzle_Music.class);
		// An empty list makes isServiceRunning false, so switchMusic will start the music when
		// "bgm" is on.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(running ? Collections.singletonList(info) : Collections.emptyList());
	}

	/** Starts the manifest's launcher activity and prints what its title screen shows. */
	@Test
	public void launcherShowsTitleScreenAndFirstLaunchStartsMusic() throws Exception {
		// Resolves the launcher from the manifest instead of naming a class, so the test follows
		// whichever activity is declared.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity title = (Activity) Robolectric
				.buildActivity(nextStarted(launch).asSubclass(Activity.class), launch).setup().get();
		ViewGroup buttons = (ViewGroup) title.findViewById(R.id.button1).getParent();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			shown.append('[').append(((Button) buttons.getChildAt(i)).getText()).append("] ");
		}
		System.out.println("Title screen " + title.getClass().getSimpleName() + ": " + shown);
		assertEquals("[Start] [Config] [Help] [Exit] [Info] ", shown.toString());

		// The first launch records "Launched" and turns on both "bgm" and "effect".
		assertTrue(app.getSharedPreferences("Preference Name", Context.MODE_PRIVATE).getBoolean("Launched", false));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertTrue(prefs.getBoolean("bgm", false) && prefs.getBoolean("effect", false));
		assertEquals(SlidePuzzle_Music.class, nextStarted(shadowOf(app).getNextStartedService()));
	}

	@Test
	public void titleButtonsOpenScreensAndExitStopsMusic() throws Exception {
		ActivityController<SlidePuzzle> controller = Robolectric.buildActivity(SlidePuzzle.class).setup();
		SlidePuzzle title = controller.get();
		// button4 is left out here because it is Exit, which is checked next.
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button5 };
		Class<?>[] screens = { SlidePuzzle_Menu.class, SlidePuzzle_Config.class, SlidePuzzle_Help.class, SlidePuzzle_Info.class };
		for (int i = 0; i < buttons.length; i++) {
			title.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], nextStarted(shadowOf(title).getNextStartedActivity()));
		}
		title.findViewById(R.id.button4).performClick();
		assertTrue(title.isFinishing());
		// Exit finishes the title screen, and destroying it stops the music.
		controller.destroy();
		assertEquals(SlidePuzzle_Music.class, nextStarted(shadowOf(app).getNextStoppedService()));
	}

	@Test
	public void homeStopsMusicAndComingBackStartsIt() throws Exception {
		ActivityController<SlidePuzzle> controller = Robolectric.buildActivity(SlidePuzzle.class).setup();
		musicRunning(true);
		// userLeaving delivers onUserLeaveHint while push is still 0, so home is set and onStop
		// stops the music.
		controller.pause().userLeaving().stop();
		assertEquals(SlidePuzzle_Music.class, nextStarted(shadowOf(app).getNextStoppedService()));
		musicRunning(false);
		// Clears the start from setup, so the assertion below sees only the start from coming
		// back.
		shadowOf(app).clearStartedServices();
		// onRestart sees home set and runs switchMusic, which starts the service that the shadow
		// now reports as stopped.
		controller.restart().start();
		assertEquals(SlidePuzzle_Music.class, nextStarted(shadowOf(app).getNextStartedService()));
	}

	@Test
	public void configBgmCheckBoxStopsAndStartsMusic() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("bgm", true).commit();
		ActivityController<SlidePuzzle_Config> controller = Robolectric.buildActivity(SlidePuzzle_Config.class).setup();
		assertEquals(SlidePuzzle_Music.class, nextStarted(shadowOf(app).getNextStartedService()));
		musicRunning(true);
		CheckBoxPreference bgm = (CheckBoxPreference) controller.get().findPreference("bgm");
		assertTrue(controller.get().findPreference("effect") instanceof CheckBoxPreference);
		// Unchecking writes "bgm" as false, and the onStart after the restart then stops the
		// running service.
		bgm.setChecked(false);
		controller.pause().stop().restart().start();
		assertEquals(SlidePuzzle_Music.class, nextStarted(shadowOf(app).getNextStoppedService()));
		musicRunning(false);
		// Checked again while the music is reported stopped, so the next start brings it back.
		bgm.setChecked(true);
		controller.stop().restart().start();
		assertEquals(SlidePuzzle_Music.class, nextStarted(shadowOf(app).getNextStartedService()));
	}

	@Test
	public void musicServicePlaysMoettoFromStartAndReleasesOnDestroy() {
		MediaPlayer[] created = playable(R.raw.moetto);
		ServiceController<SlidePuzzle_Music> service = Robolectric.buildService(SlidePuzzle_Music.class).create().startCommand(0, 1);
		ShadowMediaPlayer player = shadowOf(created[0]);
		assertEquals(sound(R.raw.moetto), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// After moving to 500 ms, a second start must rewind to 0, because onStart seeks before
		// each start.
		player.setCurrentPosition(500);
		service.startCommand(0, 2);
		assertEquals(0, player.getCurrentPositionRaw());
		service.destroy();
		// onDestroy stops and releases the player, which leaves it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	@Test
	public void helpAndInfoShowTheirTexts() {
		for (Class<? extends Activity> screen : new Class[] { SlidePuzzle_Help.class, SlidePuzzle_Info.class }) {
			ViewGroup content = Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content);
			// The first view inside each layout's root is the text that the screen shows.
			TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
			int expected = screen == SlidePuzzle_Help.class ? R.string.str_help_strings : R.string.str_info_strings;
			assertEquals(app.getString(expected), text.getText().toString());
		}
	}
}
