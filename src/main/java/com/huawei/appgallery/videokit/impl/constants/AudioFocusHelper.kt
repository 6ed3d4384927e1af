/*
 * Requests and releases transient audio focus through the system AudioManager, and turns a loss of
 * focus into a pause on a callback the caller supplies. requestFocus and abandonFocus pass the
 * same listener object, so abandoning cancels the earlier request. With a null context no audio
 * service is looked up, and both calls then do nothing.
 */
package com.huawei.appgallery.videokit.impl.constants

import android.content.Context
import android.media.AudioManager

class AudioFocusHelper(context: Context?,videoKey: String?=null) {

    private var mAudioManager: AudioManager? = null
    private var callBack:AudioFocusChangeCallBack? = null
    private var mPausedForLoss = false
    internal var isNetChange:Boolean = false
    private var isOnlive: Boolean = false
    init {
        if (context != null) {
            mAudioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }
    }

    fun abandonFocus(){
        mAudioManager?.abandonAudioFocus(audioFocusChangeListener)
    }

    /**
     * Only the two loss events reach the callback. Ducking and regained focus are ignored, and
     * nothing happens until a callback has been set.
     */
    private val audioFocusChangeListener:AudioManager.OnAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener {
        when(it){
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,AudioManager.AUDIOFOCUS_LOSS -> callBack?.doPause()
        }
    }

    fun requestFocus(){
        // Asks for transient focus on the music stream. The result is null when no audio service
        // was obtained.
        val audioResult = mAudioManager?.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        if(audioResult == null || AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioResult){

        }
    }

    fun setAudioFocusChangeCallBack(callBack:AudioFocusChangeCallBack){
        this.callBack = callBack
    }

    fun setIsOnlive(isOnlive: Boolean) {
        this.isOnlive = isOnlive
    }
    interface AudioFocusChangeCallBack{

        fun doStart()

        fun doPause()

        fun doMutePlay()

        fun doUnMutePlay()
    }

}
