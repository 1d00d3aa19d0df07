/*
 * Blind row with four buttons that send "shutt_"+name messages through Communication: up and down
 * send a press and release pair, while open and close send a single "1" on "_allup" or "_alldown"
 * when the finger lifts. It binds the inherited status image and text fields after inflation and
 * adds the favorite long-press from Item. Inflate does not call UpdateView, so the status widgets
 * keep their layout content until Update reports a change.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

public class ItemBlind extends ItemLight
{

	public ItemBlind(String name, String label, String room, String type) 
	{
		super(name, label, room, type);
	}
	
	public LinearLayout Inflate(final Context context, LinearLayout container)
	{
		layout = (LinearLayout)((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hp_item_blind, container, false);
		
		ImageView blinds_up = (ImageView)layout.findViewById(R.id.blinds_up);
		
		blinds_up.setOnTouchListener(new View.OnTouchListener()
	   	{
			@Override
			 public boolean onTouch(View view, MotionEvent e) 
			 {
				if(e.getAction() == MotionEvent.ACTION_DOWN)
				{
					((ImageView)view).setImageResource(R.drawable.hp_blinds_up_push);
					// Up and down send "1" on press and "0" on release or cancel, so movement lasts
					// only while the finger is down.
					Communication.communication.SendMessage("shutt_" + name + "_up", "1", false);
				}
				else if(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
				{
					((ImageView)view).setImageResource(R.drawable.hp_blinds_up);
					// CANCEL also sends "0", so a cancelled gesture ends the press as a release
					// would.
					Communication.communication.SendMessage("shutt_" + name + "_up", "0", false);
				}
					
				// Returning true consumes the gesture, which is what lets the release reach this
				// listener.
				return true;
			 }
	   	});		
		
		ImageView blinds_down = (ImageView)layout.findViewById(R.id.blinds_down);
		
		blinds_down.setOnTouchListener(new View.OnTouchListener()
	   	{
			@Override
			 public boolean onTouch(View view, MotionEvent e) 
			 {
				if(e.getAction() == MotionEvent.ACTION_DOWN)
				{
					((ImageView)view).setImageResource(R.drawable.hp_blinds_down_push);
					Communication.communication.SendMessage("shutt_" + name + "_down", "1", false);
				}
				else if(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
				{
					((ImageView)view).setImageResource(R.drawable.hp_blinds_down);
					Communication.communication.SendMessage("shutt_" + name + "_down", "0", false);
				}
				
				return true;
			 }
	   	});		
		
		ImageView blinds_open = (ImageView)layout.findViewById(R.id.blinds_open);

		blinds_open.setOnTouchListener(new View.OnTouchListener()
	   	{
			@Override
			 public boolean onTouch(View view, MotionEvent e) 
			 {
				// Open and close act only on release, so a cancelled press sends nothing.
				if(e.getAction() == MotionEvent.ACTION_DOWN)
				{
					((ImageView)view).setImageResource(R.drawable.hp_blinds_open_push);
				}
				else if(e.getAction() == MotionEvent.ACTION_UP)
				{
					((ImageView)view).setImageResource(R.drawable.hp_blinds_open);
					// One message on release; no "0" follows.
					Communication.communication.SendMessage("shutt_" + name + "_allup", "1", false);
				}
				
				return true;
			 }
	   	});		
		
		ImageView blinds_close = (ImageView)layout.findViewById(R.id.blinds_close);
		
		blinds_close.setOnTouchListener(new View.OnTouchListener()
	   	{
			@Override
			 public boolean onTouch(View view, MotionEvent e) 
			 {
				if(e.getAction() == MotionEvent.ACTION_DOWN)
				{
					((ImageView)view).setImageResource(R.drawable.hp_blinds_close_push);
				}
				else if(e.getAction() == MotionEvent.ACTION_UP)
				{
					((ImageView)view).setImageResource(R.drawable.hp_blinds_close);
					Communication.communication.SendMessage("shutt_" + name + "_alldown", "1", false);
				}
				
				return true;
			 }
	   	});	
		
		
		
		// Assigned to inherited fields so a later status redraw can reach them.
		statusImage = (ImageView)layout.findViewById(R.id.statusImage);
		statusText = (TextView)layout.findViewById(R.id.status);
		
		((TextView)layout.findViewById(R.id.label)).setText(label);
		
		// Set so that later Update calls redraw the row.
		inflated = true;
		
		SetOnLongTouch(context);
		
		return layout;
	}
}
