/*
 * Plays the live channel and fills two lists through a chain of asynchronous steps, each started
 * from the previous one's callback. Connection posts the member's email to autoLoginURL,
 * connectionCallback hands the reply to the database task, databaseCallback builds the programme
 * list and then posts contentType to getVODURL, and liveConnectionCallback builds the video list.
 * Because of this order, the video request reads the static contentType only after the database
 * task has finished. MyThread runs beside this chain from onCreate until onDestroy interrupts it.
 */
package pelnonex.isymphonyz.golfchannelthailandhd;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import pelnonex.isymphonyz.golfchannelthailandhd.adapter.GolfChannelThailandHDProgramAdapter;
import pelnonex.isymphonyz.golfchannelthailandhd.adapter.GolfChannelThailandHDVODAdapter;
import pelnonex.isymphonyz.golfchannelthailandhd.connection.AsyncConnection;
import pelnonex.isymphonyz.golfchannelthailandhd.connection.Connection;
import pelnonex.isymphonyz.golfchannelthailandhd.connection.LiveAsyncConnection;
import pelnonex.isymphonyz.golfchannelthailandhd.connection.LiveConnection;
import pelnonex.isymphonyz.golfchannelthailandhd.database.AsyncDatabase;
import pelnonex.isymphonyz.golfchannelthailandhd.database.GolfChannelThailandHDContentDatabase;
import pelnonex.isymphonyz.golfchannelthailandhd.database.GolfChannelThailandHDDatabaseConnection;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.AppPreference;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.MyConfiguration;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.MyThread;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: the live channel, the programme guide and the video-on-demand list. On create it
 * syncs the member's content from autoLoginURL into SQLite and preferences, fills the programme
 * list from the reply's EPG, then asks getVODURL for the videos of the current content type.
 */
public class GolfChannelThailandHDMainV2 extends Activity implements AsyncConnection, AsyncDatabase, LiveAsyncConnection {

	private AppPreference appPreference;
	private VideoView videoView;
	private ProgressBar progressBar;
	private ListView listProgram;
	private ListView listVOD;
	/**
	 * Kept so that onDestroy can interrupt the layout thread.
	 */
	private Thread myThread;
	
	/**
	 * Both URLs are built from MyConfiguration when the activity is created, so a later change to
	 * HOST only affects screens created afterwards.
	 */
	private String autoLoginURL = MyConfiguration.HOST + MyConfiguration.AUTO_LOGIN_URL;
	private String getVODURL = MyConfiguration.HOST + MyConfiguration.GET_VOD;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		appPreference = new AppPreference(this);
		
		videoView = (VideoView) findViewById(R.id.videoView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listProgram = (ListView) findViewById(R.id.listProgram);
		listVOD = (ListView) findViewById(R.id.listVOD);
		
		// The stream depends on the quality and language preferences that getChannelURL reads.
		videoView.setVideoURI(Uri.parse(getChannelURL()));
		videoView.start();
		
		// Shows the progress bar until the video plays, and lays the screen out for the orientation.
		MyThread runnable = new MyThread(this, videoView, progressBar);
		runnable.setTopMenuLayout((RelativeLayout) findViewById(R.id.topMenuLayout));
		runnable.setLayoutVideo((RelativeLayout) findViewById(R.id.layoutVideo));
		myThread = new Thread(runnable);
		myThread.start();
		
		// A new process has no content type yet: have the sync read the channels again.
		if (GolfChannelThailandHDLandingPage.contentType.equals("")) {
			appPreference.setLastChannelUpdate("");
		}
		
		// The sync sends only the stored email, and its reply comes back in connectionCallback.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", appPreference.getEmail()));
		
		Connection connection = new Connection(this);
		connection.setNameValuePairs(nameValuePairs);
		connection.execute(autoLoginURL);
	}
	
	/**
	 * Picks one of four streams. For example, getIsHigh false and getIsTH true give
	 * GOLF_CHANNEL_URL_LOW_TH, while both true give GOLF_CHANNEL_URL_HI_TH.
	 */
	public String getChannelURL() {
		if (appPreference.getIsHigh()) {
			return appPreference.getIsTH() ? MyConfiguration.GOLF_CHANNEL_URL_HI_TH : MyConfiguration.GOLF_CHANNEL_URL_HI_EN;
		}
		return appPreference.getIsTH() ? MyConfiguration.GOLF_CHANNEL_URL_LOW_TH : MyConfiguration.GOLF_CHANNEL_URL_LOW_EN;
	}
	
