/*
 * Dimmable light row that adds a 0–9 SeekBar and a level label under the light's icon, stacking
 * both in a vertical holder that GetLayout returns. The slider and icon keep each other in sync.
 * Moving the slider to 0 shows the off icon and any other level shows the on icon, while tapping
 * the icon pushes the slider to 9 or 0. GetCommand reports the level, not the on/off command.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ScenarioableDeviceSelectedNodePWM extends ScenarioableDeviceSelectedNodeLight {
	private LinearLayout pwm;
	private SeekBar sb;
	private TextView tv;
	private int level;
	private LinearLayout layoutsHolder;

	public ScenarioableDeviceSelectedNodePWM(String name, String label, String deviceType, Context context,
			LinearLayout linearLayoutChoose) {
		super(name, label, deviceType, context, linearLayoutChoose);
		
		level = 0;
		// The super constructor already set the plain bulb icon, so this swaps it for the dimmer's
		// off icon.
		BulbOff();  
		CreatePwm(linearLayoutChoose, context);
	}
	
	public ScenarioableDeviceSelectedNodePWM(String name, String label, String deviceType, Context context,
			LinearLayout linearLayoutChoose, String command) {
		super(name, label, deviceType, context, linearLayoutChoose, command);
		
		// Throws NumberFormatException if the stored command is not an integer.
		level = Integer.parseInt(command);
		CreatePwm(linearLayoutChoose, context);
		if (command.equals("0")) {
			BulbOff();
		}
		else {
			BulbOn();
		}
	}
	
	private void CreatePwm(LinearLayout linearLayoutChoose, Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pwm = (LinearLayout) inflater.inflate(R.layout.pwm_layout_node, linearLayoutChoose, false);
		
		tv = (TextView) pwm.findViewById(R.id.pwmLayoutLevelTxtView);
		tv.setText(Integer.toString(level));
		
		sb = (SeekBar) pwm.findViewById(R.id.pwmNodeSeekBar);
		// With max 9 the slider spans levels 0 to 9, and setProgress clamps values outside that
		// range.
		sb.setMax(9);
		sb.setProgress(level);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		     @Override
		     public void onStopTrackingTouch(SeekBar seekBar) {}
		      
		     @Override
		     public void onStartTrackingTouch(SeekBar seekBar) {}
		     
		     @Override
		     public void onProgressChanged(SeekBar seekBar,
		           int progress, boolean fromUser) {			 
			     // Runs for programmatic setProgress too, because fromUser is ignored. This is how
			     // PwmOn and PwmOff update level and the icon.
			     level = progress;
			     tv.setText(Integer.toString(level));
			     if (level == 0) {
			    	 BulbOff();
			     }
			     else {
			    	 BulbOn();
			     }
		     }
		});
		
		layoutsHolder = new LinearLayout(context);
		layoutsHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layoutsHolder.setOrientation(LinearLayout.VERTICAL);
		
		// The base row goes on top and the slider row below. Callers must place this holder, not
		// the base layout, into the screen.
		layoutsHolder.addView(layout);
		layoutsHolder.addView(pwm);
	}
	
	@Override
	protected void DeletePwmLayout() {
		// Hides only the slider row. The icon row and level stay as they are.
		pwm.setVisibility(View.GONE);
	}
	
	@Override
	public LinearLayout GetLayout() {
		return this.layoutsHolder;
	}
	
	@Override
	public String GetCommand() {
		// Example: with the slider at 6 this returns "6", even though command is "1".
		return Integer.toString(level);
	}
	
	@Override
	protected void PwmOn() {
		sb.setProgress(9);
		// Set explicitly because onProgressChanged does not fire when the slider is already at 9.
		tv.setText("9");
	}
		
	@Override
	protected void PwmOff() {
		sb.setProgress(0);
		tv.setText("0");
	}
	
	@Override
	protected void BulbOn() {
		imageView.setImageResource(R.drawable.pwm_on);
		command = "1";
	}
	
	@Override
	protected void BulbOff() {
		imageView.setImageResource(R.drawable.pwm_off);
		command = "0";
	}
	
	public LinearLayout GetPwmLayout() {
		return pwm;
	}
}
