package com.daldato.optimizer.engine.antispam.model;

import android.os.Parcel;
import android.os.Parcelable;

import ellanix.CategoryCreator;

/**
 * One SMS category of the naive Bayes categorizer or of the cloud scan, such as "cheat" (fraud) or
 * "pseudobase" (pseudo base station). It is parcelled in the order id, desc, count, probability.
 */
public class Category implements Parcelable {

    /**
     * The category given when a message cannot be categorized: no model, an empty text, too few
     * known words, or a failed remote call.
     */
    public static final Category DEFAULT = new Category("normal", "\u666e\u901a\u77ed\u4fe1");

    private String id;

    private String desc;

    /**
     * Number of training messages of this category in the model.
     */
    private int count;

    /**
     * Prior probability of this category in the model.
     */
    private double probability;

    public Category() {
    }

    public Category(String id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Category(Parcel in) {
        id = in.readString();
        desc = in.readString();
        count = in.readInt();
        probability = in.readDouble();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getProbability() {
        return probability;
    }

    public void setProbability(double probability) {
        this.probability = probability;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(desc);
        dest.writeInt(count);
        dest.writeDouble(probability);
    }

    public static final Parcelable.Creator<Category> CREATOR = new CategoryCreator();

    @Override
    public String toString() {
        return "Category [id=" + id + ", desc=" + desc + ", count=" + count + ", probability="
                + probability + "]";
    }
}
