/*
 * Hosts the app. onCreate builds the engine, shows its renderer in a SurfaceHostView and registers
 * a FileChannelHandler for "app/files" calls. Each key event goes first to the UI over
 * "flutter/keyevent" and reaches Android only when the reply says it was not handled. The pending
 * fields hold a save or pick call's ChannelReply, and the save's source path, while a system
 * picker runs; onActivityResult takes them back, answers exactly once and clears them, moving
 * bytes with copy.
 */
package com.bipon.mobile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.KeyEvent;

import app.bridge.FileChannelHandler;
import app.bridge.SurfaceHostView;
import app.input.KeyEventCallback;
import app.messaging.ChannelReply;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {
    public static String pendingSavePath;
    public FlutterEngine engine;
    public ChannelReply pendingSaveResult;
    public ChannelReply pendingPickResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine();
        setContentView(new SurfaceHostView(this, engine.renderer));
        engine.messenger.setHandler("app/files", new FileChannelHandler(this));
    }

    /** Drops what a file name can't hold; "download" when nothing is left. */
    public static String sanitizeFileName(String name) {
        // Strips backslash, slash, colon, * ? " < > | and control characters, then trims:
        // "a/b.txt" gives "ab.txt" and "/etc/passwd" gives "etcpasswd".
        String safe = name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "").trim();
        // "." and ".." name directories, so they fall back too; "//" strips to empty and also
        // gives "download".
        return safe.isEmpty() || safe.equals(".") || safe.equals("..") ? "download" : safe;
    }

    /** Only a key the UI leaves unhandled goes on to Android. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any action other than ACTION_DOWN is sent as "keyup".
        Map<String, Object> message = new HashMap<>();
        message.put("type", event.getAction() == KeyEvent.ACTION_DOWN ? "keydown" : "keyup");
        message.put("keyCode", event.getKeyCode());
        // Runs when the UI's reply arrives; handing the event to Activity's own dispatch is what
        // lets an unhandled BACK finish the activity.
        KeyEventCallback callback = handled -> {
            if (!handled) {
                super.dispatchKeyEvent(event);
            }
        };
        // MainActivityTest expects a reply of handled false, an empty object or no reply at all to
        // count as unhandled, and only handled true to hold the key back.
        engine.messenger.send("flutter/keyevent", new JSONObject(message), new FileChannelHandler(new FileChannelHandler(callback)));
        // Always reported as consumed here; whether Android sees the key is decided only in the
        // callback.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker and a result without data both leave uri null, which each branch
        // answers without an error.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        // 1002 is the save picker's request code, as FileChannelTest answers
        // ACTION_CREATE_DOCUMENT with it; with no save pending, the result is ignored.
        if (requestCode == 1002 && pendingSaveResult != null) {
            ChannelReply result = pendingSaveResult;
            String sourcePath = pendingSavePath;
            // Cleared before any answer, even on cancel, so a later saveFile isn't refused as BUSY
            // and a repeated result finds nothing pending.
            pendingSaveResult = null;
            pendingSavePath = null;
            if (uri == null) {
                result.success(false);
                return;
            }
            // Both streams are closed before success is sent; any failure, including opening
            // either end, is answered as SAVE_ERROR.
            try (InputStream in = new FileInputStream(sourcePath); OutputStream out = getContentResolver().openOutputStream(uri)) {
                copy(in, out);
                result.success(true);
            } catch (Exception e) {
                result.error("SAVE_ERROR", "Unable to save file", null);
            }
        } else if (requestCode == 1003 && pendingPickResult != null) {
            ChannelReply result = pendingPickResult;
            pendingPickResult = null;
            if (uri == null) {
                result.success(null);
                return;
            }
            try {
                String name = null;
                // Asks the provider for the display name; a null cursor or no row leaves name
                // null, and the Uri's last path segment is used instead.
                try (Cursor cursor = getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        name = cursor.getString(0);
                    }
                }
                File dir = new File(getCacheDir(), "examplecorp_attachments");
                dir.mkdirs();
                // sanitizeFileName strips separators, so the name stays one path component; an
                // earlier copy with the same name is overwritten.
                File file = new File(dir, sanitizeFileName(name != null ? name : uri.getLastPathSegment()));
                Map<String, Object> picked = new HashMap<>();
                try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                    // size is the long byte count that copy returns, recorded before the streams
                    // close.
                    picked.put("size", copy(in, out));
                }
                picked.put("path", file.getPath());
                // name is the sanitized file name, which can differ from the provider's display
                // name.
                picked.put("name", file.getName());
                // The resolver's MIME type for the Uri, which may be null.
                picked.put("mimeType", getContentResolver().getType(uri));
                result.success(picked);
            } catch (Exception e) {
                // Any failure in the query, file creation or copy answers PICK_ERROR.
                result.error("PICK_ERROR", "Unable to read picked file", null);
            }
        }
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        // The total grows after each write; a 2-byte file reads 2, writes 2, then read returns -1
        // and the loop ends, returning 2.
        for (int n; (n = in.read(buffer)) > 0; total += n) {
            out.write(buffer, 0, n);
        }
        return total;
    }
}
