/*
 * Shows one watering circuit as an on/off row. Inflate builds the row, and a tap shows a pressed
 * image with push text, then sends the toggled value to "wat_" plus the name. The displayed state
 * changes only when UpdateView runs with a new status. Unlike ItemPlug, only "0" counts as off
 * here, so any other status shows on.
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

//item pre zavlazovanie
public class ItemSprinkler extends Item{
    protected ImageView statusImage;
    protected TextView statusText;
    public ItemSprinkler(String ident, String label, String room, String type) {
        super(ident, label, room, type);
    }

    //inflates layout of the item and returns it
    @Override
    public LinearLayout Inflate(Context context, LinearLayout layout) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layout = (LinearLayout)li.inflate(R.layout.hp_item_basic, layout, false);

        //set onclick listener
        LinearLayout imageHolder = (LinearLayout)this.layout.findViewById(R.id.statusImageHolder);
        imageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed image and text remain until the next UpdateView replaces them.
                statusImage.setImageResource(R.drawable.watering_pushed);
                statusText.setText(R.string.hp_push);
                // "0" sends "1" and any other status sends "0", so the command always reverses
                // what UpdateView displays.
                if (status.equals("0"))
                    Communication.communication.SendMessage("wat_" + name, "1", true);
                else
                    Communication.communication.SendMessage("wat_" + name, "0", true);
            }
        });
        // The listener reads these fields only when tapped, so assigning them after it is attached
        // is fine.
        statusImage = (ImageView)this.layout.findViewById(R.id.statusImage);
        statusText = (TextView)this.layout.findViewById(R.id.status);
        TextView label = (TextView)this.layout.findViewById(R.id.label);
        label.setText(this.label);

        SetOnLongTouch(context);

        inflated = true;

        UpdateView();
        return this.layout;
    }

    //updates view of the item
    @Override
    protected void UpdateView() {
        // A status of "0" shows off, and anything else, including unexpected values, shows on.
        if (status.equals("0")) {
            statusImage.setImageResource(R.drawable.watering_off);
            statusText.setText(R.string.hp_off);
        }
        else{
            statusImage.setImageResource(R.drawable.watering_on);
            statusText.setText(R.string.hp_on);
        }
    }
}
