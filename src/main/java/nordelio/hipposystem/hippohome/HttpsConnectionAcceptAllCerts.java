/*
 * Performs HTTPS GET requests and either returns the response body or discards it. Before each
 * request, setAcceptAllCertificates replaces the process-wide default hostname verifier and SSL
 * socket factory of HttpsURLConnection. Any HttpsURLConnection opened later in the process
 * therefore uses them as well. The installed trust manager prints every server certificate and
 * then lets the platform's default X509 trust manager decide, and the hostname verifier likewise
 * defers to the platform verifier. httpsRequest reads the body as UTF-8 text, passes it to
 * Communication's transport layer only for logging, and returns the raw body, or a JSON noResponse
 * object when no stream was opened.
 */
package nordelio.hipposystem.hippohome;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsConnectionAcceptAllCerts {


    /**
     * Returns the first X509TrustManager from a factory initialised with the platform's default
     * algorithm and trust store. It returns null if the factory yields none or throws a
     * GeneralSecurityException.
     */
    private X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the default trust manager in a one-element array in the form SSLContext.init expects;
     * the default manager is looked up once, when this method runs.
     */
    private TrustManager[] getTrustAllCertsManager() {
        final X509TrustManager defaultTrustManager = getDefaultTrustManager();
        return new TrustManager[] { new X509TrustManager() {

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // With no default manager, no issuers are advertised; this path does not throw.
                if (defaultTrustManager == null) {
                    return new X509Certificate[0];
                }
                return defaultTrustManager.getAcceptedIssuers();
            }

            @Override
            public void checkClientTrusted(X509Certificate[] arg0, String arg1)
                    throws CertificateException {
                // Without a default manager every client chain is rejected, so the handshake fails
                // rather than going unchecked.
                if (defaultTrustManager == null) {
                    throw new CertificateException("No default trust manager available");
                }
                defaultTrustManager.checkClientTrusted(arg0, arg1);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] arg0, String arg1)
                    throws CertificateException {

                // Every certificate in the presented chain is printed to standard output before
                // validation, whether or not the chain later passes.
                for(X509Certificate cert : arg0) {
                    System.out.println(cert.toString());

                }

                if (defaultTrustManager == null) {
                    throw new CertificateException("No default trust manager available");
                }
                // Throws CertificateException on an untrusted chain, which aborts the TLS
                // handshake.
                defaultTrustManager.checkServerTrusted(arg0, arg1);

            }
        } };
    }

    /**
     * Builds a TLS context with the wrapping trust manager and no key managers (the null first
     * argument), so no client certificate is offered.
     */
    private SSLContext getSSLContext() {
        SSLContext sslcontext = null;
        try {
            sslcontext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            sslcontext.init(null, getTrustAllCertsManager(),
                    new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return sslcontext;
    }

    /**
     * Installs both objects as static defaults, so they apply to every HttpsURLConnection created
     * afterwards in the process, not only to this class's requests. A new SSLContext is built on
     * each call.
     */
    private void setAcceptAllCertificates() {

        HttpsURLConnection.setDefaultHostnameVerifier(new NullHostNameVerifier());
        HttpsURLConnection.setDefaultSSLSocketFactory(getSSLContext().getSocketFactory());
    }


    /**
     * Opens the URL, reads the whole body and returns it unchanged, or null if reading throws. The
     * transport layer's processed output is only written to the log.
     */
    public String httpsRequest(String a)
    {

        Log.d("mojfilter",  "poslane - " + a);

        setAcceptAllCertificates();

        URL url = null;
        try {
            url = new URL(a);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        InputStream is = null;
        try {
            is = ((HttpsURLConnection) url
                    .openConnection()).getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }


        if (is != null) {
            String result = readInputStream(is);
            // Stays N/A if processInput throws any exception, so both log lines still run.
            String filterOutput = "N/A";
            try {
                filterOutput = Communication.communication.communicationTransportLayer.processInput(result).toString();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            Log.d("mojfilter",  "outpout " + result);
            Log.d("mojfilter",  "outpout " + filterOutput);
            return result;
        } else {
            // On this path the caller receives JSON instead of the raw body: the returned text is
            // {"result":"noResponse"}.
            JSONObject jo = new JSONObject();
            try {
                jo.put("result", "noResponse");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo.toString();
        }
    }

    /**
     * Follows the same connection steps as httpsRequest, but hands the stream straight to
     * readInputStream2, with no transport-layer processing and no noResponse fallback.
     */
    public String httpsRequestConfigDownload(String a)
    {
        Log.d("mojfilter",  "poslane - " + a);

        setAcceptAllCertificates();

        URL url = null;
        try {
            url = new URL(a);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        InputStream is = null;
        try {
            is = ((HttpsURLConnection) url
                    .openConnection()).getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return readInputStream2(is);
    }

    /**
     * Opening the input stream is what sends the request; the response body is never read, and
     * errors are only printed.
     */
    public void httpsRequestNoResponse(String a)
    {
        Log.d("mojfilter",  "poslane - " + a);

        setAcceptAllCertificates();

        try {
            ((HttpsURLConnection) new URL(a)
                    .openConnection()).getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads every line and appends a newline after each one. A body "a\nb" therefore comes back as
     * "a\nb\n". Returns null on IOException.
     */
    private String readInputStream(InputStream is)
    {
        String jsonEstring;
        BufferedReader bReader = null;
        try {
            // The 8-character buffer only limits how much is read from the stream at a time;
            // readLine still assembles lines of any length.
            bReader = new BufferedReader(new InputStreamReader (is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = bReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            // Closing the stream releases the connection's input once the body has been fully
            // read.
            is.close();
            jsonEstring = sb.toString();
        } catch (IOException e) {
            jsonEstring = null;
            e.printStackTrace();
        }
        return jsonEstring;
    }

    /**
     * Reads in the same way as readInputStream, line by line with a newline appended to each; only
     * httpsRequestConfigDownload calls it.
     */
    private String readInputStream2(InputStream is)
    {
        String jsonEstring;
        BufferedReader bReader = null;
        try {
            bReader = new BufferedReader(new InputStreamReader (is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = bReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            jsonEstring = sb.toString();
        } catch (IOException e) {
            jsonEstring = null;
            e.printStackTrace();
        }
        return jsonEstring;
    }
}
