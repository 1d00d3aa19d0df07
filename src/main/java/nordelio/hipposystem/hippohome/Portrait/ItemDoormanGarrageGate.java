/*
 * Shows a garage gate with three states, "0" closed, "1" open and "2" partly open. A tap sends the
 * item's name a new target: "0" from open or partly open, "1" from closed.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.view.View;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

public class ItemDoormanGarrageGate extends ItemDoorman
{	
	public ItemDoormanGarrageGate(String name, String label)
	{
		super(name,label);		
	}
	
	@Override
	protected void UpdateView() 
	{		
		// An unknown status keeps the last picture and text.
		if (this.status.equals("0"))
		{
			this.statusImage.setImageResource(R.drawable.garragegate_closed);
			this.statusText.setText(R.string.hp_garrage_close);
		}
		
		if(this.status.equals("1")) 
		{
			this.statusImage.setImageResource(R.drawable.garragegate_open);
			this.statusText.setText(R.string.hp_garrage_open);
		} 
		
		if(this.status.equals("2"))
		{
			this.statusImage.setImageResource(R.drawable.garragegate_semiopen);
			this.statusText.setText(R.string.hp_garrage_semiopen);
		}		
	}
	
	@Override
	protected void OnClick(View v)
	{
		// A status other than "0", "1" or "2" sends nothing.
		if (this.status.equals("1"))
		{
			Communication.communication.SendMessage(name,Integer.toString(0),true);
		}
		
		else if (this.status.equals("0"))
		{			
			Communication.communication.SendMessage(name,Integer.toString(1),true);
		}
		
		else if (this.status.equals("2"))
		{			
			Communication.communication.SendMessage(name,Integer.toString(0),true);
		}				
	}

	@Override
	public boolean IsLockable() 
	{
		return true;
	}
}
