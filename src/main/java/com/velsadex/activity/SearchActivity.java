/*
 * Builds the search landing screen: setup wires the input, buttons and avatar strip to this
 * activity, then fetches recommendations once behind a progress dialog and fills three areas from
 * the response, which are an avatar strip of users with video resumes, a list of recommended
 * people and a tag cloud of hot words. Tapping a person opens ResumeDetailActivity with their user
 * id. Tapping a hot word, the video strip or its header, or submitting typed text opens
 * SearchResultActivity with a keyword extra, plus has_video_card set to 1 for the video listing.
 * The text watcher and focus listener keep the complete button's label and visibility in step with
 * the input.
 */
package com.velsadex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.tagview.entity.Tag;
import com.velsadex.custom.tagview.widget.TagCloudLinkView;
import com.velsadex.entity.SearchRecommendationsEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.Utils;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher, View.OnTouchListener{
	
	private Button button_complete;
	private EditText editText_input;
	private TagCloudLinkView tagCloudLinkView;
	private FrameLayout frameLayout_input;
	private LinearLayout linearLayout_video_list;
	private LinearLayout linearLayout_recomment_list;
	

	/**
	 * Listeners are attached before loadData, so the views respond as soon as the response fills
	 * them; loadData runs only from here, so the containers are filled once and never cleared.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_search);
		button_complete = (Button) findViewById(R.id.button_search_complete);
		editText_input = (EditText) findViewById(R.id.edittext_search_input);
		tagCloudLinkView = (TagCloudLinkView) findViewById(R.id.tagview_search);
		frameLayout_input = (FrameLayout) findViewById(R.id.framelayout_search_input);
		linearLayout_video_list = (LinearLayout) findViewById(R.id.linearlayout_search_video_list);
		linearLayout_recomment_list = (LinearLayout) findViewById(R.id.linearlayout_search_recomment_list);
		button_complete.setOnClickListener(this);
		editText_input.addTextChangedListener(this);
		editText_input.setOnFocusChangeListener(this);
		findViewById(R.id.linearlayout_search_video).setOnClickListener(this);
		findViewById(R.id.imagebutton_search_cancel).setOnClickListener(this);
		findViewById(R.id.horizontalscrollview_search_video).setOnTouchListener(this);		
		loadData();	
	}
	
	/**
	 * The progress dialog stays up until the request returns either way; on success the entity
	 * goes to setData, on failure the server message is shown as a toast. The request carries
	 * getTag() as its tag.
	 */
	private void loadData() {
		CustomProgress.show(getActivity());			
		JApi.getInstance(getActivity()).SearchRecommendationsRequest(getTag(), new OnResponse<SearchRecommendationsEntity>() {
			
			@Override
			public void responseOk(final SearchRecommendationsEntity t) {
				CustomProgress.dismiss();
				setData(t);
			}
			
			@Override
			public void responseFail(String code, String msg) {
				CustomProgress.dismiss();
				showToast(msg);
			}
		});		

	}

	/**
	 * Fills the avatar strip, the recommendation list and the tag cloud in that order from the one
	 * response entity.
	 */
	private void setData(SearchRecommendationsEntity searchRecommendationsEntity) {
		List<SearchRecommendationsEntity.PersonsHasVideo> list = searchRecommendationsEntity.getPersonsHasVideos();
		for (int i = 0; i < list.size(); i++) {
			SearchRecommendationsEntity.PersonsHasVideo personsHasVideo = list.get(i);
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(R.drawable.icon_default_avatar);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);  
			// Each avatar is a 45dp square with 8dp margins on both sides, so every entry takes
			// 61dp of the horizontal strip; the default avatar shows until displayAvatar loads the
			// real one.
			int dp8_px = Utils.dip2px(getActivity(), 8);
			int dp45_px = Utils.dip2px(getActivity(), 45);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp45_px, dp45_px);
			layoutParams.setMargins(dp8_px, 0, dp8_px, 0);
			imageView.setLayoutParams(layoutParams);
			ImageDisplayUtile.getInstance().displayAvatar(imageView, personsHasVideo.getAvatar());
			linearLayout_video_list.addView(imageView);
		}
		
		
		List<SearchRecommendationsEntity.Recommmendation> recommmendationsList = searchRecommendationsEntity.getRecommmendations();
		for (int i = 0; i < recommmendationsList.size(); i++) {
			// Declared final so the click listener can read the user id later; the id is passed as
			// a String extra "uid".
			final SearchRecommendationsEntity.Recommmendation recommmendation = recommmendationsList.get(i);
			View view = LinearLayout.inflate(getActivity(), R.layout.view_search_recomment_personal, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageview_search_recomment_personal_avatar);
			ImageDisplayUtile.getInstance().displayAvatar(imageView, recommmendation.getAvatar());
			TextView textView = (TextView) view.findViewById(R.id.textview_search_recomment_personal_nickname);
			textView.setText(recommmendation.getNickname());
			view.findViewById(R.id.linearlayout_search_recomment_personal).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ResumeDetailActivity.class);
					intent.putExtra("uid", String.valueOf(recommmendation.getUser_id()));
					startActivity(intent);					
				}
			});
			
			linearLayout_recomment_list.addView(view);
		}
		
		String [] hotwords = searchRecommendationsEntity.getHotwords();
		for (int i = 0; i < hotwords.length; i++) {
			// The loop index becomes the tag id, so ids run 0 to n-1 in hot-word order.
			tagCloudLinkView.add(new Tag(i, hotwords[i]));
		}
		
		// drawTags runs once, after every tag is added; the select listener passes the tapped
		// tag's text on as the search keyword.
		tagCloudLinkView.drawTags();
        tagCloudLinkView.setOnTagSelectListener(new TagCloudLinkView.OnTagSelectListener() {
            @Override
            public void onTagSelected(Tag tag, int position) {
            	String keyword = tag.getText();
            	Intent intent = new Intent(getActivity(), SearchResultActivity.class);
            	intent.putExtra("keyword", keyword);
            	startActivity(intent);          	  	
            }
        });
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_search_cancel:
			keyBack();
			break;
		case R.id.linearlayout_search_video: {
			// show all users who have a video resume
			Intent intent = new Intent(getActivity(), SearchResultActivity.class);
			// An empty keyword together with has_video_card 1 is the case SearchResultActivity
			// captions as the video resume listing.
			intent.putExtra("keyword", "");
			intent.putExtra("has_video_card", 1);
			startActivity(intent);
			break;
		}
		// Hides itself and takes focus off the input; navigation happens only for non-empty text,
		// e.g. typing "java" opens results with keyword "java", while an empty field just closes
		// the input.
		case R.id.button_search_complete: {
			button_complete.setVisibility(View.GONE);
			frameLayout_input.requestFocus();
			frameLayout_input.setFocusable(true);
			frameLayout_input.setFocusableInTouchMode(true);			
			String keyword = editText_input.getText().toString();				
			if (!TextUtils.isEmpty(keyword)) {					
				Intent intent = new Intent(getActivity(), SearchResultActivity.class);
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Tapping the horizontal avatar strip opens the same video-resume listing as its header.
	 * A cancelled gesture, e.g. taken over by a parent scroll, does not navigate.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Intent intent = new Intent(getActivity(), SearchResultActivity.class);
			intent.putExtra("keyword", "");
			intent.putExtra("has_video_card", 1);
			startActivity(intent);
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the scroll view still scrolls.
		return false;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus reveals the complete button; losing focus hides the soft keyboard, while
		// hiding the button is left to the complete-click path.
		if (hasFocus) {
			button_complete.setVisibility(View.VISIBLE);
		}else{
			Utils.hideSoftInput(getActivity(), editText_input);
		}
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The label follows the whole field rather than the changed range: any text shows 搜索, an
		// empty field shows 返回.
		button_complete.setText(editText_input.getText().length() > 0 ? "搜索" : "返回");
	}

	@Override
	public void afterTextChanged(Editable s) {}

}
