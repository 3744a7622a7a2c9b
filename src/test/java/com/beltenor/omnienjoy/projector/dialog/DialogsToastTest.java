package com.beltenor.omnienjoy.projector.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.view.CustomToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** AlertDialog and CommonDialog show their title and buttons and call back; CustomToast shows its text. */
@RunWith(RobolectricTestRunner.class)
public class DialogsToastTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String text(CommonDialog dialog, int id) {
        return ((TextView) dialog.getDialogView().findViewById(id)).getText().toString();
    }

    @Test
    public void alertDialogShowsItselfWithTitleAndConfirm() {
        AlertDialog dialog = new AlertDialog(activity);
        assertTrue(dialog.isShowing());
        dialog.setTitle("Unable to play", false);
        boolean[] confirmed = {false};
        dialog.setConfirmButton("I see", v -> confirmed[0] = true);
        assertEquals("Unable to play", text(dialog, R.id.d_title));
        assertEquals("I see", text(dialog, R.id.btnConfirming));
        assertEquals(View.GONE, dialog.getDialogView().findViewById(R.id.btnCancel).getVisibility());
        dialog.getDialogView().findViewById(R.id.btnConfirming).performClick();
        assertTrue(confirmed[0]);
    }

    @Test
    public void commonDialogIsShownByItsCallerAndCancelDismissesUnlessSet() {
        CommonDialog dialog = new CommonDialog(activity);
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.setTitle("Open VIP?", true);
        View cancel = dialog.getDialogView().findViewById(R.id.btnCancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertFalse(dialog.isShowing());

        boolean[] cancelled = {false};
        dialog.show();
        dialog.setCancelButton("Later", v -> cancelled[0] = true);
        cancel.performClick();
        assertTrue(cancelled[0]);
        assertEquals("Later", text(dialog, R.id.btnCancel));
    }

    @Test
    public void customToastShowsItsTextOnceTheApplicationInitialisedIt() {
        CustomToast.Companion.getInstance().showToastShort("File received");
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.txt_info);
        assertEquals("File received", text.getText().toString());
    }
}
