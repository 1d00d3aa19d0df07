/*
 * A LinearLayout row that holds up to two button images, in the left and right containers of the
 * inflated hp_control_menu_node layout. FragmentControl fills rows through AddButton, uses
 * IsFreeSlot to know when to start a new row, and uses IsEmpty to decide whether the last row is
 * shown.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import nordelio.hipposystem.hippohome.R;

public class ControlMenuNode extends LinearLayout {

    private boolean leftSlotFree, rightSlotFree;

    public ControlMenuNode(Context context, LayoutInflater inflater, LinearLayout placeholder) {
        super(context);
        addView(inflater.inflate(R.layout.hp_control_menu_node, placeholder, false));
        leftSlotFree = true;
        rightSlotFree = true;
    }

    /**
     * Fills the left slot first, then the right one; the slot is marked taken even when the image
     * is null.
     */
    public void AddButton(ImageView buttonImage){
        LinearLayout buttonHolder = null;

        if(leftSlotFree){
            buttonHolder = (LinearLayout)findViewById(R.id.mmnLeftContainer);
            leftSlotFree = false;
        } else if(rightSlotFree){
            buttonHolder = (LinearLayout)findViewById(R.id.mmnRightContainer);
            rightSlotFree = false;
        }

        if(buttonImage != null) {
            buttonHolder.addView(buttonImage);
        }
    }

    public boolean IsFreeSlot(){
        return leftSlotFree || rightSlotFree;
    }

    public boolean IsEmpty(){
        return leftSlotFree && rightSlotFree;
    }
}
