/*
 * Binds rating bars to card events. bindTextWithHint treats the view as a RatingView and installs
 * a listener whose event name is the hint text. Each rating change then fires that event with the
 * new value under the key "rating". Plain bindText hands off to ViewAttrBinder.
 */
package com.huawei.fastapp;

import android.view.View;
import android.widget.RatingBar;

import androidx.annotation.NonNull;

import com.huawei.quickcard.action.EventDispatcher;

import java.math.BigDecimal;
import java.util.HashMap;

public class RatingBarBinder implements EventHandler {

    @Override
    public void bindText(@NonNull View view, String text) {
        ViewAttrBinder.bindText(this, view, text);
    }

    @Override
    public void bindTextWithHint(@NonNull View view, String text, String hintText) {
        setupRatingListener((RatingView) view, text, hintText);
    }

    public void setupRatingListener(@NonNull RatingView ratingBar, String rating, String onChange) {
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(onChange));
    }

    private static class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

        private final String eventName;

        public RatingChangeListener(String onChange) {
            eventName = onChange;
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            HashMap<String, Object> extras = new HashMap<>(1);
            // Converting through the float's decimal string keeps the value short, e.g. 3.7f
            // becomes 3.7 rather than 3.700000047683716.
            extras.put("rating", new BigDecimal(String.valueOf(rating)).doubleValue());
            EventDispatcher.fireEvent(ratingBar, eventName, extras);
        }
    }
}
