/*
 * Lets the user add or edit a card built from a Douban profile. initView reads an optional
 * "giftEntity" extra; without one the screen is in add mode with an empty DoubanEntity. Focusing
 * the homepage field starts editing mode. The complete button ends it and calls getSNSInfo, whose
 * success path calls setData to show the profile and restore earlier review picks. Tapping a
 * review toggles its selection. Save is ignored while isEditing is true; otherwise initData builds
 * the gift from info and its selected reviews, then addCard or modifyCard sends it and closes with
 * a refresh result.
 */
package com.velsadex.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.DoubanDouListAdapter;
import com.velsadex.adapter.DoubanReviewAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.jrecyclerview.FullyLinearLayoutManager;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.DoubanEntity;
import com.velsadex.entity.DoubanEntity.Review;
import com.velsadex.entity.GiftEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModifyDoubanCardActivity extends BaseActivity implements
		OnItemClickListener, OnFocusChangeListener {

	/**
	 * Put into an empty homepage field on focus, and stripped before checking whether anything was
	 * typed, so a field holding only this prefix counts as empty.
	 */
	private static final String doubanBaseUrl = "http://www.douban.com/people/";
	/**
	 * Set only when no "giftEntity" extra arrives; it picks the title and whether save calls
	 * addCard or modifyCard.
	 */
	private boolean isAdd = false;// 是添加还是编辑
	private TextView textView_book;
	private TextView textView_movie;
	private TextView textView_album;
	private RecyclerView recyclerView_doulist;
	private DoubanDouListAdapter doubanDouListAdapter;
	private DoubanReviewAdapter doubanReviewAdapter;
	private LinearLayout linearLayout_doulist;
	private LinearLayout linearLayout_hot;
	private LinearLayout linearLayout_info;
	private EditText editText_homepage;
	private Button button_complete;
	private FrameLayout frameLayout_homepage;
	/**
	 * True from the homepage field gaining focus until the complete button is pressed; initState
	 * and the save button both read it.
	 */
	private boolean isEditing = false;// 是否正在编辑

	private GiftEntity giftEntity;// 从上个页面传过来的对象
	private DoubanEntity info;
	private ImageView imageView_homepage_edit;

	@Override
	public void initView() {
		setContentView(R.layout.activity_modify_douban_card);
		// 获取参数
		Serializable serializable = getIntent().getSerializableExtra(
				"giftEntity");
		if (serializable != null) {
			giftEntity = (GiftEntity) serializable;
		} else {
			// A fresh DoubanEntity is set as the gift so the later casts of getGift() in initData
			// and setData have an object to read.
			isAdd = true;
			giftEntity = new GiftEntity();
			giftEntity.setGift(new DoubanEntity());
		}
		// 初始化ui
		button_complete = (Button) findViewById(R.id.button_modify_douban_complete);
		frameLayout_homepage = (FrameLayout) findViewById(R.id.framelayout_modify_douban_homepage);
		editText_homepage = (EditText) findViewById(R.id.edittext_modify_douban_homepage);
		JRecyclerView jRecyclerView_hot = (JRecyclerView) findViewById(R.id.jrecyclerview_modify_douban_hot);
		recyclerView_doulist = (RecyclerView) findViewById(R.id.recyclerview_modify_douban_doulist);
		textView_book = (TextView) findViewById(R.id.textview_modify_douban_book);
		textView_movie = (TextView) findViewById(R.id.textview_modify_douban_movie);
		textView_album = (TextView) findViewById(R.id.textview_modify_douban_album);
		linearLayout_doulist = (LinearLayout) findViewById(R.id.linearlayout_modify_douban_doulist);
		linearLayout_hot = (LinearLayout) findViewById(R.id.linearlayout_modify_douban_hot);
		linearLayout_info = (LinearLayout) findViewById(R.id.linearlayout_modify_douban_info);
		imageView_homepage_edit = (ImageView) findViewById(R.id.imageview_modify_douban_homepage_edit);
		// The reviews list is laid out vertically and the doulist horizontally.
		jRecyclerView_hot.setLayoutManager(new FullyLinearLayoutManager(
				getActivity(), LinearLayoutManager.VERTICAL, false));
		recyclerView_doulist.setLayoutManager(new FullyLinearLayoutManager(
				getActivity(), LinearLayoutManager.HORIZONTAL, false));
		doubanReviewAdapter = new DoubanReviewAdapter(getActivity());
		doubanDouListAdapter = new DoubanDouListAdapter(getActivity());
		recyclerView_doulist.setAdapter(doubanDouListAdapter);
		jRecyclerView_hot.setAdapter(doubanReviewAdapter);
		// Lets reviews be picked; onItemClick flips the picked state.
		doubanReviewAdapter.setCanSelect(true);
		button_complete.setOnClickListener(this);
		jRecyclerView_hot.setOnItemClickListener(this);
		editText_homepage.setOnFocusChangeListener(this);
		findViewById(R.id.textview_modify_douban_save).setOnClickListener(this);
		findViewById(R.id.imagebutton_modify_douban_cancel).setOnClickListener(
				this);
		// In edit mode the saved homepage is shown and focus is moved to the frame layout, then
		// the saved address is fetched so setData can restore the saved review picks.
		if (!isAdd) {
			DoubanEntity doubanEntity = (DoubanEntity) giftEntity.getGift();
			editText_homepage.setText(doubanEntity.getHomepage());
			frameLayout_homepage.requestFocus();
			frameLayout_homepage.setFocusable(true);
			frameLayout_homepage.setFocusableInTouchMode(true);
			// 默认读取提交的数据
			getSNSInfo(doubanEntity.getHomepage());
		}
		TextView textView = (TextView) findViewById(R.id.textview_modify_douban_title);
		if (isAdd) {
			textView.setText("添加DOUBAN信息");
		} else {
			textView.setText("编辑DOUBAN信息");
		}
		// Runs after the field is filled so the edit icon reflects the loaded address.
		initState();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imagebutton_modify_douban_cancel:
			keyBack();
			break;
		case R.id.textview_modify_douban_save:
			// While editing, the shown address may differ from the one info was fetched for, so
			// save does nothing.
			if (!isEditing) {
				if (initData()) {
					if (isAdd) {
						addCard();
					} else {
						modifyCard();
					}
				}
			}
			break;
		case R.id.button_modify_douban_complete:
			// Leaves editing mode and moves focus to the frame layout so the homepage field loses
			// focus.
			isEditing = false;
			button_complete.setText("完成");
			frameLayout_homepage.requestFocus();
			frameLayout_homepage.setFocusable(true);
			frameLayout_homepage.setFocusableInTouchMode(true);
			button_complete.setVisibility(View.GONE);
			String url = editText_homepage.getText().toString();
			if (!TextUtils.isEmpty(url.replace(doubanBaseUrl, ""))) {
				getSNSInfo(url);
			} else {
				editText_homepage.setText("");
			}
			initState();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// On focus the field enters editing mode and gets the prefix if it is empty, so the user
		// only types the id.
		if (hasFocus) {
			isEditing = true;
			button_complete.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(editText_homepage.getText().toString())) {
				editText_homepage.setText(doubanBaseUrl);
			}
			if (view.getId() == R.id.edittext_modify_douban_homepage) {
				button_complete.setText("读取");
			}
			initState();
		} else {
			// Losing focus hides the soft keyboard for that view.
			Utils.hideSoftInput(getActivity(), view);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips the picked flag on the tapped review and redraws the list so the change shows.
		Review review = doubanReviewAdapter.getItem(position);
		review.setSelected(!review.isSelected());
		doubanReviewAdapter.notifyDataSetChanged();
	}

	private boolean initData() {
		boolean result = false;
		// Checks the raw text length, so only a truly empty field is caught here; a failed or
		// missing fetch is caught by the info check.
		if (editText_homepage.getText().length() == 0) {
			showToast("主页地址不能为空");
		} else {
			// info is set only by a successful fetch in setData and cleared by a failed one, so
			// saving needs a successful read of the address shown.
			if (info != null) {
				// temp is a copy of info, so info keeps every review for a later save while the
				// gift holds only the selected ones.
				DoubanEntity temp = new DoubanEntity();
				temp.parseData(info.getData());
				List<Review> reviews = new ArrayList<Review>();
				// Keeps the picked reviews in their fetched order; an empty list is allowed.
				for (int i = 0; i < info.getReviews().size(); i++) {
					if (info.getReviews().get(i).isSelected()) {
						reviews.add(info.getReviews().get(i));
					}
				}
				temp.setReviews(reviews);
				giftEntity.setGift(temp);
				result = true;
			} else {
				showToast("数据请求失败");
			}
		}
		return result;
	}

	/**
	 * 初始化当前编辑状态，编辑中要隐藏imageview_edit
	 */
	private void initState() {
		// Outside editing mode the edit icon also stays hidden when the field holds nothing beyond
		// the prefix.
		if (isEditing) {
			imageView_homepage_edit.setVisibility(View.INVISIBLE);
		} else {
			imageView_homepage_edit
					.setVisibility(TextUtils.isEmpty(editText_homepage
							.getText().toString()
							.replace(doubanBaseUrl, "")) ? View.INVISIBLE
							: View.VISIBLE);
		}
	}

	/**
	 * 显示DOUBAN信息
	 */
	private void setData(DoubanEntity info) {
		this.info = info;
		linearLayout_info.setVisibility(View.VISIBLE);
		// Concatenating with "" turns each count into a String, so setText never takes the int
		// resource-id form.
		textView_book.setText("" + info.getCollect().getBook());
		textView_movie.setText("" + info.getCollect().getMovie());
		textView_album.setText("" + info.getCollect().getMusic());
		// Each section is hidden when its list is empty.
		if (info.getDouLists().size() > 0) {
			linearLayout_doulist.setVisibility(View.VISIBLE);
			doubanDouListAdapter.setDatas(info.getDouLists(), false);
		} else {
			linearLayout_doulist.setVisibility(View.GONE);
		}
		if (info.getReviews().size() > 0) {
			linearLayout_hot.setVisibility(View.VISIBLE);
			doubanReviewAdapter.setDatas(info.getReviews(), false);
			// 恢复之前已选中的评论
			DoubanEntity original = (DoubanEntity) giftEntity.getGift();
			for (int i = 0; i < original.getReviews().size(); i++) {
				String subject = original.getReviews().get(i).getSubject();
				for (int j = 0; j < info.getReviews().size(); j++) {
					String temp = info.getReviews().get(j).getSubject();
					if (subject.equals(temp)) {
						// 找到了
						doubanReviewAdapter.getItem(j).setSelected(true);
						break;
					}
				}
			}
			doubanReviewAdapter.notifyDataSetChanged();
		} else {
			linearLayout_hot.setVisibility(View.GONE);
		}
	}

	/**
	 * 通过URL获取DOUBAN号信息
	 */
	private void getSNSInfo(String url) {
		// The progress dialog stays up until one of the two callbacks dismisses it.
		CustomProgress.show(getActivity());
		JApi.getInstance(getActivity()).DoubanSNSRequest(getTag(), url, "",
				"", new OnResponse<DoubanEntity>() {
					@Override
					public void responseOk(DoubanEntity entity) {
						CustomProgress.dismiss();
						setData(entity);
					}

					@Override
					public void responseFail(String code, String msg) {
						// The earlier account's data no longer matches the address shown.
						info = null;
						CustomProgress.dismiss();
						showToast(msg);
					}
				});
	}

	/**
	 * 添加新的Gift
	 */
	private void addCard() {
		CustomProgress.show(getActivity());
		// Sends the entity initData placed in the gift, so it holds only the picked reviews.
		final DoubanEntity douban = (DoubanEntity) giftEntity.getGift();
		JApi.getInstance(getActivity()).AddDoubanGiftsRequest(
				this.getTag(),
				douban,
				new OnResponse<GiftEntity>() {
					@Override
					public void responseOk(GiftEntity gift) {
						// Success closes the screen with the refresh code so the caller reloads
						// its data; failure keeps the screen open and shows the server message.
						keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
						CustomProgress.dismiss();
					}

					@Override
					public void responseFail(String code, String msg) {
						CustomProgress.dismiss();
						showToast(msg);
					}
				});
	}

	/**
	 * 修改Gift
	 */
	private void modifyCard() {
		CustomProgress.show(getActivity());
		// Id, hidden flag and display order are sent as strings, taken from the passed-in gift,
		// while the entity comes from initData.
		String giftsId = giftEntity.getGift_id() + "";
		String isHide = giftEntity.getIs_hide() + "";
		DoubanEntity douban = (DoubanEntity) giftEntity.getGift();
		String displayOrder = giftEntity.getDisplay_order() + "";
		JApi.getInstance(getActivity()).ModifyDoubanGiftsRequest(getTag(), giftsId,
				isHide, displayOrder, douban, new OnResponse<GiftEntity>() {

					@Override
					public void responseOk(GiftEntity gift) {
						keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
						CustomProgress.dismiss();
					}

					@Override
					public void responseFail(String code, String msg) {
						CustomProgress.dismiss();
						showToast(msg);
					}
				});
	}
}
