/*
 * Shows a 4-column grid of fourteen card kinds for the user passed in the intent, marking each
 * kind as already present or absent, and sends a tap to the editor for that kind. CardType,
 * CardName and the two icon arrays are parallel: index i of each describes the same cell, and the
 * switch positions in onItemClick follow the same order. Most cells open an editor with
 * startActivityForResult, passing the user's existing card of that type when there is one. When an
 * editor returns MyResumeDetailActivity.MY_DATA_REFRESH, this screen closes with that result. The
 * endorsement cell instead shares the user's endorsing link to a WeChat chat, using the avatar as
 * thumbnail when it loads.
 */
package com.velsadex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.AddGiftAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.AddGiftEntity;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.utile.ImageDisplayUtile;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加卡片
 */
public class AddGiftActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Comes from the intent extra and becomes the share description. A fixed text is used instead
     * when it is null or empty.
     */
    private String subTitle = "";

    /**
     * Must be present in the intent, because getData reads it without a null check while the view
     * is built.
     */
    private UserInfoEntity userInfoEntity;

    /**
     * Created anew by each register2WECHAT call and then used by share2WECHAT to send the request.
     */
    private IWXAPI iwxapi;

    /**
     * Order matters: all four arrays are read with the same index, so they must keep the same
     * length (14) and order.
     */
    private String[] CardType = new String[]{"personal", "education", "experience", "video", "endorsement",
            "values", "skill", "album", "mp_weixin",
            "weibo", "douban", "zhihu", "computer", "report"};

    private String[] CardName = new String[]{"基本信息", "教育信息", "个人经历", "视频访谈", "名人背书", "三观", "技能",
            "相册", "微信公众号", "微博", "豆瓣", "知乎", "计算机", "媒体报道"};

    /**
     * Icon for a card type the user has not added yet.
     */
    private int[] CardImgSrcUnselected = new int[]{
            R.drawable.icon_add_gift_unselected1, R.drawable.icon_add_gift_unselected2, R.drawable.icon_add_gift_unselected3,
            R.drawable.icon_add_gift_unselected4, R.drawable.icon_add_gift_unselected5, R.drawable.icon_add_gift_unselected6,
            R.drawable.icon_add_gift_unselected7, R.drawable.icon_add_gift_unselected8, R.drawable.icon_add_gift_unselected9,
            R.drawable.icon_add_gift_unselected10, R.drawable.icon_add_gift_unselected11, R.drawable.icon_add_gift_unselected12,
            R.drawable.icon_add_gift_unselected13, R.drawable.icon_add_gift_unselected14
    };

    /**
     * Icon for a card type that is already present.
     */
    private int[] CardImgSrcSelected = new int[]{
            R.drawable.icon_add_gift_selected1, R.drawable.icon_add_gift_selected2, R.drawable.icon_add_gift_selected3,
            R.drawable.icon_add_gift_selected4, R.drawable.icon_add_gift_selected5, R.drawable.icon_add_gift_selected6,
            R.drawable.icon_add_gift_selected7, R.drawable.icon_add_gift_selected8, R.drawable.icon_add_gift_selected9,
            R.drawable.icon_add_gift_selected10, R.drawable.icon_add_gift_selected11, R.drawable.icon_add_gift_selected12,
            R.drawable.icon_add_gift_selected13, R.drawable.icon_add_gift_selected14
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_add_gift);
        subTitle = getIntent().getStringExtra("subTitle");
        userInfoEntity = (UserInfoEntity) getIntent().getSerializableExtra("userInfoEntity");
        JRecyclerView jRecyclerView = (JRecyclerView) findViewById(R.id.jrecyclerview_add_gift);
        // Four cells per row, so the 14 cards fill three full rows and a row of two.
        jRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        AddGiftAdapter addGiftAdapter = new AddGiftAdapter(getActivity());
        addGiftAdapter.setDatas(getData(), false);
        jRecyclerView.setAdapter(addGiftAdapter);
        // Grid taps go to onItemClick, and the cancel button goes to onClick.
        jRecyclerView.setOnItemClickListener(this);
        findViewById(R.id.imagebutton_add_gift_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_add_gift_cancel:
                keyBack();
                break;
        }
    }

    /**
     * 获取卡片列表数据，类型为5648的卡片不计入已添加
     */
    private List<AddGiftEntity> getData() {
        // Cards of type RESUME_TYPE_EMPTY are dropped first, so they never make a cell show as
        // selected.
        List<GiftEntity> giftEntities = userInfoEntity.getGiftEntities();
        List<GiftEntity> tempList = new ArrayList<>();
        for (int i = 0; i < giftEntities.size(); i++) {
            GiftEntity giftEntity = giftEntities.get(i);
            if (GiftEntity.RESUME_TYPE_EMPTY != giftEntity.getTypeInt()) {
                tempList.add(giftEntity);
            }
        }
        // The map acts as a set of type strings that are present. The null check keeps the first
        // put, and duplicate types change nothing.
        Map<String, Boolean> map = new HashMap<>();
        for (int i = 0; i < tempList.size(); i++) {
            String type = tempList.get(i).getType();
            if (map.get(type) == null) {
                map.put(type, true);
            }
        }
        // A non-empty album list marks the album cell as selected whether or not an album card
        // exists.
        if (userInfoEntity.getAlbumEntities().size() > 0) {
            map.put("album", true);
        }
        List<AddGiftEntity> addGiftEntities = new ArrayList<>();
        // Example: a user with one "education" card and two photos gets selected icons at cells 1
        // (education) and 7 (album), and unselected icons for the other twelve.
        for (int i = 0; i < CardType.length; i++) {
            AddGiftEntity addGiftEntity = new AddGiftEntity();
            addGiftEntity.setName(CardName[i]);
            String type = CardType[i];
            if (map.get(type) != null) {
                addGiftEntity.setImgSrc(CardImgSrcSelected[i]);
            } else {
                addGiftEntity.setImgSrc(CardImgSrcUnselected[i]);
            }
            addGiftEntities.add(addGiftEntity);
        }
        return addGiftEntities;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        GiftEntity giftEntity;
        // The position equals the index into the card arrays: case 0 is personal, 4 is
        // endorsement, 7 is album and 13 is report. Positions past 13 fall to default.
        switch (position) {
            case 0:
                // The user's existing card of this type, if any, goes to the editor as the
                // giftEntity extra. Without one, the editor opens with no extra.
                giftEntity = getGiftEntity(GiftEntity.RESUME_TYPE_PERSONAL);
                intent.setClass(getActivity(), ModifyPersonalCardActivity.class);
                if (giftEntity != null) {
                    intent.putExtra("giftEntity", giftEntity);
                }
                // Every editor uses request code 1, and onActivityResult looks only at resultCode.
                startActivityForResult(intent, 1);
                break;
            case 1:
                giftEntity = getGiftEntity(GiftEntity.RESUME_TYPE_EDUCATION);
                intent.setClass(getActivity(), ModifyEducationCardActivity.class);
                if (giftEntity != null) {
                    intent.putExtra("giftEntity", giftEntity);
                }
                startActivityForResult(intent, 1);
                break;
            case 2:
                giftEntity = getGiftEntity(GiftEntity.RESUME_TYPE_EXPERIENCE);
                intent.setClass(getActivity(), ModifyExperienceCardActivity.class);
                if (giftEntity != null) {
                    intent.putExtra("giftEntity", giftEntity);
                }
                startActivityForResult(intent, 1);
                break;
            case 3:
                // The video cell opens nothing and only shows a toast.
                showToast("该功能尚未开启");
                break;
            case 4:
                // The progress dialog stays up while the avatar loads. Each load callback
                // dismisses it before sharing, and a failed WeChat registration only dismisses it.
                CustomProgress.show(getActivity());
                if (register2WECHAT()) {
                    final String avatar = userInfoEntity.getAvatar();
                    if (!TextUtils.isEmpty(avatar)) {
                        // The avatar is loaded to serve as the share thumbnail. On failure or
                        // cancel, the share still goes out without a thumbnail.
                        ImageDisplayUtile.getInstance().loadImage(avatar, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                CustomProgress.dismiss();
                                share2WECHAT(null);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (bitmap != null) {
                                    CustomProgress.dismiss();
                                    share2WECHAT(bitmap);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                CustomProgress.dismiss();
                                share2WECHAT(null);
                            }
                        });
                    } else {
                        CustomProgress.dismiss();
                        share2WECHAT(null);
                    }
                } else {
                    CustomProgress.dismiss();
                }
                break;
            case 5:
                giftEntity = getGiftEntity(GiftEntity.RESUME_TYPE_VALUES);
                intent.setClass(getActivity(), ModifyValuesCardActivity.class);
                if (giftEntity != null) {
                    intent.putExtra("giftEntity", giftEntity);
                }
                startActivityForResult(intent, 1);
                break;
            case 6:
                // The skill and report cells open their editors without looking up an existing
                // card.
                intent.setClass(getActivity(), ModifySkillCardActivity.class);
                startActivityForResult(intent, 1);
                break;
            case 7:
                // The album cell uses a new intent carrying the whole user entity rather than a
                // single card.
                intent = new Intent(getActivity(), AlbumEditActivity.class);
                intent.putExtra("userInfoEntity", userInfoEntity);
                startActivityForResult(intent, 1);
                break;
            case 8:
                giftEntity = getGiftEntity(GiftEntity.RESUME_TYPE_WEIXIN);
                intent.setClass(getActivity(), ModifyWeiXinCardActivity.class);
                if (giftEntity != null) {
                    intent.putExtra("giftEntity", giftEntity);
                }
                startActivityForResult(intent, 1);
                break;
            case 9:
                giftEntity = getGiftEntity(GiftEntity.RESUME_TYPE_WEIBO);
                intent.setClass(getActivity(), ModifyWeiboCardActivity.class);
                if (giftEntity != null) {
                    intent.putExtra("giftEntity", giftEntity);
                }
                startActivityForResult(intent, 1);
                break;
            case 10:
                giftEntity = getGiftEntity(GiftEntity.RESUME_TYPE_DOUBAN);
                intent.setClass(getActivity(), ModifyDoubanCardActivity.class);
                if (giftEntity != null) {
                    intent.putExtra("giftEntity", giftEntity);
                }
                startActivityForResult(intent, 1);
                break;
            case 11:
                giftEntity = getGiftEntity(GiftEntity.RESUME_TYPE_ZHIHU);
                intent.setClass(getActivity(), ModifyZhihuCardActivity.class);
                if (giftEntity != null) {
                    intent.putExtra("giftEntity", giftEntity);
                }
                startActivityForResult(intent, 1);
                break;
            case 12:
                giftEntity = getGiftEntity(GiftEntity.RESUME_TYPE_COMPUTER);
                intent.setClass(getActivity(), ModifyComputerCardActivity.class);
                if (giftEntity != null) {
                    intent.putExtra("giftEntity", giftEntity);
                }
                startActivityForResult(intent, 1);
                break;
            case 13:
                intent.setClass(getActivity(), ModifyReportCardActivity.class);
                startActivityForResult(intent, 1);
                break;
            default:
                showToast("此卡片还未开启");
                break;
        }
    }

    /**
     * 注册微信
     */
    private boolean register2WECHAT() {
        // Returns true only when WeChat is installed and registerApp succeeds. Each failing case
        // shows a toast and returns false.
        boolean result = false;
        iwxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        if (!iwxapi.isWXAppInstalled()) {
            showToast("没有安装微信，无法让大大背书了");
        } else {
            result = iwxapi.registerApp("YOUR_WECHAT_APP_ID");
            if (!result) {
                showToast("注册到微信失败");
            }
        }
        return result;
    }

    /**
     * 分享到微信
     */
    private void share2WECHAT(Bitmap bitmap) {
        // Shares a webpage message to a single chat (WXSceneSession) that points at the user's
        // endorsing link. The title is the user's nickname followed by a fixed invitation text.
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = userInfoEntity.getEndorsing_link();
        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = userInfoEntity.getNickname() + " 特意邀请您来为他背书";
        if (TextUtils.isEmpty(subTitle)) {
            wxMediaMessage.description = "有身份的人都在这里";
        } else {
            wxMediaMessage.description = subTitle;
        }
        if (bitmap != null) {
            wxMediaMessage.setThumbImage(bitmap);
        }
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // The transaction is the current time in milliseconds, which tags each request separately.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.scene = SendMessageToWX.Req.WXSceneSession;
        request.message = wxMediaMessage;
        iwxapi.sendReq(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the refresh code closes this screen and passes that code back to the caller. Any
        // other result leaves the screen open.
        if (MyResumeDetailActivity.MY_DATA_REFRESH == resultCode) {
            keyBack(resultCode);
        }
    }

    /**
     * 按类型获取用户已有的卡片，没有则返回null
     */
    private GiftEntity getGiftEntity(int type) {
        // Returns the first card whose int type matches. It returns null when no card matches or
        // when userInfoEntity is null.
        GiftEntity giftEntity = null;
        if (userInfoEntity != null) {
            List<GiftEntity> giftEntities = userInfoEntity.getGiftEntities();
            for (int i = 0; i < giftEntities.size(); i++) {
                if (giftEntities.get(i).getTypeInt() == type) {
                    giftEntity = giftEntities.get(i);
                    return giftEntity;
                }
            }
        }
        return giftEntity;
    }
}
