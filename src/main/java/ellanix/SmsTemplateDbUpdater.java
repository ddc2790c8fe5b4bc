package ellanix;

/**
 * Update item for the "antispam_smstemplate" data: the text templates of known spam messages. It
 * installs the downloaded file as files/ye_antispam/sms_template.db.
 */
public class SmsTemplateDbUpdater extends DataFileUpdater {

    public SmsTemplateDbUpdater() {
        super("antispam_smstemplate", "ye_antispam", "sms_template.db");
    }
}
