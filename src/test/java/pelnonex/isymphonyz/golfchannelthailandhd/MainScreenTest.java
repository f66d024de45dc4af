/*
 * Drives the main screen after sign-in against the test service, then reads the app's SQLite
 * database directly to check what the sync stored. mainScreen follows the intent that sign-in
 * starts and idles so the chained callbacks run. syncAgain opens a fresh main screen to repeat the
 * sync. sync feeds an edited reply straight into connectionCallback without using the network. The
 * tests share the static contentType, so those that depend on it reset it first.
 */
package pelnonex.isymphonyz.golfchannelthailandhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelnonex.isymphonyz.golfchannelthailandhd.database.GolfChannelThailandHDContentDatabase;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.AppPreference;
import standin.ServiceStandIn;

/** The main screen as sign-in opens it, synced from the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AgainstStandIn {

	private static Activity mainScreen() {
		Activity main = AppRun.follow(SignInTest.signIn(EMAIL, PHONE));
		// Idling delivers the queued callbacks, so the tables and lists are filled before the test
		// reads them.
		AppRun.idle();
		return main;
	}

	private static void syncAgain(Activity main) {
		AppRun.open(new Intent(main, GolfChannelThailandHDMainV2.class));
		AppRun.idle();
	}

	private static SQLiteDatabase database(Activity activity) {
		// Opens the app's database by name, in private mode 0.
		return activity.openOrCreateDatabase("GolfChannelThailandHDV2", 0, null);
	}

	private static List<String> rows(Activity activity, String sql) {
		SQLiteDatabase database = database(activity);
		Cursor cursor = database.rawQuery(sql, null);
		List<String> rows = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// Each row is joined with '|'. For example, chID 1, chCode golfth and chTitleEN "Golf
			// Channel Thai" become "1|golfth|Golf Channel Thai", and a COUNT(*) row becomes a
			// single value such as "2".
			StringBuilder row = new StringBuilder(cursor.getString(0));
			for (int i = 1; i < cursor.getColumnCount(); i++) {
				row.append('|').append(cursor.getString(i));
			}
			rows.add(row.toString());
		}
		cursor.close();
		database.close();
		return rows;
	}

	private static final String CHANNELS = "SELECT chID, chCode, chTitleEN FROM CHANNEL ORDER BY chID";
	private static final String GUIDE = "SELECT chID, progStart, progEnd, progMsg2 FROM EPG ORDER BY progStart";

	@Test
	public void syncFillsPreferencesAndTables() {
		// Clearing the static makes onCreate behave as in a new process and clear the last channel
		// update, so the channels are read again.
		GolfChannelThailandHDLandingPage.contentType = "";
		Activity main = mainScreen();
		AppPreference preference = new AppPreference(main);
		assertEquals(service.member(EMAIL).expire, preference.getExpiredDate());
		assertEquals("allowed", preference.getDeviceStatus());

		assertEquals(Arrays.asList("1|golfth|Golf Channel Thai", "2|golfen|Golf Channel English"), rows(main, CHANNELS));
		// Both images of both channels were stored non-empty.
		assertEquals(Arrays.asList("2"), rows(main, "SELECT COUNT(*) FROM CHANNEL WHERE length(chImg) > 0 AND length(chImgDark) > 0"));
		assertEquals(Arrays.asList("golfen|2|21|tour", "golfth|1|11|lesson", "golfth|1|12|highlight"),
				rows(main, "SELECT contentType, chID, vodID, vodType FROM CONTENT ORDER BY contentType, vodID"));
		assertEquals(Arrays.asList("1|06:00|07:00|Morning Drive", "1|07:00|08:30|Golf Central", "1|08:30|10:00|School of Golf"),
				rows(main, GUIDE));
		assertEquals("golfth", GolfChannelThailandHDLandingPage.contentType);
	}

	@Test
	public void unchangedTimestampsKeepTheTablesAndAChangedGuideReplacesOnlyIt() throws Exception {
		Activity main = mainScreen();
		SQLiteDatabase database = database(main);
		// These rows are inserted behind the sync's back. They survive a sync whose timestamps
		// have not changed, which shows that the tables were left alone.
		database.execSQL("INSERT INTO CHANNEL (chID, chCode, chTitleEN) VALUES (?, ?, ?)", new Object[] { "9", "kept", "Kept" });
		database.execSQL("INSERT INTO EPG (chID, progStart, progEnd, progMsg2) VALUES (?, ?, ?, ?)", new Object[] { "1", "23:00", "24:00", "Kept" });
		database.close();

		syncAgain(main);
		assertTrue(rows(main, CHANNELS).contains("9|kept|Kept"));
		assertTrue(rows(main, GUIDE).contains("1|23:00|24:00|Kept"));

		service.setEpg(new JSONArray().put(new JSONObject().put("ch_id", "1").put("prog_start", "10:00")
				.put("prog_end", "11:00").put("prog_msg2", "Playing Lessons")));
		syncAgain(main);
		// After the service's guide changes, the whole EPG table is replaced and the inserted
		// 23:00 row is gone, while the extra channel row stays.
		assertEquals(Arrays.asList("1|10:00|11:00|Playing Lessons"), rows(main, GUIDE));
		assertTrue(rows(main, CHANNELS).contains("9|kept|Kept"));
	}

	@Test
	public void aNewProcessListsTheFirstChannelsVideosAgain() {
		Activity main = mainScreen();
		// Clearing contentType before opening a new main screen behaves like a new process, and
		// the sync sets it again to the first channel, golfth.
		GolfChannelThailandHDLandingPage.contentType = "";
		Activity again = AppRun.open(new Intent(main, GolfChannelThailandHDMainV2.class));
		AppRun.idle();
		assertEquals("golfth", GolfChannelThailandHDLandingPage.contentType);
		assertEquals(2, ((ListView) again.findViewById(R.id.listVOD)).getAdapter().getCount());
	}

	/** The reply that the service gives the main screen's sync. */
	private String syncReply() throws Exception {
		// Posts the same email form to the sync endpoint to get a real reply that the test can
		// then edit.
		HttpURLConnection connection = (HttpURLConnection) new URL(service.baseUrl() + ServiceStandIn.SERVICE + "checkDate_v2.php").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(("email=" + EMAIL).getBytes(StandardCharsets.UTF_8));
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Hands a reply to the main screen as its sync connection does. */
	private static void sync(Activity main, JSONObject reply) {
		((GolfChannelThailandHDMainV2) main).connectionCallback(reply.toString());
		// Running idle after the direct callback lets the database task's result and the video
		// request finish.
		AppRun.idle();
	}

	@Test
	public void aReplyThatBreaksOffIsReadWholeNextTimeAndNoChannelsLeaveNoContentType() throws Exception {
		Activity main = mainScreen();
		String good = syncReply();

		// The first reply carries a new lastChUpdate but is missing golfen's content. The full
		// reply then sent with the same timestamp is still read, giving 3 rows: two for golfth and
		// one for golfen.
		JSONObject broken = new JSONObject(good).put("lastChUpdate", "v2");
		broken.getJSONObject("ch_update").getJSONObject("Content").remove("golfen");
		sync(main, broken);
		sync(main, new JSONObject(good).put("lastChUpdate", "v2"));
		assertEquals(Arrays.asList("3"), rows(main, "SELECT COUNT(*) FROM CONTENT"));

		broken = new JSONObject(good).put("lastEpgUpdate", "v2");
		// The third programme has no prog_msg2. The full guide sent afterwards with the same
		// timestamp is still stored, giving all 3 programmes.
		broken.getJSONObject("epg_update").getJSONObject("ChannelEPG").getJSONArray("golfch").getJSONObject(2).remove("prog_msg2");
		sync(main, broken);
		sync(main, new JSONObject(good).put("lastEpgUpdate", "v2"));
		assertEquals(3, rows(main, GUIDE).size());

		JSONObject none = new JSONObject(good).put("lastChUpdate", "v3");
		// An empty Channel array and an empty Content object leave CHANNEL empty and contentType
		// empty.
		none.getJSONObject("ch_update").put("Channel", new JSONArray()).put("Content", new JSONObject());
		sync(main, none);
		assertEquals(Arrays.asList("0"), rows(main, "SELECT COUNT(*) FROM CHANNEL"));
		assertEquals("", GolfChannelThailandHDLandingPage.contentType);
	}

	@Test
	public void favoritesAreStoredForAChannelsContentAndGuide() {
		Activity main = mainScreen();
		GolfChannelThailandHDContentDatabase database = new GolfChannelThailandHDContentDatabase(main, null);
		// Marking chID 1 flags its 2 videos and its 3 programmes, so the count is "2|3".
		database.updateContent("1", 1);
		database.updateEPG("1", 1);
		database.closeDB();
		assertEquals(Arrays.asList("2|3"), rows(main,
				"SELECT (SELECT COUNT(*) FROM CONTENT WHERE favorite = 1), (SELECT COUNT(*) FROM EPG WHERE favorite = 1)"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsShowTheGuideAndVideosAndTheLayoutFollowsTheOrientation() throws Exception {
		Activity main = mainScreen();
		ListView programs = (ListView) main.findViewById(R.id.listProgram);
		assertEquals(3, programs.getAdapter().getCount());
		// Builds row 1 without a recycled view, which gives the 07:00 programme.
		View program = programs.getAdapter().getView(1, null, programs);
		assertEquals("Golf Central", text(program, R.id.txtName));
		assertEquals("07:00 - 08:30", text(program, R.id.txtTime));

		ListView videos = (ListView) main.findViewById(R.id.listVOD);
		assertEquals(2, videos.getAdapter().getCount());
		View video = videos.getAdapter().getView(0, null, videos);
		assertEquals("Putting basics", text(video, R.id.txtName));
		assertEquals("Read the green and keep the stroke smooth", text(video, R.id.txtDetail));
		final ImageView image = (ImageView) video.findViewById(R.id.img);
		// The image loads on ImageLoader's thread pool, so waitFor keeps idling until the
		// UI-thread post sets the drawable.
		AppRun.waitFor("the video's image", () -> image.getDrawable() != null);

		final View topMenu = main.findViewById(R.id.topMenuLayout);
		// Switching to landscape is picked up on MyThread, so the test waits until the top menu is
		// hidden. Switching back to portrait shows it again.
		RuntimeEnvironment.setQualifiers("+land");
		AppRun.waitFor("the landscape layout", () -> topMenu.getVisibility() == View.GONE);
		RuntimeEnvironment.setQualifiers("+port");
		AppRun.waitFor("the portrait layout", () -> topMenu.getVisibility() == View.VISIBLE);
	}
}
