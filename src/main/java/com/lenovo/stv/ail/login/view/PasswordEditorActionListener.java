/*
 * Forwards editor actions from a text field to a static PasswordFragment handler chosen by the
 * fixed actionId: 0 picks onFirstEditorAction and any other value picks onSecondEditorAction. The
 * handler's boolean goes back to the TextView, where true means the action was consumed.
 */
package com.lenovo.stv.ail.login.view;

import android.view.KeyEvent;
import android.widget.TextView;

public final class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    public final int actionId;
    public final PasswordFragment fragment;

    public PasswordEditorActionListener(PasswordFragment passwordFragment, int i) {
        this.actionId = i;
        this.fragment = passwordFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (actionId) {
            case 0:
                return PasswordFragment.onFirstEditorAction(this.fragment, textView, i, keyEvent);
            default:
                return PasswordFragment.onSecondEditorAction(this.fragment, textView, i, keyEvent);
        }
    }
}
