/*
 * Shows a dimmable light with a level from 0 to 9 on a seek bar, reusing ItemLight's Inflate but
 * replacing its layout and click wiring. Releasing the bar sends the level; tapping the bulb
 * toggles between full level 9 and off. After each user action, FreezeListening blocks UpdateView
 * for about ten seconds, so incoming status values do not move the bar back. When the freeze ends,
 * the handler redraws from the latest status.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

public class ItemLightPWM extends ItemLight
{
	private TextView pwmLevel;
	private SeekBar seekBar;
	private int frozenCountDown = 0;
	
	//for freezing listening (some kind of dead time setting)
	private int freezeCounter;
	private boolean listeningFrozen;
	
	/**
	 * A no-argument Handler belongs to the looper of the thread that creates this item, so
	 * UpdateView runs there when the freeze thread ends.
	 */
	private Handler freezingOverHandler = new Handler() 
	{
		  @Override
		  public void handleMessage(Message response) 
		  {
			  // zmena priamo v tomto handleri TODO
			  UpdateView(); // ak sa zmeni status v TextView				 
		  }
	};
	
	public ItemLightPWM(String name, String label, String room, String type) 
	{
		super(name, label, room, type);
	}
	
	@Override
	protected void InflateLayout(Context context, LinearLayout layout)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Unlike the parent, this sets no click listener; InflatePWM attaches one that also moves
		// the bar.
		this.layout = (LinearLayout)inflater.inflate(R.layout.hp_item_pwm, layout, false);
	}
	
	@Override
	protected void InflatePWM()
	{		
		this.pwmLevel = (TextView) this.layout.findViewById(R.id.pwmLevel);
		this.seekBar = (SeekBar) this.layout.findViewById(R.id.pwmSeekBar);		
		// Levels run 0 to 9, the same top level the tap toggle uses.
		this.seekBar.setMax(9);

		//komunikacia
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{	
			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
					boolean fromUser) 
			{
				pwmLevel.setText(Integer.toString(arg0.getProgress()));	
				status = Integer.toString(arg0.getProgress());	
				UpdateView();
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0)
			{			
			}
			//pusti ak
			@Override
			public void onStopTrackingTouch(SeekBar arg0) 
			{
				status = Integer.toString(arg0.getProgress());					
				UpdateView(); // len preto, aby sa vratilo setText, k tomu flag freeze bude nastaveny vnutri
				// The level is sent only on release, not at every step while dragging.
				Communication.communication.SendMessage(name,Integer.toString(arg0.getProgress()),true); 
				FreezeListening();
			}
		});
		
		LinearLayout statusImageHolder = (LinearLayout)this.layout.findViewById(R.id.statusImageHolder);
		statusImageHolder.setOnClickListener(new View.OnClickListener() 
		{
		       @Override
		       public void onClick(View v) 
		       {
		    	   // clicked
		    	   FreezeListening();
		    	   
		    	   // Any level other than "0", such as "4", turns the light off; only "0" turns it
		    	   // on, straight to level 9. The widgets are set by hand because the freeze
		    	   // started above makes UpdateView do nothing.
		    	   if(status.equals("0")) 
		    	   {
		    		   status = "9";
		    		   statusText.setText(R.string.hp_on);
		    		   pwmLevel.setText(status);	
		    		   seekBar.setProgress(Integer.parseInt(status));		    		   
		    		   statusImage.setImageResource(R.drawable.bulbon);
		    		   Communication.communication.SendMessage(name,Integer.toString(9),true);
		    	   } else 
		    	   {
		    		   status = "0";
		    		   statusText.setText(R.string.hp_off);
		    		   pwmLevel.setText(status);
		    		   seekBar.setProgress(Integer.parseInt(status));		    		   
		    		   statusImage.setImageResource(R.drawable.bulboff);
		    		   Communication.communication.SendMessage(name,Integer.toString(0),true);
		    	   }
		       }
		});			
	}
	
	@Override
	protected void UpdateView() 
	{
		// While frozen the whole redraw is skipped; the status field still keeps the latest value
		// for when the freeze ends.
		if (!this.listeningFrozen) 
		{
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
			this.frozenCountDown = 0;
			this.pwmLevel.setText(this.status);	
			this.seekBar.setProgress(Integer.parseInt(this.status));
		}	
	}
	
	// TODO: for listening thread
	// nastav na X sekund freeze a ked uplynie tak nastav naspat
	public void FreezeListening() 
	{
		// Each call resets the counter; only a call with no freeze running starts the thread that
		// counts it down and then ends the freeze.
		this.freezeCounter = 10;	
		if (this.listeningFrozen)
			return;
		this.listeningFrozen = true;
		// thread		
		new Thread(new Runnable() 
	    {
	      @Override
	      public void run() 
	      {
	    	  // Ten passes of one second each give a freeze of about ten seconds from the most
	    	  // recent reset.
	    	  while (freezeCounter > 0)
	    	  {
	    		  freezeCounter--;  
	    		  try {
				       Thread.sleep(1000);
				      } catch (InterruptedException e) 
				      {
				       e.printStackTrace();
				      }	    		  
	    	  }  
	      	  // Cleared on this worker thread before the message is posted, so the UpdateView the
	      	  // handler triggers is not skipped.
	      	  listeningFrozen = false;	      	  
	      	  Message msg = freezingOverHandler.obtainMessage(1, "inokedy to spravit lepsie");
	          freezingOverHandler.sendMessage(msg);	      	  
	      }
	    }).start();	
	}
}
