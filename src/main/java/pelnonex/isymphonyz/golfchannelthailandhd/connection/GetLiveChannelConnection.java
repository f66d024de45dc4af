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
 * GETs urls[0] without an Authorization header or body. The result is the body with each line
 * ended by "\n", or an error text, and it is delivered on the UI thread.
 */
public class GetLiveChannelConnection extends AsyncTask<String, Void, String>
{
	public static String CONNECTION_SUCCESS = "CONNECTION_SUCCESS";

	public static String CONNECTION_ERROR = "CONNECTION_ERROR";
	public static String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";

	private GetLiveChannelAsyncConnection asyncConnection = null;

	ArrayList<NameValuePair> nameValuePairs;

	public GetLiveChannelConnection(GetLiveChannelAsyncConnection asyncConnection)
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

			// Both values are in milliseconds: 10 s to connect and 20 s for data.
			int connectionTimeoutMillis = 10000;
			int socketTimeoutMillis = 20000;

			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeoutMillis);

			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, socketTimeoutMillis);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);

			// Set pairs are never sent; parameters have to be in the URL.
			HttpGet httpget = new HttpGet(urls[0]);

			HttpResponse response = httpclient.execute(httpget);

			HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();

			try
			{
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
			// Ordered before SocketException because it is a subclass; the exception text becomes
			// the result.
			System.out.println("mmmmmmm");
			result = e.toString();
		}
		catch (SocketException e)
		{
			// Socket timeouts skip this branch and report the IOException code.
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
		Log.d("Connection", result);
		asyncConnection.getLiveChannelConnectionCallback(result);
	}

}
