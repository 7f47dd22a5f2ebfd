/*
 * Runs the first-login wizard's two pager steps, choosing a talent type and then choosing gift
 * cards, both built from the identity list fetched on start. Next on step 1 saves the chosen
 * identity on the server; on success it hands the chosen index to step 2 and moves the pager
 * forward. Next on the last step saves the selected cards, or skips saving when none are selected.
 * nextStep then goes to MainActivity when a weixin openid is stored. Otherwise it opens
 * FirstLoginSettingActivity for a result, and a RESULT_OK from that screen leads on to
 * FirstLoginAvatarActivity.
 */
package com.velsadex.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.base.ViewPagerAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.JViewPager;
import com.velsadex.entity.IdentityEntity;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.entity.RecommentGiftEntity;
import com.velsadex.fragment.IdentityBaseFragment;
import com.velsadex.fragment.IdentityStep1Fragment;
import com.velsadex.fragment.IdentityStep2Fragment;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.IdentityListUtile;
import com.velsadex.utile.MyUserInfoUtile;

import java.util.ArrayList;

/**
 * @功能描述 ：首次登录，人才类型活动
 */
public class FirstLoginIdentityActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView textview_next;
    private JViewPager jViewPager;
    /**
     * Pager pages in order. loadData fills it with two fragments once the identity list loads, so
     * index size - 1 is the gift-card step.
     */
    private ArrayList<IdentityBaseFragment> fragmentBases = new ArrayList<>();
    private TextView textView_title;

    @Override
    public void initView() {
        setContentView(R.layout.activity_first_login_identity);
        jViewPager = (JViewPager) findViewById(R.id.jviewpager_first_login_identity);
        textview_next = (TextView) findViewById(R.id.textview_first_login_identity_next);
        textView_title = (TextView) findViewById(R.id.textview_first_login_identity_title);
        jViewPager.addOnPageChangeListener(this);
        findViewById(R.id.linearlayout_first_login_identity_next).setOnClickListener(this);
        loadData();
    }

    @Override
    public void onClick(View v) {
        int currentItem = jViewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.linearlayout_first_login_identity_next:
                // Next acts only when the pages are loaded and the current one reports a selection.
                if (!fragmentBases.isEmpty() && fragmentBases.get(currentItem).hasData()) {
                    if (currentItem == fragmentBases.size() - 1) {
                        // The last page's data is the list of selected gift cards.
                        ArrayList<RecommentGiftEntity> data = (ArrayList<RecommentGiftEntity>) fragmentBases.get(currentItem).getData();
                        if (data.size() > 0) {

                            updateRecommentGifts(data);
                        }else{
                            nextStep();
                        }
                    } else {
                        // Earlier pages return the index of the selected row, which is used to
                        // look up the identity id in that page's identity list.
                        int selectIndex = (int) fragmentBases.get(currentItem).getData();
                        int identity_id = fragmentBases.get(currentItem).getIdentityEntities().get(selectIndex).getIdentity_id();
                        updateIdentity(identity_id, selectIndex);
                    }
                }
                break;
        }
    }

    private void loadData() {
        CustomProgress.show(getActivity());
        IdentityListUtile.getInstane(getActivity()).resquestIdentityList(new IdentityListUtile.OnIdentityListResquest() {
            @Override
            public void success(ArrayList<IdentityEntity> identityEntities) {
                CustomProgress.dismiss();
                // Both steps get the same identity list. The adapter is set only after both are
                // added, so the pager starts with both pages.
                IdentityStep1Fragment identityStep1Fragment = new IdentityStep1Fragment(identityEntities);
                IdentityStep2Fragment identityStep2Fragment = new IdentityStep2Fragment(identityEntities);
                fragmentBases.add(identityStep1Fragment);
                fragmentBases.add(identityStep2Fragment);
                jViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragmentBases));
            }

            @Override
            public void fail(String message) {
                CustomProgress.dismiss();
                showToast(message);
            }
        });
    }

    private void updateRecommentGifts(ArrayList<RecommentGiftEntity> entities) {
        CustomProgress.show(getActivity());
        String uid = MyUserInfoUtile.getInstane(getActivity()).getUid();
        JApi.getInstance(getActivity()).UpdateGiftCardsRequest(getTag(), uid, entities, new OnResponse<MyUserInfoEntity.Info>() {
            @Override
            public void responseOk(MyUserInfoEntity.Info info) {
                CustomProgress.dismiss();
                // Moves on only if the local user info accepted the server's copy; otherwise the
                // user stays on this step and sees a toast.
                if (MyUserInfoUtile.getInstane(getActivity()).updata(info)) {
                    nextStep();
                } else {
                    showToast("用户信息更新失败");
                }
            }

            @Override
            public void responseFail(String code, String message) {
                CustomProgress.dismiss();
                showToast(message);
            }
        });
    }

    private void updateIdentity(final int identity_id, final int selectIndex) {
        CustomProgress.show(getActivity());
        MyUserInfoEntity.Info info = MyUserInfoUtile.getInstane(getActivity()).getInfo();
        String userId = info.getUser_id() + "";
        JApi.getInstance(getActivity()).UpdateInfoRequest(getTag(), userId, identity_id + "", "", "", "", "", "", "", new OnResponse<MyUserInfoEntity.Info>() {
            @Override
            public void responseOk(MyUserInfoEntity.Info info) {
                CustomProgress.dismiss();
                int currentItem = jViewPager.getCurrentItem();
                // Re-reads the current page when the response arrives and passes the selected
                // index to the following page before showing it; e.g. from page 0, page 1 receives
                // the index.
                fragmentBases.get(currentItem + 1).setData(selectIndex);
                jViewPager.setCurrentItem(currentItem + 1);
            }

            @Override
            public void responseFail(String code, String message) {
                CustomProgress.dismiss();
                showToast(message);
            }
        });
    }

    private void nextStep() {
        MyUserInfoEntity.Info info = MyUserInfoUtile.getInstane(getActivity()).getInfo();
        // With a non-empty app_weixin_openid the wizard ends at MainActivity. Without one, the
        // setting screen opens, and onActivityResult handles its result.
        if (!TextUtils.isEmpty(info.getApp_weixin_openid())) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("isFirst", true);
            startActivity(intent);
            keyBack();
        } else {
            startActivityForResult(new Intent(getActivity(), FirstLoginSettingActivity.class), 1);
        }
        // Runs on both branches, right after the next screen is started.
        MyUserInfoUtile.getInstane(getActivity()).alreadyFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Only RESULT_OK continues to the avatar step and closes
        // this screen; any other result leaves the user here.
        if (resultCode == RESULT_OK) {
            startActivity(new Intent(getActivity(), FirstLoginAvatarActivity.class));
            keyBack();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 have texts, matching the two pages added in loadData.
        if (position == 0) {
            textview_next.setText("没错这就是我");
            textView_title.setText("STEP-1：选择人才类型");
        } else if (position == 1) {
            textview_next.setText("先选这些吧");
            textView_title.setText("STEP-2：选择卡片组合");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
