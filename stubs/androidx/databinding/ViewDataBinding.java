// Replacement for the data binding runtime (androidx.databinding:databinding-runtime, not served
// here): the base of generated bindings. It rebinds on the next frame when a bound LiveData
// changes, following the lifecycle owner; executePendingBindings rebinds at once.
package androidx.databinding;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class ViewDataBinding {
    private final View mRoot;
    private final SparseArray<LiveData<?>> mLiveData = new SparseArray<>();
    private final Observer<Object> mObserver = value -> requestRebind();
    private final Runnable mRebind = this::executePendingBindings;
    private LifecycleOwner mLifecycleOwner;

    /**
     * This stub ignores bindingComponent and localFieldCount, unlike the library, which keeps the
     * component and sizes its local field observers by the count.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater,
            int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view;
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, root, layoutId);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** Bound LiveData is observed for as long as this owner is started. */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        for (int i = 0; i < mLiveData.size(); i++) {
            LiveData<?> liveData = mLiveData.valueAt(i);
            liveData.removeObserver(mObserver);
            if (lifecycleOwner != null) liveData.observe(lifecycleOwner, mObserver);
        }
    }

    /** Observes liveData for the local field, in place of what it observed before. */
    @SuppressWarnings("unchecked")
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
        LiveData<?> old = mLiveData.get(localFieldId);
        if (old == liveData) return false;
        if (old != null) old.removeObserver(mObserver);
        mLiveData.remove(localFieldId);
        if (liveData != null) {
            mLiveData.put(localFieldId, liveData);
            if (mLifecycleOwner != null) ((LiveData<Object>) liveData).observe(mLifecycleOwner, mObserver);
        }
        return true;
    }

    protected void requestRebind() {
        mRoot.removeCallbacks(mRebind);
        mRoot.post(mRebind);
    }

    public void executePendingBindings() {
        mRoot.removeCallbacks(mRebind);
        // This stub runs executeBindings every time. The library first returns when
        // hasPendingBindings reports nothing pending.
        executeBindings();
    }

    protected abstract void executeBindings();
}
