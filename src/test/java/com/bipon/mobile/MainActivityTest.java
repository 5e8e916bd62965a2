/*
 * Checks the activity's key routing, fold layout delivery, overlay lifecycle and window helpers in
 * Robolectric. The UI side is played by setting the messenger's responder. Fold reports go through
 * FoldSensor.report, with the main looper idled to deliver them, and the renderer's
 * UI-no-longer-displayed report is triggered by hand. setUp finds the SurfaceHostView as the first
 * child of the content view.
 */
package com.bipon.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.net.NetworkRequest;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.RoundedCorner;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.window.layout.FoldSensor;

import app.bridge.OverlayView;
import app.bridge.SurfaceHostView;
import app.bridge.WindowHelpers;
import app.layout.DisplayLayoutInfo;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private SurfaceHostView host;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = (SurfaceHostView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Presses BACK with the UI side played by responder; true when Android's own handling closed the activity. */
    private boolean backCloses(BiFunction<String, Object, Object> responder) {
        // A fresh activity each time, since one that has started finishing stays so.
        setUp();
        activity.engine.messenger.responder = responder;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return activity.isFinishing();
    }

    @Test
    public void onlyKeysTheUiLeavesUnhandledReachAndroid() {
        // handled true: the UI keeps BACK and the activity stays open; this responder also checks
        // the channel and key code it is sent.
        assertFalse(backCloses((channel, message) -> {
            assertEquals("flutter/keyevent", channel);
            assertEquals(KeyEvent.KEYCODE_BACK, ((JSONObject) message).optInt("keyCode"));
            return new JSONObject(Map.of("handled", true));
        }));
        // handled false, an empty reply object and no UI at all each let BACK through, closing the
        // activity.
        assertTrue(backCloses((channel, message) -> new JSONObject(Map.of("handled", false))));
        assertTrue(backCloses((channel, message) -> new JSONObject()));
        assertTrue(backCloses(null));
    }

    @Test
    public void foldLayoutReachesTheRendererUntilTheViewDetaches() {
        List<Rect> features = List.of(new Rect(0, 400, 1080, 420), new Rect(530, 0, 550, 2000));
        FoldSensor.report(new DisplayLayoutInfo(features));
        // Still null right after the report, because delivery is posted to the main thread.
        assertNull(host.renderer.displayFeatures);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(features, host.renderer.displayFeatures);
        ((ViewGroup) host.getParent()).removeView(host);
        FoldSensor.report(new DisplayLayoutInfo(List.of()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(features, host.renderer.displayFeatures);
    }

    @Test
    public void overlayIsReleasedOnceTheUiLeftIt() {
        int[] cleanups = {0};
        host.convertToOverlay();
        OverlayView overlay = host.overlayView;
        assertSame(overlay, host.renderer.surface);
        host.revertFromOverlay(() -> cleanups[0]++);
        // Reported twice, yet cleanup runs once; afterwards the overlay has no parent, neither
        // host nor renderer holds it, and its ImageReader is closed, so acquireLatestImage throws.
        host.renderer.notifyUiNoLongerDisplayed();
        host.renderer.notifyUiNoLongerDisplayed();
        assertEquals(1, cleanups[0]);
        assertNull(overlay.getParent());
        assertNull(host.overlayView);
        assertNull(host.renderer.surface);
        assertThrows(IllegalStateException.class, overlay.reader::acquireLatestImage);
    }

    @Test
    public void overlayTakenAgainBeforeTheReportStays() {
        int[] cleanups = {0};
        host.convertToOverlay();
        host.revertFromOverlay(() -> cleanups[0]++);
        // A new overlay taken before the report: cleanup still runs once, but the new overlay
        // keeps its parent, the host's field and the renderer's slot.
        host.convertToOverlay();
        OverlayView overlay = host.overlayView;
        host.renderer.notifyUiNoLongerDisplayed();
        assertEquals(1, cleanups[0]);
        assertSame(host, overlay.getParent());
        assertSame(overlay, host.overlayView);
        assertSame(overlay, host.renderer.surface);
    }

    @Test
    public void windowHelpersReachTheApi31Calls() {
        WindowInsets.Builder builder = new WindowInsets.Builder();
        RoundedCorner[] corners = new RoundedCorner[4];
        for (int position = 0; position < 4; position++) {
            // Positions 0 to 3 are top-left, top-right, bottom-right and bottom-left; a radius of
            // 10 plus the position tells the corners apart.
            builder.setRoundedCorner(position, corners[position] = new RoundedCorner(position, 10 + position, 20, 30));
        }
        WindowInsets insets = builder.build();
        assertEquals(corners[0], WindowHelpers.getTopLeftCorner(insets));
        assertEquals(corners[1], WindowHelpers.getTopRightCorner(insets));
        assertEquals(corners[2], WindowHelpers.getBottomRightCorner(insets));
        assertEquals(corners[3], WindowHelpers.getBottomLeftCorner(insets));
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        // Only checks that the builder still builds after the helper call.
        WindowHelpers.allowOtherUidNetworks(request);
        assertNotNull(request.build());
    }
}
