/*
 * Process-wide shared state kept in static fields. It holds two lookup maps between button names
 * and device ids, a map from device id to status string, and an int GUI type. fillPairs and
 * fillStatuses must run before the lookup and status methods, since the maps are null until then.
 * onCreate records the Application instance that getInstance returns.
 */
package nordelio.hipposystem.hippohome;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class CommonData extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static CommonData singleton;

    public static CommonData getInstance() 
    {
        return singleton;

    }
    
    /**
     * Written only by fillPairs and fillStatuses, which replace each map as a whole.
     */
    public static Map<String, String> nameIdPair ;
    public static Map<String, String> statuses;
    public static Map<String, String> idNamePair;

    public static int typGUI;

    @Override
    public void onCreate() 
    {
        super.onCreate();
        singleton = this;
        
    }
    
    public static void fillPairs()
    {
    	// Every entry here has a mirror entry in idNamePair below. Adding a button means adding
    	// both directions, or convertToName and convertToId stop matching.
    	nameIdPair = new HashMap<String, String>();
    	nameIdPair.put("BadRoomBtn","R1X6");
    	nameIdPair.put("KidsRoom1Btn","R2X2");
    	nameIdPair.put("KidsRoom2Btn","R1X2");
    	nameIdPair.put("KrbBtn","R3X6");
    	nameIdPair.put("Neviem1Btn","R5X6");
    	nameIdPair.put("StredBtn","R1X5");
    	nameIdPair.put("Neviem2Btn","R5X5");
    	nameIdPair.put("KitchenBtn","R2X5");
    	nameIdPair.put("WorkRoom1Btn","R5X2");
    	nameIdPair.put("WorkRoom2Btn","R3X2");
    	nameIdPair.put("Corridor1Btn","R2X6");
    	nameIdPair.put("Corridor2Btn","R1X4");
    	nameIdPair.put("Corridor3Btn","R6X5");
    	nameIdPair.put("Corridor4Btn","R4X2");
    	nameIdPair.put("out1Btn","R4X6");
    	nameIdPair.put("out2Btn","R3X8");
    	nameIdPair.put("out3Btn","R6X8");
    	nameIdPair.put("out4Btn","R2X11");
    	nameIdPair.put("out5Btn","R2X10");
    	nameIdPair.put("mainGateBtn","R1V7");
    	nameIdPair.put("doorBtn","enterDoorLock");
    	nameIdPair.put("alarmBtn","alarmStatus");
    	
    	idNamePair = new HashMap<String, String>();
    	idNamePair.put("R1X6","BadRoomBtn");
    	idNamePair.put("R2X2","KidsRoom1Btn");
    	idNamePair.put("R1X2","KidsRoom2Btn");
    	idNamePair.put("R3X6","KrbBtn");
    	idNamePair.put("R5X6","Neviem1Btn");
    	idNamePair.put("R1X5","StredBtn");
    	idNamePair.put("R5X5","Neviem2Btn");
    	idNamePair.put("R2X5","KitchenBtn");
    	idNamePair.put("R5X2","WorkRoom1Btn");
    	idNamePair.put("R3X2","WorkRoom2Btn");
    	idNamePair.put("R2X6","Corridor1Btn");
    	idNamePair.put("R1X4","Corridor2Btn");
    	idNamePair.put("R6X5","Corridor3Btn");
    	idNamePair.put("R4X2","Corridor4Btn");
    	idNamePair.put("R4X6","out1Btn");
    	idNamePair.put("R3X8","out2Btn");
    	idNamePair.put("R6X8","out3Btn");
    	idNamePair.put("R2X11","out4Btn");
    	idNamePair.put("R2X10","out5Btn");
    	idNamePair.put("R1V7","mainGateBtn");
    	idNamePair.put("enterDoorLock","doorBtn");
    	idNamePair.put("alarmStatus","alarmBtn");
    }
    public static void fillStatuses()
    {
    	// Every listed id starts at "0"; an id absent from this map returns null from getStatus
    	// until changeStatus or AddStatus adds it.
    	statuses = new HashMap<String, String>();
    	statuses.put("R1X6", "0");
		statuses.put("R2X2", "0");
		statuses.put("R1X2", "0");
		statuses.put("R3X6", "0");
		statuses.put("R5X6", "0");
		statuses.put("R1X5", "0");
		statuses.put("R5X5", "0");
		statuses.put("R2X5", "0");
		statuses.put("R5X2", "0");
		statuses.put("R3X2", "0");
		statuses.put("R4X6", "0");
		statuses.put("R3X8", "0");
		statuses.put("R6X8", "0");
		statuses.put("R2X11", "0");
		statuses.put("R2X10", "0");
		statuses.put("R4X2", "0");
		statuses.put("R2X6", "0");
		statuses.put("R1X4", "0");
		statuses.put("R6X5", "0");
		statuses.put("R4X2", "0");
		statuses.put("R1V7", "0");
		statuses.put("enterDoorLock", "0");
		statuses.put("secur_alarm", "0");
    }
    
    public static void changeStatus(String id, String stat)
    {
    	// Adds the id if it is absent, replacing any earlier value.
    	statuses.put(id, stat);
    }
    
    public static void AddStatus(String id)
    {
    	// Also resets an existing id back to "0".
    	statuses.put(id, "0");
    }
    
    public static String getInvertedStatus(String id)
    {
    	// Any value other than "0", such as "1" or "2", inverts to "0". An id with no entry
    	// throws, because get returns null.
    	if(statuses.get(id).equals("0"))
    		return "1";
    	return "0";
    }
    
    public static String getStatus(String id)
    {
    	return statuses.get(id);
    }

	public static String convertToName(String id) 
	{
		// Unknown ids give null, just as convertToId does for unknown names.
		if(idNamePair.containsKey(id))
			return idNamePair.get(id);
		else
			return null;
	}
	
	public static String convertToId(String name) 
	{
		if(nameIdPair.containsKey(name))
			return nameIdPair.get(name);
		else
			return null;
	}
}
