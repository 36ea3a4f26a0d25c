/*
 * Holds typed references to the main screen's views: the constructor resolves every indexed view
 * through mapBindings and exposes them as final fields. A MianViewModel can be set through
 * setVariable or setBaseViewModel, but executeBindings writes nothing to the views. It only clears
 * the dirty flags that invalidateAll raises. bind accepts only a view whose tag marks it as the
 * activity_main layout.
 */
package com.sytatec.dewatermark.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytatec.dewatermark.BR;
import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.view.NoScrollViewPager;
import com.sytatec.dewatermark.viewmodel.MianViewModel;

public class ActivityMainBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each id to its slot in the bindings array; slot 0 is the root, so the nine ids fill
        // slots 1 to 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.to_vip, 1);
        sViewsWithIds.put(R.id.to_set, 2);
        sViewsWithIds.put(R.id.view_pager, 3);
        sViewsWithIds.put(R.id.ll1, 4);
        sViewsWithIds.put(R.id.tool_icon, 5);
        sViewsWithIds.put(R.id.tool_indicator, 6);
        sViewsWithIds.put(R.id.ll2, 7);
        sViewsWithIds.put(R.id.works_icon, 8);
        sViewsWithIds.put(R.id.works_indicator, 9);
    }

    @NonNull
    public final LinearLayout ll1;
    @NonNull
    public final LinearLayout ll2;
    @NonNull
    public final View toSet;
    @NonNull
    public final View toVip;
    @NonNull
    public final ImageView toolIcon;
    @NonNull
    public final View toolIndicator;
    @NonNull
    public final NoScrollViewPager viewPager;
    @NonNull
    public final ImageView worksIcon;
    @NonNull
    public final View worksIndicator;
    @NonNull
    private final LinearLayout mboundView0;

    @Nullable
    private MianViewModel mBaseViewModel;

    /**
     * Nonzero means a rebind is pending; the constructor's invalidateAll replaces this initial
     * all-ones value with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 10 is the slot count: the root plus the nine ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the tag removes the layout marker that bind checked.
        this.mboundView0.setTag(null);
        this.toVip = (View) bindings[1];
        this.toSet = (View) bindings[2];
        this.viewPager = (NoScrollViewPager) bindings[3];
        this.ll1 = (LinearLayout) bindings[4];
        this.toolIcon = (ImageView) bindings[5];
        this.toolIndicator = (View) bindings[6];
        this.ll2 = (LinearLayout) bindings[7];
        this.worksIcon = (ImageView) bindings[8];
        this.worksIndicator = (View) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x2 is used here; hasPendingBindings reports true until executeBindings
            // clears the flags.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false, so the caller knows this binding has no such variable.
        if (BR.baseViewModel == variableId) {
            setBaseViewModel((MianViewModel) variable);
            return true;
        }
        return false;
    }

    public void setBaseViewModel(@Nullable MianViewModel baseViewModel) {
        // Only stores the model; no flag is set and no rebind is requested.
        this.mBaseViewModel = baseViewModel;
    }

    @Nullable
    public MianViewModel getBaseViewModel() {
        return mBaseViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole pass, since no view takes a value from the model.
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from a different layout fails here with a RuntimeException naming its tag.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }
}
