/*
 * Enum of audio statuses, of which Paused is the only one.
 */
package com.mivorio.dev700274.app893902;

/**
 * Statuses that the audio service broadcasts.
 */
public final class AudioEvents {
    public enum State {
        Paused
    }
}
