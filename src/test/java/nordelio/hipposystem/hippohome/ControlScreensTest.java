/*
 * Opens each of six control screens from its main-menu tile and drives its views. It checks both
 * the commands the house server received and what the screen redraws after news from the house.
 * house() sends commands to the server as the house itself would, so redraws can be told apart
 * from the app's own clicks. Some tests first edit the shared preferences or the config.xml on
 * external storage, which must happen before the tile is opened.
 */
package nordelio.hipposystem.hippohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import nordelio.hipposystem.hippohome.Portrait.MainActivityPortrait;

/** The alarm, doorman, watering, meteo, camera and porac screens, each opened from its main-menu tile. */
public class ControlScreensTest extends HouseTest
{
	private static int resource(Drawable drawable)
	{
		// A missing drawable gives 0, which matches no resource id.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	private static int image(View view)
	{
		return resource(((ImageView) view).getDrawable());
	}

	/** The ancestor of the view (or the view) that holds a view with the given id. */
	private static View around(View view, int id)
	{
		// There is no stop at the root, so the id must be inside one of the view's ancestors.
		while (view.findViewById(id) == null)
			view = (View) view.getParent();
		return view;
	}

	/** What the house itself does (a sensor, a remote): a command sent straight to the stand-in. */
	private static void house(String command) throws Exception
	{
		// The response is opened and closed without reading its body.
		new URL("http://localhost:8080/SocketSender.php?key1=" + command).openStream().close();
	}

	/** A snapshot fetched with the camera's login replaced the loading text and picture. */
	private static boolean snapshot(Camera camera)
	{
		return camera.getChildCount() == 0 && camera.getBackground() instanceof BitmapDrawable;
	}

	private void waitForCommand(String command, int times)
	{
		// Exact occurrences are counted, so a second send of the same command can be told apart
		// from the first.
		waitFor(() -> Collections.frequency(server.commands(), command) == times);
	}

	/** The security zone the alarm screen shows; its first view is the zone's picture, the fourth its text. */
	private static SecurityZoneLayout zone(ActivityAlarm alarm)
	{
		return (SecurityZoneLayout) ((ViewGroup) alarm.findViewById(R.id.statusHolder)).getChildAt(0);
	}

	@Test
	public void alarmZonesArmDisarmAndShowCountdownAndAlert() throws Exception
	{
		ActivityAlarm alarm = openTile(configure(), R.drawable.alarm_icon, ActivityAlarm.class);
		ViewGroup zoneButtons = (ViewGroup) alarm.findViewById(R.id.alarmZoneHolder);
		// The house config has two zones, so two zone buttons are built.
		assertEquals(2, zoneButtons.getChildCount());
		waitFor(() -> image(zone(alarm).getChildAt(0)) == R.drawable.alarm_off);

		// With no exit countdown, arming shows alarm_on at once.
		server.setAlarmCountdownSeconds(0);
		zone(alarm).getChildAt(0).performClick();
		waitForCommand("secur_zoneGround_1");
		waitFor(() -> image(zone(alarm).getChildAt(0)) == R.drawable.alarm_on);
		zone(alarm).getChildAt(0).performClick();
		waitForCommand("secur_zoneGround_0");
		waitFor(() -> image(zone(alarm).getChildAt(0)) == R.drawable.alarm_off);

		server.setAlarmCountdownSeconds(30);
		zone(alarm).getChildAt(0).performClick();
		// With a 30 s countdown the same arm command is sent a second time. The zone then shows
		// the countdown picture and the remaining seconds.
		waitForCommand("secur_zoneGround_1", 2);
		waitFor(() -> image(zone(alarm).getChildAt(0)) == R.drawable.alarm_countdown
				&& ((TextView) zone(alarm).getChildAt(3)).getText().toString().matches("Odchod: \\d+"));

		// The house puts zoneFirst into state 2. Switching to that zone shows the alert picture
		// and its text.
		house("secur_zoneFirst_2");
		zoneButtons.getChildAt(1).performClick();
		assertEquals("First floor", zone(alarm).GetLabel());
		waitFor(() -> image(zone(alarm).getChildAt(0)) == R.drawable.alert);
		assertTrue(withText(zone(alarm), alarm.getString(R.string.alert_on)).isShown());
	}

	@Test
	public void alarmWithOneZoneAndPinHasNoZoneButtonsAndLogsOutToTheKeyboard() throws Exception
	{
		ActivityMain main = configure();
		// set on the settings screen: a PIN and "PIN for alarm"; the house's config: one zone, logout after 2 s
		main.getSharedPreferences("pokus", 0).edit().putInt("password", "1234".hashCode()).commit();
		main.getSharedPreferences("setings", 0).edit().putBoolean("pinAlarm", true).commit();
		File config = new File(Environment.getExternalStorageDirectory(), "config.xml");
		// The replacements need the exact text in config.xml; if it differs, nothing changes and
		// the checks below fail.
		Files.writeString(config.toPath(), Files.readString(config.toPath())
				.replace("<timeToLogOutFromSecurity>60<", "<timeToLogOutFromSecurity>2<")
				.replace("<SecurityZone><name>zoneFirst</name><label>First floor</label></SecurityZone>", ""));
		ActivityKeyboard keyboard = openTile(main, R.drawable.alarm_icon, ActivityKeyboard.class);
		for (String key : new String[] {"1", "2", "3", "4", "Ok"})
			withText(keyboard.getWindow().getDecorView(), key).performClick();
		ActivityAlarm alarm = next(ActivityAlarm.class);
		// With a single zone, no zone button holder is built at all.
		assertNull(alarm.findViewById(R.id.alarmZoneHolder));
		assertEquals("Ground floor", zone(alarm).GetLabel());
		// the user leaves the screen (Home) and comes back to it: the logout still comes
		new Instrumentation().callActivityOnPause(alarm);
		new Instrumentation().callActivityOnResume(alarm);

		// After the 2 s logout the keyboard opens again, asked to return to the alarm, and the
		// alarm screen finishes.
		ActivityKeyboard again = next(ActivityKeyboard.class);
		assertEquals("alarm", again.getIntent().getStringExtra("desiredActicity"));
		assertTrue(alarm.isFinishing());

		// the device is turned to portrait before the PIN: the alarm hands on to the portrait screen once and closes
		RuntimeEnvironment.setQualifiers("+port");
		for (String key : new String[] {"1", "2", "3", "4", "Ok"})
			withText(again.getWindow().getDecorView(), key).performClick();
		alarm = next(ActivityAlarm.class);
		assertTrue(alarm.isFinishing());
		assertEquals(MainActivityPortrait.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The portrait screen is started only once, so there is no second started activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void doormanTilesToggleOpenAndLock() throws Exception
	{
		// Status 0 makes the back door start unlocked, so the long click below locks it.
		server.setStatus("door2lock", "0");
		ActivityDoorman doorman = openTile(configure(), R.drawable.doorman_icon, ActivityDoorman.class);
		for (int part : new int[] {R.id.leftUpperPart, R.id.centralUpperPart, R.id.rightUpperPart, R.id.leftLowerPart,
				R.id.centralLowerPart, R.id.rightLowerPart})
			assertEquals(1, ((ViewGroup) doorman.findViewById(part)).getChildCount());
		String[][] taps = {{"Main gate", "gate1_1"}, {"Garage", "garage1_1"}, {"Pool cover", "poolCover1_1"},
				{"Wicket", "wicket1_1"}, {"Front door", "door1lock_0"}};
		int[] after = {R.drawable.gateopen, R.drawable.garragegate_open, R.drawable.swimming_pool_open,
				R.drawable.wicket_gate_open, R.drawable.door_closed_unlocked};
		for (int i = 0; i < taps.length; i++)
		{
			View tile = around(withText(doorman.getWindow().getDecorView(), taps[i][0]), R.id.doormanIconBackground);
			tile.findViewById(R.id.doormanIconBackground).performClick();
			waitForCommand(taps[i][1]);
			// Copied to a final local variable for the lambda.
			final int drawn = after[i];
			waitFor(() -> image(tile.findViewById(R.id.doormanNodeImage)) == drawn);
		}
		View door = around(withText(doorman.getWindow().getDecorView(), "Back door"), R.id.doormanIconBackground);
		door.findViewById(R.id.doormanIconBackground).performClick();
		// A tap on the back door asks first in a dialog. Its positive button sends openDoor_1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForCommand("openDoor_1");
		waitFor(() -> image(door.findViewById(R.id.doormanNodeImage)) == R.drawable.dooropen);
		door.findViewById(R.id.doormanIconBackground).performLongClick();
		// The long-click dialog's negative button sends door2lock_1, and the door is then drawn
		// open and locked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForCommand("door2lock_1");
		waitFor(() -> image(door.findViewById(R.id.doormanNodeImage)) == R.drawable.dooropen_locked);
	}

	@Test
	public void wateringPlanStartsAndStopsPumps() throws Exception
	{
		ActivityWatering watering = openTile(configure(), R.drawable.watering_icon, ActivityWatering.class);
		ViewGroup plan = (ViewGroup) watering.findViewById(R.id.activityWateringOverview);
		waitFor(() -> plan.getChildCount() == 4);
		View label = withText(plan, "Front lawn");
		// The pump picture is the child just before its label in the plan.
		View pump = plan.getChildAt(plan.indexOfChild(label) - 1);
		waitFor(() -> resource(pump.getBackground()) == R.drawable.watering_off);
		pump.performClick();
		waitForCommand("wat_zone1_1");
		waitFor(() -> resource(pump.getBackground()) == R.drawable.watering_on);
		pump.performClick();
		waitForCommand("wat_zone1_0");
		waitFor(() -> resource(pump.getBackground()) == R.drawable.watering_off);
	}

	@Test
	public void wateringSettingsSetTimesDurationAutomaticAndDays() throws Exception
	{
		ActivityWatering watering = openTile(configure(), R.drawable.watering_icon, ActivityWatering.class);
		((TabHost) watering.findViewById(R.id.tabhost)).setCurrentTab(1);
		ViewGroup rows = (ViewGroup) watering.findViewById(R.id.waterPreviewHolder);
		View row = around(withText(rows, "Front lawn"), R.id.timePickerBtn1);
		assertEquals(3, rows.getChildCount());
		Button first = (Button) row.findViewById(R.id.timePickerBtn1);
		// Waits until the house's values (first time 06:00, duration 10 min) are drawn in the row.
		waitFor(() -> "06:00".contentEquals(first.getText()) && withText(row, "10 min") != null);

		first.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens on the row's current hour, 6.
		assertEquals(6, shadowOf(picker).getHourOfDay());
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// opened again before any news, the picker shows the time just chosen
		first.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog again = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(7, shadowOf(again).getHourOfDay());
		assertEquals(5, shadowOf(again).getMinute());
		// Cancelling the second picker still leaves the first choice to be sent. 7:05 goes out as
		// time 1 of zone1 without a leading zero, and the button shows 07:05.
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForCommand("wat_time_zone1_1_7:05");
		waitFor(() -> "07:05".contentEquals(first.getText()));

		Button second = (Button) row.findViewById(R.id.timePickerBtn2);
		second.performLongClick();
		// A long click on the second time sets its automatic flag.
		waitForCommand("wat_auto_zone1_time2_1");

		row.findViewById(R.id.wateringSettingsNodeAutowateringImage).performClick();
		waitForCommand("wat_allauto_zone1_1");
		waitFor(() -> image(row.findViewById(R.id.wateringSettingsNodeAutowateringImage)) == R.drawable.watering_auto_on);

		// OK on the duration dialog as it opens keeps the zone's duration
		row.findViewById(R.id.wateringSettingsNodeSetTime).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForCommand("wat_hold_zone1_10");
		assertEquals("10 min", ((TextView) row.findViewById(R.id.wateringSettingsNodeSetTime)).getText().toString());
		row.findViewById(R.id.wateringSettingsNodeSetTime).performClick();
		AlertDialog duration = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar bar = (SeekBar) duration.findViewById(R.id.set_watering_duration_dialog_seekbar);
		bar.setProgress(25);
		// setProgress does not call the stop-tracking callback, so the test calls it itself before
		// confirming.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForCommand("wat_hold_zone1_25");

		TextView monday = (TextView) ((ViewGroup) row.findViewById(R.id.weekButtonsHolder)).getChildAt(0);
		monday.performLongClick();
		// A long click on the Monday button sets that day for zone1.
		waitForCommand("wat_period_zone1_monday_1");

		// the news redraws the rows from what the house stored, here after a change made at the house
		house("wat_time_zone2_4_5:30");
		View other = around(withText(rows, "Back lawn"), R.id.timePickerBtn4);
		waitFor(() -> "05:30".contentEquals(((Button) other.findViewById(R.id.timePickerBtn4)).getText()));
		int selected = watering.getColor(R.color.wateringNodeSelected);
		// Choices made before the redraw survive it: 07:05 as the first time, and the second time
		// and Monday in the selected colour.
		assertTrue("07:05".contentEquals(first.getText()) && selected == second.getCurrentTextColor() && selected == monday.getCurrentTextColor());
		assertEquals("25 min", ((TextView) row.findViewById(R.id.wateringSettingsNodeSetTime)).getText().toString());
		// The record holds the duration 25 and four times starting with 07:05. Of the four flags
		// after the times, only the second is set. Of the seven flags that end the record, the
		// first (Monday) is set.
		assertEquals("zone1_0_1_25_07:05_12:00_18:00_22:00_0_1_0_0_1_0_0_0_0_0_0", server.record("watering", "zone1"));
	}

	@Test
	public void meteoShowsEveryValueWithItsUnit() throws Exception
	{
		ActivityMeteo meteo = openTile(configure(), R.drawable.meteo_icon, ActivityMeteo.class);
		int[] views = {R.id.meteoOutsideTemperatureTextView, R.id.meteoWindchillTextView, R.id.meteoWindSpeedTextView,
				R.id.meteoRelativeHumidityTextView, R.id.meteoWindDirectionTextView, R.id.meteoRelativePressureTextView,
				R.id.meteoCO2TextView, R.id.meteoInsideTemperatureTextView};
		String[] values = {"12.5\u00B0C", "10.5\u00B0C", "14km/h", "65%", "V", "1013hPa", "450ppm", "21.5\u00B0C"};
		// Only the last value is waited for; all eight are then asserted with their units.
		waitFor(() -> values[7].contentEquals(((TextView) meteo.findViewById(views[7])).getText()));
		for (int i = 0; i < views.length; i++)
			assertEquals(values[i], ((TextView) meteo.findViewById(views[i])).getText().toString());
		ImageView sky = (ImageView) meteo.findViewById(R.id.meteoLuminicityImageView);
		assertEquals(R.drawable.lum4, resource(sky.getBackground()));

		server.setStatus("meteoDir", "16");
		server.setStatus("meteoRain", "1");
		waitFor(() -> resource(sky.getBackground()) == R.drawable.lum7);
		// Wind direction 16 is shown as SSZ, and rain 1 changes the sky picture from lum4 to lum7.
		assertEquals("SSZ", ((TextView) meteo.findViewById(R.id.meteoWindDirectionTextView)).getText().toString());
	}

	@Test
	public void camerasShowSnapshotsToggleFullScreenAndOpenStreams() throws Exception
	{
		ActivityCameras cameras = openTile(configure(), R.drawable.camera_icon, ActivityCameras.class);
		ViewGroup holder = (ViewGroup) cameras.findViewById(R.id.camerasHolder);
		Camera first = (Camera) ((ViewGroup) cameras.findViewById(R.id.camera1)).getChildAt(0);
		Camera second = (Camera) ((ViewGroup) cameras.findViewById(R.id.camera2)).getChildAt(0);
		waitFor(() -> snapshot(first) && snapshot(second));

		first.performClick();
		assertEquals(first, holder.getChildAt(0));
		// A click moves the camera alone into the holder. A second click puts it back into its own
		// slot.
		assertEquals(1, holder.getChildCount());
		first.performClick();
		assertEquals(first, ((ViewGroup) cameras.findViewById(R.id.camera1)).getChildAt(0));

		first.performLongClick();
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		// The first camera's long click hands its address to another app through ACTION_VIEW.
		assertEquals("http://localhost:8080/camera1/video.mjpg", viewer.getDataString());
		second.performLongClick();
		CameraFullScreemStreamActivity stream = next(CameraFullScreemStreamActivity.class);
		// The second camera's long click opens the app's own stream screen, with the address in
		// the link extra.
		assertEquals("http://localhost:8080/camera2/stream.mp4", stream.getIntent().getStringExtra("link"));

		server.stop();
		String lost = cameras.getString(R.string.camera_not_connected);
		// Once the server stops, the next snapshot fails, and the camera shows its not-connected
		// picture and text.
		waitFor(() -> resource(first.getBackground()) == R.drawable.camera_not_working && withText(first, lost) != null);
		cameras.onBackPressed();
		next(ActivityMain.class);
	}

	@Test
	public void poracShowsTheValuesOfEachCategory() throws Exception
	{
		ActivityPorac porac = openTile(configure(), R.drawable.porac, ActivityPorac.class);
		View content = porac.findViewById(R.id.contentHolder);
		((ViewGroup) porac.findViewById(R.id.categoriesHolder)).findViewWithTag("Temperatures").performClick();
		waitFor(() -> withText(content, "45.5 C") != null && withText(content, "38.0 C") != null);
		// Only the chosen category's values are shown in the content area.
		assertTrue(withText(content, "Supply water") != null && withText(content, "Pressure") == null);

		((ViewGroup) porac.findViewById(R.id.categoriesHolder)).findViewWithTag("Pressures").performClick();
		assertTrue(withText(content, "Pressure") != null && withText(content, "Supply water") == null);
		server.setStatus("poracP1", "2.5");
		// A status change at the server is redrawn as the new value with its unit: 2.5 bar.
		waitFor(() -> withText(content, "2.5 bar") != null);
	}
}
