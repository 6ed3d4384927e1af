/*
 * Backs a rating component with an Android RatingBar, picking a restricted card view or a star
 * view when the view is created and then applying star count, rating, step size, indicator mode
 * and star images to it. Attribute writes come in through setAttribute, which converts each value
 * with a default and passes it to a public setter; every setter does nothing while there is no
 * host view. A star image setter stores the URI on the host, then setStarDrawable builds a
 * Drawable from a base64 data URI or from a file path resolved by the app instance and puts it
 * into the matching StarStyleable slot. Registering the change event installs a listener that
 * fires "change" carrying the new rating.
 */
package com.huawei.fastapp.api.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.api.view.RatingBarCard;
import com.huawei.fastapp.api.view.StarRatingBar;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * rating component implementation.
 *
 */
public class Rating extends WXComponent<RatingBar> {

    /**
     * Rating bar related drawable
     */
    public interface StarStyleable {
        /**
         * set star background
         *
         * @param background Star background drawable
         */
        void setStarBackground(Drawable background);

        /**
         * set star secondary
         *
         * @param secondary Star secondary drawable
         */
        void setStarSecondary(Drawable secondary);

        /**
         * set star foreground
         *
         * @param foreground Star foreground drawable
         */
        void setStarForeground(Drawable foreground);

        /**
         * set star foreground uri
         *
         * @param uri foreground uri
         */
        void setStarForegroundUri(String uri);

        /**
         * set star secondary uri
         *
         * @param uri secondary uri
         */
        void setStarSecondaryUri(String uri);

        /**
         * set star background uri
         *
         * @param uri background uri
         */
        void setStarBackgroundUri(String uri);

        /**
         * get star foreground
         *
         * @return the foreground uri
         */
        String getStarForeground();

        /**
         * get star secondary
         *
         * @return the secondary uri
         */
        String getStarSecondary();

        /**
         * get star background
         *
         * @return the background uri
         */
        String getStarBackground();
    }

    /**
     * default number of stars.
     */
    private static final int DEFAULT_NUM_STARS = 5;

    /**
     * default stepSize of stars.
     */
    private static final float DEFAULT_STEP_SIZE = 0.5f;

    /**
     * star background
     */
    private static final int STAR_BACKGROUND = 1;

    /**
     * star foreground
     */
    private static final int STAR_FOREGROUND = 2;

    /**
     * star secondary
     */
    private static final int STAR_SECONDARY = 3;

