package com.eldefen.lib_common.event

/** The user signed in or out. */
class LoginChangeEvent
