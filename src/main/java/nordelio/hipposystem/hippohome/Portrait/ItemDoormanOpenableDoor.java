/*
 * Extends the lockable door so a tap can also send a separate "openDoor" command, choosing the
 * action from both the lock status and the door status. On a closed, unlocked door the user
 * chooses in a dialog whether to open it or lock it; the other three cases send messages directly.
 * The dialog is built from the context stored by SetContext, so that must be set before such a
 * tap.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

public class ItemDoormanOpenableDoor extends ItemDoormanDoor 
{
	/**
	 * Null until SetContext is called.
	 */
	Context context;
	
	public ItemDoormanOpenableDoor(String name, String lockName, String label) 
	{
		super(name, lockName, label);
	}
	
	@Override
	public void SetContext(Context context)
	{
		this.context = context;
	}
	
	@Override
	protected void OnClick(View v)
	{
		// clicked, riad "if" -> odoslanie spravy na otvorenie/zatvorenie zamku
		if(this.lockStatus.equals("0")) // lock open
		{
			// Unlocked and closed leaves the choice to the dialog; unlocked and open locks it by
			// sending "1".
			if (this.status.equals("0")) // door closed
			{
				this.GetDialog().show();	
			} else
			{
				Communication.communication.SendMessage(this.lockName, Integer.toString(1),true);
			}
			
		} else // lock closed
		{	
			if (this.status.equals("0")) // door closed
			{ // unlock, then open
				// Locked and closed: the lock is released with "0" and then "openDoor" is sent, so
				// one tap both unlocks and opens.
				Communication.communication.SendMessage(this.lockName, Integer.toString(0),true);
				Communication.communication.SendMessage("openDoor", Integer.toString(1),true);
			} else
			{ // just unlock
				Communication.communication.SendMessage(this.lockName, Integer.toString(0),true); // status = 1 !!
			}			
		}	
	}
	
	private AlertDialog.Builder GetDialog()
	{
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		
        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setView(this.GetDoorLayout());
        builder.setTitle(this.label);
        
        builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() 
        {
               @Override
               public void onClick(DialogInterface dialog, int id) 
               {
            	   Communication.communication.SendMessage("openDoor", Integer.toString(1),true);
            	   dialog.cancel();
            	   dialog.dismiss();
            	   // User clicked OK button
               }
        });
        builder.setNegativeButton(R.string.lock, new DialogInterface.OnClickListener() 
        {
               @Override
               public void onClick(DialogInterface dialog, int id) 
               {
            	   Communication.communication.SendMessage(lockName, Integer.toString(1),true);
            	   dialog.cancel();
            	   dialog.dismiss();
               }
        });
        
        return builder;
	}
	
	
	/**
	 * Inflates with the application-wide context held by Communication, not the one stored by
	 * SetContext, and with no parent, because the dialog builder hosts the view.
	 */
	private View GetDoorLayout()
	{			
		LayoutInflater inflater = (LayoutInflater) Communication.communication.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.openabledoor_dialog_design, null);		
		( (TextView)( layout.findViewById(R.id.dialogText) ) ).setText(R.string.title_choose_action_openabledoor);
		return layout;		
	}	
}
