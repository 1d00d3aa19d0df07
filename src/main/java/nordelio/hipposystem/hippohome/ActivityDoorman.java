/*
 * Shows the doorman screen: on creation it picks the screen orientation from a shared setting,
 * marks the doorman view as current, registers itself in the shared Communication object and fills
 * its container with the components returned by the doorman component manager. The number of
 * components picks the layout: one to four each get their own fixed grid, five or six share a
 * six-slot grid, and more than six go into two lists filled alternately. Resume and pause keep a
 * shared foreground flag up to date, and Back always opens the main activity.
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ActivityDoorman extends Activity{
	
	@Override
	public void onBackPressed(){
		Intent mainAct = new Intent(this, ActivityMain.class);
		startActivity(mainAct);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
    	// Set on every resume and cleared in onPause, so while this screen is showing the shared
    	// flag reads true.
    	Communication.communication.applicationOnFront = true;
	}
	
	@Override
	protected void onPause(){
    	super.onPause();
    	Communication.communication.applicationOnFront = false;
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// Orientation setting 1 locks to landscape, either way round by sensor, 2 locks to
    	// portrait, and any other value leaves rotation to the sensor.
    	if (Communication.communication.orientation == 1){
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    	} else if (Communication.communication.orientation == 2){
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	} else {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    	}
    	
   	    // This reads the configuration the activity was created with; in portrait it starts
   	    // whatever activity Communication's GetIntent returns, yet onCreate still goes on and
   	    // builds the doorman screen below.
   	    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
   	    	Intent newIntent = Communication.communication.GetIntent(this);
   	    	startActivity(newIntent);
   	    }	    
    	
		// Set before super.onCreate, so the shared current-view name already reads "doorman" while
		// the rest of creation runs.
		Communication.communication.currentView = "doorman";
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doorman_design);
        
        // Stored after setContentView, so the shared reference points to an activity whose layout
        // already exists.
        Communication.communication.doormanActObj = this;

		// Title and home icon are switched off and the bar is hidden, leaving the whole window to
		// the doorman layout.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false); 
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.hide();
        
        CreateDoormanPart();
    }
    
    private void CreateDoormanPart(){
    	LinearLayout container, holder;
	    LayoutInflater inflater;

	    View holderCL, holderHL, holderUL;
	    
		// Only the size of this list picks the branch below; an empty list matches none of them,
		// so the container stays empty.
		ArrayList<DoormanActiveComponent> doormanComponentsList = Communication.communication.doormanComponentManager.GetDoormanComponents();
		
    	container = (LinearLayout) this.findViewById(R.id.tabDoorman);
	    inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
		if (doormanComponentsList.size() == 1){
			// inflate with a non-null root attaches the layout to container and returns container
			// itself, so each holder lookup searches the container's subtree.
			holderHL = inflater.inflate(R.layout.doorman_1_component_layout, container);
			holder = (LinearLayout) holderHL.findViewById(R.id.holder);

			doormanComponentsList.get(0).CreateSquare();
			// MATCH_PARENT on both axes makes the component's square fill its slot; every grid
			// slot below gets the same treatment.
			doormanComponentsList.get(0).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(0).GetLayout());			
		} else if (doormanComponentsList.size() == 2){
			holderHL = inflater.inflate(R.layout.doorman_2_components_layout, container);
			holder = (LinearLayout) holderHL.findViewById(R.id.leftPart);

			doormanComponentsList.get(0).CreateSquare();
			doormanComponentsList.get(0).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(0).GetLayout());			
			
			// holder is reused: it is pointed at the next slot before each addView, so components
			// go in list order, left slot first.
			holder = (LinearLayout) holderHL.findViewById(R.id.rightPart);

			doormanComponentsList.get(1).CreateSquare();
			doormanComponentsList.get(1).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(1).GetLayout());						
		} else if (doormanComponentsList.size() == 3){
			holderUL = inflater.inflate(R.layout.doorman_3_components_layout, container);
			holder = (LinearLayout) holderUL.findViewById(R.id.leftUpperPart);

			doormanComponentsList.get(0).CreateSquare();
			doormanComponentsList.get(0).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(0).GetLayout());			
			
			holder = (LinearLayout) holderUL.findViewById(R.id.rightUpperPart);

			doormanComponentsList.get(1).CreateSquare();
			doormanComponentsList.get(1).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(1).GetLayout());			

			// With three components the third sits alone in the central lower slot under the two
			// upper ones.
			holder = (LinearLayout) holderUL.findViewById(R.id.centralLowerPart);

			doormanComponentsList.get(2).CreateSquare();
			doormanComponentsList.get(2).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(2).GetLayout());						
		} else if (doormanComponentsList.size() == 4){
			holderUL = inflater.inflate(R.layout.doorman_4_components_layout, container);
			holder = (LinearLayout) holderUL.findViewById(R.id.leftUpperPart);

			doormanComponentsList.get(0).CreateSquare();
			doormanComponentsList.get(0).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(0).GetLayout());
			
			holder = (LinearLayout) holderUL.findViewById(R.id.rightUpperPart);

			doormanComponentsList.get(1).CreateSquare();
			doormanComponentsList.get(1).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(1).GetLayout());			

			holder = (LinearLayout) holderUL.findViewById(R.id.leftLowerPart);

			doormanComponentsList.get(2).CreateSquare();
			doormanComponentsList.get(2).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(2).GetLayout());
			
			holder = (LinearLayout) holderUL.findViewById(R.id.rightLowerPart);

			doormanComponentsList.get(3).CreateSquare();
			doormanComponentsList.get(3).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(3).GetLayout());						
		} else if ((doormanComponentsList.size() > 4) && (doormanComponentsList.size() < 7)) {
			// 5 and 6 components		
			holderUL = inflater.inflate(R.layout.doorman_6_components_layout, container);
			// Slots are filled upper row left, central, right, then lower row left and central, so
			// list order reads row by row.
			holder = (LinearLayout) holderUL.findViewById(R.id.leftUpperPart);

			doormanComponentsList.get(0).CreateSquare();
			doormanComponentsList.get(0).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(0).GetLayout());
			
			holder = (LinearLayout) holderUL.findViewById(R.id.centralUpperPart);

			doormanComponentsList.get(1).CreateSquare();
			doormanComponentsList.get(1).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(1).GetLayout());
			
			holder = (LinearLayout) holderUL.findViewById(R.id.rightUpperPart);

			doormanComponentsList.get(2).CreateSquare();
			doormanComponentsList.get(2).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(2).GetLayout());
			
			holder = (LinearLayout) holderUL.findViewById(R.id.leftLowerPart);

			doormanComponentsList.get(3).CreateSquare();
			doormanComponentsList.get(3).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(3).GetLayout());
			
			holder = (LinearLayout) holderUL.findViewById(R.id.centralLowerPart);

			doormanComponentsList.get(4).CreateSquare();
			doormanComponentsList.get(4).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.addView(doormanComponentsList.get(4).GetLayout());			

			// The right lower slot only gets a sixth component; with five it stays empty.
			if (doormanComponentsList.size() > 5){
				// 6 components
				holder = (LinearLayout) holderUL.findViewById(R.id.rightLowerPart);
				doormanComponentsList.get(5).CreateSquare();
				doormanComponentsList.get(5).GetLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				holder.addView(doormanComponentsList.get(5).GetLayout());			
			}
		} else if (doormanComponentsList.size() > 6){
			// more than 6 components: two lists, filled alternately starting on the right
			holderCL = inflater.inflate(R.layout.doorman_n_components_layout, container);
			// Components go alternately into the right and left list, starting on the right: with
			// seven, indices 0, 2, 4 and 6 land right and 1, 3 and 5 left, so the right list is
			// one longer when the count is odd.
			holder = (LinearLayout) holderCL.findViewById(R.id.rightPartList);
			LinearLayout leftPart = (LinearLayout) holderCL.findViewById(R.id.leftPartList);
			boolean side = true;
		
			for (DoormanActiveComponent component : doormanComponentsList){
				
				// CreateNode is used here instead of CreateSquare, and the layout is added without
				// new layout params, unlike the grid slots.
				component.CreateNode();
				
				if (side){
					holder.addView(component.GetLayout());
				} else {
					leftPart.addView(component.GetLayout());
				}
				
				// Flipped after every add, so consecutive components never land in the same list.
				side = !side; 
			}			
		}		
    }
}
