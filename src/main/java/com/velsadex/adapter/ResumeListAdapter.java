/*
 * Binds a list of GiftEntity cards to a RecyclerView of resume cards, with one blank spacer row at
 * position 0 whose height comes from the header view passed to init. getItemCount adds one for
 * that row, and getItemViewType and convert shift every other position back by one. createView
 * picks a layout per card type, and convert hands the card to a per-type method that casts the
 * gift payload and fills the views. refreshMap makes convert skip a holder that already shows the
 * same gift_id, so setRefresh must be called before changed content can be redrawn. init must run
 * after the header has been measured, because the spacer height and all width-based sizing read
 * headerHeight and screenWidth, which stay 0 until then.
 */
package com.velsadex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.ResumeDetailActivity;
import com.velsadex.activity.VideoPlayerActivity;
import com.velsadex.custom.jrecyclerview.FullyLinearLayoutManager;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.ComputerEntity;
import com.velsadex.entity.DoubanEntity;
import com.velsadex.entity.EducationEntity;
import com.velsadex.entity.EndorsementEntity;
import com.velsadex.entity.ExperienceEntity;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.PersonalEntity;
import com.velsadex.entity.ReportEntity;
import com.velsadex.entity.SkillEntity;
import com.velsadex.entity.ValuesEntity;
import com.velsadex.entity.VideoEntity;
import com.velsadex.entity.WeiboEntity;
import com.velsadex.entity.WeixinEntity;
import com.velsadex.entity.ZhihuEntity;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"RtlHardcoded", "UseSparseArrays"})
public class ResumeListAdapter extends RecyclerAdapter<GiftEntity>
{
    // View type of the spacer row at position 0. It differs from every card type, because
    // createView's switch lists them all as case labels and Java rejects duplicate constant
    // labels.
    public static final int ITEM_HEADER = 16708;

    // Receives the url of a tapped image in the skill image pager. It may stay null, and then such
    // taps do nothing.
    private IMChatAdapter.OnImageClick onImageClick;

    // Maps each holder to the gift_id of the card it was last filled with. It is rebuilt by
    // setRefresh.
    private Map<RecyclerHolder, Integer> refreshMap = new HashMap<RecyclerHolder, Integer>();
    // Total number of endorsements, read only by setEndorsementCardData to build the
    // remaining-count text. It is 0 until setEndorsement_count is called.
    private int endorsement_count = 0;

    // Pixel height given to the spacer row. It is set by init and is 0 before that.
    private int headerHeight = 0;
    // Display width in pixels, set by init. Every width-based size of pagers, images and computer
    // items is derived from it, so it must be set before the first bind.
    private int screenWidth = 0;

    // Kept for the video thumbnail click, which casts it to ResumeDetailActivity to send a
    // statistics event.
    private Activity activity;

    public ResumeListAdapter(Activity activity)
    {
        super(activity);
        this.activity = activity;
    }

