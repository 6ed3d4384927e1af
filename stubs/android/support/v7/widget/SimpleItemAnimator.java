// Stand-in for android.support.v7.widget.SimpleItemAnimator (support recyclerview-v7): the androidx one under its
// old name.
package android.support.v7.widget;

public abstract class SimpleItemAnimator extends androidx.recyclerview.widget.SimpleItemAnimator {
}
