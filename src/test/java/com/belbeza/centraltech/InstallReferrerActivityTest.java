/*
 * Runs InstallReferrerActivity against a fake referrer service bound through Robolectric, and
 * against a device with none installed. The fake answers with a referrer naming the asking
 * package; Unity messages are read back from the log tagged Unity.
 */
package com.belbeza.centraltech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerActivityTest {
    private static final String UNITY = "UnitySendMessage BelbeZa.DeepLinksSdk.InstallReferrer/";

    /** The Play Store's referrer service: answers the install referrer for the asking package. */
    private static class ReferrerService extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws unless the parcel begins with the referrer service's interface token.
            data.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            // Skips the int that precedes a non-null Bundle in the request.
            data.readInt();
            Bundle request = Bundle.CREATOR.createFromParcel(data);
            Bundle answer = new Bundle();
            // Echoing package_name lets the assertion check which package the client sent.
            answer.putString("install_referrer", "utm_source=mail&to=" + request.getString("package_name"));
            // Reply layout: no exception, 1 for a present Bundle, then the Bundle itself.
            reply.writeNoException();
            reply.writeInt(1);
            answer.writeToParcel(reply, 0);
            // Only transaction code 1 reports as handled.
            return code == 1;
        }
    }

    @Test
    public void referrerReachesUnityThenConnectionEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = service.getPackageName();
        store.versionCode = 80837300;
        store.services = new ServiceInfo[] {new ServiceInfo()};
        store.services[0].packageName = service.getPackageName();
        store.services[0].name = service.getClassName();
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        // Binding the intent above now connects to ReferrerService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new ReferrerService());

        new InstallReferrerActivity(app).startConnection();
        assertEquals(UNITY + "ReceiveNativeMessage: utm_source=mail&to=com.belbeza.pdt", awaitUnity());
        // One unbound connection shows the client closed its connection after delivering the
        // referrer.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void missingPlayStoreReportsSetupError() throws Exception {
        // No store package or service is installed here, so the client reports the setup error
        // through Unity's error method.
        new InstallReferrerActivity(RuntimeEnvironment.getApplication()).startConnection();
        assertEquals(UNITY + "ReceiveNativeErrorMessage: Install referrer setup failed"
                + " because API is not available on the current Play Store app", awaitUnity());
    }

    // The connection starts on its own thread and the service answers on the main looper.
    private static String awaitUnity() throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about five seconds, idling the main looper each
        // pass; it returns null on timeout so the assertion fails.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                // Only the install referrer object's messages count.
                if (item.msg.startsWith(UNITY)) {
                    return item.msg;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }
}
