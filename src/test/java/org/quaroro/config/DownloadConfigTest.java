/*
 * Checks that DownloadConfig's chained setters clamp out-of-range values instead of rejecting
 * them: connect timeout to 5000 through 120000, retries to 0 through 10, and maximum tasks to at
 * least 1. In-range values pass through unchanged, and each field is read off the config the
 * setter returns.
 */
package org.quaroro.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DownloadConfigTest {

    @Test
    public void settersClampToTheirRanges() {
        DownloadConfig config = new DownloadConfig();
        assertEquals(5000, config.setConnectTimeout(3000).connectTimeout);
        assertEquals(120000, config.setConnectTimeout(200000).connectTimeout);
        assertEquals(30000, config.setConnectTimeout(30000).connectTimeout);
        assertEquals(0, config.setRetryDownloadTimes(-2).retryDownloadTimes);
        assertEquals(10, config.setRetryDownloadTimes(15).retryDownloadTimes);
        assertEquals(3, config.setRetryDownloadTimes(3).retryDownloadTimes);
        assertEquals(1, config.setMaxDownloadTasks(0).maxDownloadTasks);
        assertEquals(4, config.setMaxDownloadTasks(4).maxDownloadTasks);
    }
}
