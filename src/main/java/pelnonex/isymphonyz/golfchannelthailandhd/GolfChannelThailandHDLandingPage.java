package pelnonex.isymphonyz.golfchannelthailandhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import pelnonex.isymphonyz.golfchannelthailandhd.utils.AppPreference;

import java.util.Arrays;

/**
 * Launcher screen. It stores the device id and leads to sign-in, to registration through the OTP
 * screen (with the phone typed here), to the email check, and to registration through Facebook.
 */
public class GolfChannelThailandHDLandingPage extends Activity {

	/** The code of the first channel, set by the content sync; the video list asks for its videos. */
	public static String contentType = "";

	private AppPreference appPreference;
	private EditText inputPhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing);

		appPreference = new AppPreference(this);
		appPreference.setDeviceID(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

		inputPhone = (EditText) findViewById(R.id.inputPhone);

		Button btnSignIn = (Button) findViewById(R.id.btnSignIn);
		btnSignIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GolfChannelThailandHDLandingPage.this, GolfChannelThailandHDSignIn.class));
			}
		});

		Button btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openOTPValidate(false);
			}
		});

		Button btnVerify = (Button) findViewById(R.id.btnVerify);
		btnVerify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GolfChannelThailandHDLandingPage.this, GolfChannelThailandHDVerifyData.class));
			}
		});

		LoginButton authButton = (LoginButton) findViewById(R.id.authButton);
		authButton.setReadPermissions(Arrays.asList("public_profile", "email"));
		authButton.setSessionStatusCallback(new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user != null) {
								appPreference.setFacebookID(user.getId());
								appPreference.setFacebookName(user.getName());
								appPreference.setFacebookEmail("" + user.asMap().get("email"));
								appPreference.setFacebookDOB(user.getBirthday());
								appPreference.setFacebookGender("" + user.getProperty("gender"));
								openOTPValidate(true);
							}
						}
					});
				}
			}
		});
	}

	/** Stores the typed phone, which the OTP and registration requests send. */
	private void openOTPValidate(boolean fromFB) {
		appPreference.setPhone(inputPhone.getText().toString());
		Intent intent = new Intent(this, GolfChannelThailandHDOTPValidate.class);
		intent.putExtra("fromFB", fromFB);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	/** Closes the Facebook session and clears its token, opening one on the context if there is none. */
	public static void callFacebookLogout(Context context) {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(context);
			Session.setActiveSession(session);
		}
		session.closeAndClearTokenInformation();
	}
}
