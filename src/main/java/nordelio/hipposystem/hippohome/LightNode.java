/*
 * Inflates a light_node layout, places the given button in its button holder and fills its text
 * view. Callers get the result from GetLayout.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LightNode {

	LinearLayout layout = null;

	public LightNode(Context context, ImageButton imageButton, String label, String description) {

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so the caller must add the returned layout to a
		// container itself.
		layout = (LinearLayout) layoutInflater.inflate(R.layout.light_node, null);

		((LinearLayout) layout.findViewById(R.id.lightNodeButtonHolder)).addView(imageButton);
		((TextView) layout.findViewById(R.id.lightNodeDescriptionText)).setText(description);
		((TextView) layout.findViewById(R.id.lightNodeDescriptionText)).setText(label);

	}

	public LinearLayout GetLayout() {
		return layout;
	}

}
