/*
 * Shows one alarm zone by combining its armed status with a countdown, where "-1" means no
 * countdown is running. Inflate stores the context, builds the row and starts a rotating loading
 * image. The UpdateView call at the end of Inflate stops that image. Update(status, countDown)
 * stores new values but redraws only once the views and context exist. Taps send "0" or "1" to
 * "secur_" plus the zone name.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

public class ItemSecurityZone extends Item {
    private Context context;
    protected TextView statusText;
    protected ImageView statusImage;
    private ImageView loadingImage;
    private boolean animationRunnig;
    /**
     * The sentinel "-1" means no countdown, and it is compared case-insensitively wherever it is
     * checked.
     */
    private String countDown = "-1";

    public ItemSecurityZone(String ident, String label, String room, String type) {
        super(ident, label, room, type);
    }

    @Override
    public LinearLayout Inflate(Context context, LinearLayout layout) {
        // The context must be stored before InflateLayout, because ShowLoading and UpdateView both
        // read it.
        this.context = context;
        InflateLayout(context, layout);
        // ShowLoading had pointed statusImage at the loading view, and this line points it back at
        // the layout's own image.
        statusImage = (ImageView)this.layout.findViewById(R.id.statusImage);
        statusText = (TextView)this.layout.findViewById(R.id.status);
        TextView label = (TextView)this.layout.findViewById(R.id.label);
        label.setText(this.label);
        SetOnLongTouch(context);
        inflated = true;
        // animationRunnig is true at this point, so this first redraw also stops the loading
        // animation.
        UpdateView();
        return this.layout;
    }

    private void ShowLoading(){
        loadingImage = new ImageView(context);
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingImage.setLayoutParams(layoutParams);
        loadingImage.setImageResource(R.drawable.loading_icon);
        // Until Inflate reassigns it, statusImage refers to the loading view.
        statusImage = loadingImage;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)loadingImage.getLayoutParams();
        params.gravity = Gravity.CENTER;
        loadingImage.setLayoutParams(params);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate);
        loadingImage.startAnimation(anim);
        // The flag lets UpdateView stop the animation only once, and only after it was started.
        animationRunnig = true;
    }

    private void HideLoading() {
        // This needs loadingImage from ShowLoading, and the animationRunnig check in UpdateView
        // ensures that it exists.
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
        animationRunnig = false;
    }

    /**
     * The two values are compared separately, and a change in either one triggers a redraw. For
     * example, with "1"/"-1" stored, a call with ("1","30") changes only countDown and returns
     * true if inflated. Before inflation it stores the values and returns false, and the later
     * Inflate shows them.
     */
    public boolean Update(String status, String countDown){
        boolean updated = false;
        if (!status.equals(this.status)){
            this.status = status;
            // Using inflated instead of true means nothing is redrawn while the views and context
            // are still null.
            updated = inflated;
        }
        if (!countDown.equals(this.countDown)){
            this.countDown = countDown;
            updated = inflated;
        }
        if (updated) {
            UpdateView();
        }
        return updated;
    }

    @Override
    protected void UpdateView() {
        if (animationRunnig)
            HideLoading();
        // With no countdown, a status that is neither "0" nor "1" leaves the image and text as
        // they were.
        if (countDown.equalsIgnoreCase("-1")){
            if (this.status.equals("0")){
                statusImage.setImageResource(R.drawable.alarm_off);
                statusText.setText(context.getResources().getString(R.string.hp_alarm_off));
            }
            else if (this.status.equals("1")){
                statusImage.setImageResource(R.drawable.alarm_on);
                statusText.setText(context.getResources().getString(R.string.hp_alarm_on));
            }
        }else {
            // While a countdown runs, status "0" shows outcoming_time_text and any other status
            // shows incoming_time_text. Each is followed by a space and the countdown, for example
            // "… 30".
            if (status.equalsIgnoreCase("0")){
                statusText.setText(context.getResources().getString(R.string.outcoming_time_text) + " " + countDown);
                statusImage.setImageResource(R.drawable.alarm_countdown);
            }
            else{
                statusText.setText(context.getResources().getString(R.string.incoming_time_text) + " " + countDown);
                statusImage.setImageResource(R.drawable.alarm_countdown);
            }
        }
    }

    private void InflateLayout(Context context, LinearLayout layout){
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layout = (LinearLayout)li.inflate(R.layout.hp_item_basic, layout, false);
        LinearLayout imageHolder = (LinearLayout)this.layout.findViewById(R.id.statusImageHolder);
        imageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a countdown a tap always sends "0". Otherwise an armed "1" sends "0" and
                // any other status sends "1". The pressed image matches the action being sent.
                if (!countDown.equalsIgnoreCase("-1")){
                    statusImage.setImageResource(R.drawable.alarm_countdown_pushed);
                    Communication.communication.SendMessage("secur_" + name, "0", true);
                }
                else {
                    if (status.equals("1")){
                        statusImage.setImageResource(R.drawable.alarm_countdown_pushed);
                        Communication.communication.SendMessage("secur_" + name, "0", true);
                    }else {
                        statusImage.setImageResource(R.drawable.alarm_off_pushed);
                        Communication.communication.SendMessage("secur_" + name, "1", true);
                    }
                }
            }
        });
        // The spinner starts as the last step, using the context stored by Inflate.
        ShowLoading();
    }
}
