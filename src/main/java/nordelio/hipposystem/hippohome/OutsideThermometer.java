/*
 * Shows the outside temperature as text on a button with a degree-Celsius sign appended. The value
 * is kept as a string and shows as N/A until the first update.
 */
package nordelio.hipposystem.hippohome;

import android.widget.Button;

public class OutsideThermometer extends ActiveComponent {

    private String temperature;
    private Button button;

    public OutsideThermometer(String _name, String _type, int _startX, int _startY, int _size) {
        // The -1 sizes and -2 floor have meaning only inside ActiveComponent.
        super(_name, _type, _startX, _startY, -1, -1, _size, -2);
        temperature = "N/A";
    }

    public void SetButton(Button _button) {
        button = _button;
        UpdateView();
    }

    protected void UpdateView() {
        try {
            // Any exception, including one from a button that has not been set yet, is printed and
            // ignored.
            button.setText(temperature + "\u00b0C");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value is stored even before SetButton; SetButton then displays it, so early updates are
     * not lost.
     */
    public void UpdateStatus(String temp) {
        temperature = temp;
        if (button != null) UpdateView();
    }

}
