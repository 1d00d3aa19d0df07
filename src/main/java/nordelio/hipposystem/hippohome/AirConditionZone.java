/*
 * Holds the last reported state of one air-conditioning zone as strings: ident and id are fixed at
 * construction, and the seven state values are replaced together by Update.
 */
package nordelio.hipposystem.hippohome;

public class AirConditionZone {
    private String ident;
    private String id;
    private String actualTemp;
    private String setTemp;
    private String mrunning;
    private String fanspeed;
    private String mmode;
    private String louvre;
    private String mforce;

    /**
     * Before the first Update every state value reads "N/A", except fan speed, which starts at
     * "0".
     */
    public AirConditionZone(String ident, String id) {
        this.ident = ident;
        this.id = id;
        actualTemp = "N/A";
        setTemp = "N/A";
        mrunning = "N/A";
        fanspeed = "0";
        mmode = "N/A";
        louvre = "N/A";
        mforce = "N/A";

    }

    /**
     * Overwrites all seven values at once without checking them; nulls are stored as given.
     */
    public void Update(String actualTemp, String setTemp, String mrunning, String fanspeed, String mmode, String louvre, String mforce) {
        this.actualTemp = actualTemp;
        this.setTemp = setTemp;
        this.mrunning = mrunning;
        this.fanspeed = fanspeed;
        this.mmode = mmode;
        this.louvre = louvre;
        this.mforce = mforce;

    }

    public String getIdent() {
        return ident;
    }

    public String getFanSpeed() {
        return fanspeed;
    }

    public String getID() {
        return id;
    }

    public String getmrunning() {
        return mrunning;
    }

    public String getmmode() {
        return mmode;
    }

    public String getlouvre() {
        return louvre;
    }

    public String getSetTemp() {
        return setTemp;
    }

    public String getActualTemp() {
        return actualTemp;
    }
}
