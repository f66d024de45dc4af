package pelnonex.isymphonyz.golfchannelthailandhd.inapppurchase;

import android.app.Activity;

/**
 * Stand-in for the in-app billing service, which can't be had here. It answers that billing is
 * not supported unless a test's own call says otherwise, and a requested purchase stays unpaid: it
 * only records the product asked for.
 */
public class BillingHelper {

	private static boolean billingSupported = false;
	private static String requestedProduct = null;

	public static boolean isBillingSupported() {
		return billingSupported;
	}

	public static void requestPurchase(Activity activity, String productId) {
		requestedProduct = productId;
	}

	/** For tests only. */
	public static void setBillingSupported(boolean supported) {
		billingSupported = supported;
	}

	/** The product of the last request, or null; no purchase is ever paid. */
	public static String getRequestedProduct() {
		return requestedProduct;
	}
}
