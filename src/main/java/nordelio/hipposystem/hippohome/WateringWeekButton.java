/*
 * Builds one weekday toggle as a TextView for a watering node. A long press vibrates, flips the
 * local status between "0" and "1", recolours the text and sends the new value. The value goes
 * under wat_period_, then the node name, an underscore and the day name; node z and day monday
 * give wat_period_z_monday. Update applies a reported status without sending anything.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WateringWeekButton {
	private TextView textView;
	private Context context;
	private String name;
	private String motherName;
	private String status;
	
	public WateringWeekButton(Context context, String text, String name, String motherName){
		this.context = context;
		this.name = name;
		this.motherName = motherName;
		status = "0";

		// Zero width plus a weight makes the row split its width by weight; every day button uses
		// 40, so they get equal shares.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 40;
		
		textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(context.getResources().getColor(R.color.white));
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		float pixels = context.getResources().getDisplayMetrics().heightPixels;
		float density = context.getResources().getDisplayMetrics().density;
	    // The size is 5% of screen height divided by density and capped at 25. Example: 1920 px at
	    // density 3 gives 32, capped to 25, while 800 px at density 2 gives 20.
	    float textSize = (float)((pixels * 0.05) / density);        
	    textSize = textSize > 25 ? 25 : textSize;  
	    
	    textView.setTextSize(textSize);
	    
	    textView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
		        Vibrator m_objVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		        m_objVibrator.vibrate(100);
	        	
	        	if(status.equals("1")){
		    		Communication.communication.SendMessage("wat_period_" + motherName + "_" + name, "0", true);
		    		textView.setTextColor(context.getResources().getColor(R.color.white));
		    		status = "0";
		    	}
		    	else{
		    		Communication.communication.SendMessage("wat_period_" + motherName + "_" + name, "1", true);
		    		status = "1";
		    		textView.setTextColor(context.getResources().getColor(R.color.wateringNodeSelected));
		    	}

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	
	/**
	 * Same-value updates return early; a value other than "0" or "1" is stored but leaves the
	 * colour unchanged.
	 */
	public void Update(String newStatus){
		if(status.equals(newStatus)){
			return;
		}
		
		status = newStatus;
		
		if(status.equals("0")){
			textView.setTextColor(context.getResources().getColor(R.color.white));
		}
		if(status.equals("1")){
			textView.setTextColor(context.getResources().getColor(R.color.wateringNodeSelected));
		}
	}
	
	public TextView GetLayout(){
		return textView;
	}
}
