/*
 * Data binding adapters for SeekBar. android:progress has a one-way setter. A second adapter folds
 * up to four optional listeners into the single OnSeekBarChangeListener a SeekBar can hold. The
 * class annotation makes android:progress two-way. progressAttrChanged is the hook through which
 * data binding learns that the value changed and reads it back.
 */
package com.huawei.fastapp;

import android.widget.SeekBar;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.InverseBindingMethod;
import androidx.databinding.InverseBindingMethods;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@InverseBindingMethods({@InverseBindingMethod(type = SeekBar.class, attribute = "android:progress")})
public class SeekBarBindings {

    @BindingAdapter("android:progress")
    public static void setProgress(SeekBar seekBar, int progress) {
        // Skipping an unchanged value stops two-way binding from looping through
        // onProgressChanged, progressAttrChanged and this setter again.
        if (progress != seekBar.getProgress()) {
            seekBar.setProgress(progress);
        }
    }

    @BindingAdapter(value = {"android:onStartTrackingTouch", "android:onStopTrackingTouch", "android:onProgressChanged", "android:progressAttrChanged"}, requireAll = false)
    public static void setSeekBarListeners(SeekBar seekBar, final StartTrackingListener startTrackingListener, final StopTrackingListener stopTrackingListener, final ProgressChangedListener progressChangedListener, final InverseBindingListener progressAttrListener) {
        // With all four listeners null, the change listener is cleared. A SeekBar holds only one
        // such listener, so any non-null listener replaces the whole previous set.
        if (startTrackingListener == null
                && stopTrackingListener == null
                && progressChangedListener == null
                && progressAttrListener == null) {
            seekBar.setOnSeekBarChangeListener(null);
        } else {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progressChangedListener != null) {
                        progressChangedListener.onProgressChanged(seekBar, progress, fromUser);
                    }
                    if (progressAttrListener != null) {
                        progressAttrListener.onChange();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (startTrackingListener != null) {
                        startTrackingListener.onStartTrackingTouch(seekBar);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (stopTrackingListener != null) {
                        stopTrackingListener.onStopTrackingTouch(seekBar);
                    }
                }
            });
        }
    }

    // Separate single-method interfaces let each event be bound on its own, for example with a
    // lambda or method reference.
    public interface StartTrackingListener {
        void onStartTrackingTouch(SeekBar seekBar);
    }

    public interface StopTrackingListener {
        void onStopTrackingTouch(SeekBar seekBar);
    }

    public interface ProgressChangedListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }
}
