package ellanix;

/**
 * Update item for the "antispam_callerid" data: the names and tags shown for incoming callers. It
 * installs the downloaded file as files/ye_antispam/callerid.db.
 */
public class CallerIdDbUpdater extends DataFileUpdater {

    public CallerIdDbUpdater() {
        super("antispam_callerid", "ye_antispam", "callerid.db");
    }
}
