/*
 * Tests the lights screen, reached from its main-menu tile after the first run: one tab per floor,
 * device placement on each floor plan, and the commands and pictures of each device type.
 * openFloor must run before plan() and device(), which read the lights field it fills on its first
 * call; later calls keep the same activity and only switch tabs. Devices are found by their view
 * tag, the device name, and pictures are compared by the drawable resource id a background was
 * created from. After a command the tests wait for the server to record it and for the next status
 * news to redraw the device.
 */
package nordelio.hipposystem.hippohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The lights screen: one tab per floor, its plan holding the floor's devices, each sending its command. */
public class LightsTest extends HouseTest
{
	/**
	 * Null until the first openFloor call; JUnit makes a new instance per test, so each test opens
	 * the screen once.
	 */
	private ActivityLights lights;

	/** Opens the lights screen on the given floor's tab and waits until the floor's devices are placed. */
	private void openFloor(String imageName)
	{
		if (lights == null)
			lights = openTile(R.drawable.lights_icon, ActivityLights.class);
		((TabHost) lights.findViewById(R.id.tabhostLightsActivity)).setCurrentTabByTag(imageName);
		// The plan is placed after the tab switch, so this polls until the plan exists and holds
		// at least one device.
		waitFor(() -> plan() != null && plan().getChildCount() > 0);
	}

	private RelativeLayout plan()
	{
		// The floor plan is the first child of lightFloorPlan, or null while none has been added.
		return (RelativeLayout) ((RelativeLayout) lights.findViewById(R.id.lightFloorPlan)).getChildAt(0);
	}

	private View device(String name)
	{
		// Searches the whole window and returns null when no view has the tag, which the tests use
		// to show a device is absent.
		return lights.getWindow().getDecorView().findViewWithTag(name);
	}

	private static int background(View view)
	{
		// A missing background counts as 0, so waitForPicture keeps polling instead of failing.
		return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Waits until the next news has redrawn the device with the given picture. */
	private void waitForPicture(String name, int drawable)
	{
		waitFor(() -> background(device(name)) == drawable);
	}

	@Test
	public void everyFloorHasATabWithItsDevicesPlacedAndShowingTheirStatus()
	{
		server.setStatus("lightKitchen", "1");
		openFloor("floor0.png");
		TabHost tabs = (TabHost) lights.findViewById(R.id.tabhostLightsActivity);
		// Robolectric's TabHost keeps the tabs itself (its TabWidget stays empty)
		assertEquals("Ground floor", shadowOf(shadowOf(tabs).getSpecByTag("floor0.png")).getIndicatorLabel());
		assertEquals("First floor", shadowOf(shadowOf(tabs).getSpecByTag("floor1.png")).getIndicatorLabel());
		View light = device("lightLiving");
		// Positions are per mille of the plan's size: x 120 on a plan 1000 px wide puts the device
		// at 120 px, within 1 px.
		assertEquals(120 * plan().getWidth() / 1000f, light.getX(), 1);
		assertEquals(200 * plan().getHeight() / 1000f, light.getY(), 1);
		assertEquals(R.drawable.bulboff, background(light));
		// Status "1", set before the screen opened, must show the kitchen light on.
		waitForPicture("lightKitchen", R.drawable.bulbon);
		// The bedroom fan belongs to the first floor, so the ground-floor tab must not show it.
		assertNull(device("fanBedroom"));

		openFloor("floor1.png");
		assertEquals(R.drawable.fan_0, background(device("fanBedroom")));
		assertEquals(600 * plan().getWidth() / 1000f, device("fanBedroom").getX(), 1);
		assertNull(device("lightLiving"));
	}

	@Test
	public void aTapTogglesTheDeviceAndTheNextNewsRedrawsIt()
	{
		openFloor("floor0.png");
		device("lightLiving").performClick();
		waitForPicture("lightLiving", R.drawable.bulbon);
		assertEquals("1", server.status("lightLiving"));
		device("lightLiving").performClick();
		waitForPicture("lightLiving", R.drawable.bulboff);
		// Each tap sent a command of the form name_value, first 1 then 0.
		assertTrue(server.commands().containsAll(java.util.Arrays.asList("lightLiving_1", "lightLiving_0")));

		// Status "2" shows the pool half open, and a tap from there closes it.
		server.setStatus("pool1", "2");
		waitForPicture("pool1", R.drawable.swimming_pool_semiopen);
		device("pool1").performClick();
		waitForPicture("pool1", R.drawable.swimming_pool_closed);
	}

	@Test
	public void pwmLightTapsFullOrOffAndItsLongPressSetsTheLevel()
	{
		openFloor("floor0.png");
		device("pwmLiving").performClick();
		waitForPicture("pwmLiving", R.drawable.pwm_on);
		// A tap on an off PWM light sends the full level, 9.
		assertEquals("9", server.status("pwmLiving"));
		device("pwmLiving").performClick();
		waitForPicture("pwmLiving", R.drawable.pwm_off);

		device("pwmLiving").performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.set_pwm_dialog_seekbar)).setProgress(4);
		// Confirming sends the slider value, so progress 4 yields pwmLiving_4.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForCommand("pwmLiving_4");
		waitForPicture("pwmLiving", R.drawable.pwm_on);

