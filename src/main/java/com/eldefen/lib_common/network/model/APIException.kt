package com.eldefen.lib_common.network.model

/** A reply whose code is not 200 (or a failed HTTP call), with the server's code and msg. */
class APIException(val code: Int, val msg: String) : Exception(msg)
