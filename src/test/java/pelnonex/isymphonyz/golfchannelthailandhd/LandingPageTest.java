/*
 * Launches the app's launcher screen, clicks each button in turn, and checks the intent it started
 * and the values it stored in preferences.
 */
package pelnonex.isymphonyz.golfchannelthailandhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelnonex.isymphonyz.golfchannelthailandhd.utils.AppPreference;

/** The launcher's buttons open their screens and the phone and device id are stored. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {

	@Test
	public void buttonsOpenTheirScreensAndStoreThePhoneAndDeviceId() {
		// The device id is put into secure settings before launch, because onCreate reads it from
		// there.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		GolfChannelThailandHDLandingPage landing = AppRun.launch();
		// A second AppPreference on the same activity reads what the screen stored.
		AppPreference preference = new AppPreference(landing);
		assertEquals("9774d56d682e549c", preference.getDeviceID());

		landing.findViewById(R.id.btnSignIn).performClick();
		assertEquals(GolfChannelThailandHDSignIn.class.getName(), AppRun.nextStarted(landing).getComponent().getClassName());

		((EditText) landing.findViewById(R.id.inputPhone)).setText("0812345678");
		landing.findViewById(R.id.btnRegister).performClick();
		// nextStarted takes the most recent intent, so each check belongs to the click just before
		// it.
		Intent otp = AppRun.nextStarted(landing);
		assertEquals(GolfChannelThailandHDOTPValidate.class.getName(), otp.getComponent().getClassName());
		assertTrue(otp.hasExtra("fromFB"));
		// With a default of true, a missing extra would also fail this check.
		assertFalse(otp.getBooleanExtra("fromFB", true));
		// The phone is stored at the click, from the text set just before it.
		assertEquals("0812345678", preference.getPhone());

		landing.findViewById(R.id.btnVerify).performClick();
		assertEquals(GolfChannelThailandHDVerifyData.class.getName(), AppRun.nextStarted(landing).getComponent().getClassName());
	}
}
