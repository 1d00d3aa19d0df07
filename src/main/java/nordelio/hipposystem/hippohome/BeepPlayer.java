/*
 * Plays a looping beep while any alarm in a JSON array is active and silences it otherwise.
 * UpdateBeepPlayer scans the array and then calls Play or Stop. Play creates the MediaPlayer on
 * first use. The playing flag stops repeated updates from restarting a beep that is already
 * sounding.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.media.MediaPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//-----------------------------------------------------------------------------------------------------------------------------------------
public class BeepPlayer 
{
	//--------------------------------------------
	private MediaPlayer mediaPlayer;
	/**
	 * Becomes true once the MediaPlayer exists; Stop is only reached while playing, which means
	 * Play has already run.
	 */
	boolean initialised = false;
	boolean playing = false;
	Context context;
	//--------------------------------------------
	public BeepPlayer(Context context)
	{
		this.context = context;
	}
	//--------------------------------------------
	private void Initialize()
	{
		mediaPlayer = MediaPlayer.create(context, R.raw.beep);
		mediaPlayer.setLooping(true);
		initialised = true;
	}
	//--------------------------------------------
	private boolean IsPlaying()
	{
		return playing;
	}
	//--------------------------------------------
	public void Play()
	{
		if(!initialised)
			Initialize();
		
		if(!playing)
		{
			mediaPlayer.start();
			playing = true;
		}
	}
	//--------------------------------------------
	private void Stop()
	{
		// pause keeps the player prepared, so a later start resumes the looped sound without
		// preparing it again.
		mediaPlayer.pause();
		playing = false;
	}
	//--------------------------------------------
	public void UpdateBeepPlayer(JSONArray alarms)
	{
		boolean anyAlarmActivated = false;
		
		for(int i=0; i<alarms.length(); ++i)
		{
			try 
			{
				JSONObject alarmObj = alarms.getJSONObject(i);
				
				String status = alarmObj.getString(context.getString(R.string.json_alarm_status));
				String countdown = alarmObj.getString(context.getString(R.string.json_alarm_countdown));
				
				// An alarm counts only when status is "1" and countdown is not "-1". For example,
				// "1" with "30" counts and "1" with "-1" does not. An entry missing either key is
				// skipped through the catch.
				if(status.equalsIgnoreCase("1") && (!countdown.equalsIgnoreCase("-1")))
					anyAlarmActivated = true;
			}
			catch (JSONException e) 	{ e.printStackTrace(); } 
			catch (NumberFormatException e) { e.printStackTrace(); }
		}
		
		// Play and Stop run only on a change of state, so repeated updates with the same alarms
		// leave playback as it is.
		if(anyAlarmActivated)
		{
			if(!IsPlaying())
				Play();
		}
		else if(IsPlaying())
			Stop();
	}
}
//-----------------------------------------------------------------------------------------------------------------------------------------
