/*
 * Shows a wicket gate image chosen by status 0 or 1, while SendMessage always sends 1 under the
 * component's name, whatever the current status.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;

public class WicketGate extends DoormanActiveComponent {

	public WicketGate(Context context, String label, String name) {
		super(context, label, name, false);
	}

	@Override
	public void SendMessage() {
		Communication.communication.SendMessage(this.name, Integer.toString(1), true);
	}

	@Override
	public void UpdateView() {
		if(status == 0){
    		image.setImageResource(R.drawable.wicket_gate_closed);
    	}
    	if(status == 1){
    		image.setImageResource(R.drawable.wicket_gate_open);
    	}
	}

}
