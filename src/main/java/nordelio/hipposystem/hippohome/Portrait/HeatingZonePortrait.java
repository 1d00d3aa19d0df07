/*
 * Holds one heating zone's state as strings (set and actual temperature, heating indicator and a
 * mode code) and draws it into an inflated row with a temperature seekbar, plus a row of mode
 * buttons when the zone is named "all". Server values come in through Update, which stores any
 * change and redraws through UpdateView unless listening is frozen. User touches call
 * FreezeListening, change the mode or temperature locally and send a "temp_"+name message through
 * Communication. FreezeListening runs a background countdown and then posts to
 * finishFreezingHandler, whose UpdateView shows values that arrived meanwhile; UpdateView needs
 * the views created by InflateLayout.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

import java.util.ArrayList;

public class HeatingZonePortrait 
{
	private String name;
	private String actualtemperature;
	private String setTemperature;
	/**
	 * Last numeric set temperature stored by Update; the manual button copies it back into
	 * setTemperature when OFF, EKO or AUTO is shown.
	 */
	private String lastSetTemperature;
	private String heatingIndicator;
	/**
	 * Mode code as SetControlButton maps it: "0" shows OFF, "1" manual, "2" eco, "3" schedule, "4"
	 * cooling; "-0" until one is set.
	 */
	private String mode;
	private TextView actualTempTextView;
	private TextView setTempTextView;
	private SeekBar seekBar;
	private LinearLayout layout;    		
	/**
	 * Mode buttons of the current layout, matched by tag in SetControlButton; stays empty for
	 * zones other than "all".
	 */
	private ArrayList<ImageView> controlButtons;
	private boolean airCondition; 
	private boolean inflated;
	/**
	 * Seconds left in the current freeze; the countdown thread decrements it and FreezeListening
	 * resets it.
	 */
	private int freezeCounter;
	private boolean listeningFrozen;
	
	//***konstruktor***//
	public HeatingZonePortrait(String name)
	{
		this.name = name;
		// "-0" marks a value not yet received; the manual listener treats lastSetTemperature equal
		// to "-0" as having nothing to restore.
		setTemperature = "-0";
		lastSetTemperature = setTemperature;
		actualtemperature = "-0";
		heatingIndicator = "-0";
		mode = "-0";
		freezeCounter = 0;
		inflated = false;
		listeningFrozen = false;
		
		// new Handler() binds to the Looper of the thread running this constructor, so
		// handleMessage and its UpdateView run there and not on the countdown thread.
		finishFreezingHandler = new Handler() 
		{
	        @Override
	        public void handleMessage(Message msg) 
	        {
	        	UpdateView();
	        }
	    };
	}
	
	//***pomocna metoda na vypocitanie teploty podla hodnoty seekbar progressu***//
	private String GetTemperatureFromProgress(int progress)
	{
		// Maps progress 0..40 to 10..30 degrees in half-degree steps: progress 23 gives 23*0.5+10
		// = 21.5, returned as "21.5".
		double temp = progress*0.5 + 10;	
		return Double.toString(temp);
	}
	
	//***pomocna metoda na vypocitanie seekbar progressu podla teploty***//
	private int GetProgressFromTemperature(String temperature)
	{
		int progress;
		
		//Zabrani padu app.
		try
		{
			// Inverse of GetTemperatureFromProgress: "21.5" gives (21.5-10)/0.5 = 23, rounded to
			// the nearest step. Mode words such as "OFF", "EKO" or "AUTO" throw
			// NumberFormatException and give 0.
			progress = (int) Math.round(((Float.parseFloat(temperature) - 10))/0.5);
		} 
		catch(Exception e)
		{
			progress = 0;
		}
		
		return progress;
	}
	
	//***inflate layout a vratenie hodnoty LinearLayout layout***//
	protected LinearLayout InflateLayout(Context context, LinearLayout container)
	{
		// Rebuilt on each inflation so SetControlButton only touches buttons of this layout.
		controlButtons = new ArrayList<ImageView>();
		
		//Ci je aircondition zapnuty
		SharedPreferences preferences = Communication.communication.context.getSharedPreferences("setings", Context.MODE_PRIVATE);
		// Read on each inflation; it decides whether the cooling button is added.
		airCondition = preferences.getBoolean("aircondition", false);
		
		if(name.equals("all"))
		{
			layout = (LinearLayout)((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hp_item_heating_all, container, false);
			
			LinearLayout buttonHolder = (LinearLayout) layout.findViewById(R.id.buttonHolder);
			// One params object is shared by every button, so all get full width and centred
			// gravity.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);;
		    params.gravity = Gravity.CENTER;
		    ImageView img_manual = new ImageView(context);
		    ImageView img_eco = new ImageView(context);
		    ImageView img_schedule = new ImageView(context);
		    ImageView img_heating = new ImageView(context);


		    
		    //***manual***//			
		    img_manual.setAdjustViewBounds(true);
		    img_manual.setTag("manual");
		    img_manual.setLayoutParams(params);
		    img_manual.setImageResource(R.drawable.manual_off);
		    
		    img_manual.setOnTouchListener(new View.OnTouchListener() //listener touchu tlacidla manual
		  	{
		    	@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
		    		// Runs for every touch event, not just the press: when a numeric temperature
		    		// has been seen and a mode word is shown, the number is put back and updates
		    		// are frozen.
		    		if(lastSetTemperature.equals("-0") == false && (setTemperature.equals("OFF") || setTemperature.equals("EKO") || setTemperature.equals("AUTO")))
		    		{
		    			setTemperature = lastSetTemperature;
		    			FreezeListening();
		    		}

		    		// Only the press acts; returning true below consumes the gesture so its later
		    		// events also come back here.
		    		if(event.getAction() == MotionEvent.ACTION_DOWN) 
			        {
		    			// Mode "1" leaves setTemperature alone, so UpdateView moves the bar to the
		    			// restored temperature.
		    			SetControlButton("1");
		    			UpdateView();
			            ((ImageView) v).setImageResource(R.drawable.manual_on);
			            // name is "all" in this branch, so this goes out as "temp_all" with
			            // "mode_1".
			            Communication.communication.SendMessage("temp_"+name, "mode_1", true);
			        }
			        return true;
				}
		  	});
		    
		    controlButtons.add(img_manual);
			
		    //***eco***//
		    img_eco.setAdjustViewBounds(true);
		    img_eco.setTag("eco");
		    img_eco.setLayoutParams(params);
		    img_eco.setImageResource(R.drawable.eco_off);
		    
		    img_eco.setOnTouchListener(new View.OnTouchListener() //listener touchu tlacidla eco
		  	{
		    	@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
		    		// Every touch event, including moves and release, restarts the 15-second
		    		// freeze.
		    		FreezeListening();
		    		
		    		if(event.getAction() == MotionEvent.ACTION_DOWN) 
			        {
		    			// Mode "2" makes SetControlButton set setTemperature to "EKO", and
		    			// UpdateView then leaves the seekbar where it is.
		    			SetControlButton("2");
			            UpdateView();
			            ((ImageView) v).setImageResource(R.drawable.eco_on);
			            Communication.communication.SendMessage("temp_"+name, "mode_2", true);
			        }
			        return true;
				}
		  	});
		    
		    controlButtons.add(img_eco);
		    
		  //***schedule***//
		    img_schedule.setAdjustViewBounds(true);
		    img_schedule.setTag("schedule");
		    img_schedule.setLayoutParams(params);
		    img_schedule.setImageResource(R.drawable.schedule_off);
		    
		    img_schedule.setOnTouchListener(new View.OnTouchListener() //listener touchu tlacidla schedule
		  	{
		    	@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
		    		FreezeListening();
		    		
		    		if(event.getAction() == MotionEvent.ACTION_DOWN) 
			        {
		    			// Mode "3" shows "AUTO" and, like eco, leaves the seekbar untouched.
		    			SetControlButton("3");
		    			UpdateView();
			            ((ImageView) v).setImageResource(R.drawable.schedule_on);
			            Communication.communication.SendMessage("temp_"+name, "mode_3", true);
			        }
			        return true;
				}
		  	});
		    
		    controlButtons.add(img_schedule);
		    
			//***heating***//
			img_heating.setAdjustViewBounds(true);
			img_heating.setTag("heating");
		    img_heating.setLayoutParams(params);
		    img_heating.setImageResource(R.drawable.heating_off);
		    
		    img_heating.setOnTouchListener(new View.OnTouchListener() //listener touchu tlacidla heating
		  	{
		    	@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
		    		FreezeListening();
		    		
		    		if(event.getAction() == MotionEvent.ACTION_DOWN) 
			        {
		    			// Mode "0" sets setTemperature to "OFF", which GetProgressFromTemperature
		    			// turns into progress 0.
		    			SetControlButton("0");
		    			UpdateView();
			            ((ImageView) v).setImageResource(R.drawable.heating_on);
			            Communication.communication.SendMessage("temp_"+name, "mode_0", true);
			        }
			        return true;
				}
		  	});
			
			controlButtons.add(img_heating);

		    //***pridam buttons do holdera***//
		  	buttonHolder.addView(img_heating);
		    buttonHolder.addView(img_manual);
		    buttonHolder.addView(img_eco);
		    buttonHolder.addView(img_schedule);
		    
			if(airCondition == true)
			{
			    //***cooling***//
				final ImageView img_cooling = new ImageView(context);
				img_cooling.setTag("cooling");
				img_cooling.setAdjustViewBounds(true);
			    img_cooling.setLayoutParams(params);
			    img_cooling.setImageResource(R.drawable.cooling_off);
			    
			  	img_cooling.setOnTouchListener(new View.OnTouchListener() //listener touchu tlacidla cooling
			  	{
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						
						if(lastSetTemperature.equals("-0") == false && setTemperature.equals("OFF") == false && setTemperature.equals("EKO") == false && setTemperature.equals("AUTO") == false)
			    			setTemperature = lastSetTemperature;
			    			
			    		FreezeListening();
			    		
			    		if(event.getAction() == MotionEvent.ACTION_DOWN) 
				        {
			    			// Acts as a toggle: from mode "4" it sends cooler_0 and drops to mode
			    			// "0" (OFF); from any other mode it sends cooler_1 and enters "4",
			    			// which also lights the heating button.
			    			if(mode.equals("4"))
			    			{
			    				Communication.communication.SendMessage("temp_"+"all", "cooler_0", true);
			        			((ImageView) v).setImageResource(R.drawable.cooling_off);
			        			SetControlButton("0");
			    			}
			    			else
			    			{
			    				Communication.communication.SendMessage("temp_"+"all", "cooler_1", true);		        			
			    				((ImageView) v).setImageResource(R.drawable.cooling_on);
			        			SetControlButton("4");
			    			}	        			
			    			
			    			UpdateView();	      
				        }
				        return true;
					}
			  	});
			    
			    buttonHolder.addView(img_cooling);
			    controlButtons.add(img_cooling);
			}
		}
		else
		    layout = (LinearLayout)((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hp_item_heating, container, false);
		
		actualTempTextView = (TextView)layout.findViewById(R.id.actualTemp);
		setTempTextView = (TextView)layout.findViewById(R.id.setTemp);
		
		//***seekBar***//
		seekBar = (SeekBar)layout.findViewById(R.id.heatingSeekBar);
		// 40 steps of half a degree give the 10 to 30 degree range of the two conversion helpers.
		seekBar.setMax(40);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
		    @Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		    {
		    	// Only a drag sets the temperature; UpdateView moves the seekbar too, and then the
		    	// value it shows (e.g. OFF) stays.
		    	if(fromUser)
		    	{
		    		setTempTextView.setText(GetTemperatureFromProgress(seekBar.getProgress()) + "°");
		    		setTemperature = GetTemperatureFromProgress(seekBar.getProgress());
		    	}
		    }

		    @Override
		    public void onStartTrackingTouch(SeekBar seekBar) 
		    {
		    	// Freezing at drag start keeps server updates from moving the bar under the
		    	// finger.
		    	FreezeListening();
		    }

		    @Override
		    public void onStopTrackingTouch(SeekBar seekBar) 
		    {
		    	setTempTextView.setText(GetTemperatureFromProgress(seekBar.getProgress()) + "°");
		    	setTemperature = GetTemperatureFromProgress(seekBar.getProgress());
		    	// The temperature is sent only on release, e.g. "21.5"; lastSetTemperature is not
		    	// changed here, only by Update.
		    	Communication.communication.SendMessage("temp_"+name, GetTemperatureFromProgress(seekBar.getProgress()), true);
		    }
		});
		
		// inflated is set only after this first draw, so Update calls made before inflation just
		// store values.
		UpdateView();
		inflated = true;
		
		return layout;
	}
	
	//***nastavenie aktivneho classic/cooling(eco, auto, off) buttonu
	private void SetControlButton(String mode)
	{
		// Besides images, modes "2", "3" and "0" overwrite setTemperature with "EKO", "AUTO" and
		// "OFF", but only when the matching button is in controlButtons; mode "4" and rows without
		// buttons keep the current text.
		this.mode = mode;
		
		for(ImageView control: controlButtons)
		{							
			if(control.getTag().equals("manual"))
    		{
    			if(mode.equals("1"))
    			{
    				control.setImageResource(R.drawable.manual_on);
    			}
    			else
    			{
    				control.setImageResource(R.drawable.manual_off);
    			}
    		}
		    
			if(control.getTag().equals("eco"))
			{
    			if(mode.equals("2"))
    			{
    				control.setImageResource(R.drawable.eco_on);
    				setTemperature = "EKO";
    			}
    			else
    			{
    				control.setImageResource(R.drawable.eco_off);
    			}
			}
			
			if(control.getTag().equals("heating"))
			{
    			if(mode.equals("0") || mode.equals("4"))
    			{
    				if(mode.equals("0"))
    					setTemperature = "OFF";
    					
    				control.setImageResource(R.drawable.heating_on);
    			}
    			else
    			{
    				control.setImageResource(R.drawable.heating_off);
    			}
			}
			
			if(control.getTag().equals("schedule"))
			{
    			if(mode.equals("3"))
    			{
    				setTemperature = "AUTO";
    				control.setImageResource(R.drawable.schedule_on);
    			}
    			else
    			{
    				control.setImageResource(R.drawable.schedule_off);
    			}
			}
			
			if(control.getTag().equals("cooling"))
			{
    			if(mode.equals("4"))
    			{
    				control.setImageResource(R.drawable.cooling_on);
    			}
    			else
    			{
    				control.setImageResource(R.drawable.cooling_off);
    			}
			}
		}
	}
	
	//***Update view elementu***//
	private void UpdateView()
	{	
		// Re-applying the stored mode keeps button images and mode words in step with values
		// Update stored without redrawing.
		SetControlButton(mode);
		// Shown with a leading space and degree sign, e.g. " 21.5°" or " OFF°".
		setTempTextView.setText(" " + setTemperature + "°");
		actualTempTextView.setText(" " + actualtemperature + "°");
		
		// Eco and schedule have no numeric target, so the bar keeps its position.
		if(mode.equals("2") == false && mode.equals("3") == false)
		{
			seekBar.setProgress(GetProgressFromTemperature(setTemperature));
		}
	}
	
	//***Update item objektu***//
	public boolean Update(String setTemperature, String actualtemperature, String heatingIndicator, String mode)
	{
		boolean update = false;
		
		if(this.setTemperature.equals(setTemperature) == false) 
		{
			// Codes "-1", "-2" and "-3" become OFF, EKO and AUTO; any other value is a temperature
			// and is also remembered for restoring after leaving those modes.
			if(setTemperature.equals("-1"))
				this.setTemperature = "OFF";
			else if(setTemperature.equals("-2"))
				this.setTemperature = "EKO";
			else if(setTemperature.equals("-3"))
				this.setTemperature = "AUTO";
			else
			{
				this.setTemperature = setTemperature;
				lastSetTemperature = setTemperature;
			}
			
			update = true;
		}
		
		if(this.actualtemperature.equals(actualtemperature) == false) 
		{
			this.actualtemperature = actualtemperature;
			update =  true;
		}
		
		if(this.heatingIndicator.equals(heatingIndicator) == false) 
		{
			this.heatingIndicator = heatingIndicator;
			update =  true;
		}
		
		if(this.mode.equals(mode) == false)
		{
	    	this.mode = mode;
			update =  true;
		}
			
		//Provizorny if...tu bude treba neskor spravit poriadne if
    	if(update == true && inflated == true && listeningFrozen == false) 
		{
			UpdateView();
		}
    	
		return update;
	}
	
	//metoda co zastavi listening pre 15 sec
	public void FreezeListening()
	{
		// Each call restarts the 15-second count, so the freeze ends about 15 seconds after the
		// last touch; only the first call of a freeze starts a thread.
		freezeCounter = 15;
		
		if(listeningFrozen == false)
		{
			listeningFrozen = true;
			
			final Thread thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Counts down once per second; a reset by FreezeListening during the loop
					// lengthens it.
					while(freezeCounter > 0)
					{
						freezeCounter--;
						
						try 
						{
							Thread.sleep(1000);
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
					}
					
					listeningFrozen = false;
					
					// The handler ignores the message contents; sending it only moves UpdateView
					// onto the handler's thread.
					Message finishFreezingMessage = finishFreezingHandler.obtainMessage(1, "inokedy to spravit lepsie, nemusim posielat sprtavi asi");
					finishFreezingHandler.sendMessage(finishFreezingMessage);
				}
			});
			
			thread.start();
		}
	}
	
	private Handler finishFreezingHandler;
	
	//***Gettery***//
	public String GetName()
	{
		return name;
	}
	
	public String GetSetTemp()
	{
		// Holds a number string, OFF, EKO, AUTO, or "-0" before any value arrives.
		return setTemperature;
	}
	
	public String GetActualTemp()
	{
		return actualtemperature;
	}
	
	public String GetIndicator()
	{
		return heatingIndicator;
	}
	
	public String GetMode()
	{
		return mode;
	}
}
