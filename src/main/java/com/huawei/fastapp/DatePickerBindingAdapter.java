/*
 * Data-binding adapters for the year, month and day of a DatePicker. The InverseBindingMethods
 * entries let binding read values back through getYear, getMonth and getDayOfMonth. setDateValues
 * pushes bound values into the picker with init. When any inverse listener is bound, date changes
 * go through a single DateChangedDispatcher stored in the view's tag. The dispatcher calls the
 * user's listener first and then each inverse listener, so binding can pull the new values.
 */
package com.huawei.fastapp;

import android.widget.DatePicker;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.InverseBindingMethod;
import androidx.databinding.InverseBindingMethods;

/**
 * DatePickerBindingAdapter
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
@InverseBindingMethods({
    // Day maps to getDayOfMonth; year and month use the default getters derived from their
    // attribute names.
    @InverseBindingMethod(type = DatePicker.class, attribute = "android:year"),
    @InverseBindingMethod(type = DatePicker.class, attribute = "android:month"),
    @InverseBindingMethod(type = DatePicker.class, attribute = "android:day", method = "getDayOfMonth")
})
public class DatePickerBindingAdapter {
    /**
     * setDateValues
     *
     * @param view view
     * @param year year
     * @param month month
     * @param dayOfMonth dayOfMonth
     * @param newDate newDate
     * @param yearListener yearListener
     * @param monthListener monthListener
     * @param dayOfMonthListener dayOfMonthListener
     */
    @BindingAdapter(value = {"android:year", "android:month", "android:day", "android:onDateChanged",
            "android:yearAttrChanged", "android:monthAttrChanged", "android:dayAttrChanged"}, requireAll = false)
    public static void setDateValues(DatePicker view, int year, int month, int dayOfMonth,
                                     DatePicker.OnDateChangedListener newDate,
                                     final InverseBindingListener yearListener,
                                     final InverseBindingListener monthListener,
                                     final InverseBindingListener dayOfMonthListener) {
        // A year of 0 counts as unset and keeps the picker's current year. Month gets no such
        // check, because in DatePicker month 0 is a valid value (January).
        if (year == 0) {
            year = view.getYear();
        }
        if (dayOfMonth == 0) {
            dayOfMonth = view.getDayOfMonth();
        }
        // With no inverse listeners there is nothing to notify, so the user's listener is given to
        // init directly.
        if (yearListener == null && monthListener == null && dayOfMonthListener == null) {
            view.init(year, month, dayOfMonth, newDate);
        } else {
            // The dispatcher is taken from the view tag so repeated binding passes update one
            // object instead of creating a new listener each time.
            DateChangedDispatcher dispatcher = (DateChangedDispatcher)
                    ViewTags.getViewTag(view, androidx.databinding.library.baseAdapters.R.id.onDateChanged);
            if (dispatcher == null) {
                dispatcher = new DateChangedDispatcher();
                ViewTags.setViewTag(view, dispatcher, androidx.databinding.library.baseAdapters.R.id.onDateChanged);
            }
            // Each pass replaces all four listeners; ones passed as null are skipped when a change
            // arrives.
            dispatcher.setListeners(newDate, yearListener, monthListener, dayOfMonthListener);
            view.init(year, month, dayOfMonth, dispatcher);
        }
    }

    // Fans one date-change event out to the optional user listener and up to three inverse-binding
    // listeners.
    private static class DateChangedDispatcher implements DatePicker.OnDateChangedListener {
        DatePicker.OnDateChangedListener delegate;
        InverseBindingListener yearChanged;
        InverseBindingListener monthChanged;
        InverseBindingListener dayChanged;

        /**
         * setListeners
         *
         * @param delegate delegate
         * @param yearChanged yearChanged
         * @param monthChanged monthChanged
         * @param dayChanged dayChanged
         */
        public void setListeners(DatePicker.OnDateChangedListener delegate, InverseBindingListener yearChanged,
                                 InverseBindingListener monthChanged,
                                 InverseBindingListener dayChanged) {
            this.delegate = delegate;
            this.yearChanged = yearChanged;
            this.monthChanged = monthChanged;
            this.dayChanged = dayChanged;
        }

        @Override
        public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
            if (delegate != null) {
                delegate.onDateChanged(datePicker, year, month, day);
            }
            if (yearChanged != null) {
                yearChanged.onChange();
            }
            if (monthChanged != null) {
                monthChanged.onChange();
            }
            if (dayChanged != null) {
                dayChanged.onChange();
            }
        }
    }
}
