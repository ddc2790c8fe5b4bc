/*
 * Receives one AchieveInfo.PhoneLabel result through onPhoneLabel.
 */
package ellanix;

import com.daldato.optimizer.engine.antispam.model.AchieveInfo;

public interface PhoneLabelCallback {

    void onPhoneLabel(AchieveInfo.PhoneLabel result);

}
