/*
 * Shows an energy-consumption chart for electricity, gas or water over one of four periods, with
 * text for current and cumulative consumption. onCreate builds two rows of selector buttons, and
 * each click stores the chosen type or period and starts a background fetch. Depending on the
 * shared security level, the fetch returns a JSON array or a semicolon-separated text through a
 * Handler on the UI thread. The matching toGraphView overload turns that data into points and sets
 * cumulativeConsumption and highConsumption, which createGraph and ShowCumulativeConsumption read
 * afterwards. UpdateConsumptions separately refreshes the current readings whose idents were
 * recorded while the energy buttons were built.
 */
package nordelio.hipposystem.hippohome;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jjoe64.graphview.BarGraphView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVisualize extends Activity{

	/**
	 * 
	 * Tato Activita sluzi na zobrazenie grafov spotreby, data su parsovane z JSONu
	 * a nasledne vykreslene do grafu vo vrstve LinearLayout 
	 * 
	 */
	
	private int actualType;
	/**
	 * Index of the selected period button, 0 to 3. It picks the chart kind, the label scheme in
	 * getDates and the request parameter. actualType holds the energy type in the same way: 1 is
	 * electricity, 2 is gas, 3 is water.
	 */
	private int period;
	/**
	 * One entry per energy type read from XML. The entry's id is its type number and is also used
	 * as its button's view id.
	 */
	private ArrayList<HeatingZoneLandscape> listZones;
	/**
	 * The four fixed period entries, with ids 0 to 3 matching the values of period.
	 */
	private ArrayList<HeatingZoneLandscape> listPeriods;
	private HeatingZoneLandscape actualHeatingZone;
	private HeatingZoneLandscape actualPeriod;
	private ArrayList<Button> buttons;
	private Crypto crypto;
	private GraphView graphView;
	/**
	 * Sum of the fetched points except the first. It is divided by 1000 when it exceeds
	 * highConsumptionTreshold and is reset by each toGraphView call.
	 */
	private double cumulativeConsumption;
	/**
	 * Latest readings stored by UpdateConsumptions. The electricity value already carries its
	 * unit; gas and water are raw status strings.
	 */
	private String electroActual;
	private String gasActual;
	private String waterActual;
	/**
	 * Idents used to match entries in UpdateConsumptions, filled in CreateEnergyButtonsHolder only
	 * for the types present in the XML map.
	 */
	private String electroActualName;
	private String gasActualName;
	private String waterActualName;
	/**
	 * Set with cumulativeConsumption; when true, the electricity month and year texts show MW
	 * instead of kW.
	 */
	private boolean highConsumption;
	LinearLayout layout;
	/**
	 * True for screens narrower than 855 pixels, where the month chart labels every third day
	 * instead of every second.
	 */
	private boolean smallDisplay;
	/**
	 * Screen height in pixels and display density, used together to scale text to 5% of the screen
	 * height.
	 */
	private float height;
	private float density;
	
	
	
	@Override
	protected void onResume() {
	super.onResume();	
		// Shared flag telling the rest of the app whether this screen is in the foreground;
		// onPause clears it.
		Communication.communication.applicationOnFront = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Communication.communication.applicationOnFront = false;
	}
	
	@Override
    public void onCreate(Bundle bundle) {
	super.onCreate(bundle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.visualize_design); 
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    height = metrics.heightPixels;
    density = metrics.density;
    crypto = new Crypto(this);
    if(metrics.widthPixels < 855) smallDisplay = true;
    else smallDisplay = false;
    layout = (LinearLayout) findViewById(R.id.graph1);
    period = 0;
   
	// Registers this instance in the shared Communication object before any fetch is started.
	Communication.communication.activityVisualize = this;
	// Order matters here: the energy holder immediately fetches data for its default type while
	// period is still 0, then the period holder marks the first period button selected.
	CreateEnergyButtonsHolder();
	CreatePeriodButtonsHolder();
  }
	
	private void CreateEnergyButtonsHolder() {
	// Each map entry yields one button; the map must hold at least one entry, because the default
	// selection reads the last list element.
	Map<String,String> map = new XML(this).GetVizualizeTypeButtons();
	listZones = new ArrayList<HeatingZoneLandscape>();
	int type = 0;
	
		for (Map.Entry<String, String> entry : map.entrySet())
	    { 
			// The type is chosen from the key text: "Water" gives 3, "Electricity" 1, "Gas" 2. A
			// key matching none of these keeps the type of the previous entry, or 0 for the first.
			if(entry.getKey().contains("Water")) {
				type = 3;
				waterActualName = new XML(this).GetActuaConsumptionName("Water");
			}
			
			if(entry.getKey().contains("Electricity")) {
				 electroActualName = new XML(this).GetActuaConsumptionName("Electricity");
				 type = 1;
			 }
			
			 if(entry.getKey().contains("Gas")) {
				 type = 2;
				 gasActualName = new XML(this).GetActuaConsumptionName("Gas");
			 }
			 
			 // Label and name are both the map value, so the click handler can go from view id to
			 // entry to name and back to the same entry.
			 HeatingZoneLandscape heatingZoneLandscape = new HeatingZoneLandscape(entry.getValue(),entry.getValue(),type);
			 listZones.add(heatingZoneLandscape);
	    } 	
	
	 	LinearLayout roomsButtonHolder = (LinearLayout) findViewById(R.id.typeEnergyButtonHolder);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        buttonLayoutParams.weight = 1;
	 	
	 	for (HeatingZoneLandscape landscape : listZones) {
	 		ZoneSelectorButton zoneSelectorButton = new ZoneSelectorButton(landscape.GetLabel(), this, "#533EB5", "#555555");
	 		LinearLayout zoneButton = zoneSelectorButton.GetLayout();
	 		zoneButton.setLayoutParams(buttonLayoutParams);
	 		// The view id equals the type, so two entries of the same type share an id and
	 		// GetHeatingZoneById resolves both to the first.
	 		zoneButton.setId(landscape.GetId());
	 		zoneButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                SwitchHeatingZone(GetHeatingZoneById(v.getId()).GetName()); 
	            }
	        });
	 		roomsButtonHolder.addView(zoneButton);
	 		landscape.SetSettingButton(zoneSelectorButton);
	 	}
	 	
	 	    // The last type in the list is selected and fetched by default.
	 	    this.SwitchHeatingZone(GetHeatingZoneById(listZones.get(listZones.size() -1 ).GetId()).GetName());
	}
	
	
	private void CreatePeriodButtonsHolder() {
		listPeriods = new ArrayList<HeatingZoneLandscape>();
	 	// Ids 0 to 3 become the values of period when these buttons are clicked.
	 	HeatingZoneLandscape heatingZonePeriod = new HeatingZoneLandscape("24 HODÍN", "24 HODÍN",0);
	 	HeatingZoneLandscape heatingZonePeriod2 = new HeatingZoneLandscape("TÝŽDEN", "TÝŽDEN",1);
	 	HeatingZoneLandscape heatingZonePeriod3 = new HeatingZoneLandscape("MESIAC", "MESIAC",2);
	 	HeatingZoneLandscape heatingZonePeriod4 = new HeatingZoneLandscape("ROK", "ROK",3);
	 	listPeriods.add(heatingZonePeriod);
	 	listPeriods.add(heatingZonePeriod2);
		listPeriods.add(heatingZonePeriod3);
		listPeriods.add(heatingZonePeriod4);
		
		LinearLayout roomsButtonHolder = (LinearLayout) findViewById(R.id.vizualisationPeriodButtonHolder);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        buttonLayoutParams.weight = 1;
	 	
	 	for (HeatingZoneLandscape landscape : listPeriods) {
	 		ZoneSelectorButton zoneSelectorButton = new ZoneSelectorButton(landscape.GetLabel(), this, "#533EB5", "#555555");
	 		LinearLayout zoneButton = zoneSelectorButton.GetLayout();
	 		zoneButton.setLayoutParams(buttonLayoutParams);
	 		zoneButton.setId(landscape.GetId());
	 		zoneButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                SwitchHeatingZone2(GetHeatingZoneById2(v.getId()).GetName());
	            }
	        });
	 		roomsButtonHolder.addView(zoneButton);
	 		landscape.SetSettingButton(zoneSelectorButton);
	 	}
		
		// Only marks the button; period was already set to 0 in onCreate, so no fetch is needed.
		listPeriods.get(0).GetSettingButton().SetSelectedTrue();//prva je defaultna
		
	}
	
	
	private void SwitchHeatingZone(String zoneName) {
		
		/**
		 * Prepinanie stavov Cosumption graph
		 */
		
	 	this.actualHeatingZone = this.GetHeatingZoneByName(zoneName);
	 	this.actualType = actualHeatingZone.GetId(); 	
        
		// Levels "1" and "2" use the secure JSON request and "0" uses the plain HTTP request; any
		// other value leaves the chart as it is and only updates the buttons.
		if(Communication.communication.securityLevel.equals("1")) getConsumptionDataSecure(); 
		else if(Communication.communication.securityLevel.equals("0")) 	
			getConsumptionData();
		else if(Communication.communication.securityLevel.equals("2")) getConsumptionDataSecure(); 
		
        
        // The fetch runs on its own thread, so the button highlight changes before the new chart
        // arrives.
        this.TurnRoomButtonsOff();
        actualHeatingZone.GetSettingButton().SetSelectedTrue();
  
	}
	
	private void SwitchHeatingZone2(String zoneName) {
		
		/**
		 * Prepinanie stavov Cosumption graph
		 */
		
	 	this.actualPeriod = this.GetHeatingZoneByName2(zoneName);
	 	// Same flow as SwitchHeatingZone, but it changes the period and keeps the current energy
	 	// type.
	 	this.period = this.actualPeriod.GetId(); 	
        
		if(Communication.communication.securityLevel.equals("1")) getConsumptionDataSecure(); 
		else if(Communication.communication.securityLevel.equals("0")) 	
			getConsumptionData();
		else if(Communication.communication.securityLevel.equals("2")) getConsumptionDataSecure(); 
		
        
        this.TurnRoomButtonsOff2();
        actualPeriod.GetSettingButton().SetSelectedTrue();
  
	}
	
	
    /**
     * Linear search that returns the first entry with the id, or null when none matches.
     */
    private HeatingZoneLandscape GetHeatingZoneById(int Id)
    {
        for (HeatingZoneLandscape landscape : listZones)
        {
            if (landscape.GetId() == Id)
            	return landscape;
        }
        return null;
    }
    
    private void TurnRoomButtonsOff()
    {
        for (HeatingZoneLandscape landscape : listZones)
        {
          landscape.GetSettingButton().SetUnselected(); ;
        }
    }
    
    private HeatingZoneLandscape GetHeatingZoneByName(String name)
    {
        for (HeatingZoneLandscape landscape : listZones)
        {
            if (landscape.GetName().equals(name))
            	return landscape;
        }
        return null;
    }
    
    private HeatingZoneLandscape GetHeatingZoneById2(int Id)
    {
        for (HeatingZoneLandscape landscape : listPeriods)
        {
            if (landscape.GetId() == Id)
            	return landscape;
        }
        return null;
    }
    
    private void TurnRoomButtonsOff2()
    {
        for (HeatingZoneLandscape landscape : listPeriods)
        {
          landscape.GetSettingButton().SetUnselected(); ;
        }
    }
    
    private HeatingZoneLandscape GetHeatingZoneByName2(String name)
    {
        for (HeatingZoneLandscape landscape : listPeriods)
        {
            if (landscape.GetName().equals(name))
            	return landscape;
        }
        return null;
    }
	
	private void TurnUpperButtonsOff() {
    for (Button button : buttons)
    {
        button.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
    }
 }
	
 /**
  * Replaces the chart area with a loading image. The image is only added on API 16 or later, where
  * setBackground exists; on older versions the area is just emptied.
  */
 private void setLoading() {
	 layout.removeAllViews();
	 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
		layout.setBackground(null);
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.loading);
		img.setAdjustViewBounds(true);		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		img.setLayoutParams(lp);
		layout.addView(img);

	}
 }
 
 /**
  * Shows the no-data image and hides both axis descriptions, but only on API 16 or later; on older
  * versions the chart area is simply left empty.
  */
 private void setNoDataWarning() {
	 layout.removeAllViews();
	 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.nodata);
		img.setAdjustViewBounds(true);		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		img.setLayoutParams(lp);
		layout.addView(img);
		TextView tv = (TextView) findViewById(R.id.visualizeXaxisDescription);
		tv.setVisibility(View.GONE);
    	TextView tv2 = (TextView) findViewById(R.id.visualizeYaxisDescription);
		tv2.setVisibility(View.GONE);
	}
 }
 
 /**
  * Clears the chart area and shows both axis descriptions again, undoing setNoDataWarning before a
  * new graph is added.
  */
 private void removeLoading() {
	 layout.removeAllViews();
	 TextView tv = (TextView) findViewById(R.id.visualizeXaxisDescription);
	 tv.setVisibility(View.VISIBLE);
	 TextView tv2 = (TextView) findViewById(R.id.visualizeYaxisDescription);
	 tv2.setVisibility(View.VISIBLE);
 }
 
 /**
  * Created with the activity on the UI thread, so handleMessage runs there and may touch views.
  * msg.obj is the response text passed on by deliverData.
  */
 Handler listenerSecure = new Handler() {
		
		@Override
		    public void handleMessage(Message msg){		
			
				 JSONObject jsonObjectConsumption = null;
			 	 jsonObjectConsumption = Communication.communication.communicationTransportLayer.processInput(msg.obj.toString());
			 	 // The points are read from the array stored under the json_consumption key;
			 	 // createGraph must run first because it sets cumulativeConsumption and
			 	 // highConsumption, which the texts read.
			 	 JSONArray jArray = Communication.communication.communicationTransportLayer.getJSONarray(jsonObjectConsumption, getString(R.string.json_consumption));
			 	 createGraph(toGraphView(jArray));
			 	 ShowActualConsumption();
			 	 ShowCumulativeConsumption();
		    }
		};
	
