package pelnonex.isymphonyz.golfchannelthailandhd;

import org.junit.After;
import org.junit.Before;

import standin.ServiceStandIn;

/** A test of the app against a running service stand-in that has one member. */
public abstract class AgainstStandIn {

	static final String EMAIL = "somchai@example.com";
	static final String PHONE = "0812345678";

	protected ServiceStandIn service;

	@Before
	public void startService() throws Exception {
		service = AppRun.startService();
		service.addMember(EMAIL, PHONE, "secret");
	}

	@After
	public void stopService() {
		AppRun.closeScreens();
		service.stop();
	}
}
