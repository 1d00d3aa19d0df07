/*
 * Holds a name-to-status map where AddElement registers a name with status "0" and resets a name
 * added again; Update does nothing.
 */
package nordelio.hipposystem.hippohome;

import java.util.HashMap;

public class StatusesStorage
{
	private HashMap<String, String> statuses;
	
	public StatusesStorage()
	{
		statuses = new HashMap<String, String>();
	}
	
	public void AddElement(String name)
	{
		statuses.put(name, "0");
	}
	
	public void Update()
	{
		
	}
}
