// Stand-in for the data-binding runtime (not served by any registry here): the base of the mapper
// that the app holds as <package>.DataBinderMapperImpl.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);
}
