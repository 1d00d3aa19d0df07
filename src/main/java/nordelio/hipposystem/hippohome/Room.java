/*
 * Holds a room's label and name, fixed at construction and read back through two getters.
 */
package nordelio.hipposystem.hippohome;

public class Room{

    private String label;
    private String name;

    public Room(String label, String name){
        this.label = label;
        this.name = name;
    }

    public String GetLabel(){ return label;}
    public String GetName(){ return name;}
}
