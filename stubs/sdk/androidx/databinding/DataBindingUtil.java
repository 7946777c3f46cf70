// Stand-in for the data-binding runtime (not served by any registry here): finds the app's
// <package>.DataBinderMapperImpl and asks it for the binding of a layout.
package androidx.databinding;

import android.view.View;

public class DataBindingUtil {
    private static DataBinderMapper mapper;

    /** No default component is ever set in this app. */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        return (T) mapper(root).getDataBinder(component, root, layoutId);
    }

    private static synchronized DataBinderMapper mapper(View view) {
        if (mapper == null) {
            String name = view.getContext().getPackageName() + ".DataBinderMapperImpl";
            try {
                mapper = (DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no data-binding mapper " + name, e);
            }
        }
        return mapper;
    }
}
