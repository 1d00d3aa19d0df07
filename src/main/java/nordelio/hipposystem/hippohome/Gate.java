/*
 * Gate control on DoormanActiveComponent with the same toggle rules as GarrageGate, but with its
 * own images and a fixed type of "gate". SendMessage depends on status, while OpenGate always
 * sends "1".
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;

public class Gate extends DoormanActiveComponent{

    public Gate(Context context, String label, String name){
        super(context, label, name, false);
        // Overrides the base type "undefined", so every Gate reports "gate".
        this.type = "gate";
    }

    @Override
    public void SendMessage(){
        // Status 1 and 2 both send "0", and status 0 sends "1"; any other value sends nothing.
        if(status == 1)Communication.communication.SendMessage(name, Integer.toString(0), true);
        else if(status == 0)Communication.communication.SendMessage(name, Integer.toString(1), true);
        else if(status == 2)Communication.communication.SendMessage(name, Integer.toString(0), true);
    }
    public void OpenGate(){
        // Sends "1" without checking status, so it is sent even when status is already 1.
        Communication.communication.SendMessage(name, Integer.toString(1), true);
    }

    public void UpdateView(){
        // Status values outside 0..2 keep the previous image.
        if(status == 0)image.setImageResource(R.drawable.gateclosed);
        if(status == 1)image.setImageResource(R.drawable.gateopen);
        if(status == 2)image.setImageResource(R.drawable.gatesemiopen);
    }

}
