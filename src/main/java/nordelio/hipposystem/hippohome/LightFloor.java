/*
 * Holds a floor's label, image name and number, plus a layout that is attached later through
 * SetLayout. GetLayout returns null until SetLayout has been called.
 */
package nordelio.hipposystem.hippohome;

import android.widget.RelativeLayout;

public class LightFloor {

	private String label;
	private String imageName;
	private RelativeLayout layout;
	private int floor;
	
	public LightFloor(String _label, String _imageName, int _floor)
	{
		label=_label;
		imageName=_imageName;
		floor=_floor;
	}
	
	public String GetLabel()
	{
		return label;
	}
	
	public String GetImageName()
	{
		return imageName;
	}
	
	public RelativeLayout GetLayout()
	{
		return layout;
	}
	
	public int GetFloor()
	{
		return floor;
	}
	
	public void SetLayout(RelativeLayout _layout)
	{
		layout=_layout;
	}
}
