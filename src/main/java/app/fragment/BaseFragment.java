/*
 * Base for fragments that inflate one root view and hand that same view back each time the
 * fragment's view is requested again. A subclass supplies the layout id and fills in content in
 * onContentReady, which runs once, right after the first inflation and the helper setup. The
 * helper is told about each start.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import systembar.LifecycleHelper;

public abstract class BaseFragment extends Fragment {
    private View rootView;
    public LifecycleHelper helper;

    /**
     * Valid only after onCreateView has inflated the root; before that rootView is null and this
     * throws NullPointerException.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    protected abstract int getLayoutId();

    protected void initHelper() {
        helper = new LifecycleHelper(getActivity());
    }

    protected void onContentReady() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // the root view is inflated once and reused across view recreations
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            // Runs before onContentReady so that content setup can already use the helper.
            initHelper();
            onContentReady();
        }

        // A view can have only one parent, so the reused root must leave its old container before
        // it is attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (helper != null) {
            helper.onStart();
        }
    }
}
