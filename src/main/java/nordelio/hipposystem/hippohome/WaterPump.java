/*
 * Shows a water pump as a clickable image component, with a label text and its own label position
 * read through the getters. A press sends a toggle request under wat_ plus the pump's name.
 * UpdateView later picks the on or off drawable from the status field that ActiveComponent holds.
 */
package nordelio.hipposystem.hippohome;

import android.view.View;

public class WaterPump extends ActiveComponent{

    String label;

    int labelLeft;

    int labelTop;

	public WaterPump(String a_title, String a_label, String a_type, int a_left, int a_top, int a_label_left, int a_label_top, int a_height, int a_width, int a_size) {
		super(a_title, a_type, a_left, a_top, a_height, a_width, a_size, -1);
		label = a_label;
		labelLeft = a_label_left;
		labelTop = a_label_top;
	}

    @Override
    public void SetOnClickListener() {
    	im.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				// The pushed drawable stays until UpdateView runs with status 0 or 1; the click
				// itself never changes status.
				im.setBackgroundResource(R.drawable.watering_pushed);
				
				if(status == 1){
					Communication.communication.SendMessage("wat_" + name, "0", true);
				}
				else{
					Communication.communication.SendMessage("wat_" + name, "1", true);
				}
			}
		});
    }

    @Override
    protected void UpdateView() {
    	if(status == 0){
    		im.setBackgroundResource(R.drawable.watering_off);
    	}
    	if(status == 1){
    		im.setBackgroundResource(R.drawable.watering_on);
    	}
    }

    protected String GetType(){
    	return "waterPump";
    }
    
    public int GetLabelLeft(){
    	return labelLeft;
    }
    
    public String GetLabel(){
    	return label;
    }
    
    public int GetLabelTop(){
    	return labelTop;
    }
}
