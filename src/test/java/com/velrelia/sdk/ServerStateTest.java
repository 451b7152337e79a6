/*
 * Checks ServerState's results against a local SdkServer that serves game data from
 * stubs/sdkserver/games.json and records each adstat and adres report it gets. Results are never
 * read at once: each test polls Robolectric's captured log together with ServerState.getState()
 * until both match. A fresh server starts before each test, so its report list starts empty, and
 * ServerState's static base URL and device id are set to it each time.
 */
package com.velrelia.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.ad.mediation.sdk.qc;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ServerStateTest {
    private static final String GAME = "1001";
    /**
     * SdkServer answers status 1 once game_ver reaches the game's audit_ver, and the tests expect
     * VER to fall below that for game 1001 and AUDIT_VER at or above it.
     */
    private static final int VER = 10;
    private static final int AUDIT_VER = 20;
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer("stubs/sdkserver/games.json");
        ServerState.setBaseUrl(server.url());
        // Set again each time because blackDeviceClearsAdIds switches it to a blacklisted id.
        ServerState.DeviceId = "device-1";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Waits until the tag has logged a message starting with prefix and the state is the one expected
    private static void await(String tag, String prefix, int state) throws InterruptedException {
        // The log alone doesn't prove the state changed, so both are checked in the same poll; any
        // earlier matching log under the tag also counts. Gives up after 10 s of 20 ms polls.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.startsWith(prefix) && ServerState.getState() == state) return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no log '" + prefix + "' with state " + state + " from " + tag);
    }

    // Waits until the server has received the expected report, then checks it is the only one
    private void assertOnlyReport(String expected) throws InterruptedException {
        // Stops waiting once the expected report arrives; the equality then also fails on any
        // other report that came before it, which is how a report that should have been dropped is
        // caught.
        long end = System.currentTimeMillis() + 10000;
        while (!server.reports().contains(expected) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(Collections.singletonList(expected), server.reports());
    }

    private static void login(int ver, int state) throws InterruptedException {
        ServerState.login(GAME, ver, 1, "store", "uid-1", "player", 1);
        // The prefix uses the state constant's number, so the test relies on the logged status
        // equaling the constant, as 0 does for State_Normal.
        await("crazyServerState", "login status: " + state, state);
    }

    @Test
    public void enterGameSetsStateAdIdsPoolsAndIcons() throws Exception {
        // Expected values are game 1001's ad_info in games.json, which SdkServer sends back
        // unchanged.
        ServerState.enterGame(GAME, VER, 1, "store");
        await("crazyServerState", "enterGame status: 0", ServerState.State_Normal);
        assertTrue(ServerState.getAGame());
        assertEquals("splash-1", ServerState.getAdSplashID());
        assertEquals("full-1", ServerState.getAdFullScreenID());
        assertArrayEquals(new String[]{"native-a", "native-b", "native-c"}, ServerState.getNativeIds());
        assertArrayEquals(new int[]{70, 30}, ServerState.getNativePercents());
        assertArrayEquals(new int[]{50, 25, 25}, ServerState.getIntPercents());
        assertArrayEquals(new String[]{"banner-a"}, ServerState.getBannerIds());
        assertTrue(ServerState.getIconState());
        assertArrayEquals(new String[]{"icon-a", "icon-b"}, ServerState.getIconIds());
        assertEquals(15000, ServerState.getIconTime());
        assertEquals(6, ServerState.getIconDown());
        assertEquals(1.5f, ServerState.getIconScale(), 0);
    }

    @Test
    public void loginSetsAdParameters() throws Exception {
        login(VER, ServerState.State_Normal);
        assertEquals(60, ServerState.getAdPercent());
        assertEquals(3000, ServerState.getSkipAdTime());
        assertEquals(120, ServerState.getNativeHeight());
        assertTrue(ServerState.getClickState());
        assertEquals(8, ServerState.getIntDown());
        assertEquals(11, ServerState.getNativeDown());
        assertEquals(16, ServerState.getBanner0Down());
        assertEquals(45, ServerState.getAdTimer());
        assertEquals(55, ServerState.getIntPercent());
        assertEquals(0.75f, ServerState.getBannerScaleY(), 0);
        assertEquals(3, ServerState.getMiRetryCount());
        assertArrayEquals(new int[]{11, 22}, ServerState.getSecondPercents());
        assertEquals(33, ServerState.getSecondPercent2());
    }

    @Test
    public void statReportsOnlyEnabledTypes() throws Exception {
        login(VER, ServerState.State_Normal);
        // Only type 3 is expected to report; the true flag shows up as isdown=1.
        ServerState.stat("ad-2", 2, false, GAME, "show", "mi");
        ServerState.stat("ad-3", 3, true, GAME, "click", "mi");
        assertOnlyReport("/adstat?ad_id=ad-3&game_id=1001&action=click&isdown=1&dsp=mi");
    }

    @Test
    public void adResReachesServerOnlyForEnabledTypeOutsideAudit() throws Exception {
        qc ad = new qc("mi", "http://cdn.example/a b.png");
        // Of the three calls only the type-2 call after the normal login should report: type 2 in
        // audit and type 1 are dropped, and the res URL arrives percent-escaped with the space as
        // %20.
        login(AUDIT_VER, ServerState.State_Audit);
        ServerState.adRes(new qc("mi", "audit.png"), 2);
        login(VER, ServerState.State_Normal);
        ServerState.adRes(ad, 1);
        ServerState.adRes(ad, 2);
        assertOnlyReport("/adres?dsp=mi&res=http%3A%2F%2Fcdn.example%2Fa%20b.png");
    }

    @Test
    public void encodeParamEscapesSpaceAndNonAscii() {
        // A space must become %20, not the + of URLEncoder, and the non-ASCII character its three
        // UTF-8 bytes, each as %XX.
        assertEquals("a%20b%E6%B8%B8", ServerState.encodeParam("a b游"));
    }

    @Test
    public void blackDeviceClearsAdIds() throws Exception {
        // SdkServer answers status 2 for a device in the game's black list, ahead of the audit
        // check.
        ServerState.DeviceId = "black-device";
        ServerState.enterGame(GAME, VER, 1, "store");
        await("crazyJYSDK", "resetAdParam", ServerState.State_Black);
        assertEquals("", ServerState.getAdSplashID());
        assertEquals("", ServerState.getAdRewardVideoID());
    }

    @Test
    public void versionInReviewGivesAuditState() throws Exception {
        ServerState.enterGame(GAME, AUDIT_VER, 1, "store");
        await("crazyServerState", "enterGame status: 1", ServerState.State_Audit);
        assertEquals("banner-1", ServerState.getAdBannerID());
    }

    @Test
    public void unknownGameKeepsStateOnEnterAndSetsAuditOnLogin() throws Exception {
        // Entering the known game first fixes the state at State_Normal, so the failed enter for
        // "404" is seen to leave it unchanged while the failed login switches it to State_Audit.
        ServerState.enterGame(GAME, VER, 1, "store");
        await("crazyServerState", "enterGame status: 0", ServerState.State_Normal);
        ServerState.enterGame("404", VER, 1, "store");
        await("crazyServerState", "enterGame error", ServerState.State_Normal);
        ServerState.login("404", VER, 1, "store", "uid-1", "player", 0);
        await("crazyServerState", "login error", ServerState.State_Audit);
    }
}
