package com.eldefen.lib_common.network.model

/** The Kotlin generation's reply envelope: {"code":200,"msg":..,"data":..}; 200 is success. */
class ApiModel<T>(val code: Int, val msg: String, val data: T)
