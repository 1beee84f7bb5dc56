/*
 * Lists user cards, each a map of strings, showing name, age and region, intro, userid, an avatar
 * read from a file path, a sex icon and a follow button. getView reuses rows through the
 * ViewHolder tag and on each bind sets all the texts, the avatar, and the backgrounds of the
 * button and the sex icon, so recycled rows carry none of these over. A tap on the follow button
 * goes to onDelete and a tap on the avatar goes to onPlay, each with the row position, on the
 * listener given by setOnDeleteListioner. While no listener is set, these taps do nothing.
 */
package com.misavio.zyq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

public class xmsyXpzAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;

	private Context context;
	private Drawable drlegz;
	private Drawable drleqx;
	private Drawable nan;
	private Drawable nv;
	/**
	 * Null until setOnDeleteListioner is called; the click handler checks for null before every
	 * callback.
	 */
	private OnDeleteListioner mOnDeleteListioner;

	private static class ViewHolder {
		TextView txtNc; // 昵称
		ImageView imgTx; // 头像
		TextView txtNldq; // 年龄地区
		TextView txtJj; // 简介
		TextView txtId; // ID
		Button btnGz; // 关注
		ImageView imgxb; // 性别

	}

	/**
	 * drlegz is the follow background and drleqx the unfollow one, picked by "atten". nan is
	 * used for sex "1" and nv for every other value.
	 */
	public xmsyXpzAdapter(Context context, List<Map<String, Object>> list,
			Drawable drlegz, Drawable drleqx, Drawable nan, Drawable nv) {
		this.list = list;
		this.context = context;
		this.drlegz = drlegz;
		this.drleqx = drleqx;
		this.nan = nan;
		this.nv = nv;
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
		// Returns the row's "id" value, or the string "0" for a position at or past the list size.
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
			// Inflated with a null parent, so layout parameters on the item's root view are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_xmsy_xpz_childitem, null);
			holder.txtNc = (TextView) convertView.findViewById(R.id.user_xpz_nc);
			holder.imgTx = (ImageView) convertView.findViewById(R.id.user_xpz_tx);
			holder.txtNldq = (TextView) convertView.findViewById(R.id.user_xpz_nlwz);
			holder.txtJj = (TextView) convertView.findViewById(R.id.user_xpz_yhjj); 
			holder.txtId = (TextView) convertView.findViewById(R.id.user_xpz_id);
			holder.btnGz = (Button) convertView.findViewById(R.id.user_xpz_gz); 
			holder.imgxb = (ImageView) convertView.findViewById(R.id.user_xpz_xb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 由函数集调用监听器=================================
				View.OnClickListener mmOnClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 此处判断ID实现各种点击事件
						if (v.getId() == R.id.user_xpz_gz) {

							// 利用接口回调，通知各项目需处理自己的点击事件
							if (mOnDeleteListioner != null)
								mOnDeleteListioner.onDelete(position); // onDelete为接口中的方法名

						} else if (v.getId() == R.id.user_xpz_tx) {
							// 利用接口回调，通知各项目需处理自己的点击事件
							if (mOnDeleteListioner != null)
								mOnDeleteListioner.onPlay(position);
						} 
					}
				};
				
				holder.txtNc.setText(list.get(position).get("realname").toString());
				// For example, age "25", proname "P" and cityname "未设置" give "25岁    P"; every key
				// used here must be present, or toString throws out of getView.
				holder.txtNldq.setText(list.get(position).get("age").toString()
						+ "岁    "
						+ list.get(position).get("proname")
								.toString()
						+ list.get(position).get("cityname").toString().replace("未设置", ""));
				holder.txtJj.setText(list.get(position).get("monolog").toString());
				holder.txtId.setText(list.get(position).get("userid").toString());

				String fileName = list.get(position).get("avatar").toString();
				// decodeFile returns null for an unreadable path, which clears the avatar rather
				// than leaving an earlier row's image.
				Bitmap bm = BitmapFactory.decodeFile(fileName);
				holder.imgTx.setImageBitmap(bm);
				if (list.get(position).get("atten").toString().equals("1")) {
					holder.btnGz.setBackgroundDrawable(drleqx);
				} else {
					holder.btnGz.setBackgroundDrawable(drlegz);
				}
				
				if (list.get(position).get("sex").toString().equals("1")) {
				holder.imgxb.setBackgroundDrawable(nan);
				}else{
					holder.imgxb.setBackgroundDrawable(nv);
				}
				
				// The button's own tag holds the position, apart from the holder that is stored on
				// the row view; the listener uses its captured position, not this tag.
				holder.btnGz.setTag(position);
				holder.btnGz.setOnClickListener(mmOnClickListener); // 关注
				holder.imgTx.setOnClickListener(mmOnClickListener); // 头像

			
		return convertView;
	}

}
