/*
 * Builds the JSON messages the app sends to its servers and reads the ones that come back.
 * Outgoing requests carry the request name, optional parameters, a Unix timestamp, a 100-letter
 * random string and a SHA-1 signature made from the stored token. They are sent as plain JSON text
 * or, when the encripted flag is set, as hex of AES ciphertext made by Crypto. Incoming text goes
 * through processInput, which decrypts it when the flag is set, and the parsed object can then go
 * to CheckSecurityAndConnectivity, which reacts to its status fields. The Convert methods turn
 * lists of underscore-separated device status strings into JSON arrays, and SetEncripted and
 * setAuthentification set the state that the request builders read, so they have to run first to
 * take effect.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the stored token and the encryption flag between calls, so one instance should be reused
 * for a whole session rather than rebuilt for each message.
 */
public class CommunicationTransportLayer {

    /**
     * Set once by the constructor and used by processInput, decript, decriptFromWelcomeServer and
     * CheckSecurityAndConnectivity; methods that take their own Context parameter use that one
     * instead.
     */
    private Context context;
    /**
     * Loaded from preferences by setAuthentification and hashed into every request signature by
     * getSignature; until it is loaded, string concatenation turns it into the text "null".
     */
    private String authentification;
    /**
     * Defaults to false and is changed only by SetEncripted; it decides whether getRequestJSON and
     * getDonwloadingDoneJSON encrypt, and whether processInput decrypts.
     */
    private boolean encripted;

    public CommunicationTransportLayer(Context context)
    {

        this.context = context;

    }

