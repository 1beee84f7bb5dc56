/*
 * Binds each map in the list to one recycled row showing "realname", "monolog", a "utype" label,
 * nan or nv as the "sex" image background, an avatar decoded from the "avatar" path, and a marker
 * image shown only when "black" is "1". getView caches the child views in a ViewHolder kept as the
 * view tag and reuses it for recycled rows. Button taps reach onDelete and avatar taps reach
 * onPlay of the OnDeleteListioner, each with the row position; without a listener they are
 * ignored.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

/**
 * 好友列表秘书投
 */
public class hylbmsrAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	private Drawable nan, nv;
	private List<Map<String, Object>> list;
	private ViewHolder holder;
	private OnDeleteListioner mOnDeleteListioner;

	public hylbmsrAdapter(Context context, List<Map<String, Object>> list,
			Drawable nan, Drawable nv) {
		this.list = list;
		this.context = context;
		this.nan = nan;
		this.nv = nv;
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
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_lxr_msr_childitem, null);
			holder.txtNc = (TextView) convertView.findViewById(R.id.user_msr_nc);
			holder.imgTx = (ImageView) convertView.findViewById(R.id.user_msr_tx);
			holder.imgxb = (ImageView) convertView.findViewById(R.id.user_msr_xb);
			holder.txtsf = (TextView) convertView.findViewById(R.id.user_msr_sf);
			holder.btnGz = (Button) convertView.findViewById(R.id.user_msr_gz);
			holder.linall = (LinearLayout) convertView.findViewById(R.id.user_xpz_childitem);
			holder.txtgrjj = (TextView) convertView.findViewById(R.id.user_msr_grjj);
			holder.imghmd = (ImageView) convertView.findViewById(R.id.user_lxr_hmd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener per bind captures this position, so a recycled row never reports the
		// position it was first inflated for.
		View.OnClickListener mmOnClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId()==R.id.user_msr_gz) {
						if (mOnDeleteListioner!=null) {
						mOnDeleteListioner.onDelete(position);
						}
				}
				if (v.getId()==R.id.user_msr_tx) {
					if (mOnDeleteListioner!=null) {
					mOnDeleteListioner.onPlay(position);
					}
				}

			}
		};
			// A missing or null value for any key read below throws NullPointerException from
			// toString.
			holder.txtNc.setText(list.get(position).get("realname").toString());
		holder.txtgrjj.setText(list.get(position).get("monolog").toString());
		if (list.get(position).get("sex").toString().equals("1")) {
			holder.imgxb.setBackgroundDrawable(nan);
		} else {
			holder.imgxb.setBackgroundDrawable(nv);
		}
		if (list.get(position).get("utype").toString().equals("1")) {
			holder.txtsf.setText("秘书");
		}else {
			holder.txtsf.setText("聘主");
		}
		// Visibility is set both ways so a recycled row that showed the marker hides it again when
		// "black" is, say, "0".
		if (list.get(position).get("black").toString().equals("1")) {
			holder.imghmd.setVisibility(View.VISIBLE);
		}else {
			holder.imghmd.setVisibility(View.GONE);
		}
		String fileName = list.get(position).get("avatar").toString();
		// A path that cannot be decoded yields a null bitmap and an empty avatar.
		Bitmap bm = BitmapFactory.decodeFile(fileName);
		holder.imgTx.setImageBitmap(bm);
		// The tag also carries the position, while the click listener relies on its captured
		// position instead.
		holder.btnGz.setTag(position);
		holder.btnGz.setOnClickListener(mmOnClickListener);
		holder.imgTx.setOnClickListener(mmOnClickListener);
		

		return convertView;
	}

	private class ViewHolder {
		TextView txtNc, txtsf, txtgrjj;
		LinearLayout linall;
		ImageView imgxb, imghmd,imgTx;
		Button btnGz,btnschy;
	}
}
