/*
 * Builds a landscape screen for driving window blinds zone by zone. Zones are read from XML and
 * each gets a selector button. Selecting a zone shows its blinds and retargets four control
 * buttons. Those buttons build their command from the currently selected zone at the moment they
 * are touched, so switching zones needs no re-wiring. Open-all and close-all send a single "1" on
 * release, while up and down send "1" on press and "0" on release or cancel, so those blinds move
 * only while held. onCreate must build the up and down buttons before CreateRoomHolder runs,
 * because selecting the first zone sets their visibility.
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityBlinds extends Activity {

    /**
     * Zone whose blinds are shown; every control button's listener reads it when it fires, and
     * only SwitchBlindZone replaces it.
     */
    private BlindZone actualBlindZone;
    private ArrayList<BlindZone> listBlindZones;
    /**
     * Screen height in pixels and display density, both captured in onCreate; height sizes the
     * zone label text and the zone selector buttons.
     */
    private float height;
    private float density;
    /**
     * Kept as fields so SwitchBlindZone can hide them for the zone named "all".
     */
    private ImageButton up;
    private ImageButton down;

    @Override
    public void onBackPressed()
    {
        // Goes to the main screen instead of finishing; super.onBackPressed is not called, so the
        // default back handling does not run.
        Intent intent = new Intent(this, ActivityMain.class);
        this.startActivity(intent);
    }

    // tells the communication whether the app is in the foreground
    @Override
    protected void onResume() {
        super.onResume();
        Communication.communication.applicationOnFront = true;
    }

    @Override
    protected void onPause() {
        // Cleared whenever the activity leaves the foreground, the counterpart of the flag set in
        // onResume.
        super.onPause();
        Communication.communication.applicationOnFront = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        int orientation = getResources().getConfiguration().orientation;

        // In portrait another screen is launched from the intent Communication supplies, yet this
        // activity still goes on to build its own layout.
        if(orientation== Configuration.ORIENTATION_PORTRAIT)
        {
            Intent myIntent = Communication.communication.GetIntent(this);
            startActivity(myIntent);
        }

        XML xmlReader = new XML(this);
        // Zones are loaded before the layout exists; CreateRoomHolder at the end of onCreate
        // relies on this list.
        listBlindZones = xmlReader.GetBlindZonesXml(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.blinds_design);

        ActionBar att = getActionBar();

        att.setDisplayShowTitleEnabled(false);
        att.setDisplayShowHomeEnabled(false);
        // The action bar is hidden entirely, so its title and home settings have no visible
        // effect.
        att.hide();

        LinearLayout.LayoutParams to_open_and_close_layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 on both buttons splits the holder evenly between open-all and close-all; the
        // up/down pair below does the same.
        to_open_and_close_layout_params.weight = 1;

        LinearLayout openAndCloseButtonHolder = (LinearLayout) findViewById(R.id.bilndOpenCloseButtonHolder);
        ImageButton openall = new ImageButton(this);
        openall.setBackgroundResource(R.drawable.blinds_open);
        openall.setLayoutParams(to_open_and_close_layout_params);
        openall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the pushed image is shown on press; the command waits for ACTION_UP, so a
                // gesture that ends in a cancel sends nothing.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.blinds_open_push);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.blinds_open);
                    // Message name is "shutt_", then the current zone's selected blinds, then
                    // "_allup", sent with value "1".
                    Communication.communication.SendMessage("shutt_" + actualBlindZone.GetSelectedBlinds() + "_allup","1", false);
                }
                // Returning true consumes the gesture so this listener keeps receiving events
                // through to ACTION_UP.
                return true;
            }
        });
        openAndCloseButtonHolder.addView(openall);

        ImageButton closeall = new ImageButton(this);
        closeall.setBackgroundResource(R.drawable.blinds_close);
        closeall.setLayoutParams(to_open_and_close_layout_params);
        closeall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.blinds_close_push);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.blinds_close);
                    Communication.communication.SendMessage("shutt_" + actualBlindZone.GetSelectedBlinds() + "_alldown","1", false);
                }
                return true;
            }
        });
        openAndCloseButtonHolder.addView(closeall);

        LinearLayout.LayoutParams to_up_and_down_layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        to_up_and_down_layout_params.weight = 1;

        LinearLayout upAndDownButtonHolder = (LinearLayout) findViewById(R.id.bilndUpDownButtonHolder);
        up = new ImageButton(this);
        up.setBackgroundResource(R.drawable.blinds_up);
        up.setLayoutParams(to_up_and_down_layout_params);

        up.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.blinds_up_push);
                    // Start command on press; the matching "0" on release or cancel stops it, so
                    // the blinds move only while the finger stays down.
                    Communication.communication.SendMessage("shutt_" + actualBlindZone.GetSelectedBlinds() + "_up","1", false);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundResource(R.drawable.blinds_up);
                    Communication.communication.SendMessage("shutt_" + actualBlindZone.GetSelectedBlinds() + "_up","0", false);
                }
                return true;
            }
        });
        upAndDownButtonHolder.addView(up);

        down = new ImageButton(this);
        down.setBackgroundResource(R.drawable.blinds_down);
        down.setLayoutParams(to_up_and_down_layout_params);

        down.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.blinds_down_push);
                    Communication.communication.SendMessage("shutt_" + actualBlindZone.GetSelectedBlinds() + "_down","1", false);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundResource(R.drawable.blinds_down);
                    Communication.communication.SendMessage("shutt_" + actualBlindZone.GetSelectedBlinds() + "_down","0", false);
                }
                return true;
            }
        });
        upAndDownButtonHolder.addView(down);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        height = displayMetrics.heightPixels;
        density  = displayMetrics.density;

        TextView roomLabel = (TextView) findViewById(R.id.blindsZoneLabel);
        // Label size scales with screen height: 1080 px high at density 3 gives 1080 × 0.08 / 3 =
        // 28.8, which setTextSize treats as sp.
        roomLabel.setTextSize((float) (height * 0.08 / density));

        // Must run after up and down exist, since it selects the first zone and that sets their
        // visibility.
        CreateRoomHolder();
    }

    /**
     * Rebuilds the selector strip for the current zone: a separator, then each blind followed by
     * another separator, so n blinds get n + 1 separators.
     */
    private void ShowBlinds()
    {
        LinearLayout blindSelectorHolder = (LinearLayout) findViewById(R.id.blindSelectorHolder);
        blindSelectorHolder.removeAllViews();
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        buttonParam.weight = 1;

        // Separator weight depends on the blind count: 3 blinds get four separators of weight 2, 2
        // blinds three of weight 3, 1 blind two of weight 6; any other count keeps weight 1.
        if(actualBlindZone.GetBlinds().size() == 3)
        {
            buttonParam.weight = 2;
        }

        if(actualBlindZone.GetBlinds().size() == 2)
        {
            buttonParam.weight = 3;
        }

        if(actualBlindZone.GetBlinds().size() == 1)
        {
            buttonParam.weight = 6;
        }

        blindSelectorHolder.addView(CreateSeparator(buttonParam));
        for (Blind blind:actualBlindZone.GetBlinds())
        {
            // The Blind objects themselves are the views added; removeAllViews above detaches
            // those from the previous pass so they can be added again.
            blindSelectorHolder.addView(blind);
            blindSelectorHolder.addView(CreateSeparator(buttonParam));
        }

    }

    /**
     * Empty LinearLayout used only as weighted spacing; all separators share the passed params
     * object.
     */
    private LinearLayout CreateSeparator(LinearLayout.LayoutParams buttonParam)
    {
        LinearLayout leftSeparator = new LinearLayout(this);
        leftSeparator.setLayoutParams(buttonParam);
        return leftSeparator;
    }

    private void CreateRoomHolder()
    {
        LinearLayout roomHolder = (LinearLayout) findViewById(R.id.blindRoomHolder);

        LinearLayout.LayoutParams param;

        // With several zones each selector button is one sixth of the screen height, so 1080 px
        // gives 180 px; a single zone gets a 0×0 button that takes no space.
        if(listBlindZones.size() > 1)
        {
            param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(height / 6));
        }
        else
        {
            param = new LinearLayout.LayoutParams(0,0);
        }

        for (final BlindZone blindZone : listBlindZones)
        {
            ZoneSelectorButton btn = new ZoneSelectorButton(blindZone.GetRoomLabel(), this, "#EEB301", "#555555");
            LinearLayout ll = btn.GetLayout();
            ll.setLayoutParams(param);
            // The room name stored as the tag is how the click handler finds the zone again
            // through GetBlindZoneByName.
            ll.setTag(blindZone.GetRoomName());

            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwitchBlindZone(v.getTag().toString());
                }
            });

            roomHolder.addView(ll);
            // The zone keeps its button so SwitchBlindZone and TurnZoneButtonsOff can change its
            // selected state.
            blindZone.SetSettingButton(btn);
        }

        // The first zone in XML order is shown initially.
        SwitchBlindZone(listBlindZones.get(0).GetRoomName());
    }

    /**
     * Linear search by room name; the first match wins for duplicate names, and null comes back
     * when none matches.
     */
    private BlindZone GetBlindZoneByName(String name)
    {
        for (BlindZone blindZone:listBlindZones)
        {
            if(blindZone.GetRoomName().equals(name))
            {
                return blindZone;
            }
        }
        return null;
    }

    private void SwitchBlindZone(String roomName)
    {
        // The zone named "all" offers only open-all and close-all; up and down are hidden for it
        // and shown again for any other zone.
        if(roomName.equals("all"))
        {
            up.setVisibility(View.GONE);
            down.setVisibility(View.GONE);
        }
        else
        {
            up.setVisibility(View.VISIBLE);
            down.setVisibility(View.VISIBLE);
        }

        actualBlindZone = GetBlindZoneByName(roomName);
        // Every zone button is unselected first, so only the new zone's button ends up selected.
        TurnZoneButtonsOff();
        actualBlindZone.GetSettingButton().SetSelectedTrue();
        TextView roomLabel = (TextView) findViewById(R.id.blindsZoneLabel);
        roomLabel .setText(actualBlindZone.GetRoomLabel());

        ShowBlinds();
    }

    private void TurnZoneButtonsOff()
    {
        for (BlindZone blindZone:listBlindZones)
        {
            blindZone.GetSettingButton().SetUnselected();
        }
    }

}
