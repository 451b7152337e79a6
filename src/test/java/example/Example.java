/*
 * Runs a game's start end to end against a local SdkServer and prints, rather than asserts, what
 * ServerState holds after enterGame and after login, then the reports the server received.
 * Robolectric's log output goes to stdout, so ServerState's own log lines appear between the
 * prints. Each step waits on awaitLog, which never fails, so a slow or missing answer just leads
 * to printing whatever the state holds then.
 */
package example;

import com.velrelia.sdk.ServerState;
import com.xiaomi.ad.mediation.sdk.qc;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

// A game's start, against the SDK server stand-in: mvn -B test -Dtest=Example
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        SdkServer server = new SdkServer("stubs/sdkserver/games.json");
        ServerState.setBaseUrl(server.url());
        ServerState.DeviceId = "device-1";

        ServerState.enterGame("1001", 10, 1, "store");
        awaitLog("enterGame");
        System.out.println("after enter: state=" + ServerState.getState()
                + " splash=" + ServerState.getAdSplashID() + " banner=" + ServerState.getAdBannerID()
                + " native=" + ServerState.getAdNativeID() + " reward=" + ServerState.getAdRewardVideoID()
                + " full=" + ServerState.getAdFullScreenID()
                + " nativeIds=" + Arrays.toString(ServerState.getNativeIds())
                + " iconIds=" + Arrays.toString(ServerState.getIconIds()) + " iconState=" + ServerState.getIconState());

        ServerState.login("1001", 10, 1, "store", "uid-1", "玩家 one", 1);
        awaitLog("login");
        System.out.println("after login: state=" + ServerState.getState()
                + " adPercent=" + ServerState.getAdPercent() + " skipAd=" + ServerState.getSkipAdTime()
                + " nativeHeight=" + ServerState.getNativeHeight() + " adInterval=" + ServerState.getAdInterval()
                + " bannerTime=" + ServerState.getBannerTime() + " miRetry=" + ServerState.getMiRetryCount());

        qc ad = new qc("mi", "http://cdn.example/ad 1.png");
        ServerState.stat("ad-1", 1, false, "1001", "show", "mi");
        ServerState.stat("ad-2", 2, false, "1001", "show", "mi");
        ServerState.adRes(ad, 2);
        ServerState.adRes(ad, 3);
        // Waits until two reports have arrived or 250 polls of 20 ms, about 5 s, have passed, then
        // prints whatever came.
        for (int i = 0; i < 250 && server.reports().size() < 2; ++i) Thread.sleep(20);
        System.out.println("reports: " + server.reports());
        server.stop();
    }

    private static void awaitLog(String call) throws InterruptedException {
        // Returns on the first "<call> status" or "<call> error" log under crazyServerState,
        // either of which marks the call as answered; after about 5 s it returns anyway.
        for (int i = 0; i < 250; ++i) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("crazyServerState")) {
                if (item.msg.startsWith(call + " status") || item.msg.startsWith(call + " error")) return;
            }
            Thread.sleep(20);
        }
    }
}
