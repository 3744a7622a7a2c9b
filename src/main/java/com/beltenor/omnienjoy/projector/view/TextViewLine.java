package com.beltenor.omnienjoy.projector.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that can strike its text through (attribute setStrikeThruText), as for a price
 * before its discount.
 */
public class TextViewLine extends AppCompatTextView {
    public TextViewLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read by name: the tree's R.styleable numbers the attributes apart from this build's aapt.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("setStrikeThruText".equals(attrs.getAttributeName(i)) && attrs.getAttributeBooleanValue(i, false)) {
                setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }
}
