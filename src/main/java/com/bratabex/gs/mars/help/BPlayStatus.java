/*
 * Playback state that picks the notification's play/pause icon.
 */
package com.bratabex.gs.mars.help;

public enum BPlayStatus
{
    PLAYING,
    PAUSED

}
