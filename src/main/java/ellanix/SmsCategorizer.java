/*
 * Declares the contract mapping one incoming SMS message to a Category.
 */
package ellanix;

import com.daldato.optimizer.engine.antispam.model.Category;
import com.daldato.optimizer.engine.antispam.model.SmsInMessage;

public interface SmsCategorizer {
    Category categorize(SmsInMessage smsInMessage);
}
