/*
 * Parcelable creator for Category. createFromParcel and newArray delegate to public helpers that
 * build a Category from the Parcel or allocate an empty array of the requested size.
 */
package ellanix;

import android.os.Parcel;

import com.daldato.optimizer.engine.antispam.model.Category;

public final class CategoryCreator implements android.os.Parcelable.Creator<Category> {
    @Override
    public Category createFromParcel(Parcel in) {
        return createCategory(in);
    }

    @Override
    public Category[] newArray(int size) {
        return newCategoryArray(size);
    }

    public Category createCategory(Parcel in) {
        return new Category(in);
    }

    public Category[] newCategoryArray(int size) {
        return new Category[size];
    }
}
