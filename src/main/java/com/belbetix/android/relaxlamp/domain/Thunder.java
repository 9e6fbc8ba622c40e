/*
 * Describes one thunder event on a track: an intensity, a start and end window in seconds, and a
 * flag that records whether the event has been acted on.
 */
package com.belbetix.android.relaxlamp.domain;

import java.io.Serializable;

public class Thunder implements Serializable {
    int startSec;
    int endSec;
    int intensity;
    boolean actionPerformed;
    private static final long serialVersionUID = -2843457224703331661L;

    public Thunder(int intensity, int startSec, int endSec) {
        this.intensity = intensity;
        this.startSec = startSec;
        this.endSec = endSec;
    }

    public int getTotalLengthMs() {
        return (endSec - startSec)*1000;
    }


    public boolean isInTimeFrame(long trackTimeMs) {
        // Compares in milliseconds, with the start excluded and the end included. For a window of
        // 2 to 5 seconds, 2000 gives false and 5000 gives true.
        return (startSec*1000 < trackTimeMs) && endSec*1000>=trackTimeMs;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setActionPerformed(boolean actionPerformed) {
        this.actionPerformed = actionPerformed;
    }

    public boolean getActionPerformed() {
        return actionPerformed;
    }
}