    /**
     * component constructor.
     *
     * @param instance instance
     * @param parent   parent
     * @param ref      ref
     */
    public Rating(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Loads the drawable for one star slot and gives it to the host. It returns early when there
     * is no host, the uri is empty, or the instance is not a FastSdkInstance, because path
     * resolution needs that type. If decoding or path resolution fails, the host keeps its
     * previous drawable, although the caller has already stored the new URI.
     */
    private void setStarDrawable(String uri, int type) {
        WXSDKInstance wxsdkInstance = getInstance();
        if (mHost == null || TextUtils.isEmpty(uri) || !(wxsdkInstance instanceof FastSdkInstance)) {
            return;
        }

        Drawable resultDrawable = null;
        // The trimmed text is used only for this prefix test; translateToBitmap splits the
        // untrimmed uri.
        if (uri.trim().startsWith("data:image/")) {
            Bitmap bitmap = translateToBitmap(uri);
            if (bitmap != null && wxsdkInstance.getContext() != null) {
                resultDrawable = new BitmapDrawable(wxsdkInstance.getContext().getResources(), bitmap);
            }
        } else {
            // A null path means the URI could not be resolved, so no drawable is built and nothing
            // is applied.
            String path = FileUriUtils.transformToPath((FastSdkInstance) wxsdkInstance, uri);
            if (path != null) {
                resultDrawable = Drawable.createFromPath(path);
            }
        }

        // The type constant picks the slot; any value other than the three constants falls to
        // default and changes nothing.
        if (resultDrawable != null && mHost instanceof StarStyleable) {
            switch (type) {
                case STAR_BACKGROUND:
                    ((StarStyleable) mHost).setStarBackground(resultDrawable);
                    break;
                case STAR_FOREGROUND:
                    ((StarStyleable) mHost).setStarForeground(resultDrawable);
                    break;
                case STAR_SECONDARY:
                    ((StarStyleable) mHost).setStarSecondary(resultDrawable);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decodes the base64 payload of a data URI. For "data:image/png;base64,AAAA" the split gives
     * the header and "AAAA", and only element 1 is decoded. Returns null when there is no comma,
     * when decoding throws, or when BitmapFactory cannot build a bitmap from the bytes.
     */
    private Bitmap translateToBitmap(String imgStr) {
        if (TextUtils.isEmpty(imgStr)) {
            return null;
        }

        String[] bitmapArray = imgStr.split(",");
        if (bitmapArray.length < 2) {
            return null;
        }

        String base64Image = bitmapArray[1];
        // The message is preset for the OutOfMemoryError branch; the Exception branch overwrites
        // it before logging.
        String errorMsg = "translateToBitmap decodeByteArray OutOfMemoryError";
        try {
            byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            errorMsg = "translate to bitmap fail";
            FastLogUtils.e(errorMsg);
            return null;
        } catch (OutOfMemoryError error) {
            FastLogUtils.e(errorMsg);
            return null;
        }
    }

    @Override
    protected boolean addEvent(String type) {
        // Only "change" is handled here, and only once a host exists; other types go to the
        // superclass. fromUser is not checked, so programmatic setRating calls also fire the
        // event.
        if ("change".equals(type) && mHost != null) {
            mHost.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    Map<String, Object> params = new HashMap<>(1);
                    params.put("rating", rating);
                    Rating.this.fireEvent("change", params);
                }
            });
            return true;
        }
        return super.addEvent(type);
    }

    @Override
    protected RatingBar createViewImpl() {
        RatingBar view;
        // Restricted mode gets a RatingBarCard; any other level gets a StarRatingBar. Both are
        // told which component owns them.
        if (FastAppRegistry.RestrictionLevel.RESTRICTION == FastAppRegistry.getRestrictionLevel()) {
            view = new RatingBarCard(mContext);
            ((RatingBarCard) view).setComponent(Rating.this);
        } else {
            view = new StarRatingBar(mContext);
            ((StarRatingBar) view).setComponent(Rating.this);
        }
        // These defaults (five stars, rating 0, half-star steps, interactive) match the fallbacks
        // setAttribute uses for the same keys.
        view.setNumStars(DEFAULT_NUM_STARS);
        view.setRating(0F);
        view.setStepSize(DEFAULT_STEP_SIZE);
        view.setIsIndicator(false);
        return view;
    }

    @Override
    public JSONObject getComputedStyle() {
        // Star fields are added only for a StarRatingBar host, under the same keys that
        // setAttribute accepts. A RatingBarCard host reports only the base style.
        JSONObject result = super.getComputedStyle();
        if (mHost instanceof StarRatingBar) {
            result.put("rating", ((StarRatingBar) mHost).getRating());
            result.put("numstars", ((StarRatingBar) mHost).getNumStars());
            result.put("indicator", ((StarRatingBar) mHost).isIndicator());
            result.put("stepsize", ((StarRatingBar) mHost).getStepSize());
        }
        return result;
    }

    @Override
    protected boolean removeEvent(String type) {
        // Without a host, removal reports success for every event type and never reaches the
        // superclass.
        if (mHost == null) {
            return true;
        }
        if ("change".equals(type)) {
            mHost.setOnRatingBarChangeListener(null);
            return true;
        }
        return super.removeEvent(type);
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        // An empty key is treated as handled and ignored.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        switch (key) {
            case "indicator":
                // Each attribute value is converted with the listed default as its fallback before
                // it reaches the setter.
                setIsIndicator(Attributes.getBoolean(value, Boolean.FALSE));
                return true;
            case "numstars":
                setNumStars(Attributes.getInt(getInstance(), value, DEFAULT_NUM_STARS));
                return true;
            case "rating":
                setRating(Attributes.getFloat(getInstance(), value, 0F));
                return true;
            case "stepsize":
                setStepSize(Attributes.getFloat(getInstance(), value, DEFAULT_STEP_SIZE));
                return true;
            case "starBackground":
                setStarBackground(Attributes.getString(value));
                return true;
            case "starForeground":
                setStarForeground(Attributes.getString(value));
                return true;
            case "starSecondary":
                setStarSecondary(Attributes.getString(value));
                return true;
            default:
                return super.setAttribute(key, value);
        }
    }

