/*
 * Drives the app's first run through the welcome screen against the house server that HouseTest
 * starts before each test, and checks what the run leaves behind: files on external storage, the
 * main-menu tiles, the stored token and the screen that opens next. tiles() reads the menu slots
 * in SLOTS order, and HouseTest.openTile uses both to turn an icon into the slot to tap. Tests
 * that withdraw a file from the server check that the app keeps running and writes no file for it.
 */
package nordelio.hipposystem.hippohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import nordelio.hipposystem.hippohome.Portrait.MainActivityPortrait;

public class FirstRunTest extends HouseTest
{
	/**
	 * Slot order of the main menu; an index from tiles() lines up with this array only while no
	 * earlier slot is empty, since tiles() skips empty holders.
	 */
	static final int[] SLOTS = {R.id.mainLayoutSlot1, R.id.mainLayoutSlot2, R.id.mainLayoutSlot3, R.id.mainLayoutSlot4,
			R.id.mainLayoutSlot5, R.id.mainLayoutSlot6, R.id.mainLayoutSlot7, R.id.mainLayoutSlot8, R.id.mainLayoutSlot9,
			R.id.mainLayoutSlot10, R.id.mainLayoutSlot11, R.id.mainLayoutSlot12, R.id.mainLayoutSlot13, R.id.mainLayoutSlot14,
			R.id.mainLayoutSlot15, R.id.mainLayoutSlot16, R.id.mainLayoutSlot17};

	/** The drawables of the tiles in slot order. */
	static List<Integer> tiles(ActivityMain main)
	{
		List<Integer> tiles = new ArrayList<Integer>();
		for (int slot : SLOTS)
		{
			LinearLayout holder = (LinearLayout) main.findViewById(slot);
			// Missing or empty holders are skipped, so the list can hold fewer than seventeen ids;
			// each id is the resource the tile's drawable was loaded from, as Robolectric records
			// it.
			if (holder != null && holder.getChildCount() > 0)
				tiles.add(shadowOf(((ImageView) holder.getChildAt(0)).getDrawable()).getCreatedFromResId());
		}
		return tiles;
	}

	@Test
	public void firstRunInLandscapeReachesTheMainMenu()
	{
		ActivityMain main = configure();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "config.xml").exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "HippoHomeImages/floor1.png").exists());
		// The landscape menu fills all seventeen slots, each with one tile, in this order.
		assertEquals(Arrays.asList(R.drawable.lights_icon, R.drawable.doorman_icon, R.drawable.alarm_icon, R.drawable.heating_icon,
				R.drawable.heat_recover, R.drawable.porac, R.drawable.air_condition, R.drawable.consumption_icon,
				R.drawable.camera_icon, R.drawable.meteo_icon, R.drawable.scenarios_icon, R.drawable.blinds_icon, R.drawable.watering_icon,
				R.drawable.timer_icon, R.drawable.scenario_cin_icon, R.drawable.scenario_cout_icon, R.drawable.settings_icon), tiles(main));
		// The token the server issued must be saved under "authentication"; the default "" makes a
		// missing token fail the comparison.
		assertEquals(server.token(), main.getSharedPreferences("token", 0).getString("authentication", ""));
	}

	/**
	 * The "port" qualifier replaces the landscape qualifier HouseTest sets for every test.
	 */
	@Test
	@Config(qualifiers = "port")
	public void firstRunInPortraitReachesWelcomeThenThePortraitScreen()
	{
		ActivityWelcome welcome = (ActivityWelcome) launch();
		type(welcome, R.id.keyEditText, VOUCHER);
		withText(welcome, R.string.welcome_confirm).performClick();
		// ActivityMain is started first and then starts the portrait screen itself, so both
		// intents are taken in this order.
		next(ActivityMain.class);
		MainActivityPortrait<?> portrait = next(MainActivityPortrait.class);
		assertTrue(portrait.findViewById(R.id.mainMenuButtonHolder).isShown());
	}

	@Test
	public void configThatDoesNotArriveKeepsTheWelcomeScreen() throws InterruptedException
	{
		server.withdraw("config.xml");
		// A one-element array lets the handler lambda record the throwable.
		Throwable[] crash = new Throwable[1];
		// Kept so the finally block can put it back; otherwise later tests would run with this
		// handler.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// an uncaught exception in any of the app's threads ends the app on a device
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try
		{
			ActivityWelcome welcome = (ActivityWelcome) launch();
			type(welcome, R.id.keyEditText, VOUCHER);
			withText(welcome, R.string.welcome_confirm).performClick();
			String accepted = welcome.getString(R.string.right_initial_password);
			// This toast shows the voucher was accepted, so the failure under test is the config
			// download and not the voucher check.
			waitFor(() -> accepted.equals(ShadowToast.getTextOfLatestToast()));
			// Lets the download thread finish, so an exception it throws reaches the handler
			// before crash[0] is checked.
			awaitAppThreads();
			assertNull(crash[0]);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			// The "config" flag in "setings" stays false, so the next launch shows the welcome
			// screen again.
			assertFalse(welcome.getSharedPreferences("setings", 0).getBoolean("config", false));
			assertFalse(new File(Environment.getExternalStorageDirectory(), "config.xml").exists());
		}
		finally
		{
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/** With the platform's own image decoder, which gives no picture for no stream, as on a device. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void floorPlanThatDoesNotArriveLeavesNoEmptyImage()
	{
		// Only floor1.png is withdrawn; floor0.png must still be saved, so one missing image does
		// not stop the others.
		server.withdraw("floor1.png");
		configure();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "HippoHomeImages/floor0.png").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "HippoHomeImages/floor1.png").exists());
	}

	@Test
	public void damagedOrLostConfigOpensTheScreenEmpty() throws IOException
	{
		ActivityMain main = configure();
		File config = new File(Environment.getExternalStorageDirectory(), "config.xml");
		// Overwrites the saved config with XML whose tags are never closed.
		FileWriter cutOff = new FileWriter(config);
		cutOff.write("<config><camera><streamlink>http://localhost:8080/camera1/video.mjpg");
		cutOff.close();
		ActivityCameras cameras = openTile(main, R.drawable.camera_icon, ActivityCameras.class);
		assertEquals(0, ((ViewGroup) cameras.findViewById(R.id.camerasHolder)).getChildCount());
		// Deleting the file checks the second case: no config at all also gives an empty camera
		// list.
		assertTrue(config.delete());
		cameras = openTile(main, R.drawable.camera_icon, ActivityCameras.class);
		assertEquals(0, ((ViewGroup) cameras.findViewById(R.id.camerasHolder)).getChildCount());
	}

	@Test
	public void wrongVoucherIsRefused()
	{
		ActivityWelcome welcome = (ActivityWelcome) launch();
		// Any text other than VOUCHER ("1234") must be refused.
		type(welcome, R.id.keyEditText, "9999");
		withText(welcome, R.string.welcome_confirm).performClick();
		String refused = welcome.getString(R.string.wrong_initial_password);
		waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(!welcome.isFinishing());
	}
}
