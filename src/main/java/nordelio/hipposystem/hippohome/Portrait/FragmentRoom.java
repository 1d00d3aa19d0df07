/*
 * Builds the detail screen for one room, whose identifier arrives as the "room" argument. Under a
 * room title it stacks sections in a fixed order: heating zone, eco settings, light mode, lights,
 * plugs, blinds and detectors. The heating zone comes from the portrait data manager and blinds
 * are read from XML. The other sections come from the activity's items map, filtered by room and
 * by type code. Each item is inflated against the holder before its layout is added.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;
import nordelio.hipposystem.hippohome.XML;

import java.util.HashMap;
import java.util.Map;

public class FragmentRoom<T extends Item> extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivityPortrait)getActivity()).onFront = false;

        View view = inflater.inflate(R.layout.hp_fragment_base, container, false);
        LinearLayout contentHolder = (LinearLayout) view.findViewById(R.id.contentHolder);

        // Clears any children the base layout puts in contentHolder so the room sign is the first
        // view.
        contentHolder.removeAllViews();

        // Falls back to "-1" when the fragment has no arguments or no "room" key. That value is
        // then used both for the label lookup and for matching items.
        String roomString = "-1";

        Bundle roomBundle = getArguments();
        if(roomBundle != null)
            roomString = roomBundle.getString("room", "-1");

        contentHolder.addView(CreateRoomSign(inflater, contentHolder, Communication.communication.dataManagerPortrait.GetRoomLabel(roomString)));

        // The heating section is added only when the data manager reports a heating zone for this
        // room. Its layout comes from the zone's own InflateLayout.
        if (Communication.communication.dataManagerPortrait.ContainsHeatingZone(roomString))
        {
            contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_heating)));
            contentHolder.addView(Communication.communication.dataManagerPortrait.GetHeatingZoneData(roomString).InflateLayout(getActivity(), contentHolder));
        }

        HashMap<String, Item> items = ((MainActivityPortrait)getActivity()).items;
        //polozky typu eco
        for (Map.Entry<String, Item> pairs : items.entrySet()) {
            Item item = pairs.getValue();
            // Eco items, and light mode items (type "4") below, get a sign before every matching
            // item, not only before the first. HashMap iteration order is unspecified, so items
            // within a group appear in no guaranteed order.
            if(roomString.equals(item.GetRoom()))
                if(item.GetType().equals("eco")){
                    item.Inflate(getActivity(), contentHolder);
                    contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_eco_settings)));
                    contentHolder.addView(item.GetLayout());
                }
        }

        //lightmode
        for (Map.Entry<String, Item> pairs : items.entrySet()) {
            Item item = pairs.getValue();
            if(roomString.equals(item.GetRoom()))
                if(item.GetType().equals("4")){
                    item.Inflate(getActivity(), contentHolder);
                    contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_light_mode)));
                    contentHolder.addView(item.GetLayout());
                }
        }

        //lights
        boolean includedLight = true;
        // includedLight is shared by this loop and the next, so items of type "0" and "1" sit
        // under one lights sign. If a room has only type "1" items, the sign goes before the first
        // of those.
        for (Map.Entry<String, Item> pairs : items.entrySet()) {
            Item item = pairs.getValue();
            if(roomString.equals(item.GetRoom()))
                if(item.GetType().equals("0")){
                    item.Inflate(getActivity(), contentHolder);
                    if(includedLight){
                        contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_lights)));
                        includedLight = false;
                    }
                    contentHolder.addView(item.GetLayout());
                }
        }
        //linear lights
        for (Map.Entry<String, Item> pairs : items.entrySet()) {
            Item item = pairs.getValue();
            if(roomString.equals(item.GetRoom()))
                if(item.GetType().equals("1")){
                    item.Inflate(getActivity(), contentHolder);
                    if(includedLight){
                        contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_lights)));
                        includedLight = false;
                    }
                    contentHolder.addView(item.GetLayout());
                }
        }

        //plugs
        boolean includedPlugs = true;
        // Type "6" items form the plugs group, with its own first-item flag.
        for (Map.Entry<String, Item> pairs : items.entrySet()) {
            Item item = pairs.getValue();
            if(roomString.equals(item.GetRoom()))
                if(item.GetType().equals("6")){
                    item.Inflate(getActivity(), contentHolder);
                    if(includedPlugs){
                        contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_plugs)));
                        includedPlugs = false;
                    }
                    contentHolder.addView(item.GetLayout());
                }
        }

        //blinds
        boolean includedBlinds = true;
        // Blinds are not taken from the items map. A new XML reader is built on each view
        // creation, and its ItemBlind list is filtered by room only, with no type check.
        for (ItemBlind item: new XML(getActivity()).GetItemBlindsXml()) {
            if(roomString.equals(item.GetRoom())){
                item.Inflate(getActivity(), contentHolder);
                if(includedBlinds){
                    contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_blinds)));
                    includedBlinds = false;
                }
                contentHolder.addView(item.GetLayout());
            }
        }

        //detectors
        boolean includedDetectors = true;
        // Detectors are items of type "5" and come last.
        for (Map.Entry<String, Item> pairs : items.entrySet()) {
            Item item = pairs.getValue();
            if(roomString.equals(item.GetRoom()))
                if(item.GetType().equals("5")){
                    item.Inflate(getActivity(), contentHolder);
                    if(includedDetectors){
                        contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_detectors)));
                        includedDetectors = false;
                    }
                    contentHolder.addView(item.GetLayout());
                }
        }

        return view;
    }

    /**
     * Builds a section header from hp_item_sign. Inflating with attachToRoot false returns the
     * sign itself, so the caller decides where to add it.
     */
    private LinearLayout CreateSign(LayoutInflater inflater, LinearLayout content, String description){
        LinearLayout signLayout = (LinearLayout) inflater.inflate(R.layout.hp_item_sign, content, false);
        TextView textView = (TextView) signLayout.findViewById(R.id.sign);
        textView.setText(description);
        return signLayout;
    }

    /**
     * Same as CreateSign but with the hp_item_sign_room layout, used once for the room title at
     * the top.
     */
    private LinearLayout CreateRoomSign(LayoutInflater inflater, LinearLayout content, String description){
        LinearLayout signLayout = (LinearLayout) inflater.inflate(R.layout.hp_item_sign_room, content, false);
        TextView textView = (TextView) signLayout.findViewById(R.id.sign);
        textView.setText(description);
        return signLayout;
    }
}
