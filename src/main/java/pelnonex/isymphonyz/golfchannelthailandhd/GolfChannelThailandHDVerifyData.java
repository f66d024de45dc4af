/*
 * Checks an email with the server, then offers two plan buttons. The verify button posts the email
 * to the check-email address through Connection, and connectionCallback enables the monthly and
 * yearly buttons when the reply's status is ok. The monthly button asks BillingHelper for a
 * purchase. The yearly button stores the email and phone in AppPreference and moves to the payment
 * detail screen. All three buttons repeat the same email and phone checks on each click.
 */
package pelnonex.isymphonyz.golfchannelthailandhd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import pelnonex.isymphonyz.golfchannelthailandhd.connection.AsyncConnection;
import pelnonex.isymphonyz.golfchannelthailandhd.connection.Connection;
import pelnonex.isymphonyz.golfchannelthailandhd.inapppurchase.BillingHelper;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.AppPreference;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.MyConfiguration;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GolfChannelThailandHDVerifyData extends Activity implements AsyncConnection {

	private EditText inputEmail;
	private EditText inputPhone;
	private EditText inputConfirmPhone;
	private Button btnVerify;
	private Button btnMonthly;
	private Button btnYearly;
	private ProgressBar progressBar;
	private Typeface tf;
	private TextView txtTitle;
	
	private String checkEmailURL = MyConfiguration.HOST + MyConfiguration.CHECK_EMAIL;
	
	private AppPreference appPreference;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify);
		
		tf = Typeface.createFromAsset(getAssets(),"fonts/rsu-light.ttf");
		
		appPreference = new AppPreference(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		inputEmail = (EditText) findViewById(R.id.inputEmail);
		inputPhone = (EditText) findViewById(R.id.inputPhone);
		inputConfirmPhone = (EditText) findViewById(R.id.inputConfirmPhone);
		
		txtTitle.setTypeface(tf);
		inputEmail.setTypeface(tf);
		inputPhone.setTypeface(tf);
		inputConfirmPhone.setTypeface(tf);
		
		btnVerify = (Button) findViewById(R.id.btnVerify);
		btnVerify.setTypeface(tf);
		btnVerify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = inputEmail.getText().toString();
				String phone = inputPhone.getText().toString();
				String confirm_phone = inputConfirmPhone.getText().toString();
				
				// The email needs an "@" with text after it: "a@b" splits into 2 pieces and
				// passes, while "a@" gives 1 piece and fails. The phone and its confirmation only
				// have to match, so two empty fields pass. Failing either check does nothing and
				// shows no message.
				if (email.length() > 0 && email.split("@").length > 1) {
					if (phone.equals(confirm_phone)) {
						
						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						// Only the email is sent; the phone fields are checked but are not part of
						// this request.
						nameValuePairs.add(new BasicNameValuePair("email", email));
						
						Connection connection = new Connection(GolfChannelThailandHDVerifyData.this);
						connection.setNameValuePairs(nameValuePairs);
						connection.execute(checkEmailURL);
						
						// connectionCallback hides the bar again when the reply arrives.
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		btnMonthly = (Button) findViewById(R.id.btnMonthly);
		btnMonthly.setTypeface(tf);
		btnMonthly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = inputEmail.getText().toString();
				String phone = inputPhone.getText().toString();
				String confirm_phone = inputConfirmPhone.getText().toString();
					
				if (email.length() > 0 && email.split("@").length > 1) {
					if (phone.equals(confirm_phone)) {
						// When billing is not supported, the click only writes a log line and the
						// member sees no message.
						if (BillingHelper.isBillingSupported()) {
							Log.i("GolfChannelThailand", "Purchasing...");
							// The purchase is started with this activity and a fixed product
							// identifier; nothing is saved to AppPreference on this path.
							BillingHelper.requestPurchase(GolfChannelThailandHDVerifyData.this, "cost.monthly.120");
						} else {
							Log.i("GolfChannelThailand", "Can't purchase on this device");
						}
					}
				}
			}
		});
		
		btnYearly = (Button) findViewById(R.id.btnYearly);
		btnYearly.setTypeface(tf);
		btnYearly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = inputEmail.getText().toString();
				String phone = inputPhone.getText().toString();
				String confirm_phone = inputConfirmPhone.getText().toString();
				
				if (email.length() > 0 && email.split("@").length > 1) {
					if (phone.equals(confirm_phone)) {
						// Email and phone are saved before this screen closes, since the typed
						// values would otherwise be lost with it. The screen is finished before
						// the next one starts so Back does not return here.
						appPreference.setMemberPhone(phone);
						appPreference.setEmail(email);
						
						Intent intent = new Intent();
						// The target is found by a class name built from the package name, so a
						// rename must keep ".GolfChannelThailandHDPaymentDetail".
						intent.setClassName(getPackageName(), getPackageName() + ".GolfChannelThailandHDPaymentDetail");
						
						finish();
						startActivity(intent);
					}
				}
			}
		});
	}
	
	@Override
	public void connectionCallback(String result) {
		
		// Hidden before parsing, so the bar clears whether or not the reply can be read.
		progressBar.setVisibility(View.GONE);
		
		try {
			JSONObject jObj = new JSONObject(result);
			// A missing "status", "title" or "detail" key jumps to the catch block, leaving both
			// plan buttons as they were and telling the member the reply could not be read.
			String status = jObj.getString("status");
			jObj.getString("title");
			String detail = jObj.getString("detail");
			
			// Lower-casing lets any case of "ok" enable both plan buttons; any other status shows
			// the detail text and leaves the buttons as they were.
			if (status.toLowerCase().equals("ok")) {
				btnMonthly.setEnabled(true);
				btnYearly.setEnabled(true);
			} else {
				Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), R.string.reply_error, Toast.LENGTH_LONG).show();
		}
	}
}
