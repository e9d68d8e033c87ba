/*
 * Checks RLog's three outputs together: logcat lines under the set tag filtered by the log level,
 * a line written to a file under external storage by fd, and lines appended to a linked LogView.
 * Logging settings are static, so the finally block sets the level to DEBUG, unlinks the view and
 * sets the tag to APP for later tests.
 */
package com.evdelix.toolkit.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RLogTest {

    @Test
    public void levelFiltersLogcatWhileTheFileAndALinkedViewGetTheirLines() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RLog.setTag("T9");
        RLog.setupFileLogging(context);
        LogView view = new LogView(context);
        // Putting the view in an activity's content attaches it to a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        RLog.linkToLogView(view);
        try {
            RLog.setLogLevel(RLog.Level.INFO);
            RLog.d("hidden");
            // At INFO the d line is dropped; arguments are joined with a trailing space each, so
            // "info", 1 becomes "info 1 ".
            RLog.i("info", 1);
            RLog.setLogLevel(RLog.Level.ERRORS);
            RLog.i("hidden");
            // A null argument appears as "[null]" in the line.
            RLog.e("error", null);
            // The fd line reaches the file although the level is ERRORS.
            RLog.fd("to file");
            RLog.viewLog("shown");
            RLog.linkToLogView(null);
            // After unlinking with null, this line must not reach the view.
            RLog.viewLog("after unlink");
            shadowOf(Looper.getMainLooper()).idle();

            List<String> logcat = ShadowLog.getLogsForTag("T9").stream()
                    .map(item -> item.type + ":" + item.msg).collect(Collectors.toList());
            assertEquals(List.of(android.util.Log.INFO + ":info 1 ", android.util.Log.ERROR + ":error [null] "), logcat);
            // The file sits in an RLog folder and is named after the package with dots turned into
            // underscores, so a.b.c gives a_b_c.log.
            File file = new File(Environment.getExternalStorageDirectory(), "RLog/" + context.getPackageName().replace('.', '_') + ".log");
            List<String> lines = Files.readAllLines(file.toPath());
            // The last line starts with D: and a bracketed part, then the message with its
            // trailing space.
            assertTrue(lines.toString(), lines.get(lines.size() - 1).matches("D:\\[.+] to file "));
            // The view holds only the "shown" line, so nothing was added after the unlink.
            assertTrue(view.getText().toString(), view.getText().toString().matches("\\[.+]:shown \n"));
        } finally {
            RLog.setLogLevel(RLog.Level.DEBUG);
            RLog.linkToLogView(null);
            RLog.setTag("APP");
        }
    }
}
