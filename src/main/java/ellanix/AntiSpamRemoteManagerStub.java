/*
 * Server-side half of the binder interface for IAntiSpamService: a concrete subclass supplies the
 * service methods, and onTransact decodes incoming transactions and calls them. For each code it
 * checks the interface descriptor, reads arguments in the order AntiSpamRemoteManagerProxy wrote
 * them, invokes the method, then writes the no-exception marker and the result. asInterface picks
 * the caller-side object: the local stub itself when the binder is in the same process, otherwise
 * a proxy that marshals calls back into onTransact.
 */
package ellanix;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.daldato.optimizer.engine.antispam.model.Category;
import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

import java.util.Map;

public abstract class AntiSpamRemoteManagerStub extends Binder implements IAntiSpamService {

	/**
	 * Transaction codes shared with the proxy; each must be unique and identical on both sides,
	 * since the code alone selects which method runs.
	 */
	static final int TRANSACTION_getSpamSmsInfo = 1;
	static final int TRANSACTION_getCategory = 2;
	static final int TRANSACTION_getTagByNumber = 3;
	static final int TRANSACTION_getTagByKeyword = 4;
	static final int TRANSACTION_getFilteredText = 5;
	static final int TRANSACTION_getFilteredTextWithOptions = 6;
	static final int TRANSACTION_getHintByNumber = 7;
	static final int TRANSACTION_getStatistics = 8;
	static final int TRANSACTION_reload = 9;
	static final int TRANSACTION_clearData = 10;
	static final int TRANSACTION_isSmsFilterEnabled = 11;
	static final int TRANSACTION_isCallFilterEnabled = 12;
	static final int TRANSACTION_isContactFilterEnabled = 13;

	public AntiSpamRemoteManagerStub() {
		// Registering this object under the descriptor lets queryLocalInterface find it, so
		// same-process callers in asInterface get the object directly.
		this.attachInterface(this, "com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
	}

	public static IAntiSpamService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		// A non-null result means the binder belongs to this process, so calls can skip parceling.
		IInterface iin = obj.queryLocalInterface("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
		if (iin != null && (iin instanceof IAntiSpamService)) {
			return (IAntiSpamService) iin;
		}
		// Otherwise the binder is remote and every call is marshalled through the proxy.
		return new AntiSpamRemoteManagerProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		Parcel _data = data;
		Parcel _reply = reply;
		String _first;
		String _second;
		boolean _result;
		switch (code) {
		// Answers the built-in descriptor query with the same string the constructor registered.
		case INTERFACE_TRANSACTION:
			_reply.writeString("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			return true;
		case TRANSACTION_getSpamSmsInfo:
			// Reads the token the proxy wrote and throws SecurityException if it differs, which
			// rejects callers of another interface.
			_data.enforceInterface("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_first = data.readString();
			_second = data.readString();
			SpamSmsInfo _info = this.getSpamSmsInfo(_first, _second);
			// The marker must precede the result, because the proxy's readException consumes it
			// before reading any value.
			_reply.writeNoException();
			if ((_info != null)) {
				_reply.writeInt(1);
				// Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking the object as a return value.
				_info.writeToParcel(_reply, 1);
			} else {
				_reply.writeInt(0);
			}
			break;
		case TRANSACTION_getCategory:
			_data.enforceInterface("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_first = data.readString();
			_second = data.readString();
			Category _category = this.getCategory(_first, _second);
			_reply.writeNoException();
			if ((_category != null)) {
				_reply.writeInt(1);
				_category.writeToParcel(_reply, 1);
			} else {
				_reply.writeInt(0);
			}
			break;
		case TRANSACTION_getTagByNumber:
			_data.enforceInterface("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_first = data.readString();
			String _numberTag = this.getTagByNumber(_first);
			_reply.writeNoException();
			_reply.writeString(_numberTag);
			break;
		case TRANSACTION_getTagByKeyword:
			_data.enforceInterface("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_first = data.readString();
			String _keywordTag = this.getTagByKeyword(_first);
			_reply.writeNoException();
			_reply.writeString(_keywordTag);
			break;
		case TRANSACTION_getFilteredText:
			_data.enforceInterface("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_first = data.readString();
			// Ints come back as booleans: the proxy writes 1 or 0, and any nonzero value reads as
			// true, so 1 then 0 gives isSms true and isReverse false.
			boolean _isSms = (0 != data.readInt());
			boolean _isReverse = (0 != data.readInt());
			String _filtered = this.getFilteredText(_first, _isSms, _isReverse);
			_reply.writeNoException();
			_reply.writeString(_filtered);
			break;
		case TRANSACTION_getFilteredTextWithOptions:
			_data.enforceInterface("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_first = data.readString();
			boolean _optIsSms = (0 != data.readInt());
			boolean _optAddMark = (0 != data.readInt());
			boolean _optIsReverse = (0 != data.readInt());
			String _filteredWithOptions = this.getFilteredTextWithOptions(_first, _optIsSms, _optAddMark, _optIsReverse);
			_reply.writeNoException();
			_reply.writeString(_filteredWithOptions);
			break;
		case TRANSACTION_getHintByNumber:
			_data.enforceInterface("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_first = data.readString();
			String _hint = this.getHintByNumber(_first);
			_reply.writeNoException();
			_reply.writeString(_hint);
			break;
		case TRANSACTION_getStatistics:
			_data.enforceInterface("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			Map _statistics = this.getStatistics();
			_reply.writeNoException();
			// writeMap pairs with the proxy's readHashMap, so the map's keys and values must be
			// types Parcel can write.
			_reply.writeMap(_statistics);
			break;
		case TRANSACTION_reload:
			_data.enforceInterface("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			this.reload();
			_reply.writeNoException();
			break;
		case TRANSACTION_clearData:
			_data.enforceInterface("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			this.clearData();
			_reply.writeNoException();
			break;
		case TRANSACTION_isSmsFilterEnabled:
			_data.enforceInterface("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_result = this.isSmsFilterEnabled();
			_reply.writeNoException();
			_reply.writeInt(_result ? 1 : 0);
			break;
		case TRANSACTION_isCallFilterEnabled:
			_data.enforceInterface("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_result = this.isCallFilterEnabled();
			_reply.writeNoException();
			_reply.writeInt(_result ? 1 : 0);
			break;
		case TRANSACTION_isContactFilterEnabled:
			_data.enforceInterface("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_result = this.isContactFilterEnabled();
			_reply.writeNoException();
			_reply.writeInt(_result ? 1 : 0);
			break;
		default:
			// Codes not listed here fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		// Returning true tells the binder layer the code was handled and the reply is valid.
		return true;
	}
}
