package ellanix;

/**
 * Update item for the "antispam_phonenumber" data: the known phone numbers of companies and
 * services. It installs the downloaded file as files/ye_antispam/phonenumber.db.
 */
public class PhoneNumberDbUpdater extends DataFileUpdater {

    public PhoneNumberDbUpdater() {
        super("antispam_phonenumber", "ye_antispam", "phonenumber.db");
    }
}
