/*
 * Fills list rows from maps of string keys to objects, putting text fields into labels and loading
 * an avatar image from a file path. getView inflates a row and caches its child views in a
 * ViewHolder stored as the view's tag, then reuses that holder when the framework passes back a
 * recycled view. The avatar is decoded in two passes: a bounds-only pass measures the file, and a
 * sample size is derived from it and the ImageView's current size before the real decode.
 */
package com.misavio.zyq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.versionHelper;

import java.util.List;
import java.util.Map;

public class xmsyYydtAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound and
	 * holds no per-row state.
	 */
	private ViewHolder holder;

	public xmsyYydtAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;

	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end yield the string "0" instead of throwing; in range it returns
		// whatever is stored under "id", which is null if the map lacks that key.
		return position < list.size() ? list.get(position).get("id") : "0";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each map must hold every key read below, because calling toString on a missing key's
		// null throws NullPointerException.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_yydt_childlist, null);

			holder.txtNc = (TextView) convertView
					.findViewById(R.id.user_yydtchillitem_nc);
			holder.imgTx = (ImageView) convertView
					.findViewById(R.id.user_yydt_tx);
			holder.txtJg = (TextView) convertView
					.findViewById(R.id.user_yydtchillitem_jg);
			holder.txtkplb = (TextView) convertView
					.findViewById(R.id.user_yydtchillitem_kpbt);
			holder.txtkplx = (TextView) convertView
					.findViewById(R.id.user_yydtchillitem_pklx);
			holder.txtjgdw = (TextView) convertView
					.findViewById(R.id.user_yydtchillitem_jgdw);
			holder.txtkpms = (TextView) convertView
					.findViewById(R.id.user_yydtchillitem_kpms);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtNc.setText(list.get(position).get("realname").toString());
		holder.txtJg.setText(list.get(position).get("money").toString());
		holder.txtkplb.setText("  / "+
				list.get(position).get("bigcatename").toString());
		holder.txtkplx.setText(list.get(position).get("smallcatename")
				.toString());
		// Uses concatenation rather than toString, so a missing "unit" shows as the text "null"
		// instead of throwing.
		holder.txtjgdw
				.setText("寻币/" + list.get(position).get("unit"));
		holder.txtkpms.setText(list.get(position).get("title").toString());
		// The "avatar" value is used directly as a local file path.
		String fileName=list.get(position).get("avatar").toString();
		  BitmapFactory.Options opts =new BitmapFactory.Options();
		 // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
		 // no pixels.
		 opts.inJustDecodeBounds=true;
		 BitmapFactory.decodeFile(fileName, opts);
		 int reqWidth=holder.imgTx.getWidth();
		 int reqHeight=holder.imgTx.getHeight();

		 int inSampleSize=versionHelper.cacluateInSampledSize(opts, reqWidth, reqHeight);
		// The factor is scaled by 1.2 and truncated, so small values stay the same while larger
		// ones grow, for example 4 gives 4 and 10 gives 12.
		opts.inSampleSize=(int) (inSampleSize*1.2);
 
		opts.inJustDecodeBounds=false;
		 // On the second pass the same options decode real pixels; decodeFile returns null if the
		 // file can't be read, and setImageBitmap(null) leaves the view empty.
		 Bitmap bm=BitmapFactory.decodeFile(fileName, opts);
		holder.imgTx.setImageBitmap(bm);

		return convertView;

	}

	private static class ViewHolder {
		TextView txtNc;
		TextView txtJg;
		TextView txtkplb;
		TextView txtkplx;
		TextView txtjgdw;
		TextView txtkpms;
		ImageView imgTx;
	}
}
