package com.beltenor.medialib;

import android.content.Context;
import android.view.OrientationEventListener;

import com.beltenor.common.L;

/**
 * Same mapping as ScreenRecordOrientationListener, but the code is kept in this listener's own
 * orientation field for ScreenRecordService_sys.
 */
class SysOrientationListener extends OrientationEventListener 
{

    public final ScreenRecordService_sys service;

    public int lastAngle;

    public int orientation;

    public SysOrientationListener(ScreenRecordService_sys service, Context context) 
    {
        super(context);
        this.service = service;
    }

    @Override
    public void onOrientationChanged(int angle) 
    {

        // -1 means orientation unknown; the previous code is kept.
        if (angle == -1) 
        {
            return;
        }

        // Below 10 or above 350 counts as 0. Between the windows, e.g. 135, the previous code is
        // kept.
        if (angle <= 350 && angle >= 10) 
        {
            if (angle > 80 && angle < 100) 
            {  //90度
                this.orientation = 3;
            }
            else if (angle > 170 && angle < 190) 
            { //180度
                this.orientation = 2;
            }
            else if (angle > 260 && angle < 280) 
            { //270度
                this.orientation = 1;
            }
        }
        else 
        { //0度
            this.orientation = 0;
        }

        if (lastAngle != orientation) 
        {
            lastAngle = orientation;
            // Codes 0 and 2 are never reported. Reports are sent only while the service is not
            // portrait, under orientationLock.
            if (orientation != 0) 
            {
                synchronized (service.orientationLock) 
                {
                    if (!service.portrait && orientation != 2) 
                    {
                        L.d("ScreenRecordService_sys", "ScreenRecordService>----------" + "angle:" + lastAngle + " canDetectOrientation:" + canDetectOrientation());
                        if (ScreenRecordManager.getInstance().callback != null) 
                        {
                            ScreenRecordManager.getInstance().callback.rotation_change(orientation, service.shortSide, service.longSide);
                            // A reported rotation also clears the pause state.
                            ScreenRecordManager.getInstance().setPause(false);
                        }
                    }
                }
            }
        }
    }
}
