/*
 * Receives the stages of one phone-label item, start to finish, each with its info.
 */
package ellanix;

public interface AntiSpamItemCallback {

    void onStart(PhoneLabelInfo info);

    void onStop(PhoneLabelInfo info);

    void onSuccess(PhoneLabelInfo info);

    void onFailure(PhoneLabelInfo info);

    void onProgress(PhoneLabelInfo info);

    void onFinish(PhoneLabelInfo info);

}
