/*
 * Runs the one-time-code screen: the user can ask the server to send a code for the device and
 * phone stored in preferences, then type a four-digit code to check it against that same device
 * and phone. Each request goes through Connection, and every reply arrives in connectionCallback.
 * The flags isOTPRequest and isFacebookRegister are set just before each request and decide which
 * reply parser runs. After a good check, a user who came from Facebook is registered with the
 * profile kept in preferences and, on success, sent to the main screen; any other user goes to the
 * registration screen.
 */
package pelnonex.isymphonyz.golfchannelthailandhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import pelnonex.isymphonyz.golfchannelthailandhd.connection.AsyncConnection;
import pelnonex.isymphonyz.golfchannelthailandhd.connection.Connection;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.AppPreference;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.MyConfiguration;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncConnection, so every Connection made here reports back through this one
 * connectionCallback. A reply is matched to its request only by the flags, never by URL.
 */
public class GolfChannelThailandHDOTPValidate extends Activity implements AsyncConnection {
	
	public String TAG = "GolfChannel";
	
	/**
	 * Of these views only inputPhone is looked up here, and it holds the typed one-time code, not
	 * a phone number.
	 */
	public EditText inputFBID, inputFBName, inputFBDOB, inputFBGender, inputFBLocation, inputPhone, inputDeviceID,
					inputEmail, inputDeviceModel, inputConnection, inputDeviceName, inputSysName, 
					inputSysVersion, inputCarrier, inputLocate, inputRegisteredBy, inputAppVersion, inputCountry, 
					inputCity, inputState, inputZipcode, inputPassword;	
	
	private AppPreference appPreference;
	private ProgressBar progressBar;
	private String otpRequestURL = MyConfiguration.HOST_OTP + MyConfiguration.OTP_REQUEST;
	private String otpValidateURL = MyConfiguration.HOST_OTP + MyConfiguration.OTP_VALIDATE;
	/**
	 * True only between a code request and its reply. connectionCallback checks it first and
	 * clears it, and pressing Submit also clears it.
	 */
	private boolean isOTPRequest = false;
	private Utils utils;
	public Button btnSubmit, btnCancel, btnRequestPassword;
	Bundle extras;
	/**
	 * Read from the launching Intent's "fromFB" extra. After a good check it chooses Facebook
	 * registration over the plain registration screen.
	 */
	boolean isFromFB = false;
	LoginButton authButton;
	/**
	 * Empty until a Facebook session opens. The closed-session branch and a successful
	 * registration both store whatever value it holds then.
	 */
	String facebookToken = "";
	private String registerFBURL = MyConfiguration.HOST + MyConfiguration.REGISTER_FB;
	/**
	 * Set just before register posts its form, so the next reply is parsed as JSON rather than
	 * scanned for status tags.
	 */
	boolean isFacebookRegister = false;
	
