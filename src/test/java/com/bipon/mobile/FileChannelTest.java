/*
 * Checks the "app/files" channel from the UI's side in Robolectric. Each test calls a method,
 * answers any system picker it starts, and checks the reply and the files on disk. setUp puts
 * a.txt, holding "hello", in the attachments directory under the cache dir, where picks are
 * copied; paths that lead outside it are refused with INVALID_PATH. Error codes, cancelled pickers
 * and sanitizeFileName each have a test of their own.
 */
package com.bipon.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FileChannelTest {
    private MainActivity activity;
    private File attachments;
    /**
     * The path of a.txt, written fresh for each test.
     */
    private String a;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        attachments = new File(activity.getCacheDir(), "examplecorp_attachments");
        attachments.mkdirs();
        a = Files.write(new File(attachments, "a.txt").toPath(), "hello".getBytes()).toString();
    }

    /** The UI's call; the reply lands in the returned holder once it is given. */
    private JSONArray[] call(String method, Map<String, String> args) {
        // Starts as an empty array so a test can tell no reply yet from a null reply, which means
        // not implemented.
        JSONArray[] reply = {new JSONArray()};
        activity.engine.messenger.invokeMethod("app/files", method, args, r -> reply[0] = (JSONArray) r);
        return reply;
    }

    /** Answers the picker the call started: with uri, or cancelled when it is null. */
    private void answer(String action, int requestCode, Uri uri) {
        // Takes the intent started for a result, checking the picker's action and request code
        // before answering it.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        // 0 is RESULT_CANCELED and -1 is RESULT_OK; either way the data is uri, which
        // onActivityResult uses only when the result is OK.
        shadowOf(activity).receiveResult(started.intent, uri == null ? 0 : -1, new Intent().setData(uri));
    }

    @Test
    public void pickCopiesTheDocumentIntoTheAttachmentsDir() throws Exception {
        File source = Files.write(Files.createTempDirectory("p").resolve("notes.txt"), "hi".getBytes()).toFile();
        JSONArray[] reply = call("pickFileStructured", null);
        answer(Intent.ACTION_OPEN_DOCUMENT, 1003, Uri.fromFile(source));
        // Either the display name or the Uri's last segment gives notes.txt, so the copy lands
        // under that name with a size of 2.
        File copy = new File(attachments, "notes.txt");
        Map<?, ?> picked = (Map<?, ?>) reply[0].opt(0);
        assertEquals(copy.getPath(), picked.get("path"));
        assertEquals("notes.txt", picked.get("name"));
        assertEquals(2L, picked.get("size"));
        assertEquals("hi", Files.readString(copy.toPath()));
    }

    @Test
    public void saveCopiesTheAttachmentToTheChosenUri() throws Exception {
        File target = new File(Files.createTempDirectory("s").toFile(), "out.txt");
        JSONArray[] reply = call("saveFile", Map.of("sourcePath", a, "fileName", "a/b.txt"));
        // peek leaves the intent for answer to take; the suggested title is the sanitized
        // fileName, so "a/b.txt" becomes "ab.txt".
        assertEquals("ab.txt", shadowOf(activity).peekNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TITLE));
        answer(Intent.ACTION_CREATE_DOCUMENT, 1002, Uri.fromFile(target));
        // A successful save replies [true], and the target then holds the source's bytes.
        assertEquals(true, reply[0].opt(0));
        assertEquals("hello", Files.readString(target.toPath()));
    }

    @Test
    public void openStartsAViewerOnAContentUri() throws Exception {
        ComponentName viewer = new ComponentName("viewer", "Viewer");
        // Without a viewer for text/plain, openFile answers NO_HANDLER, as errorsKeepTheirAnswers
        // shows.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        assertEquals(true, call("openFile", Map.of("filePath", a, "mimeType", "text/plain"))[0].opt(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The file is shared as a content Uri under the provider authority, its path taken
        // relative to the cache dir, with read permission granted.
        assertEquals("content://com.bipon.mobile.fileprovider/cache/examplecorp_attachments/a.txt", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteRemovesTheAttachment() {
        assertEquals(true, call("deleteCacheFile", Map.of("filePath", a))[0].opt(0));
        assertFalse(new File(a).exists());
    }

    private String error(String method, String key, String path) {
        // With no key, an empty map is sent; optString(0) is the code of an error reply or the
        // text of a success value, such as "false".
        return call(method, key == null ? Map.of() : Map.of(key, path))[0].optString(0);
    }

    @Test
    public void errorsKeepTheirAnswers() throws Exception {
        File outside = Files.write(new File(activity.getCacheDir(), "outside.txt").toPath(), "x".getBytes()).toFile();
        // Climbs out of the attachments dir to a file in the cache root.
        String dotDot = attachments + "/../outside.txt";
        assertEquals("INVALID_ARGS", error("saveFile", null, null));
        assertEquals("INVALID_ARGS", error("openFile", null, null));
        // deleteCacheFile with no path answers success(false) rather than an error.
        assertEquals("false", error("deleteCacheFile", null, null));
        assertEquals("FILE_NOT_FOUND", error("saveFile", "sourcePath", attachments + "/gone"));
        assertEquals("FILE_NOT_FOUND", error("openFile", "filePath", attachments + "/gone"));
        assertEquals("INVALID_PATH", error("saveFile", "sourcePath", outside.getPath()));
        assertEquals("INVALID_PATH", error("openFile", "filePath", dotDot));
        assertEquals("INVALID_PATH", error("deleteCacheFile", "filePath", dotDot));
        // The attachments directory itself is refused for deletion.
        assertEquals("INVALID_PATH", error("deleteCacheFile", "filePath", attachments.getPath()));
        // a.txt exists, but no viewer is registered.
        assertEquals("NO_HANDLER", error("openFile", "filePath", a));
        // An unknown method gets notImplemented, a null reply.
        assertNull(call("rename", null)[0]);
        // Leaves a save picker pending, so the next save is refused as BUSY.
        call("saveFile", Map.of("sourcePath", a));
        assertEquals("BUSY", error("saveFile", "sourcePath", a));
    }

    @Test
    public void cancelledPickersAnswerFalseOrNull() {
        JSONArray[] save = call("saveFile", Map.of("sourcePath", a));
        answer(Intent.ACTION_CREATE_DOCUMENT, 1002, null);
        JSONArray[] pick = call("pickFileStructured", null);
        answer(Intent.ACTION_OPEN_DOCUMENT, 1003, null);
        // A cancelled save answers [false] and a cancelled pick [null], and every pending slot is
        // cleared.
        assertEquals(false, save[0].opt(0));
        assertTrue(pick[0].isNull(0));
        assertNull(activity.pendingSaveResult);
        assertNull(MainActivity.pendingSavePath);
        assertNull(activity.pendingPickResult);
    }

    @Test
    public void sanitizeFileNameKeepsOneSafeName() {
        // Each line traces one rule: separators dropped, forbidden characters and the newline
        // dropped, and both ".." and an all-separator name falling back to "download".
        assertEquals("etcpasswd", MainActivity.sanitizeFileName("/etc/passwd"));
        assertEquals("ab.txt", MainActivity.sanitizeFileName("a:*?\"<>|\nb.txt"));
        assertEquals("download", MainActivity.sanitizeFileName(".."));
        assertEquals("download", MainActivity.sanitizeFileName("//"));
    }
}
