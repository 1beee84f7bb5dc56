/*
 * Binds each map in the list to one recycled row with its publish time, join count, title, sex
 * text, area text, service term, price and service state, then chooses which action buttons to
 * show. The "state" value first picks btnxs or btnyc, and "servicestate" then overrides that
 * choice, so the two checks must run in this order. getView caches the child views in a ViewHolder
 * kept as the view tag; each of the five buttons forwards its own OnDeleteListioner callback with
 * the row position, and taps are ignored while no listener is set.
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
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

/**
 * 悬赏订制ListAD
 */
public class srdzAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	private List<Map<String, Object>> list;
	private ViewHolder holder;
	private OnDeleteListioner mOnDeleteListioner;

	public srdzAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
	}

	public void setOnDeleteListioner(OnDeleteListioner mmOnDeleteListioner) {
		this.mOnDeleteListioner = mmOnDeleteListioner;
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
					R.layout.activity_pz_srdzlist_child, null);
			holder.txtfbsj = (TextView) convertView.findViewById(R.id.user_srdzchild_fbsj);
			holder.txtyprs = (TextView) convertView.findViewById(R.id.user_srdzchild_yprs);
			holder.txtsrdzbt = (TextView) convertView.findViewById(R.id.user_srdzchild_srdzbt);
			holder.txtxbyq = (TextView) convertView.findViewById(R.id.user_srdzchild_xbyq);
			holder.txtqyyq = (TextView) convertView.findViewById(R.id.user_srdzchild_dqyq);
			holder.txtfwqx = (TextView) convertView.findViewById(R.id.user_srdzchild_fwqx);
			holder.txtzt = (TextView) convertView.findViewById(R.id.user_srdzchild_ddzt);
			holder.txtjg = (TextView) convertView.findViewById(R.id.user_srdzchild_srdzdj);
			holder.btnxs = (Button) convertView.findViewById(R.id.user_srdzchild_btnxs);
			holder.btnyc = (Button) convertView.findViewById(R.id.user_srdzchild_btnyc);
			holder.btnbj = (Button) convertView.findViewById(R.id.user_srdzchild_btnbj);
			holder.btnck = (Button) convertView.findViewById(R.id.user_srdzchild_btnck);
			holder.btnsc = (Button) convertView.findViewById(R.id.user_srdzchild_btnsc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// btnxs reaches onPlay, btnyc onSend, btnbj onEdit, btnck onLook with the clicked view,
		// and btnsc onDelete; each uses the position captured by this bind.
		View.OnClickListener mmOnClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId()==R.id.user_srdzchild_btnxs) {
					if (mOnDeleteListioner!=null) {
						mOnDeleteListioner.onPlay(position);
					}
				}
				if (v.getId()==R.id.user_srdzchild_btnyc) {
					if (mOnDeleteListioner!=null) {
						mOnDeleteListioner.onSend(position);
					}
				}
				if (v.getId()==R.id.user_srdzchild_btnbj) {
					if (mOnDeleteListioner!=null) {
						mOnDeleteListioner.onEdit(position);
					}
				}
				if (v.getId()==R.id.user_srdzchild_btnck) {
					if (mOnDeleteListioner!=null) {
						mOnDeleteListioner.onLook(v,position);
					}
				}
				if (v.getId()==R.id.user_srdzchild_btnsc) {
					if (mOnDeleteListioner!=null) {
						mOnDeleteListioner.onDelete(position);
					}
				}
			}
		};
		// "dateline" must be a decimal int string, or Integer.parseInt throws
		// NumberFormatException before this row's fields are set.
		holder.txtfbsj.setText("发布时间:"+httpHelper.getDateToString(Integer.parseInt(list.get(position).get("dateline").toString()))+"  /");
		holder.txtyprs.setText(list.get(position).get("join").toString());
		holder.txtsrdzbt.setText(list.get(position).get("title").toString());
		// "0" gives "性别：不限", "1" gives "性别：男", and any other value, such as "2", gives "性别：女".
		if (list.get(position).get("sex").toString().equals("0")) {
			holder.txtxbyq.setText("性别：不限");
		}else if (list.get(position).get("sex").toString().equals("1")) {
			holder.txtxbyq.setText("性别：男");
		}else {
			holder.txtxbyq.setText("性别：女");
		}
		// proname turns "未设置" into "不限" while cityname drops both "未设置" and "不限"; proname "未设置"
		// with cityname "未设置" gives "区域：不限", and proname P with cityname "不限" gives "区域：P".
		holder.txtqyyq.setText("区域："+list.get(position).get("proname").toString().replace("未设置", "不限")+list.get(position).get("cityname").toString().replace("未设置", "").replace("不限", ""));
		holder.txtfwqx.setText("服务期限: "+list.get(position).get("deadline").toString()+"天");
		holder.txtjg.setText(list.get(position).get("money").toString()+"寻币");
		holder.txtzt.setText(list.get(position).get("servicestate").toString());
		// "state" "0" shows btnyc and hides btnxs; any other value does the reverse, so exactly
		// one of the two is visible until the servicestate check below.
		if (list.get(position).get("state").toString().equals("0")) {
			holder.btnxs.setVisibility(View.GONE);;
			holder.btnyc.setVisibility(View.VISIBLE);;
		}else {
			holder.btnyc.setVisibility(View.GONE);;
			holder.btnxs.setVisibility(View.VISIBLE);
		}
		
		// Either of these two values hides all four state-dependent buttons, leaving btnck as the
		// layout set it, since its visibility is never changed here.
		if (list.get(position).get("servicestate").toString().equals("订单完结")||list.get(position).get("servicestate").toString().equals("正在服务")) {
			holder.btnyc.setVisibility(View.GONE);;
			holder.btnbj.setVisibility(View.GONE);
			holder.btnsc.setVisibility(View.GONE);
			holder.btnxs.setVisibility(View.GONE);;
		}else{
			// "等待聘用" leaves only btnsc visible besides btnck, and "等待应聘" shows btnbj and btnsc
			// besides btnxs or btnyc.
			// Any other servicestate changes only btnxs and btnyc, through the state check above.
			if (list.get(position).get("servicestate").toString().equals("等待聘用")) {
				holder.btnbj.setVisibility(View.GONE);
				holder.btnyc.setVisibility(View.GONE);
				holder.btnxs.setVisibility(View.GONE);;
				holder.btnsc.setVisibility(View.VISIBLE);
			}else if (list.get(position).get("servicestate").toString().equals("等待应聘")) {
				holder.btnbj.setVisibility(View.VISIBLE);;
				holder.btnsc.setVisibility(View.VISIBLE);
			}
		}
		// Listeners are reattached on each bind, including to hidden buttons, so a recycled row
		// that shows them again reports its current position.
		holder.btnyc.setOnClickListener(mmOnClickListener);
		holder.btnbj.setOnClickListener(mmOnClickListener);
		holder.btnck.setOnClickListener(mmOnClickListener);
		holder.btnsc.setOnClickListener(mmOnClickListener);
		holder.btnxs.setOnClickListener(mmOnClickListener);

		return convertView;
	}

	private static class ViewHolder {
		TextView txtfbsj, txtjg, txtyprs,txtsrdzbt , txtxbyq,txtqyyq,txtfwqx, txtzt;
		Button btnxs,btnyc,btnbj,btnck,btnsc;
		
	}
}
