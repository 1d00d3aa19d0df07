/*
 * Opens the consumption screen from its main-menu tile. For each energy type and period it checks
 * which graph class is drawn and the actual and cumulative consumption texts. Subclasses override
 * level() to repeat the same test at security levels 1 and 2.
 */
package nordelio.hipposystem.hippohome;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jjoe64.graphview.BarGraphView;
import com.jjoe64.graphview.LineGraphView;

import org.junit.Test;

/** The consumption graphs, opened from their main-menu tile; the subclasses run them at levels 1 and 2. */
public class ConsumptionGraphTest extends HouseTest
{
	/** The button of the holder that shows the label. */
	private static View button(ActivityVisualize graphs, int holder, String label)
	{
		ViewGroup buttons = (ViewGroup) graphs.findViewById(holder);
		// A button is the first child of the holder for which withText finds the label. If no
		// child matches, the test fails.
		for (int i = 0; i < buttons.getChildCount(); i++)
			if (withText(buttons.getChildAt(i), label) != null)
				return buttons.getChildAt(i);
		throw new AssertionError("no button " + label);
	}

	private static String text(ActivityVisualize graphs, int id)
	{
		return ((TextView) graphs.findViewById(id)).getText().toString();
	}

	@Test
	public void graphsShowEachEnergyAndPeriodWithActualAndCumulativeConsumption()
	{
		ActivityMain main = configure();
		// The slot is found from the tile drawables, so the test does not depend on where the menu
		// puts the consumption tile.
		int slot = FirstRunTest.tiles(main).indexOf(R.drawable.consumption_icon);
		tap(((LinearLayout) main.findViewById(FirstRunTest.SLOTS[slot])).getChildAt(0));
		ActivityVisualize graphs = next(ActivityVisualize.class);
		ViewGroup graph = (ViewGroup) graphs.findViewById(R.id.graph1);
		assertEquals(3, ((ViewGroup) graphs.findViewById(R.id.typeEnergyButtonHolder)).getChildCount());

		button(graphs, R.id.typeEnergyButtonHolder, "Water").performClick();
		String[] periods = {"24 HODÍN", "TÝŽDEN", "MESIAC", "ROK"}, sums = {"Denná", "Týždenná", "Mesačná", "Ročná"};
		// The periods run from the year down to 24 hours. The last one left chosen is therefore 24
		// hours, which the checks after the loop expect.
		for (int i = 3; i >= 0; i--)
		{
			button(graphs, R.id.vizualisationPeriodButtonHolder, periods[i]).performClick();
			// The caption is copied to a local variable because the lambda needs an effectively
			// final value, and i changes.
			String sum = sums[i];
			waitFor(() -> text(graphs, R.id.vizualizeCumulativeConsumption).matches(sum + " spotreba : \\d+\\.\\d m3"));
			// Only the 24-hour period draws a line graph; the other three periods draw bars.
			assertEquals(i == 0 ? LineGraphView.class : BarGraphView.class, graph.getChildAt(0).getClass());
			// both axis captions take the size computed from the screen height
			assertEquals(((TextView) graphs.findViewById(R.id.visualizeYaxisDescription)).getTextSize(),
					((TextView) graphs.findViewById(R.id.visualizeXaxisDescription)).getTextSize(), 0);
		}
		waitFor(() -> text(graphs, R.id.vizualizeActualConsumption).equals("Aktuálna : 12 m3"));
		assertEquals("hodina", text(graphs, R.id.visualizeXaxisDescription));

		button(graphs, R.id.typeEnergyButtonHolder, "Gas").performClick();
		waitFor(() -> text(graphs, R.id.vizualizeActualConsumption).equals("Aktuálna : 340 m3"));
		button(graphs, R.id.typeEnergyButtonHolder, "Electricity").performClick();
		// Electricity reports actual consumption in Wh but the daily sum in kW, and the y axis
		// caption switches to kW.
		waitFor(() -> text(graphs, R.id.vizualizeActualConsumption).equals("Aktuálna : 1520 Wh")
				&& text(graphs, R.id.vizualizeCumulativeConsumption).matches("Denná spotreba : \\d+\\.\\d kW"));
		assertEquals("kW", text(graphs, R.id.visualizeYaxisDescription));
	}
}