private void getConsumptionDataSecure() {
final ActivityVisualize context = this;
    Thread thread = new Thread(new Runnable(){
		public void run(){
		    	HttpsConnectionAcceptAllCerts httpsConnection = new HttpsConnectionAcceptAllCerts();
		    	 // The URL is the server address, then secure_checker for level "1" or checker for
		    	 // any other level, then the request JSON for "consumption" with the current type
		    	 // and period. Both values are read when the thread runs, not when the click
		    	 // happened.
		    	 String str = httpsConnection.httpsRequest(Communication.communication.serverAdress+ context.getString(Communication.communication.securityLevel.equals("1") ? R.string.secure_checker : R.string.checker) +
		    			 Communication.communication.communicationTransportLayer.getRequestJSON(context, "consumption", Integer.toString(actualType), Integer.toString(period)));
		    	 Communication.communication.deliverData(str,listenerSecure);	   
		     }
    });
  	thread.start();
}

/**
 * Receives the plain-HTTP response, expected as items of the form date_value separated by ";".
 */
Handler listener = new Handler() {
	
	@Override
	    public void handleMessage(Message msg){		
	 	 // Quotes and line breaks are removed before splitting, so a quoted date such as "d"_5
	 	 // becomes d_5.
	 	 String str = msg.obj.toString().replace("\"", "").replace("\n", "");
	 	 createGraph(toGraphView(str.split(";")));
	 	 ShowActualConsumption();
	 	 ShowCumulativeConsumption();
    }
};

