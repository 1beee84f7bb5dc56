/*
 * Binds order rows, each a map of strings, to list items that show order time, contact name,
 * state, card title, category, amount and a state hint. getView reuses recycled rows through the
 * ViewHolder in the view tag and rewrites every text field from the row, so no text keeps a value
 * from an earlier item. A listener built on each call sends a tap on the details button to onPlay
 * and a tap on the name to onEdit, both with the row position, on the listener set by
 * setOnDeleteListioner. Every key read here must be present, because a missing one makes toString
 * throw a NullPointerException out of getView.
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

public class srdzddlbAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	/**
	 * Reassigned on each getView call to the holder of the row being bound; it holds nothing
	 * between calls.
	 */
	private ViewHolder holder;
	private OnDeleteListioner mOnDeleteListioner;
	private Context context;

	private static class ViewHolder {

		TextView txtxdsj; // 下单时间
		TextView txtnc; // 用户昵称
		TextView txtddzt; // 订单状态
		TextView txtkpbt; // 卡片标题
		TextView txtfwqx;// 服务期限
		TextView txtjine; // 金额
		TextView txtddts;// 提示
		ImageView imgTx; // 头像
		Button btnckxq;  // 查看详情
	}

	public srdzddlbAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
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

		// Gives the row's "id" value, or the string "0" once position reaches the list size.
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
					R.layout.activity_dd_srdz_childitem, null);
			holder.txtxdsj = (TextView) convertView
					.findViewById(R.id.user_srdzddchild_ddsj); // 下单时间
			holder.txtnc = (TextView) convertView
					.findViewById(R.id.user_srdzddchild_yhnc); // 联系人
			holder.txtddzt = (TextView) convertView
					.findViewById(R.id.user_srdzddchild_ddzt);  //订单状态
			holder.txtkpbt = (TextView) convertView
					.findViewById(R.id.user_srdzddchild_ddbt); //订单标题
			holder.txtfwqx = (TextView) convertView
					.findViewById(R.id.user_srdzddchild_fwqx); //服务期限
			holder.txtjine = (TextView) convertView
					.findViewById(R.id.user_srdzddchild_jg); //价格
			holder.txtddts = (TextView) convertView
					.findViewById(R.id.user_srdzddchild_ddztsm);//提示
			holder.btnckxq = (Button) convertView
					.findViewById(R.id.user_srdzddchild_btnck); //查看订单详情
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 由函数集调用监听器
		View.OnClickListener mmOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 此处判断ID实现各种点击事件
				if (v.getId() == R.id.user_srdzddchild_btnck) {
					// 利用接口回调，通知各项目需处理自己的点击事件
					if (mOnDeleteListioner != null)
						mOnDeleteListioner.onPlay(position);
				}
				if (v.getId() == R.id.user_srdzddchild_yhnc) {
					// 利用接口回调，通知各项目需处理自己的点击事件
					if (mOnDeleteListioner != null)
						mOnDeleteListioner.onEdit(position);
				}

			}
		};
		
			// dateline is parsed as an int, so a non-numeric value, or one outside int range,
			// throws NumberFormatException; the shown text is "下单时间：", then the formatted date,
			// then "  / ".
			holder.txtxdsj.setText("下单时间："+
					httpHelper.getDateToString(Integer.parseInt(list
					.get(position).get("dateline").toString()))+"  / ");
			holder.txtnc.setText(list.get(position).get("realname").toString());
			 holder.txtddzt.setText(list.get(position).get("statename").toString());
			holder.txtkpbt.setText(list.get(position).get("cardtitle")
					.toString());
			// Joined as small category, " / ", then category; for example, "A" and "B" give "A /
			// B".
			holder.txtfwqx.setText(list.get(position).get("smallcategoryname")
					.toString()
					+ " / "
					+ list.get(position).get("categoryname").toString());
			holder.txtjine.setText(list.get(position).get("money").toString());
			holder.txtddts.setText(list.get(position).get("state_info").toString());
			
			
			// Listeners are set again on every bind, so a recycled row reports its new position
			// rather than the one it was first built for.
			holder.txtnc.setOnClickListener(mmOnClickListener); //点击昵称
			holder.btnckxq.setOnClickListener(mmOnClickListener); // 查看详情
 
		return convertView;
	}

}
