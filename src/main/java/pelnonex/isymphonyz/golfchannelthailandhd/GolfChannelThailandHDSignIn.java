/*
 * Signs a member in with an email and phone number, sending them to the sign-in address through
 * Connection along with the Wi-Fi MAC address and fixed device labels. Connection calls
 * connectionCallback with the reply. A successful reply stores the email, phone, expiry date and
 * device status in AppPreference, sets isSignedIn and finishes the activity. The main screen is
 * opened from onDestroy, not from the callback, so opening it depends on isSignedIn having been
 * set before finish().
 */
package pelnonex.isymphonyz.golfchannelthailandhd;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import pelnonex.isymphonyz.golfchannelthailandhd.connection.AsyncConnection;
import pelnonex.isymphonyz.golfchannelthailandhd.connection.Connection;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.AppPreference;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.MyConfiguration;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GolfChannelThailandHDSignIn extends Activity implements AsyncConnection {

	private EditText inputEmail;
	private EditText inputPhone;
	private Button btnSubmit;
	private Typeface tf;
	private TextView txtTitle;
	private ProgressBar progressBar;
	
	AppPreference appPreference;
	
	/**
	 * Copied from the inputs on every click, before the checks, and read again in
	 * connectionCallback when a successful reply is saved.
	 */
	String email = "";
	String phone = "";
	// Set by a successful sign-in; only then does leaving this screen open the main screen.
	boolean isSignedIn = false;
	
	private String signInURL = MyConfiguration.HOST + MyConfiguration.MEMBER_SIGN_IN;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);
		
		appPreference = new AppPreference(this);
		
		tf = Typeface.createFromAsset(getAssets(),"fonts/rsu-light.ttf");
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		inputEmail = (EditText) findViewById(R.id.inputEmail);
		inputPhone = (EditText) findViewById(R.id.inputPhone);
		
		txtTitle.setTypeface(tf);
		inputEmail.setTypeface(tf);
		inputPhone.setTypeface(tf);
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setTypeface(tf);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				WifiManager wifiMan =  (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wInfo = wifiMan.getConnectionInfo(); 
				// Read on every click, before the input checks, and sent as mac_address.
				String macAddress = wInfo.getMacAddress(); 
				
				Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				
				BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
				// Devices without Bluetooth have no default adapter
				if (myDevice != null) {
					myDevice.getName();
				}
				
				email = inputEmail.getText().toString();
				phone = inputPhone.getText().toString();
				
				int lenE = email.split("@").length;
				int lenP = phone.length();
				
				// A click that fails either check sends nothing and shows no message.
				if (lenE > 1 && lenP > 9) {
					// device_type and device_os are the same fixed values for every request from
					// this screen.
					String device_type = "P";
					String device_os = "ANDROID";
					
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("email", email));
					nameValuePairs.add(new BasicNameValuePair("phone_no", phone));
					nameValuePairs.add(new BasicNameValuePair("mac_address", macAddress));
					nameValuePairs.add(new BasicNameValuePair("device_os", device_os));
					nameValuePairs.add(new BasicNameValuePair("device_type", device_type));
					
					Connection connection = new Connection(GolfChannelThailandHDSignIn.this);
					connection.setNameValuePairs(nameValuePairs);
					connection.execute(signInURL);
					
					// The progress bar is shown after the request is started; connectionCallback
					// hides it.
					progressBar.setVisibility(View.VISIBLE);
				}
				
				
			}
		});
	}
	
	/**
	 * When this screen is destroyed after a successful sign-in has called finish(), the main screen
	 * is started; a rotation or leaving before that starts nothing. It is found by class name built
	 * from the package name, so a rename must keep ".GolfChannelThailandHDMainV2".
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!isSignedIn) {
			return;
		}
		
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), getPackageName() + ".GolfChannelThailandHDMainV2");
		finish();
		startActivity(intent);
	}

	@Override
	public void connectionCallback(String result) {
		
		// Hidden before parsing, so it clears in every case: on success, on a failed status and on
		// an unreadable reply.
		progressBar.setVisibility(View.GONE);
		
		try {
			JSONObject jObj = new JSONObject(result);
			
			// getString throws if any of these five keys is missing, "title" included. In that
			// case nothing is saved and the member is told the reply could not be read.
			String status = jObj.getString("status");
			String device_status = jObj.getString("device_status");
			String expire = jObj.getString("expire");
			jObj.getString("title");
			String detail = jObj.getString("detail");
			
			// Lower-casing lets any case of "ok" count as success; any other status shows the
			// server's detail text and leaves the stored values untouched.
			if (status.toLowerCase().equals("ok")) {
				appPreference.setEmail(email);
				appPreference.setMemberPhone(phone);
				appPreference.setExpiredDate(expire);
				appPreference.setDeviceStatus(device_status);
				// This must be set before finish(), because onDestroy reads it to decide whether
				// to open the main screen.
				isSignedIn = true;
				finish();
			} else {
				Toast.makeText(GolfChannelThailandHDSignIn.this, detail, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(GolfChannelThailandHDSignIn.this, R.string.reply_error, Toast.LENGTH_LONG).show();
		}
	}
}
