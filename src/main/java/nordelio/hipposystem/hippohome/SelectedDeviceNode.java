/*
 * Models a chosen device node that can be marked deleted, either by Delete or by a delete image
 * added to the node's check holder. Callers must check IsDeleted, because the node itself stays in
 * place. The delete image hides the layout, sets the flag and calls DeletePwmLayout, which does
 * nothing here and can be overridden.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SelectedDeviceNode extends DeviceNode
{
	protected boolean deleted = false;
	/**
	 * Not assigned in this class, so GetCommand returns null unless a subclass sets it.
	 */
	protected String command;
	
	public SelectedDeviceNode(String name, String label, String deviceType, Context con, LinearLayout linearLayoutChoose)
	{
		super(name, label, deviceType, con, linearLayoutChoose);
	}
	
	public String GetCommand()
	{
		return command;
	}
	
	public void Delete()
	{
		deleted = true;
	}
	
	protected void DeletePwmLayout()
	{
		
	};
	
	public boolean IsDeleted()
	{
		return deleted;
	}
	
	protected void AddDeleteButton()
	{
		// Needs layout to hold a chooseDeviceCheckHolder view already.
		LinearLayout l = (LinearLayout)layout.findViewById(R.id.chooseDeviceCheckHolder);
		
		ImageView deleteBt = new ImageView(context);
		deleteBt.setAdjustViewBounds(true);
		ViewGroup.LayoutParams par = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		deleteBt.setLayoutParams(par);
		deleteBt.setImageResource(R.drawable.delete_alarm_clock);
		deleteBt.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The view is only hidden and not removed from its parent.
				layout.setVisibility(View.GONE);
				deleted = true;
				DeletePwmLayout();
			}
		});
		
		l.addView(deleteBt);
	}
}
