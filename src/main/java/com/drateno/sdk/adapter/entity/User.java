/*
 * Holds a player's account and role profile and converts it to and from a flat JSON object.
 * getEntry reads every field with optString, so missing keys arrive as empty strings. It then
 * parses numeric and boolean fields separately, each inside its own try, so one bad value leaves
 * only that field at its default. thirdpartyChannel is stored as an int but set through a string
 * setter that expects a JSON object, so getEntry rewraps the plain number that toJson writes.
 * getEntry reads each key that toJson writes.
 */
package com.drateno.sdk.adapter.entity;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.JsonUtils;

import org.json.JSONObject;

public class User {
    private String playerId;
    private String yid;
    private String opsUid;
    private String opsToken;
    /**
     * Set only through setThirdpartyChannel(String), which takes it from the "channel" key of a
     * JSON object. It stays 0 until such a string arrives.
     */
    private int thirdpartyChannel;
    private String from;
    private String nickName;
    private int level;
    private int age;
    private int gender;
    private String gameServerId;
    private boolean isLogin;
    private boolean isNewUser;
    private int partyid;
    private String partyname;
    private int partyroleid;
    private String partyrolename;
    private int power;
    private String type;
    private String roleCTime;
    private String thirdpartyUid;
    private String thirdpartyToken;
    /**
     * Filled only by getEntry and has no setter. It is true only when the JSON value reads exactly
     * "true".
     */
    private boolean isTestUser;