	/**
	 * Profile values shared by the Graph callback, the validation branch and register.
	 */
	String fbID = "";
	String name = "";
	String email = "";
	String dob = "";
	String gender = "";
	/**
	 * Location is only ever set to "-" in this class, so register always posts "-" for
	 * fb_location.
	 */
	String location = "-";
	
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otp_validate);
		Log.d(TAG,"Start Register");

		this.appPreference = new AppPreference(this);
		utils = new Utils(this);
		
		// getExtras returns null when the launching Intent carries no extras, so this screen must
		// be started with at least one extra. A missing "fromFB" reads as false.
		extras = getIntent().getExtras();
		isFromFB = extras.getBoolean("fromFB");
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);		
		inputPhone = (EditText) findViewById(R.id.inputPhone);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		btnRequestPassword = (Button) findViewById(R.id.btnRequestPassword);
		btnRequestPassword.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view){
				// The reply is marked as a code-request reply before the request starts, so
				// connectionCallback always sees the flag already set.
				isOTPRequest = true;
				progressBar.setVisibility(View.VISIBLE);

				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// Device ID and phone come from preferences, not from anything typed on this
				// screen.
				nameValuePairs.add(new BasicNameValuePair("U", appPreference.getDeviceID())); // device_id
				nameValuePairs.add(new BasicNameValuePair("M", appPreference.getPhone())); 	  // phone_no

				Connection myConnection = new Connection(GolfChannelThailandHDOTPValidate.this);
				myConnection.setNameValuePairs(nameValuePairs);
				myConnection.execute(otpRequestURL);

			}
		});
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String otp = inputPhone.getText().toString();
				String deviceID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
				String deviceModel = android.os.Build.MODEL;
				String deviceName = android.os.Build.MANUFACTURER;
				String sysName = utils.getOSVersionName();
				String sysVersion = ""+android.os.Build.VERSION.RELEASE;
				String appVersion = utils.getAppVersion();
				String carrier = utils.getCarrierName();
				String connectionType = utils.getConnectionType();
				String locale = utils.getLocale();
				
				
				// Only a code of exactly four characters is sent. "1234" is saved to preferences
				// and posted as C, while "123" or "12345" makes the tap do nothing, with no
				// message.
				if (otp.length() == 4) {
					progressBar.setVisibility(View.VISIBLE);
					// Clears a flag left by an earlier code request, so this reply takes the
					// validation branch.
					isOTPRequest = false;
					appPreference.setOTP(otp); // save OTP
						
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("U", appPreference.getDeviceID()));
					nameValuePairs.add(new BasicNameValuePair("M", appPreference.getPhone()));
					nameValuePairs.add(new BasicNameValuePair("C", otp));
					
					Connection myConnection = new Connection(GolfChannelThailandHDOTPValidate.this);
				    myConnection.setNameValuePairs(nameValuePairs);
				    myConnection.execute(otpValidateURL);
				}
			}
		});
		
		// The button is built in code with public_profile and email read permissions. Its status
		// callback is what fills facebookToken and the profile fields.
		authButton = new LoginButton(this);
		authButton.setOnErrorListener(new LoginButton.OnErrorListener() {
			
			@Override
			public void onError(FacebookException exception) {
				Log.i(TAG,"Error " + exception.getMessage());
			}
		});

		authButton.setReadPermissions(Arrays.asList("public_profile", "email"));

		authButton.setSessionStatusCallback(new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state, Exception exception) {

				Log.d(TAG,"Facebook State: " + session.getState());

				if (session.isOpened()) {
					Log.d(TAG,"Facebook is Login");
					Log.i(TAG,"Access Token received");

					facebookToken = session.getAccessToken();
					appPreference.setFacebookToken(facebookToken);

					// The profile request is asynchronous, so the fields below are filled some
					// time after the session opens, not during this call.
					Request.executeMeRequestAsync(session,
							new Request.GraphUserCallback() {

								@Override
								public void onCompleted(GraphUser user, Response response) {
									if (user != null) {
										Log.d("AISLiveTV", "Register FB");
										Log.d("AISLiveTV", "FacebookID: " + user.getId());

										Log.d(TAG,"User ID: " + user.getId());
										Log.d(TAG,"Username: " + user.getUsername());
										Log.d(TAG,"Name: " + user.getName());
										Log.d(TAG,"Email: " + user.asMap().get("email"));
										Log.d(TAG,"DOB: "+ user.getBirthday());
										Log.d(TAG,"Gender: "+ user.getProperty("gender").toString());
										
										fbID = ""+user.getId();
										name = user.getName();
										// Joining with "" turns a missing email into the text
										// "null" rather than a null reference.
										email = ""+user.asMap().get("email");
										dob = user.getBirthday();
										gender = user.getProperty("gender").toString();
										location = "-";
									}
								}

							});

				} else if (session.isClosed()) {
					Log.d(TAG,"Facebook is Logout");
					// On logout the last held token is written back, which is the empty string if
					// no session opened on this screen.
					appPreference.setFacebookToken(facebookToken);
				}
			}
		});
		
	}	

	
	/**
	 * Hands the Facebook login result to the active session, so the status callback set in
	 * onCreate can run.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}
	
	
	
	/**
	 * Posts the Facebook registration form. It holds profile values from the arguments, phone and
	 * device ID from preferences, device details read at call time, and empty street, city, state,
	 * country, zip and zipcode fields. The request goes to registerFBURL, and the only caller here
	 * passes an empty password.
	 */
	public void register(String url, String email, String password, String fbID, String name, String dob, String gender, String location){
		String device_id = this.appPreference.getDeviceID();
		String device_model = android.os.Build.MODEL;
		String device_name = android.os.Build.MANUFACTURER;
		String sys_name = this.utils.getOSVersionName();		
		String sys_version = ""+android.os.Build.VERSION.RELEASE;				
		String app_version = this.utils.getAppVersion();	
		String carrier = this.utils.getCarrierName();
		String connection = this.utils.getConnectionType();
		String locale = this.utils.getLocale();	
		
		

		Log.d("AISLiveTV", "Register Email: " + email);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("fb_id", fbID));
		nameValuePairs.add(new BasicNameValuePair("fb_name", name));
		nameValuePairs.add(new BasicNameValuePair("fb_dob", dob));
		nameValuePairs.add(new BasicNameValuePair("fb_gender", gender));
		nameValuePairs.add(new BasicNameValuePair("fb_location", location));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("phone_no", this.appPreference.getPhone()));
		nameValuePairs.add(new BasicNameValuePair("password", password));	
		nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
		nameValuePairs.add(new BasicNameValuePair("device_model", device_model));
		nameValuePairs.add(new BasicNameValuePair("device_name", device_name));
		nameValuePairs.add(new BasicNameValuePair("sys_name", sys_name));
		nameValuePairs.add(new BasicNameValuePair("sys_version", sys_version));
		nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
		nameValuePairs.add(new BasicNameValuePair("carrier", carrier));
		nameValuePairs.add(new BasicNameValuePair("connection", connection));
		nameValuePairs.add(new BasicNameValuePair("street", "")); // street
		nameValuePairs.add(new BasicNameValuePair("city", "")); // city
		nameValuePairs.add(new BasicNameValuePair("state", "")); // state
		nameValuePairs.add(new BasicNameValuePair("country", "")); // country
		nameValuePairs.add(new BasicNameValuePair("locale", locale));
		nameValuePairs.add(new BasicNameValuePair("zip", ""));
		nameValuePairs.add(new BasicNameValuePair("zipcode", ""));
		
		Connection myConnection = new Connection(GolfChannelThailandHDOTPValidate.this);
	    myConnection.setNameValuePairs(nameValuePairs);
	    myConnection.execute(registerFBURL);
	    this.progressBar.setVisibility(View.VISIBLE);
		
	}
	

	@Override
	public void connectionCallback(String result) {
		this.progressBar.setVisibility(View.GONE);
		if (isOTPRequest) {
			isOTPRequest = false;
			try{
				// A reply without the status or detail tag makes the [1] index throw, and the
				// catch below tells the user the reply could not be read. Spaces are removed and
				// case is ignored, so " OK " counts as "ok".
				String status = result.split("<status>")[1].split("</status>")[0].replace(" ", "").toLowerCase();
				String detail = result.split("<detail>")[1].split("</detail>")[0];
				
				if(status.equals("ok")){
					Intent intent = new Intent();
					intent.setClassName(this.getPackageName(), this.getPackageName()+".AISLiveTVForgetPasswordOTPValidate");
					
				}else{
					// Any other status shows the server's detail text. For example,
					// <status>Fail</status> becomes "fail", which is not "ok", so the detail is
					// shown.
					Toast.makeText(this.getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(this.getApplicationContext(), R.string.reply_error, Toast.LENGTH_SHORT).show();
			}
		} else if(isFacebookRegister){
			try {
				// The flag is cleared before parsing, so even a malformed reply leaves the next
				// reply to the tag parser.
				isFacebookRegister = false;
				JSONObject jsonObject = new JSONObject(result);

				String status = jsonObject.getString("status");
				String detail = jsonObject.getString("detail");
				// getString throws when a key is missing, so a reply lacking status, detail or
				// mobile ends in the reply_error message.
				String mobile = jsonObject.getString("mobile");

				// Success is the exact string "1", with no trimming. On success the detail text is
				// stored as the permission code, and login status, token and email are saved
				// before the main screen opens.
				if (status.equals("1")) {
					appPreference.setPermissionCode(detail);
					appPreference.setLoginStatus(true);
					appPreference.setFacebookToken(facebookToken);
					appPreference.setEmail(email);
					Intent intent = new Intent();
					intent.setClassName(this.getPackageName(), this.getPackageName() + ".GolfChannelThailandHDMain");
					finish();
					startActivity(intent);
				} else {
					// On failure the Facebook session is logged out through the landing page's
					// helper, and the server's detail is shown.
					GolfChannelThailandHDLandingPage.callFacebookLogout(getApplicationContext());
					Toast.makeText(this.getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this.getApplicationContext(), R.string.reply_error, Toast.LENGTH_SHORT).show();
			}
			
		}else{
			try{
				String status = result.split("<status>")[1].split("</status>")[0].replace(" ", "").toLowerCase();
				String detail = result.split("<detail>")[1].split("</detail>")[0];
				
				// After a good check the Facebook profile is reloaded from preferences,
				// overwriting any values the Graph callback set.
				if(status.equals("ok") && isFromFB){
					isFacebookRegister = true;
					email = appPreference.getFacebookEmail();
					fbID = appPreference.getFacebookID();
					name = appPreference.getFacebookName();
					dob = appPreference.getFacebookDOB();
					gender = appPreference.getFacebookGender();
					
					
					// Setting isFacebookRegister above, before this call, is what routes the
					// registration reply to the JSON branch.
					register(registerFBURL, email, "", fbID, name, dob, gender, location);
					
					
				}else if(status.equals("ok") && !isFromFB){
					// A user not from Facebook goes on to the registration screen, and this screen
					// closes.
					Intent intent = new Intent();
					intent.setClassName(this.getPackageName(), this.getPackageName()+".GolfChannelThailandHDRegister");
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(this.getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				// Missing status or detail tags, or a null result, land here and show reply_error.
				e.printStackTrace();
				Toast.makeText(this.getApplicationContext(), R.string.reply_error, Toast.LENGTH_SHORT).show();
			}	
		}		
		
	}
	
}
