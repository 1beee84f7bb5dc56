/*
 * Shows a list of splash-card maps as rows with the publish date, a status mark, the large and
 * small category, the price, the title, a pin marker and the service time. A row is inflated once,
 * its views are kept in a ViewHolder in the row tag, and every getView rebinds all fields from the
 * row's map by fixed keys. The edit button and the delete button report to the OnDeleteListioner
 * set through setOnDeleteListioner, as onPlay and onDelete with the row position. getItem gives
 * the row's "id" value, or "0" past the end.
 */
package com.misavio.zyq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

public class glyykpmrbbAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private Context context;
	/**
	 * Shared by all calls and overwritten by each getView with the holder of the row being bound.
	 */
	private ViewHolder holder;
	private OnDeleteListioner mOnDeleteListioner;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 */
	public glyykpmrbbAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
	}

	/** 设置自定义事件 **/
	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives the string "0" instead of an index error, and any
		// other position gives the row's "id" value.
		return position < list.size() ? list.get(position).get("id") : "0";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Uses the same layout and view ids as glyykpkydlAdapter, so the view lookups below
			// match that adapter's.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_glyykp_mrbb_childitem, null);
			/** 发布日期 **/
			holder.txtfbrq = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_fbrq);
			/** 开屏状态 **/
			holder.txtKpzt = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_kpzt);
			/** 开屏类型 **/
			holder.txtKpdlb = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_kplb);
			holder.txtKpxlb = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_kplx);
			/** 开屏价格 **/
			holder.txtKpjg = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_kpjg);
			holder.txtKpjldw = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_xbmc);
			/** 开屏介绍 **/
			holder.txtKpjs = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_kpjs);
			/** 是否置顶开屏 **/
			holder.txtZdkp = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_sfzd);
			/** 服务时间 **/
			holder.txtFwsj = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_fwsj);
			holder.btnEdit = (Button) convertView
					.findViewById(R.id.user_glyykpchild_btnEdit);
			holder.btnDelete = (Button) convertView
					.findViewById(R.id.user_glyykpchild_btnDel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rebuilt on every call so that it captures this row's position. The edit button reports
		// onPlay and the delete button reports onDelete, and with no listener set a click does
		// nothing.
		OnClickListener mOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.user_glyykpchild_btnEdit) {
					if (mOnDeleteListioner != null)
						mOnDeleteListioner.onPlay(position);
				}

				if (v.getId() == R.id.user_glyykpchild_btnDel) {
					if (mOnDeleteListioner != null)
						mOnDeleteListioner.onDelete(position);
				}

			}
		};

		// dateline must be a whole-number string, because Integer.parseInt runs on it before
		// httpHelper formats the date.
		holder.txtfbrq.setText(httpHelper.getDateToString(Integer
				.parseInt(list.get(position).get("dateline").toString())));
		// Only state "1" sets the status text and color; other values clear the text, so a
		// recycled row shows no other card's status.
		if (list.get(position).get("state").toString().equals("1")) {
			holder.txtKpzt.setText("下架");
			holder.txtKpzt.setTextColor(context.getResources().getColor(R.color.beizhu));
		} else {
			holder.txtKpzt.setText("");
		}
		holder.txtKpdlb.setText(list.get(position).get("bigcatename")
				.toString()
				+ "/");
		holder.txtKpxlb.setText(list.get(position).get("smallcatename")
				.toString());
		holder.txtKpjg.setText(list.get(position).get("money").toString());
		holder.txtKpjs.setText(list.get(position).get("title").toString());
		// Only istop "1" shows the pin marker, and every other value hides it. Setting the
		// visibility on both paths keeps a recycled row from showing an earlier row's marker.
		if (list.get(position).get("istop").toString().equals("1"))
			holder.txtZdkp.setVisibility(View.VISIBLE);
		else
			holder.txtZdkp.setVisibility(View.GONE);
		// datetype "2" shows only starttime. Any other value builds an hour range: starttime "9"
		// and endtime "18" give "9:00 -18:00". "未设置" is removed from both times before formatting.
		if (list.get(position).get("datetype").toString().equals("2")) {
			holder.txtFwsj.setText(list.get(position).get("starttime")
					.toString().replace("未设置", ""));
		} else {
			holder.txtFwsj.setText(list.get(position).get("starttime")
					.toString().replace("未设置", "")
					+ ":00"
					+ " -"
					+ list.get(position).get("endtime").toString()
							.replace("未设置", "") + ":00");
		}
		try {
			holder.btnEdit.setOnClickListener(mOnClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rebound on each call so that a recycled row's delete button reports its current
		// position.
		holder.btnDelete.setOnClickListener(mOnClickListener);
		return convertView;
	}

	private class ViewHolder {
		TextView txtfbrq;
		TextView txtKpzt;
		TextView txtKpdlb;
		TextView txtKpxlb;
		TextView txtKpjg;
		TextView txtKpjldw;
		TextView txtKpjs;
		TextView txtFwsj;
		TextView txtZdkp;
		Button btnEdit;
		Button btnDelete;
	}
}
