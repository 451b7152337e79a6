// Stand-in for the ad SDK's loaded-ad class, which no registry serves: only the members the project calls.
package com.xiaomi.ad.mediation.sdk;

public class qc {
    private final String mDspName;
    private final String mResUrl;

    public qc(String dspName, String resUrl) {
        mDspName = dspName;
        mResUrl = resUrl;
    }

    public String getDspName() {
        return mDspName;
    }

    public String getResUrl() {
        return mResUrl;
    }
}
