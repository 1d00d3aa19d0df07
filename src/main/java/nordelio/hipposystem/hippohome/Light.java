/*
 * Clickable light-bulb component that toggles its named output through Communication and shows the
 * bulb state as a background image.
 */
package nordelio.hipposystem.hippohome;

import android.view.View;

public class Light extends ActiveComponent {

	public Light(String _name, String _type, String _room, int _startX, int _startY, int _height, int _width,
			int _size, int _floor) {
		super(_name, _type, _startX, _startY, _height, _width, _size, _floor);
		room = _room;
	}

	@Override
	public void SetOnClickListener() {
		im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (status == 1) {
					Communication.communication.SendMessage(name, Integer.toString(0), true);
					im.setBackgroundResource(R.drawable.bulbonpush);
				} else {
					Communication.communication.SendMessage(name, Integer.toString(1), true);
					im.setBackgroundResource(R.drawable.bulboffpush);
				}
			}
		});

	}

	/**
	 * Only status 0 and 1 map to images; any other value keeps the last background.
	 */
	protected void UpdateView() {

		if (status == 0)
			im.setBackgroundResource(R.drawable.bulboff);
		if (status == 1)
			im.setBackgroundResource(R.drawable.bulbon);

	}

}
