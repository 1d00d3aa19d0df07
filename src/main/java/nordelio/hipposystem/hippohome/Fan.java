/*
 * A fan floor-plan component whose tap opens a dialog with three speed choices. Picking one sends
 * 0, 1 or 2 under the fan's name and closes the dialog. The background mirrors statuses 0 to 2,
 * and any other value leaves it unchanged. The dialog is rebuilt on every tap and belongs to the
 * activity held in Communication.communication.
 */
package nordelio.hipposystem.hippohome;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class Fan extends ActiveComponent {
	
	private AlertDialog db;

	public Fan(String v_name, String v_label, String v_room, int v_x, int v_y, int v_h, int v_w, int v_size, int v_floor) {
		super(v_name, v_label, v_x, v_y, v_h, v_w, v_size, v_floor);
		room = v_room;
	}

	@Override
	public void SetOnClickListener() {
		im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetDialog().show();
			}
		});
	}
	
	@Override
	protected void UpdateView() {

		if (status == 0) {
			im.setBackgroundResource(R.drawable.fan_0);
		}
		if (status == 1) {
			im.setBackgroundResource(R.drawable.fan_1);
		}
		if (status == 2) {
			im.setBackgroundResource(R.drawable.fan_2);
		}
	}
	
	private AlertDialog GetDialog() {
		// The dialog must be stored in db before GetLayout runs, because GetLayout captures db for
		// its click handlers; in the other order they would capture the previous dialog or null.
		db = new AlertDialog.Builder(Communication.communication.activityLightsObj).create();
		db.setView(GetLayout());
		db.setTitle("Nastavte rychlost ventilatora");
		return db;
	}
	
	private View GetLayout() {
		LayoutInflater inflater = (LayoutInflater)Communication.communication.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		final AlertDialog dialog = this.db;
		View layout = inflater.inflate(R.layout.set_fan_mode_dialog_design, null);
		ImageView mode0 =(ImageView) layout.findViewById(R.id.set_mode_0);
		ImageView mode1 =(ImageView) layout.findViewById(R.id.set_mode_1);
		ImageView mode2 =(ImageView) layout.findViewById(R.id.set_mode_2);
	
		mode0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Communication.communication.SendMessage(name, Integer.toString(0), true);
				// The dialog is cancelled, which also fires any cancel listener, and then
				// dismissed.
				dialog.cancel();
				dialog.dismiss();
			}
		});
		
		mode1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Communication.communication.SendMessage(name, Integer.toString(1), true);
				dialog.cancel();
				dialog.dismiss();
			}
		});
		
		mode2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Communication.communication.SendMessage(name, Integer.toString(2), true);
				dialog.cancel();
				dialog.dismiss();
			}
		});
		
		return layout;
	}

}
