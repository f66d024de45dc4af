/*
 * Runs one HTTP GET off the UI thread and hands the outcome to a GetAsyncConnection as a single
 * string. The caller creates it with the callback and executes it with the URL first.
 * doInBackground fetches and reads the body, and onPostExecute delivers the string on the UI
 * thread. The body and every error case share one return path, so callers tell them apart by
 * content.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.connection;

import android.os.AsyncTask;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Sends a plain GET to urls[0] with no Authorization header and no body. The callback receives the
 * body with each line ended by "\n", or an error text.
 */
public class GetConnection extends AsyncTask<String, Void, String>
{
	public static String CONNECTION_SUCCESS = "CONNECTION_SUCCESS";

	public static String CONNECTION_ERROR = "CONNECTION_ERROR";
	public static String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";

	private GetAsyncConnection asyncConnection = null;

	ArrayList<NameValuePair> nameValuePairs;

	public GetConnection(GetAsyncConnection asyncConnection)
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

		Log.d("AISLIVETV", "url: " + urls[0]);

		try
		{
			HttpParams httpParameters = new BasicHttpParams();
			// The request fails after 10,000 ms without a connection or 20,000 ms of read
			// inactivity.
			int connectionTimeoutMillis = 10000;
			int socketTimeoutMillis = 20000;

			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeoutMillis);

			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, socketTimeoutMillis);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);

			// Only the URL is sent, so any query has to be part of urls[0].
			HttpGet httpget = new HttpGet(urls[0]);

			HttpResponse response = httpclient.execute(httpget);

			HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();

			try
			{
				// Each line is appended with "\n", so CRLF bodies come out with plain newlines and
				// the last line also ends with one.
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
				// A failure here escapes to the outer IOException handler, which changes the
				// result.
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
			// HttpHostConnectException subclasses SocketException, which is why it is caught
			// first; the remaining socket errors give DATA_FORMAT_ERROR.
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
			// A read timeout lands here, since it is an IOException but not a SocketException.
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
		// Called on the UI thread with whatever doInBackground returned, success or error.
		Log.d("Connection", result);
		asyncConnection.getConnectionCallback(result);
	}

}
