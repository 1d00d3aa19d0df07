/*
 * Exercises the heating, air-condition and heat-recovery screens against the house server. Each
 * test opens its screen from a main-menu tile and acts on its views. It then checks the command
 * strings the app sent and the records the server stored. The static helpers are shared with
 * ClimateLevel2Test. elsewhere sends a command straight to the server, so a test can check that
 * news from the house redraws the screen. The thermostat helpers depend on call order:
 * showThermostat runs before hours, and choose acts on the latest dialog that the taps opened.
 */
package nordelio.hipposystem.hippohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Heating (overview, zones, eco, thermostat), air condition and heat-recovery ventilation, level 0. */
public class ClimateTest extends HouseTest
{
	/** Configures the app, taps the main-menu tile showing the drawable and builds the screen it starts. */
	static <T extends Activity> T open(HouseTest test, int tile, Class<T> screen)
	{
		test.server.deactivate("cameras");
		return test.openTile(tile, screen);
	}

	/** Another client of the house sends a command (the house changes without this app). */
	static void elsewhere(String key1) throws Exception
	{
		// Reading the whole body means the request has been answered before the test goes on;
		// try-with-resources closes the stream even if the read fails.
		try (InputStream in = new URL("http://localhost:8080/SocketSender.php?key1=" + key1).openStream())
		{
			in.readAllBytes();
		}
	}

