/*
 * Builds one row of a device chooser. The constructor inflates choose_device_node, picks a side
 * caption and icon from a type code, and shows the label as the main text. Codes "0" to "4" select
 * the bulb, PWM bulb, RGB, blind and plug icons; any other code leaves the caption and icon as the
 * layout defines them.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DeviceNode {
	
	protected String name;
	protected String type;
	protected String label;
	protected Context context;
	protected View layout;
	
	public DeviceNode(String v_name, String v_label, String v_type, Context v_context, LinearLayout container) {
		this.name = v_name;
		this.type = v_type;
		this.label = v_label;
		this.context = v_context;
		this.layout = null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false, so the caller must add GetLayout() to a parent itself; passing
		// the container only supplies matching layout parameters.
		layout = inflater.inflate(R.layout.choose_device_node, container, false);
		TextView sideText = (TextView)layout.findViewById(R.id.chooseDeviceNodeSideText);
		ImageView im = (ImageView)layout.findViewById(R.id.chooseDeviceNodeIcon);
		
		if (v_type.equals("0")) {
			sideText.setText("Osvetlenie");
			im.setImageResource(R.drawable.bulb_icon);
		}
		if (v_type.equals("1")) {
			sideText.setText("PWM svetlo");
			im.setImageResource(R.drawable.pwm_bulb_icon);
		}
		if (v_type.equals("2")) {
			sideText.setText("RGB svetlo");
			im.setImageResource(R.drawable.rgb_icon);
		}
		if (v_type.equals("3")) {
			sideText.setText("\u017dal\u00fazia");
			im.setImageResource(R.drawable.blind_icon);
		}
		if (v_type.equals("4")) {
			sideText.setText("Z\u00e1suvka");
			im.setImageResource(R.drawable.plug_icon);
		}
		
		TextView mainText = (TextView)layout.findViewById(R.id.chooseDeviceNodeMainText);
		mainText.setText(v_label);
	}
	
	public LinearLayout GetLayout() {
		// The cast assumes the root of choose_device_node is a LinearLayout.
		return (LinearLayout)this.layout;
	}
	
	public String GetName() {
		return name;
	}
	
	public String GetType() {
		return type;
	}
	
	public String GetLabel() {
		return label;
	}
	
	
}
