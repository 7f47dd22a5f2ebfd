/*
 * Drives the list on the resume detail screen: position 0 is an empty spacer row sized from a
 * header view, and each later position shows one GiftEntity card, so list positions are data
 * indexes plus one. createView inflates a layout per card type, and convert fills it with one of
 * the set*CardData methods, skipping the fill when isRefresh reports that the holder already shows
 * that card's gift_id. init has to run after the header has been measured, because the spacer
 * height and every size based on the screen width come from it. Click handlers start other screens
 * from the stored activity and cast it to MyResumeDetailActivity to send statistics, so those
 * clicks need that activity type.
 */
package com.velsadex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.MyEndorsementActivity;
import com.velsadex.activity.MyResumeDetailActivity;
import com.velsadex.activity.VideoPlayerActivity;
import com.velsadex.activity.WebActivity;
import com.velsadex.custom.jrecyclerview.FullyLinearLayoutManager;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.ComputerEntity;
import com.velsadex.entity.DoubanEntity;
import com.velsadex.entity.EducationEntity;
import com.velsadex.entity.EndorsementEntity;
import com.velsadex.entity.ExperienceEntity;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.MessageEntity;
import com.velsadex.entity.PersonalEntity;
import com.velsadex.entity.ReportEntity;
import com.velsadex.entity.SkillEntity;
import com.velsadex.entity.ValuesEntity;
import com.velsadex.entity.VideoEntity;
import com.velsadex.entity.WeiboEntity;
import com.velsadex.entity.WeixinEntity;
import com.velsadex.entity.ZhihuEntity;
import com.velsadex.utile.CardUtile;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"RtlHardcoded", "UseSparseArrays"})
public class MyResumeListAdapter extends RecyclerAdapter<GiftEntity> {

    // View type of the spacer row at position 0. getItemViewType and createView handle it in the
    // same switch as the GiftEntity.RESUME_TYPE_ constants, so it has to differ from each of them.
    public static final int ITEM_HEADER = 0x4144;

    // Host activity. It starts the web, video and endorsement screens, and click handlers cast it
    // to MyResumeDetailActivity to call sendStatistics.
    private Activity activity;

    // Receives the URL of a tapped page in the skill image carousel. While it is null, taps on
    // those pages do nothing.
    private IMChatAdapter.OnImageClick onImageClick;

    // Spacer row height in pixels, set by init. It stays 0 until init runs, which leaves the
    // spacer with zero height.
    private int headerHeight = 0;

    // Display width in pixels, set by init. The education, skill image, video and computer cards
    // derive their image and item sizes from it.
    private int screenWidth = 0;

    // Total endorsement count used in the endorsement card's remaining-count text. Fills are
    // cached per holder, so a new value only appears after setRefresh or after the holder is bound
    // to a different card.
    private int endorsement_count = 0;

    // Maps each holder to the gift_id of the card it was last filled with. It is read by isRefresh
    // and replaced by setRefresh.
    private Map<RecyclerHolder, Integer> refreshMap = new HashMap<RecyclerHolder, Integer>();

    // Keeps the activity both for the base adapter and for starting screens from click handlers.
    public MyResumeListAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    // The header must already be measured, because its measured height minus the min_height_header
    // dimension becomes the spacer height: a 600 px header with a 150 px minimum gives a 450 px
    // spacer. The display width is read from the default display at the same time.
    public void init(Activity activity, View headerView) {
        float min = activity.getResources().getDimension(R.dimen.min_height_header);
        headerHeight = (int) (headerView.getMeasuredHeight() - min);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    public IMChatAdapter.OnImageClick getOnImageClick() {
        return onImageClick;
    }

    public void setOnImageClick(IMChatAdapter.OnImageClick onImageClick) {
        this.onImageClick = onImageClick;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    // Replacing the map forgets every fill, so each card is filled again on its next bind.
    public void setRefresh() {
        this.refreshMap = new HashMap<RecyclerHolder, Integer>();
    }

    public void setEndorsement_count(int endorsement_count) {
        this.endorsement_count = endorsement_count;
    }

    // Reports whether the holder already shows this gift_id's card since the map was last
    // replaced. The first call for a holder, or a call with another card than it shows, stores the
    // id and returns false, so the card gets filled. A repeat call returns true and the fill is
    // skipped.
    private boolean isRefresh(int gift_id, RecyclerHolder holder) {
        if (refreshMap.get(holder) == null) {
            refreshMap.put(holder, gift_id);
            return false;
        } else if (refreshMap.get(holder) != gift_id) {
            refreshMap.put(holder, gift_id);
            return false;
        } else {
            return true;
        }
    }

    // Adds one row for the spacer, so n cards give n + 1 rows, and an empty list still shows the
    // spacer.
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    // Position 0 is always the spacer. Any other position takes its card type from the entity at
    // position − 1, so position 3 uses getItem(2).
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_HEADER;
        } else {
            return getItem(position - 1).getTypeInt();
        }
    }

