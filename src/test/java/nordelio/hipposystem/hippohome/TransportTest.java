package nordelio.hipposystem.hippohome;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
