package ellanix;

import java.util.HashMap;

/**
 * The word features of a classifier model: word to its weight (a Float for the naive Bayes spam
 * filter, a float[] of per-category probabilities for the categorizer). get returns the type the
 * caller asks for.
 */
public class WordFeatureMap {
    private HashMap<String, Object> features = new HashMap<String, Object>();

    public void put(String word, Object value) {
        features.put(word, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String word) {
        return (T) features.get(word);
    }

    public boolean containsKey(String word) {
        return features.containsKey(word);
    }

    public void clear() {
        features.clear();
    }

    public int size() {
        return features.size();
    }

    /**
     * Sizes the empty map for the given number of words, so loading a model does not rehash.
     */
    public void ensureCapacity(int count) {
        if (features.isEmpty()) {
            features = new HashMap<String, Object>(count * 4 / 3 + 1);
        }
    }
}
