package nordelio.hipposystem.hippohome;

import java.util.ArrayList;

/**
 * Keeps every zone button added, in insertion order, so the whole group can be reset together.
 */
public class ZoneButtonsHolder {

    private ArrayList<ZoneSelectorButton> listButtons = new ArrayList<ZoneSelectorButton>();

    public void AddButton(ZoneSelectorButton zoneButton){
        listButtons.add(zoneButton);
    }

    public void SetButtonOn(String n){

        TurnRoomButtonsOff();
        // A button knows its zone by the label it shows.
        for (ZoneSelectorButton b: listButtons){
            if (b.textViewLabel.getText().toString().equals(n)) b.SetSelectedTrue();
        }
    }

    // setting all buttons as unselected
    private void TurnRoomButtonsOff(){
        // Only the look of each button is changed; the list itself is never altered here.
        for (ZoneSelectorButton b: listButtons){
            b.SetUnselected();
        }
    }



}
