/*
 * Shows light controls placed over floor-plan images loaded from external storage. onCreate reads
 * the floors from XML and builds either one plan or one tab per floor. Each floor's plan is a
 * RelativeLayout sized to the screen; once it has been laid out, each component of that floor gets
 * an image button. In the tabbed view all tabs share one container view, and the tab listener
 * swaps the selected floor's stored layout into it. A long press zooms the plan to 3x, and a drag
 * while zoomed moves the zoom pivot.
 */
package nordelio.hipposystem.hippohome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

// Class for creating Lights Activity
public class ActivityLights extends Activity {
	/**
	 * True while the plan is scaled 3x, and shared by every layout that SetZoom prepares.
	 */
	private boolean zoomedOut = false;
	/**
	 * Floors keyed by image name, which is also the tab tag, so two floors with the same image
	 * name resolve to the later one.
	 */
	private HashMap<String, LightFloor> floorsMap;

	// Method for Return to the main activity
	public void onBackPressed() {
		Intent changeIntent = new Intent(this, ActivityMain.class);
		startActivity(changeIntent);
	}

	protected void onResume() {
		super.onResume();
		Communication.communication.applicationOnFront = true;
	}

	protected void onPause() {
		super.onPause();
		Communication.communication.applicationOnFront = false;
	}

	// Creating Light Activity
	protected void onCreate(Bundle savedInstanceState) {
		Communication.communication.SetOrientation(this);
		Communication.communication.currentView = "lights";
		Configuration config = getResources().getConfiguration();

		// In portrait it starts the intent that Communication provides, but the code below still
		// builds this activity.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Intent changeIntent = Communication.communication.GetIntent(this);
			startActivity(changeIntent);
		}

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		
		floorsMap = new HashMap<String, LightFloor>();
		
		XML xml = new XML(this);
		ArrayList<LightFloor> lightsFloors = xml.GetLightsFloorsXml();

		// With zero floors neither branch runs, so no content view is set.
		if (lightsFloors.size() > 1)
			CreateMultipleFloorsActivity(lightsFloors);

