/*
 * Shows a window as a clickable image component. A press sends the opposite of the current status
 * under the window's name and shows the pushed image. UpdateView then replaces that image with the
 * closed or open one for status 0 or 1.
 */
package nordelio.hipposystem.hippohome;

import android.view.View;

public class Window extends ActiveComponent {

	public Window(String name, String type, String room, int left, int top, int height, int width, int size, int floor) {
		super(name, type, left, top, height, width, size, floor);
		// The room is set after super, because the ActiveComponent constructor does not take it.
		this.room = room;
	}

	@Override
	public void SetOnClickListener() {
		this.im.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				if(status == 1){
					Communication.communication.SendMessage(name, Integer.toString(0), true);
				}
				else{
					Communication.communication.SendMessage(name, Integer.toString(1), true);
				}
				im.setBackgroundResource(R.drawable.window_push);
			}
		});
	}

	@Override
	protected void UpdateView() {
		if(status == 0){
    		im.setBackgroundResource(R.drawable.window_closed);
    	}
    	if(status == 1){
    		im.setBackgroundResource(R.drawable.window_open);
    	}
	}
}
