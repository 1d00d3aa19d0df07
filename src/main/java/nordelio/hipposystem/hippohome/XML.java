/*
 * Reads a home-automation configuration from config.xml at the root of external storage and turns
 * its elements into the app's model and view objects. The constructor opens one FileInputStream
 * into the shared field is. Every public Get method reads that stream to a string with
 * convertStreamToString, parses it with getDomElement, and walks the elements of one or more tag
 * names. For each element it takes child text with getNodeValueByTagName and builds a list, a map
 * or a single value. Because convertStreamToString reads to the end and then closes the stream, an
 * instance yields data for its first Get call only. Later calls on the same instance meet a closed
 * stream, see an empty document and return empty results or defaults, so each read needs a new
 * instance.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import nordelio.hipposystem.hippohome.Portrait.HeatingZonePortrait;
import nordelio.hipposystem.hippohome.Portrait.ItemBlind;
import nordelio.hipposystem.hippohome.Portrait.ItemDetector;
import nordelio.hipposystem.hippohome.Portrait.ItemDoorman;
import nordelio.hipposystem.hippohome.Portrait.ItemDoormanDoor;
import nordelio.hipposystem.hippohome.Portrait.ItemDoormanGarrageGate;
import nordelio.hipposystem.hippohome.Portrait.ItemDoormanGate;
import nordelio.hipposystem.hippohome.Portrait.ItemDoormanOpenableDoor;
import nordelio.hipposystem.hippohome.Portrait.ItemDoormanSwimmingPoolCover;
import nordelio.hipposystem.hippohome.Portrait.ItemDoormanWicketGate;
import nordelio.hipposystem.hippohome.Portrait.ItemLight;
import nordelio.hipposystem.hippohome.Portrait.ItemLightModeSetter;
import nordelio.hipposystem.hippohome.Portrait.ItemLightPWM;
import nordelio.hipposystem.hippohome.Portrait.ItemMeteo;
import nordelio.hipposystem.hippohome.Portrait.ItemPlug;
import nordelio.hipposystem.hippohome.Portrait.ItemSecurityZone;
import nordelio.hipposystem.hippohome.Portrait.ItemSprinkler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XML
{
    /**
     * The stream that every Get method reads. It is null when the constructor could not open the
     * file, and then each Get sees no text and an empty document. The first read closes it.
     */
    private InputStream is = null;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
		    "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Opens config.xml directly under Environment.getExternalStorageDirectory(). Any failure, such
     * as a missing or unreadable file, is printed rather than thrown and leaves is null, so
     * construction always succeeds.
     */
    public XML(Context context)
    {        
	    int sdkVersion = Build.VERSION.SDK_INT;
        try
        {
		    final File file = new File(Environment.getExternalStorageDirectory(), "config.xml");
	        is = new FileInputStream(file);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
      
    /**
     * Builds the floor-plan components of one floor from activeComponent elements. Each element's
     * floor text is parsed and compared with FloorNr, and its type code chooses the class; codes
     * outside 0 to 12 add nothing. Any exception inside one element, such as a non-numeric
     * position, a missing floor or a null type, is swallowed by the catch below. That element is
     * then skipped, so one bad entry never aborts the list.
     */
    public ArrayList<ActiveComponent> GetLightsXml(int FloorNr)
    {
        ArrayList<ActiveComponent> items = new ArrayList<ActiveComponent >();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        // getElementsByTagName matches at any depth and returns elements in document order, so the
        // list keeps the order of the file.
        NodeList nl = doc.getElementsByTagName("activeComponent");
        for (int i = 0; i < nl.getLength(); i++)
        {
            try
            {
                Element e = (Element) nl.item(i);
                String type = getNodeValueByTagName(e, "type");
                String name = getNodeValueByTagName(e, "name");
                String description = getNodeValueByTagName(e, "description");
                String room = getNodeValueByTagName(e, "room");

                String left = getNodeValueByTagName(e, "left");
                String top = getNodeValueByTagName(e, "top");
                String height = getNodeValueByTagName(e, "height");
                String width = getNodeValueByTagName(e, "width");
                String size = getNodeValueByTagName(e, "size");
                String floor = getNodeValueByTagName(e, "floor");
		            
		            // A missing floor tag yields "", which parseInt rejects, so elements without a
		            // floor never reach the list. For example, floor "2" with FloorNr 2 unboxes to
		            // equal values and the element is kept, while floor "1" is skipped.
		            Integer FloorNrValue = Integer.parseInt(floor);
                if (FloorNrValue == FloorNr)
                {
                    // Empty strings from missing tags pass these null checks and fail later in
                    // parseInt, which drops the element through the catch. Null arises here only
                    // when the first child of a tag has no node value.
                    if ((left != null && top != null && name != null) &&
                            (height != null && width != null && size != null))
                    {
                        // The checks are independent ifs, but at most one matches because type is
                        // compared with distinct strings. Types 0, 6, 8, 9, 10 and 12 receive the
                        // room, and the others are built without it.
                        if (type.equals("0"))
		                        items.add(new Light (name, description, room, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size), FloorNrValue));
                        if (type.equals("1"))
		                        items.add(new PwmLight(name, description, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size), FloorNrValue));
                        if (type.equals("2"))
		                        items.add(new RgbLight(name, description, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size), FloorNrValue));
                        if (type.equals("3"))
		                        items.add(new Boiler(name, description, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size),FloorNrValue));
                        if (type.equals("4"))
		                        items.add(new LightModeSetter(name, description, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size), FloorNrValue));
                        if (type.equals("5"))
		                        items.add(new PirDetector(name, description, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size),FloorNrValue));
                        if (type.equals("6"))
		                        items.add(new Plug(name, description, room, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size),FloorNrValue));
                        if (type.equals("7"))
		                        items.add(new Fountain(name, description, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size),FloorNrValue));
                        if (type.equals("8"))
		                        items.add(new SwimmingPool(name, description, room, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size),FloorNrValue));
                        if (type.equals("9"))
		                        items.add(new Window(name, description, room, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size),FloorNrValue));
                        if (type.equals("10"))
		                        items.add(new Fan(name, description, room, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size),FloorNrValue));
                        if (type.equals("11"))
		                        items.add(new Eaves(name, description, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size),FloorNrValue));
                        if (type.equals("12"))
		                        items.add(new LightArgon1187(name, description, room, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size),FloorNrValue));			
                    }
                }
            }
            catch (Exception exc)
            {
            }
        }
        return items;
    }
    
    /**
     * Creates one ItemBlind per blind element whose name, label and room are non-null, each with
     * "-1" as its fourth argument. Missing tags yield "" and still pass, so a blind without a
     * label appears with an empty label.
     */
    public ArrayList<ItemBlind> GetItemBlindsXml()
    {
        ArrayList<ItemBlind> items = new ArrayList<ItemBlind>();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("blind");
        for (int i = 0; i < nl.getLength(); i++)
        {
            try
            {
                Element e = (Element) nl.item(i);
                String name = getNodeValueByTagName(e, "name");
                String label = getNodeValueByTagName(e, "label");
                String room = getNodeValueByTagName(e, "room");

                if (name != null && label != null && room != null)
                {
                    items.add(new ItemBlind(name, label, room, "-1"));
                }
            }
            catch (Exception exc)
            {
            }
        }
        return items;
    }
    
    
    /**
     * Builds a combined item list in two passes. First come activeComponent elements of types 0,
     * 1, 4, 5 and 6, each given its type text as the last argument; other codes are skipped. Then
     * come active meteoItem elements, so all components precede all meteo items.
     */
    public ArrayList<nordelio.hipposystem.hippohome.Portrait.Item> GetItemsXml()
    {
        ArrayList<nordelio.hipposystem.hippohome.Portrait.Item> items = new ArrayList<nordelio.hipposystem.hippohome.Portrait.Item >();

        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("activeComponent");
        for (int i = 0; i < nl.getLength(); i++)
        {
            try
            {
                Element e = (Element) nl.item(i);
                String type = getNodeValueByTagName(e, "type");
                String name = getNodeValueByTagName(e, "name");
                String description = getNodeValueByTagName(e, "description");
                String room = getNodeValueByTagName(e, "room");
                // The per-element try swallows failures such as a null type, so one bad component
                // does not stop the loop.
                if (name != null && description != null && room != null)
                {
                    if (type.equals("0"))
                        items.add(new ItemLight(name, description, room, type));
                    if (type.equals("1"))
                        items.add(new ItemLightPWM(name, description, room, type));
                    if (type.equals("4"))
                        items.add(new ItemLightModeSetter (name, description, room, type));
                    if (type.equals("5"))
                        items.add(new ItemDetector(name, description, room, type));
                    if (type.equals("6"))
                        items.add(new ItemPlug(name, description, room, type));

                }


            }
            catch (Exception exc)
            {

            }
        }

        // Only a status of exactly "active" (case-sensitive) adds a meteo item. A missing status
        // tag yields "" and the item is skipped.
        nl = doc.getElementsByTagName("meteoItem");
        for (int i = 0; i < nl.getLength(); i++)
        {
                Element e = (Element) nl.item(i);
                String status = getNodeValueByTagName(e, "status");
                String name = getNodeValueByTagName(e, "name");
                String type = getNodeValueByTagName(e, "type");
                if (status.equals("active"))
		                items.add(new ItemMeteo(name, type));
        }
        return items;
    }
    
    /**
     * Creates one LightFloor per lightFloor element. The floor is parsed before the null checks,
     * so an element with a missing or non-numeric floor throws inside the try and is skipped even
     * when its label and imageName are present.
     */
    public ArrayList<LightFloor> GetLightsFloorsXml()
    {
        ArrayList<LightFloor> items = new ArrayList<LightFloor >();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("lightFloor");
        for (int i = 0; i < nl.getLength(); i++)
        {
            try
            {
                Element e = (Element) nl.item(i);
                String label = getNodeValueByTagName(e, "label");
                String imageName = getNodeValueByTagName(e, "imageName");
                String floor = getNodeValueByTagName(e, "floor");

                Integer floorInt = Integer.parseInt(floor);

                if (imageName != null && label != null)
                {
                    items.add(new LightFloor(label, imageName, floorInt));
                }
            }
            catch (Exception exc)
            {
            }
        }
        return items;
    }
    
    /**
     * Creates door and gate controls from gate elements, choosing the class by the type text:
     * garrageGate, gate, wicketGate, door, openableDoor or swimmingPoolCover. Any other text adds
     * nothing. Only door and openableDoor receive lockName, which is "" when the tag is missing.
     */
    public ArrayList<DoormanActiveComponent> GetDoormanComponentsXml(Context mainContext)
    {
        ArrayList<DoormanActiveComponent> items = new ArrayList<DoormanActiveComponent >();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("gate");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String type = getNodeValueByTagName(e, "type");
            String statusName = getNodeValueByTagName(e, "statusName");
            String lockName = getNodeValueByTagName(e, "lockName");
            String label = getNodeValueByTagName(e, "label");
            if (type != null && statusName != null && label != null)
            {
                if (type.equals("garrageGate"))
                    items.add(new GarrageGate(mainContext, label, statusName));
                if (type.equals("gate"))
                    items.add(new Gate(mainContext, label, statusName));
                if (type.equals("wicketGate"))
                    items.add(new WicketGate(mainContext, label, statusName));
                if (type.equals("door"))
                    items.add(new Door(mainContext, label, statusName, lockName));
                    // Despite the deeper indentation, these two checks sit beside the door check
                    // and are not nested in it. Each runs for every gate that passed the outer
                    // test.
                    if (type.equals("openableDoor"))
                        items.add(new OpenableDoor(mainContext, label, statusName, lockName));
                    if (type.equals("swimmingPoolCover"))
                        items.add(new SwimmingPoolCover(mainContext, label, statusName));

            }
        }
        return items;
    }

    /**
     * Creates one WateringSettingsNode per waterPump element with a non-null label and name, in
     * document order. The same waterPump elements also feed GetItemsSprinkleringXml and the second
     * pass of GetWateringActiveComponentsXml.
     */
    public ArrayList<WateringSettingsNode> GetWateringNodesXml(Context mainContext)
    {
        ArrayList<WateringSettingsNode> items = new ArrayList<WateringSettingsNode >();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("waterPump");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String name = getNodeValueByTagName(e, "name");
            String label = getNodeValueByTagName(e, "label");

            if (label != null && name != null)
            {
                items.add(new WateringSettingsNode(mainContext, label, name));
            }
        }
        return items;
    }

    /**
     * Builds a map keyed by pump name. A repeated name overwrites the earlier entry, because put
     * is used without a containsKey check. Every ItemSprinkler gets the literal strings "room" and
     * "type" as its last two arguments.
     */
    public Map<String, ItemSprinkler> GetItemsSprinkleringXml()
    {
        Map<String, ItemSprinkler> items = new HashMap<String, ItemSprinkler> ();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("waterPump");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String name = getNodeValueByTagName(e, "name");
            String label = getNodeValueByTagName(e, "label");

            if (label != null && name != null)
            {
                items.put(name, new ItemSprinkler(name, label, "room", "type"));
            }
        }
        return items;
    }

    /**
     * Builds the watering screen in three passes over one document: autoWatering elements, then
     * waterPump elements, then light elements marked for watering, and the list keeps that order.
     * There is no per-element try here. A missing or non-numeric position therefore reaches
     * parseInt, and its NumberFormatException leaves the method.
     */
    public ArrayList<ActiveComponent> GetWateringActiveComponentsXml()
    {
        ArrayList<ActiveComponent> items = new ArrayList<ActiveComponent> ();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("autoWatering");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String name = getNodeValueByTagName(e, "name");
            String description = getNodeValueByTagName(e, "description");
            String left = getNodeValueByTagName(e, "left");
            String top = getNodeValueByTagName(e, "top");
            String height = getNodeValueByTagName(e, "height");
            String width = getNodeValueByTagName(e, "width");
            String size = getNodeValueByTagName(e, "size");
            
            // These are null checks only. Empty strings from missing tags pass here and then fail
            // in parseInt. description is not checked and may be "".
            if ((left != null && top != null && name != null) &&
                            (height != null && width != null && size != null) )
            {
                items.add(new AutoWatering(name, description, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size)));
            }
            

        }

        nl = doc.getElementsByTagName("waterPump");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String name = getNodeValueByTagName(e, "name");
            String description = getNodeValueByTagName(e, "description");
            String label = getNodeValueByTagName(e, "label");
            String left = getNodeValueByTagName(e, "left");
            String top = getNodeValueByTagName(e, "top");
            String height = getNodeValueByTagName(e, "height");
            String width = getNodeValueByTagName(e, "width");
            String size = getNodeValueByTagName(e, "size");

            // label offsets are optional and default to 0
            int labelLeft = 0;
            try
            {
                // A missing tag yields "", which parseInt rejects, so the catch keeps the default.
                // For example, labelLeft "12" gives 12, and an absent tag gives 0.
                labelLeft = Integer.parseInt(getNodeValueByTagName(e, "labelLeft"));
            }
            catch(Exception ex)
            {

            }
            int labelTop = 0;
            try
            {
                labelTop = Integer.parseInt(getNodeValueByTagName(e, "labelTop"));
            }
            catch(Exception ex)
            {

            }

            if ((left != null && top != null && name != null) &&
                    (height != null && width != null && size != null) )
            {
                items.add(new WaterPump(name, label, description, Integer.parseInt(left), Integer.parseInt(top), labelLeft, labelTop, Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size)));
            }


        }

        nl = doc.getElementsByTagName("light");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String type = getNodeValueByTagName(e, "type");
            String name = getNodeValueByTagName(e, "name");
            String description = getNodeValueByTagName(e, "description");
            String room = getNodeValueByTagName(e, "room");

            String left = getNodeValueByTagName(e, "left");
            String top = getNodeValueByTagName(e, "top");
            String height = getNodeValueByTagName(e, "height");
            String width = getNodeValueByTagName(e, "width");
            String size = getNodeValueByTagName(e, "size");

            // Only lights whose androidActivity text is exactly "watering" are included. A missing
            // tag yields "" and the light is left out.
            String isWateringLight = getNodeValueByTagName(e, "androidActivity");
            if (isWateringLight.equals("watering"))
            {
                if ((left != null && top != null && name != null) &&
                        (height != null && width != null && size != null))
                {
                    // These lights get floor -1 instead of a parsed floor. Only types 0, 1 and 2
                    // are handled, and other types are left out.
                    if (type.equals("0"))
                        items.add(new Light (name, description, room, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size), -1));
                    if (type.equals("1"))
                        items.add(new PwmLight(name, description, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size), -1));
                    if (type.equals("2"))
                        items.add(new RgbLight(name, description, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(height), Integer.parseInt(width), Integer.parseInt(size), -1));
                }
            }

        }

        return items;
    }
    

    /**
     * Maps each itemToVisualize tag to its label. A repeated tag keeps the last label, and an
     * element without a tag is stored under the key "".
     */
    public Map<String, String> GetVizualizeTypeButtons()
    {
        Map<String, String> items = new HashMap<String, String>();
        
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("itemToVisualize");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String tag = getNodeValueByTagName(e, "tag");
            String label = getNodeValueByTagName(e, "label");

            items.put(tag, label);
           

        }
            
        
      
        return items;    
    }
    
   /**
    * Returns the actual text of the first itemToVisualize whose tag equals ConsumptionTag. It
    * returns "N/A" when none matches, which includes a null ConsumptionTag, since equals(null) is
    * false. The result is "" when the matching element has no actual tag.
    */
   public String GetActuaConsumptionName(String ConsumptionTag)
    {               
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("itemToVisualize");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String tag = getNodeValueByTagName(e, "tag");
            if (tag.equals(ConsumptionTag))
            {
                return getNodeValueByTagName(e, "actual");
            }
        }
            
        
      
        return "N/A";    
    }
    
    /**
     * Builds the heating-zone overview in two passes. The first pass maps each room name to its
     * label. The second turns each heatingZone into a HeatingZoneLandscape labelled by the room of
     * the same name, or "N/A" when no room matches. The last constructor argument is a running
     * index counted over added zones only, as "0", "1" and so on.
     */
    public ArrayList<HeatingZoneLandscape> GetHeatingZonesXml()
    {
        ArrayList<HeatingZoneLandscape> items = new ArrayList<HeatingZoneLandscape>();
        
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
            
            
        //ktore strefy są w których pokojach
        NodeList nl = doc.getElementsByTagName("room");
        Map<String, String> rooms = new HashMap<String, String>();
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String label = getNodeValueByTagName(e, "label");
            String name = getNodeValueByTagName(e, "name");
            // A repeated room name keeps the label of the last room element.
            rooms.put(name, label);
        }
            
        nl = doc.getElementsByTagName("heatingZone");
        int i2 = 0;
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String name = getNodeValueByTagName(e, "name");
                
                    
            String size = getNodeValueByTagName(e, "size");
            String top = getNodeValueByTagName(e, "top");
            String left = getNodeValueByTagName(e, "left");
                   
            String label = "N/A";
            // The label is looked up with the zone's full name before that name is shortened
            // below. A zone named "all_floor" therefore takes the label of a room named
            // "all_floor", or "N/A" if there is none, even though it is stored under "all".
            if (rooms.containsKey(name))
            {
                label = rooms.get(name);
            }
            
            // Any name containing "all" anywhere is collapsed to "all"; for example, "hall" also
            // becomes "all".
            if(name.contains("all"))
            {
                name = "all";
            }

            // The comparison ignores case, so "TRUE" and "True" also make the zone visible. A
            // missing tag yields "" and gives false.
            boolean overviewVisible = getNodeValueByTagName(e, "overviewVisibility").equalsIgnoreCase("true");

            if (name != null && label != null)
            {
                // left, top and size are parsed without a try, so a missing value throws
                // NumberFormatException out of the method. i2 increments only after a successful
                // add, so the indices stay contiguous.
                items.add(new HeatingZoneLandscape(label, name, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(size), overviewVisible, Integer.toString(i2)));
                i2++;
            }
        }        
        return items;
    }
    
    /**
     * Builds security zones keyed by name. The containsKey check keeps the first element when a
     * name repeats. Each zone gets "1" and "-1" as its last two arguments.
     */
    public Map<String, ItemSecurityZone> GetSecurityZonesXml()
    {
        Map<String, ItemSecurityZone> items = new HashMap<String, ItemSecurityZone>();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("SecurityZone");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String name = getNodeValueByTagName(e, "name");
            String label = getNodeValueByTagName(e, "label");

            if (name != null && label != null)
            {
                if (!items.containsKey(name))
                    items.put(name, new ItemSecurityZone(name, label, "1","-1"));
            }
        }
        return items;
    }

    /**
     * Builds door and gate items keyed by statusName, using the same type names as
     * GetDoormanComponentsXml. A key is filled by the first gate with that statusName whose type
     * is recognised. A gate with an unknown type adds nothing and leaves the key free for a later
     * gate. Every statusName containing "all" collapses to the single key "all".
     */
    public Map<String, ItemDoorman> GetDoormanItemsXml()
    {
        Map<String, ItemDoorman> items = new HashMap<String, ItemDoorman>();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("gate");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String type = getNodeValueByTagName(e, "type");
            String statusName = getNodeValueByTagName(e, "statusName");
            String lockName = getNodeValueByTagName(e, "lockName");
            String label = getNodeValueByTagName(e, "label");

            if(statusName.contains("all"))
            {
                statusName = "all";
            }


            if (statusName != null && label != null )
            {

                if (!items.containsKey(statusName) )
                {
                    if(type != null && statusName != null && label != null)
                    {
                        if(type.equals("garrageGate"))
                            items.put(statusName, new ItemDoormanGarrageGate(statusName,label));
                        if(type.equals("gate"))
                            items.put(statusName, new ItemDoormanGate(statusName,label));
                        if(type.equals("wicketGate"))
                            items.put(statusName, new ItemDoormanWicketGate(statusName,label));
                        if(type.equals("door"))
                            items.put(statusName, new ItemDoormanDoor(statusName,lockName,label));
                        if(type.equals("openableDoor"))
                            items.put(statusName, new ItemDoormanOpenableDoor(statusName,lockName,label));
                        if(type.equals("swimmingPoolCover"))
                            items.put(statusName, new ItemDoormanSwimmingPoolCover(statusName,label));
                    }
                }

            }
        }
        return items;
    }
    

    /**
     * Creates one HeatingZonePortrait per heatingZone element, in document order. A zone without a
     * name tag gets "" and is still added, since only null is filtered out.
     */
    public ArrayList<HeatingZonePortrait> GetHeatingZoneDataXml()
    {
        ArrayList<HeatingZonePortrait> items = new ArrayList<HeatingZonePortrait>();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("heatingZone");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String name = getNodeValueByTagName(e, "name");
              
            if (name != null )
            {
                items.add(new HeatingZonePortrait(name));
            }
        }
        return items;
    }
    
    
    /**
     * Returns rooms in document order. Rooms with an empty name are skipped, while an empty label
     * is kept.
     */
    public ArrayList<nordelio.hipposystem.hippohome.Portrait.Room> GetRoomsXml()
    {
        ArrayList<nordelio.hipposystem.hippohome.Portrait.Room> rooms = new ArrayList<nordelio.hipposystem.hippohome.Portrait.Room>();        
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("room");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String name = getNodeValueByTagName(e, "name");
            String label = getNodeValueByTagName(e, "label");

            if(name != null && label != null)
            {
                if(!name.equals("") && !name.equals(""))
                {
                    rooms.add(new nordelio.hipposystem.hippohome.Portrait.Room(name, label));
                }
            }
        }
        return rooms;
    }
    
    /**
     * Creates one SecurityZoneLayout per SecurityZone with a non-null name and label, passing the
     * activity, the context and the canvas size. Unlike the map-returning overload, repeated names
     * are not merged.
     */
    public ArrayList<SecurityZoneLayout> GetSecurityZonesXml(ActivityAlarm activity, Context mainContext, float canvasWidth, float canvasHeight)
    {
        ArrayList<SecurityZoneLayout> items = new ArrayList<SecurityZoneLayout>();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("SecurityZone");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String name = getNodeValueByTagName(e, "name");
            String label = getNodeValueByTagName(e, "label");

            if (name != null && label != null)
            {
                items.add(new SecurityZoneLayout(activity, mainContext, name, label,canvasWidth, canvasHeight));
            }
        }
        return items;
    }

    /**
     * Selects the same elements as the other layout overload, but builds each layout from the
     * context and name only. label is read just for the null check.
     */
    public ArrayList<SecurityZoneLayout> GetSecurityZonesXml(Context mainContext)
    {
        ArrayList<SecurityZoneLayout> items = new ArrayList<SecurityZoneLayout>();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("SecurityZone");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String name = getNodeValueByTagName(e, "name");
            String label = getNodeValueByTagName(e, "label");

            if (name != null && label != null)
            {
                items.add(new SecurityZoneLayout(mainContext, name));
            }
        }
        return items;
    }
    
    /**
     * Returns the seconds value of the last timeToLogOut element, or -1 when there is none. For
     * example, a seconds value of 300 returns 300. A missing or non-numeric value throws
     * NumberFormatException to the caller.
     */
    public int GetTimeToLogOutXml()
    {
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        int secondsToReturn = -1;
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("timeToLogOut");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            secondsToReturn = Integer.parseInt(getNodeValueByTagName(e, "seconds"));
        }
        return secondsToReturn;
    }
    
    /**
     * Type is used as the tag name, and the status of the last element with that tag decides the
     * result. Only exactly "active" gives true. With no such element, StatusString stays "" and
     * the result is false.
     */
    public boolean GetMeteoElementStatus(String Type)
    {
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        String StatusString = "";
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName(Type);
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            StatusString = getNodeValueByTagName(e, "status");      
        }
        
        if (StatusString.equals("active"))
        {
            return true;
        }
       
        return false;
    }
    
    /**
     * Returns active meteoItem elements as MeteoItem built from type, then name. Inactive elements
     * and elements without a status are skipped.
     */
    public ArrayList<MeteoItem> GetMeteoItemsXml()
    {
        ArrayList<MeteoItem> items = new ArrayList<MeteoItem>();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("meteoItem");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String status = getNodeValueByTagName(e, "status");
            String name = getNodeValueByTagName(e, "name");
            String type = getNodeValueByTagName(e, "type");
            if (status.equals("active"))
                items.add(new MeteoItem(type, name));
        }
        return items;
    }

    /**
     * Creates one PoracItem per poracItem element, without filtering. The unit tag's text is
     * passed as the third argument, and missing tags yield "".
     */
    public ArrayList<PoracItem> GetPoracItemsXml()
    {
        ArrayList<PoracItem> items = new ArrayList<PoracItem>();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("poracItem");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String name = getNodeValueByTagName(e, "name");
            String label = getNodeValueByTagName(e, "label");
            String parameter = getNodeValueByTagName(e, "unit");
            String category = getNodeValueByTagName(e, "category");

            items.add(new PoracItem(label, name, parameter, category));
        }
        return items;
    }

    /**
     * Collects the distinct categories of poracItem elements, each mapped to itself so the map
     * acts as a set. A missing category is stored as "". HashMap iteration order is unspecified,
     * so callers get the categories in no fixed order.
     */
    public HashMap<String, String> GetPoracItemsCategoriesXml()
    {
        HashMap<String, String> items = new HashMap<String, String>();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("poracItem");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);

            String category = getNodeValueByTagName(e, "category");

            if(!items.containsKey(category))
                items.put(category, category);
        }
        return items;
    }
    
    /**
     * Uses the same selection as the meteo pass of GetItemsXml, returned on its own, with each
     * ItemMeteo built from type, then name.
     */
    public ArrayList<ItemMeteo> GetItemsMeteoXml()
    {
        ArrayList<ItemMeteo> items = new ArrayList<ItemMeteo >();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("meteoItem");
        for (int i = 0; i < nl.getLength(); i++)
        {
                Element e = (Element) nl.item(i);
                String status = getNodeValueByTagName(e, "status");
                String name = getNodeValueByTagName(e, "name");
                String type = getNodeValueByTagName(e, "type");
                if (status.equals("active"))
                    items.add(new ItemMeteo(type, name));
        }
        return items;
    }
    
    /**
     * There is no try and no null check. Every thermometer element needs numeric left, top and
     * size values, or the NumberFormatException leaves the method.
     */
    public ArrayList<OutsideThermometer> GetOutsideThermometersXml()
    {
        ArrayList<OutsideThermometer> items = new ArrayList<OutsideThermometer>();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("thermometer");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String name = getNodeValueByTagName(e, "name");
            String label = getNodeValueByTagName(e, "label");
            String size = getNodeValueByTagName(e, "size");
            String top = getNodeValueByTagName(e, "top");
            String left = getNodeValueByTagName(e, "left");

            items.add(new OutsideThermometer(name,label,Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(size)));
        }
        return items;
    }
    
    /**
     * Creates one Camera per camera element, passing the stream and snapshot addresses, the
     * streaming type and the credentials as read. Missing tags yield "".
     */
    public ArrayList<Camera> GetCamerasXml(Context mainContext)
    {
        ArrayList<Camera> items = new ArrayList<Camera>();
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("camera");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            // Tag names are matched case-sensitively. The stream address must therefore sit under
            // "streamlink" in lower case, while the snapshot uses "snapshotLink".
            String streamLink = getNodeValueByTagName(e, "streamlink");
            String snapshotLink = getNodeValueByTagName(e, "snapshotLink");
            String streamingType = getNodeValueByTagName(e, "streamingType");
            String login = getNodeValueByTagName(e, "login");
            String password = getNodeValueByTagName(e, "password");


             items.add(new Camera(mainContext, streamLink, snapshotLink,streamingType, login, password));

        }
        return items;

    }
    
    /**
     * Returns the name of the last mainGate element. It returns null when the document has no
     * mainGate, and "" when that element lacks a name.
     */
    public String GetGateNameXml()
    {
        String xml = null;
        String name = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("mainGate");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            name = getNodeValueByTagName(e, "name");

        }
        return name ;

    }
    
    /**
     * Works like GetGateNameXml but returns the label text; the result is null when there is no
     * mainGate.
     */
    public String GetGateLabelXml()
    {
        String xml = null;
        String label = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("mainGate");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);

            label = getNodeValueByTagName(e, "label");

        }
        
        return label ;

    }
    
    /**
     * Returns true as soon as any mainGate has a status of exactly "active". It returns false
     * otherwise, including when no mainGate exists.
     */
    public boolean GetGateStatusXml()
    {
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("mainGate");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            if (getNodeValueByTagName(e, "status").equals("active"))
            {
                return true;
            }
        }
        return false;

    }
    
    /**
     * Applies the same rule as GetGateStatusXml to enterDoor elements.
     */
    public boolean GetDoorStatusXml()
    {
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("enterDoor");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            if (getNodeValueByTagName(e, "status").equals("active"))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the text of the first Type tag inside the last Category element. The result is null
     * when no Category element exists, and "" when the last one has no Type. For example, Category
     * "mainGate" with Type "name" returns the same value as GetGateNameXml.
     */
    public String GetStringXml(String Category, String Type)
    {
        String xml = null;
        String name = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName(Category);
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            name = getNodeValueByTagName(e, Type);

        }
        return name;

    }
    
    /**
     * Creates one BlindZone per airconditionYITZone element, with false as the third argument.
     * Elements with missing tags are still added, with "" in those fields.
     */
    public ArrayList<BlindZone> GetAirConditionZonesXml()
    {
        ArrayList<BlindZone> items = new ArrayList<BlindZone >();           
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("airconditionYITZone");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String label = getNodeValueByTagName(e, "label");            
            String name = getNodeValueByTagName(e, "name"); 
            items.add(new BlindZone(name, label, false));
           

        }
        return items;
    }
    

    
    /**
     * Builds blind zones in three passes. allBlinds elements first become zones with the flag
     * true. A room pass then maps room names to labels. Finally, each blind is added to every zone
     * whose GetRoomName equals the blind's room, unless that zone already reports ContainsBlind
     * for it.
     */
    public ArrayList<BlindZone> GetBlindZonesXml(Context mainContext)
    {
        ArrayList<BlindZone> items = new ArrayList<BlindZone>();
            
            
        String xml = null;
        try
        {
            xml = convertStreamToString(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Document doc = getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("allBlinds");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String label = getNodeValueByTagName(e, "allBlindsLabel");            
            String name = getNodeValueByTagName(e, "allBlindsName"); 
            items.add(new BlindZone(name, label, true));
           

        }
        nl = doc.getElementsByTagName("room");
        Map<String, String> rooms = new HashMap<String, String>();
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String label = getNodeValueByTagName(e, "label");            
            String name = getNodeValueByTagName(e, "name"); 
            // A repeated room name keeps the label of the last room element.
            rooms.put(name,label);
        }
            
            
            
        nl = doc.getElementsByTagName("blind");
        for (int i = 0; i < nl.getLength(); i++)
        {
            Element e = (Element) nl.item(i);
            String name = getNodeValueByTagName(e, "name");
               
            String roomName = getNodeValueByTagName(e, "room");
                
            Boolean roomExist = false;
                
            // Every matching zone receives the blind, not just the first one.
            for ( BlindZone zone : items)
            {
                if (zone.GetRoomName().equals(roomName))
                {
                    roomExist = true;
                    if (!zone.ContainsBlind(name))
                    {
                        zone.AddBlind(new Blind(mainContext,name));
                    }
                }
            }
                
            // A blind whose room matched no zone starts a new zone flagged false. That zone's
            // label comes from the room map and is null when no room element has that name.
            if (roomExist == false)
            {
                BlindZone newZone = new BlindZone(roomName, rooms.get(roomName), false);
                newZone.AddBlind(new Blind(mainContext, name));
                items.add(newZone);
            }

            
           

        }
        return items;
    }
    
    /**
     * Reads the whole stream line by line in the platform default charset and ends every line with
     * "\n". As a result, "\r\n" endings become "\n" and a final newline is always present. It then
     * closes the reader, which also closes the stream passed in. A null or closed stream throws,
     * and the callers catch this and leave the text null.
     */
    private String convertStreamToString(InputStream is1) throws Exception 
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is1));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) 
        {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }
        
    /**
     * Parses the text into a DOM document. When the text is missing (the file could not be read)
     * or its syntax or I/O fails, it logs and returns an empty document, so the Get methods, which
     * use the result directly, find nothing. Only a parser configuration failure gives null.
     */
    public Document getDomElement(String xml)
    {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory
                .newInstance();
        // external entities are not resolved; parsers without these features are used as they are
        try
        {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (Exception e)
        {
        }
        try
        {
            DocumentBuilder db = dbf.newDocumentBuilder();
            // doc is set to an empty document before parsing. When parse then fails, the SAX and
            // I/O catches return this empty document rather than null.
            doc = db.newDocument();
            InputSource is = new InputSource();
            // A null text becomes "", which the parser rejects with a SAXException; the method
            // then returns the empty document created above.
            is.setCharacterStream(new StringReader(xml == null ? "" : xml));
            doc = db.parse(is);
        }
        catch (ParserConfigurationException e)
        {
            Log.e("Error: ", e.getMessage());
            return null;
        }
        catch (SAXException e)
        {
            Log.e("Error: ", e.getMessage());
            return doc;
        }
        catch (IOException e)
        {
            Log.e("Error: ", e.getMessage());
            return doc;
        }

        return doc;
    }
    
    /**
     * Returns the value of the first child node of the first descendant element named TagName,
     * searching the whole subtree and not only direct children. For example, a zone element
     * containing a name element with the text kitchen gives "kitchen" for "name". The result is ""
     * when the tag is absent or empty. It is null only when that first child's value is null, as
     * for a nested element.
     */
    private String getNodeValueByTagName(Node node, String TagName)
    {  
        Element fstElmnt = (Element) node;
        if (fstElmnt.getElementsByTagName(TagName).getLength() != 0)
        {
            Element child = (Element) fstElmnt.getElementsByTagName(TagName).item(0);
            if (child.hasChildNodes() == true)
            {
                return child.getChildNodes().item(0).getNodeValue();
            }
            else
            {
                return "";
            }
        }
        return "";
    }

    /**
     * Returns the value of the first text child of elem, skipping other kinds of child nodes.
     * CDATA sections have a different node type and are not returned. The result is "" for a null
     * node or one without text children.
     */
    public final String getElementValue( Node elem )
    {
        Node child;
        if( elem != null)
        {
            if (elem.hasChildNodes()){
                for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() )
                {
                    if( child.getNodeType() == Node.TEXT_NODE  )
                    {
                        return child.getNodeValue();
                    }
                }
            }
        }
        return "";
    }

}
