/*
 * Builds and updates a small status view for one heating zone on the overview. The constructor
 * inflates heating_zone_status, scales its two text views and positions the view; GetView hands
 * the view to the caller. UpdateView writes the actual and set temperature text and chooses a
 * background from the status code.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HeatingZoneOverviewStatus {

    private View view;
    private TextView actualTemperatureView, setTemperatureView;

    public HeatingZoneOverviewStatus(int posX, int posY, float hRatio, float wRatio, Context context,
                                     RelativeLayout rl, float screenSize, float density, float size){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, rl supplies only layout parameters and the view is not added to
        // rl here.
        view = inflater.inflate(R.layout.heating_zone_status, rl, false);

        //set up actual temperature view
        actualTemperatureView = (TextView) view.findViewById(R.id.actualTemperature);
        // Text scales with screenSize, divided by size and density; e.g. size 2, screenSize 10 and
        // density 1 give 0.4/2*10 = 2.
        actualTemperatureView.setTextSize((float) ((0.4/size)*screenSize/density));

        //set up set temperature view
        setTemperatureView = (TextView) view.findViewById(R.id.setTemperature);
        // Uses 0.24 instead of 0.4, so the set temperature text is 60% of the actual temperature
        // text size.
        setTemperatureView.setTextSize((float)((0.24/size)*screenSize/density));

        // posX and posY are thousandths of wRatio and hRatio; for example, posX 500 with wRatio
        // 800 gives an x of 400.
        view.setX((float)posX*wRatio/1000);
        view.setY((float)posY*hRatio/1000);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View GetView(){
        return view;
    }

    public void UpdateView(String status, String actualTemperature, String setTemperature){

        status.equals("1");

        //update the temperature views
        if(actualTemperatureView != null)actualTemperatureView.setText(actualTemperature + "°C");
        // The set temperature is shown as given, including labels such as "OFF" that come from the
        // zone.
        if(setTemperatureView != null)setTemperatureView.setText("nast: " + setTemperature);

        //set the right status color to the view
        if(status.equals("1"))view.setBackgroundResource(R.drawable.eclipse_red);
        else if(status.equals("0"))view.setBackgroundResource(R.drawable.eclipse_blue);
        else if(status.equals("2"))view.setBackgroundResource(R.drawable.eclipse_air_condition);
    }
}
