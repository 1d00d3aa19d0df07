/*
 * Runs the first-start setup screen. The user types a code, the shared Communication instance is
 * asked for a matching link, and HandleInitialXML receives the answer; Communication holds this
 * activity as activityWelcomeObj. A good link starts a worker thread that fetches the
 * configuration XML through HttpsConnectionAcceptAllCerts, normalises and parses it, writes it to
 * external storage, and then downloads the images of each service whose GeneralSettings entry is
 * "active". After the downloads the thread notifies Communication, generates an ID and calls
 * CallMainActivity. CallMainActivity copies service flags and icon positions into
 * SharedPreferences, then either opens ActivityMain or, when a configuration was already stored,
 * ends the process. onResume and onPause keep the foreground flag on the same Communication
 * instance in step with this screen.
 */
package nordelio.hipposystem.hippohome;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.client.methods.HttpGet;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The First <code>Activity</code> class, which handles and
 * manages the start configuration stage and down-loading  of
 * the resource files from web server.
 */
public class ActivityWelcome extends Activity {


    /**
     * Request code sent with the storage permission request; Android passes it back to the
     * activity's permission-result callback so the answer can be matched to this request.
     */
    private final static int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read and write storage are requested together, although only the write permission is checked
     * first.
     */
    private static String[] PERMISSIONS_STORAGE = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Only write permission is tested; if it is missing, both permissions are requested in one
     * dialog, and if it is granted nothing is shown. The request is asynchronous, so this returns
     * at once and the caller carries on before the user answers.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                activity,
                PERMISSIONS_STORAGE,
                REQUEST_EXTERNAL_STORAGE
            );
        }
    }
    /**
     * Context used for preferences and for the light-floor lookup in the download threads;
     * SetConfigurationFromXML falls back to this activity's own preferences when it is null.
     */
    private Context context;

    /**
     * Set by SetConfigurationFromXML from the stored "config" flag as it was before this run. It
     * is false on a first setup and true once a setup has completed before; when true,
     * CallMainActivity ends the process instead of opening ActivityMain.
     */
    private boolean restartAfterConfig;


    /**
     * Code typed in Confirm, kept so SetConfigurationFromXML can save it as "initialcode"; it
     * stays null when Confirm was not used in this instance.
     */
    private String initialCode;

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as in the foreground on the shared Communication instance; onPause clears
        // it again, so the flag follows this screen's visible state.
        Communication.communication.applicationOnFront = true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        Communication.communication.applicationOnFront = false;
    }


    /**
     * Called when the Activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before the layout is set; the dialog appears on top, and the rest of onCreate
        // does not wait for the answer.
        verifyStoragePermissions(this);


        /*
         * Choose the layout depending on the orientation and the screen size
         * of this device.
		 */
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            setContentView(R.layout.activity_welcome_portrait_design);

        else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            setContentView(R.layout.activity_welcome_large_design);

        else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE)
            setContentView(R.layout.activity_welcome_large_design);

        else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_NORMAL)
            setContentView(R.layout.activity_welcome_small_design);

        else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_SMALL)
            setContentView(R.layout.activity_welcome_small_design);

        else setContentView(R.layout.activity_welcome_small_design);


        // The title and home icon are turned off and the bar is hidden, so the chosen welcome
        // layout fills the screen.
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();


        /*
         * Register this <code>Activity</code> object with
		 * the <code>Communication</code> instance.
		 */
        Communication.communication.activityWelcomeObj = this;

    } // onCreate()


    /**
     * Handles the button's click event of the Welcome <code>Activity</code>
     * after the user enters his own or provided "Initial XML" password.
     *
     * @param view The current <code>Activity</code>
     *             window view of the Smart House application.
     */
    public void Confirm(View view) {

        EditText keyEditTextText = (EditText) findViewById(R.id.keyEditText);
        // Kept for SetConfigurationFromXML, which stores it once the download has finished.
        initialCode = keyEditTextText.getText().toString();
        // The same text is read from the field again and handed to the shared Communication
        // instance.
        Communication.communication.GetLinkForInitialXML(keyEditTextText.getText().toString());


    } // Confirm();


    /**
     * Handles received links for "Initial XML" depending on the given password.
     *
     * @param link       The link for "Initial XML" received from the SmartHouse Server.
     * @param folderName The folder name where to save down-loaded files (images).
     */
    public void HandleInitialXML(String link, final String folderName) {
        // The literal "-1" means the code was not accepted: only an error toast is shown and no
        // download starts, so the user can enter another code. Any other value is used as the base
        // URL that file names are appended to.
        if (link.equals("-1")) {
            Toast.makeText(ActivityWelcome.this, Communication.communication.context.getResources()
                .getString(R.string.wrong_initial_password), Toast.LENGTH_LONG).show();

        } else {

            // Any exception while showing the success toast is swallowed, so the download still
            // starts.
            try {
                Toast.makeText(ActivityWelcome.this, Communication.communication.context.getResources()
                    .getString(R.string.right_initial_password), Toast.LENGTH_LONG).show();


            } catch (Exception e) {


            }
            final HttpGet getRequestGetConfig = new HttpGet(link + Communication.communication.context.getResources()
                .getString(R.string.name_config));


            // Final copies let the anonymous Runnable capture the link and this activity.
            final String finalLink = link;
            final Context thisContext = this;
            Thread threadDownloadXML;
            // Network and file work run on a separate thread because Android does not allow
            // network access on the main thread.
            threadDownloadXML = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {


                        // The config file name is appended directly to the link, so the link must
                        // already end with any path separator it needs.
                        String responceConfig = new HttpsConnectionAcceptAllCerts().
                            httpsRequestConfigDownload(finalLink + Communication.communication.context.getResources()
                                .getString(R.string.name_config));


                        // Removes whitespace between tags: "<a>\n  <b>" becomes "<a><b>", while ">
                        // x <" keeps its spaces because x is not whitespace.
                        String xmlDataConfig = responceConfig.replaceAll(">\\s+<", "><");
                        // trim strips only characters up to U+0020, which does not include the
                        // byte-order mark U+FEFF, so the mark is removed separately, wherever it
                        // occurs in the text.
                        xmlDataConfig = xmlDataConfig.trim();
                        xmlDataConfig = xmlDataConfig.replace("\uFEFF", "");


                        /* Get the document builder */
                        javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
                        // Refuse DOCTYPE declarations where the parser supports it
                        try {
                            // If the parser does not know this feature, the exception is ignored
                            // and parsing uses the factory defaults. Where the feature is
                            // supported, a document with a DOCTYPE fails to parse and takes the
                            // early return below.
                            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        } catch (javax.xml.parsers.ParserConfigurationException e) {
                        }
                        Document docConfig = null;
                        try {
                            javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
                            InputSource is = new InputSource(new StringReader(xmlDataConfig));
                            docConfig = db.parse(is);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure ends the thread here. Nothing is written to storage,
                            // no images are fetched, and neither Communication nor
                            // CallMainActivity is called, so the user stays on this screen.
                            return;
                        }
                        // A transformer made without a stylesheet copies the DOM unchanged. Here
                        // it writes to the config file name at the root of external storage,
                        // replacing any older file.
                        Transformer trans = TransformerFactory.newInstance().newTransformer();

                        trans.transform(new DOMSource(docConfig), new StreamResult(new File(Environment.getExternalStorageDirectory(),
                            Communication.communication.context.getResources()
                                .getString(R.string.name_config))));

                        // The service flags are read only after the file above has been written.
                        // Each check is an exact, case-sensitive match, so "Active" or a blank
                        // value skips that service's images.
                        String enabledLightsService = new XML(thisContext)
                            .GetStringXml("GeneralSettings", "lights");
                        if (enabledLightsService.equals("active")) {
                            // One image is fetched per light floor: the floor's image name is
                            // appended to the link to form the URL and is reused as the saved file
                            // name.
                            for (LightFloor localLightFloor : new XML(context).GetLightsFloorsXml()) {
                                DownloadImage(finalLink + localLightFloor.GetImageName(), Communication.communication.context.getResources()
                                    .getString(R.string.dir_for_downloaded_images), localLightFloor.GetImageName());
                            }
                        }

                        String enabledHeatingService = new XML(thisContext)
                            .GetStringXml("GeneralSettings", "heating");
                        if (enabledHeatingService.equals("active")) {
                            // Heating and watering each have a single image, whose server name and
                            // saved name come from the same string resource.
                            String heatingImageArchiveName = finalLink + Communication.communication.context.getResources()
                                .getString(R.string.name_floor_plan_heating);
                            DownloadImage(heatingImageArchiveName, Communication.communication.context.getResources()
                                .getString(R.string.dir_for_downloaded_images), Communication.communication.context.getResources()
                                .getString(R.string.name_floor_plan_heating));
                        }
                        String enabledWateringService = new XML(thisContext)
                            .GetStringXml("GeneralSettings", "watering");
                        if (enabledWateringService.equals("active")) {
                            String wateringImageArchiveName = finalLink + Communication.communication.context.getResources()
                                .getString(R.string.name_watering_background);
                            DownloadImage(wateringImageArchiveName, Communication.communication.context.getResources()
                                .getString(R.string.dir_for_downloaded_images), Communication.communication.context.getResources()
                                .getString(R.string.name_watering_background));
                        }
                    } catch (Exception e) {
                        // Any failure in fetching, writing or reading the configuration ends the
                        // thread without the completion steps below. Failures inside DownloadImage
                        // do not reach this point, because that method catches its own errors.
                        Log.d("chyba", "subor sa nestiahol !!!!! ");
                        return;
                    }
                    // Completion order: Communication is told which folder was used, an ID is
                    // generated, and only then are preferences written and the next screen chosen.
                    // All of this still runs on the worker thread.
                    Communication.communication.downloadingDone(folderName);
                    Communication.generateID(Communication.communication.context);
                    CallMainActivity();

                }
            });
            threadDownloadXML.start();

        }


    }


    /**
     * Handles down-loading process of image (configuration) files.
     *
     * @param link The link for "Initial XML" received from the SmartHouse Server.
     */
    private void DownloadImages(String link) {

        // Downloads the same service images as HandleInitialXML, but expects the config file to be
        // in place already.
        final String finalLink = link;
        final Context thisContext = this;


        Thread threadDownloadLigthsImages;
        threadDownloadLigthsImages = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String enabledLightsService = new XML(thisContext)
                        .GetStringXml("GeneralSettings", "lights");
                    if (enabledLightsService.equals("active")) {
                        for (LightFloor localLightFloor : new XML(context).GetLightsFloorsXml()) {
                            DownloadImage(finalLink + localLightFloor.GetImageName(), Communication.communication.context.getResources()
                                .getString(R.string.dir_for_downloaded_images), localLightFloor.GetImageName());
                        }
                    }
                    // Sleeps 500 ms between service groups; an interrupt during a sleep lands in
                    // the catch and skips the remaining groups.
                    Thread.sleep(500);

                    String enabledHeatingService = new XML(thisContext)
                        .GetStringXml("GeneralSettings", "heating");
                    if (enabledHeatingService.equals("active")) {
                        String heatingImageArchiveName = finalLink + Communication.communication.context.getResources()
                            .getString(R.string.name_floor_plan_heating);
                        DownloadImage(heatingImageArchiveName, Communication.communication.context.getResources()
                            .getString(R.string.dir_for_downloaded_images), Communication.communication.context.getResources()
                            .getString(R.string.name_floor_plan_heating));
                    }
                    Thread.sleep(500);
                    String enabledWateringService = new XML(thisContext)
                        .GetStringXml("GeneralSettings", "watering");
                    if (enabledWateringService.equals("active")) {
                        String wateringImageArchiveName = finalLink + Communication.communication.context.getResources()
                            .getString(R.string.name_watering_background);
                        DownloadImage(wateringImageArchiveName, Communication.communication.context.getResources()
                            .getString(R.string.dir_for_downloaded_images), Communication.communication.context.getResources()
                            .getString(R.string.name_watering_background));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        threadDownloadLigthsImages.start();
        // CallMainActivity runs on the calling thread right after the thread starts and does not
        // wait for it. The images may therefore still be downloading when ActivityMain opens or
        // when the process is ended.
        CallMainActivity();
    } // DownloadImages()


    /**
     * Store the received foreground view(image) from current location (specified by the
     * url) into the default phone's memory store.
     *
     * @param url                   The URL (Uniform Resource Locator) of the stored
     *                              corresponding image file on the server.
     * @param theDestinationDirName The destination location (directory) name to store downloaded image.
     * @param theDestinationImageName The destination file name.
     */
    private void DownloadImage(String url, String theDestinationDirName, String theDestinationImageName) {
        // Stays null when the URL is malformed or the connection fails; those errors are only
        // printed.
        InputStream inputStream = null;
        try {
            URL webURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) webURL.openConnection();
            conn.connect();
            inputStream = conn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // BitmapFactory.decodeStream returns null for a null stream or for data that is not an
        // image, such as an HTML error page. In those cases nothing is saved and no error reaches
        // the caller.
        Bitmap bmImage = BitmapFactory.decodeStream(inputStream);
        // The file is saved as storage root / folder / file name, and SaveImage re-encodes the
        // bitmap as PNG whatever format the server sent.
        if (bmImage != null)
            SaveImage(bmImage, theDestinationDirName, theDestinationImageName, Environment.getExternalStorageDirectory().toString());
    }


    /**
     * Applies the configuration and starts the Main <code>Activity</code>,
     * or restarts the process if the application had already been configured.
     */
    private void CallMainActivity() {

        // Preferences are written first, and both writers use commit(), which writes to disk
        // before returning, so the values survive the process being ended below.
        SetConfigurationFromXML();
        SetInitionMainPageIconLocations();

        try {
            // restartAfterConfig was just set from the stored flag, so a first setup opens
            // ActivityMain and any later setup ends the process. System.exit is reached only if
            // killProcess returns.
            if (restartAfterConfig) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                // finish() removes the welcome screen, so Back from ActivityMain does not return
                // here. Any exception from either branch is ignored.
                startActivity(new Intent(ActivityWelcome.this, ActivityMain.class));
                super.finish();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets locally used variables depending on the configuration file.
     */
    private void SetConfigurationFromXML() {
        SharedPreferences prefs;
        SharedPreferences prefs_pokus;
        if (context != null) {
            // "setings" receives the feature flags; "pokus" is used here only for the "password"
            // entry set below.
            prefs = context.getSharedPreferences("setings", MODE_PRIVATE);
            prefs_pokus = context.getSharedPreferences("pokus", MODE_PRIVATE);
        } else {
            prefs = getSharedPreferences("setings", MODE_PRIVATE);
            prefs_pokus = getSharedPreferences("pokus", MODE_PRIVATE);
        }

        SharedPreferences.Editor editor_pokus = prefs_pokus.edit();
        // The int stored under "password" in "pokus" is set to -1 on every configuration run.
        editor_pokus.putInt("password", -1);
        editor_pokus.commit();

        // Read before "config" is set to true below, so it reports whether a setup had finished
        // before this one.
        restartAfterConfig = prefs.getBoolean("config", false);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("config", true);

        // The GeneralSettings version string is copied unchanged.
        String verXML = new XML(this).GetStringXml("GeneralSettings", "version");

        editor.putString("version_of_xml", verXML);

        // When null, the key is left alone, so a code saved by an earlier run is kept.
        if (initialCode != null)
            editor.putString("initialcode", initialCode);

        // Every service flag follows one rule: true only for the exact string "active", false for
        // anything else, so "Active" and "enabled" both store false. A new XML reader is created
        // for each lookup.
        String enabledIncomingService = new XML(this)
                .GetStringXml("GeneralSettings", "incoming_scenario");
        if (enabledIncomingService.equals("active"))
            editor.putBoolean("incoming_scenario", true);
        else
            editor.putBoolean("incoming_scenario", false);


        // Stored as the raw string, without checking its value.
        String securtityLevel = new XML(this).GetStringXml("GeneralSettings", "securityLevel");
        editor.putString("securityLevel", securtityLevel);


        String enabledLeavingService = new XML(this)
                .GetStringXml("GeneralSettings", "leaving_scenario");
        if (enabledLeavingService.equals("active"))
            editor.putBoolean("leaving_scenario", true);
        else
            editor.putBoolean("leaving_scenario", false);


        String enabledTimersService = new XML(this)
                .GetStringXml("GeneralSettings", "timers");
        if (enabledTimersService.equals("active")) editor.putBoolean("timers", true);
        else editor.putBoolean("timers", false);


        String enabledBlindsService = new XML(this)
                .GetStringXml("GeneralSettings", "blinds");
        if (enabledBlindsService.equals("active")) editor.putBoolean("blinds", true);
        else editor.putBoolean("blinds", false);

        String enabledPoracService = new XML(this)
                .GetStringXml("GeneralSettings", "porac");
        if (enabledPoracService.equals("active")) editor.putBoolean("porac", true);
        else editor.putBoolean("porac", false);

        String enabledHeatRecoveryVentilationService = new XML(this)
                .GetStringXml("GeneralSettings", "heatRecoveryVentilation");
        if (enabledHeatRecoveryVentilationService.equals("active")) editor.putBoolean("heatRecoveryVentilation", true);
        else editor.putBoolean("heatRecoveryVentilation", false);


        String enabledAirconditionYITService = new XML(this)
                .GetStringXml("GeneralSettings", "airconditionYIT");
        if (enabledAirconditionYITService.equals("active")) editor.putBoolean("airconditionYIT", true);
        else editor.putBoolean("airconditionYIT", false);

        String enabledScenariosService = new XML(this)
                .GetStringXml("GeneralSettings", "scenarios");
        if (enabledScenariosService.equals("active")) editor.putBoolean("scenarios", true);
        else editor.putBoolean("scenarios", false);

        String enabledMeteoService = new XML(this)
                .GetStringXml("GeneralSettings", "meteo");
        if (enabledMeteoService.equals("active")) editor.putBoolean("meteo", true);
        else editor.putBoolean("meteo", false);

        String enabledWateringService = new XML(this)
                .GetStringXml("GeneralSettings", "watering");
        if (enabledWateringService.equals("active")) editor.putBoolean("watering", true);
        else editor.putBoolean("watering", false);

        String enabledVizualizeService = new XML(this)
                .GetStringXml("GeneralSettings", "vizualize");
        if (enabledVizualizeService.equals("active")) editor.putBoolean("vizualize", true);
        else editor.putBoolean("vizualize", false);

        String enabledHeatingService = new XML(this)
                .GetStringXml("GeneralSettings", "heating");
        if (enabledHeatingService.equals("active")) editor.putBoolean("heating", true);
        else editor.putBoolean("heating", false);

        String enabledAlarmService = new XML(this)
                .GetStringXml("GeneralSettings", "alarm");
        if (enabledAlarmService.equals("active")) editor.putBoolean("alarm", true);
        else editor.putBoolean("alarm", false);

        String enabledDoormanService = new XML(this)
                .GetStringXml("GeneralSettings", "doorman");
        if (enabledDoormanService.equals("active")) editor.putBoolean("doorman", true);
        else editor.putBoolean("doorman", false);


        String enabledCamerasService = new XML(this)
                .GetStringXml("GeneralSettings", "cameras");
        if (enabledCamerasService.equals("active")) editor.putBoolean("cameras", true);
        else editor.putBoolean("cameras", false);


        String enabledLightsService = new XML(this)
                .GetStringXml("GeneralSettings", "lights");
        if (enabledLightsService.equals("active")) editor.putBoolean("lights", true);
        else editor.putBoolean("lights", false);

        String enabledMultipleFloorsLightsService = new XML(this)
                .GetStringXml("GeneralSettings", "multipleFloorsLights");
        if (enabledMultipleFloorsLightsService.equals("active")) editor.putBoolean("multipleFloorsLights", true);
        else editor.putBoolean("multipleFloorsLights", false);


        String enabledAirconditionService = new XML(this)
                .GetStringXml("GeneralSettings", "aircondition");
        if (enabledAirconditionService.equals("active")) editor.putBoolean("aircondition", true);
        else editor.putBoolean("aircondition", false);

        // Meteo element flags copy the boolean from GetMeteoElementStatus under a key with a
        // "meteo-" prefix, so "CO2" is stored as "meteo-CO2".
        if (new XML(this).GetMeteoElementStatus("outsideTemperature"))
            editor.putBoolean("meteo-outsideTemperature", true);
        else editor.putBoolean("meteo-outsideTemperature", false);

        if (new XML(this).GetMeteoElementStatus("referenceTemperature"))
            editor.putBoolean("meteo-referenceTemperature", true);
        else editor.putBoolean("meteo-referenceTemperature", false);

        if (new XML(this).GetMeteoElementStatus("CO2"))
            editor.putBoolean("meteo-CO2", true);
        else editor.putBoolean("meteo-CO2", false);

        if (new XML(this).GetMeteoElementStatus("luminosity"))
            editor.putBoolean("meteo-luminosity", true);
        else editor.putBoolean("meteo-luminosity", false);


        if (new XML(this).GetMeteoElementStatus("rainSenzor"))
            editor.putBoolean("meteo-rainSenzor", true);
        else editor.putBoolean("meteo-rainSenzor", false);

        // All keys above are applied in one commit, so readers see either the old set or the new
        // one.
        editor.commit();


    }


    /**
     * Stores specific information to the phone's file system persistently.
     */
    private void SetInitionMainPageIconLocations() {
        // Uses the Communication instance's context; preference files are per app, so this is the
        // same "setings" file that SetConfigurationFromXML writes.
        SharedPreferences prefs = Communication.communication.context.getSharedPreferences("setings", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Default icon positions 1 to 11, each used once: the services take 1 to 8, "cin" 9,
        // "cout" 10 and settings 11. They are reset on every configuration run.
        editor.putInt("lights_location", 1);
        editor.putInt("doorman_location", 2);
        editor.putInt("heating_location", 3);
        editor.putInt("alarm_location", 4);
        editor.putInt("consumption_location", 5);
        editor.putInt("blinds_location", 6);
        editor.putInt("meteo_location", 7);
        editor.putInt("scenarios_location", 8);
        editor.putInt("settings_location", 11);

        editor.putInt("cin_location", 9);
        editor.putInt("cout_location", 10);

        editor.commit();


    }


    /**
     * Creates and store the concrete image to the file system
     * folder by the given parameters
     *
     * @param finalBitmap      The bitmap image.
     * @param imagesFolderName The name of the folder.
     * @param imagesFileName   The name of the file.
     * @param storagePath      The location of the storage path.
     */
    private void SaveImage(Bitmap finalBitmap, String imagesFolderName, String imagesFileName, String storagePath) {

        // mkdirs creates any missing parent folders and its result is not checked, so a folder
        // that cannot be made only shows up as an exception when the stream is opened.
        File myDir = new File(storagePath + "/" + imagesFolderName);
        myDir.mkdirs();
        File file = new File(myDir, imagesFileName);
        boolean result = true;
        // An existing file is deleted first. result stays true when there was no file and is false
        // only if the delete failed.
        if (file.exists())
            result = file.delete();

        Log.w("****** BOL TU", "");
        // Logs the folder name and the delete result, for example "images/myFile true" when the
        // file was absent or was removed.
        Log.w("****** Delete Check", "File deleted: " + imagesFolderName + "/myFile " + result);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value 100. An exception while
            // writing is only printed, which can leave a partial file.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

} // ActivityWelcome()
