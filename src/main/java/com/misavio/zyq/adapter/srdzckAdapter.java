/*
 * Binds a list of message rows, each a map of strings, to list items that show a name, a time, a
 * text and an avatar decoded from a local file path. getView reuses a recycled row through the
 * ViewHolder stored in its tag and fills every field from the row's map. An extra label appears
 * only when the row's userid equals versionHelper.srdzck_puserid. Taps on the avatar go to onPlay,
 * with the row position, on the listener given through setOnDeleteListioner; while no listener is
 * set, taps do nothing.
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
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

public class srdzckAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	/**
	 * Overwritten on each getView call with the holder of the row being bound, so it carries no
	 * state from one row to the next.
	 */
	private ViewHolder holder;
	private OnDeleteListioner mOnDeleteListioner;
	private Context context;

	private static class ViewHolder {
		TextView txtNc;
		ImageView imgTx;
		TextView txtsj;		
		TextView txtnr;	
		TextView txtyjpy;
	}

	public srdzckAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
	}

	public void setOnDeleteListioner(OnDeleteListioner mmOnDeleteListioner) {
		mOnDeleteListioner = mmOnDeleteListioner;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's "id" value, or the string "0" for a position at or past the end; for
		// example, position 5 in a 5-row list gives "0".
		return position < list.size() ? list.get(position).get("id") : "0";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means layout parameters on the item's root view are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_pz_srdzck_lychild, null);
			holder.txtNc = (TextView) convertView
					.findViewById(R.id.user_srdzckchild_lync);  // 昵称
			holder.imgTx = (ImageView) convertView
					.findViewById(R.id.user_srdzckchild_tx); // 头像
			holder.txtsj = (TextView) convertView
					.findViewById(R.id.user_srdzckchild_lysj); // 时间
			holder.txtnr = (TextView) convertView
					.findViewById(R.id.user_srdzckchild_lynr); // 内容
			holder.txtyjpy = (TextView) convertView
					.findViewById(R.id.user_srdzckchild_yjpy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 由函数集调用监听器
		View.OnClickListener mmOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 此处判断ID实现各种点击事件
				if (v.getId() == R.id.user_srdzckchild_tx) {
					// 利用接口回调，通知各项目需处理自己的点击事件
					if (mOnDeleteListioner != null)
						mOnDeleteListioner.onPlay(position);
				}

			}
		};

		holder.txtNc.setText(list.get(position).get("realname").toString());
		holder.txtsj.setText(list.get(position).get("dateline").toString());
		holder.txtnr.setText(list.get(position).get("monolog").toString());
		// Hidden first so that a recycled row which showed the label for an earlier item does not
		// keep showing it.
		holder.txtyjpy.setVisibility(View.GONE);
		// Any exception thrown in this comparison, such as one from a row without a userid, is
		// caught and leaves the label hidden.
		try {
			if (versionHelper.srdzck_puserid.equals(
					list.get(position).get("userid").toString())) {
				holder.txtyjpy.setVisibility(View.VISIBLE);
			} 
		} catch (Exception e) {

		}
		String fileName = list.get(position).get("avatar").toString();
		// decodeFile returns null for a path it cannot decode, which clears the image rather than
		// leaving a recycled row's old avatar.
		Bitmap bm = BitmapFactory.decodeFile(fileName);
		holder.imgTx.setImageBitmap(bm);

		holder.imgTx.setOnClickListener(mmOnClickListener); // 头像

		return convertView;
	}
}
