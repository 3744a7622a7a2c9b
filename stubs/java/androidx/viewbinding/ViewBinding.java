/*
 * Stand-in for androidx.viewbinding (view binding's runtime), which no registry reachable here
 * serves. Only the member the tree's binding classes call.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
