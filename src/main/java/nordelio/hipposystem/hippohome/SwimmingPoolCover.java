/*
 * Shows a pool cover whose image follows status 0, 1 or 2, and whose SendMessage sends the command
 * that moves it.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;

public class SwimmingPoolCover extends DoormanActiveComponent
{
	public SwimmingPoolCover(Context context, String label, String name)
	{
		super(context, label, name, false);
	}

	@Override
	public void UpdateView()
	{

		if(status == 0)
		image.setImageResource(R.drawable.swimming_pool_closed);
		if(status == 1)
		image.setImageResource(R.drawable.swimming_pool_open);
		if(status == 2)
		image.setImageResource(R.drawable.swimming_pool_semiopen);
		
	}
	
	@Override
	public void SendMessage()
	{
		// Status 0 sends "1" and statuses 1 and 2 send "0"; any other status sends nothing.
		if(status == 1)
		Communication.communication.SendMessage(name, Integer.toString(0), true);
		else
		if(status == 0)
		Communication.communication.SendMessage(name, Integer.toString(1), true);
		else
		if(status == 2)
		Communication.communication.SendMessage(name, Integer.toString(0), true);
	}
}
