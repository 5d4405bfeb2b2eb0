/*
 * Shared constants for Intents: string keys naming extras, integer request codes for activity
 * results, and small integer values for update types and states. INSTANCE is created once in the
 * static block, which gives object-style access alongside the static fields.
 */
package app.util;

import org.jetbrains.annotations.NotNull;

/**
 * 描述 : Intent跳转参数
 */
public final class IntentKeys {

    @NotNull
    public static final IntentKeys INSTANCE;
    /**
     * The request codes share a prefix and are all distinct; REQUEST_CODE_2 to REQUEST_CODE_5
     * count up from REQUEST_CODE_1, so REQUEST_CODE_5 is 1000400005, below REQUEST_CODE_10.
     */
    public static final int REQUEST_CODE_10 = 1000400010;
    public static final int REQUEST_CODE_0 = 1000400000;
    public static final int REQUEST_CODE_1 = 1000400001;
    public static final int REQUEST_CODE_2 = REQUEST_CODE_1 + 1;
    public static final int REQUEST_CODE_3 = REQUEST_CODE_1 + 2;
    public static final int REQUEST_CODE_4 = REQUEST_CODE_1 + 3;
    public static final int REQUEST_CODE_5 = REQUEST_CODE_1 + 4;

    /**
     * The string is the key the extra is stored under in the Intent, so sender and receiver must
     * use the same constant.
     */
    @NotNull public static final String GENRE_INTENT = "genre_intent";

    @NotNull public static final String VIDEO_ID = "videoId";
    @NotNull public static final String VIDEO_NAME = "videoName";
    @NotNull public static final String VIDEO_EPISODE = "videoEpisode";
    @NotNull public static final String VIDEO_SOURCE_ID = "videoSourceId";

    @NotNull public static final String TO_HISTORY_OR_FAVORITE = "to_history_or_favorite";


    @NotNull public static final String DOWNLOAD_PLAYER = "downloadPlayer";

    @NotNull public static final String MAIN_TO_UPDATE = "main_to_update";

    @NotNull public static final String UPDATE_V2_STATUS = "update_v2_status";

    @NotNull public static final String SHOW_DIALOG = "show_dialog";

    @NotNull public static final String SHOW_DIALOG_ERROR = "show_dialog_error";

    @NotNull public static final String SHOW_DIALOG_TIMES = "show_dialog_times";

    /**
     * Plain values, unrelated to the request codes above.
     */
    public static final int UPDATE_TYPE_1 = 1;
    public static final int UPDATE_TYPE_2 = 2;
    public static final int UPDATE_TYPE_3 = 3;
    public static final int UPDATE_TYPE_4 = 4;

    @NotNull public static final String UPGRADE = "upgrade";

    @NotNull public static final String UPDATE_FORCE = "update_force";

    public static final int UPDATE_STATE_1 = 1;

    public static final int UPDATE_STATE_2 = 2;

    @NotNull public static final String UPDATE_ACTIVITY_STATUS = "update_activity_status";

    @NotNull public static final String UPDATE_USER_ACTION = "update_user_action";

    @NotNull public static final String LOCATION_EVENT = "location_event";

    @NotNull public static final String LOCATION_STATUS = "location_status";


    static {
        INSTANCE = new IntentKeys();
    }

}
