/*
 * Immutable snapshot of the video screen: saved flag, saved Uri and recording flag.
 */
package com.welnonex.video

import android.net.Uri

data class VideoUiState(
    val isVideoSaved: Boolean = false, val videoUri: Uri? = null, val isRecording: Boolean = false
)
