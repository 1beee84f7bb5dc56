/*
 * Binds request rows: each map supplies an avatar file path, name, gender, age, area, post time,
 * title, money, content, required sex, required area, applicant count and an order field. Five
 * drawables given to the constructor are chosen per row, two for the poster's gender icon and
 * three for the required-sex badge. Taps on the two regions of a row, grxx and kpxx, go to an
 * optional OnDeleteListioner as onEdit or onPlay with the row position. Views are inflated once
 * and reused through a ViewHolder kept in the view's tag.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

public class xuqiuAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * nan and nv are picked by the "gender" value; yqnan, yqnv and yqbx are picked by the "sex"
	 * value.
	 */
	private Drawable nan,nv,yqnv,yqnan,yqbx;
	private ViewHolder holder;
	private OnDeleteListioner mOnDeleteListioner;

	/**
	 * The arguments come in the order nan, nv, yqnan, yqnv, yqbx, and each is assigned to the
	 * field of the same name.
	 */
	public xuqiuAdapter(Context context, List<Map<String, Object>> list,Drawable nan,Drawable nv,Drawable yqnan,Drawable yqnv,Drawable yqbx) {
		this.list = list;
		this.context = context;
		this.nan=nan;
		this.nv=nv;
		this.yqnv=yqnv;
		this.yqnan=yqnan;
		this.yqbx=yqbx;

	}
	/**
	 * May stay unset; every click checks for null first, so clicks are then ignored.
	 */
	public void setOnDeleteListioner(OnDeleteListioner mmOnDeleteListioner){
		mOnDeleteListioner =mmOnDeleteListioner;
		}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Past the end this returns the string "0"; in range it returns the "id" value, or null if
		// the key is absent.
		return position < list.size() ? list.get(position).get("id") : "0";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A missing key for any field read below makes toString throw NullPointerException.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_xuqiu_item, null);
			holder.imgTx = (ImageView) convertView.findViewById(R.id.user_xuqiu_tx);
			holder.txtNc = (TextView) convertView.findViewById(R.id.user_xuqiu_nc);
			holder.imgxb = (ImageView) convertView
					.findViewById(R.id.user_xuqiu_xb);
			holder.txtNl = (TextView) convertView
					.findViewById(R.id.user_xuqiu_nl);
			holder.txtDq = (TextView) convertView
					.findViewById(R.id.user_xuqiu_dq);
			holder.txtfbsj = (TextView) convertView.findViewById(R.id.user_xuqiu_fbsj);
			holder.txtFwmc=(TextView) convertView.findViewById(R.id.user_xuqiu_fwmc);
			holder.txtFwjs=(TextView) convertView.findViewById(R.id.user_xuqiu_fwjs);
			holder.txtYqxb=(TextView) convertView.findViewById(R.id.user_xuqiu_yqxb);
			holder.txtYqdq=(TextView) convertView.findViewById(R.id.user_xuqiu_yqdq);
			holder.txtYprs=(TextView) convertView.findViewById(R.id.user_xuqiu_yprs);
			holder.txtYpzt=(TextView) convertView.findViewById(R.id.user_xuqiu_ypzt);
			holder.txtJj=(TextView) convertView.findViewById(R.id.user_xuqiu_danwei);
			holder.grxx=(RelativeLayout) convertView.findViewById(R.id.user_xuqiu_grxx);
			holder.kpxx=(LinearLayout) convertView.findViewById(R.id.user_xuqiu_kpxx);
			convertView.setTag(holder);

		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A new listener is built on each bind and captures the final position, so a recycled row
		// reports its current position, not the one it was first inflated for.
		View.OnClickListener  mmOnClickListener =new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// The two checks are separate ifs, but a view has only one id, so at most one callback
			// fires per click.
			if(v.getId()==R.id.user_xuqiu_grxx){
				if (mOnDeleteListioner!=null) {
					mOnDeleteListioner.onEdit(position);
				}
			}
			  if(v.getId()==R.id.user_xuqiu_kpxx){
				  if (mOnDeleteListioner !=null) {
					mOnDeleteListioner.onPlay(position);
				}
			}
			}
		};
		 // Decodes the avatar at full size with no sampling; a failed decode gives null, which
		 // clears the image.
		 Bitmap bmTx=BitmapFactory.decodeFile(list.get(position).get("avatar").toString());
		holder.imgTx.setImageBitmap(bmTx);
		holder.txtNc.setText(list.get(position).get("realname").toString());
		// Only "1" selects nan; every other value, including a blank one, selects nv.
		if (list.get(position).get("gender").toString().equals("1")) {
			holder.imgxb.setBackgroundDrawable(nan);
		} else {
			holder.imgxb.setBackgroundDrawable(nv);
		}
		// Strips the placeholder text so unset values show as an empty label.
		holder.txtNl.setText(list.get(position).get("age").toString().replace("未设置", ""));
		holder.txtDq.setText(list.get(position).get("userarea").toString().replace("未设置", ""));
		// "dateline" must be a decimal int string, or parseInt throws NumberFormatException.
		holder.txtfbsj.setText(httpHelper.getDateToString(Integer.parseInt(list.get(position).get("dateline").toString())));
		holder.txtFwmc.setText(list.get(position).get("title").toString());
		holder.txtJj.setText(list.get(position).get("money").toString());
		holder.txtFwjs.setText(list.get(position).get("content").toString());
		// "1" and "2" select yqnan and yqnv with their own labels; any other value falls back to
		// yqbx.
		if(list.get(position).get("sex").toString().equals("1"))
		{
			holder.txtYqxb.setBackgroundDrawable(yqnan);
			holder.txtYqxb.setText("先生");
		}else if(list.get(position).get("sex").toString().equals("2"))
		{
			holder.txtYqxb.setBackgroundDrawable(yqnv);
			holder.txtYqxb.setText("女士");
		}else
		{
			holder.txtYqxb.setBackgroundDrawable(yqbx);
			holder.txtYqxb.setText("不限");
		}
		
		holder.txtYqdq.setText(list.get(position).get("areaname").toString());
		// The count is shown with a fixed suffix appended, for example "3" becomes "3人应聘".
		holder.txtYprs.setText(list.get(position).get("count").toString()+"人应聘");
		holder.txtYpzt.setText(list.get(position).get("orderid").toString());
// Setting the listener on each bind replaces the previous row's listener on a recycled view.
holder.grxx.setOnClickListener(mmOnClickListener);
holder.kpxx.setOnClickListener(mmOnClickListener);
		return convertView;
	}
	private class ViewHolder{
		
		ImageView imgTx;
		TextView txtNc;
		ImageView imgxb;
		TextView txtDq;
		TextView  txtNl,txtfbsj,txtFwmc,txtJj,txtFwjs,txtYqxb,txtYqdq,txtYprs,txtYpzt;
		
		RelativeLayout grxx;
		LinearLayout xcxx,kpxx;
	}

}
