/*
 * Drives the TV app end to end from the album grid. A clip placed in the data folder shows up as
 * the grid's only item. Choosing it downloads the clip, with a percent counter, to a cache file
 * named by the item's node id, then hands that file to the player; once the file is cached, the
 * player opens with the loading frame hidden. The second test removes the clip before it is
 * chosen, so the loader has to close with an error toast. Each test deletes the cache file first,
 * so a copy left by an earlier run never skips the download.
 */
package com.chinamobile.mcloudtv.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.ui.Video2Activity;
import com.chinamobile.mcloudtv.ui.album.AlbumJobBase;
import com.chinamobile.mcloudtv.ui.album.FamilyAlumActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

/** J11: a shared video downloads with a percent counter, then plays; once cached it plays at once. */
public class VideoJobsTest extends AlbumJobBase {

    @Test
    public void videoDownloadsWithItsPercentThenPlaysAndNextTimePlaysAtOnce() throws Exception {
        File clip = new File(data, "families/" + FAMILY + "/" + MOM + "/clip.mp4");
        clip.getParentFile().mkdirs();
        byte[] bytes = new byte[300_000];
        // A fixed seed gives the same 300,000 bytes on every run, and the cached file's length is
        // later checked against this count.
        new Random(7).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(bytes);
        }
        clip.setLastModified(MAR_2024);
        login();
        device.open(intent(FamilyAlumActivity.class));
        until("the grid", 8000, () -> grid().equals(List.of("clip.mp4")));
        String nodeId = album().mFragRight.getDatas().get(0).nodeId;
        File cached = new File(Constants.VIDEO_PATH, nodeId);
        // Removing any cached copy makes the first open take the download path.
        cached.delete();
        press("DPAD_RIGHT", "DPAD_CENTER");
        Video2Activity player = device.waitFor(Video2Activity.class, 8000);
        VideoViewActivity loader = last(VideoViewActivity.class);
        // The loader's counter must already read 100% by the time the player is up.
        assertEquals("100%", ((TextView) loader.findViewById(R.id.tvPercent)).getText().toString());
        assertEquals(bytes.length, cached.length());
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        ShadowVideoView playback = Shadow.extract(video);
        // The player is handed the cached file's path, not a remote address.
        assertEquals(cached.getPath(), playback.getVideoPath());
        assertTrue(video.isPlaying());
        // the media framework's part: the video plays to its end
        playback.getOnCompletionListener().onCompletion(null);
        device.waitFor(FamilyAlumActivity.class, 3000);
        assertEquals("播放完啦", ShadowToast.getTextOfLatestToast());

        // Gives the cached file a distinctive timestamp; if the second open rewrote the file, the
        // final lastModified check would fail.
        cached.setLastModified(1000L);
        press("DPAD_CENTER");
        device.waitFor(Video2Activity.class, 3000);
        VideoViewActivity again = last(VideoViewActivity.class);
        assertNotSame(loader, again);
        // A hidden loading frame shows that the second open skipped the download.
        assertEquals(View.GONE, again.findViewById(R.id.loadingFrame).getVisibility());
        assertEquals(1000L, cached.lastModified());
    }

    @Test
    public void aVideoThatCannotBeDownloadedClosesWithAMessage() throws Exception {
        File clip = new File(data, "families/" + FAMILY + "/" + MOM + "/clip.mp4");
        clip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[1000]);
        }
        clip.setLastModified(MAR_2024);
        login();
        device.open(intent(FamilyAlumActivity.class));
        until("the grid", 8000, () -> grid().equals(List.of("clip.mp4")));
        // Deletes the cached copy under the clip's node id so that opening it has to fetch it.
        new File(Constants.VIDEO_PATH, album().mFragRight.getDatas().get(0).nodeId).delete();
        // the clip leaves the cloud before OK is pressed
        assertTrue(clip.delete());
        press("DPAD_RIGHT", "DPAD_CENTER");
        VideoViewActivity loader = last(VideoViewActivity.class);
        // Once the clip is gone the download cannot succeed, and the loader finishing within 20
        // seconds shows it gave up.
        until("the loader closes", 20000, loader::isFinishing);
        assertEquals("视频文件有误，无法播放", ShadowToast.getTextOfLatestToast());
    }
}
