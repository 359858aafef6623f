package com.bratabex.gs.mars.help;

public class BRCRaw
{
    /**
     * Starts empty, so callers must check its length before indexing.
     */
    public static int[] rawId = new int[0];
}
