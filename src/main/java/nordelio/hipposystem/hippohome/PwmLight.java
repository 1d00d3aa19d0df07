/*
 * Drives a dimmable light's icon: a tap sends level 9 when status is 0 and level 0 otherwise, and
 * a long press opens a dialog with a 0–9 slider. Pressing OK sends the chosen level under the
 * component's name through the shared Communication instance. Reported state arrives through
 * UpdateStatus, which stores it as both status and intensity, so the next dialog opens at the
 * reported level. While the slider moves it only writes setIntensity; OK copies that into
 * intensity, so cancelling leaves the confirmed level untouched.
 */
package nordelio.hipposystem.hippohome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class PwmLight extends ActiveComponent {

    /**
     * Last confirmed or reported level; each dialog's slider starts from it.
     */
    private int intensity = 0;
    /**
     * Pending slider value, committed to intensity only when OK is pressed.
     */
    private int setIntensity = 0;

    public PwmLight(String name, String component, int x, int y, int height, int width, int size, int floor) {
        super(name,component, x, y, height, width, size, floor);
    }

    @Override
    public void SetOnClickListener() {
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice follows status, not intensity, so any nonzero status counts as on and
                // a tap sends "0".
                if(status == 0) {
                    Communication.communication.SendMessage( name, "9", true);
                }else{
                    Communication.communication.SendMessage( name, "0", true);
                }
            }
        });

        im.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Every long press builds a new builder, view and slider, so no dialog state
                // carries over between showings.
                GetDialog().show();
                return true;
            }
        });
    }

    private AlertDialog.Builder GetDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Communication.communication.context);

        dialogBuilder.setView(GetLayout());
        dialogBuilder.setTitle(R.string.title_set_pwm_dialog);

        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the slider was not moved, setIntensity still holds the opening level seeded
                // in GetLayout, so OK sends that level again.
                intensity = setIntensity;
                Communication.communication.SendMessage( name, Integer.toString(intensity), true);
                dialog.cancel();
                dialog.dismiss();
            }
        });

        dialogBuilder.setNegativeButton("Zrušiť", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        return dialogBuilder;
    }

    private View GetLayout(){
         View layout = ((LayoutInflater)Communication.communication.context.getSystemService(Communication.communication.context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.set_pwm_dialog_design,null);
        final TextView tv = (TextView) layout.findViewById(R.id.set_pwm_dialog_textview);
        tv.setText("Úroveň " + intensity);

        SeekBar sb = (SeekBar) layout.findViewById(R.id.set_pwm_dialog_seekbar);
        // With max 9, setProgress clamps to 0–9, so an intensity of 12 would open the slider at 9.
        sb.setMax(9);
        sb.setProgress(intensity);
        // Seeds the pending value from the clamped slider so that OK without a drag sends the
        // shown level; in the example above it becomes 9.
        setIntensity = sb.getProgress();
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                tv.setText("Úroveň " + Integer.toString(progressValue));
                setIntensity = progressValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return layout;
    }

    @Override
    public void UpdateStatus(int value) {
        // A repeated report of the same value is ignored, so the view is redrawn only on change;
        // im is checked because it may not exist yet.
        if(value != status) {
            status = value;
            intensity = status;
            if(im != null) {
                UpdateView();
            }
        }
    }

    @Override
    protected void UpdateView() {
        // Shows only off versus on: every nonzero level gets the same icon.
        if (status == 0) {
            im.setBackgroundResource(R.drawable.pwm_off);
        } else {
            im.setBackgroundResource(R.drawable.pwm_on);
        }
    }
}
