/*
 * Adapter for the download manager list, split into an ongoing section and a finished section.
 * setData fills both sections. removeTask, moveToTop and the update methods then change them in
 * place and refresh the view when something changed. bindView picks each row's status text and
 * single action button from its category, status and action, and the button's onClick applies the
 * same rules. Tapping a row calls onItemClick, which opens a two-button TapActionPopup; the
 * popup's listeners call back into startDownload, deleteTask, installApk or launchApp.
 */
package ellanix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.common.ui.view.PinnedHeaderListView;
import com.daldato.lib.apkdownloader.DownloadInfo;
import com.daldato.optimizer.ui.DxActionButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadMgrAdapter extends BaseListAdapter implements View.OnClickListener {

    /**
     * Package-visible so DownloadStartCallback and PauseClickListener can call the service
     * directly.
     */
    DownloadManager downloadService;

    /**
     * These two list objects are passed to setPartitions, and every later change edits them in
     * place rather than assigning new lists.
     */
    private ArrayList ongoingItems = new ArrayList();
    private ArrayList finishedItems = new ArrayList();
    private ImageCache imageLoader;

    /**
     * Labels and icons are loaded once here and reused for every row bound and every popup built.
     */
    private String ongoingText;
    private String waitingText;
    private String pausedText;
    private String installedText;
    private String notInstalledText;
    private String installingText;

    private String pauseActionText;
    private String resumeActionText;
    private String cancelActionText;
    private String installActionText;
    private String deleteActionText;
    private String openActionText;

    private Drawable pauseIcon;
    private Drawable resumeIcon;
    private Drawable cancelIcon;
    private Drawable installIcon;
    private Drawable deleteIcon;
    private Drawable openIcon;

    public DownloadMgrAdapter(Context activity, PinnedHeaderListView listView, DownloadManager service) {
        super(activity, listView);

        downloadService = service;
        imageLoader = new ImageCache(activity);

        // Titles and lists pair up by index: the first title goes with ongoingItems, the second
        // with finishedItems.
        final int[] categories = new int[] {
                R.string.download_category_download_ongoing,
                R.string.download_category_download_finish,
        };
        final List[] partitions = new List[] {
                ongoingItems,
                finishedItems,
        };
        setPartitions(categories, partitions, true);

        final Resources r = activity.getResources();
        // init states
        ongoingText = r.getString(R.string.download_state_ongoing);
        waitingText = r.getString(R.string.download_state_waiting);
        pausedText = r.getString(R.string.download_state_paused);
        installedText = r.getString(R.string.download_state_installed);
        notInstalledText = r.getString(R.string.download_state_not_installed);
        installingText = r.getString(R.string.download_state_installing);

        pauseActionText = r.getString(R.string.download_action_pause);
        resumeActionText = r.getString(R.string.download_action_resume);
        cancelActionText = r.getString(R.string.common_cancel);
        installActionText = r.getString(R.string.common_install);
        deleteActionText = r.getString(R.string.common_delete);
        openActionText = r.getString(R.string.common_open);

        pauseIcon = r.getDrawable(R.drawable.dx_action_pause);
        resumeIcon = r.getDrawable(R.drawable.dx_action_resume);
        cancelIcon = r.getDrawable(R.drawable.dx_action_cancel);
        installIcon = r.getDrawable(R.drawable.dx_action_install);
        deleteIcon = r.getDrawable(R.drawable.dx_action_delete);
        openIcon = r.getDrawable(R.drawable.dx_action_open);
    }

    /**
     * The finished list comes first in the arguments. Elements are copied into the adapter's own
     * lists, so later edits to the arguments do not reach the view.
     */
    public void setData(ArrayList finished, ArrayList ongoing) {
        ongoingItems.clear();
        ongoingItems.addAll(ongoing);
        finishedItems.clear();
        finishedItems.addAll(finished);

        notifyDataSetChanged();
        headerUpdater.update();
    }

    public int getTaskCount() {
        return ongoingItems.size() + finishedItems.size();
    }

    /**
     * Category 1 selects ongoingItems and any other value selects finishedItems. List.remove
     * matches by equals, and the view refreshes only when an element was actually removed.
     */
    public void removeTask(DownloadItem task) {
        if (task.category == 1) {
            if (ongoingItems.remove(task)) {
                notifyDataSetChanged();
                headerUpdater.update();
            }
        } else {
            if (finishedItems.remove(task)) {
                notifyDataSetChanged();
                headerUpdater.update();
            }
        }
    }

    /**
     * The check may start the download now, wait for the traffic dialog, or refuse with a toast;
     * in every case the project is marked as downloading right after the call.
     */
    void startDownload(DownloadItem item) {
        final DownloadInfo info = item.info;
        ActionCallback cb = new DownloadStartCallback(this, info, item);
        DownloadHelper.checkNetworkTypeAndStart(context, info.apkSize, item.status, cb);
        DownloadHelper.markDownloading(info.project, true);
    }

    /**
     * The service removal comes first. If it throws RemoteException, the method returns with the
     * row still listed and the downloading mark unchanged.
     */
    void deleteTask(DownloadItem item) {
        final DownloadInfo info = item.info;

        try {
            downloadService.removeDownload(info);
        } catch (RemoteException e) {
            return;
        }
        removeTask(item);
        DownloadHelper.markDownloading(info.project, false);
    }

    /**
     * Moves a row from ongoing to the head of the finished section and sets category 2, which
     * bindView draws as finished. For apkType 2 the action becomes 3, so the row shows the
     * installed text straight away.
     */
    public void moveToTop(DownloadItem item) {
        ongoingItems.remove(item);
        finishedItems.add(0, item);
        item.category = 2;

        if (item.info.apkType == 2) {
            item.action = 3;
        }

        notifyDataSetChanged();
        headerUpdater.update();
        TapActionPopup.notifyVisibility(false);
    }

    /**
     * Returns the first item whose project and package name both equal the arguments, or null if
     * none does.
     */
    private static DownloadItem findTask(String project, String packageName, ArrayList tasks) {
        for (Iterator it = tasks.iterator(); it.hasNext();) {
            DownloadItem item = (DownloadItem) it.next();
            if (item.info.project.equals(project) && item.info.pkgName.equals(packageName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Searches ongoing first, then finished. installSuccess sets action 2, which shows as
     * installing, and it wins if both flags are set. With neither flag set, the action returns to
     * 1, not installed. installFailed alone leaves the item untouched, with no refresh.
     */
    public void updateTaskState(String project, String pkgName, boolean installSuccess,
            boolean installFailed) {
        DownloadItem item = findTask(project, pkgName, ongoingItems);
        if (item == null) {
            item = findTask(project, pkgName, finishedItems);
        }
        if (item != null) {
            if (installSuccess) {
                item.action = 2;
                notifyDataSetChanged();
            } else if (!installFailed) {
                item.action = 1;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Updates every finished row with this package name. On install, a row matching the installed
     * package gets action 3, and canUpdate records whether the app can be launched; a mismatch
     * gets 1. On removal only action 3 falls back to 1, so an installing row keeps 2.
     */
    public void updateInstallState(String packageName, boolean installed) {
        boolean changed = false;
        for (Iterator it = finishedItems.iterator(); it.hasNext();) {
            DownloadItem item = (DownloadItem) it.next();
            if (item.info.pkgName.equals(packageName)) {
                if (installed) {
                    if (DownloadItem.isInstalledMatch(context, item.info)) {
                        item.action = 3;
                        item.canUpdate = IntentFactory.canLaunch(context, packageName);
                    } else {
                        item.action = 1;
                    }
                } else {
                    if (item.action == 3) {
                        item.action = 1;
                    }
                }

                changed = true;
            }
        }

        if (changed) {
            notifyDataSetChanged();
        }
    }


    /**
     * Overridden so that getItem returns the same DownloadItem as getTask.
     */
    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    /**
     * @param position The position in all the tasks
     */
    public DownloadItem getTask(int position) {
        return (DownloadItem) super.getItem(position);
    }

    @Override
    protected View newView(Context context, int partition, ListEntry entry,
            int position, ViewGroup parent) {
        // bindView and the popup builders read this ViewHolder back with getTag.
        View v = inflater.inflate(R.layout.download_mgr_item, parent, false);
        v.setTag(new ViewHolder(v));
        return v;
    }

    @Override
    protected void bindView(View view, int partition, ListEntry entry,
            int position) {
        ViewHolder holder = (ViewHolder) view.getTag();

        final DownloadItem item = (DownloadItem) entry.getData();
        final DownloadInfo info = item.info;

        // Icon priority: the remote URL through imageLoader, then the item's own drawable, then
        // the default icon.
        if (info.iconUrl != null) {
            imageLoader.loadImage(info.iconUrl, holder.icon);
        } else if (item.icon != null) {
            holder.icon.setImageDrawable(item.icon);
        } else {
            holder.icon.setImageResource(R.drawable.def_app_icon);
        }

        // both ongoing and finished status show the app name
        holder.appName.setText(info.appName);

        // tag the action button with task
        holder.actionButton.setTag(item);

        // Category 1 is the ongoing section, as in removeTask; any other category is drawn as
        // finished.
        final int status = item.status;
        if (item.category == 1) {
            // background stays true only for statuses 3 and 4, the paused rows, whose progress bar
            // is then drawn at alpha 127 instead of 255.
            boolean background = true;

            if (status == 2) {
                holder.status.setText(ongoingText);
                holder.actionButton.setAction(pauseIcon, pauseActionText, this);
                background = false;
            } else if (status == 1) {
                holder.status.setText(waitingText);
                holder.actionButton.setAction(pauseIcon, pauseActionText, this);
                background = false;
            } else if (status == 4 || status == 3) {
                holder.status.setText(pausedText);
                holder.actionButton.setAction(resumeIcon, resumeActionText, this);
            } else {
                // should not happen
                Logger.debug("DownloadMgrAdapter", "getView, unexpected downloadState: " + status);

                // An unknown status hides the status text and action button but still shows the
                // progress bar.
                holder.status.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                background = false;
            }

            // Ongoing rows swap size and version for the progress bar, and the finished branch
            // does the reverse, so a reused row view ends up with the right parts showing.
            holder.appSize.setVisibility(View.GONE);
            holder.appVersion.setVisibility(View.GONE);

            holder.progress.setProgress(item.percent);
            holder.progress.setVisibility(View.VISIBLE);

            // gray the progress bar if it's in the background
            holder.progress.getProgressDrawable().setAlpha(background ? 127 : 255);
        } else {
            // Finished rows with action 3 show Open when canUpdate is set and Delete otherwise.
            // Action 2 shows installing, and any other action shows not installed; both of these
            // offer Install.
            if (item.action == 3) {
                holder.status.setText(installedText);
                if (item.canUpdate) {
                    holder.actionButton.setAction(openIcon, openActionText, this);
                } else {
                    holder.actionButton.setAction(deleteIcon, deleteActionText, this);
                }
            } else if (item.action == 2) {
                holder.status.setText(installingText);
                holder.actionButton.setAction(installIcon, installActionText, this);
            } else {
                holder.status.setText(notInstalledText);
                holder.actionButton.setAction(installIcon, installActionText, this);
            }

            holder.appSize.setText(item.sizeText);
            holder.appSize.setVisibility(View.VISIBLE);

            holder.appVersion.setText(item.versionText);
            holder.appVersion.setVisibility(View.VISIBLE);

            holder.progress.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the DownloadItem that bindView tagged onto the button. Statuses 3 and 4 resume through
     * startDownload. Statuses 1 and 2 pause through the service, ignoring RemoteException. Status
     * 6 branches on action the same way bindView labels finished rows, and any other status is
     * only logged. The popup is hidden in every case.
     */
    @Override
    public void onClick(View v) {
        final DownloadItem item = (DownloadItem) v.getTag();
        final int status = item.status;

        if (status == 4 || status == 3) {
            startDownload(item);
        } else if (status == 1 || status == 2) {
            try {
                downloadService.pauseDownload(item.info);
            } catch (RemoteException e1) {
                // ignore
            }
        } else if (status == 6) {
            if (item.action == 3) {
                if (item.canUpdate) {
                    launchApp(item);
                } else {
                    deleteTask(item);
                }
            } else if (item.action == 2) {
                Toast.makeText(context, R.string.download_info_app_is_installing,
                        Toast.LENGTH_SHORT).show();
            } else {
                installApk(item);
            }
        } else {
            // should not happen
            Logger.debug("DownloadMgrAdapter", "onClick, unexpected downloadState: " + status);
        }

        TapActionPopup.notifyVisibility(false);
    }

    void launchApp(DownloadItem item) {
        DownloadInfo info = item.info;
        IntentFactory.startApp(context, info.pkgName);
    }

    /**
     * Casts the context to Activity, so the adapter must be created with an Activity or this
     * throws ClassCastException. The request carries the serialized DownloadInfo.
     */
    void installApk(DownloadItem item) {
        DownloadInfo info = item.info;
        IntentFactory.startInstall((Activity) context, info.serialize());
    }

    /**
     * Groups statuses as onClick does, but opens a popup instead of acting; a row with action 2
     * only gets a toast.
     */
    public void onItemClick(View v, int position) {
        DownloadItem item = getTask(position);
        int status = item.status;

        if (status == 2 || status == 1) {
            showActiveActions(v, item, position);
        } else if (status == 4 || status == 3) {
            showPausedActions(v, item, position);
        } else if (status == 6) {
            if (item.action == 3) {
                showInstalledActions(v, item, position);
            } else if (item.action == 2) {
                Toast.makeText(context, R.string.download_info_app_is_installing,
                        Toast.LENGTH_SHORT).show();
            } else {
                showInstallActions(v, item, position);
            }
        } else {
            Logger.debug("DownloadMgrAdapter", "onItemClick, unexpected downloadState: " + status);
        }
    }

    /**
     * Running or waiting tasks get Pause and Cancel, and Cancel deletes the task. The popup width
     * comes from the row's action panel, so v must be a row built by newView.
     */
    private void showActiveActions(View v, DownloadItem item, int position) {
        DxActionButton[] buttons = new DxActionButton[2];
        buttons[0] = new DxActionButton(context, pauseIcon, pauseActionText, new PauseClickListener(this, item));
        buttons[1] = new DxActionButton(context, cancelIcon, cancelActionText, new CancelTaskClickListener(this, item));

        ViewHolder holder = (ViewHolder) v.getTag();
        final int width = holder.actionPanel.getWidth();

        new TapActionPopup(v, width, buttons[0], buttons[1], 2, position,
                getPositionType(position)).show();
    }

    /**
     * Paused tasks get Resume, which repeats startDownload with its network check, and Cancel,
     * which deletes the task.
     */
    private void showPausedActions(View v, DownloadItem item, int position) {
        DxActionButton[] buttons = new DxActionButton[2];
        buttons[0] = new DxActionButton(context, resumeIcon, resumeActionText, new StartClickListener(this, item));
        buttons[1] = new DxActionButton(context, cancelIcon, cancelActionText, new RemoveTaskClickListener(this, item));

        ViewHolder holder = (ViewHolder) v.getTag();
        final int width = holder.actionPanel.getWidth();

        new TapActionPopup(v, width, buttons[0], buttons[1], 2, position,
                getPositionType(position)).show();
    }

    /**
     * Downloaded but not installed: Install opens the installer, and Delete calls deleteTask to
     * drop the download from the service and the list.
     */
    private void showInstallActions(View v, DownloadItem item, int position) {
        DxActionButton[] buttons = new DxActionButton[2];
        buttons[0] = new DxActionButton(context, installIcon, installActionText, new InstallClickListener(this, item));
        buttons[1] = new DxActionButton(context, deleteIcon, deleteActionText, new UninstallClickListener(this, item));
        ViewHolder holder = (ViewHolder) v.getTag();
        final int width = holder.actionPanel.getWidth();

        new TapActionPopup(v, width, buttons[0], buttons[1], 2, position,
                getPositionType(position)).show();
    }

    /**
     * When canUpdate is false no popup opens, though the row's own button still offers Delete.
     */
    private void showInstalledActions(View v, DownloadItem item, int position) {
        if (item.canUpdate) {
            DxActionButton[] buttons = new DxActionButton[2];
            buttons[0] = new DxActionButton(context, openIcon, openActionText, new LaunchClickListener(this, item));
            buttons[1] = new DxActionButton(context, deleteIcon, deleteActionText, new DeleteClickListener(this, item));

            ViewHolder holder = (ViewHolder) v.getTag();
            final int width = holder.actionPanel.getWidth();

            new TapActionPopup(v, width, buttons[0], buttons[1], 2, position,
                    getPositionType(position)).show();
        }
    }
}
