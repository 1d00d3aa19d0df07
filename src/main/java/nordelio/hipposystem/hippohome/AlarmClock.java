/*
 * Builds one alarm row inside a given LinearLayout and keeps the chosen time. CreateAlarmClock
 * adds five weighted cells in order: a time label that opens a 24-hour TimePickerDialog, a
 * multi-select day spinner, a room spinner, an on/off toggle that sends an "alarmClock" message
 * through the shared Communication instance, and a delete button. The picker's listener writes
 * into dateAndTime and calls UpdateAlarmClock to refresh the label. CreateAlarmClock must run
 * before SetSelection, which uses a view it creates, and the context passed in must also implement
 * AdapterView.OnItemSelectedListener.
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * The `AlarmClock` class handles the components of alarm clock control panel for lights.
 */
public class AlarmClock {
    private Context context;
    private DisplayMetrics displaymetrics;
    private float density;
    /**
     * Both height fields hold the screen height in pixels; height is the one used to size the time
     * text.
     */
    private float height; // heightScreen
    private float displayHeight;
    private LinearLayout holder;
    private LinearLayout timeLinearLayout;
    /**
     * Starts at the current time, so the first picker opens at the present time; afterwards it
     * holds the last time chosen.
     */
    private Calendar dateAndTime = Calendar.getInstance();
    private TextView timer1;
    private ActivityLights motherHolder;
    private TextView selection;


    /**
     * Runs when the user confirms the picker: only the hour and minute are changed, then the label
     * is redrawn.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateAndTime.set(Calendar.MINUTE, minute);
            UpdateAlarmClock();

        }
    };


    /**
     * Constructor.
     *
     * @param context       The default class context.
     * @param displaymetrics The specific metrics information.
     * @param holder        The replacing holder.
     */
    public AlarmClock(Context context, DisplayMetrics displaymetrics, LinearLayout holder) {
        this.context = context;
        this.displaymetrics = displaymetrics;
        this.displayHeight = displaymetrics.heightPixels;
        this.height = displaymetrics.heightPixels;
        this.density = displaymetrics.density;
        this.holder = holder;
    }


    /**
     * Gets the currently selected alarm clock widget.
     *
     * @return The currently selected alarm clock widget.
     */
    public LinearLayout GetAlarmClock() {
        // Returns the row layout given to the constructor, or null once the delete cell has been
        // clicked.
        return holder;
    }


