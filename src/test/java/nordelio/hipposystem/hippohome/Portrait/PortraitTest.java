/*
 * Robolectric tests of the portrait main screen on a 411×891 dp portrait configuration, where
 * Favorites, Rooms, Control and Settings are tabs of one activity that refills a single content
 * holder for each tab or sub-screen. Each test reaches that activity through configure() and keeps
 * it in the screen field, which the row, status, favorite and content helpers read. A step that
 * opens the PIN keyboard and comes back must reassign screen from next(). Rows are found by the
 * text they show and climbed up to the content holder's direct child. Drawables are compared by
 * the resource id they were created from. Seek bars and the PIN pad are driven as a user would
 * drive them, and results are checked against the simulated house server from HouseTest.
 */
package nordelio.hipposystem.hippohome.Portrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import nordelio.hipposystem.hippohome.ActivityKeyboard;
import nordelio.hipposystem.hippohome.ActivityLights;
import nordelio.hipposystem.hippohome.ActivityVisualize;
import nordelio.hipposystem.hippohome.HouseTest;
import nordelio.hipposystem.hippohome.R;

/** The portrait screens (Favorites, Rooms, Control, Settings), each run from the app's start. */
@Config(qualifiers = "w411dp-h891dp-port")
public class PortraitTest extends HouseTest
{
	/**
	 * Indexes of the tab buttons among the children of mainMenuButtonHolder, as tab() uses them.
	 */
	static final int FAVORITES = 0, ROOMS = 1, CONTROL = 2, SETTINGS = 3;
	/**
	 * Current portrait screen; start() sets it, the helpers read it, and tests reassign it after
	 * each return from another activity.
	 */
	MainActivityPortrait<?> screen;

	@Test
	public void roomsShowEachRoomAndTheNewsRedrawsThem()
	{
		tab(start(), ROOMS);
		View living = row("Living room");
		// The room's temperature arrives from the server after the list is drawn, hence waitFor;
		// it shows as the "actual" label followed by " 21.0°".
		waitFor(() -> text(living, R.id.hp_actualTemperatureRoomTextView).equals(screen.getString(R.string.hp_actual) + " 21.0°"));
		assertEquals("22.0", text(living, R.id.hp_setTemperatureRoomTextView));
		assertEquals(R.drawable.hp_heating_indicator_on, drawable(living, R.id.hp_heatingIndicatorImageView));
		// The counter text "0" and the total text "/2" are joined, so this reads as 0 of 2 lights
		// on.
		assertEquals("0/2", text(living, R.id.hp_lightsOnCounterTextView) + text(living, R.id.hp_numberOfLightsTextView));
		assertEquals(View.GONE, row("Bedroom").findViewById(R.id.hp_heatingIndicatorImageView).getVisibility());
		// The rooms tab holds exactly four direct children for this house.
		assertEquals(4, content().getChildCount());

		server.setStatus("pwmLiving", "4");
		server.setStatus("pirLiving", "1");
		// A dimmer level of 4 counts as a light on, so the counter goes from 0 to 1.
		waitFor(() -> text(living, R.id.hp_lightsOnCounterTextView).equals("1"));
		waitFor(() -> drawable(living, R.id.hp_pirIndicatorImageView) == R.drawable.pir_on);
		assertEquals(R.drawable.bulbon, drawable(living, R.id.hp_lightIndicatorImageView));
	}

