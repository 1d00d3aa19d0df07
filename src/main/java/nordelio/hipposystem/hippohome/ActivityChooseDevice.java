/*
 * Lets the user pick a device and create a timed rule for it. onCreate starts a background fetch
 * of automatable devices, with the request chosen by Communication's security level. The response
 * is posted to a Handler on the main thread, which builds one AutomatableDeviceNode row per device
 * in the holder layout. NextStep then replaces the list with a rule editor for the chosen device
 * plus confirm and cancel buttons. Confirming sends an "alarm_" message built from the rule's
 * name, time and command, then opens ActivityTimer.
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
import android.widget.Toast;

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

public class ActivityChooseDevice extends FragmentActivity
{
    /**
     * Replaced wholesale each time a response is handled; NextStep searches it by device name.
     */
    private ArrayList<AutomatableDeviceNode> automatableDeviceNodes;
    private Context context;
    private LinearLayout layout;
    /**
     * Self reference used inside anonymous listeners, where this would refer to the listener.
     */
    private ActivityChooseDevice acd;
    /**
     * Shared by the time-picker and confirm listeners, which read it when clicked, after NextStep
     * has set it.
     */
    private RuleNode newRule;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_device_design);

        // Levels "1" and "2" take the HTTPS path with different checker resources, and "0" takes
        // plain HTTP; any other value fetches nothing and the list stays empty.
        if(Communication.communication.securityLevel.equals("1")) {
            GetDevicesSecure();
        }
        else if(Communication.communication.securityLevel.equals("2")) {
            GetDevicesHttps();
        }
        else if(Communication.communication.securityLevel.equals("0")) {
            GetDevices();
        }

        ActionBar att = getActionBar();

        att.setDisplayShowTitleEnabled(false);
        att.setDisplayShowHomeEnabled(false);
        att.hide();

        acd = this;
        context = this;

        // Assigned after the fetch starts, yet the handlers run from the main thread's queue only
        // after onCreate returns, so layout is set before they use it.
        layout = (LinearLayout) findViewById(R.id.automatableDevicesHolder);
    }

    public void NextStep(String name)
    {
        // The device list is cleared so the editor and buttons replace it.
        layout.removeAllViews();

        for (AutomatableDeviceNode node: automatableDeviceNodes) {
            if(node.GetName().equals(name))
            {
                // Type picks the rule class: "0" RuleNodeLight, "1" RuleNodePWM, "3"
                // RuleNodeBlind, "4" RuleNodePlug; each starts at "00:00" with command "0", except
                // the blind, which starts with "2".
                if(node.GetType().equals("0"))
                {
                    newRule = new RuleNodeLight(this, "new", node.GetName(), node.GetLabel(), "0", "00:00", true, node.GetType(),  layout);
                }

                if(node.GetType().equals("1"))
                {
                    newRule = new RuleNodePWM(this, "new", node.GetName(), node.GetLabel(), "0", "00:00", true, node.GetType(),  layout);
                }

                if(node.GetType().equals("3"))
                {
                    newRule = new RuleNodeBlind(this, "new", node.GetName(), node.GetLabel(), "2", "00:00", true, node.GetType(),  layout);
                }

                if(node.GetType().equals("4"))
                {
                    newRule = new RuleNodePlug(this, "new", node.GetName(), node.GetLabel(), "0", "00:00", true, node.GetType(),  layout);
                }

                newRule.GetButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimePickerFragmentRuleNode newFragment = new TimePickerFragmentRuleNode();
                        newFragment.SetMotherRuleNode(newRule);
                        // The picker gets tag "1" along with the rule it should update.
                        newFragment.SetButtonTag("1");
                        newFragment.show(getSupportFragmentManager(), "timePicker");
                    }
                });

                layout.addView(newRule.GetLayout());

                // Stops at the first node whose name matches.
                break;
            }
        }

        Button ok = new Button(this);

        ok.setText(getResources().getString(R.string.timer_positive_btn_text));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key is "alarm_" + rule name + "_" + rule time and the value is the rule command;
                // name n with time t gives "alarm_n_t".
                Communication.communication.SendMessage("alarm_" + newRule.GetName() + "_" + newRule.GetTime(), newRule.GetCommand(), false);
                Intent intent = new Intent(acd, ActivityTimer.class);
                String text = getResources().getString(R.string.timer_add_rule_succesfull);
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(acd, text, duration);
                toast.show();
                // This activity is finished before ActivityTimer starts, so going back from the
                // timer screen does not return here.
                acd.finish();
                acd.startActivity(intent);
            }
        });

        layout.addView(ok);

        Button abort = new Button(this);

        abort.setText(getResources().getString(R.string.timer_negative_btn_text));

        abort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = getResources().getString(R.string.timer_add_rule_cancel);
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(acd, text, duration);
                toast.show();
                // Cancel only closes this screen; nothing is sent.
                acd.finish();
            }
        });

        layout.addView(abort);
    }

    /**
     * Runs the request off the main thread and hands the response text, together with
     * listenerSecure, to Communication.deliverData.
     */
    private void GetDevicesSecure() {
        final Context context = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsConnectionAcceptAllCerts connection = new HttpsConnectionAcceptAllCerts();
                String content = connection.httpsRequest(Communication.communication.serverAdress + context.getString(R.string.secure_checker) + Communication.communication.communicationTransportLayer.getRequestJSON(context, "getAutomatableDevices"));
                Communication.communication.deliverData(content, listenerSecure);
            }
        }).start();
    }

    /**
     * Same as GetDevicesSecure except that the URL uses the checker resource instead of
     * secure_checker.
     */
    private void GetDevicesHttps() {
        final Context context = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsConnectionAcceptAllCerts connection = new HttpsConnectionAcceptAllCerts();
                String content = connection.httpsRequest(Communication.communication.serverAdress + context.getString(R.string.checker) + Communication.communication.communicationTransportLayer.getRequestJSON(context, "getAutomatableDevices"));
                Communication.communication.deliverData(content, listenerSecure);
            }
        }).start();
    }

    private void GetDevices() {
        new Thread(new Runnable() {
            public void run() {
                // Lines are appended without separators, so the body arrives as a single string.
                StringBuffer chaine = new StringBuffer("");
                try {
                    String serverAddress = Communication.communication.serverAdress;

                    HttpClient client = new DefaultHttpClient();
                    HttpGet request = new HttpGet();
                    request.setURI(new URI(serverAddress + "/checkerDBS.php?key1=14"));
                    HttpResponse response = client.execute(request);
                    BufferedReader in = new BufferedReader
                            (new InputStreamReader(response.getEntity().getContent()));

                    String line = "";
                    while ((line = in.readLine()) != null) {
                        chaine.append(line);
                    }

                    Message msg;

                    // what is 1 and obj is the body; the handler reads only obj.
                    msg = listener.obtainMessage(1, chaine.toString());

                    listener.sendMessage(msg);

                } catch (Exception e) {
                    // On any failure only a log entry is written and no message is posted, so no
                    // device rows appear.
                    Log.e("log_tag", "Error in http connection " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * touch views.
     */
    Handler listener = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {

            automatableDeviceNodes = new ArrayList<AutomatableDeviceNode>();

            String fullMessage = msg.obj.toString();

            // Devices are separated by ";" and fields by "_", in the order name, label, type;
            // "a_Lamp_0;b_Shade_3" gives two rows.
            String[] devices = fullMessage.split(";");

            for (String device:devices) {

                String[] attributes = device.split("_");

                AutomatableDeviceNode node = new AutomatableDeviceNode(attributes[0], attributes[1], attributes[2], context, acd, layout);

                automatableDeviceNodes.add(node);

                // Rows are appended without clearing the layout first.
                layout.addView(node.GetLayout());
            }
        }
    };

    Handler listenerSecure = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {

            automatableDeviceNodes = new ArrayList<AutomatableDeviceNode>();

            // The transport layer parses the payload; a null content array skips the loop and
            // leaves an empty list.
            JSONObject JSONContentMsg = Communication.communication.communicationTransportLayer.processInput(msg.obj.toString());
            JSONArray JSONContent = Communication.communication.communicationTransportLayer.getJSONarray(JSONContentMsg, context.getString(R.string.json_content));

            for(int j = 0; JSONContent != null && j < JSONContent.length(); j++) {
                try {
                    JSONObject container = JSONContent.getJSONObject(j);

                    String label = container.getString(context.getString(R.string.json_timer_label));
                    String name = container.getString(context.getString(R.string.json_timer_name));
                    String type = container.getString(context.getString(R.string.json_timer_type));

                    AutomatableDeviceNode node = new AutomatableDeviceNode(name, label, type, context, acd, layout);

                    automatableDeviceNodes.add(node);

                    layout.addView(node.GetLayout());

                }
                catch (JSONException e){
                    e.printStackTrace();
                }
                catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }
    };

}
