/*
 * Posts URL-encoded form fields with Basic authorization to one URL on an AsyncTask background
 * thread, then hands the reply to an AsyncRegisterConnection on the main thread. setNameValuePairs
 * supplies the fields before execute. doInBackground sends them, reads the body line by line and
 * turns each kind of failure into a string, which onPostExecute passes to
 * registerConnectionCallback. The callback therefore receives a String whether the request
 * succeeded or failed.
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

public class RegisterConnection extends AsyncTask<String, Void, String>{
	
	/**
	 * Dereferenced in onPostExecute, so the constructor argument must not be null.
	 */
	private AsyncRegisterConnection asyncConnection = null;
	public static String CONNECTION_SUCCESS = "CONNECTION_SUCCESS";
	/**
	 * Most failures appear as this text, " : " and a cause, so an unresolved host gives
	 * "CONNECTION_ERROR : UnknownHostException".
	 */
	public static String CONNECTION_ERROR = "CONNECTION_ERROR";
	public static String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";
    /**
     * Read once when the task runs, so the fields must be set before execute. When this is null,
     * the POST has no body.
     */
    ArrayList<NameValuePair> nameValuePairs;
    
	public RegisterConnection(AsyncRegisterConnection asyncConnection){
		this.asyncConnection = asyncConnection;
	}

   public void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs){
    	this.nameValuePairs = nameValuePairs;
    }
    
	@Override
	protected String doInBackground(String... url) {
		InputStream is = null;
		String result = "";
		// NO_WRAP keeps Base64 from appending a line break to the encoded value, which would
		// otherwise land inside the header.
		String authorization="Basic ".concat(Base64.encodeToString(("USERNAME:PASSWORD").getBytes(),Base64.NO_WRAP));
		Log.d("AISLIVETV", "url: "+url[0]);
		try
	    {	
			/************************************ Set Timeout **************************************/
    	 	HttpParams httpParameters = new BasicHttpParams();
    		/*----- Set the timeout in milliseconds until a connection is established ------------*/
    		int timeoutConnection = 10000;
    		// Connecting is allowed 10 s. Each later wait for data is allowed 20 s before it times
    		// out.
    		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    		int timeoutSocket =  20000;
    		/*-------- Set the default socket timeout (SO_TIMEOUT) in milliseconds ----------------*/
    		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
    		/****************************************************************************************/
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
	        HttpPost httppost = new HttpPost(url[0]);
	        httppost.setHeader("Authorization",authorization);
	    
	        if(nameValuePairs != null){
	        	// UTF-8 encoding lets non-ASCII field values arrive unchanged.
	        	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
	        }
			HttpResponse response = httpclient.execute(httppost); 
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			
			try
			{			        
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
		        StringBuilder sb = new StringBuilder();
		        String line = null;
		        // Line endings are normalised, so "x\r\ny" is returned as "x\ny\n". An empty body
		        // leaves "".
		        while ((line = reader.readLine()) != null) {
		                sb.append(line + "\n");
		        }
		        is.close();
		        result=sb.toString();
			}
			catch(Exception e)
			{	
				// A read failure is reported as an error text, and the stream is released.
				Log.e("Connection Exception", "Error converting result : "+e.toString());
				result = CONNECTION_ERROR + " : " + e.toString();
				is.close();
			}
	    }
		catch(ClientProtocolException e)
		{
			e.printStackTrace();
			result = e.toString();
		}
		catch(HttpHostConnectException e){
			// This catch has to come before the SocketException one, because
			// HttpHostConnectException is its subclass. A refused connection yields the
			// exception's text.
			System.out.println("mmmmmmm");
			result = e.toString();
			
		}
		catch (SocketException e) {
			// Other socket errors map to DATA_FORMAT_ERROR, without a cause.
			result =DATA_FORMAT_ERROR;
			e.printStackTrace();
		}
	     catch (UnknownHostException e) {
	    	 result = CONNECTION_ERROR + " : " + "UnknownHostException";
			e.printStackTrace();
		}
	    catch (IOException e) {
	    	// Timeouts and the remaining I/O errors end up here. The details appear only in the
	    	// stack trace.
	    	result = CONNECTION_ERROR + " : " + "IOException";
			e.printStackTrace();
		}
	    catch(Exception e) 
	    {
	    	// Also catches runtime failures, such as an invalid URL rejected by the HttpPost
	    	// constructor.
	    	result = CONNECTION_ERROR + " : " + "Exception";
	    	e.printStackTrace();
	    }
		
		return result;	    
	}
	
	@Override
	protected void onPostExecute(String result) {
		Log.d("RegisterConnection", result);
		// Runs on the main thread with the string from doInBackground, so the callback may touch
		// the UI.
		asyncConnection.registerConnectionCallback(result);
		
	}

}
