package nordelio.hipposystem.hippohome;

import java.util.Calendar;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

/**
 * 24-hour time picker. Subclasses set hour and minute in SetTime and handle the chosen time in
 * onTimeSet; a value of -1 opens the picker on the current time.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
{
	protected String buttonTag;
	/**
	 * -1 means unset; the picker then opens on the current hour or minute.
	 */
	protected int hour = -1;
	protected int minute = -1;

	public void SetButtonTag(String tag)
	{
		buttonTag = tag;
	}

	protected void SetTime()
	{
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Must run before hour and minute are read, so a subclass can fill them in first.
		SetTime();
		Calendar calendar = Calendar.getInstance();
		int h = hour == -1 ? calendar.get(Calendar.HOUR_OF_DAY) : hour;
		int m = minute == -1 ? calendar.get(Calendar.MINUTE) : minute;
		// The last argument selects 24-hour mode.
		return new TimePickerDialog(getActivity(), this, h, m, true);
	}

	@Override
	public void onTimeSet(TimePicker timePicker, int hourOfDay, int min)
	{
	}

	protected String CheckFormat(int value)
	{
		// Pads to two digits: 7 gives "07", 12 stays "12".
		return value < 10 ? "0" + value : Integer.toString(value);
	}
}
