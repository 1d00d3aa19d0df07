/*
 * Boiler toggle widget on ActiveComponent. A tap sends "0" when status is 1 and "1" otherwise to
 * the device called name through the shared Communication instance. UpdateView picks the off or on
 * boiler image. Unlike AutoWatering, it passes its floor to the superclass.
 */
package nordelio.hipposystem.hippohome;

import android.view.View;

//-----------------------------------------------------------------------------
public class Boiler extends ActiveComponent
{
	/**
	 * Toggle widget for the boiler.
	 */
	public Boiler(String in_name, String in_label, int in_x, int in_y, int in_h,
			int in_w, int in_s, int in_floor)
	{
		super(in_name, in_label, in_x, in_y, in_h, in_w, in_s, in_floor);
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
				// Integer.toString gives the same "0" and "1" strings that AutoWatering sends as
				// literals.
				if(status==1)
					Communication.communication.SendMessage(name, Integer.toString(0), true);
				else
					Communication.communication.SendMessage(name, Integer.toString(1), true);
			}
		});
	}
	
	//-------------------------------------------------------------------------------------
	@Override
	protected void UpdateView() 
	{
		// Status values other than 0 and 1 leave the background unchanged.
		if(status==0)
			im.setBackgroundResource(R.drawable.boiler_off);
		if(status==1)
			im.setBackgroundResource(R.drawable.boiler_on);
	}
}
//-----------------------------------------------------------------------------
