/*
 * Builds a home screen with eight shortcut buttons, a three-page image pager and a
 * recommended-article list. onCreateView takes one snapshot of the network state and calls
 * initView, which requests the article list first. Only when that request succeeds does its
 * callback build the list adapter and start a second request. The second request's callback
 * attaches the pager adapter, binds the indicator to the pager, attaches the list adapter and then
 * stretches the list to fit all its rows. Button taps open other screens only if a network was
 * active when the view was created, and article or page taps open a details screen with a URL
 * extra.
 */
package com.gallavik.ynt.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.setting.GetHost;
import com.gallavik.ynt.ChuanGanActivity;
import com.gallavik.ynt.NJLDetails;
import com.gallavik.ynt.R;
import com.gallavik.ynt.ShenghuoMainActivity;
import com.gallavik.ynt.ShiChangJiaGeActivity;
import com.gallavik.ynt.SortMainActivity;
import com.gallavik.ynt.TabTopicActivity;
import com.gallavik.ynt.adapter.MyListViewAdapter;
import com.gallavik.ynt.asytask.MyTask;
import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.entity.PICItem;
import com.gallavik.ynt.gongqiu.ExpertListActivity;
import com.gallavik.ynt.gongqiu.GongQiuActivity;
import com.gallavik.ynt.utils.ImageTool;
import com.gallavik.ynt.utils.JsonPaser;
import com.gallavik.ynt.utils.LinePageIndicator;
import com.gallavik.ynt.widget.Constans;
import com.gallavik.ynt.widget.FlowIndicator;

import java.util.List;

public class HomeFragment2 extends Fragment implements View.OnClickListener {

	private Context context;
	/**
	 * Filled by the first request's callback; the item-click listener reads it by position, so it
	 * must be set before the list adapter is attached, which the request chain ensures.
	 */
	private List<NewsInfo> coList;
	/**
	 * Set only by newInstance; the pager is width by width/2 pixels and page images are scaled to
	 * the same size, so 720 gives a 720×360 pager.
	 */
	private int width;
	private ConnectivityManager cwjManager;
	/**
	 * Captured once in onCreateView; onClick tests this snapshot, so a connection gained or lost
	 * later is not seen until the view is created again.
	 */
	private NetworkInfo isNetWork;
	private ImageButton button1, button2, button3, button4, button5, button6,
			button7, button8;
	private int id_2;
	private List<PICItem> picItems;
	private LinePageIndicator mIndicator;
	private ViewPager viewPager;
	/**
	 * Callback of the second request; it must be assigned before the first request starts, because
	 * the first callback hands it to the second task.
	 */
	private MyTask.BackUI backUI;
	private TextView textView;
	private LinearLayout rootLayout;
	private MyListViewAdapter maAdapter;
	private ListView tuijian_lv;
	private FlowIndicator mMyView;
	private Intent intent;
	/**
	 * Requested only after the article list has loaded successfully.
	 */
	private String url_pic_gallery = Constans.ROOT_URL
			+ "index.php/category_interface/getTopFocusPic?siteid=" + "3739";
	/**
	 * Requested first; its result is parsed into coList.
	 */
	private String url = Constans.ROOT_URL
			+ "index.php/category_interface/getYNArticle?siteid=" + "3739"
			+ "&start=0&end=10";

	/**
	 * Writes the fields directly rather than through fragment arguments, so the values exist only
	 * on the instance built here.
	 */
	public static HomeFragment2 newInstance(int id, int width) {
		HomeFragment2 fragment2 = new HomeFragment2();
		fragment2.id_2 = id;
		fragment2.width = width;
		return fragment2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootLayout = (LinearLayout) inflater.inflate(
				R.layout.header_view_main, null);
		cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active, and onClick treats null as offline.
		isNetWork = cwjManager.getActiveNetworkInfo();
		initView();
		return rootLayout;

	}

