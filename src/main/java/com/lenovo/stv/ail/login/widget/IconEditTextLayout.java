/*
 * Builds a compound input field by inflating an icon, a left background and an EditText into this
 * ConstraintLayout. When the field gains focus, the background switches to its focused drawable
 * and a message is posted to raise the soft keyboard 200 ms later, handled by mHandler. Losing
 * focus restores the normal drawable. setEnabled keeps the EditText in step with the layout, and
 * focus changes are ignored while the layout is disabled.
 */
package com.lenovo.stv.ail.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lenovo.stv.ail.login.R;

public class IconEditTextLayout extends ConstraintLayout {
    private Context mContext;
    private ImageView mLeftBg;
    private ImageView mIcon;
    private EditText mInputEdit;
    /**
     * Created in a field initializer with no Looper, so it is bound to the Looper of the thread
     * that constructs the view; the delayed message lets the field take focus before the keyboard
     * is requested.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what == SHOW_INPUT_METHOD) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInputEdit, InputMethodManager.SHOW_FORCED);
            }
            return false;
        }
    });
    private static final int SHOW_INPUT_METHOD = 2101;

    public IconEditTextLayout(Context context) {
        this(context, null);
    }

    public IconEditTextLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconEditTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // Because the layout is attached to this, v is this view itself, and the lookups below
        // search its inflated children.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.icon_edit_layout, this);
        mIcon = v.findViewById(R.id.type_icon);
        mLeftBg = v.findViewById(R.id.left_bg);
        mInputEdit = v.findViewById(R.id.input_edit);
        mInputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // isEnabled refers to the outer layout, since the listener interface declares no
                // such method, so a disabled layout keeps its current background and never
                // requests the keyboard.
                if (!isEnabled()) {
                    return;
                }
                if (focused) {
                    mLeftBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.acc_left_bg_focus));
                    // show the soft keyboard shortly after the field gains focus
                    mHandler.sendEmptyMessageDelayed(SHOW_INPUT_METHOD, 200);
                } else {
                    mLeftBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.acc_left_bg_normal));
                }
            }
        });
    }

    public EditText getInputEdit() {
        return mInputEdit;
    }

    public void setTypeIcon(int resId) {
        mIcon.setBackground(ContextCompat.getDrawable(mContext, resId));
    }

    @Override
    public void setEnabled(boolean enabled) {
        mInputEdit.setEnabled(enabled);
        // The EditText is updated as well as the layout, because disabling only the parent would
        // leave the child still editable.
        super.setEnabled(enabled);
    }
}
