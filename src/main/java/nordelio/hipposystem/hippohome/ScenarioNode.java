/*
 * Builds the tappable row for one scenario and wires its three actions. Tapping the row sends
 * "scen_<name>" with "1" through the shared Communication instance and shows a toast. The delete
 * icon sends "scen_delete_<name>" with "0" and hides the row. The update icon hands the name to
 * the hosting ActivityScenarios. The inflated view is not attached here, so the caller must add
 * GetLayout() to the holder.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ScenarioNode {
	private String name;
	private String label;
	private View layout;
	
	public ScenarioNode(String label, final String name, final Context context, 
			LinearLayout horizontalLayoutHolder) {
		this.label = label;
		this.name = name;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing attachToRoot false means the holder is used only for layout params, and the row
		// is not yet on screen.
		layout = inflater.inflate(R.layout.scenario_node_layout, horizontalLayoutHolder, false);
		
		TextView tv = (TextView) layout.findViewById(R.id.scenarioNodeLabel);
		tv.setText(label);
		
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				// Only ACTION_DOWN shows the pushed color. Every other action, including MOVE, UP
				// and CANCEL, restores the normal background.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {            
					layout.findViewById(R.id.scenarioNodeHolder).setBackgroundColor(context.getResources().getColor(R.color.nodeGeneralBackgroundPushed));
                } else {
                	layout.findViewById(R.id.scenarioNodeHolder).setBackgroundColor(context.getResources().getColor(R.color.nodeGeneralBackground));
                }
				
				// Returning false leaves the event unconsumed, so the row's click listener still
				// fires after the color change.
				return false;
			}
		});
		
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Communication.communication.SendMessage("scen_" + name, "1", false);
				Toast.makeText(context, R.string.scenario_on, Toast.LENGTH_SHORT).show();
			}
		});
		
		ImageView iv = (ImageView) layout.findViewById(R.id.scenarioNodeDeleteIM);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Communication.communication.SendMessage("scen_delete_" + name, "0", false);
				// Only the view is hidden. This object and the row's slot in the parent stay in
				// place.
				layout.setVisibility(View.GONE);
			}
		});
		
		iv = (ImageView) layout.findViewById(R.id.scenarioNodeUpdateIM);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be an ActivityScenarios, otherwise this cast throws
				// ClassCastException on tap.
				ActivityScenarios activity = (ActivityScenarios) context;
				activity.ShowActionsOfScenarios(name);
			}
		});
	}
	
	public View GetLayout() {
		return this.layout;
	}
}
