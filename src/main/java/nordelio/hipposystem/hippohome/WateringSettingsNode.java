/*
 * Builds and drives the settings panel for one watering node. GetLayout inflates the view and
 * wires three things: the duration dialog, the auto-watering toggle and seven weekday buttons.
 * Update then pushes reported state into all of them. The auto-watering toggle only sends a
 * request and waits for Update to change its image. The duration dialog shows the picked minutes
 * at once, but wateringDuration itself changes only through Update. GetLayout must run before
 * Update, the UpateTimeButton and GetButton methods, GetHour and GetMinute, because they use the
 * inflated layout, the weekday map or the time strings it leads to.
 */
package nordelio.hipposystem.hippohome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;

public class WateringSettingsNode extends FragmentActivity {

	private String label;
	private String name;
	private Context context;
	private LinearLayout layout;
	private TextView labelTextView;
	private ImageView autowateringImage;
	private TextView setTimeTextView;
	/**
	 * Null until CreateLayout's UpdateAutoWatering call sets it to "0"; afterwards it holds "0" or
	 * "1", and the toggle click reads it to decide what to send.
	 */
	private String autowateringStatus;
	/**
	 * -1 after CreateLayout while the label shows N/A; SetWateringDurationTime replaces both once
	 * Update reports a different value.
	 */
	private int wateringDuration;
	/**
	 * Last time strings given to the UpateTimeButton methods; GetHour and GetMinute parse them,
	 * expecting two hour digits, one separator, then the minutes.
	 */
	private String time1;
	private String time2;
	private String time3;
	private String time4;
	/**
	 * Seekbar value captured when the duration dialog is built and again when a drag ends; the
	 * dialog's OK button sends it.
	 */
	private int progressbarProgress;
	/**
	 * Keyed by day names including the spelling sathurday, which Update must use to find the
	 * Saturday button.
	 */
	private HashMap<String, WateringWeekButton> weekButtons;
	
	/**
	 * Active flags for the four time slots; Update keeps each equal to the status used to colour
	 * its button, while the setters change only the flag, not the colour.
	 */
	private boolean time1Active = false;
	private boolean time2Active = false;
	private boolean time3Active = false;
	private boolean time4Active = false;

	
	/**
	 * Only stores the arguments; no view exists until GetLayout is called.
	 */
	public WateringSettingsNode(Context context, String label, String name){
		this.label = label;
		this.name = name;
		this.context = context;
	}
	
