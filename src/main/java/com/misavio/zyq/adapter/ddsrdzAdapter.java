/*
 * Renders one row per map: date, status label, two category names, price with unit, title, a pin
 * label and a service time. The row's edit and delete buttons report to an OnDeleteListioner set
 * through setOnDeleteListioner. getView reuses rows through a ViewHolder kept in the view tag. It
 * builds a fresh click listener that captures the row's position and attaches it to both buttons
 * on every bind. While no listener is set, button clicks do nothing.
 */
package com.misavio.zyq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

/**
 * 收入对账适配器
 */
public class ddsrdzAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context context;
	private ViewHolder holder;
	private OnDeleteListioner mOnDeleteListioner;
	
	public ddsrdzAdapter(Context context, List<Map<String, Object>> list){
		this.list = list;		
		this.context = context;
	}
	
	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner){
		this.mOnDeleteListioner=mOnDeleteListioner;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the item's "id" for a valid position and the string "0" for any position at or
		// past the end of the list.
		return position < list.size() ? list.get(position).get("id") : "0";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row exists, so the views are looked up once and
		// cached in the tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_dd_srdz_childitem, null);
			holder.txtfbrq = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_fbrq);
			holder.txtKpzt = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_kpzt);
			holder.txtKpdlb = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_kplb);			
			holder.txtKpxlb = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_kplx);
			holder.txtKpjg = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_kpjg);
			holder.txtKpjldw = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_xbmc);
			holder.txtKpjs = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_kpjs);
			holder.txtZdkp = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_sfzd);
			holder.txtFwsj = (TextView) convertView
					.findViewById(R.id.user_glyykpchild_fwsj);
			holder.btnEdit = (Button) convertView.findViewById(R.id.user_glyykpchild_btnEdit);
			holder.btnDelete = (Button) convertView.findViewById(R.id.user_glyykpchild_btnDel);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Buttons are told apart by view id: edit calls onPlay and delete calls onDelete, each
		// with the position captured when the row was bound.
		View.OnClickListener mOnClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.user_glyykpchild_btnEdit
						&& mOnDeleteListioner != null) {
					mOnDeleteListioner.onPlay(position);
				}
				if (view.getId() == R.id.user_glyykpchild_btnDel
						&& mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
			}
		};

		holder.txtfbrq.setText(list
				.get(position).get("dateline").toString());
		// The value "1" shows the status label "下架" in the beizhu colour; other values clear it.
		if(list.get(position).get("state").toString().equals("1")){
			holder.txtKpzt.setText("下架");
			holder.txtKpzt.setTextColor(context.getResources().getColor(R.color.beizhu));
		}else{
			// Clearing the text is needed because a recycled row may still show the label set for
			// the item it displayed before.
			holder.txtKpzt.setText("");
		}
		holder.txtKpdlb.setText(list
				.get(position).get("bigcatename").toString());
		holder.txtKpxlb.setText(list
				.get(position).get("smallcatename").toString());
		holder.txtKpjg.setText(list
				.get(position).get("money").toString());
		// The unit text is the fixed prefix "寻币/" followed by the item's unit, so unit "次" is
		// shown as "寻币/次".
		holder.txtKpjldw.setText("寻币/"+list
				.get(position).get("unit").toString());
		holder.txtKpjs.setText(list
				.get(position).get("title").toString());
		// "istop" equal to "0" hides the txtZdkp label; other values show it.
		if(list.get(position).get("istop").toString().equals("0")){
             holder.txtZdkp.setVisibility(View.GONE);
		}else{
             // VISIBLE is set explicitly because a reused row may have been hidden for an earlier
             // item.
             holder.txtZdkp.setVisibility(View.VISIBLE);
		}
		// A datetype of "1" shows starttime alone; any other value shows a range, e.g. starttime
		// "9:00" and endtime "18:00" give "9:00-18:00".
		if(list.get(position).get("datetype").toString().equals("1")){
			holder.txtFwsj.setText(list
					.get(position).get("starttime").toString());
		}else{
			holder.txtFwsj.setText(list
					.get(position).get("starttime").toString()+"-"+list
					.get(position).get("endtime").toString());
		}

		// Reattaching on each bind replaces the listener that carried the old position when a row
		// is recycled.
		holder.btnDelete.setOnClickListener(mOnClickListener);
		holder.btnEdit.setOnClickListener(mOnClickListener);
		return convertView;
	}

	/**
	 * One instance exists per inflated row and is fetched back from the view tag when the row is
	 * reused.
	 */
	private class ViewHolder {
		TextView txtfbrq;
		TextView txtKpzt;
		TextView txtKpdlb;
		TextView txtKpxlb;
		TextView txtKpjg;
		TextView txtKpjldw;
		TextView txtKpjs;
		TextView txtZdkp;
		TextView txtFwsj;
		Button btnEdit;
		Button btnDelete;
	}

}
