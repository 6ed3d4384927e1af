// Stand-in for androidx.fragment.app.FragmentManager (androidx.fragment): keeps the added fragments of an
// activity (or of a parent fragment), runs transactions (add, replace, remove, hide, show, attach, detach),
// puts their views into the container views, moves them with the host's state and keeps a back stack.
package androidx.fragment.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = 1;

    public interface BackStackEntry {
        int getId();

        String getName();
    }

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    public abstract static class FragmentLifecycleCallbacks {
        public void onFragmentAttached(FragmentManager fm, Fragment f, android.content.Context context) {
        }

        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        }

        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        }

        public void onFragmentStarted(FragmentManager fm, Fragment f) {
        }

        public void onFragmentResumed(FragmentManager fm, Fragment f) {
        }

        public void onFragmentPaused(FragmentManager fm, Fragment f) {
        }

        public void onFragmentStopped(FragmentManager fm, Fragment f) {
        }

        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        }

        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        }

        public void onFragmentDetached(FragmentManager fm, Fragment f) {
        }
    }

    final FragmentActivity mHost;
    final Fragment mParent;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    final ArrayList<Fragment> mActive = new ArrayList<>();
    final ArrayList<BackStackRecord> mBackStack = new ArrayList<>();
    final ArrayList<BackStackRecord> mPending = new ArrayList<>();
    final ArrayList<OnBackStackChangedListener> mBackStackListeners = new ArrayList<>();
    final ArrayList<FragmentLifecycleCallbacks> mLifecycleCallbacks = new ArrayList<>();
    int mCurState = Fragment.INITIALIZING;
    boolean mStateSaved;
    boolean mDestroyed;
    boolean mExecuting;
    int mNextBackStackId = 0;
    private Handler mHandler;

    FragmentManager(FragmentActivity host) {
        mHost = host;
        mParent = null;
    }

    FragmentManager(Fragment parent) {
        mHost = parent.mHost;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(this);
    }

    @Deprecated
    public FragmentTransaction openTransaction() {
        return beginTransaction();
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f != null && f.mFragmentId == id) {
                return f;
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (f != null && f.mFragmentId == id) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (f != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        if (mAdded.isEmpty()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(mAdded);
    }

    public Fragment getPrimaryNavigationFragment() {
        return null;
    }

    public int getBackStackEntryCount() {
        return mBackStack.size();
    }

    public BackStackEntry getBackStackEntryAt(int index) {
        return mBackStack.get(index);
    }

    public void addOnBackStackChangedListener(OnBackStackChangedListener listener) {
        mBackStackListeners.add(listener);
    }

    public void removeOnBackStackChangedListener(OnBackStackChangedListener listener) {
        mBackStackListeners.remove(listener);
    }

    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb, boolean recursive) {
        mLifecycleCallbacks.add(cb);
    }

    public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb) {
        mLifecycleCallbacks.remove(cb);
    }

    public boolean isStateSaved() {
        return mStateSaved;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void putFragment(Bundle bundle, String key, Fragment fragment) {
        int index = mActive.indexOf(fragment);
        if (index < 0) {
            throw new IllegalStateException("Fragment " + fragment + " is not currently in the FragmentManager");
        }
        bundle.putInt(key, index);
    }

    public Fragment getFragment(Bundle bundle, String key) {
        int index = bundle.getInt(key, -1);
        if (index < 0) {
            return null;
        }
        if (index >= mActive.size()) {
            throw new IllegalStateException("Fragment no longer exists for key " + key + ": index " + index);
        }
        return mActive.get(index);
    }

    public Fragment.SavedState saveFragmentInstanceState(Fragment fragment) {
        Bundle state = new Bundle();
        fragment.onSaveInstanceState(state);
        return state.isEmpty() ? null : new Fragment.SavedState(state);
    }

    public void popBackStack() {
        enqueuePop(null, 0);
    }

    public void popBackStack(String name, int flags) {
        enqueuePop(name, flags);
    }

    public void popBackStack(int id, int flags) {
        final int backStackId = id;
        final int popFlags = flags;
        post(new Runnable() {
            @Override
            public void run() {
                popBackStackState(null, backStackId, popFlags);
            }
        });
    }

    public boolean popBackStackImmediate() {
        executePendingTransactions();
        return popBackStackState(null, -1, 0);
    }

    public boolean popBackStackImmediate(String name, int flags) {
        executePendingTransactions();
        return popBackStackState(name, -1, flags);
    }

    public boolean popBackStackImmediate(int id, int flags) {
        executePendingTransactions();
        return popBackStackState(null, id, flags);
    }

    private void enqueuePop(final String name, final int flags) {
        post(new Runnable() {
            @Override
            public void run() {
                popBackStackState(name, -1, flags);
            }
        });
    }

    boolean popBackStackState(String name, int id, int flags) {
        if (mBackStack.isEmpty()) {
            return false;
        }
        int index;
        if (name == null && id < 0 && (flags & POP_BACK_STACK_INCLUSIVE) == 0) {
            index = mBackStack.size() - 1;
        } else {
            index = mBackStack.size() - 1;
            while (index >= 0) {
                BackStackRecord bss = mBackStack.get(index);
                if ((name != null && name.equals(bss.getName())) || (id >= 0 && id == bss.mIndex)) {
                    break;
                }
                index--;
            }
            if (index < 0) {
                return false;
            }
            if ((flags & POP_BACK_STACK_INCLUSIVE) == 0) {
                index++;
            }
        }
        if (index >= mBackStack.size() || index < 0) {
            return false;
        }
        for (int i = mBackStack.size() - 1; i >= index; i--) {
            BackStackRecord record = mBackStack.remove(i);
            record.executePopOps();
        }
        reportBackStackChanged();
        return true;
    }

    public boolean executePendingTransactions() {
        if (mExecuting) {
            return false;
        }
        boolean didSomething = false;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                BackStackRecord record = mPending.remove(0);
                record.executeOps();
                if (record.mAddToBackStack) {
                    mBackStack.add(record);
                    reportBackStackChanged();
                }
                didSomething = true;
            }
        } finally {
            mExecuting = false;
        }
        return didSomething;
    }

    void reportBackStackChanged() {
        for (OnBackStackChangedListener l : new ArrayList<>(mBackStackListeners)) {
            l.onBackStackChanged();
        }
    }

    int enqueue(BackStackRecord record, boolean allowStateLoss) {
        if (!allowStateLoss && mStateSaved) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        record.mIndex = record.mAddToBackStack ? mNextBackStackId++ : -1;
        mPending.add(record);
        post(new Runnable() {
            @Override
            public void run() {
                executePendingTransactions();
            }
        });
        return record.mIndex;
    }

    void execNow(BackStackRecord record) {
        executePendingTransactions();
        record.mIndex = -1;
        mExecuting = true;
        try {
            record.executeOps();
        } finally {
            mExecuting = false;
        }
    }

    private void post(Runnable runnable) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(runnable);
    }

    // ---- fragment bookkeeping ----

    void addFragment(Fragment fragment) {
        if (mAdded.contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        if (!mActive.contains(fragment)) {
            mActive.add(fragment);
        }
        mAdded.add(fragment);
        fragment.mAdded = true;
        fragment.mRemoving = false;
        if (fragment.mView == null) {
            fragment.mHidden = fragment.mHidden;
        }
        moveFragmentToExpectedState(fragment);
        if (fragment.mHasMenu && fragment.mMenuVisible && mHost != null) {
            mHost.supportInvalidateOptionsMenu();
        }
    }

    void removeFragment(Fragment fragment) {
        mAdded.remove(fragment);
        fragment.mAdded = false;
        fragment.mRemoving = true;
        moveToStateOf(fragment, Fragment.INITIALIZING);
        mActive.remove(fragment);
        if (fragment.mHasMenu && fragment.mMenuVisible && mHost != null) {
            mHost.supportInvalidateOptionsMenu();
        }
    }

    void hideFragment(Fragment fragment) {
        if (!fragment.mHidden) {
            fragment.mHidden = true;
            if (fragment.mView != null) {
                fragment.mView.setVisibility(View.GONE);
            }
            fragment.onHiddenChanged(true);
        }
    }

    void showFragment(Fragment fragment) {
        if (fragment.mHidden) {
            fragment.mHidden = false;
            if (fragment.mView != null) {
                fragment.mView.setVisibility(View.VISIBLE);
            }
            fragment.onHiddenChanged(false);
        }
    }

    void detachFragment(Fragment fragment) {
        if (!fragment.mDetached) {
            fragment.mDetached = true;
            if (fragment.mAdded) {
                mAdded.remove(fragment);
                fragment.mAdded = false;
            }
            moveToStateOf(fragment, Math.min(fragment.mState, Fragment.CREATED));
        }
    }

    void attachFragment(Fragment fragment) {
        if (fragment.mDetached) {
            fragment.mDetached = false;
            if (!fragment.mAdded) {
                mAdded.add(fragment);
                fragment.mAdded = true;
            }
            moveFragmentToExpectedState(fragment);
        }
    }

    void moveFragmentToExpectedState(Fragment f) {
        int target = mCurState;
        if (f.mDetached) {
            target = Math.min(target, Fragment.CREATED);
        }
        moveToStateOf(f, target);
    }

    void moveToState(int newState) {
        mCurState = newState;
        if (newState == Fragment.INITIALIZING) {
            mDestroyed = true;
        }
        for (Fragment f : new ArrayList<>(mActive)) {
            if (f.mAdded || f.mDetached) {
                moveFragmentToExpectedState(f);
            } else {
                moveToStateOf(f, Fragment.INITIALIZING);
            }
        }
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainerId == 0) {
            return null;
        }
        View found = null;
        if (mParent != null) {
            if (mParent.mView != null) {
                found = mParent.mView.findViewById(f.mContainerId);
            }
        } else if (mHost != null) {
            found = mHost.findViewById(f.mContainerId);
        }
        if (found instanceof ViewGroup) {
            return (ViewGroup) found;
        }
        if (found == null) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                    + " for fragment " + f);
        }
        throw new IllegalArgumentException("View for id 0x" + Integer.toHexString(f.mContainerId)
                + " is not a ViewGroup, for fragment " + f);
    }

    void moveToStateOf(Fragment f, int target) {
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.performAttach(mHost, this, mParent);
                    for (FragmentLifecycleCallbacks cb : mLifecycleCallbacks) {
                        cb.onFragmentAttached(this, f, mHost);
                    }
                    break;
                case Fragment.ATTACHED:
                    f.performCreate(f.mSavedFragmentState);
                    for (FragmentLifecycleCallbacks cb : mLifecycleCallbacks) {
                        cb.onFragmentCreated(this, f, null);
                    }
                    break;
                case Fragment.CREATED:
                    f.performCreateView(findContainer(f));
                    if (f.mView != null) {
                        for (FragmentLifecycleCallbacks cb : mLifecycleCallbacks) {
                            cb.onFragmentViewCreated(this, f, f.mView, null);
                        }
                    }
                    break;
                case Fragment.VIEW_CREATED:
                    f.performActivityCreated();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.performStart();
                    for (FragmentLifecycleCallbacks cb : mLifecycleCallbacks) {
                        cb.onFragmentStarted(this, f);
                    }
                    break;
                case Fragment.STARTED:
                    f.performResume();
                    for (FragmentLifecycleCallbacks cb : mLifecycleCallbacks) {
                        cb.onFragmentResumed(this, f);
                    }
                    break;
                default:
                    return;
            }
        }
        while (f.mState > target) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.performPause();
                    for (FragmentLifecycleCallbacks cb : mLifecycleCallbacks) {
                        cb.onFragmentPaused(this, f);
                    }
                    break;
                case Fragment.STARTED:
                    f.performStop();
                    for (FragmentLifecycleCallbacks cb : mLifecycleCallbacks) {
                        cb.onFragmentStopped(this, f);
                    }
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.mState = Fragment.VIEW_CREATED;
                    break;
                case Fragment.VIEW_CREATED:
                    f.performDestroyView();
                    for (FragmentLifecycleCallbacks cb : mLifecycleCallbacks) {
                        cb.onFragmentViewDestroyed(this, f);
                    }
                    break;
                case Fragment.CREATED:
                    f.performDestroy();
                    for (FragmentLifecycleCallbacks cb : mLifecycleCallbacks) {
                        cb.onFragmentDestroyed(this, f);
                    }
                    break;
                case Fragment.ATTACHED:
                    f.performDetach();
                    for (FragmentLifecycleCallbacks cb : mLifecycleCallbacks) {
                        cb.onFragmentDetached(this, f);
                    }
                    break;
                default:
                    return;
            }
        }
    }

    // ---- host dispatch ----

    void dispatchCreate() {
        mStateSaved = false;
        moveToState(Fragment.CREATED);
    }

    void dispatchActivityCreated() {
        mStateSaved = false;
        moveToState(Fragment.ACTIVITY_CREATED);
    }

    void dispatchStart() {
        mStateSaved = false;
        moveToState(Fragment.STARTED);
    }

    void dispatchResume() {
        mStateSaved = false;
        moveToState(Fragment.RESUMED);
    }

    void dispatchPause() {
        moveToState(Fragment.STARTED);
    }

    void dispatchStop() {
        mStateSaved = true;
        moveToState(Fragment.ACTIVITY_CREATED);
    }

    void dispatchDestroy() {
        executePendingTransactions();
        moveToState(Fragment.INITIALIZING);
    }

    void dispatchConfigurationChanged(Configuration newConfig) {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onConfigurationChanged(newConfig);
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchConfigurationChanged(newConfig);
            }
        }
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onLowMemory();
        }
    }

    void dispatchHostResult(int requestCode, int resultCode, Intent data) {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean show = false;
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (!f.mHidden && f.mHasMenu && f.mMenuVisible) {
                show = true;
                f.onCreateOptionsMenu(menu, inflater);
            }
            if (!f.mHidden && f.mChildFragmentManager != null) {
                show |= f.mChildFragmentManager.dispatchCreateOptionsMenu(menu, inflater);
            }
        }
        return show;
    }

    boolean dispatchPrepareOptionsMenu(Menu menu) {
        boolean show = false;
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (!f.mHidden && f.mHasMenu && f.mMenuVisible) {
                show = true;
                f.onPrepareOptionsMenu(menu);
            }
            if (!f.mHidden && f.mChildFragmentManager != null) {
                show |= f.mChildFragmentManager.dispatchPrepareOptionsMenu(menu);
            }
        }
        return show;
    }

    boolean dispatchOptionsItemSelected(MenuItem item) {
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (!f.mHidden) {
                if (f.mHasMenu && f.mMenuVisible && f.onOptionsItemSelected(item)) {
                    return true;
                }
                if (f.mChildFragmentManager != null && f.mChildFragmentManager.dispatchOptionsItemSelected(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean dispatchContextItemSelected(MenuItem item) {
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (!f.mHidden && f.onContextItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

    void dispatchSaveInstanceState(Bundle outState) {
        executePendingTransactions();
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onSaveInstanceState(outState);
        }
        mStateSaved = true;
    }

    @Override
    public String toString() {
        return "FragmentManager{" + Integer.toHexString(System.identityHashCode(this)) + " in "
                + (mParent != null ? mParent : mHost) + "}";
    }
}
