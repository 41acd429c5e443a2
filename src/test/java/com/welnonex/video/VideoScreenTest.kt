package com.welnonex.video

import android.app.Activity
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.support.AppDriver
import com.support.CameraDriver
import com.support.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoScreenTest {

    /**
     * The video screen once it has started the camera, and a recording finished (the recorder has
     * written it to MediaStore and reports its URI): the review shows it. The video use case is
     * made but not bound here: the stand-in camera has no camcorder profiles or video encoder.
     */
    private fun recorded(): Pair<VideoActivity, Uri> {
        MediaStoreProvider.install()
        CameraDriver.installBackCamera()
        val video = Robolectric.buildActivity(VideoActivity::class.java).setup().get()
        AppDriver.waitUntil { CameraDriver.useCase(video, "videoCapture") != null }
        val uri = video.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, "RFTT_VIDEO_1") })!!
        ViewModelProvider(video)[VideoViewModel::class.java].videoIsSuccessSaved(uri)
        AppDriver.waitUntil { video.binding.mediaReviewGroup.visibility == View.VISIBLE }
        assertEquals(View.GONE, video.binding.previewView.visibility)
        return video to uri
    }

    @Test
    fun savingReturnsTheRecordedVideo() {
        val (video, uri) = recorded()
        video.binding.ivSave.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(video).resultCode)
        assertEquals(uri.toString(), shadowOf(video).resultIntent.getStringExtra("selectedPhoto"))
        assertTrue(MediaStoreProvider.rows.containsKey(uri))
    }

    @Test
    fun cancellingDeletesTheVideoAndGoesBackToThePreview() {
        val (video, uri) = recorded()
        video.binding.ivCancel.performClick()
        AppDriver.waitUntil { video.binding.previewView.visibility == View.VISIBLE }
        assertEquals(View.GONE, video.binding.mediaReviewGroup.visibility)
        assertTrue(MediaStoreProvider.rows.isEmpty())
        assertTrue(!video.isFinishing)
    }
}
