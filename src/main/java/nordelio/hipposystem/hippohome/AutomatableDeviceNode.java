/*
 * DeviceNode whose row layout reports the device's name to the given ActivityChooseDevice through
 * NextStep when tapped, so each row works as a choice in that activity's steps.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

//***********************************************************************
//-----------------------------------------------------------------------------------------------------------------------------------------
public class AutomatableDeviceNode extends DeviceNode
{
	public AutomatableDeviceNode(String name, String label, String type, Context context, ActivityChooseDevice acd, LinearLayout layout)
	{
		super(name, label, type, context, layout);
		
		this.layout.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View view) 
			{
				// name and acd are the constructor parameters captured by the listener, not fields
				// read at tap time.
				acd.NextStep(name);
			}
		});
	}
}
//***********************************************************************
