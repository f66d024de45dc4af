/*
 * Collects an email, a password typed twice and device details, and sends them as form fields to
 * the registration address once the click checks pass. Connection receives this screen as its
 * AsyncConnection, so the server's reply comes back through connectionCallback, which hides the
 * progress bar that the click showed. The phone number and device ID come from AppPreference
 * rather than the form. A successful reply writes the email and the login flag back to
 * AppPreference before the main screen opens.
 */
package pelnonex.isymphonyz.golfchannelthailandhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.widget.LoginButton;

import pelnonex.isymphonyz.golfchannelthailandhd.connection.AsyncConnection;
import pelnonex.isymphonyz.golfchannelthailandhd.connection.Connection;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.AppPreference;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.MyConfiguration;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration screen. It posts the form to registerURL through Connection. On an "ok" reply the
 * member is logged in and the main screen opens; otherwise the reply's detail is shown.
 */
public class GolfChannelThailandHDRegister extends Activity implements AsyncConnection {
	
	public String TAG = "GolfChannel";
	
	public  EditText inputEmail;
	public  EditText inputPassword;
	public  EditText inputConfirmPassword;
	public Button btnSubmit;
	private ProgressBar progressBar;
	
	private Utils utils;
	
	private AppPreference appPreference;
	
	private String registerURL = MyConfiguration.HOST + MyConfiguration.REGISTER;
	
	public static LoginButton authButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		appPreference = new AppPreference(this);
		utils = new Utils(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		inputEmail = (EditText) findViewById(R.id.inputEmail);
		inputPassword = (EditText) findViewById(R.id.inputPassword);
		inputConfirmPassword = (EditText) findViewById(R.id.inputConfirmPassword);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
				
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String email = inputEmail.getText().toString();
				// The phone number is not typed on this screen; it is whatever AppPreference has
				// stored, and it is sent as phone_no.
				String phone_no = appPreference.getPhone();
				String password = inputPassword.getText().toString();
				String confirm_password = inputConfirmPassword.getText().toString();
				
				String device_id = appPreference.getDeviceID();
				String device_model = Build.MODEL;
				String device_name = Build.MANUFACTURER;
				String sys_name = utils.getOSVersionName();
				String sys_version = ""+Build.VERSION.RELEASE;
				String app_version = utils.getAppVersion();
				String carrier = utils.getCarrierName();
				String connection = utils.getConnectionType();
				utils.getLocale();
				
				// Three nested checks must all pass before anything is sent: a non-empty email, a
				// non-empty password, and a confirmation that matches it exactly, case included.
				// If any check fails the click does nothing and shows no message, so "abc" against
				// "abd" leaves the form as it is.
				if (email.length() > 0) {
					if (password.length() > 0) {
						if (password.equals(confirm_password)) {
							// Shown before the request starts; connectionCallback is what hides it
							// again.
							progressBar.setVisibility(View.VISIBLE);
							
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(new BasicNameValuePair("email", email));
							nameValuePairs.add(new BasicNameValuePair("phone_no", phone_no));
							nameValuePairs.add(new BasicNameValuePair("password", password));
							nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
							nameValuePairs.add(new BasicNameValuePair("device_model", device_model));
							nameValuePairs.add(new BasicNameValuePair("device_name", device_name));
							nameValuePairs.add(new BasicNameValuePair("sys_name", sys_name));
							nameValuePairs.add(new BasicNameValuePair("sys_version", sys_version));
							nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
							nameValuePairs.add(new BasicNameValuePair("carrier", carrier));
							nameValuePairs.add(new BasicNameValuePair("connection", connection));
							// The location, locale and Facebook fields are always sent from this
							// screen, but with empty values.
							nameValuePairs.add(new BasicNameValuePair("city", ""));
							nameValuePairs.add(new BasicNameValuePair("state", ""));
							nameValuePairs.add(new BasicNameValuePair("country", ""));
							nameValuePairs.add(new BasicNameValuePair("locale", ""));
							nameValuePairs.add(new BasicNameValuePair("zipcode", ""));
							nameValuePairs.add(new BasicNameValuePair("fb_name", ""));
							nameValuePairs.add(new BasicNameValuePair("fb_dob", ""));
							nameValuePairs.add(new BasicNameValuePair("fb_gender", ""));
							nameValuePairs.add(new BasicNameValuePair("fb_location", ""));
							nameValuePairs.add(new BasicNameValuePair("fb_id", ""));
							
							// Passing this activity lets Connection deliver the reply to
							// connectionCallback; the pairs are set before execute, which takes
							// only the URL, so that they are part of the request.
							Connection myConnection = new Connection(GolfChannelThailandHDRegister.this);
							myConnection.setNameValuePairs(nameValuePairs);
							myConnection.execute(registerURL);
						}
					}
				}
			}
		});
	}
	
	private String registerFBURL = MyConfiguration.HOST + MyConfiguration.REGISTER_FB;
	String facebookToken = "";
	
	@Override
	public void connectionCallback(String result) {
		
		// Hidden first, so the bar is cleared whatever the reply holds, including a reply that
		// fails to parse.
		progressBar.setVisibility(View.GONE);
		
		try {
			JSONObject jObj = new JSONObject(result);
			// getString throws JSONException if "status" or "detail" is absent, which lands in the
			// catch block and shows the generic reply error instead of the server's text.
			String status = jObj.getString("status");
			String detail = jObj.getString("detail");
			
			// Lower-casing makes "OK", "Ok" and "ok" all count as success; any other status shows
			// the server's detail text and saves nothing.
			if (status.toLowerCase().equals("ok")) {
				// The email saved is read from the field at the moment the reply arrives, rather
				// than kept from the request that was sent.
				appPreference.setEmail(inputEmail.getText().toString());
				appPreference.setLoginStatus(true);
				Intent intent = new Intent();
				// The main screen is found by a class name built from the package name, and
				// finish() removes this form so Back does not return to it.
				intent.setClassName(getPackageName(), getPackageName() + ".GolfChannelThailandHDMainV2");
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(GolfChannelThailandHDRegister.this, detail, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(GolfChannelThailandHDRegister.this, R.string.reply_error, Toast.LENGTH_LONG).show();
		}
	}

}
