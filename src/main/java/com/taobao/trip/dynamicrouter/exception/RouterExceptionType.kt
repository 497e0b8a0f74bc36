package com.taobao.trip.dynamicrouter.exception

/**
 * 动态路由异常类型
 */
enum class RouterExceptionType(val code: String) {

    /**
     * Codes are strings grouped by range: negatives for general failures, 100 for an empty result,
     * 2xx for condition rules, 3xx for url parameters.
     */
    SUCCESS("0"),

    ERROR_UNKNOWN("-1"), // 动态路由没知道原因 -1
    ERROR_VERSION_CHANGE("-2"), // 版本发生变化，规则部分数据不能处理 -2
    ERROR_COVER_JSON_TO_OBJECT("-3"), // 解析规则异常 -3

    ERROR_TARGET_EMPTY("100"), // 路由解析结果为空 100

    //字段类型规则异常 2xx
    ERROR_CONDITION_LEFT("203"), // 条件左值异常
    ERROR_CONDITION_PARAMS_TYPE("204"), // 条件右值类型异常
    ERROR_CONDITION_OPTION("205"), // 条件规则逻辑不符合预期
    ERROR_CONDITION_NOT_MATCH("206"), // 规则不满足条件
    ERROR_CONDITION_UNKNOWN("207"), // 规则异常

    //url参数规则异常 3xx
    ERROR_PARAMS_REQUIRED_VALUE("302"),//缺少url必填参数;
    ERROR_PARAMS_REQUIRED_TYPE("303"),//缺少url必填参数;类型不符
    ERROR_PARAMS_UNKNOWN("304"),//url参数未知异常

}
