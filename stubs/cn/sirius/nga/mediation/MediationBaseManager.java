/*
 * Stand-in for the UC ad SDK (an ad service that cannot be had here): called members only. It
 * "loads" a full-screen video for any non-empty code id and plays it at once when shown. See
 * README, "Stand-ins".
 */
package cn.sirius.nga.mediation;

/** The eCPM of one loaded ad: its load request is also the shown one. */
public class MediationBaseManager {
    private MediationAdEcpmInfo ecpm;

    public MediationBaseManager(String requestId) {
        ecpm = new MediationAdEcpmInfo(requestId);
    }

    public MediationAdEcpmInfo getBestEcpm() {
        return ecpm;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return ecpm;
    }

    public void destroy() {
        ecpm = null;
    }
}
