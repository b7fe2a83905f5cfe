/*
 * Sends AidlMsg requests to an IAidlService in another package over a bound service connection,
 * through one process-wide instance. init reads the intent action, the expected service package
 * and the source package from download settings, resolves exactly one matching service and binds
 * to it. doAction forwards a request directly when connected, otherwise queues it and starts a
 * bind; onServiceConnected then replays the queue and notifies listeners. doAction and the
 * connection callbacks hold syncObject while they use the shared connection field, queue and
 * listener list.
 */
package com.ss.android.downloadlib.am.m2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.socialbase.appdownloader.util.DecryptUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AidlClient {

    /**
     * Static, so they are filled once per process by init from decrypted settings; while ACTION
     * stays empty, init decrypts again on every call.
     */
    private static String ACTION = "";
    private static String MARKET = "";
    private static String PACKAGE = "";
    private boolean bSupportAidl = true;
    private boolean bindWaivePriority = false;
    /**
     * Volatile because init and doAction read it while the connection callbacks and onDestroy
     * write it.
     */
    private volatile boolean bindingService = false;

    private AidlClient() {

    }

    /**
     * Double-checked locking; volatile makes the fully built instance visible to threads that skip
     * the synchronized block.
     */
    private static volatile AidlClient mInstance = null;
    public static AidlClient getInstance() {
        if (mInstance == null) {
            synchronized (AidlClient.class) {
                if (mInstance == null) {
                    mInstance = new AidlClient();
                }
            }
        }

        return mInstance;
    }

    /**
     * Holds requests that arrive while not connected, until the service connects and
     * doCachedRequest sends them.
     */
    private final List<Pair<AidlMsg, ICallback>> mRequestCache = new ArrayList<>();
    public final List<OnServiceConnectedChangeListener> mServiceConnectedChangeListeners = new ArrayList<OnServiceConnectedChangeListener>();
    private Context mContext;
    public IAidlService mServerClient;
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The client is set before the queue is replayed because doCachedRequest calls it
            // directly; holding syncObject keeps doAction from adding to the queue while it is
            // being drained.
            synchronized (syncObject) {
                setBindingService(false);
                mServerClient = IAidlService.Stub.asInterface(service);
                doCachedRequest();
                Iterator<OnServiceConnectedChangeListener> itr = mServiceConnectedChangeListeners.iterator();
                while (itr.hasNext()) {
                    OnServiceConnectedChangeListener listener = itr.next();
                    listener.onConnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (syncObject) {
                setBindingService(false);
                // With the client gone, the next doAction queues its request and calls init to
                // bind again.
                mServerClient = null;
                Iterator<OnServiceConnectedChangeListener> itr = mServiceConnectedChangeListeners.iterator();
                while (itr.hasNext()) {
                    OnServiceConnectedChangeListener listener = itr.next();
                    listener.onDisConnected();
                }
            }
        }
    };

    public boolean init(Context context, boolean bindWaivePriority) {
        if (TextUtils.isEmpty(ACTION)) {
            JSONObject downloadSettings = GlobalInfo.getDownloadSettings();
            String secretKey = downloadSettings.optString("s");
            ACTION = DecryptUtils.decrypt(downloadSettings.optString("q"), secretKey);
            MARKET = DecryptUtils.decrypt(downloadSettings.optString("u"), secretKey);
            PACKAGE = DecryptUtils.decrypt(downloadSettings.optString("w"), secretKey);
        }
        // Stored so the rebind that doAction starts through init uses the same priority choice.
        this.bindWaivePriority = bindWaivePriority;
        if (context != null) {
            this.mContext = context.getApplicationContext();
            if (this.mContext == null) {
                return true;
            }

            // With no package taken from settings, the app's own package name becomes the source
            // stamped on each request.
            if (TextUtils.isEmpty(PACKAGE)) {
                PACKAGE = this.mContext.getPackageName();
            }
            // Binds only when not connected and no bind is marked in progress. The bindService
            // result decides whether doAction queues the request; with no market service to bind,
            // nothing is bound and init fails. A started bind stays marked in progress until the
            // connection comes up, so requests meanwhile queue without binding again.
            if (mServerClient == null && !isBindingService()) {
                Intent intent = getExplicitIntent(context);
                if (intent == null) {
                    return false;
                }
                boolean bound = this.mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE
                        | (bindWaivePriority ? Context.BIND_WAIVE_PRIORITY : 0));
                setBindingService(bound);
                return bound;
            }
        }
        return true;
    }

    /**
     * Unbinds when connected or a bind is in progress; listeners and queued requests are dropped
     * either way.
     */
    public void onDestroy() {
        if (mServerClient != null || isBindingService()) {
            mContext.unbindService(mServiceConnection);
            mServerClient = null;
            setBindingService(false);
        }
        mServiceConnectedChangeListeners.clear();
        mRequestCache.clear();
    }

    /**
     * Fallback written into requests whose sourceApkInfo is empty.
     */
    private String mSourceInfo = "";
    /**
     * Returns null unless exactly one service answers ACTION and it belongs to MARKET, so zero
     * matches, several matches or a match in any other package all make init return false.
     */
    public Intent getExplicitIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(intent, 0);
        if (resolveInfos == null || resolveInfos.size() != 1) {
            return null;
        }

        ResolveInfo resolveInfo = resolveInfos.iterator().next();
        String packageName = resolveInfo.serviceInfo.packageName;
        String className = resolveInfo.serviceInfo.name;
        if (!MARKET.equals(packageName)) {
            return null;
        }
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(intent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    public final Object syncObject = new Object();
    public void doAction(AidlMsg msg, ICallback callback) {
        synchronized (syncObject) {
            // Every request is stamped with PACKAGE, replacing any source the caller set.
            msg.sourceApk = PACKAGE;
            if (TextUtils.isEmpty(msg.sourceApkInfo)) {
                msg.sourceApkInfo = mSourceInfo;
            }
            if (mServerClient != null) {
                try {
                    mServerClient.doAction(msg, callback);
                } catch (RemoteException e) {
                    // A failed direct call is only logged; the request is neither queued nor
                    // retried.
                    e.printStackTrace();
                }
            } else {
                // A request is queued only when a bind is already pending or init reports success;
                // when init returns false the request is dropped without any callback.
                if (isBindingService() || init(mContext, bindWaivePriority)) {
                    mRequestCache.add(Pair.create(msg, callback));
                }
            }
        }
    }

    /**
     * Needs mServerClient set and syncObject held, as in onServiceConnected. Each queued request
     * is sent once and the whole queue is cleared afterwards, including requests whose call threw.
     */
    public void doCachedRequest() {
        for (Pair<AidlMsg, ICallback> pair : mRequestCache) {
            try {
                mServerClient.doAction(pair.first, pair.second);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mRequestCache.clear();
    }

    public boolean isBindingService() {
        return bindingService;
    }

    public void setBindingService(boolean bindingService) {
        this.bindingService = bindingService;
    }

    public interface OnServiceConnectedChangeListener {
        void onConnected();
        void onDisConnected();
    }
}
