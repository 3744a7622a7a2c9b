package com.beltenor.medialib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission dialog listener.
 * <p>
 * {@link #ACTION_SCREEN_CAPTURE} opens the app's details settings; any other action
 * resumes the screen capture.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener 
{
    /** Opens the app's details settings */
    public static final int ACTION_SCREEN_CAPTURE = 0;

    /** Requesting activity */
    public final ScreenCaptureActivity activity;

    /** Action type */
    public final int action;

    /**
     * Create a new listener.
     *
     * @param activity ScreenCaptureActivity
     * @param action   {@link PermissionDialogListener#ACTION_SCREEN_CAPTURE} or any other value
     */
    public PermissionDialogListener(ScreenCaptureActivity activity, int action) 
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {

        // Only ACTION_SCREEN_CAPTURE (0) opens settings. Every other value, including unknown
        // ones, dismisses the dialog and calls startCapture.
        switch (action) {
            case ACTION_SCREEN_CAPTURE:
                dialog.dismiss();

                // Open App Settings to allow user to manually grant
                Intent intent = new Intent();
                // NEW_TASK starts the settings screen in its own task rather than stacking it on
                // the capture activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                // The package URI selects this app's details page; the settings action needs it to
                // know which app to show.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);

                activity.startActivity(intent);

                break;

            default:
                dialog.dismiss();

                // Immediately resume screen capture process
                activity.startCapture();
                break;
        }
    }
}
