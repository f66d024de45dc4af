/*
 * Uploads one file plus text fields as a multipart POST with Basic authorization on an AsyncTask
 * background thread, then hands the decoded reply to an AsyncMultiUploadConnection on the main
 * thread. Callers set the file with setImageFile and the fields with setNameValuePairs before
 * execute. doInBackground reads both, builds the multipart body, posts it to url[0] and turns the
 * response or the failure into a string. That string passes through Html.fromHtml before
 * onPostExecute delivers it to multiUploadConnectionCallback.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.connection;

import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MultiUploadConnection extends AsyncTask<String, Void, String>{
	
	/**
	 * Dereferenced in onPostExecute, so the constructor argument must not be null.
	 */
	private AsyncMultiUploadConnection asyncMultiUploadConnection = null;
	public static String CONNECTION_SUCCESS = "CONNECTION_SUCCESS";
	/**
	 * Most failures are reported as this text, a " : " and a cause, for example "CONNECTION_ERROR
	 * : IOException".
	 */
	public static String CONNECTION_ERROR = "CONNECTION_ERROR";
	public static String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";
	/**
	 * Sent as the "userfile" part. doInBackground reads its path before anything else, so it must
	 * be set before execute.
	 */
	private File imageFile;
	/**
	 * Each pair becomes one text part. The list must be non-null, because doInBackground calls
	 * size() on it.
	 */
	ArrayList<NameValuePair> nameValuePairs;
	private ArrayList<String> uploadParameter;
	private ArrayList<FileBody> bin;
	private ArrayList<File> fileList;
	private ArrayList<Boolean> checkBoxList;
	/**
	 * Picks the field name placed in uploadParameter: "uploadimage[]" when true and "answerfile"
	 * otherwise. It is false unless setIsUploadImage changes it.
	 */
	private boolean isUploadImage = false;
	
	public MultiUploadConnection(AsyncMultiUploadConnection asyncMultiUploadConnection){
		this.asyncMultiUploadConnection = asyncMultiUploadConnection;
		
	}

    public void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs){
    	this.nameValuePairs = nameValuePairs;
    }
    
    public void setImageFile(File imageFile){
    	this.imageFile = imageFile; 	
    }
    
    public void setCheckBoxList(ArrayList<Boolean> checkBoxList){
    	this.checkBoxList = checkBoxList;
    }
    
    public void setIsUploadImage(boolean isUploadImage){
    	this.isUploadImage = isUploadImage;
    }
    
	@Override
	protected String doInBackground(String... url) {
		InputStream is = null;
		String result = "";
		
		Log.d("GolfChannelThailand", "File Image: " + imageFile.getPath());
		String authorization="Basic ".concat(Base64.encodeToString(("USERNAME:PASSWORD").getBytes(),Base64.NO_WRAP));
		
		// A new list is created on each run, so it holds exactly three copies of whichever name
		// the flag picked.
		uploadParameter = new ArrayList<String>();
		
		if(isUploadImage)
		{
			uploadParameter.add("uploadimage[]");
			uploadParameter.add("uploadimage[]");
			uploadParameter.add("uploadimage[]");
		}
		else
		{
			uploadParameter.add("answerfile");
			uploadParameter.add("answerfile");
			uploadParameter.add("answerfile");
		}
		try
	    {	
			/************************************ Set Timeout **************************************/
    	 	HttpParams httpParameters = new BasicHttpParams();
    		/*----- Set the timeout in milliseconds until a connection is established ------------*/
    		int timeoutConnection = 3000;
    		// These limits, 3 s to connect and 5 s per wait for data, are shorter than those for
    		// the form posts. A server that takes longer than 5 s to answer therefore ends in a
    		// timeout error.
    		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    		int timeoutSocket =  5000;
    		/*-------- Set the default socket timeout (SO_TIMEOUT) in milliseconds ----------------*/
    		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
    		/****************************************************************************************/
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
	        HttpPost httppost = new HttpPost(url[0]);
	        httppost.setHeader("Authorization",authorization);
	    
	        // The body is multipart/form-data, so the file is sent as binary content rather than
	        // URL-encoded.
	        MultipartEntity reqEntity = new MultipartEntity();
	         
	        /*******fileinput*********/ 
	         reqEntity.addPart("userfile",new FileBody(imageFile));
	        
        	for(int x=0;x < nameValuePairs.size(); x++){
        		// Parts keep the list's order, and duplicate names produce separate parts. Each
        		// value is sent as UTF-8 text.
        		reqEntity.addPart(nameValuePairs.get(x).getName(),new StringBody(nameValuePairs.get(x).getValue(), Charset.forName("UTF-8")));
        	}
	         
	        httppost.setEntity(reqEntity);
	           
	        HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			is = resEntity.getContent();
			
			try
			{			        
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
		        StringBuilder sb = new StringBuilder();
		        String line = null;
		        // Each line gets "\n" back after readLine strips its ending, so "ok\r\n" becomes
		        // "ok\n" before the HTML decoding.
		        while ((line = reader.readLine()) != null) {
		                sb.append(line + "\n");
		        }
		        is.close();
		        result=sb.toString();
				Log.d("Connection", "Response content : "+result);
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
			// The catch order follows the IOException hierarchy, subclasses first. A protocol
			// error or a refused connection gives the exception's text.
			e.printStackTrace();
			result = e.toString();
		}
		catch(HttpHostConnectException e){
			System.out.println("mmmmmmm");
			result = e.toString();
		}
		catch (SocketException e) {
			// Socket errors other than a refused connection give DATA_FORMAT_ERROR, with no cause
			// text.
			result =DATA_FORMAT_ERROR;
			e.printStackTrace();
		}
	     catch (UnknownHostException e) {
	    	 result = CONNECTION_ERROR + " : " + "UnknownHostException";
			e.printStackTrace();
		}
	    catch (IOException e) {
	    	// Timeouts and other I/O errors are reduced to the type name. The details appear only
	    	// in the stack trace.
	    	result = CONNECTION_ERROR + " : " + "IOException";
			e.printStackTrace();
		}
	    catch(Exception e) 
	    {
	    	// Runtime failures, such as an invalid URL rejected by the HttpPost constructor, are
	    	// caught here too.
	    	result = CONNECTION_ERROR + " : " + "Exception";
	    	e.printStackTrace();
	    }
		
		// Tags are dropped and entities decoded, so "<b>OK</b> &amp; done" becomes "OK & done".
		// The plain error strings contain no markup and pass through as text.
		return Html.fromHtml(result).toString();	    
	}
	
	@Override
	protected void onPostExecute(String result) {
		Log.d("Connection Result", result);
		// Runs on the main thread and receives the decoded string returned by doInBackground.
		asyncMultiUploadConnection.multiUploadConnectionCallback(result);
		
	}

}
