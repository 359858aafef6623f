/*
 * Holds the string keys the app shares. Some are preference keys, such as INDEX, PLAYANDPAUSE,
 * ISPAUSECHECK and ALARM_AND_RING_ID. The rest are intent actions for playback control and for the
 * alarm and ring broadcasts. Senders and receivers must use the same field for a message to match.
 */
package com.bratabex.gs.mars.help;

public class BConstant {
    public static final String FIRST_APP = "com.bratabex.gs.mars.help.FIRST_APP";
    public static final String INDEX = "com.bratabex.gs.mars.help.INDEX";
    public static final String STATE_NOT = "com.bratabex.gs.mars.help.STATE_NOT";
    public static final String ACTION_NOT = "com.bratabex.gs.mars.help.ACTION_NOT";
    public static final String ACTION_PLAY = "com.bratabex.gs.mars.help.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.bratabex.gs.mars.help.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.bratabex.gs.mars.help.ACTION_STOP";
    public static final String ACTION_CANCEL = "com.bratabex.gs.mars.help.ACTION_CANCEL";
    public static final String WHERE = "com.bratabex.gs.mars.help.WHERE";
    public static final String PLAYANDPAUSE = "com.bratabex.gs.mars.help.PLAYANDPAUSE";
    public static final String ACTIONPLAY = "com.bratabex.gs.mars.help.ACTIONPLAY";
    public static final String ACTIONPAUSE = "com.bratabex.gs.mars.help.ACTIONPAUSE";
    public static final String STOP_AUDIO_MESAGE = "com.bratabex.gs.mars.help.STOP_AUDIO_MESAGE";
    /**
     * Matching uses the string value, which ends in PLAY_NEW_MESAGE and differs from the field
     * name. Always refer to this field rather than retyping the text.
     */
    public static final String PLAY_NEW_AUDIO_MESAGE = "com.bratabex.gs.mars.help.PLAY_NEW_MESAGE";
    /**
     * These two actions use a prefix unlike the other constants. Any receiver must register for
     * exactly these strings.
     */
    public static final String ACTION_ALARM = "nw.fenerbahce.aym.zry.com.fenerbaheACTION_ALARM";
    public static final String ACTION_RING = "nw.fenerbahce.aym.zry.com.fenerbaheACTION_RING";
    public static final String ALARM_AND_RING_ID = "com.bratabex.gs.mars.help.ALARM_AND_RING_ID";
    public static final String ISPAUSECHECK = "com.bratabex.gs.mars.help.ISPAUSECHECK";
}
