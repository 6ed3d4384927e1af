/*
 * Wraps a rating-bar view as a Weex component. setAttribute parses markup attributes and passes
 * them to setters that act on the host view. Star images come either from inline base64
 * "data:image/" URIs or from files resolved through FilePathUtils. A "change" event listener
 * forwards each rating update along with the new value. The view starts with five stars, rating 0,
 * step 0.5 and user input enabled, and every setter does nothing while the host view is null.
 */
package com.huawei.fastapp.api.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.RatingBar;

import com.huawei.fastapp.api.view.RatingBarCard;
import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class RaingCard extends WXComponent<RatingBarCard> {
    /**
     * Mode codes tell setStarDrawable which star layer gets the drawable; any other value falls
     * through the switch default and is ignored.
     */
    private static final int STAR_BACKGROUND = 1;
    private static final int STAR_FOREGROUND = 2;
    private static final int STAR_SECONDARY = 3;
    private static final int DEFAULT_NUM_STARS = 5;
    private static final float DEFAULT_STEP_SIZE = 0.5F;

    public RaingCard(final WXSDKInstance instance, final String ref, final WXVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Acts only for a non-empty string under a FastSDKInstance. If loading or decoding yields
     * null, the layer keeps its current image.
     */
    private void setStarDrawable(final String background, final int starMode) {
        WXSDKInstance sdkInstance = getInstance();
        if (mHost != null && !TextUtils.isEmpty(background)
                && sdkInstance instanceof FastSDKInstance) {
            Drawable drawable = null;
            String uri = background.trim();
            // The prefix test uses the trimmed string, but translateToBitmap receives the original
            // argument.
            if (uri.startsWith("data:image/")) {
                Bitmap bitmap = translateToBitmap(background);
                if (bitmap != null && sdkInstance.getContext() != null) {
                    drawable = new BitmapDrawable(sdkInstance.getContext().getResources(), bitmap);
                }
            } else {
                String imageUrl = FilePathUtils.resolvePath(sdkInstance, background);
                if (imageUrl != null) {
                    drawable = Drawable.createFromPath(imageUrl);
                }
            }
            // The host is checked again before the drawable is applied.
            if (drawable != null && mHost != null) {
                switch (starMode) {
                    case STAR_BACKGROUND:
                        mHost.setStarBackground(drawable);
                        break;
                    case STAR_FOREGROUND:
                        mHost.setStarForeground(drawable);
                        break;
                    case STAR_SECONDARY:
                        mHost.setStarSecondary(drawable);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Splits on commas and base64-decodes the second piece, so "data:image/png;base64,<payload>"
     * yields the header and "<payload>". Fewer than two pieces returns null, and pieces after a
     * second comma are ignored.
     */
    private Bitmap translateToBitmap(final String bitmapMsg) {
        if (TextUtils.isEmpty(bitmapMsg)) {
            return null;
        }
        String[] picInfo = bitmapMsg.split(",");
        if (picInfo.length < 2) {
            return null;
        }
        String base64Msg = picInfo[1];
        Bitmap bitmap = null;
        try {
            byte[] imgData = Base64.decode(base64Msg, android.util.Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
        } catch (Exception error) {
            FastAppLog.error("translate to bitmap fail");
        } catch (OutOfMemoryError error) {
            FastAppLog.error("translateToBitmap decodeByteArray OutOfMemoryError");
        }
        return bitmap;
    }

    @Override
    protected boolean addEvent(String event) {
        // Registers one listener on the host that fires "change" with the value under key
        // "rating". Because fromUser is not checked, changes made by the setters also fire the
        // event.
        if ("change".equals(event)) {
            mHost.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    Map<String, Object> eventMap = new HashMap<>(1);
                    eventMap.put("rating", rating);
                    RaingCard.this.fireEvent("change", eventMap);
                }
            });
            // Returning true marks the event as handled here, so it is not passed to the
            // superclass.
            return true;
        } else {
            return super.addEvent(event);
        }
    }

    @Override
    protected boolean removeEvent(String eventName) {
        // With no host there is no listener to clear, so removal reports success without
        // delegating.
        if (mHost == null) {
            return true;
        }
        if ("change".equals(eventName)) {
            mHost.setOnRatingBarChangeListener(null);
            return true;

        } else {
            return super.removeEvent(eventName);
        }
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        // An empty key counts as handled and changes nothing.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        // Each value is parsed with its own fallback: numstars 5, rating 0, stepsize 0.5,
        // indicator false. These match the defaults set in createViewImpl. Keys not listed here go
        // to the superclass.
        switch (key) {
            case "numstars":
                setNumStars(Attributes.getInt(getInstance(), value, DEFAULT_NUM_STARS));
                break;
            case "rating":
                setRating(Attributes.getFloat(getInstance(), value, 0));
                break;
            case "stepsize":
                setStepSize(Attributes.getFloat(getInstance(), value, DEFAULT_STEP_SIZE));
                break;
            case "indicator":
                setIsIndicator(Attributes.getBoolean(value, false));
                break;
            case "starBackground":
                setStarBackground(Attributes.getString(value));
                break;
            case "starForeground":
                setStarForeground(Attributes.getString(value));
                break;
            case "starSecondary":
                setStarSecondary(Attributes.getString(value));
                break;
            default:
                return super.setAttribute(key, value);
        }
        return true;
    }

    public void setIsIndicator(final boolean indicator) {
        if (mHost != null) {
            mHost.setIsIndicator(indicator);
        }
    }

    public void setNumStars(final int num) {
        if (mHost != null) {
            // The rating and step size are captured before the star count changes and reapplied
            // afterwards, so they carry over. For example, a rating of 3.5 with step 0.5 is
            // restored after switching to 10 stars. The restore goes through setRating, which
            // skips negative values.
            float currentStars = mHost.getRating();
            float currentStepSize = mHost.getStepSize();
            mHost.setNumStars(num);
            setRating(currentStars);
            setStepSize(currentStepSize);
        }
    }

    public void setRating(final float ratings) {
        // Negative ratings are ignored, while zero is accepted and clears the bar.
        if (mHost != null && ratings >= 0) {
            mHost.setRating(ratings);
        }
    }

    public void setStarBackground(final String background) {
        setStarDrawable(background, STAR_BACKGROUND);
    }

    public void setStarForeground(final String foreground) {
        setStarDrawable(foreground, STAR_FOREGROUND);
    }

    public void setStarSecondary(final String secondary) {
        setStarDrawable(secondary, STAR_SECONDARY);
    }

    public void setStepSize(final float stepSize) {
        if (mHost != null && mHost instanceof RatingBarCard) {
            mHost.setStepSize(stepSize);
        }
    }

    @Override
    protected RatingBarCard createViewImpl() {
        // setComponent links the view back to this component. The values that follow give the
        // starting state before any attribute arrives.
        RatingBarCard ratingBar = new RatingBarCard(mContext);
        ratingBar.setComponent(this);
        ratingBar.setNumStars(DEFAULT_NUM_STARS);
        ratingBar.setRating(0);
        ratingBar.setStepSize(DEFAULT_STEP_SIZE);
        ratingBar.setIsIndicator(false);
        return ratingBar;
    }
}
