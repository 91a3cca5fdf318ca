/*
 * Shows a pull-to-refresh list of information items for one user, category and source type, backed
 * by a local SQLite store and refreshed from a server. Local rows are loaded into infoList, which
 * the adapter displays directly, so every reload clears and refills that same list. Pulling down
 * or up starts a GetDataTask that posts JSON to the server in the background, inserts the returned
 * rows, reloads the list on the UI thread and then updates hint views and list mode. Flags shared
 * by the fragment and its tasks stop a refresh or a load-more from running twice at once, and a
 * shared static image is shown or hidden as the list scrolls.
 */
package com.ALLEVEX.identity.fragment;

import android.support.annotation.NonNull;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.SQLite.SQLiteContext;
import com.ALLEVEX.identity.SQLite.SQLiteDBHelpler;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.activity.PersonActivity;
import com.ALLEVEX.identity.widget.RssPullListAdapter;
import com.ALLEVEX.identity.widget.ScaleToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RssVerifyInfoFragment extends Fragment {
	private int startIndex = 0;
	private int endIndex = 0;
	
	private String userId = ""; //获取当前用户身份信息
	/**
	 * Timestamp of the newest stored item, sent as createTime with both refresh and load-more
	 * requests; set from the database on each local load and from the first returned row after a
	 * refresh.
	 */
	private String lastCreateTime = "";
	
	private int initialCount = 2;
	private int pageIndex = 0; //根据页面展示需求计算的页面整数
	private int pageRemainder = 0; //根据页面展示需求计算的余数页面	
	
	/**
	 * Refresh outcome read by updateViews: 1 means new rows for this category, 2 nothing new with
	 * an empty list, 3 nothing new with rows already shown, 4 a server error or failure. Load-more
	 * never sets it.
	 */
	private int resultState = 0; //用于更新页面时作为标志
	private boolean isRefreshing = false; //下拉同步信息请求标记
	private boolean isLoadingMore = false; //上拉加载信息请求标记
	/**
	 * Set when the stored total is not a multiple of ten, or when a load-more request returns no
	 * rows; while set, pull-up sends no request. Only loadLocalData clears it.
	 */
	private boolean noMoreData; //标识是否已加载完毕
	
	private int category = 0; //信息类型
	private String sourceType = "news"; //信息来源

	private LinearLayout emptyView; //无数据布局文件
	private TextView emptyResultView; //更新页面时使用
	private TextView refreshNoNewView; //刷新时没有更新数据的提示
	private TextView loadNoDataView; //加载更多时没有数据的提示
	private TextView emptyMessageView;
	private LinearLayout pullListLayout; //下拉框所在的view

	private PullToRefreshListView pullListView;
	private RssPullListAdapter adapter;
	private PullToRefreshBase.Mode listMode;

	private boolean reservedFlag = false; 
	private boolean pendingFlag; 

	/**
	 * The adapter is built over this exact list instance, so contents are replaced with clear and
	 * addAll; the reference must stay the same for the list view to see changes.
	 */
	List<String> infoList; //展示需要的数据集合
	private SQLiteDBHelpler dbHelper; 
	private SQLiteContext dbContext; 

	private final int refreshCode = 1; //更新类型，用于updateViews函数
	private final int loadMoreCode = 2; //更新类型，用于updateViews函数

	/**
	 * Static, so the one image set through setLoadingIndicator is shared by every instance; it
	 * must be set before onCreateView and before any scroll, both of which use it.
	 */
	static ImageView loadingIndicator; 

	/**
	 * Scroll callbacks post here to change the indicator: message 1 hides it and message 2 shows
	 * it, with any running animation cleared first. Other codes only clear the animation.
	 */
	Handler visibilityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			loadingIndicator.clearAnimation();
			switch (msg.what) {
			case 1:
				if(loadingIndicator.getVisibility() != View.INVISIBLE)
					loadingIndicator.setVisibility(View.INVISIBLE);
				break;
			case 2:
				if(loadingIndicator.getVisibility() != View.VISIBLE)
					loadingIndicator.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/******************动画相关*****************/ 
	View rootView; 
	/**
	 * Schedules the delayed hide of a shown hint view; a new one is made in initViews because
	 * onDestroyView cancels it and a cancelled Timer takes no new tasks.
	 */
	private Timer hideTimer; //定时器，用于隐藏操作
	private TranslateAnimation slideInAnimation; 
	private TranslateAnimation slideOutAnimation;
	/**
	 * The hint view most recently slid in; the timer task hides it and clears this field, so only
	 * the latest shown view is hidden automatically.
	 */
	View animatingView; 
	private boolean isVisibleToUser = false; 

	public RssVerifyInfoFragment() {
	}

	/**
	 * Only category and userId go into the arguments, so after the system recreates the fragment
	 * the source type falls back to the field default and the database context is null.
	 */
	public RssVerifyInfoFragment(int category, String sourceType, String userId, SQLiteContext dbContext) { 
		this.category = category;
		this.sourceType = sourceType;
		this.userId = userId;
		this.dbContext = dbContext;
		Bundle arguments = new Bundle();
		arguments.putInt("category", category);
		arguments.putString("userId", userId);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category = getArguments().getInt("category");
		userId = getArguments().getString("userId");
		// A fragment the system restores gets no database from its page adapter, and its view is
		// created before the adapter hands it the source type, so it loads its list here.
		if (dbContext == null) {
			dbContext = new SQLiteContext(getActivity());
			changeSourceType(sourceType);
		}
	}
 
	public static void setLoadingIndicator(ImageView loadingIndicator) { 
		RssVerifyInfoFragment.loadingIndicator = loadingIndicator;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// Reloads only when the view is already shown and the page becomes visible; the list and
		// helper are created here if still missing, since loadLocalData needs both.
		if (isVisible() && isVisibleToUser) {
			this.isVisibleToUser = true;
			if(infoList == null)
				infoList = new ArrayList<String>(); 
			if (dbHelper == null) {
				dbHelper = new SQLiteDBHelpler(dbContext);
			}

			loadLocalData();

			if (adapter != null && pullListView != null) {
				adapter.notifyDataSetChanged(); 
				pullListView.onRefreshComplete();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Each call builds a new helper over dbContext and reloads from the database; the adapter is
	 * notified only once the view has created it.
	 */
	public void changeSourceType(String sourceType) {
		this.sourceType = sourceType;

		if (infoList == null)
			infoList = new ArrayList<String>(); //初始化展示需要的数据集合
		dbHelper = new SQLiteDBHelpler(dbContext); //初始化数据库

		loadLocalData();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Requires infoList and dbHelper to be set. The list holds only this fragment's category, but
	 * the paging total is counted with category 0 for the source type.
	 */
	public void loadLocalData() {
		noMoreData = false;
		isLoadingMore = false;
		isRefreshing = false;

		infoList.clear();
		infoList.addAll(dbHelper.queryInfoNames(userId, category, sourceType));

		int totalCount =  (int)dbHelper.countInfos(userId, 0, sourceType);

		// Example: 23 stored rows give pageIndex 2 and remainder 3, so noMoreData is set and
		// pull-up does nothing; 20 rows give pageIndex 2 and remainder 0, and the next load-more
		// asks for page 3.
		pageIndex = totalCount / 10; //展示信息时整10条信息
		pageRemainder = totalCount % 10;

		if (pageRemainder != 0) { //展示结束
			noMoreData = true;
		}

		lastCreateTime = dbHelper.queryLatestInsertTime(userId, sourceType); //查询数据库中最新的信息时间戳
	}

	@Override
	public View onCreateView(LayoutInflater inflater, 
			@NonNull
			ViewGroup container,
			@NonNull
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.rss_verify_info, container, false); 

		// initViews reads infoList, so it must be filled before the view is created; the listeners
		// and adapter need the list view that initViews builds, hence this order.
		initViews();
		initAnimations(); 
		setupListeners(); 
		loadingIndicator.setVisibility(View.VISIBLE); //显示加载时的提示组件

		return rootView;
	}

	private void initAnimations() {
		// Slide-in starts one own height below and ends in place over half a second; slide-out
		// moves up by one own height over three seconds. Both are used by toggleViewVisibility.
		slideInAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		slideInAnimation.setDuration(500);

		slideOutAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f);

		slideOutAnimation.setDuration(3000);
	}

	/************初始化pullListView********/
	private void initViews() { 
		hideTimer = new Timer(); //初始化定时器，用于隐藏

		pullListLayout = (LinearLayout) rootView.findViewById(R.id.pullListLayout); //获取下拉框的view

		// Pull-up loading is offered only when rows already exist; an empty list allows pull-down
		// refresh only.
		PullToRefreshBase.Mode mode = (infoList.size() != 0) ? (PullToRefreshBase.Mode.BOTH)
				: (PullToRefreshBase.Mode.PULL_FROM_START);

		// The list view is built from the attributes of the rss_pulllist layout; the parser is
		// moved to the first start tag so the attribute set refers to that root element. If none
		// is found, only an error is logged and construction goes on.
		XmlResourceParser xml = rootView.getResources().getXml(R.layout.rss_pulllist);
		AttributeSet attrs = Xml.asAttributeSet(xml);
		try {
			int type;
			// 跳到第一个开始标签
			while ((type = xml.next()) != XmlPullParser.START_TAG
					&& type != XmlPullParser.END_DOCUMENT) {

			}

			if (type != XmlPullParser.START_TAG) {
				LogUtil.e("", "the xml file is error!\n");
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		int attrsCount = xml.getAttributeCount();
		LogUtil.e("", "" + attrsCount);

		pullListView = new PullToRefreshListView(rootView.getContext(), attrs, mode);
		xml.close();

		// The list takes the container's layout parameters and is added into it, so it fills the
		// space reserved in rss_verify_info.
		pullListView.setLayoutParams(pullListLayout.getLayoutParams());
		pullListLayout.addView(pullListView);

		emptyView = (LinearLayout) rootView.findViewById(R.id.listVerifyEmpty);
		pullListView.setEmptyView(emptyView);

		emptyResultView = (TextView) rootView.findViewById(R.id.emptyVerifyResult);
		loadNoDataView = (TextView) rootView.findViewById(R.id.LoadVerifyDataNoData);
		refreshNoNewView = (TextView) rootView.findViewById(R.id.RefreshVerifyDataNoNew);
		
		emptyMessageView = (TextView) rootView.findViewById(R.id.emptyMessageShow);
		// Category 0 gets a message that subscriptions are still being processed; other categories
		// say the data is being searched for and may be rare.
		if(category != 0)
			emptyMessageView.setText("正在努力查询此标签下您的个人信息…\n如果一直没有收到，表明此类信息在网络上出现次数非常低");
		else
			emptyMessageView.setText("信息订阅平台需要对您的个人订阅\n进行处理,请您稍后再试");
	}

	private void setupListeners() {

		pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() { 

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { 
				// The pull-down header shows the current date and time, abbreviated, as its
				// last-updated label before the refresh task starts.
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL); 

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label); 

				new GetDataTask(refreshCode).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask(loadMoreCode).execute();
			}
		});

		pullListView.setOnItemClickListener(new OnItemClickListener() { 

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					// Position 0 is skipped and rows are offset by one, so infoList index is
					// position - 1. Each row is a JSON string; if it lacks sourceUrl or does not
					// parse, the exception is caught and the tap does nothing. A non-empty URL is
					// opened with ACTION_VIEW.
					if (position >= 1) {
						String content = infoList.get(position - 1);
						JSONObject jsonObject = new JSONObject(content);
						String url = jsonObject.getString("sourceUrl");

						if(!url.equals("")) {
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							getActivity().startActivity(intent); 
							getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
						}
					}
				} catch (Exception ex) {

				}
			}

		});
  
		pullListView.setOnScrollListener(new OnScrollListener() {  

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {  

				// Shows the shared indicator when scrolling stops and hides it while the user
				// drags or flings.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:  
					visibilityHandler.sendEmptyMessage(2); 
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
					visibilityHandler.sendEmptyMessage(1); 
					break;
				case OnScrollListener.SCROLL_STATE_FLING:  
					visibilityHandler.sendEmptyMessage(1); 
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		adapter = new RssPullListAdapter(rootView.getContext(), infoList); 
		pullListView.setAdapter(adapter); 
	}
 
	/**
	 * Does nothing unless the host PersonActivity is on tab 2, and the host must be a
	 * PersonActivity for the cast. A visible view slides out and goes GONE; a GONE view slides in,
	 * is remembered, and is hidden again by the timer after 2000 ms on the UI thread. INVISIBLE
	 * views and requests matching the current state are ignored.
	 */
	private void toggleViewVisibility(View animatingView, boolean show) {
		if (((PersonActivity)getActivity()).currentTab != 2) {
			return;
		}

		if (animatingView == null) {
			return;
		}

		if (animatingView.getVisibility() == View.VISIBLE && !show) {
			animatingView.startAnimation(slideOutAnimation);
			animatingView.setVisibility(View.GONE);
		} else if (animatingView.getVisibility() == View.GONE && show) {
			animatingView.startAnimation(slideInAnimation);
			animatingView.setVisibility(View.VISIBLE);

			this.animatingView = animatingView;

			hideTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (RssVerifyInfoFragment.this.animatingView != null) {
								RssVerifyInfoFragment.this.animatingView.setVisibility(View.GONE);
								RssVerifyInfoFragment.this.animatingView = null;
							}
						}
					});
				}
			}, 2000);
		}
	}  
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Cancelling the timer drops pending automatic hides; resetting the flags lets pulls on
		// the next view start tasks.
		hideTimer.purge();
		hideTimer.cancel();

		resetFlags();
	}

	private void resetFlags() { 
		isRefreshing = false;
		isLoadingMore = false;
	}

	/**
	 * Carries its kind, refresh (1) or load-more (2), in taskType; the network work runs in
	 * fetchData off the UI thread and updateViews applies the outcome on it. The returned array is
	 * always null.
	 */
	class GetDataTask extends AsyncTask<String, String, String[]> {
		private int taskType = 0;
		private final int refreshType = 1; 
		private final int loadMoreType = 2; 
		private final int noneType = 0; 

		public GetDataTask(int type) {
			super();
			this.taskType = type;
		}

		@Override
		protected String[] doInBackground(String... params) {
			return fetchData(params);
		}

		@Override
		protected void onPostExecute(String[] result) {
			updateViews(result);
		}

		protected String[] fetchData(String[] params) {
			if(isCancelled()){ 
				System.gc();
			} else {
				try {

					// Each request waits one second first; an interrupt here skips the request
					// entirely.
					Thread.sleep(1000);
					switch (taskType) {
					case 1: 
						// Refresh is skipped while another refresh holds the flag; finally
						// releases it even on failure, before updateViews runs.
						if (isRefreshing != true) {
							isRefreshing = true;
							try {
								// The URL is the configured ip_port value joined with the
								// refreshInfo path; the body carries user, newest known createTime
								// and source type. An errorCode of "0" means success.
								String inforefreshurl =  Config.getInstance().getConfigValue("ip_port")+Config.getInstance().getConfigValue("refreshInfo");


								JSONObject jsob=new JSONObject();  
								jsob.put("userId", userId); 
								jsob.put("createTime", lastCreateTime);
								jsob.put("sourceType", sourceType);
								JSONObject jsre = JsonUtils.postJSON(inforefreshurl,jsob);

								String errorCode=jsre.getString("errorCode");

								if(errorCode.equals("0")) {
									if (jsre.has("result")) {
										JSONArray resultObj=jsre.getJSONArray("result");
										int preListCount = infoList.size(); 
										if (resultObj.length() != 0) {
											resultState = 1; 

											// Counting this category before and after the insert
											// tells whether the returned rows added anything shown
											// here; equal counts turn the outcome into state 2 or
											// 3. Example: 0 before and 0 after with an empty list
											// gives state 2.
											int startCount = (int) dbHelper.countInfos(userId, category, sourceType);

											// userId must parse as an integer; otherwise the
											// exception path shows the failure toast and sets
											// state 4.
											dbHelper.insertInfos(resultObj, Integer.parseInt(userId)); 
											final List<String> names = dbHelper.queryInfoNames(userId, category, sourceType);
											// 在主线程改动列表的数据
											getActivity().runOnUiThread(new Runnable() {
												public void run() {
													infoList.clear();
													infoList.addAll(names);
												}
											});

											int totalCount = (int) dbHelper.countInfos(userId, 0, sourceType);
											pageIndex = totalCount / 10; 
											pageRemainder = totalCount % 10;

											if (pageRemainder != 0) { 
												noMoreData = true;
											} 

											int endCount = (int) dbHelper.countInfos(userId, category, sourceType);
											if (startCount == endCount) {
												if (preListCount == 0)
													resultState = 2; 
												else
													resultState = 3; 
											}

											// The first returned row's createTime becomes the
											// marker sent with the next request.
											lastCreateTime = resultObj.getJSONObject(0).getString("createTime"); 
										} else { 
											if (preListCount == 0)
												resultState = 2;
											else
												resultState = 3; 
										}
									} 

								}
								else {
									final String errormsg=jsre.getString("errorMessage");
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											Toast t=ScaleToast.makeText(rootView.getContext(), errormsg, Toast.LENGTH_SHORT);
											t.setGravity(Gravity.TOP, 0, 0);
											t.show();	
										}
									});

									resultState = 4;
								}

							}catch (Exception e) {
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										Toast t=ScaleToast.makeText(rootView.getContext(), "信息刷新失败，请稍后重试", Toast.LENGTH_SHORT);
										t.setGravity(Gravity.TOP, 0, 0);
										t.show();	
									}
								});
								resultState = 4;
							}	
							finally{ 
								isRefreshing = false;
							}
						}
						break;
					case 2: 
						// Load-more runs only while more data may exist and no other load-more
						// holds the flag.
						if (!(noMoreData) && isLoadingMore == false) {
							isLoadingMore = true;
							try{
								String infoLoadMoreUrl =  Config.getInstance().getConfigValue("ip_port")+Config.getInstance().getConfigValue("loadMoreInfo");

								JSONObject jsob=new JSONObject();  
								jsob.put("userId", userId); 
								jsob.put("createTime", lastCreateTime);
								// Asks for the page after those counted locally: with pageIndex 2
								// it requests page 3, and a non-empty answer moves pageIndex to 3.
								jsob.put("page", pageIndex + 1); 
								jsob.put("sourceType", sourceType);

								JSONObject jsre = JsonUtils.postJSON(infoLoadMoreUrl,jsob);

								String errorCode=jsre.getString("errorCode");
								if(errorCode.equals("0")) {
									if (jsre.has("result")) {
										JSONArray resultObj=jsre.getJSONArray("result");
										int preListCount = infoList.size();

										if (resultObj.length() != 0) { 
											dbHelper.insertInfos(resultObj, Integer.parseInt(userId)); 
											final List<String> names = dbHelper.queryInfoNames(userId, category, sourceType);
											// 在主线程改动列表的数据
											getActivity().runOnUiThread(new Runnable() {
												public void run() {
													infoList.clear();
													infoList.addAll(names);
												}
											});

											int totalCount = (int) dbHelper.countInfos(userId, 0, sourceType);
											pageIndex++;
											pageRemainder = totalCount % 10; 
										}
										else { 
											// An empty page ends paging until loadLocalData clears
											// the flag.
											noMoreData = true; 
										}
									}
								}
								else {

									// A server error only shows its message; paging state stays as
									// it was.
									final String errormsg=jsre.getString("errorMessage");
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											Toast t=ScaleToast.makeText(rootView.getContext(), errormsg, Toast.LENGTH_SHORT);
											t.setGravity(Gravity.TOP, 0, 0);
											t.show();	
										}
									});
								}
							}
							catch (Exception e) {
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										Toast t=ScaleToast.makeText(rootView.getContext(), "信息加载失败，请稍后重试", Toast.LENGTH_SHORT);
										t.setGravity(Gravity.TOP, 0, 0);
										t.show();	
									}
								});
							}	
							finally{ 
								isLoadingMore = false;
							}
						}
						break;
					default: 
						break;
					}
				}catch (InterruptedException e) {
					e.printStackTrace();
				} catch (RejectedExecutionException ree)  {
					Log.w("RssInfo-----localRejectedExecutionException", ree.getMessage());
				}
			}

			return null;
		}

		protected void updateViews(String[] result) {   
			if(isCancelled()){ 
				System.gc();
			}
			else {
				// A flag still set means another task is mid-request, since each task clears its
				// own flag before this runs; then only the pull animation is stopped and the hints
				// stay as they are.
				if(isLoadingMore == true || isRefreshing == true) { 
					pullListView.onRefreshComplete();
				} else {
					try {

						switch (taskType) {
						case 1: 
							// State 1 re-enables pull-up and hides all hints; state 2 shows the
							// empty hint and allows pull-down only; state 3 shows the no-new hint;
							// state 4 leaves the hints unchanged.
							if (resultState == 1) {

								pullListView.setMode(Mode.BOTH); 
								toggleViewVisibility(refreshNoNewView, false);
								toggleViewVisibility(emptyResultView, false); 
								toggleViewVisibility(loadNoDataView, false);
							} else if (resultState == 2) { //返回刷新无数据结果		
								toggleViewVisibility(emptyResultView, true); 
								toggleViewVisibility(refreshNoNewView, false);
								toggleViewVisibility(loadNoDataView, false);
								pullListView.setMode(Mode.PULL_FROM_START);
							} else if (resultState == 3) {
								toggleViewVisibility(refreshNoNewView, true);
								toggleViewVisibility(emptyResultView, false);
								toggleViewVisibility(loadNoDataView, false);
							}
							break;
						case 2: //加载更多数据进行的UI处理
							// After a load-more, the no-data hint shows once paging has ended;
							// otherwise all hints are hidden.
							if (!(noMoreData)) {
								toggleViewVisibility(refreshNoNewView, false);
								toggleViewVisibility(emptyResultView, false);
								toggleViewVisibility(loadNoDataView, false);
							} else {
								toggleViewVisibility(loadNoDataView, true);
								toggleViewVisibility(refreshNoNewView, false);
								toggleViewVisibility(emptyResultView, false);	
							}
							break;
						default: 
							break;
						}

						// The adapter is notified after the hints so the list refill posted from
						// the background is shown; any exception in this block cancels the task.
						adapter.notifyDataSetChanged(); 
						pullListView.onRefreshComplete();
						super.onPostExecute(result);
					}catch (Exception e){ 
						this.cancel(true); 
						System.gc();
					}
				}
			} 


		}

	} 
}
