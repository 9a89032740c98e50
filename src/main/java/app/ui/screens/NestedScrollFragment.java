/*
 * Wraps each subclass's layout in a NestedScrollView so the whole screen scrolls. onCreateView is
 * final, so subclasses provide only getLayoutResId.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.calmetra.R;

public abstract class NestedScrollFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        logScreen("onCreateView()");
        NestedScrollView view = (NestedScrollView) inflater.inflate(R.layout.fragment_nested_scroll_view, root, false);
        // The subclass layout is attached as the scroll view's only child, as a NestedScrollView
        // accepts a single direct child.
        inflater.inflate(getLayoutResId(), view, true);
        rootView = view;
        return view;
    }

}
