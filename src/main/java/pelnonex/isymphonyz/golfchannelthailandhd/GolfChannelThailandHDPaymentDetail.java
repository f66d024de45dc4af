/*
 * Turns the image that the member picks in the system picker into a File in onActivityResult, and
 * on submit uploads it through MultiUploadConnection to payslipURL with the stored email and
 * phone. multiUploadConnectionCallback hides the progress bar and shows the trimmed reply as a
 * toast. payslipFile is the only state shared between picking and submitting. It holds the result
 * of the latest successful pick, so submit does nothing before a readable image has been chosen.
 */
package pelnonex.isymphonyz.golfchannelthailandhd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import pelnonex.isymphonyz.golfchannelthailandhd.connection.AsyncMultiUploadConnection;
import pelnonex.isymphonyz.golfchannelthailandhd.connection.MultiUploadConnection;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.AppPreference;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.MyConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Yearly payment screen. The member picks a photo of the payslip, which is uploaded with the email
 * and phone that the verification screen stored; the service's reply is shown.
 */
public class GolfChannelThailandHDPaymentDetail extends Activity implements AsyncMultiUploadConnection {

	/**
	 * The request code that matches the picker's result in onActivityResult.
	 */
	private static final int PICK_PAYSLIP = 1;
	
	private TextView txtDetail;
	private Button btnSelectImage;
	private Button btnSubmit;
	private ProgressBar progressBar;
	private Typeface tf;
	
	/**
	 * Null until a pick succeeds. A later pick whose copy fails sets it back to null, because
	 * toFile returns null then.
	 */
	private File payslipFile = null;
	
	private String payslipURL = MyConfiguration.HOST_PAYSLIP + MyConfiguration.PAYSLIP;
	
	private AppPreference appPreference;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_detail);
		
		// One font, used by the detail text and both buttons.
		tf = Typeface.createFromAsset(getAssets(),"fonts/rsu-light.ttf");
		
		appPreference = new AppPreference(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		txtDetail = (TextView) findViewById(R.id.txtDetail);
		txtDetail.setTypeface(tf);
		
		btnSelectImage = (Button) findViewById(R.id.btnSelectImage);
		btnSelectImage.setTypeface(tf);
		btnSelectImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// The chosen image comes back in onActivityResult under PICK_PAYSLIP.
				startActivityForResult(intent, PICK_PAYSLIP);
			}
		});
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setTypeface(tf);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent until a payslip has been picked.
				if (payslipFile != null) {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("email", appPreference.getEmail()));
					nameValuePairs.add(new BasicNameValuePair("phone_no", appPreference.getMemberPhone()));
					
					MultiUploadConnection connection = new MultiUploadConnection(GolfChannelThailandHDPaymentDetail.this);
					connection.setImageFile(payslipFile);
					connection.setNameValuePairs(nameValuePairs);
					connection.execute(payslipURL);
					
					// The progress bar is shown once the upload has started, and only the callback
					// hides it.
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a URI, leaves the earlier file in place.
		if (requestCode == PICK_PAYSLIP && resultCode == RESULT_OK && data != null && data.getData() != null) {
			payslipFile = toFile(data.getData());
		}
	}
	
	/**
	 * A file URI is used as it is; a content URI is copied to the cache, since the upload takes a
	 * file. Null when it can't be read.
	 */
	private File toFile(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		// The copy always has the same name in the cache, so each content pick overwrites the
		// previous copy.
		File file = new File(getCacheDir(), "payslip");
		// The try-with-resources block closes both streams on success and on failure.
		try (InputStream in = getContentResolver().openInputStream(uri);
				FileOutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return file;
		} catch (IOException e) {
			Log.e("GolfChannelThailand", "Payslip not read: " + e);
			return null;
		}
	}
	
	@Override
	public void multiUploadConnectionCallback(String result) {
		progressBar.setVisibility(View.GONE);
		// trim drops the whitespace and line breaks around the service's reply.
		Toast.makeText(getApplicationContext(), result.trim(), Toast.LENGTH_LONG).show();
	}
}