    /**
     * Each entry is split on underscores into an ident and a status, e.g. "\"lamp1_1" becomes
     * {"ident":"lamp1","status":"1"}; parts after the second are ignored, and an entry with no
     * underscore throws an index exception that the outer catch prints before skipping that entry,
     * so the array can be shorter than the input.
     */
    public JSONArray ConvertStatusesToJSONArray(String[] statuses)
    {
        JSONArray statusesJsonArray = new JSONArray();

        for (String statusString: statuses
                ) {
            try {
                String[] statusStringParts = statusString.split("_");
                try {
                    // Only the first part has its double quotes removed; quotes in later parts
                    // stay in the values.
                    statusStringParts[0] = statusStringParts[0].replace("\"", "");
                    JSONObject statusJsonObject = new JSONObject();
                    statusJsonObject.put("ident", statusStringParts[0]);
                    statusJsonObject.put("status", statusStringParts[1]);
                    statusesJsonArray.put(statusJsonObject);

                } catch (NumberFormatException nef) {
                    nef.printStackTrace();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        return statusesJsonArray;

    }

    /**
     * Only "1" turns encryption on; "2" and any other text turn it off, and a null setting throws
     * a NullPointerException at equals.
     */
    public void SetEncripted(String setting)
    {
        if (setting.equals("1"))
        {
            encripted = true;
        }
        else if (setting.equals("2"))
        {
            encripted = false;
        }
        else
        {
            encripted = false;
        }
    }

    /**
     * Same splitting as ConvertStatusesToJSONArray, but each entry needs five parts in the order
     * id, actual, setTemperature, mode and actor; an entry with fewer parts is printed and
     * skipped, and extra parts are ignored.
     */
    public JSONArray ConvertHeatingToJSONArray(String[] statuses)
    {
        JSONArray statusesJsonArray = new JSONArray();

        for (String statusString: statuses
                ) {
            try {
                String[] statusStringParts = statusString.split("_");
                try {
                    statusStringParts[0] = statusStringParts[0].replace("\"", "");
                    JSONObject statusJsonObject = new JSONObject();
                    statusJsonObject.put("id", statusStringParts[0]);
                    statusJsonObject.put("actual", statusStringParts[1]);
                    statusJsonObject.put("setTemperature", statusStringParts[2]);
                    statusJsonObject.put("mode", statusStringParts[3]);
                    statusJsonObject.put("actor", statusStringParts[4]);
                    statusesJsonArray.put(statusJsonObject);

                } catch (NumberFormatException nef) {
                    nef.printStackTrace();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        return statusesJsonArray;
    }

    /**
     * Each entry needs nineteen underscore-separated parts: ident, running, auto, timer, four
     * times, four time-enabled flags, then Monday to Sunday. The running and weekday keys come
     * from string resources through the context passed in, not the stored one. A short entry, or
     * any of the four time parts that is under five characters long, throws inside the try, so the
     * whole entry is skipped.
     */
    public JSONArray ConvertWateringToJSONArray(String[] wateringStatuses, Context context)
    {
        JSONArray statusesJsonArray = new JSONArray();

        for (String statusString: wateringStatuses
                ) {
            try {
                String[] statusStringParts = statusString.split("_");
                try {
                    statusStringParts[0] = statusStringParts[0].replace("\"", "");
                    JSONObject statusJsonObject = new JSONObject();
                    statusJsonObject.put("ident", statusStringParts[0]);
                    statusJsonObject.put(context.getString(R.string.json_watering_running), statusStringParts[1]);
                    statusJsonObject.put("auto", statusStringParts[2]);
                    statusJsonObject.put("timer", statusStringParts[3]);
                    // Keeps the first five characters of a time and forces the seconds to zero,
                    // e.g. "06:30:15" becomes "06:30:00".
                    statusJsonObject.put("time_1", statusStringParts[4].substring(0, 5) + ":00");
                    statusJsonObject.put("time_2", statusStringParts[5].substring(0, 5) + ":00");
                    statusJsonObject.put("time_3", statusStringParts[6].substring(0, 5) + ":00");
                    statusJsonObject.put("time_4", statusStringParts[7].substring(0, 5) + ":00");
                    statusJsonObject.put("time1ON", statusStringParts[8]);
                    statusJsonObject.put("time2ON", statusStringParts[9]);
                    statusJsonObject.put("time3ON", statusStringParts[10]);
                    statusJsonObject.put("time4ON", statusStringParts[11]);
                    statusJsonObject.put(context.getString(R.string.json_watering_monday), statusStringParts[12]);
                    statusJsonObject.put(context.getString(R.string.json_watering_tuesday), statusStringParts[13]);
                    statusJsonObject.put(context.getString(R.string.json_watering_wednesday), statusStringParts[14]);
                    statusJsonObject.put(context.getString(R.string.json_watering_thursday), statusStringParts[15]);
                    statusJsonObject.put(context.getString(R.string.json_watering_friday), statusStringParts[16]);
                    statusJsonObject.put(context.getString(R.string.json_watering_sathurday), statusStringParts[17]);
                    statusJsonObject.put(context.getString(R.string.json_watering_sunday), statusStringParts[18]);
                    statusesJsonArray.put(statusJsonObject);

                } catch (NumberFormatException nef) {
                    nef.printStackTrace();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        return statusesJsonArray;
    }

    /**
     * Each entry needs eight parts, in the order ident, actualTemp, setTemp, mrunning, fanspeed,
     * mmode, louvre and mforce; shorter entries are printed and skipped.
     */
    public JSONArray ConvertAirConditionToJSONArray(String[] wateringStatuses)
    {
        JSONArray statusesJsonArray = new JSONArray();

        for (String statusString: wateringStatuses
                ) {
            try {
                String[] statusStringParts = statusString.split("_");
                try {
                    statusStringParts[0] = statusStringParts[0].replace("\"", "");
                    JSONObject statusJsonObject = new JSONObject();
                    statusJsonObject.put("ident", statusStringParts[0]);
                    statusJsonObject.put("actualTemp", statusStringParts[1]);
                    statusJsonObject.put("setTemp", statusStringParts[2]);
                    statusJsonObject.put("mrunning", statusStringParts[3]);
                    statusJsonObject.put("fanspeed", statusStringParts[4]);
                    statusJsonObject.put("mmode", statusStringParts[5]);
                    statusJsonObject.put("louvre", statusStringParts[6]);
                    statusJsonObject.put("mforce", statusStringParts[7]);
                    statusesJsonArray.put(statusJsonObject);

                } catch (NumberFormatException nef) {
                    nef.printStackTrace();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        return statusesJsonArray;
    }

    /**
     * Each entry needs three parts: id, status and alarmCountdown; shorter entries are printed and
     * skipped.
     */
    public JSONArray ConvertAlarmToJSONArray(String[] alarmStatus)
    {
        JSONArray statusesJsonArray = new JSONArray();

        for (String statusString: alarmStatus
                ) {
            try {
                String[] statusStringParts = statusString.split("_");
                try {
                    statusStringParts[0] = statusStringParts[0].replace("\"", "");
                    JSONObject statusJsonObject = new JSONObject();
                    statusJsonObject.put("id", statusStringParts[0]);
                    statusJsonObject.put("status", statusStringParts[1]);
                    statusJsonObject.put("alarmCountdown", statusStringParts[2]);
                    statusesJsonArray.put(statusJsonObject);

                } catch (NumberFormatException nef) {
                    nef.printStackTrace();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        return statusesJsonArray;
    }

    /**
     * Reads the token that HandleInitialMessage stored in the "token" preferences, using "-1" when
     * none has been saved; a null context leaves the field as it was.
     */
    public void setAuthentification(Context context)
    {
        if (context != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
            authentification = sharedPreferences.getString(context.getResources().getString(R.string.json_authentication), "-1");
        }
    }

    /**
     * Welcome payload sent as plain JSON: voucher, random string and timestamp, with no signature.
     * If a put fails, the keys added so far are still returned.
     */
    public String getWelcomeJSON(Context context, String timeVoucher)
    {
        JSONObject object = new JSONObject();
        try {
            object.put(context.getResources().getString(R.string.json_time_voucher), timeVoucher);
            object.put(context.getResources().getString(R.string.json_random_element), getRandomString(100));
            object.put(context.getResources().getString(R.string.json_time_stamp), getUnixTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Same payload as getWelcomeJSON, but always encrypted with the fixed welcome key and IV from
     * resources, whatever the encripted flag says; on any failure it returns an empty string.
     */
    public String getEncriptedWelcomeJSON(Context context, String timeVoucher)
    {
        String message = "";
        JSONObject object = new JSONObject();
        try {
            object.put(context.getResources().getString(R.string.json_time_voucher), timeVoucher);
            object.put(context.getResources().getString(R.string.json_random_element), getRandomString(100));
            object.put(context.getResources().getString(R.string.json_time_stamp), getUnixTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Two separate Crypto instances are built here; bytesToHex reads no key state, so
            // which instance encodes makes no difference.
            message = new Crypto(context).bytesToHex(new Crypto(context).encryptForWelcomeServer(object.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return message;
    }

    /**
     * The checkstring entry uses the same resource string as both key and value. With encryption
     * on, the whole JSON text is encrypted and hex-encoded, and if encryption throws the method
     * returns an empty string rather than falling back to plain text.
     */
    public String getRequestJSON(Context context, String request)
    {
        String message = "";
        JSONObject object = new JSONObject();
        try {
            object.put(context.getResources().getString(R.string.json_checkstring), context.getResources().getString(R.string.json_checkstring));
            object.put(context.getResources().getString(R.string.json_request), request);
            object.put(context.getResources().getString(R.string.json_time_stamp), getUnixTime());
            object.put(context.getResources().getString(R.string.json_random_element), getRandomString(100));
            // The signature hashes the token with its own reading of the Unix time, taken
            // separately from the timestamp field above.
            object.put(context.getResources().getString(R.string.json_authentication), getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (encripted)
        {
            try {
                message = new Crypto(context).bytesToHex(new Crypto(context).encrypt(object.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            message = object.toString();
        }

        return message;
    }

    /**
     * Same as the single-argument getRequestJSON, with one extra parameter1 field.
     */
    public String getRequestJSON(Context context, String request, String value)
    {
        String message = "";
        JSONObject object = new JSONObject();
        try {
            object.put(context.getResources().getString(R.string.json_checkstring), context.getResources().getString(R.string.json_checkstring));
            object.put(context.getResources().getString(R.string.json_request), request);
            object.put(context.getResources().getString(R.string.json_parameter1), value);
            object.put(context.getResources().getString(R.string.json_time_stamp), getUnixTime());
            object.put(context.getResources().getString(R.string.json_random_element), getRandomString(100));
            object.put(context.getResources().getString(R.string.json_authentication), getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (encripted)
        {
            try {
                message = new Crypto(context).bytesToHex(new Crypto(context).encrypt(object.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            message = object.toString();
        }

        return message;
    }

    /**
     * Same as the single-argument getRequestJSON, with parameter1 and parameter2 fields.
     */
    public String getRequestJSON(Context context, String request, String value1, String value2)
    {
        String message = "";
        JSONObject object = new JSONObject();
        try {
            object.put(context.getResources().getString(R.string.json_checkstring), context.getResources().getString(R.string.json_checkstring));
            object.put(context.getResources().getString(R.string.json_request), request);
            object.put(context.getResources().getString(R.string.json_parameter1), value1);
            object.put(context.getResources().getString(R.string.json_parameter2), value2);
            object.put(context.getResources().getString(R.string.json_time_stamp), getUnixTime());
            object.put(context.getResources().getString(R.string.json_random_element), getRandomString(100));
            object.put(context.getResources().getString(R.string.json_authentication), getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (encripted)
        {
            try {
                message = new Crypto(context).bytesToHex(new Crypto(context).encrypt(object.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            message = object.toString();
        }

        return message;
    }

    /**
     * Only the folder and a random string are sent, with no timestamp or signature; encryption
     * still follows the encripted flag, and an encryption failure returns an empty string.
     */
    public String getDonwloadingDoneJSON(Context context, String folder)
    {
        String message = "";
        JSONObject object = new JSONObject();
        try {
            object.put(context.getResources().getString(R.string.json_folder), folder);
            object.put(context.getResources().getString(R.string.json_random_element), getRandomString(100));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (encripted)
        {
            try {
                message = new Crypto(context).bytesToHex(new Crypto(context).encrypt(object.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            message = object.toString();
        }

        return message;
    }



    /**
     * Parses msg.obj as plain JSON without going through processInput, so no decryption happens
     * here, and does nothing when activityWelcome is null. With result "ok" it hands the link and
     * folder to HandleInitialXML and saves the returned token. Any other result, or text that does
     * not parse, only shows a toast.
     */
    public void HandleInitialMessage(Context context, ActivityWelcome activityWelcome ,Message msg)
    {
        if (activityWelcome != null) {
            String message = msg.obj.toString();
            if (message != null) {
                JSONObject jsonObject = getJSON(message);
                if (jsonObject != null) {
                    if (getSpefificString(jsonObject, "result").equals("ok")) {

                        activityWelcome.HandleInitialXML(getSpefificString(jsonObject, context.getResources().getString(R.string.json_link))
                                , getSpefificString(jsonObject, context.getResources().getString(R.string.json_folder)));

                        SharedPreferences tokenSharedPref = context.getSharedPreferences(
                                "token", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = tokenSharedPref.edit();
                        // The token is saved under the same key that setAuthentification reads;
                        // commit writes synchronously, but the field in this class changes only
                        // when setAuthentification runs again.
                        editor.putString(context.getResources().getString(R.string.json_authentication), getSpefificString(jsonObject, context.getResources().getString(R.string.json_authentication)));
                        editor.commit();
                    } else {
                        if (getSpefificString(jsonObject, "result").equals("voucher_not_correct")) {
                            //invalid voucher
                            Toast toast = Toast.makeText(context, Communication.communication.context.getResources().getString(R.string.wrong_initial_password), Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            //unknown error
                            Toast toast = Toast.makeText(context,
                                    Communication.communication.context.getResources().getString(R.string.unknown_voucher_error_warning), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                } else {
                    //unknown error
                    Toast toast = Toast.makeText(context,
                            Communication.communication.context.getResources().getString(R.string.unknown_voucher_error_warning), Toast.LENGTH_LONG);
                    toast.show();
                }
            } else {
                //unknown error
                Toast toast = Toast.makeText(context,
                        Communication.communication.context.getResources().getString(R.string.unknown_voucher_error_warning), Toast.LENGTH_LONG);
                toast.show();
            }
        }

    }



    /**
     * With encryption off, the text is parsed as it is. With it on, a reply containing
     * "noResponse" or the decryption-failed marker is treated as plain JSON, and anything else is
     * treated as hex ciphertext. The result is null whenever parsing fails.
     */
    public JSONObject processInput(String message)
    {
        JSONObject jsonObject = null;
        if (encripted)
        {
            if (message.contains("noResponse")) {

                jsonObject = getJSON(message);
            } else {
                // Quotes and newlines are stripped first so that only the hex digits reach
                // hexToBytes.
                message = message.replace("\"", "");
                message = message.replace("\n", "");
                if (message.contains(context.getString(R.string.json_decriptionFailed))) {

                    jsonObject = getJSON(message);
                } else {

                    // When decryption fails, decript returns null, String.valueOf turns that into
                    // the text "null", and parsing it fails, so the method returns null. Trailing
                    // spaces from padding are just whitespace to the parser.
                    jsonObject = getJSON(String.valueOf(decript(message)));
                }
            }
        }
        else
        {
            jsonObject = getJSON(message);
        }

        return jsonObject;
    }

    /**
     * Reads the field through getString and parses that text as an array; a missing field gives
     * "", which fails to parse, so the result is null.
     */
    public JSONArray getJSONarray(JSONObject jsonObject, String name)
    {
        JSONArray jSonarray = null;
        try {

            jSonarray = new JSONArray(getSpefificString(jsonObject, name));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSonarray;

    }

    /**
     * Returns null for text that is not a JSON object; callers check for null instead of catching
     * exceptions.
     */
    private JSONObject getJSON(String message)
    {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Parses and reads in one step, returning "" when the text does not parse or the field is
     * missing.
     */
    public String GetValue(String message, String name)
    {
        JSONObject jsonObject = getJSON(message);

        return getSpefificString(jsonObject, name);
    }

    /**
     * Never returns null: a null object or a missing key gives "", and non-string values come back
     * in their string form, so callers can call equals on the result directly.
     */
    public String getSpefificString(JSONObject jsonObject, String name)
    {
        String result = "";
        try {
            if (jsonObject != null)
                result = jsonObject.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Decrypts hex with this instance's stored key and IV and builds the text with the default
     * charset; any failure returns null, and the padding spaces stay on the end.
     */
    public String decript(String message)
    {
        String requestResult = "";
        try {
            requestResult = new String(new Crypto(context).decrypt(message));
        } catch (Exception e) {
            e.printStackTrace();
            requestResult = null;
        }
        return requestResult;
    }

    /**
     * Like decript, but uses the fixed welcome key and IV from resources.
     */
    public String decriptFromWelcomeServer(String message)
    {
        String requestResult = "";
        try {
            requestResult = new String(new Crypto(context).decryptFromWelcomeServer(message));
        } catch (Exception e) {
            e.printStackTrace();
            requestResult = null;
        }
        return requestResult;
    }

    /**
     * The checks run in a fixed order and only the first match acts. For example,
     * {"decriptionResult":"keyexchange","requestResult":"timeout"} only updates the key and shows
     * no toast. A null object shows the unknown-error toast.
     */
    public void CheckSecurityAndConnectivity(JSONObject jsonObject)
    {
        Toast toast = null;
        if (jsonObject != null)
        {
            String jsonDecriptionResult = getSpefificString(jsonObject, "decriptionResult");
            String jsonResult = getSpefificString(jsonObject, "result");
            String jsonRequestResult = getSpefificString(jsonObject, "requestResult");
            if (jsonDecriptionResult.equals("keyexchange"))
            {
                // UpdateKey and UpdateIV save the new values to preferences, so every Crypto built
                // afterwards uses them for encrypt and decrypt.
                Crypto crypto = new Crypto(context);
                String key = getSpefificString(jsonObject, "newKey");
                String iv = getSpefificString(jsonObject, "newIV");

                crypto.UpdateKey(key);
                crypto.UpdateIV(iv);
            }
            else if (jsonRequestResult.equals("timeout"))
            {
                toast = Toast.makeText(context, context.getResources().getString(R.string.timeout_warning), Toast.LENGTH_SHORT);
                toast.show();
            }
            else if (jsonRequestResult.equals("authenticationFailed"))
            {
                toast = Toast.makeText(context, context.getResources().getString(R.string.auth_failed_warning), Toast.LENGTH_SHORT);
                toast.show();
            }
            else if (jsonDecriptionResult.equals("decriptionFailed"))
            {
                toast = Toast.makeText(context, context.getResources().getString(R.string.decription_failed_warning), Toast.LENGTH_SHORT);
                toast.show();
            }
            else if (jsonResult.equals("noResponse"))
            {
                toast = Toast.makeText(context, context.getResources().getString(R.string.server_offline_toast), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        else
        {
            toast = Toast.makeText(context, context.getResources().getString(R.string.unknown_communication_error_warning), Toast.LENGTH_SHORT);
            toast.show();
        }

        final Toast toastFinal = toast;
        // Cancels any toast after 1000 ms, cutting the short display even shorter. Handler() binds
        // to the calling thread's Looper, so this method has to be called from a thread that has
        // one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastFinal != null)
                {
                    toastFinal.cancel();
                }
            }
        }, 1000);


    }

    /**
     * nextInt(25) gives 0 to 24, so each character is a lowercase letter from 'a' to 'y'; a length
     * of 100 gives 100 letters, and a length of zero or less gives "".
     */
    public String getRandomString(int length)
    {
        StringBuilder sb = new StringBuilder();

        Random rng = new Random();
        for (int i = 0; i < length; i++)
        {
            int next = rng.nextInt(25) + 'a';
            sb.append((char)(next));
        }

        return sb.toString();
    }

    /**
     * Hashes the token, a dash and the current Unix seconds; for example, the token "abc" at time
     * T gives the SHA-1 of "abc-T".
     */
    private String getSignature() {
        String timeStamp = getUnixTime();

        return getSHA1(authentification + "-" + timeStamp);
    }

    /**
     * Whole seconds since the epoch; the integer division drops the milliseconds.
     */
    public String getUnixTime()
    {
        return Long.toString(System.currentTimeMillis()/1000);
    }

    private String getSHA1(String sSourceText)
    {

        SHA1 sha1 = new SHA1();
        return  sha1.getSHA1(sSourceText);
    }

}
