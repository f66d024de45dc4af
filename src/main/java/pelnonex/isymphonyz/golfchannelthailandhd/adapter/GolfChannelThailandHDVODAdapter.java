/*
 * Shows video-on-demand entries as list rows with a picture, a title and a detail text, each taken
 * by index from parallel string lists. The caller fills the lists through the setters before the
 * list is shown. The title list sets the row count, so the image and detail lists need at least as
 * many entries. Each row's picture is handed to the image loader as a URL string, and inflated
 * rows are reused through a holder stored in the view's tag.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import pelnonex.isymphonyz.golfchannelthailandhd.R;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.ImageLoader;
import pelnonex.isymphonyz.golfchannelthailandhd.utils.MyConfiguration;

import java.util.ArrayList;

public class GolfChannelThailandHDVODAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	private ArrayList<String> vodIDList = null;
	private ArrayList<String> vodImageList = null;
	private ArrayList<String> vodTitleList = null;
	private ArrayList<String> vodDetailList = null;
	/**
	 * Static, so it is shared by all instances, and every constructor overwrites it.
	 */
	private static LayoutInflater inflater = null;

	ProgressBar progressBar;
	VideoView videoView;
	
	private String getVODLink = MyConfiguration.HOST+MyConfiguration.GET_VOD_LINK;

	private Activity activity;

	public GolfChannelThailandHDVODAdapter(Activity a) {
		activity = a;
		imageLoader = new ImageLoader(activity);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setVideoView(VideoView videoView) {
		this.videoView = videoView;
	}
	
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	
	public void setVODIDList(ArrayList<String> vodIDList) {
		this.vodIDList = vodIDList;
	}
	
	public void setVODImageList(ArrayList<String> vodImageList) {
		this.vodImageList = vodImageList;
	}
	
	public void setVODTitleList(ArrayList<String> vodTitleList) {
		this.vodTitleList = vodTitleList;
	}
	
	public void setVODDetailList(ArrayList<String> vodDetailList) {
		this.vodDetailList = vodDetailList;
	}
	
	/**
	 * Only the title list counts rows, so setVODTitleList must run before the list asks for a
	 * count.
	 */
	public int getCount() {
		return vodTitleList.size();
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
		// Child views are looked up only when a new row is inflated; a recycled row takes its
		// holder from the tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.vod_list_item, null);
			holder = new ViewHolder();

			holder.layout = (RelativeLayout) vi.findViewById(R.id.layout);

			holder.txtName = (TextView) vi.findViewById(R.id.txtName);
			holder.txtDetail = (TextView) vi.findViewById(R.id.txtDetail);
			
			holder.img = (ImageView) vi.findViewById(R.id.img);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		tf = Typeface.createFromAsset(activity.getAssets(), "fonts/rsu-light.ttf");

		// The picture's URL string becomes the image view's tag, and then the same string goes to
		// the loader together with this activity.
		holder.img.setTag(vodImageList.get(position));
		imageLoader.DisplayImage(vodImageList.get(position), activity, holder.img);

		holder.txtName.setText(vodTitleList.get(position));
		holder.txtName.setTypeface(tf);
		
		holder.txtDetail.setText(vodDetailList.get(position));
		holder.txtDetail.setTypeface(tf);
		
		return vi;
	}

	static public class ViewHolder {
		public RelativeLayout layout;
		public TextView txtName;
		public TextView txtDetail;
		
		public ImageView img;
	}
}
