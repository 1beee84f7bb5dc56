/*
 * Binds each map in the list to one recycled row showing "money", "bigcatename", "smallcatename",
 * "title" and a time span built from "starttime" and "endtime". getView caches the child views in
 * a ViewHolder kept as the view tag on first inflation and reuses it afterwards; rows get no click
 * handling here.
 */
package com.misavio.zyq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * 秘书店铺卡牌列表
 */
public class mskplbAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	private String strnc="", fileName="";
	private List<Map<String, Object>> list;
	private ViewHolder holder;

	public mskplbAdapter(Context context, List<Map<String, Object>> list,String nc,String filename) {
		this.list = list;
		this.context = context;
		this.strnc = nc;
		this.fileName=filename;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's "id", or the string "0" for a position at or past the end.
		return position < list.size() ? list.get(position).get("id") : "0";
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_mskplbchild, null);
			holder.txtJg = (TextView) convertView.findViewById(R.id.user_mskplb_jg);
			holder.txtkplb = (TextView) convertView.findViewById(R.id.user_mskplb_kpbt);
			holder.txtfwsd = (TextView) convertView.findViewById(R.id.user_mskplb_fwsd);
			holder.txtkplx = (TextView) convertView.findViewById(R.id.user_mskplb_pklx);
			holder.txtkpms = (TextView) convertView.findViewById(R.id.user_mskplb_kpms);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each key read here must map to a non-null value, or toString throws
		// NullPointerException.
		holder.txtJg.setText(list.get(position).get("money").toString());
		holder.txtkplb.setText(list.get(position).get("bigcatename").toString());
		holder.txtkplx.setText(list.get(position).get("smallcatename").toString()+"   / ");
		// "datetype" "2" shows only "starttime"; any other value joins both ends, so "09:00" and
		// "18:00" give "09:00-18:00".
		if (list.get(position).get("datetype").toString().equals("2")) {
			holder.txtfwsd.setText(list.get(position).get("starttime").toString());
		}else {
			holder.txtfwsd.setText(list.get(position).get("starttime").toString()+"-"+list.get(position).get("endtime").toString());
		}
		holder.txtkpms.setText(list.get(position).get("title").toString());
		return convertView;
	}

	private static class ViewHolder {
		TextView txtNc, txtkplb,txtjgdw,txtkpms,txtJg,txtfwsd,txtkplx;
		ImageView imgTx;
	}
}