private void getConsumptionData() { 	
	Thread thread = new Thread(new Runnable() {	
	public void run(){
    try{
           StringBuffer stringBuffer = new StringBuffer();
       	  final String databaseAdress = Communication.communication.serverAdressConsumptionData;

           HttpClient httpclient = new DefaultHttpClient();
           HttpGet httpGet = new HttpGet();
           // key2 carries the energy type and key3 the period index.
           httpGet.setURI(new URI(databaseAdress+ "/checkerDBS.php?key1=2" + "&key2=" + Integer.toString(actualType) + "&key3=" + Integer.toString(period)));
           HttpResponse response = httpclient.execute(httpGet);
           BufferedReader readerBuffy = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
           String line = null;
            // Lines are appended without separators, so the response must not rely on line breaks
            // between items.
            while ((line = readerBuffy.readLine()) != null    ) {
               stringBuffer.append(line);
               }
            readerBuffy.close();
            httpclient.getConnectionManager().shutdown();
           
           	      Message msg = listener.obtainMessage(1, stringBuffer.toString());
           	      listener.sendMessage(msg);

    } catch(Exception e) {
           Log.e("log_tag", "Error in http connection "+e.toString());
           // On any failure an empty string is posted; it yields no parsable item, so createGraph
           // shows the no-data warning.
           listener.sendMessage(listener.obtainMessage(1, ""));
    }
}	
});
thread.start();
}

