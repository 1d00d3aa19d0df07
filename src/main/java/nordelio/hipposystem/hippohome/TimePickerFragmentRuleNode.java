package nordelio.hipposystem.hippohome;

import android.widget.TimePicker;

/**
 * Time picker of a timer rule: opens on the rule's time and hands the chosen HH:MM back to it.
 */
public class TimePickerFragmentRuleNode extends TimePickerFragment
{
	private RuleNode motherRuleNode;

	/**
	 * Must be set before the dialog is created; SetTime and onTimeSet both read it.
	 */
	public void SetMotherRuleNode(RuleNode ruleNode)
	{
		motherRuleNode = ruleNode;
	}

	@Override
	protected void SetTime()
	{
		hour = motherRuleNode.GetHour();
		minute = motherRuleNode.GetMinute();
	}

	@Override
	public void onTimeSet(TimePicker timePicker, int hourOfDay, int min)
	{
		// 9 and 5 are handed over as "09:05".
		motherRuleNode.UpdateTimeButton(CheckFormat(hourOfDay) + ":" + CheckFormat(min));
	}
}
