/*
 * Drives the blinds screen against the house server. Zone buttons change the label and which blind
 * pictures are shown. Clicks on those pictures choose the blinds that a hold moves. Each press and
 * release must reach the server as a command ending in _1 and then _0, and leave the status
 * checked afterwards.
 */
package nordelio.hipposystem.hippohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

public class BlindsTest extends HouseTest
{
	private ActivityBlinds blinds;

	private ViewGroup holder(int id)
	{
		return (ViewGroup) blinds.findViewById(id);
	}

	private String zoneLabel()
	{
		return ((TextView) blinds.findViewById(R.id.blindsZoneLabel)).getText().toString();
	}

	/** The blind pictures of the shown zone, between their spacers. */
	private List<Blind> shownBlinds()
	{
		List<Blind> list = new ArrayList<Blind>();
		// Only Blind children are collected, so the spacers between the pictures are skipped and
		// the indexes below count blinds only.
		for (int i = 0; i < holder(R.id.blindSelectorHolder).getChildCount(); i++)
			if (holder(R.id.blindSelectorHolder).getChildAt(i) instanceof Blind)
				list.add((Blind) holder(R.id.blindSelectorHolder).getChildAt(i));
		return list;
	}

	private void hold(View button, String command)
	{
		// Each step waits for its own command, so the down and up commands are checked in the
		// order they are sent.
		press(button, MotionEvent.ACTION_DOWN);
		waitForCommand(command + "_1");
		press(button, MotionEvent.ACTION_UP);
		waitForCommand(command + "_0");
	}

	@Test
	public void zonesComeWholeHouseFirstAndHoldingUpOrDownMovesTheSelectedBlinds()
	{
		blinds = openTile(R.drawable.blinds_icon, ActivityBlinds.class);
		ViewGroup zones = holder(R.id.blindRoomHolder);
		// Three zone buttons, whose tags give the order with the whole house first.
		assertEquals(3, zones.getChildCount());
		assertEquals(Arrays.asList("all", "living", "kitchen"),
				Arrays.asList(zones.getChildAt(0).getTag(), zones.getChildAt(1).getTag(), zones.getChildAt(2).getTag()));
		assertEquals("All blinds", zoneLabel());
		View up = holder(R.id.bilndUpDownButtonHolder).getChildAt(0), down = holder(R.id.bilndUpDownButtonHolder).getChildAt(1);
		// the whole-house zone only opens or closes all
		assertEquals(View.GONE, up.getVisibility());
		assertEquals(View.GONE, down.getVisibility());

		zones.getChildAt(1).performClick();
		assertEquals("Living room", zoneLabel());
		assertEquals(View.VISIBLE, up.getVisibility());
		List<Blind> shown = shownBlinds();
		assertEquals(Arrays.asList("blind1", "blind2"), Arrays.asList(shown.get(0).GetName(), shown.get(1).GetName()));
		// Both blinds of the zone start chosen: this click takes blind2 out, so the hold below
		// sends commands for blind1 alone.
		shown.get(1).performClick();
		hold(up, "shutt_blind1_up");
		// a hold that ends in a cancel (the screen took the gesture over) stops the blinds too
		press(up, MotionEvent.ACTION_DOWN);
		// Counting occurrences tells this second up_1 apart from the one the hold above already
		// sent.
		waitFor(() -> Collections.frequency(server.commands(), "shutt_blind1_up_1") == 2);
		press(up, MotionEvent.ACTION_CANCEL);
		waitFor(() -> Collections.frequency(server.commands(), "shutt_blind1_up_0") == 2);
		assertEquals("up_0", server.status("blind1"));
		// blind2 was never moved, so its status still has the value the server started with.
		assertEquals("none", server.status("blind2"));

		// A second click puts blind2 back, so the down command names both blinds joined by a
		// hyphen.
		shown.get(1).performClick();
		hold(down, "shutt_blind1-blind2_down");
		assertEquals("down_0", server.status("blind2"));
	}

	@Test
	public void openAllAndCloseAllMoveTheZone()
	{
		blinds = openTile(R.drawable.blinds_icon, ActivityBlinds.class);
		tap(holder(R.id.bilndOpenCloseButtonHolder).getChildAt(0));
		waitForCommand("shutt_all_allup_1");
		// Open-all on the whole-house zone reaches blind3 as well, which belongs to the kitchen.
		assertEquals("allup_1", server.status("blind3"));

		holder(R.id.blindRoomHolder).getChildAt(2).performClick();
		assertEquals("Kitchen", zoneLabel());
		tap(holder(R.id.bilndOpenCloseButtonHolder).getChildAt(1));
		waitForCommand("shutt_blind3_alldown_1");
		assertEquals("alldown_1", server.status("blind3"));
		// Closing the kitchen zone leaves blind1 in the living room at the allup_1 status from the
		// first step.
		assertTrue(server.status("blind1").equals("allup_1"));
	}
}
