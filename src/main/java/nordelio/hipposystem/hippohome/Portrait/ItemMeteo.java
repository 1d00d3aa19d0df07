/*
 * Shows one weather reading as a row with a label and a value. The meteoType string picks the
 * label and unit when Inflate runs, and UpdateView writes the current status followed by that
 * unit. The constructor gives the base class a fixed label, room and type of "meteo". Inflate
 * returns null for any meteoType it does not recognise, so callers must expect that. UpdateView
 * uses statusText, which only Inflate assigns, so it can run only after a successful Inflate.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.R;

public class ItemMeteo extends Item{
    protected TextView statusText;
    private String meteoType;
    private String unit;
    public ItemMeteo(String name, String meteoType) {
        super(name, "label", "room", "meteo");
        this.meteoType = meteoType;
        // "N/A " until the first value arrives; a value received before Inflate is kept.
        status = "N/A ";
    }

    @Override
    public LinearLayout Inflate(Context context, LinearLayout layout) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layout = (LinearLayout)li.inflate(R.layout.hp_item_meteo, layout, false);

        statusText = (TextView)this.layout.findViewById(R.id.statusTextView);

        TextView label = (TextView)this.layout.findViewById(R.id.label);
        // The unit is reset on every Inflate, so CO2 and windDirection show the bare value and no
        // earlier unit is kept.
        unit = "";
        if (meteoType.equals("CO2")){
            // Html.fromHtml turns the sub tag into a real subscript 2, which a plain string
            // resource would not give.
            label.setText(Html.fromHtml("CO<sub>2</sub>"));
        }
        else if (meteoType.equals("referenceTemperature")){
            label.setText(context.getResources().getString(R.string.meteo_reference_temperature));
            unit = context.getResources().getString(R.string.meteo_unit_reference_temperature);
        }
        else if (meteoType.equals("outsideTemperature")){
            label.setText(context.getResources().getString(R.string.meteo_outside_temperature));
            unit = context.getResources().getString(R.string.meteo_unit_outside_temperature);
        }
        else if (meteoType.equals("windchill")){
            label.setText(context.getResources().getString(R.string.meteo_windchill));
            unit = context.getResources().getString(R.string.meteo_unit_windchill);
        }
        else if (meteoType.equals("windSpeed")){
            label.setText(context.getResources().getString(R.string.meteo_windspeed));
            unit = context.getResources().getString(R.string.meteo_unit_windspeed);
        }
        else if (meteoType.equals("relativeHumidity")){
            label.setText(context.getResources().getString(R.string.meteo_relative_huminidy));
            unit = context.getResources().getString(R.string.meteo_unit_relative_huminidy);
        }
        else if (meteoType.equals("windDirection")){
            label.setText(context.getResources().getString(R.string.meteo_winddirection));
        }
        else if (meteoType.equals("relativePressure")){
            label.setText(context.getResources().getString(R.string.meteo_rpressure));
            unit = context.getResources().getString(R.string.meteo_unit_rpressure);
        }
        else{
            // For an unknown type the layout is cleared and null is returned before inflated is
            // set to true, so no views exist for UpdateView to touch.
            this.layout = null;
            return null;
        }

        SetOnLongTouch(context);

        inflated = true;

        // This shows whatever status is already held: the "N/A " placeholder, or a value that
        // arrived before inflation.
        UpdateView();

        return this.layout;
    }

    @Override
    protected void UpdateView() {
        // No separator is added here. A status of "12" with a unit "U" shows "12U", so any gap
        // must come from the unit string or the status itself, as in "N/A ".
        statusText.setText(status + unit);
    }
}
