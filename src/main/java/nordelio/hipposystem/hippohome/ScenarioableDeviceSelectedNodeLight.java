/*
 * Scenario row for an on/off light, whose command is "1" for on and "0" for off. Tapping the icon
 * goes through BulbOnClick or BulbOffClick, which change the icon and command and then call the
 * PwmOn/PwmOff hooks. Those hooks do nothing here, and the dimmer subclass overrides them together
 * with BulbOn/BulbOff.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ScenarioableDeviceSelectedNodeLight extends SelectedDeviceNode {
	protected ImageView imageView;

	public ScenarioableDeviceSelectedNodeLight(String name, String label, String deviceType, Context context,
			LinearLayout linearLayoutChoose) {
		super(name, label, deviceType, context, linearLayoutChoose);
		
		command = "0";
		SetInitialValues();
	}
	
	public ScenarioableDeviceSelectedNodeLight(String name, String label, String deviceType, Context context,
			LinearLayout linearLayoutChoose, String command) {
		super(name, label, deviceType, context, linearLayoutChoose);
		
		this.command = command;
		SetInitialValues();
		AddDeleteButton();
	}
	
	private void SetInitialValues() {
		imageView = (ImageView) layout.findViewById(R.id.chooseDeviceNodeIcon);
		
		// Any command other than "1" shows the off icon, but taps only react when the command is
		// exactly "0" or "1".
		if (command.equals("1")) {
			imageView.setImageResource(R.drawable.bulbon);
		}
		else {
			imageView.setImageResource(R.drawable.bulboff);
		}
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if (command.equals("0")) {
					BulbOnClick();
				}
				else if (command.equals("1")) {
					BulbOffClick();
				}
			}
		});
	}
	
	protected void BulbOn() {
		imageView.setImageResource(R.drawable.bulbon);
		command = "1";
	}
	
	protected void BulbOff() {
		imageView.setImageResource(R.drawable.bulboff);
		command = "0";
	}
	
	/**
	 * BulbOn runs before the hook, so a subclass's hook sees the command already set to "1".
	 */
	protected void BulbOnClick() {
		BulbOn();
		PwmOn();
	}
	
	protected void BulbOffClick() {
		BulbOff();
		PwmOff();
	}
	
	/**
	 * Empty hook. A subclass overrides it to sync extra controls when the icon is tapped.
	 */
	protected void PwmOn() {
	}
	
	protected void PwmOff() {
	}
}
