/*
 * Garage gate control built on DoormanActiveComponent, with false passed as the last constructor
 * argument. SendMessage asks for the state opposite to status, and UpdateView picks one of three
 * images for status 0, 1 and 2.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;

public class GarrageGate extends DoormanActiveComponent{

    public GarrageGate(Context context, String label, String name){
        super(context,  label, name, false);
    }

    public void SendMessage(){
        // Status 2 sends "0", the same as status 1; a status outside 0..2 sends nothing.
        if(status == 1)Communication.communication.SendMessage(name, Integer.toString(0), true);
        else if(status == 0)Communication.communication.SendMessage(name, Integer.toString(1), true);
        else if(status == 2)Communication.communication.SendMessage(name, Integer.toString(0), true);
    }

    public void UpdateView(){
        // Status values outside 0..2 keep the previous image.
        if(status == 0)image.setImageResource(R.drawable.garragegate_closed);
        if(status == 1)image.setImageResource(R.drawable.garragegate_open);
        if(status == 2)image.setImageResource(R.drawable.garragegate_semiopen);
    }
}