/**
 * Builds the horizontal labels for the chart. It expects the month at characters 5-6, the day at
 * 8-9 and the hour at 11-12 of each date; a period outside 0 to 3 returns null.
 */
private String[] getDates(GraphViewData[] arraylist) {
	
	int caseS = 0;
	String[] s = null;
	// The day view always has 13 labels two hours apart, whatever the number of points; the other
	// periods have one label per point.
	if(period == 0) { s = new String[13]; caseS = 0; 
	} else
	if(period == 1) { s = new String[arraylist.length]; caseS = 1; 
	} else
	if(period == 2) { s = new String[arraylist.length]; caseS = 2; 
	} else
	if(period == 3) { s = new String[arraylist.length]; caseS = 3; }
	else caseS = -1;
	int count = 1;
	int counterequal = 2;
	// On the month view a label appears when count, starting at 1, is a multiple of this value:
	// indices 1, 3, 5… normally, or 2, 5, 8… on small displays.
	if(smallDisplay) counterequal = 3;
	
	  switch (caseS) { 
	  case 0: 
		  
			int curHour = 0;
		try{ 
			String pom = arraylist[0].getDate();
			// A 20-character date is treated as having one leading extra character, which is
			// dropped so the hour stays at characters 11-12. If parsing fails the labels start at
			// hour 0.
			if(pom.length() == 20) pom = pom.substring(1);
			curHour = Integer.parseInt(pom.substring(11,13));
		} catch (Exception e) {}

	    // Example: a first hour of 22 gives 22, 0, 2, 4 and so on up to 22 again, covering 24
	    // hours in 13 labels.
	    for(int i = 0; i< 13; i++){
	    	if(curHour > 23) curHour -= 24;
 	    	s[i] = Integer.toString(curHour);
 	    	curHour +=2;
	    }
	        break;
	        
	  case 1:
			  for(int i = 0; i< arraylist.length; i++){
			    s[i] = VanishZero(arraylist[i].getDate().substring(8, 10));
			    }
	      break;
	      
	  case 2:
		    for(int i = 0 ; i< arraylist.length; i++){
		    	if(count%counterequal == 0) {s[i] = VanishZero(arraylist[i].getDate().substring(8,10));
		    	}else s[i] = "";
		    	count++;
		    }
	      break;
	      
	  case 3:
		    for(int i = 0 ; i< arraylist.length; i++){
		    	// Real dates give the month number without a leading zero ("07" becomes 7); padded
		    	// entries from FullfillTofullYear already hold a short month string, which is used
		    	// as it is.
		    	if(arraylist[i].getDate().length() > 2 ) s[i] = Integer.toString(Integer.parseInt(arraylist[i].getDate().substring(5,7)));
		    	else
		 	       s[i] = arraylist[i].getDate();
		       }
		      break; 
	        
	  		}
	
	
	       return s;
	     }
	
