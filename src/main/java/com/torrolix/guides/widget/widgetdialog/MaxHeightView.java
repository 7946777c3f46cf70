package com.torrolix.guides.widget.widgetdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.torrolix.guides.util.SizeUtils;

/**
 * A container whose height never grows past maxHeight (300dp), so a long dialog message is cut
 * off there instead of pushing the buttons off screen.
 */
public class MaxHeightView extends FrameLayout {
    private final int maxHeight = SizeUtils.dp2px(300);

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED || height > maxHeight) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
