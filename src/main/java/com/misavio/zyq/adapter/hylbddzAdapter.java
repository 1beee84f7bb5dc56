/*
 * Shows a list of order maps as rows with the poster's name, an avatar, two category names, the
 * price in 寻币 and a colored state label. getView reuses recycled rows through a ViewHolder kept in
 * the row tag and rebinds every field from the row's map by fixed keys. Only a click on the avatar
 * is reported, as onPlay with the row position, to the OnDeleteListioner set through
 * setOnDeleteListioner. getItem gives the row's "id" value, or "0" for a position past the end.
 */
package com.misavio.zyq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

public class hylbddzAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private Context context;
	/**
	 * Shared by all calls: each getView overwrites it with the holder of the row being bound.
	 */
	private ViewHolder holder;

	private OnDeleteListioner mOnDeleteListioner;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 */
	public hylbddzAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
	}

	/** 设置自定义事件 **/
	public void setOnDeleteListioner(OnDeleteListioner mmOnDeleteListioner) {
		this.mOnDeleteListioner = mmOnDeleteListioner;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives the string "0" rather than an index error, and any
		// other position gives that row's "id" value.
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
					R.layout.acitivity_lxr_ddz_childitem, null);
			/** 昵称 **/
			holder.txtNc = (TextView) convertView
					.findViewById(R.id.user_ddz_nc);
			/** 图像 **/
			holder.imgTx = (ImageView) convertView
					.findViewById(R.id.user_ddz_tx);

			/** 大类别 **/
			holder.txtdlb = (TextView) convertView
					.findViewById(R.id.user_ddz_dlb);
			/** 小类别 **/
			holder.txtxlb = (TextView) convertView
					.findViewById(R.id.user_ddz_xlb);
			/** 价格 **/
			holder.txtjg = (TextView) convertView
					.findViewById(R.id.user_ddz_jg);
			/** 计量单位 **/
			holder.txtjldw = (TextView) convertView
					.findViewById(R.id.user_ddz_jldw);
			/** 订单状态 **/
			holder.txtddzt = (TextView) convertView
					.findViewById(R.id.user_ddz_ddzt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Created on every call so that it captures this row's position. The listener field is
		// read at click time, and with none set a click does nothing.
		OnClickListener mmOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 头像 **/
				if (v.getId() == R.id.user_ddz_tx) {
					if (mOnDeleteListioner != null)
						mOnDeleteListioner.onPlay(position);
				}
			}
		};

		/** 发布人 昵称 **/
		holder.txtNc.setText(list.get(position).get("realname").toString());
		/** 大类别 **/
		holder.txtdlb.setText(list.get(position).get("smallcategoryname")
				.toString());
		/** 小类别 **/
		holder.txtxlb.setText("  /  "
				+ list.get(position).get("categoryname").toString());
		/** 价格 **/
		holder.txtjg.setText(list.get(position).get("money").toString());
		/** 计量单位 **/
		holder.txtjldw.setText("寻币");
		/** 状态 **/
		holder.txtddzt.setText(list.get(position).get("statename").toString());
		
		// The state text picks the label color. "等待接单" gives #FF3366 and "等待处理" gives #FF6600,
		// while "正在服务", "已经结束" and any other text give #333333. Every path sets a color, so a
		// recycled row never keeps the earlier row's color.
		if(list.get(position).get("statename").toString().equals("等待接单"))
			holder.txtddzt.setTextColor(Color.parseColor("#FF3366"));
		else if(list.get(position).get("statename").toString().equals("正在服务"))
			holder.txtddzt.setTextColor(Color.parseColor("#333333"));
		else if(list.get(position).get("statename").toString().equals("等待处理"))
			holder.txtddzt.setTextColor(Color.parseColor("#FF6600"));
		else if(list.get(position).get("statename").toString().equals("已经结束"))
			holder.txtddzt.setTextColor(Color.parseColor("#333333"));
		else
			holder.txtddzt.setTextColor(Color.parseColor("#333333"));
		// avatar is used as a local file path. decodeFile returns null when the file is missing or
		// cannot be decoded, and setImageBitmap(null) then clears the image, so a recycled row
		// does not show the earlier avatar.
		String fileName = list.get(position).get("avatar").toString();
		Bitmap bm = BitmapFactory.decodeFile(fileName);
		holder.imgTx.setImageBitmap(bm);
		holder.imgTx.setOnClickListener(mmOnClickListener);
		return convertView;
	}

	private static class ViewHolder {
		ImageView imgTx;
		TextView txtNc;
		TextView txtdlb;
		TextView txtxlb;
		TextView txtjg;
		TextView txtjldw;
		TextView txtddzt;

	}
}
