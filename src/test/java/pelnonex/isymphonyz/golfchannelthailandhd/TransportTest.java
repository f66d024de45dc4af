/*
 * Points each of the three connection classes at a local port that nothing listens on, so every
 * connect is refused. It then checks that each class still passes a text to its callback, and that
 * the text starts with the HttpHostConnectException class name. Tasks are set to run inline before
 * the executes and are idled after them, so exactly three results must have arrived.
 */
package pelnonex.isymphonyz.golfchannelthailandhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import pelnonex.isymphonyz.golfchannelthailandhd.connection.Connection;
import pelnonex.isymphonyz.golfchannelthailandhd.connection.GetConnection;
import pelnonex.isymphonyz.golfchannelthailandhd.connection.MultiUploadConnection;

/** A refused connection still reaches each transport's callback. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

	@Test
	public void refusedConnectionGivesTheErrorText() throws Exception {
		// Port 0 takes a free port from the system, and closing the socket at once leaves nothing
		// listening there.
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		String url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		socket.close();
		AppRun.runTasksInline();
		final List<String> results = new ArrayList<String>();

		new Connection(results::add).execute(url);
		new GetConnection(results::add).execute(url);
		MultiUploadConnection upload = new MultiUploadConnection(results::add);
		// The upload gets an empty temporary file and no form fields, just enough to start it.
		upload.setImageFile(File.createTempFile("payslip", ".png"));
		upload.setNameValuePairs(new ArrayList<NameValuePair>());
		upload.execute(url);
		AppRun.idle();

		assertEquals(3, results.size());
		assertTrue(results.get(0), results.get(0).startsWith("org.apache.http.conn.HttpHostConnectException"));
		assertTrue(results.get(1), results.get(1).startsWith("org.apache.http.conn.HttpHostConnectException"));
		assertTrue(results.get(2), results.get(2).startsWith("org.apache.http.conn.HttpHostConnectException"));
	}
}
