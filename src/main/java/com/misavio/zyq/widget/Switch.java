/*
 * ImageView used as a two-state toggle whose state lives in mChecked. setChecked stores the state
 * and shows one of two drawables, and a finger lift flips it and then tells the registered
 * listener the new value. Calling setChecked directly never notifies the listener; only touches
 * do.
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

public class Switch extends ImageView {

	private static final String TAG = "Switch";

	/**
	 * setTextSize takes raw pixels, so this is 12px whatever the screen density.
	 */
	private static final int TEXT_SIZE = 12;

	/** 打开状态文字 */
	private String mCheckedString;
	/** 关闭状态文字 */
	private String mUnCheckedString;
	/** 开关状态 */
	private boolean mChecked;

	private OnCheckedChangeListener mOnCheckedChangeListener;
	private Paint mPaint;

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mCheckedString = context.getResources().getString(R.string.switch_on);
		mUnCheckedString = context.getResources().getString(R.string.switch_off);
		// Starts unchecked, so a new view shows the ic_women drawable until toggled.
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
	 * @param checked
	 */
	public void setChecked(boolean checked) {
		mChecked = checked;
		
		if(mChecked)
		{
			setImageResource(R.drawable.ic_man1);
		}
		else
		{
			setImageResource(R.drawable.ic_women);
		}
		
		// Queues a redraw; postInvalidate may be called from any thread, not only the UI thread.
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
		// Only ACTION_UP changes state; down, move and cancel are consumed without effect, so a
		// cancelled gesture leaves the state as it was.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// Example: while unchecked, one lift sets mChecked true and shows ic_man1, then the
			// listener receives true, the new state.
			setChecked(!mChecked);
			if (null != mOnCheckedChangeListener) {
				mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
		}
		// Returning true for every action, ACTION_DOWN included, is what makes the view receive
		// the later ACTION_UP of the same gesture.
		return true;
	}

	/**
	 * 设置开关状态改变的监听
	 * 
	 * @param onCheckedChangeListener
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.mOnCheckedChangeListener = onCheckedChangeListener;
	}

	/**
	 * 
	 * 开关状态改变的监听器
	 */
	public interface OnCheckedChangeListener {

		/**
		 * 开关状态改变的回调
		 * 
		 * @param view
		 * @param isChecked
		 */
		void onCheckedChanged(Switch view, boolean isChecked);
	}
}
