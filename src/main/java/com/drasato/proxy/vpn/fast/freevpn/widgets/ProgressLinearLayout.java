/*
 * Toggles between content and a spinner it owns. The constructor adds a hidden ProgressBar as a
 * child, showLoading hides the other shown children and records them, and showContent hides the
 * bar and shows again exactly the recorded ones.
 */
package com.drasato.proxy.vpn.fast.freevpn.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearLayout that can swap its children for a ProgressBar while content loads.
 */
public class ProgressLinearLayout extends LinearLayout {
    private ProgressBar progressBar;
    /**
     * Children hidden by showLoading, shown again by showContent.
     */
    private List<View> hidden = new ArrayList<>();

    public ProgressLinearLayout(Context context) {
        this(context, null);
    }

    public ProgressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Added in the constructor, so it comes before any child inflated from XML.
        addView(progressBar, params);
    }

    public void showLoading() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // INVISIBLE children are recorded too and come back VISIBLE. Children already GONE are
            // not recorded and stay hidden.
            if (child != progressBar && child.getVisibility() != GONE) {
                child.setVisibility(GONE);
                hidden.add(child);
            }
        }
        progressBar.setVisibility(VISIBLE);
    }

    public void showContent() {
        progressBar.setVisibility(GONE);
        for (View child : hidden) {
            child.setVisibility(VISIBLE);
        }
        // After clearing, a second showContent changes no child.
        hidden.clear();
    }
}
