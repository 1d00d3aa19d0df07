package nordelio.hipposystem.hippohome;

import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Collection;

import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** A command from the floor plan reaches the house and the news redraws it, at each security level. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LevelsTest extends HouseTest
{
	@ParameterizedRobolectricTestRunner.Parameters(name = "level {0}")
	public static Collection<Object[]> levels()
	{
		// Each level is a separate run, with the server started at it through level().
		return Arrays.asList(new Object[][] {{0}, {1}, {2}});
	}

	private final int level;

	public LevelsTest(int level)
	{
		this.level = level;
	}

	@Override
	protected int level()
	{
		return level;
	}

	static int background(View view)
	{
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Opens the lights screen from its tile and returns a device's button on the floor plan. */
	static ImageButton floorPlanButton(HouseTest test, ActivityMain main, String name)
	{
		test.openTile(main, R.drawable.lights_icon, ActivityLights.class);
		// The components of floor 0.
		for (ActiveComponent component : Communication.communication.dataManager.GetComponents(0))
			if (component.GetName().equals(name))
			{
				// The button exists only once the lights screen has placed the device.
				waitFor(() -> component.GetImageButton() != null);
				return component.GetImageButton();
			}
		throw new AssertionError("no " + name + " on the floor plan");
	}

	@Test
	public void lightCommandReachesTheHouseAndTheNewsRedrawsIt()
	{
		ImageButton light = floorPlanButton(this, configure(), "lightLiving");
		light.performClick();
		// First the house takes the command. Only then does the next news bring the picture.
		waitFor(() -> "1".equals(server.status("lightLiving")));
		waitFor(() -> background(light) == R.drawable.bulbon);
	}
}
