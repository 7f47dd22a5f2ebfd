/*
 * A screen for adding or editing a report card: the user enters an article link and picks a media
 * from category tabs, the server returns the article for that media and link, and the result is
 * previewed and then saved. initView takes the add path when the intent carries no gift and the
 * edit path when it does; in edit mode it pre-fills the link and fetches the article, and in both
 * modes it then loads the media categories. Media selection lives in the selected flags of
 * mediaEntities, and currentSelectIndex picks which category's media the grid shows. isEditing
 * blocks saving and category switching while the link is being edited. Categories must load before
 * any media can be selected, and a successful article fetch (info) is required before saving.
 */
package com.velsadex.activity;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.ReportMediaAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.jrecyclerview.FullyGridLayoutManager;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.MediaEntity;
import com.velsadex.entity.ReportEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModifyReportCardActivity extends BaseActivity implements
		View.OnFocusChangeListener, AdapterView.OnItemClickListener {

	// ===========================================================
	// View
	// ===========================================================
	private Button button_complete;
	private EditText editText_link;
	private JRecyclerView jrecyclerview_medias;
	private TextView textView_date;
	private TextView textView_subject;
	private TextView textView_summary;
	private ImageView imageView_article;
	private LinearLayout linearLayout_article;
	private LinearLayout linearLayout_medias;
	private LinearLayout linearLayout_report;
	private LinearLayout linearLayout_categories;

	// ===========================================================
	// Fields
	// ===========================================================
	private GiftEntity giftEntity;
	/**
	 * True when no gift arrived in the intent; save then calls addCard instead of modifyCard.
	 */
	private boolean isAdd = false;
	/**
	 * True while the link editor and its button are showing; save taps and category taps are
	 * ignored then.
	 */
	private boolean isEditing = false;
	private ReportMediaAdapter reportMediaAdapter;
	/**
	 * Index into mediaEntities of the category whose media fill the grid; the first category is
	 * shown after loading.
	 */
	private int currentSelectIndex = 0;
	/**
	 * Null until the category request succeeds. categorySelect needs it loaded; getCurrentMedia
	 * finds no media without it.
	 */
	private ArrayList<MediaEntity> mediaEntities = null;
	/**
	 * Category tabs in the same order as mediaEntities, so tab i stands for category i.
	 */
	private ArrayList<TextView> textview_categories = new ArrayList<TextView>();
	/**
	 * Article fetched for the current link and media; null when its fetch failed. Save is refused
	 * while this is null.
	 */
	private ReportEntity info;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void initView() {
		setContentView(R.layout.activity_modify_report_card);

		Serializable serializable = getIntent().getSerializableExtra(
				"giftEntity");
		// A missing extra means a new card; the blank ReportEntity gives initData a gift to fill
		// in later.
		if (serializable != null) {
			giftEntity = (GiftEntity) serializable;
		} else {
			isAdd = true;
			giftEntity = new GiftEntity();
			giftEntity.setGift(new ReportEntity());
		}
		button_complete = (Button) findViewById(R.id.button_modify_report_complete);
		editText_link = (EditText) findViewById(R.id.edittext_modify_report_link);
		jrecyclerview_medias = (JRecyclerView) findViewById(R.id.jrecyclerview_modify_report_medias);
		textView_date = (TextView) findViewById(R.id.textview_modify_report_date);
		textView_subject = (TextView) findViewById(R.id.textview_modify_report_subject);
		textView_summary = (TextView) findViewById(R.id.textview_modify_report_summary);
		imageView_article = (ImageView) findViewById(R.id.imageview_modify_report_img);
		linearLayout_article = (LinearLayout) findViewById(R.id.linearlayout_modify_report_article);
		linearLayout_medias = (LinearLayout) findViewById(R.id.linearlayout_modify_report_medias);
		linearLayout_report = (LinearLayout) findViewById(R.id.linearlayout_modify_report);
		linearLayout_categories = (LinearLayout) findViewById(R.id.linearlayout_modify_report_categories);
		// The media grid has four columns.
		jrecyclerview_medias.setLayoutManager(new FullyGridLayoutManager(
				getActivity(), 4));
		reportMediaAdapter = new ReportMediaAdapter(getActivity());
		jrecyclerview_medias.setAdapter(reportMediaAdapter);
		button_complete.setOnClickListener(this);
		editText_link.setOnFocusChangeListener(this);
		linearLayout_article.setOnClickListener(this);
		jrecyclerview_medias.setOnItemClickListener(this);
		findViewById(R.id.textview_modify_report_save).setOnClickListener(this);
		findViewById(R.id.imagebutton_modify_report_cancel).setOnClickListener(
				this);

		// A value of -1 means there is no saved media to preselect, and setCategoryList then marks
		// nothing.
		int media_id = -1;
		if (!isAdd) {
			ReportEntity reportEntity = (ReportEntity) giftEntity.getGift();
			media_id = reportEntity.getMedia_id();
			editText_link.setText(reportEntity.getLink());
			// If the link field took focus here, onFocusChange would find no media, because
			// categories have not loaded yet, and would show the choose-media toast.
			linearLayout_article.requestFocus();
			linearLayout_article.setFocusable(true);
			linearLayout_article.setFocusableInTouchMode(true);
			getSNSInfo(media_id + "", reportEntity.getLink());
		}
		TextView textView = (TextView) findViewById(R.id.textview_modify_report_title);
		if (isAdd) {
			textView.setText("添加REPORT信息");
		} else {
			textView.setText("编辑REPORT信息");
		}
		// Requested in both modes; in add mode -1 is passed, so no media starts selected.
		getMediaCategoryList(media_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_modify_report_cancel:
			keyBack();
			break;
		case R.id.textview_modify_report_save:
			// Saving is ignored while the link is being edited; initData validates the input and
			// fills the gift before either request is sent.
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
		// Tapping the preview reopens link editing and hides the media grid until the complete
		// button is pressed.
		case R.id.linearlayout_modify_report_article:
			isEditing = true;
			editText_link.setVisibility(View.VISIBLE);
			editText_link.requestFocus();
			button_complete.setVisibility(View.VISIBLE);
			linearLayout_medias.setVisibility(View.GONE);
			linearLayout_article.setVisibility(View.GONE);
			Utils.showSoftInput(getActivity(), editText_link);
			break;
		case R.id.button_modify_report_complete:
			isEditing = false;
			// Restores the label that onFocusChange switched to the read label while the link
			// field had focus.
			button_complete.setText("完成");
			linearLayout_report.requestFocus();
			linearLayout_report.setFocusable(true);
			linearLayout_report.setFocusableInTouchMode(true);
			linearLayout_medias.setVisibility(View.VISIBLE);
			button_complete.setVisibility(View.GONE);
			String link = editText_link.getText().toString();
			if (!TextUtils.isEmpty(link) && getCurrentMedia() != null) {
				// Reading a new link needs a selected media, because the request is keyed by its
				// id. Without one the link is read once a media is picked.
				getSNSInfo(getCurrentMedia().getMedia_id() + "", link);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// The link field may only be edited once a media is selected; otherwise focus is moved
			// away to the report layout.
			if (getCurrentMedia() != null) {
				isEditing = true;
				button_complete.setVisibility(View.VISIBLE);
				linearLayout_medias.setVisibility(View.GONE);
				if (v.getId() == R.id.edittext_modify_report_link) {
					button_complete.setText("读取");
				}
			} else {
				showToast("请先选择一个媒体");
				linearLayout_report.requestFocus();
				linearLayout_report.setFocusable(true);
				linearLayout_report.setFocusableInTouchMode(true);
			}
		} else {
			// Hides the keyboard once focus leaves the view.
			Utils.hideSoftInput(getActivity(), v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position refers to the media list of the category currently shown, which is the list
		// categorySelect gave the adapter. Tapping an already selected item does nothing.
		boolean selected = reportMediaAdapter.getItem(position).isSelected();
		if (!selected) {
			// Clears every media in every category except the tapped one, so exactly one media
			// stays selected. Example: with category 1 shown, tapping position 2 leaves only
			// mediaEntities[1].medias[2] selected.
			for (int i = 0; i < mediaEntities.size(); i++) {
				for (int j = 0; j < mediaEntities.get(i).getMedias().size(); j++) {
					mediaEntities
							.get(i)
							.getMedias()
							.get(j)
							.setSelected(
									currentSelectIndex == i && j == position ? true
											: false);
				}
			}
			// Redraws the grid and tabs so they show the new selection.
			categorySelect(currentSelectIndex);
			String link = editText_link.getText().toString();
			if (!TextUtils.isEmpty(link)) {
				// The article depends on the media, so a link that is already entered is fetched
				// again for the new media.
				getSNSInfo(getCurrentMedia().getMedia_id() + "", link);
			}
		}
	}

	// ===========================================================
	// Custom Methods
	// ===========================================================
	private boolean initData() {
		// Copies the fetched article into the card. It fails on an empty link, when no fetch has
		// succeeded for the current link, or when no media is selected.
		boolean isOk = false;
		String link = editText_link.getText().toString();
		if (TextUtils.isEmpty(link)) {
			showToast("报道文章地址不能为空");
		} else if (info == null) {
			showToast("数据请求失败");
		} else if (getCurrentMedia() == null) {
			showToast("请先选择一个媒体");
		} else {
			// When info is non-null, setData has already made info the gift, so these copies
			// mainly store the chosen media id and the current link.
			ReportEntity reportEntity = (ReportEntity) giftEntity.getGift();
			reportEntity.setMedia_id(getCurrentMedia().getMedia_id());
			reportEntity.setSubject(info.getSubject());
			reportEntity.setSummary(info.getSummary());
			reportEntity.setReport_date(info.getReport_date());
			reportEntity.setThumb_image_url(info.getThumb_image_url());
			reportEntity.setLink(link);
			giftEntity.setGift(reportEntity);
			isOk = true;
		}
		return isOk;
	}

	private void setData(ReportEntity reportEntity) {
		// The fetched article replaces the gift's ReportEntity and becomes the article that
		// initData requires.
		info = reportEntity;
		giftEntity.setGift(reportEntity);
		editText_link.setVisibility(View.GONE);
		linearLayout_article.setVisibility(View.VISIBLE);
		textView_subject.setText(reportEntity.getSubject());
		textView_summary.setText(reportEntity.getSummary());
		// report_date is multiplied by 1000 before it is formatted with the pattern yyyy/MM/dd.
		textView_date.setText(Utils.getDate(
				reportEntity.getReport_date() * 1000, "yyyy/MM/dd"));
		ImageDisplayUtile.getInstance().displayImage(imageView_article,
				reportEntity.getThumb_image_url());
	}

	private void setCategoryList(int media_id,
			ArrayList<MediaEntity> mediaEntities) {
		this.mediaEntities = mediaEntities;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		// Each tab is a quarter of the screen width left after 55dp is removed. Example: on a 1080
		// px screen where 55dp is 165 px, each tab is (1080 - 165) / 4 = 228 px.
		int w = (width - Utils.dip2px(getActivity(), 55)) / 4;
		for (int i = 0; i < mediaEntities.size(); i++) {
			final int j = i;
			MediaEntity mediaEntity = mediaEntities.get(i);
			TextView textView = new TextView(getActivity());
			textView.setClickable(true);
			textView.setGravity(Gravity.CENTER);
			textView.setText(mediaEntity.getCategory());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setBackgroundResource(R.drawable.bg_category_select);
			textView.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					w, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.width = w;
			// Every tab except the first gets an 8dp left gap.
			layoutParams.setMargins(i == 0 ? 0 : Utils.dip2px(getActivity(), 8),
					0, 0, 0);
			textView.setLayoutParams(layoutParams);
			linearLayout_categories.addView(textView);
			textview_categories.add(textView);
			// Marks the first media whose id matches the saved one. Resetting media_id to -1 stops
			// any later category from marking a second match.
			if (-1 != media_id) {
				for (int k = 0; k < mediaEntity.getMedias().size(); k++) {
					if (mediaEntity.getMedias().get(k).getMedia_id() == media_id) {
						mediaEntity.getMedias().get(k).setSelected(true);
						media_id = -1;
						break;
					}
				}
			}
			// j is a final copy of i so the listener knows its own category; taps are ignored
			// while editing.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isEditing) {
						categorySelect(j);
					}
				}
			});
		}
		// Shows the category at currentSelectIndex, which is 0 on the first load.
		categorySelect(currentSelectIndex);
	}

	/**
	 * Returns the first selected media across all categories, or null if none is selected or the
	 * categories have not loaded.
	 */
	private MediaEntity.Media getCurrentMedia() {
		for (int i = 0; mediaEntities != null && i < mediaEntities.size(); i++) {
			for (int j = 0; j < mediaEntities.get(i).getMedias().size(); j++) {
				if (mediaEntities.get(i).getMedias().get(j).isSelected()) {
					return mediaEntities.get(i).getMedias().get(j);
				}
			}
		}
		return null;
	}

	private void categorySelect(int which) {
		currentSelectIndex = which;
		// The media list of the chosen category, which will feed the grid.
		List<MediaEntity.Media> medias = mediaEntities.get(which).getMedias();
		// The selected media may belong to another category. If the same id appears in this
		// category, it is marked here as well, so the media shows as selected wherever it is
		// listed.
		MediaEntity.Media media = getCurrentMedia();
		if (media != null) {
			for (int j = 0; j < medias.size(); j++) {
				if (medias.get(j).getMedia_id() == media.getMedia_id()) {
					medias.get(j).setSelected(true);
					break;
				}
			}
		}
		reportMediaAdapter.setDatas(medias, false);
		for (int i = 0; i < textview_categories.size(); i++) {
			TextView textView = textview_categories.get(i);
			// The chosen tab is disabled and drawn white, so tapping it again does nothing; the
			// other tabs stay enabled and gray.
			textView.setEnabled(i != which);
			textView.setTextColor(i == which ? getResources().getColor(
					android.R.color.white) : getResources().getColor(
					android.R.color.darker_gray));
		}
	}

	/**
	 * media_id is passed through to setCategoryList so the saved media can be marked. On failure
	 * only a toast is shown, and mediaEntities stays null.
	 */
	private void getMediaCategoryList(final int media_id) {
		JApi.getInstance(getActivity()).MediasRequest(getTag(),
				new OnResponse<ArrayList<MediaEntity>>() {
					@Override
					public void responseOk(ArrayList<MediaEntity> t) {
						setCategoryList(media_id, t);
					}

					@Override
					public void responseFail(String code, String msg) {
						showToast(msg);
					}
				});
	}

	private void getSNSInfo(String mediaId, String url) {
		// The progress dialog is dismissed on both the success path and the failure path.
		CustomProgress.show(getActivity());
		JApi.getInstance(getActivity()).ReportSNSRequest(getTag(), mediaId,
				url, new OnResponse<ReportEntity>() {
					@Override
					public void responseOk(ReportEntity t) {
						CustomProgress.dismiss();
						setData(t);
					}

					@Override
					public void responseFail(String code, String msg) {
						// The article of an earlier link or media no longer matches what is shown.
						info = null;
						CustomProgress.dismiss();
						showToast(msg);
					}
				});
	}

	/**
	 * Sends the gift's ReportEntity as initData filled it.
	 */
	private void addCard() {
		CustomProgress.show(getActivity());
		ReportEntity reportEntity = (ReportEntity) giftEntity.getGift();
		JApi.getInstance(getActivity()).AddReportGiftsRequest(getTag(),
				reportEntity, new OnResponse<GiftEntity>() {
					@Override
					public void responseOk(GiftEntity t) {
						// On success the screen closes by passing MY_DATA_REFRESH to keyBack.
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

	private void modifyCard() {
		CustomProgress.show(getActivity());
		// The gift id, hidden flag and display order come unchanged from the intent's gift and are
		// sent as strings along with the edited report.
		String id = giftEntity.getGift_id() + "";
		String is_hide = giftEntity.getIs_hide() + "";
		ReportEntity reportEntity = (ReportEntity) giftEntity.getGift();
		String display_order = giftEntity.getDisplay_order() + "";
		JApi.getInstance(getActivity()).ModifyReportGiftsRequest(getTag(), id,
				is_hide, display_order, reportEntity,
				new OnResponse<GiftEntity>() {
					@Override
					public void responseOk(GiftEntity t) {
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
