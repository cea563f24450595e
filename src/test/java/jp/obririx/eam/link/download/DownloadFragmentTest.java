/*
 * Drives the app from a download deep link whose last segment is a URL-encoded address on the
 * local test server, then taps the download button once to save the file and again to open it. The
 * first test grants the storage permission up front; the second leaves it out and checks that the
 * tap asks for it instead. Jobs.end runs after each test to tear the launched screens down.
 */
package jp.obririx.eam.link.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.ScreenHost;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.util.TextHelper;
import server.StandInServer;

/** Z3 from the start: a download link's video is saved into Downloads and opened as an MP4. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadFragmentTest {

    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void theVideoIsSavedAndOpened() throws Exception {
        // Without this grant the tap requests the permission instead of downloading, as the second
        // test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TextHelper.getStoragePermission()[0].toString());
        String url = StandInServer.shared().url("/aqb/video/play_movie.mp4");
        // The URL is encoded so its slashes stay inside one path segment of the link.
        Jobs.launch(null, null, "jp.573.eam://download/Play movie/" + URLEncoder.encode(url, "UTF-8"));
        assertEquals(Screen.DOWNLOAD, Jobs.top());

        Jobs.tap("fragment_download_button");
        String done = Jobs.screen().getString(R.string.download_complete_title);
        // The body is saved on Rx's io threads, which the start's idle check does not watch.
        assertTrue(ScreenHost.idleUntil(() -> Jobs.screenTexts().get(0).equals(done)));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "play_movie.mp4");
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // The served file's exact length; a partial save would be shorter.
        assertEquals(4096, bytes.length);
        // Bytes 4 to 11 of an MP4 are the ftyp box type followed by the isom brand, so the body
        // was written from its start unchanged.
        assertArrayEquals("ftypisom".getBytes(StandardCharsets.US_ASCII), Arrays.copyOfRange(bytes, 4, 12));

        // Once the download is complete, the same button opens the file rather than fetching it
        // again.
        Jobs.tap("fragment_download_button");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("video/mp4", opened.getType());
        // The view intent carries the plain file path, not a content URI.
        assertEquals(saved.getAbsolutePath(), opened.getData().toString());
    }

    @Test
    public void withoutThePermissionTheDownloadAsksForIt() throws Exception {
        Jobs.launch(null, null, "jp.573.eam://download/Play movie/" + URLEncoder.encode(StandInServer.shared().url("/aqb/video/play_movie.mp4"), "UTF-8"));
        Jobs.tap("fragment_download_button");
        // Only the first entry of the storage permission list is expected in the request.
        assertArrayEquals(new String[] {TextHelper.getStoragePermission()[0].toString()},
                shadowOf(Jobs.activity()).getLastRequestedPermission().requestedPermissions);
    }
}