	@Test
	public void aRoomSendsTheCommandOfEachControl()
	{
		tab(start(), ROOMS);
		open(row("Living room"));
		// The first child of a room's sub-screen is its title row.
		assertEquals("Living room", text(content().getChildAt(0), R.id.sign));
		assertEquals(Arrays.asList(R.string.hp_sign_heating, R.string.hp_sign_light_mode, R.string.hp_sign_lights,
				R.string.hp_sign_blinds, R.string.hp_sign_detectors), signs());

		row("Ceiling light").findViewById(R.id.statusImageHolder).performClick();
		waitForCommand("lightLiving_1");
		waitFor(() -> status("Ceiling light").equals(screen.getString(R.string.hp_on)));
		// Progress 5 is sent unchanged as pwmLiving_5.
		slide(row("Dimmer"), R.id.pwmSeekBar, 5);
		waitForCommand("pwmLiving_5");
		row("Light mode").findViewById(R.id.statusImageHolder).performClick();
		waitForCommand("lightMode1_1");
		waitFor(() -> status("Light mode").equals(screen.getString(R.string.hp_mode_night)));
		// Progress 23 on the heating bar is sent as 21.5, so the app maps progress to temperature
		// on its own scale, not one to one.
		slide(content().getChildAt(2), R.id.heatingSeekBar, 23);
		waitForCommand("temp_living_21.5");

		View blind = row("Living left");
		// The up button works while held: ACTION_DOWN sends _1 and ACTION_UP sends _0.
		press(blind.findViewById(R.id.blinds_up), MotionEvent.ACTION_DOWN);
		waitForCommand("shutt_blind1_up_1");
		press(blind.findViewById(R.id.blinds_up), MotionEvent.ACTION_UP);
		waitForCommand("shutt_blind1_up_0");
		// a hold that the scrolling screen takes over ends in a cancel, which stops the blind too
		press(blind.findViewById(R.id.blinds_up), MotionEvent.ACTION_DOWN);
		press(blind.findViewById(R.id.blinds_up), MotionEvent.ACTION_CANCEL);
		waitFor(() -> Collections.frequency(server.commands(), "shutt_blind1_up_0") == 2);
		// After the cancel, the button is back to its idle image.
		assertEquals(R.drawable.hp_blinds_up, drawable(blind, R.id.blinds_up));
		// A tap on the down button ends with that button's stop command.
		tap(blind.findViewById(R.id.blinds_down));
		waitForCommand("shutt_blind1_down_0");
		tap(blind.findViewById(R.id.blinds_close));
		waitForCommand("shutt_blind1_alldown_1");
		tap(blind.findViewById(R.id.blinds_open));
		waitForCommand("shutt_blind1_allup_1");
		// The server keeps only the blind's last command, here the full open.
		assertEquals("allup_1", server.status("blind1"));

		server.setStatus("pirLiving", "1");
		waitFor(() -> status("Motion living").equals(screen.getString(R.string.hp_on)));
		// The heating record holds the zone, its actual temperature 21.0 and the 21.5 set by the
		// slide above.
		assertTrue(server.record("heating", "living").startsWith("living_21.0_21.5_"));
	}

	@Test
	public void theWholeHouseRoomSetsTheHeatingModesAndTheEcoTemperature()
	{
		tab(start(), ROOMS);
		open(row("Celý dom"));
		assertEquals(Arrays.asList(R.string.hp_sign_heating, R.string.hp_sign_eco_settings), signs());
		// Child 2 is the heating zone row and child 4 the eco row, by the sub-screen's fixed
		// order.
		View eco = content().getChildAt(4);
		waitFor(() -> text(eco, R.id.setEcoTemp).equals("18"));
		slide(eco, R.id.ecoSeekBar, 20);
		// The eco temperature is checked through the server's ekoRezim status, not through a
		// command string.
		waitFor(() -> "20".equals(server.status("ekoRezim")));

		View zone = content().getChildAt(2);
		// The zone's mode buttons are found by tag and react to ACTION_DOWN.
		press(zone.findViewWithTag("cooling"), MotionEvent.ACTION_DOWN);
		waitForCommand("temp_all_cooler_1");
		String[] modes = {"heating", "manual", "eco", "schedule"};
		for (int mode = 0; mode < modes.length; mode++)
		{
			press(zone.findViewWithTag(modes[mode]), MotionEvent.ACTION_DOWN);
			waitForCommand("temp_all_mode_" + mode);
			// The mode number is its index in modes: heating 0, manual 1, eco 2, schedule 3. It is
			// sent as temp_all_mode_N and appears as field 3 of the kitchen's heating record split
			// on "_".
			assertEquals(mode, Integer.parseInt(server.record("heating", "kitchen").split("_")[3]));
		}
		// Only the selected mode shows its "on" drawable.
		assertEquals(R.drawable.schedule_on, drawable((ImageView) zone.findViewWithTag("schedule")));
		assertEquals(R.drawable.manual_off, drawable((ImageView) zone.findViewWithTag("manual")));

		screen.onBackPressed();
		idle();
		// After schedule mode, the rooms list shows AUTO in place of a set temperature.
		waitFor(() -> text(row("Kitchen"), R.id.hp_setTemperatureRoomTextView).equals("AUTO"));
	}

