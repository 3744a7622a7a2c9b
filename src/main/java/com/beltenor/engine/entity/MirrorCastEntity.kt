/*
 * Mirror-cast request or state with screen size, offsets and optional video and audio settings,
 * whose capture modes default to 1.
 */
package com.beltenor.engine.entity

class MirrorCastEntity {

    var type: Int = 0
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    var distanceY: Int = 0
    var distanceX: Int = 0
    var videoCaptureMode: Int = 1
    var videoConfig: VideoConfigEntity ?= null
    var audioCaptureMode: Int = 1
    var audioConfig: AudioConfigEntity ?= null
    var status = 0
    var desc = ""

    override fun toString(): String {
        // Type 0 is printed as a stop message with no field values; any other type prints every
        // field, and absent configs show as null.
        return if (type == 0)  "[MirrorCast][Stop Mirror Cast]"  else "MirrorCast Data[Start Mirror Cast]: type=$type, screenWidth=$screenWidth, " +
                "screenHeight=$screenHeight, distanceY=$distanceY, distanceX=$distanceX, " +
                "videoCaptureMode=$videoCaptureMode, videoConfig=$videoConfig, " +
                "audioCaptureMode=$audioCaptureMode, audioConfig=$audioConfig, status=$status, desc='$desc')"
    }

}
