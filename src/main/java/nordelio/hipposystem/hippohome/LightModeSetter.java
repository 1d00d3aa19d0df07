/*
 * Mode button that cycles through three states: a click sends the next value (0 to 1, 1 to 2, 2 to
 * 0). The view shows day, night or off for status 0, 1 and 2.
 */
package nordelio.hipposystem.hippohome;

import android.view.View;

public class LightModeSetter extends ActiveComponent {

	public LightModeSetter(String _name, String _type, int _startX, int _startY, int _height, int _width,
			int _size, int _floor) {
		super(_name, _type, _startX, _startY, _height, _width, _size, _floor);
	}

	@Override
	public void SetOnClickListener() {
		im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A status outside 0 to 2 sends nothing, so clicks have no effect until a valid
				// status arrives.
				if ((status == 0))
					Communication.communication.SendMessage(name, Integer.toString(1), true);
				else if ((status == 1))
					Communication.communication.SendMessage(name, Integer.toString(2), true);
				else if ((status == 2))
					Communication.communication.SendMessage(name, Integer.toString(0), true);

			}
		});

	}

	protected void UpdateView() {
		
		if(status==0)
			im.setBackgroundResource(R.drawable.mode_day);
		if(status==1)
			im.setBackgroundResource(R.drawable.mode_night);
		if(status==2)
			im.setBackgroundResource(R.drawable.mode_off);

	}
	
	

}
