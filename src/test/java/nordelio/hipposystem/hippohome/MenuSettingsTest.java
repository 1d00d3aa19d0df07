/*
 * Robolectric tests for the landscape main menu, the settings screen, the PIN keyboard and the
 * four home-screen widgets, run against the simulated house server inherited from HouseTest. They
 * check which activity was started, the latest toast, values in the "setings" and "pokus"
 * preference files, and the commands the server recorded. Most tests build a configured main
 * screen and reach settings through its last tile. The KillTrap shadow lets the re-configuration
 * path run to its end without ending the test JVM. deliver and clickWidget pass widget broadcasts
 * to one provider, the way Android does on a device.
 */
package nordelio.hipposystem.hippohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Main menu, settings, PIN keyboard and the four widgets. */
public class MenuSettingsTest extends HouseTest
{
	/** The re-config path kills the process and then calls System.exit: the kill throws, the app's catch skips the exit. */
	@Implements(android.os.Process.class)
	public static class KillTrap extends ShadowProcess
	{
		/**
		 * volatile because the app's re-config thread sets it while the test thread polls it in
		 * waitFor; it is static, so the test that uses it resets it first.
		 */
		static volatile boolean killed;

		@Implementation
		protected static void killProcess(int pid)
		{
			// Set before the throw, so waitFor sees the kill even though the call never returns
			// normally.
			killed = true;
			// Throwing stops the caller at the kill, so the System.exit after it never runs and
			// the test process survives.
			throw new IllegalStateException("process killed");
		}
	}

	/**
	 * Each slot is a LinearLayout whose first child is the tile; index counts shown slots, whose
	 * ids come from FirstRunTest.SLOTS.
	 */
	private static View tile(ActivityMain main, int index)
	{
		return ((LinearLayout) main.findViewById(FirstRunTest.SLOTS[index])).getChildAt(0);
	}

