/*
 * Shows a list of review maps as rows, each with the reviewer's name, the rating, the review time,
 * the text, the order's category, total and state, and an avatar. getView reuses recycled rows
 * through a ViewHolder kept in the row tag and reads every field from the row's map by fixed keys.
 * Only a click on the avatar is reported, as onPlay with the row position, to the
 * OnDeleteListioner set through setOnDeleteListioner. getItem gives the row's "id" value instead
 * of the map.
 */
package com.misavio.zyq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

public class fwpjckAdapter extends BaseAdapter{
	
	private List<Map<String,Object>> list;
	private Context context;
	/**
	 * Shared by all calls: each getView overwrites it with the holder of the row it is binding, so
	 * it means something only during that call.
	 */
	private ViewHolder holder;
	private OnDeleteListioner mOnDeleteListioner;
	
	/**
	 * 构造函数
	 * @param context
	 * @param list
	 */
	public fwpjckAdapter(Context context,List<Map<String,Object>> list){
		this.list = list;
		this.context = context;
	}
	/**设置自定义事件**/
	public void setOnDeleteListioner(OnDeleteListioner mmOnDeleteListioner){
		this.mOnDeleteListioner = mmOnDeleteListioner;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the row's "id" value and not the map. A position at or past the end gives the
		// string "0" instead of an index error.
		return position<list.size() ? list.get(position).get("id") : "0";
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_fwpjck_item, null);
			holder.txtNc = (TextView) convertView.findViewById(R.id.user_fwpjckitem__lync);
			holder.imgTx = (ImageView) convertView.findViewById(R.id.user_fwpjckchild_tx);
			holder.txtpjlb = (TextView)convertView.findViewById(R.id.user_fwpjckitem_pjdj);
			holder.txtpjsj = (TextView)convertView.findViewById(R.id.user_fwpjckitem_lysj);
			holder.txtpjnr = (TextView)convertView.findViewById(R.id.user_fwpjckchild_lynr);
			holder.txtddlb = (TextView)convertView.findViewById(R.id.user_fwpjckitem_xmmc);
			holder.txtddjg = (TextView)convertView.findViewById(R.id.user_fwpjckitem_xmjg);
			holder.txtddzt = (TextView)convertView.findViewById(R.id.user_fwpjckitem_ddzt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Built on every call so that it captures this row's position. The listener field is
		// checked when the click happens, so with no listener set a click does nothing.
		OnClickListener mmOnClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**头像**/
				if(v.getId()==R.id.user_fwpjckchild_tx){
					if(mOnDeleteListioner!=null)
						mOnDeleteListioner.onPlay(position);
				}
			}
		};
		holder.txtNc.setText(list.get(position).get("realname").toString());
		holder.txtpjlb.setText(list.get(position).get("review").toString());
		// dateline is parsed as an integer and formatted by httpHelper. Any exception, such as
		// from a non-numeric value, leaves the time text empty and the rest of the row is still
		// drawn.
		try {
			holder.txtpjsj.setText(httpHelper.getDateToString(Integer.parseInt(list.get(position).get("dateline").toString())));
		} catch (Exception e) {
			holder.txtpjsj.setText("");
		}
		holder.txtpjnr.setText(list.get(position).get("content").toString());
		// A category of "未设置" is shown as "需求   / ", and any other category keeps its text and
		// gets the same "   / " suffix.
		holder.txtddlb.setText(list.get(position).get("category").toString().replace("未设置", "需求")+"   / ");
		holder.txtddjg.setText("总价："+list.get(position).get("money").toString()+"寻币");
		holder.txtddzt.setText("服务状态："+list.get(position).get("statename").toString());

		String fileName = list.get(position).get("avatar").toString();
		// avatar is used as a local file path. decodeFile returns null for a missing or
		// undecodable file, and setImageBitmap(null) clears the image, so a recycled row does not
		// keep the earlier avatar.
		Bitmap bm = BitmapFactory.decodeFile(fileName);
		holder.imgTx.setImageBitmap(bm);
		holder.imgTx.setOnClickListener(mmOnClickListener);		
		return convertView;
	}	

	private static class ViewHolder{
		ImageView imgTx;
		TextView txtNc;
		TextView txtpjlb;
		TextView txtpjsj;
		TextView txtpjnr;
		TextView txtddlb;
		TextView txtddjg;
		TextView txtddzt;
		
	}
}
