/*
 * Business types with numeric codes and text labels, plus a code-to-label lookup.
 */
package com.beltenor.engine.entity

enum class BizTypeEnum(val code:Int,val desc:String) {
    BIZ_DEVICE_CHECK(0,"DEVICE_CHECK"),
    BIZ_CLIPBOARD(1,"CLIPBOARD"),
    BIZ_REMOTE_CONTROL(2,"REMOTE_CONTROL"),
    BIZ_MIRROR_CAST(3,"MIRROR_CAST"),
    BIZ_CAST_STATE_CONTROL(4,"CAST_STATE_CONTROL"),
    BIZ_DEVICE_DISCONNECT(5,"DEVICE_DISCONNECT");

    companion object {
        private val mapByCode = BizTypeEnum.values().associateBy(BizTypeEnum::code)
        /**
         * Unknown codes give null; for example 3 gives "MIRROR_CAST" and 9 gives null.
         */
        fun getBizType(code: Int): String? = mapByCode[code]?.desc
    }

}
