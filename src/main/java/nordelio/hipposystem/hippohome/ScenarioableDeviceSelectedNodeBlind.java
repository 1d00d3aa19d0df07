/*
 * Scenario row for a blind, whose command is one of "2" to "5", each with its own icon. Tapping
 * the icon cycles 2→3→4→5→2, updating the drawable and the command together. The constructor
 * without a command starts at "2". The one that takes a stored command also adds a delete button
 * through the base class.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ScenarioableDeviceSelectedNodeBlind extends SelectedDeviceNode {

	public ScenarioableDeviceSelectedNodeBlind(String name, String label, String deviceType, Context context,
			LinearLayout linearLayoutChoose) {
		super(name, label, deviceType, context, linearLayoutChoose);
		
		command = "2";
		Initialize();
	}

	public ScenarioableDeviceSelectedNodeBlind(String name, String label, String deviceType, Context context,
			LinearLayout linearLayoutChoose, String command) {
		super(name, label, deviceType, context, linearLayoutChoose);
		
		this.command = command;
		Initialize();
		AddDeleteButton();
	}

	/**
	 * The command must be set before this runs, because it chooses the starting icon and the click
	 * listener reads it.
	 */
	private void Initialize() {
		ImageView photo = (ImageView) layout.findViewById(R.id.chooseDeviceNodeIcon);
		
		// Any command outside "2" to "5" keeps the layout's default icon, and later taps change
		// nothing because no branch below matches.
		if (command.equals("2")) {
			photo.setImageResource(R.drawable.blinds_up);
		}
		else if (command.equals("3")) {
			photo.setImageResource(R.drawable.blinds_down);
		}
		else if (command.equals("4")) {
			photo.setImageResource(R.drawable.blinds_open);
		}
		else if (command.equals("5")) {
			photo.setImageResource(R.drawable.blinds_close);
		}
		
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Example: command "4" (blinds_open) becomes "5" with the blinds_close icon, and
				// one more tap returns to "2".
				if (command.equals("5")) {
					((ImageView) v).setImageResource(R.drawable.blinds_up);
					command = "2";
				}
				else if (command.equals("2")) {
					((ImageView) v).setImageResource(R.drawable.blinds_down);
					command = "3";
				}
				else if (command.equals("3")) {
					((ImageView) v).setImageResource(R.drawable.blinds_open);
					command = "4";
				}
				else if (command.equals("4")) {
					((ImageView) v).setImageResource(R.drawable.blinds_close);
					command = "5";
				}
			}
		});
	}
}
