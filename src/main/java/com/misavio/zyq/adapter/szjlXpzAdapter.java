/*
 * Shows income and expense records, each a map of strings, as reused list items with category,
 * time, amount and order state. For each row, the record's actiontype chooses one of the two
 * drawables passed to the constructor and the sign placed before the amount. The state text gets
 * one colour when it equals "已经结束" and another colour otherwise.
 */
package com.misavio.zyq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

public class szjlXpzAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;

	private Context context;
	private Drawable drleshou;
	private Drawable drlezhi;

	private static class ViewHolder {
		ImageView imgTx; // 收支图标
		TextView txtddmc; // 订单名称
		TextView txtSj; // 时间
		TextView txtje; // 金额
		TextView txtddzt; // 订单状态

	}

	public szjlXpzAdapter(Context context, List<Map<String, Object>> list,
			Drawable dr1, Drawable dr2) {
		this.list = list;
		this.context = context;
		this.drleshou = dr1; // 收入图标
		this.drlezhi = dr2; // 支出图标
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
					R.layout.activity_grzx_szjl_childitem, null);
			holder.txtddmc = (TextView) convertView
					.findViewById(R.id.user_grzxszjlchild_kpmc);
			holder.imgTx = (ImageView) convertView
					.findViewById(R.id.user_grzxszjlchild_img);
			holder.txtSj = (TextView) convertView
					.findViewById(R.id.user_grzxszjlchild_sj);
			holder.txtje = (TextView) convertView
					.findViewById(R.id.user_grzxszjlchild_je);
			holder.txtddzt = (TextView) convertView
					.findViewById(R.id.user_grzxszjlchild_zt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtddmc.setText(list.get(position).get("categoryname")
				.toString()
				+ "-"
				+ list.get(position).get("smallcategoryname").toString());
		// dateline must parse as a long; a missing or non-numeric value throws out of getView,
		// because this call is outside the try block.
		holder.txtSj.setText(httpHelper.getDateToString(Long.parseLong(list
				.get(position).get("dateline").toString())));

		// If statename is missing, the exception is caught, and the state text and colour keep
		// whatever the recycled row last held.
		try {
			holder.txtddzt.setText(list.get(position).get("statename")
					.toString());

			// Only the exact text "已经结束" gets the first colour; any other state gets the second.
			if (list.get(position).get("statename").toString().equals("已经结束")) {
				holder.txtddzt.setTextColor(Color.parseColor("#999999"));
			} else {
				holder.txtddzt.setTextColor(Color.parseColor("#FF99B2"));
			}
		} catch (Exception e) {

		}

		// actiontype "1" shows the income icon and a plus sign, and "2" shows the expense icon and
		// a minus sign; for example, hamoney "50" with actiontype "2" gives "-50寻币". Any other
		// value leaves the icon and amount from the recycled row unchanged.
		if (list.get(position).get("actiontype").toString().equals("1")) {
			holder.imgTx.setImageDrawable(drleshou);
			holder.txtje.setText("+" + list.get(position).get("hamoney").toString()
					+ "寻币");
		} else if (list.get(position).get("actiontype").toString().equals("2")) {
			holder.imgTx.setImageDrawable(drlezhi);
			holder.txtje.setText("-" + list.get(position).get("hamoney").toString()
					+ "寻币");
		}

		return convertView;
	}
}