	/**
	 * Inflates a fresh panel on each call and rebuilds every child, so calling GetLayout again
	 * drops the old views and weekday buttons, resets the duration to -1, and later updates reach
	 * only the new ones.
	 */
	private void CreateLayout(LinearLayout parentLayout){
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false, so the parent only supplies layout parameters and the caller adds
		// the returned view itself.
		layout = (LinearLayout)vi.inflate(R.layout.watering_settings_node, parentLayout, false);
		
		//Label
		labelTextView = (TextView)layout.findViewById(R.id.wateringSettingsNodeZoneLabel);
		labelTextView.setText(label);
		
		//Duration time
		setTimeTextView = (TextView)layout.findViewById(R.id.wateringSettingsNodeSetTime);
		setTimeTextView.setText("N/A");
		wateringDuration = -1;
		setTimeTextView.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				// A new dialog is built on every tap, so its seekbar starts from the current
				// wateringDuration each time.
				GetDialog().show();
			}
		});
		
		//Autowatering ON/OFF
		autowateringImage = (ImageView)layout.findViewById(R.id.wateringSettingsNodeAutowateringImage);
		autowateringImage.setImageResource(R.drawable.watering_auto_off);
		autowateringImage.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				// Sends the opposite of the stored status and leaves the image alone; the picture
				// changes only when UpdateAutoWatering later receives the new state.
				if(autowateringStatus.equals("0")){
					Communication.communication.SendMessage("wat_allauto_" + name, "1", true);
				}
				else{
					Communication.communication.SendMessage("wat_allauto_" + name, "0", true);
				}
			}
		});
		
		// On the first build this moves autowateringStatus from null to "0", so the click handler
		// has a value to compare; on a rebuild where it is already "0" the call does nothing.
		UpdateAutoWatering("0");
		
		//Week buttons
		LinearLayout weekButtonsHolder = (LinearLayout)layout.findViewById(R.id.weekButtonsHolder);
		// Each button gets this node's name so that its long press addresses the day within this
		// node.
		weekButtons = new HashMap<String, WateringWeekButton>();
		
		WateringWeekButton weekButton;
		
		// Buttons are added to the row in order Monday to Sunday; the second constructor argument
		// is only the shown text, the third is the map key and message suffix.
		weekButton = new WateringWeekButton(context, "P,", "monday", name);
		weekButtons.put("monday", weekButton);
        weekButtonsHolder.addView(weekButton.GetLayout());
        
        weekButton = new WateringWeekButton(context, "U,", "tuesday", name);
        weekButtons.put("tuesday", weekButton);
        weekButtonsHolder.addView(weekButton.GetLayout());	
        
        weekButton = new WateringWeekButton(context, "S,", "wednesday", name);
        weekButtons.put("wednesday", weekButton);
        weekButtonsHolder.addView(weekButton.GetLayout());	
        
        weekButton = new WateringWeekButton(context, "\u0160,", "thursday", name);
        weekButtons.put("thursday", weekButton);
        weekButtonsHolder.addView(weekButton.GetLayout());	
        
        weekButton = new WateringWeekButton(context, "P,", "friday", name);
        weekButtons.put("friday", weekButton);
        weekButtonsHolder.addView(weekButton.GetLayout());	
        
        weekButton = new WateringWeekButton(context, "S,", "sathurday", name);
        weekButtons.put("sathurday", weekButton);
        weekButtonsHolder.addView(weekButton.GetLayout());
        
        weekButton = new WateringWeekButton(context, "N", "sunday", name);
        weekButtons.put("sunday", weekButton);
        weekButtonsHolder.addView(weekButton.GetLayout());
	}
	
	public boolean GetTime1Status(){
		return time1Active;
	}

	public boolean GetTime2Status(){
		return time2Active;
	}
	
	public boolean GetTime3Status(){
		return time3Active;
	}
	
	public boolean GetTime4Status(){
		return time4Active;
	}

	public void SetTime1Status(boolean t){
		time1Active = t;
	}

	public void SetTime2Status(boolean t){
		time2Active = t;
	}
	
	public void SetTime3Status(boolean t){
		time3Active = t;
	}
	
	public void SetTime4Status(boolean t){
		time4Active = t;
	}
	
	/**
	 * Colours the slot as selected when status is true and white otherwise; it leaves time1Active
	 * alone, which Update sets right after.
	 */
	public void UpateTimeButton1(String time, boolean status){
		time1 = time;
		Button button = (Button)layout.findViewById(R.id.timePickerBtn1);
		if(status){
			button.setTextColor(context.getResources().getColor(R.color.wateringNodeSelected));
		}
		else{
			button.setTextColor(context.getResources().getColor(R.color.white));
		}
		button.setText(time);
	}
	
	public void UpateTimeButton2(String time, boolean status){
		time2 = time;
		Button button = (Button)layout.findViewById(R.id.timePickerBtn2);
		if(status){
			button.setTextColor(context.getResources().getColor(R.color.wateringNodeSelected));
		}
		else{
			button.setTextColor(context.getResources().getColor(R.color.white));
		}
		button.setText(time);
	}
	
	public void UpateTimeButton3(String time, boolean status){
		time3 = time;
		Button button = (Button)layout.findViewById(R.id.timePickerBtn3);
		if(status){
			button.setTextColor(context.getResources().getColor(R.color.wateringNodeSelected));
		}
		else{
			button.setTextColor(context.getResources().getColor(R.color.white));
		}
		button.setText(time);
	}
	
	public void UpateTimeButton4(String time, boolean status){
		time4 = time;
		Button button = (Button)layout.findViewById(R.id.timePickerBtn4);
		if(status){
			button.setTextColor(context.getResources().getColor(R.color.wateringNodeSelected));
		}
		else{
			button.setTextColor(context.getResources().getColor(R.color.white));
		}
		button.setText(time);
	}
	
	/**
	 * Changes only the text and the stored string, keeping the button's colour and the slot's
	 * active flag.
	 */
	public void UpateTimeButton1(String time){
		time1 = time;
		Button b = (Button)layout.findViewById(R.id.timePickerBtn1);
		b.setText(time);
	}
	
	public void UpateTimeButton2(String time){
		time2 = time;
		Button b = (Button)layout.findViewById(R.id.timePickerBtn2);
		b.setText(time);
	}
	
	public void UpateTimeButton3(String time){
		time3 = time;
		Button b = (Button)layout.findViewById(R.id.timePickerBtn3);
		b.setText(time);
	}
	
	public void UpateTimeButton4(String time){
		time4 = time;
		Button b = (Button)layout.findViewById(R.id.timePickerBtn4);
		b.setText(time);
	}
	
	/**
	 * Looks the button up in the current layout on each call, so after a rebuild it returns the
	 * new button.
	 */
	public Button GetButton1(){
		return (Button)layout.findViewById(R.id.timePickerBtn1);
	}

	public Button GetButton2(){
		return (Button)layout.findViewById(R.id.timePickerBtn2);
	}

	public Button GetButton3(){
		return (Button)layout.findViewById(R.id.timePickerBtn3);
	}

	public Button GetButton4(){
		return (Button)layout.findViewById(R.id.timePickerBtn4);
	}
	
	public String GetName(){
		return name;
	}
	
	/**
	 * The dialog is built on Communication.communication.context, not on the context given to the
	 * constructor. OK shows the picked minutes in the panel and sends them under wat_hold_ plus
	 * the node name, and wateringDuration waits for a later Update.
	 */
	private AlertDialog.Builder GetDialog() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(Communication.communication.context);
		builder1.setView(GetSetTimeLayout());
		builder1.setTitle(R.string.watering_activity_title_set_pwm_dialog);
        builder1.setPositiveButton(
        	"OK",
            new DialogInterface.OnClickListener() {
            	@Override
                public void onClick(DialogInterface dialog, int id) {
            		// If the user never dragged, this is still the starting value read when the
            		// dialog body was built.
            		setTimeTextView.setText(progressbarProgress + " min");
            		Communication.communication.SendMessage("wat_hold_" + name, Integer.toString(progressbarProgress), true);
                    dialog.cancel();
                    dialog.dismiss();
            	}
            });
        
        builder1.setNegativeButton(
        	"Zru\u0161i\u0165",
            new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int id) {
            		dialog.cancel();
            		dialog.dismiss();
            	}
            });
		
		return builder1;
	}
	
	/**
	 * Builds the dialog body: a caption and a seekbar from 0 to 60 minutes that starts at
	 * wateringDuration.
	 */
	private View GetSetTimeLayout() {
		final Context context = Communication.communication.context;
    	LayoutInflater cloneLayoutInf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View alertDialogView = cloneLayoutInf.inflate(R.layout.set_watering_duration_dialog, null);
		
    	final TextView tv = (TextView)alertDialogView.findViewById(R.id.set_watering_duration_dialog_textview);
    	tv.setText( context.getResources().getString(R.string.watering_time) + " " + wateringDuration + context.getResources().getString(R.string.watering_minute));

    	SeekBar seekbar = (SeekBar)alertDialogView.findViewById(R.id.set_watering_duration_dialog_seekbar);
    	seekbar.setMax(60);
    	// Before any Update, wateringDuration is -1 and SeekBar clamps it to 0, so OK without a
    	// drag sends 0.
    	seekbar.setProgress(wateringDuration);
    	// Read back from the seekbar rather than from wateringDuration, so the value is already
    	// clamped into 0 to 60.
    	progressbarProgress = seekbar.getProgress();
    	
    	seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    		public void onStopTrackingTouch(SeekBar seekBar) {
    			progressbarProgress = seekBar.getProgress();
    		}
    		public void onStartTrackingTouch(SeekBar seekBar) {

    		}
    		// Only the caption follows the thumb while dragging; progressbarProgress changes only
    		// when the drag ends.
    		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
    			tv.setText("\u010cas polievania " + progress + " min");
    		}
    	});

    	return alertDialogView;
	}	
	
	/**
	 * Skips repeats so the label is rewritten only on change: after a reported 15, another 15 does
	 * nothing and a 20 shows "20 min".
	 */
	private void SetWateringDurationTime(int time){
		if(time != wateringDuration){
			setTimeTextView.setText(time + " min");
			wateringDuration = time;
		}
	}
	
	/**
	 * Compares against the stored value first, so repeats are skipped. Values other than "0" and
	 * "1" change neither the image nor the stored status. A null argument throws, because equals
	 * is called on it.
	 */
	private void UpdateAutoWatering(String status){
		if(!status.equals(autowateringStatus)){
			if(status.equals("0")){
				autowateringImage.setImageResource(R.drawable.watering_auto_off);
				autowateringStatus = "0";
				return;
			}
			if(status.equals("1")){
				autowateringImage.setImageResource(R.drawable.watering_auto_on);
				autowateringStatus = "1";
				return;
			}
		}
	}
	
	/**
	 * Must be called before any method that touches the layout; each call rebuilds the whole
	 * panel.
	 */
	public LinearLayout GetLayout(LinearLayout parentLayout){
		CreateLayout(parentLayout);
		
		return layout;
	}
	
	/**
	 * Applies a full state snapshot. Each day string goes to WateringWeekButton.Update, which
	 * colours "1" as selected and "0" as white.
	 */
	public void Update(String autowatering, int duration, String time1, String time2, String time3, String time4, boolean time1on, boolean time2on, boolean time3on, boolean time4on, String string_monday, String string_tuesday, String string_wednesday, String string_thursday, String string_friday, String string_sathurday, String string_sunday) {
		UpdateAutoWatering(autowatering);
		SetWateringDurationTime(duration);
		
		UpateTimeButton1(time1, time1on);
		time1Active = time1on;
		
		UpateTimeButton2(time2, time2on);
		time2Active = time2on;
		
		UpateTimeButton3(time3, time3on);
		time3Active = time3on;
		
		UpateTimeButton4(time4, time4on);
		time4Active = time4on;
		
		// Requires GetLayout to have built the map; until then weekButtons is null.
		weekButtons.get("monday").Update(string_monday);
		weekButtons.get("tuesday").Update(string_tuesday);
		weekButtons.get("wednesday").Update(string_wednesday);
		weekButtons.get("thursday").Update(string_thursday);
		weekButtons.get("friday").Update(string_friday);
		weekButtons.get("sathurday").Update(string_sathurday);
		weekButtons.get("sunday").Update(string_sunday);
	}
	
	/**
	 * Maps button "1" to "4" onto time1 to time4 and parses the first two characters, so "07:30"
	 * gives 7. An unknown button number, a null or short time string, or non-digit text returns
	 * -1, because the exception is caught.
	 */
	public int GetHour(String timePickerBtnNo){
		try {
			if (timePickerBtnNo.equals("1")) {
				return Integer.parseInt(time1.substring(0, 2));
			}
			if (timePickerBtnNo.equals("2")) {
				return Integer.parseInt(time2.substring(0, 2));
			}
			if (timePickerBtnNo.equals("3")) {
				return Integer.parseInt(time3.substring(0, 2));
			}
			if (timePickerBtnNo.equals("4")) {
				return Integer.parseInt(time4.substring(0, 2));
			}
		}
		catch (Exception ex) {
			return -1;
		}
		return -1;
	}

	/**
	 * Parses everything from index 3 on, assuming a two-digit hour and one separator: "07:30"
	 * gives 30. Unknown button numbers and failed parsing return -1, as in GetHour.
	 */
	public int GetMinute(String timePickerBtnNo){
		try {
			if (timePickerBtnNo.equals("1")) {
				return Integer.parseInt(time1.substring(3));
			}
			if (timePickerBtnNo.equals("2")) {
				return Integer.parseInt(time2.substring(3));
			}
			if (timePickerBtnNo.equals("3")) {
				return Integer.parseInt(time3.substring(3));
			}
			if (timePickerBtnNo.equals("4")) {
				return Integer.parseInt(time4.substring(3));
			}
		} 
		catch (Exception ex) {
			return -1;
		}
		return -1;
	}
    
    /**
     * Shows a new TimePickerFragment under the tag timePicker through this object's support
     * fragment manager.
     */
    public void showTimePickerDialog(View v) {
        TimePickerFragment newFragment = new TimePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }
}
