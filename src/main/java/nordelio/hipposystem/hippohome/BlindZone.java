/*
 * Groups the Blind views of one room and builds a selection string from them. GetSelectedBlinds
 * returns the room name alone for an all-house zone. Otherwise it joins the names of the selected
 * blinds with "-". ContainsBlind looks a blind up by name, ignoring case. The zone also keeps the
 * ZoneSelectorButton handed to it.
 */
package nordelio.hipposystem.hippohome;

import java.util.ArrayList;
import java.util.Iterator;

//-----------------------------------------------------------------------------------------------------------------------------------------
public class BlindZone 
{
	//-----------------------------------
	private String roomName;
	private String roomLabel;
	private boolean allHouseZone;
	//-----------------------------------
	private ZoneSelectorButton settingButton;
	private ArrayList<Blind> blinds;
	//-----------------------------------
	public BlindZone(String roomName, String roomLabel, boolean allHouseZone)
	{
		this.roomName = roomName;
		this.roomLabel = roomLabel;
		this.allHouseZone = allHouseZone;
		this.blinds = new ArrayList<Blind>();
	}
	//-----------------------------------
	public ArrayList<Blind> GetBlinds() { return this.blinds; }
	//-----------------------------------
	public String GetRoomName() { return roomName; } 
	//-----------------------------------
	public String GetRoomLabel() { return this.roomLabel; } 
	//-----------------------------------
	public void AddBlind(Blind blind) { blinds.add(blind); }
	//-----------------------------------
	public ZoneSelectorButton GetSettingButton() { return this.settingButton; }
	//-----------------------------------
	public void SetSettingButton(ZoneSelectorButton selectorButton)
	{
		settingButton = null;
		settingButton = selectorButton;
	}
	//----------------------------------------
	public Boolean ContainsBlind(String blindId)
	{
		// Returns true at the first name match and false for an empty list.
		Iterator<Blind> iterator = this.blinds.iterator();
		while (iterator.hasNext()) 
		{
			Blind blinds = iterator.next();
			if(blinds.GetName().equalsIgnoreCase(blindId))
			{
				return true;
			}
		}
		return false;
	}
	//----------------------------------------
	public String GetSelectedBlinds()
	{
		StringBuilder sb = new StringBuilder();
		// For an all-house zone the individual blinds' selection states are ignored.
		if(allHouseZone)
		{
			sb.append(this.roomName);
		}
		else
		{
			// first keeps the separator off the front. Selected A and B with unselected C give
			// "A-B". With nothing selected the result is empty.
			boolean first = true;
			Iterator<Blind> iterator = this.blinds.iterator();
			
			while (iterator.hasNext()) 
			{
				Blind blinds = iterator.next();
				if(blinds.GetStatus())
				{
					if(!first)
						sb.append("-");
					
					sb.append(blinds.GetName());
					first = false;
				}
			}
		}
		
		return sb.toString();
	}
}
//-----------------------------------------------------------------------------------------------------------------------------------------
