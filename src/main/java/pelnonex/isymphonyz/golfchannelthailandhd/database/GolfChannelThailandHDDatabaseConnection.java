/*
 * Runs as an AsyncTask that takes one JSON reply, saves its account fields to AppPreference and
 * rebuilds local tables on a background thread. Channel and content rows are wiped and reloaded
 * only when the reply's lastChUpdate differs from the saved value, and EPG rows likewise for
 * lastEpgUpdate. setDatabase and setAppPreference must be called before execute, since
 * doInBackground uses both without checks. The database is closed when parsing ends, and the reply
 * string is then handed to the AsyncDatabase callback.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.database;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import pelnonex.isymphonyz.golfchannelthailandhd.GolfChannelThailandHDLandingPage;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.AppPreference;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GolfChannelThailandHDDatabaseConnection extends AsyncTask<String, Void, String> {
	ArrayList<NameValuePair> nameValuePairs;
	GolfChannelThailandHDContentDatabase database;
	AppPreference appPreference;
	ArrayList<String> chTypeIDList;
    ArrayList<String> chTypeEngList;
    ArrayList<String> chTypeCodeList;
    
    public static String DATABASE_SUCCESS = "DATABASE_SUCCESS";
    public static String DATABASE_ERROR = "DATABASE_ERROR";
    public static String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";
	/**
	 * Called in onPostExecute without a null check, so it must be supplied.
	 */
	private AsyncDatabase asyncDatabase = null;

	 public GolfChannelThailandHDDatabaseConnection(AsyncDatabase asyncDatabase) {
		this.asyncDatabase = asyncDatabase;
	 }
	 
	 public void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs)  {
		this.nameValuePairs = nameValuePairs;
	 }
	 
	 /**
	  * The instance is closed at the end of doInBackground, so each task run needs a freshly
	  * constructed database object.
	  */
	 public void setDatabase(GolfChannelThailandHDContentDatabase database)  {
		this.database = database;
	 }
	 
	 public void setAppPreference(AppPreference appPreference)  {
		this.appPreference = appPreference;
	 }
	 
	@Override
    protected String doInBackground(String... replies) {
		
		// Only the first argument is read; execute() with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		String result = replies[0];
		String progStart, progEnd, progMsg1, progMsg2;
		// progMsg1, updateBy, updateTime and gfEPGControllercol are never read from the reply, so
		// every EPG row gets empty strings in those columns.
		progMsg1 = progMsg2 = "";
		String updateBy = "";
		String updateTime = "";
		String gfEPGControllercol = "";
		String chId = "";
		// Filled side by side in the channel loop, so index x pairs a channel's ch_id with its
		// ch_code for the content pass.
		ArrayList<String> chIDList = new ArrayList<String>();
		ArrayList<String> contentTypeList = new ArrayList<String>();
		
		try{
			
			JSONObject jObj, jObjChUpdate, jObjContent, jObjEPGUpdate, jObjChannelEPG;
			JSONArray jArrayChannel, jArrayContentType, jArrayGolfCh;
            JSONObject jObjChannel, jObjVOD;
				
				jObj = new JSONObject(result); 
				
			        // getString throws JSONException when a key is missing, so a reply without
			        // email, expire or device_status stops before any table is touched.
			        String email = jObj.getString("email");
					String expiredDate  = jObj.getString("expire");
					String deviceStatus  = jObj.getString("device_status");

					appPreference.setExpiredDate(expiredDate);
					appPreference.setEmail(email);
					appPreference.setDeviceStatus(deviceStatus);
					
					// Stamps are compared for equality, not order, so any change from the saved
					// value, older or newer, triggers a full reload.
					String lastChannelUpdate = jObj.getString("lastChUpdate");
					String lastEPGUpdate = jObj.getString("lastEpgUpdate");

					// Update Channel Data from Server
					if(!appPreference.getLastChannelUpdate().equals(lastChannelUpdate)){
						
						
						
						    //Delete Old Channel Data
		    				database.deleteChannelData();	
		    				// Content is cleared with channels because its rows are tied to
		    				// channel codes and are rebuilt from the same reply.
		    				database.deleteContent();
							
						
					        jObjChUpdate = jObj.getJSONObject("ch_update");
							jArrayChannel = jObjChUpdate.getJSONArray("Channel");
							
			            	for (int x = 0; x < jArrayChannel.length(); x++) {
		            						
		            			jObjChannel = jArrayChannel.getJSONObject(x);
					            String channelID= jObjChannel.getString("ch_id");
					            String channelImg= jObjChannel.getString("ch_img");
					            String channelImgDark= jObjChannel.getString("ch_img_dark");
					            String channelCode= jObjChannel.getString("ch_code");
					            String channelTitleTH= jObjChannel.getString("ch_title_th");
					            String channelTitleEN= jObjChannel.getString("ch_title_eng");
											      
			            		chIDList.add(channelID);
								contentTypeList.add(channelCode);

								// Each image is downloaded and encoded inline on this background
								// thread; one that fails to load is stored as an empty string.
								database.insertChannelData(channelID, convertImageToBase64(channelImg), convertImageToBase64(channelImgDark), channelCode, channelTitleTH, channelTitleEN);
										
					    	}
							// Content is keyed by each channel's code
			            	jObjContent = jObjChUpdate.getJSONObject("Content");
							for (int x = 0; x < contentTypeList.size(); x ++) { 
								// getJSONArray throws if a channel code has no Content entry: with
								// codes A and B and only A present, A's items are inserted, then B
								// aborts the rest and the stamp stays old.
								jArrayContentType = jObjContent.getJSONArray(contentTypeList.get(x));
								
								for (int y = 0; y < jArrayContentType.length(); y ++) { 
									
									jObjVOD = jArrayContentType.getJSONObject(y);
								    String vodID= jObjVOD.getString("vod_id");
								    String vodType= jObjVOD.getString("vod_type");
								    String vodTypeEng= jObjVOD.getString("vod_type_eng");
								    String vodTypeTH= jObjVOD.getString("vod_type_th");
								    int enable= jObjVOD.getInt("enable");
								    
								    
								    // chIDList.get(x) matches contentTypeList.get(x) because both
								    // were appended in the same channel iteration.
								    database.insertContent(contentTypeList.get(x), chIDList.get(x), vodID, vodType, vodTypeEng, vodTypeTH, enable);
									
								}
								
							}	
							
							// An empty Channel array leaves no content type.
							GolfChannelThailandHDLandingPage.contentType = contentTypeList.isEmpty() ? "" : contentTypeList.get(0);
							// Saved once the tables are whole, so a reply that breaks off is read again.
							appPreference.setLastChannelUpdate(lastChannelUpdate);
	
					}
					
					// Update EPG Data from Server
					if(!appPreference.getLastEPGUpdate().equals(lastEPGUpdate)){
						
						
						 //Delete Old EPG Data
		    				database.deleteEPG();	
							
						
					        // Reached only if the channel block finished or was skipped; a
					        // JSONException there also skips the EPG refresh.
					        jObjEPGUpdate = jObj.getJSONObject("epg_update");
					        jObjChannelEPG = jObjEPGUpdate.getJSONObject("ChannelEPG");
							jArrayGolfCh = jObjChannelEPG.getJSONArray("golfch");
							
			            	for (int x = 0; x < jArrayGolfCh.length(); x++) {
		            						
		            			jObjVOD = jArrayGolfCh.getJSONObject(x);
					             chId= jObjVOD.getString("ch_id");
					            progStart= jObjVOD.getString("prog_start");
					            progEnd= jObjVOD.getString("prog_end");
					            progMsg2= jObjVOD.getString("prog_msg2");
					            
					            database.insertEPG(chId, progStart, progEnd, progMsg1, progMsg2, updateBy, updateTime, gfEPGControllercol);
					            Log.d("GolfChannelThailandHD","Insert: " + progMsg2);

					    	}
							// Saved once the table is whole, so a guide that breaks off is read again.
							appPreference.setLastEPGUpdate(lastEPGUpdate);
	
					}

			} catch (JSONException e) {
			    // The exception is only printed; the reply is still returned as is, so the
			    // callback gets the same string whether or not parsing finished.
			    e.printStackTrace();
			} finally {
				// Closed on every path. After this the database instance cannot be used again.
				database.closeDB();
			}
	
		return result;
    }
	
	@Override
    protected void onPostExecute(String result) {

			Log.d("Connection",  result);
			
		    // onPostExecute runs on the main thread, so the callback may touch the UI.
		    asyncDatabase.databaseCallback(result);

	}
	
	/**
	 * Fetches the bitmap via Utils.getBitmapFromURL, re-encodes it as PNG (quality 100 has no
	 * effect on lossless PNG) and returns Base64 text; any exception, including a
	 * NullPointerException if no bitmap comes back, yields an empty string.
	 */
	public String convertImageToBase64(String url){
		String base64 = "";
		
		try{
			Bitmap bitmapOrg = Utils.getBitmapFromURL(url);
			
	        ByteArrayOutputStream bao = new ByteArrayOutputStream();

	        //save the image to png format and its compressed to the byte array
	        bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, bao);
	        byte [] ba = bao.toByteArray();

	        //generate base64 string from byte array
	        base64 = Base64.encodeToString(ba,Base64.DEFAULT);

		}catch (Exception e) {
		}
		
		// Base64.DEFAULT wraps its output, so the returned text contains line breaks every 76
		// characters.
		return base64;
		
	}

}
