/*
 * Rule row for a blind whose command is one of "2" to "5", each with its own icon. Tapping the
 * icon moves the command through the cycle 5→2→3→4→5. For an existing rule, each tap also sends
 * the new command with the rule's current time.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RuleNodeBlind extends RuleNode {

    public RuleNodeBlind(Context context, String id, String name, String label, String command, String time, boolean newRule, String type, LinearLayout layout) {
        super(context, id, name, label, command, time, newRule, type, layout);
        SetButtons();
    }

    @Override
    public void SetButtons() {
        ImageView i = (ImageView) layout.findViewById(R.id.ruleNodeSwitchImageButton);
        // Any other command keeps the layout's default image.
        if(command.equals("2")){
            i.setImageResource(R.drawable.blinds_up);
        }
        else if(command.equals("3")){
            i.setImageResource(R.drawable.blinds_down);
        }
        else if(command.equals("4")){
            i.setImageResource(R.drawable.blinds_open);
        }
        else if(command.equals("5")){
            i.setImageResource(R.drawable.blinds_close);
        }

        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A command outside 2–5 is left unchanged by a tap, but an existing rule still
                // sends it again.
                if(command.equals("5")){
                    ((ImageView) v).setImageResource(R.drawable.blinds_up);
                    command = "2";
                }else if(command.equals("2")){
                    ((ImageView) v).setImageResource(R.drawable.blinds_down);
                    command = "3";
                }else if(command.equals("3")){
                    ((ImageView) v).setImageResource(R.drawable.blinds_open);
                    command = "4";
                }else if(command.equals("4")){
                    ((ImageView) v).setImageResource(R.drawable.blinds_close);
                    command = "5";
                }

                if(!newRule) {
                    Communication.communication.SendMessage("alarm_update_" + id + "_" + name + "_" + time, command, false);
                }
            }
        });
    }
}
