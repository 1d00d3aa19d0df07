/*
 * Air-condition control screen. onCreate binds the views, loads the zone list through XML, sizes
 * the temperature text from the display height, builds one selector button per zone and stores
 * this activity in Communication.communication.activityAirConditionObj. The mode, on/off, louvre,
 * temperature and fan-speed handlers never change local state; each sends an "air_<ident>_<field>"
 * message through Communication.communication.SendMessage, and the icons and texts change only
 * when Update() reads actualAirCondZone again. Every handler and Update() need actualAirCondZone,
 * which SwitchBlindZone sets. CreateRoomHolder calls SwitchBlindZone for the first zone at the end
 * of onCreate.
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Trieda aktivity klíma
 **/
public class ActivityAirCondition extends Activity {
	
	
	/**
	 * Rooms that have an air-condition zone, in the order the XML returns them. Each gets a
	 * selector button, and its room name is the key used to look up the matching air-condition
	 * zone.
	 */
	private ArrayList<BlindZone> zones;
	/**
	 * Zone whose selector button is highlighted; SwitchBlindZone sets it.
	 */
	private BlindZone actualBlindZone;
	/**
	 * Mode, power and louvre icons; Update() swaps their images to match the current zone data.
	 */
	private ImageView airContitionAuto;
	private ImageView airContitionHeating;
	private ImageView airContitionCooling;
	private ImageView airContitionFan;
	private ImageView airContitionDry;
	private ImageView airConditionOff;
	private ImageView airConditionLouvre;
	private ImageView airConditionSchedule;
	
	/**
	 * Zone whose values are shown and whose ident builds every outgoing message key; it stays null
	 * until SwitchBlindZone runs.
	 */
	private AirConditionZone actualAirCondZone;
	private TextView setTemp;
	private TextView actualTemp;
	
	private String auto;
	private String cooling;
	private String heating;
	private String dry;
	private String fan;
	
	/**
	 * Index 0 to 6 of the last tapped fan-speed choice. It is never reset, so the value carries
	 * over from one dialog to the next and starts at 0.
	 */
	private int setSpeed;

