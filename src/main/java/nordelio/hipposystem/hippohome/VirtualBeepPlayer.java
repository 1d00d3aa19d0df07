/*
 * Stores a beep time given at construction and a beeping flag that nothing sets.
 */
package nordelio.hipposystem.hippohome;

public class VirtualBeepPlayer {
	private int timeToBeep;
	private boolean beeping;
	
	public VirtualBeepPlayer(int time){
		timeToBeep = time;
	}
	
	private void StartBeeping(){
		//TO DO
	}
}
