/*
 * Wraps AntiSpamManager to get spam information for a sender and body and to report whether its
 * call-filter feature is enabled. Each method fetches the manager on every call and turns a
 * RemoteException into a fixed fallback result instead of passing it on.
 */
package ellanix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;

import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

@SuppressLint("NewApi")
public class RemoteSpamChecker implements TextSpamFilter
{
    private static volatile RemoteSpamChecker instance;

    private static boolean debug = Config2.debugMode;

    private Context context;

    private RemoteSpamChecker(Context ctx)
    {
        // The context is kept as passed and handed to AntiSpamManager on each call.
        context = ctx;
    }

    /**
     * The first caller's context is the one the singleton keeps.
     */
    public synchronized static RemoteSpamChecker getInstance(Context ctx)
    {
        if (instance == null)
        {
            synchronized (RemoteSpamChecker.class)
            {
                if (instance == null)
                {
                    instance = new RemoteSpamChecker(ctx);
                }
            }
        }


        return instance;
    }

	@Override
	public SpamSmsInfo classify(String address, String body)
	{
		SpamSmsInfo ssi = null;
		try
		{
			AntiSpamManager asm = AntiSpamManager.getInstance(context);
			ssi = asm.getSpamSmsInfo(address, body);
		}
		catch (RemoteException e)
		{
			// After a failed remote call a fixed SpamSmsInfo(3, 3) is returned in place of the
			// remote result.
			if(debug) {
				e.printStackTrace();
			}

			// 远程调用失败时使用默认结果
			ssi = new SpamSmsInfo(3, 3);
		}

		return ssi;
	}

    /**
     * 查询远程反垃圾服务的状态，远程调用失败时返回false
     */
    public boolean isServiceReady()
    {
        boolean ready = false;
        try
        {
            AntiSpamManager asm = AntiSpamManager.getInstance(context);
            // Readiness is taken to be the remote call-filter flag, and false whenever the call
            // fails.
            ready = asm.isCallFilterEnabled();
        }
        catch (RemoteException e)
        {
        	if(debug) {
        		e.printStackTrace();
        	}

        	ready = false;
        }

        return ready;
    }
}