		// OK on the untouched slider keeps the level the house reported last
		device("pwmLiving").performClick();
		waitForPicture("pwmLiving", R.drawable.pwm_off);
		// The house now reports level 6, which the dialog opened next must start from.
		server.setStatus("pwmLiving", "6");
		waitForPicture("pwmLiving", R.drawable.pwm_on);
		device("pwmLiving").performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForCommand("pwmLiving_6");
	}

	@Test
	public void rgbPickerSliderSendsTheLevel()
	{
		openFloor("floor0.png");
		device("rgbLiving").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((SeekBar) dialog.findViewById(R.id.set_rgb_pwm_dialog_seekbar)).setProgress(1);
		// Moving the slider sends the level at once, with no button pressed.
		waitForCommand("rgbLiving_1");
		waitForPicture("rgbLiving", R.drawable.rgb_on);
	}

	@Test
	public void lightModeSetterCyclesDayNightOff()
	{
		openFloor("floor0.png");
		// Pictures after each tap: statuses go 1, 2, 0, so night, off, then day again.
		int[] pictures = {R.drawable.mode_night, R.drawable.mode_off, R.drawable.mode_day};
		for (int i = 0; i < 3; i++)
		{
			device("lightMode1").performClick();
			waitForPicture("lightMode1", pictures[i]);
			assertEquals(String.valueOf((i + 1) % 3), server.status("lightMode1"));
		}
	}

	@Test
	public void fanModeDialogSendsTheChosenSpeed()
	{
		openFloor("floor1.png");
		device("fanBedroom").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.set_mode_2).performClick();
		// Choosing a speed closes the dialog without another button.
		assertTrue(!dialog.isShowing());
		waitForPicture("fanBedroom", R.drawable.fan_2);
		assertEquals("2", server.status("fanBedroom"));
	}

	@Test
	public void argonLightIsOnWhilePressed()
	{
		openFloor("floor1.png");
		// Pressing without lifting sends argon1_1; lifting sends argon1_0.
		press(device("argon1"), MotionEvent.ACTION_DOWN);
		waitForCommand("argon1_1");
		press(device("argon1"), MotionEvent.ACTION_UP);
		waitForCommand("argon1_0");
		assertEquals("0", server.status("argon1"));
	}

	@Test
	public void longPressZoomsThePlanAndAnotherOneZoomsBack()
	{
		openFloor("floor0.png");
		longPress(plan());
		// The first long press zooms the plan to three times its size; the second sets the scale
		// back to 1.
		assertEquals(3f, plan().getScaleX(), 0);
		longPress(plan());
		assertEquals(1f, plan().getScaleX(), 0);
	}

	private static void longPress(View view)
	{
		press(view, MotionEvent.ACTION_DOWN);
		// Moving the main looper's clock on by one second lets the long-press timeout fire between
		// down and up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		press(view, MotionEvent.ACTION_UP);
	}
}
