/*
 * Client-side proxy that turns each IAntiSpamService call into a binder transaction on the wrapped
 * IBinder, for use when the service lives in another process. Every method follows the same
 * sequence: obtain request and reply Parcels, write the interface descriptor, write arguments in a
 * fixed order, transact with the matching code from AntiSpamRemoteManagerStub, call readException,
 * read the result, then recycle both Parcels in finally. The argument order, types and codes must
 * mirror what AntiSpamRemoteManagerStub.onTransact reads and writes, or the two sides decode each
 * other's bytes wrongly.
 */
package ellanix;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.daldato.optimizer.engine.antispam.model.Category;
import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

import java.util.Map;

class AntiSpamRemoteManagerProxy implements IAntiSpamService {
	/**
	 * Remote binder returned by asInterface; every call goes through it, and asBinder hands it
	 * back.
	 */
	private IBinder binder;

	AntiSpamRemoteManagerProxy(IBinder obj) {
		this.binder = obj;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public SpamSmsInfo getSpamSmsInfo(String address, String body)
			throws RemoteException {
		// Both Parcels come from the platform pool and must be returned with recycle, which the
		// finally block does even when transact or readException throws.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		SpamSmsInfo _result;
		try {
			// The descriptor must equal the one the stub passes to enforceInterface; a mismatch
			// makes the remote side reject the call.
			_data.writeInterfaceToken("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_data.writeString(address);
			_data.writeString(body);
			// Flag 0 makes this a blocking two-way call, so _reply is filled before transact
			// returns.
			binder.transact(AntiSpamRemoteManagerStub.TRANSACTION_getSpamSmsInfo, _data, _reply,
					0);
			// Rethrows an exception the remote side recorded in the reply in place of a result; on
			// success it just consumes the no-exception marker.
			_reply.readException();
			// The stub writes 1 before a non-null Parcelable and 0 for null, so 0 here yields a
			// null result rather than a parse of absent data.
			if ((0 != _reply.readInt())) {
				_result = SpamSmsInfo.CREATOR.createFromParcel(_reply);
			} else {
				_result = null;
			}
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public Category getCategory(String address, String body)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Category _result;
		try {
			_data.writeInterfaceToken("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_data.writeString(address);
			_data.writeString(body);
			binder.transact(AntiSpamRemoteManagerStub.TRANSACTION_getCategory, _data, _reply,
					0);
			_reply.readException();
			// Same presence flag as getSpamSmsInfo: 1 means a Category follows, 0 means the
			// service returned null.
			if ((0 != _reply.readInt())) {
				_result = Category.CREATOR.createFromParcel(_reply);
			} else {
				_result = null;
			}
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public String getTagByNumber(String number) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_data.writeString(number);
			binder.transact(AntiSpamRemoteManagerStub.TRANSACTION_getTagByNumber, _data, _reply,
					0);
			_reply.readException();
			// The string is read straight from the reply, so a null returned by the service
			// arrives here as null.
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public String getTagByKeyword(String body) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_data.writeString(body);
			binder.transact(AntiSpamRemoteManagerStub.TRANSACTION_getTagByKeyword, _data, _reply,
					0);
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public String getFilteredText(String source, boolean isSms,
			boolean isReverse) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_data.writeString(source);
			// Booleans travel as ints, 1 for true and 0 for false; the stub treats any nonzero
			// value as true.
			_data.writeInt((isSms ? 1 : 0));
			_data.writeInt((isReverse ? 1 : 0));
			binder.transact(AntiSpamRemoteManagerStub.TRANSACTION_getFilteredText, _data,
					_reply, 0);
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public String getFilteredTextWithOptions(String source, boolean isSms,
			boolean addMark, boolean isReverse) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			// Write order is source, isSms, addMark, isReverse and must match the stub's read
			// order: with isSms true, addMark false and isReverse true the request carries 1, 0, 1
			// after the string, and swapping two writes would silently swap the flags.
			_data.writeString(source);
			_data.writeInt((isSms ? 1 : 0));
			_data.writeInt((addMark ? 1 : 0));
			_data.writeInt((isReverse ? 1 : 0));
			binder.transact(AntiSpamRemoteManagerStub.TRANSACTION_getFilteredTextWithOptions,
					_data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public String getHintByNumber(String number) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			_data.writeString(number);
			binder.transact(AntiSpamRemoteManagerStub.TRANSACTION_getHintByNumber, _data, _reply,
					0);
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public Map getStatistics() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Map _result;
		try {
			_data.writeInterfaceToken("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			binder.transact(AntiSpamRemoteManagerStub.TRANSACTION_getStatistics, _data, _reply,
					0);
			_reply.readException();
			// The reply holds only the map written by the stub; the proxy's class loader is used
			// to rebuild its values.
			_result = _reply.readHashMap(getClass().getClassLoader());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public void reload() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			// No arguments and no return value; the reply is read only for a remote exception.
			binder.transact(AntiSpamRemoteManagerStub.TRANSACTION_reload, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void clearData() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			binder.transact(AntiSpamRemoteManagerStub.TRANSACTION_clearData, _data, _reply,
					0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean isSmsFilterEnabled() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			binder.transact(AntiSpamRemoteManagerStub.TRANSACTION_isSmsFilterEnabled,
					_data, _reply, 0);
			_reply.readException();
			// Decodes the int the stub wrote, 1 for true and 0 for false.
			_result = (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public boolean isCallFilterEnabled() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			binder.transact(AntiSpamRemoteManagerStub.TRANSACTION_isCallFilterEnabled,
					_data, _reply, 0);
			_reply.readException();
			_result = (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public boolean isContactFilterEnabled() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try {
			_data.writeInterfaceToken("com.daldato.optimizer.engine.antispam.service.IAntiSpamRemoteManager");
			binder.transact(AntiSpamRemoteManagerStub.TRANSACTION_isContactFilterEnabled,
					_data, _reply, 0);
			_reply.readException();
			_result = (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

}
