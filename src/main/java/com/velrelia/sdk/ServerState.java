package com.velrelia.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.velrelia.xiaomi.AdUtil;
import com.xiaomi.ad.mediation.sdk.qc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerState {
    public static final int State_Audit = 1; //审核
    public static final int State_Black = 2; //黑名单
    public static final int State_Normal = 0; //可以正常游戏
    public static final int State_Idle = -1; //空闲
    private static final String TAG = "crazyServerState";
    private static String mBaseUrl = "http://api.sdkserver.example/user";
    private static int mState = State_Audit; //游戏状态
    private static int mAdPercent = 25; //广告概率
    private static int mSkipAd = 1000; //可以跳过广告的时间
    private static int mNativeHeight = 50; //信息流高度
    private static boolean mAGame = false;

    private static boolean mClickState = false;

    public static void setBaseUrl(String url) {
        mBaseUrl = url;
    }

    public static String getBaseUrl() {
        return mBaseUrl;
    }

    public static int getState() {
        return mState;
    }

    public static int getAdPercent() {
        return mAdPercent;
    }

    public static int getSkipAdTime() {
        return mSkipAd;
    }

    public static int getNativeHeight() {
        return mNativeHeight;
    }

    public static void enterGame(final String gameId, final int gameVer, final int platform, final String channel) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String urlStr = String.format("%s/enter?game_id=%s&game_ver=%d&platform=%d&channel=%s",
                        mBaseUrl, gameId, gameVer, platform, channel);
                if (!TextUtils.isEmpty(DeviceId)) {
                    urlStr += "&device_id=" + DeviceId;
                    Log.i(TAG, "enterGame did = " + DeviceId);
                }
                String result = DHttpClient.get(urlStr, 3000);
                Log.d(TAG, "enterGame = " + result);
                parseEnterResult(result);
            }
        });
        thread.start();
    }

    public static void login(final String gameId, final int gameVer, final int platform,
                             final String channel, final String uid, final String name, final int first) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "login first = " + first);
                String enName = encodeParam(name);
                String result = DHttpClient.get(String.format("%s/login?game_id=%s&game_ver=%d&platform=%d&channel=%s&user_id=%s&name=%s&device_id=%s&first=%d",
                        mBaseUrl, gameId, gameVer, platform, channel, uid, enName, DeviceId, first), 5000);
                Log.d(TAG, "login = " + result);
                parseLoginResult(result);
            }
        });
        thread.start();
    }

    public static String DeviceId = "";

    private static int mMiRetryCount = 0;
    private static int[] mStat = null;
    // Reports an ad event only when the server enabled statistics for this ad type (1..5)
    public static void stat(final String adId, int type, final boolean isdown, final String gameId, final String action, final String dsp) {
        if (type <= 0 || type > 5 || mStat == null) return;
        if (type > mStat.length) return;
        if (mStat[type - 1] != 1) return;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DHttpClient.get(String.format("%s/adstat?ad_id=%s&game_id=%s&action=%s&isdown=%d&dsp=%s",
                        mBaseUrl, adId, gameId, action, isdown ? 1 : 0, dsp), 5000);
            }
        });
        thread.start();
    }

    private static int[] mAdRes = null;
    public static void adRes(qc ad, int type) {
        if (type <= 0 || type > 5) return;
        if (ad == null) return;
        try {
            if (mAdRes == null) return;
            if (type > mAdRes.length) return;
            if (JYSDK.isAudit()) return;
            if (mAdRes[type - 1] != 1) return;
            AdUtil.adRes(ad);
        } catch (Exception e) {}
    }

    private static void parseEnterResult(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            int errCode = jo.getInt("errCode");
            if (errCode == 0) {
                JSONObject data = jo.getJSONObject("data");
                int state = data.getInt("status");

                JSONObject adInfo = data.getJSONObject("ad_info");
                mAGame = adInfo.optBoolean("agame", false);
                if (adInfo.has("extra")) {
                    JSONObject extra = adInfo.getJSONObject("extra");
                    if (extra.has("ad_id")) {
                        JSONArray adIds = extra.getJSONArray("ad_id");
                        if (adIds != null && adIds.length() >= 5) {
                            mAdSplashAdID = adIds.getString(0);
                            mAdBannerID = adIds.getString(1);
                            mAdNativeID = adIds.getString(2);
                            mAdRewardVideoID = adIds.getString(3);
                            mAdFullScreenID = adIds.getString(4);
                        }
                    }
                    if (extra.has("native_id") && extra.has("native_percent")) {
                        JSONArray nativeIds = extra.getJSONArray("native_id");
                        JSONArray nativePercents = extra.getJSONArray("native_percent");
                        int idLen = nativeIds != null ? nativeIds.length() : 0;
                        int perLen = nativePercents != null ? nativePercents.length() : 0;
                        if (perLen > 0 && idLen >= perLen) {
                            mNativeIds = new String[idLen];
                            mNativePercents = new int[perLen];
                            for (int i = 0; i < idLen; ++i) {
                                mNativeIds[i] = nativeIds.getString(i);
                                if (i < perLen) mNativePercents[i] = nativePercents.getInt(i);
                            }
                        }
                    }

                    if (extra.has("reward_id") && extra.has("reward_percent")) {
                        JSONArray rewardIds = extra.getJSONArray("reward_id");
                        JSONArray rewardPercents = extra.getJSONArray("reward_percent");
                        int idLen = rewardIds != null ? rewardIds.length() : 0;
                        int perLen = rewardPercents != null ? rewardPercents.length() : 0;
                        if (perLen > 0 && idLen >= perLen) {
                            mRewardIds = new String[idLen];
                            mRewardPercents = new int[perLen];
                            for (int i = 0; i < idLen; ++i) {
                                mRewardIds[i] = rewardIds.getString(i);
                                if (i < perLen) mRewardPercents[i] = rewardPercents.getInt(i);
                            }
                        }
                    }

                    if (extra.has("int_id") && extra.has("int_percent")) {
                        JSONArray intIds = extra.getJSONArray("int_id");
                        JSONArray intPercents = extra.getJSONArray("int_percent");
                        int idLen = intIds != null ? intIds.length() : 0;
                        int perLen = intPercents != null ? intPercents.length() : 0;
                        if (perLen > 0 && idLen >= perLen) {
                            mIntIds = new String[idLen];
                            mIntPercents = new int[perLen];
                            for (int i = 0; i < idLen; ++i) {
                                mIntIds[i] = intIds.getString(i);
                                if (i < perLen) mIntPercents[i] = intPercents.getInt(i);
                            }
                        }
                    }

                    if (extra.has("banners_id") && extra.has("banners_percent")) {
                        JSONArray bannersIds = extra.getJSONArray("banners_id");
                        JSONArray bannersPercents = extra.getJSONArray("banners_percent");
                        int idLen = bannersIds != null ? bannersIds.length() : 0;
                        int perLen = bannersPercents != null ? bannersPercents.length() : 0;
                        if (perLen > 0 && idLen >= perLen) {
                            mBannerIds = new String[idLen];
                            mBannerPercents = new int[perLen];
                            for (int i = 0; i < idLen; ++i) {
                                mBannerIds[i] = bannersIds.getString(i);
                                if (i < perLen) mBannerPercents[i] = bannersPercents.getInt(i);
                            }
                        }
                    }

                    if (extra.has("icon_id") && extra.has("icon_percent")) {
                        int iconState = extra.getInt("icon_state");
                        JSONArray iconIds = extra.getJSONArray("icon_id");
                        JSONArray iconPercents = extra.getJSONArray("icon_percent");
                        int idLen = iconIds != null ? iconIds.length() : 0;
                        int perLen = iconPercents != null ? iconPercents.length() : 0;
                        if (perLen > 0 && idLen >= perLen) {
                            mIconIds = new String[idLen];
                            mIconPercents = new int[perLen];
                            for (int i = 0; i < idLen; ++i) {
                                mIconIds[i] = iconIds.getString(i);
                                if (i < perLen) mIconPercents[i] = iconPercents.getInt(i);
                            }
                        }
                        mIconState = (iconState == 1 && mIconIds != null && mIconIds.length > 0);
                        mIconTime = extra.getInt("icon_time");
                        JSONArray iconClick = extra.getJSONArray("icon_click");
                        mIconClick1 = iconClick.getInt(0);
                        mIconClick2 = iconClick.getInt(1);
                        mIconDown = iconClick.getInt(2);
                        mIconScale = (float)extra.getDouble("icon_size");
                    }
                }

                Log.i(TAG, "enterGame status: " + state);
                mState = state;
                if (state > State_Audit) {
                    clearAdId();
                    JYSDK.resetAdParam();
                }
            } else {
                Log.e(TAG, "enterGame error: " + result);
            }
        } catch (Exception e) {
            Log.e(TAG, "enterGame exception: " + result);
            e.printStackTrace();
        }
    }

    private static void parseLoginResult(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            int errCode = jo.getInt("errCode");
            if (errCode == 0) {
                JSONObject data = jo.getJSONObject("data");
                int state = data.getInt("status");
                JSONObject adInfo = data.getJSONObject("ad_info");
                mAdPercent = adInfo.getInt("pencent");
                mSkipAd = adInfo.getInt("skip_ad");
                mNativeHeight = adInfo.getInt("native_height");
                if (adInfo.has("extra")) {
                    JSONObject extra = adInfo.getJSONObject("extra");
                    parseExtra(extra);
                }

                Log.i(TAG, "login status: " + state);
                mState = state;
                if (state > State_Audit) {
                    clearAdId();
                    JYSDK.resetAdParam();
                }
            } else {
                Log.e(TAG, "login error: " + result);
                mState = State_Audit;
            }
        } catch (Exception e) {
            Log.e(TAG, "login exception: " + result);
            mState = State_Audit;
            e.printStackTrace();
        }
    }

    private static void parseExtra(JSONObject extra) {
        try {
            int clickState = extra.getInt("click_state");
            mClickState = (clickState > 0);
            if (extra.has("int_click")) {
                JSONArray intClick = extra.getJSONArray("int_click");
                mIntClick = intClick.getInt(0);
                mIntDown = intClick.getInt(1);
            }
            if (extra.has("native_click")) {
                JSONArray nativeClick = extra.getJSONArray("native_click");
                mNativeClick = nativeClick.getInt(0);
                mNativeClick2 = nativeClick.getInt(1);
                mNativeDown = nativeClick.getInt(2);
            }
            if (extra.has("banner_click")) {
                JSONArray bannerClick = extra.getJSONArray("banner_click");
                mBannerClick = bannerClick.getInt(0);
                mBannerClick2 = bannerClick.getInt(1);
                mBannerDown = bannerClick.getInt(2);
            }
            if (extra.has("banner0_click")) {
                JSONArray bannerClick = extra.getJSONArray("banner0_click");
                mBanner0Click = bannerClick.getInt(0);
                mBanner0Down = bannerClick.getInt(1);
            }
            if (extra.has("reward_click")) {
                JSONArray rewardClick = extra.getJSONArray("reward_click");
                mRewardClick = rewardClick.getInt(0);
                mRewardDown = rewardClick.getInt(1);
            }

            if (extra.has("icon_click")) {
                JSONArray iconClick = extra.getJSONArray("icon_click");
                mIconClick1 = iconClick.getInt(0);
                mIconClick2 = iconClick.getInt(1);
                mIconDown = iconClick.getInt(2);
            }

            mAdInterval = extra.getInt("ad_interval");
            mAdTimer = extra.getInt("ad_timer");
            if (extra.has("ad_percent")) {
                JSONArray adPercent = extra.getJSONArray("ad_percent");
                mRewardPercent = adPercent.getInt(0);
                mIntPercent = adPercent.getInt(1);
                mBannerTime = extra.getInt("banner_time");
                mBannerPercent = extra.getInt("banner_percent");
                JSONArray bannerSize = extra.getJSONArray("banner_size");
                mBannerScaleX = (float) bannerSize.getDouble(0);
                mBannerScaleY = (float) bannerSize.getDouble(1);
            }
            if (extra.has("miretry")) {
                mMiRetryCount = extra.getInt("miretry");
            }
            if (extra.has("stat")) {
                JSONArray stats = extra.getJSONArray("stat");
                mStat = new int[5];
                for (int i = 0; i < mStat.length; ++i) {
                    mStat[i] = stats.optInt(i);
                }
            }

            if (extra.has("second_percent")) {
                JSONArray sperc = extra.getJSONArray("second_percent");
                mSecondPercents = new int[2];
                mSecondPercents[0] = sperc.getInt(0);
                mSecondPercents[1] = sperc.getInt(1);
            }

            if (extra.has("second_percent2")) {
                mSecondPercent2 = extra.getInt("second_percent2");
            }

            if (extra.has("adres")) {
                JSONArray adres = extra.getJSONArray("adres");
                mAdRes = new int[5];
                for (int i = 0; i < mAdRes.length; ++i) {
                    mAdRes[i] = adres.optInt(i);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseExtra exception: " + extra);
        }
    }

    public static String encodeParam(String param) {
        String result = "";
        try {
            result = URLEncoder.encode(param, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static int mRewardPercent = 0;
    private static int mIntPercent = 10;
    private static int mBannerTime = 20000;
    private static int mBannerPercent = 0;
    private static float mBannerScaleX = 1.0f;
    private static float mBannerScaleY = 1.0f;
    private static int mAdInterval = -1;
    private static int mAdTimer = -1;
    private static int mNativeClick = 0;
    private static int mNativeClick2 = 0;
    private static int mNativeDown = 0;
    private static int mIntClick = 0;
    private static int mIntDown = 0;
    private static int mBannerClick = 0;
    private static int mBannerClick2 = 0;
    private static int mBannerDown = 0;
    private static int mRewardClick = 0;
    private static int mRewardDown = 0;
    private static int mIconClick1 = 0;
    private static int mIconClick2 = 0;
    private static int mIconDown = 0;
    private static int[] mSecondPercents = null;
    private static int mSecondPercent2 = 0;

    public static int getSecondPercent2() {
        return mSecondPercent2;
    }

    public static int[] getSecondPercents() {
        return mSecondPercents;
    }

    public static int getMiRetryCount() {
        return mMiRetryCount;
    }

    public static int getAdDelay() {
        return 0;
    }

    public static boolean getAGame() {
        return mAGame;
    }

    public static boolean getClickState() {
        return mClickState;
    }

    public static int getIntClick() {
        return mIntClick;
    }
    public static int getIntDown() {
        return mIntDown;
    }

    public static int getAdInterval() {
        return mAdInterval;
    }

    public static int getAdTimer() {
        return mAdTimer;
    }

    public static int getRewardPercent() {
        return mRewardPercent;
    }

    public static int getIntPercent() {
        return mIntPercent;
    }

    public static int getBannerTime() {
        return mBannerTime;
    }

    public static int getBannerPercent() {
        return mBannerPercent;
    }

    public static float getBannerScaleX() {
        if (mBannerScaleX <= 0) mBannerScaleX = 1.0f;
        return mBannerScaleX;
    }

    public static float getBannerScaleY() {
        if (mBannerScaleY <= 0) mBannerScaleY = 1.0f;
        return mBannerScaleY;
    }

    public static int getNativeClick() {
        return mNativeClick;
    }
    public static int getNativeClick2() { return  mNativeClick2; }
    public static int getNativeDown() {
        return mNativeDown;
    }
    public static int getBannerClick() {
        return mBannerClick;
    }
    public static int getBannerClick2() {
        return mBannerClick2;
    }
    public static int getBannerDown() {
        return mBannerDown;
    }
    public static int getBanner0Click() {
        return mBanner0Click;
    }
    public static int getBanner0Down() {
        return mBanner0Down;
    }
    public static int getRewardClick() {
        return mRewardClick;
    }
    public static int getRewardDown() {
        return mRewardDown;
    }
    public static int getIconClick() {
        return mIconClick1;
    }
    public static int getIconClick2() { return mIconClick2; }
    public static int getIconDown() { return mIconDown; }
    public static int getIconTime() { return mIconTime; }
    private static int mIconTime = 20000;
    public static float getIconScale() { return mIconScale; }
    private static float mIconScale = 1;
    private static int mBanner0Click = 0;
    private static int mBanner0Down = 0;

    private static String mAdSplashAdID = "";
    private static String mAdBannerID = "";
    private static String mAdNativeID = "";
    private static String mAdRewardVideoID = "";
    private static String mAdFullScreenID = "";

    public static String getAdSplashID() {
        return mAdSplashAdID;
    }

    public static String getAdBannerID() {
        return mAdBannerID;
    }

    public static String getAdNativeID() {
        return mAdNativeID;
    }

    public static String getAdRewardVideoID() {
        return mAdRewardVideoID;
    }

    public static String getAdFullScreenID() {
        return mAdFullScreenID;
    }

    private static void clearAdId() {
        mAdSplashAdID = "";
        mAdBannerID = "";
        mAdNativeID = "";
        mAdRewardVideoID = "";
        mAdFullScreenID = "";
    }

    private static String[] mNativeIds = null;
    private static int[] mNativePercents = null;
    public static String[] getNativeIds() {
        if (mNativeIds == null) {
            return new String[0];
        }
        return mNativeIds;
    }

    public static int[] getNativePercents() {
        if (mNativePercents == null) {
            return new int[0];
        }
        return mNativePercents;
    }

    private static String[] mRewardIds = null;
    private static int[] mRewardPercents = null;
    public static String[] getRewardIds() {
        if (mRewardIds == null) {
            return new String[0];
        }
        return mRewardIds;
    }

    public static int[] getRewardPercents() {
        if (mRewardPercents == null) {
            return new int[0];
        }
        return mRewardPercents;
    }

    private static String[] mIntIds = null;
    private static int[] mIntPercents = null;
    public static String[] getIntIds() {
        if (mIntIds == null) {
            return new String[0];
        }
        return mIntIds;
    }

    public static int[] getIntPercents() {
        if (mIntPercents == null) {
            return new int[0];
        }
        return mIntPercents;
    }

    private static String[] mBannerIds = null;
    private static int[] mBannerPercents = null;
    public static String[] getBannerIds() {
        if (mBannerIds == null) {
            return new String[0];
        }
        return mBannerIds;
    }

    public static int[] getBannerPercents() {
        if (mBannerPercents == null) {
            return new int[0];
        }
        return mBannerPercents;
    }

    private static boolean mIconState = false;
    private static String[] mIconIds = null;
    private static int[] mIconPercents = null;
    public static boolean getIconState() {
        return mIconState;
    }
    public static String[] getIconIds() {
        if (mIconIds == null) {
            return new String[0];
        }
        return mIconIds;
    }

    public static int[] getIconPercents() {
        if (mIconPercents == null) {
            return new int[0];
        }
        return mIconPercents;
    }
}
