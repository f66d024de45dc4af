/*
 * Signs in through the landing page's sign-in screen and checks what the app stores and opens. A
 * known email and phone store the email, the member phone, the member's expiry and the device
 * status, and open GolfChannelThailandHDMainV2. An unknown phone shows the service's detail,
 * stores no email and, once the screen is left, opens nothing. An email with nothing after the @
 * sends no request. signIn is static and package-visible so that RegistrationTest can reuse it.
 */
package pelnonex.isymphonyz.golfchannelthailandhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelnonex.isymphonyz.golfchannelthailandhd.utils.AppPreference;

/** Sign-in from the landing screen against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AgainstStandIn {

	static Activity signIn(String email, String phone) {
		GolfChannelThailandHDLandingPage landing = AppRun.launch();
		landing.findViewById(R.id.btnSignIn).performClick();
		Activity signIn = AppRun.follow(landing);
		((EditText) signIn.findViewById(R.id.inputEmail)).setText(email);
		((EditText) signIn.findViewById(R.id.inputPhone)).setText(phone);
		signIn.findViewById(R.id.btnSubmit).performClick();
		AppRun.idle();
		return signIn;
	}

	@Test
	public void memberIsSavedAndTheMainScreenOpens() {
		Activity signIn = signIn(EMAIL, PHONE);
		AppPreference preference = new AppPreference(signIn);
		assertEquals(EMAIL, preference.getEmail());
		assertEquals(PHONE, preference.getMemberPhone());
		assertEquals(service.member(EMAIL).expire, preference.getExpiredDate());
		// The service hands the member to the first device that signs in, so this fresh member's
		// first sign-in reports "allowed".
		assertEquals("allowed", preference.getDeviceStatus());
		assertEquals(signIn.getPackageName() + ".GolfChannelThailandHDMainV2", AppRun.nextStarted(signIn).getComponent().getClassName());
	}

	@Test
	public void unknownPhoneShowsTheServiceDetailAndLeavingOpensNothing() {
		Activity signIn = signIn(EMAIL, "0899999999");
		assertEquals("No member has this email and phone number", AppRun.lastToast());
		assertFalse(signIn.isFinishing());
		assertEquals("", new AppPreference(signIn).getEmail());

		signIn.finish(); // as back does
		AppRun.idle();
		assertNull(shadowOf(signIn).getNextStartedActivity());
	}

	@Test
	public void emailWithoutTextAfterTheAtSendsNothing() {
		signIn("somchai@", PHONE);
		// The email is refused in the app itself, so the service's request list stays empty.
		assertEquals(0, service.requests().size());
	}
}
