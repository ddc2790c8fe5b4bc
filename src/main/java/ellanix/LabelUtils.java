package ellanix;

import android.content.Context;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.model.AchieveInfo;

/**
 * The labels of numbers: the label a number carries in the anti-spam data, and the label
 * categories (label index to label text, the tag mapping of the label data) that the label
 * category alarm reloads.
 */
public class LabelUtils {

    /**
     * The label of a number: its detailed label (with the company behind the number) when the
     * data has one, else the label users gave it; null when it has neither.
     */
    public static AchieveInfo.PhoneLabel getPhoneLabel(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        AntiSpamDb db = AntiSpamDb.getInstance(context);
        AchieveInfo.PhoneLabel label = db.queryLabelDetail(number);
        if (label == null) {
            label = db.queryPhoneLabel(number);
        }
        return label;
    }

    /**
     * Drops the label categories kept in memory.
     */
    public static void clearCategoryCache(Context context) {
        DataRefreshHelper.notifyLabelDataRefreshed();
    }

    /**
     * Reads the label categories stored with the label data.
     */
    public static void loadCategories(Context context) {
        DataRefreshHelper.notifyTagMappingChanged(context);
    }
}
