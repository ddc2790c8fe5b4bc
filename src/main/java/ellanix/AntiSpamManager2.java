/*
 * Adapts the remote anti-spam service to SmsCategorizer through a lazily created singleton. Both
 * queries go through AntiSpamManager.getInstance and turn a RemoteException into a fallback value,
 * printing a stack trace only when debugging is on.
 */
package ellanix;

import android.content.Context;
import android.os.RemoteException;

import com.daldato.optimizer.engine.antispam.model.Category;
import com.daldato.optimizer.engine.antispam.model.SmsInMessage;

/**
 * 短信分类器, 通过远程反垃圾服务对短信分类
 */
public class AntiSpamManager2 implements SmsCategorizer {

	private static AntiSpamManager2 instance;

	private static final boolean debug = Config2.debugMode;

	private Context context;

	private AntiSpamManager2(Context context) {
		// The application context outlives any caller, so the singleton holds no Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * 获取静态实例对象
	 */
	public static final synchronized AntiSpamManager2 getInstance(Context context) {
		// Only the first caller's context is used; later contexts are ignored.
		if (instance == null) {
			instance = new AntiSpamManager2(context);
		}
		return instance;
	}

	/**
	 * 通过远程服务获取短信分类, 短信为空或调用失败时返回默认分类
	 */
	@Override
	public Category categorize(SmsInMessage sms) {
		if (sms != null) {
			try {
				return AntiSpamManager.getInstance(context).getCategory(sms.address, sms.body);
			} catch (RemoteException e) {
				if (debug) {
					e.printStackTrace();
				}
			}
		}
		return Category.DEFAULT;

	}

	/**
	 * 查询远程服务的短信过滤状态, 调用失败时返回 false
	 */
	public boolean isServiceAvailable() {
		boolean result = false;
		try {
			result = AntiSpamManager.getInstance(context).isSmsFilterEnabled();
		} catch (RemoteException e) {
			if (debug) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
