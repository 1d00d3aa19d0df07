/*
 * Runs the thermostat-week check of ClimateTest with the house reached at security level 2,
 * reusing its static helpers to open heating, wait for the week and read block colours. Monday
 * must switch from 18° to 21° at 6:00 and back to 18° at 22:00.
 */
package nordelio.hipposystem.hippohome;

import static org.junit.Assert.assertEquals;

import java.util.List;

import android.view.View;

import org.junit.Test;

/** The thermostat week fetched as JSON over HTTPS (security level 2). */
public class ClimateLevel2Test extends HouseTest
{
	@Override
	protected int level()
	{
		return 2;
	}

	@Test
	public void thermostatWeekIsFetchedAtLevel2()
	{
		ActivityHeating heating = ClimateTest.open(this, R.drawable.heating_icon, ActivityHeating.class);
		ClimateTest.showThermostat(heating);
		int t18 = heating.getResources().getColor(R.color.t18), t21 = heating.getResources().getColor(R.color.t21);
		List<View> monday = ClimateTest.hours(heating, 1);
		assertEquals(t18, ClimateTest.colour(monday.get(5)));
		assertEquals(t21, ClimateTest.colour(monday.get(6)));
		assertEquals(t21, ClimateTest.colour(monday.get(21)));
		assertEquals(t18, ClimateTest.colour(monday.get(22)));
	}
}
