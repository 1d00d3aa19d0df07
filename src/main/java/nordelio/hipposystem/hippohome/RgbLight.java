/*
 * Shows an RGB light and, on tap, opens a dialog built around a new RgbPickerLayout. The picker's
 * brightness slider (0–9) sends each new value under the component's name as soon as it changes.
 * The OK button reads the picked colour from the picker, and both buttons then close the dialog.
 * The icon reflects status 0 or 1.
 */
package nordelio.hipposystem.hippohome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class RgbLight extends ActiveComponent {

    public RgbLight(String name, String component, int x, int y, int height, int width, int size, int floor) {
        super(name,component, x, y, height, width, size, floor);
    }

    @Override
    public void SetOnClickListener() {
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is made for each tap, so the colour selection starts from its
                // initial state every time.
                GetDialog(new RgbPickerLayout(Communication.communication.context)).show();
            }
        });
    }

    private AlertDialog.Builder GetDialog(final RgbPickerLayout layout){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Communication.communication.context);
        LinearLayout rgbPwmInstensity = layout.GetLayout();
        // The slider belongs to the picker's inflated layout, so it is looked up there and not in
        // this component's view.
        SeekBar sb = (SeekBar) rgbPwmInstensity.findViewById(R.id.set_rgb_pwm_dialog_seekbar);
        sb.setMax(9);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // fromUser is not checked, so a programmatic change sends as well; during a drag
                // each reported step sends its own message.
                Communication.communication.SendMessage( name, Integer.toString(progressValue), true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        dialogBuilder.setView(rgbPwmInstensity);
        dialogBuilder.setTitle(R.string.title_choose_rgb_dialog);

        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                layout.GetSelectedColor();
                // TODO PRIDAT KOD NA ODOSLANIE POVELA S FARBOU A KONEKTIVITOU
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

    @Override
    protected void UpdateView() {
        // Status values other than 0 and 1 leave the current background as it is.
        if (status == 0) {
            im.setBackgroundResource(R.drawable.rgb_off);
        }

        if(status == 1){
            im.setBackgroundResource(R.drawable.rgb_on);
        }
    }
}
