package nordelio.hipposystem.hippohome.Portrait;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

/**
 * Item whose status is a number from 0 to 30 set with a slider and sent as "temp_ekoRezim".
 */
public class ItemEco extends Item
{	
	private TextView ecoTempTextView;
	private SeekBar seekBar;
	
	// for listening
	private int freezeCounter;
	private boolean listeningFrozen;
	
	/**
	 * Created on the thread that builds the item, so UpdateView runs there once the freeze ends.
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
	
	public ItemEco(String name, String label, String room, String type)
	{
		super(name, label, room, type);		
	}	
	
	@Override
	public LinearLayout Inflate(Context context, LinearLayout layout)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = (LinearLayout)inflater.inflate(R.layout.hp_item_eco, layout, false);			
		this.ecoTempTextView = (TextView)this.layout.findViewById(R.id.setEcoTemp);
		this.seekBar = (SeekBar)this.layout.findViewById(R.id.ecoSeekBar);
		// Slider range 0 to 30; status must parse as an integer, or UpdateView throws.
		this.seekBar.setMax(30);	
		
		//komunikacia
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{	
			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
					boolean fromUser) 
			{
				ecoTempTextView.setText(Integer.toString(arg0.getProgress()));	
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
				// After release the value is sent once, then incoming updates are ignored for
				// about 10 seconds so stale reports do not move the slider back.
				status = Integer.toString(arg0.getProgress());					
				UpdateView(); // len preto, aby sa vratilo setText, k tomu flag freeze bude nastaveny vnutri
				Communication.communication.SendMessage("temp_ekoRezim",status,true); 
				FreezeListening();
			}
		});		
		this.inflated = true;
		// inflated is set before the first redraw so later status updates also redraw.
		this.UpdateView();
		this.SetOnLongTouch(context);
		return this.layout;
	}
	
	@Override
	protected void UpdateView() 
	{
		// While frozen, status can still change, but the widgets keep showing the user's choice.
		if (!this.listeningFrozen) 
		{
			this.ecoTempTextView.setText((this.status));	
			this.seekBar.setProgress(Integer.parseInt(this.status));
		}	
	}
	
	// TODO: for listening thread
	// nastav na X sekund freeze a ked uplynie tak nastav naspat
	public void FreezeListening() 
	{
		// A new call resets the counter to 10, so the freeze restarts from the latest release;
		// only a call with no freeze running starts the thread that counts it down.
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
	      	  listeningFrozen = false;	      	  
	      	  Message msg = freezingOverHandler.obtainMessage(1, "inokedy to spravit lepsie");
	          freezingOverHandler.sendMessage(msg);	      	  
	      }
	    }).start();	
	}
}
