package com.fenleren.domain

import android.app.Application

/**
 * Set up by the app's Application class before any gateway is touched. The server addresses are
 * settings (the system properties compass.serverUrl and compass.chatUrl): runs and tests point them
 * at their own server.
 */
object Domain {
    lateinit var application: Application

    /** Base of every REST path; it ends with "/" because the paths are relative. */
    var serverUrl: String = System.getProperty("compass.serverUrl", "https://chat-server.example/api/")
    var chatUrl: String = System.getProperty("compass.chatUrl", "https://chat-server.example:2998")

    fun init(application: Application) {
        this.application = application
    }
}
