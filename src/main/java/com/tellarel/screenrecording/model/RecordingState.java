/*
 * The two states of the floating recorder: stopped or recording.
 */
package com.tellarel.screenrecording.model;

public enum RecordingState {
    STOPPED, RECORDING
}
