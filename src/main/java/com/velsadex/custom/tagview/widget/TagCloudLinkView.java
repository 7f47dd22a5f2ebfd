/*
 * Lays out a list of Tag items as inflated tag views in a RelativeLayout, wrapping them into rows
 * by measured width. Tags appended with add or through getTags are not shown until drawTags runs.
 * drawTags does nothing until the first global layout pass sets mInitialized, and that pass also
 * draws once. Each draw removes every child and rebuilds it, giving the views ids 1, 2, 3… so that
 * layout rules can chain each view to the right of the previous one or below the first view of the
 * row above. Clicking a tag's text reports the tag and its list position to the select listener;
 * with deletion on, clicking the mark removes the tag, redraws, then notifies the delete listener.
 */
package com.velsadex.custom.tagview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.custom.tagview.entity.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppressed inflation warning concerns the inflate call in drawTags, which passes no parent
 * because each view gets its own RelativeLayout params when it is added.
 */
@SuppressLint({ "InflateParams" })
public class TagCloudLinkView extends RelativeLayout {
    // -----------------------------
    // Constant
    // -----------------------------
    private static final int TAG_LAYOUT_LEFT_MERGIN = 10;
    private static final int TAG_LAYOUT_TOP_MERGIN = 10;
    // Serves as the fallback colour of the delete mark when the deletableTextColor attribute is
    // not set.
    private static final int DEFAULT_TAG_TEXT_COLOR =  Color.parseColor("#ff444444");

    private static final String DEFAULT_DELETABLE_STRING = "×";
	private static final int DEFAULT_DELETABLE_TEXT_COLOR = Color.parseColor("#1a1a1a");
    // In sp; initialize converts it to pixels with the display metrics.
    private static final float DEFAULT_DELETABLE_TEXT_SIZE = 14; // sp

    private static final int HEIGHT_WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    // Pixel padding on all four sides of the delete mark; drawTags adds it twice to the mark's
    // text width when estimating a tag's width.
    private static final int INNER_VIEW_PADDING = 10;
    // Extra pixels of slack in the wrap test, so a tag whose right edge would land within this
    // distance of the view's width still moves to a new row.
    private static final int LAYOUT_WIDTH_OFFSET = 5;

    // -----------------------------
    // Listener
    // -----------------------------
    private OnTagDeleteListener mDeleteListener;
    private OnTagSelectListener mSelectListener;

    // -----------------------------
    // Data
    // -----------------------------
    private List<Tag> mTags = new ArrayList<Tag>();

    // -----------------------------
    // Flag
    // -----------------------------
    private boolean mInitialized = false;
    // Read once from the layout attributes and has no setter, so it holds for every draw.
    private boolean mIsDeletable;

    // -----------------------------
    // Parameter
    // -----------------------------
    private ViewTreeObserver mViewTreeObserber;
    // Set only by onSizeChanged; while it is 0 the wrap test is true for every tag, so each tag
    // gets its own row.
    private int mWidth;
    private int mHeight;

    private int mDeletableTextColor;
    private float mDeletableTextSize;
    
    // -----------------------------
    // System Service
    // -----------------------------
    private LayoutInflater mInflater;

