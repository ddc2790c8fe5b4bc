/*
 * Builds a styled dialog from one fixed layout. Its sections are made visible by the setters that
 * fill them: title bar, message, scrolling or stub content, list, progress bar, checkbox and up to
 * three buttons. Buttons set through setOkButton or setCancelButton always close the dialog,
 * either dismissing before the caller's listener runs or cancelling. show sizes the window for the
 * centred layout, while applyLayoutMode(2) turns it into a full-width panel at the bottom.
 */
package ellanix;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.module.accelerate.SuperAccRecShortcut;

import java.util.Timer;

public class CommonDialog extends Dialog implements MessageCallback {
    private Context context;
    /**
     * Built with this dialog as its MessageCallback; onMessage handles code 1.
     */
    private Handler handler = new UiHandler(this);
    private ProgressListener listener;
    private LinearLayout contentStubHolder;
    private ProgressBar progressBar;
    protected View buttonPanel;
    private Button okButton;
    private Button midButton;
    private Button cancelButton;
    /**
     * Cancelled and set to null when Back is dispatched.
     */
    private Timer timer;
    private View dialogView;
    /**
     * Button shown selected until the next touch; null when none is set or after that touch.
     */
    private Button defaultButton;
    private View titleBarPanel;
    private TextView titleView;
    private ScrollView contentHolder;
    private LinearLayout contentHolder2;
    private TextView messageView;
    private TextView subTitleView;
    private int mode = 1;//1为对话框模式，2为底部模式

    public CommonDialog(Context context) {
        super(context, R.style.MyTheme_CustomDialog);
        // Dialog's own setContentView(int) fills the whole window with this layout. The overridden
        // View overload below only swaps the scrolling content, so the views looked up next come
        // from this layout.
        setContentView(R.layout.dx_dialog);
        this.context = context;
        dialogView = findViewById(R.id.dlg_view);
        titleBarPanel = findViewById(R.id.titlebar_panel);
        contentHolder = (ScrollView) findViewById(R.id.content_holder);
        contentHolder2 = (LinearLayout) findViewById(R.id.content_holder2);
        buttonPanel = findViewById(R.id.btn_panel);

        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        subTitleView = (TextView) findViewById(R.id.sub_title);
        contentStubHolder = (LinearLayout) findViewById(R.id.content_stub_holder);
        okButton = (Button) findViewById(R.id.ok_btn);
        midButton = (Button) findViewById(R.id.mid_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);

        // Clears any compound drawable the layout gives the title.
        setTitleIcon(0);
    }

    //implements MessageCallback
    @Override
    public void onMessage(Message msg) {
        // Code 1 passes arg1 as progress and arg2 as maximum to the progress listener; other codes
        // are ignored.
        switch (msg.what) {
        case 1:
            listener.onProgressChanged(msg.arg1, msg.arg2);
            break;
        }
    }

