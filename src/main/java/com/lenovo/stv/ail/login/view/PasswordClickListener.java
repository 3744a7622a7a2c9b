/*
 * Routes a click to one of the static PasswordFragment handlers, passing along the fragment it was
 * built with. The handler is picked by the actionId fixed at construction: 0, 1 and 2 each have
 * their own handler, and any other value falls through to onDefaultClick.
 */
package com.lenovo.stv.ail.login.view;

import android.view.View;

public final class PasswordClickListener implements View.OnClickListener {
    public final int actionId;
    public final PasswordFragment fragment;

    public PasswordClickListener(PasswordFragment passwordFragment, int i) {
        this.actionId = i;
        this.fragment = passwordFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                PasswordFragment.onFirstClick(this.fragment, view);
                return;
            case 1:
                PasswordFragment.onSecondClick(this.fragment, view);
                return;
            case 2:
                PasswordFragment.onThirdClick(this.fragment, view);
                return;
            default:
                PasswordFragment.onDefaultClick(this.fragment, view);
        }
    }
}
