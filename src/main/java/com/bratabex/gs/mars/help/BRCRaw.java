package com.bratabex.gs.mars.help;

import com.bratabex.gs.mars.R;

public class BRCRaw
{
    /**
     * Each track's raw resource in id order, so rawId[id - 1] is the file of track id in cimb.xml.
     */
    public static int[] rawId = {R.raw.track1, R.raw.track2, R.raw.track3};
}
