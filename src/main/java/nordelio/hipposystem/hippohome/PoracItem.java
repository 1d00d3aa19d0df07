/*
 * Text readout with a label, a value and a unit, shown in the hp_item_meteo layout. Update may
 * arrive before or after Inflate: the value is always stored, but the text view is written only
 * once inflated is true. Inflate then shows the latest stored value.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PoracItem {
    /**
     * status holds the last value passed to Update and is null until then.
     */
    private String label, unit, category, status;
    private LinearLayout layout;
    private String name;
    private boolean inflated;
    private TextView statusTextView;

    public PoracItem(String _label, String _name, String _unit, String _category) {
        label = _label;
        category = _category;
        name = _name;
        unit = _unit;
        inflated = false;
    }

    public String GetName() {
        return name;
    }

    /**
     * Returns the label, not the category.
     */
    public String GetType() {
        return label;
    }

    /**
     * Replaces the text view that UpdateView writes to but does not set inflated, so Update still
     * skips redraws until Inflate runs.
     */
    public void SetTextView(TextView _statusTextView) {
        statusTextView=_statusTextView;
    }

    /**
     * Inflated with ll as parent only for its layout parameters and not attached (false), so the
     * caller must add the returned layout. Example: after Update("21") with unit "°C" it shows "21
     * °C"; with no update yet it shows "null °C".
     */
    public LinearLayout Inflate(Context _context, LinearLayout ll) {

        LayoutInflater layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (LinearLayout) layoutInflater.inflate(R.layout.hp_item_meteo, ll, false);

        statusTextView = (TextView) layout.findViewById(R.id.statusTextView);
        ((TextView) layout.findViewById(R.id.label)).setText(label);

        inflated = true;

        UpdateView();

        return layout;
    }

    public void Update(String _status) {
        status = _status;
        if(inflated)
            UpdateView();
    }

    public String GetCategory() {
        return category;
    }

    private void UpdateView() {

        // Value and unit are joined with one space between them.
        statusTextView.setText(status + " " + unit);

    }

    public LinearLayout GetLayout() {
        return layout;
    }

}
