/*
 * Binds each map in the list to one recycled row: a time from "dateline", "realname", two category
 * names, price, quantity, amount, "statename", an optional "state_info" hint and an icon picked by
 * "category". getView caches the child views in a ViewHolder kept as the view tag and reuses it
 * for recycled rows. Taps on the button reach onPlay and taps on the name text reach onEdit of the
 * OnDeleteListioner, each with the row position; they are dropped while no listener is set.
 */
package com.misavio.zyq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

/**
 * 我的订单列表AD
 */
public class kpddlbAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	private List<Map<String, Object>> list;
	private ViewHolder holder;
	private OnDeleteListioner mOnDeleteListioner;

	public kpddlbAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
	}

	public void setOnDeleteListioner(OnDeleteListioner mmOnDeleteListioner) {
		this.mOnDeleteListioner = mmOnDeleteListioner;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		// Returns the row's "id", or the string "0" for a position at or past the end.
		return position < list.size() ? list.get(position).get("id") : "0";
	}

	/**
	 * The row index doubles as the id.
	 */
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_dd_kpddlb_childitem, null);
			holder.imgTx = (ImageView) convertView
					.findViewById(R.id.user_kpddlbchild_img);
			holder.txtxdsj = (TextView) convertView
					.findViewById(R.id.user_kpddchild_ddsj);
			holder.txtnc = (TextView) convertView
					.findViewById(R.id.user_kpddchild_yhnc);
			holder.txtddzt=(TextView) convertView.findViewById(R.id.user_kpddchild_ddzt);
			holder.txtdlb = (TextView) convertView
					.findViewById(R.id.user_kpddchild_ddlb);
			holder.txtxlb = (TextView) convertView
					.findViewById(R.id.user_kpddchild_kplx);
			holder.txtjg = (TextView) convertView
					.findViewById(R.id.user_kpddchild_ddjg);
			holder.txtkpbt = (TextView) convertView
					.findViewById(R.id.user_kpddchild_kpjs);
			holder.txtsl=(TextView) convertView.findViewById(R.id.user_kpddchild_ddsl);
			holder.txtjine = (TextView) convertView
					.findViewById(R.id.user_kpddchild_ddsfjb);
			holder.txtddts = (TextView) convertView
					.findViewById(R.id.user_kpddchild_ddts);
			holder.btnckxq = (Button) convertView
					.findViewById(R.id.user_kpddchild_btnckxq);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Created per bind so the captured position matches the row now shown, even in a recycled
		// view.
		View.OnClickListener mmOnClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId()==R.id.user_kpddchild_btnckxq) {
					if (mOnDeleteListioner!=null) {
						mOnDeleteListioner.onPlay(position);
					}
				}
				if (v.getId()==R.id.user_kpddchild_yhnc) {
					if (mOnDeleteListioner!=null) {
						mOnDeleteListioner.onEdit(position);
					}
				}
			}
		};
		// "dateline" must be a decimal int string; anything else makes Integer.parseInt throw
		// NumberFormatException before any field of this row is set.
		holder.txtxdsj.setText("下单时间："+httpHelper.getDateToString(Integer.parseInt(list.get(position).get("dateline").toString()))+"  / ");
		holder.txtnc.setText(list.get(position).get("realname").toString());
		// Only "state_info" is guarded; every other key below must exist or toString throws.
		try {
			holder.txtddts.setText(list.get(position).get("state_info").toString());

		} catch (Exception e) {
			// "state_info" may be absent; the hint is then cleared, not left from a recycled row
			holder.txtddts.setText("");
		}
		// With "smallcategoryname" A and "categoryname" B these two views read "A" and "  / B".
		holder.txtdlb.setText(list.get(position).get("smallcategoryname").toString());
		holder.txtxlb.setText("  / "+list.get(position).get("categoryname").toString());
		holder.txtjg.setText(list.get(position).get("price").toString());
		holder.txtkpbt.setText(list.get(position).get("cardtitle").toString());
		// A "buynum" of 3 shows as "*3".
		holder.txtsl.setText("*"+list.get(position).get("buynum").toString());
		holder.txtjine.setText(list.get(position).get("money").toString());
		holder.txtddzt.setText(list.get(position).get("statename").toString());
		// "category" "1" and "2" pick type_ic_1 and type_ic_2; every other value, such as "3" or
		// "0", falls back to type_ic_3.
		if (list.get(position).get("category").toString().equals("1")) {
			holder.imgTx.setImageResource(R.drawable.type_ic_1);
		}else if (list.get(position).get("category").toString().equals("2")) {
			holder.imgTx.setImageResource(R.drawable.type_ic_2);
		}else {
			holder.imgTx.setImageResource(R.drawable.type_ic_3);
		}
		
		
			holder.btnckxq.setOnClickListener(mmOnClickListener);
		// setOnClickListener also makes the name text clickable, which is how taps on it reach
		// onEdit.
		holder.txtnc.setOnClickListener(mmOnClickListener);
		
		return convertView;
	}

	private static class ViewHolder {
		ImageView imgTx;
		TextView txtddzt, txtxdsj, txtnc, txtdlb, txtxlb, txtkpbt, txtjg, txtsl,txtjine,txtddts;
		Button btnckxq;
		
	}
}
