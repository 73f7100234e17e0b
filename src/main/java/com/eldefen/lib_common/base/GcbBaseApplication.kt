package com.eldefen.lib_common.base

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.backends.pipeline.Fresco
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

/**
 * The one Application object of both generations (the manifest names its Java subclass, HtAppcation).
 * Starts the Kotlin side's libraries: ARouter with the app's route tables, Fresco and the logger.
 */
open class GcbBaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so code started below and in subclasses can reach it.
        instance = this
        // Fresco is initialized on every onCreate, outside the once-per-process guard.
        Fresco.initialize(this)
        // ARouter and the logger keep static state: once per process.
        if (!started) {
            started = true
            Logger.addLogAdapter(AndroidLogAdapter())
            RouteTables.registerARouterServices()
            ARouter.init(this)
            RouteTables.register()
        }
    }

    companion object {
        private var started = false

        /**
         * The rename is needed because the getter's default JVM name, getInstance(), would clash
         * with the function below. Reading it before onCreate throws, because the property is
         * lateinit.
         */
        @get:JvmName("instance")
        lateinit var instance: GcbBaseApplication
            private set

        fun getInstance(): GcbBaseApplication = instance
    }
}
