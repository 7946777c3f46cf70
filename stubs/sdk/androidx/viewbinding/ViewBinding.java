// Stand-in for androidx.viewbinding (not served by any registry here); PermissionX loads it.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
