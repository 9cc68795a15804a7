/*
 * Stand-in for the UC ad SDK (an ad service that cannot be had here): called members only. It
 * "loads" a full-screen video for any non-empty code id and plays it at once when shown. See
 * README, "Stand-ins".
 */
package cn.sirius.nga.mediation;

public class MediationAdEcpmInfo {
    private final String requestId;

    MediationAdEcpmInfo(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
