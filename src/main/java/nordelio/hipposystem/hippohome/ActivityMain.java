/*
 * Builds the app's home screen from flags in a shared preferences file. onCreate applies the
 * stored orientation and may open a portrait variant. It then either sends a not-yet-configured
 * install to the welcome screen or, once "config" is set, prepares the shared Communication object
 * and builds the tile menu. CreateMainMenu asks CreateButtons for one ImageView tile per enabled
 * feature flag plus a settings tile that is always present, inflates a grid layout sized for that
 * count, and passes it to FullfillLayout, which puts tiles into numbered slots in list order. Each
 * tile shows a pushed image on touch down and acts on touch up, usually by starting another
 * activity, and a "pinAll" flag can route the whole screen through the PIN keyboard first.
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import nordelio.hipposystem.hippohome.Portrait.MainActivityPortrait;

import java.util.ArrayList;

public class ActivityMain extends Activity
{
    /**
     * Holder view from activity_main2 that receives the chosen grid layout. FullfillLayout finds
     * the slots through this view, so CreateMainMenu must assign it before filling.
     */
    private LinearLayout mainLayout;
    /**
     * Tiles in display order, rebuilt on each CreateMainMenu call. The element at index i ends up
     * in slot i+1, and the settings tile is always the last element, so the list is never empty
     * once CreateButtons has run.
     */
    private ArrayList<ImageView> mainButtons;

    /**
     * Name of the preferences file, assigned at the start of onCreate before the settings object
     * is opened with it.
     */
    private String FILE_NAME;
    /**
     * Opened in onCreate before any other method here reads it. CreateButtons reads the feature
     * flags once while building, but the alarm tile's listener reads "pinAlarm" on each tap.
     */
    private SharedPreferences settings;

    @Override
    public void onBackPressed()
    {
        // finishAffinity closes this activity together with the activities beneath it in the task
        // that share its affinity, so Back here does not return to an earlier screen of the task.
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FILE_NAME = "setings";

        // Opened through the application context with MODE_PRIVATE. Every later read in onCreate
        // and in the tile code uses this object, and a missing "orientation" key reads as 0.
        settings = getApplicationContext().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        //zmiana orientacji
        if (settings.getInt("orientation",0) == 1)
        {
            // Stored orientation 1 locks to landscape, in either direction by sensor. Value 2
            // locks to portrait, and 0 or any other value lets the sensor choose freely.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (settings.getInt("orientation", 0) == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        //sprawdzenie czy jest zaznaczona orientacja portretowa
        if (settings.getBoolean("config", false) && ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && settings.getInt("orientation",0) == 0) || settings.getInt("orientation",0) == 2))
        {
            // Reached only when setup is done and either portrait is forced (2), or the choice is
            // free (0) and the device currently reports portrait. With 1 this screen is never
            // opened. The method carries on after this call, so the layout below is still set.
            Intent intent = new Intent(this, MainActivityPortrait.class);
            startActivity(intent);
        }
        // Must come before the action bar calls and before CreateMainMenu and CreateTradeMark,
        // which look up views from this layout with findViewById.
        setContentView(R.layout.activity_main2);
        //hide the actionbar
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();

        //Create new connection object
        if (Communication.communication == null || !Communication.communication.commCreated)
        {
            // The shared static instance is replaced only when it is missing or its commCreated
            // flag is false, so an instance from an earlier launch of this activity is reused. The
            // tile listeners for the scenario messages rely on this instance existing.
            Communication.communication = new Communication(true, this);
        }

        //checking connection settings and creating main menu
        if (! settings.getBoolean("config", false))
        {
            // Without the "config" flag no menu is built and the welcome screen is opened instead.
            Intent i = new Intent(this, ActivityWelcome.class);
            startActivity(i);
            // finish does not end onCreate, so the pinAll check at the end still runs for this
            // launch.
            super.finish();
        }
        else
        {
            // The application context is stored on the shared object instead of this activity, so
            // the object keeps a context that outlives the activity.
            Communication.communication.context = getApplicationContext();//ustawiamy context
            if (Communication.communication == null || !Communication.communication.commCreated)
            {
                Communication.communication = new Communication(false, this);
            }
            Communication.communication.ServerListener(); //uruchomienie nasluchiwania
            Communication.communication.serverListener.interrupt();

            //create the main menu
            CreateMainMenu();
            // Trademark sizing is set up after the menu is built. Both depend on setContentView
            // having run above.
            CreateTradeMark();
        }

        //if pin all
        if (settings.getBoolean("pinAll", false) && !getIntent().getBooleanExtra("password", false))
        {
            // Taken only when "pinAll" is set and the launching intent has no "password" extra set
            // to true. A launch that carries that extra reaches the menu without the keyboard.
            Intent intent = new Intent(this, ActivityKeyboard.class);
            Bundle b = new Bundle();
            // The keyboard receives "main" under the key "desiredActicity" in a Bundle. This
            // activity then finishes, leaving only the keyboard on screen.
            b.putCharSequence("desiredActicity","main");
            intent.putExtras(b);
            startActivity(intent);
            super.finish();
        }
    }


    /**
     * Scales the three trademark labels to the height of their holder. That height is only known
     * after layout, so it is read inside a global layout listener instead of directly.
     */
    private void CreateTradeMark()
    {
        final LinearLayout tradeMarkHolder = (LinearLayout) findViewById(R.id.tradeMarkHolder);
        tradeMarkHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener is never removed here, so this code runs again on each global
                // layout pass and the label sizes follow any change in the holder's height.
                final DisplayMetrics DM = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(DM);
                // setTextSize(float) takes scaled pixels, so the pixel height is divided by
                // density. A 60 px holder at density 2.0 gives 0.5*60/2 = 15 sp, which is 30 px at
                // font scale 1, half the holder height. A zero-height holder gives size 0.
                float textSize = (float) (0.5*tradeMarkHolder.getHeight()/DM.density);
                ((TextView)findViewById(R.id.mainActivityPoweredbyLabel)).setTextSize(textSize);
                ((TextView)findViewById(R.id.mainActivityHippoLabel)).setTextSize(textSize);
                ((TextView)findViewById(R.id.mainActivitySystemLabel)).setTextSize(textSize);
            }
        });
    }

    /**
     * Builds the tile list, picks a grid layout by its size, attaches the grid to the holder and
     * fills its slots. CreateButtons must run before the size is read, and the grid must be
     * attached before FullfillLayout searches it.
     */
    private void CreateMainMenu()
    {
        //get the mainLayout
        mainButtons = new ArrayList<>();
        mainLayout = (LinearLayout) findViewById(R.id.activityMainHolder);
        // Inflater used to create the grid from a layout resource chosen by tile count.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //create all the buttons
        CreateButtons();

        LinearLayout layout;
        // The layout is picked by tile count so that it has at least as many slots as tiles.
        // Counts 9 to 11 share one layout, and every count above 13, as well as 1, falls to the
        // largest layout, whose 17 slots hold every feature tile and the settings tile.
        if(mainButtons.size() == 2)
        {
            // Inflating with the holder as parent but attachToRoot false gives the grid layout
            // params suited to the holder without attaching it. addView below does the attaching.
            layout = (LinearLayout) layoutInflater.inflate(R.layout.main_layout_2components, mainLayout, false);
        }
        else if(mainButtons.size() == 3)
        {
            layout = (LinearLayout) layoutInflater.inflate(R.layout.main_layout_3components, mainLayout, false);
        }
        else if(mainButtons.size() == 4)
        {
            // Example: with lights, alarm and meteo enabled, the list holds those three plus
            // settings, size 4, so this four-slot layout is chosen and all its slots are filled.
            layout = (LinearLayout) layoutInflater.inflate(R.layout.main_layout_4components, mainLayout, false);
        }
        else if(mainButtons.size() == 5)
        {
            layout = (LinearLayout) layoutInflater.inflate(R.layout.main_layout_5components, mainLayout, false);
        }
        else if(mainButtons.size() == 6)
        {
            layout = (LinearLayout) layoutInflater.inflate(R.layout.main_layout_6components, mainLayout, false);
        }
        else if(mainButtons.size() == 7)
        {
            layout = (LinearLayout) layoutInflater.inflate(R.layout.main_layout_7components, mainLayout, false);
        }
        else if(mainButtons.size() == 8)
        {
            layout = (LinearLayout) layoutInflater.inflate(R.layout.main_layout_8components, mainLayout, false);
        }
        else if(mainButtons.size() == 9)
        {
            // Any of 9, 10 or 11 tiles picks this layout. Slots past the tile count stay empty
            // because FullfillLayout only fills as many as the list holds.
            layout = (LinearLayout) layoutInflater.inflate(R.layout.main_layout_9_10_11_components, mainLayout, false);
        }
        else if(mainButtons.size() == 10)
        {
            layout = (LinearLayout) layoutInflater.inflate(R.layout.main_layout_9_10_11_components, mainLayout, false);
        }
        else if(mainButtons.size() == 11)
        {
            layout = (LinearLayout) layoutInflater.inflate(R.layout.main_layout_9_10_11_components, mainLayout, false);
        }
        else if(mainButtons.size() == 12)
        {
            layout = (LinearLayout) layoutInflater.inflate(R.layout.main_layout_12_components, mainLayout, false);
        }
        else if(mainButtons.size() == 13)
        {
            layout = (LinearLayout) layoutInflater.inflate(R.layout.main_layout_13_components, mainLayout, false);
        }
        else
        {
            // With every feature flag off, the list holds only the settings tile and this branch
            // is taken, so settings sits alone in slot 1 of the large layout.
            layout = (LinearLayout) layoutInflater.inflate(R.layout.main_layout_16_components, mainLayout, false);
        }
        // The grid must be a child of mainLayout before FullfillLayout, because its slot lookups
        // search from mainLayout.
        mainLayout.addView(layout);
        FullfillLayout();
    }

    /**
     * Puts tile i into the view with id mainLayoutSlot(i+1), checking the list size before each
     * step. A list of n tiles fills slots 1 to n in order, and the remaining slots stay empty.
     */
    private void FullfillLayout()
    {
        // Slot N must exist in the inflated layout whenever the list has N or more tiles, or
        // findViewById returns null here.
        if(mainButtons.size() > 0)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot1))).addView(mainButtons.get(0));
        }
        if(mainButtons.size() > 1)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot2))).addView(mainButtons.get(1));
        }
        if(mainButtons.size() > 2)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot3))).addView(mainButtons.get(2));
        }
        if(mainButtons.size() > 3)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot4))).addView(mainButtons.get(3));
        }
        if(mainButtons.size() > 4)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot5))).addView(mainButtons.get(4));
        }
        if(mainButtons.size() > 5)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot6))).addView(mainButtons.get(5));
        }
        if(mainButtons.size() > 6)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot7))).addView(mainButtons.get(6));
        }
        if(mainButtons.size() > 7)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot8))).addView(mainButtons.get(7));
        }
        // addView needs a tile with no parent. Each tile here is a fresh ImageView from
        // CreateButtons and is added exactly once.
        if(mainButtons.size() > 8)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot9))).addView(mainButtons.get(8));
        }
        if(mainButtons.size() > 9)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot10))).addView(mainButtons.get(9));
        }
        if(mainButtons.size() > 10)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot11))).addView(mainButtons.get(10));
        }
        if(mainButtons.size() > 11)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot12))).addView(mainButtons.get(11));
        }
        if(mainButtons.size() > 12)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot13))).addView(mainButtons.get(12));
        }
        if(mainButtons.size() > 13)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot14))).addView(mainButtons.get(13));
        }
        if(mainButtons.size() > 14)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot15))).addView(mainButtons.get(14));
        }
        if(mainButtons.size() > 15)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot16))).addView(mainButtons.get(15));
        }
        // Slot 17 is the highest that can be needed, because CreateButtons adds at most sixteen
        // feature tiles and then settings.
        if(mainButtons.size() > 16)
        {
            ((LinearLayout)(mainLayout.findViewById(R.id.mainLayoutSlot17))).addView(mainButtons.get(16));
        }
    }

    /**
     * Appends one tile per enabled flag in a fixed order: lights, doorman, alarm, heating, heat
     * recovery, porac, airconditionYIT, vizualize, cameras, meteo, scenarios, blinds, watering,
     * timers, incoming and leaving scenario, then settings. A tile's slot therefore depends on
     * which earlier flags are on. With only doorman and cameras on, doorman is tile 1, cameras
     * tile 2 and settings tile 3. Missing flags read as false.
     */
    private void CreateButtons()
    {
        if (settings.getBoolean("lights", false)) {

            final ImageView buttonLights = new ImageView(this);
            // Adjusted bounds with full width and wrapped height let the tile's height follow the
            // drawable's aspect ratio at whatever width its slot gives it.
            buttonLights.setAdjustViewBounds(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonLights.setLayoutParams(params);
            buttonLights.setImageResource(R.drawable.lights_icon);
            // Every tile uses this pattern. DOWN shows the pushed image and returns true, so the
            // view keeps receiving the rest of the gesture. UP restores the normal image and acts.
            // Every other action returns false without changing the image.
            buttonLights.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.lights_icon);
                        Intent intent = new Intent(ActivityMain.this, ActivityLights.class);
                        // Starting without flags leaves this menu in the back stack under the
                        // opened screen.
                        startActivity(intent);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.lights_icon_pushed);
                        return true;
                    }
                    return false;
                }
            });
            // Added first when enabled, so lights always holds slot 1 whenever it is shown.
            mainButtons.add(buttonLights);
        }

        if (settings.getBoolean("doorman", false))
        {
            final ImageView buttonDoorman = new ImageView(this);
            buttonDoorman.setAdjustViewBounds(true);
            // FIT_CENTER is ImageView's default scale type, so this tile scales the same way as
            // the tiles that never set it.
            buttonDoorman.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonDoorman.setLayoutParams(params);
            buttonDoorman.setImageResource(R.drawable.doorman_icon);
            buttonDoorman.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.doorman_icon);

                        Intent intent = new Intent(ActivityMain.this, ActivityDoorman.class);
                        startActivity(intent);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.doorman_icon_pushed);
                        return true;
                    }
                    return false;
                }
            });
            // Doorman's slot depends only on lights: slot 2 when lights is on, slot 1 otherwise.
            mainButtons.add(buttonDoorman);
        }
        if (settings.getBoolean("alarm", false))
        {
            final ImageView buttonAlarm = new ImageView(this);
            buttonAlarm.setAdjustViewBounds(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonAlarm.setLayoutParams(params);
            buttonAlarm.setImageResource(R.drawable.alarm_icon);
            buttonAlarm.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.alarm_icon);
                        // pinAlarm is read at tap time, not when the menu is built, so a change to
                        // it takes effect on the next tap without rebuilding the tiles.
                        if(settings.getBoolean("pinAlarm", false))
                        {
                            // With the PIN flag on, the tap goes through the keyboard, passing
                            // "alarm" under "desiredActicity", instead of opening the alarm screen
                            // directly.
                            Intent intent = new Intent(ActivityMain.this, ActivityKeyboard.class);
                            Bundle b = new Bundle();
                            b.putCharSequence("desiredActicity","alarm");
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent(ActivityMain.this, ActivityAlarm.class);
                            startActivity(intent);
                        }
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.alarm_icon_push);
                        return true;
                    }
                    return false;
                }
            });
            mainButtons.add(buttonAlarm);
        }
        if (settings.getBoolean("heating", false))
        {
            final ImageView buttonHeating = new ImageView(this);
            buttonHeating.setAdjustViewBounds(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonHeating.setLayoutParams(params);
            buttonHeating.setImageResource(R.drawable.heating_icon);
            buttonHeating.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.heating_icon);
                        // Heating is fourth in order. With all flags on it takes slot 4.
                        Intent intent = new Intent(ActivityMain.this, ActivityHeating.class);
                        startActivity(intent);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.heating_icon_pushed);
                        return true;
                    }
                    return false;
                }
            });
            mainButtons.add(buttonHeating);
        }
        if (settings.getBoolean("heatRecoveryVentilation", false))
        {
            final ImageView buttonHeatRecVent= new ImageView(this);
            buttonHeatRecVent.setAdjustViewBounds(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonHeatRecVent.setLayoutParams(params);
            // The normal and pushed images for this tile are heat_recover and heat_recover_push,
            // without the _icon part the other tiles use.
            buttonHeatRecVent.setImageResource(R.drawable.heat_recover);
            buttonHeatRecVent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.heat_recover);
                        Intent intent = new Intent(ActivityMain.this, ActivityHeatRecoveryVentilation.class);
                        startActivity(intent);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.heat_recover_push);
                        return true;
                    }
                    return false;
                }
            });
            // Fifth in order, gated by the "heatRecoveryVentilation" key. With all flags on it
            // takes slot 5.
            mainButtons.add(buttonHeatRecVent);
        }
        if (settings.getBoolean("porac", false))
        {
            final ImageView buttonPorac = new ImageView(this);
            buttonPorac.setAdjustViewBounds(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonPorac.setLayoutParams(params);
            buttonPorac.setImageResource(R.drawable.porac);
            buttonPorac.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.porac);
                        Intent intent = new Intent(ActivityMain.this, ActivityPorac.class);
                        startActivity(intent);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.porac_push);
                        return true;
                    }
                    return false;
                }
            });
            // Sixth in order, gated by the "porac" key. With all flags on it takes slot 6.
            mainButtons.add(buttonPorac);
        }
        if (settings.getBoolean("airconditionYIT", false))
        {
            final ImageView buttonAirConditionYIT = new ImageView(this);
            buttonAirConditionYIT.setAdjustViewBounds(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonAirConditionYIT.setLayoutParams(params);
            // The preference key is "airconditionYIT", while the screen opened on release is
            // ActivityAirCondition.
            buttonAirConditionYIT.setImageResource(R.drawable.air_condition);
            buttonAirConditionYIT.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.air_condition);
                        Intent intent = new Intent(ActivityMain.this, ActivityAirCondition.class);
                        startActivity(intent);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.air_condition_pushed);
                        return true;
                    }
                    return false;
                }
            });
            mainButtons.add(buttonAirConditionYIT);
        }
        if (settings.getBoolean("vizualize", false))
        {
            final ImageView buttonVizualize = new ImageView(this);
            buttonVizualize.setAdjustViewBounds(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonVizualize.setLayoutParams(params);
            // Gated by the key "vizualize" but opens ActivityVisualize, with consumption_icon as
            // its image.
            buttonVizualize.setImageResource(R.drawable.consumption_icon);
            buttonVizualize.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.consumption_icon);
                        Intent intent = new Intent(ActivityMain.this, ActivityVisualize.class);
                        startActivity(intent);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.consumption_icon_pushed);
                        return true;
                    }
                    return false;
                }
            });
            mainButtons.add(buttonVizualize);
        }
        if (settings.getBoolean("cameras", false))
        {
            final ImageView buttonCameras = new ImageView(this);
            buttonCameras.setAdjustViewBounds(true);
            // Cameras is ninth in order and, like doorman, sets FIT_CENTER explicitly, which
            // matches the default of the other tiles.
            buttonCameras.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonCameras.setLayoutParams(params);
            buttonCameras.setImageResource(R.drawable.camera_icon);
            buttonCameras.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.camera_icon);
                        Intent intent = new Intent(ActivityMain.this, ActivityCameras.class);
                        startActivity(intent);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.camera_icon_push);
                        return true;
                    }
                    return false;
                }
            });
            mainButtons.add(buttonCameras);
        }
        if (settings.getBoolean("meteo", false))
        {
            final ImageView buttonMeteo= new ImageView(this);
            buttonMeteo.setAdjustViewBounds(true);
            // The image is set before the layout params here, unlike the other tiles. The order
            // makes no difference, since both only take effect at layout.
            buttonMeteo.setImageResource(R.drawable.meteo_icon);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonMeteo.setLayoutParams(params);
            buttonMeteo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.meteo_icon);
                        Intent intent = new Intent(ActivityMain.this, ActivityMeteo.class);
                        startActivity(intent);

                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.meteo_icon_pushed);
                        return true;
                    }
                    return false;
                }
            });
            mainButtons.add(buttonMeteo);
        }
        if (settings.getBoolean("scenarios", false))
        {
            final ImageView buttonScenarios= new ImageView(this);
            buttonScenarios.setAdjustViewBounds(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonScenarios.setLayoutParams(params);
            buttonScenarios.setImageResource(R.drawable.scenarios_icon);
            buttonScenarios.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.scenarios_icon);

                        // Opens the scenarios screen. The incoming and leaving scenario tiles
                        // further down send messages directly instead.
                        Intent intent = new Intent(ActivityMain.this, ActivityScenarios.class);
                        startActivity(intent);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.scenarios_icon_pushed);
                        return true;
                    }
                    return false;
                }
            });
            mainButtons.add(buttonScenarios);
        }
        if (settings.getBoolean("blinds", false))
        {
            final ImageView buttonBlinds= new ImageView(this);
            buttonBlinds.setAdjustViewBounds(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonBlinds.setLayoutParams(params);
            buttonBlinds.setImageResource(R.drawable.blinds_icon);
            buttonBlinds.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.blinds_icon);
                        Intent intent = new Intent(ActivityMain.this, ActivityBlinds.class);
                        startActivity(intent);

                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.blinds_icon_pushed);
                        return true;
                    }
                    return false;
                }
            });
            mainButtons.add(buttonBlinds);
        }
        if (settings.getBoolean("watering", false))
        {
            final ImageView buttonWatering= new ImageView(this);
            buttonWatering.setAdjustViewBounds(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonWatering.setLayoutParams(params);
            buttonWatering.setImageResource(R.drawable.watering_icon);
            buttonWatering.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.watering_icon);
                        Intent intent = new Intent(ActivityMain.this, ActivityWatering.class);
                        startActivity(intent);

                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.watering_icon_pushed);
                        return true;
                    }
                    return false;
                }
            });
            // Thirteenth in order. With all flags on it takes slot 13, the last slot of the
            // thirteen-slot layout only when exactly thirteen tiles exist.
            mainButtons.add(buttonWatering);
        }
        if (settings.getBoolean("timers", false))
        {
            final ImageView buttonTimers= new ImageView(this);
            buttonTimers.setAdjustViewBounds(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonTimers.setLayoutParams(params);
            buttonTimers.setImageResource(R.drawable.timer_icon);
            buttonTimers.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.timer_icon);
                        Intent intent = new Intent(ActivityMain.this, ActivityTimer.class);
                        startActivity(intent);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.timer_icon_push);
                        return true;
                    }
                    return false;
                }
            });
            // Fourteenth in order. Reaching fourteen or more tiles always selects the largest
            // layout.
            mainButtons.add(buttonTimers);
        }
        if (settings.getBoolean("incoming_scenario", false))
        {
            final ImageView buttoncin= new ImageView(this);
            buttoncin.setAdjustViewBounds(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttoncin.setLayoutParams(params);
            buttoncin.setImageResource(R.drawable.scenario_cin_icon);
            buttoncin.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.scenario_cin_icon);
                        // Opens no screen. It sends "comm_cin" with value "1" through the shared
                        // Communication instance, which onCreate creates before any tile exists,
                        // and then confirms with a short toast.
                        Communication.communication.SendMessage("comm_cin", "1", false);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.incomming_scenario_turn_on), Toast.LENGTH_SHORT).show();
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.scenario_cin_icon_pushed);
                        return true;
                    }
                    return false;
                }
            });
            mainButtons.add(buttoncin);
        }
        if (settings.getBoolean("leaving_scenario", false))
        {
            final ImageView buttoncout= new ImageView(this);
            buttoncout.setAdjustViewBounds(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttoncout.setLayoutParams(params);
            buttoncout.setImageResource(R.drawable.scenario_cout_icon);
            buttoncout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((ImageView) view).setImageResource(R.drawable.scenario_cout_icon);
                        // Same as the incoming tile, but sends "comm_cout". Both pass false as the
                        // third argument, and both show their toast after SendMessage returns.
                        Communication.communication.SendMessage("comm_cout", "1", false);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.outgoing_scenario_turn_on), Toast.LENGTH_SHORT).show();
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ImageView) view).setImageResource(R.drawable.scenario_cout_icon_pushed);
                        return true;
                    }
                    return false;
                }
            });
            mainButtons.add(buttoncout);
        }
        // The settings tile is created unconditionally and added last. It always takes the final
        // filled slot, keeps the list non-empty, and becomes tile 17 when all sixteen flags are
        // on.
        final ImageView buttonSettings = new ImageView(this);
        buttonSettings.setAdjustViewBounds(true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonSettings.setLayoutParams(params);
        buttonSettings.setImageResource(R.drawable.settings_icon);
        buttonSettings.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((ImageView) view).setImageResource(R.drawable.settings_icon);
                    // This listener does no PIN check of its own. The pinAll check in onCreate
                    // guards the whole menu before any tile can be touched.
                    Intent intent = new Intent(ActivityMain.this, ActivitySettings.class);
                    startActivity(intent);

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((ImageView) view).setImageResource(R.drawable.settings_icon_push);
                    return true;
                }
                return false;
            }
        });
        mainButtons.add(buttonSettings);
    }
}
