package ellanix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobilesecurity.accelerate.R;

/**
 * Base of the app's fragments. The lifecycle reaches subclasses through the onFragment and
 * onContentView hooks; the content view the subclass makes is kept in rootView, and the host
 * activity in activity.
 */
public class BaseFragment extends Fragment {

    /**
     * The host activity, set when the fragment is attached.
     */
    protected Activity activity;

    /**
     * The content view that onCreateContentView made.
     */
    protected View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFragmentCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = onCreateContentView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onContentViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onDestroyView() {
        onFragmentDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        onFragmentDestroy();
        super.onDestroy();
    }

    public void onFragmentCreate(Bundle savedInstanceState) {
    }

    /**
     * Makes the fragment's content view; none by default.
     */
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onContentViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onFragmentResume() {
    }

    public void onFragmentDestroyView() {
    }

    public void onFragmentDestroy() {
    }

    /**
     * Finds a view in the content view.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Starts the screen the intent names, sliding it in over this one.
     */
    public void startActivityWithAnim(Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.dx_enter_anim, R.anim.dx_exit_anim);
    }
}
