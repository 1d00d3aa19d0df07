/*
 * Room models one room as a tile. AddLight and AddDetector collect its items, and CreatePreview
 * inflates the hp_room tile and makes a tap open FragmentRoom for this room's name. Update counts
 * lights with brightness above 0 and detectors with status "1", then sets the counters and
 * indicator icons. If the name was a heating zone when the Room was built, Update also shows
 * temperatures from the shared manager. Update does nothing until CreatePreview has run.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

import java.util.ArrayList;

public class Room<T extends Item> {
    private LinearLayout layout;
    private TextView roomLabelTextView;
    private TextView lightsOnCounterTextView;
    private TextView numberOfLightsTextView;
    private ImageView lightIndicatorImageView;
    private ImageView pirIndicatorImageView;
    private TextView actualTemperatureRoomTextView;
    private TextView setTemperatureRoomTextView;
    private ImageView heatingIndicatorImageView;

    private String label;
    /**
     * This is fixed at construction; a zone added to the manager later does not change it.
     */
    private boolean isHeatingZone;
    /**
     * This flag stays false until CreatePreview has created the views, which keeps Update from
     * touching views that do not exist yet.
     */
    private boolean inflated;
    private int numberTurnedOn;
    private Context context;
    private String name;
    private ArrayList<Item> lights;
    private ArrayList<ItemDetector> detectors;

    public Room(String name, String label) {
        this.label = label;
        this.name = name;
        // This requires Communication.communication.dataManagerPortrait to be set before any Room
        // is constructed.
        isHeatingZone = Communication.communication.dataManagerPortrait.ContainsHeatingZone(name);
        inflated = false;
        lights = new ArrayList<>();
        detectors = new ArrayList<>();
    }

    public void CreatePreview(final Context context, LinearLayout layout) {
        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The tile gets layout params from the parent but is not attached; the caller adds it
        // through GetLayout.
        this.layout = (LinearLayout) layoutInflater.inflate(R.layout.hp_room, layout, false);

        roomLabelTextView = (TextView) this.layout.findViewById(R.id.hp_roomLabelTextView);
        lightsOnCounterTextView = (TextView) this.layout.findViewById(R.id.hp_lightsOnCounterTextView);
        numberOfLightsTextView = (TextView) this.layout.findViewById(R.id.hp_numberOfLightsTextView);
        lightIndicatorImageView = (ImageView) this.layout.findViewById(R.id.hp_lightIndicatorImageView);
        pirIndicatorImageView = (ImageView) this.layout.findViewById(R.id.hp_pirIndicatorImageView);
        pirIndicatorImageView.setImageResource(R.drawable.pir_off);
        actualTemperatureRoomTextView = (TextView) this.layout.findViewById(R.id.hp_actualTemperatureRoomTextView);
        setTemperatureRoomTextView = (TextView) this.layout.findViewById(R.id.hp_setTemperatureRoomTextView);
        heatingIndicatorImageView = (ImageView) this.layout.findViewById(R.id.hp_heatingIndicatorImageView);
        // Rooms that are not heating zones hide all three heating views, and Update never fills
        // them.
        if (!isHeatingZone) {
            actualTemperatureRoomTextView.setVisibility(View.GONE);
            setTemperatureRoomTextView.setVisibility(View.GONE);
            heatingIndicatorImageView.setVisibility(View.GONE);
        }

        SetRoomLabel(label);

        this.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragmentRoom = new FragmentRoom();
                Bundle args = new Bundle();
                args.putString("room", name);
                fragmentRoom.setArguments(args);
                // The tap assumes the context given to CreatePreview is a MainActivityPortrait;
                // any other context makes this cast throw.
                FragmentTransaction transaction = ((MainActivityPortrait) context).getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_main_screen, fragmentRoom);
                transaction.commit();
            }
        });

        // The flag is set before Update so that the first call fills the new tile with the current
        // counts.
        inflated = true;
        Update();
    }

    public LinearLayout GetLayout() {
        return layout;
    }

    private void SetRoomLabel(String label) {
        roomLabelTextView.setText(label);
    }

    public String GetName() {
        return name;
    }

    public String GetLabel() {
        return label;
    }

    public void UpdateLightsOnCounter(String turnedOn) {
        lightsOnCounterTextView.setText(turnedOn);
    }

    public void UpdateNumberOfLightsLabel(String numberOfLight) {
        // The total follows the on-count, so "3" and "5" read as 3/5 on the tile.
        numberOfLightsTextView.setText("/" + numberOfLight);
    }

    public void UpdateActualTemperatureRoom(String temperature) {
        // For example, "21.5" shows as the hp_actual text, a space, then "21.5°".
        actualTemperatureRoomTextView.setText(context.getString(R.string.hp_actual) + " " + temperature + "°");
    }

    public void UpdateSetTemperatureRoom(String temperature) {
        setTemperatureRoomTextView.setText(temperature);
    }

    public void UpdateHeatingIndicator(String status) {
        // Only the exact string "1" shows the heating-on icon; any other value shows it off.
        if (status.equals("1")) {
            heatingIndicatorImageView.setImageResource(R.drawable.hp_heating_indicator_on);
        } else {
            heatingIndicatorImageView.setImageResource(R.drawable.hp_heating_indicator_off);
        }
    }

    public void UpdateLightIndicator(boolean lightOn) {
        if (lightOn) {
            lightIndicatorImageView.setImageResource(R.drawable.bulbon);
        } else {
            lightIndicatorImageView.setImageResource(R.drawable.bulboff);
        }
    }

    public void UpdateDetectorIndicator(boolean detectorOn) {
        if (detectorOn) {
            pirIndicatorImageView.setImageResource(R.drawable.pir_on);
        } else {
            pirIndicatorImageView.setImageResource(R.drawable.pir_off);
        }
    }

    public void AddLight(Item light) {
        lights.add(light);
    }

    public void AddDetector(ItemDetector detector) {
        detectors.add(detector);
    }

    public void Update() {
        if (inflated) {
            numberTurnedOn = 0;
            for (Item light : lights) {
                // Each light's status is read as an integer brightness. Statuses "0", "40" and
                // "100" give 2 lights on, shown as 2/3 with the bulb on. A non-integer status
                // makes parseInt throw NumberFormatException.
                int brightness = Integer.parseInt(light.GetStatus());
                if (brightness > 0) {
                    ++numberTurnedOn;
                }
            }
            UpdateLightIndicator(numberTurnedOn > 0);

            UpdateLightsOnCounter(Integer.toString(numberTurnedOn));

            UpdateNumberOfLightsLabel(Integer.toString(lights.size()));

            int detectorCounter = 0;
            for (ItemDetector detector : detectors) {
                if (detector.GetStatus().equals("1")) {
                    ++detectorCounter;
                }
            }
            // The PIR icon is on when at least one detector reports "1".
            UpdateDetectorIndicator(!(detectorCounter <= 0));

            if (isHeatingZone) {
                HeatingZonePortrait heatingZonePortrait = Communication.communication.dataManagerPortrait.GetHeatingZoneData(name);
                // If the manager has no data for this zone, the heating views keep their previous
                // text and icon.
                if (heatingZonePortrait != null) {
                    UpdateActualTemperatureRoom(heatingZonePortrait.GetActualTemp());
                    UpdateHeatingIndicator(heatingZonePortrait.GetIndicator());
                    UpdateSetTemperatureRoom(heatingZonePortrait.GetSetTemp());
                }
            }
        }
    }
}
