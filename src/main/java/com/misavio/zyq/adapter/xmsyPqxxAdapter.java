/*
 * Shows a list of posts, each a map of strings, as items with the poster's name, an avatar decoded
 * from a file path, a date without the year, a title, a sex label, a region, an amount and an
 * applicant count. getView reuses rows through the ViewHolder tag and sets every field on each
 * bind. The three constructor drawables are used as backgrounds for the sex label. The region text
 * joins the province and city names after the words "未设置" and "不限" are rewritten.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;

import java.util.List;
import java.util.Map;

public class xmsyPqxxAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	private Context context;
	/**
	 * These three fields are the backgrounds for sex "1", sex "2" and any other sex value, in that
	 * order.
	 */
	private Drawable drlenan;
	private Drawable drlenv;
	private Drawable drlebuxian;

	private static class ViewHolder {
		TextView txtNc; // 名称
		ImageView imgTx; // 头像
		TextView txtSj; // 时间
		TextView txtPqbt; // 标题
		TextView txtXb; // 性别
		TextView txtdq; // 地区
		TextView txtJe; // 金额
		TextView txtYprs; // 应聘人数
	}

	public xmsyPqxxAdapter(Context context, List<Map<String, Object>> list,
			Drawable dr1, Drawable dr2, Drawable dr3) {
		this.list = list;
		this.context = context;
		this.drlenan = dr1;
		this.drlenv = dr2;
		this.drlebuxian = dr3;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_xmsy_pqxx_childitem, null);
			holder.txtNc = (TextView) convertView
					.findViewById(R.id.user_pqxxlist_nc); // 昵称
			holder.imgTx = (ImageView) convertView // 头像
					.findViewById(R.id.user_pqxxxx_tx);
			holder.txtSj = (TextView) convertView // 时间
					.findViewById(R.id.user_pqxxlist_sj);
			holder.txtPqbt = (TextView) convertView
					.findViewById(R.id.user_pqxxlist_pqbt); // 拼圈标题
			holder.txtXb = (TextView) convertView // 性别
					.findViewById(R.id.user_pqxxlist_xb);
			holder.txtdq = (TextView) convertView
					.findViewById(R.id.user_pqxxlist_wz); // 地区
			holder.txtJe = (TextView) convertView // 金额
					.findViewById(R.id.user_pqxxlist_je);
			holder.txtYprs = (TextView) convertView
					.findViewById(R.id.user_pqxxlist_yprs); //应聘人数
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtNc.setText(list.get(position).get("realname").toString());
		// dateline must parse as a long before httpHelper.getDateToStringnoyear formats it;
		// otherwise a NumberFormatException leaves getView.
		holder.txtSj.setText(httpHelper.getDateToStringnoyear((Long.parseLong(list.get(position).get("dateline").toString()))));
		holder.txtPqbt.setText(list.get(position).get("title").toString());
		
		// sex "1" reads "男士", "2" reads "女士", and any other value reads "不限"; a missing sex key
		// throws before any branch runs.
		if (list.get(position).get("sex").toString().equals("1")) {
			holder.txtXb.setBackgroundDrawable(drlenan);
			holder.txtXb.setText("男士");
		} else if (list.get(position).get("sex").toString().equals("2")) {
			holder.txtXb.setBackgroundDrawable(drlenv);
			holder.txtXb.setText("女士");
		} else {
			holder.txtXb.setBackgroundDrawable(drlebuxian);
			holder.txtXb.setText("不限");
		}
		// In the province, "未设置" becomes "不限", and in the city both words are removed. For
		// example, "未设置" with "未设置" gives "不限", and "P" with "不限" gives "P".
		holder.txtdq.setText(list.get(position).get("proname").toString().replace("未设置", "不限")
				+  list.get(position).get("cityname").toString().replace("未设置", "").replace("不限", ""));
		
		holder.txtJe.setText(list.get(position).get("money").toString());
		// For example, count "3" shows "3人应聘".
		holder.txtYprs.setText(list.get(position).get("count").toString()+"人应聘");

		String fileName = list.get(position).get("avatar").toString();
		// decodeFile returns null for an unreadable path, which clears the avatar instead of
		// keeping the recycled row's image.
		Bitmap bm = BitmapFactory.decodeFile(fileName);
		holder.imgTx.setImageBitmap(bm);

			return convertView;
	}
}
