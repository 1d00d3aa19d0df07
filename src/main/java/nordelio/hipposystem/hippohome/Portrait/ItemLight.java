/*
 * Shows an on/off light. Inflate builds the row through the overridable InflateLayout, finds the
 * status widgets and the label, then calls the empty InflatePWM hook that subclasses fill in. A
 * tap on the image holder sends the opposite state to the item's name. The shown state changes
 * only when UpdateView later runs with a new status.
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

public class ItemLight extends Item 
{	
	protected ImageView statusImage;
	protected TextView statusText;		
	
	public ItemLight(String name, String label, String room, String type) 
	{
		super(name, label, room, type);
	}
	
	@Override
	public LinearLayout Inflate(Context context, LinearLayout layout)
	{
		// Must run first, because every findViewById below reads the layout it stores.
		InflateLayout(context, layout);
		this.statusImage = (ImageView) this.layout.findViewById(R.id.statusImage);
		this.statusText = (TextView) this.layout.findViewById(R.id.status);
		TextView labelTextView = (TextView) this.layout.findViewById(R.id.label);		
		labelTextView.setText(this.label);
		
		// inflate & setup PWM values
		InflatePWM();
								
		this.SetOnLongTouch(context);	
		// Set before the first UpdateView, which needs the widgets found above.
		this.inflated = true;
		this.UpdateView();
		
		return this.layout;
	}
		
	@Override
	protected void UpdateView() 
	{		
		// Any status other than "0" counts as on, so a dimming level such as "5" still shows the
		// lit bulb.
		if (this.status.equals("0"))
		{			
			this.statusImage.setImageResource(R.drawable.bulboff);
			this.statusText.setText(R.string.hp_off);
		} 
		else
		{
			this.statusImage.setImageResource(R.drawable.bulbon);
			this.statusText.setText(R.string.hp_on);
		}
	}	
	
	protected void InflateLayout(Context context, LinearLayout layout)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = (LinearLayout)inflater.inflate(R.layout.hp_item_basic, layout, false);
		
		LinearLayout statusImageHolder = (LinearLayout)this.layout.findViewById(R.id.statusImageHolder);
		statusImageHolder.setOnClickListener(new View.OnClickListener() 
		{
		       @Override
		       public void onClick(View v) 
		       {
		    	   // clicked
		    	   statusImage.setImageResource(R.drawable.bulboffpush);
		    	   
		    	   // The pressed image set just above stays until the next UpdateView. Status "0"
		    	   // requests "1" and any other value requests "0".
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
	
	protected void InflatePWM()
	{	
		// there can be here something, just override
	}
}
