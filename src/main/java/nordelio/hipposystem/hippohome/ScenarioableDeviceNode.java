/*
 * Extends DeviceNode with a checkbox, added to the row's chooseDeviceCheckHolder, for picking
 * devices. The boolean field mirrors the checkbox through its change listener. Tapping anywhere on
 * the row toggles the box, and IsChecked reads the mirrored value.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class ScenarioableDeviceNode extends DeviceNode {
	private CheckBox chb;
	private boolean checked;
	
	public ScenarioableDeviceNode(String name, String label, String deviceType, final Context context, 
			LinearLayout horizontalLayoutHolder) {
		super(name, label, deviceType, context, horizontalLayoutHolder);
		
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row listener is registered before chb exists, but it only runs on a later
				// tap, by which time the constructor has finished. The checkbox listener then
				// updates checked.
				chb.setChecked(!checked);
			}
		});
		
		LinearLayout checkboxHolder = (LinearLayout) layout.findViewById(R.id.chooseDeviceCheckHolder);
	
		chb = new CheckBox(context);
		chb.setChecked(false);
		chb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {    
            @Override
              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  // This is the one place where the field follows the box, whether the change came
                  // from a tap or from SetChecked.
                  checked = isChecked;
              }
          }); 
		
		checkboxHolder.addView(chb);
	}
	
	public boolean IsChecked() {
		return checked;
	}
	
	public void SetChecked(boolean checked) {
		// Writes the field directly because chb.setChecked fires the listener only when the state
		// actually changes.
		this.checked = checked;
		chb.setChecked(checked);
	} 
}
