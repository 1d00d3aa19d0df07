package nordelio.hipposystem.hippohome.Portrait;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import nordelio.hipposystem.hippohome.R;
import nordelio.hipposystem.hippohome.XML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//manager o itemoch, uklada itemy, okrem toho uklada miestnosti s priradenymi itemami
public class ItemManager<T extends Item> {
    /**
     * Keeps item registries keyed by identifier: all items, rooms, heating zones, sprinklers,
     * security zones and doorman items, plus lockable doormen keyed by lock name.
     */
    private Context context;
    private Map<String, T> items;
    private Map<String, ItemDoorman> lockableItems;
    private Map<String, ItemDoorman> doormanItems;
    private Map<String, Room> rooms;
    private Map<String, HeatingZonePortrait> heatingZones;
    private Map<String, ItemSprinkler> sprinklers;
    private Map<String, ItemSecurityZone> securityZones;
    private Map<String, Boolean> favorites;
    private ArrayList<Room> roomsList;

    public ItemManager(Context context) {
        this.context = context;
        this.items = new HashMap<>();
        this.rooms = new HashMap<>();
        this.roomsList = new ArrayList<>();
        this.securityZones = new XML(context).GetSecurityZonesXml();
        this.heatingZones = new HashMap<>();
        this.doormanItems = new XML(context).GetDoormanItemsXml();
        // Must run after doormanItems is assigned, because GetLockableItems iterates that map and
        // would throw on null otherwise.
        this.lockableItems = GetLockableItems();
        this.sprinklers = new XML(context).GetItemsSprinkleringXml();
        this.favorites = new HashMap<>();
    }

    public void PutToFavorites(String ident) {
        if (!favorites.containsKey(ident))
            favorites.put(ident, true);
    }

    public void RemoveFromFavorites(String ident) {
        if (favorites.containsKey(ident))
            favorites.remove(ident);
    }

    public boolean Exists(String name) {
        return items.containsKey(name);
    }

    //vrati data hereat zony podla identifikatora
    public HeatingZonePortrait GetHeatingZoneData(String ident){
        return heatingZones.get(ident);
    }

    //vrati true ak je hereat zona dostupna
    public boolean ContainsHeatingZone(String ident){
        return heatingZones.containsKey(ident);
    }

