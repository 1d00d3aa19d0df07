/*
 * Drives the heating screen, which has four tabs: a floor-plan overview with thermometer and zone
 * indicators, per-zone set-temperature and mode controls, an eco-temperature slider, and a weekly
 * thermostat view. onCreate reads zones, thermometers and indicator components from the shared
 * Communication object, registers this activity there, and then builds each tab in a fixed order.
 * User actions change the local zone objects at once and send commands through
 * Communication.SendMessage. FreezeListening opens a short window in which UpdateVisibleViews and
 * UpdateEcoTemperature skip redrawing, so a refresh does not overwrite a value being edited.
 * Thermostat rules are fetched on background threads and applied on the UI thread through two
 * Handlers, one for JSON and one for a semicolon-separated text format.
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all view state for one screen instance; most fields are filled in onCreate before any tab
 * is built, and the builder methods depend on that order.
 */
public class ActivityHeating extends Activity
{
	private TabHost tabs; 
	private RelativeLayout layout;
	private ArrayList<HeatingZoneLandscape> listZones;
	private ArrayList<OutsideThermometer> thermometers;
	private ArrayList<ActiveComponent> heatingIndicators;
	/**
	 * Screen size in pixels and the display density, read once in onCreate; text sizes are height
	 * times a fraction divided by density, e.g. 800 px high at density 2 with 0.025 gives 10.
	 */
	private float height, density, width; //Display properties
	private LinearLayout spatialHolder;
	/**
	 * Zone shown on the zones tab; SwitchHeatingZone and UpdateVisibleViews replace it, and every
	 * mode button reads it, so it must be set before any of them is touched.
	 */
	private HeatingZoneLandscape actualHeatingZone;
	/**
	 * The manual, eco, schedule and heating mode images, matched by tag in SetControlButton; the
	 * cooling image is kept apart in coolingButton and exists only when airCondition is true.
	 */
	private ArrayList<ImageView> controlButtons;
	private ImageView coolingButton;
	private String allBuildingZoneName;
	private SeekBar ecoSetter;
	/**
	 * Eco temperature in whole degrees; it starts at -1, so a first value from the data manager
	 * other than -1 is always applied.
	 */
	private int ecoTemperature;
	/**
	 * listeningFrozen is true while a FreezeListening countdown runs; ecoSetting is true between
	 * the start and stop of a drag on the eco slider.
	 */
	private boolean ecoSetting, listeningFrozen;
	/**
	 * Day layouts keyed by the strings "1" to "7"; both thermostat handlers look rules up by these
	 * keys.
	 */
	private HashMap<String, ThermostatDayLayout> thermostat;
	/**
	 * airCondition is overwritten in onCreate from saved settings before any tab is built, so its
	 * initial value never affects the layout.
	 */
	private boolean airCondition = true, firstTimeAfterFreezing;
	private String windowStatus;
	/**
	 * Seconds left in the current freeze; written from the UI thread and counted down by the
	 * freeze thread.
	 */
	private int freezeCounter;
	/**
	 * Pixel size of the floor-plan image; only their ratio is used, to keep the overview at
	 * 1280:770.
	 */
	private final int imageWidth = 1280;
	private final int imageHeigh = 770;
	/**
	 * Fraction of the screen height given to the overview.
	 */
	private final double screenUsage = 0.75;

	@Override
	public void onBackPressed()
	{		
		// Goes to ActivityMain instead of the default back behaviour; this activity is not
		// finished here.
		startActivity(new Intent(this, ActivityMain.class));
	}
	
	@Override
	protected void onResume()
	{		
		super.onResume();		
		// Kept true only while this screen is in the foreground; onPause clears it.
		Communication.communication.applicationOnFront = true;
	}
	
	@Override
	protected void onPause()
	{		
		super.onPause();		
		Communication.communication.applicationOnFront = false;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		
		
		// Orientation 1 locks to sensor landscape, 2 locks to portrait, and any other value
		// follows the sensor.
		if (Communication.communication.orientation == 1)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else if (Communication.communication.orientation == 2)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		
		// If the device is still in portrait, the activity returned by Communication.GetIntent is
		// started; the rest of onCreate still runs.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			this.startActivity(Communication.communication.GetIntent(this));
		}
		
		Communication.communication.currentView = "heating";
		// listZones must hold at least one zone, because CreateZoneSettings selects
		// listZones.get(0).
		this.listZones = Communication.communication.dataManager.GetHeatingZones();
		this.thermometers = Communication.communication.dataManager.GetThermometers();
		this.heatingIndicators = Communication.communication.dataManager.GetComponents("indicator");
		
		// Name of the zone that stands for the whole building; mode buttons are visible only when
		// this zone is selected, and its mode decides which mode images are lit.
		this.allBuildingZoneName = new XML(this).GetStringXml("allBuilgingZone", "name");
		this.thermostat = new HashMap<String, ThermostatDayLayout>();
		this.ecoSetting =  false;
		this.windowStatus = "0";
		
		this.freezeCounter = 0;
		this.listeningFrozen = false;
		this.firstTimeAfterFreezing = false;
		
