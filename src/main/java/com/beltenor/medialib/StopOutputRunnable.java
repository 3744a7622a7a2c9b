/*
 * Same as its sibling: run() hands a fixed tag and message to L.e and keeps no state.
 */
package com.beltenor.medialib;

import com.beltenor.common.L;

public class StopOutputRunnable implements Runnable{//实现Runnable接口，覆写run() 必须实现的一个接口，只多了一个run方法
    @Override
    public final void run() {
        System.currentTimeMillis();
        L.e("DecodecThread_bak", "H264Decoder null DecodeThread( )  \n\n ===stop output DecodeThread===");
    }
}
