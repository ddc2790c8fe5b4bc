package com.daldato.optimizer.module.taskman;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.ui.DxTitleBar;

import ellanix.BaseActivity;
import ellanix.OverlayLifecycle;
import ellanix.ProtectedAppsFragment;
import ellanix.SelectListFragment;
import ellanix.TaskManSettingsFragment;
import ellanix.TitleBarHelper;

/**
 * The task manager's whitelist screens (layout task_man_tab): the protected list and, over it,
 * the select list where apps are added; the title bar's settings button opens the task manager's
 * settings over either list. The extra fragment_name picks the list shown first
 * ("ProtectedList", or the select list otherwise). Back steps from the select list to the
 * protected list; the title bar's back does the same, unless protected_direct_finish is set, in
 * which case it closes the screen at once.
 */
public class TaskManTabActivity extends BaseActivity implements OverlayLifecycle, FragmentManager.OnBackStackChangedListener,
        View.OnClickListener {
    private static final String FRAGMENT_PROTECTED_LIST = "ProtectedList";
    private static final String FRAGMENT_SELECT_LIST = "SelectList";
    private static final String FRAGMENT_SETTINGS = "Settings";

    private boolean directFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_man_tab);
        TitleBarHelper.setup(this, R.id.titlebar, R.string.tk_protected_list_title, this);
        directFinish = getIntent().getBooleanExtra("protected_direct_finish", false);

        FragmentManager fm = getFragmentManager();
        fm.addOnBackStackChangedListener(this);
        // A recreated screen gets its fragments back from the manager.
        if (savedInstanceState == null) {
            Fragment first;
            String tag;
            if (FRAGMENT_PROTECTED_LIST.equals(getIntent().getStringExtra("fragment_name"))) {
                first = new ProtectedAppsFragment();
                tag = FRAGMENT_PROTECTED_LIST;
            } else {
                first = new SelectListFragment();
                tag = FRAGMENT_SELECT_LIST;
            }
            fm.beginTransaction().add(R.id.task_man_content, first, tag).commit();
            fm.executePendingTransactions();
        }
        updateTitle();
    }

    /**
     * Shows the select list over the protected list (its "add" button).
     */
    public void goWhiteList() {
        getFragmentManager().beginTransaction()
                .replace(R.id.task_man_content, new SelectListFragment(), FRAGMENT_SELECT_LIST)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows the settings over the list (the title bar's settings button).
     */
    @Override
    public void onClick(View view) {
        getFragmentManager().beginTransaction()
                .replace(R.id.task_man_content, new TaskManSettingsFragment(), FRAGMENT_SETTINGS)
                .addToBackStack(null)
                .commit();
    }

    /**
     * From the select list or the settings back to the list under it; from the first list, closes
     * the screen.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        updateTitle();
    }

    @Override
    public void onClose() {
        if (directFinish) {
            finish();
        } else {
            onBackPressed();
        }
    }

    private void updateTitle() {
        Fragment shown = getFragmentManager().findFragmentById(R.id.task_man_content);
        boolean settings = shown instanceof TaskManSettingsFragment;
        int title = settings ? R.string.tk_settings_title
                : shown instanceof SelectListFragment ? R.string.tk_select_list_title : R.string.tk_protected_list_title;
        DxTitleBar titleBar = (DxTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(title));
        titleBar.setSettingsClickListener(settings ? null : this);
    }
}
