/*
 * Checks, under Robolectric, that DownloadState values resolve to strings from the compiled
 * resources and that numeric codes map to the expected states, with failure codes reporting
 * isFailed.
 */
package msa.app.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadStateTest {

    @Test
    public void stateTextsComeFromTheCompiledResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Download paused", context.getString(DownloadState.STATE_PAUSED_BY_REQUEST.getMessageResId()));
        // Code 499 reads as the general failure text.
        assertEquals("Download failed", context.getString(DownloadState.fromCode(499).getMessageResId()));
    }

    @Test
    public void codesMapToStatesAndFailures() {
        assertEquals(DownloadState.STATE_PAUSED_WAITING_TO_RETRY, DownloadState.fromCode(21));
        // 22 maps to STATE_UNKNOW rather than throwing.
        assertEquals(DownloadState.STATE_UNKNOW, DownloadState.fromCode(22));
        // A small code (17) and an HTTP client error (403) both count as failed.
        assertTrue(DownloadState.fromCode(17).isFailed());
        assertTrue(DownloadState.fromCode(403).isFailed());
        assertFalse(DownloadState.STATE_COMPLETED.isFailed());
    }
}
