package nordelio.hipposystem.hippohome;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import android.util.Log;

/**
 * Plain HTTP GET used at security level 0. Called on worker threads outside any try,
 * so httpRequest never throws: on any failure it returns "".
 */
public class HttpRequest
{
	public HttpRequest()
	{
	}

	/**
	 * Returns the body with its lines joined without line breaks, or "" on any failure.
	 */
	public String httpRequest(String url)
	{
		// Lines are appended with no separator, so a body of "a" and "b" on two lines comes back
		// as "ab".
		StringBuilder sb = new StringBuilder();
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
			}
			reader.close();
			connection.disconnect();
		}
		catch (Exception e)
		{
			// An HTTP error status also lands here, because getInputStream throws on it, so it
			// yields "" like a network failure.
			Log.e("log_tag", "Error in http connection " + e.toString());
			return "";
		}
		return sb.toString();
	}

	/**
	 * Sends the request and discards the answer; failures are thrown to the caller.
	 */
	public void httpRequestNoResponse(String url) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Reading the status sends the request and waits for the answer; closing the stream then
		// releases the connection.
		connection.getResponseCode();
		connection.getInputStream().close();
		connection.disconnect();
	}
}
