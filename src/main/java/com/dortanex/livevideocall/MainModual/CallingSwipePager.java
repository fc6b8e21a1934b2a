package com.dortanex.livevideocall.MainModual;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of activity_matching: each page is one CallingFragment, and swiping moves to the
 * next match.
 */
public class CallingSwipePager extends ViewPager {
    public CallingSwipePager(Context context) {
        super(context);
    }

    /**
     * Needed for inflating the pager from layout XML.
     */
    public CallingSwipePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
