/*
 * Scenario row for a plug, whose command is "1" for on and "0" for off. Tapping the icon flips the
 * command and its drawable together. The constructor without a command starts at "0", and the
 * other adds a delete button through the base class.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ScenarioableDeviceSelectedNodePlug extends SelectedDeviceNode {
	
	public ScenarioableDeviceSelectedNodePlug(String name, String label, String deviceType, Context context,
			LinearLayout linearLayoutChoose) {
		super(name, label, deviceType, context, linearLayoutChoose);
		
		command = "0";
		SetInitialValues();
	}
	
	public ScenarioableDeviceSelectedNodePlug(String name, String label, String deviceType, Context context,
			LinearLayout linearLayoutChoose, String command) {
		super(name, label, deviceType, context, linearLayoutChoose);
		
		this.command = command;
		SetInitialValues();
		AddDeleteButton();
	}
	
	private void SetInitialValues() {
		ImageView imageView = (ImageView) layout.findViewById(R.id.chooseDeviceNodeIcon);
		
		// Any command other than "1" shows plug_off, yet taps only change state for exactly "0" or
		// "1".
		if (command.equals("1")) {
			imageView.setImageResource(R.drawable.plug_on);
		}
		else {
			imageView.setImageResource(R.drawable.plug_off);
		}
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if (command.equals("0")) {
					((ImageView) v).setImageResource(R.drawable.plug_on);
					command = "1";
				}
				else if (command.equals("1")) {
					((ImageView) v).setImageResource(R.drawable.plug_off);
					command = "0";
				}
			}
		});
	}
}
