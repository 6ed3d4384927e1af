/*
 * Shows an AlertDialog described by a Builder, either on the caller's activity or on a
 * DialogActivity started for it. When showDialog gets a non-activity context, it parks the builder
 * in the static BUILDERS map under a new id and starts this activity with that id in the intent.
 * onCreate takes the builder out of the map and shows the dialog with finish-on-dismiss enabled.
 * onDestroy closes the dialog of the builder it took. Access to the map is serialized by
 * synchronizing on the map itself.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.dialog.dialogactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.fastapp.AppLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows an alert dialog built with DialogActivity.Builder. From an activity the dialog is shown on
 * it; from any other context this transparent activity is started to host the dialog and
 * finishes when the dialog goes away.
 */
public class DialogActivity extends Activity {
    private static final String TAG = "DialogActivity";

    private static final String EXTRA_BUILDER_ID = "dialog_builder_id";

    /**
     * Builders waiting for their DialogActivity, keyed by the id sent in the intent; onCreate
     * removes each entry it reads.
     */
    private static final SparseArray<Builder> BUILDERS = new SparseArray<>();

    /**
     * incrementAndGet hands out ids counted up from 1, so the -1 that onCreate uses for "no id" is
     * not among the first ids given.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent or extra gives -1, under which no builder is stored, so the lookup
        // below yields null and the activity finishes.
        int id = intent == null ? -1 : intent.getIntExtra(EXTRA_BUILDER_ID, -1);
        // Get and remove happen under one lock, so a builder is consumed once; a second onCreate
        // with the same intent finds nothing and finishes.
        synchronized (BUILDERS) {
            builder = BUILDERS.get(id);
            BUILDERS.remove(id);
        }
        if (builder == null) {
            AppLogger.warnLog(TAG, "no dialog to show, id: " + id);
            finish();
            return;
        }
        // true makes dismissing the dialog finish this activity.
        builder.show(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // builder stays null when onCreate found nothing to show and finished early.
        if (builder != null) {
            builder.closeDialog();
        }
    }

    /**
     * Collects the dialog's message, buttons and listeners; showDialog shows it.
     */
    public static class Builder {
        private final Context context;

        private final String tag;

        private CharSequence message;

        private final SparseArray<CharSequence> buttonTexts = new SparseArray<>();

        private DialogListener.OnClickListener buttonListener;

        private DialogInterface.OnKeyListener keyListener;

        private boolean cancelable = true;

        /**
         * Dialog made by the last show call; closeDialog sets it back to null.
         */
        private AlertDialog dialog;

        /**
         * Held weakly; the dismiss listener finishes the host only if it can still be reached and
         * is not already finishing.
         */
        private WeakReference<Activity> hostActivity;

        public Builder(Context context, String tag) {
            this.context = context;
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * @param which DialogInterface.BUTTON_POSITIVE (-1), _NEGATIVE (-2) or _NEUTRAL (-3)
         * @param resId text of the button
         */
        public Builder setBtnText(int which, int resId) {
            // The text is resolved now through the builder's context; setting the same which again
            // replaces the earlier text.
            buttonTexts.put(which, context.getString(resId));
            return this;
        }

        public Builder setButtonListener(DialogListener.OnClickListener listener) {
            this.buttonListener = listener;
            return this;
        }

        public Builder setKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public void showDialog() {
            // On an activity the dialog is shown in place, and dismissing it leaves that activity
            // running.
            if (context instanceof Activity) {
                show((Activity) context, false);
                return;
            }
            // Otherwise the builder reaches the new activity through the map;
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
            // activity.
            int id = NEXT_ID.incrementAndGet();
            synchronized (BUILDERS) {
                BUILDERS.put(id, this);
            }
            Intent intent = new Intent(context, DialogActivity.class);
            intent.putExtra(EXTRA_BUILDER_ID, id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        private void show(final Activity activity, boolean finishHostOnDismiss) {
            // Nothing is shown on a finishing activity and dialog keeps its previous value.
            if (activity.isFinishing()) {
                AppLogger.warnLog(TAG, "activity is finishing, dialog not shown: " + tag);
                return;
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(activity).setMessage(message)
                    .setCancelable(cancelable);
            // Each stored key becomes one button; any key other than BUTTON_POSITIVE or
            // BUTTON_NEGATIVE becomes the neutral button, so setBtnText(5, id) shows a neutral
            // button whose clicks report which = 5.
            for (int i = 0; i < buttonTexts.size(); i++) {
                final int which = buttonTexts.keyAt(i);
                DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int button) {
                        if (buttonListener != null) {
                            // Passes the builder's stored key rather than the platform's button
                            // argument, and reads the dialog field at click time.
                            buttonListener.onClick(dialog, Builder.this, which);
                        }
                    }
                };
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    alert.setPositiveButton(buttonTexts.valueAt(i), click);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    alert.setNegativeButton(buttonTexts.valueAt(i), click);
                } else {
                    alert.setNeutralButton(buttonTexts.valueAt(i), click);
                }
            }
            if (keyListener != null) {
                alert.setOnKeyListener(keyListener);
            }
            dialog = alert.create();
            // Only the hosting DialogActivity passes true.
            if (finishHostOnDismiss) {
                hostActivity = new WeakReference<>(activity);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        Activity host = hostActivity.get();
                        // When onDestroy's closeDialog triggers this dismissal the host is already
                        // finishing, so finish is not called again.
                        if (host != null && !host.isFinishing()) {
                            host.finish();
                        }
                    }
                });
            }
            dialog.show();
        }

        /**
         * Dismisses the dialog if it is showing.
         */
        public void closeDialog() {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    AppLogger.warnLog(TAG, "closeDialog, window already gone: " + tag);
                }
            }
            // Cleared even when nothing was showing, so a second call does nothing.
            dialog = null;
        }
    }
}
