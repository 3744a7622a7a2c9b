/*
 * Loads the native "engine" library when the NativeLib class is first initialized, and lazily
 * creates one shared instance guarded by a volatile field and double-checked locking.
 */
package com.beltenor.engine

class NativeLib {


    fun getInstance(): NativeLib? {
        if(instance == null){
            synchronized(NativeLib::class.java){
                if(instance == null){
                    instance = NativeLib();
                }
            }
        }
        return instance;
    }


    external fun stringFromJNI(): String

    companion object {
        @Volatile
        private var instance : NativeLib? = null;

        init {
            System.loadLibrary("engine")
        }
    }


}
