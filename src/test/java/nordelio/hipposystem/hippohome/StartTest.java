package nordelio.hipposystem.hippohome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	@Config(qualifiers = "land")
	public void freshInstallHandsOverToWelcome()
	{
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		assertEquals(ActivityWelcome.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
