/*
 * Binds service entries to rows: avatar, name, gender icon, age, area, category, up to five photo
 * thumbnails, title, price and description. Taps on row regions go to an OnDeleteListioner.
 * getView decodes the avatar file in two passes, using cacluateInSampledSize to shrink it toward
 * 42x42, and parses the photolist JSON string to choose how many thumbnail views to show. setList
 * swaps the backing list and calls notifyDataSetChanged so the list view re-queries the adapter.
 * All binding sits in one try block, so a missing key or bad JSON stops that row partway and only
 * prints the stack trace.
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
import com.misavio.zyq.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 我的服务管理适配器
 */
public class fuwuAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context context;
	/**
	 * nan is shown when sex is "1" and nv for any other value.
	 */
	private Drawable nan, nv;
	private OnDeleteListioner mOnDeleteListioner;
	/**
	 * Hold the last decoded avatar and thumbnails; they are shared by every row and reassigned by
	 * later getView calls.
	 */
	Bitmap bm;
	Bitmap bm1;
	Bitmap bm2;
	Bitmap bm3;
	Bitmap bm4;
	Bitmap bm5;

	public fuwuAdapter(Context context, List<Map<String, Object>> list,
			Drawable nan, Drawable nv) {
		this.list = list;
		this.context = context;
		this.nan = nan;
		this.nv = nv;
	}

	/**
	 * notifyDataSetChanged makes the attached view call getCount and getView again against the new
	 * list.
	 */
	public void setList(List<Map<String, Object>> list1) {
		this.list = list1;
		notifyDataSetChanged();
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
		// Positions at or past the end of the list return the string "0" instead of an id.
		return position < list.size() ? list.get(position).get("id") : "0";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A local holder, so each call works only on the views of the row it is binding.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_fuwu_item, null);
			holder.imgTx = (ImageView) convertView
					.findViewById(R.id.user_fuwu_tx);
			holder.txtNc = (TextView) convertView
					.findViewById(R.id.user_fuwu_nc);
			holder.imgxb = (ImageView) convertView
					.findViewById(R.id.user_fuwu_xb);
			holder.txtNl = (TextView) convertView.findViewById(R.id.user_fuwu_nl);
			holder.txtDq = (TextView) convertView.findViewById(R.id.user_fuwu_dq);
			holder.txtRd = (TextView) convertView.findViewById(R.id.user_fuwu_redu);			
			holder.imgBf = (ImageView) convertView.findViewById(R.id.user_fuwu_bf);
			holder.img1 = (ImageView) convertView.findViewById(R.id.user_fuwu_xc1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.user_fuwu_xc2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.user_fuwu_xc3);
			holder.img4 = (ImageView) convertView.findViewById(R.id.user_fuwu_xc4);
			holder.img5 = (ImageView) convertView.findViewById(R.id.user_fuwu_xc5);
			holder.txtFwmc = (TextView) convertView.findViewById(R.id.user_fuwu_fwmc);
			holder.txtJj = (TextView) convertView.findViewById(R.id.user_fuwu_jiage);
			holder.txtFwjs = (TextView) convertView.findViewById(R.id.user_fuwu_fwjs);
			holder.grxx=(RelativeLayout) convertView.findViewById(R.id.user_fuwu_grxx);
			holder.kpxx=(LinearLayout) convertView.findViewById(R.id.user_fuwu_kpxx);
			holder.xcxx=(LinearLayout) convertView.findViewById(R.id.user_fuwu_xcxx);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Routed by view id: the grxx area calls onEdit, the kpxx area onPlay, the photo strip and
		// each of the five thumbnails onDelete, and imgBf calls onLook with the tapped view.
		// Nothing happens while no listener is set.
		View.OnClickListener mmOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.user_fuwu_grxx
						&& mOnDeleteListioner != null) {
					mOnDeleteListioner.onEdit(position);
				}
				if (view.getId() == R.id.user_fuwu_kpxx
						&& mOnDeleteListioner != null) {
					mOnDeleteListioner.onPlay(position);
				}
				if (view.getId() == R.id.user_fuwu_xcxx
						&& mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
				if (view.getId() == R.id.user_fuwu_xc1
						&& mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
				if (view.getId() == R.id.user_fuwu_xc2
						&& mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
				if (view.getId() == R.id.user_fuwu_xc3
						&& mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
				if (view.getId() == R.id.user_fuwu_xc4
						&& mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
				if (view.getId() == R.id.user_fuwu_xc5
						&& mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
				if (view.getId() == R.id.user_fuwu_bf
						&& mOnDeleteListioner != null) {
					mOnDeleteListioner.onLook(view,position);
				}
			}
		};

		try {
	
			bm = null;
			// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
			// allocating pixels, which cacluateInSampledSize needs before the real decode.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(list
					.get(position).get("avatar").toString(), opts);
			opts.inSampleSize = cacluateInSampledSize(opts, 42, 42);
			// This second pass decodes pixels at the reduced size; decodeFile returns null when
			// the file cannot be decoded, which leaves the avatar view empty.
			opts.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeFile(list
					.get(position).get("avatar").toString(), opts);
			
			holder.imgTx.setImageBitmap(bm);	
			holder.txtNc.setText(list
					.get(position).get("realname").toString());
			if (list.get(position).get("sex").toString().equals("1")) {
				holder.imgxb.setBackgroundDrawable(nan);
			} else {
				holder.imgxb.setBackgroundDrawable(nv);
			}
			// The literal 未设置 is stripped, so an unset age or area shows as blank text.
			holder.txtNl.setText(list.get(position).get("age").toString().replace("未设置", ""));
			holder.txtDq.setText(list.get(position).get("areaname").toString().replace("未设置",""));
			holder.txtRd.setText(list.get(position).get("smallcategoryname").toString());

			// photolist is either the literal 未设置, which hides the photo strip, or a JSON array
			// string whose objects carry a thumbfiles path.
			if (list.get(position).get("photolist").toString().equals("未设置")) {
				holder.xcxx.setVisibility(View.GONE);
			} else {
				holder.xcxx.setVisibility(View.VISIBLE);
				JSONArray jsonarr = new JSONArray(list.get(position)
						.get("photolist").toString());
				int count = jsonarr.length();
				// The count checks run in order, and each one shows its own view and hides those
				// after it; with 3 photos, img1 to img3 end up visible and img4 and img5 gone.
				if (count > 0) {
					bm1 = BitmapFactory.decodeFile(jsonarr.getJSONObject(0).get("thumbfiles").toString());
					holder.img1.setImageBitmap(bm1);
					holder.img1.setVisibility(View.VISIBLE);
					holder.img2.setVisibility(View.GONE);
					holder.img3.setVisibility(View.GONE);
					holder.img4.setVisibility(View.GONE);
					holder.img5.setVisibility(View.GONE);
				}
				if (count > 1) {
					bm2 = BitmapFactory.decodeFile(jsonarr.getJSONObject(1).get("thumbfiles").toString());
					holder.img2.setImageBitmap(bm2);
					holder.img2.setVisibility(View.VISIBLE);
					holder.img3.setVisibility(View.GONE);
					holder.img4.setVisibility(View.GONE);
					holder.img5.setVisibility(View.GONE);
				}
				if (count > 2) {
					bm3 = BitmapFactory.decodeFile(jsonarr.getJSONObject(2).get("thumbfiles").toString());
					holder.img3.setImageBitmap(bm3);
					holder.img3.setVisibility(View.VISIBLE);
					holder.img4.setVisibility(View.GONE);
				}
				if (count > 3) {
					bm4 = BitmapFactory.decodeFile(jsonarr.getJSONObject(3).get("thumbfiles").toString());
					holder.img4.setImageBitmap(bm4);
					holder.img4.setVisibility(View.VISIBLE);
					holder.img5.setVisibility(View.GONE);
				}
				if (count > 4) {	
					bm5= BitmapFactory.decodeFile(jsonarr.getJSONObject(4).get("thumbfiles").toString());
					holder.img5.setImageBitmap(bm5);
					holder.img5.setVisibility(View.VISIBLE);
				}
			}

			holder.txtFwmc.setText(list
					.get(position).get("title").toString());
			holder.txtJj.setText(list
					.get(position).get("money").toString());
			holder.txtFwjs.setText(list
					.get(position).get("content").toString());

			// Listeners are attached on every bind, so a recycled row reports its current position
			// rather than the one it had before.
			holder.grxx.setOnClickListener(mmOnClickListener);
			holder.kpxx.setOnClickListener(mmOnClickListener);
			holder.xcxx.setOnClickListener(mmOnClickListener);
			holder.imgBf.setOnClickListener(mmOnClickListener);
			holder.img1.setOnClickListener(mmOnClickListener);
			holder.img2.setOnClickListener(mmOnClickListener);
			holder.img3.setOnClickListener(mmOnClickListener);
			holder.img4.setOnClickListener(mmOnClickListener);
			holder.img5.setOnClickListener(mmOnClickListener);
			

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
    /**
     * Returns 1 when opts is null or the image fits the requested size; otherwise the smaller of
     * the two integer ratios. For 200x100 against 42x42 the ratios are 4 and 2, giving 2 and a
     * 100x50 bitmap. For 50x30 the result is 0, which BitmapFactory treats as 1.
     */
    private static int cacluateInSampledSize(BitmapFactory.Options opts, int reqWidth,
		    int reqHeight) {
		int inSampleSize = 1;
		
		if(null != opts){
			int realWidth = opts.outWidth;
			int realHeight = opts.outHeight;
		
			// 若需缩小，则inSampleSize为宽高中较小的缩小倍数
			if (realWidth > reqWidth
			       || realHeight > reqHeight) {
			     
			   int heightRatio = realHeight / reqHeight;
			   int widthRatio = realWidth / reqWidth;
			     
			   inSampleSize = widthRatio > heightRatio ? heightRatio : widthRatio;
			}
		}
		
		return inSampleSize;
	 } 
    
	/**
	 * Static, so holders keep no reference to the adapter; one exists per inflated row and is read
	 * back from its tag.
	 */
	private static class ViewHolder {
		ImageView imgTx;
		ImageView imgBf;
		ImageView imgxb;
		TextView txtNc;
		TextView txtNl; 
		TextView txtDq; 
		TextView txtRd; 
		TextView txtFwmc;
		TextView txtJj;
		TextView txtFwjs;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		ImageView img5;
		RelativeLayout grxx;
		LinearLayout kpxx;
		LinearLayout xcxx;
	}

}
