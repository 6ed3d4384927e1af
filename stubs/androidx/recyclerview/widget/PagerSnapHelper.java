// Stand-in for androidx.recyclerview.widget.PagerSnapHelper (androidx.recyclerview): snaps one item at a time
// to the centre, like pages.
package androidx.recyclerview.widget;

public class PagerSnapHelper extends LinearSnapHelper {
}