/**
 * Removes one leading zero, so "07" becomes "7" and "10" stays "10"; the input must not be empty.
 */
private String VanishZero(String substring) {
	if(substring.charAt(0) == '0') return substring.substring(1);
	return substring;
}

/**
 * Shows the latest reading for the selected type and the Y-axis unit; a type other than 1 to 3
 * changes only the text sizes.
 */
private void ShowActualConsumption() {		
	TextView tv = (TextView) findViewById(R.id.vizualizeActualConsumption);
	TextView tv2 = (TextView) findViewById(R.id.visualizeXaxisDescription);
	TextView tv3 = (TextView) findViewById(R.id.visualizeYaxisDescription);
	
	if(actualType == 1){
		tv3.setText("kW");
			tv.setText("Aktuálna : " + electroActual);
	}
	if(actualType == 2) {
		tv3.setText("m3");
			tv.setText("Aktuálna : " + gasActual + " m3");
	}
	if(actualType == 3) {
		tv3.setText("m3");
			tv.setText("Aktuálna : " + waterActual + " m3");
	}
	// setTextSize takes scaled pixels, so dividing 5% of the height by the density keeps the size
	// near 5% of the screen. For example, a height of 800 and a density of 2 give 20.
	tv.setTextSize((float) ((height * 0.05)/density));
	tv2.setTextSize((float) ((height * 0.05)/density));
	tv3.setTextSize((float) ((height * 0.05)/density));
}

