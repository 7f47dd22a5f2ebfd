/*
 * Shows a paged user list for a search: the keyword and optional has_video_card filter come from
 * the launching intent and are sent with every UserListRequest, and the header input doubles as a
 * caption reading 搜索结果： plus the keyword. Pull-to-refresh reloads page 1 and scrolling to the end
 * loads the next page; each is refused while the other runs, since both share pageIndex and the
 * adapter. Focusing the input clears it for a new keyword, and submitting a non-empty one drops
 * the video filter and refreshes. Tapping a user opens ResumeDetailActivity with their id.
 */
package com.velsadex.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.UserListAdapter;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.custom.refreshlayout.RefreshLayout;
import com.velsadex.entity.UserListEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.Utils;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity implements RefreshLayout.OnRefreshListener, JRecyclerView.OnLoadListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener, TextWatcher {

	private ImageButton imageButton_cancel;
	private EditText editText_input;
	private Button button_complete;
	private String keyword = "";
	/**
	 * -1 means no video filter and is sent to the server as the string "-1".
	 */
	private int has_video_card = -1;

	private FrameLayout frameLayout_input;
	private RefreshLayout refreshLayout;
	private JRecyclerView jRecyclerView;
	private UserListAdapter userListAdapter;
	private ImageButton imageButton_search;
	

	@Override
	public void initView() {
		setContentView(R.layout.activity_search_result);
		keyword = getIntent().getStringExtra("keyword");
		has_video_card = getIntent().getIntExtra("has_video_card", -1);
		frameLayout_input = (FrameLayout) findViewById(R.id.framelayout_search_result_input);
		imageButton_cancel = (ImageButton) findViewById(R.id.imagebutton_search_result_cancel);
		imageButton_search = (ImageButton) findViewById(R.id.imagebutton_search_result_search);
		button_complete = (Button) findViewById(R.id.button_search_result_complete);
		editText_input = (EditText) findViewById(R.id.edittext_search_result_input);

		jRecyclerView = (JRecyclerView) findViewById(R.id.jrecyclerview_search_result);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout_search_result);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		jRecyclerView.setLayoutManager(linearLayoutManager);
		userListAdapter = new UserListAdapter(getActivity());
		userListAdapter.init(getActivity());
		jRecyclerView.setAdapter(userListAdapter);

		button_complete.setOnClickListener(this);
		imageButton_cancel.setOnClickListener(this);
		imageButton_search.setOnClickListener(this);
		jRecyclerView.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);
		jRecyclerView.setOnItemClickListener(this);
		editText_input.addTextChangedListener(this);
		editText_input.setOnFocusChangeListener(this);
		
		// The text listener is already registered, so setting the caption also runs onTextChanged
		// and sets the button label; startRefreshing then starts the first page load through
		// onRefresh.
		if (TextUtils.isEmpty(keyword) && has_video_card == 1) {			
			editText_input.setText("搜索结果：视频简历");
		}else{
			editText_input.setText("搜索结果：" + keyword);
		}
		refreshLayout.startRefreshing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_search_result_cancel:
			keyBack();
			break;
		case R.id.imagebutton_search_result_search:
			editText_input.requestFocus();
			editText_input.setFocusable(true);
			editText_input.setFocusableInTouchMode(true);
			Utils.showSoftInput(getActivity(), editText_input);
			break;
			
		case R.id.button_search_result_complete:
			// This local shadows the field, which is only overwritten when non-empty, so an empty
			// submit keeps the previous search and its results.
			String keyword = editText_input.getText().toString();
			if (!TextUtils.isEmpty(keyword)) {
				this.keyword = keyword;
				has_video_card = -1;
				refreshLayout.startRefreshing();
			}
			// Taking focus off the input lets onFocusChange restore the caption and hide the
			// button and keyboard.
			frameLayout_input.requestFocus();
			frameLayout_input.setFocusable(true);
			frameLayout_input.setFocusableInTouchMode(true);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Clearing the caption fires onTextChanged, so the button reads 返回 until the user
			// types.
			editText_input.setText("");
			button_complete.setVisibility(View.VISIBLE);
			imageButton_search.setVisibility(View.GONE);
		}else{
			button_complete.setVisibility(View.GONE);
			editText_input.setText(TextUtils.isEmpty(keyword) && has_video_card == 1 ? "搜索结果：视频简历" : "搜索结果：" + keyword);
			imageButton_search.setVisibility(View.VISIBLE);
			Utils.hideSoftInput(getActivity(), editText_input);
		}
		
	}

	/**
	 * pageIndex is the last page loaded successfully; displayNumber is the page size sent with
	 * every request.
	 */
	private int pageIndex = 1;
	private int displayNumber = 15;

	private void loadData(final boolean isPullDown) {
		// After a refresh pageIndex is 1; loadMore requests "2" and only on success sets pageIndex
		// to 2, so a failed page leaves pageIndex as is and retry asks for the same page again.
		String page = isPullDown ? "1" : Integer.toString(pageIndex + 1);
		JApi.getInstance(getActivity()).UserListRequest(getTag(), page, displayNumber + "", keyword, has_video_card + "", new OnResponse<UserListEntity>() {

			@Override
			public void responseOk(UserListEntity t) {
				pageIndex = isPullDown ? 1 : pageIndex + 1;
				refreshLayout.refreshingComplete();
				jRecyclerView.setLoadComplete();
				userListAdapter.setDatas(t.getResults(), !isPullDown);
			}

			@Override
			public void responseFail(String code, String msg) {
				refreshLayout.refreshingComplete();
				// "207001": no (more) results
				if (code.equals("207001")) {					
					jRecyclerView.setLoadFinish();
					if (isPullDown) {
						// An empty first page still replaces the list, so results from an earlier
						// keyword disappear.
						userListAdapter.setDatas(new ArrayList<UserListEntity.Result>(), false);
					}						
				} else {
					jRecyclerView.setLoadFail();
					showToast(msg);
				}
			}
		});

	}

	@Override
	public void onRefresh() {
		// Refresh is refused while a load-more is running: the spinner is stopped and a toast is
		// shown instead.
		if (!jRecyclerView.isLoading()) {
			loadData(true);
		} else {
			refreshLayout.refreshingComplete();
			showToast("正在加载更多");
		}
	}

	@Override
	public void loadMore() {
		if (!refreshLayout.isRefreshing()) {
			loadData(false);
		} else {
			jRecyclerView.setLoadComplete();
			showToast("正在刷新");
		}
	}

	@Override
	public void retryClick() {
		// Retry follows the same rule as loadMore and requests the page after pageIndex.
		if (!refreshLayout.isRefreshing()) {
			loadData(false);
		} else {
			jRecyclerView.setLoadComplete();
			showToast("正在刷新");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ResumeDetailActivity.class);
		// The user id is passed as a String extra "uid", matching what SearchActivity sends.
		intent.putExtra("uid", userListAdapter.getItem(position).getUser_id()+"");
		startActivity(intent);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		button_complete.setText(editText_input.getText().length() > 0 ? "搜索" : "返回");
	}

	@Override
	public void afterTextChanged(Editable s) {}

}
