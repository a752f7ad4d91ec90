/*
 * Stand-in for com.wang.avi.AVLoadingIndicatorView (not served here): a plain View, drawn as its
 * layout's background, that show() and hide() make visible and gone.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    /**
     * Only the inflation constructor exists; the library also has one that takes just a Context.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
