/*
 * Builds the favorites screen from items set to true in the "favorites" preferences, keyed by each
 * item's name. Items come from three sources: the hosting activity's items map filtered by type
 * string, the blinds parsed by XML, and the security zone and doorman lists of the portrait data
 * manager. Sections follow a fixed order, and each gets a heading just before its first favorite.
 * When nothing is a favorite, a centered message is shown instead of any section.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;
import nordelio.hipposystem.hippohome.XML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FragmentFavorites<T extends Item> extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.hp_fragment_base, container, false);
        LinearLayout contentHolder = (LinearLayout)view.findViewById(R.id.contentHolder);

        SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("favorites", Context.MODE_PRIVATE);
        // Each flag stays true until its section's heading is added, so a heading appears once and
        // only above a section with at least one favorite. Together the flags also tell whether
        // anything was shown at all.
        boolean signLights = true;
        boolean signPlugs = true;
        boolean signSecurity = true;
        boolean signDoorman = true;
        boolean signMeteo = true;
        boolean signDetectors = true;
        boolean signBlind = true;


        // This is a raw HashMap, so every pass below walks the entries in the map's unspecified
        // order, and items within a section follow that order rather than any sort.
        HashMap items = ((MainActivityPortrait)getActivity()).items;

        // Lights
        // Normal
        for (Map.Entry entry : (Set<Map.Entry>) items.entrySet()) {
            Item item = (Item) entry.getValue();
            if(settings.getBoolean(item.GetName(), false)){
                if(item.GetType().equals("0")){
                    item.Inflate(getActivity(), contentHolder);
                    if(signLights){
                        contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_lights)));
                        signLights = false;
                    }
                    contentHolder.addView(item.GetLayout());
                }
            }
        }
        // Presense
        for (Map.Entry entry : (Set<Map.Entry>) items.entrySet()) {
            Item item = (Item) entry.getValue();
            if(settings.getBoolean(item.GetName(), false)){
                // Type "1" items share the lights heading with type "0", so the heading is added
                // here only if no type "0" favorite came first.
                if(item.GetType().equals("1")){
                    item.Inflate(getActivity(), contentHolder);
                    if(signLights){
                        contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_lights)));
                        signLights = false;
                    }
                    contentHolder.addView(item.GetLayout());
                }
            }
        }

        // Plugs and switches
        for (Map.Entry entry : (Set<Map.Entry>) items.entrySet()) {
            Item item = (Item) entry.getValue();
            if(settings.getBoolean(item.GetName(), false)){
                if(item.GetType().equals("6")){
                    item.Inflate(getActivity(), contentHolder);
                    if(signPlugs){
                        contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_plugs)));
                        signPlugs = false;
                    }
                    contentHolder.addView(item.GetLayout());
                }
            }
        }

        // Blinds
        XML xRooms = new XML(getActivity());
        ArrayList<ItemBlind> blinds = xRooms.GetItemBlindsXml();

        for(ItemBlind i : blinds){
            if(settings.getBoolean(i.GetName(), false)){
                i.Inflate(getActivity(), contentHolder);
                if(signBlind){
                    contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_blinds)));
                    signBlind = false;
                }
                contentHolder.addView(i.GetLayout());
            }
        }

        // Detectors
        for (Map.Entry entry : (Set<Map.Entry>) items.entrySet()) {
            Item item = (Item) entry.getValue();
            if(settings.getBoolean(item.GetName(), false)){
                if(item.GetType().equals("5")){
                    item.Inflate(getActivity(), contentHolder);
                    if(signDetectors){
                        contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_detectors)));
                        signDetectors = false;
                    }
                    contentHolder.addView(item.GetLayout());
                }
            }
        }

        // Get security zones
        ArrayList<ItemSecurityZone> zoneItems = Communication.communication.dataManagerPortrait.GetSecurityZoneItems();
        // Zones and doormen come from the shared data manager and are filtered by name only.
        for(ItemSecurityZone zoneItem : zoneItems){
            if(settings.getBoolean(zoneItem.GetName(), false)){
                zoneItem.Inflate(getActivity(), contentHolder);
                if(signSecurity){
                    contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_security)));
                    signSecurity = false;
                }
                contentHolder.addView(zoneItem.GetLayout());
            }
        }

        // Get doormans
        ArrayList<ItemDoorman> doormanItems = Communication.communication.dataManagerPortrait.GetDoormanItems();
        for(ItemDoorman doormanItem : doormanItems){
            if(settings.getBoolean(doormanItem.GetName(), false)){
                doormanItem.Inflate(getActivity(), contentHolder);
                if(signDoorman){
                    contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_doorman)));
                    signDoorman = false;
                }
                contentHolder.addView(doormanItem.GetLayout());
            }
        }

        // Meteo
        for (Map.Entry entry : (Set<Map.Entry>) items.entrySet()) {
            Item item = (Item) entry.getValue();
            // The favorite check and the "meteo" type check are joined in one condition here, with
            // the same effect as the nested checks above.
            if(settings.getBoolean(item.GetName(), false) && item.GetType().equals("meteo")){
                item.Inflate(getActivity(), contentHolder);
                if(signMeteo){
                    contentHolder.addView(CreateSign(inflater, contentHolder, getString(R.string.hp_sign_meteo)));
                    signMeteo = false;
                }
                contentHolder.addView(item.GetLayout());
            }
        }

        // Show info if not favorites
        if(signLights && signBlind && signDetectors && signDoorman && signMeteo && signSecurity && signPlugs) {

            // Reached only when every flag is still true, meaning no favorite of any kind was
            // found.
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            float height = metrics.heightPixels;
            float density = metrics.density;

            TextView message = new TextView(getActivity());
            message.setText(getActivity().getResources().getString(R.string.set_favorites));
            message.setTextColor(getResources().getColor(R.color.white));
            message.setGravity(Gravity.CENTER);
            // setTextSize takes scaled pixels that the system multiplies by density, so dividing
            // by density makes the text about 5% of the screen height in pixels. For example, a
            // 1920-pixel-high screen at density 3 gives 96 / 3 = 32 sp, drawn near 96 px at the
            // default font scale.
            message.setTextSize((float) (height * 0.05 / density));
            contentHolder.addView(message);
        }


        return view;
    }

    // Creating title of section
    private LinearLayout CreateSign(LayoutInflater inflater, LinearLayout container, String text){

        // Inflated against the container only to get layout parameters, not attached; the caller
        // adds it just before the section's first item.
        LinearLayout l = (LinearLayout)inflater.inflate(R.layout.hp_item_sign, container, false);
        TextView name = (TextView)l.findViewById(R.id.sign);
        name.setText(text);
        return l;
    }
}