    /**
     * Creates the component view of the newly created alarm clock.
     */
    public void CreateAlarmClock() {
        // A width of 0 with a weight shares the row by weight: 1 + 3 + 2 + 0.5 + 0.5 = 7, so the
        // time cell gets 1/7 of the row and the day selector 3/7.
        timeLinearLayout = new LinearLayout(context);
        timeLinearLayout.setBackgroundColor(Color.WHITE);
        LayoutParams lparams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lparams.weight = 1;
        timeLinearLayout.setLayoutParams(lparams);
        timeLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens at the stored time; the final true selects 24-hour mode.
                new TimePickerDialog(context, timeSetListener, dateAndTime
                    .get(Calendar.HOUR_OF_DAY), dateAndTime
                    .get(Calendar.MINUTE), true)
                    .show();
            }
        });


        timer1 = new TextView(context);
        ActionBar.LayoutParams cp1 = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        timer1.setLayoutParams(cp1);
        timer1.setBackgroundColor(Color.WHITE);
        // Shown until a time is picked, after which UpdateAlarmClock replaces it.
        timer1.setText("00:00");
        timer1.setGravity(Gravity.CENTER);
        timeLinearLayout.addView(timer1);

        // setTextSize takes sp, so dividing the pixel size by density keeps the text proportional
        // to the screen: height 1920 and density 3 give 0.04 × 1920 / 3 = 25.6.
        timer1.setTextSize((float) (0.04 * height / density));
        holder.addView(timeLinearLayout);


        /*
         * The day-of-week repeat selector.
         */
        LinearLayout repeatAlarmLinearLayout = new LinearLayout(context);

        LayoutParams params2 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params2.weight = 3;

        repeatAlarmLinearLayout.setLayoutParams(params2);
        repeatAlarmLinearLayout.setBackgroundColor(Color.LTGRAY);

        String[] days = new String[]{"Po", "Ut", "St", "Št", "Pi", "So", "Ne"};

        MultiSelectionSpinner mySpinner = new MultiSelectionSpinner(context);
        ActionBar.LayoutParams cp2 = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mySpinner.setLayoutParams(cp2);

        mySpinner.setItems(days);

        repeatAlarmLinearLayout.addView(mySpinner);
        holder.addView(repeatAlarmLinearLayout);






        /*
         * A `Spinner` room selection button.
         */
        final LinearLayout selectedFloorsLinearLayout = new LinearLayout(context);

        LayoutParams params3 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params3.weight = 2;
        selectedFloorsLinearLayout.setLayoutParams(params3);
        selectedFloorsLinearLayout.setBackgroundColor(Color.WHITE);

        selection = new TextView(context);
        selection.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        Spinner spinner = new Spinner(context);
        // The context is cast to the selection listener, so a context that does not implement it
        // throws ClassCastException here.
        spinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) context);

        // The closed spinner uses room_spinner_item, and the drop-down shows one checked list row
        // per label in items.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.room_spinner_item, items);

        adapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
        spinner.setAdapter(adapter);

        selectedFloorsLinearLayout.addView(spinner);
        holder.addView(selectedFloorsLinearLayout);


        /*
         * The on/off check button; toggling it sends the alarm clock state.
         */
        LinearLayout linear3 = new LinearLayout(context);
        LayoutParams lparams3 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lparams3.weight = .5f;

        linear3.setLayoutParams(lparams3);
        linear3.setBackgroundResource(R.drawable.light_alarm_clock_check_off);

        // The tag holds the toggle state. Each click flips both the tag and the background,
        // sending "1" when switching on and "0" when switching off.
        linear3.setTag("off");
        linear3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (v.getTag().equals("off")) {
                    v.setBackgroundResource(R.drawable.light_alarm_clock_check_on);
                    v.setTag("on");
                    Communication.communication.SendMessage("alarmClock", "1", true);
                } else if (v.getTag().equals("on")) {
                    v.setBackgroundResource(R.drawable.light_alarm_clock_check_off);
                    v.setTag("off");
                    Communication.communication.SendMessage("alarmClock", "0", true);
                }


            }

        });


        holder.addView(linear3);


        /*
         * The delete button.
         * Clicking on it drops the reference to the holder.
         */
        LinearLayout linear4 = new LinearLayout(context);

        // The delete cell reuses the toggle's LayoutParams object, so both get weight 0.5.
        linear4.setLayoutParams(lparams3);
        linear4.setBackgroundResource(R.drawable.delete_alarm_clock);

        linear4.setTag("off");
        linear4.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Afterwards GetAlarmClock returns null, while the views stay in their parent.
                holder = null;


            }

        });


        holder.addView(linear4);



    } // CreateAlarmClock()


    /**
     * Fixed room labels for the room spinner, shared by all instances.
     */
    private final static String[] items = new String[]{"Detská Zuzka", "Detská Janko", "Spálňa", "Obývačka", "Kuchyňa"};


    /**
     * Shows the given text in the selection view.
     *
     * @param selectedText The String representation of the selection.
     */
    public void SetSelection(String selectedText) {

        // selection is created in CreateAlarmClock, so calling this before it throws
        // NullPointerException.
        selection.setText(selectedText);


    }


    /**
     * Updates the alarm clock time after it was selected through
     * the show time picker `Dialog`.
     */
    private void UpdateAlarmClock() {
        // The hour has no leading zero but minutes are padded to two digits: at 7:05 the hour is
        // "7" and minute 5 becomes "05", giving "7:05"; 14:30 gives "14:30".
        String hour = Integer.toString(dateAndTime.get(Calendar.HOUR_OF_DAY));
        String minute = (dateAndTime.get(Calendar.MINUTE) < 10 ? "0" : "") + Integer.toString(dateAndTime.get(Calendar.MINUTE));
        timer1.setText(hour + ":" + minute);
    }


}
