/*
 * Runs the portrait home screen. On creation it applies the saved orientation setting and may
 * start a landscape activity or the PIN keyboard. It then loads heating zones, rooms and items
 * from XML into the shared portrait data manager held by Communication, builds a row of four
 * navigation buttons, and chooses the first screen from the intent's "desiredAction" extra. Each
 * click method stores the chosen screen in homeFragment and in Communication's currentView, resets
 * every button, highlights one, and swaps the fragment in fragment_main_screen. onBackPressed
 * reads onFront and homeFragment to decide between closing the task and reopening that screen.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import nordelio.hipposystem.hippohome.ActivityKeyboard;
import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;
import nordelio.hipposystem.hippohome.XML;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Items read from XML are stored under the type parameter T through unchecked casts, so nothing
 * checks at runtime that a value really is a T.
 */
public class MainActivityPortrait<T extends Item> extends Activity {
    /**
     * Every item from XML plus the eco item, keyed by GetName(); an item whose name repeats an
     * earlier one replaces it in this map.
     */
    public HashMap<String, T> items;
    private NavigationButton favorite;
    private NavigationButton rooms;
    private NavigationButton control;
    private NavigationButton settingsBtn;
    /**
     * Every click method sets this to true; when it is true, back closes the whole task instead of
     * reopening a screen.
     */
    protected boolean onFront;
    /**
     * Holds the key of the current screen ("favorite", "rooms", "control" or "settingsBtn"), which
     * onBackPressed uses to reopen that screen.
     */
    protected String homeFragment;

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and every activity below it in the same task. In the
        // other branch, "rooms" goes through the separate if below the else-if chain, so each key
        // still reaches exactly one click method.
        if (onFront) {
            finishAffinity();
        } else {
            if (homeFragment.equals("settingsBtn")) {
                SettingsClick();
            } else if (homeFragment.equals("favorite")) {
                FavoriteClick();
            } else if (homeFragment.equals("control")) {
                ControlClick();
            }
            if (homeFragment.equals("rooms")) {
                RoomsClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_portrait);

        // The "orientation" value 1 gives sensor landscape and 2 gives fixed portrait; any other
        // value, including the default 0 when the key is missing, follows the sensor.
        SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences("setings", MODE_PRIVATE);
        if (sharedPreferences.getInt("orientation", 0) == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (sharedPreferences.getInt("orientation", 0) == 2) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // If the device is already in landscape, the intent from Communication is started, but
        // setup below still runs on this instance.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.startActivity(Communication.communication.GetIntent(this));
        }

        // With "pinAll" on and no password=true extra, the keyboard activity is started and told
        // to return to "main_portrait". super.finish() does not leave onCreate, so the rest of
        // setup still runs.
        if (this.getApplicationContext().getSharedPreferences("setings", MODE_PRIVATE).getBoolean("pinAll", false)) {
            if (!this.getIntent().getBooleanExtra("password", false)) {
                Intent intentTmp = new Intent(MainActivityPortrait.this, ActivityKeyboard.class);
                Bundle extras = new Bundle();
                extras.putCharSequence("desiredActicity", "main_portrait");
                intentTmp.putExtras(extras);
                this.startActivity(intentTmp);
                super.finish();
            }
        }

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();

        Communication.communication.ServerListener();
        Communication.communication.serverListener.interrupt();

        // A new manager replaces any earlier one. Zones are added before rooms because Room's
        // constructor asks this manager whether its name is a heating zone, so a Room built before
        // its zone is added counts as having no heating.
        Communication.communication.dataManagerPortrait = new ItemManager<>(this);
        ArrayList<HeatingZonePortrait> tmpList = new XML(this).GetHeatingZoneDataXml();
        for (HeatingZonePortrait hzp : tmpList) {
            Communication.communication.dataManagerPortrait.AddHeatingZone(hzp);
        }

        ArrayList<Room> tmpRoomList = new XML(this).GetRoomsXml();
        for (Room room : tmpRoomList) {
            Communication.communication.dataManagerPortrait.AddRoom(room);
        }

        items = new HashMap<>();
        // Every item goes into the local map, but it enters the shared manager only if no
        // component with that name exists there yet.
        for (Item item : new XML(this).GetItemsXml()) {
            items.put(item.GetName(), (T) item);

            if (!Communication.communication.dataManagerPortrait.Exists(item.GetName())) {
                Communication.communication.dataManagerPortrait.AddComponent(item);
            }
        }

        // The eco item is always added to both the manager and the map, under the name "ekoRezim".
        ItemEco ecoRezim = new ItemEco("ekoRezim", "N/A", "all", "eco");
        Communication.communication.dataManagerPortrait.AddComponent(ecoRezim);
        items.put(ecoRezim.GetName(), (T) ecoRezim);

        final LinearLayout navigationButtonHolder = (LinearLayout) findViewById(R.id.mainMenuButtonHolder);
        // Width 0 with weight 1 makes the four buttons split the row evenly; all four share this
        // one params object.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;

        favorite = new NavigationButton(this, navigationButtonHolder, getString(R.string.hp_favorites));
        favorite.GetImageView().setImageResource(R.drawable.hp_favorite);
        favorite.setLayoutParams(layoutParams);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoriteClick();
            }
        });
        navigationButtonHolder.addView(favorite);

        rooms = new NavigationButton(this, navigationButtonHolder, getString(R.string.hp_rooms));
        rooms.GetImageView().setImageResource(R.drawable.hp_rooms);
        rooms.setLayoutParams(layoutParams);
        rooms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoomsClick();
            }
        });
        navigationButtonHolder.addView(rooms);

        control = new NavigationButton(this, navigationButtonHolder, getString(R.string.hp_control));
        control.GetImageView().setImageResource(R.drawable.hp_control);
        control.setLayoutParams(layoutParams);
        control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlClick();
            }
        });
        navigationButtonHolder.addView(control);

        settingsBtn = new NavigationButton(this, navigationButtonHolder, getString(R.string.hp_settings));
        settingsBtn.GetImageView().setImageResource(R.drawable.hp_settings);
        settingsBtn.setLayoutParams(layoutParams);
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsClick();
            }
        });
        navigationButtonHolder.addView(settingsBtn);

        // Pin and password actions and "settingsBtn" or "settings" open Settings. "alarm",
        // "watering", "meteo" and "doorman" show their fragment under the Control tab, "rooms"
        // opens Rooms, and any other value or no extra shows Favorites.
        if (this.getIntent().getStringExtra("desiredAction") != null) {
            if (this.getIntent().getStringExtra("desiredAction").equals("pinAll") ||
                    this.getIntent().getStringExtra("desiredAction").equals("pinAlarm") ||
                    this.getIntent().getStringExtra("desiredAction").equals("password_change_portrait") ||
                    this.getIntent().getStringExtra("desiredAction").equals("password_set_portrait")) {
                SettingsClick();
            } else if (this.getIntent().getStringExtra("desiredAction").equals("settingsBtn") ||
                    this.getIntent().getStringExtra("desiredAction").equals("settings")) {
                SettingsClick();
            } else if (this.getIntent().getStringExtra("desiredAction").equals("alarm")) {
                SetDesiredFragment(new FragmentAlarm());
            } else if (this.getIntent().getStringExtra("desiredAction").equals("watering")) {
                SetDesiredFragment(new FragmentWatering());
            } else if (this.getIntent().getStringExtra("desiredAction").equals("meteo")) {
                SetDesiredFragment(new FragmentMeteo());
            } else if (this.getIntent().getStringExtra("desiredAction").equals("doorman")) {
                SetDesiredFragment(new FragmentDoorman());
            } else if (this.getIntent().getStringExtra("desiredAction").equals("rooms")) {
                RoomsClick();
            } else {
                FavoriteClick();
            }
        } else {
            FavoriteClick();
        }
    }

    /**
     * Lets other code call Activity.finish on this activity directly.
     */
    public void FinishSuper() {
        super.finish();
    }

    /**
     * ControlClick runs first, so the Control tab is highlighted and homeFragment is "control";
     * the second transaction then replaces FragmentControl with the requested fragment.
     */
    private void SetDesiredFragment(Fragment fragment) {
        ControlClick();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_main_screen, fragment);
        transaction.commit();
    }

    /**
     * Restores each button's plain icon and unselected label colour before one button is
     * highlighted.
     */
    private void SetNavigationButtonsUnchecked() {
        favorite.GetImageView().setImageResource(R.drawable.hp_favorite);
        favorite.SetNotChoose();

        rooms.GetImageView().setImageResource(R.drawable.hp_rooms);
        rooms.SetNotChoose();

        control.GetImageView().setImageResource(R.drawable.hp_control);
        control.SetNotChoose();

        settingsBtn.GetImageView().setImageResource(R.drawable.hp_settings);
        settingsBtn.SetNotChoose();
    }

    /**
     * None of the click transactions is added to the back stack, so back goes through
     * onBackPressed rather than popping fragments.
     */
    private void RoomsClick() {
        homeFragment = "rooms";
        Communication.communication.currentView = "rooms";
        onFront = true;

        SetNavigationButtonsUnchecked();
        rooms.SetChoosed();
        rooms.GetImageView().setImageResource(R.drawable.hp_rooms_chose);
        FragmentRooms fragmentRooms = new FragmentRooms();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_main_screen, fragmentRooms);
        transaction.commit();
    }

    private void ControlClick() {
        homeFragment = "control";
        Communication.communication.currentView = "control";
        onFront = true;

        SetNavigationButtonsUnchecked();
        control.SetChoosed();
        control.GetImageView().setImageResource(R.drawable.hp_control_chose);

        FragmentControl fragmentControl = new FragmentControl();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_main_screen, fragmentControl);
        transaction.commit();
    }

    private void FavoriteClick() {
        homeFragment = "favorite";
        Communication.communication.currentView = "favorite";
        onFront = true;

        SetNavigationButtonsUnchecked();
        favorite.SetChoosed();
        favorite.GetImageView().setImageResource(R.drawable.hp_favorite_chose);

        FragmentFavorites fragmentFavorites = new FragmentFavorites();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_main_screen, fragmentFavorites);
        transaction.commit();
    }

    private void SettingsClick() {
        homeFragment = "settingsBtn";
        Communication.communication.currentView = "settingsBtn";
        onFront = true;

        SetNavigationButtonsUnchecked();
        settingsBtn.SetChoosed();
        settingsBtn.GetImageView().setImageResource(R.drawable.hp_settings_chose);

        FragmentSettings fragmentSetings = new FragmentSettings();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_main_screen, fragmentSetings);
        transaction.commit();
    }
}
