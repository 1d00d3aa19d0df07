/*
 * Tappable auto-watering widget built on ActiveComponent. A tap sends the opposite of the current
 * status to the device called name through the shared Communication instance. UpdateView shows the
 * off or on image for status. The click handler does not change status itself.
 */
package nordelio.hipposystem.hippohome;

import android.view.View;

//-----------------------------------------------------------------------------
public class AutoWatering extends ActiveComponent
{
	/**
	 * Widget that toggles auto watering.
	 */
	public AutoWatering(String in_name, String in_label, int in_x, int in_y, int in_h, int in_w, int in_s)
	{
		// Passes -1 as the last superclass argument, in the slot where Boiler passes its floor.
		super(in_name, in_label, in_x, in_y, in_h, in_w, in_s, -1);
	}
	//-----------------------------------------------
	@Override
	public void SetOnClickListener()
	{
		im.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Any status other than 1 sends "1", so a tap on an unknown state switches it on.
				if(status==1)
					Communication.communication.SendMessage(name, "0", true);
				else
					Communication.communication.SendMessage(name, "1", true);
			}
		});
	}
	
	//-------------------------------------------------------------------------------------
	@Override
	protected void UpdateView() 
	{
		// Any status other than 0 or 1 leaves the previous background in place.
		if(status==0)
			im.setBackgroundResource(R.drawable.watering_auto_off);
		if(status==1)
			im.setBackgroundResource(R.drawable.watering_auto_on);
	}
}
//-----------------------------------------------------------------------------
