/*
 * Rule row for a dimmable light: it adds a 0–9 slider row under the base row and keeps the command
 * as an integer level. A tap on the icon jumps the level to 0 or 9 through the slider. For an
 * existing rule, releasing the slider after a drag sends the level. GetLayout returns a vertical
 * holder with both rows, which callers add in place of the base row, and deleting the rule also
 * hides the slider row.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class RuleNodePWM extends RuleNode{

    private SeekBar sb;
    private TextView tv;
    private LinearLayout pwm;
    private LinearLayout layoutsHolder;
    /**
     * The command as a number; GetCommand turns it back into text, so what is sent follows the
     * slider.
     */
    private int level;

    public RuleNodePWM(Context context, String id, String name, String label, String command, String time, boolean newRule, String type, LinearLayout layout) {
        super(context, id, name, label, command, time, newRule, type, layout);
        // Parsed before SetButtons, which reads it, so SetButtons cannot run from the base
        // constructor. A non-numeric command throws NumberFormatException here.
        this.level = Integer.parseInt(command);
        SetButtons();
        // Runs after SetButtons; the icon's click handler uses sb and tv, which this call creates
        // before any tap can happen.
        CreatePwm(layout, context);
    }

    @Override
    public void SetButtons() {
        ImageView i = (ImageView) layout.findViewById(R.id.ruleNodeSwitchImageButton);
        if(level > 0){
            i.setImageResource(R.drawable.pwm_on);
        }
        else{
            i.setImageResource(R.drawable.pwm_off);
        }
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // PwmOff and PwmOn move the slider, and its change callback rewrites level before
                // GetCommand is read below; level 5 sends "0", and level 0 sends "9".
                if(level > 0){
                    BulbOff();
                    PwmOff();
                }
                else {
                    BulbOn();
                    PwmOn();
                }

                if(!newRule) {
                    // alarm_update_[id]_[name]_[time]
                    Communication.communication.SendMessage("alarm_update_" + id + "_" + name + "_" + time, GetCommand(), false);
                }
            }
        });
    }

    private void CreatePwm(LinearLayout layout, Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pwm = (LinearLayout) inflater.inflate(R.layout.pwm_layout_node, layout, false);

        tv = (TextView) pwm.findViewById(R.id.pwmLayoutLevelTxtView);
        tv.setText(Integer.toString(level));
        sb = (SeekBar) pwm.findViewById(R.id.pwmNodeSeekBar);
        sb.setMax(9);
        // The listener is attached after this call, so setting the starting level does not run it.
        sb.setProgress(level);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                level = i;
                tv.setText(Integer.toString(i));
                if(level == 0){
                    BulbOff();
                }
                else{
                    BulbOn();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent only when a drag ends, not on each step.
                if(!newRule) {
                    Communication.communication.SendMessage("alarm_update_" + id + "_" + name + "_" + time, GetCommand(), false);
                }
            }
        });

        layoutsHolder = new LinearLayout(context);
        layoutsHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layoutsHolder.setOrientation(LinearLayout.VERTICAL);
        // this.layout was inflated unattached, so it has no parent and can be added here.
        layoutsHolder.addView(this.layout);
        layoutsHolder.addView(pwm);
    }

    protected void BulbOn(){
        ImageView i = (ImageView) layout.findViewById(R.id.ruleNodeSwitchImageButton);
        i.setImageResource(R.drawable.pwm_on);
    }

    protected void BulbOff(){
        ImageView i = (ImageView) layout.findViewById(R.id.ruleNodeSwitchImageButton);
        i.setImageResource(R.drawable.pwm_off);
    }

    @Override
    protected void DeletePwmLayout(){
        pwm.setVisibility(View.GONE);
    }

    @Override
    public LinearLayout GetLayout(){ return layoutsHolder;}

    @Override
    public String GetCommand(){ return Integer.toString(level);}

    protected void PwmOn(){
        // setProgress runs onProgressChanged when the value changes, which updates level and the
        // icon; the text is also set here directly.
        sb.setProgress(9);
        tv.setText("9");
    }

    protected void PwmOff(){
        sb.setProgress(0);
        tv.setText("0");
    }
}
