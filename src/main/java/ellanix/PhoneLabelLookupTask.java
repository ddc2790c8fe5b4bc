/*
 * Runs after a stranger call to decide whether to log it and with what details. It looks up the
 * location with convert, a label and company name through LabelUtils, and falls back to revert for
 * the company name. It stores a call-log row, bumps the stranger counter when a label or name was
 * found, and always finishes by sending an empty message to the listener's handler.
 */
package ellanix;

import android.os.Message;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.impl.PhoneCallStateListener;
import com.daldato.optimizer.engine.antispam.model.AchieveInfo;

public class PhoneLabelLookupTask implements Runnable {
    final PhoneCallStateListener listener;
    final int callType;

    public PhoneLabelLookupTask(PhoneCallStateListener listener, int callType) {
        this.listener = listener;
        this.callType = callType;
    }

    @Override
    public void run() {
        // pubType stays 3 only when revert supplies the name, or when the label's company name
        // comes with label type 3; every other case sets it to -1.
        int pubType = 3;
        String location = AntispamServiceClient.getInstance(PhoneCallStateListener.getContext
             (this.listener)).convert(PhoneCallStateListener.getStripPhoneNumber(this.listener));
        AchieveInfo.PhoneLabel label = LabelUtils.getPhoneLabel(
             PhoneCallStateListener.getContext(this.listener),
             PhoneCallStateListener.getStripPhoneNumber(this.listener));
        String companyName = "";
        String labelText = "";
        if(label != null) {
            labelText = label.getLabel();
            companyName = label.getCompanyName();
        }

        if(TextUtils.isEmpty(companyName)) {
            companyName = AntispamServiceClient.getInstance(
                 PhoneCallStateListener.getContext(this.listener))
                 .revert(PhoneCallStateListener.getStripPhoneNumber(this.listener));
            if(TextUtils.isEmpty(companyName)) {
                pubType = -1;
            }
        } else if(label == null || label.getType() != 3) {
            pubType = -1;
        }
        // A row is stored when the number is unknown, longer than six characters, or has a label
        // or company name. For example, a five-digit number that is not unknown and has no label
        // and no revert name is skipped.
        if(AchieveInfo.PhoneLabel.isUnknownNumber(
             PhoneCallStateListener.getStripPhoneNumber(this.listener))
             || PhoneCallStateListener.getStripPhoneNumber(this.listener).length() > 6
             || !TextUtils.isEmpty(labelText)
             || !TextUtils.isEmpty(companyName)) {
            if(PhoneCallStateListener.isDebugEnabled()) {
                Logger.debug("PhoneCallStateListener",
                     "addToStrangerCallLog ======= mStripPhoneNumber: "
                     + PhoneCallStateListener.getStripPhoneNumber(this.listener));
            }

            AntiSpamDb.getInstance(PhoneCallStateListener.getContext(this.listener))
                .insertCallLog(PhoneCallStateListener.getStripPhoneNumber(this.listener), location,
                    companyName, this.callType, pubType);
        }

        if(PhoneCallStateListener.isDebugEnabled()) {
            Logger.info("PhoneCallStateListener", "location: " + location
                 + "   publicLocation: " + companyName + "   phoneLable:  " + labelText);
        }

        if(!TextUtils.isEmpty(labelText) || !TextUtils.isEmpty(companyName)) {
            AntiSpamPrefs.getInstance(PhoneCallStateListener.getContext(this.listener))
                .incrementStrangerCallLogsCount();
        }

        // Sent whether or not a row was inserted, so the handler hears back after every lookup.
        Message msg = PhoneCallStateListener.getHandler(this.listener).obtainMessage();
        msg.sendToTarget();
    }
}
