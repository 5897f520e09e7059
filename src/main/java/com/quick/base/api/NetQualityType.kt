package com.quick.base.api

enum class NetQualityType(var value:Int) {
    None(0),
    VeryBad(1),
    Worse(2),
    General(3),
    Better(4),
    VeryGood(5);
    companion object {
        /**
         * 通过 int 获取 NetQualityType 的枚举值
         * @param type int 类型的枚举值
         * @return NetQualityType 的枚举，未匹配时为 None
         */
        @JvmStatic
        fun parse(type: Int): NetQualityType {
            // This scans all six entries, so an unmatched code such as 9 or -1 falls through to
            // None.
            NetQualityType.entries.forEach {
                if (it.value == type) return it
            }
            return None
        }
    }
}
