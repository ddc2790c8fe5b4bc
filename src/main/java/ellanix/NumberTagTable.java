/*
 * Holds the contacts provider's phone and phone-lookup URIs plus two projections: phone rows by
 * _id, display name and number, and contact rows by contact id, display name and data1.
 */
package ellanix;

import android.net.Uri;
import android.provider.ContactsContract;

public final class NumberTagTable {

    public static Uri PHONE_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    public static Uri PHONE_LOOKUP_URI = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;

    static final String[] PHONE_PROJECTION = new String[]{
            "_id",
            "display_name",
            "number"};

    private static final String[] CONTACT_PROJECTION = new String[]{
            "contact_id",
            "display_name",
            "data1"};
}
