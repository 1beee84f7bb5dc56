/*
 * Shows records, each a map of strings, in the same item layout as the income and expense list.
 * The string given to the constructor picks one of two field sets for the whole list. With "提现",
 * rows read dateline, money and state and show the second drawable. With any other string, rows
 * read sendtimeline, sendamount and paystatus and show the first drawable. In both cases that
 * string is shown as every row's name.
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
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

public class txjlAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	private OnDeleteListioner mOnDeleteListioner;
	private Context context;
	private Drawable drleshou;
	private Drawable drlezhi;
	/**
	 * Fixed at construction, so every row of one adapter takes the same branch in getView; a null
	 * argument would make the equals call there throw.
	 */
	private String txcz = "";

	private static class ViewHolder {
		ImageView imgTx; // 收支图标
		TextView txtddmc; // 名称
		TextView txtSj; // 时间
		TextView txtje; // 金额
		TextView txtddzt; // 状态

	}

	public txjlAdapter(Context context, List<Map<String, Object>> list,
			Drawable dr1, Drawable dr2,String strtxcz) {
		this.list = list;
		this.context = context;
		this.drleshou = dr1; // 收入图标
		this.drlezhi = dr2; // 支出图标
		this.txcz = strtxcz;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void setOnDeleteListioner(OnDeleteListioner mmOnDeleteListioner) {
		mOnDeleteListioner = mmOnDeleteListioner;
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
		View.OnClickListener mmOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		};

		// Each branch reads only its own keys, which must be present in every row. For example,
		// with "提现" and money "12.5" the amount reads "¥12.5". A time value that is not a long
		// makes Long.parseLong throw NumberFormatException out of getView.
		if (!txcz.equals("提现")) {
			holder.imgTx.setImageDrawable(drleshou);
			holder.txtddmc.setText(txcz);
			holder.txtSj.setText(httpHelper.getDateToString(Long.parseLong(list
					.get(position).get("sendtimeline").toString())));
			holder.txtje.setText("¥"+list.get(position).get("sendamount").toString());
			holder.txtddzt.setText(list.get(position).get("paystatus").toString());
		} else {
			holder.imgTx.setImageDrawable(drlezhi);
			holder.txtddmc.setText(txcz);
			holder.txtSj.setText(httpHelper.getDateToString(Long.parseLong(list
					.get(position).get("dateline").toString())));
			holder.txtje.setText("¥"+list.get(position).get("money").toString());
			holder.txtddzt.setText(list.get(position).get("state").toString());
		}

		return convertView;
	}

}
