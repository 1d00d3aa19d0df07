/*
 * Keeps the state of one heating zone for the landscape screen: its place and size on the plan,
 * mode flags, actual and set temperatures, and the indicator status. Both Update methods store
 * incoming values and return true only when something differed, so a caller can skip redrawing.
 * UpdateOverview then pushes status and temperatures to the HeatingZoneOverviewStatus that
 * AssignIndicator must have set first. Set temperatures arrive as strings; "-1", "-2" and "-3" are
 * stored as the labels "OFF", "EKO" and "AUTO", and lastSetTemperature keeps the last value that
 * was not one of these codes.
 */
package nordelio.hipposystem.hippohome;

import android.widget.Button;

public class HeatingZoneLandscape {
    private String label, name, mode;
    private int id,
            left,
            top;
    private float size;
    private boolean overviewVisibility,
            schedule,
            manual,
            heatingOn,
            coolingOn,
            eco;
    private Button b;
    private HeatingZoneOverviewStatus indicator;
    private ZoneSelectorButton settingButton;
    private String heatingIndicatorStatus;
    private double actualTemperature;
    private String setTemperature, lastSetTemperature;
    private String order;

    /**
     * Sets only label, name and id. Position, size and order stay 0 or null, and
     * heatingIndicatorStatus stays null.
     */
    public HeatingZoneLandscape(String label, String name, int id){
        this.label = label;
        this.name = name;
        this.id = id;
    }

    /**
     * Leaves id at 0 until SetId assigns it. The int size is widened to float.
     * heatingIndicatorStatus starts as "N/A", so the first real status counts as a change.
     */
    public HeatingZoneLandscape(String label, String name, int left, int top, int size, boolean overviewVisibility, String order){
        this.label = label;
        this.name = name;
        this.left = left;
        this.top = top;
        this.size = size;
        this.overviewVisibility = overviewVisibility;
        schedule = false;
        manual = false;
        eco = false;
        heatingOn = false;
        heatingIndicatorStatus = "N/A";
        this.order = order;
    }

    public String GetOrder(){
        return order;
    }

    /**
     * Status is compared by string content and temperature by exact double equality. For example,
     * 21.5 followed by 21.5 returns false, while 21.5 followed by 21.6 returns true.
     */
    public boolean UpdateActorActualTemp(String status, double actualTemperature){

        boolean changeOccured = false;

        //check if a change occured
        if(heatingIndicatorStatus == null || heatingIndicatorStatus.equals(status) == false){
            heatingIndicatorStatus = status;
            changeOccured = true;
        }
        if(this.actualTemperature != actualTemperature){
            this.actualTemperature = actualTemperature;
            changeOccured = true;
        }

        return changeOccured;
    }

    /**
     * Returns true if any of set temperature, status or mode differs from the stored value.
     */
    public boolean UpdateModeSetTemp(String mode, String status, String setTemperature){

        boolean changeOccured = false;

        //check if a change occured
        if(this.setTemperature == null || this.setTemperature.equals(setTemperature) == false){
            if(setTemperature.equals("-1")) this.setTemperature = "OFF";
            else if(setTemperature.equals("-2")) this.setTemperature = "EKO";
            else if(setTemperature.equals("-3")) this.setTemperature = "AUTO";
            else{
                this.setTemperature = setTemperature;
                // Only values that are not codes update lastSetTemperature, which lets a later
                // "-4" in SetSetTemperature restore it.
                this.lastSetTemperature = setTemperature;
            }
            changeOccured = true;
        }

        if(heatingIndicatorStatus == null || heatingIndicatorStatus.equals(status) == false){
            heatingIndicatorStatus = status;
            changeOccured = true;
        }

        if(this.mode == null || this.mode.equals(mode) == false){
            this.mode = mode;
            changeOccured = true;
        }

        return changeOccured;
    }

    private void UpdateView(){
        SetIndicator(heatingIndicatorStatus);
    }

    public void SetActualTemperature(double actualTemperature){
        this.actualTemperature = actualTemperature;
    }

