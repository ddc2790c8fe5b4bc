/*
 * Orders PhoneLabel entries by descending count and breaks ties with a locale-aware Collator
 * comparison of their numbers.
 */
package ellanix;

import com.daldato.optimizer.engine.antispam.model.AchieveInfo.PhoneLabel;

import java.text.Collator;
import java.util.Comparator;

public class PhoneLabelComparator implements Comparator<PhoneLabel> {
	private PhoneLabelComparator() {
	}

	public PhoneLabelComparator(ComparatorMarker marker) {
		this();
	}

	@Override
	public int compare(PhoneLabel lhs, PhoneLabel rhs) {
		return compareLabels(lhs, rhs);
	}

	// higher count first, then by number
	public int compareLabels(PhoneLabel lhs, PhoneLabel rhs) {
		if (lhs.getCount() > rhs.getCount()) {
			return -1;
		}

		if (lhs.getCount() < rhs.getCount()) {
			return 1;
		}

		// Reached only on equal counts. For example, counts 5 and 3 return -1 above, while two
		// counts of 4 fall through to comparing the numbers in the default locale.
		Collator c = Collator.getInstance();
		return c.compare(lhs.getNumber(), rhs.getNumber());
	}

}
