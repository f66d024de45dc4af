/*
 * Drives the verify screen reached from the landing page's Verify button and checks what each plan
 * button does afterwards. A known email enables both plans. Monthly asks BillingHelper for the
 * "cost.monthly.120" product, but only once billing is reported supported. Yearly stores the email
 * and phone in AppPreference and opens GolfChannelThailandHDPaymentDetail, whose submit posts a
 * payslip only after an image has been picked. An unknown email shows the service's detail and
 * leaves the plans disabled, and differing phones send nothing at all.
 */
package pelnonex.isymphonyz.golfchannelthailandhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import pelnonex.isymphonyz.golfchannelthailandhd.inapppurchase.BillingHelper;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.AppPreference;
import standin.ServiceStandIn;

/** The email check from the landing screen, the two plans and the payslip upload. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest extends AgainstStandIn {

	/**
	 * Every case starts from a freshly launched landing page. The idle step runs before the return
	 * so that callers see the screen after Verify's work has finished, not while it is pending.
	 */
	private static Activity verify(String email, String phone, String confirmPhone) {
		GolfChannelThailandHDLandingPage landing = AppRun.launch();
		landing.findViewById(R.id.btnVerify).performClick();
		Activity verify = AppRun.follow(landing);
		((EditText) verify.findViewById(R.id.inputEmail)).setText(email);
		((EditText) verify.findViewById(R.id.inputPhone)).setText(phone);
		((EditText) verify.findViewById(R.id.inputConfirmPhone)).setText(confirmPhone);
		verify.findViewById(R.id.btnVerify).performClick();
		AppRun.idle();
		return verify;
	}

	@Test
	public void memberEmailEnablesThePlansAndMonthlyGoesThroughBilling() {
		Activity verify = verify(EMAIL, PHONE, PHONE);
		assertTrue(verify.findViewById(R.id.btnMonthly).isEnabled());
		assertTrue(verify.findViewById(R.id.btnYearly).isEnabled());

		// With billing reported unsupported, the Monthly tap must not get as far as
		// requestPurchase, so the recorded product is still null.
		BillingHelper.setBillingSupported(false);
		verify.findViewById(R.id.btnMonthly).performClick();
		assertNull(BillingHelper.getRequestedProduct());

		BillingHelper.setBillingSupported(true);
		verify.findViewById(R.id.btnMonthly).performClick();
		assertEquals("cost.monthly.120", BillingHelper.getRequestedProduct());
		// BillingHelper keeps this flag in a static field, so it is set back to false for the
		// tests that run after this one.
		BillingHelper.setBillingSupported(false);
	}

	@Test
	public void unknownEmailShowsTheDetailAndKeepsThePlansDisabled() {
		Activity verify = verify("nobody@example.com", PHONE, PHONE);
		// The toast is the detail that the service's email check answers for an address with no
		// member.
		assertEquals("No member has the email nobody@example.com", AppRun.lastToast());
		assertFalse(verify.findViewById(R.id.btnMonthly).isEnabled());
		assertFalse(verify.findViewById(R.id.btnYearly).isEnabled());
	}

	@Test
	public void differentPhonesDoNothing() {
		// Phone and confirmation differ here, so neither Verify nor the Yearly tap may reach the
		// service (not even the email check), and no screen is opened.
		Activity verify = verify(EMAIL, PHONE, "0899999999");
		verify.findViewById(R.id.btnYearly).performClick();
		assertEquals(0, service.requests().size());
		assertNull(shadowOf(verify).getNextStartedActivity());
	}

	@Test
	public void yearlyPaymentUploadsThePickedPayslip() throws Exception {
		Activity verify = verify(EMAIL, PHONE, PHONE);
		verify.findViewById(R.id.btnYearly).performClick();
		AppPreference preference = new AppPreference(verify);
		assertEquals(EMAIL, preference.getEmail());
		assertEquals(PHONE, preference.getMemberPhone());
		Activity payment = AppRun.follow(verify);
		assertTrue(payment instanceof GolfChannelThailandHDPaymentDetail);

		payment.findViewById(R.id.btnSubmit).performClick();
		AppRun.idle();
		// Submitting before any image is picked must not post to the payslip path that the service
		// routes.
		assertFalse(service.requests().contains(ServiceStandIn.PAYSLIP + "payslip_submit_v2.php"));

		payment.findViewById(R.id.btnSelectImage).performClick();
		// The picker is started for a result, and it must ask for any image type through
		// ACTION_GET_CONTENT.
		ShadowActivity.IntentForResult pick = shadowOf(payment).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// The picked file is a temporary copy of the PNG under stubs/standin. Its bytes are kept
		// so the upload can be compared byte for byte, and the result hands back a file: Uri to
		// it.
		File payslip = File.createTempFile("payslip", ".png");
		byte[] bytes = Files.readAllBytes(new File("stubs/standin/vod_1.png").toPath());
		Files.write(payslip.toPath(), bytes);
		shadowOf(payment).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(payslip)));

		payment.findViewById(R.id.btnSubmit).performClick();
		AppRun.idle();
		// The service stores the multipart userfile part as the member's payslip. The toast shows
		// its HTML reply without the tags, so the literal address must equal EMAIL.
		assertArrayEquals(bytes, service.member(EMAIL).payslip);
		assertEquals("Payslip received: " + bytes.length + " bytes for somchai@example.com", AppRun.lastToast());
	}
}
