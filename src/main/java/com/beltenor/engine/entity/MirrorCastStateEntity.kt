/*
 * Mutable holder for one mirror-cast state message. Every field is a var with a default, so an
 * instance can be created empty and filled in field by field; the video, audio and step parts stay
 * null until they are set. toString lists every field by name, and null parts print as "null".
 */
package com.beltenor.engine.entity

class MirrorCastStateEntity {

    var parameterType: String = ""
    var playState: Int = 1
    var controlResult: Int = 0
    var controlState: Int = 1
    var controlMode: Int = 0
    var videoConfig: VideoConfigEntity? = null
    var audioConfig: AudioConfigEntity? = null
    var data: String = ""
    var status: Int = 0
    var desc: String = ""
    var stepData: StepData? = null

    var brightness: Int = 0
    var angle: Int = 0
    var lockPortrait: Int = 1
    var state: Int = 0

    /**
     * Any field added to this class must also be added here, or it will be missing from logs.
     */
    override fun toString(): String {
        return "MirrorCastStateEntity(parameterType='$parameterType', playState=$playState, controlResult=$controlResult, controlState=$controlState, controlMode=$controlMode, videoConfig=$videoConfig, audioConfig=$audioConfig, data='$data', status=$status, desc='$desc', stepData=$stepData, brightness=$brightness, angle=$angle, lockPortrait=$lockPortrait, state=$state)"
    }
}
