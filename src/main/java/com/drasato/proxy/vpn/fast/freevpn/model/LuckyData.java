/*
 * Plain holder for one lucky-draw reply. LuckyActivity reads index as the panel's stop position,
 * stars as the popup rank and total_time as the new remaining time. The other fields are only
 * stored and returned here.
 */
package com.drasato.proxy.vpn.fast.freevpn.model;

public class LuckyData {

    /**
     * Position that LuckyActivity passes to LuckyMonkeyPanelView.tryToStop when a spin ends.
     */
    private int index;
    private int stars;
    private int cnt;
    private String luckyTips;
    private int time;
    /**
     * Copied into VPNUtils as the new remaining time after a step 2 request succeeds.
     */
    private int total_time;
    private int random_time;

    private String secret;

    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setRandom_time(int random_time) {
        this.random_time = random_time;
    }

    public int getRandom_time() {
        return random_time;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getStars() {
        return stars;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getCnt() {
        return cnt;
    }

    public void setLuckyTips(String luckyTips) {
        this.luckyTips = luckyTips;
    }

    public String getLuckyTips() {
        return luckyTips;
    }


}
