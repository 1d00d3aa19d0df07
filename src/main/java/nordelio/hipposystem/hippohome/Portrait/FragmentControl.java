/*
 * Builds the control menu screen, where GetButtons reads the "setings" preferences and makes one
 * image button for each enabled feature in the fixed order doorman, alarm, consumption, meteo,
 * watering. onCreateView packs these buttons two per ControlMenuNode row into the content holder.
 * Each button switches to a pushed image on touch down. On touch up it restores its image and then
 * either replaces the fragment in fragment_main_screen or starts another activity. Before the
 * alarm screen opens, the alarm button checks the pinAlarm preference to decide whether to go
 * through the keyboard activity first.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import nordelio.hipposystem.hippohome.ActivityKeyboard;
import nordelio.hipposystem.hippohome.ActivityVisualize;
import nordelio.hipposystem.hippohome.R;

import java.util.ArrayList;

public class FragmentControl extends Fragment {

    /**
     * The row being filled; it is replaced by a fresh node each time the current one is full.
     */
    private ControlMenuNode controlMenuNode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.hp_fragment_base, container, false);

        LinearLayout placeholder = (LinearLayout)view.findViewById(R.id.contentHolder);

        // The first row is created before the loop, so the loop only checks for a full row before
        // adding a button. With all five buttons enabled, doorman and alarm fill row one.
        // Consumption finds that row full, so row one is attached and row two takes consumption
        // and meteo. Watering then starts row three, which the check after the loop attaches, for
        // three rows in all.
        controlMenuNode = new ControlMenuNode(getActivity(), inflater, placeholder);

        // iterate through buttons
        for (ImageView buttonImage : GetButtons()) {

            // add new node
            if (!controlMenuNode.IsFreeSlot()) {
                // A row is attached only once it is full, so rows appear in button order.
                placeholder.addView(controlMenuNode);
                controlMenuNode = new ControlMenuNode(getActivity(), inflater, placeholder);
            }

            // add button image to node
            controlMenuNode.AddButton(buttonImage);
        }

        // add last node if needed
        if (!controlMenuNode.IsEmpty()){
            // With no buttons enabled the first row stays empty and is never attached, leaving the
            // holder blank; a row holding a single button is still shown.
            placeholder.addView(controlMenuNode);
        }

        return view;
    }

    /**
     * Returns buttons only for features whose preference is true, and a missing key counts as
     * disabled. The list order becomes the on-screen order used by onCreateView.
     */
    private ArrayList<ImageView> GetButtons() {

        // The file name must match the one the settings are written to.
        SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("setings", Context.MODE_PRIVATE);

        ArrayList<ImageView> list = new ArrayList<ImageView>();
        // Doorman
        boolean doormanEnabled = settings.getBoolean("doorman", false);
        if(doormanEnabled){
            ImageView doorman = new ImageView(getActivity());
            doorman.setAdjustViewBounds(true);
            // Only the doorman image sets FIT_CENTER explicitly; the other buttons keep the
            // ImageView default.
            doorman.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Full width, with wrap_content height that setAdjustViewBounds lets follow the
            // drawable's aspect ratio.
            doorman.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            doorman.setImageResource(R.drawable.hp_doorman);
            // Returning true for ACTION_DOWN claims the gesture, so this listener also receives
            // the matching ACTION_UP; any other action, such as a move, returns false and leaves
            // the image as it is.
            doorman.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        ImageView b = (ImageView) v;
                        // Puts back the unpushed drawable that ACTION_DOWN swapped out.
                        b.setImageResource(R.drawable.hp_doorman);

                        // Replacing the content of fragment_main_screen swaps this menu for the
                        // doorman screen; the transaction is not added to the back stack.
                        Fragment frag = new FragmentDoorman();
                        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_main_screen, frag);
                        fragmentTransaction.commit();

                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ImageView b = (ImageView) v;
                        b.setImageResource(R.drawable.hp_doorman_push);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            list.add(doorman);
        }

        // Alarm
        boolean alarmEnabled = settings.getBoolean("alarm", false);
        if(alarmEnabled){
            ImageView alarm = new ImageView(getActivity());
            alarm.setAdjustViewBounds(true);
            alarm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            alarm.setImageResource(R.drawable.hp_alarm);
            alarm.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        ImageView b = (ImageView) v;
                        b.setImageResource(R.drawable.hp_alarm);

                        // start keyboard
                        if (settings.getBoolean("pinAlarm", false)) {

                            // PIN for alarm is ON
                            Intent i = new Intent(getActivity(), ActivityKeyboard.class);
                            // The keyboard activity gets the target screen under the extra key
                            // desiredActicity with the value alarm_portrait; this branch does not
                            // open the alarm screen itself.
                            Bundle extras = new Bundle();
                            extras.putCharSequence("desiredActicity", "alarm_portrait");
                            i.putExtras(extras);
                            startActivity(i);

                        } else {

                            // Without a PIN the alarm screen replaces this fragment directly, the
                            // same way the doorman button does.
                            Fragment frag = new FragmentAlarm();
                            FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_main_screen, frag);
                            fragmentTransaction.commit();
                        }

                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ImageView b = (ImageView) v;
                        b.setImageResource(R.drawable.hp_alarm_push);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            list.add(alarm);



        }

        // Consumption
        boolean vizualizeEnabled = settings.getBoolean("vizualize", false);
        if(vizualizeEnabled){
            ImageView vizualize = new ImageView(getActivity());
            vizualize.setAdjustViewBounds(true);
            vizualize.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            vizualize.setImageResource(R.drawable.hp_consumption);
            vizualize.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        ImageView b = (ImageView) v;
                        b.setImageResource(R.drawable.hp_consumption);

                        // Consumption opens a separate activity instead of swapping fragments, so
                        // this fragment stays in place underneath it.
                        Intent i = new Intent(getActivity(), ActivityVisualize.class);
                        startActivity(i);

                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ImageView b = (ImageView) v;
                        b.setImageResource(R.drawable.hp_consumption_push);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            list.add(vizualize);
        }

        // Meteo
        boolean meteoEnabled = settings.getBoolean("meteo", false);
        if(meteoEnabled){
            ImageView meteo = new ImageView(getActivity());
            meteo.setAdjustViewBounds(true);
            meteo.setImageResource(R.drawable.hp_meteo);
            meteo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            meteo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        ImageView b = (ImageView) v;
                        b.setImageResource(R.drawable.hp_meteo);

                        // Meteo follows the doorman pattern and replaces the main screen with
                        // FragmentMeteo.
                        Fragment frag = new FragmentMeteo();
                        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_main_screen, frag);
                        fragmentTransaction.commit();

                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ImageView b = (ImageView) v;
                        b.setImageResource(R.drawable.hp_meteo_push);

                        return true;
                    } else {
                        return false;
                    }
                }
            });
            list.add(meteo);
        }

        // Watering
        boolean wateringEnabled = settings.getBoolean("watering", false);
        if(wateringEnabled){
            ImageView watering = new ImageView(getActivity());
            watering.setAdjustViewBounds(true);
            watering.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            watering.setImageResource(R.drawable.hp_watering);
            watering.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        ImageView b = (ImageView) v;
                        b.setImageResource(R.drawable.hp_watering);

                        // Watering follows the same replace pattern with FragmentWatering.
                        Fragment frag = new FragmentWatering();
                        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_main_screen, frag);
                        fragmentTransaction.commit();

                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ImageView b = (ImageView) v;
                        b.setImageResource(R.drawable.hp_watering_push);

                        return true;
                    } else {
                        return false;
                    }
                }
            });
            list.add(watering);
        }


        // The list is empty when every feature is disabled.
        return list;
    }
}
