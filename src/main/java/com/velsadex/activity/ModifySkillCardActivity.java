/*
 * Lets the user create or edit a skill card made of a name, a summary, an optional link and up to
 * three images. An existing GiftEntity comes from the "giftEntity" intent extra; if there is none,
 * a new one wrapping an empty SkillEntity is made. Focusing one section hides the others and sets
 * isEditing, and only the complete button clears it; initState redraws the edit icons from that
 * flag. Saving validates the fields, uploads images that only have a local path, swaps in the
 * uploaded results, then sends an add or modify request and returns with MY_DATA_REFRESH.
 */
package com.velsadex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.ImageSelectManager;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.SkillEntity;
import com.velsadex.entity.UploadResult;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.FileUploadUtile;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModifySkillCardActivity extends BaseActivity implements ImageSelectManager.ImageSelectListening, View.OnFocusChangeListener
{
	/*********************************常量************************************/
	private static final String LinkUrlHead = "http://";
	
	/*********************************对象************************************/
	/****************數據****************/
	private GiftEntity giftEntity;
	private ImageSelectManager imageSelectManager;
	/**
	 * True when no "giftEntity" extra was passed; it picks the title text and whether saving calls
	 * addCard or modifyCard.
	 */
	private boolean isAdd = false;
	/**
	 * While true, save clicks are ignored and all three edit icons stay hidden.
	 */
	private boolean isEditing = false;// 是否正在编辑状态
	/**
	 * Slot that the next selection result writes to; -1 means append. For example, choosing
	 * replace on slot 1 sets it to 1, so the picked path overwrites images[1].
	 */
	private int currentIndex = 0;
	
	/****************控件****************/
	private FrameLayout frameLayout_name, frameLayout_summary;
	private Button button_complete;
	private LinearLayout linearLayout_image_item, linearLayout_image, linearLayout_name, linearLayout_summary;
	private EditText editText_name, editText_summary, editText_url;
	private FrameLayout frameLayout_images;
	/**
	 * Three slots in display order; a button's index equals the index of the image it shows in the
	 * SkillEntity image list.
	 */
	private ArrayList<ImageButton> imageButtons = new ArrayList<ImageButton>();
	
	private ImageView imageView_name_edit, imageView_image_edit, imageView_summary_edit;
	
	@Override
	public void initView()
	{
		setContentView(R.layout.activity_modify_skill_card);
		
		// 获取本地化数据对象
		Serializable serializable = getIntent().getSerializableExtra("giftEntity");
		// An extra means an existing card is edited; the cast assumes the caller put a GiftEntity
		// there.
		if (serializable != null)
			giftEntity = (GiftEntity) serializable;
		else
		{
			isAdd = true;
			
			giftEntity = new GiftEntity();
			// Later code casts getGift() to SkillEntity everywhere, so a new card must wrap a
			// SkillEntity.
			giftEntity.setGift(new SkillEntity());
		}
		imageSelectManager = new ImageSelectManager(getActivity());
		
		// 获取控件
		frameLayout_name = (FrameLayout) findViewById(R.id.framelayout_modify_skill_name);
		frameLayout_summary = (FrameLayout) findViewById(R.id.framelayout_modify_skill_summary);
		button_complete = (Button) findViewById(R.id.button_modify_skill_complete);
		linearLayout_image_item = (LinearLayout) findViewById(R.id.linearlayout_modify_skill_image_item);
		linearLayout_image = (LinearLayout) findViewById(R.id.linearlayout_modify_skill_image);
		linearLayout_name = (LinearLayout) findViewById(R.id.linearlayout_modify_skill_name);
		linearLayout_summary = (LinearLayout) findViewById(R.id.linearlayout_modify_skill_summary);
		editText_name = (EditText) findViewById(R.id.edittext_modify_skill_name);
		editText_summary = (EditText) findViewById(R.id.edittext_modify_skill_summary);
		editText_url = (EditText) findViewById(R.id.edittext_modify_skill_url);
		frameLayout_images = (FrameLayout) findViewById(R.id.framelayout_modify_skill_images);
		imageView_name_edit = (ImageView) findViewById(R.id.imageview_modify_skill_name_edit);
		imageView_image_edit = (ImageView) findViewById(R.id.imageview_modify_skill_image_edit);
		imageView_summary_edit = (ImageView) findViewById(R.id.imageview_modify_skill_summary_edit);
		
		imageButtons.add((ImageButton) findViewById(R.id.imagebutton_modify_skill_image1));
		imageButtons.add((ImageButton) findViewById(R.id.imagebutton_modify_skill_image2));
		imageButtons.add((ImageButton) findViewById(R.id.imagebutton_modify_skill_image3));
		
		// 注册监听
		button_complete.setOnClickListener(this);
		linearLayout_image.setOnClickListener(this);
		editText_url.setOnFocusChangeListener(this);
		editText_name.setOnFocusChangeListener(this);
		editText_summary.setOnFocusChangeListener(this);
		imageSelectManager.setImageSelectListening(this);
		findViewById(R.id.textview_modify_skill_save).setOnClickListener(this);
		findViewById(R.id.imagebutton_modify_skill_cancel).setOnClickListener(this);
		
		// 注册图片按钮点击事件
		for (int i = 0; i < imageButtons.size(); i++)
		{
			// Copy of i kept for the listener, because the anonymous class needs a final value.
			final int j = i;
			imageButtons.get(i).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();
					// A filled slot offers replace or delete; otherwise this is the add slot
					// (setImages makes only the first empty slot clickable) and it opens
					// multi-select for the room left, e.g. with 1 image the limit is 3 - 1 = 2.
					if (skillEntity.getImages().size() > j)
					{
						// 更换或者删除
						new AlertDialog.Builder(getActivity()).setNegativeButton("更换", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The progress shown here is dismissed in selectResult or
								// selectFail.
								imageSelectManager.ImageSingleSelect(true);
								CustomProgress.show(getActivity());
								currentIndex = j;
							}
						}).setPositiveButton("删除", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();
								// Removing shifts later images down one place; setImages then
								// redraws, so the add slot moves up as well.
								skillEntity.getImages().remove(j);
								setImages(skillEntity);
							}
						}).setMessage("对图片进行操作").show();
					}
					else
					{
						// -1 makes selectResult append every picked path.
						currentIndex = -1;
						
						CustomProgress.show(getActivity());
						imageSelectManager.ImageMultiSelect(true, 3 - skillEntity.getImages().size());
					}
				}
			});
		}
		
		// Fields are filled before initState so the edit icons match the loaded text.
		setData();
		
		TextView textView = (TextView) findViewById(R.id.textview_modify_skill_title);
		if (isAdd)
			textView.setText("添加SKILL信息");
		else
			textView.setText("编辑SKILL信息");
		
		initState();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 按键返回
			case R.id.imagebutton_modify_skill_cancel:
			{
				keyBack();
			}
				break;
			
			// 保存
			case R.id.textview_modify_skill_save:
			{
				// 进行数据的初始化
				if (isEditing)
					return;
				
				// Upload starts only after initData has written the fields into the SkillEntity.
				if (initData())
					uploadImage();
			}
				break;
			
			// 对URL进行编辑
			case R.id.linearlayout_modify_skill_image:
			{
				// Opens the link and images section by itself; requesting focus on the URL field
				// also runs onFocusChange, which prefills the link head.
				isEditing = true;
				
				linearLayout_name.setVisibility(View.GONE);
				linearLayout_summary.setVisibility(View.GONE);
				frameLayout_images.setVisibility(View.VISIBLE);
				button_complete.setVisibility(View.VISIBLE);
				
				editText_url.requestFocus();
				editText_url.setFocusable(true);
				editText_url.setFocusableInTouchMode(true);
				Utils.showSoftInput(getActivity(), editText_url);
				
				initState();
			}
				break;
			
			// 完成编辑
			case R.id.button_modify_skill_complete:
			{
				isEditing = false;
				
				// Each container is made focusable in touch mode so it can take focus from the
				// text fields.
				frameLayout_name.requestFocus();
				frameLayout_name.setFocusable(true);
				frameLayout_name.setFocusableInTouchMode(true);
				
				frameLayout_summary.requestFocus();
				frameLayout_summary.setFocusable(true);
				frameLayout_summary.setFocusableInTouchMode(true);
				
				linearLayout_image_item.requestFocus();
				linearLayout_image_item.setFocusable(true);
				linearLayout_image_item.setFocusableInTouchMode(true);
				
				button_complete.setVisibility(View.GONE);
				linearLayout_name.setVisibility(View.VISIBLE);
				linearLayout_image.setVisibility(View.VISIBLE);
				linearLayout_summary.setVisibility(View.VISIBLE);
				
				// 去除没用到的链接头部
				if (TextUtils.isEmpty(editText_url.getText().toString().replace(LinkUrlHead, "")))
					editText_url.setText("");
				
				initState();
			}
				break;
			
			default:
				break;
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Gaining focus enters editing; losing focus only hides the keyboard, and isEditing stays
		// set until complete is pressed.
		if (hasFocus)
		{
			isEditing = true;
			switch (v.getId())
			{
				// 对名称开始输入
				case R.id.edittext_modify_skill_name:
				{
					linearLayout_image.setVisibility(View.GONE);
					linearLayout_summary.setVisibility(View.GONE);
					button_complete.setVisibility(View.VISIBLE);
					
					initState();
				}
					break;
				
				// 对简述开始输入
				case R.id.edittext_modify_skill_summary:
				{
					linearLayout_name.setVisibility(View.GONE);
					linearLayout_image.setVisibility(View.GONE);
					button_complete.setVisibility(View.VISIBLE);
					
					initState();
				}
					break;
				
				// 对URL开始输入
				case R.id.edittext_modify_skill_url:
				{
					linearLayout_name.setVisibility(View.GONE);
					linearLayout_summary.setVisibility(View.GONE);
					frameLayout_images.setVisibility(View.VISIBLE);
					button_complete.setVisibility(View.VISIBLE);
					
					// The head is put in only when the field is empty, and the cursor is placed
					// after its 7 characters.
					if (TextUtils.isEmpty(editText_url.getText().toString()))
					{
						editText_url.setText(LinkUrlHead);
						editText_url.setSelection(LinkUrlHead.length());
					}
					
					initState();
				}
					break;
				
				default:
					break;
			}
		}
		else
			Utils.hideSoftInput(getActivity(), v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so imageSelectManager can handle results from pickers it started.
		imageSelectManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void selectResult(ArrayList<String> paths)
	{
		CustomProgress.dismiss();
		
		SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();
		
		for (int i = 0; i < paths.size(); i++)
		{
			SkillEntity.Image image = new SkillEntity.Image();
			image.setFilePatch(paths.get(i));
			
			// With -1, or an index past the end of the list, the image is appended; otherwise the
			// chosen slot is overwritten.
			if (currentIndex == -1 || skillEntity.getImages().size() <= currentIndex)
				skillEntity.getImages().add(image);
			else
				skillEntity.getImages().set(currentIndex, image);
			
		}
		
		setImages(skillEntity);
	}
	
	@Override
	public void selectFail()
	{
		CustomProgress.dismiss();
	}
	
	/*********************************自定义方法************************************/
	/** 进行数据的初始化 */
	private boolean initData()
	{
		String link = editText_url.getText().toString();
		String name = editText_name.getText().toString();
		String summary = editText_summary.getText().toString();
		
		// 检测是否存在名字
		if (TextUtils.isEmpty(name))
			showToast("名称不能为空");
		else if (TextUtils.isEmpty(summary))
			showToast("简述不能为空");
		else
		{
			SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();
			
			skillEntity.setDetail(summary);
			skillEntity.setAbility(name);
			skillEntity.setLink(link);
			
			return true;
		}
		
		return false;
	}
	
	/** 初始化状态 */
	private void initState()
	{
		// Shows or hides the edit icons from isEditing, the field text and the image list.
		if (isEditing)
		{
			imageView_name_edit.setVisibility(View.INVISIBLE);
			imageView_image_edit.setVisibility(View.INVISIBLE);
			imageView_summary_edit.setVisibility(View.INVISIBLE);
		}
		else
		{
			// Outside editing, the name and summary icons show only when their field has text.
			imageView_name_edit.setVisibility(editText_name.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
			imageView_summary_edit.setVisibility(editText_summary.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
			
			SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();
			// The image block is hidden only when there is no link and no image; otherwise it and
			// its edit icon are shown.
			if (TextUtils.isEmpty(editText_url.getText().toString()) && skillEntity.getImages().size() == 0)
				frameLayout_images.setVisibility(View.GONE);
			else
			{
				frameLayout_images.setVisibility(View.VISIBLE);
				imageView_image_edit.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/** 进行数据的本地化设置 */
	private void setData()
	{
		SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();
		
		editText_name.setText(skillEntity.getAbility());
		editText_summary.setText(skillEntity.getDetail());
		// Same visibility rule as initState, but it reads the link from the entity because the URL
		// field is set afterwards.
		if (TextUtils.isEmpty(skillEntity.getLink()) && skillEntity.getImages().size() == 0)
			frameLayout_images.setVisibility(View.GONE);
		else
			frameLayout_images.setVisibility(View.VISIBLE);
		
		editText_url.setText(skillEntity.getLink());
		
		setImages(skillEntity);
	}
	
	/** 设置3张图片的数据 */
	private void setImages(SkillEntity skillEntity)
	{
		List<SkillEntity.Image> images = skillEntity.getImages();
		
		// 对imageButton进行循环监测
		boolean isAddAddPic = false;
		for (int i = 0; i < imageButtons.size(); i++)
		{
			ImageButton imageButton = imageButtons.get(i);
			if (images.size() > i)
			{
				imageButton.setClickable(true);
				
				String imgUri = images.get(i).getUrl();
				if (TextUtils.isEmpty(imgUri))
					imgUri = "file://" + images.get(i).getFilePatch();
				ImageDisplayUtile.getInstance().displayImage(imageButton, imgUri);
			}
			else
				if (isAddAddPic == false)
				{
					isAddAddPic = true;
					imageButton.setClickable(true);
					imageButton.setImageResource(R.drawable.pic_add);
				}
				else
				{
					// 不可用状态 并且重置
					imageButton.setClickable(false);
					imageButton.setImageResource(0);
				}
		}
	}
	
	/** 上传图片 */
	private void uploadImage()
	{
		// Dismissed on upload failure or in the add and modify responses.
		CustomProgress.show(getActivity());
		// 获取本地的文件路径
		SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();
		List<SkillEntity.Image> images = skillEntity.getImages();
		
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < images.size(); i++)
		{
			String filePatch = images.get(i).getFilePatch();
			// A non-empty file path marks an image that has not been uploaded yet.
			if (!TextUtils.isEmpty(filePatch))
				files.add(new File(filePatch));
		}
		
		// 执行上传操作
		if (files.size() > 0)
			FileUploadUtile.getInstance(getActivity()).uploadAlbum(getTag(), files, new FileUploadUtile.ImageUpload()
			{
				@Override
				public void uploadSucceed(List<UploadResult> uploadResults)
				{
					SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();
					
					int index = 0;
					// Walks the list in the same order the files were collected and pairs each
					// local image with the next result. For example, [remote, local, local] uses
					// results 0 and 1 for slots 1 and 2; this pairing depends on uploadResults
					// following the order of files.
					for (int i = 0; i < skillEntity.getImages().size(); i++)
					{
						if (!TextUtils.isEmpty(skillEntity.getImages().get(i).getFilePatch()))
						{
							SkillEntity.Image image = new SkillEntity.Image();
							image.parseData(uploadResults.get(index++).getData());
							
							skillEntity.getImages().set(i, image);
						}
					}
					
					// Runs only once every upload succeeded; with no local images the same choice
					// is made directly below.
					if (isAdd)
						addCard();
					else
						modifyCard();
				}
				
				@Override
				public void uploadFail(String msg)
				{
					CustomProgress.dismiss();
					showToast(msg);
				}
			});
		else if (isAdd)
			addCard();
		else
			modifyCard();
	}
	
	/** 添加卡片 */
	private void addCard()
	{
		final SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();
		JApi.getInstance(getActivity()).AddSkillGiftsRequest(getTag(), skillEntity, new OnResponse<GiftEntity>()
		{
			@Override
			public void responseOk(GiftEntity t)
			{
				// Passes MY_DATA_REFRESH to keyBack so the calling screen gets it as the result.
				keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
				CustomProgress.dismiss();
			}
			
			@Override
			public void responseFail(String code, String msg)
			{
				CustomProgress.dismiss();
				showToast(msg);
			}
		});
	}
	
	/** 修改卡片 */
	private void modifyCard()
	{
		// Id, hidden flag and display order are copied unchanged from the loaded entity and sent
		// as strings; only the skill content is edited here.
		String gift_id = giftEntity.getGift_id() + "";
		String isHide = giftEntity.getIs_hide() + "";
		SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();
		String display_order = giftEntity.getDisplay_order() + "";
		
		JApi.getInstance(getActivity()).ModifySkillGiftsRequest(getTag(), gift_id, isHide, display_order, skillEntity, new OnResponse<GiftEntity>()
		{
			@Override
			public void responseOk(GiftEntity t)
			{
				keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
				CustomProgress.dismiss();
			}
			
			@Override
			public void responseFail(String code, String msg)
			{
				CustomProgress.dismiss();
				showToast(msg);
			}
		});
	}
}
