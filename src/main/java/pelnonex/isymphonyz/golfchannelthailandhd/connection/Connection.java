/*
 * Runs one HTTP POST off the UI thread and returns the outcome as text to an AsyncConnection. The
 * caller builds it with a callback, may set form fields, then executes it with the URL as first
 * argument. doInBackground does the request and onPostExecute passes the string on the UI thread.
 * Success and failure arrive through the same string, so the callback must tell a body from texts
 * that start with the error constants or are an exception's toString.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.connection;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * POSTs to urls[0] with a Basic Authorization header and, if set, URL-encoded UTF-8 form fields.
 * The callback receives the body with each line ended by "\n", or an error text.
 */
public class Connection extends AsyncTask<String, Void, String>
{
	public static String CONNECTION_SUCCESS = "CONNECTION_SUCCESS";

	public static String CONNECTION_ERROR = "CONNECTION_ERROR";
	public static String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";

	private AsyncConnection asyncConnection = null;

	ArrayList<NameValuePair> nameValuePairs;

	public Connection(AsyncConnection asyncConnection)
	{
		this.asyncConnection = asyncConnection;
	}

	public void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs)
	{
		this.nameValuePairs = nameValuePairs;
	}

	@Override
	protected String doInBackground(String... urls)
	{
		StringBuilder sb = null;
		String result = "";
		String plainString = "YOUR_USERNAME:YOUR_PASSWORD";
		// The header value is "Basic " followed by the Base64 of the user:password string, and
		// NO_WRAP keeps a newline out of the header.
		String encodedString = "Basic "+Base64.encodeToString(plainString.getBytes(), Base64.NO_WRAP);

		Log.d("AISLIVETV", "url: " + urls[0]);

		try
		{
			HttpParams httpParameters = new BasicHttpParams();
			// The request fails after 10,000 ms without a connection or 20,000 ms of silence while
			// reading.
			int connectionTimeoutMillis = 10000;
			int socketTimeoutMillis = 20000;

			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeoutMillis);

			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, socketTimeoutMillis);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpPost httppost = new HttpPost(urls[0]);
			httppost.setHeader("Authorization", encodedString);

			// Without fields the POST is sent with no body; with them the body is URL-encoded in
			// UTF-8.
			if (nameValuePairs != null)
			{
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			}

			HttpResponse response = httpclient.execute(httppost);

			HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();

			try
			{
				// The body is read as UTF-8 line by line, so "a\r\nb" becomes "a\nb\n" and an
				// empty body leaves the result empty.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
				sb = new StringBuilder();

				String line = null;
				while ((line = reader.readLine()) != null)
				{
					sb.append(line + "\n");
				}

				is.close();
				result = sb.toString();
			}
			catch (Exception e)
			{
				// A read failure is reported as an error text, and the stream is released.
				Log.e("Connection Exception", "Error converting result : " + e.toString());
				result = CONNECTION_ERROR + " : " + e.toString();
				// If this close throws, the IOException handler below replaces the result with
				// "CONNECTION_ERROR : IOException".
				is.close();
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			result = e.toString();
		}
		catch (HttpHostConnectException e)
		{
			System.out.println("mmmmmmm");
			result = e.toString();
		}
		catch (SocketException e)
		{
			// HttpHostConnectException is a SocketException, so Java needs it caught earlier;
			// other socket failures report DATA_FORMAT_ERROR.
			result = DATA_FORMAT_ERROR;
			e.printStackTrace();
		}
		catch (UnknownHostException e)
		{
			result = CONNECTION_ERROR + " : UnknownHostException";
			e.printStackTrace();
		}
		catch (IOException e)
		{
			// Handles IOExceptions not matched above, including a failed close after a read error.
			result = CONNECTION_ERROR + " : IOException";
			e.printStackTrace();
		}
		catch (Exception e)
		{
			result = CONNECTION_ERROR + " : Exception";
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result)
	{
		// Runs on the UI thread, and the callback passed to the constructor must be non-null.
		Log.d("Connection", result);
		asyncConnection.connectionCallback(result);
	}

}
