/*
 * Same tap toggle as the Switch class, but with its own listener type and the c_open and c_close
 * images. mChecked holds the state, and setChecked stores it and swaps the image. A finger lift
 * inverts it and then reports the new value to the listener. Changing the state in code with
 * setChecked does not call the listener.
 */
package com.misavio.zyq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.misavio.zyq.R;

public class switcha extends ImageView {

	private static final String TAG = "Switch";

	/**
	 * Raw pixel size for the paint, not scaled by screen density.
	 */
	private static final int TEXT_SIZE = 12;

	/** 打开状态文字 */
	private String mCheckedString;
	/** 关闭状态文字 */
	private String mUnCheckedString;
	/** 开关状态 */
	private boolean mChecked;

	private OnCheckedChangeListenera mOnCheckedChangeListener;
	private Paint mPaint;

	public switcha(Context context) {
		this(context, null);
	}

	public switcha(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public switcha(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mCheckedString = context.getResources().getString(R.string.switch_on);
		mUnCheckedString = context.getResources().getString(R.string.switch_off);
		// Starts in the closed state, showing c_close.
		setChecked(false);
		configPaint();
	}

	/**
	 * 配置画笔
	 */
	private void configPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(TEXT_SIZE);
		mPaint.setColor(Color.WHITE);
	}

	/**
	 * 设置开关状态
	 * 
	 * @param isChecked
	 */
	public void setChecked(boolean isChecked) {
		mChecked = isChecked;
		
		if(mChecked)
		{
			setImageResource(R.drawable.c_open);
		}
		else
		{
			setImageResource(R.drawable.c_close);
		}
		
		// postInvalidate is safe to call off the UI thread, unlike invalidate.
		this.postInvalidate();
	}

	/**
	 * 获取开关状态
	 * 
	 * @return boolean
	 */
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		// Down, move and cancel do nothing, so only a completed lift toggles; a cancelled gesture
		// keeps the old state.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// Example: open, one lift makes mChecked false and shows c_close, then
			// onCheckedChanged gets false, the value after the flip.
			setChecked(!mChecked);
			if (null != mOnCheckedChangeListener) {
				mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
		}
		// Consuming ACTION_DOWN by returning true is required for this view to be sent the
		// ACTION_UP that toggles it.
		return true;
	}

	/**
	 * 设置开关状态改变的监听
	 * 
	 * @param onCheckedChangeListener
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListenera onCheckedChangeListener) {
		this.mOnCheckedChangeListener = onCheckedChangeListener;
	}

	/**
	 * 
	 * 开关状态改变的监听器
	 */
	public interface OnCheckedChangeListenera {

		/**
		 * 开关状态改变的回调
		 * 
		 * @param view
		 * @param isChecked
		 */
		void onCheckedChanged(switcha view, boolean isChecked);
	}
}
