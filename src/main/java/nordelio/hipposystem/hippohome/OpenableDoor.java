/*
 * Door control that tracks a lock state next to the door status and drives two outputs through
 * Communication. The first is its own lock name, where 1 is drawn as locked and 0 as unlocked; the
 * second is the fixed output openDoor. A short press goes through SendMessage, which chooses an
 * action from lock and status. A long press always offers open, lock and unlock in a dialog.
 * UpdateLock redraws only when the value changes, and UpdateView picks one of four images from
 * status and lock.
 */
package nordelio.hipposystem.hippohome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class OpenableDoor extends DoormanActiveComponent {

	/**
	 * Starts at 0, which is drawn as unlocked, until UpdateLock reports otherwise.
	 */
	private int lock = 0;
	private String lockName;


	public OpenableDoor(Context _context, String _label, String _name, String lockSensor) {
		// type is assigned after super returns, so it replaces any value the superclass
		// constructor set.
		super(_context, _label, _name, true);
		lockName = lockSensor;
		type = "openableDoor";
	}

	@Override
	public void SetOnLongClickListener() {

		// Returning true consumes the long press on background, so no normal click follows it.
		background.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				GetAllOptionsDialog().show();
				return true;
			}

		});

	}

	@Override
	public void SendMessage() {
		if (lock == 0) {
			if (status == 0)
				GetDialog().show();
			else
				Communication.communication.SendMessage(lockName, Integer.toString(1), true);
		} else {
			if (status == 0) {
				Communication.communication.SendMessage(lockName, Integer.toString(0), true);
				Communication.communication.SendMessage("openDoor", Integer.toString(1), true);
			} else
				Communication.communication.SendMessage(lockName, Integer.toString(0), true);
		}
	}

	/**
	 * Sends 1 to the lock output, the same message the lock buttons send.
	 */
	public void OpenDoor() {
			Communication.communication.SendMessage(lockName, Integer.toString(1), true);
	}

	/**
	 * Two-button dialog for the closed, unlocked case, with open and lock and no unlock choice.
	 * Its context is Communication's doorman activity, which must be a running Activity when show
	 * is called.
	 */
	private AlertDialog.Builder GetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Communication.communication.doormanActObj);

		builder.setView(GetDoorLayout());
		builder.setTitle(label);

		builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				Communication.communication.SendMessage("openDoor", Integer.toString(1), true);
				dialog.cancel();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.lock, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				Communication.communication.SendMessage(lockName, Integer.toString(1), true);
				dialog.cancel();
				dialog.dismiss();
			}
		});
		return builder;
	}

	/**
	 * The same as GetDialog, plus a neutral unlock button that sends 0 to the lock output.
	 */
	private AlertDialog.Builder GetAllOptionsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Communication.communication.doormanActObj);
		builder.setTitle(label);
		builder.setView(GetDoorLayout());

		builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				Communication.communication.SendMessage("openDoor", Integer.toString(1), true);
				dialog.cancel();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.lock, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				Communication.communication.SendMessage(lockName, Integer.toString(1), true);
				dialog.cancel();
				dialog.dismiss();
			}
		});
		builder.setNeutralButton(R.string.unlock, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				Communication.communication.SendMessage(lockName, Integer.toString(0), true);
				dialog.cancel();
				dialog.dismiss();
			}
		});
		return builder;
	}

	/**
	 * A fresh view is inflated for every dialog because a view can have only one parent. The text
	 * it shows is fixed and not specific to the door.
	 */
	private View GetDoorLayout() {
		LayoutInflater inflater = (LayoutInflater) Communication.communication.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.openabledoor_dialog_design, null);
		((TextView) rowView.findViewById(R.id.dialogText)).setText(R.string.title_choose_action_openabledoor);
		return rowView;
	}

	@Override
	public void UpdateLock(int _lock) {
		if (lock != _lock) {
			lock = _lock;
			UpdateView();
		}
	}

	@Override
	public String GetLockName() {
		return lockName;
	}

	@Override
	public void UpdateView() {
		if (image != null) {
			if (status == 0) {
				if (lock == 1) {
					image.setImageResource(R.drawable.doorlocked);
				} else {
					image.setImageResource(R.drawable.door_closed_unlocked);
				}
			}
			if (status == 1) {
				if (lock == 1) {
					image.setImageResource(R.drawable.dooropen_locked);
				} else {
					image.setImageResource(R.drawable.dooropen);
				}
			}
		}
	}

}
