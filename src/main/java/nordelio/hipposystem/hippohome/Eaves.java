/*
 * An eaves floor-plan component. A tap sends the opposite of its on/off status under its own name,
 * with status 1 sending 0 and any other status sending 1. Its background shows the eaves_on or
 * eaves_off drawable.
 */
package nordelio.hipposystem.hippohome;

import android.view.View;

public class Eaves extends ActiveComponent {

	public Eaves(String v_name, String v_label, int v_x, int v_y, int v_h, int v_w, int v_size, int v_floor) {
		super(v_name, v_label, v_x, v_y, v_h, v_w, v_size, v_floor);
	}
	
	@Override
	public void SetOnClickListener() {
		im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (status == 1) {
					Communication.communication.SendMessage(name, Integer.toString(0), true);
				}
				else {
					Communication.communication.SendMessage(name, Integer.toString(1), true);
				}
			}
		});
	}
	
	@Override
	protected void UpdateView() {
		// Statuses other than 0 and 1 leave the background unchanged.
		if (this.status == 0) {
			this.im.setBackgroundResource(R.drawable.eaves_off);
		}
		if (this.status == 1) {
			this.im.setBackgroundResource(R.drawable.eaves_on);
		}
	}

}
