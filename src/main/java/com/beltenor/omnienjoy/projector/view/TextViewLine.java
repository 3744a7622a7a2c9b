package com.beltenor.omnienjoy.projector.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.beltenor.omnienjoy.projector.R;

/**
 * A text view that can strike its text through (attribute setStrikeThruText), as for a price
 * before its discount.
 */
public class TextViewLine extends AppCompatTextView {
    public TextViewLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewLine);
        if (a.getBoolean(R.styleable.TextViewLine_setStrikeThruText, false)) {
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        a.recycle();
    }
}
