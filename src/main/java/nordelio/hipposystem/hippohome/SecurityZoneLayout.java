/*
 * Draws one alarm zone as a RelativeLayout holding the zone image, a holiday badge, a rotating
 * loading icon, a countdown label and an alert text. UpdateSecurityZone takes a status and a
 * countdown and maps them onto the image, label and warning. It also shows the badge from the
 * shared holiday status and mirrors the state onto an optional ZoneSelectorButtonAlarm. Tapping
 * the image sends "secur_<name>" with a value chosen from the current state and prolongs the
 * logout time in ActivityAlarm.
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SecurityZoneLayout extends RelativeLayout {
	private String name;
	private String label;
	private String countDown;
	private String alarmStatus;
	private boolean counterVisibility;
	private ImageView image;
	private Context context;
	private TextView zoneLabel;
	private boolean animationRunnig;
	private boolean inflated;
	private ImageView loadingImage;
	private ImageView imageHoliday;
	private ActivityAlarm motherActivity;
	private TextView warning;
	
	private ZoneSelectorButtonAlarm zoneSelectorButton;

	/**
	 * Builds no child views and leaves inflated false, so UpdateSecurityZone only stores status
	 * and timer for this instance.
	 */
	public SecurityZoneLayout(Context context, String name) {
		super(context);
		
		this.name = name;
		inflated = false;
	}
	
	public SecurityZoneLayout(final ActivityAlarm motherActivity, final Context context, final String name, String label, float widthBounds, float heightBounds) {
		super(context);		
		
		inflated = true;
		
		this.context = context;
		this.name = name;
		this.label = label;
		// "N/A" is the placeholder that keeps the loading icon spinning until real data arrives.
		this.alarmStatus = "N/A";
		this.countDown = "N/A";
		this.counterVisibility = false;
		this.motherActivity = motherActivity;
		
		image = new ImageView(context);
		image.setAdjustViewBounds(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		image.setLayoutParams(params);
		addView(image);
		ActionBar.LayoutParams actionBarLaySecLay = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setGravity(Gravity.CENTER);
		setLayoutParams(actionBarLaySecLay);
		
		imageHoliday = new ImageView(context);
		imageHoliday.setAdjustViewBounds(true);
		LayoutParams paramsHolidayIm = new RelativeLayout.LayoutParams(0, 0);
		// 100 dp converted to pixels. For example, density 2.0 gives a 200×200 px badge.
		paramsHolidayIm.height = Math.round(100 * context.getResources().getDisplayMetrics().density);
		paramsHolidayIm.width = Math.round(100 * context.getResources().getDisplayMetrics().density);
		paramsHolidayIm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsHolidayIm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageHoliday.setLayoutParams(paramsHolidayIm);
		imageHoliday.setImageResource(R.drawable.holiday);
		addView(imageHoliday);
		
		// Must follow the assignment of this.context, because ShowLoading creates its ImageView
		// from that field.
		ShowLoading();
		
		zoneLabel = new TextView(context);
		// setTextSize(float) uses sp. For example, widthBounds 400 and heightBounds 2 give
		// 0.1·400/2 = 20 sp.
		zoneLabel.setTextSize((float) ((0.1 * widthBounds)/heightBounds));
		zoneLabel.setTextColor(Color.WHITE);
		addView(zoneLabel);
		RelativeLayout.LayoutParams zoneLabelParams = (RelativeLayout.LayoutParams) zoneLabel.getLayoutParams();
		// The params come from addView, so the view must be added first.
		zoneLabelParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
		zoneLabel.setLayoutParams(zoneLabelParams);
		
		warning = new TextView(context);
		warning.setText(getResources().getString(R.string.alert_on));
		warning.setTextSize((float) ((0.075 * widthBounds)/heightBounds));
		warning.setTextColor(Color.WHITE);
		addView(warning);
		RelativeLayout.LayoutParams warningParams = (RelativeLayout.LayoutParams) warning.getLayoutParams();
		// Only horizontal centering is set here. The vertical position comes from the top padding
		// applied in the layout listener.
		warningParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		warning.setLayoutParams(warningParams);
		
		final SecurityZoneLayout thisLayout = this;
		
		ViewTreeObserver vto = getViewTreeObserver(); 

		// The listener stays registered, so every layout pass recomputes the padding from the
		// current height. For example, a height of 600 gives a top padding of 500.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 

	        public void onGlobalLayout() {   
	        	zoneLabel.setPadding(0, (int) Math.round(thisLayout.getHeight()/1.2), 0, 0);
	        	warning.setPadding(0, (int) Math.round(thisLayout.getHeight()/1.2), 0, 0);
	        } 
	    }); 
		
		image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The message is chosen from the state stored before this tap. The pushed image it
				// sets stays until the next update replaces it.
				SendMessage(v);
				motherActivity.ProlongLogoutTime();
			}
		});   	
		
		// With the placeholders, countDown "N/A" is not "-1", so the countdown branch runs. The
		// label shows the incoming-time text followed by "N/A" and the image shows
		// alarm_countdown.
		UpdateSecurityZone(alarmStatus, countDown);
	}
	
	private void ShowLoading() {
		loadingImage = new ImageView(context);
		LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingImage.setLayoutParams(loadingParams);
		loadingImage.setImageResource(R.drawable.loading_icon);
		addView(loadingImage);
		
		RelativeLayout.LayoutParams loadingRelativeParams = (RelativeLayout.LayoutParams) loadingImage.getLayoutParams();
		loadingRelativeParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
		loadingImage.setLayoutParams(loadingRelativeParams);
		
		Animation rotation = AnimationUtils.loadAnimation(context, R.anim.rotate);
		loadingImage.startAnimation(rotation);
		// This flag lets UpdateSecurityZone hide the loading icon only once.
		animationRunnig = true;
	}
	
	private void HideLoading() {
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
		
		animationRunnig = false;
	}
	
	private void SendMessage(View v) {
		// A running countdown, meaning any value other than "-1", always sends "0". Otherwise
		// status "1" and "2" send "0" and status "0" sends "1". Any other status sends nothing.
		if (!countDown.equalsIgnoreCase("-1")) {
			image.setImageResource(R.drawable.alarm_countdown_pushed);
			Communication.communication.SendMessage("secur_" + name, "0", true);
		}
		else if (alarmStatus.equals("1")) {
			image.setImageResource(R.drawable.alarm_countdown_pushed);
			Communication.communication.SendMessage("secur_" + name, "0", true);
		}
		else if (alarmStatus.equals("0")){
			image.setImageResource(R.drawable.alarm_off_pushed);
			Communication.communication.SendMessage("secur_" + name, "1", true);
		}
		else if (alarmStatus.equals("2")){
			image.setImageResource(R.drawable.alarm_off_pushed);
			Communication.communication.SendMessage("secur_" + name, "0", true);
		}
	}
	
	public void UpdateSecurityZone(String status, String timer) {
		this.countDown = timer;
		this.alarmStatus = status;
		
		if (inflated) {
			// The holiday flag is reread from the shared data manager on every update. Only the
			// value 1 shows the badge.
			if (Communication.communication.dataManager.GetHolidayStatus() == 1) {
				imageHoliday.setVisibility(View.VISIBLE);
			}
			else {
				imageHoliday.setVisibility(View.GONE);
			}
			
			// The spinner is removed on the first update with real data ("N/A" is the constructor's
			// placeholder) and stays hidden afterwards.
			if (animationRunnig && !alarmStatus.equals("N/A")) {
				HideLoading();
			}
			
			// The warning is shown only in the no-countdown branch for status "2". With status "2"
			// and a running countdown it keeps its previous visibility.
			if (!alarmStatus.equals("2")) {
				warning.setVisibility(View.GONE);
			}
			
			// "-1" means no countdown is running, so the label is cleared and the image reflects
			// the status.
			if(countDown.equalsIgnoreCase("-1")) {
				zoneLabel.setText("");
				
				if (zoneSelectorButton != null) {
					zoneSelectorButton.HideCountdown();
				}
				
				if (alarmStatus.equals("0")) {
					image.setImageResource(R.drawable.alarm_off);
					
					if (zoneSelectorButton != null) {
						zoneSelectorButton.SetAlarmOff();
					}
				}
				else if (alarmStatus.equals("1")) {
					Log.d("alarm", name + " - alarm on");
					image.setImageResource(R.drawable.alarm_on);
					
					if (zoneSelectorButton != null) {
						zoneSelectorButton.SetAlarmOn();
					}
				}
				else if (alarmStatus.equals("2")){
					image.setImageResource(R.drawable.alert);
					warning.setVisibility(View.VISIBLE);
					
					if (zoneSelectorButton != null) {
						zoneSelectorButton.SetAlarmOn();
					}
				}
				if (counterVisibility) {
					counterVisibility = false;
				}
			}
			else {
				// Example: status "0" with timer "15" shows the outgoing-time text followed by
				// "15".
				ShowCountDown(countDown);
				if (zoneSelectorButton != null) {
					zoneSelectorButton.SetCountDown();
				}
			}
		}
	}
	
	private void ShowCountDown(String seconds) {
		String message;
		// Only status "0" uses the outgoing text. Every other status, including "1", "2" and
		// "N/A", uses the incoming text. Both branches set the same image.
		if (alarmStatus.equalsIgnoreCase("0")) {
			message = getResources().getString(R.string.outcoming_time_text);
			image.setImageResource(R.drawable.alarm_countdown);
		}
		else {
			message = getResources().getString(R.string.incoming_time_text);
			image.setImageResource(R.drawable.alarm_countdown);
		}
		if (!counterVisibility) {
			counterVisibility = true;
		}
		
		// The seconds are appended with no separator, so any spacing must come from the string
		// resource.
		zoneLabel.setText(message + seconds);
		
		if (zoneSelectorButton != null) {
			zoneSelectorButton.ShowCountdown(message + seconds);
		}
	}
	
	public String GetName() {
		return name;
	}
	
	public String GetLabel() {
		return label;
	}
	
	public String GetCountdown() {
		return countDown;
	}
	
	public String GetAlarmStatus() {
		return alarmStatus;
	}
	
	public void SetZoneSelectorButton(ZoneSelectorButtonAlarm button) {
		// A button set here receives the zone's state only on the next UpdateSecurityZone call.
		// Until one is set, the null checks skip it.
		zoneSelectorButton = button;
	}
}
