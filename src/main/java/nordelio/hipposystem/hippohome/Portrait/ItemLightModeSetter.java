/*
 * Shows a day/night mode switch in the basic item row. Inflate builds the row, finds the image,
 * status text and label, marks the item inflated and draws it. A tap on the image holder sends "1"
 * when the status is "0" and "0" otherwise. The display follows only when UpdateView later runs
 * with the new status.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

public class ItemLightModeSetter extends Item {	
	protected ImageView statusImage;
	protected TextView statusText;	
	
	public ItemLightModeSetter(String name, String label, String room, String type) 
	{
		super(name, label, room, type); 
	}
	
	@Override
	public LinearLayout Inflate(Context context, LinearLayout layout)
	{
		// Must run before the lookups below, which read the layout it stores.
		InflateLayout(context, layout);
		this.statusImage = (ImageView) this.layout.findViewById(R.id.statusImage);
		this.statusText = (TextView) this.layout.findViewById(R.id.status);
		TextView labelTextView = (TextView) this.layout.findViewById(R.id.label);		
		labelTextView.setText(this.label);
		
		this.SetOnLongTouch(context);	
		this.inflated = true;
		this.UpdateView();
		
		return this.layout;
	}
		
	@Override
	protected void UpdateView() 
	{		
		// Every status other than "0", not only "1", shows night mode.
		if (this.status.equals("0")) // day mode
		{			
			this.statusImage.setImageResource(R.drawable.mode_day);
			this.statusText.setText(R.string.hp_mode_day);
		} 
		else // status=1, night mode
		{
			this.statusImage.setImageResource(R.drawable.mode_night);
			this.statusText.setText(R.string.hp_mode_night);
		}
	}	
	
	protected void InflateLayout(Context context, LinearLayout layout)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against the parent with attachToRoot false, so the caller adds the returned row
		// itself.
		this.layout = (LinearLayout)inflater.inflate(R.layout.hp_item_basic, layout, false);
		
		LinearLayout statusImageHolder = (LinearLayout)this.layout.findViewById(R.id.statusImageHolder);
		statusImageHolder.setOnClickListener(new View.OnClickListener() 
		{
		       @Override
		       public void onClick(View v) 
		       {
		    	   // clicked
		    	   if(status.equals("0")) 
		    	   {
		    		   Communication.communication.SendMessage(name,Integer.toString(1),true);
		    	   } else 
		    	   {
		    		   Communication.communication.SendMessage(name,Integer.toString(0),true);
		    	   }	
		       }
		});
	}
	
}