	/** Taps the tile and returns the class name of the screen it started, or null. */
	private static String open(ActivityMain main, int index)
	{
		tap(tile(main, index));
		// getNextStartedActivity removes the intent it returns, so each open() sees only what its
		// own tap started; a tile that starts nothing gives null.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	/** The settings tile is the last one. */
	private ActivitySettings settings(ActivityMain main)
	{
		// size() - 1 relies on settings being the last tile for any set of active features.
		tap(tile(main, FirstRunTest.tiles(main).size() - 1));
		return next(ActivitySettings.class);
	}

	private ActivitySettings settings()
	{
		return settings(configure());
	}

	/** Types the digits on the PIN pad and presses Ok; returns what the pad shows. */
	private static String pin(ActivityKeyboard keyboard, String digits)
	{
		// Keys are found by their label anywhere in the keyboard's window.
		View pad = keyboard.getWindow().getDecorView();
		for (char digit : digits.toCharArray())
			withText(pad, String.valueOf(digit)).performClick();
		withText(pad, "Ok").performClick();
		// The password field also serves as the prompt, so after Ok it shows the next instruction
		// or error, which the tests compare with string resources.
		return ((TextView) keyboard.findViewById(R.id.password)).getText().toString();
	}

	private static SharedPreferences prefs(String name)
	{
		// Mode 0 is Context.MODE_PRIVATE; these are the same files the app reads and writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	@Test
	public void tilesOpenTheirScreensAndScenarioTilesSendTheirCommand()
	{
		ActivityMain main = configure();
		// Expected screen per tile in slot order with all features active; null marks the scenario
		// tiles at 14 (incoming) and 15 (outgoing), which send a command and show a toast instead
		// of opening a screen.
		Class<?>[] screens = {ActivityLights.class, ActivityDoorman.class, ActivityAlarm.class, ActivityHeating.class,
				ActivityHeatRecoveryVentilation.class, ActivityPorac.class, ActivityAirCondition.class, ActivityVisualize.class,
				ActivityCameras.class, ActivityMeteo.class, ActivityScenarios.class, ActivityBlinds.class, ActivityWatering.class, ActivityTimer.class,
				null, null, ActivitySettings.class};
		for (int i = 0; i < screens.length; i++)
		{
			// For example i = 14 expects no started activity, and the next check expects the
			// incoming scenario toast.
			assertEquals("tile " + i, screens[i] == null ? null : screens[i].getName(), open(main, i));
			if (screens[i] == null)
				assertEquals(main.getString(i == 14 ? R.string.incomming_scenario_turn_on : R.string.outgoing_scenario_turn_on),
						ShadowToast.getTextOfLatestToast());
		}
		// The scenario commands reach the server asynchronously, so both are awaited once after
		// the loop.
		waitForCommand("comm_cin_1");
		waitForCommand("comm_cout_1");
	}

	@Test
	public void fewTilesGetTheLayoutWithAsManySlots()
	{
		// Only lights, alarm, cameras and settings stay active, so four tiles are shown and the
		// menu uses a layout with no fifth slot.
		server.deactivate("doorman", "heating", "heatRecoveryVentilation", "porac", "airconditionYIT", "vizualize", "meteo",
				"scenarios", "blinds", "watering", "timers", "incoming_scenario", "leaving_scenario");
		ActivityMain main = configure();
		assertEquals(Arrays.asList(R.drawable.lights_icon, R.drawable.alarm_icon, R.drawable.camera_icon, R.drawable.settings_icon),
				FirstRunTest.tiles(main));
		assertNull(main.findViewById(R.id.mainLayoutSlot5));
		// Tiles close up, so cameras sits at index 2 even though it follows many deactivated
		// features.
		assertEquals(ActivityCameras.class.getName(), open(main, 2));
	}

	@Test
	public void withNoFeatureTheSettingsTileIsShownAndOpensSettings()
	{
		server.deactivate("lights", "doorman", "alarm", "heating", "heatRecoveryVentilation", "porac", "airconditionYIT",
				"vizualize", "cameras", "meteo", "scenarios", "blinds", "watering", "timers", "incoming_scenario", "leaving_scenario");
		ActivityMain main = configure();
		assertEquals(Arrays.asList(R.drawable.settings_icon), FirstRunTest.tiles(main));
		assertEquals(ActivitySettings.class.getName(), open(main, 0));
	}

	@Test
	public void orientationCyclesAndItAndTheAlarmBeepAreKept()
	{
		ActivitySettings settings = settings();
		Button orientation = settings.findViewById(R.id.btnSetOrientation);
		// Orientation goes 0 → 1 → 2 → 0, so four clicks from 0 show 1, 2, 0, 1; the stored int is
		// (i + 1) % 3, e.g. i = 2 stores 0.
		int[] cycle = {R.string.set_orientation_1, R.string.set_orientation_2, R.string.set_orientation_0, R.string.set_orientation_1};
		for (int i = 0; i < cycle.length; i++)
		{
			orientation.performClick();
			assertEquals(settings.getString(cycle[i]), orientation.getText().toString());
			assertEquals((i + 1) % 3, prefs("setings").getInt("orientation", -1));
		}
		settings.findViewById(R.id.chkalarmBeep).performClick();
		assertTrue(prefs("setings").getBoolean("beep", false));

		// Reopening settings from a fresh main screen proves both values are read back from
		// preferences, not kept in the old views.
		settings.onBackPressed();
		settings = settings(next(ActivityMain.class));
		assertEquals(settings.getString(R.string.set_orientation_1), ((Button) settings.findViewById(R.id.btnSetOrientation)).getText().toString());
		assertTrue(((CheckBox) settings.findViewById(R.id.chkalarmBeep)).isChecked());
	}

	@Test
	public void holidaySendsItsCommandAndShowsTheHousesState()
	{
		CheckBox holiday = settings().findViewById(R.id.chkbHoliday);
		holiday.performClick();
		waitForCommand("holiday_1");
		assertEquals("1", server.status("holiday"));
		server.setStatus("holiday", "0");	// switched off and on again elsewhere
		// The box follows the house's state in both directions, not just the user's own clicks.
		waitFor(() -> !holiday.isChecked());
		server.setStatus("holiday", "1");
		waitFor(holiday::isChecked);
		holiday.performClick();
		waitForCommand("holiday_0");
		assertEquals("0", server.status("holiday"));
	}

	@Test
	public void selfRepairReportsOnlyOnYesAndAboutShowsItsDialog() throws Exception
	{
		ActivitySettings settings = settings();
		settings.findViewById(R.id.btnSelfRepair).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.restart_button_alert), shadowOf(dialog).getMessage().toString());
		// The first press is answered No and must send nothing; the count after awaitAppThreads
		// proves that exactly one report came from the Yes.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settings.findViewById(R.id.btnSelfRepair).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForCommand("problemReported_1");
		// Waiting for the app's threads first means a stray second report would already be
		// recorded before counting.
		awaitAppThreads();
		assertEquals(1, Collections.frequency(server.commands(), "problemReported_1"));
		assertFalse(dialog.isShowing());

		settings.findViewById(R.id.btnAboutUs).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Both sides are trimmed because the view's text may differ from the resource by
		// surrounding whitespace.
		assertEquals(settings.getString(R.string.about_us_description).trim(),
				((TextView) shadowOf(dialog).getView()).getText().toString().trim());
	}

