/*
 * Provides the JS-callable alert, prompt, showToast and hideToast dialogs on top of
 * PromptUIModule. showToast parses a JSON options string, trims the message, decodes an optional
 * image into a bitmap and passes everything to createToast. createToast replaces any existing
 * Prompt toast and builds its view from either that image or an icon. The current toast, its
 * bitmap and its context are held in fields so hideToast and onActivityPause can dismiss it later.
 * alert and prompt build AlertDialogs that cannot be cancelled and that report through their
 * button handlers.
 */
package com.huawei.fastapp.webapp.module.prompt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.DialogCallbackInfo;
import com.huawei.fastapp.api.module.prompt.PromptUIModule;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.webapp.R;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class PromptUIModulePlus extends PromptUIModule {
    /**
     * Width and height, in pixels, of toasts that show an image or an icon.
     */
    private static final int TOAST_VIEW_SIZE = 480;

    /**
     * Upper bound for both sides of a toast image; adjustViewBounds keeps the aspect ratio within
     * it.
     */
    private static final int IMAGE_VIEW_MAX_SIZE = 200;

    private static final String TAG = PromptUIModulePlus.class.getSimpleName();

    private static final String ICON = "icon";

    private static final String MASK = "mask";

    private static final String ERR_KEY = "errMsg";

    /**
     * One JSON object reused by every toast callback; its errMsg key is overwritten before each
     * invoke.
     */
    private JSONObject errMsg = new JSONObject();

    private Bitmap mBitmap;

    private Context mContext;

    /**
     * The toast on screen, or null; createToast, hideToast and onActivityPause dismiss it and
     * clear this field.
     */
    private com.huawei.fastapp.webapp.module.prompt.Prompt toastEntity;

    /**
     * "success" shows the success drawable in the fixed square. "none" hides the image and lets
     * the box wrap the text with side margins. Any other value, which from showToast can only be
     * "loading", shows the spinning animation in the fixed square.
     */
    private View createCustomToastViewWithIcon(Context context, String message, String icon) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.webapp_toast, null);
        ImageView imageView = null;
        TextView textView = null;
        if (viewGroup != null) {
            imageView = viewGroup.findViewById(R.id.iv_content);
            textView = viewGroup.findViewById(R.id.tv_content);
        }
        if (imageView != null) {
            if ("success".equals(icon)) {
                imageView.setImageResource(R.drawable.success);
                resizeCustomViewSize(viewGroup);
            } else if ("none".equals(icon)) {
                imageView.setVisibility(View.GONE);
                resizeFitCustomView(viewGroup);
            } else {
                resizeCustomViewSize(viewGroup);
                Animation action = AnimationUtils.loadAnimation(context, R.anim.loading_dialog);
                imageView.startAnimation(action);
            }
        }
        if (textView != null) {
            textView.setText(message);
        }
        return viewGroup;
    }

    /**
     * Without a bitmap the image slot is made invisible rather than gone, so it still takes space
     * in the fixed square. If the layout has no image slot, the bitmap is recycled because nothing
     * will display it.
     */
    private View createCustomToastViewWithImage(Bitmap bitmap, Context context, String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ImageView imageView = null;
        TextView textView = null;
        View view = inflater.inflate(R.layout.webapp_toast, null);
        if (view != null) {
            resizeCustomViewSize(view);
            imageView = view.findViewById(R.id.iv_content);
            textView = view.findViewById(R.id.tv_content);
        }
        if (bitmap != null) {
            if (imageView != null) {
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                imageView.setMaxHeight(IMAGE_VIEW_MAX_SIZE);
                imageView.setMaxWidth(IMAGE_VIEW_MAX_SIZE);
            } else {
                bitmap.recycle();
            }
        } else {
            if (imageView != null) {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        if (textView != null) {
            textView.setText(message);
        }
        return view;
    }

    /**
     * Dismisses any previous toast first so only one is held at a time. A non-empty imageUrl
     * selects the image layout even when decoding failed and mBitmap is null, so mBitmap and
     * mContext must be set before this runs.
     */
    private void createToast(String imageUrl, String message, String icon, int duration, boolean maskResult) {
        if (toastEntity != null) {
            toastEntity.dismiss();
            toastEntity = null;
        }
        toastEntity = Prompt.create(mContext, message);
        toastEntity.setDuration(duration);
        toastEntity.setMask(maskResult);
        View view = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            view = createCustomToastViewWithImage(mBitmap, mContext, message);
        } else {
            view = createCustomToastViewWithIcon(mContext, message, icon);
        }
        if (view != null) {
            toastEntity.setView(view);
        }
        toastEntity.show();
    }

    /**
     * Returns null when the URL is empty, the resolver is null, the path cannot be resolved or the
     * file does not exist. Decoding errors from null pointers or running out of memory are logged
     * and also give null.
     */
    private Bitmap prepareImage(AppPathResolver callbackHelper, String imageUrl) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imageUrl) && callbackHelper != null) {
            String fileDir = FileUriUtils.transformToPath(mWXSDKInstance, imageUrl);
            try {
                if (fileDir != null) {
                    File file = new File(fileDir);
                    if (file.exists()) {
                        bitmap = BitmapFactory.decodeFile(fileDir);
                    }
                }
            } catch (NullPointerException | OutOfMemoryError e) {
                FastLogUtils.e(TAG, "parse image failed. msg:" + e.getMessage());
            }
        }
        return bitmap;
    }

    private String prepareMessage(String message, String image, String icon) {
        // pass the empty string
        if (TextUtils.isEmpty(message)) {
            return message;
        }
        // without image and icon, keep at most two lines
        if (TextUtils.isEmpty(image) && "none".equals(icon)) {
            // For example, "a\nb\nc" becomes "a", the system line separator, then "b"; the third
            // line is dropped.
            String[] messages = message.split("\n");
            if (messages.length > 2) {
                return messages[0] + System.lineSeparator() + messages[1];
            } else {
                return message;
            }
        }
        // otherwise keep at most 14 bytes, counted in GBK
        StringBuilder number = new StringBuilder();
        try {
            // The result is rebuilt one char at a time, adding each char's GBK byte count and
            // keeping the char while the running total stays within 14. For example, ten ASCII
            // chars followed by three two-byte chars keep the ten plus two, 14 bytes in all. If
            // GBK is unsupported, whatever was built so far, possibly empty, is returned.
            byte[] secondRowByte = message.getBytes("GBK");
            if (secondRowByte.length <= 14) {
                return message;
            }
            int len = 0;
            for (int i = 0; i < 14 && len < 14; i++) {
                String temp = String.valueOf(message.charAt(i));
                len = len + temp.getBytes("GBK").length;
                if (len <= 14) {
                    number.append(temp);
                }
            }
        } catch (UnsupportedEncodingException e) {
            FastLogUtils.e(TAG, "fail to get message len in GBK");
        }
        return number.toString();
    }

    /**
     * Fixed 480-pixel square, centred in its FrameLayout parent.
     */
    private void resizeCustomViewSize(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(TOAST_VIEW_SIZE, TOAST_VIEW_SIZE);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
    }

    /**
     * Wraps its content, centred, with 48-pixel start and end margins.
     */
    private void resizeFitCustomView(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMarginStart(48);
        params.setMarginEnd(48);
        view.setLayoutParams(params);
    }

    /**
     * The button text defaults to a confirm string resource, and a missing title or content stays
     * empty.
     */
    @JSMethod(uiThread = true)
    public void alert(JSONObject jsonObject, final JSCallback callback) {
        String title = "";
        String content = "";
        String btnText = mWXSDKInstance.getContext().getResources().getString(R.string.album_confirm);
        if (jsonObject != null) {
            if (jsonObject.containsKey("title")) {
                title = jsonObject.getString("title");
            }
            if (jsonObject.containsKey("content")) {
                content = jsonObject.getString("content");
            }
            if (jsonObject.containsKey("buttonText")) {
                btnText = jsonObject.getString("buttonText");
            }
        }
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(mWXSDKInstance.getContext());
        // With no content, the title is shown as the message body instead of as a title.
        if (TextUtils.isEmpty(content)) {
            builder.setMessage(title);
        } else {
            builder.setTitle(title);
            builder.setMessage(content);
        }
        // The callback gets success only from this button; touches outside and the back key cannot
        // close the dialog, so pressing the button is the only way out.
        builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.invoke(Result.builder().success());
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // If showing the dialog or colouring its button throws, the callback receives fail
        // instead.
        try {
            dialog.show();
            Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okButton.setTextColor(mWXSDKInstance.getContext().getResources().getColor(R.color.webapp_dialog_confirm_color));
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.invoke(Result.builder().fail());
            }
        }
    }

    @Override
    protected DialogCallbackInfo getDialogEntityInstance() {
        if (mWXSDKInstance != null) {
            return new PromptDialogEntity(mWXSDKInstance.getContext().getResources().getString(android.R.string.ok),
                    mWXSDKInstance.getContext().getResources().getString(android.R.string.cancel));
        } else {
            return new PromptDialogEntity();
        }
    }

    /**
     * passes the prompt input and the pressed button to the callback
     */
    public void handlePromptCallBack(EditText promptInput, boolean ok, JSCallback callback) {
        if (callback != null && promptInput != null) {
            JSONObject object = new JSONObject();
            object.put("ok", ok);
            object.put("inputValue", promptInput.getText());
            callback.invoke(Result.builder().success(object));
        }
    }

    @JSMethod(promise = false, uiThread = true)
    public void hideToast(String message, JSCallback callback) {
        // Success only when a toast is still showing; the field is cleared so a second call
        // reports fail.
        Result.Payload payload = null;
        if (toastEntity != null && toastEntity.isShowing()) {
            toastEntity.dismiss();
            toastEntity = null;
            errMsg.put(ERR_KEY, "hideToast: ok");
            payload = Result.builder().success(errMsg);
        } else {
            errMsg.put(ERR_KEY, "hideToast: fail, toast cannot be found.");
            payload = Result.builder().fail(errMsg);
        }
        callback.invoke(payload);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (toastEntity != null && toastEntity.isShowing()) {
            toastEntity.dismiss();
            toastEntity = null;
        }
    }

    @JSMethod(uiThread = true)
    public void prompt(JSONObject jsonObject, final JSCallback callback) {
        // Defaults are an empty title, a prompt string resource as the message, confirm and cancel
        // strings for the buttons, and start alignment.
        int gravity = Gravity.START;
        int align = View.TEXT_ALIGNMENT_VIEW_START;
        String title = "";
        String message = mWXSDKInstance.getContext().getResources().getString(R.string.web_dialog_prompt);
        String placeholder = "";
        String okText = mWXSDKInstance.getContext().getResources().getString(R.string.album_confirm);
        String cancelText = mWXSDKInstance.getContext().getResources().getString(R.string.album_cancel);
        if (jsonObject != null) {
            if (jsonObject.containsKey("title")) {
                title = jsonObject.getString("title");
            }
            if (jsonObject.containsKey("message")) {
                message = jsonObject.getString("message");
            }
            // Read without a containsKey check, so an absent placeholder gives null, which
            // setPromptPlaceHolder ignores.
            placeholder = jsonObject.getString("placeholder");
            if (jsonObject.containsKey("align")) {
                String alignValue = jsonObject.getString("align");
                // Unknown align values keep start alignment; gravity later sets the message's
                // layout position and align its text alignment.
                switch (alignValue) {
                    case "left": {
                        gravity = Gravity.START;
                        align = View.TEXT_ALIGNMENT_VIEW_START;
                        break;
                    }
                    case "center": {
                        gravity = Gravity.CENTER;
                        align = View.TEXT_ALIGNMENT_CENTER;
                        break;
                    }
                    case "right": {
                        gravity = Gravity.END;
                        align = View.TEXT_ALIGNMENT_VIEW_END;
                        break;
                    }
                    default:
                        break;
                }
            }
            if (jsonObject.containsKey("okButtonText")) {
                okText = jsonObject.getString("okButtonText");
            }
            if (jsonObject.containsKey("cancelButtonText")) {
                cancelText = jsonObject.getString("cancelButtonText");
            }
        }
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(mWXSDKInstance.getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        View promptLayout = LayoutInflater.from(mWXSDKInstance.getContext()).inflate(R.layout.webapp_prompt_layout, null);
        EditText promptInput = (EditText) promptLayout.findViewById(R.id.id_input);
        int finalAlign = align;
        // Both buttons report the input's current text, with ok true for the positive button and
        // false for the negative one.
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handlePromptCallBack(promptInput, true, callback);
            }
        });
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handlePromptCallBack(promptInput, false, callback);
            }
        });
        setPromptPlaceHolder(promptInput, placeholder);
        builder.setView(promptLayout);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        try {
            // Alignment is applied only after show, once the dialog has created its message view.
            dialog.show();
            TextView textMessage = (TextView) dialog.findViewById(android.R.id.message);
            if (textMessage != null) {
                textMessage.setTextAlignment(finalAlign);
                // The message's layout gravity is changed only when there is no title.
                if (TextUtils.isEmpty(title)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textMessage.getLayoutParams();
                    layoutParams.gravity = gravity;
                }
            }
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.invoke(Result.builder().fail());
            }
        }
    }

    public void setPromptPlaceHolder(EditText promptInput, String placeholder) {
        // An empty or null placeholder leaves the input's hint unchanged.
        if (TextUtils.isEmpty(placeholder)) {
            return;
        }
        promptInput.setHint(placeholder);
    }

    @JSMethod(promise = false, uiThread = true)
    public void showToast(String toastStr, JSCallback callback) {
        // Defaults used when no options string is given: an empty message, the success icon, a
        // duration of 1500, no image and no mask.
        String message = "";
        String icon = "success";
        int duration = 1500;
        String image = null;
        boolean mask = false;
        Result.Payload payload = null;
        if (!TextUtils.isEmpty(toastStr)) {
            // The options arrive as a JSON string. A non-string message or a non-numeric duration
            // fails at once with an errMsg. An icon other than "loading" or "none" silently keeps
            // "success", and a non-boolean mask is ignored.
            JSONObject jsonObject = JSON.parseObject(toastStr);
            if (jsonObject.containsKey("message")) {
                if (jsonObject.get("message") instanceof String) {
                    message = jsonObject.getString("message");
                } else {
                    errMsg.put(ERR_KEY, "showToast: fail, parameter title should be String.");
                    payload = Result.builder().fail(errMsg);
                    callback.invoke(payload);
                    return;
                }
            }
            if (jsonObject.containsKey(ICON)) {
                String iconStr = jsonObject.getString(ICON);
                if ("loading".equals(iconStr) || "none".equals(iconStr)) {
                    icon = iconStr;
                }

            }
            if (jsonObject.containsKey("image")) {
                image = jsonObject.getString("image");
            }
            if (jsonObject.containsKey(MASK) && jsonObject.get(MASK) instanceof Boolean) {
                mask = jsonObject.getBoolean(MASK);
            }
            if (jsonObject.containsKey("duration")) {
                if (jsonObject.get("duration") instanceof Number) {
                    duration = jsonObject.getInteger("duration");
                } else {
                    errMsg.put(ERR_KEY, "showToast: fail, parameter duration should be Number.");
                    payload = Result.builder().fail(errMsg);
                    callback.invoke(payload);
                    return;
                }
            }
            // Trimming depends on the final image and icon values, so it runs after every option
            // is read; with no options string it is skipped.
            message = prepareMessage(message, image, icon);
        }
        AppPathResolver appPathResolver = null;
        // The path resolver only comes from a FastSdkInstance; without it, prepareImage returns
        // null and an image toast shows an invisible image slot.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            appPathResolver = ((FastSdkInstance) mWXSDKInstance).getCallbackHelper();
        }
        // Both fields must be set here because createToast and the view builders read them.
        mContext = mWXSDKInstance.getContext();
        mBitmap = prepareImage(appPathResolver, image);
        createToast(image, message, icon, duration, mask);
        // Success is reported right after the toast is shown; later dismissal is reported only
        // through hideToast.
        errMsg.put(ERR_KEY, "showToast: ok.");
        payload = Result.builder().success(errMsg);
        callback.invoke(payload);
    }
}
