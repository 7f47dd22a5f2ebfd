/*
 * Shows a list of user entries that is filled from the "userlist" ACache snapshot at start and
 * saved back to it in onDestroy. As the list scrolls, the header images fade and shrink. Pulling
 * down past a threshold while the list is at its top starts a refresh: three dots follow the
 * finger, then pulse until the refresh ends. Each refresh takes one entry from a cached batch,
 * which is fetched from the network when empty. A worker thread hands that entry to a Handler,
 * which puts it at the top and keeps the list at 50 entries. The isRefreshing flag ties the touch
 * listener, the pulse loop and that Handler together.
 */
package com.velsadex.activity;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.MainListAdapter;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.UserListEntity;
import com.velsadex.entity.UserListEntity.Result;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.ACache;
import com.velsadex.utile.MyUserInfoUtile;
import com.velsadex.utile.Utils;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements OnItemClickListener{

	private JRecyclerView jRecyclerView;
	
	private MainListAdapter mainListAdapter;
	
	private TextView textView_nil,textView_refreshing;
	private LinearLayout linearLayout_titleview;
	
	/**
	 * Upper bound on list size: when the adapter already holds this many entries, AsyncDataRefresh
	 * drops the last one before inserting a new one.
	 */
	private static final int MAX_INDEX = 50;
	
	private PullToRefreshTouchListener pullToRefreshTouchListener;
	
	/**
	 * Shared flag: startRefresh sets it and stopRefresh clears it. While true, touches are ignored
	 * and loopAnim keeps rescheduling itself.
	 */
	private boolean isRefreshing=false;
	
	private MyScrollListener myScrollListener;
	
	private ImageView imageView_anim1,imageView_anim2,imageView_bg;
	
	private ImageView imageView_dot_left,imageView_dot_top,imageView_dot_right;
	
	private LinearLayoutManager linearLayoutManager;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void initView() {
		setContentView(R.layout.activity_main);
		// On a first launch the profile screen is opened for result, so onActivityResult runs when
		// it returns.
		if (getIntent().getBooleanExtra("isFirst", false)) {
			Intent it=new Intent(getActivity(),MyResumeDetailActivity.class);
			it.putExtra("isFirst", true);
			startActivityForResult(it, 1);
		}
		
		jRecyclerView=(JRecyclerView) findViewById(R.id.jrecyclerview_main);
		textView_refreshing=(TextView) findViewById(R.id.textview_main_refreshing);
		linearLayout_titleview=(LinearLayout) findViewById(R.id.linearlayout_main_titleview);
		imageView_anim1=(ImageView) findViewById(R.id.imageview_main_titleview_anim1);
		imageView_anim2=(ImageView) findViewById(R.id.imageview_main_titleview_anim2);
		imageView_bg=(ImageView) findViewById(R.id.imageview_main_titleview_bg);
		imageView_dot_left=(ImageView) findViewById(R.id.imageview_main_dot_left);
		imageView_dot_top=(ImageView) findViewById(R.id.imageview_main_dot_top);
		imageView_dot_right=(ImageView) findViewById(R.id.imageview_main_dot_right);
		
		textView_nil=(TextView) findViewById(R.id.textview_main_nil);
		linearLayoutManager=new LinearLayoutManager(getActivity());
		jRecyclerView.setLayoutManager(linearLayoutManager);
		mainListAdapter=new MainListAdapter(getActivity());
		// The adapter gets the header animation container, which it presumably shows as its first
		// row; onItemClick accordingly skips position 0.
		mainListAdapter.init(getActivity(), findViewById(R.id.linearlayout_main_titleview_anim));
		jRecyclerView.setAdapter(mainListAdapter);
		
		myScrollListener=new MyScrollListener();
		pullToRefreshTouchListener = new PullToRefreshTouchListener();
		
		jRecyclerView.setOnItemClickListener(this);
		jRecyclerView.addOnScrollListener(myScrollListener);
		jRecyclerView.setOnTouchListener(pullToRefreshTouchListener);
		
		findViewById(R.id.imagebutton_main_titleview_my).setOnClickListener(this);
		findViewById(R.id.imagebutton_main_titleview_search).setOnClickListener(this);
		findViewById(R.id.imagebutton_main_titleview_message).setOnClickListener(this);
		// Shows the saved list right away; refreshes later add to it one entry at a time.
		loadLastData();
		UmengUpdateAgent.update(getActivity());
		initUmeng(getActivity());
	}
	
	private void initUmeng(Context context){
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setPushCheck(true);
		mPushAgent.enable();
	}
	
	/**
	 * Loads the list saved by onDestroy. With no snapshot, nothing is given to the adapter and
	 * only the empty-state text is shown.
	 */
	private void loadLastData(){
		UserListEntity userListEntity=(UserListEntity) ACache.get(getActivity()).getAsObject("userlist");
		if (userListEntity!=null) {
			mainListAdapter.setDatas(userListEntity.getResults(), false);
		}else{
			textView_nil.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The "userlisttemp" cache holds the rest of the last fetched batch. A request is made only
	 * when that batch is missing; otherwise the next entry comes from the cache.
	 */
	private void loadRefreshMore(){
		UserListEntity userListEntity=(UserListEntity) ACache.get(getActivity()).getAsObject("userlisttemp");
		if (userListEntity==null) {
			JApi.getInstance(getActivity()).MainListRequest(getTag(), new OnResponse<UserListEntity>() {
				@Override
				public void responseOk(UserListEntity response) {
					// An empty batch has nothing to show, so the refresh just ends.
					if (response.getResults().size()==0) {
						pullToRefreshTouchListener.stopRefresh();
						return;
					}
					AsyncDataRefresh asyncDataRefresh = new AsyncDataRefresh(0,response);
					asyncDataRefresh.start();
				}	
				@Override
				public void responseFail(String code, String msg) {
					pullToRefreshTouchListener.stopRefresh();
					showToast(msg);
				}
			});
		}else{
			// A cached entry is shown after a 1300 ms pause, presumably so the refresh indicator
			// stays visible; fresh network data is shown with no delay.
			AsyncDataRefresh asyncDataRefresh = new AsyncDataRefresh(1300, userListEntity);
			asyncDataRefresh.start();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_main_titleview_my:
			Intent intent = new Intent(getActivity(),MyResumeDetailActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.imagebutton_main_titleview_search:
			startActivity(new Intent(getActivity(),SearchActivity.class));
			break;
		case R.id.imagebutton_main_titleview_message:
			startActivity(new Intent(getActivity(),MessageActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are shifted by one against adapter data, e.g. position 3 opens the user
		// of data item 2; position 0 opens nothing.
		if (position!=0) {
			Intent intent = new Intent(getActivity(),ResumeDetailActivity.class);
			intent.putExtra("uid", (mainListAdapter.getItem(position-1).getUser_id())+"");
			startActivity(intent);
		}	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after any result, whatever the request code, and sends the user to the login
		// screen, closing this one, if no user is logged in.
		if (!MyUserInfoUtile.getInstane(getActivity()).isLogin()) {
			startActivity(new Intent(getActivity(), ReadyToLoginActivity.class));
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the adapter's current entries under "userlist", the key loadLastData reads at the
		// next start.
		UserListEntity userListEntity = new UserListEntity();
		userListEntity.setResults(mainListAdapter.getRealDatas());
		ACache.get(getActivity()).put("userlist", userListEntity);
	}
	
	/**
	 * Worker that takes the first entry of a batch, writes the rest back to "userlisttemp" and
	 * posts two messages: 0 removes the entry at arg1 and 1 inserts obj at the top. An empty batch
	 * at start would fail at remove(0), so callers pass only non-empty batches.
	 */
	private class AsyncDataRefresh extends Thread{
		
		private long sleepDuration=0;
		private UserListEntity userListEntity;
		
		public AsyncDataRefresh(long sleepDuration,UserListEntity userListEntity) {
			super();
			this.userListEntity=userListEntity;
			this.sleepDuration=sleepDuration;
		}

		@SuppressLint("HandlerLeak")
		private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mainListAdapter.removeData(msg.arg1);
					break;
				case 1:
					mainListAdapter.addData(0, (UserListEntity.Result) msg.obj);
					pullToRefreshTouchListener.stopRefresh();
					textView_nil.setVisibility(View.GONE);
					jRecyclerView.scrollToPosition(0);
					// After jumping to the top, the scroll listener's running offset is reset so
					// the header effects match the real position.
					myScrollListener.setScrollY(0);
					break;
				default:
					break;
				}
			}
		};
		
		@Override
		public void run() {
			if (sleepDuration>0) {
				try {
					sleep(sleepDuration);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Consumes one entry per refresh, e.g. a batch of 5 yields entries on the next 5
			// pulls, then the key is removed and the next pull fetches again.
			Result result = userListEntity.getResults().remove(0);
			if (userListEntity.getResults().size()==0) {
				ACache.get(getActivity()).remove("userlisttemp");
			}else{
				ACache.get(getActivity()).put("userlisttemp", userListEntity);
			}
			Message message = new Message();
			message.what=1;
			message.obj=result;
			// The entity is reused only to read the adapter's current size for the trim check
			// below.
			userListEntity = new UserListEntity();
			userListEntity.setResults(mainListAdapter.getRealDatas());
			// Keeps the list at MAX_INDEX (50) entries: the list is read before message 1 is sent,
			// so nothing changes it meanwhile; with 50 results message 0 removes index 49, the last
			// one, before message 1 adds the new result.
			if (userListEntity.getResults().size()>=MAX_INDEX) {//自动移除
				Message message2 = new Message();
				message2.what=0;
				message2.arg1=userListEntity.getResults().size()-1;
				handler.sendMessage(message2);
			}
			handler.sendMessage(message);
		}
	}
	
	private class MyScrollListener extends OnScrollListener{
		
		/**
		 * Running sum of the dy values, since RecyclerView reports only deltas; it is reset to 0
		 * from message 1 after scrollToPosition(0).
		 */
		private int scrollY=0;
		private int titleViewHeight=0;

		public void setScrollY(int scrollY) {
			this.scrollY = scrollY;
		}
		
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			scrollY+=dy;
			// Measured on the first scroll rather than in initView, because the height is 0 until
			// layout has run.
			if (titleViewHeight==0) {
				titleViewHeight=linearLayout_titleview.getMeasuredHeight();
			}
			// Example: with a header height of 200 and scrollY 30, ratio is 0.15, giving
			// background alpha 0.15, anim2 alpha 0.85 and anim1 scale 0.85.
			if (scrollY<=titleViewHeight) {
				double ratio=scrollY*1.0/titleViewHeight;
				ViewHelper.setAlpha(imageView_bg, (float) ratio);
				ViewHelper.setAlpha(imageView_anim2, 1-(float) ratio);
				// Scaling stops at ratio 0.2, so anim1 shrinks to at most 0.8, the same value the
				// branch past the header sets.
				if (ratio<=0.2f) {
					ViewHelper.setScaleX(imageView_anim1, 1-(float) ratio);
					ViewHelper.setScaleY(imageView_anim1, 1-(float) ratio);
				}
			}else{
				ViewHelper.setAlpha(imageView_bg, 1f);
				ViewHelper.setAlpha(imageView_anim2, 0f);
				ViewHelper.setScaleX(imageView_anim1, 0.8f);
				ViewHelper.setScaleY(imageView_anim1, 0.8f);
			}
		}
		
	}
	
	private class PullToRefreshTouchListener implements OnTouchListener {

		/**
		 * Pull distance that counts as a full pull. For example, if dip2px returns 240 here, a 300
		 * px pull gives ratio 1.25 and triggers a refresh on release, while 200 px gives about
		 * 0.83 and springs back.
		 */
		private float maxPullToRefreshDistance=Utils.dip2px(getActivity(), 120);
		/**
		 * -1 means no drag anchor yet; the first move seen with the list at its top sets it.
		 */
		private float startY=-1;
		private float scrollY=0;
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false hands the event on, so during a refresh touches neither move the
			// dots nor start a second refresh.
			if (isRefreshing) {
				return false;
			}
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				initData();
				float ratio = 0;
				// The pull is tracked only while item 0 is fully visible, i.e. the list cannot
				// scroll further up.
				if (linearLayoutManager.findFirstCompletelyVisibleItemPosition()==0) {
					if (-1==startY) startY=event.getY();
					float curentY=event.getY();
					scrollY=curentY-startY;
					ratio=scrollY/maxPullToRefreshDistance;
					// A downward pull consumes the event so the list does not scroll; dots move by
					// the ratio, clamped to 1. An upward drag puts them at 0 and lets the list
					// scroll.
					if (ratio>0) {
						if (ratio<1) {
							moveAllDot(ratio);
						}else{
							moveAllDot(1);
						}
						return true;
					}else{
						moveAllDot(0);
					}
				}else{
					// Leaving the top drops the anchor, so a later pull measures from where the
					// list reaches the top again.
					startY=-1;
					moveToStart();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				ratio=scrollY/maxPullToRefreshDistance;
				// Release decides using the last move distance. scrollY and startY are then reset,
				// so the next gesture starts fresh.
				if (ratio>=1) {
					startRefresh();
				}else{
					moveToStart();
				}
				scrollY=0;
				startY=-1;
				break;
			default:
				break;
			}
			return false;
		}
		
		/**
		 * isRefreshing must be set before loopAnim, which otherwise takes its else branch and
		 * sends the dots back instead of pulsing.
		 */
		private void startRefresh(){
			textView_refreshing.setVisibility(View.VISIBLE);
			isRefreshing=true;
			loadRefreshMore();
			loopAnim(true);
		}
		
		/**
		 * Only clears the flag and text. The running pulse loop sees the flag at its next
		 * animation end and then calls moveToStart.
		 */
		public void stopRefresh(){
			textView_refreshing.setVisibility(View.GONE);
			isRefreshing=false;
		}
		
		/**
		 * Index 0 is the left dot, 1 the top dot and 2 the right dot; the move methods rely on
		 * this order.
		 */
		private List<float[]> dotStartCoordList,dotTargetCoordList;
		
		/**
		 * Captures the dots' resting positions on the first move event, after layout, so that getX
		 * and getY hold real values.
		 */
		private void initData(){
			if (dotStartCoordList==null&&dotTargetCoordList==null) {
				
				dotStartCoordList=new ArrayList<float[]>();
				dotTargetCoordList=new ArrayList<float[]>();
				
				dotStartCoordList.add(new float[]{imageView_dot_left.getX(),imageView_dot_left.getY()});
				dotStartCoordList.add(new float[]{imageView_dot_top.getX(),imageView_dot_top.getY()});
				dotStartCoordList.add(new float[]{imageView_dot_right.getX(),imageView_dot_right.getY()});
				
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				float w = displayMetrics.widthPixels;
				
				// Target spots are set around half the screen width: the left and right dots move
				// only in x, and the top dot moves only in y.
				dotTargetCoordList.add(new float[]{w/2.0f-Utils.dip2px(getActivity(), 27),imageView_dot_left.getY()});
				dotTargetCoordList.add(new float[]{imageView_dot_top.getX(),Utils.dip2px(getActivity(), 20)});
				dotTargetCoordList.add(new float[]{w/2.0f-Utils.dip2px(getActivity(), 4),imageView_dot_right.getY()});
				
			}
		}
		
		private void moveAllDot(float ratio){
			moveRightDot(ratio);
			moveLeftDot(ratio);
			moveTopDot(ratio);
		}
		
		private void moveLeftDot(float ratio){
			float[] target = dotTargetCoordList.get(0);
			float[] start = dotStartCoordList.get(0);
			ViewHelper.setAlpha(imageView_dot_left, ratio);
			// Linear interpolation, e.g. start 100 and target 300 give 200 at ratio 0.5. loopAnim
			// passes ratios above 1, such as 1.1, giving 320, past the target.
			ViewHelper.setX(imageView_dot_left, (start[0]+(target[0]-start[0])*ratio));
		}
		
		private void moveTopDot(float ratio){
			float[] target = dotTargetCoordList.get(1);
			ViewHelper.setAlpha(imageView_dot_top, ratio);
			// The top dot's y is the target times ratio, counted from 0 rather than from its
			// start, e.g. target 40 and ratio 0.5 give 20; at 1.8 it ends below the target.
			ViewHelper.setY(imageView_dot_top, (target[1]*ratio));
		}
		
		private void moveRightDot(float ratio){
			float[] target = dotTargetCoordList.get(2);
			float[] start = dotStartCoordList.get(2);
			ViewHelper.setAlpha(imageView_dot_right, ratio);
			// Same interpolation as the left dot, written as start minus the travelled share of
			// the gap.
			ViewHelper.setX(imageView_dot_right, (start[0]-((start[0]-target[0])*ratio)));
		}
		
		/**
		 * One 300 ms leg of the pulse: side dots go 1 to 1.1 and the top dot 1 to 1.8, or back
		 * when isFirst is false. Each leg starts the reverse one, looping until isRefreshing is
		 * false.
		 */
		private void loopAnim(final boolean isFirst){
			if (isRefreshing) {
				float start1=1,end1=1.1f;
				if (!isFirst) {
					start1=1.1f;
					end1=1;
				}
				ValueAnimator valueAnimator=ValueAnimator.ofFloat(start1,end1);
				valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float f=(Float) animation.getAnimatedValue();
						moveRightDot(f);
						moveLeftDot(f);
					}
				});
				valueAnimator.setDuration(300).start();
				
				float start2=1,end2=1.8f;
				if (!isFirst) {
					start2=1.8f;
					end2=1;
				}
				valueAnimator=ValueAnimator.ofFloat(start2,end2);
				valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float f=(Float) animation.getAnimatedValue();
						moveTopDot(f);
					}
				});
				valueAnimator.setDuration(300).start();
				// Only the top-dot animator schedules the next leg; both animators run 300 ms, so
				// the side dots keep pace.
				valueAnimator.addListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						loopAnim(!isFirst);
					}
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
			}else{
				moveToStart();
			}
		}
		
		/**
		 * Does nothing before initData has run. Each dot whose coordinate differs from its
		 * captured start is animated back over 300 ms and faded to alpha 0.
		 */
		public void moveToStart(){
			if (dotStartCoordList!=null) {
				float[] start = dotStartCoordList.get(0);
				// The left and right dots are compared on x and the top dot on y, the only axis
				// each one moves along; a dot already at rest keeps its current alpha.
				if (imageView_dot_left.getX()!=start[0]) {
					ValueAnimator valueAnimator=ValueAnimator.ofFloat(imageView_dot_left.getX(),start[0]);
					valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float f=(Float) animation.getAnimatedValue();
							ViewHelper.setX(imageView_dot_left, f);
						}
					});
					valueAnimator.setDuration(300).start();
					
					valueAnimator=ValueAnimator.ofFloat(imageView_dot_left.getAlpha(),0);
					valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float f=(Float) animation.getAnimatedValue();
							ViewHelper.setAlpha(imageView_dot_left, f);
						}
					});
					valueAnimator.setDuration(300).start();
				}
				
				start = dotStartCoordList.get(1);
				if (imageView_dot_top.getY()!=start[1]) {
					ValueAnimator valueAnimator=ValueAnimator.ofFloat(imageView_dot_top.getY(),start[1]);
					valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float f=(Float) animation.getAnimatedValue();
							ViewHelper.setY(imageView_dot_top, f);
						}
					});
					valueAnimator.setDuration(300).start();
					
					valueAnimator=ValueAnimator.ofFloat(imageView_dot_top.getAlpha(),0);
					valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float f=(Float) animation.getAnimatedValue();
							ViewHelper.setAlpha(imageView_dot_top, f);
						}
					});
					valueAnimator.setDuration(300).start();
				}
				
				start = dotStartCoordList.get(2);
				if (imageView_dot_right.getX()!=start[0]) {
					ValueAnimator valueAnimator=ValueAnimator.ofFloat(imageView_dot_right.getX(),start[0]);
					valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float f=(Float) animation.getAnimatedValue();
							ViewHelper.setX(imageView_dot_right, f);
						}
					});
					valueAnimator.setDuration(300).start();
					
					valueAnimator=ValueAnimator.ofFloat(imageView_dot_right.getAlpha(),0);
					valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float f=(Float) animation.getAnimatedValue();
							ViewHelper.setAlpha(imageView_dot_right, f);
						}
					});
					valueAnimator.setDuration(300).start();
				}
				
			}
		}
		
	}	
	
}
