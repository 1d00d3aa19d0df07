/*
 * Hostname verifier that logs each hostname it is asked about and returns whatever the platform's
 * default verifier decides.
 */
package nordelio.hipposystem.hippohome;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NullHostNameVerifier implements HostnameVerifier {

    /**
     * Read when the class is first initialised, which happens at the first new
     * NullHostNameVerifier() and so before it is installed as the default. It therefore holds the
     * earlier verifier, not this class.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public boolean verify(String hostname, SSLSession session) {
        Log.i("RestUtilImpl", "Verifying certificate for "
                + hostname);
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
