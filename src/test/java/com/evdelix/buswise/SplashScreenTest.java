package com.evdelix.buswise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evdelix.buswise.activity.SplashScreen;
import com.evdelix.buswise.activity.map.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends AppTestCase {

    @Test
    public void upToDateVersionOpensTheMap() {
        SplashScreen splash = start(Robolectric.buildActivity(SplashScreen.class)).get();
        waitFor("the map to open", () -> {
            advanceClock(100);
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null;
        });
        assertEquals(MapActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
