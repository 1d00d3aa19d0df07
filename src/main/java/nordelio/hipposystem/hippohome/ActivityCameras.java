/*
 * Shows the configured cameras in a grid chosen by how many there are, and toggles a single camera
 * to fill the screen on tap. Cameras come from XML, and Inflate picks the grid layout.
 * AddCamerasToView then places each camera into its numbered slot and wires the tap toggle.
 * fullScreen records which of the two views is showing.
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ActivityCameras extends Activity{

    private ArrayList<Camera> listCameras;
    private LinearLayout camerasHolder;
    /**
     * True while one camera fills the holder; the tap handler reads it to decide whether to
     * rebuild the grid.
     */
    private boolean fullScreen;

    @Override
    public void onBackPressed()
    {
        // Auto-update is stopped on every camera before leaving, then finishAffinity closes this
        // task's activities and the main screen is started again.
        for (Camera camera:listCameras) {
            camera.StopAutoUpdate();
        }
        this.finishAffinity();
        Intent myIntent = new Intent(this, ActivityMain.class);
        startActivity(myIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cameras);

        ActionBar att = getActionBar();

        att.setDisplayShowTitleEnabled(false);
        att.setDisplayShowHomeEnabled(false);
        att.hide();

        fullScreen = false;

        XML xmlReader = new XML(this);
        listCameras = xmlReader.GetCamerasXml(this);

        camerasHolder = (LinearLayout) findViewById(R.id.camerasHolder);

        Inflate();

        AddCamerasToView();
    }

    /**
     * Layouts exist for exactly 1 to 4 cameras; five or more share the nine-slot layout, and zero
     * cameras inflates nothing.
     */
    private void Inflate()
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        camerasHolder.removeAllViews();
        if(listCameras.size() == 1)inflater.inflate(R.layout.cameras_view_layout1,camerasHolder);
        if(listCameras.size() == 2)inflater.inflate(R.layout.cameras_view_layout2,camerasHolder);
        if(listCameras.size() == 3)inflater.inflate(R.layout.cameras_view_layout3,camerasHolder);
        if(listCameras.size() == 4)inflater.inflate(R.layout.cameras_view_layout4,camerasHolder);
        if(listCameras.size() > 4)inflater.inflate(R.layout.cameras_view_layout9,camerasHolder);
    }

    private void AddCamerasToView()
    {
        // Fills slots camera1 to camera9 in list order; a camera past the ninth gets no slot.
        if(listCameras.size() > 0)listCameras.get(0).AddMotherLayout((LinearLayout) findViewById(R.id.camera1));
        if(listCameras.size() > 1)listCameras.get(1).AddMotherLayout((LinearLayout) findViewById(R.id.camera2));
        if(listCameras.size() > 2)listCameras.get(2).AddMotherLayout((LinearLayout) findViewById(R.id.camera3));
        if(listCameras.size() > 3)listCameras.get(3).AddMotherLayout((LinearLayout) findViewById(R.id.camera4));
        if(listCameras.size() > 4)listCameras.get(4).AddMotherLayout((LinearLayout) findViewById(R.id.camera5));
        if(listCameras.size() > 5)listCameras.get(5).AddMotherLayout((LinearLayout) findViewById(R.id.camera6));
        if(listCameras.size() > 6)listCameras.get(6).AddMotherLayout((LinearLayout) findViewById(R.id.camera7));
        if(listCameras.size() > 7)listCameras.get(7).AddMotherLayout((LinearLayout) findViewById(R.id.camera8));
        if(listCameras.size() > 8)listCameras.get(8).AddMotherLayout((LinearLayout) findViewById(R.id.camera9));

        for (Camera camera:listCameras) {
            // Listeners are attached again on each rebuild, replacing the previous listener on
            // each camera.
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every stream is cut and the holder emptied before either branch, so only the
                    // views added next remain.
                    camerasHolder.removeAllViews();
                    for (Camera cam:listCameras) {
                        cam.CutCameraStream();
                    }

                    if(fullScreen)
                    {
                        Inflate();
                        AddCamerasToView();
                        fullScreen = false;
                    }
                    else
                    {
                        // Full screen means the tapped camera view alone in the holder; the next
                        // tap on it rebuilds the whole grid.
                        camerasHolder.addView(v);
                        fullScreen = true;
                    }
                }
            });
        }
    }
}
