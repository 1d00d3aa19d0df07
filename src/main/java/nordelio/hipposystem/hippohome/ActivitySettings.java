/*
 * Runs the settings screen. On creation it applies the shared orientation mode from
 * Communication.communication and sizes text from the screen height. It shows the stored "beep",
 * "pinAll" and "pinAlarm" flags in checkboxes, and if launched with a "desiredAction" extra it
 * first flips the matching pin flag. Toggling a pin checkbox needs a password stored in the
 * "pokus" preferences: with one, the screen opens ActivityKeyboard with the action name and
 * finishes itself. With none, the checkbox is left as it was. onResume and onPause keep
 * applicationOnFront true only while this screen is in front.
 */
package nordelio.hipposystem.hippohome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

public class ActivitySettings extends Activity {

    /**
     * Preference file opened in onCreate and read by the click listeners and SetOrientation; it is
     * null until onCreate reaches the load step.
     */
    SharedPreferences settings;
    private String FILE_NAME;
    /**
     * Counts ChangeConfig presses since the last onCreate, so a fresh screen always needs two
     * presses before the reset happens.
     */
    private int clickCounter;


    /**
     * Opens ActivityMain without calling super, so back never simply finishes this screen here.
     */
    @Override
    public void onBackPressed() {
        this.startActivity(new Intent(ActivitySettings.this, ActivityMain.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Communication.communication.applicationOnFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Communication.communication.applicationOnFront = false;
    }

    /**
     * The mode values are 1 for sensor landscape and 2 for fixed portrait; any other value, such
     * as 0, lets the sensor choose freely.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // check orientation
        if (Communication.communication.orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (Communication.communication.orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            /** when idle let it free orientation*/
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        /** check orientation and if wrong orientation reorient**/
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            startActivity(Communication.communication.GetIntent(ActivitySettings.this));
        }

        Communication.communication.currentView = "settings";
        clickCounter = 0;
        // The no-title feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_design);

        // These flags are set when this screen is started again after a password was set or
        // changed.
        if (getIntent().getBooleanExtra("passwordChanged", false)) {
            Toast.makeText(this, getString(R.string.settings_password_has_been_changed), Toast.LENGTH_LONG).show();
        }
        if (getIntent().getBooleanExtra("passwordSet", false)) {
            Toast.makeText(this, getString(R.string.settings_password_has_been_set), Toast.LENGTH_LONG).show();
        }

        //load variables
        FILE_NAME = "setings";
        settings = getApplicationContext().getSharedPreferences(FILE_NAME, MODE_PRIVATE);

        /***
         if we came from keyboard we have to check if button was pushed and then proceed further
         */
        String desiredAction = getIntent().getStringExtra("desiredAction");
        if (desiredAction != null) {
            // Inverts the stored flag, for example false to true, and commit() writes it
            // synchronously. The checkbox setup further down rereads the file, so it shows the
            // flipped value.
            if (desiredAction.equals("pinAll")) {
                CheckBox checkBox = (CheckBox) findViewById(R.id.chkbEnterPin);
                boolean boola = !settings.getBoolean("pinAll", false);
                checkBox.setChecked(boola);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("pinAll", boola);
                editor.commit();
            }
            if (desiredAction.equals("pinAlarm")) {
                CheckBox checkBox = (CheckBox) findViewById(R.id.chkbAlarmPin);
                boolean boola = !settings.getBoolean("pinAlarm", false);
                checkBox.setChecked(boola);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("pinAlarm", boola);
                editor.commit();
            }
        }


        // get screen measures
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float height = dm.heightPixels;
        float density = dm.density;

        //get all textViews and label them
        TextView tv = (TextView) findViewById(R.id.settingsLabel);
        // Height divided by density gives the height in dp; setTextSize(float) takes sp. For
        // example, 1280 px at density 2.0 gives 0.05 * 640 = 32.
        tv.setTextSize((float) (0.05 * height / density));

        // For the same screen 0.04 * 640 = 25.6, so it is capped to 25; an 800 px screen at
        // density 1.5 gives about 21.3 and is kept.
        float newsize = (float) (0.04 * height / density);
        if (newsize > 25)
            newsize = 25;

        tv = (TextView) findViewById(R.id.aboutUsButtonDescription);
        tv.setTextSize(newsize);

        TextView ps = (TextView) findViewById(R.id.passwordChangeButtonDescription);
        ps.setTextSize(newsize);

        Button btn = (Button) findViewById(R.id.btnSelfRepair);
        btn.setTextSize(newsize);

        tv = (TextView) findViewById(R.id.restartButtonDescription);
        tv.setTextSize(newsize);

        btn = (Button) findViewById(R.id.btnAboutUs);
        btn.setTextSize(newsize);

        btn = (Button) findViewById(R.id.btnSetOrientation);
        btn.setTextSize(newsize);

        tv = (TextView) findViewById(R.id.setOrientationXmlDescription);
        tv.setTextSize(newsize);

        //get orientation
        btn = (Button) findViewById(R.id.btnSetOrientation);
        // Repeats the orientation request from the start of onCreate and labels the button with
        // the mode in effect, matching the cycle in SetOrientation.
        if (Communication.communication.orientation == 1) {
            btn.setText(getResources().getString(R.string.set_orientation_1));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (Communication.communication.orientation == 2) {
            btn.setText(getResources().getString(R.string.set_orientation_2));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            btn.setText(getResources().getString(R.string.set_orientation_0));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        Button button = (Button) findViewById(R.id.btnPasswordChange);
        SharedPreferences passwordSettings = getSharedPreferences("pokus", MODE_PRIVATE);
        // -1 stands for no stored password, so the button offers to set one; any other value
        // offers to change it.
        int x = passwordSettings.getInt("password", -1);
        if (x == -1) {
            button.setText(R.string.settings_password_set);
            ps.setText(R.string.pswset_button_description);
        } else {
            button.setText(R.string.settings_password_change);
            ps.setText(R.string.pswchange_button_description);
        }
        button.setTextSize(newsize);
        tv = (TextView) findViewById(R.id.chkbHoilidayDescription);
        tv.setTextSize(newsize);
        // The holiday checkbox is handed to dataManager, which owns its state.
        Communication.communication.dataManager.SetHolidayCheckboxLandscape((CheckBox) findViewById(R.id.chkbHoliday));
        tv = (TextView) findViewById(R.id.chkalarmBeepDescription);
        tv.setTextSize(newsize);
        CheckBox checkBox = (CheckBox) findViewById(R.id.chkalarmBeep);
        checkBox.setTextSize(newsize);
        // The beep flag defaults to false when it has never been written.
        boolean boolry = settings.getBoolean("beep", false);
        checkBox.setChecked(boolry);
        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = settings.edit();
                // onClick runs after the checkbox has toggled itself, so isChecked() already holds
                // the new value to store.
                if (((CheckBox) v).isChecked()) {
                    editor.putBoolean("beep", true);
                } else {
                    editor.putBoolean("beep", false);
                }
                editor.commit();
            }
        });
        tv = (TextView) findViewById(R.id.chkbEnterPinDescription);
        tv.setTextSize(newsize);
        checkBox = (CheckBox) findViewById(R.id.chkbEnterPin);
        boolry = settings.getBoolean("pinAll", false);
        checkBox.setChecked(boolry);
        // Returning false lets the normal touch handling continue, so the checkbox still toggles
        // on release after OnTouchChecker has run on press.
        checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                OnTouchChecker(v, event, "pinAll");
                return false;
            }
        });
        tv = (TextView) findViewById(R.id.chkbAlarmPinDescription);
        tv.setTextSize(newsize);
        checkBox = (CheckBox) findViewById(R.id.chkbAlarmPin);
        checkBox.setTextSize(newsize);
        boolry = settings.getBoolean("pinAlarm", false);
        checkBox.setChecked(boolry);
        checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                OnTouchChecker(v, event, "pinAlarm");
                return false;
            }
        });
    }

    /**
     * Acts only on ACTION_DOWN. Without a password it inverts the checkbox here, and the click
     * that follows on release inverts it back. For example, unchecked becomes checked on press and
     * unchecked again on release. With a password, the stored flag is left unchanged here and the
     * screen leaves for the keyboard.
     */
    private void OnTouchChecker(View v, MotionEvent event, String desiredAction) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            SharedPreferences settings = getSharedPreferences("pokus", MODE_PRIVATE);
            int x = settings.getInt("password", -1);
            if (x == -1) {
                Toast toast = Toast.makeText(ActivitySettings.this, getString(R.string.settings_first_set_password), Toast.LENGTH_SHORT);
                View vx = toast.getView();
                vx.setBackgroundColor(getResources().getColor(R.color.settings_header));
                toast.show();

                //unselect checkbox
                CheckBox c = (CheckBox) v;
                c.setChecked(!c.isChecked());

            } else {
                //go to keyboard
                Intent intent = new Intent(ActivitySettings.this, ActivityKeyboard.class);
                Bundle b = new Bundle();
                // The keyboard receives the screen name under "desiredActicity" and the flag name
                // under "desiredAction".
                b.putCharSequence("desiredActicity", "settings");
                b.putCharSequence("desiredAction", desiredAction);
                intent.putExtras(b);
                startActivity(intent);
                // Finishing means the return trip arrives as a new instance, whose onCreate
                // handles "desiredAction".
                this.finish();
            }
        }
    }


    /**
     * restart button listener
     */
    public void Restart(View v) {
        // Shows the confirmation built by GetAlertDialog; nothing is sent unless the user
        // confirms.
        GetAlertDialog().show();
    }

    /**
     * Cycles the mode 0 to 1 to 2 and back to 0. Each step updates the shared field, the button
     * label, the stored "orientation" int and the requested orientation. A value outside 0 to 2
     * leaves everything unchanged.
     */
    public void SetOrientation(View v) {
        if (Communication.communication.orientation == 0) {
            Communication.communication.orientation = 1;
            ((Button) v).setText(getString(R.string.set_orientation_1));

            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("orientation", 1);
            editor.commit();

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (Communication.communication.orientation == 1) {
            Communication.communication.orientation = 2;
            ((Button) v).setText(getString(R.string.set_orientation_2));

            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("orientation", 2);
            editor.commit();

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (Communication.communication.orientation == 2) {
            Communication.communication.orientation = 0;
            ((Button) v).setText(getString(R.string.set_orientation_0));

            SharedPreferences.Editor editor = settings.edit();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            editor.putInt("orientation", 0);
            editor.commit();
        }
    }

    /**
     * Only the positive button sends the "problemReported" message with value "1"; both buttons
     * just close the dialog otherwise.
     */
    private AlertDialog.Builder GetAlertDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.restart_button_dialog_title);
        alert.setMessage(R.string.restart_button_alert);


        alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Communication.communication.SendMessage("problemReported", "1", false);
                dialog.cancel();
                dialog.dismiss();
            }
        });

        alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        return alert;
    }

    /**
     * change password
     */
    public void PasswordChange(View v) {

        Intent intent = new Intent(ActivitySettings.this, ActivityKeyboard.class);
        Bundle b = new Bundle();

        // Uses the same "pokus" password entry as onCreate to pick whether the keyboard sets a new
        // password or changes the current one.
        SharedPreferences settings = getSharedPreferences("pokus", MODE_PRIVATE);
        int x = settings.getInt("password", -1); //-1 means not set
        if (x == -1) {
            b.putCharSequence("desiredActicity", "setPassword");
        } else {
            b.putCharSequence("desiredActicity", "passwordChange");
        }
        intent.putExtras(b);
        startActivity(intent);
        this.finish();
    }

    /**
     * Builds a dialog whose only content is an HTML link. LinkMovementMethod makes that link
     * clickable.
     */
    public void AboutUs(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySettings.this);

        final TextView tv = new TextView(this);
        tv.setText(Html.fromHtml(
                "<a href=\"http://www.homeautomation.example\">" + getString(R.string.about_us_description) + "</a> "));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setGravity(Gravity.CENTER);
        builder.setView(tv);

        // Not cancelable, so only the OK button closes it; AlertDialog buttons dismiss the dialog
        // even with an empty listener.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The first press only counts. The second and every later press replace the shared
     * Communication with a new instance built with true, open ActivityWelcome and finish this
     * screen.
     */
    public void ChangeConfig(View v) {
        clickCounter++;
        if (clickCounter > 1) {
            Communication.communication = new Communication(true, this);
            Intent intent=new Intent(ActivitySettings.this,ActivityWelcome.class);
            startActivity(intent);
            super.finish();
        }
    }
}