/**
 * Picks the cumulative text and the X-axis description from the type and the period; it must run
 * after toGraphView has set cumulativeConsumption for the current data.
 */
private void ShowCumulativeConsumption() {
	
	
	TextView tv = (TextView) findViewById(R.id.vizualizeCumulativeConsumption);
	TextView tv2 = (TextView) findViewById(R.id.visualizeXaxisDescription);
	TextView tv3 = (TextView) findViewById(R.id.visualizeYaxisDescription);
	
	if(actualType == 1) {
		tv3.setText("kW");
		if(period == 0)	{
		tv.setText("Denná spotreba : " + FormatToGraph(cumulativeConsumption) + " kW");
		tv2.setText(R.string.visualize_xaxis_hour);}
		if(period == 1){
		tv.setText("Týždenná spotreba : " + FormatToGraph(cumulativeConsumption) + " kW");
		tv2.setText(R.string.visualize_xaxis_day);} 
		if(period == 2){
			// Only electricity switches to MW when highConsumption is set; gas and water always
			// show m3.
			if(highConsumption) tv.setText("Mesačná spotreba : " + FormatToGraph(cumulativeConsumption) + " MW");
			else 
				tv.setText("Mesačná spotreba : " + FormatToGraph(cumulativeConsumption) + " kW");
			tv2.setText(R.string.visualize_xaxis_day);}
		if(period == 3){
			if(highConsumption) tv.setText("Ročná spotreba : " + FormatToGraph(cumulativeConsumption) + " MW");
			else 
				tv.setText("Ročná spotreba : " + FormatToGraph(cumulativeConsumption) + " kW");
			tv2.setText(R.string.visualize_xaxis_month);}
	}
	
	if(actualType == 2) {
		tv3.setText("m3");
		if(period == 0)	{
		tv.setText("Denná spotreba : " + FormatToGraph(cumulativeConsumption) + " m3");
		tv2.setText(R.string.visualize_xaxis_hour);}
		if(period == 1){
		tv.setText("Týždenná spotreba : " + FormatToGraph(cumulativeConsumption) + " m3");
		tv2.setText(R.string.visualize_xaxis_day);} 
		if(period == 2){
   		tv.setText("Mesačná spotreba : " + FormatToGraph(cumulativeConsumption) + " m3");
			tv2.setText(R.string.visualize_xaxis_day);}
		if(period == 3){
		tv.setText("Ročná spotreba : " + FormatToGraph(cumulativeConsumption) + " m3");
		tv2.setText(R.string.visualize_xaxis_month);}		
	}
	
	if(actualType == 3) {
		tv3.setText("m3");
		if(period == 0)	{
		tv.setText("Denná spotreba : " + FormatToGraph(cumulativeConsumption) + " m3");
		tv2.setText(R.string.visualize_xaxis_hour);}
		if(period == 1){
		tv.setText("Týždenná spotreba : " + FormatToGraph(cumulativeConsumption) + " m3");
		tv2.setText(R.string.visualize_xaxis_day);} 
		if(period == 2){
		tv.setText("Mesačná spotreba : " + FormatToGraph(cumulativeConsumption) + " m3");
		tv2.setText(R.string.visualize_xaxis_day);}
		if(period == 3){
		tv.setText("Ročná spotreba : " + FormatToGraph(cumulativeConsumption) + " m3");
		tv2.setText(R.string.visualize_xaxis_month);}		
	}
	
	tv.setTextSize((float) ((height * 0.05)/density));
	tv2.setTextSize((float) ((height * 0.05)/density));
	tv3.setTextSize((float) ((height * 0.05)/density));
}

/**
 * Largest Y value plus 20% headroom, for example 50 becomes 60. The list must be non-empty, which
 * createGraph ensures.
 */
private double GetMax(GraphViewData[] list) {
	
	double max = list[0].getY();
	for(GraphViewData pom : list){
		if(pom.getY() >  max) max = pom.getY();
	}
	return max*1.2;
}



