package nordelio.hipposystem.hippohome;

import android.content.Context;

/**
 * Adds only a name to the zone selector button; the label and colours go to the superclass.
 */
public class PoracSelectorButton extends ZoneSelectorButton {

	private String name;

	public PoracSelectorButton(String _label, Context _context, String _selectedColor, String _nonselectedColor, String _name) {
		super(_label, _context, _selectedColor, _nonselectedColor);
		name=_name;

	}
	
	public String GetName()
	{
		return name;
	}

}
