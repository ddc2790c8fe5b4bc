/*
 * Declares the contract turning an SMS sender address and body into SpamSmsInfo.
 */
package ellanix;

import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

public interface TextSpamFilter {
    SpamSmsInfo classify(String address, String body);
}
