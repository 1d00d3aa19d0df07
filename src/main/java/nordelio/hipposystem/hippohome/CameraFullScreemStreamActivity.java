/*
 * Full-screen player for an H.264 camera stream. It hides the action bar and reads the "link"
 * extra that Camera's long press puts in the Intent. It then plays that URL in a VideoView with
 * standard media controls.
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

//-----------------------------------------------------------------------------------------------------------------------------------------
public class CameraFullScreemStreamActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_full_screem_stream);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		
		actionBar.hide();
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The Intent must carry extras containing "link"; getString gives null when that key is
		// absent.
		String link = extras.getString("link");

		// Any exception while setting up playback is swallowed, leaving the layout without
		// playback.
		try 
		{
			VideoView videoView = (VideoView) findViewById(R.id.videoView1);
			videoView.setVideoURI(Uri.parse(link));
			MediaController videoController = new MediaController(this);
	        videoView.setMediaController(videoController);
	        videoView.requestFocus();
	        videoView.start();
		} 
		catch (Exception e)  { }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returns true without adding items, so the menu holds nothing.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
}
//-----------------------------------------------------------------------------------------------------------------------------------------
