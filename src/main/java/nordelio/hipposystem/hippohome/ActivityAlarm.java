package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Trieda aktivity alarmu
 * Obrazovka sa prepina medzi svojimi bezpecnostnymi zonami, ked sa ich na nejakej nachádza viac ako 1.
 **/
public class ActivityAlarm extends Activity {

	private HashMap<String, ZoneSelectorButtonAlarm> zoneSelectorButtons;

	/** Booleon pre odhlasovaciu slucku, po pauze aktivity alebo odhlaseni sa slucka zastavi **/
	private boolean logOutLooper;
	/** Handler, ktory obsluhuje odhlasovaciu slucku**/
	private Handler logOutHandler;
	/** Vlakno odhlasovacej slucky; starsie vlakno skonci, ked ho nahradi nove **/
	private Thread logOutThread;
	/** Nastavovania pre pouzitie PIN modulu**/
	private SharedPreferences settings;
	/** Timeout v sekundach, po ktorom dojde k odhlaseniu,
	 * treba ho resetovat cez ProlongLogoutTime().**/
	private int timeout;
	/** Z XML nacitame cas logoutu, ten ulozime do tejto premennej pre neskorsie pouzitie**/
	private int timeoutTime;
	
	@Override
	protected void onResume() {
		super.onResume();
		Communication.communication.applicationOnFront = true;
		// onPause stopped the logout loop; it starts again on return to the screen
		if(!logOutLooper){
			logOutLooper = true;
			LogOutTimer();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Communication.communication.applicationOnFront = false;
		logOutLooper = false;
	}
	
	@Override
	public void onBackPressed(){
		// Back opens the main screen as a new activity instead of finishing this one.
		startActivity(new Intent(ActivityAlarm.this, ActivityMain.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is decided before super.onCreate; in portrait, another activity is started,
		// and this one finishes once super.onCreate has run, with no logout loop.
		Communication.communication.currentView = "alarm";
		Communication.communication.SetOrientation(this);
		int original = this.getResources().getConfiguration().orientation;
		if(original == Configuration.ORIENTATION_PORTRAIT){
			startActivity(Communication.communication.GetIntent(ActivityAlarm.this));
		}
		float mHeight, density;
		// Zistovanie rozmerov displeja
		DisplayMetrics dm = new DisplayMetrics();
        (ActivityAlarm.this).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mHeight = (float) dm.heightPixels;
        density = dm.density;
		// Zones are loaded using the screen height, so the views they build are sized for this
		// display.
		ArrayList<SecurityZoneLayout> security = (new XML(this)).GetSecurityZonesXml(this, (ActivityAlarm.this), mHeight, density);

		super.onCreate(savedInstanceState);


			// Opätovná kontrola orientácie po super.onCreate
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				finish();
			}

		if(security.size() > 1){
			setContentView(R.layout.activity_alarm_multiple_zones);
			LinearLayout zoneHolder = (LinearLayout)findViewById(R.id.alarmZoneHolder);
			zoneSelectorButtons = new HashMap<String, ZoneSelectorButtonAlarm>();
			
			// Vloznie zon do manazera a vkladanie tlacidiel na zmenu obrazoviek
			LinearLayout.LayoutParams holderButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(mHeight/6));
			for(SecurityZoneLayout z: security){
				Communication.communication.securityZoneManager.AddSecurityZone(z);
				ZoneSelectorButtonAlarm b = new ZoneSelectorButtonAlarm(z.GetLabel(), ActivityAlarm.this,"#E92B15","#555555");
				LinearLayout holderButtonLayout = b.GetLayout();
				holderButtonLayout.setLayoutParams(holderButtonParams);
				holderButtonLayout.setTag(z.GetName());
				holderButtonLayout.setOnClickListener(new View.OnClickListener() {	
					public void onClick(View v) {
						SwitchSecurityZone(v.getTag().toString());
					}
				});
				z.SetZoneSelectorButton(b);
				zoneSelectorButtons.put(z.GetName(), b);
				zoneHolder.addView(holderButtonLayout);
			}
			// SwitchSecurityZone is only valid in the multi-zone branch, because
			// zoneSelectorButtons is created only there. With zero zones, no content view is set.
			SwitchSecurityZone(security.get(0).GetName());		
		}
		else if(security.size() == 1){
			setContentView(R.layout.activity_alarm_one_zone);
			Communication.communication.securityZoneManager.AddSecurityZone(security.get(0));
			LinearLayout holder = (LinearLayout) findViewById(R.id.statusHolder);
			holder.removeAllViews();
			holder.addView(Communication.communication.securityZoneManager.Get(security.get(0).GetName()));
		}
		
        ActionBar ab = getActionBar();
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.hide();

		logOutLooper = !isFinishing();
		settings = getApplicationContext().getSharedPreferences("setings", MODE_PRIVATE);
		// The XML value must be an integer string, otherwise parseInt throws during onCreate.
		timeout = Integer.parseInt((new XML(this)).GetStringXml("GeneralSettings", "timeToLogOutFromSecurity"));
		timeoutTime = timeout;
		logOutHandler = new Handler()
        { 
            public void handleMessage(Message msg) 
            {
				// Each message counts down one second; the counter stops at -1, so it cannot
				// underflow. Once it drops below 1, LogOut is called on every tick, but it only
				// acts when the pinAlarm setting is on.
				if(timeout > -1)
				timeout--;

               	if(timeout < 1){
               		LogOut();
               	}   	 
            } 
        };

		LogOutTimer();
	}
	
	/** Metoda, ktora v pripade overovania idetntifikacie pouzivatela (z nastaveni aplikacie) odhlasi pouzivatela a
	 * prepne obrazovky. **/
	private void LogOut(){
		if(settings.getBoolean("pinAlarm", false))
		{
			logOutLooper = false;
			Intent intent = new Intent(ActivityAlarm.this, ActivityKeyboard.class);
			Bundle b = new Bundle();
			b.putCharSequence("desiredActicity", "alarm");
			intent.putExtras(b);
			startActivity(intent);
			super.finish();
		}

	}
	
	/** Kazdu sekundu posiela spravu do odhlasovacieho handlera, kym bezi odhlasovacia slucka **/
	public void LogOutTimer(){
        (logOutThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop checks a plain boolean written from the UI thread; onPause and LogOut
                // clear it to end the thread, and a thread started later on resume replaces it.
                while (logOutLooper && logOutThread == Thread.currentThread()) {
                    try {
                        Message msg2 = logOutHandler.obtainMessage(1, "logout");
                        logOutHandler.sendMessage(msg2);
                        // A message is posted before the sleep, so the first decrement happens
                        // right away. A timeout of N therefore logs out after about N-1 seconds.
                        Thread.sleep(1000);
                    } 
                    catch (Exception e) {
                        Log.e("moj log","Error v securityZoneLayout:  " + e.toString());
                    }
                }
            }
        })).start();
    }
	
	/** prolongItt timeout, ak sa neskor v jednotlivych zoch implementuje dotykovy handler, musi sa zavolat
	 * tato funkcia z danej zony. Timeout by sa mal vzdy obnovit. **/
	public void ProlongLogoutTime(){
		// This must be called from any user interaction that should postpone logout, since it
		// resets the countdown to the full configured time.
		timeout = timeoutTime;
	}
	
	/** Mení obrazovku a zvýrazňuje tlačidlo (zones) */
	private void SwitchSecurityZone(String s){
		TurnZoneButtonsOff();
		// The name comes from a button tag, which is also the map key, so the lookup finds a
		// button.
		zoneSelectorButtons.get(s).SetSelectedTrue();
		
		LinearLayout holder = (LinearLayout) findViewById(R.id.statusHolder);
		holder.removeAllViews();
		holder.addView(Communication.communication.securityZoneManager.Get(s));
	}
	
	/** Odstraňuje zvýraznenie na tlačidlách */
	private void TurnZoneButtonsOff(){
       for (Map.Entry<String, ZoneSelectorButtonAlarm> entry : zoneSelectorButtons.entrySet())
       	(entry.getValue()).SetUnselected();
	}

}