	static int image(ImageView view)
	{
		// Views are compared by the drawable resource id that Robolectric recorded when the
		// drawable was created, not by pixels.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static String text(View view)
	{
		return ((TextView) view).getText().toString();
	}

	static int colour(View view)
	{
		// This throws ClassCastException if the background is not a plain colour drawable.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	static TabHost tabs(ActivityHeating heating)
	{
		return (TabHost) heating.findViewById(R.id.tabhostHeatingActivity);
	}

	/** The 24 hour blocks of a thermostat day row (1 = Monday). */
	static List<View> hours(ActivityHeating heating, int day)
	{
		List<View> blocks = new ArrayList<View>();
		// Day rows sit at the even child indexes of the hanger, so Monday (day 1) is child 0 and
		// Sunday (day 7) is child 12.
		collect(((ViewGroup) heating.findViewById(R.id.thermostatDayHanger)).getChildAt(2 * (day - 1)), blocks);
		return blocks;
	}

	private static void collect(View view, List<View> blocks)
	{
		// The search is depth-first, so blocks come back in layout order, and the inside of a
		// found block is not searched.
		if (view instanceof HourBlockThermostat)
			blocks.add(view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), blocks);
	}

	/** Opens the thermostat tab and waits until the house's week has coloured Sunday's 6 o'clock block. */
	static void showThermostat(ActivityHeating heating)
	{
		int t21 = heating.getResources().getColor(R.color.t21);
		tabs(heating).setCurrentTab(3);	// Robolectric's TabHost shadow draws no tab indicators to tap
		waitFor(() -> colour(hours(heating, 7).get(6)) == t21);
	}

	/** In the open thermostat dialog: temperature step (16 + step/2 °C), minutes from and to, then OK. */
	static void choose(int step, int fromMinute, int toMinute)
	{
		// The seek bars are set directly rather than by touch, so the values land exactly: step 14
		// gives 16 + 14/2 = 23 °C.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.set_temperature_dialog_seekbar)).setProgress(step);
		((SeekBar) dialog.findViewById(R.id.set_temperature_dialog_seekbar_fromTime)).setProgress(fromMinute);
		((SeekBar) dialog.findViewById(R.id.set_temperature_dialog_seekbar_toTime)).setProgress(toMinute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for the dialog to close means its OK handling has run before the caller checks
		// colours or commands.
		waitFor(() -> !dialog.isShowing());
	}

	/** A finger put down and lifted on the seek bar where it shows the given progress. */
	static void slide(SeekBar bar, int progress)
	{
		// The progress is mapped to an x inside the padded track. With 10 px padding on each side,
		// width 220 and max 30, progress 21 gives 10 + 200 * 21 / 30 = 150.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
		{
			// Both events are placed at the track's vertical middle. The event times and meta
			// state are 0.
			MotionEvent event = MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0);
			bar.dispatchTouchEvent(event);
			// Each event goes back to the MotionEvent pool once it has been dispatched.
			event.recycle();
		}
	}

	@Test
	public void overviewShowsTheZonesAndThermometersAndAMarkerOpensItsZone()
	{
		ActivityHeating heating = open(this, R.drawable.heating_icon, ActivityHeating.class);
		ViewGroup plan = (ViewGroup) heating.findViewById(R.id.heatingOverview);
		// The plan fills in asynchronously, so this waits for the living marker and both the
		// thermometer and the zone readings before asserting.
		waitFor(() -> plan.findViewWithTag("living") != null && text(plan.findViewWithTag("tempSouth")).equals("14.0°C")
				&& text(plan.findViewWithTag("living").findViewById(R.id.actualTemperature)).equals("21.0°C"));
		assertNotNull(((BitmapDrawable) plan.getBackground()).getBitmap());
		assertEquals("12.5°C", text(plan.findViewWithTag("tempNorth")));
		assertEquals(4, plan.getChildCount());	// two thermometers, no marker for the whole-house zone
		View living = plan.findViewWithTag("living"), kitchen = plan.findViewWithTag("kitchen");
		assertEquals("21.0°C", text(living.findViewById(R.id.actualTemperature)));
		assertEquals("nast: 22.0", text(living.findViewById(R.id.setTemperature)));
		// Living, set at 22.0 above its 21.0 reading, gets the red marker. Kitchen, set at 20.0
		// below its 20.5 reading, gets the blue one.
		assertEquals(R.drawable.eclipse_red, shadowOf(living.getBackground()).getCreatedFromResId());
		assertEquals("nast: 20.0", text(kitchen.findViewById(R.id.setTemperature)));
		assertEquals(R.drawable.eclipse_blue, shadowOf(kitchen.getBackground()).getCreatedFromResId());

		kitchen.performClick();
		// Clicking a marker switches to tab 1 with that zone chosen.
		assertEquals(1, tabs(heating).getCurrentTab());
		assertEquals("Kitchen", text(heating.findViewById(R.id.heatingZoneLabel)));
		assertEquals("20.0 °C", text(heating.findViewById(R.id.setTemperature)));
		assertEquals("Kitchen: 20.5 °C", text(heating.findViewById(R.id.actualTemperatureRoomLabel2)));
	}

	@Test
	public void zoneSetTemperatureGoesUpAndDownByHalfADegree()
	{
		ActivityHeating heating = open(this, R.drawable.heating_icon, ActivityHeating.class);
		View set = heating.findViewById(R.id.setTemperature);
		// Waiting for the 20.8 reading means the first news has been drawn before a zone is
		// chosen.
		waitFor(() -> text(heating.findViewById(R.id.actualTemperatureRoomLabel2)).endsWith(": 20.8 °C"));
		heating.findViewById(R.id.heatingActivityButtonHolder).findViewWithTag("kitchen").performClick();
		// Outside the whole-house zone the eco mode button is hidden.
		assertEquals(View.GONE, heating.findViewById(R.id.heatingZoneButtonHolder).findViewWithTag("eco").getVisibility());

		heating.findViewById(R.id.heatingUpButton).performClick();
		// The label changes at once, and the command follows: 20.0 + 0.5 = 20.5.
		assertEquals("20.5 °C", text(set));
		waitForCommand("temp_kitchen_20.5");
		// In the record, the third field follows the set temperature (20.5 here, 20.0 after the
		// down button), while the second stays at the 20.5 reading.
		assertEquals("kitchen_20.5_20.5_1_0", server.record("heating", "kitchen"));

		heating.findViewById(R.id.heatingDonwButton).performClick();
		assertEquals("20.0 °C", text(set));
		waitForCommand("temp_kitchen_20.0");
		assertEquals("kitchen_20.5_20.0_1_0", server.record("heating", "kitchen"));
	}

	@Test
	public void wholeHouseModeButtonsSendTheModeAndTheNewsRedrawsThem() throws Exception
	{
		ActivityHeating heating = open(this, R.drawable.heating_icon, ActivityHeating.class);
		View set = heating.findViewById(R.id.setTemperature), modes = heating.findViewById(R.id.heatingZoneButtonHolder);
		waitFor(() -> text(heating.findViewById(R.id.actualTemperatureRoomLabel2)).equals("Celý dom: 20.8 °C"));
		assertEquals("Celý dom", text(heating.findViewById(R.id.heatingZoneLabel)));
		ImageView eco = (ImageView) modes.findViewWithTag("eco"), cooling = (ImageView) modes.findViewWithTag("cooling");
		assertEquals(View.VISIBLE, cooling.getVisibility());

		// Each mode tap changes the label before its command goes out. The values sent are eco 2,
		// schedule 3, heating 0 (label OFF) and manual 1 (label 21.0 °C).
		tap(eco);
		assertEquals("EKO", text(set));
		assertEquals(R.drawable.eco_on, image(eco));
		waitForCommand("temp_all_mode_2");
		tap(modes.findViewWithTag("schedule"));
		assertEquals("AUTO", text(set));
		waitForCommand("temp_all_mode_3");
		tap(modes.findViewWithTag("heating"));
		assertEquals("OFF", text(set));
		waitForCommand("temp_all_mode_0");
		tap(modes.findViewWithTag("manual"));
		assertEquals("21.0 °C", text(set));
		waitForCommand("temp_all_mode_1");
		tap(cooling);
		assertEquals(R.drawable.cooling_on, image(cooling));
		waitForCommand("temp_all_cooler_1");
		// After the cooling tap, the kitchen record's mode field reads 4.
		assertEquals("kitchen_20.5_20.0_4_0", server.record("heating", "kitchen"));

		// This mode comes from another client, so only the news can turn eco on and cooling off
		// here.
		elsewhere("temp_all_mode_2");
		waitFor(() -> text(set).equals("EKO") && image(eco) == R.drawable.eco_on && image(cooling) == R.drawable.cooling_off);
	}

	/** Air condition off in the settings: the whole house reported cooling (mode 4) still lets the news redraw the screen. */
	@Test
	public void withoutAirConditionTheHouseInCoolingModeIsStillRedrawn() throws Exception
	{
		server.deactivate("aircondition");
		ActivityHeating heating = open(this, R.drawable.heating_icon, ActivityHeating.class);
		View label = heating.findViewById(R.id.setEcoTemperatureTextView), modes = heating.findViewById(R.id.heatingZoneButtonHolder);
		waitFor(() -> text(label).equals("18 °C"));
		// Without air condition, no cooling button is built.
		assertNull(modes.findViewWithTag("cooling"));

		// The house goes into cooling first, so the eco change that follows shows whether news is
		// still handled in that mode.
		elsewhere("temp_all_cooler_1");
		elsewhere("temp_ekoRezim_21");
		waitFor(() -> text(label).equals("21 °C"));
		assertEquals(R.drawable.heating_on, image((ImageView) modes.findViewWithTag("heating")));
	}

	@Test
	public void ecoSliderSendsTheEcoTemperature()
	{
		ActivityHeating heating = open(this, R.drawable.heating_icon, ActivityHeating.class);
		View label = heating.findViewById(R.id.setEcoTemperatureTextView);
		// The eco slider is the first child of its holder. Its progress equals the eco temperature
		// in degrees, so 18 °C reads as 18.
		SeekBar bar = (SeekBar) ((ViewGroup) heating.findViewById(R.id.ecoSetterSeekBarHolder)).getChildAt(0);
		waitFor(() -> text(label).equals("18 °C"));
		assertEquals(18, bar.getProgress());

		slide(bar, 21);
		// A toast is shown, yet the label and the command still follow the slide to 21.
		assertEquals("Eko re\u017eim nie je zapnut\u00fd", ShadowToast.getTextOfLatestToast());
		assertEquals("21 °C", text(label));
		waitForCommand("temp_ekoRezim_21");
		assertEquals("21", server.status("ekoRezim"));
	}

	@Test
	public void thermostatShowsTheHouseWeekAndSendsAChosenRange()
	{
		ActivityHeating heating = open(this, R.drawable.heating_icon, ActivityHeating.class);
		showThermostat(heating);
		int t18 = heating.getResources().getColor(R.color.t18), t21 = heating.getResources().getColor(R.color.t21);
		// The house's week is the same on all seven days: 18° before 6:00 and from 22:00, and 21°
		// in between.
		for (int day = 1; day <= 7; day++)
		{
			List<View> hours = hours(heating, day);
			assertEquals(t18, colour(hours.get(5)));
			assertEquals(t21, colour(hours.get(6)));
			assertEquals(t21, colour(hours.get(21)));
			assertEquals(t18, colour(hours.get(22)));
		}

		List<View> tuesday = hours(heating, 2);
		// Two taps pick hours 8 to 10 inclusive. The dialog title shows the starting hour of each
		// end.
		tap(tuesday.get(8));
		tap(tuesday.get(10));
		assertEquals("Teplota 08:00 - 10:00", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Step 14 is 23 °C. Minutes 0 and 59 cover the whole 8, 9 and 10 o'clock blocks.
		choose(14, 0, 59);
		assertEquals(heating.getResources().getColor(R.color.t23), colour(tuesday.get(9)));
		// The whole day is sent, not just the change. The command holds the day number, then
		// start-end-temperature intervals joined by underscores, with 8:0-10:59 between the
		// untouched 21° parts.
		waitForCommand("temp_thermostat_2_0:0-5:59-18.0_6:0-7:59-21.0_8:0-10:59-23.0_11:0-21:59-21.0_22:0-23:59-18.0");
		// The record keeps the same intervals as day_h_m_h_m_temp, separated by semicolons, with
		// whole-number temperatures.
		assertEquals("2_0_0_5_59_18;2_6_0_7_59_21;2_8_0_10_59_23;2_11_0_21_59_21;2_22_0_23_59_18", server.record("thermostat", "2"));
	}

	/** Each OK sends the whole day as minute intervals that touch but never overlap. */
	@Test
	public void thermostatDayIsSentAsIntervalsThatDoNotOverlap() throws Exception
	{
		ActivityHeating heating = open(this, R.drawable.heating_icon, ActivityHeating.class);
		showThermostat(heating);
		List<View> monday = hours(heating, 1);
		tap(monday.get(0));
		tap(monday.get(23));
		// Step 4 is 16 + 2 = 18 °C over hours 0 to 23, which gives the day a known start for the
		// cases below.
		choose(4, 0, 59);
		waitForCommand("temp_thermostat_1_0:0-23:59-18.0");

		// 21° from 7:31: the 7 o'clock block is split, the 8 o'clock one is not
		tap(monday.get(7));
		tap(monday.get(8));
		// Step 10 is 21 °C. A from-step of 30 starts the range at 7:31, one minute past 7:30. A
		// to-step of 0 ends it at 7:59, so the 8 o'clock block is left out.
		choose(10, 30, 0);
		waitForCommand("temp_thermostat_1_0:0-7:30-18.0_7:31-7:59-21.0_8:0-23:59-18.0");
		assertEquals("1_0_0_7_30_18;1_7_31_7_59_21;1_8_0_23_59_18", server.record("thermostat", "1"));

		// 24° until 14:30: the last block of the range is split
		tap(monday.get(12));
		tap(monday.get(14));
		// Step 16 is 24 °C, and a to-step of 30 ends the range at 14:30.
		choose(16, 0, 30);
		waitForCommand("temp_thermostat_1_0:0-7:30-18.0_7:31-7:59-21.0_8:0-11:59-18.0_12:0-14:30-24.0_14:31-23:59-18.0");

		// a tap before the range's start opens no dialog but starts a new range; cancel sends nothing
		int sent = server.commands().size();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tap(monday.get(10));
		tap(monday.get(5));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		// This tap closes the range begun at 5, so a new dialog opens for 05:00 - 06:00.
		tap(monday.get(6));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, dialog);
		assertEquals("Teplota 05:00 - 06:00", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertEquals(sent, server.commands().size());

		// 20° from 10:00 to 14:00 leaves the split 14 o'clock block as it was, and ends before its 24° half
		tap(monday.get(10));
		tap(monday.get(14));
		// Step 8 is 20 °C, and a to-step of 0 ends the range at 13:59.
		choose(8, 0, 0);
		String day = "temp_thermostat_1_0:0-7:30-18.0_7:31-7:59-21.0_8:0-9:59-18.0_10:0-13:59-20.0_14:0-14:30-24.0_14:31-23:59-18.0";
		waitForCommand(day);

		// 20° again from 10:31 leaves the 10 o'clock block 20° on both sides of its split: the day stays as it was
		tap(monday.get(10));
		tap(monday.get(11));
		choose(8, 30, 0);
		// One more command still arrives (sent + 2), and the record below shows the day unchanged.
		waitFor(() -> server.commands().size() == sent + 2);
		assertEquals("1_0_0_7_30_18;1_7_31_7_59_21;1_8_0_9_59_18;1_10_0_13_59_20;1_14_0_14_30_24;1_14_31_23_59_18",
				server.record("thermostat", "1"));

		// 22° from 9:00 to 10:15 ends inside that block, whose right half keeps its 20°
		tap(monday.get(9));
		tap(monday.get(10));
		// Step 12 is 22 °C from 9:00 to 10:15, and 10:16-13:59 keeps its 20°.
		choose(12, 0, 15);
		day = "temp_thermostat_1_0:0-7:30-18.0_7:31-7:59-21.0_8:0-8:59-18.0_9:0-10:15-22.0_10:16-13:59-20.0_14:0-14:30-24.0_14:31-23:59-18.0";
		waitForCommand(day);

		// the day read back from the house when the tab opens again is sent as it was stored
		tabs(heating).setCurrentTab(0);
		// Leaving the tab and coming back makes the screen read the week again from the house.
		tabs(heating).setCurrentTab(3);
		awaitAppThreads();
		waitFor(() -> true);
		tap(monday.get(20));
		tap(monday.get(20));
		// Setting 18° on the 20 o'clock block, which is already 18°, must send back exactly the
		// stored day as the fourth command since the count was taken.
		choose(4, 0, 0);
		waitFor(() -> server.commands().size() == sent + 4);
		assertEquals(day, server.commands().get(sent + 3));
	}

	@Test
	public void airConditionSendsItsControlsAndTheNewsRedrawsThem()
	{
		ActivityAirCondition air = open(this, R.drawable.air_condition, ActivityAirCondition.class);
		View set = air.findViewById(R.id.setTemperatureAirCondition), actual = air.findViewById(R.id.actualTemperatureAirCondition);
		waitFor(() -> text(set).equals("22.0°C") && text(actual).equals("23.5°C"));

		air.findViewById(R.id.airContitionCooling).performClick();
		air.findViewById(R.id.airConditionOff).performClick();
		air.findViewById(R.id.airConditionLouvre).performClick();
		((ViewGroup) set.getParent()).getChildAt(2).performClick();
		withText(air, R.string.air_condition_fan_speed).performClick();
		AlertDialog speed = ShadowAlertDialog.getLatestAlertDialog();
		// The set_speed_3 choice is sent as speed_4.
		speed.findViewById(R.id.set_speed_3).performClick();
		speed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// containsAll checks the five commands without fixing their order.
		waitFor(() -> server.commands().containsAll(List.of("air_acLiving_mode_3", "air_acLiving_onoff_1", "air_acLiving_louvre_1",
				"air_acLiving_temp_22.5", "air_acLiving_speed_4")));
		waitFor(() -> text(set).equals("22.5°C") && image((ImageView) air.findViewById(R.id.airConditionOff)) == R.drawable.air_condition_on
				&& image((ImageView) air.findViewById(R.id.airConditionLouvre)) == R.drawable.louvre_on
				&& image((ImageView) air.findViewById(R.id.airContitionCooling)) == R.drawable.air_contitiod_yit_on);
		// The record carries the new set temperature 22.5 next to the 23.5 reading.
		assertEquals("acLiving_23.5_22.5_1_4_3_1_0", server.record("aircondition", "acLiving"));

		air.findViewById(R.id.airConditionRoomHolder).findViewWithTag("acBedroom").performClick();
		((ViewGroup) set.getParent()).getChildAt(0).performClick();
		waitForCommand("air_acBedroom_temp_21.5");
		waitFor(() -> text(set).equals("21.5°C") && text(actual).equals("22.0°C"));
	}

	@Test
	public void heatRecoveryButtonsSendTheirLevelAndTheNewsLightsIt()
	{
		ActivityHeatRecoveryVentilation hrv = open(this, R.drawable.heat_recover, ActivityHeatRecoveryVentilation.class);
		ImageView[] levels = new ImageView[4];
		for (int i = 0; i < 4; i++)
			levels[i] = (ImageView) hrv.findViewById(new int[] {R.id.heatRevoveryVentilation0, R.id.heatRevoveryVentilation1,
					R.id.heatRevoveryVentilation2, R.id.heatRevoveryVentilation3}[i]);
		// Level 0 is lit when the screen opens.
		waitFor(() -> image(levels[0]) == R.drawable.rek0_on);

		press(levels[2], MotionEvent.ACTION_DOWN);
		// While the finger is down the button shows its push picture. The command is sent only on
		// release.
		assertEquals(R.drawable.rek2_push, image(levels[2]));
		press(levels[2], MotionEvent.ACTION_UP);
		// The command for level 2 is rek2_2, and afterwards the server stores 1 under rek2.
		waitForCommand("rek2_2");
		waitFor(() -> image(levels[2]) == R.drawable.rek2_on && image(levels[0]) == R.drawable.rek0_off);
		assertEquals("1", server.status("rek2"));

		tap(levels[3]);
		waitForCommand("rek3_3");
		tap(levels[1]);
		waitForCommand("rek1_1");
		tap(levels[0]);
		// Level 0 is sent as rek0_1, not as rek0_0.
		waitForCommand("rek0_1");
		waitFor(() -> image(levels[0]) == R.drawable.rek0_on && image(levels[2]) == R.drawable.rek2_off);
	}
}