/**
 * An empty list shows the no-data warning. Otherwise a new GraphView replaces whatever the chart
 * area held.
 */
private void createGraph(GraphViewData[] list) {
 if(list.length > 0) { 
	 GraphViewSeries exampleSeries = new GraphViewSeries(list);

	 String legend = "No label";
     if (actualType == 1) {
         legend = "Spotreba elektrickej energie v kiloWattoch";
     }
     if (actualType == 2) {
         legend = "Spotreba plynu v m3";
     }

     if (actualType == 3) {
         legend = "Spotreba vody m2";
     }
     
     // The day period is drawn as a line and every other period as bars.
     if(period == 0) graphView = new LineGraphView(this , legend);
     else graphView = new BarGraphView(this , legend);
     
     exampleSeries.getStyle().color = this.getResources().getColor(R.color.graph_color);
     exampleSeries.getStyle().thickness = 10;
     graphView.getGraphViewStyle().setGridColor(Color.WHITE);
     graphView.getGraphViewStyle().setHorizontalLabelsColor(Color.WHITE);
     graphView.getGraphViewStyle().setVerticalLabelsColor(Color.WHITE);
     graphView.addSeries(exampleSeries);
     graphView.setHorizontalLabels(getDates(list));
     graphView.setVerticalLabels(GetVerticalLabels(list));
     // The Y axis is fixed from 0 to GetMax, so the five labels from GetVerticalLabels line up
     // with it.
     graphView.setManualYAxisBounds(GetMax(list), 0); 	 
     // Clears the previous graph or image and restores the axis descriptions before the new graph
     // is added.
     removeLoading();
     layout.addView(graphView);
 	 
 }
 else setNoDataWarning();
}

/**
 * Five labels from top to bottom: the maximum, then 75%, 50%, 25% and 0, each formatted by
 * FormatToGraph.
 */
private String[] GetVerticalLabels(GraphViewData[] list) {

	double max = GetMax(list);
	String[] res = new String[5];
	double res1 = max - 0;
	res[4] = FormatToGraph(0 + 0);
	res[3] = FormatToGraph(res1 * (0.25) + 0);
	res[2] = FormatToGraph(res1 * (0.5) + 0);
	res[1] = FormatToGraph(res1 * (0.75) + 0);
	res[0] = FormatToGraph(max);		
	
return res;
}

/**
 * Gives the value in thousands, rounded to one decimal: 1234 becomes 12.34, rounds to 12, and
 * shows as 1.2; 60 shows as 0.1.
 */
private String FormatToGraph(double x) {
	return Double.toString(Math.round(x / 100.0) / 10.0);
}

/**
 * Reads the date and value of each array element into points whose X is the array index. Elements
 * that fail to parse are skipped but still use up their index. A null array gives an empty result.
 */
private GraphViewData[] toGraphView(JSONArray jsonArray) {

	  int i = 0;
	  List<GraphViewData> listData = new ArrayList<GraphViewData>();
	  // Starting at -1 and skipping the first point means that values 5, 3 and 4 give a cumulative
	  // value of 6.
	  cumulativeConsumption = -1;
	  
	    for (i = 0; jsonArray != null && i < jsonArray.length(); i++) {
	        try {	         
	            JSONObject jsonObject = jsonArray.getJSONObject(i);
	            String date = jsonObject.getString(getString(R.string.json_consumption_date));
	            Float value = Float.parseFloat(jsonObject.getString(getString(R.string.json_consumption_value)));
	            if(i > 0) cumulativeConsumption += value;
	            GraphViewData graphData =  new GraphViewData(i, value, date);
	            listData.add(graphData);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        } catch (NumberFormatException e) {
	        	e.printStackTrace();
	        }
	    }
	
	    // Above one million the total is divided by 1000 and the flag is set, so the display
	    // switches to the larger unit.
	    if(cumulativeConsumption > highConsumptionTreshold) { highConsumption = true; cumulativeConsumption = cumulativeConsumption/1000; }
	    else highConsumption = false;
	    // i now equals the array length and is passed on as the last X position for padding the
	    // year.
	    if(period == 3) listData = FullfillTofullYear(listData, i);
	    GraphViewData[] dataArray = new GraphViewData[listData.size()]; 
        int j = 0; 
        for(GraphViewData dataItem :listData){
        	dataArray[j] = dataItem;
        	j++;
        }
	    return dataArray;

}

