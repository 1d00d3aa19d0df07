/*
 * Rule row for an on/off light with command "0" or "1". The icon shows the command, and a tap
 * flips it; for an existing rule the tap also sends the new value with the rule's id, name and
 * time.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RuleNodeLight extends RuleNode {

    public RuleNodeLight(Context context, String id, String name, String label, String command, String time, boolean newRule, String type, LinearLayout layout) {
        super(context, id, name, label, command, time, newRule, type, layout);
        SetButtons();
    }

    @Override
    public void SetButtons() {
        ImageView i = (ImageView) layout.findViewById(R.id.ruleNodeSwitchImageButton);
        // Any other command keeps the default image.
        if(command.equals("0")){
            i.setImageResource(R.drawable.bulboff);
        }
        if(command.equals("1")){
            i.setImageResource(R.drawable.bulbon);
        }
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // else-if limits each tap to one flip; with two separate ifs, "0" would become "1"
                // and go straight back to "0".
                if(command.equals("0")){
                    ((ImageView) v).setImageResource(R.drawable.bulbon);
                    command = "1";
                }else if(command.equals("1")){
                    ((ImageView) v).setImageResource(R.drawable.bulboff);
                    command = "0";
                }
                if(!newRule) {
                    // alarm_update_[id]_[name]_[time]
                    Communication.communication.SendMessage("alarm_update_" + id + "_" + name + "_" + time, command, false);
                }
            }
        });
    }
}
