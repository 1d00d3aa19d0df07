/*
 * Shows a swimming-pool cover with three states, "0" closed, "1" open and "2" partly open,
 * labelled with the gate texts. A tap sends the cover's name a new target state.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.view.View;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

public class ItemDoormanSwimmingPoolCover extends ItemDoorman
{	
	public ItemDoormanSwimmingPoolCover(String name, String label)
	{
		super(name,label);		
	}
	
	@Override
	protected void UpdateView() 
	{				
		// An unknown status keeps the last picture and text.
		if (this.status.equals("0"))
		{
			this.statusImage.setImageResource(R.drawable.swimming_pool_closed);
			this.statusText.setText(R.string.hp_gate_closed);
		} 	
		if(this.status.equals("1")) 
		{
			this.statusImage.setImageResource(R.drawable.swimming_pool_open);
			this.statusText.setText(R.string.hp_gate_open);
		} 		
		if(this.status.equals("2"))
		{
			this.statusImage.setImageResource(R.drawable.swimming_pool_semiopen);
			this.statusText.setText(R.string.hp_gate_semiopen);
		}		
	}
	
	@Override
	protected void OnClick(View v)
	{
		// Open and partly open both request "0" and closed requests "1"; any other status sends
		// nothing.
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
