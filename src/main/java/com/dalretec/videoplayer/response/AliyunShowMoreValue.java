/*
 * Mutable holder of player settings: a download flag, a hide-other-players flag, looping, scale
 * mode, playback speed, the player type in use and the one the caller asked for, the player mode
 * and the screen brightness. It has only plain getters and setters with no checks, so each field
 * stays false or zero until it is set.
 */
package com.dalretec.videoplayer.response;

public class AliyunShowMoreValue {
    private boolean isDownloadVideo;
    private boolean isHideOtherPlayers;
    private boolean loop;
    /**
     * Stored as given with no range check, so a new instance reports scale mode 0 and speed 0.0f.
     */
    private int scaleMode;
    private float speed;
    private int currentPlayerType;   // 当前使用的播放器类型
    /**
     * Separate from currentPlayerType, so the requested type and the type in use can differ, and
     * no setter keeps the two in step.
     */
    private int userSpecifiedPlayerType; // 用户传入的播放器类型
    private int playerModel;  // 播放器模式
    private int screenBrightness;  // 屏幕亮度
    public int getCurrentPlayerType() {
        return currentPlayerType;
    }

    public int getPlayerModel() {
        return playerModel;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public int getScreenBrightness() {
        return screenBrightness;
    }

    public float getSpeed() {
        return speed;
    }

    public int getUserSpecifiedPlayerType() {
        return userSpecifiedPlayerType;
    }

    public boolean isDownloadVideo() {
        return isDownloadVideo;
    }

    public boolean isHideOtherPlayers() {
        return isHideOtherPlayers;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setCurrentPlayerType(int currentPlayerType) {
        this.currentPlayerType = currentPlayerType;
    }

    public void setDownloadVideo(boolean downloadVideo) {
        isDownloadVideo = downloadVideo;
    }

    public void setHideOtherPlayers(boolean hideOtherPlayers) {
        isHideOtherPlayers = hideOtherPlayers;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setPlayerModel(int playerModel) {
        this.playerModel = playerModel;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setScreenBrightness(int screenBrightness) {
        this.screenBrightness = screenBrightness;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setUserSpecifiedPlayerType(int userSpecifiedPlayerType) {
        this.userSpecifiedPlayerType = userSpecifiedPlayerType;
    }
}
