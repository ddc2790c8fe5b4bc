/*
 * Receives one SpamSmsInfo result through onSpamSms.
 */
package ellanix;

import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

public interface SpamSmsCallback {

    void onSpamSms(SpamSmsInfo result);

}
