/*
 * Shows which of four heat-recovery levels is active using four icons. SetIcons must be called
 * with all four views first; until then Update does nothing. When status is 1 and the name is one
 * of "rek0" to "rek3", Update lights that icon and sets the other three to their off images.
 */
package nordelio.hipposystem.hippohome;

import android.widget.ImageView;

public class HeatRecovery{

    //iconset for changing
    private ImageView iw0 = null, iw1 = null, iw2 = null, iw3 = null;

    /**
     * Slot n is paired with the name "rekn" in Update, so the views must be passed in that order.
     */
    public void SetIcons(ImageView iw0, ImageView iw1, ImageView iw2, ImageView iw3){
        this.iw0 = iw0;
        this.iw1 = iw1;
        this.iw2 = iw2;
        this.iw3 = iw3;
    }

    public void Update(String name, int status){
        // If any icon is still null, the update is ignored without an error.
        if(iw0 != null && iw1 != null && iw2 != null && iw3 != null){
                // Any status other than 1 changes no icon.
                if(status == 1){
                    // A name outside "rek0".."rek3" matches no branch. For example, ("rek2", 1)
                    // turns iw2 on and iw0, iw1 and iw3 off.
                    if(name.equals("rek0")){
                        iw0.setImageResource(R.drawable.rek0_on);
                        iw1.setImageResource(R.drawable.rek1_off);
                        iw2.setImageResource(R.drawable.rek2_off);
                        iw3.setImageResource(R.drawable.rek3_off);
                    }
                    if(name.equals("rek1")){
                        iw0.setImageResource(R.drawable.rek0_off);
                        iw1.setImageResource(R.drawable.rek1_on);
                        iw2.setImageResource(R.drawable.rek2_off);
                        iw3.setImageResource(R.drawable.rek3_off);
                    }
                    if(name.equals("rek2")){
                        iw0.setImageResource(R.drawable.rek0_off);
                        iw1.setImageResource(R.drawable.rek1_off);
                        iw2.setImageResource(R.drawable.rek2_on);
                        iw3.setImageResource(R.drawable.rek3_off);
                    }
                    if(name.equals("rek3")){
                        iw0.setImageResource(R.drawable.rek0_off);
                        iw1.setImageResource(R.drawable.rek1_off);
                        iw2.setImageResource(R.drawable.rek2_off);
                        iw3.setImageResource(R.drawable.rek3_on);
                    }
                }
        }
    }
}
