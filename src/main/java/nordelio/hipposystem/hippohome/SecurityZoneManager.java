/*
 * Keeps security zone layouts keyed by name, filled from XML.GetSecurityZonesXml when built.
 * Callers then add or replace zones, look them up, and apply alarm status and countdown values
 * read from a JSON array. AddSecurityZone swaps in a new layout but carries over the old layout's
 * live status. UpdateStatuses only touches zones already in the map.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityZoneManager
{

	/**
	 * One layout per name, so a later put under the same name replaces the earlier layout and the
	 * last duplicate from the loader wins.
	 */
	private Map<String, SecurityZoneLayout> securityZones = new HashMap<String,SecurityZoneLayout>();
	
	public SecurityZoneManager(Context context)
	{
		XML xml = new XML(context);
		for(SecurityZoneLayout sz : xml.GetSecurityZonesXml(context))
		{
			securityZones.put(sz.GetName(), sz);
		}
	}
	
	public void AddSecurityZone(SecurityZoneLayout sz)
	{
		// The old status is read before removal so the replacement does not start blank; it is
		// copied only when both values are present and neither is "N/A".
		if(Exists(sz.GetName()))
		{
			String name =  sz.GetName();
			SecurityZoneLayout room = securityZones.get(name);
			String countdown = securityZones.get(sz.GetName()).GetCountdown();
			String alarmStatus = securityZones.get(sz.GetName()).GetAlarmStatus();
			
			securityZones.remove(sz.GetName());
			securityZones.put(sz.GetName(), sz);
			
			if(alarmStatus != null && countdown != null)
			if(!alarmStatus.equals("N/A") && !countdown.equals("N/A"))
			{
				securityZones.get(sz.GetName()).UpdateSecurityZone(alarmStatus, countdown);	
			}		
		}
		else
		securityZones.put(sz.GetName(), sz);
	}
	
	public void UpdateStatuses(JSONArray alarms, Context context)
	{
		JSONObject jsonOBJ;
		
		String alarmId, alarmStatus, countdown;
		
		// Each element is handled on its own: a bad element, a missing key or a
		// NumberFormatException from the update is printed and skipped, and ids with no zone are
		// ignored.
		for(int i=0; i<alarms.length(); ++i)
		{				
			try 
			{
				jsonOBJ = alarms.getJSONObject(i);
				
				alarmId = jsonOBJ.getString(context.getString(R.string.json_alarm_id));
				alarmStatus = jsonOBJ.getString(context.getString(R.string.json_alarm_status));
				countdown = jsonOBJ.getString(context.getString(R.string.json_alarm_countdown));
									
				if(Exists(alarmId))
				securityZones.get(alarmId).UpdateSecurityZone(alarmStatus, countdown);
				
			} catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * Returns null for a name with no zone.
	 */
	public SecurityZoneLayout Get(String name)
	{
		return securityZones.get(name);
	}
	
	public boolean Exists(String name)
    {
    	if(securityZones.containsKey(name))
    	return true;
    	else
    	return false;
    }
}
