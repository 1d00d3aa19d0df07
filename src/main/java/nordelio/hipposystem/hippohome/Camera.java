/*
 * LinearLayout that shows a camera snapshot fetched over HTTP with Basic credentials and opens a
 * live view on long press. AddMotherLayout stores the host layout and starts a thread that fetches
 * the snapshot every 2000 ms. That thread hands each result to the UI thread, and AddMotherLayout
 * then places this view in the host. The view tag records the state ("start", "succed", "failed")
 * so the failure view is built only once per run of failures. StopAutoUpdate needs the thread that
 * StartImageAutoUpdate creates.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

//-----------------------------------------------------------------------------------------------------------------------------------------
public class Camera extends LinearLayout
{	
	//----------------------------------------
	private LinearLayout motherLayout;
	
	private String streamLink;
	private String snapshotLink;
	private String streamType;
	private String login;
	private String password;

	private Context context;
	/**
	 * Result slot of GetDrawableFromURL, which only the downloader thread calls.
	 */
	private Drawable ret;
	
	private Thread downloader;
	/**
	 * Loop condition of the downloader thread; StopAutoUpdate clears it.
	 */
	private boolean run;
	
	/**
	 * Holds the most recently decoded snapshot and is replaced on each fetch.
	 */
	private Bitmap recyclingBitmap;
	
	//----------------------------------------
	public Camera(Context context, String streamLink, String snapshotLink, String streamType, String login, String password)
	{
		super(context);
		
		this.streamLink = streamLink;
		this.snapshotLink = snapshotLink;
		this.streamType = streamType;
		this.login = login;
		this.password = password;
		
		this.context = context;
		
		// No thread runs yet; AddMotherLayout starts one.
		this.run = false;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setGravity(Gravity.BOTTOM | Gravity.CENTER);
		
		setLayoutParams(params);
		setBackgroundResource(R.drawable.camera_defalut);
		
		// Shows the loading text until the first successful fetch removes it.
		addView(GetTextView(true));
		
		SetOnLongClickListener();
	}
	
	//----------------------------------------
	public void AddMotherLayout(LinearLayout motherLayout)
	{
		// AppendCameraStream and CutCameraStream both use this layout, so AddMotherLayout must run
		// before either of them.
		this.motherLayout = motherLayout;
		StartImageAutoUpdate(2000);
		AppendCameraStream();
	}
	
	//----------------------------------------
	public void CutCameraStream()
	{
		// Removes every child of the host, this camera included; AppendCameraStream puts it back.
		motherLayout.removeAllViews();
	}
	//----------------------------------------
	public void AppendCameraStream()
	{
		// Clearing first leaves this camera as the host's only child and avoids adding it twice.
		motherLayout.removeAllViews();
		motherLayout.addView(this);
	}
	//-----------------------------------------------------------------------------------------
	private void SetOnLongClickListener()
	{
		this.setOnLongClickListener(new View.OnLongClickListener() 
		{	
			@Override
			public boolean onLongClick(View v) 
			{
				// "mjpg-web" hands the stream URL to whichever app handles ACTION_VIEW. "h264"
				// opens the full-screen player with the URL in the "link" extra. Any other type
				// does nothing.
				if(streamType.equals("mjpg-web"))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(streamLink));
					context.startActivity(intent);
				}
				else if(streamType.equals("h264"))
				{
					Intent intent = new Intent(context, CameraFullScreemStreamActivity.class);
					
					//send data to new activity
					Bundle extras = new Bundle();
					
					extras.putCharSequence("link", streamLink);
					intent.putExtras(extras);
					context.startActivity(intent);
				}
				// Returning false leaves the long press unconsumed, so a click listener may still
				// receive the touch.
				return false;
			}
		});
	}
	//----------------------------------------
	public void StopAutoUpdate()
	{
		this.run = false;
		// interrupt wakes the thread from its sleep; the loop then sees run is false and ends.
		this.downloader.interrupt();
	}
	//----------------------------------------
	public void StartImageAutoUpdate(final int refreshInterval)
	{
		this.run = true;
		// The tag starts as "start" so the first failure, which checks for "failed", still shows
		// the error view.
		setTag("start");
		
		final LinearLayout view = this;
		
		downloader = new Thread(new Runnable() 
		{
		    @Override
		    public void run() 
		    {
		        while(run)
		        {
		            try 
		            {
		                // The network fetch runs on this background thread and only the view
		                // changes go to the UI thread. The context has to be an ActivityCameras
		                // for that cast.
		                final Drawable drwb = GetDrawableFromURL(snapshotLink);
		                
		                ((ActivityCameras)context).runOnUiThread(new Runnable() 
		                {
		                    @Override
		                    public void run() 
		                    {
		                    	// A snapshot replaces the background and removes any status text.
		                    	// A failure shows the not-working image and text once. Later
		                    	// failures leave that view as it is until a success changes the
		                    	// tag.
		                    	if(drwb != null)
		                    	{
		                    		view.removeAllViews();
		                    		view.setBackground(drwb);
		                    		view.setTag("succed");
		                    	}
		                    	else if(!view.getTag().equals("failed"))
		                    	{
		                    		view.removeAllViews();
		                    		view.setBackgroundResource(R.drawable.camera_not_working);
		                    		view.addView(GetTextView(false));
		                    		view.setTag("failed");
		                    	}
		                    }
		                });
		                // The sleep follows each fetch, so the real period is refreshInterval plus
		                // download time, for example 2000 ms plus the fetch.
		                Thread.sleep(refreshInterval);
		            } 
		            catch (InterruptedException e) 
		            {
		                e.printStackTrace();
		            }
		        }
		    }
		});
		
		downloader.start();
	}
	
	//----------------------------------------
	private Drawable GetDrawableFromURL(String url)
	{
		// Reset on every call so a bitmap that is already recycled yields null instead of the
		// previous image.
		ret = null;
        try 
        {
            URL myURL = new URL(url);
            URLConnection conn = myURL.openConnection();
            
            // For example, login "u" and password "p" become "u:p" before Base64 encoding.
            String userpass = login + ":" + password;
            // HTTP Basic credentials; NO_WRAP leaves out the line break that DEFAULT adds at the end.
            String basicAuth = "Basic " + new String(Base64.encode(userpass.getBytes(),Base64.NO_WRAP));
            
			conn.setRequestProperty("Authorization", basicAuth);
            
            InputStream myInputStream = conn.getInputStream();
            
            if(recyclingBitmap != null && !recyclingBitmap.isRecycled())
            	recyclingBitmap = null;
            
            // decodeStream returns null for data it cannot decode; isRecycled then throws
            // and the general catch returns null.
            recyclingBitmap = BitmapFactory.decodeStream(myInputStream);
            myInputStream.close();
            if(!recyclingBitmap.isRecycled() )
            	ret = new BitmapDrawable(getResources(), recyclingBitmap);
            
        } 
        catch (IOException e) 
        { 
            // Network and decode failures both end in null, which the UI runnable treats as a
            // failed fetch.
            e.printStackTrace();
            return null;
        }
        catch (Exception e) 
        { 
            e.printStackTrace();
            return null;
        }
        return(ret);
    }
	//----------------------------------------
	private TextView GetTextView(boolean tagLoading)
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((ActivityCameras)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		// density converts between pixels and density-independent units.
		final float density = displaymetrics.density;
		
		final TextView labelCameraStatus = new TextView(context);
		
		final Camera thisLayout = this;
		this.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Runs after layout through post, because getHeight is 0 before measuring.
				// setTextSize takes scaled units, so 15% of the height is divided by density. For
				// example, 300 px at density 2 gives 22.5.
				labelCameraStatus.setTextSize((float) ( (thisLayout.getHeight()*0.15) / density) );
			}
		});
		
		// true gives the loading text used at construction; false gives the not-connected text
		// shown after a failed fetch.
		if(tagLoading)
			labelCameraStatus.setText(R.string.camera_loading);
		else
			labelCameraStatus.setText(R.string.camera_not_connected);
			
		return labelCameraStatus;
	}
}
//-----------------------------------------------------------------------------------------------------------------------------------------