	@Test
	public void aZoneSwitchedOffShowsOffNotTheSeekbarMinimum()
	{
		tab(start(), ROOMS);
		// The living room must show its set value before it is opened, so that the later change
		// can be seen.
		waitFor(() -> text(row("Living room"), R.id.hp_setTemperatureRoomTextView).equals("22.0"));
		open(row("Living room"));
		screen.onBackPressed();
		idle();
		open(row("Celý dom"));
		View all = content().getChildAt(2);
		press(all.findViewWithTag("heating"), MotionEvent.ACTION_DOWN);
		// Pressing the "heating" control shows OFF for the whole house, not the seek bar's lowest
		// value.
		assertEquals(" OFF°", text(all, R.id.setTemp));
		// the house's news that the living zone is off reaches the zone's row, built above, and its room
		screen.onBackPressed();
		idle();
		waitFor(() -> !text(row("Living room"), R.id.hp_setTemperatureRoomTextView).equals("22.0"));
		assertEquals("OFF", text(row("Living room"), R.id.hp_setTemperatureRoomTextView));
	}

	@Test
	public void longPressAddsToTheFavoritesWhichListThemInGroups()
	{
		tab(start(), FAVORITES);
		// Favorites starts empty and shows the prompt to set some; the same prompt is looked up
		// again after the last removal.
		withText(screen, R.string.set_favorites);
		tab(screen, ROOMS);
		open(row("Kitchen"));
		favorite(row("Socket"), R.string.hp_add_to_favorites);
		favorite(row("Kitchen light"), R.string.hp_add_to_favorites);
		tab(screen, CONTROL);
		tap(button(R.drawable.hp_alarm));
		idle();
		// Alarm zones from Control can be favorites too.
		favorite(row("Ground floor"), R.string.hp_add_to_favorites);
		tab(screen, FAVORITES);
		// Groups come out as lights, plugs, security, though the socket was added first.
		assertEquals(Arrays.asList(R.string.hp_sign_lights, R.string.hp_sign_plugs, R.string.hp_sign_security), signs());
		row("Socket").findViewById(R.id.statusImageHolder).performClick();
		waitForCommand("plugKitchen_1");
		waitFor(() -> status("Socket").equals(screen.getString(R.string.hp_on)));

		favorite(row("Socket"), R.string.hp_remove);
		idle();
		// Removing the only plug also removes the plug group's header.
		assertEquals(Arrays.asList(R.string.hp_sign_lights, R.string.hp_sign_security), signs());
		favorite(row("Kitchen light"), R.string.hp_remove);
		favorite(row("Ground floor"), R.string.hp_remove);
		idle();
		withText(screen, R.string.set_favorites);
	}

	@Test
	public void controlShowsOneButtonPerFeatureAndVisualizeOpensTheConsumption()
	{
		server.deactivate("meteo");
		tab(start(), CONTROL);
		List<Integer> buttons = new ArrayList<Integer>();
		for (View image : all(content(), ImageView.class))
			buttons.add(drawable((ImageView) image));
		// With meteo deactivated, Control shows these four buttons, listed in view-tree order.
		assertEquals(Arrays.asList(R.drawable.hp_doorman, R.drawable.hp_alarm, R.drawable.hp_consumption, R.drawable.hp_watering), buttons);
		tap(button(R.drawable.hp_consumption));
		next(ActivityVisualize.class);
	}

	@Test
	public void alarmArmsAfterItsCountdownAndDisarms()
	{
		// A three-second countdown keeps the waits short.
		server.setAlarmCountdownSeconds(3);
		control(R.drawable.hp_alarm);
		View zone = row("Ground floor");
		assertEquals(screen.getString(R.string.hp_alarm_off), status("Ground floor"));
		zone.findViewById(R.id.statusImageHolder).performClick();
		waitForCommand("secur_zoneGround_1");
		// While the countdown runs, the status starts with the departure-time text; it switches to
		// armed when the countdown ends.
		waitFor(() -> status("Ground floor").startsWith(screen.getString(R.string.outcoming_time_text)));
		waitFor(() -> status("Ground floor").equals(screen.getString(R.string.hp_alarm_on)));
		assertEquals(R.drawable.alarm_on, drawable(zone, R.id.statusImage));
		zone.findViewById(R.id.statusImageHolder).performClick();
		waitForCommand("secur_zoneGround_0");
		waitFor(() -> status("Ground floor").equals(screen.getString(R.string.hp_alarm_off)));

		// a tap during the countdown cancels it
		zone.findViewById(R.id.statusImageHolder).performClick();
		waitFor(() -> status("Ground floor").startsWith(screen.getString(R.string.outcoming_time_text)));
		zone.findViewById(R.id.statusImageHolder).performClick();
		// A tap during the countdown sends the disarm, which makes the second _0.
		waitFor(() -> Collections.frequency(server.commands(), "secur_zoneGround_0") == 2);
		assertEquals("zoneGround_0_-1", server.record("alarm", "zoneGround"));
	}

