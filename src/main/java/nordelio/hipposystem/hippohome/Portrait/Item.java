/*
 * Base for the device rows: keeps name, label, room, type and a status string, and leaves Inflate,
 * UpdateView and OnClick as empty hooks for subclasses. Update stores a changed status and redraws
 * only once a subclass has inflated its layout and set inflated. SetOnLongTouch, called after
 * Inflate has set layout, adds a long-press dialog that adds or removes the item in the
 * "favorites" preferences, keyed by name.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import nordelio.hipposystem.hippohome.R;

public class Item 
{
	protected String name;
	protected String label;
	protected String room;
	protected String type;
	protected String status;
	protected LinearLayout layout;
	protected boolean inflated;
	
	public Item(String name, String label, String room, String type)
	{
		this.name = name;
		this.label = label;
		this.room = room;
		this.type = type;
		inflated = false;
		// Status starts as "0", so an Update with "0" reports no change.
		status = "0";
	}
	
	public LinearLayout Inflate(Context context,LinearLayout container)
	{
		// Returns null here; subclasses build and return their own row.
		return null;
	}
	
	//uprava v metode na: vratim true ak sa uskutocnila zmena a vratim false ak sa nic nezmenilo
	public boolean Update(String status)
	{
		// Returns true only on change; the view is redrawn only after inflation because before it
		// the subclass widgets do not exist.
		if(status.equals(this.status) == false)
		{
			this.status = status;
			if(inflated) UpdateView();
			return true;
		}
		
		return false;
	}
	
	protected void UpdateView()
	{
	}
	
	protected void OnClick()
	{
	}
	
	public String GetStatus()
	{
		return this.status;
	}
	
	public String GetType()
	{
		return type;
	}
	
	public String GetName()
	{
		return name;
	}
	
	public String GetRoom()
	{
		return room;
	}
	
	public LinearLayout GetLayout()
	{
		return layout;
	}
	
	public void SetOnLongTouch(final Context context)
	{
		layout.setOnLongClickListener(new View.OnLongClickListener() 
        {
			@Override
			public boolean onLongClick(View v) 
			{
				GetDialog(context).show();
				return false;
			}
        });
	}
	
	//Vratim dialog
	private AlertDialog.Builder GetDialog(final Context context)
	{
		// The favorite flag is a boolean per item name, false when missing.
		SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("favorites", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);

		// The dialog offers removal or adding depending on the current flag.
		if(preferences.getBoolean(name, false) == true)
		{
			dialog.setTitle(R.string.hp_remove);
			
			dialog.setPositiveButton(R.string.hp_remove, new DialogInterface.OnClickListener() 
			{
	           public void onClick(DialogInterface dialog, int id) 
	           {
	        	   // On removal the main screen is replaced by a new FragmentFavorites, then the
	        	   // flag is cleared.
	        	   FragmentFavorites f = new FragmentFavorites();
	        	   
	        	   FragmentTransaction fragmentTransaction = ((Activity) context).getFragmentManager().beginTransaction();
	           		fragmentTransaction.replace(R.id.fragment_main_screen, f);
	           		fragmentTransaction.commit();
	        	   
	        	   editor.putBoolean(name, false);	        	   
		           // commit writes the change synchronously, unlike apply.
		           editor.commit();
		           
		           dialog.cancel();
		           dialog.dismiss();
	           }
			});
		}
		else
		{
			dialog.setTitle(R.string.hp_add_to_favorites);
			
			dialog.setPositiveButton(R.string.hp_add, new DialogInterface.OnClickListener() 
			{
	           public void onClick(DialogInterface dialog, int id) 
	           {
		           editor.putBoolean(name, true);
		           editor.commit();
		           
		           dialog.cancel();
		           dialog.dismiss();
	           }
			});
		}
		
		dialog.setNegativeButton(R.string.hp_cancel, new DialogInterface.OnClickListener() 
		{
		   public void onClick(DialogInterface dialog, int id) 
		   {
			   dialog.cancel();
			   dialog.dismiss();
		   }
		});               
		
		// The builder is returned unshown; SetOnLongTouch shows it.
		return dialog;
	}
}