    /**
     * set indicator flag.
     *
     * @param isIndicator is Indicator
     */
    public void setIsIndicator(boolean isIndicator) {
        if (null != mHost) {
            mHost.setIsIndicator(isIndicator);
        }
    }

    /**
     * set number of stars.
     *
     * @param numStars number of stars
     */
    public void setNumStars(int numStars) {
        if (null != mHost) {
            // Rating and step size are read in star units before the count changes and written
            // back afterwards, so they keep their star values under the new count. For example,
            // 3.5 of 5 stays 3.5 after switching to 10 stars. The write-back goes through
            // setRating, so a negative value is dropped.
            float rating = mHost.getRating();
            float stepSize = mHost.getStepSize();
            mHost.setNumStars(numStars);
            setRating(rating);
            setStepSize(stepSize);
        }
    }

    /**
     * rating of star.
     *
     * @param rating rating
     */
    public void setRating(float rating) {
        // Negative ratings are ignored and the current one stays. Float.compare puts -0.0f below
        // 0.0f, so -0.0f is rejected as well.
        if (null != mHost && Float.compare(rating, 0.0f) >= 0) {
            mHost.setRating(rating);
        }
    }

    /**
     * set star background.
     *
     * @param uri star background
     */
    public void setStarBackground(String uri) {
        if (!(mHost instanceof StarStyleable)) {
            return;
        }

        StarStyleable starStyleable = (StarStyleable) mHost;
        String spec = starStyleable.getStarBackground();
        // Setting the same URI again is skipped, so the image is not reloaded. A null or empty uri
        // replaces a stored one, but setStarDrawable ignores empty URIs, so the current drawable
        // stays.
        if (spec != null && spec.equals(uri)) {
            return;
        }

        // The URI is recorded before loading, so the next comparison uses the requested value even
        // if loading fails.
        starStyleable.setStarBackgroundUri(uri);
        setStarDrawable(uri, STAR_BACKGROUND);
    }

    /**
     * set star foreground.
     *
     * @param uri star foreground
     */
    public void setStarForeground(String uri) {
        if (!(mHost instanceof StarStyleable)) {
            return;
        }

        StarStyleable starStyleable = (StarStyleable) mHost;
        String spec = starStyleable.getStarForeground();
        // Same rule as the background setter: an identical URI is a no-op, and a different one is
        // stored and then loaded.
        if (spec != null && spec.equals(uri)) {
            return;
        }

        starStyleable.setStarForegroundUri(uri);
        setStarDrawable(uri, STAR_FOREGROUND);
    }

    /**
     * set star secondary.
     *
     * @param uri star secondary
     */
    public void setStarSecondary(String uri) {
        if (!(mHost instanceof StarStyleable)) {
            return;
        }

        StarStyleable starStyleable = (StarStyleable) mHost;
        String spec = starStyleable.getStarSecondary();
        // Same rule for the secondary slot, which uses the STAR_SECONDARY constant in
        // setStarDrawable.
        if (spec != null && spec.equals(uri)) {
            return;
        }

        starStyleable.setStarSecondaryUri(uri);
        setStarDrawable(uri, STAR_SECONDARY);
    }

    /**
     * set step size.
     *
     * @param stepSize stepSize number
     */
    public void setStepSize(float stepSize) {
        if (null != mHost) {
            // The step size is passed through unchecked; only the defaults and the
            // save-and-restore in setNumStars shape it.
            mHost.setStepSize(stepSize);
        }
    }
}
