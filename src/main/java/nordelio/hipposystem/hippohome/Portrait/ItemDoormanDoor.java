/*
 * Shows a door whose picture and text depend on two string states: the door's own status and a
 * separate lock status. A tap sends a command to the lock rather than to the door. UpdateLock
 * stores new lock values and redraws only once the view has been inflated. GetLockName and
 * IsLockable let other code route lock messages to this item.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.view.View;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

public class ItemDoormanDoor extends ItemDoorman
{	
	/**
	 * Starts as "0", which the view treats as unlocked, until UpdateLock supplies a value.
	 */
	protected String lockStatus = "0";
	protected String lockName;
	
	public ItemDoormanDoor(String name, String lockName, String label) 
	{
		super(name,label);
		this.lockName = lockName;		
	}
	
	@Override
	protected void UpdateView() 
	{		
		// Only "0" (closed) and "1" (open) are drawn, each split into locked and unlocked by
		// lockStatus; any other status leaves the previous picture and text.
		if (this.status.equals("0"))
		{				
			if (this.lockStatus.equals("0"))
			{
				this.statusImage.setImageResource(R.drawable.door_closed_unlocked);
				this.statusText.setText(R.string.hp_door_close_unlocked);
			} else
			{
				this.statusImage.setImageResource(R.drawable.doorlocked);
				this.statusText.setText(R.string.hp_door_close_locked);
			}
		}
		
		if(this.status.equals("1")) 
		{	
			if (this.lockStatus.equals("0"))
			{
				this.statusImage.setImageResource(R.drawable.dooropen);
				this.statusText.setText(R.string.hp_door_open_unlocked);
			}
			else
			{
				this.statusImage.setImageResource(R.drawable.dooropen_locked);
				this.statusText.setText(R.string.hp_door_open_locked);
			}
		}
	}

	@Override
	protected void OnClick(View v)
	{
		// clicked, riad "if" -> odoslanie spravy na otvorenie/zatvorenie zamku
		if(this.lockStatus.equals("0")) 
		{
			Communication.communication.SendMessage(this.lockName, Integer.toString(1),true); // status = 0 !!
		} else 
		{	
			Communication.communication.SendMessage(this.lockName, Integer.toString(0),true); // status = 1 !!
		}	
	}
	
	@Override
	public void UpdateLock(String status)
	{	
		if (this.lockStatus != status)
		{
			this.lockStatus = status;
			if (this.inflated) this.UpdateView();
		}
	}

	@Override
	public String GetLockName() 
	{
		return this.lockName;
	}

	@Override
	public boolean IsLockable() 
	{
		return true;
	}
}