    // Inflates one layout per view type; the spacer uses view_empty, whose linearlayout_empty
    // convert resizes. A view type matching none of the cases returns null.
    @Override
    public View createView(LayoutInflater mInflater, ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case GiftEntity.RESUME_TYPE_PERSONAL:
                view = mInflater.inflate(R.layout.view_resume_card_personal, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_EDUCATION:
                view = mInflater.inflate(R.layout.view_resume_card_education, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_EXPERIENCE:
                view = mInflater.inflate(R.layout.view_resume_card_experience, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_ENDORSEMENT:
                view = mInflater.inflate(R.layout.view_resume_card_endorsements, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_VALUES:
                view = mInflater.inflate(R.layout.view_resume_card_three_view, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_SKILL:
                view = mInflater.inflate(R.layout.view_resume_card_skill, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_SKILL_IMAGE:
                view = mInflater.inflate(R.layout.view_resume_card_skill_image, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_ZHIHU:
                view = mInflater.inflate(R.layout.view_resume_card_zhihu, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_DOUBAN:
                view = mInflater.inflate(R.layout.view_resume_card_douban, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_WEIXIN:
                view = mInflater.inflate(R.layout.view_resume_card_weixin, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_WEIBO:
                view = mInflater.inflate(R.layout.view_resume_card_weibo, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_VIDEO:
                view = mInflater.inflate(R.layout.view_resume_card_video, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_COMPUTER:
                view = mInflater.inflate(R.layout.view_resume_card_computer, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_REPORT:
                view = mInflater.inflate(R.layout.view_resume_card_report, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_EMPTY:
                view = mInflater.inflate(R.layout.view_resume_card_empty, parent, false);
                break;
            case ITEM_HEADER:
                view = mInflater.inflate(R.layout.view_empty, parent, false);
                break;
        }
        return view;
    }

    // The card is read again with getItem(position - 1) to step over the spacer row, instead of
    // being taken from the item argument. Empty-type cards do not go through isRefresh, so they
    // are refilled on every bind and never touch refreshMap. Every other type is filled only when
    // isRefresh returns false. Because the cache key is gift_id, two different cards sharing a
    // gift_id in the same holder would keep the first card's views.
    @Override
    public void convert(RecyclerHolder holder, GiftEntity item, int position) {
        int type = getItemViewType(position);
        if (type == ITEM_HEADER) {
            // The spacer's LinearLayout gets headerHeight on every bind, so a value changed by
            // init takes effect the next time row 0 is bound.
            LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.linearlayout_empty);
            LayoutParams params = linearLayout.getLayoutParams();
            params.height = headerHeight;
            linearLayout.setLayoutParams(params);
        } else {
            final GiftEntity giftEntity = getItem(position - 1);
            if (type == GiftEntity.RESUME_TYPE_EMPTY) {
                setEmptyCardData(giftEntity.getType(), holder);
            } else if (!isRefresh(giftEntity.getGift_id(), holder)) {
                switch (type) {
                    case GiftEntity.RESUME_TYPE_PERSONAL:
                        setPersonalCardData(giftEntity, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_EDUCATION:
                        setEducationCardData(giftEntity, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_EXPERIENCE:
                        setExperienceCardData(giftEntity, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_VALUES:
                        setValuesCardData(giftEntity, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_SKILL_IMAGE:
                        setSkillImageCardData(giftEntity, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_SKILL:
                        setSkillCardData(giftEntity, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_ZHIHU:
                        setZhihuCardData(giftEntity, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_DOUBAN:
                        setDoubanCardData(giftEntity, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_WEIXIN:
                        setWeixinCardData(giftEntity, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_ENDORSEMENT:
                        setEndorsementCardData(giftEntity, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_WEIBO:
                        setWeiboCardData(giftEntity, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_VIDEO:
                        setVideoCardData(giftEntity, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_COMPUTER:
                        setComputerCardData(giftEntity, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_REPORT:
                        setReportCardData(giftEntity, holder);
                        break;
                }
            }
        }
    }

    //设置空卡片数据
    private void setEmptyCardData(String type, RecyclerHolder holder) {
        // The explanation text, type label and logo all come from CardUtile lookups on the card's
        // type string, so an empty card carries no data of its own.
        holder.setText(R.id.textview_resume_card_empty, CardUtile.getExplainByType(type));
        holder.setText(R.id.textview_resume_card_empty_type, CardUtile.getTextByType(type));
        holder.setImageResource(R.id.imageview_resume_card_emptylogo, CardUtile.getLogoByType(type));
    }

    //设置个人信息卡片数据
    private void setPersonalCardData(GiftEntity giftEntity, RecyclerHolder holder) {
        // The gift is cast to PersonalEntity, so this card type must carry that entity. The
        // birthday value goes into the age text view as it is, and the city gets a fixed prefix.
        PersonalEntity personalEntity = (PersonalEntity) giftEntity.getGift();
        holder.setText(R.id.textview_resume_card_personal_age, personalEntity.getBirthday());
        holder.setText(R.id.textview_resume_card_personal_constellation, personalEntity.getConstellation());
        holder.setText(R.id.textview_resume_card_personal_blood_type, personalEntity.getBlood_type());
        holder.setText(R.id.textview_resume_card_personal_location, "现居" + personalEntity.getCity());
    }

    //设置教育经历卡片数据
    private void setEducationCardData(GiftEntity giftEntity, RecyclerHolder holder) {
        EducationEntity educationEntity = (EducationEntity) giftEntity.getGift();
        // Joins enrollment time, degree and major on one line, separated by tab, bar, tab.
        holder.setText(R.id.textview_resume_card_education_school_info,
                educationEntity.getEnrollment_time() + "\t|\t" +
                        educationEntity.getDegree() + "\t|\t" +
                        educationEntity.getMajor());

        ImageView imageView_school_name = (ImageView) holder.getView(R.id.imageview_resume_card_education_school_name);
        LayoutParams layoutParams = imageView_school_name.getLayoutParams();
        // The name image gets two fifths of the screen width, with the integer division done
        // first, and a height of 0.32 of that width. A 1080 px screen gives 216 * 2 = 432 px wide
        // and (int) 138.24 = 138 px high.
        layoutParams.width = screenWidth / 5 * 2;
        layoutParams.height = (int) (layoutParams.width * 0.32);
        imageView_school_name.setLayoutParams(layoutParams);
        ImageDisplayUtile.getInstance().displayImage(imageView_school_name, educationEntity.getSchool_name_image());

        // The text name shows only when there is no name image. Otherwise it is set to an empty
        // string, so a reused holder does not keep a name from an earlier card.
        if (TextUtils.isEmpty(educationEntity.getSchool_name_image())) {
            holder.setText(R.id.textview_resume_card_education_school_name, educationEntity.getSchool_name());
        } else {
            holder.setText(R.id.textview_resume_card_education_school_name, "");
        }

        // measure(0, 0) passes an unspecified measure spec, which gives the card's natural height
        // before layout. The badge square is that height minus Utils.dip2px of 30.
        holder.itemView.measure(0, 0);
        ImageView imageView_school_badge = (ImageView) holder.getView(R.id.imageview_resume_card_education_school_badge);
        // Copying the existing params into FrameLayout.LayoutParams keeps their other settings and
        // adds gravity, which pins the badge to the right and centres it vertically. The negative
        // right margin of a third of the width pushes the badge partly past the right edge: a 210
        // px badge gets −70.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageView_school_badge.getLayoutParams());
        params.width = holder.itemView.getMeasuredHeight() - Utils.dip2px(getContext(), 30);
        params.height = params.width;
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.setMargins(0, 0, -(params.width / 3), 0);
        imageView_school_badge.setLayoutParams(params);
        ImageDisplayUtile.getInstance().displayImage(imageView_school_badge, educationEntity.getSchool_badge());
    }

    //设置工作经历卡片数据
    private void setExperienceCardData(GiftEntity giftEntity, RecyclerHolder holder) {
        ExperienceEntity experienceEntity = (ExperienceEntity) giftEntity.getGift();
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.linearlayout_resume_card_experience_history);
        // Old rows are cleared first; otherwise each refill of a reused holder would append the
        // history again.
        linearLayout.removeAllViews();
        for (int i = 0; i < experienceEntity.getExperiences().size(); i++) {
            ExperienceEntity.Info info = experienceEntity.getExperiences().get(i);
            View view = LinearLayout.inflate(getContext(), R.layout.view_experience_textview, null);
            TextView textView = (TextView) view.findViewById(R.id.textview_experience_history);
            // Each entry becomes HTML: the job as a heading, then the start and end times joined
            // by a tilde, then the company, each in its own paragraph. Html.fromHtml turns this
            // into styled text.
            String join = "<p><h1>" + info.getJob() + "</h1></p><p>" + info.getTime_from() + "~" + info.getTime_to() + "</p><p>"
                    + info.getCorp() + "</p>";
            textView.setText(Html.fromHtml(join));
            linearLayout.addView(textView);
        }
    }

    //设置价值观卡片数据
    private void setValuesCardData(GiftEntity giftEntity, RecyclerHolder holder) {
        ValuesEntity valuesEntity = (ValuesEntity) giftEntity.getGift();
        ImageView imageView = (ImageView) holder.getView(R.id.imageview_resume_card_three_view_celebrity);
        ImageDisplayUtile.getInstance().displayAvatar(imageView, valuesEntity.getCelebrity().getImage_url());
        // Puts the name and the reason on two lines of one text view.
        String celebrity = valuesEntity.getCelebrity().getName() + "\n" + valuesEntity.getCelebrity().getReason();
        holder.setText(R.id.textview_resume_card_three_view_celebrity, celebrity);
        String opinion = "";
        // Every opinion, the last one included, is followed by a newline, so ["a", "b"] gives
        // "a\nb\n" and an empty array gives an empty string. The style text below is built the
        // same way.
        for (int i = 0; i < valuesEntity.getOpinion().length; i++) {
            opinion += (valuesEntity.getOpinion()[i] + "\n");
        }
        holder.setText(R.id.textview_resume_card_three_view_opinion, opinion);
        String style = "";
        for (int i = 0; i < valuesEntity.getStyle().length; i++) {
            style += (valuesEntity.getStyle()[i] + "\n");
        }
        holder.setText(R.id.textview_resume_card_three_view_style, style);
    }

    //设置专业技能图片卡片数据
    private void setSkillImageCardData(GiftEntity giftEntity, RecyclerHolder holder) {
        final SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();
        holder.setText(R.id.textview_resume_card_skill_image_title, skillEntity.getAbility());
        holder.setText(R.id.textview_resume_card_skill_image_detail, skillEntity.getDetail());
        String link = skillEntity.getLink();
        ImageButton button = (ImageButton) holder.getView(R.id.imagebutton_resume_card_skill_image_link);
        // INVISIBLE, not GONE, keeps the button's space in the layout when there is no link.
        button.setVisibility(TextUtils.isEmpty(link) ? View.INVISIBLE : View.VISIBLE);
        // Each tap sends a "link_click" statistic and then opens WebActivity with the skill's link
        // as url and its ability as title.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyResumeDetailActivity) activity).sendStatistics("link_click", "");
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", skillEntity.getLink());
                intent.putExtra("title", skillEntity.getAbility());
                activity.startActivity(intent);
            }
        });

        //绘制图片轮播
        List<SkillEntity.Image> images = skillEntity.getImages();
        final ViewPager viewPager = (ViewPager) holder.getView(R.id.viewpager_resume_card_skill_image);
        LayoutParams params = viewPager.getLayoutParams();
        // The carousel is the screen width minus Utils.dip2px of 30, and half as tall. If those
        // values are 1080 and 90, it is 990 by 495.
        params.width = screenWidth - Utils.dip2px(getContext(), 30);
        params.height = params.width / 2;
        viewPager.setLayoutParams(params);
        LinearLayout linearLayout_dot = (LinearLayout) holder.getView(R.id.linearlayout_resume_card_skill_image_dot);
        // Dots are rebuilt on every fill. The dot row is hidden when there are fewer than two
        // images.
        linearLayout_dot.removeAllViews();
        List<View> views = new ArrayList<View>();
        linearLayout_dot.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        final List<ImageView> imageView_dots = new ArrayList<ImageView>();
        // Dots and pages are created in the same loop, so dot j always belongs to page j.
        for (int i = 0; i < images.size(); ++i) {
            final String imageUri = images.get(i).getUrl();

            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.dot_select_white);
            imageView.setPadding(5, 0, 5, 0);
            linearLayout_dot.addView(imageView);
            // The disabled dot marks the current page, starting with the first. onPageSelected
            // keeps this by disabling only the dot whose index equals the selected page.
            imageView.setEnabled(i != 0);
            imageView_dots.add(imageView);

            ImageView pageView = new ImageView(getContext());
            pageView.setScaleType(ScaleType.CENTER_CROP);
            pageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Each page captures its own imageUri, so a tap reports that page's URL to
            // onImageClick.
            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onImageClick != null)
                        onImageClick.imageClick(imageUri);
                }
            });

            ImageDisplayUtile.getInstance().displayImage(pageView, imageUri);
            views.add(pageView);
        }
        // MyPagerAdapter gets the page views built above, one per image, in list order.
        viewPager.setAdapter(new MyPagerAdapter(views));
        // A reused holder's pager would still hold the listener with the previous card's dot list,
        // so listeners are cleared before the new one is added.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int j = 0; j < imageView_dots.size(); j++) {
                    imageView_dots.get(j).setEnabled(position != j);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        //设置view的高度
        View shade = holder.getView(R.id.view_resume_card_skill_image);
        // The shade view gets the same size as the carousel, so it covers it exactly.
        params = shade.getLayoutParams();
        params.width = screenWidth - Utils.dip2px(getContext(), 30);
        params.height = params.width / 2;
        shade.setLayoutParams(params);

        //设置文章链接
        final SkillEntity.Article article = skillEntity.getArticle();
        LinearLayout linearLayout_article = (LinearLayout) holder.getView(R.id.linearlayout_resume_card_skill_image_article);
        // The article block shows only when the link, subject and summary are all non-empty;
        // otherwise it is GONE.
        if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(article.getSubject()) && !TextUtils.isEmpty(article.getSummary())) {
            linearLayout_article.setVisibility(View.VISIBLE);
            ImageView imageView_img = (ImageView) holder.getView(R.id.imageview_resume_card_skill_image_article_img);
            String imgUrl = article.getThumb_image_url();
            // Falls back to the default image URL when the thumbnail URL is empty.
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = article.getDefault_image_url();
            }
            ImageDisplayUtile.getInstance().displayImage(imageView_img, imgUrl);
            holder.setText(R.id.textview_resume_card_skill_image_article_title, article.getSubject());
            holder.setText(R.id.textview_resume_card_skill_image_article_summary, article.getSummary());
            // The dateline is multiplied by 1000L to give milliseconds as a long. If the dateline
            // is an int, an int product would overflow for values like 1,500,000,000.
            holder.setText(R.id.textview_resume_card_skill_image_article_timestemp, Utils.getDate(article.getDateline() * 1000L));
            // Tapping the article opens the same skill link and title as the link button.
            linearLayout_article.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MyResumeDetailActivity) activity).sendStatistics("link_click", "");
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", skillEntity.getLink());
                    intent.putExtra("title", skillEntity.getAbility());
                    activity.startActivity(intent);
                }
            });
        } else {
            linearLayout_article.setVisibility(View.GONE);
        }
    }

    //设置专业技能卡片数据
    private void setSkillCardData(GiftEntity giftEntity, RecyclerHolder holder) {
        // Fills the same fields as setSkillImageCardData without the carousel: ability, detail,
        // link button and the optional article block.
        final SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();
        holder.setText(R.id.textview_resume_card_skill_title, skillEntity.getAbility());
        holder.setText(R.id.textview_resume_card_skill_detail, skillEntity.getDetail());
        String link = skillEntity.getLink();
        ImageButton button = (ImageButton) holder.getView(R.id.imagebutton_resume_card_skill_link);
        button.setVisibility(TextUtils.isEmpty(link) ? View.INVISIBLE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyResumeDetailActivity) activity).sendStatistics("link_click", "");
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", skillEntity.getLink());
                intent.putExtra("title", skillEntity.getAbility());
                activity.startActivity(intent);
            }
        });

        // Uses the same visibility rule as the image variant: the article shows only with a link,
        // a subject and a summary.
        final SkillEntity.Article article = skillEntity.getArticle();
        LinearLayout linearLayout_article = (LinearLayout) holder.getView(R.id.linearlayout_resume_card_skill_article);
        if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(article.getSubject()) && !TextUtils.isEmpty(article.getSummary())) {
            linearLayout_article.setVisibility(View.VISIBLE);
            ImageView imageView_img = (ImageView) holder.getView(R.id.imageview_resume_card_skill_article_img);
            String imgUrl = article.getThumb_image_url();
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = article.getDefault_image_url();
            }
            ImageDisplayUtile.getInstance().displayImage(imageView_img, imgUrl);
            holder.setText(R.id.textview_resume_card_skill_article_title, article.getSubject());
            holder.setText(R.id.textview_resume_card_skill_article_summary, article.getSummary());
            // Seconds times 1000L give the milliseconds, as a long, that Utils.getDate formats.
            holder.setText(R.id.textview_resume_card_skill_article_timestemp, Utils.getDate(article.getDateline() * 1000L));
            linearLayout_article.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MyResumeDetailActivity) activity).sendStatistics("link_click", "");
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", skillEntity.getLink());
                    intent.putExtra("title", skillEntity.getAbility());
                    activity.startActivity(intent);
                }
            });
        } else {
            linearLayout_article.setVisibility(View.GONE);
        }
    }


    //设置知乎卡片数据
    private void setZhihuCardData(GiftEntity giftEntity, RecyclerHolder holder) {
        final ZhihuEntity zhihuEntity = (ZhihuEntity) giftEntity.getGift();

        // Counts are turned into text by concatenating them with an empty string.
        holder.setText(R.id.textview_resume_card_zhihu_agrees, "" + zhihuEntity.getAgree());
        holder.setText(R.id.textview_resume_card_zhihu_thinks, "" + zhihuEntity.getThanks());

        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.linearlayout_resume_card_zhihu_topic);
        // Topics go in a horizontal list and answers in a vertical one below it; each section is
        // GONE when its list is empty. Every fill sets a new adapter and layout manager.
        if (zhihuEntity.getTopics().size() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview_resume_card_zhihu_topic);
            recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.HORIZONTAL, false));
            ZhihuTopicAdapter adapter = new ZhihuTopicAdapter(getContext());
            // Taps on a topic are passed to the card root's performClick, so they act like a tap
            // on the card.
            adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.itemView.performClick();
                }
            });
            adapter.setDatas(zhihuEntity.getTopics(), false);
            recyclerView.setAdapter(adapter);
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        linearLayout = (LinearLayout) holder.getView(R.id.linearlayout_resume_card_zhihu_answer);
        if (zhihuEntity.getAnswers().size() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview_resume_card_zhihu_answer);
            recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.VERTICAL, false));
            ZhihuAnswerAdapter adapter = new ZhihuAnswerAdapter(getContext());
            // Taps on an answer are forwarded to the card root in the same way.
            adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.itemView.performClick();
                }
            });
            adapter.setDatas(zhihuEntity.getAnswers(), false);
            recyclerView.setAdapter(adapter);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        ImageButton button = (ImageButton) holder.getView(R.id.imagebutton_resume_card_zhihu_link);
        // The homepage button is INVISIBLE when there is no homepage. A tap sends "link_click" and
        // opens the homepage in WebActivity with a fixed title.
        button.setVisibility(TextUtils.isEmpty(zhihuEntity.getHomepage()) ? View.INVISIBLE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyResumeDetailActivity) activity).sendStatistics("link_click", "");
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", zhihuEntity.getHomepage());
                intent.putExtra("title", "知乎");
                activity.startActivity(intent);
            }
        });
    }

    //设置豆瓣卡片数据
    private void setDoubanCardData(GiftEntity giftEntity, RecyclerHolder holder) {
        final DoubanEntity doubanEntity = (DoubanEntity) giftEntity.getGift();

        // Book, movie and music collection counts are shown as plain numbers.
        holder.setText(R.id.textview_resume_card_douban_books, "" + doubanEntity.getCollect().getBook());
        holder.setText(R.id.textview_resume_card_douban_movies, "" + doubanEntity.getCollect().getMovie());
        holder.setText(R.id.textview_resume_card_douban_albums, "" + doubanEntity.getCollect().getMusic());

        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.linearlayout_resume_card_douban_doulist);
        // List entries are laid out horizontally and forward taps to the card root. The section is
        // hidden when there are none.
        if (doubanEntity.getDouLists().size() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview_resume_card_douban_doulist);
            recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.HORIZONTAL, false));
            DoubanDouListAdapter adapter = new DoubanDouListAdapter(getContext());
            adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.itemView.performClick();
                }
            });
            adapter.setDatas(doubanEntity.getDouLists(), false);
            recyclerView.setAdapter(adapter);
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        linearLayout = (LinearLayout) holder.getView(R.id.linearlayout_resume_card_douban_hots);
        if (doubanEntity.getReviews().size() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview_resume_card_douban_hots);
            recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.VERTICAL, false));
            DoubanReviewAdapter adapter = new DoubanReviewAdapter(getContext());
            // Reviews forward long presses instead of taps, and return whatever the card root's
            // performLongClick returns as the consumed flag.
            adapter.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return holder.itemView.performLongClick();
                }
            });
            adapter.setDatas(doubanEntity.getReviews(), false);
            recyclerView.setAdapter(adapter);
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        ImageButton button = (ImageButton) holder.getView(R.id.imagebutton_resume_card_douban_link);
        // Follows the same homepage button rule as the other linked cards, with its own fixed
        // title.
        button.setVisibility(TextUtils.isEmpty(doubanEntity.getHomepage()) ? View.INVISIBLE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyResumeDetailActivity) activity).sendStatistics("link_click", "");
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", doubanEntity.getHomepage());
                intent.putExtra("title", "豆瓣");
                activity.startActivity(intent);
            }
        });
    }

    //设置微信卡片数据
    private void setWeixinCardData(GiftEntity giftEntity, RecyclerHolder holder) {
        final WeixinEntity weixinEntity = (WeixinEntity) giftEntity.getGift();

        // Follower and page view counts are shown as numbers, with the article's subject and
        // summary below them.
        holder.setText(R.id.textview_resume_card_weixin_fans, "" + weixinEntity.getFollowers_count());
        holder.setText(R.id.textview_resume_card_weixin_reads, "" + weixinEntity.getPageview_count());
        holder.setText(R.id.textview_resume_card_weixin_title, weixinEntity.getArticle().getSubject());
        holder.setText(R.id.textview_resume_card_weixin_detail, weixinEntity.getArticle().getSummary());

        ImageButton button = (ImageButton) holder.getView(R.id.imagebutton_resume_card_weixin_link);
        // The button depends on the article's link, not on a homepage, and a tap opens that link.
        button.setVisibility(TextUtils.isEmpty(weixinEntity.getArticle().getLink()) ? View.INVISIBLE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyResumeDetailActivity) activity).sendStatistics("link_click", "");
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", weixinEntity.getArticle().getLink());
                intent.putExtra("title", "微信");
                activity.startActivity(intent);
            }
        });
    }

    //设置背书数据
    private void setEndorsementCardData(final GiftEntity giftEntity, RecyclerHolder holder) {
        EndorsementEntity endorsementEntity = (EndorsementEntity) giftEntity.getGift();
        // The placeholder branch covers a hidden card (is_hide nonzero) or a missing endorsement
        // (id 0), and shows the full endorsement_count as remaining. Otherwise one endorsement is
        // displayed, so the remaining count is one less: a total of 5 shows 4.
        if (giftEntity.getIs_hide() != 0 || endorsementEntity.getEndorsement_id() == 0) {
            holder.setText(R.id.textview_resume_card_endorsements_detail, "当前无任何背书显示在主页");
            holder.setImageBitmap(R.id.imageview_resume_card_endorsements_avatar, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_resume_card_nill));
            holder.setText(R.id.textview_resume_card_endorsements_count, "还有" + endorsement_count + "条");
        } else {
            holder.setText(R.id.textview_resume_card_endorsements_detail, endorsementEntity.getDetail() + "\n" + endorsementEntity.getEndorser_nickname());
            ImageView imageView = (ImageView) holder.getView(R.id.imageview_resume_card_endorsements_avatar);
            ImageDisplayUtile.getInstance().displayAvatar(imageView, endorsementEntity.getEndorser_avatar());
            holder.setText(R.id.textview_resume_card_endorsements_count, "还有" + (endorsement_count - 1) + "条");
        }
        MessageEntity.MessageData messageData = endorsementEntity.getMessageData();
        // The new-message strip shows only when there is message data, and the sender's nickname
        // gets a tilde prefix.
        if (messageData != null) {
            holder.getView(R.id.linearlayout_resume_card_endorsements_new).setVisibility(View.VISIBLE);
            holder.setText(R.id.textview_resume_card_endorsements_new_message, messageData.getDetail());
            holder.setText(R.id.textview_resume_card_endorsements_new_from, "~" + messageData.getNickname());
        } else {
            holder.getView(R.id.linearlayout_resume_card_endorsements_new).setVisibility(View.GONE);
        }
        // Opens MyEndorsementActivity with the whole GiftEntity as an extra and request code 1, so
        // the result comes back to the host activity's onActivityResult. The extra requires
        // GiftEntity to be Serializable or Parcelable.
        holder.getView(R.id.linearlayout_resume_card_endorsements).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MyEndorsementActivity.class);
                intent.putExtra("giftEntity", giftEntity);
                activity.startActivityForResult(intent, 1);
            }
        });
    }

    //设置微博卡片数据
    private void setWeiboCardData(GiftEntity giftEntity, RecyclerHolder holder) {
        final WeiboEntity weiboEntity = (WeiboEntity) giftEntity.getGift();

        holder.setText(R.id.textview_resume_card_weibo_fan, "" + weiboEntity.getFollowers_count());
        holder.setText(R.id.textview_resume_card_weibo_nickname, weiboEntity.getScreen_name());
        ImageView imageView_avatar = (ImageView) holder.getView(R.id.imageview_resume_card_weibo_avatar);
        ImageDisplayUtile.getInstance().displayAvatar(imageView_avatar, weiboEntity.getAvatar());

        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.linearlayout_resume_card_weibo_article);
        // Only the first status is shown, with its repost count, text and thumbnail; tapping it
        // sends "link_click" and opens the status link. The block is GONE when there are no
        // statuses.
        if (weiboEntity.getStatuses().size() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            final WeiboEntity.Status status = weiboEntity.getStatuses().get(0);
            holder.setText(R.id.textview_resume_card_weibo_forward, "" + status.getReposts_count());
            holder.setText(R.id.textview_resume_card_weibo_detail, status.getText());
            ImageView imageView_img = (ImageView) holder.getView(R.id.imageview_resume_card_weibo_img);
            ImageDisplayUtile.getInstance().displayImage(imageView_img, status.getThumb_image_url());
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MyResumeDetailActivity) activity).sendStatistics("link_click", "");
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", status.getLink());
                    intent.putExtra("title", "微博");
                    activity.startActivity(intent);
                }
            });
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        linearLayout = (LinearLayout) holder.getView(R.id.linearlayout_resume_card_weibo_fan);
        // Likewise only the first follower's name and avatar are shown, and the block is hidden
        // when there are no followers.
        if (weiboEntity.getFollowers().size() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            final WeiboEntity.Follower follower = weiboEntity.getFollowers().get(0);
            holder.setText(R.id.textview_resume_card_weibo_fan_nickname, follower.getScreen_name());
            ImageView imageView = (ImageView) holder.getView(R.id.imageview_resume_card_weibo_fan_avatar);
            ImageDisplayUtile.getInstance().displayAvatar(imageView, follower.getAvatar());
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        ImageButton button = (ImageButton) holder.getView(R.id.imagebutton_resume_card_weibo_link);
        button.setVisibility(TextUtils.isEmpty(weiboEntity.getHomepage()) ? View.INVISIBLE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyResumeDetailActivity) activity).sendStatistics("link_click", "");
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", weiboEntity.getHomepage());
                intent.putExtra("title", "微博");
                activity.startActivity(intent);
            }
        });
    }

    //设置视频卡片数据
    private void setVideoCardData(GiftEntity giftEntity, RecyclerHolder holder) {
        final VideoEntity videoEntity = (VideoEntity) giftEntity.getGift();
        ImageView imageView = (ImageView) holder.getView(R.id.imageview_resume_card_video_album);
        LayoutParams params = imageView.getLayoutParams();
        // The thumbnail spans the screen width minus Utils.dip2px of 30 and is 0.45 of that tall:
        // 990 px wide gives (int) 445.5 = 445 px.
        params.width = screenWidth - Utils.dip2px(getContext(), 30);
        params.height = (int) (params.width * 0.45);
        imageView.setLayoutParams(params);
        String imgUrl = videoEntity.getVideo_thumb_jpg();
        ImageDisplayUtile.getInstance().displayImage(imageView, imgUrl);
        // A tap sends "video_click" and passes the whole VideoEntity to VideoPlayerActivity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyResumeDetailActivity) activity).sendStatistics("video_click", "");
                Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
                intent.putExtra("videoEntity", videoEntity);
                activity.startActivity(intent);
            }
        });
        // Utils.getOften turns the video duration into the text for the duration view.
        holder.setText(R.id.textview_resume_card_video_often, Utils.getOften(videoEntity.getVideo_duration()));
        String title = "";
        // Topics are joined with the tab, bar, tab separator only between items: ["a", "b", "c"]
        // gives "a\t|\tb\t|\tc", and an empty array gives an empty title.
        for (int i = 0; i < videoEntity.getVideo_topics().length; i++) {
            title += videoEntity.getVideo_topics()[i];
            if (videoEntity.getVideo_topics().length - 1 > i) {
                title += "\t|\t";
            }
        }
        holder.setText(R.id.textview_resume_card_video_title, title);
    }

    //设置报道卡片数据
    private void setReportCardData(GiftEntity giftEntity, RecyclerHolder holder) {
        final ReportEntity reportEntity = (ReportEntity) giftEntity.getGift();
        ImageView imageView_media = (ImageView) holder.getView(R.id.imageview_resume_card_report_media);
        ImageDisplayUtile.getInstance().displayImage(imageView_media, reportEntity.getMedia_image_on_url());

        ImageView imageView_img = (ImageView) holder.getView(R.id.imageview_resume_card_report_img);
        // Falls back to the default image when the thumbnail URL is empty.
        String imgUrl = reportEntity.getThumb_image_url();
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = reportEntity.getDefault_image_url();
        }
        ImageDisplayUtile.getInstance().displayImage(imageView_img, imgUrl);
        holder.setText(R.id.textview_resume_card_report_summary, reportEntity.getSubject() + "\n" + reportEntity.getSummary());
        // report_date in seconds becomes milliseconds, as a long, and is formatted as yyyy.MM.dd.
        holder.setText(R.id.textview_resume_card_report_date, Utils.getDate(reportEntity.getReport_date() * 1000L, "yyyy.MM.dd"));
        // The link button and the article block both send "link_click" and open the same report
        // link with the same fixed title.
        holder.getView(R.id.imagebutton_resume_card_report_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyResumeDetailActivity) activity).sendStatistics("link_click", "");
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", reportEntity.getLink());
                intent.putExtra("title", "媒体报道");
                activity.startActivity(intent);
            }
        });
        holder.getView(R.id.linearlayout_resume_card_report_article).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyResumeDetailActivity) activity).sendStatistics("link_click", "");
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", reportEntity.getLink());
                intent.putExtra("title", "媒体报道");
                activity.startActivity(intent);
            }
        });
    }

    //设置电脑技能卡片数据，每页4项
    private void setComputerCardData(GiftEntity giftEntity, RecyclerHolder holder) {
        ComputerEntity computerEntity = (ComputerEntity) giftEntity.getGift();

        int size = computerEntity.getComputers().size();
        // Divides the items into pages of four, rounding up: 9 items give 9 / 4 + 1 = 3 pages, 8
        // give 2, and 0 give none, which leaves an empty pager of height 0 with no dots.
        int pageCount = size / 4 + (size % 4 == 0 ? 0 : 1);
        int height = 0;
        final ViewPager viewPager = (ViewPager) holder.getView(R.id.viewpager_resume_card_computer);
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            LinearLayout base = new LinearLayout(getContext());
            base.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            base.setGravity(Gravity.CENTER);
            // Page taps are forwarded to the card root.
            base.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.itemView.performClick();
                }
            });
            // Page i takes items i*4 to i*4+3. The size check stops at the end of the list, so the
            // last page may hold fewer than four.
            for (int j = i * 4; j < i * 4 + 4; j++) {
                if (computerEntity.getComputers().size() > j) {
                    ComputerEntity.Computer computer = computerEntity.getComputers().get(j);
                    // Each item view is inflated against base for its layout params but added
                    // explicitly below. Wrapping it in a RecyclerHolder gives the same getView and
                    // setText helpers used for cards.
                    RecyclerHolder computerHolder = new RecyclerHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_computer, base, false), getContext());
                    ImageView imageView = (ImageView) computerHolder.getView(R.id.imageview_computer_logo);
                    ImageDisplayUtile.getInstance().displayImage(imageView, computer.getComputer_image_on_url());
                    computerHolder.setText(R.id.textview_computer_skill, computer.getComputer_name());
                    // getLevel is used as a 1-based index into Utils.ComputerLevel, so level 1
                    // reads element 0.
                    computerHolder.setText(R.id.textview_computer_level, Utils.ComputerLevel[computer.getLevel() - 1]);
                    LinearLayout linearLayout_computer = (LinearLayout) computerHolder.getView(R.id.linearlayout_computer);
                    LayoutParams params = linearLayout_computer.getLayoutParams();
                    // Each item is a quarter of the screen width minus Utils.dip2px of 60. With
                    // 1080 and 180 that is 225 px.
                    params.width = (screenWidth - Utils.dip2px(getContext(), 60)) / 4;
                    linearLayout_computer.setLayoutParams(params);
                    base.addView(computerHolder.itemView);
                }
            }
            // Only the first page is measured, with an unspecified spec, and its height is used
            // for the whole pager.
            if (height == 0) {
                base.measure(0, 0);
                height = base.getMeasuredHeight();
            }
            views.add(base);
        }
        // ViewPager does not size itself to its pages' content, so the measured height is set on
        // it explicitly.
        LayoutParams params = viewPager.getLayoutParams();
        params.height = height;
        viewPager.setLayoutParams(params);

        viewPager.setAdapter(new MyPagerAdapter(views));

        final LinearLayout linearLayout_dot = (LinearLayout) holder.getView(R.id.linearlayout_resume_card_computer_dot);
        // One blue dot per page, and the row is hidden when there is only one page. The disabled
        // dot marks the current page, starting with the first.
        linearLayout_dot.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
        linearLayout_dot.removeAllViews();
        final List<ImageView> imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < pageCount; ++i) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.dot_select_blue);
            imageView.setPadding(5, 0, 5, 0);
            linearLayout_dot.addView(imageView);
            imageView.setEnabled(i != 0);
            imageViews.add(imageView);
        }
        // Clearing first removes the listener left by an earlier fill of this holder, whose dot
        // list would no longer match.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int j = 0; j < imageViews.size(); j++) {
                    imageViews.get(j).setEnabled(position != j);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }
}
