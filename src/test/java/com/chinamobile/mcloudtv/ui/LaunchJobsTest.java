package com.chinamobile.mcloudtv.ui;

import host.JobTest;

import org.junit.Test;

public class LaunchJobsTest extends JobTest {

    @Test
    public void firstLaunchShowsTheIntroVideo() throws Exception {
        device.launch();
        device.waitFor(Guide2Activity.class, 8000);
    }
}
