/*
 * Shows a switchable socket as an on/off row. It extends ItemLight and fills the inherited
 * statusImage and statusText. A tap shows a pressed image and sends the opposite of the current
 * status, keyed by the plain item name. The on or off image only comes back when UpdateView runs
 * again.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

public class ItemPlug extends ItemLight {
    public ItemPlug(String ident, String label, String room, String type) {
        super(ident, label, room, type);
    }
    @Override
    public LinearLayout Inflate(Context context, LinearLayout layout) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layout = (LinearLayout)li.inflate(R.layout.hp_item_basic, layout, false);

        LinearLayout imageHolder = (LinearLayout)this.layout.findViewById(R.id.statusImageHolder);
        imageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed image is temporary feedback, and it stays until UpdateView redraws
                // the row.
                statusImage.setImageResource(R.drawable.plug_push);
                // Only "0" sends 1, and any other status sends 0. A status of "1" or an unexpected
                // value such as "2" both switch the plug off.
                if (status.equals("0"))
                    Communication.communication.SendMessage(name, Integer.toString(1), true);
                else
                    Communication.communication.SendMessage(name, Integer.toString(0), true);
            }
        });
        // The views are looked up after the listener is attached, but the listener reads them only
        // when tapped, so they are already set by then.
        statusImage = (ImageView)this.layout.findViewById(R.id.statusImage);
        statusText = (TextView)this.layout.findViewById(R.id.status);
        TextView label = (TextView)this.layout.findViewById(R.id.label);
        label.setText(this.label);

        SetOnLongTouch(context);

        inflated = true;

        UpdateView();
        return this.layout;
    }

    @Override
    protected void UpdateView() {
        // Only "1" counts as on, so "0" or any unknown value shows off.
        if (status.equals("1")) {
            statusImage.setImageResource(R.drawable.plug_on);
            statusText.setText(R.string.hp_on);
        }
        else{
            statusImage.setImageResource(R.drawable.plug_off);
            statusText.setText(R.string.hp_off);
        }
    }
}
