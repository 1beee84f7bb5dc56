/*
 * Binds a list of maps to list rows, five text fields per row. getView inflates a row or reuses a
 * recycled one, keeping its TextViews in a ViewHolder stored as the row's tag, then fills them
 * from the map at that position. Every map needs non-null realname, jointime, title, servicestate
 * and money values, since each is read with toString.
 */
package com.misavio.zyq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

/**
 * 订单评语配置适配器
 */
public class ddpyAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context context;
	/**
	 * Points at the holder of whichever row getView bound last; it is reassigned on every call and
	 * is not per-row state.
	 */
	private ViewHolder holder;
	private OnDeleteListioner mOnDeleteListioner;
	
	public ddpyAdapter(Context context, List<Map<String, Object>> list){
		this.list = list;		
		this.context = context;
	}
	
	public void setOnDeleteListioner(OnDeleteListioner mmOnDeleteListioner){
		this.mOnDeleteListioner=mmOnDeleteListioner;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the map's "id" value for positions inside the list and the string "0" for any
		// position at or past its end.
		return position < list.size() ? list.get(position).get("id") : "0";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.msddpyitemadapter, null);
			holder.txtNc = (TextView) convertView
					.findViewById(R.id.user_ddpy_nc);
			holder.txtypsj = (TextView) convertView
					.findViewById(R.id.user_ddpy_ypsj);
			holder.txtzt = (TextView) convertView
					.findViewById(R.id.user_ddpy_zt);
			holder.txtxqmc = (TextView) convertView
					.findViewById(R.id.user_ddpy_xqbt);
			holder.txtjg = (TextView) convertView
					.findViewById(R.id.user_ddpy_jg);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		View.OnClickListener mmOnClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		};
		holder.txtNc.setText(list
				.get(position).get("realname").toString());
		// jointime goes through Integer.parseInt before formatting, so "1500000000" works but a
		// non-numeric or out-of-int-range value throws from getView.
		holder.txtypsj.setText(httpHelper.getDateToString(Integer.parseInt(list
				.get(position).get("jointime").toString())));
		holder.txtxqmc.setText(list
				.get(position).get("title").toString());
		holder.txtzt.setText(list
				.get(position).get("servicestate").toString());
		// The amount gets a "￥" prefix, so money 25 is shown as "￥25".
		holder.txtjg.setText("￥"+list
				.get(position).get("money").toString());

		return convertView;
	}

	private class ViewHolder {
		TextView txtNc;
		TextView txtypsj;
		TextView txtxqmc;
		TextView txtzt;
		TextView txtjg;
	}

}
