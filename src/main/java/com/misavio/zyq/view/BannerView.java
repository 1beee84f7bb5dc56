/*
 * Shows an auto-advancing image carousel. Each entry in fromImages becomes an ImageView, decoded
 * either from a file path or from a resource id string. initView then inflates the banner layout,
 * adds one dot per image and wires the ViewPager to an adapter and a page listener. A
 * single-thread scheduler posts a message to the handler every few seconds, and the handler
 * advances currentItem. currentItem is shared with the page listener, which also highlights the
 * matching dot whenever a page is selected.
 */
package com.misavio.zyq.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.zyq.R;
import com.misavio.zyq.adapter.MyAdapterbanner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerView extends LinearLayout {
	/** 当前轮播页 */
	private int currentItem = 0;
	/** 定时任务 */
	private ScheduledExecutorService scheduledExecutorService;
	/** 图片组件集合 */
	private List<ImageView> imageViews = new ArrayList<>();
	/** 图片标题集合 */
	private List<String> titles = new ArrayList<>();
	/** 图片标题 */
	private TextView tv_title;
	/** 图片点点点 */
	private LinearLayout layout_point;
	private ViewPager banner_vwp;

	/**
	 * Chooses how fromImages is read: true treats each entry as a file path, false parses it as an
	 * integer drawable resource id.
	 */
	private boolean isimagedown = false;
	private String[] fromImages;
	private String[] fromTitles;
	private List<ImageView> points;
	private MyAdapterbanner adapter;
	/** 委托变量 */
	private MyPageChangeListener myPageChangeListener;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			currentItem++;
			// The index wraps after the last page, so ticks go 0, 1, 2, 0 with three images.
			if (currentItem > imageViews.size() - 1) {
				currentItem = 0;
			}
			banner_vwp.setCurrentItem(currentItem);// 切换当前显示的图片
		}
	};

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Declared in a layout, the banner starts with no images.
		fromImages = new String[0];
		initView();
	}

	/**
	 * fromImages must be assigned before initView runs, because initView reads its length and
	 * entries.
	 */
	public BannerView(Context context, String[] images, Boolean isok) {
		super(context);
		imageViews.clear();
		titles.clear();
		isimagedown = isok;
		fromImages = images;
		initView();
	}

	public void initView() {
		for (int i = 0; i < fromImages.length; i++) {
			// 创建图片对象
			ImageView imageView = (ImageView) View.inflate(getContext(), R.layout.imageview, null);

			// 本地文件加载图片(照片显示)
			Bitmap bm;
			if (isimagedown) {
				// BitmapFactory.decodeFile returns null for a missing or undecodable file, so that
				// page shows no image.
				bm = BitmapFactory.decodeFile(fromImages[i]);
			} else {
				// Integer.parseInt throws NumberFormatException for any entry that is not a
				// decimal number, such as "logo".
				bm = BitmapFactory.decodeResource(getResources(), Integer.parseInt(fromImages[i]));
			}
			imageView.setImageBitmap(bm);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			imageViews.add(imageView);
		}

		// Passing this as root attaches the banner layout's children to this view, so the
		// findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.banner, this);
		// 初始化小白点分类列表
		layout_point = (LinearLayout) this.findViewById(R.id.layout_point);
		layout_point.removeAllViews();

		points = new ArrayList<>();

		// One dot is made per image, in the same order, so a dot's index equals its page's index.
		for (int i = 0; i < imageViews.size(); i++) {
			ImageView point = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.point, null);
			LayoutParams lp = new LayoutParams(15, 15);// 15,15,代表点点的宽度与高度
			lp.setMargins(5, 5, 5, 5);// 设置点点的左右上下距离
			point.setLayoutParams(lp);
			points.add(point);// 将点点保存在集合里面
			layout_point.addView(point);// 将点点放入线性布局中
		}

		// 实例化适配器
		banner_vwp = (ViewPager) this.findViewById(R.id.banner_vwp);
		banner_vwp.removeAllViews();
		adapter = new MyAdapterbanner(imageViews);
		banner_vwp.setAdapter(adapter);
		myPageChangeListener = new MyPageChangeListener();
		// The listener writes currentItem on manual swipes, so the next automatic tick continues
		// from the swiped page.
		banner_vwp.setOnPageChangeListener(myPageChangeListener);
		// 启动图片轮播
		onStart();
	}

	/** 开始轮播图切换 */
	public void onStart() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes 1 second after start, then one every 3 seconds. onStop shuts down
		// only the executor stored here.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
	}

	/** 停止轮播图切换 */
	public void onStop() {
		scheduledExecutorService.shutdown();
	}

	/** 切换任务 */
	private class ScrollTask implements Runnable {
		/**
		 * This runs on the executor thread and only sends an empty message. The page change itself
		 * happens on the thread of the handler's looper.
		 */
		public void run() {
			synchronized (banner_vwp) {
				// 发送消息，触发Handler切换图片
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/** 切换后的显示图片委托 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
			// 上一个图片的编号
			private int oldPosition = 0;
			@Override
			public void onPageSelected(int position) {
				// 当前选中页的编号
				currentItem = position;
				// The modulo keeps the index inside the dot list; with 3 images, position 4 maps
				// to dot 1.
				int realposition = position % imageViews.size();
				// 将上一个点点恢复为普通样式
				points.get(oldPosition)
						.setBackgroundResource(R.drawable.dot_normal);
				//重置oldPosition
				oldPosition = realposition;
				points.get(realposition)
						.setBackgroundResource(R.drawable.dot_focused);
			
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		}
}