    /**
     * Returns null when the outer parse throws. Otherwise it returns a User even if every key is
     * missing, with strings empty, numbers 0 and flags false.
     */
    public static User getEntry(String result) {
        try {
            JSONObject json = JsonUtils.toJSONObject(result);
            String playerId = json.optString("playerId");
            String opsUid = json.optString("opsUid");
            String opsToken = json.optString("opsToken");
            String thirdpartyUid = json.optString("thirdpartyUid");
            String thirdpartyToken = json.optString("thirdpartyToken");
            String thirdpartyChannel = json.optString("thirdpartyChannel");
            // setThirdpartyChannel only accepts a JSON object with a "channel" key, so a bare
            // number, as toJson writes it, is wrapped: "5" becomes {"channel":5}.
            if (thirdpartyChannel.matches("-?\\d+")) {
                // A value that matches the pattern but exceeds int range, such as "99999999999",
                // makes parseInt throw. The raw string is then kept and fails JSON object parsing
                // in the setter, so the channel stays 0.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("channel", Integer.parseInt(thirdpartyChannel));
                    thirdpartyChannel = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String from = json.optString("from");
            String nickName = json.optString("nickName");
            String level = json.optString("level");
            String age = json.optString("age");
            String gender = json.optString("gender");
            String gameServerId = json.optString("gameServerId");
            String isLogin = json.optString("isLogin");
            String isNewUser = json.optString("isNewUser");
            String partyid = json.optString("partyid");
            String partyname = json.optString("partyname");
            String partyroleid = json.optString("partyroleid");
            String partyrolename = json.optString("partyrolename");
            String power = json.optString("power");
            String type = json.optString("type");
            String roleCTime = json.optString("roleCTime");
            String yid = json.optString("yid");

            // Strings are assigned as read, so an absent key gives an empty string rather than
            // null.
            User user = new User();
            user.setPlayerId(playerId);
            user.setOpsUid(opsUid);
            user.setOpsToken(opsToken);
            user.setThirdpartyChannel(thirdpartyChannel);
            user.setFrom(from);
            user.setNickName(nickName);
            user.setPartyname(partyname);
            user.setPartyrolename(partyrolename);
            user.setType(type);
            user.setRoleCTime(roleCTime);
            user.setYid(yid);
            user.setThirdpartyUid(thirdpartyUid);
            user.setThirdpartyToken(thirdpartyToken);

            // Each numeric field is parsed on its own. "12" gives 12, while "", "12.5" or an
            // out-of-range value throws and leaves only that field at 0.
            try {
                user.setPower(Integer.parseInt(power));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setPartyid(Integer.parseInt(partyid));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setPartyroleid(Integer.parseInt(partyroleid));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setLevel(Integer.parseInt(level));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setAge(Integer.parseInt(age));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setGender(Integer.parseInt(gender));
            } catch (Exception e) {
                e.printStackTrace();
            }
            user.setGameServerId(gameServerId);
            // optString renders a JSON boolean true as "true", so both a boolean and the string
            // "true" set the flag. Anything else, including "TRUE" or "1", gives false.
            user.setIsLogin("true".equals(isLogin));
            user.setIsNewUser("true".equals(isNewUser));
            user.isTestUser = "true".equals(json.optString("isTestUser"));

            return user;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getAge() {
        return age;
    }

    public String getFrom() {
        return from;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public int getGender() {
        return gender;
    }

    public int getLevel() {
        return level;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpsToken() {
        return opsToken;
    }

    public String getOpsUid() {
        return opsUid;
    }

    public int getPartyid() {
        return partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public int getPartyroleid() {
        return partyroleid;
    }

    public String getPartyrolename() {
        return partyrolename;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getPower() {
        return power;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public int getThirdpartyChannel() {
        return thirdpartyChannel;
    }

    public String getThirdpartyToken() {
        return thirdpartyToken;
    }

    public String getThirdpartyUid() {
        return thirdpartyUid;
    }

    public String getType() {
        return type;
    }

    public String getYid() {
        return yid;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isTestUser() {
        return isTestUser;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpsToken(String opsToken) {
        this.opsToken = opsToken;
    }

    public void setOpsUid(String opsUid) {
        this.opsUid = opsUid;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public void setPartyroleid(int partyroleid) {
        this.partyroleid = partyroleid;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    /**
     * Leaves the current value unchanged for an empty string, for a string ending in "newonline",
     * or for text that is not a JSON object. A JSON object without "channel" sets 0, since optInt
     * defaults to 0. Example: {"channel":7} gives 7.
     */
    public void setThirdpartyChannel(String str) {
        if (TextUtils.isEmpty(str) || str.endsWith("newonline")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(str);
            this.thirdpartyChannel = json.optInt("channel");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setThirdpartyToken(String thirdpartyToken) {
        this.thirdpartyToken = thirdpartyToken;
    }

    public void setThirdpartyUid(String thirdpartyUid) {
        this.thirdpartyUid = thirdpartyUid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    /**
     * Writes int and boolean fields as JSON numbers and booleans, so getEntry has to parse them
     * back from their string forms. Per org.json, putting a null string removes the key instead of
     * writing it, and getEntry then reads that key as an empty string. Returns null only if
     * building the object throws.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("playerId", playerId);
            json.put("opsUid", opsUid);
            json.put("opsToken", opsToken);
            json.put("thirdpartyChannel", thirdpartyChannel);
            json.put("from", from);
            json.put("nickName", nickName);
            json.put("level", level);
            json.put("age", age);
            json.put("gender", gender);
            json.put("gameServerId", gameServerId);
            json.put("isLogin", isLogin);
            json.put("isNewUser", isNewUser);
            json.put("partyid", partyid);
            json.put("partyname", partyname);
            json.put("partyroleid", partyroleid);
            json.put("partyrolename", partyrolename);
            json.put("power", power);
            json.put("type", type);
            json.put("roleCTime", roleCTime);
            json.put("thirdpartyUid", thirdpartyUid);
            json.put("thirdpartyToken", thirdpartyToken);
            json.put("yid", yid);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, leaving out isTestUser. A null string field
        // shows as null inside the quotes.
        return "User{" +
                "playerId='" + playerId + '\'' +
                ", yid='" + yid + '\'' +
                ", opsUid='" + opsUid + '\'' +
                ", opsToken='" + opsToken + '\'' +
                ", thirdpartyChannel=" + thirdpartyChannel +
                ", from='" + from + '\'' +
                ", nickName='" + nickName + '\'' +
                ", level=" + level +
                ", age=" + age +
                ", gender=" + gender +
                ", gameServerId='" + gameServerId + '\'' +
                ", isLogin=" + isLogin +
                ", isNewUser=" + isNewUser +
                ", partyid=" + partyid +
                ", partyname='" + partyname + '\'' +
                ", partyroleid=" + partyroleid +
                ", partyrolename='" + partyrolename + '\'' +
                ", power=" + power +
                ", type='" + type + '\'' +
                ", roleCTime='" + roleCTime + '\'' +
                ", thirdpartyUid='" + thirdpartyUid + '\'' +
                ", thirdpartyToken='" + thirdpartyToken + '\'' +
                '}';
    }

}