    // Must be called after headerView has been laid out, since getMeasuredHeight returns 0 for a
    // view that has not been measured yet.
    public void init(Activity activity, View headerView)
    {
        float minHeightHeader = activity.getResources().getDimension(R.dimen.min_height_header);
        // The spacer covers the header minus its collapsed height, so the first card starts just
        // below the full header. For example, a 600 px header and a 150 px min_height_header give
        // a 450 px spacer; the float result is truncated to int.
        headerHeight = (int) (headerView.getMeasuredHeight() - minHeightHeader);

        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm with the size of the activity's default display, and widthPixels is
        // then copied out.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    public IMChatAdapter.OnImageClick getOnImageClick()
    {
        return onImageClick;
    }

    public void setOnImageClick(IMChatAdapter.OnImageClick onImageClick)
    {
        this.onImageClick = onImageClick;
    }

    public int getHeaderHeight()
    {
        return headerHeight;
    }

    // Replacing the map makes isRefresh return false on the next bind of every holder, so every
    // card is filled again. Call this before notifying the adapter of changed card contents;
    // otherwise a holder that already shows the same gift_id keeps its old views.
    public void setRefresh()
    {
        refreshMap = new HashMap<RecyclerHolder, Integer>();
    }

    // A changed count reaches an endorsement card that is already bound with the same gift_id only
    // after setRefresh clears the map.
    public void setEndorsement_count(int endorsement_count)
    {
        this.endorsement_count = endorsement_count;
    }

    // A holder is filled with a card only when it does not show that card already. The first call
    // for a holder, or a call with another gift_id than it shows, records the id and returns false
    // so convert fills the card; a repeat call returns true and convert skips it.
    private boolean isRefresh(int gift_id, RecyclerHolder holder)
    {
        boolean isRefresh;

        // A null lookup means this holder has not been filled since the map was last replaced.
        if (refreshMap.get(holder) == null)
        {
            refreshMap.put(holder, gift_id);
            isRefresh = false;
        }
        else
        {
            // The Integer from the map is unboxed, so gift ids are compared by value. For example,
            // a holder that showed id 7 and is now bound to id 9 records 9 and returns false.
            if (refreshMap.get(holder) != gift_id)
            {
                refreshMap.put(holder, gift_id);
                isRefresh = false;
            }
            else
            {
                isRefresh = true;
            }
        }

        return isRefresh;
    }

    @Override
    public int getItemCount()
    {
        // One extra row is reserved at position 0 for the header spacer, so a list of 5 cards
        // gives 6 rows.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position 0 is the spacer. Any other position reads the card at position - 1, so position
        // 3 maps to the fourth card, index 2.
        return position == 0 ? ITEM_HEADER : getItem(position - 1).getTypeInt();
    }

    // Inflates the layout that matches the card type. Each per-type method in convert looks up
    // view ids from that layout only, so the two switches must stay in step.
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, int viewType)
    {
        View view = null;

        switch (viewType)
        {
            case GiftEntity.RESUME_TYPE_PERSONAL:
                view = inflater.inflate(R.layout.view_resume_card_personal, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_EDUCATION:
                view = inflater.inflate(R.layout.view_resume_card_education, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_EXPERIENCE:
                view = inflater.inflate(R.layout.view_resume_card_experience, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_VALUES:
                view = inflater.inflate(R.layout.view_resume_card_three_view, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_ENDORSEMENT:
                view = inflater.inflate(R.layout.view_resume_card_endorsements, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_WEIBO:
                view = inflater.inflate(R.layout.view_resume_card_weibo, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_WEIXIN:
                view = inflater.inflate(R.layout.view_resume_card_weixin, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_DOUBAN:
                view = inflater.inflate(R.layout.view_resume_card_douban, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_ZHIHU:
                view = inflater.inflate(R.layout.view_resume_card_zhihu, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_SKILL:
                view = inflater.inflate(R.layout.view_resume_card_skill, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_SKILL_IMAGE:
                view = inflater.inflate(R.layout.view_resume_card_skill_image, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_VIDEO:
                view = inflater.inflate(R.layout.view_resume_card_video, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_COMPUTER:
                view = inflater.inflate(R.layout.view_resume_card_computer, parent, false);
                break;
            case GiftEntity.RESUME_TYPE_REPORT:
                view = inflater.inflate(R.layout.view_resume_card_report, parent, false);
                break;
            case ITEM_HEADER:
                // The spacer layout holds linearlayout_empty, whose height convert sets from
                // headerHeight.
                view = inflater.inflate(R.layout.view_empty, parent, false);
                break;
            // A view type not listed here leaves view null.
            default:
                break;
        }

        return view;
    }

    @Override
    public void convert(RecyclerHolder holder, GiftEntity item, int position)
    {
        // The type is recomputed from the position, so the header check does not depend on the
        // item passed in.
        int viewType = getItemViewType(position);

        if (viewType == ITEM_HEADER)
        {
            LinearLayout linearLayout_empty = holder.getView(R.id.linearlayout_empty);
            LayoutParams layoutParams = linearLayout_empty.getLayoutParams();
            // Sets the spacer height on every bind. The spacer is not tracked in refreshMap, so it
            // always follows the current headerHeight.
            layoutParams.height = headerHeight;
            linearLayout_empty.setLayoutParams(layoutParams);
        }
        else
        {
            // The card is read from position - 1 because position 0 belongs to the spacer,
            // matching getItemViewType.
            item = getItem(position - 1);

            // A holder rebound to the card it already shows keeps it until setRefresh clears the
            // map.
            if (!isRefresh(item.getGift_id(), holder))
            {
                switch (viewType)
                {
                    case GiftEntity.RESUME_TYPE_PERSONAL:
                        setPersonalCardData(item, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_EDUCATION:
                        setEducationCardData(item, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_EXPERIENCE:
                        setExperienceCardData(item, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_VALUES:
                        setValuesCardData(item, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_ENDORSEMENT:
                        setEndorsementCardData(item, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_WEIBO:
                        setWeiboCardData(item, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_WEIXIN:
                        setWeixinCardData(item, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_DOUBAN:
                        setDoubanCardData(item, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_ZHIHU:
                        setZhihuCardData(item, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_SKILL:
                        setSkillCardData(item, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_SKILL_IMAGE:
                        setSkillImageCardData(item, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_VIDEO:
                        setVideoCardData(item, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_COMPUTER:
                        setComputerCardData(item, holder);
                        break;
                    case GiftEntity.RESUME_TYPE_REPORT:
                        setReportCardData(item, holder);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void setPersonalCardData(GiftEntity giftEntity, RecyclerHolder holder)
    {
        // The cast relies on getGift returning the payload class that matches getTypeInt. A
        // mismatch throws a ClassCastException here, and the same holds in every other per-type
        // method.
        PersonalEntity personalEntity = (PersonalEntity) giftEntity.getGift();

        holder.setText(R.id.textview_resume_card_personal_age, personalEntity.getBirthday());
        holder.setText(R.id.textview_resume_card_personal_constellation, personalEntity.getConstellation());
        holder.setText(R.id.textview_resume_card_personal_blood_type, personalEntity.getBlood_type());
        // The city is shown after a fixed text prefix, joined by string concatenation.
        holder.setText(R.id.textview_resume_card_personal_location, "现居" + personalEntity.getCity());
    }

    private void setEducationCardData(GiftEntity giftEntity, RecyclerHolder holder)
    {
        EducationEntity educationEntity = (EducationEntity) giftEntity.getGift();

        // Enrollment time, degree and major are joined with the same separator used for video
        // topics.
        holder.setText(R.id.textview_resume_card_education_school_info, educationEntity.getEnrollment_time() + "	|	" + educationEntity.getDegree() + "	|	" + educationEntity.getMajor());

        ImageView imageView_school_name = holder.getView(R.id.imageview_resume_card_education_school_name);
        LayoutParams layoutParams_school_name = imageView_school_name.getLayoutParams();
        // The division runs before the multiplication, so a 1080 px screen gives 216 * 2 = 432 px
        // of width, and 0.32 of that truncates to a 138 px height.
        layoutParams_school_name.width = screenWidth / 5 * 2;
        layoutParams_school_name.height = (int) (layoutParams_school_name.width * 0.32);
        imageView_school_name.setLayoutParams(layoutParams_school_name);
        ImageDisplayUtile.getInstance().displayImage(imageView_school_name, educationEntity.getSchool_name_image());

        // The text name is set only when there is no name image url; when there is one, the image
        // is shown instead.
        if (TextUtils.isEmpty(educationEntity.getSchool_name_image()))
        {
            holder.setText(R.id.textview_resume_card_education_school_name, educationEntity.getSchool_name());
        }

        // Passing 0 for both specs measures the card unconstrained (MeasureSpec.UNSPECIFIED). It
        // runs after the texts are set, so the measured height reflects this card's content.
        holder.itemView.measure(0, 0);

        ImageView imageView_school_badge = holder.getView(R.id.imageview_resume_card_education_school_badge);
        // A FrameLayout.LayoutParams is built from the current width and height so that gravity
        // and margins can be set on it.
        FrameLayout.LayoutParams layoutParams_school_badge = new FrameLayout.LayoutParams(imageView_school_badge.getLayoutParams());
        // The badge is a square 30 dp shorter than the card. For example, a 200 px card on a
        // density-2 screen (30 dp = 60 px) gives a 140 px badge.
        layoutParams_school_badge.width = holder.itemView.getMeasuredHeight() - Utils.dip2px(getContext(), 30);
        layoutParams_school_badge.height = layoutParams_school_badge.width;
        layoutParams_school_badge.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The negative right margin pushes a third of the badge past the card's right edge; 140 /
        // 3 truncates to 46 px.
        layoutParams_school_badge.setMargins(0, 0, -layoutParams_school_badge.width / 3, 0);
        imageView_school_badge.setLayoutParams(layoutParams_school_badge);
        ImageDisplayUtile.getInstance().displayImage(imageView_school_badge, educationEntity.getSchool_badge());
    }

    private void setExperienceCardData(GiftEntity giftEntity, RecyclerHolder holder)
    {
        ExperienceEntity experienceEntity = (ExperienceEntity) giftEntity.getGift();

        LinearLayout linearlayout_resume_card_experience_history = holder.getView(R.id.linearlayout_resume_card_experience_history);
        // Clears the rows of any earlier bind, so refilling this holder does not append a second
        // copy of the history.
        linearlayout_resume_card_experience_history.removeAllViews();

        for (int i = 0; i < experienceEntity.getExperiences().size(); i++)
        {
            ExperienceEntity.Info info = experienceEntity.getExperiences().get(i);

            View view = LinearLayout.inflate(getContext(), R.layout.view_experience_textview, null);
            TextView textView = (TextView) view.findViewById(R.id.textview_experience_history);

            // Builds HTML with the job as a heading, then the period written as from~to, then the
            // company. Html.fromHtml turns this into styled text for one TextView per entry.
            String str = "<p><h1>" + info.getJob() + "</h1></p>" + "<p>" + info.getTime_from() + "~" + info.getTime_to() + "</p>" + "<p>" + info.getCorp() + "</p>";
            textView.setText(Html.fromHtml(str));
            linearlayout_resume_card_experience_history.addView(textView);
        }
    }

    private void setValuesCardData(GiftEntity giftEntity, RecyclerHolder holder)
    {
        ValuesEntity valuesEntity = (ValuesEntity) giftEntity.getGift();

        ImageView imageView_resume_card_three_view_celebrity = holder.getView(R.id.imageview_resume_card_three_view_celebrity);
        ImageDisplayUtile.getInstance().displayAvatar(imageView_resume_card_three_view_celebrity, valuesEntity.getCelebrity().getImage_url());
        String celebrity = valuesEntity.getCelebrity().getName() + "\n" + valuesEntity.getCelebrity().getReason();
        holder.setText(R.id.textview_resume_card_three_view_celebrity, celebrity);

        String opinion = "";

        // Each opinion is followed by a newline, including the last one, so ["a","b"] becomes
        // "a\nb\n" and an empty array leaves an empty text.
        for (int i = 0; i < valuesEntity.getOpinion().length; i++)
        {
            opinion += valuesEntity.getOpinion()[i] + "\n";
        }

        holder.setText(R.id.textview_resume_card_three_view_opinion, opinion);

        String style = "";

        // Built in the same way as the opinions: each style is followed by a newline.
        for (int i = 0; i < valuesEntity.getStyle().length; i++)
        {
            style += valuesEntity.getStyle()[i] + "\n";
        }

        holder.setText(R.id.textview_resume_card_three_view_style, style);
    }

    private void setSkillImageCardData(GiftEntity giftEntity, RecyclerHolder holder)
    {
        SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();

        holder.setText(R.id.textview_resume_card_skill_image_title, skillEntity.getAbility());
        holder.setText(R.id.textview_resume_card_skill_image_detail, skillEntity.getDetail());

        final String link = skillEntity.getLink();

        View imagebutton_resume_card_skills_image_link = holder.getView(R.id.imagebutton_resume_card_skill_image_link);
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no link.
        imagebutton_resume_card_skills_image_link.setVisibility(TextUtils.isEmpty(link) ? View.INVISIBLE : View.VISIBLE);
        // The button is made non-clickable so it does not consume the press. The same step is
        // repeated for the link buttons of the other cards.
        imagebutton_resume_card_skills_image_link.setClickable(false);

        List<SkillEntity.Image> images = skillEntity.getImages();

        ViewPager viewPager = holder.getView(R.id.viewpager_resume_card_skill_image);
        LayoutParams layoutParams = viewPager.getLayoutParams();
        // The pager spans the screen width minus 30 dp at a 2:1 ratio. For example, 1080 px at
        // density 3 gives 1080 - 90 = 990 px wide and 495 px high.
        layoutParams.width = screenWidth - Utils.dip2px(getContext(), 30);
        layoutParams.height = layoutParams.width / 2;
        viewPager.setLayoutParams(layoutParams);

        LinearLayout linearlayout_resume_card_skill_image_dot = holder.getView(R.id.linearlayout_resume_card_skill_image_dot);
        // Old dots and pages from an earlier bind are dropped before this card's own are built.
        linearlayout_resume_card_skill_image_dot.removeAllViews();
        List<View> views = new ArrayList<View>();

        // The dot row is shown only with two or more images; one image or none hides it.
        linearlayout_resume_card_skill_image_dot.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        final List<ImageView> imageView_dots = new ArrayList<ImageView>();

        for (int i = 0; i < images.size(); i++)
        {
            // Captured as final so each page's click handler reports its own image url.
            final String imageUri = images.get(i).getUrl();

            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.dot_select_white);
            dot.setPadding(5, 0, 5, 0);
            linearlayout_resume_card_skill_image_dot.addView(dot);
            // The first dot starts disabled to mark page 0 as the current page; onPageSelected
            // keeps this rule as the pages change.
            dot.setEnabled(i != 0);
            imageView_dots.add(dot);

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // A tap on a page image hands that image's url to onImageClick, if one is set.
            imageView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (onImageClick != null)
                    {
                        onImageClick.imageClick(imageUri);
                    }
                }
            });

            ImageDisplayUtile.getInstance().displayImage(imageView, imageUri);
            views.add(imageView);
        }

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(views);
        viewPager.setAdapter(myPagerAdapter);

        // The pager lives in a reused holder, so listeners from earlier binds are removed before
        // this card's listener is added. Otherwise old listeners would keep toggling dots that are
        // no longer on screen.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Only the dot at the selected index is disabled and all others are enabled, so
                // moving to page 2 of 3 leaves dots 0 and 2 enabled.
                for (int i = 0; i < imageView_dots.size(); i++)
                {
                    imageView_dots.get(i).setEnabled(position != i);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        View view_resume_card_skill_image = holder.getView(R.id.view_resume_card_skill_image);
        layoutParams = view_resume_card_skill_image.getLayoutParams();
        // This view is given the same size as the pager, computed from the same formula.
        layoutParams.width = screenWidth - Utils.dip2px(getContext(), 30);
        layoutParams.height = layoutParams.width / 2;
        view_resume_card_skill_image.setLayoutParams(layoutParams);

        SkillEntity.Article article = skillEntity.getArticle();

        // The article block is shown only when the link, subject and summary are all non-empty; if
        // any one is empty, the block is hidden.
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(article.getSubject()) || TextUtils.isEmpty(article.getSummary()))
        {
            holder.getView(R.id.linearlayout_resume_card_skill_image_article).setVisibility(View.GONE);
        }
        else
        {
            holder.getView(R.id.linearlayout_resume_card_skill_image_article).setVisibility(View.VISIBLE);

            ImageView imageview_resume_card_skill_image_article_img = holder.getView(R.id.imageview_resume_card_skill_image_article_img);

            String imageUri = article.getThumb_image_url();

            // An empty thumbnail url falls back to the article's default image url.
            if (TextUtils.isEmpty(imageUri))
            {
                imageUri = article.getDefault_image_url();
            }

            ImageDisplayUtile.getInstance().displayImage(imageview_resume_card_skill_image_article_img, imageUri);

            holder.setText(R.id.textview_resume_card_skill_image_article_title, article.getSubject());
            holder.setText(R.id.textview_resume_card_skill_image_article_summary, article.getSummary());
            // dateline is multiplied by 1000L to turn seconds into milliseconds. The long literal
            // keeps the product from overflowing int: 1,500,000,000 * 1000 is far above the int
            // maximum of about 2.1 billion.
            holder.setText(R.id.textview_resume_card_skill_image_article_timestemp, Utils.getDate(article.getDateline() * 1000L));
        }
    }

    // Fills the skill card without images. The link button and the article rules are the same as
    // in setSkillImageCardData.
    private void setSkillCardData(GiftEntity giftEntity, RecyclerHolder holder)
    {
        SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();

        holder.setText(R.id.textview_resume_card_skill_title, skillEntity.getAbility());
        holder.setText(R.id.textview_resume_card_skill_detail, skillEntity.getDetail());

        final String link = skillEntity.getLink();

        View imagebutton_resume_card_skill_link = holder.getView(R.id.imagebutton_resume_card_skill_link);
        imagebutton_resume_card_skill_link.setVisibility(TextUtils.isEmpty(link) ? View.INVISIBLE : View.VISIBLE);
        imagebutton_resume_card_skill_link.setClickable(false);

        SkillEntity.Article article = skillEntity.getArticle();

        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(article.getSubject()) || TextUtils.isEmpty(article.getSummary()))
        {
            holder.getView(R.id.linearlayout_resume_card_skill_article).setVisibility(View.GONE);
        }
        else
        {
            holder.getView(R.id.linearlayout_resume_card_skill_article).setVisibility(View.VISIBLE);

            ImageView imageview_resume_card_skill_article_img = holder.getView(R.id.imageview_resume_card_skill_article_img);

            String imageUri = article.getThumb_image_url();

            if (TextUtils.isEmpty(imageUri))
            {
                imageUri = article.getDefault_image_url();
            }

            ImageDisplayUtile.getInstance().displayImage(imageview_resume_card_skill_article_img, imageUri);

            holder.setText(R.id.textview_resume_card_skill_article_title, article.getSubject());
            holder.setText(R.id.textview_resume_card_skill_article_summary, article.getSummary());
            holder.setText(R.id.textview_resume_card_skill_article_timestemp, Utils.getDate(article.getDateline() * 1000L));
        }
    }

    private void setZhihuCardData(GiftEntity giftEntity, final RecyclerHolder holder)
    {
        ZhihuEntity zhihuEntity = (ZhihuEntity) giftEntity.getGift();

        // Appending an empty string turns each count into text before it is set.
        holder.setText(R.id.textview_resume_card_zhihu_agrees, zhihuEntity.getAgree() + "");
        holder.setText(R.id.textview_resume_card_zhihu_thinks, zhihuEntity.getThanks() + "");

        LinearLayout linearLayout_resume_card_zhihu_topic = holder.getView(R.id.linearlayout_resume_card_zhihu_topic);

        // An empty topic list hides the whole topic section instead of showing an empty list.
        if (zhihuEntity.getTopics().size() > 0)
        {
            linearLayout_resume_card_zhihu_topic.setVisibility(View.VISIBLE);

            RecyclerView recyclerView = holder.getView(R.id.recyclerview_resume_card_zhihu_topic);
            // Topics scroll horizontally. A new layout manager and a new adapter are attached on
            // every fill of this holder.
            recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.HORIZONTAL, false));
            ZhihuTopicAdapter zhihuTopicAdapter = new ZhihuTopicAdapter(getContext());
            // A tap on a topic is forwarded to the card's item view, so it acts like a tap on the
            // card itself.
            zhihuTopicAdapter.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.itemView.performClick();
                }
            });
            zhihuTopicAdapter.setDatas(zhihuEntity.getTopics(), false);
            recyclerView.setAdapter(zhihuTopicAdapter);
        }
        else
        {
            linearLayout_resume_card_zhihu_topic.setVisibility(View.GONE);
        }

        LinearLayout linearLayout_resume_card_zhihu_answer = holder.getView(R.id.linearlayout_resume_card_zhihu_answer);

        // Answers are listed vertically in the same way, with taps forwarded to the card and the
        // section hidden when the list is empty.
        if (zhihuEntity.getAnswers().size() > 0)
        {
            linearLayout_resume_card_zhihu_answer.setVisibility(View.VISIBLE);

            RecyclerView recyclerView = holder.getView(R.id.recyclerview_resume_card_zhihu_answer);
            recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.VERTICAL, false));
            ZhihuAnswerAdapter zhihuAnswerAdapter = new ZhihuAnswerAdapter(getContext());
            zhihuAnswerAdapter.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.itemView.performClick();
                }
            });
            zhihuAnswerAdapter.setDatas(zhihuEntity.getAnswers(), false);
            recyclerView.setAdapter(zhihuAnswerAdapter);
        }
        else
        {
            linearLayout_resume_card_zhihu_answer.setVisibility(View.GONE);
        }

        View imagebutton_resume_card_zhihu_link = holder.getView(R.id.imagebutton_resume_card_zhihu_link);
        // Made non-clickable so a press on the link button is not consumed by the button.
        imagebutton_resume_card_zhihu_link.setClickable(false);

    }

    private void setDoubanCardData(GiftEntity giftEntity, final RecyclerHolder holder)
    {
        DoubanEntity doubanEntity = (DoubanEntity) giftEntity.getGift();

        // The book, movie and music collection counts are turned into text by appending an empty
        // string.
        holder.setText(R.id.textview_resume_card_douban_books, doubanEntity.getCollect().getBook() + "");
        holder.setText(R.id.textview_resume_card_douban_movies, doubanEntity.getCollect().getMovie() + "");
        holder.setText(R.id.textview_resume_card_douban_albums, doubanEntity.getCollect().getMusic() + "");

        LinearLayout linearLayout_resume_card_douban_doulist = holder.getView(R.id.linearlayout_resume_card_douban_doulist);

        // Doulists use a horizontal list whose taps are forwarded to the card; the section is
        // hidden when the list is empty.
        if (doubanEntity.getDouLists().size() > 0)
        {
            linearLayout_resume_card_douban_doulist.setVisibility(View.VISIBLE);

            RecyclerView recyclerView = holder.getView(R.id.recyclerview_resume_card_douban_doulist);
            recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.HORIZONTAL, false));
            DoubanDouListAdapter doubanDouListAdapter = new DoubanDouListAdapter(getContext());
            doubanDouListAdapter.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.itemView.performClick();
                }
            });
            doubanDouListAdapter.setDatas(doubanEntity.getDouLists(), false);
            recyclerView.setAdapter(doubanDouListAdapter);
        }
        else
        {
            linearLayout_resume_card_douban_doulist.setVisibility(View.GONE);
        }

        LinearLayout linearLayout_resume_card_douban_hot = holder.getView(R.id.linearlayout_resume_card_douban_hots);

        if (doubanEntity.getReviews().size() > 0)
        {
            linearLayout_resume_card_douban_hot.setVisibility(View.VISIBLE);

            RecyclerView recyclerView = holder.getView(R.id.recyclerview_resume_card_douban_hots);
            recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.VERTICAL, false));
            DoubanReviewAdapter doubanReviewAdapter = new DoubanReviewAdapter(getContext());
            // Reviews forward long presses rather than taps. The card's performLongClick result is
            // returned, so the press counts as handled only if the card handled it.
            doubanReviewAdapter.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    return holder.itemView.performLongClick();
                }
            });
            doubanReviewAdapter.setDatas(doubanEntity.getReviews(), false);
            recyclerView.setAdapter(doubanReviewAdapter);
        }
        else
        {
            linearLayout_resume_card_douban_hot.setVisibility(View.GONE);
        }

        // Made non-clickable so a press on the link button is not consumed by the button.
        View imagebutton_resume_card_douban_link = holder.getView(R.id.imagebutton_resume_card_douban_link);
        imagebutton_resume_card_douban_link.setClickable(false);
    }

    private void setWeixinCardData(GiftEntity giftEntity, RecyclerHolder holder)
    {
        WeixinEntity weixinEntity = (WeixinEntity) giftEntity.getGift();

        // The follower and page-view counts are shown as text.
        holder.setText(R.id.textview_resume_card_weixin_fans, weixinEntity.getFollowers_count() + "");
        holder.setText(R.id.textview_resume_card_weixin_reads, weixinEntity.getPageview_count() + "");

        // The article's subject and summary are read without a null check, so getArticle must
        // return an object here.
        holder.setText(R.id.textview_resume_card_weixin_title, weixinEntity.getArticle().getSubject());
        holder.setText(R.id.textview_resume_card_weixin_detail, weixinEntity.getArticle().getSummary());

        View imagebutton_resume_card_weixin_link = holder.getView(R.id.imagebutton_resume_card_weixin_link);
        imagebutton_resume_card_weixin_link.setClickable(false);
    }

    private void setEndorsementCardData(GiftEntity giftEntity, RecyclerHolder holder)
    {
        EndorsementEntity endorsementEntity = (EndorsementEntity) giftEntity.getGift();

        // An endorsement is shown only when the card is not hidden (is_hide 0) and carries a
        // nonzero endorsement_id. Otherwise a placeholder text and image are shown.
        if (giftEntity.getIs_hide() == 0 && endorsementEntity.getEndorsement_id() != 0)
        {
            holder.setText(R.id.textview_resume_card_endorsements_detail, endorsementEntity.getDetail() + "\n" + endorsementEntity.getEndorser_nickname());

            ImageView imageView = holder.getView(R.id.imageview_resume_card_endorsements_avatar);
            ImageDisplayUtile.getInstance().displayAvatar(imageView, endorsementEntity.getEndorser_avatar());

            // One endorsement is on screen, so the remaining count is endorsement_count - 1; a
            // total of 5 shows 4.
            holder.setText(R.id.textview_resume_card_endorsements_count, "还有" + (endorsement_count - 1) + "条");

        }
        else
        {
            holder.setText(R.id.textview_resume_card_endorsements_detail, "当前无任何背书显示在主页");

            // The placeholder avatar is decoded from a drawable resource. With no endorsement
            // shown, the full count is used as the remainder.
            holder.setImageBitmap(R.id.imageview_resume_card_endorsements_avatar, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_resume_card_nill));

            holder.setText(R.id.textview_resume_card_endorsements_count, "还有" + endorsement_count + "条");
        }

        View linearlayout_resume_card_endorsements = holder.getView(R.id.linearlayout_resume_card_endorsements);
        // Made non-clickable so a press on the endorsement area is not consumed by it.
        linearlayout_resume_card_endorsements.setClickable(false);
    }

    private void setWeiboCardData(GiftEntity giftEntity, RecyclerHolder holder)
    {
        WeiboEntity weiboEntity = (WeiboEntity) giftEntity.getGift();

        holder.setText(R.id.textview_resume_card_weibo_fan, weiboEntity.getFollowers_count() + "");
        holder.setText(R.id.textview_resume_card_weibo_nickname, weiboEntity.getScreen_name());

        ImageView imageView_avatar = holder.getView(R.id.imageview_resume_card_weibo_avatar);
        ImageDisplayUtile.getInstance().displayAvatar(imageView_avatar, weiboEntity.getAvatar());

        LinearLayout linearlayout_resume_card_weibo_article = holder.getView(R.id.linearlayout_resume_card_weibo_article);

        // Only the first status is shown. With no statuses, the whole article section is hidden.
        if (weiboEntity.getStatuses().size() > 0)
        {
            linearlayout_resume_card_weibo_article.setVisibility(View.VISIBLE);

            WeiboEntity.Status status = weiboEntity.getStatuses().get(0);

            holder.setText(R.id.textview_resume_card_weibo_forward, status.getReposts_count() + "");
            holder.setText(R.id.textview_resume_card_weibo_detail, status.getText());

            ImageView imageView_img = holder.getView(R.id.imageview_resume_card_weibo_img);
            ImageDisplayUtile.getInstance().displayImage(imageView_img, status.getThumb_image_url());
        }
        else
        {
            linearlayout_resume_card_weibo_article.setVisibility(View.GONE);
        }

        LinearLayout linearlayout_resume_card_weibo_fan = holder.getView(R.id.linearlayout_resume_card_weibo_fan);

        // Only the first follower is shown, and the follower section is hidden when the list is
        // empty.
        if (weiboEntity.getFollowers().size() > 0)
        {
            linearlayout_resume_card_weibo_fan.setVisibility(View.VISIBLE);

            WeiboEntity.Follower follower = weiboEntity.getFollowers().get(0);
            holder.setText(R.id.textview_resume_card_weibo_fan_nickname, follower.getScreen_name());

            ImageView imageView_fan_avatar = holder.getView(R.id.imageview_resume_card_weibo_fan_avatar);
            ImageDisplayUtile.getInstance().displayAvatar(imageView_fan_avatar, follower.getAvatar());
        }
        else
        {
            linearlayout_resume_card_weibo_fan.setVisibility(View.GONE);
        }

        View imagebutton_resume_card_weibo_link = holder.getView(R.id.imagebutton_resume_card_weibo_link);
        // Made non-clickable so a press on the link button is not consumed by the button.
        imagebutton_resume_card_weibo_link.setClickable(false);
    }

    private void setVideoCardData(GiftEntity giftEntity, RecyclerHolder holder)
    {
        final VideoEntity videoEntity = (VideoEntity) giftEntity.getGift();

        ImageView imageView_album = holder.getView(R.id.imageview_resume_card_video_album);
        LayoutParams layoutParams = imageView_album.getLayoutParams();
        // The thumbnail spans the screen width minus 30 dp, and its height is 0.45 of that width.
        // For example, 990 px wide gives int(445.5) = 445 px high.
        layoutParams.width = screenWidth - Utils.dip2px(getContext(), 30);
        layoutParams.height = (int) (layoutParams.width * 0.45);
        imageView_album.setLayoutParams(layoutParams);

        final String imgUrl = videoEntity.getVideo_thumb_jpg();
        ImageDisplayUtile.getInstance().displayImage(imageView_album, imgUrl);
        // A tap sends a video_click statistic and then opens VideoPlayerActivity with the entity
        // under the extra key videoEntity. The cast requires the adapter to have been built with a
        // ResumeDetailActivity; any other activity throws ClassCastException on the tap.
        imageView_album.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((ResumeDetailActivity)activity).sendStatistics("video_click","");
                Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
                intent.putExtra("videoEntity", videoEntity);
                getContext().startActivity(intent);
            }
        });

