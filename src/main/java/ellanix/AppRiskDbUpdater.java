package ellanix;

/**
 * Update item for the "app_risk" data: the apps known to be risky. It installs the downloaded file
 * as files/app_risk.db.
 */
public class AppRiskDbUpdater extends DataFileUpdater {

    public AppRiskDbUpdater() {
        super("app_risk", null, "app_risk.db");
    }
}
