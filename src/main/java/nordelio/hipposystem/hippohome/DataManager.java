/*
 * Builds an in-memory model of the home from XML configuration in the constructor, then keeps it
 * current by applying JSON status arrays from the server. The holiday switch, lights and watering
 * outputs share one name-keyed component map, while porac items, outside thermometers, heating
 * zones and air-condition zones each have their own name-keyed map. Each Update method looks up an
 * entry's ident in these maps and passes the parsed values to the matching object. Unknown idents
 * are ignored, and a malformed entry is logged and skipped without stopping the rest of the array.
 * Getters return fresh lists built from the maps, and the view-binding methods need the
 * constructor to have registered the matching object.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager<T extends ActiveComponent> {
	
	/**
	 * Keyed by GetName(), so a later component with the same name replaces an earlier one;
	 * holiday, lights and watering outputs need distinct names.
	 */
	private Map<String, T> components;
	/**
	 * Stays null unless the heatRecoveryVentilation setting is "active"; UpdateStatuses checks for
	 * null, and callers of SetHeatRecoveryIcons rely on it having been created.
	 */
	private HeatRecovery heatRecovery;
	/**
	 * Kept as the raw server string and parsed only when read; it starts as "N/A", so
	 * GetEcoTemperature returns -1 until an ekoRezim entry arrives.
	 */
	private String ecoTemperature;
	private Map<String, PoracItem> poracItems;
	private Map<String, HeatingZoneLandscape> heatingZones;
	private Map<String, AirConditionZone> airConditionZones;
	private Map<String, OutsideThermometer> thermometers;
	private Context context;
	
	public DataManager(Context context) {
		
		this.context = context;
		this.ecoTemperature = "N/A";
		this.heatRecovery = null;
		components = new HashMap<String, T>();
		
		// The holiday methods below look this component up under the key "holiday" and cast it to
		// Holiday, so its GetName must return that key.
		ActiveComponent holiday = new Holiday();
		AddComponent((T)holiday);
		
		// Lights are loaded floor by floor, one list of components for each floor listed in the
		// configuration.
		for (LightFloor floor : new XML(context).GetLightsFloorsXml()) {
			for (ActiveComponent component : new XML(context).GetLightsXml(floor.GetFloor())) {
				AddComponent((T)component);
			}
		}
		
		for (ActiveComponent component : new XML(context).GetWateringActiveComponentsXml()) {
			AddComponent((T)component);
		}
		poracItems = new HashMap<String, PoracItem>();
		for (PoracItem poracItem : new XML(context).GetPoracItemsXml()) {
			poracItems.put(poracItem.GetName(), poracItem);
		}
		thermometers = new HashMap<String, OutsideThermometer>();
		for (OutsideThermometer thermometer : new XML(context).GetOutsideThermometersXml()) {
			thermometers.put(thermometer.GetName(), thermometer);
		}
		heatingZones = new HashMap<String, HeatingZoneLandscape>();
		for (HeatingZoneLandscape heatingZone : new XML(context).GetHeatingZonesXml()) {
			heatingZones.put(heatingZone.GetName(), heatingZone);
		}
		
		airConditionZones = new HashMap<String, AirConditionZone>();
		// Air-condition zones are read as BlindZone entries. Only the room name is used, and each
		// zone starts with "0" as its second argument until UpdateAirCondition fills it in.
		for (BlindZone blindZone : new XML(context).GetAirConditionZonesXml()) {
			AirConditionZone airConditionZone = new AirConditionZone(blindZone.GetRoomName(), "0");
			airConditionZones.put(blindZone.GetRoomName(), airConditionZone);
		}
		
		String sHeatRecovery = new XML(context).GetStringXml("GeneralSettings", "heatRecoveryVentilation");
		// Heat recovery is created only on an exact match with "active"; equals is called on the
		// returned string, so the setting must not come back null.
		if (sHeatRecovery.equals("active")) {
			this.heatRecovery = new HeatRecovery();
		}
		
	}
	
	/**
	 * Sorted by each zone's GetOrder value, because HashMap iteration order is arbitrary.
	 */
	public ArrayList<HeatingZoneLandscape> GetHeatingZones() {
		ArrayList<HeatingZoneLandscape> heatingZonesList = new ArrayList<HeatingZoneLandscape>();
		for(Map.Entry<String, HeatingZoneLandscape> entry : heatingZones.entrySet()) {
			heatingZonesList.add(entry.getValue());
		}
		Collections.sort(heatingZonesList, new Comparator<HeatingZoneLandscape>() {
			public int compare(HeatingZoneLandscape zone1, HeatingZoneLandscape zone2) {
		        return (zone1.GetOrder().compareTo(zone2.GetOrder()));
		    }
		});
		
		return heatingZonesList;
	}
	
	/**
	 * Returns a new list in HashMap iteration order, which is unspecified; callers that need a
	 * stable order must sort it.
	 */
	public ArrayList<PoracItem> GetPoracItems() {
		ArrayList<PoracItem> tempList = new ArrayList<PoracItem>();
		for(Map.Entry<String, PoracItem> entry : poracItems.entrySet()) {
			tempList.add(entry.getValue());
		}
		return tempList;
	}
	
	public ArrayList<OutsideThermometer> GetThermometers() {
		ArrayList<OutsideThermometer> tempList = new ArrayList<OutsideThermometer>();
		for(Map.Entry<String, OutsideThermometer> entry : thermometers.entrySet()) {
			tempList.add(entry.getValue());
		}
		return tempList;
	}
	
	/**
	 * Returns null for an unknown zone name.
	 */
	public HeatingZoneLandscape GetHeatingZoneLandcsape(String name) {
		return heatingZones.get(name);
	}
	
	public AirConditionZone GetAirConditionZone(String name) {
		return airConditionZones.get(name);
	}
	
	public void SetHeatRecoveryIcons(ImageView recoveryUp, ImageView recoveryDown, ImageView extractSotw, ImageView extractWinter) {
		heatRecovery.SetIcons(recoveryUp, recoveryDown, extractSotw, extractWinter);
	}
	
	/**
	 * Scans every component and keeps those whose floor field equals the argument; the result
	 * order follows the map.
	 */
	public ArrayList<ActiveComponent> GetComponents(int floor) {
		ArrayList<ActiveComponent> tempComponentsList = new ArrayList<ActiveComponent>();
		for(Map.Entry<String, T> entry : components.entrySet()) {
			if (entry.getValue().floor == floor) {
				tempComponentsList.add(entry.getValue());
			}
		}
		return tempComponentsList;
	}
	
	/**
	 * Matches GetType() by exact, case-sensitive string equality.
	 */
	public ArrayList<ActiveComponent> GetComponents(String type) {
		ArrayList<ActiveComponent> tempComponentsList = new ArrayList<ActiveComponent>();
		for(Map.Entry<String, T> entry : components.entrySet()) {
			if (entry.getValue().GetType().equals(type)) {
				tempComponentsList.add(entry.getValue());
			}
		}
		return tempComponentsList;
	}
	
	/**
	 * Returns -1 both before any ekoRezim update and for any non-integer string; for example "21"
	 * gives 21, but "21.5" or "N/A" give -1.
	 */
	public int GetEcoTemperature() {
		try {
			return Integer.parseInt(ecoTemperature);
		} catch (Exception ex) {
			return -1;
		}	
	}
	
	public boolean Exists(String name) {
		return components.containsKey(name);
	}
	
	public void SetHolidayCheckboxLandscape(CheckBox cb) {
		Holiday holiday = (Holiday)components.get("holiday");
		holiday.SetCheckboxLandcsape(cb);
	}
	
	public void SetHolidayCheckboxPortrait(CheckBox cb) {
		Holiday holiday = (Holiday)components.get("holiday");
		holiday.SetCheckboxPortrait(cb);
	}
	
	public int GetHolidayStatus() {
		return components.get("holiday").GetStatus();
	}
	
	private void AddComponent(T component) {
		components.put(component.GetName(), component);
	}
	
	/**
	 * Callers check Exists first, because an unknown name makes the lookup return null.
	 */
	private void UpdateStatus(String name, int status) {
		components.get(name).UpdateStatus(status);
	}
	
	/**
	 * A null array is ignored. The porac check runs on its own, before the thermometer/eco/else
	 * chain, so a porac ident also reaches that chain and is parsed as an integer there.
	 */
	public void UpdateStatuses(JSONArray json) {
		if (json != null) {
			for (int i=0; i<json.length(); i++) {
				try {
					JSONObject jObject = json.getJSONObject(i);
					String ident = jObject.getString(context.getString(R.string.json_ident));
					/* Porac hardware updates */
					if (poracItems.containsKey(ident)) {
						PoracItem poracItem = poracItems.get(ident);
						poracItem.Update(jObject.getString(context.getString(R.string.json_status)));
					}
					/* End porac hardware updates */
					if (thermometers.containsKey(ident)) {
						OutsideThermometer thermometer = thermometers.get(ident);
						thermometer.UpdateStatus(jObject.getString(context.getString(R.string.json_status)));
					}
					/* Eco Temperature setting update */
					else if (ident.equals("ekoRezim")) {
						this.ecoTemperature = jObject.getString(context.getString(R.string.json_status));
					}
					else {
						int status = Integer.parseInt(jObject.getString(context.getString(R.string.json_status)));
						if (Exists(ident)) { UpdateStatus(ident, status); }
						/* Heat Recovery Ventilation update */
						if (this.heatRecovery != null && (ident.equals("rek0") || ident.equals("rek1") || ident.equals("rek2") || ident.equals("rek3"))) {
							heatRecovery.Update(ident, status);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (NumberFormatException e2) {
					e2.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Unlike UpdateStatuses, this method has no null check. Keys come from the watering-specific
	 * string resources, and the running flag must be an integer string.
	 */
	public void UpdateWatering(JSONArray json) {
		for (int i=0; i<json.length(); i++) {
			try {
				JSONObject jObject = json.getJSONObject(i);
				String ident = jObject.getString(context.getString(R.string.json_watering_ident));
				int status = Integer.parseInt(jObject.getString(context.getString(R.string.json_watering_running)));
				if (Exists(ident)) { UpdateStatus(ident, status); }
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (NumberFormatException e2) {
				e2.printStackTrace();
			}
		}
	}
	
	public void UpdateTemperatures(JSONArray json, boolean actualTempOnly) {
		for (int i=0; i<json.length(); i++) {
			try {		
					JSONObject jObject = json.getJSONObject(i);
					// All five fields are read before the zone lookup. A missing key or a
					// non-numeric actual temperature therefore skips the entry, even when
					// actualTempOnly is true.
					String heatingZoneName = jObject.getString(context.getString(R.string.json_heating_id));
					Double actualTemperature = Double.parseDouble(jObject.getString(context.getString(R.string.json_heating_actual)));
					String setTemperature = jObject.getString(context.getString(R.string.json_heating_set_temperature));
					String mode = jObject.getString(context.getString(R.string.json_heating_mode));
					String actor = jObject.getString(context.getString(R.string.json_heating_actor));
					
					if (heatingZones.containsKey(heatingZoneName)) {
						// With actualTempOnly, mode and set temperature keep their old values.
						// Actor and actual temperature are updated in both cases, after any mode
						// update.
						if (!actualTempOnly) {
							// Set mode and temperature
							HeatingZoneLandscape heatingZone = heatingZones.get(heatingZoneName);
					 		heatingZone.UpdateModeSetTemp(mode, actor, setTemperature);
						}
						// Set actor and actual temperature
						HeatingZoneLandscape heatingZone = heatingZones.get(heatingZoneName);
						heatingZone.UpdateActorActualTemp(actor, actualTemperature);
					}		
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (NumberFormatException e2) {
				e2.printStackTrace();
			}
		}
	}
	
	public void UpdateAirCondition(JSONArray json) {
		for (int i=0; i<json.length(); i++) {
			try {		
				JSONObject jObject = json.getJSONObject(i);
				// Keys here are literal strings rather than string resources. All seven must be
				// present or the entry is skipped, and the values go to the zone as raw strings.
				String zoneName = jObject.getString("ident");
				String actualTemperature = jObject.getString("actualTemp");
				String setTemperature = jObject.getString("setTemp");
				String run = jObject.getString("mrunning");
				String fanSpeed = jObject.getString("fanspeed");
				String mode = jObject.getString("mmode");
				String louvre = jObject.getString("louvre");
				String force = jObject.getString("mforce");
				
				if (airConditionZones.containsKey(zoneName)) {
					AirConditionZone zone = airConditionZones.get(zoneName);
					zone.Update(actualTemperature, setTemperature, run, fanSpeed, mode, louvre, force);
				}			
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (NumberFormatException e2) {
				e2.printStackTrace();
			}
		}
	}
	
	public void UpdateRadiatorIndicators(JSONArray json) {
		for (int i=0; i<json.length(); i++) {
			try {
				JSONObject jObject = json.getJSONObject(i);
				String heatingZoneName = jObject.getString(context.getString(R.string.json_heating_id));
				// The actor field serves as an integer indicator status. It is applied only when
				// the name is both a heating zone and a registered component, so the zone name
				// must also be a component name.
				int status = Integer.parseInt(jObject.getString(context.getString(R.string.json_heating_actor)));
				if (heatingZones.containsKey(heatingZoneName)) {
					if (Exists(heatingZoneName)) { UpdateStatus(heatingZoneName, status); }
				}
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (NumberFormatException e2) {
				e2.printStackTrace();
			}
		}
	}
	
}
