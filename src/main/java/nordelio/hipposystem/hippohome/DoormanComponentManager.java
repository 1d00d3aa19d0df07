/*
 * Loads doorman components from XML once, in the constructor. Every component is mapped by
 * GetName, and lockable ones are also mapped by GetLockName. UpdateStatuses sends each entry's
 * integer status to the component named by the ident and, separately, as a lock value to the
 * component whose lock uses that ident. The widget methods send open commands to every door or
 * gate component, found by type string.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoormanComponentManager <T extends DoormanActiveComponent> {
	
	private Map<String, T> components;
	/**
	 * Keyed by lock identifier rather than by component name, so one ident can drive both one
	 * component's status and another component's lock.
	 */
	private Map<String, T> lockAbleTypes;
	private Context context;

	public DoormanComponentManager(Context v_context) {
		
		context = v_context;
		components = new HashMap<String, T>();
		lockAbleTypes = new HashMap<String, T>();
		
		ArrayList<DoormanActiveComponent> activeComponents = new XML(context).GetDoormanComponentsXml(context);
		
		for (DoormanActiveComponent component : activeComponents) {
			AddComponent((T)component);	
		}
		
	}
	
	public ArrayList<DoormanActiveComponent> GetDoormanComponents() {
		ArrayList<DoormanActiveComponent> components = new ArrayList<DoormanActiveComponent>();
		for(Map.Entry<String, T> entry : this.components.entrySet()) {
			components.add(entry.getValue());			
		}
		return components;
	}
	
	public boolean Exists(String name) {
		return components.containsKey(name);
	}
	
	private void AddComponent(T component) {
		if (component.IsLockAble()) {
			// Lockable components must have their lock name set by the end of construction,
			// because it is read here as the key.
			lockAbleTypes.put(component.GetLockName(), component);
		}
		components.put(component.GetName(), component);
	}
	
	public void UpdateStatus(String name, int status) {
		// Callers check Exists first; an unknown name gives a null lookup.
		components.get(name).CheckUpdateStatus(status);
	}
	
	public void UpdateStatuses(JSONArray json) {
		if (json != null) {
			for (int i=0; i<json.length(); i++) {
				try {
					JSONObject jObject = json.getJSONObject(i);
					String ident = jObject.getString(context.getString(R.string.json_ident));
					// A non-integer status skips the whole entry, including its lock update.
					int status = Integer.parseInt(jObject.getString(context.getString(R.string.json_status)));
					if (Exists(ident)) { UpdateStatus(ident, status); }
					if (lockAbleTypes.containsKey(ident)) { 
						lockAbleTypes.get(ident).UpdateLock(status);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (NumberFormatException e2) {
					e2.printStackTrace();
				}
			}
		}
		
	}
	
	public void OpenDoorFromWidget() {
		// Every matching component gets an open command, so several doors can open at once; the
		// type string decides which cast is used.
		for(Map.Entry<String, T> entry : components.entrySet()) {	
			if (entry.getValue().GetType().equals("openableDoor")) {
				((OpenableDoor)entry.getValue()).OpenDoor();
			}
			if (entry.getValue().GetType().equals("door")) {
				((Door)entry.getValue()).OpenDoor();
			}
		}
	}
	
	public void OpenGateFromWidget() {
		for(Map.Entry<String, T> entry : components.entrySet()) {	
			if (entry.getValue().GetType().equals("gate")) {
				((Gate)entry.getValue()).OpenGate();
			}
		}
	}
	
}