    //----------------------------------------------------------------
    // Title
    //----------------------------------------------------------------
    @Override
    public void setTitle(int resId) {
        // Resolves the string and goes through setTitle(CharSequence), so the title bar becomes
        // visible either way.
        setTitle(context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        setTitleBarVisibility(View.VISIBLE);
    }

    public void setTitleBarVisibility(int visibility) {
        // Panel and divider always share one visibility.
        titleBarPanel.setVisibility(visibility);
        findViewById(R.id.titlebar_panel_divider).setVisibility(visibility);
    }

    public void hideTitleBar() {
        setTitleBarVisibility(View.GONE);
    }

    public void setTitleIcon(int iconResId) {
        setTitleIconWithPadding(iconResId, 0, 0);
    }

    public void setTitleIconWithPadding(int iconResId, int leftPaddingResId, int drawablePaddingResId) {
        // An id of 0 removes the icon and leaves padding unchanged.
        if (iconResId == 0) {
            titleView.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable d = context.getResources().getDrawable(iconResId);
            // setCompoundDrawables draws with the drawable's bounds, so they are set to its
            // minimum size first.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            titleView.setCompoundDrawables(d, null, null, null);
            // Both padding arguments are dimension resource ids, and 0 or below skips that
            // padding. The left padding also zeroes the other three sides.
            if (leftPaddingResId > 0) {
                int padding = context.getResources().getDimensionPixelSize(leftPaddingResId);
                titleView.setPadding(padding, 0, 0, 0);
            }
            if (drawablePaddingResId > 0) {
                int padding = context.getResources().getDimensionPixelSize(drawablePaddingResId);
                titleView.setCompoundDrawablePadding(padding);
            }
        }
    }

    //----------------------------------------------------------------
    // Content
    //----------------------------------------------------------------
    @Override
    public void setContentView(View view) {
        // A ScrollView accepts only one direct child, so the old child is removed first.
        contentHolder.removeAllViews();
        contentHolder.addView(view);
    }

    public View inflateContentStub(int contentViewResId) {
        // Switches from the scrolling holder to the stub holder.
        contentHolder.setVisibility(View.GONE);
        contentStubHolder.setVisibility(View.VISIBLE);
        ViewStub stub = (ViewStub) findViewById(R.id.content_stub);//这句有时候返回空
        View contentView;
        // After the first inflate, the stub has replaced itself in the hierarchy and is no longer
        // found. Later calls therefore return the view with id content_stub_holder2 and ignore
        // contentViewResId.
        if (stub != null) {
            stub.setLayoutResource(contentViewResId);
            contentView = stub.inflate();
        } else {
            contentView = findViewById(R.id.content_stub_holder2);
        }
        return contentView;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        // Pads whichever holder is showing, so after inflateContentStub the stub holder gets the
        // padding.
        if (contentHolder.getVisibility() == View.VISIBLE) {
            contentHolder.setPadding(left, top, right, bottom);
        } else {
            contentStubHolder.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Shows the adapter's rows as a list in place of the scrolling content.
     */
    public ListView showList(ArrayAdapter adapter) {
        ListView list = showListView();
        list.setAdapter(adapter);
        return list;
    }

    /**
     * Like showList, with single choice: the row at checkedIndex starts checked (none when it is
     * negative).
     */
    public ListView showListWithChecked(SimpleAdapter adapter, int checkedIndex) {
        // StringViewBinder sets String values as text on TextViews and leaves other pairs to the
        // adapter.
        adapter.setViewBinder(new StringViewBinder());
        ListView list = showListView();
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        if (checkedIndex >= 0) {
            list.setItemChecked(checkedIndex, true);
        }
        return list;
    }

    private ListView showListView() {
        // Only the scrolling holder is hidden; the stub holder keeps its visibility.
        contentHolder.setVisibility(View.GONE);
        ListView list = (ListView) findViewById(R.id.list);
        list.setVisibility(View.VISIBLE);
        return list;
    }

    public void setMessage(int resId) {
        setMessageText(context.getString(resId));
    }

    public void setMessageText(CharSequence text) {
        messageView.setText(text);
        // Setting text also makes the message view visible.
        messageView.setVisibility(View.VISIBLE);
    }

    //----------------------------------------------------------------
    // Progress
    //----------------------------------------------------------------
    private void ensureProgressBar() {
        // The progress panel is revealed, and the bar looked up, on the first progress call only.
        if (progressBar == null) {
            View progressPanel = findViewById(R.id.progress_panel);
            progressPanel.setVisibility(View.VISIBLE);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        }
    }

    public void setProgressMax(int max) {
        ensureProgressBar();
        progressBar.setMax(max);
    }

    public void setProgress(int value) {
        ensureProgressBar();
        progressBar.setProgress(value);
    }

    //----------------------------------------------------------------
    // Buttons
    //----------------------------------------------------------------
    public CheckBox addCheckBox(boolean checked, int textResId) {
        // The layout's one checkbox is reused; each call resets its check state and text.
        CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox);
        checkbox.setVisibility(View.VISIBLE);
        checkbox.setChecked(checked);
        checkbox.setText(textResId);
        return checkbox;
    }

    public void setOkButton(int textResId, final View.OnClickListener listener) {
        showButtonPanel();
        okButton.setVisibility(View.VISIBLE);
        // A text id of 0 or below keeps the layout's label.
        if (textResId > 0) {
            okButton.setText(textResId);
        }

        // 不管有没有Listener，都要Dismiss
        if (listener != null) {
            // With a listener, the dialog is dismissed and then the listener runs. Without one,
            // cancel also fires the dialog's cancel listener.
            okButton.setOnClickListener(new DismissClickListener(this, listener));//里面调用dismiss()
        } else {
            okButton.setOnClickListener(new CancelClickListener(this));//里面调用cancel()
        }
    }

    public void setOkButtonDirect(int textResId, final View.OnClickListener listener) {
        showButtonPanel();
        okButton.setVisibility(View.VISIBLE);
        if (textResId > 0) {
            okButton.setText(textResId);
        }

        // Unlike setOkButton, a click does not close the dialog; the listener must do that itself.
        okButton.setOnClickListener(listener);
    }

    public void setButtonEnabled(int which, boolean enabled) {
        Button button = null;
        // which is 1 for OK, 2 for middle and 3 for cancel; any other value is only logged.
        if (which == 1) {
            button = okButton;
        } else if (which == 2) {
            button = (Button) findViewById(R.id.mid_btn);
        } else if (which == 3) {
            button = (Button) findViewById(R.id.cancel_btn);
        } else {
            Logger.warn("CommonDialog", "Set Bad bt: " + which);
        }
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public void setCancelButton(int textResId, final View.OnClickListener listener) {
        showButtonPanel();
        cancelButton.setVisibility(View.VISIBLE);
        if (textResId > 0) {
            cancelButton.setText(textResId);
        }

        // 不管有没有Listener，都要Dismiss
        if (listener != null) {
            // Same closing rule as setOkButton.
            cancelButton.setOnClickListener(new DismissClickListener(this, listener));
        } else {
            cancelButton.setOnClickListener(new CancelClickListener(this));
        }
    }

    /**
     * Set the default button, used to automatically reset unselected buttons when screen touch down.
     */
    public void setDefaultButton(int which) {
        // Same numbering as setButtonEnabled; a bad value clears the default button.
        if (which == 1) {
            defaultButton = okButton;
        } else if (which == 2) {
            defaultButton = (Button) findViewById(R.id.mid_btn);
        } else if (which == 3) {
            defaultButton = (Button) findViewById(R.id.cancel_btn);
        } else {
            defaultButton = null;
            Logger.warn("CommonDialog", "Bad default bt: " + which);
        }
        if (defaultButton != null) {
            // Stays selected until dispatchTouchEvent clears it on the next touch.
            defaultButton.setSelected(true);
        }
    }

    private void showButtonPanel() {
        buttonPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        // Plain show always uses the centred mode 1; call applyLayoutMode(2) for the bottom panel.
        applyLayoutMode(1);
    }

    public void applyLayoutMode(int mode) {
        // Edits the window's own attribute object before super.show() displays it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (mode == 1) {
            // From Honeycomb on, the window spans the screen width.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // Older versions size the dialog view itself as screen width minus the left margin
                // on both sides, e.g. 480 px with a 20 px margin gives 440 px.
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int preSetMargin = context.getResources().getDimensionPixelOffset(R.dimen.common_dialog_margin_left);
                dialogView.getLayoutParams().width = dm.widthPixels - preSetMargin * 2;
                dialogView.requestLayout();
            }
        } else if (mode == 2) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            ((FrameLayout.LayoutParams) dialogView.getLayoutParams()).setMargins(0, 0, 0, 0);
            dialogView.setBackgroundResource(R.drawable.dx_dialog_bkg_bitmap_bottom);
            dialogView.requestLayout();
        }
        // For modes other than 1 and 2, only the wrap-content height changes.
        onWindowAttributesChanged(lp);
        super.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch clears the default button's selection once.
        if (defaultButton != null) {
            defaultButton.setSelected(false);
            defaultButton = null;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        int keyCode = event.getKeyCode();
        // Search is consumed here and never reaches the dialog.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            result = true;
        } else {
            // Back cancels and drops the timer, then the key is dispatched normally.
            if (keyCode == KeyEvent.KEYCODE_BACK && timer != null) {
                timer.cancel();
                timer = null;
            }
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    public ImageButton getSettingsButton() {
        // Reveals the settings button and returns it for the caller to wire up.
        ImageButton btn = (ImageButton) findViewById(R.id.settings);
        btn.setVisibility(View.VISIBLE);
        return btn;
    }

    @Override
    public void onBackPressed() {
        // When the dialog was built on a SuperAccRecShortcut activity, Back finishes that activity
        // too, then the dialog does its usual back handling.
        if (context instanceof SuperAccRecShortcut) {
            ((SuperAccRecShortcut) context).finish();
        }
        super.onBackPressed();
    }
}
