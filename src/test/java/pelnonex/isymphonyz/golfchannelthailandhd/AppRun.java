package pelnonex.isymphonyz.golfchannelthailandhd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import pelnonex.isymphonyz.golfchannelthailandhd.utils.MyConfiguration;
import standin.ServiceStandIn;

/**
 * Runs the app as it joins itself: the launcher from the manifest, each next screen from the intent
 * the previous one started, against the service stand-in that MyConfiguration is pointed at.
 */
public class AppRun {

	private static final List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();

	/** Starts the stand-in and points the app's hosts and stream URLs at it (a setting, no fixed address). */
	public static ServiceStandIn startService() throws Exception {
		running.clear();
		ServiceStandIn service = ServiceStandIn.start();
		String base = service.baseUrl();
		MyConfiguration.HOST = base + ServiceStandIn.SERVICE;
		MyConfiguration.HOST_OTP = base + ServiceStandIn.OTP;
		MyConfiguration.HOST_PAYSLIP = base + ServiceStandIn.PAYSLIP;
		MyConfiguration.GOLF_CHANNEL_URL_HI_TH = base + "stream/7001/heve.m3u8";
		MyConfiguration.GOLF_CHANNEL_URL_LOW_TH = base + "stream/5001/heve.m3u8";
		MyConfiguration.GOLF_CHANNEL_URL_HI_EN = base + "stream/7002/heve.m3u8";
		MyConfiguration.GOLF_CHANNEL_URL_LOW_EN = base + "stream/5002/heve.m3u8";
		runTasksInline();
		return service;
	}

	/** Each AsyncTask's background work runs as it is executed; its result waits for idle(). */
	public static void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				command.run();
			}
		});
	}

	/** Starts the activity that the manifest names for MAIN/LAUNCHER. */
	public static GolfChannelThailandHDLandingPage launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		if (found.size() != 1) {
			fail("launcher activities in the manifest: " + found.size());
		}
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		return (GolfChannelThailandHDLandingPage) open(main);
	}

	/** Creates, starts and resumes the activity that the intent names, an alias through its target. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
		assertNotNull("no activity in the manifest for " + intent, info);
		String name = info.targetActivity != null ? info.targetActivity : info.name;
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			running.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(name, e);
		}
	}

	/** Destroys the screens still open, which ends the main screen's MyThread. */
	public static void closeScreens() {
		for (ActivityController<? extends Activity> controller : running) {
			controller.pause().stop().destroy();
		}
		running.clear();
	}

	public static Intent nextStarted(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		return intent;
	}

	/** Opens the screen that the activity started last. */
	public static Activity follow(Activity from) {
		return open(nextStarted(from));
	}

	/**
	 * Delivers what the main thread has waiting, e.g. the replies of the connections, and destroys
	 * the screens that finished, as the system would.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(running)) {
			if (controller.get().isFinishing()) {
				running.remove(controller);
				controller.pause().stop().destroy();
			}
		}
	}

	/** Idles the main thread until the condition holds, for work on other threads. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
