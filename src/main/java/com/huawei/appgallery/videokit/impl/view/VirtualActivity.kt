/*
 * Hosts an untitled, fullscreen, transparent activity that forwards its lifecycle callbacks to a
 * LifeCycle object. A caller stores the LifeCycle in a static map with registerLife, then starts
 * the activity with the same key in the LIFE_CYCLE_KEY extra. onCreate takes the object out of the
 * map and hands it the activity. Pause, stop and destroy reach the LifeCycle before the
 * framework's handling; start and resume reach it after.
 */
package com.huawei.appgallery.videokit.impl.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.VideoKitLog

open class VirtualActivity : FragmentActivity() {
    companion object {
        var LIFE_CYCLE_KEY: String = "lifecycle.key"
            private set

        var TAG: String = "VirtualActivity"
            private set

        /**
         * Shared by all instances. An entry stays only until an activity with its key is created,
         * and registering the same key again replaces the earlier object.
         */
        private var lifeCycles = hashMapOf<String, LifeCycle>()

        fun registerLife(key: String, lifeCycle: LifeCycle) {
            lifeCycles[key] = lifeCycle
        }
    }

    private var key: String? = null

    private var lifeCycle: LifeCycle? = null;
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        lifeCycle?.onActivityResult(requestCode, resultCode, data)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val decorView = window.decorView
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.setBackgroundDrawableResource(R.color.videokit_transparent)
        // Removing the entry lets each registration serve one activity instance only. A missing or
        // unknown key leaves lifeCycle null, and then every callback below does nothing.
        try {
            key = intent.getStringExtra(LIFE_CYCLE_KEY)
            key?.let {
                lifeCycle = lifeCycles[it]
                lifeCycles.remove(it)
            }
            lifeCycle?.also {
                it.currentActivity = this
            }
        } catch (e: Exception) {
            VideoKitLog.LOG.e(TAG, "invalid intent params!")
        }
        // Forwarded before super.onCreate, so the LifeCycle runs ahead of the framework's own
        // creation, with the window setup above already applied.
        lifeCycle?.also {
            it.onCreate(savedInstanceState)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        lifeCycle?.also {
            it.onDestory()
        }
        // Dropping the reference after onDestory keeps any later callback on this instance from
        // reaching it.
        lifeCycle = null
        super.onDestroy()
    }

    override fun onPause() {
        lifeCycle?.also {
            it.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        lifeCycle?.also {
            it.onResume()
        }
    }

    override fun onStart() {
        super.onStart()
        lifeCycle?.also {
            it.onStart()
        }
    }

    override fun onStop() {
        lifeCycle?.also {
            it.onStop()
        }
        super.onStop()
    }

    /**
     * Base for the forwarded callbacks; every method is a no-op, so subclasses override only what
     * they need. currentActivity is set before the LifeCycle's onCreate is called.
     */
    open class LifeCycle {
        var currentActivity: VirtualActivity? = null

        open fun onCreate(savedInstanceState: Bundle?) {}

        open fun onResume() {}

        open fun onPause() {}

        open fun onStart() {}

        open fun onStop() {}

        open fun onDestory() {}

        open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        }
    }
}
