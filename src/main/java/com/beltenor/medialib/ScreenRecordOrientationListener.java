package com.beltenor.medialib;

import android.content.Context;
import android.view.OrientationEventListener;

import com.beltenor.common.L;

/**
 * Maps sensor degrees to rotationAngle codes on the service: 0° → 0, 90° → 3, 180° → 2, 270° → 1.
 */
class ScreenRecordOrientationListener extends OrientationEventListener 
{
    public final ScreenRecordService service;

    public int lastAngle;

    public ScreenRecordOrientationListener(ScreenRecordService service, Context context) 
    {
        super(context);
        this.service = service;
    }

    @Override
    public void onOrientationChanged(int angle) 
    {

        // -1 means orientation unknown, for example a device lying flat; the previous code is
        // kept.
        if (angle == -1) 
        {
            return;
        }

        // Angles below 10 or above 350 count as 0. Between the ±10° windows, e.g. 45, the previous
        // code is kept.
        if (angle <= 350 && angle >= 10) 
        {
            if (angle > 80 && angle < 100) 
            {  //90度
                service.rotationAngle = 3;
            }
            else if (angle > 170 && angle < 190) 
            { //180度
                service.rotationAngle = 2;
            }
            else if (angle > 260 && angle < 280) 
            { //270度
                service.rotationAngle = 1;
            }
        }
        else 
        { //0度
            service.rotationAngle = 0;
        }

        int rotation = service.rotationAngle;
        // Only a change of code is acted on. lastAngle starts at 0, so an upright start reports
        // nothing.
        if (lastAngle != rotation) 
        {
            lastAngle = rotation;
            if (rotation != 0) 
            {
                synchronized (service.syncLock) 
                {
                    // Codes 0 and 2 are never reported, and reports happen only while the service
                    // is not portrait.
                    if (!service.isPortrait && service.rotationAngle != 2) 
                    {
                        L.d("ScreenRecordService", "ScreenRecordService>----------" + "angle:" + lastAngle + " canDetectOrientation:" + canDetectOrientation());
                        if (ScreenRecordManager.getInstance().callback != null) 
                        {
                            ScreenRecordManager.getInstance().callback.rotation_change(service.rotationAngle, service.shortSide, service.longSide);
                            // Reporting a rotation also clears the pause state.
                            ScreenRecordManager.getInstance().setPause(false);
                        }
                    }
                }
            }
        }
    }

}
