package app.card.filter;

/**
 * Callback for tracking whether the child content is on top.
 *
 */
public interface ChildTopDetector {
    /**
     * Check whether the child content is on top
     *
     * @return boolean true means the child is on top
     */
    boolean isChildOnTop();

    /**
     * Listen for the child content to scroll
     *
     * @param addY scrolled distance in the Y direction
     * @param newY new Y position
     */
    void onChildMoved(int addY, int newY);
}