    //@params component Item
    //vlozi component do vnutornych struktur
    public void AddComponent(T component) {
        // Any failure, such as a room not yet added for a type 0, 1 or 5 item, is caught and shown
        // as a toast; the item still stays in items because the put runs first.
        try {
            // A second item with the same name replaces the first in items, but the room may still
            // hold the old one.
            items.put(component.GetName(), component);
            //prida component do spravcu miestnosti ak je to svetlo alebo senzor
            if (component.GetType().equals("0") || component.GetType().equals("1") )
                rooms.get(component.GetRoom()).AddLight(component);
            if (component.GetType().equals("5"))
                rooms.get(component.GetRoom()).AddDetector((ItemDetector) component);
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.add_element_errort) + " " + component.GetName(), Toast.LENGTH_LONG).show();
        }
    }

    //vytvori zoznam zamykatelnych itemov podla nazvu zamku
    public Map<String, ItemDoorman> GetLockableItems(){
        // Keyed by lock name, not item name, so UpdateStatuses can match status idents against
        // lock names; two doormen with one lock name keep only the last.
        Map<String, ItemDoorman> ret = new HashMap<>();
        for (Map.Entry<String, ItemDoorman> entry : doormanItems.entrySet()){
            if (entry.getValue().IsLockable())
                ret.put(entry.getValue().GetLockName(), entry.getValue());
        }
        return ret;
    }
    //vrati zoznam itemov ktore potrebuju komunikovat so serverom kvoli otvaraniu dveri
    public ArrayList<ItemDoorman> GetDoormanItems(){
        ArrayList<ItemDoorman> ret = new ArrayList<>();

        for (Map.Entry<String, ItemDoorman> doormanItem : doormanItems.entrySet()) {
            ret.add(doormanItem.getValue());
        }

        return ret;
    }

    //vrati iba itemy typu watering, ktore maju posluchac wat_*
    public ArrayList<ItemSprinkler> GetWateringItems(){
        ArrayList<ItemSprinkler> ret = new ArrayList<>();

        for (Map.Entry<String, ItemSprinkler> sprinkler : sprinklers.entrySet()) {
            ret.add(sprinkler.getValue());
        }
        return ret;
    }

    //vrati alarmove zony ktore sa za poslucha maju secur_*
    public ArrayList<ItemSecurityZone> GetSecurityZoneItems() {
        ArrayList<ItemSecurityZone> ret = new ArrayList<>();
        for (Map.Entry<String, ItemSecurityZone> securityZone : this.securityZones.entrySet())
            ret.add(securityZone.getValue());
        return ret;
    }

    //vlozi miestnost do struktur
    public void AddRoom(Room room) {
        // A room re-added by name replaces the old one in the map and in roomsList.
        if (rooms.containsKey(room.GetName()))
            roomsList.remove(rooms.remove(room.GetName()));
        rooms.put(room.GetName(), room);
        roomsList.add(room);
    }

    //vrati zoznam miestnosti
    public ArrayList<Room> GetRooms(){
        // Returns the live list, so callers see and can change the manager's own rooms.
        return roomsList;
    }

    //vlozi hereat zonu do struktury
    public void AddHeatingZone(HeatingZonePortrait zone){
        if (heatingZones.containsKey(zone.GetName()))
            heatingZones.remove(zone.GetName());
        heatingZones.put(zone.GetName(), zone);
    }

    //vrati nazov miestnosti podla identifikatora
    public String GetRoomLabel(String ident) {
        if (rooms.containsKey(ident))
            return rooms.get(ident).GetLabel();
        // Unknown room identifiers yield the literal "N/A" rather than null.
        return "N/A";
    }

    //funkcia prechadza rady komponentov a upravuje na nich stav
    //@params statusList JSONArray podla specifikacie ku protokolu
    public void UpdateStatuses(JSONArray statusList) {
        // A null array is ignored; the other Update methods have no such check and throw on null.
        if (statusList == null)
            return;
        for (int i = 0; i < statusList.length(); ++i) {
            // Parse errors are caught per entry, so one bad entry skips only itself and the loop
            // continues.
            try {
                JSONObject item = statusList.getJSONObject(i);
                String ident = item.getString(context.getString(R.string.json_ident));
                String status = item.getString(context.getString(R.string.json_status));

                // One ident can match an item, a lock name and a doorman at once; each match is
                // updated independently.
                if (items.containsKey(ident)) {
                    // The room is refreshed only when Update reports a change, so unchanged
                    // statuses cost no room redraw.
                    if (items.get(ident).Update(status)) //ak bola na komponente vykonana zmena
                        if (rooms.get(items.get(ident).GetRoom()) != null)
                            rooms.get(items.get(ident).GetRoom()).Update();//treba updatnut aj miestnost
                        else Log.e("mojfilter", "ident bez izby " + ident);
                }
                // Lock state is looked up by lock name, which is how GetLockableItems keyed this
                // map.
                if (lockableItems.containsKey(ident))
                    lockableItems.get(ident).UpdateLock(status);
                if (doormanItems.containsKey(ident))
                    doormanItems.get(ident).Update(status);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    //funkcia ktora upravuje stavy sprinklerov a dalhsich itemov typu watering
    //@params statusList JSONArray podla specifikacie k protokolu
    public void UpdateWatering(JSONArray statusList) {
        for (int i = 0; i < statusList.length(); ++i) {
            try {
                JSONObject item = statusList.getJSONObject(i);
                String ident = item.getString(context.getString(R.string.json_watering_ident));
                if (sprinklers.containsKey(ident))
                    sprinklers.get(ident).Update(item.getString(context.getString(R.string.json_watering_running)));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    //funkcia ktora upravuje stav komponentov typu hereating, a okrem ineho spusta upravu miestnosti na ktorej sa herating component nachadza
    //@params statusList JSONArray podla specifikacie
    public void UpdateTemperatures(JSONArray statusList) {
        for (int i = 0; i < statusList.length(); ++i) {
            try {
                JSONObject item = statusList.getJSONObject(i);
                String ident = item.getString(context.getString(R.string.json_heating_id));
                String actual = item.getString(context.getString(R.string.json_heating_actual));
                String set = item.getString(context.getString(R.string.json_heating_set_temperature));
                String mode = item.getString(context.getString(R.string.json_heating_mode));
                String actor = item.getString(context.getString(R.string.json_heating_actor));

                // The heating zone ident doubles as a room key; if no room has that name the null
                // dereference is swallowed below.
                if (heatingZones.containsKey(ident)) {
                    if (heatingZones.get(ident).Update(set, actual, actor, mode)) {
                        try{
                            rooms.get(ident).Update();
                        }catch (Exception ex){}
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public void UpdateAlarm(JSONArray statusList){
        for (int i = 0; i < statusList.length(); i++) {
            try {
                JSONObject item = statusList.getJSONObject(i);
                String ident = item.getString(context.getString(R.string.json_alarm_id));
                String status = item.getString(context.getString(R.string.json_alarm_status));
                String countDown = item.getString(context.getString(R.string.json_alarm_countdown));
                // Entries for zones not loaded from XML are silently skipped.
                if (securityZones.containsKey(ident)){
                    securityZones.get(ident).Update(status, countDown);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
    }

}
