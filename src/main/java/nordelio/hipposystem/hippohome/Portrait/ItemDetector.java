/*
 * Motion detector row: inflates the basic item layout, binds the inherited status image and text,
 * draws the current status at once and adds the favorite long-press.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.R;

public class ItemDetector extends ItemLight 
{
	//***konstruktor***//
	public ItemDetector(String name, String label, String room, String type)
	{
		super(name, label, room, type);
	}
	
	//***inflate layout a vratenie hodnoty LinearLayout layout***//
	public LinearLayout Inflate(Context context, LinearLayout container)
	{
		layout = (LinearLayout)((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hp_item_basic, container, false);
		
		statusImage = (ImageView)layout.findViewById(R.id.statusImage);
		statusText = (TextView)layout.findViewById(R.id.status);
		
		((TextView)layout.findViewById(R.id.label)).setText(label);
		
		// Set before the first UpdateView, so later Update calls redraw too.
		inflated = true;
		UpdateView();
		
		SetOnLongTouch(context);
		
		return layout;
	}
	
	//***Update view elementu***//
	protected void UpdateView()
	{
		// Only "1" shows the on image and text; any other value, including the initial "0", shows
		// off.
		if(status.equals("1"))
		{
			statusImage.setImageResource(R.drawable.pir_on);
			statusText.setText(R.string.hp_on);
		}
		else
		{
			statusImage.setImageResource(R.drawable.pir_off);
			statusText.setText(R.string.hp_off);
		}
	}
}