	@Test
	@Config(shadows = KillTrap.class)
	public void changeConfigurationOnTheSecondPressReloadsTheConfigAfterTheVoucher()
	{
		KillTrap.killed = false;
		ActivitySettings settings = settings();
		Communication configured = Communication.communication;
		View title = withText(settings, R.string.hp_settings);
		// The first press on the settings title starts nothing; only the second opens the welcome
		// screen.
		title.performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		title.performClick();
		configured.securityLevel = "";	// that instance's poller idles from now on
		ActivityWelcome welcome = next(ActivityWelcome.class);
		// Settings finishes itself as it hands over to the welcome screen.
		assertTrue(settings.isFinishing());

		// Deactivating meteo before the voucher makes the reloaded config differ, so the test can
		// see that it was reloaded.
		server.deactivate("meteo");
		type(welcome, R.id.keyEditText, VOUCHER);
		withText(welcome, R.string.welcome_confirm).performClick();
		// The kill comes after the new config is stored, so once it fires the preferences can be
		// checked.
		waitFor(() -> KillTrap.killed);
		assertFalse(prefs("setings").getBoolean("meteo", true));
		// The default asked for is 0, so reading -1 proves the app itself wrote the PIN value
		// during re-configuration.
		assertEquals(-1, prefs("pokus").getInt("password", 0));

		Communication.communication = null;	// the restarted process
		ActivityMain main = (ActivityMain) launch();
		assertFalse(FirstRunTest.tiles(main).contains(R.drawable.meteo_icon));
		// 17 tiles with all features, as in the first test, minus meteo gives 16.
		assertEquals(16, FirstRunTest.tiles(main).size());
	}

	@Test
	public void pinIsSetTwiceThenChangedWithTheOldPinFirst()
	{
		ActivitySettings settings = settings();
		CheckBox pinOnStart = settings.findViewById(R.id.chkbEnterPin);
		tap(pinOnStart);	// no PIN yet
		assertEquals(settings.getString(R.string.settings_first_set_password), ShadowToast.getTextOfLatestToast());
		// Runs pending main-thread work so the box's final state has settled before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pinOnStart.isChecked());

		settings.findViewById(R.id.btnPasswordChange).performClick();
		ActivityKeyboard keyboard = next(ActivityKeyboard.class);
		// "12" is rejected as too short and the pad stays on the first prompt; "123" is accepted
		// and asked again, so three digits is enough here.
		assertEquals(settings.getString(R.string.put_password), pin(keyboard, "12"));
		assertEquals(settings.getString(R.string.settings_password_too_short), ShadowToast.getTextOfLatestToast());
		assertEquals(settings.getString(R.string.settings_password_once_again), pin(keyboard, "123"));
		// A repeat that does not match restarts the pair: the pad returns to the first prompt.
		assertEquals(settings.getString(R.string.put_password), pin(keyboard, "124"));
		assertEquals(settings.getString(R.string.settings_new_password_wrong), ShadowToast.getTextOfLatestToast());
		// Two matching entries finish the flow and return to settings.
		pin(keyboard, "123");
		pin(keyboard, "123");
		settings = next(ActivitySettings.class);
		assertEquals(settings.getString(R.string.settings_password_has_been_set), ShadowToast.getTextOfLatestToast());
		assertEquals(settings.getString(R.string.settings_password_change),
				((Button) settings.findViewById(R.id.btnPasswordChange)).getText().toString());

		settings.findViewById(R.id.btnPasswordChange).performClick();
		keyboard = next(ActivityKeyboard.class);
		// With a PIN already set, changing it asks for the old one first; a wrong old PIN keeps
		// the pad on that check.
		assertEquals(settings.getString(R.string.keyboard_wrong_password), pin(keyboard, "4567"));
		assertEquals(settings.getString(R.string.settings_set_new_password), pin(keyboard, "123"));
		assertEquals(settings.getString(R.string.settings_password_once_again), pin(keyboard, "4567"));
		pin(keyboard, "4567");
		settings = next(ActivitySettings.class);
		assertEquals(settings.getString(R.string.settings_password_has_been_changed), ShadowToast.getTextOfLatestToast());
		// The PIN is stored as String.hashCode of its digits, not the digits themselves.
		assertEquals("4567".hashCode(), prefs("pokus").getInt("password", -1));
	}

