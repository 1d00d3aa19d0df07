/*
 * Builds one row of a scheduled-rule list: a time button, a label and a delete icon, bound to a
 * device name, a command string and a rule id. Subclasses call SetButtons after this constructor
 * to set the device-specific switch icon. They override DeletePwmLayout and GetLayout when they
 * add extra views. Existing rules push each change as an "alarm_update_<id>_<name>_<time>" message
 * carrying the command; rows with newRule set send nothing and have no delete icon.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RuleNode {
    protected String name;
    protected String time;
    protected String command;
    protected String id;
    protected LinearLayout layout;
    protected boolean newRule;
    protected String type;


    public RuleNode(Context context, String id, String name, String label, String command, String time, boolean newRule, String type, LinearLayout layout) {
        this.type = type;
        this.newRule = newRule;
        this.id = id;
        this.name = name;
        this.command = command;
        // Keeps the first five characters, e.g. "07:30:00" becomes "07:30"; shorter input throws
        // StringIndexOutOfBoundsException.
        this.time = time.substring(0, 5);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the parent only for layout params and not attached, so the row has no
        // parent yet; the caller or a subclass holder must add it.
        this.layout = (LinearLayout) inflater.inflate(R.layout.rule_node_layout, layout, false);
        Button b = (Button) this.layout.findViewById(R.id.ruleNodeTimePickerBtn);
        b.setText(this.time);
        TextView h = (TextView) this.layout.findViewById(R.id.rulesNodeLabel);
        h.setText(label);

        // System display metrics give the full screen height in pixels; dividing by density below
        // turns the result into density-independent units for setTextSize.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float screenHeight = metrics.heightPixels;
        float densityDpi = metrics.density;

        int smallScreenFlag = Configuration.SCREENLAYOUT_SIZE_SMALL;
        int normalScreenFlag = Configuration.SCREENLAYOUT_SIZE_NORMAL;

        int currentScreenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // Only small and normal screens shrink long labels; labels of up to 20 characters keep the
        // layout's own size.
        if(currentScreenSize == smallScreenFlag || currentScreenSize == normalScreenFlag) {
            int len = label.length();

            if(len > 20) {
                if(len > 27){
                    float textSize = 0.05f;
                    textSize *= screenHeight;
                    textSize /= densityDpi;
                    h.setTextSize(textSize);
                }
                else{
                    // Shrinks linearly from 7% to 5% of screen height over 21–27 characters and
                    // meets the fixed 5% at 27. Example: 24 characters on a 1920 px, density 3
                    // screen gives (0.07 − 4·0.02/7)·1920/3 ≈ 37.5.
                    float textSize = 0.07f;
                    float mod = 0.02f / 7;
                    textSize -= (len - 20) * mod;
                    textSize *= screenHeight;
                    textSize /= densityDpi;
                    h.setTextSize(textSize);
                }
            }
        }

        ImageView im = (ImageView) this.layout.findViewById(R.id.ruleNodeDeleteIM);
        if(newRule){
            im.setVisibility(View.GONE);
        }
        else {
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the deletion and hides the row rather than removing it;
                    // DeletePwmLayout lets a subclass hide its extra views too.
                    Communication.communication.SendMessage("alarm_delete", id.toString(), false);
                    RuleNode.this.layout.setVisibility(View.GONE);
                    DeletePwmLayout();
                }
            });
        }
    }

    public Button GetButton(){
        return (Button) layout.findViewById(R.id.ruleNodeTimePickerBtn);
    }

    public LinearLayout GetLayout(){ return layout;}

    public Button GetTimeButton(){
        return (Button) layout.findViewById(R.id.ruleNodeTimePickerBtn);
    }

    /**
     * Stores the text as given, and GetHour and GetMinute parse it afterwards.
     */
    public void UpdateTimeButton(String time){
        Button b = (Button) layout.findViewById(R.id.ruleNodeTimePickerBtn);
        b.setText(time);
        this.time = time;
        if(!newRule) {
            Communication.communication.SendMessage("alarm_update_" + id + "_" + name + "_" + this.time, command, false);
        }
    }

    public String GetName(){ return name;}

    public String GetTime(){ return time;}

    public int GetHour(){
        int out = -1;
        try{
            // Expects "HH:MM". Anything that fails to parse yields -1; for example "7:30" gives
            // hour -1 because "7:" is not a number.
            out = Integer.parseInt(time.substring(0, 2));
        }
        catch(Exception e)
        {}

        return out;
    }

    public int GetMinute(){
        int out = -1;
        try{
            // Takes everything from index 3 on, so "07:30" gives 30.
            out = Integer.parseInt(time.substring(3));
        }
        catch(Exception e)
        {}

        return out;
    }

    public String GetCommand(){ return command;}

    /**
     * Hook for subclasses; the base body is empty and the base constructor does not call it.
     */
    public void SetButtons(){

    }

    protected void DeletePwmLayout(){

    }
}