	@Test
	public void doormanOpensGatesAndDoors()
	{
		control(R.drawable.hp_doorman);
		// The doorman sub-screen holds six direct children for this house.
		assertEquals(6, content().getChildCount());
		// Gate and door rows react to ACTION_DOWN.
		press(row("Main gate").findViewById(R.id.statusImageHolder), MotionEvent.ACTION_DOWN);
		waitForCommand("gate1_1");
		waitFor(() -> status("Main gate").equals(screen.getString(R.string.hp_garrage_open)));

		waitFor(() -> status("Front door").equals(screen.getString(R.string.hp_door_close_locked)));
		press(row("Front door").findViewById(R.id.statusImageHolder), MotionEvent.ACTION_DOWN);
		waitForCommand("door1lock_0");
		waitFor(() -> status("Front door").equals(screen.getString(R.string.hp_door_close_unlocked)));

		// the openable door, locked and closed: unlock, then open
		assertEquals(screen.getString(R.string.hp_door_close_locked), status("Back door"));
		// A locked, closed, openable door needs only one tap: it sends the unlock, then the open.
		tap(row("Back door").findViewById(R.id.statusImageHolder));
		waitForCommand("door2lock_0");
		waitForCommand("openDoor_1");
		waitFor(() -> status("Back door").equals(screen.getString(R.string.hp_door_open_unlocked)));
		// unlocked and closed: a dialog offers to open or to lock
		server.setStatus("door2", "0");
		waitFor(() -> status("Back door").equals(screen.getString(R.string.hp_door_close_unlocked)));
		tap(row("Back door").findViewById(R.id.statusImageHolder));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the lock choice.
		assertEquals(screen.getString(R.string.lock), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForCommand("door2lock_1");
		waitFor(() -> status("Back door").equals(screen.getString(R.string.hp_door_close_locked)));
	}

	@Test
	public void sprinklersSwitchOnAndOff()
	{
		control(R.drawable.hp_watering);
		row("Front lawn").findViewById(R.id.statusImageHolder).performClick();
		waitForCommand("wat_zone1_1");
		waitFor(() -> status("Front lawn").equals(screen.getString(R.string.hp_on)));
		assertEquals(R.drawable.watering_on, drawable(row("Front lawn"), R.id.statusImage));
		row("Front lawn").findViewById(R.id.statusImageHolder).performClick();
		waitForCommand("wat_zone1_0");
		waitFor(() -> status("Front lawn").equals(screen.getString(R.string.hp_off)));
	}

	@Test
	public void meteoShowsTheValuesOfTheHouse()
	{
		control(R.drawable.hp_meteo);
		// luminosity and the rain sensor have no portrait row
		assertEquals(8, content().getChildCount());
		View outside = row(screen.getString(R.string.meteo_outside_temperature));
		// The value is followed by the unit string from resources.
		waitFor(() -> text(outside, R.id.statusTextView).equals("12.5" + screen.getString(R.string.meteo_unit_outside_temperature)));
		assertEquals("450", text(row("CO2"), R.id.statusTextView));
		assertEquals("5", text(row(screen.getString(R.string.meteo_winddirection)), R.id.statusTextView));
		server.setStatus("meteoTemp", "13.5");
		// A new value from the server is redrawn without reopening the screen.
		waitFor(() -> text(outside, R.id.statusTextView).startsWith("13.5"));
	}

	@Test
	public void settingsSetOrientationBeepHolidayAndReportAProblem()
	{
		tab(start(), SETTINGS);
		TextView orientation = (TextView) screen.findViewById(R.id.btnSetOrientation);
		orientation.performClick();
		assertEquals(screen.getString(R.string.set_orientation_1), orientation.getText().toString());
		assertEquals(1, screen.getSharedPreferences("setings", 0).getInt("orientation", 0));
		// Stored value 1 gives sensor landscape; the next click gives portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
		orientation.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
		orientation.performClick();
		assertEquals(screen.getString(R.string.set_orientation_0), orientation.getText().toString());

		screen.findViewById(R.id.chkalarmBeep).performClick();
		assertTrue(screen.getSharedPreferences("setings", 0).getBoolean("beep", false));
		screen.findViewById(R.id.chkbHoliday).performClick();
		waitForCommand("holiday_1");
		assertEquals("1", server.status("holiday"));

		// without a PIN the PIN boxes stay as they are
		CheckBox pinOnStart = (CheckBox) screen.findViewById(R.id.chkbEnterPin);
		// Without a PIN, the tap only shows the toast: the box stays unchecked and no keyboard is
		// started.
		tap(pinOnStart);
		idle();
		assertEquals(screen.getString(R.string.settings_first_set_password), ShadowToast.getTextOfLatestToast());
		assertTrue(!pinOnStart.isChecked());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		screen.findViewById(R.id.btnSelfRepair).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForCommand("problemReported_1");
		screen.findViewById(R.id.btnAboutUs).performClick();
		View about = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		// The dialog's text carries one trailing space after the description, and the lookup
		// includes it.
		assertTrue(withText(about, screen.getString(R.string.about_us_description) + " ") != null);
	}

	@Test
	public void settingsSetThePinAndPinForAlarmGuardsTheAlarm()
	{
		tab(start(), SETTINGS);
		screen.findViewById(R.id.btnPasswordChange).performClick();
		ActivityKeyboard keyboard = next(ActivityKeyboard.class);
		// With no PIN set, the pad asks for the new PIN twice and nothing else.
		pin(keyboard, "1234");
		pin(keyboard, "1234");
		// The keyboard returns to a new portrait screen, so screen is reassigned before any helper
		// reads it.
		screen = next(MainActivityPortrait.class);
		idle();
		assertEquals(screen.getString(R.string.settings_password_change), text(screen.getWindow().getDecorView(), R.id.btnPasswordChange));
		assertEquals("1234".hashCode(), screen.getSharedPreferences("pokus", 0).getInt("password", -1));

		// Checking the alarm-PIN box first asks for the current PIN.
		tap(screen.findViewById(R.id.chkbAlarmPin));
		pin(next(ActivityKeyboard.class), "1234");
		screen = next(MainActivityPortrait.class);
		idle();
		assertTrue(((CheckBox) screen.findViewById(R.id.chkbAlarmPin)).isChecked());

		tab(screen, CONTROL);
		tap(button(R.drawable.hp_alarm));
		keyboard = next(ActivityKeyboard.class);
		pin(keyboard, "9999");
		// A wrong PIN leaves the keyboard open with the error in its password field.
		assertEquals(keyboard.getString(R.string.keyboard_wrong_password), text(keyboard.getWindow().getDecorView(), R.id.password));
		pin(keyboard, "1234");
		screen = next(MainActivityPortrait.class);
		idle();
		waitFor(() -> status("Ground floor").equals(screen.getString(R.string.hp_alarm_off)));
	}

	@Test
	public void settingsChangeThePinAndTurnPinOnStartOn()
	{
		// The hash form is what the app stores, so this stands for a PIN set earlier.
		start().getSharedPreferences("pokus", 0).edit().putInt("password", "1234".hashCode()).commit();
		tab(screen, SETTINGS);
		screen.findViewById(R.id.btnPasswordChange).performClick();
		ActivityKeyboard keyboard = next(ActivityKeyboard.class);
		// The old PIN comes first, then the new PIN twice.
		pin(keyboard, "1234");
		pin(keyboard, "5678");
		pin(keyboard, "5678");
		screen = next(MainActivityPortrait.class);
		assertEquals("5678".hashCode(), screen.getSharedPreferences("pokus", 0).getInt("password", -1));
		idle();
		assertEquals(screen.getString(R.string.settings_password_has_been_changed), ShadowToast.getTextOfLatestToast());

		tap(screen.findViewById(R.id.chkbEnterPin));
		pin(next(ActivityKeyboard.class), "5678");
		screen = next(MainActivityPortrait.class);
		idle();
		assertTrue(((CheckBox) screen.findViewById(R.id.chkbEnterPin)).isChecked());
		assertTrue(screen.getSharedPreferences("setings", 0).getBoolean("pinAll", false));
	}

	@Test
	public void backReturnsFromASubScreenToItsTabThenClosesTheApp()
	{
		tab(start(), ROOMS);
		open(row("Kitchen"));
		screen.onBackPressed();
		idle();
		// Back from a room's sub-screen rebuilds the four-room list and leaves the activity
		// running.
		assertEquals(4, content().getChildCount());
		assertTrue(!screen.isFinishing());
		tab(screen, CONTROL);
		tap(button(R.drawable.hp_watering));
		idle();
		screen.onBackPressed();
		idle();
		// The watering button is still found, so back from watering returned to Control; otherwise
		// button() fails.
		button(R.drawable.hp_watering);
		screen.onBackPressed();
		// At a tab's top level, back finishes the activity.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void rotatingToLandscapeHandsOverToTheLandscapeScreen()
	{
		tab(start(), ROOMS);
		RuntimeEnvironment.setQualifiers("+land");
		screen.recreate();
		// After recreation in landscape, the screen starts ActivityLights, which next() checks.
		next(ActivityLights.class);
	}

	// ------------------------------------------------------------------ helpers

	MainActivityPortrait<?> start()
	{
		configure();
		return screen = next(MainActivityPortrait.class);
	}

	void tab(MainActivityPortrait<?> activity, int tab)
	{
		((ViewGroup) activity.findViewById(R.id.mainMenuButtonHolder)).getChildAt(tab).performClick();
		idle();
	}

	/** Opens a Control feature from its button. */
	void control(int drawable)
	{
		tab(start(), CONTROL);
		tap(button(drawable));
		idle();
	}

	View button(int drawable)
	{
		for (View image : all(content(), ImageView.class))
			if (drawable((ImageView) image) == drawable)
				return image;
		// A failed lookup fails the test and names the drawable id it looked for.
		throw new AssertionError("no button " + drawable);
	}

	void open(View row)
	{
		// Rows open their sub-screen on click; idle lets the content holder refill.
		row.performClick();
		idle();
	}

	void favorite(View row, int title)
	{
		// The long-press dialog's title says whether the row will be added or removed, so the
		// expected action is asserted before it is confirmed.
		row.performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void slide(View row, int id, int progress)
	{
		SeekBar bar = (SeekBar) row.findViewById(id);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// Calling start and stop around setProgress gives the whole drag sequence, so code that
		// acts when tracking stops sees the new value.
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
	}

	static void pin(ActivityKeyboard keyboard, String pin)
	{
		// Same key lookup as the keyboard tests in the landscape suite, but nothing is read back.
		View keys = keyboard.getWindow().getDecorView();
		for (char digit : pin.toCharArray())
			withText(keys, String.valueOf(digit)).performClick();
		withText(keys, "Ok").performClick();
	}

	LinearLayout content()
	{
		return (LinearLayout) screen.findViewById(R.id.contentHolder);
	}

	/** The row of the shown screen that holds the given text. */
	View row(String text)
	{
		// withText gives null when no view shows the text, which is turned into a failure naming
		// it.
		View view = withText(content(), text);
		if (view == null)
			throw new AssertionError("no row shows " + text);
		// Climbs until the parent is the content holder, so the result is the whole row, not the
		// label inside it.
		while (view.getParent() != content())
			view = (View) view.getParent();
		return view;
	}

	String status(String label)
	{
		return text(row(label), R.id.status);
	}

	/** The section headers of the shown screen. */
	List<Integer> signs()
	{
		List<Integer> signs = new ArrayList<Integer>();
		for (int i = 0; i < content().getChildCount(); i++)
		{
			// Children without a sign view are skipped. A header is recognised by comparing its
			// text with each known header string, so an unknown header is left out of the list.
			TextView sign = (TextView) content().getChildAt(i).findViewById(R.id.sign);
			if (sign != null)
				for (int s : new int[] {R.string.hp_sign_heating, R.string.hp_sign_eco_settings, R.string.hp_sign_light_mode,
						R.string.hp_sign_lights, R.string.hp_sign_plugs, R.string.hp_sign_blinds, R.string.hp_sign_detectors,
						R.string.hp_sign_security})
					if (screen.getString(s).contentEquals(sign.getText()))
						signs.add(s);
		}
		return signs;
	}

	static List<View> all(View view, Class<?> type)
	{
		List<View> found = new ArrayList<View>();
		// Depth first, with a parent before its children; the lists of Control buttons rely on
		// this order.
		if (type.isInstance(view))
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(all(((ViewGroup) view).getChildAt(i), type));
		return found;
	}

	static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int drawable(View root, int id)
	{
		return drawable((ImageView) root.findViewById(id));
	}

	static int drawable(ImageView image)
	{
		// getCreatedFromResId gives the resource the drawable was loaded from, which the tests
		// compare with R.drawable ids.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	static void idle()
	{
		// A condition that holds at once turns waitFor into a settle step; the tests call it after
		// clicks and before they read the rebuilt views.
		waitFor(() -> true);
	}
}
