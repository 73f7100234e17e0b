package com.eldefen.lib_common.base

import android.app.Application

/**
 * The one Application object of both generations (the manifest names its Java subclass, HtAppcation).
 */
open class GcbBaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @get:JvmName("instance")
        lateinit var instance: GcbBaseApplication
            private set

        fun getInstance(): GcbBaseApplication = instance
    }
}
