/*
 * Binds a JSON array of app entries to list rows, one row per array index, showing a name, package
 * text and an icon loaded through the shared Universal Image Loader singleton. getView reads each
 * element into currentItem and fills a cached ViewHolder. It also wires the row button to open the
 * store details page for that row's package. A row whose package equals this app's own package is
 * labelled "Rate Us" instead of "Install".
 */
package com.cyrovio.couplezipper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapterApp extends BaseAdapter {
	Context context;
	JSONArray apps;
	JSONObject currentItem = null; 
	/**
	 * Process-wide singleton; the constructor initialises it with the default configuration only
	 * if no earlier caller has done so.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater l_Inflater;

	public ListAdapterApp(Context context, JSONArray results) {
		apps = results;
		l_Inflater = LayoutInflater.from(context);
		this.context = context;
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public int getCount() {
		return apps.length();
	}

	public Object getItem(int position) {
		return null;

	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated and get their four child views cached in a holder stored as
		// the view tag; recycled rows reuse that holder, so every field below is bound again on
		// each call.
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.list_ad_items, null);
			holder = new ViewHolder();
			holder.txt_Name = (TextView) convertView
					.findViewById(R.id.txtAdAppTitle);
			holder.txt_pcge = (TextView) convertView
					.findViewById(R.id.txtAdAppPackage);
			holder.imageV = (ImageView) convertView
					.findViewById(R.id.imgAdAppLogo);
			holder.btnInstall = (Button) convertView
					.findViewById(R.id.btnAdAppInstall);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
        try {
			currentItem = apps.getJSONObject(position);
		} catch (JSONException e2) {			
			e2.printStackTrace();
		}
		
		try {
			holder.txt_Name.setText(currentItem.getString("app_name"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			holder.txt_pcge.setText(currentItem.getString("p_name"));
		} catch (JSONException e1) {
			holder.txt_pcge.setText("");
			e1.printStackTrace();
		}
		String image_url = null;
		try {
			image_url = currentItem.getString("icon_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The package is read back from the view, so when "p_name" is missing it is the empty
		// string set just above, not text left from a recycled row.
		final String pcge = holder.txt_pcge.getText().toString();
		if (pcge.equals(context.getPackageName())) {
			holder.btnInstall.setText("Rate Us");
		} else {
			holder.btnInstall.setText("Install");
		}
		
		// A fresh listener is set on every bind so a recycled row never keeps an earlier row's
		// package.
		holder.btnInstall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = "https://play.google.com/store/apps/details?id=" + pcge;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				context.startActivity(i);
				
			}
		});
		
		imageLoader.displayImage(image_url, holder.imageV);
		return convertView;
	}

	class ViewHolder {
		TextView txt_Name;
		TextView txt_pcge;
		ImageView imageV;
		Button btnInstall;
	}
}
