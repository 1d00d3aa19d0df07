/*
 * NavigationButton inflates hp_navigation_button as its only child and sets the given label.
 * SetChoosed and SetNotChoose switch the label colour between hp_blue and hp_background.
 * GetImageView looks up the icon again on every call, and the activity sets the icon image through
 * it.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.R;

public class NavigationButton extends LinearLayout {
    private TextView tv;

    public NavigationButton (Context context, LinearLayout homescreenContainer, String label) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The holder is passed only so the inflated view gets matching layout params; it is not
        // attached there, because addView below puts it inside this button.
        View vi = layoutInflater.inflate(R.layout.hp_navigation_button, homescreenContainer, false);
        addView(vi);
        tv = (TextView) findViewById(R.id.hp_navigationButtonTextView);
        tv.setText(label);
    }

    public ImageView GetImageView() {
        return (ImageView) findViewById(R.id.hp_navigationButtonImageView);
    }

    public void SetChoosed() {
        tv.setTextColor(getResources().getColor(R.color.hp_blue));
    }

    public void SetNotChoose() {
        tv.setTextColor(getResources().getColor(R.color.hp_background));
    }
}
