/*
 * Holds VideoUiState in a StateFlow exposed read-only as uiState, and each method replaces it with
 * update and copy. A successful save stores the Uri and ends recording, and cancel resets all
 * three fields.
 */
package com.welnonex.video

import android.net.Uri
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class VideoViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(VideoUiState())
    val uiState: StateFlow<VideoUiState> = _uiState.asStateFlow()

    fun videoIsSuccessSaved(uri: Uri) {
        _uiState.update {
            it.copy(
                isVideoSaved = true, videoUri = uri, isRecording = false
            )
        }
    }

    /**
     * Changes only the recording flag and leaves any saved Uri in place.
     */
    fun isRecording(isRecording: Boolean) {
        _uiState.update {
            it.copy(
                isRecording = isRecording
            )
        }
    }
    fun cancel(){
        _uiState.update {
            it.copy(
                isVideoSaved = false, videoUri = null, isRecording = false
            )
        }
    }
}
