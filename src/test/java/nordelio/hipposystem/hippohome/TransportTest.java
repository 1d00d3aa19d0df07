package nordelio.hipposystem.hippohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import houseserver.HouseServer;

/** The error paths of commands and the level-0 news the managers rest on. */
public class TransportTest extends HouseTest
{
	private void restartServerAtLevel(int level) throws Exception
	{
		server.stop();
		server = HouseServer.start(VOUCHER, level);
	}

	@Test
	public void levelOneCommandWithAWrongTokenShowsAuthenticationFailed() throws Exception
	{
		restartServerAtLevel(1);
		ActivityMain main = configure();
		main.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("authentication", "stolen").commit();
		Communication.communication.communicationTransportLayer.setAuthentification(main);
		ImageButton light = LevelsTest.floorPlanButton(this, main, "lightLiving");
		light.performClick();
		String refused = main.getString(R.string.auth_failed_warning);
		waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", server.status("lightLiving"));
	}

	@Test
	public void commandToAnUnreachableHouseShowsTheOfflineToast() throws Exception
	{
		restartServerAtLevel(2);
		ActivityMain main = configure();
		ImageButton light = LevelsTest.floorPlanButton(this, main, "lightLiving");
		server.stop();
		light.performClick();
		String offline = main.getString(R.string.server_offline_toast);
		waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
		server = HouseServer.start(VOUCHER, 2);
	}

	@Test
	public void newsFromAnUnreachableHouseShowsTheOfflineToast() throws Exception
	{
		ActivityMain main = configure();
		server.stop();
		String offline = main.getString(R.string.server_offline_toast);
		waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
		server = HouseServer.start(VOUCHER, 0);
	}

	@Test
	public void levelOneScenarioNamedWithAccentsReachesTheHouse() throws Exception
	{
		restartServerAtLevel(1);
		ActivityScenarios scenarios = openTile(R.drawable.scenarios_icon, ActivityScenarios.class);
		waitFor(() -> !((List<?>) ReflectionHelpers.getField(scenarios, "scenarioableDevices")).isEmpty());
		withText(scenarios, R.string.new_scenario).performClick();
		View holder = scenarios.findViewById(R.id.scenariosHolder);
		waitFor(() -> withText(holder, "Kitchen light") != null);
		((View) withText(holder, "Kitchen light").getParent()).performClick();
		withText(scenarios, R.string.confirm_chose_elements_scenario).performClick();
		withText(scenarios, R.string.new_scenario_confirm).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.newScenarioNameEditText)).setText("Večer");
		dialog.findViewById(R.id.newScenarioPositiveButton).performClick();
		waitForCommand("scen_new_Večer_lightKitchen_0");
	}

	@Test
	public void listScreensStayOpenWhenTheHouseDoesNotAnswer() throws Exception
	{
		restartServerAtLevel(2);
		ActivityMain main = configure();
		server.stop();
		ActivityTimer timer = openTile(main, R.drawable.timer_icon, ActivityTimer.class);
		openTile(main, R.drawable.scenarios_icon, ActivityScenarios.class);
		openTile(main, R.drawable.consumption_icon, ActivityVisualize.class);
		ClimateTest.tabs(openTile(main, R.drawable.heating_icon, ActivityHeating.class)).setCurrentTab(3);
		withText(timer, R.string.timer_new_rule).performClick();
		ActivityChooseDevice choose = next(ActivityChooseDevice.class);
		// each screen's list request gets no answer; its handler must take that without throwing
		awaitAppThreads();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(choose.isFinishing());
		server = HouseServer.start(VOUCHER, 2);
	}

	@Test
	public void levelZeroWateringRecordUpdatesThePump()
	{
		configure();
		Communication.communication.SendMessage("wat_zone1", "1", true);
		ActiveComponent pump = null;
		for (ActiveComponent component : Communication.communication.dataManager.GetComponents("waterPump"))
			if (component.GetName().equals("zone1"))
				pump = component;
		ActiveComponent zone1 = pump;
		waitFor(() -> zone1.GetStatus() == 1);
	}
}