		Communication.communication.activityHeatingObj = this; // Activity that is used in Communication for possibility to change
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.heating_design);
		
		ActionBar actual = getActionBar();
		actual.setDisplayShowTitleEnabled(false);
		actual.setDisplayShowHomeEnabled(false);
		actual.hide();
		
		
		
		// The zone indicator click handler switches to tab index 1 and the tab listener checks the
		// tag heatingThermostatTab, so both depend on this order and these tags.
		tabs=(TabHost)this.findViewById(R.id.tabhostHeatingActivity);
        tabs.setup();
        TabSpec spec=tabs.newTabSpec("tag1");
        spec.setContent(R.id.heatingOverviewHanger);
        spec.setIndicator("Preh\u013ead");
        tabs.addTab(spec);        
        spec=tabs.newTabSpec("heatingZoneSettings");
        spec.setContent(R.id.heatingZoneSettings);
        spec.setIndicator("Z\u00f3ny");
        tabs.addTab(spec);        
        spec=tabs.newTabSpec("heatingSetEco");
        spec.setContent(R.id.heatingSetEco);
        spec.setIndicator("Eko");
        tabs.addTab(spec);
        spec=tabs.newTabSpec("heatingThermostatTab");
        spec.setContent(R.id.heatingThermostatTab);
        spec.setIndicator("Termostat");
        tabs.addTab(spec);
        
        tabs.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tag) {
				// Rules are reloaded each time the thermostat tab is selected; the security level
				// picks the transport, and a level other than 0, 1 or 2 loads nothing.
				if (tabs.getCurrentTabTag().equals("heatingThermostatTab"))
				{
					if (Communication.communication.securityLevel.equals("1"))
					{
						GetThermostatSecure();
					}
					else if (Communication.communication.securityLevel.equals("2"))
					{
						GetThermostatHttps();
					}
					else if (Communication.communication.securityLevel.equals("0"))
					{
						GetThermostat();
					}
				}
				
			}
        	
		});
       
        
        //////////////////////////////////////       UZ PO VYTVORENI TABEK  /////////////////////////////////////////////////
        
		DisplayMetrics displayMetrics = new DisplayMetrics();
	    
	    // Metrics must be read before the builders below, which size text and views from height
	    // and density.
	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

	    height = displayMetrics.heightPixels;
	    density = displayMetrics.density;
	    width = displayMetrics.widthPixels;
	    
	    for(int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
	        TextView tv = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
	        tv.setTextColor(getResources().getColor(R.color.tabTextColor));
	        // Tab title size, e.g. 720 px high at density 1.5 gives 720 * 0.025 / 1.5 = 12.
	        tv.setTextSize((float) ((height * 0.025) / density));	        
	    }
			
	    // airCondition must be known before CreateZoneSettings, which adds the cooling button only
	    // when it is true.
	    SharedPreferences settings = Communication.communication.context.getSharedPreferences("setings", MODE_PRIVATE);		
		this.airCondition = settings.getBoolean("aircondition", false);
		
		coolingButton = null;
		// controlButtons must exist before CreateZoneSettings fills it and calls
		// SwitchHeatingZone.
		this.controlButtons = new ArrayList<ImageView>();
		// Zone settings are built first because they select the first zone and set
		// actualHeatingZone, which the touch handlers read later.
		this.CreateZoneSettings();
		this.CreateOverview();
		this.CreateEcoSetterTab();
		this.CreateThermostat();
		this.CreateTemperatureCaption();
	}
	
	private void CreateThermostat() //Nahadzuje zaobler pre každý uzol ktore nesú grafy teplôt
	{
		LinearLayout holder = (LinearLayout)findViewById(R.id.thermostatDayHanger);
		// Each day gets a ThermostatDayLayout built with 24 and its day number; the key must equal
		// the day string in the received rules.
		thermostat.put("1", new ThermostatDayLayout(this, 24, 1));
		thermostat.put("2", new ThermostatDayLayout(this, 24, 2));
		thermostat.put("3", new ThermostatDayLayout(this, 24, 3));
		thermostat.put("4", new ThermostatDayLayout(this, 24, 4));
		thermostat.put("5", new ThermostatDayLayout(this, 24, 5));
		thermostat.put("6", new ThermostatDayLayout(this, 24, 6));
		thermostat.put("7", new ThermostatDayLayout(this, 24, 7));
		
		// Days are stacked from 1 to 7, with a blank spacer between each pair of neighbours, six
		// spacers in all.
		holder.addView(thermostat.get("1"));
		holder.addView(this.GetBlankLayout());
		holder.addView(thermostat.get("2"));
		holder.addView(this.GetBlankLayout());
		holder.addView(thermostat.get("3"));
		holder.addView(this.GetBlankLayout());
		holder.addView(thermostat.get("4"));
		holder.addView(this.GetBlankLayout());
		holder.addView(thermostat.get("5"));
		holder.addView(this.GetBlankLayout());
		holder.addView(thermostat.get("6"));
		holder.addView(this.GetBlankLayout());
		holder.addView(thermostat.get("7"));
	}
	
	private LinearLayout GetBlankLayout()
	{
		// Zero height with weight 1 gives the spacer an equal share of the leftover height in a
		// vertical holder.
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		param.weight = 1;
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(param);
		return layout;
	}
	
	private void CreateTemperatureCaption()
	{
		LinearLayout holder = (LinearLayout) this.findViewById(R.id.thermostatCaptionTemperaturesholder);
		// Twelve labels, 16 to 27 degrees, form the colour legend for the thermostat charts.
		for (int i = 16; i < 28; i++)
		{
			holder.addView(GetTemperatureLayout(i));
		}		
	}
	
	private TextView GetTemperatureLayout(float temperature)
	{
		// Like the spacers, each label has zero height and weight 1, so the twelve share the
		// holder's height equally.
		LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT,0);
		layoutParam.weight = 1;
		layoutParam.gravity = Gravity.CENTER;
		
		TextView temp = new TextView(this);
		// Pattern # drops the fraction, so 16.0 prints as 16.
		temp.setText(new DecimalFormat("#").format(temperature));
		temp.setGravity(Gravity.CENTER);
		temp.setTextColor(Color.WHITE);
		temp.setBackgroundColor(GetColor(temperature));
		temp.setTextSize((float) ((height * 0.0425) / density));
		return temp;
	}
	
	/**
	 * Maps a temperature to one of twelve colour resources by whole-degree bands: below 17 gives
	 * t16, 27 and above gives t27, and e.g. 22.7 falls in the 22 to 23 band and gives t22; the
	 * bands do not overlap.
	 */
	private int GetColor(float temperature)
	{
		int resizeColor = 0;
		if (temperature < 17)
		{
			resizeColor = getResources().getColor(R.color.t16);
		}
		if (temperature >= 17 && temperature < 18)
		{
			resizeColor = getResources().getColor(R.color.t17);
		}
		if (temperature >= 18 && temperature < 19)
		{
			resizeColor = getResources().getColor(R.color.t18);
		}
		if (temperature >= 19 && temperature < 20)
		{
			resizeColor = getResources().getColor(R.color.t19);
		}
		if (temperature >= 20 && temperature < 21)
		{
			resizeColor = getResources().getColor(R.color.t20);
		}
		if (temperature >= 21 && temperature < 22)
		{
			resizeColor = getResources().getColor(R.color.t21);
		}
		if (temperature >= 22 && temperature < 23)
		{
			resizeColor = getResources().getColor(R.color.t22);
		}
		if (temperature >= 23 && temperature < 24)
		{
			resizeColor = getResources().getColor(R.color.t23);
		}
		if (temperature >= 24 && temperature < 25)
		{
			resizeColor = getResources().getColor(R.color.t24);
		}
		if (temperature >= 25 && temperature < 26)
		{
			resizeColor = getResources().getColor(R.color.t25);
		}
		if (temperature >= 26 && temperature < 27)
		{
			resizeColor = getResources().getColor(R.color.t26);
		}
		if (temperature >= 27)
		{
			resizeColor = getResources().getColor(R.color.t27);
		}
		
		return resizeColor;
	}
		
	
	
	private void CreateOverview()
	{		
		// The overview is resized and emptied each time this runs, so earlier indicator views do
		// not remain.
		layout = (RelativeLayout)this.findViewById(R.id.heatingOverview);
		
		//Nastavenie funkcie CONTAIN, velkost v oboch rozmeroch by sa mala zmestit do obrazorvky, vypocitava rovnako
		int allowedHeigh = (int)Math.round(height * screenUsage);
		// Width follows the image ratio in integer arithmetic, e.g. 800 px high gives 600, and 600
		// * 1280 / 770 = 997.
		int allowedWidth = allowedHeigh * imageWidth / imageHeigh;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(allowedWidth, allowedHeigh);
		
		layout.setLayoutParams(lp);
		layout.removeAllViews();
		
		// The floor plan is loaded from external storage only on API 16 and up, where
		// setBackground exists; older devices keep the layout's own background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			layout.setBackground(null);
			String folderName = getResources().getString(R.string.dir_for_downloaded_images);
			String fileName = getResources().getString(R.string.name_floor_plan_heating);
			Bitmap file = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() +
					"/" + folderName + "/" + fileName);
			layout.setBackground(new BitmapDrawable(getResources(), file));
		}
		
		DisplayMetrics displayMetrics = new DisplayMetrics(); //Potrebne kvoli zisteniu parametrov obrazovky
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Full screen height, used below to size each indicator.
		final float thisHeigh = displayMetrics.heightPixels;
		
		final RelativeLayout tempLayout = (RelativeLayout)this.findViewById(R.id.heatingOverview);
		final ActivityHeating context = this;
	    
	    ViewTreeObserver vto = tempLayout.getViewTreeObserver(); 
	    // Views are placed in a global layout listener because layout.getWidth and getHeight are
	    // known only after the first layout pass.
	    vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
	          @Override 
	          public void onGlobalLayout()
	          {
	        	  //Vytvoríme + zväčšíme teplomer + zmasakrujeme vstupne dáta + zobrazíme
	        	  for(OutsideThermometer thermometer : thermometers)
	        	  {
	        		  Button temp = new Button(context);
	        		  temp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							
						}
					});
	        		  temp.setBackgroundResource(R.drawable.eclipse);
	        		  // The tag holds the thermometer name, which is what GetThermometerByName
	        		  // matches on.
	        		  temp.setTag(thermometer.GetName());
	        		 
	        		  // Positions are given in thousandths of the layout size, so a left of 500
	        		  // puts the button near the horizontal middle.
	        		  temp.setX(thermometer.GetLeft() * layout.getWidth() / 1000);
	        		  temp.setY(thermometer.GetTop() * layout.getHeight() / 1000);
	        		  
	        		  temp.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	        		  temp.setText(""); //Na zaciatku nemá žiadnu hodnotu
	        		  temp.setTextColor(Color.WHITE);
	        		  temp.setTextSize((float) ((thisHeigh * 0.05) / density));
	        		  
	        		  // Size comes from screen height and the thermometer's size divisor, always
	        		  // twice as wide as high; e.g. 800 px and size 10 give 160 by 80.
	        		  tempLayout.addView(temp, Math.round(thisHeigh / thermometer.GetSize() * 2.0F), 
	        				  Math.round(thisHeigh / thermometer.GetSize())); //Takze velkost je podla vyšky
	        		  thermometer.SetButton(temp); //Vytvorime prepojenie z objektom aby nebolo potrebne hladadt v hlavnom zozname
	        	  }
	        	  
	    		  for (HeatingZoneLandscape one : listZones)
	    		  {
	    			  // Only zones flagged for the overview get an indicator, sized and placed the
	    			  // same way as the thermometers.
	    			  if (one.GetOverviewVisibility())
	    			  {
	    				  HeatingZoneOverviewStatus status = new HeatingZoneOverviewStatus(one.GetLeft(),
	    						 one.GetTop(), layout.getHeight(), layout.getWidth(), context, tempLayout, thisHeigh, 
	    						 density, one.GetSize());
	    				  status.GetView().setTag(one.GetName());
	    				  // A click opens the zones tab at index 1 and selects the zone named by
	    				  // the view's tag.
	    				  status.GetView().setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								//Manage click on heating zone status indicator
								tabs.setCurrentTab(1); 
								SwitchHeatingZone(v.getTag().toString());
							}
	    				  });
	    				  // The zone keeps its indicator so its own UpdateOverview can refresh it
	    				  // later.
	    				  one.AssignIndicator(status);	    				  
	    				  tempLayout.addView(status.GetView(), Math.round(thisHeigh / one.GetSize() * 2.0F), 
		        				  Math.round(thisHeigh / one.GetSize()));
	    			}
	    		  }
	        	  // Removed after the first run, because each later layout pass would otherwise
	        	  // add another full set of buttons and indicators.
	        	  tempLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
	        	  // Fills the new indicators with current values at once.
	        	  UpdateOverview();
	          } 
        }); 
	}
	
	/**
	 * Iterates the data manager's current zone list rather than the listZones field, and refreshes
	 * only zones flagged for the overview.
	 */
	public void UpdateOverview()
	{
		for (HeatingZoneLandscape one : Communication.communication.dataManager.GetHeatingZones())
		{
			if (one.GetOverviewVisibility())
			{
				one.UpdateOverview();
			}
		}
	}
	
	// Tab 2 creators
	private void CreateZoneSettings()
	{
		TextView heatingZoneLabel = (TextView)this.findViewById(R.id.heatingZoneLabel);
		heatingZoneLabel.setTextSize((float) ((height * 0.08) / density));
		
		LinearLayout buttonHolder = (LinearLayout)findViewById(R.id.heatingActivityButtonHolder); //upper layout used to set manual layout
		
		LayoutParams layoutParam; //depends on number of zones
		// With a single zone the selector row gets 0 by 0 and takes no space; with more zones each
		// selector is one sixth of the screen height, e.g. 120 px on a 720 px screen.
		if (listZones.size() > 1)
		{
			layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(height / 6));
		}
		else
		{
			layoutParam = new LayoutParams(0,0);
		}
		
		//Zone buttons
		for (HeatingZoneLandscape one : listZones)
		{
			// Each selector is stored on its zone so that SwitchHeatingZone and
			// TurnUpperButtonsOff can mark it.
			ZoneSelectorButton temp = new ZoneSelectorButton(one.GetLabel(), this,  
					"#EF6A1B", "#555555");
			
			LinearLayout tempLayout = temp.GetLayout();
			tempLayout.setLayoutParams(layoutParam);
			// The tag carries the zone name that SwitchHeatingZone looks up.
			tempLayout.setTag(one.GetName());
			tempLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SwitchHeatingZone(v.getTag().toString());					
				}
			});
						
			buttonHolder.addView(tempLayout);
			one.SetSettingButton(temp); //priradi settingbutton ku klasu
		}
		
		//----------------------- CONTROL BUTTONS
		LayoutParams imageLayoutparam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		imageLayoutparam.gravity = Gravity.CENTER;
		
		// Each mode button sits in a holder of weight 2; blank spacers of weight 1 set the gaps
		// between them.
		LayoutParams imageLayoutparamHolder = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		imageLayoutparamHolder.weight = 2;
		
		ImageView manual = new ImageView(this);
		manual.setAdjustViewBounds(true);
		manual.setTag("manual");
		manual.setLayoutParams(imageLayoutparam);
		manual.setImageResource(R.drawable.manual_off);
		manual.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event, not only the press, starts a two-second freeze when the zone
				// has a last set temperature.
				if (actualHeatingZone.GetLastSetTemperature() != null)
				{
					FreezeListening(2);
				}
				
				// The action runs only on ACTION_DOWN; returning true claims the gesture, so the
				// later events of the same touch still reach this listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					SetControlButton("1"); //Zmena farby tlacidiel
					SetSetTemperatureHeatingZones("-4"); //Ide na vyplnenie novo nastavenej teploty					
					Communication.communication.SendMessage("temp_" + actualHeatingZone.GetName(), "mode_1", true);
				}
				return true;
			}
		});
		LinearLayout manualholder = new LinearLayout(this);
		manualholder.setLayoutParams(imageLayoutparamHolder);
		manualholder.addView(manual);
		controlButtons.add(manual);
		
		
		
		ImageView eco = new ImageView(this);
		eco.setAdjustViewBounds(true);
		eco.setTag("eco");
		eco.setLayoutParams(imageLayoutparam);
		eco.setImageResource(R.drawable.eco_off);
		eco.setOnTouchListener(new OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (actualHeatingZone.GetLastSetTemperature() != null)
				{
					FreezeListening(2);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					SetControlButton("2");
					SetSetTemperatureHeatingZones("-2");
					// Eco also stores mode 2 on the whole-building zone, which the eco slider
					// checks before warning that eco mode is off.
					GetHeatingZoneByName(allBuildingZoneName).SetMode("2");
					Communication.communication.SendMessage("temp_" + actualHeatingZone.GetName(), "mode_2", true);
				}
				return true;
			}
		});
		
		LinearLayout ecoholder = new LinearLayout(this);
		ecoholder.setLayoutParams(imageLayoutparamHolder);
		ecoholder.addView(eco);
		controlButtons.add(eco);
		
		
		ImageView schedule = new ImageView(this);
		schedule.setAdjustViewBounds(true);
		schedule.setTag("schedule");
		schedule.setLayoutParams(imageLayoutparam);
		schedule.setImageResource(R.drawable.schedule_off);
		
		schedule.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Schedule and heating freeze on every touch whatever the last set temperature is;
				// heating freezes for three seconds.
				FreezeListening(2);
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					SetControlButton("3");
					SetSetTemperatureHeatingZones("-3");
					Communication.communication.SendMessage("temp_" + actualHeatingZone.GetName(), "mode_3", true);
				}
				return true;
			}
		});
		LinearLayout scheduleholder = new LinearLayout(this);
		scheduleholder.setLayoutParams(imageLayoutparamHolder);
		scheduleholder.addView(schedule);
		controlButtons.add(schedule);
		
		
		
		ImageView heating = new ImageView(this);
		heating.setAdjustViewBounds(true);
		heating.setTag("heating");
		heating.setLayoutParams(imageLayoutparam);
		heating.setImageResource(R.drawable.heating_off);
		heating.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				FreezeListening(3);
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Mode 0 lights the heating image, and the code -1 replaces the set
					// temperature of every zone.
					SetControlButton("0");
					SetSetTemperatureHeatingZones("-1");
					Communication.communication.SendMessage("temp_" + actualHeatingZone.GetName(), "mode_0", true);
				}
				return true;
			}
		});
		LinearLayout heatingholder = new LinearLayout(this);
		heatingholder.setLayoutParams(imageLayoutparamHolder);
		heatingholder.addView(heating);
		controlButtons.add(heating);
		
		LinearLayout coolingHolder = null;
		
		Boolean ac;
		
		ac = airCondition;
		if (ac)
		{
			ImageView cooling = new ImageView(this);
			cooling.setTag("cooling");
			cooling.setAdjustViewBounds(true);
			cooling.setLayoutParams(imageLayoutparam);
			cooling.setImageResource(R.drawable.cooling_off);
			cooling.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
				FreezeListening(2);
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Cooling toggles: in mode 4 the cooler is turned off and the mode returns to
					// 0, and in any other mode the cooler is turned on as mode 4; the local mode
					// is set so the next tap toggles back.
					if (actualHeatingZone.GetMode().equals("4"))
					{
						Communication.communication.SendMessage("temp_" + actualHeatingZone.GetName(), "cooler_0", true);
						SetControlButton("0");
						SetSetTemperatureHeatingZones("-1");
						actualHeatingZone.SetMode("0");
					}
					else
					{
						Communication.communication.SendMessage("temp_" + actualHeatingZone.GetName(), "cooler_1", true);
						SetSetTemperatureHeatingZones("-4");
						SetControlButton("4");
						actualHeatingZone.SetMode("4");
					}
				}
				return true;
			}
			});
			// Kept in a field because SwitchHeatingZone and SetControlButton change it directly.
			coolingButton = cooling;
			coolingHolder = new LinearLayout(this);
			coolingHolder.setLayoutParams(imageLayoutparamHolder);
			coolingHolder.addView(cooling);
		}
		
		///////////////////////////////////// BLANK LINEAR LAYOUT TO SET SPACING BETWEEN BUTTONS NEEDED
		LinearLayout zoneButtonholder = (LinearLayout)this.findViewById(R.id.heatingZoneButtonHolder);
		
		// Spacers of weight 1 between the weight-2 button holders.
		LayoutParams blankLayoutParam = new LayoutParams(0,LayoutParams.MATCH_PARENT);
		blankLayoutParam.weight = 1;
		
		LinearLayout blank1 = new LinearLayout(this);
		blank1.setLayoutParams(blankLayoutParam);
		
		LinearLayout blank2 = new LinearLayout(this);
		blank2.setLayoutParams(blankLayoutParam);
		
		LinearLayout blank3 = new LinearLayout(this);
		blank3.setLayoutParams(blankLayoutParam);
		
		/////////////////////////////////////////////// SPATIAL CONTROL /////////////////////////////////////////////////////////
		
		LayoutParams spatialHolderParam = new LayoutParams(0,LayoutParams.MATCH_PARENT);
		// spatialHolder gets weight 8 and starts GONE; when air conditioning is on,
		// SwitchHeatingZone shows it for any zone other than the whole building.
		spatialHolderParam.weight = 8;
		
		spatialHolder  = new LinearLayout(this);
		spatialHolder.setLayoutParams(spatialHolderParam);
		spatialHolder.setVisibility(View.GONE);
		
		// With air conditioning on, the cooling button and one more spacer come first in the row.
		if (ac)
		{
			zoneButtonholder.addView(coolingHolder);
			LinearLayout blank4 = new LinearLayout(this);
			blank4.setLayoutParams(blankLayoutParam);
			zoneButtonholder.addView(blank4);
		}
		
		zoneButtonholder.addView(manualholder);
		zoneButtonholder.addView(blank1);
		zoneButtonholder.addView(ecoholder);
		zoneButtonholder.addView(blank2);
		zoneButtonholder.addView(scheduleholder);
		zoneButtonholder.addView(blank3);
		zoneButtonholder.addView(heatingholder);
		zoneButtonholder.addView(spatialHolder);
		
		ImageButton up = (ImageButton)this.findViewById(R.id.heatingUpButton);
		up.setBackgroundResource(R.drawable.heating_up);
		
		ImageButton down = (ImageButton)this.findViewById(R.id.heatingDonwButton);
		down.setBackgroundResource(R.drawable.heating_down);
		
		
		TextView setTemperature = (TextView)this.findViewById(R.id.setTemperature);
		setTemperature.setTextSize((float) ((height * 0.2) / density));		
		
		TextView actualTempLabel = (TextView)this.findViewById(R.id.actualTemperatureRoomLabel1);
		actualTempLabel.setTextSize((float) ((height * 0.05) / density));
		
		TextView actualTemperature = (TextView)this.findViewById(R.id.actualTemperatureRoomLabel2);			
		actualTemperature.setTextSize((float) ((height * 0.06) / density));
		
		//first heating zone load
		SwitchHeatingZone(this.GetHeatingZoneById(listZones.get(0).GetId()).GetName());
	}
	
	
	private void CreateEcoSetterTab()
	{
		// -1 marks that no eco value has arrived yet; the slider starts at 0.
		ecoTemperature = -1;
		
		ecoSetter = new SeekBar(this);
		// Slider range is 0 to 30 degrees; setProgress clamps larger values to 30.
		ecoSetter.setMax(30);
		ecoSetter.setProgress(0);
		
		ecoSetter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() 
		{	
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{			
				// The value is sent once, when the finger lifts, not at each step.
				Communication.communication.SendMessage("temp_" + "ekoRezim", Integer.toString(ecoTemperature), true);
				ecoSetting = false;
			}
				
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				// Only a warning: the slider still works when the whole-building zone is not in
				// eco mode 2.
				if (GetHeatingZoneByName(allBuildingZoneName).GetMode().equals("2") == false)			
					Toast.makeText(getApplicationContext(), "Eko re\u017eim nie je zapnut\u00fd", Toast.LENGTH_LONG).show();								
				ecoSetting = true;
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				// Only user drags freeze updates, for ten seconds.
				if (fromUser == true)
				{	
					FreezeListening(10);
				}
				// UpdateEcoView then sets the same progress again, which fires no further change,
				// so this callback does not loop.
				ecoTemperature = progress;
				UpdateEcoView();
			}
		});
		
		LayoutParams ecoSeekBarLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT ,LayoutParams.WRAP_CONTENT);			
		ecoSetter.setLayoutParams(ecoSeekBarLayoutParam);
		
		TextView ecoSetLabel = (TextView) findViewById(R.id.setEcoTemperatureTextView);
		ecoSetLabel.setTextSize((float) ((height * 0.1) / density));
		
		LinearLayout ecoHolder = (LinearLayout) findViewById(R.id.ecoSetterSeekBarHolder);
		ecoHolder.addView(ecoSetter);
	}
	
	//Aktualizuje eko teplotu v zobrazovani (aj ked vyzaduje sa po interval)
	public void UpdateEcoTemperature() 
	{
		// The stored value is taken from the data manager whenever it differs, but the label and
		// slider are redrawn only outside a freeze.
		if (ecoTemperature !=  Communication.communication.dataManager.GetEcoTemperature())
		{
			ecoTemperature = Communication.communication.dataManager.GetEcoTemperature();
			if (!this.listeningFrozen) //ak nie je frozen, nastavi novu teplotu
			{
				UpdateEcoView();
			}
		}	
	}
	
	//Vykresli novu hodnotu
	public void UpdateEcoView()
	{
		TextView ecoSetLabel = (TextView) findViewById(R.id.setEcoTemperatureTextView);
		ecoSetLabel.setText(ecoTemperature + " \u00b0C");
		// With a new value this fires onProgressChanged with fromUser false, which writes the
		// clamped progress back to ecoTemperature and redraws once more.
		ecoSetter.setProgress(ecoTemperature);
	}
	
	//==============================================================================================================
	
	private void UpdateHeatingZone() // updates view based on setTemperature of actuall heatingZomne
	{		
		TextView setTemperature = (TextView)this.findViewById(R.id.setTemperature);
		// Numeric set temperatures get the degree suffix; otherwise the raw string is shown as it
		// is.
		if (actualHeatingZone.IsSetTemperatureNumber())
		{
			setTemperature.setText(actualHeatingZone.GetSetTemperature() + " \u00b0C");
		}
		else
		{
			setTemperature.setText(actualHeatingZone.GetSetTemperature());
		}
		TextView actualTemperature = (TextView)this.findViewById(R.id.actualTemperatureRoomLabel2);
		
		actualTemperature.setText(actualHeatingZone.GetLabel() + ": " + actualHeatingZone.GetActualTemperature() 
				+ " \u00b0C");
	}
	
	/**
	 * Writes the same string to every zone, not only the selected one, then redraws; the mode
	 * buttons pass codes from -1 to -4 here.
	 */
	private void SetSetTemperatureHeatingZones(String temperature)
	{
		for (HeatingZoneLandscape one : listZones)
		{
			one.SetSetTemperature(temperature);
		}		
		UpdateHeatingZone();
	}
	
	private void SwitchHeatingZone(String heatingZoneName)
	{
		// Mode buttons are shown only for the whole-building zone; this comparison ignores case,
		// while GetHeatingZoneByName below does not.
		if (heatingZoneName.equalsIgnoreCase(allBuildingZoneName))
		{
			for (ImageView one : controlButtons)
			{
				one.setVisibility(View.VISIBLE);
			}
			// coolingButton exists only when airCondition is true, hence this guard here and in
			// the branch below.
			if (airCondition)
			{
				coolingButton.setVisibility(View.VISIBLE);
				this.spatialHolder.setVisibility(View.GONE);
			}
		}
		else
		{
			for (ImageView one : controlButtons)
			{
				one.setVisibility(View.GONE);
			}
			if (airCondition)
			{
				coolingButton.setVisibility(View.GONE);
				this.spatialHolder.setVisibility(View.VISIBLE);
			}
		}
		// The name must match a zone in listZones exactly; the null check covers only the cooling
		// block.
		actualHeatingZone = GetHeatingZoneByName(heatingZoneName);
		if (airCondition && actualHeatingZone != null)
		{
			if (actualHeatingZone.GetCooling())
			{
				coolingButton.setBackgroundResource(R.drawable.cooling_on);
			}
			else
			{
				coolingButton.setBackgroundResource(R.drawable.cooling_off);
			}
		}
		
		// Clears every selector before marking the current one, so exactly one is highlighted.
		TurnUpperButtonsOff();
		actualHeatingZone.GetSettingButton().SetSelectedTrue();		
		
		TextView set = (TextView)this.findViewById(R.id.setTemperature);
		if (actualHeatingZone.IsSetTemperatureNumber())
		{
			set.setText(actualHeatingZone.GetSetTemperature() + " \u00b0C");
		}
		else
		{
			set.setText(actualHeatingZone.GetSetTemperature());
		}
		
		TextView heatingZoneLabel = (TextView)this.findViewById(R.id.heatingZoneLabel);
		heatingZoneLabel.setText(actualHeatingZone.GetLabel());
		
		TextView actualTemperature = (TextView)this.findViewById(R.id.actualTemperatureRoomLabel2);
		
		actualTemperature.setText(actualHeatingZone.GetLabel() + ": " + actualHeatingZone.GetActualTemperature() 
				+ " \u00b0C");
		
		// smaller text for long zone names
		if (actualHeatingZone.GetLabel().length() > 15)
		{
			actualTemperature.setTextSize((float) ((height * 0.05) / density));
		}
		else
		{
			actualTemperature.setTextSize((float) ((height * 0.06) / density));
		}		
	}
	
	private void TurnUpperButtonsOff()
	{
		for (HeatingZoneLandscape one : listZones)
		{
			one.GetSettingButton().SetUnselected();
		}
	}
	
	/**
	 * Returns the first zone with this id, or null when none has it.
	 */
	private HeatingZoneLandscape GetHeatingZoneById(int id)
	{
		for(HeatingZoneLandscape one : listZones)
		{
			if (one.GetId() == id)
			{
				return one;
			}
		}
		
		return null;
	}
	
	/**
	 * There is no early exit, so with duplicate names the last match wins; returns null when none
	 * matches.
	 */
	private HeatingZoneLandscape GetHeatingZoneByName(String name)
	{
		HeatingZoneLandscape result = null;
		for(int i = 0; i < listZones.size(); i++)
		{
			if (listZones.get(i).GetName().equals(name))
			{
				result = listZones.get(i);
			}
		}
		
		return result;
	}
	
	private OutsideThermometer GetThermometerByName(String name)
	{
		// Returns the first thermometer with this name, or null.
		for(OutsideThermometer one : thermometers)
		{
			if (one.GetName().equals(name))
			{
				return one;
			}
		}
		
		return null;
	}

	public void HeatingUp(View view) 
	{
		try
		{
			// Raises the set temperature by half a degree, e.g. "21.5" becomes "22.0", and sends
			// the new string; a non-numeric value makes parseDouble throw, which is logged, and
			// nothing is sent.
			Log.w("Click - ", actualHeatingZone.GetSetTemperature());
			// The freeze starts before the change, so a refresh arriving now does not restore the
			// old value.
			FreezeListening(15);						
			actualHeatingZone.SetSetTemperature(String.valueOf(Double.parseDouble(actualHeatingZone.GetSetTemperature()) + 0.5));							
			Communication.communication.SendMessage("temp_" + actualHeatingZone.GetName(), actualHeatingZone.GetSetTemperature(), true);
			//Ak je prave nastavovana centralna zona, zmeni setTemperatures
			if (actualHeatingZone.GetName().equals(this.allBuildingZoneName))
			{
				// Changing the whole-building zone copies its new value to every zone.
				for(HeatingZoneLandscape one : listZones)
				{
					one.SetSetTemperature(GetHeatingZoneByName(this.allBuildingZoneName).GetSetTemperature());
				}
			}
			
			UpdateHeatingZone();
		} 
		catch (Exception e)
		{
			Log.w("Chyba", e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void HeatingDown(View view)
	{
		try
		{
			// The new value must stay above zero: 0.5 gives 0.0, which compareTo does not rank
			// higher, so a toast is shown instead of a send; parse failures are dropped silently.
			Double val = Double.parseDouble(actualHeatingZone.GetSetTemperature()) - 0.5;
			
			if (val.compareTo(0.0) == 1)
			{
				FreezeListening(15);
				// The computed value is sent first, then the zone's stored value is recomputed to
				// the same result.
				Communication.communication.SendMessage("temp_" + actualHeatingZone.GetName(), val.toString(), true);
					
				actualHeatingZone.SetSetTemperature(String.valueOf(Double.parseDouble(actualHeatingZone.GetSetTemperature()) - 0.5));
				
				if (actualHeatingZone.GetName().equals(this.allBuildingZoneName))
				{
					for(HeatingZoneLandscape one : listZones)
					{
						one.SetSetTemperature(GetHeatingZoneByName(this.allBuildingZoneName).GetSetTemperature());
					}
				}
				
				UpdateHeatingZone();			
			}
			else
			{
				Toast.makeText(this, R.string.set_temperature_over_limit, Toast.LENGTH_SHORT).show();		
			}
		}
		catch(Exception e)
		{
		}
	}	
	
	public void FreezeListening(int waitTime)
	{
		// Each call resets the countdown to waitTime seconds, even to a shorter value, and only a
		// call made while unfrozen starts the counting thread; e.g. FreezeListening(15) followed
		// five seconds later by FreezeListening(2) ends the freeze about two seconds after the
		// second call.
		freezeCounter = waitTime; //intervaly															
		if (!this.listeningFrozen)
		{									
			this.listeningFrozen= true;
			new Thread(new Runnable()
			{
				@Override
				public void run() 
				{
					// Counts down once per second; the loop rereads freezeCounter, so a reset from
					// the UI thread lengthens or shortens the wait.
					while(freezeCounter > 0)
					{															
						freezeCounter--;
						try 
						{
							Thread.sleep(1000L); //1 sekunda
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}													
					}
					// Cleared from this background thread; the refresh methods see it on their
					// next call.
					listeningFrozen= false;			
				}
			}).start();
		}
	}
	
	private void SetControlButton(String state) //mode 0-4
	{
		// state is a mode code: 1 lights manual, 2 eco, 3 schedule, 0 or 4 heating, and 4 also
		// cooling; any other string turns every image off.
		for(ImageView one : controlButtons)
		{
			if (one.getTag().equals("manual"))
			{
				if (state.equals("1"))
				{
					one.setImageResource(R.drawable.manual_on);
				}
				else
				{
					one.setImageResource(R.drawable.manual_off);
				}
			}
			if (one.getTag().equals("eco"))
			{
				if (state.equals("2"))
				{
					one.setImageResource(R.drawable.eco_on);
				}
				else
				{
					one.setImageResource(R.drawable.eco_off);
				}	
			}
			if (one.getTag().equals("heating"))
			{
				if (state.equals("0") || state.equals("4"))
				{
					one.setImageResource(R.drawable.heating_on);
				}
				else
				{
					one.setImageResource(R.drawable.heating_off);
				}
			}
			if (one.getTag().equals("schedule"))
			{
				if (state.equals("3"))
				{
					one.setImageResource(R.drawable.schedule_on);
				}
				else
				{
					one.setImageResource(R.drawable.schedule_off);
				}	
			}
		}
		
		if (airCondition && state.equals("4")) //ak ano zapni ak nie, iba vypni.
		{
			coolingButton.setImageResource(R.drawable.cooling_on);
		}
		else if (airCondition)
		{
			coolingButton.setImageResource(R.drawable.cooling_off);
		}
	}
	
	private void ShowAlert()
	{
		// The alert cannot be cancelled, so only its OK button, which does nothing beyond closing,
		// dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

	    builder.setMessage(this.getResources().getString(R.string.setting_not_succesfull))
	           .setCancelable(false)
	           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	               }
	           });
	    AlertDialog alert = builder.create();
	    alert.show();
		
	}


	public void UpdateVisibleViews() {
		// Replaces actualHeatingZone with the data manager's object of the same name, then, unless
		// frozen, redraws the zone and lights the buttons from the whole-building zone's mode.
		this.actualHeatingZone = Communication.communication.dataManager.GetHeatingZoneLandcsape(actualHeatingZone.GetName());
		if (!listeningFrozen)
		{
			this.UpdateHeatingZone();
			this.SetControlButton(Communication.communication.dataManager.GetHeatingZoneLandcsape(this.allBuildingZoneName).GetMode());
		}
	}
	
	public boolean IsFrozen()
	{
		return this.listeningFrozen;
	}
	
	//-------------------------------------- THERMOSTAT ----------------------------------
	Handler thermostatListenerSecure = new Handler()
	{
		// The Handler is built without a Looper, so it runs on the thread that created the
		// activity; it parses JSON whose thermostatSettings array holds one rule per entry, with
		// day, hour_from, minute_from, hour_to, minute_to and temp as strings.
		@Override
		public void handleMessage(Message msg)
		{				
			JSONObject jObj;
						
			jObj = Communication.communication.communicationTransportLayer.processInput(msg.obj.toString());							
			JSONArray room = Communication.communication.communicationTransportLayer.getJSONarray(jObj, "thermostatSettings");
			
			// A missing array ends the loop at once; a bad number or a missing key skips only that
			// entry.
			for (int i = 0; room != null && i < room.length(); i++)
			{
				try
				{
					JSONObject one = room.getJSONObject(i);
					
					String day = one.getString("day");
					int hourFrom = Integer.parseInt(one.getString("hour_from"));
					int minuteFrom = Integer.parseInt(one.getString("minute_from"));
					int hourTo = Integer.parseInt(one.getString("hour_to"));
					int minuteTo = Integer.parseInt(one.getString("minute_to"));
					int temperature = Integer.parseInt(one.getString("temp"));						
					
					// The day string selects the layout and must be one of the keys "1" to "7".
					thermostat.get(day).SetRule(hourFrom, minuteFrom, hourTo, minuteTo, temperature);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}    			
			}
	}
	};
	
	
	/*
     * Handler for pravidla thermostat
     */
    
