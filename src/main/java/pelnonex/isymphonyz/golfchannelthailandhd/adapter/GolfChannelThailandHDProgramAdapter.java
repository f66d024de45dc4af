/*
 * Binds two parallel string lists, program names and times, to list rows, one row per name. The
 * caller sets both lists after construction and before the list asks for rows. Row i shows name i
 * and time i, so the time list needs at least as many entries as the name list. Rows are inflated
 * once, then reused through a holder kept in the view's tag.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelnonex.isymphonyz.golfchannelthailandhd.R;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.ImageLoader;

import java.util.ArrayList;

public class GolfChannelThailandHDProgramAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	private ArrayList<String> programNameList = null;
	private ArrayList<String> programTimeList = null;
	/**
	 * Static, so every instance shares it and each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;

	private Activity activity;

	public GolfChannelThailandHDProgramAdapter(Activity a) {
		activity = a;
		imageLoader = new ImageLoader(activity);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setProgramNameList(ArrayList<String> programNameList) {
		this.programNameList = programNameList;
	}

	public void setProgramTimeList(ArrayList<String> programTimeList) {
		this.programTimeList = programTimeList;
	}

	/**
	 * Only the name list sets the row count, so it must be set before the adapter is attached.
	 */
	public int getCount() {
		return programNameList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	private Typeface tf;

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.program_list_item, null);
			holder = new ViewHolder();

			holder.layout = (LinearLayout) vi.findViewById(R.id.layout);
			holder.txtName = (TextView) vi.findViewById(R.id.txtName);
			holder.txtTime = (TextView) vi.findViewById(R.id.txtTime);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// The font is loaded from assets on every bind and applied to both text views.
		tf = Typeface.createFromAsset(activity.getAssets(), "fonts/rsu-light.ttf");

		holder.txtName.setText(programNameList.get(position));
		holder.txtName.setTypeface(tf);

		holder.txtTime.setText(programTimeList.get(position));
		holder.txtTime.setTypeface(tf);

		return vi;
	}

	static public class ViewHolder {
		public LinearLayout layout;
		public TextView txtName;
		public TextView txtTime;
		
	}
}
