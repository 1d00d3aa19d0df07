/*
 * An alarm-zone tile whose square color shows the alarm state (countdown, on or off). Selecting
 * the tile changes only its background. Its label can be swapped for countdown text and later
 * restored from the stored label.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.graphics.Color;

public class ZoneSelectorButtonAlarm extends ZoneSelectorButton {

    private String label, name;


    public ZoneSelectorButtonAlarm(String label, Context c, String selectedColor, String nonselectedColor) {
        super(label, c, selectedColor, nonselectedColor);
        this.label = label;
        square.setTextColor(Color.parseColor("#FFFFFF"));

        textViewLabel.setTextColor(Color.parseColor("#FFFFFF"));

    }

    /**
     * name is separate from the displayed label and stays null until SetName is called.
     */
    public String GetName(){
        return name;
    }

    public void SetName(String n){
        name = n;
    }


    public void SetCountDown(){ square.setBackgroundColor(Color.parseColor("#C95D1C")); }

    public void SetAlarmOn(){
        square.setBackgroundColor(Color.parseColor("#E92B15"));
    }

    public void SetAlarmOff(){
        square.setBackgroundColor(Color.parseColor("#73A220"));
    }

    @Override
    public void SetSelectedTrue(){
        main.setBackgroundColor(context.getResources().getColor(R.color.heatingHeatingZoneButtonBackgroundPusched));
    }

    @Override
    public void SetUnselected(){
        main.setBackgroundColor(context.getResources().getColor(R.color.heatingHeatingZoneButtonBackground));
    }

    /**
     * While countdown text is shown, ZoneButtonsHolder.SetButtonOn compares against that text, so
     * it cannot match this tile by its zone label until HideCountdown restores the label.
     */
    public void ShowCountdown(String s){
        textViewLabel.setText(s);
    }

    public void HideCountdown(){
        textViewLabel.setText(label);
    }


}
