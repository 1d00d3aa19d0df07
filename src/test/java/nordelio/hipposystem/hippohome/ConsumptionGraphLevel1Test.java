package nordelio.hipposystem.hippohome;

/** The consumption graphs at security level 1. */
public class ConsumptionGraphLevel1Test extends ConsumptionGraphTest
{
	@Override
	protected int level()
	{
		// Runs every test of ConsumptionGraphTest with the app at security level 1.
		return 1;
	}
}
