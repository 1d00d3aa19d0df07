/*
 * Holiday-mode switch shown as up to two checkboxes, one for landscape and one for portrait, both
 * tied to one ActiveComponent named "holiday". Each setter stores its checkbox and rebinds the
 * listeners. A click sends the opposite of status, and UpdateView ticks or clears both boxes when
 * status is 0 or 1.
 */
package nordelio.hipposystem.hippohome;

import android.view.View;
import android.widget.CheckBox;

import java.util.Random;

public class Holiday extends ActiveComponent{
    int id;
    CheckBox chkbLandscape, chkbPortrait;

    /**
     * Fixed name "holiday" and type "N/A", with zero position, size and floor.
     */
    public Holiday(){
        super("holiday", "N/A", 0, 0, 0, 0, 0, 0);
        Random r = new Random();

        // Drawn from a fresh Random, so it can be any int, including a negative one.
        id = r.nextInt();

    }

    public void SetCheckboxLandcsape(CheckBox chkbLandscape){
        this.chkbLandscape = chkbLandscape;
        // setOnClickListener replaces the previous listener, so calling this again does not stack
        // listeners on the other box.
        this.SetOnClickListener();
    }
    public void SetCheckboxPortrait(CheckBox chkbPortrait){
        this.chkbPortrait = chkbPortrait;
        this.SetOnClickListener();
    }

    public void SetOnClickListener(){
        if(chkbLandscape != null){
            chkbLandscape.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // The checkbox toggles its own tick on click; UpdateView later sets it again
                    // from status.
                    if(status == 1)Communication.communication.SendMessage(name, Integer.toString(0), true);
                    else Communication.communication.SendMessage(name, Integer.toString(1), true);
                }
            });
        }
        if(chkbPortrait != null){
            chkbPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(status == 1)Communication.communication.SendMessage(name, Integer.toString(0), true);
                    else Communication.communication.SendMessage(name, Integer.toString(1), true);
                }
            });
        }
    }

    protected void UpdateView(){
        if(chkbLandscape != null){
            // Status values other than 0 and 1 leave the box as it is.
            if(status == 0)chkbLandscape.setChecked(false);
            if(status == 1)chkbLandscape.setChecked(true);
        }
        if(chkbPortrait != null){
            if(status == 0)chkbPortrait.setChecked(false);
            if(status == 1)chkbPortrait.setChecked(true);
        }
    }
}