        // The video duration is formatted for display by Utils.getOften.
        holder.setText(R.id.textview_resume_card_video_often, Utils.getOften(videoEntity.getVideo_duration()));

        String topic = "";

        // The separator goes only between topics, so ["a","b","c"] becomes three topics with two
        // separators, and an empty array leaves an empty title.
        for (int i = 0; i < videoEntity.getVideo_topics().length; i++)
        {
            topic += videoEntity.getVideo_topics()[i];

            if (videoEntity.getVideo_topics().length - 1 > i)
            {
                topic += "	|	";
            }
        }

        holder.setText(R.id.textview_resume_card_video_title, topic);
    }

    private void setReportCardData(GiftEntity giftEntity, RecyclerHolder holder)
    {
        ReportEntity reportEntity = (ReportEntity) giftEntity.getGift();

        ImageView imageview_album = holder.getView(R.id.imageview_resume_card_report_media);
        // The media logo image is loaded from getMedia_image_on_url.
        ImageDisplayUtile.getInstance().displayImage(imageview_album, reportEntity.getMedia_image_on_url());

        ImageView imageview_img = holder.getView(R.id.imageview_resume_card_report_img);

        String imageUri = reportEntity.getThumb_image_url();

        // An empty thumbnail url falls back to the report's default image url.
        if (TextUtils.isEmpty(imageUri))
        {
            imageUri = reportEntity.getDefault_image_url();
        }

        ImageDisplayUtile.getInstance().displayImage(imageview_img, imageUri);

        holder.setText(R.id.textview_resume_card_report_summary, reportEntity.getSubject() + "\n" + reportEntity.getSummary());
        // report_date is in seconds, so it is turned into milliseconds with a long multiply and
        // formatted as year.month.day.
        holder.setText(R.id.textview_resume_card_report_date, Utils.getDate(reportEntity.getReport_date() * 1000L, "yyyy.MM.dd"));

        View imagebutton_resume_card_report_link = holder.getView(R.id.imagebutton_resume_card_report_link);
        imagebutton_resume_card_report_link.setClickable(false);
    }

    private void setComputerCardData(GiftEntity giftEntity, final RecyclerHolder holder)
    {
        ComputerEntity computerEntity = (ComputerEntity) giftEntity.getGift();

        int count = computerEntity.getComputers().size();
        // Rounds up to pages of four items each: 9 items give 2 + 1 = 3 pages, 8 give 2, and 0
        // give no pages at all.
        int page = count / 4 + (count % 4 == 0 ? 0 : 1);
        int itemHeight = 0;

        ViewPager viewPager = holder.getView(R.id.viewpager_resume_card_computer);
        ArrayList<View> views = new ArrayList<View>();

        // Each page is a horizontal row holding up to four computer items.
        for (int i = 0; i < page; i++)
        {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setGravity(Gravity.CENTER);
            // A tap on a page is forwarded to the card's item view.
            linearLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.itemView.performClick();
                }
            });

            // Page i covers items i*4 up to i*4+3. For example, page 1 covers items 4 to 7, and
            // the size check skips missing slots on the last page.
            for (int j = i * 4; j < i * 4 + 4; j++)
            {
                if (computerEntity.getComputers().size() > j)
                {
                    ComputerEntity.Computer computer = computerEntity.getComputers().get(j);

                    RecyclerHolder recyclerHolder = new RecyclerHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_computer, linearLayout, false), getContext());

                    ImageView imageView_logo = recyclerHolder.getView(R.id.imageview_computer_logo);
                    ImageDisplayUtile.getInstance().displayImage(imageView_logo, computer.getComputer_image_on_url());
                    recyclerHolder.setText(R.id.textview_computer_skill, computer.getComputer_name());
                    // Levels count from 1 while the array index counts from 0, so level 3 reads
                    // ComputerLevel[2].
                    recyclerHolder.setText(R.id.textview_computer_level, Utils.ComputerLevel[computer.getLevel() - 1]);

                    LinearLayout linearLayout_item = recyclerHolder.getView(R.id.linearlayout_computer);
                    LayoutParams layoutParams = linearLayout_item.getLayoutParams();
                    // Four items share the screen width minus 60 dp. For example, 1080 px at
                    // density 3 gives (1080 - 180) / 4 = 225 px per item.
                    layoutParams.width = (screenWidth - Utils.dip2px(getContext(), 60)) / 4;
                    linearLayout_item.setLayoutParams(layoutParams);

                    linearLayout.addView(recyclerHolder.itemView);
                }
            }

            // Only the first page is measured, and its height is reused for the whole pager.
            if (itemHeight == 0)
            {
                linearLayout.measure(0, 0);
                itemHeight = linearLayout.getMeasuredHeight();
            }

            views.add(linearLayout);
        }

        LayoutParams layoutParams = viewPager.getLayoutParams();
        // The pager takes the measured page height. With no computers there are no pages, so the
        // height stays 0.
        layoutParams.height = itemHeight;
        viewPager.setLayoutParams(layoutParams);
        viewPager.setAdapter(new MyPagerAdapter(views));

        final LinearLayout linearlayout_resume_card_computer_dot = holder.getView(R.id.linearlayout_resume_card_computer_dot);
        // The dot row is shown only when there are two or more pages. Each dot starts enabled
        // except the first, as in the skill image pager.
        linearlayout_resume_card_computer_dot.setVisibility(page > 1 ? View.VISIBLE : View.GONE);
        linearlayout_resume_card_computer_dot.removeAllViews();
        final ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

        for (int i = 0; i < page; i++)
        {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.dot_select_blue);
            dot.setPadding(5, 0, 5, 0);
            linearlayout_resume_card_computer_dot.addView(dot);
            dot.setEnabled(i != 0);
            imageViews.add(dot);
        }

        // Earlier listeners on this reused pager are removed before this card's dot listener is
        // added.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                for (int i = 0; i < imageViews.size(); i++)
                {
                    imageViews.get(i).setEnabled(i != position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }
}
