/*
 * Holds the shared strings: broadcast action names that receivers compare with getAction, extra
 * keys read from their bundles, and command names sent with a playback value.
 */
package com.mirazo.tvremotecontrol;

public final class Constants {
    /**
     * Sender and receiver must use these exact strings, because receivers test them with equals.
     */
    public final static String INTENT_UPDATE_FEEDBACK = "com.qianxun.tvremotecontrol.intent.action.update_feedback";
    public final static String INTENT_GET_FEEDBACK_FINISH = "com.qianxun.tvremotecontrol.intent.action.get_feedback_finish";
    public final static String INTENT_GET_VIDEO_INFO_FINISH = "com.qianxun.tvremotecontrol.intent.action.get_video_info";
    public final static String INTENT_SHOW_COPYRIGHT_TABS = "com.qianxun.tvremotecontrol.intent.action.show_copyright_tabs";
    public final static String INTENT_HIDE_COPYRIGHT_TABS = "com.qianxun.tvremotecontrol.intent.action.hide_copyright_tabs";

    public final static String KEY_SUCCESS = "success";
    public final static String KEY_VIDEO_ID = "video_id";

    public final static String KEY_TASK_ID = "task_id";
    public final static String KEY_FEEDBACK_RESULT = "feedback_result";

    /**
     * Used as the command name for sendCommand: absolute volume, relative seek, and seek within a
     * segment.
     */
    public final static String PLAY_PACKET_VOLUME = "volume";
    public final static String PLAY_PACKET_OFFSET = "offset";
    public final static String PLAY_PACKET_SEGMENT_OFFSET = "segment_offset";
}
