// Stand-in for androidx.core.view.ViewPropertyAnimatorCompat (androidx.core): hands on to the platform
// ViewPropertyAnimator of its view.
package androidx.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

public final class ViewPropertyAnimatorCompat {
    private final WeakReference<View> mView;

    ViewPropertyAnimatorCompat(View view) {
        mView = new WeakReference<>(view);
    }

    private android.view.ViewPropertyAnimator animator() {
        View view = mView.get();
        return view == null ? null : view.animate();
    }

    public ViewPropertyAnimatorCompat setDuration(long value) {
        if (animator() != null) {
            animator().setDuration(value);
        }
        return this;
    }

    public long getDuration() {
        return animator() == null ? 0 : animator().getDuration();
    }

    public ViewPropertyAnimatorCompat setStartDelay(long value) {
        if (animator() != null) {
            animator().setStartDelay(value);
        }
        return this;
    }

    public long getStartDelay() {
        return animator() == null ? 0 : animator().getStartDelay();
    }

    public ViewPropertyAnimatorCompat setInterpolator(Interpolator value) {
        if (animator() != null) {
            animator().setInterpolator(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat alpha(float value) {
        if (animator() != null) {
            animator().alpha(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat translationX(float value) {
        if (animator() != null) {
            animator().translationX(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat translationY(float value) {
        if (animator() != null) {
            animator().translationY(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat scaleX(float value) {
        if (animator() != null) {
            animator().scaleX(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat scaleY(float value) {
        if (animator() != null) {
            animator().scaleY(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat rotation(float value) {
        if (animator() != null) {
            animator().rotation(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat x(float value) {
        if (animator() != null) {
            animator().x(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat y(float value) {
        if (animator() != null) {
            animator().y(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat withEndAction(Runnable runnable) {
        if (animator() != null) {
            animator().withEndAction(runnable);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat withStartAction(Runnable runnable) {
        if (animator() != null) {
            animator().withStartAction(runnable);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat withLayer() {
        if (animator() != null) {
            animator().withLayer();
        }
        return this;
    }

    public void cancel() {
        if (animator() != null) {
            animator().cancel();
        }
    }

    public void start() {
        if (animator() != null) {
            animator().start();
        }
    }

    public ViewPropertyAnimatorCompat setListener(final ViewPropertyAnimatorListener listener) {
        final View view = mView.get();
        if (view == null) {
            return this;
        }
        if (listener == null) {
            view.animate().setListener(null);
            return this;
        }
        view.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(view);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(view);
            }
        });
        return this;
    }
}
