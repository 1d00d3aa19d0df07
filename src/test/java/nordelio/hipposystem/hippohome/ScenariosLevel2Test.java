package nordelio.hipposystem.hippohome;

/** The same jobs at security level 2: the lists come as JSON over HTTPS. */
public class ScenariosLevel2Test extends ScenariosTest
{
	@Override
	protected int level()
	{
		return 2;
	}
}
