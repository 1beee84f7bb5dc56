/*
 * Binds each map in the list to one recycled row showing "realname", "monolog", a "utype" label,
 * one of the drawables nan or nv, and an avatar decoded from the "avatar" file path. getView
 * inflates the row and caches its child views in a ViewHolder kept as the view tag, or reuses that
 * holder for a recycled row. Taps on the avatar and on the button are passed with the row position
 * to the OnDeleteListioner given to setOnDeleteListioner, if one is set.
 */
package com.misavio.zyq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

/**
 * 好友列表个人资料AD
 */
public class hylbhyAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	private Drawable nan, nv;
	private List<Map<String, Object>> list;
	private ViewHolder holder;
	private OnDeleteListioner mOnDeleteListioner;

	public hylbhyAdapter(Context context, List<Map<String, Object>> list,
			Drawable nan, Drawable nv) {
		this.list = list;
		this.context = context;
		this.nan = nan;
		this.nv = nv;
	}

	public void setOnDeleteListioner(OnDeleteListioner mmOnDeleteListioner) {
		this.mOnDeleteListioner = mmOnDeleteListioner;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Gives the row's "id" value, or the string "0" at or past the end; position 5 in a five-item
	 * list gives "0".
	 */
	public Object getItem(int position) {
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
					R.layout.activity_lxr_hy_childitem, null);
			holder.txtNc = (TextView) convertView
					.findViewById(R.id.user_hy_nc);
			holder.imgTx = (ImageView) convertView
					.findViewById(R.id.user_hy_tx);
			holder.imgxb = (ImageView) convertView
					.findViewById(R.id.user_hy_xb);
			holder.txtsf = (TextView) convertView
					.findViewById(R.id.user_hy_sf);
			holder.txtgrjs = (TextView) convertView.findViewById(R.id.user_hy_grjj);
			holder.btnGz = (Button) convertView.findViewById(R.id.user_hychild_qxgz);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Made on every bind so it captures this call's position; reattaching it below makes a
		// recycled row report its new position.
		View.OnClickListener mmOnClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId()==R.id.user_hy_tx) {
					if (mOnDeleteListioner!=null) {
						mOnDeleteListioner.onPlay(position);
					}
				}
				if (v.getId()==R.id.user_hychild_qxgz) {
					if (mOnDeleteListioner!=null) {
						mOnDeleteListioner.onDelete(position);
					}
				}
			}
		};
		// Every key read here must map to a non-null value, or toString throws
		// NullPointerException.
		holder.txtNc.setText(list.get(position).get("realname").toString());
		// Only "1" selects nan; any other value gets nv.
		if (list.get(position).get("sex").toString().equals("1")) {
			holder.imgxb.setImageDrawable(nan);
		} else {
			holder.imgxb.setImageDrawable(nv);
		}
		// Only "1" shows "秘书"; any other value, such as "0", shows "聘主".
		if (list.get(position).get("utype").toString().equals("1")) {
			holder.txtsf.setText("秘书");
		}else {
			holder.txtsf.setText("聘主");
		}
		holder.txtgrjs.setText(list.get(position).get("monolog").toString());
		String fileName = list.get(position).get("avatar").toString();
		// decodeFile returns null for a path it cannot decode, which clears the image left by a
		// recycled row.
		Bitmap bm = BitmapFactory.decodeFile(fileName);
		holder.imgTx.setImageBitmap(bm);
		
		holder.imgTx.setOnClickListener(mmOnClickListener);
		holder.btnGz.setOnClickListener(mmOnClickListener);

		return convertView;
	}

	private static class ViewHolder {
		TextView txtNc, txtsf, txtgrjs;
		Button btnGz;
		ImageView imgxb, imgTx;
		
	}
}
