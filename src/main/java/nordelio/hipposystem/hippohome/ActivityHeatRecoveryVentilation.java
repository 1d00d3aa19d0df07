package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Screen with four press-and-release buttons that each send one "rek" command.
 */
public class ActivityHeatRecoveryVentilation extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is chosen once, at creation, from the current orientation. Both layouts must
		// define the same four image ids.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			// portrait
			setContentView(R.layout.activity_heat_recovery_ventilation_portrait);
		} else {
			// landscape
			setContentView(R.layout.activity_heat_recovery_ventilation_landscape);
		}
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false); 
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.hide();
		
		ImageView heatRecoveryVentilation0 = (ImageView) findViewById(R.id.heatRevoveryVentilation0);
		heatRecoveryVentilation0.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
			    // Only DOWN and UP are consumed. Any other action returns false, and a cancelled
			    // gesture leaves the pushed image showing without sending anything.
			    switch(motionEvent.getAction()) {
			        // The command goes out on release only, so a press alone sends nothing.
			        case MotionEvent.ACTION_UP:
			            // Released: restore the image and send the command
			        	((ImageView) view).setImageResource(R.drawable.rek0_off);
			        	// Button 0 sends value "1" just as button 1 does, while buttons 2 and 3
			        	// send their own index.
			        	Communication.communication.SendMessage("rek0", "1", true);
			            // Consume the event.
			            return true;
			        case MotionEvent.ACTION_DOWN:
			            // Touched the view, so change the image
			        	((ImageView) view).setImageResource(R.drawable.rek0_push);
			            // Consume the event
			            return true;
			    }	
			    
				return false;
			}
		});
		
		ImageView heatRecoveryVentilation1 = (ImageView) findViewById(R.id.heatRevoveryVentilation1);
		heatRecoveryVentilation1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
			    switch(motionEvent.getAction()) {
			        case MotionEvent.ACTION_UP:
			            // Released: restore the image and send the command
			        	((ImageView) view).setImageResource(R.drawable.rek1_off);
			        	Communication.communication.SendMessage("rek1", "1", true);
			            // Consume the event.
			            return true;
			        case MotionEvent.ACTION_DOWN:
			            // Touched the view, so change the image
			        	((ImageView) view).setImageResource(R.drawable.rek1_push);
			            // Consume the event
			            return true;
			    }	
			    
				return false;
			}
		});		
		
		ImageView heatRecoveryVentilation2 = (ImageView) findViewById(R.id.heatRevoveryVentilation2);
		heatRecoveryVentilation2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
			    switch(motionEvent.getAction()) {
			        case MotionEvent.ACTION_UP:
			            // Released: restore the image and send the command
			        	((ImageView) view).setImageResource(R.drawable.rek2_off);
			        	Communication.communication.SendMessage("rek2", "2", true);
			            // Consume the event.
			            return true;
			        case MotionEvent.ACTION_DOWN:
			            // Touched the view, so change the image
			        	((ImageView) view).setImageResource(R.drawable.rek2_push);
			            // Consume the event
			            return true;
			    }	
			    
				return false;
			}
		});		
		
		ImageView heatRecoveryVentilation3 = (ImageView) findViewById(R.id.heatRevoveryVentilation3);
		heatRecoveryVentilation3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
			    switch(motionEvent.getAction()) {
			        case MotionEvent.ACTION_UP:
			            // Released: restore the image and send the command
			        	((ImageView) view).setImageResource(R.drawable.rek3_off);
			        	Communication.communication.SendMessage("rek3", "3", true);
			            // Consume the event.
			            return true;
			        case MotionEvent.ACTION_DOWN:
			            // Touched the view, so change the image
			        	((ImageView) view).setImageResource(R.drawable.rek3_push);
			            // Consume the event
			            return true;
			    }	
			    
				return false;
			}
		});		
		
		// The four icons are handed to dataManager, presumably so incoming state can change their
		// images. The order 0 to 3 is the argument order.
		Communication.communication.dataManager.SetHeatRecoveryIcons(heatRecoveryVentilation0, heatRecoveryVentilation1, heatRecoveryVentilation2, heatRecoveryVentilation3);
	}
}
