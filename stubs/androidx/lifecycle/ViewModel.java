// Stand-in for androidx.lifecycle.ViewModel (lifecycle-viewmodel, not served as a jar).
package androidx.lifecycle;

public abstract class ViewModel {
    private volatile boolean cleared = false;

    protected void onCleared() {
    }

    final void clear() {
        cleared = true;
        onCleared();
    }
}
