/*
 * Shows the scheduled rules of automated devices and lets the user add one. onCreate adds a
 * new-rule button and starts a background loop that requests the rule list ten times, once a
 * second. securityLevel "1" and "2" send a JSON request over HTTPS whose reply goes to
 * listenerSecure; "0" sends a plain HTTP GET whose raw text goes to listener. Each handler clears
 * ruleHolder and rebuilds one rule node per record, picked by type code 0, 1, 3 or 4. Each node's
 * button opens a time picker bound to that node.
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTimer extends FragmentActivity
{

    /**
     * Set in onCreate; the handlers use it to build nodes and read strings.
     */
    private Context context;
    private LinearLayout ruleHolder;
    private ArrayList<AutomatedDevice> automatedDevices;
    /**
     * Created in onCreate and shared by every request thread.
     */
    private HttpsConnectionAcceptAllCerts httpsAcceptAll;

    /**
     * Rounds left in the polling loop; only the polling thread changes it after RunListener sets
     * it.
     */
    private int counter;

    /**
     * Opens ActivityMain without calling super, so back never simply finishes this screen here.
     */
    @Override
    public void onBackPressed()
    {
        this.startActivity(new Intent(ActivityTimer.this, ActivityMain.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        // The action bar is hidden, so the layout fills the screen.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();

        httpsAcceptAll = new HttpsConnectionAcceptAllCerts();

        //load main holder
        ruleHolder = (LinearLayout) findViewById(R.id.rulesHolder);

        //append create button
        LinearLayout buttonHolder = (LinearLayout) findViewById(R.id.buttonHolder);
        // The new-rule button lives in its own holder, so the handlers clearing ruleHolder never
        // remove it.
        buttonHolder.addView(CreateNew());

        context = this;
        RunListener();
    }

    /**
     * asks the server for the automated devices ten times, once a second,
     * using the request type of the current security level
     */
    private void RunListener()
    {
        // Calling RunListener again would reset the count to ten for any running loop.
        counter = 10;
        new Thread(new Runnable()
        {
            public void run()
            {
                while (counter > 0)
                {
                    counter--;
                    try
                    {
                        // Each request starts its own thread, so slow replies can overlap; each
                        // reply rebuilds the whole list, and the last to arrive wins. Any other
                        // securityLevel sends nothing but still uses up the rounds.
                        if (Communication.communication.securityLevel.equals("1"))
                            GetDevicesSecure();
                        else if (Communication.communication.securityLevel.equals("2"))
                            GetDevicesHttps();
                        else if (Communication.communication.securityLevel.equals("0"))
                            GetDevices();

                        // The pause is taken after starting each request; an interrupt is logged
                        // and the loop goes on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Created when the activity is, on its main thread, so handleMessage runs there and may touch
     * views.
     */
    Handler listener = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Each reply replaces the whole list rather than adding to it.
            ruleHolder.removeAllViews();
            automatedDevices = new ArrayList<AutomatedDevice>();

            // If the reply contains this database error text, a notice is shown instead of
            // records.
            if (!msg.obj.toString().contains("Subquery returns more than 1 row"))
            {
                // records are separated by ';', fields of a record by '_'
                for (String record : msg.obj.toString().split(";"))
                {
                    try
                    {
                        // A record "A1_7_Lamp_1_08:30_0" yields addressCTR "A1", deviceId "7",
                        // name "Lamp", state "1", time "08:30" and type "0", so it becomes a light
                        // node. A record with fewer than six fields throws and is skipped by the
                        // empty catch.
                        String[] tokens = record.split("_");

                        //generate nodes
                        String addressCTR = tokens[0];
                        String deviceId = tokens[1];
                        String nameDevice = tokens[2];
                        String state = tokens[3];
                        String time = tokens[4];
                        String type = tokens[5];

                        if (type.equals("0"))
                        {
                            final RuleNodeLight node = new RuleNodeLight(context, addressCTR, deviceId, nameDevice, state, time, false, type, ruleHolder);
                            // Tag "1" and the node reference tell the time picker which rule it
                            // edits.
                            node.GetButton().setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    TimePickerFragmentRuleNode newFragment = new TimePickerFragmentRuleNode();
                                    newFragment.SetMotherRuleNode(node);
                                    newFragment.SetButtonTag("1");
                                    newFragment.show(getSupportFragmentManager(), "timePicker");
                                }
                            });
                            ruleHolder.addView(node.GetLayout());
                        }
                        // Each record gets a node only if its type is 0, 1, 3 or 4; other codes
                        // are ignored.
                        if (type.equals("1"))
                        {
                            final RuleNodePWM node = new RuleNodePWM(context, addressCTR, deviceId, nameDevice, state, time, false, type, ruleHolder);
                            node.GetButton().setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    TimePickerFragmentRuleNode newFragment = new TimePickerFragmentRuleNode();
                                    newFragment.SetMotherRuleNode(node);
                                    newFragment.SetButtonTag("1");
                                    newFragment.show(getSupportFragmentManager(), "timePicker");
                                }
                            });
                            ruleHolder.addView(node.GetLayout());
                        }
                        if (type.equals("4"))
                        {
                            final RuleNodePlug node = new RuleNodePlug(context, addressCTR, deviceId, nameDevice, state, time, false, type, ruleHolder);
                            node.GetButton().setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    TimePickerFragmentRuleNode newFragment = new TimePickerFragmentRuleNode();
                                    newFragment.SetMotherRuleNode(node);
                                    newFragment.SetButtonTag("1");
                                    newFragment.show(getSupportFragmentManager(), "timePicker");
                                }
                            });
                            ruleHolder.addView(node.GetLayout());
                        }
                        if (type.equals("3"))
                        {
                            final RuleNodeBlind node = new RuleNodeBlind(context, addressCTR, deviceId, nameDevice, state, time, false, type, ruleHolder);
                            node.GetButton().setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    TimePickerFragmentRuleNode newFragment = new TimePickerFragmentRuleNode();
                                    newFragment.SetMotherRuleNode(node);
                                    newFragment.SetButtonTag("1");
                                    newFragment.show(getSupportFragmentManager(), "timePicker");
                                }
                            });
                            ruleHolder.addView(node.GetLayout());
                        }
                    } catch (Exception e)
                    {

                    }
                }
            } else
            {
                TextView tw = new TextView(context);
                tw.setText(context.getResources().getString(R.string.timer_more_than_one_row));
                ruleHolder.addView(tw);
            }

        }
    };


    /**
     * Handles JSON replies. processInput and getJSONarray pull out the array stored under the
     * content key, and a null array yields an empty list.
     */
    Handler listenerSecure = new Handler()
    {
        public void handleMessage(Message msg)
        {
            ruleHolder.removeAllViews();
            automatedDevices = new ArrayList<AutomatedDevice>();


            JSONObject json = Communication.communication.communicationTransportLayer.processInput(msg.obj.toString());
            JSONArray array = Communication.communication.communicationTransportLayer.getJSONarray(json, context.getString(R.string.json_content));

            for (int a = 0; array != null && a < array.length(); a++)
            {
                try
                {
                    // A missing key throws JSONException, which skips only that object and leaves
                    // the others.
                    JSONObject object = array.getJSONObject(a);
                    String id = object.getString(context.getString(R.string.json_timer_id));
                    String label = object.getString(context.getString(R.string.json_timer_label));
                    String nameDevice = object.getString(context.getString(R.string.json_timer_name));
                    String state = object.getString(context.getString(R.string.json_timer_command));
                    String time = object.getString(context.getString(R.string.json_timer_time));
                    String type = object.getString(context.getString(R.string.json_timer_type));

                    if (type.equals("0"))
                    {
                        // The JSON branch passes id, nameDevice and label in the three places
                        // where listener passes addressCTR, deviceId and nameDevice.
                        final RuleNodeLight node = new RuleNodeLight(context, id, nameDevice, label, state, time, false, type, ruleHolder);
                        node.GetButton().setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                TimePickerFragmentRuleNode newFragment = new TimePickerFragmentRuleNode();
                                newFragment.SetMotherRuleNode(node);
                                newFragment.SetButtonTag("1");
                                newFragment.show(getSupportFragmentManager(), "timePicker");
                            }
                        });
                        ruleHolder.addView(node.GetLayout());
                    }
                    if (type.equals("1"))
                    {
                        final RuleNodePWM node = new RuleNodePWM(context, id, nameDevice, label, state, time, false, type, ruleHolder);
                        node.GetButton().setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                TimePickerFragmentRuleNode newFragment = new TimePickerFragmentRuleNode();
                                newFragment.SetMotherRuleNode(node);
                                newFragment.SetButtonTag("1");
                                newFragment.show(getSupportFragmentManager(), "timePicker");
                            }
                        });
                        ruleHolder.addView(node.GetLayout());
                    }
                    if (type.equals("4"))
                    {
                        final RuleNodePlug node = new RuleNodePlug(context, id, nameDevice, label, state, time, false, type, ruleHolder);
                        node.GetButton().setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                TimePickerFragmentRuleNode newFragment = new TimePickerFragmentRuleNode();
                                newFragment.SetMotherRuleNode(node);
                                newFragment.SetButtonTag("1");
                                newFragment.show(getSupportFragmentManager(), "timePicker");
                            }
                        });
                        ruleHolder.addView(node.GetLayout());
                    }
                    if (type.equals("3"))
                    {
                        final RuleNodeBlind node = new RuleNodeBlind(context, id, nameDevice, label, state, time, false, type, ruleHolder);
                        node.GetButton().setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                TimePickerFragmentRuleNode newFragment = new TimePickerFragmentRuleNode();
                                newFragment.SetMotherRuleNode(node);
                                newFragment.SetButtonTag("1");
                                newFragment.show(getSupportFragmentManager(), "timePicker");
                            }
                        });
                        ruleHolder.addView(node.GetLayout());
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                } catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Builds the new-rule button. Its click opens ActivityChooseDevice and finishes this screen.
     */
    private Button CreateNew()
    {
        Button btn = new Button(this);
        btn.setText(this.getString(R.string.timer_new_rule));

        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(ActivityTimer.this,ActivityChooseDevice.class);
                startActivity(intent);
                FinishSuper();
            }
        });
        return btn;
    }

    /**
     * Lets the anonymous listener in CreateNew finish the activity.
     */
    private void FinishSuper()
    {
        super.finish();
    }


    /**
     * getting the data from database over https
     */
    private void GetDevicesHttps()
    {
        final ActivityTimer context = this;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The request JSON is appended straight after the checker path from resources, and
                // the raw reply goes through deliverData to listenerSecure.
                String address = Communication.communication.serverAdress + context.getString(R.string.checker);
                String toServer = Communication.communication.communicationTransportLayer.getRequestJSON(context, "getAutomatedDevices");
                String serverMsg = httpsAcceptAll.httpsRequest(address + toServer);
                Communication.communication.deliverData(serverMsg, listenerSecure);
            }
        }).start();
    }


    /**
     * getting the data from database over https
     */
    private void GetDevicesSecure()
    {
        final ActivityTimer context = this;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Same as GetDevicesHttps except for the secure_checker path.
                String address = Communication.communication.serverAdress + context.getString(R.string.secure_checker);
                String toServer = Communication.communication.communicationTransportLayer.getRequestJSON(context, "getAutomatedDevices");
                String serverMsg = httpsAcceptAll.httpsRequest(address + toServer);
                Communication.communication.deliverData(serverMsg, listenerSecure);
            }
        }).start();
    }


    /**
     * getting the data from database over http
     */
    private void GetDevices()
    {
        // Sends GET serverAdress/checkerDBS.php?key1=15 and hands the whole reply body to
        // listener.
        new Thread(new Runnable()
        {
            public void run()
            {
                StringBuffer sb = new StringBuffer();

                try
                {
                    String urlSend = Communication.communication.serverAdress + "/checkerDBS.php";
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet();
                    httpGet.setURI(new URI(urlSend + "?key1=" + 15));
                    HttpResponse response = httpclient.execute(httpGet);

                    BufferedReader buffR = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    String line = null;
                    // Lines are joined without separators, so records must be split by ';' rather
                    // than by newlines.
                    while ((line = buffR.readLine()) != null)
                    {
                        sb.append(line);
                    }
                    buffR.close();
                    // Shutting down the connection manager releases this one-off client's
                    // connections.
                    httpclient.getConnectionManager().shutdown();

                    String ret = sb.toString();
                    // The reply is sent as obj with what=1. On any failure the error is only
                    // logged, no message is sent, and the list shown stays as it was.
                    Message msg = listener.obtainMessage(1, ret);
                    listener.sendMessage(msg);

                } catch (Exception e)
                {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                }
            }
        }).start();
    }
}
