/*
 * Immutable pair of a type string and a name for a weather item.
 */
package nordelio.hipposystem.hippohome;

public class MeteoItem {
    private String type;
    private String name;

    public MeteoItem(String _type, String _name) {
        type = _type;
        name = _name;
    }

    public String GetName() {
        return name;
    }

    public String GetType () {
        return type;
    }
}
