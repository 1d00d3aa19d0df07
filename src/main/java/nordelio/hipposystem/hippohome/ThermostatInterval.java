/*
 * Holds one interval of a day in minutes from midnight plus its temperature; end stays 0 until
 * SetEnd is called.
 */
package nordelio.hipposystem.hippohome;

public class ThermostatInterval
{
	int begin, end;
	float temp;
	
	public ThermostatInterval(int beginMinute, float temperature)
	{
		begin = beginMinute;
		temp = temperature;
	}
	
	public void SetEnd(int val)
	{
		end = val;
	}
}