    public TagCloudLinkView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initialize(ctx, attrs, 0);
    }

    public TagCloudLinkView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        initialize(ctx, attrs, defStyle);
    }

    private void initialize(Context ctx, AttributeSet attrs, int defStyle) {
        mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The listener stays registered for the life of the view, but the mInitialized check lets
        // it draw only on the first global layout; later redraws come from remove or explicit
        // drawTags calls.
        mViewTreeObserber = getViewTreeObserver();
        mViewTreeObserber.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mInitialized) {
                    mInitialized = true;
                    drawTags();
                }
            }
        });

        TypedArray typeArray = ctx.obtainStyledAttributes(attrs, R.styleable.TagCloudLinkView, defStyle, defStyle);
        mIsDeletable = typeArray.getBoolean(R.styleable.TagCloudLinkView_isDeletable, false);
        mDeletableTextColor = typeArray.getColor(R.styleable.TagCloudLinkView_deletableTextColor, DEFAULT_TAG_TEXT_COLOR);
        // getDimension returns pixels, and the 14 sp default is converted to pixels here, which is
        // why drawTags applies the size with COMPLEX_UNIT_PX.
        mDeletableTextSize = typeArray.getDimension(R.styleable.TagCloudLinkView_deletableTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                DEFAULT_DELETABLE_TEXT_SIZE, ctx.getResources().getDisplayMetrics()));
        typeArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Records the size only, without redrawing, so a width change does not re-wrap the tags
        // until drawTags runs again.
        mWidth = w;
        mHeight = h;
    }

    // -----------------------------
    // Methods
    // -----------------------------
    public int width() {
        return mWidth;
    }

    public int height() {
        return mHeight;
    }

    public void add(Tag tag) {
        // Only appends to the list; call drawTags to show the new tag.
        mTags.add(tag);
    }

    // Rebuilds every tag view from mTags. totalWidth tracks the running row width, starting from
    // the horizontal padding, and a new row begins when the next tag would not fit.
    public void drawTags() {
        if (!mInitialized) return;

        removeAllViews();

        int paddtingWidth = getPaddingLeft() + getPaddingRight();
        float totalWidth = paddtingWidth;
        
        // pindex is the id of the first view in the current row and index is the id given to the
        // view being built; both start at 1 to match the ids set with setId.
        int pindex = 1;
        int index = 1;
        
        int position = 0;
        for (final Tag tag : mTags) {
            View tagLayout = mInflater.inflate(R.layout.view_search_tag, null);
            tagLayout.setId(index);
            
            //Draw Tag Layout
            final TextView tagTxt = (TextView)tagLayout.findViewById(R.id.tag_txt);
            tagTxt.setText(tag.getText());
            // p is the tag's position at draw time; because remove redraws, every listener is
            // rebuilt with fresh positions after a deletion.
            final int p = position ;
            tagTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) mSelectListener.onTagSelected(tag, p);
                }
            });
            
            // Measuring with 0 for both specs asks for the unconstrained size, giving the tag's
            // natural width before the delete mark is configured, so the mark's width is added by
            // hand below.
            tagLayout.measure(0, 0);
            float viewWidth = tagLayout.getMeasuredWidth();
            
            //Draw Deletable Tag Layout if it is needed.
            final TextView deleteTxt = (TextView)tagLayout.findViewById(R.id.delete_txt);
            // Example: if the mark's text measures 12 px, the width estimate grows by 12 + 2 × 10
            // = 32 px.
            if (mIsDeletable) {
                deleteTxt.setVisibility(View.VISIBLE);
                deleteTxt.setText(DEFAULT_DELETABLE_STRING);
                deleteTxt.setPadding(INNER_VIEW_PADDING,
                                     INNER_VIEW_PADDING,
                                     INNER_VIEW_PADDING,
                                     INNER_VIEW_PADDING);
                deleteTxt.setTextColor(mDeletableTextColor);
                deleteTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDeletableTextSize);
                deleteTxt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mDeleteListener != null) {
							// The tag is removed and the view redrawn before the listener runs, so
							// the listener sees the list without it; with no delete listener set,
							// clicking the mark does nothing.
							remove(p);
							mDeleteListener.onTagDeleted(tag, p);
						}
					}
				});
                //Add Padding To deleteTxt.
                viewWidth += deleteTxt.getPaint().measureText(DEFAULT_DELETABLE_STRING) + INNER_VIEW_PADDING * 2;
            } else {
                deleteTxt.setVisibility(View.GONE);
            }
            
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HEIGHT_WC, HEIGHT_WC);
            params.setMargins(0, 0, 0, 0);
            // Wrap when the row would reach the view width, counting the gap the tag gets beside
            // the previous one. Example: mWidth 300, padding 20, two tags of 100 with a 10 gap give
            // totalWidth 230; a 60 wide tag gives 230 + 60 + 10 + 5 = 305 >= 300, so it starts a
            // new row.
            if (mWidth <= totalWidth + viewWidth + (index > 1 ? TAG_LAYOUT_LEFT_MERGIN : 0) + LAYOUT_WIDTH_OFFSET) {
                // A new row sits below the first view of the row just ended, and this view becomes
                // the head that later tags in its row align to.
                params.addRule(RelativeLayout.BELOW, pindex);
                params.topMargin = TAG_LAYOUT_TOP_MERGIN;
                totalWidth = paddtingWidth;
                pindex   = index;
            } else {
                // Staying in the row, the view aligns its top with the row's first view and sits
                // right of the previous view, whose id is index - 1.
                params.addRule(RelativeLayout.ALIGN_TOP, pindex);
                params.addRule(RelativeLayout.RIGHT_OF, index - 1);
                if (index > 1) {
                    params.leftMargin = TAG_LAYOUT_LEFT_MERGIN;
                    totalWidth += TAG_LAYOUT_LEFT_MERGIN;
                }
            }
            totalWidth += viewWidth;
            addView(tagLayout, params);
            ++index;
            ++position;
        }
    }

    // Returns the live list, so changes made through it show only after drawTags.
    public List<Tag> getTags() {
        return mTags;
    }

    public void remove(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list before any
        // redraw.
        mTags.remove(position);
        drawTags();
    }

    public void setOnTagSelectListener(OnTagSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    public void setOnTagDeleteListener(OnTagDeleteListener deleteListener) {
        mDeleteListener = deleteListener;
    }
    
    // -----------------------------
    // Listener interface
    // -----------------------------
    public interface OnTagDeleteListener {
        public void onTagDeleted(Tag tag, int position);
    }
    
    public interface OnTagSelectListener {
        public void onTagSelected(Tag tag, int position);
    }

}
