/*
 * A raw Comparator that orders ProtectedAppItem entries by label with the default-locale Collator,
 * so sorting follows locale rules. Elements of any other type fail the cast in compare.
 */
package ellanix;

import java.text.Collator;
import java.util.Comparator;

public class AppLabelComparator implements Comparator {

	private Collator collator;

	public AppLabelComparator() {
		this.collator = Collator.getInstance();
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareItems((ProtectedAppItem) lhs,
				(ProtectedAppItem) rhs);
	}

	public int compareItems(ProtectedAppItem info1, ProtectedAppItem info2) {
		return this.collator.compare(info1.label,
				info2.label);
	}

}
