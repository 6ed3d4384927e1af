/*
 * Data binding adapters that make a RadioGroup's checked button two-way bindable. The setter
 * writes the bound id, and getCheckedRadioButtonId is declared as the getter the binding reads
 * back when checkedButtonAttrChanged fires.
 */
package com.huawei.fastapp;

import android.widget.RadioGroup;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.InverseBindingMethod;
import androidx.databinding.InverseBindingMethods;

@RestrictTo({RestrictTo.Scope.LIBRARY})
@InverseBindingMethods({@InverseBindingMethod(attribute = "android:checkedButton", method = "getCheckedRadioButtonId", type = RadioGroup.class)})
public class RadioGroupBindingAdapters {
    @BindingAdapter({"android:checkedButton"})
    public static void setCheckedButton(RadioGroup radioGroup, int i) {
        // Calling check fires the change listener, which notifies the binding, which reads the
        // same id back and sets it again; skipping matching ids ends that round trip.
        if (i != radioGroup.getCheckedRadioButtonId()) {
            radioGroup.check(i);
        }
    }

    @BindingAdapter(requireAll = false, value = {"android:onCheckedChanged", "android:checkedButtonAttrChanged"})
    public static void setCheckedChangeListeners(RadioGroup radioGroup, final RadioGroup.OnCheckedChangeListener onCheckedChangeListener, final InverseBindingListener attrChanged) {
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener2;
        // With no inverse listener, the caller's listener (possibly null) is installed directly.
        // Otherwise a wrapper first calls that listener when present, then tells the binding the
        // attribute changed.
        if (attrChanged == null) {
            onCheckedChangeListener2 = onCheckedChangeListener;
        } else {
            onCheckedChangeListener2 = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup2, int i) {
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(radioGroup2, i);
                    }
                    attrChanged.onChange();
                }
            };
        }
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener2);
    }
}