	/**
	 * Sizes the list to show every row without scrolling. Each row from maAdapter is measured with
	 * unspecified bounds (measure(0, 0)) and the heights are summed, then count−1 dividers and 5
	 * extra pixels are added; 10 rows of 100 px with a 2 px divider give 1000 + 18 + 5 = 1023 px.
	 * Does nothing while maAdapter is null, that is, before the article list has loaded.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {

		if (maAdapter == null) {

			return;

		}

		int totalHeight = 0;

		for (int i = 0; i < maAdapter.getCount(); i++) {

			View listItem = maAdapter.getView(i, null, listView);

			listItem.measure(0, 0);

			totalHeight += listItem.getMeasuredHeight();

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// With zero rows the divider term is negative: a 2 px divider gives −2 + 5 = 3 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (maAdapter.getCount() - 1));

		params.height += 5;

		listView.setLayoutParams(params);

	}

	@Override
	public void onResume() {
		// Refreshes context from the current activity, since all the toasts and intents use this
		// field.
		context = getActivity();

		super.onResume();
	}

	private void initView() {
		tuijian_lv = (ListView) rootLayout
				.findViewById(R.id.listView_tuijian);
		RelativeLayout layout = (RelativeLayout) rootLayout
				.findViewById(R.id.viewpager_relativelayout);
		mIndicator = (LinePageIndicator) rootLayout
				.findViewById(R.id.indicator);
		// Created in code so that its height can be set to half of width.
		viewPager = new ViewPager(context);
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(width, width / 2));
		layout.addView(viewPager);
		button1 = (ImageButton) rootLayout.findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2 = (ImageButton) rootLayout.findViewById(R.id.button2);
		button2.setOnClickListener(this);
		button3 = (ImageButton) rootLayout.findViewById(R.id.button3);
		button3.setOnClickListener(this);
		button4 = (ImageButton) rootLayout.findViewById(R.id.button4);
		button4.setOnClickListener(this);
		button5 = (ImageButton) rootLayout.findViewById(R.id.button5);
		button5.setOnClickListener(this);
		button6 = (ImageButton) rootLayout.findViewById(R.id.button6);
		button6.setOnClickListener(this);
		button7 = (ImageButton) rootLayout.findViewById(R.id.button7);
		button7.setOnClickListener(this);
		button8 = (ImageButton) rootLayout.findViewById(R.id.button8);
		button8.setOnClickListener(this);

		mMyView = (FlowIndicator) rootLayout.findViewById(R.id.myView);

		// Loads the top gallery once the article list has arrived
		backUI = new MyTask.BackUI() {

			@Override
			public void back(String result) {
				// On failure the pager gets no adapter, but the list is still wired up; its height
				// is not recalculated on this path.
				if (result == null) {
					Toast.makeText(context, "网络不好，请确认网络信号正常后再次连接！",
							Toast.LENGTH_SHORT).show();
					tuijian_lv.setOnItemClickListener(new TheOnItemClickListener());
					tuijian_lv.setAdapter(maAdapter);
				} else {
					picItems = JsonPaser.getPicItem(result);
					viewPager.setAdapter(new TopView(picItems, textView));
					// Bound after the adapter is set, so the indicator can read the page count of
					// 3.
					mIndicator.setViewPager(viewPager);
					mIndicator
							.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
								@Override
								public void onPageScrollStateChanged(int arg0) {
								}

								@Override
								public void onPageScrolled(int arg0,
										float arg1, int arg2) {
								}

								@Override
								public void onPageSelected(int arg0) {
								}
							});

					tuijian_lv.setOnItemClickListener(new TheOnItemClickListener());
					tuijian_lv.setAdapter(maAdapter);

					// Runs after setAdapter, once maAdapter holds the rows to measure.
					setListViewHeightBasedOnChildren(tuijian_lv);
				}
			}
		};

		// Callback of the first request; on failure only a toast is shown and the gallery request
		// never starts, so neither the pager nor the list gets an adapter.
		MyTask.BackUI coListCallback = new MyTask.BackUI() {

			@Override
			public void back(String result) {
				if (result == null) {
					Toast.makeText(context, "网络不好，请确认网络信号正常后再次连接！",
							Toast.LENGTH_SHORT).show();
				} else {
					coList = JsonPaser.getCommenList(result);

					LogUtil.LogE("tester", coList.size() + "");
					maAdapter = new MyListViewAdapter(context, coList,
							tuijian_lv);

					// Chained here instead of started in parallel, so coList and maAdapter exist
					// before backUI attaches the list.
					MyTask myTask2 = new MyTask(context, backUI);
					myTask2.execute(url_pic_gallery);

				}
			}
		};

		MyTask listTask = new MyTask(context, coListCallback);
		listTask.execute(url);

	}

	@Override
	public void onClick(View v) {
		// Buttons 1 to 7 open a screen only when the isNetWork snapshot is non-null and show a
		// toast otherwise; button 8 shows the call dialog regardless of network.
		switch (v.getId()) {
		case R.id.button1:
			if (isNetWork != null) {
				intent = new Intent(context, TabTopicActivity.class);
				// The "url" extra is passed as an int here.
				intent.putExtra("url", 455);
				intent.putExtra("id", 0);
				intent.putExtra("title", "三农资讯");
				startActivity(intent);
			} else {
				Toast.makeText(context, "无网络！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.button2:
			if (isNetWork != null) {
				intent = new Intent(context, SortMainActivity.class);
				intent.putExtra("id", 1);
				startActivity(intent);
			} else {
				Toast.makeText(context, "无网络！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.button3:
			if (isNetWork != null) {
				intent = new Intent(context, ShenghuoMainActivity.class);
				intent.putExtra("id", 2);
				startActivity(intent);
			} else {
				Toast.makeText(context, "无网络！", Toast.LENGTH_SHORT).show();
			}

			break;
		
		case R.id.button4:
			if (isNetWork != null) {
				intent = new Intent(context, ExpertListActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(context, "无网络！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.button5:
			if (isNetWork != null) {
				intent = new Intent(context, GongQiuActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(context, "无网络！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.button6:
			if (isNetWork != null) {
				intent = new Intent(context, ChuanGanActivity.class);
				intent.putExtra("name", "物联传感"); // the module name the binding is kept under
				startActivity(intent);
			} else {
				Toast.makeText(context, "无网络！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.button7:
			if (isNetWork != null) {
				intent = new Intent(context, ShiChangJiaGeActivity.class);
				intent.putExtra("id", 3);
				startActivity(intent);
			} else {
				Toast.makeText(context, "无网络！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.button8:
			callphone(context, "").show();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Returns a builder that the caller must still show(). Confirming starts ACTION_CALL on the
	 * fixed number, which on Android needs the CALL_PHONE permission; cancelling only closes the
	 * dialog.
	 */
	public static AlertDialog.Builder callphone(final Context context, String url) {
		return new AlertDialog.Builder(context)
				.setTitle("拨打电话")
				.setMessage("是否拨打电话:"+"12316")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								Intent intent = new Intent(
										Intent.ACTION_CALL,
										Uri.parse("tel:"
												+ "12316"));

								context.startActivity(intent);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
							}
						});
	}

	/**
	 * Opens the details screen with the tapped row's source URL, and relies on coList being
	 * non-null when a row is tapped.
	 */
	public class TheOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {


			// The list has no header rows, so position p opens coList entry p.
			Intent intent = new Intent(context, NJLDetails.class);
			intent.putExtra("webviewpath",
					coList.get(position).getSrcurl());
			startActivity(intent);

		}
	}

	/**
	 * Always reports 3 pages. Page n shows bundled drawable n and, when tapped, opens urls[n] in
	 * the details screen, so getCount, the images array and urls must stay the same length.
	 */
	public class TopView extends PagerAdapter {
		TextView textview;

		public TopView(List<PICItem> picItems, TextView textview) {
			this.textview = textview;
		}

		public int getCount() {
			return 3;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}

		/**
		 * Built when the adapter is constructed, using whatever host GetHost returns at that
		 * moment.
		 */
		String[] urls = { GetHost.getHost()
				+ "/meilisannong/server/index.php/category_interface/getDetail_1?articleid=15859",
				GetHost.getHost()
						+ "/meilisannong/server/index.php/category_interface/getDetail_1?articleid=14737",
				GetHost.getHost()
						+ "/meilisannong/server/index.php/category_interface/getDetail_1?articleid=15465" };

		@Override
		public Object instantiateItem(View container, final int position) {

			LayoutInflater mInflater = LayoutInflater.from(context);
			View v = mInflater.inflate(R.layout.image_big, null);
			final ImageView imageView = (ImageView) v.findViewById(R.id.image);
			int[] images = { R.drawable.viewpager1, R.drawable.viewpager2,
					R.drawable.viewpager3 };
			Drawable drawable = context
					.getResources().getDrawable(images[position]);
			// The cast throws ClassCastException if one of these drawables is not a bitmap.
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bitmap = bd.getBitmap();
			// Scaled to the pager's size of width × width/2.
			Bitmap bmp = ImageTool.getScaleImg(bitmap, width, width / 2);
			imageView.setImageBitmap(bmp);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = urls[position];
					Intent intent = new Intent(context, NJLDetails.class);
					intent.putExtra("title", "益农通");
					intent.putExtra("webviewpath", url);
					context.startActivity(intent);

				}
			});
			((ViewPager) container).addView(v, 0);

			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so the pager keeps no adapter state of its own across a restore.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public void startUpdate(View container) {

		}
	}

}