	@Override
	public void onDestroy() {
		// Interrupting is what ends MyThread when the screen is destroyed.
		myThread.interrupt();
		super.onDestroy();
	}
	
	/** The content sync's reply goes to the database task. */
	@Override
	public void connectionCallback(String result) {
		// Each sync builds a new database helper, and the task also gets the preferences it writes
		// to. Its result comes back in databaseCallback.
		GolfChannelThailandHDDatabaseConnection databaseConnection = new GolfChannelThailandHDDatabaseConnection(this);
		databaseConnection.setDatabase(new GolfChannelThailandHDContentDatabase(this, null));
		databaseConnection.setAppPreference(appPreference);
		databaseConnection.execute(result);
	}
	
	@Override
	public void databaseCallback(String result) {
		try {
			// A missing key on this path, or a programme without one of its three strings, throws
			// JSONException and no programme adapter is set. The video request below is outside
			// the try block, so it still runs.
			JSONArray jArrayGolfCh = new JSONObject(result).getJSONObject("epg_update").getJSONObject("ChannelEPG").getJSONArray("golfch");
			ArrayList<String> programNameList = new ArrayList<String>();
			ArrayList<String> programTimeList = new ArrayList<String>();
			for (int x = 0; x < jArrayGolfCh.length(); x++) {
				JSONObject jObjProgram = jArrayGolfCh.getJSONObject(x);
				programNameList.add(jObjProgram.getString("prog_msg2"));
				// For example, prog_start "07:00" and prog_end "08:30" give "07:00 - 08:30".
				programTimeList.add(jObjProgram.getString("prog_start") + " - " + jObjProgram.getString("prog_end"));
			}
			// The name list and the time list are parallel, so index x in each belongs to the same
			// programme.
			GolfChannelThailandHDProgramAdapter programAdapter = new GolfChannelThailandHDProgramAdapter(this);
			programAdapter.setProgramNameList(programNameList);
			programAdapter.setProgramTimeList(programTimeList);
			listProgram.setAdapter(programAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// If no content type was set, vod_type is sent as an empty string.
		nameValuePairs.add(new BasicNameValuePair("vod_type", GolfChannelThailandHDLandingPage.contentType));
		
		LiveConnection liveConnection = new LiveConnection(this);
		liveConnection.setNameValuePairs(nameValuePairs);
		liveConnection.execute(getVODURL);
	}
	
	@Override
	public void liveConnectionCallback(String result) {
		try {
			// Every item needs all four strings. One missing key discards the whole list, and
			// listVOD keeps whatever adapter it had before.
			JSONArray jArrayItems = new JSONObject(result).getJSONArray("items");
			ArrayList<String> vodIDList = new ArrayList<String>();
			ArrayList<String> vodImageList = new ArrayList<String>();
			ArrayList<String> vodTitleList = new ArrayList<String>();
			ArrayList<String> vodDetailList = new ArrayList<String>();
			for (int x = 0; x < jArrayItems.length(); x++) {
				JSONObject jObjVOD = jArrayItems.getJSONObject(x);
				vodIDList.add(jObjVOD.getString("vod_id"));
				vodImageList.add(jObjVOD.getString("vod_img"));
				vodTitleList.add(jObjVOD.getString("vod_title"));
				vodDetailList.add(jObjVOD.getString("vod_detail"));
			}
			GolfChannelThailandHDVODAdapter vodAdapter = new GolfChannelThailandHDVODAdapter(this);
			// The adapter shares this screen's player and progress bar.
			vodAdapter.setVideoView(videoView);
			vodAdapter.setProgressBar(progressBar);
			vodAdapter.setVODIDList(vodIDList);
			vodAdapter.setVODImageList(vodImageList);
			vodAdapter.setVODTitleList(vodTitleList);
			vodAdapter.setVODDetailList(vodDetailList);
			listVOD.setAdapter(vodAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
