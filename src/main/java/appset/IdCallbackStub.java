/*
 * Binder that receives the app set id result from the remote service and completes the task held
 * by its AppSetCallbackImpl subclass. onTransact accepts transaction code 1, reads an optional
 * Status and an optional id parcel, and then resolves the task.
 */
package appset;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

public class IdCallbackStub extends Binder implements IInterface{
    public IdCallbackStub() {
        // Registering the descriptor lets queryLocalInterface return this object and supplies
        // getInterfaceDescriptor for the check in onTransact.
        attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Codes above 0xffffff are the platform's system transactions and go to Binder, and
            // one that Binder does not handle returns false. All other calls get their interface
            // token checked, which throws on a mismatch.
            if (code > 0xffffff) {
                 if (super.onTransact(code, data, reply, flags)) {
                    return true;
                }
            } else {
                data.enforceInterface(getInterfaceDescriptor());
            }
            boolean result = true;
            if (code != 1) {
                result = false;
            } else {
                // Each parcelable follows an int flag, where zero means it is absent; the id
                // parcel's two values become the AppSetIdInfo's id and scope.
                Status status = data.readInt() == 0 ? null : Status.CREATOR.createFromParcel(data);
                zzc idParcel = data.readInt() == 0 ? null : zzc.CREATOR.createFromParcel(data);
                AppSetIdInfo info = null;
                if (idParcel != null) {
                    String id = idParcel.zzb();
                    int scope = idParcel.zza();
                    info = new AppSetIdInfo(id, scope);
                }
                // The cast requires this object to be an AppSetCallbackImpl.
                TaskCompletionSource<AppSetIdInfo> task = ((AppSetCallbackImpl) this).callback;
                // A status code of zero or less completes the task with info, which is null when no
                // id parcel came. Any other value fails the task with the status wrapped.
                if (status.getStatusCode() <= 0) {
                    task.setResult(info);
                } else {
                    task.setException(new ApiException(status));
                }
            }
            return result;
        }

    @Override
    public final IBinder asBinder()
    {
        // The object is its own Binder, so it is returned directly.
        return this;
    }
}
