/*
 * Service-side implementation of the anti-spam binder interface; each method forwards to one of
 * three process-wide engines fetched in the constructor. Spam classification goes to
 * NaiveBayesianSpamFilter and categories go to BayesianTextClassifier. Tags, filtered text, hints,
 * statistics, reload, clearing and the SMS-filter flag go to TextFilterEngine. The call-filter and
 * contact-filter flags are answered from the two classifiers' loadModel results rather than from
 * TextFilterEngine.
 */
package ellanix;

import android.content.Context;

import com.daldato.optimizer.engine.antispam.model.Category;
import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

import java.io.IOException;
import java.util.Map;

public class AntiSpamServiceImpl extends AntiSpamRemoteManagerStub {

    private static final boolean DEBUG = Config2.debugMode;

    private static volatile AntiSpamServiceImpl sInstance;

    private Context mContext;
    private NaiveBayesianSpamFilter mSpamSmsStore;
    private BayesianTextClassifier mCategoryStore;
    private TextFilterEngine mTextFilter;

    /**
     * Engines are fetched once here, so every later call on this instance reuses the same objects.
     */
    private AntiSpamServiceImpl(Context context) {
        mContext = context;
        mSpamSmsStore = NaiveBayesianSpamFilter.getInstance(context);
        mCategoryStore = BayesianTextClassifier.getInstance(context);
        mTextFilter = TextFilterEngine.getInstance(mContext);
    }

    /**
     * Double-checked locking on the volatile field: only the first call's context builds the
     * instance, and later contexts are ignored.
     */
    public static AntiSpamServiceImpl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AntiSpamServiceImpl.class) {
                if (sInstance == null) {
                    sInstance = new AntiSpamServiceImpl(context);
                }
            }
        }

        return sInstance;
    }

    @Override
    public SpamSmsInfo getSpamSmsInfo(String address, String body) {
        return mSpamSmsStore.classify(address, body);
    }

    @Override
    public Category getCategory(String name, String body) {
        return mCategoryStore.classifyText(name, body);
    }

    @Override
    public String getTagByNumber(String numberOrName) {
        return mTextFilter.getTagByNumber(numberOrName);
    }

    @Override
    public String getTagByKeyword(String body) {
        return mTextFilter.getTagByKeyword(body);
    }

    @Override
    public String getFilteredText(String address, boolean useSharedStore, boolean useRemoteStore) {
        return mTextFilter.getFilteredText(address, useSharedStore, useRemoteStore);
    }

    @Override
    public String getFilteredTextWithOptions(String numberOrName, boolean useSharedStore,
            boolean useRemoteStore, boolean useLocalStore) {
        return mTextFilter.getFilteredTextWithOptions(numberOrName, useSharedStore, useRemoteStore, useLocalStore);
    }

    @Override
    public String getHintByNumber(String numberOrName) {
        return mTextFilter.getHintByNumber(numberOrName);
    }

    @Override
    public Map getStatistics() {
        return mTextFilter.getStatistics();
    }

    /**
     * An IOException from reload is swallowed, so the caller sees a normal return even when
     * reloading failed; it is printed only in debug builds.
     */
    @Override
    public void reload() {
        try {
            mTextFilter.reload();
        } catch (IOException e) {
            if (DEBUG)
                e.printStackTrace();
        }
    }

    @Override
    public void clearData() {
        mTextFilter.clearData();
    }

    @Override
    public boolean isSmsFilterEnabled() {
        return mTextFilter.isSmsFilterEnabled();
    }

    /**
     * Returns whatever the spam filter's loadModel call reports, so each query calls loadModel
     * again.
     */
    @Override
    public boolean isCallFilterEnabled() {
        return mSpamSmsStore.loadModel();
    }

    /**
     * Same pattern as the call-filter flag, but with the category classifier's loadModel.
     */
    @Override
    public boolean isContactFilterEnabled() {
        return mCategoryStore.loadModel();
    }

}
