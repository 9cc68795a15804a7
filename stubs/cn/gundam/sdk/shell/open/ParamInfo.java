/*
 * Stand-in for the UC game SDK (a sign-in and billing service that cannot be had here). Not the
 * real SDK: it lets the UC channel adapters run under Robolectric. See README, "Stand-ins".
 */
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int gameId;
    private UCOrientation orientation;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public UCOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
