package nordelio.hipposystem.hippohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The timer rules screen and the choice of a device for a new rule. */
public class TimerRulesTest extends HouseTest
{
	/** The rule (or device) row that shows this label, once the house has sent it. */
	private static ViewGroup row(Activity screen, String label)
	{
		waitFor(() -> withText(screen.getWindow().getDecorView(), label) != null);
		return (ViewGroup) withText(screen.getWindow().getDecorView(), label).getParent();
	}

	private static String time(ViewGroup rule)
	{
		return ((Button) rule.findViewById(R.id.ruleNodeTimePickerBtn)).getText().toString();
	}

	private static int picture(ViewGroup rule)
	{
		return shadowOf(((ImageView) rule.findViewById(R.id.ruleNodeSwitchImageButton)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the rule's time and sets the time picker to hh:mm. */
	private static void setTime(ViewGroup rule, int hour, int minute)
	{
		rule.findViewById(R.id.ruleNodeTimePickerBtn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing());
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void rulesFromTheHouseChangeTheirTimeAndCommandAndAreDeleted()
	{
		ActivityTimer timer = openTile(R.drawable.timer_icon, ActivityTimer.class);
		assertEquals("06:30", time(row(timer, "Ceiling light")));
		assertEquals(R.drawable.bulbon, picture(row(timer, "Ceiling light")));
		assertEquals(R.drawable.plug_off, picture(row(timer, "Socket")));
		setTime(row(timer, "Ceiling light"), 7, 45);
		waitForCommand("alarm_update_1_lightLiving_07:45_1");
		row(timer, "Socket").findViewById(R.id.ruleNodeSwitchImageButton).performClick();
		waitForCommand("alarm_update_2_plugKitchen_23:00_1");

		timer.onBackPressed();
		ActivityTimer again = openTile(next(ActivityMain.class), R.drawable.timer_icon, ActivityTimer.class);
		waitFor(() -> time(row(again, "Ceiling light")).equals("07:45") && picture(row(again, "Socket")) == R.drawable.plug_on);
		row(again, "Ceiling light").findViewById(R.id.ruleNodeDeleteIM).performClick();
		waitForCommand("alarm_delete_1");
		waitFor(() -> !withText(again.getWindow().getDecorView(), "Ceiling light").isShown());
		assertNull(server.record("timer", "1"));
		assertEquals("2_plugKitchen_Socket_1_23:00_4", server.record("timer", "2"));
	}

	@Test
	public void newRuleForAChosenDeviceIsSentAndListed()
	{
		ActivityTimer timer = openTile(R.drawable.timer_icon, ActivityTimer.class);
		withText(timer, R.string.timer_new_rule).performClick();
		ActivityChooseDevice choose = next(ActivityChooseDevice.class);
		row(choose, "Kitchen light").performClick();
		ViewGroup rule = row(choose, "Kitchen light");
		assertEquals("00:00", time(rule));
		setTime(rule, 21, 5);
		rule.findViewById(R.id.ruleNodeSwitchImageButton).performClick();
		withText(choose, R.string.timer_positive_btn_text).performClick();
		waitForCommand("alarm_lightKitchen_21:05_1");
		assertEquals(choose.getString(R.string.timer_add_rule_succesfull), ShadowToast.getTextOfLatestToast());

		ActivityTimer rules = next(ActivityTimer.class);
		waitFor(() -> time(row(rules, "Kitchen light")).equals("21:05"));
		assertEquals("3_lightKitchen_Kitchen light_1_21:05_0", server.record("timer", "3"));
	}

	@Test
	public void dimmerRuleTakesTheSliderLevelAndItsSwitchTurnsItOff()
	{
		ActivityTimer timer = openTile(R.drawable.timer_icon, ActivityTimer.class);
		withText(timer, R.string.timer_new_rule).performClick();
		ActivityChooseDevice choose = next(ActivityChooseDevice.class);
		row(choose, "Dimmer").performClick();
		((SeekBar) choose.findViewById(R.id.pwmNodeSeekBar)).setProgress(6);
		assertEquals(R.drawable.pwm_on, picture(row(choose, "Dimmer")));
		withText(choose, R.string.timer_positive_btn_text).performClick();
		waitForCommand("alarm_pwmLiving_00:00_6");

		ActivityTimer rules = next(ActivityTimer.class);
		waitFor(() -> withText(rules.getWindow().getDecorView(), "Dimmer") != null
				&& ((SeekBar) ((View) row(rules, "Dimmer").getParent()).findViewById(R.id.pwmNodeSeekBar)).getProgress() == 6);
		row(rules, "Dimmer").findViewById(R.id.ruleNodeSwitchImageButton).performClick();
		waitForCommand("alarm_update_3_pwmLiving_00:00_0");
		assertEquals("3_pwmLiving_Dimmer_0_00:00_1", server.record("timer", "3"));
	}
}
