/*
 * Door image mapping in which the lock value is read inverted: lock 1 shows an unlocked picture
 * and any other lock value a locked one. This holds for both the closed state (sensor 0) and the
 * open state (sensor 1).
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;

public class InverseDoor extends Door {

    public InverseDoor(Context _context, String _label, String _name, String sensor) {
        super(_context, _label, _name, sensor);
    }

    /**
     * Sensor values other than 0 and 1 leave the current image unchanged.
     */
    public void UpdateImage(int doorSensor, int doorLock) {

        if(doorSensor==0) { //closed
            if(doorLock==1) {
                image.setImageResource(R.drawable.door_closed_unlocked);
            } else {
                image.setImageResource(R.drawable.doorlocked);
            }
        }
        if(doorSensor==1) { //open
            if(doorLock==1) {
                image.setImageResource(R.drawable.dooropen);
            } else {
                image.setImageResource(R.drawable.dooropen_locked);
            }
        }
    }

}
