package com.belvilio.telegram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belvilio.telegram.fragments.StartFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void splashOpensLauncherAfterAboutThreeSeconds() {
        long began = java.time.Instant.now().toEpochMilli();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(start.getFragmentManager().findFragmentById(android.R.id.content) instanceof StartFragment);
        assertNotNull(start.findViewById(R.id.tvDescription));
        host.runUntil(start::isFinishing, 8000);
        assertTrue(java.time.Instant.now().toEpochMilli() - began >= 2900);
        Launcher launcher = host.startNext(start, Launcher.class);
        RecyclerView flags = launcher.findViewById(R.id.rvCountryList);
        host.runUntil(() -> flags.getAdapter() != null && flags.getChildCount() > 0, 15000);
        TextView location = launcher.findViewById(R.id.tv_location);
        host.runUntil(() -> location.getText().toString().equals("Germany, Berlin"), 15000);
        assertEquals("127.0.0.1", ((TextView) launcher.findViewById(R.id.tv_ip)).getText().toString());
    }
}