		if (lightsFloors.size() == 1)
			CreateSingleFloorActivity(lightsFloors.get(0));
	}

	private void CreateSingleFloorActivity(LightFloor floor) {
		setContentView(R.layout.activity_lights_single_floor);
		RelativeLayout floorPlan = (RelativeLayout) findViewById(R.id.lightFloorPlan);

		// iba jedno podlazie
		floorPlan = SetLayout(floorPlan, floor.GetImageName(), 1280, 770, 0.98, floor.GetFloor());
		CreateLightButtons(Communication.communication.dataManager.GetComponents(floor.GetFloor()), floorPlan);
	}

	private void CreateMultipleFloorsActivity(ArrayList<LightFloor> lightsFloors) {
		setContentView(R.layout.activity_lights_multiple_floors);
		final TabHost tabs = (TabHost) findViewById(R.id.tabhostLightsActivity);
		tabs.setup();

		for (LightFloor floor : lightsFloors) {
			RelativeLayout layout = new RelativeLayout(this);
			layout = SetLayout(layout, floor.GetImageName(), 1794, 885, 0.98, floor.GetFloor());
			ArrayList<ActiveComponent> components = Communication.communication.dataManager
					.GetComponents(floor.GetFloor());
			CreateLightButtons(components, layout);
			floor.SetLayout(layout);

			TabSpec tab = tabs.newTabSpec(floor.GetImageName());
			tab.setContent(R.id.lightFloorPlan);
			tab.setIndicator(floor.GetLabel());
			tabs.addTab(tab);
			floorsMap.put(floor.GetImageName(), floor);
		}

		tabs.setOnTabChangedListener(new OnTabChangeListener() {
			public void onTabChanged(String arg0) {
				String currentTab = tabs.getCurrentTabTag();
				RelativeLayout f = (RelativeLayout) findViewById(R.id.lightFloorPlan);
				f.removeAllViews();
				f.addView(floorsMap.get(currentTab).GetLayout());
				
			}
		});

		// Switching to tab 1 and back to tab 0 makes the change listener fire for tab 0, so the
		// first floor gets put into the container. This requires at least two tabs, which this
		// branch guarantees.
		tabs.setCurrentTab(1);
		tabs.setCurrentTab(0);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float height = metrics.heightPixels;
		float density = metrics.density;

		// Styles each tab title; its text size is 2.5% of screen height in dp.
		for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextColor(getResources().getColor(R.color.tabTextColor));
			tv.setTextSize((float) (0.025 * height / density));
		}
	}

	// vykreslovanie button na obrazovku
	protected void CreateLightButtons(ArrayList<ActiveComponent> activeComponents,
			final RelativeLayout imageHolderLayout) {
		Communication.communication.context = this;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float height = metrics.heightPixels;

		final Context context = this;

		// hladam vysku, sirku a pomer stran toho layout-u v ktorom sa
		// nachadzaju vykreslene obrazky
		ViewTreeObserver vto = imageHolderLayout.getViewTreeObserver();
		// Buttons are placed in a global-layout callback because the layout's real height and
		// width are only known after layout. The listener removes itself after one pass so later
		// layouts do not add duplicate buttons.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				for (int i = 0; i < activeComponents.size(); i++) {
					ImageButton button = new ImageButton(context);
					activeComponents.get(i).AddImageButton(button, imageHolderLayout.getHeight(),
							imageHolderLayout.getWidth());

					activeComponents.get(i).SetOnClickListener();

					// The button is round(screenHeight / size) px wide, and its height keeps the
					// component's aspect ratio; for example 800 / 20 = 40 wide, and 40 * 30 / 60 =
					// 20 high.
					imageHolderLayout.addView(activeComponents.get(i).GetImageButton(),
							Math.round(height / activeComponents.get(i).GetSize()),
							Math.round(height / activeComponents.get(i).GetSize()
									* activeComponents.get(i).GetHeight() / activeComponents.get(i).GetWidth()));
				}
				imageHolderLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	protected RelativeLayout SetLayout(RelativeLayout imagePlan, String floorImageName, int width, int height,
			double area, int floor) {

		Communication.communication.activityLightsObj = this;
		DisplayMetrics metrics = new DisplayMetrics();

		// Getting screen resolution
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float screenHeight = metrics.heightPixels;
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Calculating height and width of layout
		int workingHeight = (int) Math.round(screenHeight * area);
		// Width keeps the source image ratio, using integer division. For example, a screen height
		// of 800 with area 0.98 gives 784, and 1280 * 784 / 770 = 1303.
		int workingWidth = width * workingHeight / height;
		imagePlan.setLayoutParams(new LinearLayout.LayoutParams(workingWidth, workingHeight));
		imagePlan.removeAllViews();
		// Clears the previous background before the new floor image is set on this layout.
		imagePlan.setBackground(null); // vymazanie minuleho
											// background
		
		// Loading floor plan image from the downloaded images directory
		String directoryPath = getResources().getString(R.string.dir_for_downloaded_images);
		// The file is read from a folder under external storage, whose name is given by a string
		// resource.
		Bitmap bitmap = BitmapFactory
				.decodeFile(Environment.getExternalStorageDirectory().toString() + "/" + directoryPath + "/"
						+ floorImageName);

		Drawable drawable = new BitmapDrawable(getResources(), bitmap);
		imagePlan.setBackground(drawable);

		imagePlan = SetZoom(imagePlan);

		return imagePlan;
	}

	protected RelativeLayout SetZoom(final RelativeLayout layout) {
		GestureDetector gestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {

					// Zooming in uses the press point as the pivot, so the pressed spot stays
					// fixed under the finger while the plan grows around it.
					public void onLongPress(MotionEvent e) {
						// Long press toggles zoom of the layout
						if (zoomedOut == true) {
							layout.setScaleX(1f);
							layout.setScaleY(1f);
							zoomedOut = false;
						} else {
							layout.setScaleX(3f);
							layout.setScaleY(3f);
							layout.setPivotX(e.getX());
							layout.setPivotY(e.getY());
							zoomedOut = true;
						}
					}
				});
		layout.setOnTouchListener(new OnTouchListener() {

			// The down position is recorded only while zoomed. It is not reset after lift, so a
			// (0,0) start also skips the pan.
			float x = 0, y = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (zoomedOut == true) {
						x = event.getX();
						y = event.getY();
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (zoomedOut == true && x != 0 && y != 0) {
						boolean moveStick = false;
						float velX, velY;
						float velocity = 1.1f;

						// Pans the pivot past the start point in the drag direction by 1.1 times
						// the distance; for example a down at 500 and an up at 400 give 500 + 1.1
						// * 100 = 610. It is clamped at 0 on the low side only.
						if (x > event.getX()) {
							velX = x;
							velX += velocity * (x - event.getX());
							if ((x - event.getX()) > 15) {
								moveStick = true;
							}
						} else {
							velX = x;
							velX -= velocity * (event.getX() - x);
							if ((event.getX() - x) > 15) {
								moveStick = true;
							}
						}

						if (velX < 0) {
							velX = 0;
						}
						if (y > event.getY()) {
							velY = y;
							velY += velocity * (y - event.getY());
							if ((y - event.getY()) > 15) {
								moveStick = true;
							}
						} else {
							velY = y;
							velY -= velocity * (event.getY() - y);
							if ((event.getY() - y) > 15) {
								moveStick = true;
							}
						}
						if (velY < 0) {
							velY = 0;
						}

						// The pivot changes only if the finger moved more than 15 px on some axis,
						// so small taps do not shift the view.
						if (moveStick == true) {
							v.setPivotX(velX);
							v.setPivotY(velY);
						}
					}
				}
				// Returning true consumes the touch, so the view keeps getting the later events of
				// the same gesture and the detector can see long presses.
				return true;
			}

		});

		return layout;
	}
}