Handler thermostatListener = new Handler()
{
		// Handles the plain text format: records split by ';' and fields by '_', as
		// day_hourFrom_minuteFrom_hourTo_minuteTo_temp; e.g. 3_6_30_8_0_21 sets day 3 from 6:30 to
		// 8:00 at 21.
		@Override
		public void handleMessage(Message msg)
		{
			String dataReceived = msg.obj.toString();
			
			// Bodies of two characters or fewer are ignored.
			if (dataReceived.length() > 2)
			{
				
				String[] dataSets = dataReceived.split(";");
				
				for(String oneReceived : dataSets)
				{
					try
					{
						
						String[] data = oneReceived.split("_");
						
						try 
						{
							// Quotes are stripped from the day field so it matches the map keys.
							data[0] = data[0].replace("\"", "");
							
							thermostat.get(data[0]).SetRule(Integer.parseInt(data[1]), Integer.parseInt(data[2]), Integer.parseInt(data[3]),
									Integer.parseInt(data[4]), Integer.parseInt(data[5]));
						}
						catch (NumberFormatException e)
						{
		
							e.printStackTrace();
						}
					}
					catch(Exception ex)
					{ 
						// Any other failure, such as too few fields or an unknown day, is printed,
						// and only that record is skipped.
						ex.printStackTrace();
					}
				}
			}
		}
	};
	
	
	private void GetThermostatSecure()
	{
		final ActivityHeating context = this;
	    // The request runs on a new thread, and its result is passed with thermostatListenerSecure
	    // to Communication.deliverData.
	    new Thread(new Runnable() {

			@Override
			public void run() {						

				Communication.communication.deliverData( new HttpsConnectionAcceptAllCerts().httpsRequest(Communication.communication.serverAdress + getString(R.string.secure_checker)
						+ Communication.communication.communicationTransportLayer.getRequestJSON(context, "thermostatSettings")), thermostatListenerSecure);
			}
	    	
	    }).start();
	}
	
	private void GetThermostatHttps()
	{
		final ActivityHeating context = this;

		new Thread(new Runnable() {

			@Override
			public void run() {						

				// Same request as GetThermostatSecure but with the checker path string instead of
				// secure_checker; the same JSON handler parses the result.
				Communication.communication.deliverData(new HttpsConnectionAcceptAllCerts().httpsRequest(Communication.communication.serverAdress + getString(R.string.checker) 
						+ Communication.communication.communicationTransportLayer.getRequestJSON(context, "thermostatSettings")), thermostatListenerSecure);
			}

		}).start();
	}
	
	//Ziskaj zvysne pravidla

	private void GetThermostat()
	{
		// Plain HTTP request on a worker thread; the body is posted to thermostatListener so the
		// rules are applied on the UI thread.
		new Thread(new Runnable()
		{
			
			@Override
			public void run() {
				
            	StringBuffer sb=new StringBuffer();
				try
				{
					HttpClient httpclient = new DefaultHttpClient();
			        HttpGet request = new HttpGet();
			        request.setURI(new URI(Communication.communication.serverAdress + "/checkerDBS.php?key1=19"));
			        HttpResponse response = httpclient.execute(request);
			        BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			        
			        String l;
			        
			        //Teraz uz vieme, ze data su tu
			        while((l=in.readLine())!=null)
			        {
			        	// Lines are joined without separators, so records must be delimited by ';'
			        	// rather than by line breaks.
			        	sb.append(l);
			        }
			        
			        // The what value is 1; the handler reads only obj.
			        Message msg = thermostatListener.obtainMessage(1, sb.toString());
			        thermostatListener.sendMessage(msg);			        
				}
				catch(Exception e)
				{
					// On failure only a log line is written and no message is posted, so the
					// layouts keep their old rules.
					Log.e("log_tag", "Error in http connection " + e.toString());		        
				}
			}
		}).start();
	}
	
	
	
}