/**
 * Same result as the JSON overload for date_value items. Here X only advances on a successfully
 * parsed item, so the points stay consecutive.
 */
private GraphViewData[] toGraphView(String[] values) {

	  int i = 0;
	  List<GraphViewData> listData = new ArrayList<GraphViewData>();
	  cumulativeConsumption = -1;
	  
	    for (String valueItem :values ) {
	          try {	         
	        	// An item without "_" has no second part; the resulting index error is caught by
	        	// the outer handler and the item is skipped.
	        	String[] pomValue = valueItem.split("_");
	        	try{
	        		pomValue[0] = pomValue[0].replace("\"", "");
	            if(i > 0) cumulativeConsumption += Float.parseFloat(pomValue[1]);
	           GraphViewData graphData =  new GraphViewData(i, Float.parseFloat(pomValue[1]), pomValue[0] );
	           listData.add(graphData);
	           i++;
	        	}catch(NumberFormatException e) { e.printStackTrace(); }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    if(cumulativeConsumption > highConsumptionTreshold) { highConsumption = true; cumulativeConsumption = cumulativeConsumption/1000; }
	    else highConsumption = false;
	    if(period == 3) listData = FullfillTofullYear(listData, i);
	    GraphViewData[] dataArray = new GraphViewData[listData.size()]; 
        int j = 0; 
        for(GraphViewData dataItem :listData){
        	dataArray[j] = dataItem;
        	j++;
        }
	    return dataArray;

}

/**
 * Pads a year chart to 12 bars with zero values. Month numbers continue after the last real month
 * and wrap from 12 to 1, and X positions continue from iterator + 1. An empty list, or one with 12
 * or more entries, is returned unchanged.
 */
private List<GraphViewData> FullfillTofullYear(List<GraphViewData> listData, int iterator) {
	int month = 0;
	int iter = iterator;
	if(listData.size() > 0)  month = Integer.parseInt(listData.get(listData.size()-1).getDate().substring(5,7));
	else return listData;
	// Example: 9 entries whose last month is 10 get three zero entries labelled 11, 12 and 1.
	int howManyAdd = 12 - listData.size();
	for(int i = 0; i < howManyAdd; i++) {
		iter++;	month++;
		if(month > 12) month = 1;
		listData.add(new GraphViewData(iter, 0.0, Integer.toString(month)));
	}
	return listData;
}

/**
 * Applies current readings whose ident matches one of the names recorded at startup and then
 * refreshes the current-consumption text. It touches views, so it must be called on the UI thread.
 */
public void UpdateConsumptions(JSONArray jArray, Context context) {
	String ident = "";
	String status = "";
	for (int i = 0; jArray != null && i < jArray.length(); i++) {
        try {	         
            JSONObject jsonObject = jArray.getJSONObject(i);
            ident = jsonObject.getString(context.getString(R.string.json_ident));
            status = jsonObject.getString(context.getString(R.string.json_status));      
                
           // A status that is not a number leaves electricity as "N/A" instead of aborting the
           // loop.
           if(ident.equals(electroActualName)) {
        	   try{
        	   electroActual = FormatActualConsumption(status);
        	   }catch(Exception e) { electroActual = "N/A"; }
           }
           if(ident.equals(gasActualName)) gasActual = status;
           if(ident.equals(waterActualName)) waterActual = status;
           
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
        	e.printStackTrace();
        }
    }
	
	this.ShowActualConsumption();
}

/**
 * Values above 10000 are shown in kWh, others in Wh, with at most two decimals rounded up: 12345
 * gives "12.35 kWh" and 500 gives "500 Wh". Non-numeric input throws NumberFormatException.
 */
private String FormatActualConsumption(String status) {		
		boolean overThousand = false;
		double value = Double.parseDouble(status);
		if(value > 10000) {
			value = value/1000;
			overThousand = true;
					
		}
		DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.CEILING);
        if(overThousand) return df.format(value) + " kWh";
        else  return df.format(value) + " Wh";
}

/**
 * Limit on the cumulative sum above which toGraphView divides it by 1000 and sets highConsumption.
 */
private final double highConsumptionTreshold = 1000000;


}
