/*
 * Covers the two ways of becoming a member. On the phone path, a phone is typed on the landing
 * page and Register is tapped. An OTP is requested on the next screen, read from the service's
 * outbox and submitted, and then an email and password are registered. That member ends up with
 * the OTP phone, logged in, sent to GolfChannelThailandHDMainV2 and able to sign in. The Facebook
 * path stores a profile in AppPreference and opens the OTP screen with fromFB. A valid code there
 * registers and logs in the Facebook member, unless the email belongs to another member.
 */
package pelnonex.isymphonyz.golfchannelthailandhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelnonex.isymphonyz.golfchannelthailandhd.utils.AppPreference;
import standin.ServiceStandIn;

/** The OTP, then registration by password or through Facebook. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AgainstStandIn {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Requests an OTP for the stored phone and submits the code given, or the one sent. */
	private Activity validate(Activity otp, String code) {
		// lastOtp is asked for the phone held in AppPreference, so assertNotNull fails if no code
		// was issued to that number.
		otp.findViewById(R.id.btnRequestPassword).performClick();
		AppRun.idle();
		String sent = service.lastOtp(new AppPreference(otp).getPhone());
		assertNotNull(sent);
		// The code goes into this screen's inputPhone field. A given code replaces the one sent,
		// as the wrong-OTP case does with "xxxx".
		type(otp, R.id.inputPhone, code != null ? code : sent);
		otp.findViewById(R.id.btnSubmit).performClick();
		AppRun.idle();
		return otp;
	}

	private Activity otpFromLanding(String phone) {
		GolfChannelThailandHDLandingPage landing = AppRun.launch();
		type(landing, R.id.inputPhone, phone);
		landing.findViewById(R.id.btnRegister).performClick();
		return AppRun.follow(landing);
	}

	@Test
	public void otpThenRegisterCreatesAMemberWhoCanSignIn() {
		// validate returns the OTP activity itself, so follow(otp) gives the screen it opened
		// after the valid code.
		Activity otp = validate(otpFromLanding("0898765432"), null);
		Activity register = AppRun.follow(otp);
		assertTrue(register instanceof GolfChannelThailandHDRegister);

		type(register, R.id.inputEmail, "nok@example.com");
		type(register, R.id.inputPassword, "pass1234");
		type(register, R.id.inputConfirmPassword, "pass1234");
		register.findViewById(R.id.btnSubmit).performClick();
		AppRun.idle();

		// The register form carries no phone, so the member's phone can only come from the number
		// typed on the landing page and used for the OTP.
		assertEquals("0898765432", service.member("nok@example.com").phone);
		AppPreference preference = new AppPreference(register);
		assertTrue(preference.getLoginStatus());
		assertEquals("nok@example.com", preference.getEmail());
		// Registration leads to GolfChannelThailandHDMainV2, while the Facebook path below leads
		// to GolfChannelThailandHDMain.
		assertEquals(register.getPackageName() + ".GolfChannelThailandHDMainV2", AppRun.nextStarted(register).getComponent().getClassName());

		// getMemberPhone is read only after this sign-in with the new email and the OTP phone.
		SignInTest.signIn("nok@example.com", "0898765432");
		assertEquals("0898765432", preference.getMemberPhone());
	}

	@Test
	public void wrongOtpShowsTheDetailAndStays() {
		Activity otp = otpFromLanding("0898765432");
		validate(otp, "xxxx");
		// The service answers this detail for any code that differs and keeps the issued one, so
		// the screen stays open for another try.
		assertEquals("The OTP is not the one sent to 0898765432", AppRun.lastToast());
		assertFalse(otp.isFinishing());
	}

	/** The Facebook profile as the landing screen stores it, then the OTP screen with fromFB. */
	private Activity otpFromFacebook(String email) {
		// These go into the application's preferences before the OTP screen opens. setPhone gives
		// validate the number to look the code up by.
		AppPreference preference = new AppPreference(RuntimeEnvironment.getApplication());
		preference.setFacebookID("100001");
		preference.setFacebookName("Somchai Jaidee");
		preference.setFacebookEmail(email);
		preference.setFacebookDOB("01/02/1990");
		preference.setFacebookGender("male");
		preference.setPhone("0811112222");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GolfChannelThailandHDOTPValidate.class);
		// With fromFB set, a valid code leads to the Facebook registration instead of the register
		// screen.
		return validate(AppRun.open(intent.putExtra("fromFB", true)), null);
	}

	@Test
	public void facebookMemberIsRegisteredAndLoggedIn() {
		Activity otp = otpFromFacebook("somchai.fb@example.com");
		AppPreference preference = new AppPreference(otp);
		ServiceStandIn.Member member = service.member("somchai.fb@example.com");
		// The service puts the Facebook id and the OTP phone on the new member. The permission
		// code it returns as the detail is what the app stores.
		assertEquals("100001", member.fbId);
		assertEquals("0811112222", member.phone);
		assertTrue(preference.getLoginStatus());
		assertEquals(member.permissionCode, preference.getPermissionCode());
		Intent next = AppRun.nextStarted(otp);
		assertEquals(otp.getPackageName() + ".GolfChannelThailandHDMain", next.getComponent().getClassName());

		Activity main = AppRun.open(next);
		AppRun.idle();
		// idle lets the main screen fill its program list before the count is read.
		assertEquals(3, ((ListView) main.findViewById(R.id.listProgram)).getAdapter().getCount());
	}

	@Test
	public void emailOfAnotherMemberIsRefusedAndFacebookLoggedOut() {
		// addMember leaves fbId empty, so the "100001" sent for this email differs and the
		// Facebook registration is refused.
		service.addMember("taken@example.com", "0800000000", "secret");
		// The active session is cleared first, so the session found closed afterwards was set
		// during this flow.
		Session.setActiveSession(null);
		Activity otp = otpFromFacebook("taken@example.com");
		assertEquals("The email taken@example.com belongs to another member", AppRun.lastToast());
		assertFalse(new AppPreference(otp).getLoginStatus());
		assertTrue(Session.getActiveSession().isClosed());
		assertNull(shadowOf(otp).getNextStartedActivity());
	}
}
