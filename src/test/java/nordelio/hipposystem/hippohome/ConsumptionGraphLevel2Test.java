package nordelio.hipposystem.hippohome;

/** The consumption graphs at security level 2. */
public class ConsumptionGraphLevel2Test extends ConsumptionGraphTest
{
	@Override
	protected int level()
	{
		// Runs every test of ConsumptionGraphTest with the app at security level 2.
		return 2;
	}
}
