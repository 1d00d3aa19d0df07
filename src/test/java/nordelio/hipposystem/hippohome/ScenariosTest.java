package nordelio.hipposystem.hippohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The scenarios screen: the list from the house, run, delete, edit and create. */
public class ScenariosTest extends HouseTest
{
	private ActivityScenarios scenarios;

	private View holder()
	{
		return scenarios.findViewById(R.id.scenariosHolder);
	}

	/** The row (scenario or device) that shows this label, once the house has sent it. */
	private ViewGroup row(String label)
	{
		waitFor(() -> withText(holder(), label) != null);
		return (ViewGroup) withText(holder(), label).getParent();
	}

	private void click(int text)
	{
		withText(scenarios, text).performClick();
	}

	private static int icon(ViewGroup row)
	{
		return shadowOf(((ImageView) row.findViewById(R.id.chooseDeviceNodeIcon)).getDrawable()).getCreatedFromResId();
	}

	/** Opens the screen once the house's device list, which it fetches beside the scenarios, has come. */
	private void open()
	{
		scenarios = openTile(R.drawable.scenarios_icon, ActivityScenarios.class);
		waitForDevices();
	}

	private void waitForDevices()
	{
		waitFor(() -> !((List<?>) ReflectionHelpers.getField(scenarios, "scenarioableDevices")).isEmpty());
	}

	private List<String> updates()
	{
		return server.commands().stream().filter(c -> c.startsWith("scen_update_")).collect(Collectors.toList());
	}

	@Test
	public void listedScenarioRunsAndAnotherIsDeleted()
	{
		open();
		row("Evening").performClick();
		waitForCommand("scen_1_1");
		assertEquals(scenarios.getString(R.string.scenario_on), ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.status("lightLiving"));
		assertEquals("5", server.status("pwmLiving"));

		ViewGroup allOff = row("All off");
		allOff.findViewById(R.id.scenarioNodeDeleteIM).performClick();
		waitForCommand("scen_delete_2_0");
		assertEquals(View.GONE, allOff.getVisibility());
		assertNull(server.record("scenario", "2"));
	}

	@Test
	public void editedScenarioKeepsTheChangedCommandsAndDevices()
	{
		open();
		row("Evening").findViewById(R.id.scenarioNodeUpdateIM).performClick();
		assertEquals(R.drawable.bulbon, icon(row("Ceiling light")));
		assertEquals(R.drawable.blinds_down, icon(row("Living left")));
		row("Ceiling light").findViewById(R.id.chooseDeviceNodeIcon).performClick();
		((ViewGroup) row("Living left").findViewById(R.id.chooseDeviceCheckHolder)).getChildAt(0).performClick();

		click(R.string.add_new_elements_scenario);
		assertNull(withText(holder(), "Dimmer"));
		row("Socket").performClick();
		click(R.string.confirm_new_elements_scenario);
		row("Socket").findViewById(R.id.chooseDeviceNodeIcon).performClick();
		click(R.string.scenario_confirm_modification);
		waitForCommand("scen_update_1_lightLiving_0-pwmLiving_5-plugKitchen_1");
		assertEquals(scenarios.getString(R.string.scenario_modified), ShadowToast.getTextOfLatestToast());

		row("Evening").findViewById(R.id.scenarioNodeUpdateIM).performClick();
		assertEquals(R.drawable.bulboff, icon(row("Ceiling light")));
		assertEquals(R.drawable.plug_on, icon(row("Socket")));
		assertNull(withText(holder(), "Living left"));
	}

	@Test
	public void newScenarioOfChosenDevicesIsNamedSentAndListed()
	{
		open();
		click(R.string.new_scenario);
		click(R.string.confirm_chose_elements_scenario);
		assertEquals(scenarios.getString(R.string.new_scenario_empty), ShadowToast.getTextOfLatestToast());

		row("Kitchen light").performClick();
		row("Bed dimmer").performClick();
		click(R.string.confirm_chose_elements_scenario);
		row("Kitchen light").findViewById(R.id.chooseDeviceNodeIcon).performClick();
		((SeekBar) ((View) row("Bed dimmer").getParent()).findViewById(R.id.pwmNodeSeekBar)).setProgress(3);
		click(R.string.new_scenario_confirm);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.newScenarioNameEditText)).setText("Night");
		dialog.findViewById(R.id.newScenarioPositiveButton).performClick();
		waitForCommand("scen_new_Night_lightKitchen_1-pwmBedroom_3");
		assertEquals(scenarios.getString(R.string.scenario_added), ShadowToast.getTextOfLatestToast());
		row("Night");
		assertEquals("3_Night", server.record("scenario", "3"));
	}

	@Test
	public void scenarioEmptiedOfItsDevicesIsSavedEmptyAfterAnotherWasOpened() throws InterruptedException
	{
		open();
		row("Evening").findViewById(R.id.scenarioNodeUpdateIM).performClick();
		for (String device : new String[] {"Ceiling light", "Dimmer", "Living left"})
			((ViewGroup) row(device).findViewById(R.id.chooseDeviceCheckHolder)).getChildAt(0).performClick();
		click(R.string.scenario_confirm_modification);
		waitForCommand("scen_update_1_");

		row("All off").findViewById(R.id.scenarioNodeUpdateIM).performClick();
		row("Socket");
		click(R.string.scenario_cancel_modification);
		row("Evening").findViewById(R.id.scenarioNodeUpdateIM).performClick();
		// the house's empty answer for Evening has come
		awaitAppThreads();
		shadowOf(Looper.getMainLooper()).idle();
		click(R.string.scenario_confirm_modification);
		waitFor(() -> updates().size() == 2);
		assertEquals(Arrays.asList("scen_update_1_", "scen_update_1_"), updates());
	}

	@Test
	public void newScenarioPressedBeforeTheHouseSentItsDevicesOffersThemOnceTheyHaveCome()
	{
		ActivityMain main = configure();
		server.setAnswerDelay(2000);
		scenarios = openTile(main, R.drawable.scenarios_icon, ActivityScenarios.class);
		click(R.string.new_scenario);
		click(R.string.trash_working_scenario);
		waitForDevices();
		click(R.string.new_scenario);
		row("Kitchen light");
	}

	@Test
	public void cancelledEditSendsNothingAndShowsTheScenarioAsTheHouseHasIt()
	{
		open();
		row("Evening").findViewById(R.id.scenarioNodeUpdateIM).performClick();
		row("Ceiling light").findViewById(R.id.chooseDeviceNodeIcon).performClick();
		assertEquals(R.drawable.bulboff, icon(row("Ceiling light")));
		click(R.string.add_new_elements_scenario);
		click(R.string.cancel_new_elements_scenario);
		waitFor(() -> withText(holder(), "Ceiling light") != null && icon(row("Ceiling light")) == R.drawable.bulbon);

		click(R.string.scenario_cancel_modification);
		row("All off");
		assertEquals(0, server.commands().stream().filter(c -> c.startsWith("scen_")).count());
	}
}
