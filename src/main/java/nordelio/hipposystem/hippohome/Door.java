/*
 * A doorman component that adds a lock state to the open/closed status kept by its base class. A
 * tap sends the opposite lock value to the lock's own identifier, OpenDoor always sends 1 there,
 * and the icon combines status and lock into one of four drawables.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;

public class Door extends DoormanActiveComponent {
	
	private int lock;
	private String lockName;

	public Door(Context context, String label, String name, String lockName) {
		super(context, label, name, true);
		
		this.lock = 0;
		this.lockName = lockName;
		this.type = "door";
	
	}
	
	@Override
	public void SendMessage() {
		// A lock of 0 sends 1, and any other lock value sends 0.
		if (lock == 0) {
			Communication.communication.SendMessage(lockName, Integer.toString(1), true);
		}
		else {
			Communication.communication.SendMessage(lockName, Integer.toString(0), true);
		}
	}
	
	public void OpenDoor() {
		Communication.communication.SendMessage(lockName, Integer.toString(1), true);
	}
	
	@Override
	public void UpdateLock(int lock) {
		// Redraws only on a real change and only once a view has been inflated; the value is
		// stored either way.
		if (this.lock != lock) {
			this.lock = lock;
			if (inflated) { UpdateView(); }
		}
	}
	
	@Override
	public String GetLockName() {
		return this.lockName;
	}
	
	@Override
	public void UpdateView() {
		
		// Status values other than 0 and 1 leave the image unchanged.
		if (status == 0) {
			if (lock == 0) {
				image.setImageResource(R.drawable.door_closed_unlocked);
			}
			else {
				image.setImageResource(R.drawable.doorlocked);
			}
		}
		if (status == 1) {
			if (lock == 0) {
				image.setImageResource(R.drawable.dooropen);
			}
			else {
				image.setImageResource(R.drawable.dooropen_locked);
			}
		}
	}

}
