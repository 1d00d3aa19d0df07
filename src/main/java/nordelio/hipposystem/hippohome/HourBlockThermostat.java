/*
 * One block of a thermostat schedule. It takes an equal share of its parent's height and is
 * coloured by temperature. A block either holds one temperature and paints itself, or is split
 * within the hour into left and right child layouts, each with its own temperature and colour. The
 * two SetTemperature overloads switch between these forms and use -1 to mark unused fields.
 * OnTouchActionDown highlights the block, and OnTouchActionUp restores its temperature colours.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.widget.LinearLayout;

public class HourBlockThermostat extends LinearLayout {

    /**
     * Set to -1 while the block is split.
     */
    private float temperature;
    //left und rightTemperature wenn beide verschieden sind
    private float rightTemperature;
    /**
     * leftTemperature and rightTemperature are -1 while the block holds a single temperature.
     */
    private float leftTemperature;
    private Context context;
    /**
     * Minutes of the hour given to the left part, from 0 to 60, or -1 when the block is not split.
     */
    private int dividePoint;
    private int hour;

    public HourBlockThermostat(Context context, int t){
        super(context);
        this.context = context;

        // Height 0 with weight 1 makes all blocks share the parent's height equally.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        p.weight = 1;
        this.setLayoutParams(p);

        this.SetTemperature(t);
    }

    public float GetLeftTemperature(){
        // Falls back to the single temperature when the block is not split, so callers can read
        // left and right in either form.
        if(leftTemperature == -1)return temperature;
        else return leftTemperature;
    }
    public float GetRightTemperature(){
        if(rightTemperature == -1)return temperature;
        else return rightTemperature;
    }
    public float GetTemperature(){
        return temperature;
    }
    public int GetHour(){ return hour; }
    public void SetHour(int hour){
        this.hour = hour;
    }
    public int GetDividePoint(){
        return dividePoint;
    }
    /**
     * Paints every child, or the block itself when it has no children, in the touched colour.
     */
    public void OnTouchActionDown(){

        int childs = getChildCount();

        if(childs > 0){
            for(int x = 0; x < childs; x++){
                ((LinearLayout)getChildAt(x)).setBackgroundColor(context.getResources().getColor(R.color.thermostatIntervalTouched));
            }
        }else{
            this.setBackgroundColor(context.getResources().getColor(R.color.thermostatIntervalTouched));
        }

    }

    public void OnTouchActionUp(){

        int childs = getChildCount();
        // Expects exactly the two children added by the split SetTemperature, with child 0 on the
        // left and child 1 on the right.
        if(childs > 0){
            ((LinearLayout)getChildAt(0)).setBackgroundColor(GetColor(leftTemperature));
            ((LinearLayout)getChildAt(1)).setBackgroundColor(GetColor(rightTemperature));
        }else {
            this.setBackgroundColor(GetColor(temperature));
        }

    }

    public void SetTemperature(float t){
        temperature = t;
        // Setting the split fields to -1 marks the block as single.
        leftTemperature = rightTemperature = -1;
        dividePoint = -1;
        if(this.getChildCount() > 0){
            // Removes the split children so that the block's own background shows.
            this.removeAllViews();
        }
        this.setBackgroundColor(GetColor(t));
    }

    /**
     * l and r are the temperatures of the two parts, and p is the minute where they divide.
     */
    public void SetTemperature(float l, float r, int p){

        rightTemperature = r;
        leftTemperature = l;
        dividePoint = p;
        temperature = -1;
        if(this.getChildCount() > 0){
            this.removeAllViews();
        }

        //the divide is defined as follows, minute wise divided:
        //0 - first part smaller
        //60 - full first
        //dividePoint full first part

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weights p and 60 - p split the width by minutes; for example, p 15 gives the left part a
        // quarter and the right part three quarters.
        lp.weight = dividePoint;
        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        rp.weight = 60 - dividePoint;

        LinearLayout llay = new LinearLayout(context);
        llay.setBackgroundColor(GetColor(l));
        llay.setLayoutParams(lp);
        LinearLayout rlay = new LinearLayout(context);
        rlay.setLayoutParams(rp);
        rlay.setBackgroundColor(GetColor(r));

        this.addView(llay);
        this.addView(rlay);
    }

    //returns a color depending on the input
    private int GetColor(float t){
        // Bands are one degree wide, with everything below 17 and everything from 27 up folded
        // into the end colours; for example, 21.5 falls in [21, 22) and gets t21. Only NaN matches
        // no band and leaves c at 0.
        int c = 0;
        if(t < 17) c = context.getResources().getColor(R.color.t16);
        if((t >= 17) && (t < 18)) c = context.getResources().getColor(R.color.t17);
        if((t >= 18) && (t < 19)) c = context.getResources().getColor(R.color.t18);
        if((t >= 19) && (t < 20)) c = context.getResources().getColor(R.color.t19);
        if((t >= 20) && (t < 21)) c = context.getResources().getColor(R.color.t20);
        if((t >= 21) && (t < 22)) c = context.getResources().getColor(R.color.t21);
        if((t >= 22) && (t < 23)) c = context.getResources().getColor(R.color.t22);
        if((t >= 23) && (t < 24)) c = context.getResources().getColor(R.color.t23);
        if((t >= 24) && (t < 25)) c = context.getResources().getColor(R.color.t24);
        if((t >= 25) && (t < 26)) c = context.getResources().getColor(R.color.t25);
        if((t >= 26) && (t < 27)) c = context.getResources().getColor(R.color.t26);
        if(t >= 27) c = context.getResources().getColor(R.color.t27);
        return c;
    }
}
