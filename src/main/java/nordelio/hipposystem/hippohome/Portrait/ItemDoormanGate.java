/*
 * Shows a gate with three states, closed "0", open "1" and partly open "2", using the gate
 * pictures but the garage texts. A tap sends a target state to the item's name.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.view.View;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

public class ItemDoormanGate extends ItemDoorman
{	
	public ItemDoormanGate(String name, String label)
	{
		super(name,label);		
	}
	
	@Override
	protected void UpdateView() 
	{		
		// Any other status leaves the view as it was.
		if (this.status.equals("0"))
		{
			this.statusImage.setImageResource(R.drawable.gateclosed);
			this.statusText.setText(R.string.hp_garrage_close);
		}
		
		if(this.status.equals("1")) 
		{
			this.statusImage.setImageResource(R.drawable.gateopen);
			this.statusText.setText(R.string.hp_garrage_open);
		} 
		
		if(this.status.equals("2"))
		{
			this.statusImage.setImageResource(R.drawable.gatesemiopen);
			this.statusText.setText(R.string.hp_garrage_semiopen);
		}		
	}
	
	@Override
	protected void OnClick(View v)
	{
		// Open and partly open both request "0" and closed requests "1"; an unknown status sends
		// nothing.
		if (this.status.equals("1"))
		{
			Communication.communication.SendMessage(name,Integer.toString(0),true);
		}
		
		else if (this.status.equals("0"))
		{	
			// TODO: check otvorenie
			Communication.communication.SendMessage(name,Integer.toString(1),true);
		}
		
		else if (this.status.equals("2"))
		{	
			// TODO: stop!
			Communication.communication.SendMessage(name,Integer.toString(0),true);
		}				
	}

	@Override
	public boolean IsLockable() 
	{
		return true;
	}
}
