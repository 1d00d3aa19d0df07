/*
 * Base for door-related rows built on the basic item layout with fixed room "room" and type
 * "statusType". Inflate first hands the context to the SetContext hook, then makes the status
 * image holder a button: a press darkens the row body and calls the OnClick(view) hook, a release
 * restores the front colour. The lock methods default to no lock: IsLockable is false, GetLockName
 * is empty and UpdateLock does nothing, for subclasses to override.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.R;

public class ItemDoorman extends Item {
	
	protected ImageView statusImage;
	protected TextView statusText;
	
	public ItemDoorman(String name, String label)
	{
		super(name, label, "room", "statusType");
	}
	
	//***inflate layout a vratenie hodnoty LinearLayout layout***//
	public LinearLayout Inflate(final Context context, LinearLayout container)
	{
		// Called before inflation so a subclass can keep the context for its hooks.
		SetContext(context);
		
		layout = (LinearLayout)((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hp_item_basic, container, false);
		
	   	((LinearLayout)layout.findViewById(R.id.statusImageHolder)).setOnTouchListener(new View.OnTouchListener()
	   	{
			@Override
			 public boolean onTouch(View view, MotionEvent e) 
			 {
				LinearLayout bodyLayout = ((LinearLayout)layout.findViewById(R.id.body));
				
				// Ak poslem event up zmazem pozadie
				if(e.getAction() == MotionEvent.ACTION_UP)
				{
					bodyLayout.setBackgroundColor(context.getResources().getColor(R.color.hp_front));
					return true;
				}
				// Ak poslem otvural zmenim pozadie a zavolam virtualnu metodu onclick ktora sa definuje vždy pre iny obrazok na dverach
				else if(e.getAction() == MotionEvent.ACTION_DOWN)
				{
					bodyLayout.setBackgroundColor(context.getResources().getColor(R.color.hp_background));
					// The press itself triggers the action, not the release.
					OnClick(view);
					return true;
				}
			
				// Only press and release are handled; other actions are left unconsumed.
				return false;
			 }
	   	});	
		
		statusImage = (ImageView)layout.findViewById(R.id.statusImage);
		statusText = (TextView)layout.findViewById(R.id.status);
		
		((TextView)layout.findViewById(R.id.label)).setText(label);
		
		SetOnLongTouch(context);
		
		inflated = true;
		// inflated is set before UpdateView, so later Update calls redraw as well.
		UpdateView();
		
		return layout;
	}
	
	public String GetLockName()
	{
		return "";
	}
	
	public boolean IsLockable()
	{
		return false;
	}
	
	public void UpdateLock(String status)
	{
		
	}
	
	public void SetContext(Context context)
	{
		
	}
	   
	protected void OnClick(View view)
	{
		
	}
}
