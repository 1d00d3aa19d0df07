/*
 * Shows a watering screen with two tabs: an overview picture with water pump buttons and labels
 * placed on it, and a settings list with one row per watering node loaded through XML. onCreate
 * registers the activity on the shared Communication singleton, sizes the overview from the screen
 * height, and defers pump placement until layout is measured. It then loads the nodes, indexes
 * them by name and builds the settings rows. On each row's four time buttons, a short tap opens a
 * time picker tagged with the button number, and a long tap toggles that time and sends a message.
 * UpdateStatuses pushes JSON status values into the nodes by name, so it needs onCreate to have
 * built the name map first.
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWatering extends FragmentActivity {

    /**
     * Pixel size of the overview background picture; only the ratio matters, and it is used to
     * derive the overview width from its height.
     */
    private final int imageWidth = 1280, imageHeigh = 770;
    /**
     * Fraction of the screen height given to the overview picture.
     */
    private final double screenUsage = 0.8;
    /**
     * Settings nodes keyed by GetName, filled in TransformToHashMap and read by UpdateStatuses; it
     * stays null until onCreate reaches that step.
     */
    private Map<String,WateringSettingsNode> wateringNodes;
    private RelativeLayout layout;

    /**
     * Starts ActivityMain instead of calling super, so the default finish on back does not run
     * here.
     */
    @Override
    public void onBackPressed() { startActivity(new Intent(ActivityWatering.this, ActivityMain.class)); }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground flag kept on the shared Communication object; onPause clears it again.
        Communication.communication.applicationOnFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Communication.communication.applicationOnFront = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Communication.communication.currentView = "watering";
        // In portrait the intent from GetIntent is started, but onCreate does not return, so the
        // rest of the setup still runs.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            final Intent intent = Communication.communication.GetIntent(ActivityWatering.this);
            startActivity(intent);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watering_design);
        ActionBar bar = getActionBar();
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.hide();

        TabHost host = (TabHost)findViewById(R.id.tabhost);
        // A TabHost found by id must be set up before tabs are added to it.
        host.setup();
        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec("tabWateringPlan");
        spec.setContent(R.id.tabWateringPlan);
        spec.setIndicator("Náhľad");
        host.addTab(spec);
        //Tab 2
        spec = host.newTabSpec("tabWateringPreview");
        spec.setContent(R.id.tabWateringPreview);
        spec.setIndicator("Nastavenia");
        host.addTab(spec);

        //Nastavenie dimenzii
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenHeight = metrics.heightPixels;
        float screenDensity = metrics.density;
        // Tab text size is 2.5% of the screen height divided by density; with 1080 px height and
        // density 3 this gives 9, which at normal font scale draws about 27 px.
        for(int i=0;i<host.getTabWidget().getChildCount();i++)
        {
            TextView tv = (TextView)host.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(getResources().getColor(R.color.tabTextColor));
            tv.setTextSize((float) ((screenHeight * 0.025)/screenDensity));
        }

        // Publishes this activity and its context on the singleton, where other code can reach it,
        // for example to call UpdateStatuses.
        Communication.communication.wateringActivityObj = this;
        Communication.communication.context = this;

        layout = (RelativeLayout)this.findViewById(R.id.activityWateringOverview);
        // The height is 80% of the screen and the width keeps the picture ratio; for 1000 px the
        // height is 800 and the width is 800*1280/770 = 1329. Multiplying before dividing keeps
        // the integer result exact to the pixel.
        int heigh = (int)Math.round(screenHeight*screenUsage);
        int width = heigh * imageWidth / imageHeigh;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,heigh);
        layout.setLayoutParams(layoutParams);
        layout.removeAllViews();
        // setBackground needs API 16; on older devices the overview keeps its default background
        // and gets no picture.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(null);
            String directory = getResources().getString(R.string.dir_for_downloaded_images);
            String ime = getResources().getString(R.string.name_watering_background);
            // Decodes the background from a folder under external storage; the folder and file
            // names both come from string resources.
            Bitmap pozadie = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+"/"+directory+"/"+ime);
            layout.setBackground(new BitmapDrawable(getResources(),pozadie));
        }
        // Only the waterPump components are placed, and the actual placement waits for the layout
        // pass; the settings tab is built after this.
        PlaceActiveComponents(Communication.communication.dataManager.GetComponents("waterPump"));
        XML xml = new XML(this);
        ArrayList<WateringSettingsNode> nodes = xml.GetWateringNodesXml(this);
        TransformToHashMap(nodes);
        CreateSettings(nodes);
    }

    /**
     * A duplicate name keeps only the last node in the map, yet CreateSettings still gets the
     * whole list, so every row is shown but only the last one gets status updates.
     */
    private void TransformToHashMap(ArrayList<WateringSettingsNode> nodes) {
        wateringNodes = new HashMap<String, WateringSettingsNode>();
        for(WateringSettingsNode node:nodes) {
            wateringNodes.put(node.GetName(), node);
        }
    }

    private void CreateSettings(ArrayList<WateringSettingsNode> settings) {
        LinearLayout layout = (LinearLayout)findViewById(R.id.waterPreviewHolder);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A header row is added first; one row per node follows it.
        LinearLayout node = (LinearLayout)inflater.inflate(R.layout.watering_settings_node_description,layout,false);
        layout.addView(node);
        // wsn is final so each listener below keeps its own node.
        for(final WateringSettingsNode wsn:settings) {
            node = wsn.GetLayout(layout);
            layout.addView(node);
            // The tag "1" to "4" tells the picker which of the node's four times it edits.
            wsn.GetButton1().setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
                TimePickerFragmentWatering dialog = new TimePickerFragmentWatering();
                dialog.SetMotherLayout(wsn);
                dialog.SetButtonTag("1");
                dialog.show(getSupportFragmentManager(),"timePicker");
            } });
            // A long tap flips time 1: text turns to the selected colour and "time1_1" is sent
            // when switching on, white and "time1_0" when switching off, to the key "wat_auto_"
            // plus the node name. Returning true consumes the event, so the short-tap picker does
            // not also open.
            wsn.GetButton1().setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View view) {
                if(wsn.GetTime1Status()) {
                    ((Button)view).setTextColor(getResources().getColor(R.color.white));
                    Communication.communication.SendMessage("wat_auto_"+wsn.GetName(),"time1_0",false);
                    wsn.SetTime1Status(false);
                } else {
                    ((Button)view).setTextColor(getResources().getColor(R.color.wateringNodeSelected));
                    Communication.communication.SendMessage("wat_auto_"+wsn.GetName(),"time1_1",false);
                    wsn.SetTime1Status(true);
                }
                return true;
            } });
            // Same picker pattern for time 2.
            wsn.GetButton2().setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
                TimePickerFragmentWatering dialog = new TimePickerFragmentWatering();
                dialog.SetMotherLayout(wsn);
                dialog.SetButtonTag("2");
                dialog.show(getSupportFragmentManager(),"timePicker");
            } });
            // Same toggle as time 1, sending "time2_1" or "time2_0".
            wsn.GetButton2().setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View view) {
                if(wsn.GetTime2Status()) {
                    ((Button) view).setTextColor(getResources().getColor(R.color.white));
                    Communication.communication.SendMessage("wat_auto_"+wsn.GetName(),"time2_0",false);
                    wsn.SetTime2Status(false);
                } else {
                    ((Button) view).setTextColor(getResources().getColor(R.color.wateringNodeSelected));
                    Communication.communication.SendMessage("wat_auto_"+wsn.GetName(),"time2_1",false);
                    wsn.SetTime2Status(true);
                }
                return true;
            } });
            // Same picker pattern for time 3.
            wsn.GetButton3().setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
                TimePickerFragmentWatering dialog = new TimePickerFragmentWatering();
                dialog.SetMotherLayout(wsn);
                dialog.SetButtonTag("3");
                dialog.show(getSupportFragmentManager(),"timePicker");
            } });
            // Same toggle, sending "time3_1" or "time3_0".
            wsn.GetButton3().setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View view) {
                if(wsn.GetTime3Status()) {
                    ((Button)view).setTextColor(getResources().getColor(R.color.white));
                    Communication.communication.SendMessage("wat_auto_"+wsn.GetName(),"time3_0",false);
                    wsn.SetTime3Status(false);
                } else {
                    ((Button)view).setTextColor(getResources().getColor(R.color.wateringNodeSelected));
                    Communication.communication.SendMessage("wat_auto_"+wsn.GetName(),"time3_1",false);
                    wsn.SetTime3Status(true);
                }
                return true;
            } });
            // Same picker pattern for time 4.
            wsn.GetButton4().setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
                TimePickerFragmentWatering dialog = new TimePickerFragmentWatering();
                dialog.SetMotherLayout(wsn);
                dialog.SetButtonTag("4");
                dialog.show(getSupportFragmentManager(),"timePicker");
            } });
            // Same toggle, sending "time4_1" or "time4_0".
            wsn.GetButton4().setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View view) {
                if(wsn.GetTime4Status()) {
                    ((Button)view).setTextColor(getResources().getColor(R.color.white));
                    Communication.communication.SendMessage("wat_auto_"+wsn.GetName(),"time4_0",false);
                    wsn.SetTime4Status(false);
                } else {
                    ((Button)view).setTextColor(getResources().getColor(R.color.wateringNodeSelected));
                    Communication.communication.SendMessage("wat_auto_"+wsn.GetName(),"time4_1",false);
                    wsn.SetTime4Status(true);
                }
                return true;
            } });

        }
    }

    /**
     * Pump buttons are positioned from the overview's measured size, which is zero until the first
     * layout pass.
     */
    private void PlaceActiveComponents(ArrayList<ActiveComponent> components) {
        final Context context = this;
        Communication.communication.context = this;
        final ArrayList<ActiveComponent> activeComponents = components;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final float screenDensity = metrics.density;
        final float screenHeight = metrics.heightPixels;
        //Komponenty sa umiestnia az ked je layout vymerany, listener sa potom odregistruje
        final RelativeLayout imageHolderLayout = (RelativeLayout)findViewById(R.id.activityWateringOverview);
        // The listener fires once the layout is measured; the field layout refers to the same view
        // found here, so its getWidth and getHeight are real sizes by then.
        imageHolderLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                for (int i = 0; i < activeComponents.size(); i++) {
                    ImageButton imageButton = new ImageButton(context);
                    activeComponents.get(i).AddImageButton(imageButton, layout.getHeight(), layout.getWidth());
                    activeComponents.get(i).SetOnClickListener();
                    // Button width is screenHeight / GetSize and its height keeps the GetHeight to
                    // GetWidth ratio; for a 1000 px screen, size 10, height 50 and width 100, the
                    // button is 100 by 50.
                    layout.addView(activeComponents.get(i).GetImageButton(), Math.round(screenHeight / activeComponents.get(i).GetSize()), Math.round(screenHeight / activeComponents.get(i).GetSize() * activeComponents.get(i).GetHeight() / activeComponents.get(i).GetWidth()));
                    TextView textView = new TextView(context);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize((float) ((screenHeight * 0.05) / screenDensity));
                    // Every component in the list is cast to WaterPump, so the list must hold only
                    // WaterPump objects.
                    textView.setText(((WaterPump) activeComponents.get(i)).GetLabel());
                    // Label positions are in thousandths of the overview size; labelLeft 500 on a
                    // 1329 px wide overview puts the label near x 664.
                    textView.setX(((WaterPump) activeComponents.get(i)).labelLeft * layout.getWidth() / 1000);
                    textView.setY(((WaterPump) activeComponents.get(i)).labelTop * layout.getHeight() / 1000);
                    layout.addView(textView);
                }
                // Removing the listener stops later layout passes from adding the buttons and
                // labels a second time.
                imageHolderLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
        );
    }

    /**
     * Entries whose name is not in wateringNodes are skipped; a JSONException drops only the
     * current entry, and the loop goes on with the next one.
     */
    public void UpdateStatuses(JSONArray statuses, Context context) {
        for(int i=0;i<statuses.length();i++) {
            try {
                JSONObject JSONnode = statuses.getJSONObject(i);
                String name = JSONnode.getString(context.getString(R.string.json_watering_ident));
                if(wateringNodes.containsKey(name)) {
                    int duration;
                    try {
                        // Any failure reading or parsing the timer gives duration -2 instead of
                        // dropping the entry.
                        duration = Integer.parseInt(JSONnode.getString(context.getString(R.string.json_watering_timer)));
                    } catch (Exception e) {
                        duration = -2;
                    }
                    // Only the first five characters of each time are kept; a shorter time is kept whole.
                    String time1 = String.format("%.5s", JSONnode.getString(context.getString(R.string.json_watering_time1)));
                    String time2 = String.format("%.5s", JSONnode.getString(context.getString(R.string.json_watering_time2)));
                    String time3 = String.format("%.5s", JSONnode.getString(context.getString(R.string.json_watering_time3)));
                    String time4 = String.format("%.5s", JSONnode.getString(context.getString(R.string.json_watering_time4)));
                    // A time counts as on only when its flag is exactly "1"; any other string
                    // gives false.
                    boolean time1on = JSONnode.getString(context.getString(R.string.json_watering_time1on)).equals("1") ? true : false;
                    boolean time2on = JSONnode.getString(context.getString(R.string.json_watering_time2on)).equals("1") ? true : false;
                    boolean time3on = JSONnode.getString(context.getString(R.string.json_watering_time3on)).equals("1") ? true : false;
                    boolean time4on = JSONnode.getString(context.getString(R.string.json_watering_time4on)).equals("1") ? true : false;
                    // Passes the auto value, the duration, the four times with their flags, and
                    // the seven day strings from Monday to Sunday.
                    wateringNodes.get(name).Update(JSONnode.getString(context.getString(R.string.json_watering_auto)),
                            duration, time1,time2,time3,time4, time1on,time2on,time3on,time4on,
                            JSONnode.getString(context.getString(R.string.json_watering_monday)),
                            JSONnode.getString(context.getString(R.string.json_watering_tuesday)),
                            JSONnode.getString(context.getString(R.string.json_watering_wednesday)),
                            JSONnode.getString(context.getString(R.string.json_watering_thursday)),
                            JSONnode.getString(context.getString(R.string.json_watering_friday)),
                            JSONnode.getString(context.getString(R.string.json_watering_sathurday)),
                            JSONnode.getString(context.getString(R.string.json_watering_sunday)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
