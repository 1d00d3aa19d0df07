/*
 * Switchable socket component: a click sends the inverse of its status for its name and shows a
 * pressed image. The on or off image returns when UpdateView runs with status 0 or 1.
 */
package nordelio.hipposystem.hippohome;

import android.view.View;

public class Plug extends ActiveComponent {

	public Plug(String _name, String _type, String _room, int _startX, int _startY, int _height, int _width,
			int _size, int _floor) {
		super(_name, _type, _startX, _startY, _height, _width, _size, _floor);
		room = _room;
	}

	@Override
	public void SetOnClickListener() {
		im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pressed image is set whatever the status. Any status other than 1 sends 1.
				im.setBackgroundResource(R.drawable.plug_push);
				if (status == 1)
					Communication.communication.SendMessage(name, Integer.toString(0), true);
				else
					Communication.communication.SendMessage(name, Integer.toString(1), true);
			}
		});
	}

	protected void UpdateView() {

		if (status == 0)
			im.setBackgroundResource(R.drawable.plug_off);
		if (status == 1)
			im.setBackgroundResource(R.drawable.plug_on);

	}

}