	@Test
	public void pinOnStartAndPinForAlarmAskBeforeTheirScreen()
	{
		ActivitySettings settings = settings();
		// Writing the hash directly skips the keyboard flow and matches the form the app stores.
		prefs("pokus").edit().putInt("password", "123".hashCode()).commit();	// a PIN was set earlier
		for (int box : new int[] {R.id.chkbEnterPin, R.id.chkbAlarmPin})
		{
			// These boxes react to ACTION_DOWN, which opens the keyboard so the current PIN is
			// confirmed before the box is checked.
			press(settings.findViewById(box), MotionEvent.ACTION_DOWN);
			pin(next(ActivityKeyboard.class), "123");
			settings = next(ActivitySettings.class);
			assertTrue(((CheckBox) settings.findViewById(box)).isChecked());
		}
		assertTrue(prefs("setings").getBoolean("pinAll", false) && prefs("setings").getBoolean("pinAlarm", false));

		// With pinAll set, launching the app shows the keyboard instead of the main screen.
		ActivityKeyboard keyboard = (ActivityKeyboard) launch();
		assertEquals(settings.getString(R.string.keyboard_wrong_password), pin(keyboard, "321"));
		// A wrong PIN starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		pin(keyboard, "123");
		ActivityMain main = next(ActivityMain.class);
		// With all features active, tile 2 is the alarm, and pinAlarm puts the keyboard in front
		// of it.
		tap(tile(main, 2));	// alarm
		pin(next(ActivityKeyboard.class), "123");
		next(ActivityAlarm.class);
	}

	/** Android hands a widget's explicit broadcast to its provider only (Robolectric: to every receiver of the action). */
	private static void deliver(Intent intent) throws Exception
	{
		// The provider is instantiated from the intent's explicit component and its onReceive is
		// called directly, so no other receiver sees the intent.
		Class<?> provider = Class.forName(intent.getComponent().getClassName());
		((AppWidgetProvider) provider.getDeclaredConstructor().newInstance()).onReceive(RuntimeEnvironment.getApplication(), intent);
	}

	/** Places the widget as a launcher does (enabled, first update), then clicks its button. */
	private void clickWidget(Class<? extends AppWidgetProvider> provider, int layout, int button, String command) throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		// Same order as a launcher: ENABLED first, then createWidget adds the instance the click
		// is made on.
		deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, provider));
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
		shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(button).performClick();
		// The button's click is recorded as a broadcast; the last one recorded is handed to the
		// provider through deliver.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		deliver(sent.get(sent.size() - 1));
		waitForCommand(command);
		// a second instance placed: the system's update for it is no press
		int second = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
		// The update names only the new id; widgetsSendTheirCommandWhenClicked checks through the
		// final command list that it sends nothing.
		deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {second}));
	}

	@Test
	public void widgetsSendTheirCommandWhenClicked() throws Exception
	{
		configure();
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			RuntimeEnvironment.getApplication().unregisterReceiver(receiver.broadcastReceiver);	// see deliver()
		clickWidget(WidgetProviderOpenGate.class, R.layout.widget_gate_open, R.id.actionButton, "gate1_1");
		clickWidget(WidgetProviderDoorUnlock.class, R.layout.widget_door_unlock, R.id.actionButton, "door1lock_1");
		// The door-unlock click also sends the second door's unlock, so both commands are awaited.
		waitForCommand("door2lock_1");
		clickWidget(WidgetProviderIncommingScenario.class, R.layout.widget_incomming_scenario, R.id.actionButtonCin, "comm_cin_1");
		clickWidget(WidgetProviderCoutScenario.class, R.layout.widget_cout_scenario, R.id.actionButtonCout, "comm_cout_1");
		// the first update after placing a widget sends nothing, nor does a later system update
		awaitAppThreads();
		// Copied and sorted because commands from different threads may be recorded in any order;
		// an equal list also shows that no update added a duplicate.
		List<String> sent = new ArrayList<String>(server.commands());
		Collections.sort(sent);
		assertEquals(Arrays.asList("comm_cin_1", "comm_cout_1", "door1lock_1", "door2lock_1", "gate1_1"), sent);
	}
}
