// Stand-in for androidx.fragment.app.BackStackRecord (androidx.fragment): the transaction its FragmentManager
// runs, and undoes when it is popped from the back stack.
package androidx.fragment.app;

import java.util.ArrayList;

final class BackStackRecord extends FragmentTransaction implements FragmentManager.BackStackEntry {
    final FragmentManager mManager;
    boolean mCommitted;
    int mIndex = -1;

    BackStackRecord(FragmentManager manager) {
        mManager = manager;
    }

    @Override
    public int getId() {
        return mIndex;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int commit() {
        return commitInternal(false);
    }

    @Override
    public int commitAllowingStateLoss() {
        return commitInternal(true);
    }

    @Override
    public void commitNow() {
        disallowAddToBackStack();
        markCommitted();
        mManager.execNow(this);
    }

    @Override
    public void commitNowAllowingStateLoss() {
        commitNow();
    }

    private void markCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }

    int commitInternal(boolean allowStateLoss) {
        markCommitted();
        return mManager.enqueue(this, allowStateLoss);
    }

    void executeOps() {
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(f);
                    break;
                case OP_REPLACE:
                    op.removed = new ArrayList<>();
                    for (Fragment old : new ArrayList<>(mManager.mAdded)) {
                        if (old.mContainerId == f.mContainerId && old != f) {
                            op.removed.add(old);
                            mManager.removeFragment(old);
                        }
                    }
                    if (!mManager.mAdded.contains(f)) {
                        mManager.addFragment(f);
                    }
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(f);
                    break;
                case OP_HIDE:
                    mManager.hideFragment(f);
                    break;
                case OP_SHOW:
                    mManager.showFragment(f);
                    break;
                case OP_DETACH:
                    mManager.detachFragment(f);
                    break;
                case OP_ATTACH:
                    mManager.attachFragment(f);
                    break;
                default:
                    break;
            }
        }
        if (mCommitRunnables != null) {
            for (Runnable r : mCommitRunnables) {
                r.run();
            }
            mCommitRunnables = null;
        }
    }

    void executePopOps() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.removeFragment(f);
                    break;
                case OP_REPLACE:
                    mManager.removeFragment(f);
                    if (op.removed != null) {
                        for (Fragment old : op.removed) {
                            mManager.addFragment(old);
                        }
                    }
                    break;
                case OP_REMOVE:
                    mManager.addFragment(f);
                    break;
                case OP_HIDE:
                    mManager.showFragment(f);
                    break;
                case OP_SHOW:
                    mManager.hideFragment(f);
                    break;
                case OP_DETACH:
                    mManager.attachFragment(f);
                    break;
                case OP_ATTACH:
                    mManager.detachFragment(f);
                    break;
                default:
                    break;
            }
        }
    }
}
