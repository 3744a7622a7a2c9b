/*
 * Maps message type codes 1 and 2 to their labels; any other code gives null.
 */
package com.beltenor.engine.entity

enum class MsgTypeEnum(val code:Int, val desc:String) {
    MSG_REQUEST(1, "REQUEST"),
    MSG_RESPONSE(2, "RESPONSE");

    companion object {
        private val mapByCode = values().associateBy { it.code }
        fun getMsgType(code:Int):String?{
            return mapByCode[code]?.desc;
        }
    }

}
