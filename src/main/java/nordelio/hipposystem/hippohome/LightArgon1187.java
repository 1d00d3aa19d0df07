/*
 * Momentary light control: pressing the image sends 1 for its name and releasing it sends 0, so it
 * acts like a push button rather than a toggle.
 */
package nordelio.hipposystem.hippohome;

import android.view.MotionEvent;
import android.view.View;

public class LightArgon1187 extends ActiveComponent {
    public LightArgon1187(String _name, String _type, String _room, int _startX, int _startY, int _height, int _width,
                   int _size, int _floor) {
        super(_name, _type, _startX, _startY, _height, _width, _size, _floor);
        room = _room;
    }

    @Override
    public void SetOnClickListener() {
        // A touch listener is used instead of a click listener because press and release must be
        // seen as separate events.
        im.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Communication.communication.SendMessage(name, "1", true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Communication.communication.SendMessage(name, "0", true);
                }
                // Returning true for every event consumes the gesture, which makes the view keep
                // receiving events up to ACTION_UP. An ACTION_CANCEL sends nothing.
                return true;
            }
        });

    }

    @Override
    protected void UpdateView() {

        if (status == 0)
            im.setBackgroundResource(R.drawable.light_argon);
        if (status == 1)
            im.setBackgroundResource(R.drawable.light_argon);

    }
}
