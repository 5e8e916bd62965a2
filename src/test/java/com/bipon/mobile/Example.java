/*
 * Drives one full session in Robolectric and prints each reply. It picks the file named by the
 * "file" property into the attachments cache, opens it with a registered viewer, saves it to the
 * "saveTo" target and deletes the cached copy. It then presses BACK with no UI listening, reports
 * a fold, and converts and reverts the overlay, printing what the app did each time.
 */
package com.bipon.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.window.layout.FoldSensor;

import app.bridge.SurfaceHostView;
import app.layout.DisplayLayoutInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app and plays the UI's and the host's part: mvn -q test -Dtest=Example -Dfile=IN -DsaveTo=OUT */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private MainActivity app;
    /**
     * The last reply received, kept so the pick's cached path can be read back.
     */
    private Object reply;

    private void call(String method, Map<String, String> args) {
        // The assignment inside the print stores each reply as it is shown.
        app.engine.messenger.invokeMethod("app/files", method, args, r -> System.out.println(method + ": " + (reply = r)));
    }

    private void answerPicker(File file) {
        // -1 is RESULT_OK; the result carries the file's Uri, as a picker choosing that file
        // would.
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), -1, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void run() throws Exception {
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
        call("pickFileStructured", null);
        answerPicker(new File(System.getProperty("file")));
        // A successful reply is a one-element JSONArray whose element is the picked map.
        String cached = (String) ((Map<?, ?>) ((JSONArray) reply).opt(0)).get("path");
        ComponentName viewer = new ComponentName("viewer", "Viewer");
        // ACTION_VIEW for any type with the default category, so openFile finds a viewer instead
        // of answering NO_HANDLER.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, "*/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        call("openFile", Map.of("filePath", cached));
        call("saveFile", Map.of("sourcePath", cached));
        answerPicker(new File(System.getProperty("saveTo")));
        call("deleteCacheFile", Map.of("filePath", cached));

        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With no responder the reply is null, so the key passes to Android and BACK finishes the
        // activity.
        System.out.println("BACK, no UI listening: activity finished " + app.isFinishing());

        SurfaceHostView host = (SurfaceHostView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        FoldSensor.report(new DisplayLayoutInfo(List.of(new Rect(0, 400, 1080, 420))));
        // The report is posted to the main thread, so the looper must run before the renderer has
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("fold reported, renderer got " + host.renderer.displayFeatures);

        host.convertToOverlay();
        host.revertFromOverlay(() -> System.out.println("cleanup ran"));
        host.renderer.notifyUiNoLongerDisplayed();
        System.out.println("overlay released: " + (host.overlayView == null && host.getChildCount() == 0));
    }
}
