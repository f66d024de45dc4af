package pelnonex.isymphonyz.golfchannelthailandhd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ServiceStandIn;

/**
 * The app's start under Robolectric (the README's start command): the launcher activity from the
 * manifest, with the app pointed at the service stand-in, and the texts of the views it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ServiceStandIn service = AppRun.startService();
		try {
			Activity landing = AppRun.launch();
			System.out.println("== " + landing.getClass().getSimpleName() + " (service stand-in at " + service.baseUrl() + ")");
			print(landing.findViewById(android.R.id.content));
		} finally {
			service.stop();
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
			System.out.println(view.getClass().getSimpleName() + ": " + shown);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
