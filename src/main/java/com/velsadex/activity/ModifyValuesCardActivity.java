/*
 * Runs a four-page wizard that creates or edits a values card. The page fragments are built only
 * after the test bank for BANK_ID loads: three step fragments, then a preview. The save button
 * asks the current page whether its input is valid, passes that page's ValuesEntity on to the next
 * page, and on the last page submits it as an add or a modify request. Back moves one page back,
 * or finishes on the first page.
 */
package com.velsadex.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.base.ViewPagerAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.JViewPager;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.TestBanksEntity;
import com.velsadex.entity.ValuesEntity;
import com.velsadex.fragment.ValuesCardBaseFragment;
import com.velsadex.fragment.ValuesCardPreviewFragment;
import com.velsadex.fragment.ValuesCardStep1Fragment;
import com.velsadex.fragment.ValuesCardStep2Fragment;
import com.velsadex.fragment.ValuesCardStep3Fragment;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class ModifyValuesCardActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{
	/**********************************常量*************************************/
	private static final String BANK_ID = "1";
	
	/**********************************对象*************************************/
	/****************数据****************/
	private GiftEntity giftEntity;
	/**
	 * True when no "giftEntity" extra was passed; it picks the title and addCard or modifyCard.
	 */
	private boolean isAdd = false;
	/**
	 * A list index equals the pager position. The list is filled only after the test bank loads;
	 * until then save does nothing.
	 */
	private ArrayList<ValuesCardBaseFragment> fragmentBases = new ArrayList<ValuesCardBaseFragment>();
	
	/****************控件****************/
	private TextView textView_save;
	private JViewPager jViewPager;
	private ImageButton imageButton_cancel;
	
	@Override
	public void initView()
	{
		setContentView(R.layout.activity_modify_values_card);
		
		Serializable serializable = getIntent().getSerializableExtra("giftEntity");
		if (serializable != null)
			giftEntity = (GiftEntity) serializable;
		else
		{
			isAdd = true;
			giftEntity = new GiftEntity();
			giftEntity.setGift(new ValuesEntity());
		}
		
		// 获取控件
		textView_save = (TextView) findViewById(R.id.textview_modify_values_save);
		jViewPager = (JViewPager) findViewById(R.id.jviewpager_modify_values_card);
		imageButton_cancel = (ImageButton) findViewById(R.id.imagebutton_modify_values_cancel);
		
		// 注册监听
		textView_save.setOnClickListener(this);
		jViewPager.addOnPageChangeListener(this);
		imageButton_cancel.setOnClickListener(this);
		
		TextView textView = (TextView) findViewById(R.id.textview_modify_values_title);
		if (isAdd)
			textView.setText("添加三观审查");
		else
			textView.setText("编辑三观审查");
		
		// 加载数据
		loadData();
	}
	
	@Override
	public void onClick(View v)
	{
		// Read before the switch and used as the index into fragmentBases, which works because
		// list index equals pager position.
		int currentItem = jViewPager.getCurrentItem();
		switch (v.getId())
		{
			// 按键返回
			case R.id.imagebutton_modify_values_cancel:
			{
				keyBack();
			}
				break;
			
			// 保存
			case R.id.textview_modify_values_save:
			{
				// 首先进行相关的合法性数据提交
				if (!fragmentBases.isEmpty() && fragmentBases.get(currentItem).hasData())
				{
					// 保存数据
					ValuesEntity valuesEntity = fragmentBases.get(currentItem).getData();
					
					// 对下一个数据进行数据赋值
					if (currentItem == fragmentBases.size() - 1)
					{
						// The entity built up across the pages becomes the card's gift only on the
						// last page.
						giftEntity.setGift(valuesEntity);
						
						// 上传保存等数据
						if (isAdd)
							addCard();
						else
							modifyCard();
					}
					else
					{
						// The pre-increment sends the entity to the next page before the pager
						// moves there, e.g. from page 1 the entity goes to fragment 2, then page 2
						// is shown.
						fragmentBases.get(++currentItem).setData(valuesEntity);
						jViewPager.setCurrentItem(currentItem);
					}
				}
			}
				break;
			
			default:
				break;
		}
	}
	
	@Override
	public void keyBack()
	{
		// Back steps the pager down one page without carrying any data back; only page 0 closes
		// the screen.
		int currentItem = jViewPager.getCurrentItem();
		if (currentItem == 0)
			finish();
		else
			jViewPager.setCurrentItem(--currentItem);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}
	
	@Override
	public void onPageSelected(int index)
	{
		// 根据不同的场景进行文本的变化
		imageButton_cancel.setImageResource(index == 0 ? R.drawable.icon_cancel : R.drawable.icon_back);// 对取消按钮进行设置
		
		// Index 2 is the last step, so its button leads to the preview; index 3 is the preview,
		// where the button saves.
		if (index == 2)
			textView_save.setText("预览");
		else
			if (index == 3)
				textView_save.setText("保存");
			else
				textView_save.setText("下一步");
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
	
	/*********************************自定义方法************************************/
	private void loadData()
	{
		CustomProgress.show(getActivity());
		// 加载数据
		JApi.getInstance(getActivity()).TestBanksRequest(getTag(), BANK_ID, new OnResponse<TestBanksEntity>()
		{
			@Override
			public void responseOk(TestBanksEntity t)
			{
				CustomProgress.dismiss();
				// 加载所有的数据
				fragmentBases.add(new ValuesCardStep1Fragment(t));
				fragmentBases.add(new ValuesCardStep2Fragment(t));
				fragmentBases.add(new ValuesCardStep3Fragment(t));
				fragmentBases.add(new ValuesCardPreviewFragment());
				
				jViewPager.setAdapter(new ViewPagerAdapter<ValuesCardBaseFragment>(getSupportFragmentManager(), fragmentBases));
				
				// 初始化传递当前的数据对象类
				ValuesEntity valuesEntity = (ValuesEntity) giftEntity.getGift();
				
				// Only the first page gets the entity here; each later page receives it through
				// save in onClick.
				fragmentBases.get(jViewPager.getCurrentItem()).setData(valuesEntity);
			}
			
			@Override
			public void responseFail(String code, String msg)
			{
				CustomProgress.dismiss();
				showToast(msg);
			}
		});
	}
	
	/** 添加卡片 */
	private void addCard()
	{
		CustomProgress.show(getActivity());
		final ValuesEntity valuesEntity = (ValuesEntity) giftEntity.getGift();
		JApi.getInstance(getActivity()).AddValuesGiftsRequest(getTag(), valuesEntity, new OnResponse<GiftEntity>()
		{
			@Override
			public void responseOk(GiftEntity t)
			{
				// The refresh result is set before finish so the calling screen reloads its data.
				setResult(MyResumeDetailActivity.MY_DATA_REFRESH);
				CustomProgress.dismiss();
				finish();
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
		CustomProgress.show(getActivity());
		// Id, hidden flag and display order are kept from the loaded entity and sent as strings.
		String gift_id = giftEntity.getGift_id() + "";
		String isHide = giftEntity.getIs_hide() + "";
		ValuesEntity valuesEntity = (ValuesEntity) giftEntity.getGift();
		String display_order = giftEntity.getDisplay_order() + "";
		
		JApi.getInstance(getActivity()).ModifyValuesGiftsRequest(getTag(), gift_id, isHide, display_order, valuesEntity, new OnResponse<GiftEntity>()
		{
			@Override
			public void responseOk(GiftEntity t)
			{
				setResult(MyResumeDetailActivity.MY_DATA_REFRESH);
				CustomProgress.dismiss();
				finish();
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
