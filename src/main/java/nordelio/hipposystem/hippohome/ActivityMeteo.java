/*
 * Shows a landscape weather panel whose tiles depend on the meteo items read through XML. onCreate
 * records which item types exist and the device name for each, sizes their text from the screen
 * height, and hides the tiles that have no item. UpdateStatuses and UpdateTemperatures are then
 * called with JSON arrays. They write each value whose identification matches a stored name into
 * its TextView, with a unit appended. The activity stores itself and its view name in the shared
 * Communication.communication object, and onResume/onPause set that object's applicationOnFront
 * flag.
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMeteo extends Activity {

    /**
     * super is not called, so the back key does not finish this activity by the default path; each
     * press starts ActivityMain with a fresh intent instead.
     */
    @Override
    public void onBackPressed() { startActivity(new Intent(this, ActivityMain.class)); }

    private SharedPreferences settings;
    private String FILE_NAME = "setings";

    /**
     * Filled in onCreate from the display metrics; text sizes below are computed as height *
     * factor / density, so they scale with the screen's pixel height.
     */
    private float height;
    private float density;

    /**
     * Each boolean says whether an item of that type was found in the XML. The paired name holds
     * that item's identification, which the update methods compare with incoming JSON entries.
     */
    private boolean outsideTemperature;
    private String outsideTemperatureName;

    private boolean windchill;
    private String windchillName;

    private boolean windSpeed;
    private String windSpeedName;

    private boolean relativeHumidity;
    private String relativeHumidityName;

    private boolean windDirection;
    private String windDirectionName;

    private boolean relativePressure;
    private String relativePressureName;

    private boolean luminosity;
    private String luminosityName;

    private boolean rainSenzor;
    private String rainSenzorName;

    private boolean referenceTemperature;
    private String referenceTemperatureName;

    private boolean CO2;
    private String CO2Name;

    @Override
    protected void onResume() {
        super.onResume();
        // This activity sets the shared flag to true on resume and back to false in onPause.
        Communication.communication.applicationOnFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Communication.communication.applicationOnFront = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // currentView is set first, before the orientation check below calls GetIntent on the same
        // shared object.
        Communication.communication.currentView = "meteo";

        // In portrait this launches whatever intent Communication.communication.GetIntent builds
        // for this context. onCreate does not return here, so the rest of the setup still runs for
        // this activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            startActivity(Communication.communication.GetIntent(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.meteo_design);

        // The theme must provide an action bar, because the result of getActionBar() is used
        // directly; title and home icon are turned off and then the bar is hidden.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();

        //Dopis toto do kazdeho kodu
        Communication.communication.activityMeteo = this;

        //SHARED PREFERENCES
        settings = getSharedPreferences(FILE_NAME, MODE_PRIVATE);

        //Display metrics
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // heightPixels follows the current orientation, so the size factors below are taken
        // against the height as the screen is held now.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        density = displaymetrics.density;
        //Get MeteoItems
        XML xml = new XML(this);
        // Each MeteoItem supplies a type string, matched below against fixed type names, and a
        // name used as the JSON identification.
        ArrayList<MeteoItem> meteoItems = xml.GetMeteoItemsXml();

        // Eight of the flags are reset to false and their names to "-1" before the scan; a type
        // with no item keeps these values.
        outsideTemperature = false;
        windchill = false;
        windSpeed = false;
        relativeHumidity = false;
        referenceTemperature = false;
        CO2 = false;
        luminosity = false;
        rainSenzor = false;
        outsideTemperatureName = "-1";
        relativeHumidityName = "-1";
        windSpeedName = "-1";
        windchillName = "-1";
        referenceTemperatureName = "-1";
        CO2Name = "-1";
        luminosityName = "-1";
        rainSenzorName = "-1";
        // Counts only items of the six types that share bigSize and smallSize; CO2,
        // referenceTemperature, luminosity and rainSenzor are not counted. Two items of the same
        // type add 2.
        int count = 0;
        for (MeteoItem item : meteoItems) {
            if (item.GetType().equals("outsideTemperature"))
                count += 1;
            if (item.GetType().equals("windchill"))
                count += 1;
            if (item.GetType().equals("windSpeed"))
                count += 1;
            if (item.GetType().equals("relativeHumidity"))
                count += 1;
            if (item.GetType().equals("windDirection"))
                count += 1;
            if (item.GetType().equals("relativePressure"))
                count += 1;
        }

        float bigSize, smallSize;
        // With height 1080 px and density 2, a count below 4 gives bigSize 1080*0.11/2 = 59.4 and
        // smallSize 21.6. A count of 6 gives 1080*1*0.0666/2 ≈ 35.96 and 14.36. A count of 4
        // scales by 1.5, giving about 53.95 and 21.55, so more tiles mean smaller text.
        if (count < 4) {
            bigSize = (float) (height * 0.11 / density);
            smallSize = (float) (height * 0.04 / density);
        } else {
            bigSize = (float) (height * ((float) 6 / count) * 0.0666 / density);
            smallSize = (float) (height * ((float) 6 / count) * 0.0266 / density);
        }

        // For each item, the matching branch sets the type's flag, stores its name and sizes its
        // label and value. If two items share a type, the later one's name wins.
        for (MeteoItem item : meteoItems){
            //CO2
            if (item.GetType().equals("CO2")){
                TextView tw = (TextView) findViewById(R.id.meteoCO2Label);
                // Html.fromHtml renders the sub tag, so the 2 shows as a subscript.
                String labeltext = "CO<sub>2</sub>";
                tw.setText(Html.fromHtml(labeltext));
                // CO2 and inside temperature use fixed factors 0.04 and 0.1 whatever the count;
                // with 1080 px and density 2 they get 21.6 and 54.
                tw.setTextSize((float) (height * 0.04 / density));
                CO2 = true;
                CO2Name = item.GetName();
                tw = (TextView) findViewById(R.id.meteoCO2TextView);
                tw.setTextSize((float) (height * 0.1 / density));
            }
            //RainSenzor
            if (item.GetType().equals("rainSenzor")){
                // Rain sensor and luminosity have no text tiles; only their flag and name are
                // stored, for use by UpdateStatuses.
                rainSenzor = true;
                rainSenzorName = item.GetName();
            }
            //Inside temperature
            if(item.GetType().equals("referenceTemperature")){
                TextView tw = (TextView) findViewById(R.id.meteoInsideTemperatureLabelTextView);
                tw.setTextSize((float) (height * 0.04 / density));
                referenceTemperature = true;
                referenceTemperatureName = item.GetName();
                tw = (TextView) findViewById(R.id.meteoInsideTemperatureTextView);
                tw.setTextSize((float) (height * 0.1 / density));
            }
            //OutTemp
            if (item.GetType().equals("outsideTemperature")) {
                TextView tw = (TextView) findViewById(R.id.meteoOutsideTemperatureLabel);
                tw.setTextSize(smallSize);
                outsideTemperature = true;
                outsideTemperatureName = item.GetName();
                tw = (TextView) findViewById(R.id.meteoOutsideTemperatureTextView);
                tw.setTextSize(bigSize);
            }
            //WindChill
            if (item.GetType().equals("windchill")) {
                TextView tw = (TextView) findViewById(R.id.meteoWindchillLabel);
                tw.setTextSize(smallSize);
                windchill = true;
                windchillName = item. GetName();
                tw = (TextView) findViewById(R.id.meteoWindchillTextView);
                tw.setTextSize(bigSize);
            }
            //WindSpeed
            if (item.GetType().equals("windSpeed")) {
                TextView tw = (TextView) findViewById(R.id.meteoWindSpeedLabel);
                tw.setTextSize(smallSize);
                windSpeed = true;
                windSpeedName = item. GetName();
                tw = (TextView) findViewById(R.id.meteoWindSpeedTextView);
                tw.setTextSize(bigSize);
            }
            //Humidity
            if (item.GetType().equals("relativeHumidity")) {
                TextView tw = (TextView) findViewById(R.id.meteoRelativeHumidityLabel);
                tw.setTextSize(smallSize);
                relativeHumidity = true;
                relativeHumidityName = item. GetName();
                tw = (TextView) findViewById(R.id.meteoRelativeHumidityTextView);
                tw.setTextSize(bigSize);
            }
            //WindDirection
            if (item.GetType().equals("windDirection")) {
                TextView tw = (TextView) findViewById(R.id.meteoWindDirectionLabel);
                tw.setTextSize(smallSize);
                windDirection = true;
                windDirectionName = item. GetName();
                tw = (TextView) findViewById(R.id.meteoWindDirectionTextView);
                tw.setTextSize(bigSize);
            }
            //RelativePressure
            if (item.GetType().equals("relativePressure")) {
                TextView tw = (TextView) findViewById(R.id.meteoRelativePressureLabel);
                tw.setTextSize(smallSize);
                relativePressure = true;
                relativePressureName = item. GetName();
                tw = (TextView) findViewById(R.id.meteoRelativePressureTextView);
                tw.setTextSize(bigSize);
            }
            //Luminosity
            if (item.GetType().equals("luminosity")) {
                luminosity = true;
                luminosityName = item.GetName();
            }
        }

        //SetVisibility
        if (!outsideTemperature) {
            // Views set to View.GONE take no layout space, unlike INVISIBLE. For the six counted
            // types, the label, the value and the holder layout are all hidden.
            TextView tw = (TextView) findViewById(R.id.meteoOutsideTemperatureLabel);
            tw.setVisibility(View.GONE);
            tw = (TextView) findViewById(R.id.meteoOutsideTemperatureTextView);
            tw.setVisibility(View.GONE);
            LinearLayout ll = (LinearLayout) findViewById(R.id.meteoOutsideTemperatureHolder);
            ll.setVisibility(View.GONE);
        }
        if (!windchill) {
            TextView tw = (TextView) findViewById(R.id.meteoWindchillLabel);
            tw.setVisibility(View.GONE);
            tw = (TextView) findViewById(R.id.meteoWindchillTextView);
            tw.setVisibility(View.GONE);
            LinearLayout ll = (LinearLayout) findViewById(R.id.meteoWindchillHolder);
            ll.setVisibility(View.GONE);
        }
        if (!windSpeed) {
            TextView tw = (TextView) findViewById(R.id.meteoWindSpeedLabel);
            tw.setVisibility(View.GONE);
            tw = (TextView) findViewById(R.id.meteoWindSpeedTextView);
            tw.setVisibility(View.GONE);
            LinearLayout ll = (LinearLayout) findViewById(R.id.meteoWindSpeedHolder);
            ll.setVisibility(View.GONE);
        }
        if (!relativeHumidity) {
            TextView tw = (TextView) findViewById(R.id.meteoRelativeHumidityLabel);
            tw.setVisibility(View.GONE);
            tw = (TextView) findViewById(R.id.meteoRelativeHumidityTextView);
            tw.setVisibility(View.GONE);
            LinearLayout ll = (LinearLayout) findViewById(R.id.meteoRelativeHumidityHolder);
            ll.setVisibility(View.GONE);
        }
        if (!relativePressure) {
            TextView tw = (TextView) findViewById(R.id.meteoRelativePressureLabel);
            tw.setVisibility(View.GONE);
            tw = (TextView) findViewById(R.id.meteoRelativePressureTextView);
            tw.setVisibility(View.GONE);
            LinearLayout ll = (LinearLayout) findViewById(R.id.meteoRelativePressureHolder);
            ll.setVisibility(View.GONE);
        }
        if (!windDirection) {
            TextView tw = (TextView) findViewById(R.id.meteoWindDirectionLabel);
            tw.setVisibility(View.GONE);
            tw = (TextView) findViewById(R.id.meteoWindDirectionTextView);
            tw.setVisibility(View.GONE);
            LinearLayout ll = (LinearLayout) findViewById(R.id.meteoWindDirectionHolder);
            ll.setVisibility(View.GONE);
        }
        if (!referenceTemperature){
            // Inside temperature and CO2 have no holder to hide, only their two text views.
            TextView tw = (TextView) findViewById(R.id.meteoInsideTemperatureLabelTextView);
            tw.setVisibility(View.GONE);
            tw = (TextView) findViewById(R.id.meteoInsideTemperatureTextView);
            tw.setVisibility(View.GONE);
        }
        if (!CO2){
            TextView tw = (TextView) findViewById(R.id.meteoCO2Label);
            tw.setVisibility(View.GONE);
            tw = (TextView) findViewById(R.id.meteoCO2TextView);
            tw.setVisibility(View.GONE);
        }
        if (!luminosity){
            // Only the image is hidden. Rain state alone never shows it again, even when
            // UpdateStatuses later sets a background on it.
            ImageView iw = (ImageView) findViewById(R.id.meteoLuminicityImageView);
            iw.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing on a null array. It scans every status object once and writes the value of each
     * enabled type whose name equals the entry's identification. The luminosity image is chosen
     * only after the whole array has been read.
     */
    public void UpdateStatuses(JSONArray statuses, Context context){
        if (statuses != null) {
            // LuminosityStatus stays null until a matching entry is seen. rainExists turns true
            // once any rain sensor entry has a status other than "0".
            String LuminosityStatus = null;
            boolean rainExists = false;

            for (int i=0; i<statuses.length(); i++) {
                try {
                    JSONObject JObject = statuses.getJSONObject(i);
                    // The keys come from string resources. getString throws JSONException when a
                    // key is missing, and the catch below then skips only that entry.
                    String identification = JObject.getString(context.getString(R.string.json_ident));
                    String status = JObject.getString(context.getString(R.string.json_status));

                    //Luminosity
                    if (luminosity) {
                        // Both tests assign the same status, and equals implies contains, so any
                        // identification containing luminosityName sets it. For example, the name
                        // "L" matches both "L" and "L2", and the last such entry in the array
                        // wins.
                        if (identification.equals(luminosityName)) {
                            LuminosityStatus = status;
                        }
                        if (identification.contains(luminosityName)) {
                            if (!identification.equals(luminosityName)) {
                                LuminosityStatus = status;
                            }
                        }
                    }
                    //RainSenzor
                    if (rainSenzor)
                        if (identification.equals(rainSenzorName)) {
                            // Only the exact string "0" means no rain; values such as "1" or "0.0"
                            // set rainExists.
                            if (!status.equals("0")) {
                                rainExists = true;
                            }
                        }
                    //CO2
                    if (CO2)
                        if (identification.equals(CO2Name)){
                            TextView tw = (TextView) findViewById(R.id.meteoCO2TextView);
                            // The raw status string is shown unparsed with a unit appended; for
                            // example "850" becomes "850ppm".
                            tw.setText(status+"ppm");
                        }
                    //OutTemp
                    if (outsideTemperature)
                        if (identification.equals(outsideTemperatureName)) {
                            TextView tw = (TextView) findViewById(R.id.meteoOutsideTemperatureTextView);
                            tw.setText(status+"\u00B0C");
                        }
                    //Humidity
                    if (relativeHumidity)
                        if (identification.equals(relativeHumidityName)) {
                            TextView tw = (TextView) findViewById(R.id.meteoRelativeHumidityTextView);
                            tw.setText(status+"%");
                        }
                    //WindSpeed
                    if (windSpeed)
                        if (identification.equals(windSpeedName)) {
                            TextView tw = (TextView) findViewById(R.id.meteoWindSpeedTextView);
                            tw.setText(status+"km/h");
                        }
                    //WindDirection
                    if (windDirection)
                        if (identification.equals(windDirectionName)){
                            TextView tw = (TextView) findViewById(R.id.meteoWindDirectionTextView);
                            // Numeric direction codes are turned into labels by GetWindDirection
                            // rather than shown raw.
                            tw.setText(GetWindDirection(status));
                        }
                    //RelativePressure
                    if (relativePressure)
                        if (identification.equals(relativePressureName)) {
                            TextView tw = (TextView) findViewById(R.id.meteoRelativePressureTextView);
                            tw.setText(status + "hPa");
                        }
                    //WindChill
                    if (windchill)
                        if (identification.equals(windchillName)) {
                            TextView tw = (TextView) findViewById(R.id.meteoWindchillTextView);
                            tw.setText(status + "\u00B0C");
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
            }
            //Luminosity
                ImageView iw = (ImageView) findViewById(R.id.meteoLuminicityImageView);
            // Rain takes priority and sets lum7 whatever the luminosity status. Without rain, only
            // the statuses "1" to "6" pick lum1 to lum6. A null or other status leaves the image
            // as it was.
            if (!rainExists) {
                if (LuminosityStatus != null && luminosity) {
                    if (LuminosityStatus.equals("1"))
                        iw.setBackgroundResource(R.drawable.lum1);
                    if (LuminosityStatus.equals("2"))
                        iw.setBackgroundResource(R.drawable.lum2);
                    if (LuminosityStatus.equals("3"))
                        iw.setBackgroundResource(R.drawable.lum3);
                    if (LuminosityStatus.equals("4"))
                        iw.setBackgroundResource(R.drawable.lum4);
                    if (LuminosityStatus.equals("5"))
                        iw.setBackgroundResource(R.drawable.lum5);
                    if (LuminosityStatus.equals("6"))
                        iw.setBackgroundResource(R.drawable.lum6);
                }
            } else {
                iw.setBackgroundResource(R.drawable.lum7);
            }
        }
    }

    /**
     * Maps the codes "1" through "16" to sixteen fixed labels in order, so "5" gives "V" and "16"
     * gives "SSZ". Anything else, such as "0", "17" or "05", falls through to "N/A". Only exact
     * string matches count.
     */
    private String GetWindDirection(String rawValue){
        if (rawValue.equals("1"))
            return "S";
        if (rawValue.equals("2"))
            return "SSV";
        if (rawValue.equals("3"))
            return "SV";
        if (rawValue.equals("4"))
            return "SVV";
        if (rawValue.equals("5"))
            return "V";
        if (rawValue.equals("6"))
            return "VVJ";
        if (rawValue.equals("7"))
            return "JV";
        if (rawValue.equals("8"))
            return "JJV";
        if (rawValue.equals("9"))
            return "J";
        if (rawValue.equals("10"))
            return "JJZ";
        if (rawValue.equals("11"))
            return "JZ";
        if (rawValue.equals("12"))
            return "JZZ";
        if (rawValue.equals("13"))
            return "Z";
        if (rawValue.equals("14"))
            return "SZZ";
        if (rawValue.equals("15"))
            return "SZ";
        if (rawValue.equals("16"))
            return "SSZ";
        return "N/A";
    }

    /**
     * Runs only when a referenceTemperature item exists. It reads the id and actual-temperature
     * keys from string resources and shows the entry whose id equals referenceTemperatureName; for
     * example "21.5" becomes "21.5°C". If several entries match, the last one wins.
     */
    public void UpdateTemperatures(JSONArray status, Context context){
        if (referenceTemperature) {
            for (int i = 0; i < status.length(); i++) {
                try {
                    JSONObject JObject = status.getJSONObject(i);
                    String identification = JObject.getString(context.getString(R.string.json_heating_id));
                    String temperature = JObject.getString(context.getString(R.string.json_heating_actual));

                    if (identification.equals(referenceTemperatureName)) {
                        TextView tw = (TextView) findViewById(R.id.meteoInsideTemperatureTextView);
                        tw.setText(temperature + "\u00B0C");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
            }
        }
    }
}