    /**
     * Uses the same codes as UpdateModeSetTemp, plus "-4", which restores the last plain value or
     * "N/A" if none was seen. For example, "21" then "-1" then "-4" ends at "21".
     */
    public void SetSetTemperature(String setTemperature){
        if(setTemperature.equals("-1")) this.setTemperature = "OFF";
        else if(setTemperature.equals("-2")) this.setTemperature = "EKO";
        else if(setTemperature.equals("-3")) this.setTemperature = "AUTO";
        else if(setTemperature.equals("-4")) {
            if(lastSetTemperature != null)this.setTemperature =  lastSetTemperature;
            else this.setTemperature = "N/A";
        }
        else{
            this.setTemperature = setTemperature;
            this.lastSetTemperature = setTemperature;
        }
    }

    /**
     * Returns true for any text other than the four fixed labels; the value is not parsed as a
     * number.
     */
    public boolean IsSetTemperatureNumber(){

        if(this.setTemperature == null)return false;
        if(this.setTemperature.equals("OFF"))return false;
        if(this.setTemperature.equals("EKO"))return false;
        if(this.setTemperature.equals("AUTO"))return false;
        if(this.setTemperature.equals("N/A"))return false;

        return true;
    }

    public double GetActualTemperature(){ return actualTemperature; }
    public String GetSetTemperature(){ return setTemperature; }

    public String GetLabel(){
        return label;
    }
    public String GetName(){
        return name;
    }
    public int GetId(){
        return id;
    }
    public void SetId(int id){
        this.id = id;
    }
    public int GetLeft(){
        return left;
    }
    public int GetTop(){
        return top;
    }
    public float GetSize(){
        return size;
    }
    public boolean GetOverviewVisibility(){
        return overviewVisibility;
    }
    public boolean GetSchedule(){
        return schedule;
    }
    public boolean GetEco(){
        return eco;
    }
    public boolean GetManual(){
        return manual;
    }
    public boolean GetHeatingOn(){
        return heatingOn;
    }
    public boolean GetCooling(){
        return coolingOn;
    }
    public void SetSchedule(boolean schedule){
        this.schedule = schedule;
    }
    public void SetEco(boolean eco){
        this.eco = eco;
    }
    public void SetManual(boolean manual){
        this.manual = manual;
    }
    public void SetHeatingOn(boolean heatingOn){
        this.heatingOn = heatingOn;
    }
    public void SetCooling(boolean coolingOn){ this.coolingOn = coolingOn; }
    public String GetLastSetTemperature(){ return lastSetTemperature; }

    /**
     * Each Reverse getter returns the opposite of its flag as a string. For example, schedule true
     * gives "0" and false gives "1".
     */
    public String GetReverseSchedule(){
        if(schedule)return "0";
        else return "1";
    }
    public String GetReverseEco(){
        if(eco)return "0";
        else return "1";
    }
    public String GetReverseManual(){
        if(manual)return "0";
        else return "1";
    }
    public String GetReverseHeatingOn(){
        if(heatingOn)return "0";
        else return "1";
    }

    /**
     * Clears four flags; coolingOn is left unchanged.
     */
    public void SetAllModesOff(){
        manual = false;
        eco = false;
        schedule = false;
        heatingOn = false;
    }

    /*
     *Interaction with the overview tab fragment
     */
    public void UpdateOverview(){
        // AssignIndicator must have been called first, or indicator is null. The actual
        // temperature is sent via Double.toString, so 21.5 becomes "21.5".
        indicator.UpdateView(heatingIndicatorStatus, Double.toString(actualTemperature), setTemperature);
    }
    public ZoneSelectorButton GetSettingButton(){
        return settingButton;
    }
    public void SetSettingButton(ZoneSelectorButton zs){
        this.settingButton = null;
        this.settingButton = zs;
    }
    public void SetMode(String mode){ this.mode = mode; }
    public String GetMode(){ return mode; }
    //For overview Tab
    public void AssignIndicator(HeatingZoneOverviewStatus indicator){
        this.indicator = indicator;
    }
    public void SetIndicator(String status){
    }
}
