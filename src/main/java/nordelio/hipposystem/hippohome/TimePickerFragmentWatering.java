package nordelio.hipposystem.hippohome;

import android.widget.TimePicker;

public class TimePickerFragmentWatering extends TimePickerFragment
{
	private WateringSettingsNode motherlayout;
	
	public void SetMotherLayout(WateringSettingsNode ml)
	{
		motherlayout = ml;
	}

	@Override
	protected void SetTime()
	{
		// The picker opens on the time stored for the button named by buttonTag.
		hour = motherlayout.GetHour(buttonTag);
		minute = motherlayout.GetMinute(buttonTag);
	}
	
	@Override
	public void onTimeSet(TimePicker timePicker, int hourOfDay, int min)
	{
		// The buttons keep the time as the news shows it, "07:05", so that GetHour and GetMinute read
		// it back; the message sends the hour without padding, "7:05".
		String time = CheckFormat(hourOfDay) + ":" + CheckFormat(min);
		
		if(motherlayout != null)
		{
			// Only tags "1" to "4" update a button, but the message is sent for any tag while a
			// mother layout is set.
			if(buttonTag.equals("1"))
			motherlayout.UpateTimeButton1(time);
			if(buttonTag.equals("2"))
			motherlayout.UpateTimeButton2(time);
			if(buttonTag.equals("3"))
			motherlayout.UpateTimeButton3(time);
			if(buttonTag.equals("4"))
			motherlayout.UpateTimeButton4(time);
			
			Communication.communication.SendMessage("wat_time_" + motherlayout.GetName(), buttonTag + "_" + hourOfDay + ":" + CheckFormat(min), false);
		}
	}
}
