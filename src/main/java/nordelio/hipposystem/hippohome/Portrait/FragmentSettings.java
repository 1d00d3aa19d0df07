/*
 * Builds the settings screen and wires each control to shared state or persisted preferences.
 * Orientation is a three-step cycle kept in Communication.communication.orientation and in the
 * "orientation" key of the "setings" preferences, which also hold the beep, pinAll and pinAlarm
 * flags. Toggling a PIN flag needs the password stored in the "pokus" preferences: a touch hands
 * off to ActivityKeyboard and finishes the activity. A "desiredAction" intent extra of "pinAll" or
 * "pinAlarm" flips that flag when the view is built. The remaining buttons send a problem report
 * after confirmation, start setting or changing the password, or show an about dialog.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import nordelio.hipposystem.hippohome.ActivityKeyboard;
import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

public class FragmentSettings extends Fragment {
    /**
     * Handle to the "setings" preferences, assigned in onCreateView. The listeners and
     * SetOrientation read it, so they depend on onCreateView having run.
     */
    SharedPreferences settings;
    private String FILE_NAME;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hp_fragment_settings, container, false);
        Communication.communication.currentView = "settings";

        //orientace
        final Button buttonOrientation = (Button) view.findViewById(R.id.btnSetOrientation);
        buttonOrientation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SetOrientation(v);
            }
        });
        // Orientation codes: 1 is sensor landscape, 2 is fixed portrait, and any other value,
        // including 0, is full sensor rotation. The requested orientation is reapplied each time
        // the view is built, not only when the button is pressed.
        if(Communication.communication.orientation == 1){
            buttonOrientation.setText(getResources().getString(R.string.set_orientation_1));
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else if(Communication.communication.orientation == 2){
            buttonOrientation.setText(getResources().getString(R.string.set_orientation_2));
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            buttonOrientation.setText(getResources().getString(R.string.set_orientation_0));
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Both extras are read from the activity's intent, so they outlive this fragment and are
        // reset on the intent itself after use.
        boolean passSet = getActivity().getIntent().getBooleanExtra("passwordChanged", false);
        String desiredAction = getActivity().getIntent().getStringExtra("desiredAction");

        // The toast is shown once; the extra is cleared so a later rebuild does not show it again.
        if(passSet){
            Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.settings_password_has_been_changed), Toast.LENGTH_LONG).show();
            getActivity().getIntent().putExtra("passwordChanged", false);
        }

        FILE_NAME = "setings";

        settings = getActivity().getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        
        // A desiredAction of "pinAll" or "pinAlarm", the same values OnTouchChecker passes to
        // ActivityKeyboard, flips that stored flag and its checkbox. Resetting the extra to "-1"
        // keeps a later rebuild from flipping it back. commit writes synchronously before the
        // checkboxes below reload from the same preferences.
        if(desiredAction != null){
            if(desiredAction.equals("pinAll")){
                CheckBox chkbAllButtons = (CheckBox) view.findViewById(R.id.chkbEnterPin);
                boolean checked = settings.getBoolean("pinAll", false);
                chkbAllButtons.setChecked(!checked);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("pinAll", !checked);
                editor.commit();
                getActivity().getIntent().putExtra("desiredAction", "-1");
            }
            if(desiredAction.equals("pinAlarm")){
                CheckBox chkbAllButtons = (CheckBox) view.findViewById(R.id.chkbAlarmPin);
                boolean checked = settings.getBoolean("pinAlarm", false);
                chkbAllButtons.setChecked(!checked);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("pinAlarm", !checked);
                editor.commit();
                getActivity().getIntent().putExtra("desiredAction", "-1");
            }
        }

        //checkbox HOLIDAY
        CheckBox chkbHoliday = (CheckBox)view.findViewById(R.id.chkbHoliday);
        // The holiday checkbox is handed to the data manager rather than being bound here.
        Communication.communication.dataManager.SetHolidayCheckboxPortrait(chkbHoliday);

        //checkbox BEEP
        CheckBox chkbAlarmBeep = (CheckBox) view.findViewById(R.id.chkalarmBeep);
        chkbAlarmBeep.setChecked(settings.getBoolean("beep", false));
        chkbAlarmBeep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = settings.edit();
                // The click listener runs after the checkbox has toggled, so isChecked is already
                // the new state that gets stored under "beep".
                if(((CheckBox) v).isChecked()){
                    editor.putBoolean("beep", true);
                }else{
                    editor.putBoolean("beep", false);
                }
                editor.commit();
            }
        });

        //udelat pro tlacitko
        CheckBox chkbAllButtons = (CheckBox) view.findViewById(R.id.chkbEnterPin);
        chkbAllButtons.setChecked(settings.getBoolean("pinAll", false));
        // A touch listener instead of a click listener lets OnTouchChecker act on ACTION_DOWN.
        // Returning false leaves the normal click handling, and its toggle, in place.
        chkbAllButtons.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                OnTouchChecker(v, event, "pinAll");
                return false;
            }
        });

        //udelat pro poplach
        CheckBox chkbAlarmButtons = (CheckBox) view.findViewById(R.id.chkbAlarmPin);
        chkbAlarmButtons.setChecked(settings.getBoolean("pinAlarm", false));
        chkbAlarmButtons.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                OnTouchChecker(v, event, "pinAlarm");
                return false;
            }
        });

        Button yourButton = (Button) view.findViewById(R.id.btnSelfRepair);
        yourButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Restart(v);
            }
        });

        //set/change password
        Button btn = (Button) view.findViewById(R.id.btnPasswordChange);
        TextView description = (TextView) view.findViewById(R.id.passwordChangeButtonDescription);
        //zobrazuje se pokud heslo nebylo dosud zprovozneno. Zmeni se totiz text tlacitka
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pokus", Context.MODE_PRIVATE);
        // A stored password of -1, or none at all, means no password has been set yet. In that
        // case the button and its description offer setting one instead of changing it.
        if(sharedPreferences.getInt("password", -1) == -1){
            btn.setText(R.string.settings_password_set);
            description.setText(R.string.pswset_button_description);
        }else{
            btn.setText(R.string.settings_password_change);
            description.setText(R.string.pswchange_button_description);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PasswordChange(v);
            }
        });

        // about us
        Button btnAboutUs = (Button) view.findViewById(R.id.btnAboutUs);
        btnAboutUs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AboutUs(v);
            }
        });

        return view;
    }

    private void OnTouchChecker(View v, MotionEvent event, String pinClicked){
        MainActivityPortrait mainActivity = (MainActivityPortrait)getActivity();
        // The check runs only on ACTION_DOWN, once per touch, and not on the move and up events of
        // the same gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) { //je potreba zadat heslo
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pokus", Context.MODE_PRIVATE);
            final int password = sharedPreferences.getInt("password", -1);
            if(password == -1){ //pokud je heslo -1, znamena to, ze dosud nebylo zprovozneno, a tedy se nacte nabidka pro zprovozneni s textem, ze je potreba jej prvni vytvorit
                // Without a password, a toast asks the user to set one first and the box is
                // flipped here. When the touch completes as a click, the default toggle reverses
                // this flip, so the box and the stored flag end up unchanged.
                Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.settings_first_set_password), Toast.LENGTH_SHORT);
                toast.getView().setBackgroundColor(getResources().getColor(R.color.settings_header));
                toast.show();
                ((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
            }else{
                // With a password set, ActivityKeyboard is started with "settings_portrait" under
                // "desiredActicity" and the flag name under "desiredAction", and the current
                // activity is finished. The flag itself is not changed here.
                Intent intent = new Intent(getActivity(), ActivityKeyboard.class);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("desiredActicity", "settings_portrait");
                bundle.putCharSequence("desiredAction", pinClicked);
                intent.putExtras(bundle);
                startActivity(intent);
                mainActivity.finish();
            }
        }
    }

    /**
     * Only opens the confirmation dialog from GetAlertDialog; nothing is sent unless the user
     * confirms.
     */
    public void Restart(View v){
        //nejprve popup menu s otazkou, zda-li opravdu chce udelat restart
        AlertDialog.Builder alert = GetAlertDialog();
        alert.show();
    }

    /**
     * Shows a non-cancelable dialog whose centered text is an HTML link. LinkMovementMethod makes
     * the link respond to taps, and OK only closes the dialog.
     */
    public void AboutUs(View v){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        TextView msg = new TextView(getActivity());
        msg.setText(Html.fromHtml("<a href=\"http://www.vendor-site.example\">"+this.getString(R.string.about_us_description)+"</a> "));
        msg.setMovementMethod(LinkMovementMethod.getInstance());
        msg.setGravity(Gravity.CENTER);

        alert.setView(msg);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.create().show();
    }

    /**
     * Advances the cycle 0 to 1 to 2 and back to 0, updating the shared value, the button text,
     * the stored "orientation" key and the requested orientation together. A value outside 0 to 2
     * leaves all of them unchanged. For example, pressing in portrait (2) stores 0 and requests
     * SCREEN_ORIENTATION_SENSOR.
     */
    public void SetOrientation(View v){
        if(Communication.communication.orientation == 0){
            Communication.communication.orientation = 1;
            ((Button) v).setText(getString(R.string.set_orientation_1));

            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("orientation", 1);
            editor.commit();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        }else if(Communication.communication.orientation == 1){
            // jen pevna
            Communication.communication.orientation = 2;
            ((Button) v).setText(getString(R.string.set_orientation_2));

            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("orientation", 2);
            editor.commit();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }else if(Communication.communication.orientation == 2){
            // senzor
            Communication.communication.orientation = 0;
            ((Button) v).setText(getString(R.string.set_orientation_0));

            SharedPreferences.Editor editor = settings.edit();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            editor.putInt("orientation", 0);
            editor.commit();
        }
    }

    /**
     * Builds but does not show the problem-report dialog. Yes sends "problemReported" with "1"
     * through Communication, and both buttons close the dialog.
     */
    private AlertDialog.Builder GetAlertDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(R.string.restart_button_dialog_title);
        alert.setMessage(R.string.restart_button_alert);
        alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Communication.communication.SendMessage("problemReported", "1", false);
                dialog.cancel();
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });

        return alert;
    }

    /**
     * Opens ActivityKeyboard in set mode when "pokus" holds no password (-1) and in change mode
     * otherwise, passing the mode under "desiredActicity". It then finishes the current activity.
     */
    public void PasswordChange(View v){
        SharedPreferences sharedPref = getActivity().getSharedPreferences("pokus", Context.MODE_PRIVATE);
        Intent intent = new Intent(getActivity(), ActivityKeyboard.class);
        Bundle bundle = new Bundle();

        if(sharedPref.getInt("password", -1) == -1){
            bundle.putCharSequence("desiredActicity", "setPassword_portrait");
        }else{
            bundle.putCharSequence("desiredActicity", "passwordChange_portrait");
        }

        intent.putExtras(bundle);
        startActivity(intent);

        getActivity().finish();//ukonci aktualni aktivitu
    }
}
