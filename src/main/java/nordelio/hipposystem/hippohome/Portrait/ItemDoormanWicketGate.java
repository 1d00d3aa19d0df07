/*
 * Shows a wicket gate as closed "0" or open "1". Every tap sends "1" to its name whatever the
 * current status, so it only ever requests opening.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.view.View;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

public class ItemDoormanWicketGate extends ItemDoorman
{		
	public ItemDoormanWicketGate(String name, String label)
	{
		super(name,label);		
	}
	
	@Override
	protected void UpdateView() 
	{		
		// Other statuses leave the view as it was.
		if (this.status.equals("0"))
		{			
			this.statusImage.setImageResource(R.drawable.wicket_gate_closed);
			this.statusText.setText(R.string.hp_gate_closed);
		} 
		if(this.status.equals("1")) 
		{
			this.statusImage.setImageResource(R.drawable.wicket_gate_open);
			this.statusText.setText(R.string.hp_gate_open);
		} 
	}
	
	@Override
	protected void OnClick(View v)
	{
		Communication.communication.SendMessage(name,Integer.toString(1),true);
	}

	@Override
	public boolean IsLockable() 
	{		
		return true;
	}
}