	/**
	 * Screen height in pixels and display density, used for the font sizes and the zone button
	 * height.
	 */
	private float height;
	private float density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_condition);
		ActionBar ab = getActionBar();
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.hide();
		
		airConditionOff = (ImageView) findViewById(R.id.airConditionOff);
		airContitionAuto = (ImageView) findViewById(R.id.airContitionAuto);
		airContitionHeating = (ImageView) findViewById(R.id.airContitionHeating);
		airContitionFan = (ImageView) findViewById(R.id.airContitionFan);
		airContitionCooling = (ImageView) findViewById(R.id.airContitionCooling);
		airContitionDry = (ImageView) findViewById(R.id.airContitionDry);
		airConditionLouvre = (ImageView) findViewById(R.id.airConditionLouvre);
		setTemp = (TextView) findViewById(R.id.setTemperatureAirCondition);
		actualTemp = (TextView) findViewById(R.id.actualTemperatureAirCondition);
		// An empty list makes zones.get(0) in CreateRoomHolder throw.
		zones = (new XML(this)).GetAirConditionZonesXml();
		
		//Prebratie vysky displeya
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.height = dm.heightPixels;
		this.density  = dm.density;
		
		//Zmenenie fontu
		setTemp = (TextView) findViewById(R.id.setTemperatureAirCondition);
        // setTextSize takes scaled units, so dividing pixels by density turns a share of the
        // screen height into units. Example: height 1920 and density 3 give 1920*0.175/3 = 112.
        setTemp.setTextSize((float)(height*0.175 / density));
		
		actualTemp = (TextView) findViewById(R.id.actualTemperatureAirCondition);
		// Same scaling at 14 percent: 1920*0.14/3 = 89.6.
		actualTemp.setTextSize((float)(height*0.14 / density));
        
        // Must run after zones and height are set, because it uses both.
        CreateRoomHolder();
        Communication.communication.activityAirConditionObj = this;
	}
	
	/**Funkcia ktora sa spusti po stlaceni tlacidla auto**/
	public void Auto(View v){

		// Mode codes are 0 auto, 1 heating, 2 fan, 3 cooling and 4 dry, the same codes Update()
		// checks. For ident "1" the key is "air_1_mode".
		Communication.communication.SendMessage("air_" + actualAirCondZone.getIdent() + "_mode", "0",
				true);
	}
	
	/**Funkcia ktora sa spusti po stlaceni tlacidla heating**/
	public void Heating(View v){
		Communication.communication.SendMessage("air_" + actualAirCondZone.getIdent() + "_mode", "1",
				true);
	}
	
	/**Funkcia ktora sa spusti po stlaceni tlacidla fan**/
	public void Fan(View v){
		Communication.communication.SendMessage("air_" + actualAirCondZone.getIdent() + "_mode", "2",
				true);
	}
	
	/**Funkcia ktora sa spusti po stlaceni tlacidla cooling**/
	public void Cooling(View v){
		Communication.communication.SendMessage("air_" + actualAirCondZone.getIdent() + "_mode", "3",
				true);
	}
	
	/**Funkcia ktora sa spusti po stlaceni tlacidla dry**/
	public void Dry(View v){
		Communication.communication.SendMessage("air_" + actualAirCondZone.getIdent() + "_mode", "4",
				true);
	}
	
	/**Funkcia ktora sa spusti po stlaceni tlacidla on/off**/
	public void AirConditionOff(View v){
			// Sends the opposite of the current running flag: "0" sends "1", and any other value
			// sends "0". The icon changes only once Update() sees new data.
			if(actualAirCondZone.getmrunning().equals("0")){
				Communication.communication.SendMessage("air_" + actualAirCondZone.getIdent() + "_onoff", "1",
						true);
			}else{
				Communication.communication.SendMessage("air_" + actualAirCondZone.getIdent() + "_onoff", "0",
						true);
			}
	}

	/**Funkcia ktora sa spusti po stlaceni tlacidla louvre**/
	public void Louvre(View v){
			// Same toggle for the louvre flag: "0" sends "1", and anything else sends "0".
			if(actualAirCondZone.getlouvre().equals("0")){
				Communication.communication.SendMessage("air_" + actualAirCondZone.getIdent() + "_louvre", "1",
						true);
			}else{
				Communication.communication.SendMessage("air_" + actualAirCondZone.getIdent() + "_louvre", "0",
						true);
			}
	}

	/**Funkcia ktora upravuje teplotu hore**/
	public void HeatingUp(View v){
		// Teplota je v stringu vo formáte napr. 20.5
		if(!actualAirCondZone.getSetTemp().equals("N/A"))
		{
			// Only "N/A" is skipped; any other non-numeric text makes parseDouble throw
			// NumberFormatException.
			Double preStringTemperature = Double.valueOf(Double.parseDouble(actualAirCondZone.getSetTemp()));
			// Steps by 0.5 with no upper limit. For example, 20.5 becomes 21.0 and is sent as
			// "21.0" by Double.toString.
			Double newTemperature = preStringTemperature + Double.valueOf(0.5);
			
		Communication.communication.SendMessage("air_" + actualAirCondZone.getIdent()+ "_temp", newTemperature.toString(),
				true);
		}
	}
	
	/**Funkcia ktora upravuje teplotu dole**/
	public void HeatingDown(View v){
		// Teplota je v stringu vo formáte napr. 20.5
		if(!actualAirCondZone.getSetTemp().equals("N/A"))
		{
			Double preStringTemperature = Double.valueOf(Double.parseDouble(actualAirCondZone.getSetTemp()));
			// Steps down by 0.5 with no lower limit. For example, 20.5 becomes 20.0 and is sent as
			// "20.0".
			Double newTemperature = preStringTemperature - Double.valueOf(0.5);
				
			Communication.communication.SendMessage("air_" + actualAirCondZone.getIdent()+ "_temp", newTemperature.toString(),
					true);
			}
	}
	
	/** Vkladá do holdra buttony na prepininanie zón */
    private void CreateRoomHolder(){
	        LinearLayout llHolder= (LinearLayout)  findViewById(R.id.airConditionRoomHolder);
	        // All buttons share one LayoutParams object. With more than one zone each button is
	        // height/6 tall (1920/6 = 320 px). With a single zone the size is 0x0, so the button
	        // is hidden but is still created and selected.
	        LinearLayout.LayoutParams lLParams;

		// Pri jedinej zóne sa tlačidlá nezobrazujú
			if(zones.size()>1)
	        lLParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(this.height/6));
	        else
	        	lLParams=new LinearLayout.LayoutParams(0,0);


	        // Vkladanie tlacidiel do holdra
	        for(BlindZone bz: zones){
	        	// One selector per zone, labelled with the room label.
	        	ZoneSelectorButton buttonToZoneAirCondition= new ZoneSelectorButton(bz.GetRoomLabel(), ActivityAirCondition.this,"#EEB301","#555555");
	            LinearLayout l=buttonToZoneAirCondition.GetLayout();
                l.setLayoutParams(lLParams);
                // The tag carries the room name to the click handler, and SwitchBlindZone uses it
                // to find the zone again. With duplicate room names the first matching zone is
                // always chosen.
                l.setTag(bz.GetRoomName());
                // Nastavenie onClickListeneru
                l.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	SwitchBlindZone(v.getTag().toString());
	                }
	            });
	            // Buttons appear in the same order as zones.
	            llHolder.addView(l);
	            // Priradenie tlacidla k zone
	            bz.SetSettingButton(buttonToZoneAirCondition);
	        }
	        // Selecting the first zone fills actualAirCondZone and the display before the user can
	        // tap anything.
	        SwitchBlindZone(zones.get(0).GetRoomName());
    }
    
    /** Zmena aktualnej zony
     * 1. Vypne buttony
     * 2. Zapne button zony
     * 3. Nastavi aktualnu zonu klimy
     * 4. Zobrazi jej udaje
     * @param s - nazov zony */
    private void SwitchBlindZone(String s){
        // Returns null for an unknown name, which would make the next lines throw. The names come
        // from the button tags, so they match an entry in zones.
        actualBlindZone=GetBlindZoneByName(s);
        // Clears every highlight before marking the chosen button, so exactly one button stays
        // selected.
        TurnZoneButtonsOff();
        actualBlindZone.GetSettingButton().SetSelectedTrue();

        // The air-condition zone is looked up by the room name of the selected blind zone. If no
        // match is found, Update below and later handlers that dereference actualAirCondZone fail.
        actualAirCondZone=Communication.communication.dataManager.GetAirConditionZone(actualBlindZone.GetRoomName());
        Update();
    }
    
    /** Vráti BlindZone podľa mena */
    private BlindZone GetBlindZoneByName(String name){
        // Linear search that returns the first zone whose room name matches.
        for(BlindZone b: zones)
            if(b.GetRoomName().equals(name))
                return b;
        return null;
    }
    
    /** Vypne všetky tlacidlá (zones) */
    private void TurnZoneButtonsOff(){
        // Every zone has a setting button because CreateRoomHolder assigns one to each before the
        // first switch.
        for(BlindZone b: zones)
            b.GetSettingButton().SetUnselected();
    }
    
    /**Samotná aktualizácia zón**/
	public void Update(){
		// The raw strings are shown with "°C" appended, so an unknown value shows as "N/A°C".
		setTemp.setText(actualAirCondZone.getSetTemp() + "°C");
		actualTemp.setText(actualAirCondZone.getActualTemp() + "°C");
		// Only "1" shows the on icon; every other value shows the off icon.
		if(actualAirCondZone.getmrunning().equals("1")){
			airConditionOff.setImageResource(R.drawable.air_condition_on);
		}else{
			airConditionOff.setImageResource(R.drawable.air_condition_off);
		}
		if(actualAirCondZone.getlouvre().equals("1")){
			airConditionLouvre.setImageResource(R.drawable.louvre_on);
		}else{
			airConditionLouvre.setImageResource(R.drawable.louvre_off);
		}
		// Each mode code lights one of heating, fan, cooling or dry, and every branch sets the
		// auto icon to its on image. A code outside 0 to 4 matches no branch and leaves the icons
		// as they were.
		if(actualAirCondZone.getmmode().equals("0")){
			airContitionAuto.setImageResource(R.drawable.air_condition_auto_on);
			airContitionHeating.setImageResource(R.drawable.air_condition_heating_off);
			airContitionFan.setImageResource(R.drawable.fan_off);
			airContitionCooling.setImageResource(R.drawable.air_contitiod_yit_off);
			airContitionDry.setImageResource(R.drawable.dry_off);
		}else if(actualAirCondZone.getmmode().equals("1")){
			airContitionAuto.setImageResource(R.drawable.air_condition_auto_on);
			airContitionHeating.setImageResource(R.drawable.air_condition_heating_on);
			airContitionFan.setImageResource(R.drawable.fan_off);
			airContitionCooling.setImageResource(R.drawable.air_contitiod_yit_off);
			airContitionDry.setImageResource(R.drawable.dry_off);
		}else if(actualAirCondZone.getmmode().equals("2")){
			airContitionAuto.setImageResource(R.drawable.air_condition_auto_on);
			airContitionHeating.setImageResource(R.drawable.air_condition_heating_off);
			airContitionFan.setImageResource(R.drawable.fan_on);
			airContitionCooling.setImageResource(R.drawable.air_contitiod_yit_off);
			airContitionDry.setImageResource(R.drawable.dry_off);
		}else if(actualAirCondZone.getmmode().equals("3")){
			airContitionAuto.setImageResource(R.drawable.air_condition_auto_on);
			airContitionHeating.setImageResource(R.drawable.air_condition_heating_off);
			airContitionFan.setImageResource(R.drawable.fan_off);
			airContitionCooling.setImageResource(R.drawable.air_contitiod_yit_on);
			airContitionDry.setImageResource(R.drawable.dry_off);
		}else if(actualAirCondZone.getmmode().equals("4")){
			airContitionAuto.setImageResource(R.drawable.air_condition_auto_on);
			airContitionHeating.setImageResource(R.drawable.air_condition_heating_off);
			airContitionFan.setImageResource(R.drawable.fan_off);
			airContitionCooling.setImageResource(R.drawable.air_contitiod_yit_off);
			airContitionDry.setImageResource(R.drawable.dry_on);
		}
	}
	
	/**Nastaví rýchlosť ventilátora**/
	public void FanSpeed(View v){
		// Builds a new dialog and layout on each tap, so no highlight carries over from one dialog
		// to the next.
		GetDialog().show();
	}
	
	/**
	 * Returns the builder so the caller shows it.
	 */
	private AlertDialog.Builder GetDialog(){
        //Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(GetLayout());
        builder.setTitle("Nastavte rychlost ventilatora");
		
        // Add the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
            	   // Sends setSpeed+1, so choices 0 to 6 become "1" to "7". Pressing OK without
            	   // tapping a choice sends the previous value, which is "1" the first time.
            	   Communication.communication.SendMessage("air_" + actualAirCondZone.getIdent() + "_speed",
       						Integer.toString(setSpeed + 1),
       						true);
                   // Both buttons close the dialog the same way: cancel, then dismiss.
                   dialog.cancel(); 
                   dialog.dismiss();
               }
           });
        builder.setNegativeButton("Zrušiť", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();  
                dialog.dismiss();
            }
        });   
		return builder;
	}
	
	private View GetLayout(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the dialog hosts the view.
		View l=inflater.inflate(R.layout.set_fan_speed_dialog_design, null);
		// Seven speed choices; their listeners differ only in the index they store.
		final ImageView iw0=(ImageView) l.findViewById(R.id.set_speed_0);	
		final ImageView iw1=(ImageView) l.findViewById(R.id.set_speed_1);
		final ImageView iw2=(ImageView) l.findViewById(R.id.set_speed_2);
		final ImageView iw3=(ImageView) l.findViewById(R.id.set_speed_3);
		final ImageView iw4=(ImageView) l.findViewById(R.id.set_speed_4);
		final ImageView iw5=(ImageView) l.findViewById(R.id.set_speed_5);
		final ImageView iw6=(ImageView) l.findViewById(R.id.set_speed_6);
		
		// Each listener clears all seven backgrounds, records its index and highlights the tapped
		// view, so only one choice looks selected.
		iw0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the highlight on all seven choices before the tapped one is marked.
				iw0.setBackgroundColor(Color.TRANSPARENT);
				iw1.setBackgroundColor(Color.TRANSPARENT);
				iw2.setBackgroundColor(Color.TRANSPARENT);
				iw3.setBackgroundColor(Color.TRANSPARENT);
				iw4.setBackgroundColor(Color.TRANSPARENT);
				iw5.setBackgroundColor(Color.TRANSPARENT);
				iw6.setBackgroundColor(Color.TRANSPARENT);
				setSpeed = 0;
				v.setBackgroundColor(getResources().getColor(R.color.chooseDeviceSideText));
			}
		});
		iw1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iw0.setBackgroundColor(Color.TRANSPARENT);
				iw1.setBackgroundColor(Color.TRANSPARENT);
				iw2.setBackgroundColor(Color.TRANSPARENT);
				iw3.setBackgroundColor(Color.TRANSPARENT);
				iw4.setBackgroundColor(Color.TRANSPARENT);
				iw5.setBackgroundColor(Color.TRANSPARENT);
				iw6.setBackgroundColor(Color.TRANSPARENT);
				setSpeed = 1;
				v.setBackgroundColor(getResources().getColor(R.color.chooseDeviceSideText));
			}
		});
		iw2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iw0.setBackgroundColor(Color.TRANSPARENT);
				iw1.setBackgroundColor(Color.TRANSPARENT);
				iw2.setBackgroundColor(Color.TRANSPARENT);
				iw3.setBackgroundColor(Color.TRANSPARENT);
				iw4.setBackgroundColor(Color.TRANSPARENT);
				iw5.setBackgroundColor(Color.TRANSPARENT);
				iw6.setBackgroundColor(Color.TRANSPARENT);
				setSpeed = 2;
				v.setBackgroundColor(getResources().getColor(R.color.chooseDeviceSideText));
			}
		});
		iw3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iw0.setBackgroundColor(Color.TRANSPARENT);
				iw1.setBackgroundColor(Color.TRANSPARENT);
				iw2.setBackgroundColor(Color.TRANSPARENT);
				iw3.setBackgroundColor(Color.TRANSPARENT);
				iw4.setBackgroundColor(Color.TRANSPARENT);
				iw5.setBackgroundColor(Color.TRANSPARENT);
				iw6.setBackgroundColor(Color.TRANSPARENT);
				setSpeed = 3;
				v.setBackgroundColor(getResources().getColor(R.color.chooseDeviceSideText));
			}
		});
		iw4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iw0.setBackgroundColor(Color.TRANSPARENT);
				iw1.setBackgroundColor(Color.TRANSPARENT);
				iw2.setBackgroundColor(Color.TRANSPARENT);
				iw3.setBackgroundColor(Color.TRANSPARENT);
				iw4.setBackgroundColor(Color.TRANSPARENT);
				iw5.setBackgroundColor(Color.TRANSPARENT);
				iw6.setBackgroundColor(Color.TRANSPARENT);
				setSpeed = 4;
				v.setBackgroundColor(getResources().getColor(R.color.chooseDeviceSideText));
			}
		});
		iw5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iw0.setBackgroundColor(Color.TRANSPARENT);
				iw1.setBackgroundColor(Color.TRANSPARENT);
				iw2.setBackgroundColor(Color.TRANSPARENT);
				iw3.setBackgroundColor(Color.TRANSPARENT);
				iw4.setBackgroundColor(Color.TRANSPARENT);
				iw5.setBackgroundColor(Color.TRANSPARENT);
				iw6.setBackgroundColor(Color.TRANSPARENT);
				setSpeed = 5;
				v.setBackgroundColor(getResources().getColor(R.color.chooseDeviceSideText));
			}
		});
		iw6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iw0.setBackgroundColor(Color.TRANSPARENT);
				iw1.setBackgroundColor(Color.TRANSPARENT);
				iw2.setBackgroundColor(Color.TRANSPARENT);
				iw3.setBackgroundColor(Color.TRANSPARENT);
				iw4.setBackgroundColor(Color.TRANSPARENT);
				iw5.setBackgroundColor(Color.TRANSPARENT);
				iw6.setBackgroundColor(Color.TRANSPARENT);
				setSpeed = 6;
				v.setBackgroundColor(getResources().getColor(R.color.chooseDeviceSideText));
			}
		});
		// The listeners capture these views, so each inflated layout keeps its own selection
		// highlight.
		return l;
	}
}
