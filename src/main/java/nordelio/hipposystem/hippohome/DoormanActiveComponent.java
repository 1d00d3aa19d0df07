/*
 * Base class for doorman components. It holds the name, label, status and lockable flag, and
 * builds either a list-node view or a square tile with an image, a label sized from the screen,
 * and press feedback. Subclasses supply the icon through UpdateView and the tap action through
 * SendMessage, and may supply a long-click handler, a lock name and lock updates; the base
 * versions do nothing. Status changes arrive through CheckUpdateStatus, which redraws only once a
 * view exists. The context must be an Activity, because both builders cast it to read the display
 * metrics.
 */
package nordelio.hipposystem.hippohome;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DoormanActiveComponent {
	
	
	protected String name;
	/**
	 * Guards UpdateView, so changes that arrive before a view is built are stored but not drawn.
	 */
	protected boolean inflated;
	protected int status;
	protected LinearLayout layout;
	protected LinearLayout background;
	protected Context context;
	protected String label;
	protected boolean lockAbleType;
	protected ImageView image;
	protected String type;
	
	public DoormanActiveComponent(Context context, String label, String v_name, boolean v_lockAble) {
		this.name = v_name;
		this.lockAbleType = v_lockAble;
		this.context = context;
		this.label = label;
		status = 0;
		inflated = false;
		this.type = "undefined";
	}

	public void CreateNode() {
		
		// Each call inflates a fresh view and replaces layout, image and background, so any
		// earlier view no longer receives redraws.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout) inflater.inflate(R.layout.doorman_active_component_list_node, null);
		inflated = true;
		image = (ImageView)layout.findViewById(R.id.doormanNodeImage);
		background = (LinearLayout)layout.findViewById(R.id.doormanIconBackground);
		background.setBackgroundColor(Communication.communication.context.getResources().getColor(R.color.doormanIconBackgroud));
		
		UpdateView();
		
		SetOnClickListener();
		SetOnLongClickListener();
		
		DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double heightInPixels = metrics.heightPixels;
        double density = metrics.density;
        
        LinearLayout holder = (LinearLayout)layout.findViewById(R.id.doormanActCompImageHolder);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        // Screen diagonal in inches from pixel size and dpi. For example, 1080x1920 at 440 dpi on
        // both axes gives about 5.0, which takes the smaller-screen branch.
        double inches = Math.sqrt(Math.pow(metrics.widthPixels/metrics.xdpi, 2) + Math.pow(metrics.heightPixels/metrics.ydpi, 2));
        if (inches < 6.0) {
        	// Image side is the screen height divided by density, times 0.5 below 6 inches and 0.2
        	// otherwise; for example, 1920 px at density 2.75 gives about 349 on the first branch.
        	Double imageSize = heightInPixels*0.5/density;
        	params.height = (int)Math.round(imageSize);
        	params.width = (int)Math.round(imageSize);
        }
        else {
        	Double imageSize = heightInPixels*0.2/density;
        	params.height = (int)Math.round(imageSize);
        	params.width = (int)Math.round(imageSize);
        }
		holder.setLayoutParams(params);
        
        TextView textView = (TextView)layout.findViewById(R.id.doormanNodeTextView);
		textView.setText(this.label);
		// Text size is 6% of the height divided by density; for example, 1920 × 0.06 / 2.75 gives
		// about 41.9.
		textView.setTextSize((float)(heightInPixels*0.06/density));
		
	}
	
	public void CreateSquare() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout) inflater.inflate(R.layout.doorman_active_component, null);
		image = (ImageView)layout.findViewById(R.id.doormanNodeImage);
		background = (LinearLayout)layout.findViewById(R.id.doormanIconBackground);
		background.setBackgroundColor(Communication.communication.context.getResources().getColor(R.color.doormanIconBackgroud));
		
		UpdateView();
		
		SetOnClickListener();
		SetOnLongClickListener();
		
		DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double heightInPixels = metrics.heightPixels;
        double density = metrics.density;
		
        TextView textView = (TextView)layout.findViewById(R.id.doormanNodeTextView);
		textView.setText(this.label);
		// The tile uses 8% of the scaled height for text and keeps the image holder size from its
		// layout. Here inflated is set only after the view is complete.
		textView.setTextSize((float)(heightInPixels*0.08/density));
		
		inflated = true;
		
	}
	
	public boolean IsLockAble() {
		return lockAbleType;
	}
	
	public String GetName() {
		return name;
	}
	
	/**
	 * An equal status is ignored, so the view is redrawn only on change.
	 */
	public void CheckUpdateStatus(int status) {
		if (status != this.status) {
			this.status = status;
			if (inflated) { UpdateView(); }
		}
	}
	
	public void UpdateView() { }
	
	public void SendMessage() { }
	
	public void SetOnLongClickListener() { }
	
	public String GetLockName() { return ""; }
	
	public void UpdateLock(int lock) { }
	
	public void SetOnClickListener() {
		background.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Returning false lets the touch continue to the click listener. The background
				// turns white while pressed and is restored on release or cancel.
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					background.setBackgroundColor(Communication.communication.context.getResources().getColor(R.color.white));
					return false;
				}
				if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
					background.setBackgroundColor(Communication.communication.context.getResources().getColor(R.color.doormanIconBackgroud));
					return false;
				}
				return false;
			}
		});
        
        
		background.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					SendMessage();
				
			}
		});
	}
	
	
	
	public LinearLayout GetLayout() {
		return this.layout;
	}
	
	public String GetType() {
		return this.type;
	}
	
}
