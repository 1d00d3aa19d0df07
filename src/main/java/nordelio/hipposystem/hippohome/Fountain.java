/*
 * Fountain toggle on a floor plan. A click sends the opposite of the current status through the
 * shared Communication channel. UpdateView draws whatever status holds, so the click itself does
 * not change the image.
 */
package nordelio.hipposystem.hippohome;

import android.view.View;

public class Fountain extends ActiveComponent{

    public Fountain(String name, String type, int left, int top, int height, int width, int size, int floor){
        super(name, type, left, top, height, width, size, floor);
    }

    @Override
    public void SetOnClickListener() {
        this.im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Any status other than 1, including unknown values, counts as off and sends "1".
                if(status == 1)Communication.communication.SendMessage(name, Integer.toString(0), true);
                else Communication.communication.SendMessage(name, Integer.toString(1), true);
            }
        });
    }

    protected void UpdateView(){
        // Status values other than 0 and 1 leave the current background unchanged.
        if(status == 0)im.setBackgroundResource(R.drawable.fountain_off);
        if(status == 1)im.setBackgroundResource(R.drawable.fountain_on);
    }
}
