/*
 * Displays one row per map: five text fields and an image. getView inflates a row or reuses one
 * through the ViewHolder in its tag. It then copies the values at kplx, mssm, jg, jjdw and js into
 * TextViews and sets the object under gender as the image background. Unlike the text keys, the
 * gender entry must be a Drawable itself, since it is cast rather than converted with toString.
 */
package com.misavio.zyq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavio.zyq.R;

import java.util.List;
import java.util.Map;

/**
 * 我的竞拍活动adapter
 */
public class fbkpAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context context;
	private ViewHolder holder;
	private Drawable drlenan;
	private Drawable drlenv;
	private Drawable drlebuxian;

	/**
	 * Stores the list and context used by getView; dr1, dr2 and dr3 are kept in drlenan, drlenv
	 * and drlebuxian in that order.
	 */
	public fbkpAdapter(Context context, List<Map<String, Object>> list,
			Drawable dr1, Drawable dr2, Drawable dr3) {
		this.list = list;
		this.context = context;
		drlenan = dr1;
		drlenv = dr2;
		drlebuxian = dr3;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end of the list yield the string "0" instead of an id.
		return position < list.size() ? list.get(position).get("id") : "0";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating happens only when no recycled row is passed in; otherwise the cached holder is
		// read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_grzx_fbkp_childitem, null);
			holder.txtkplx = (TextView) convertView
					.findViewById(R.id.user_fbkpchild_kplbmc);
			holder.imgTx = (ImageView) convertView
					.findViewById(R.id.user_fbkpchild_img);
			holder.txtmssm = (TextView) convertView
					.findViewById(R.id.user_fbkpchild_mssm);
			holder.txtjg = (TextView) convertView
					.findViewById(R.id.user_fbkpchild_dj);
			holder.txtjjdw = (TextView) convertView
					.findViewById(R.id.user_fbkpchild_xbmc);
			holder.txtjs = (TextView) convertView
					.findViewById(R.id.user_fbkpchild_js);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtkplx.setText(list.get(position).get("kplx").toString());
		holder.txtmssm.setText(list.get(position).get("mssm").toString());
		holder.txtjg.setText(list.get(position).get("jg").toString());
		holder.txtjjdw.setText(list.get(position).get("jjdw").toString());
		// The gender entry is cast straight to Drawable, so an entry of any other type throws
		// ClassCastException while the row is bound.
		holder.imgTx.setBackgroundDrawable((Drawable) list.get(position).get("gender"));
		holder.txtjs.setText(list.get(position).get("js").toString());

		return convertView;
	}

	/**
	 * Caches one row's views so reused rows skip findViewById.
	 */
	private class ViewHolder {
		TextView txtkplx;
		ImageView imgTx;
		TextView txtmssm;
		TextView txtjg;
		TextView txtjjdw;
		TextView txtjs;
	}

}
