/*
 * Serves file requests that arrive over a method channel, and also acts as a listener for
 * key-event replies. onMethodCall treats host as the activity and dispatches on the method name to
 * save, open, pick or delete a file. Each file path is first resolved canonically and must lie
 * inside the attachments folder under the app cache. Save and pick park the pending result on the
 * activity and launch a system document screen without answering, and a second request while one
 * is pending gets BUSY. onReply instead treats host as another FileChannelHandler whose own host
 * is the key-event callback.
 */
package app.bridge;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.codec.CallHandler;
import app.codec.CallResult;
import app.codec.ChannelCall;
import app.codec.ReplyListener;
import app.input.KeyEventCallback;
import app.messaging.ChannelReply;

import com.bipon.mobile.MainActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileChannelHandler implements CallHandler, ReplyListener {
    /**
     * Its type depends on which interface is invoked. It is a MainActivity for method calls and a
     * FileChannelHandler wrapping a KeyEventCallback for replies; the wrong kind fails with
     * ClassCastException.
     */
    public final Object host;

    public FileChannelHandler(Object obj) {
        this.host = obj;
    }

    @Override // app.codec.CallHandler
    public void onMethodCall(ChannelCall call, CallResult result) {
        MainActivity activity = (MainActivity) this.host;
        String str = call.method;
        if (str != null) {
            // Switching on hashCode picks a case quickly. Each case still checks equals, and a
            // name that only collides on hash breaks out to notImplemented.
            switch (str.hashCode()) {
                case -2073025383:
                    if (str.equals("saveFile")) {
                        String sourcePath = (String) call.argument("sourcePath");
                        String fileName = (String) call.argument("fileName");
                        // A missing file name falls back to "download" rather than failing; only
                        // sourcePath is required.
                        if (fileName == null) {
                            fileName = "download";
                        }

                        if (sourcePath != null) {
                            // The activity has a single slot for a pending save. A second save
                            // while one is pending is refused instead of overwriting the first
                            // caller's result.
                            if (activity.pendingSaveResult != null) {
                                result.error("BUSY", "A save operation is already in progress", null);
                                return;
                            }

                            try {
                                File sourceFile = new File(sourcePath);
                                if (!sourceFile.exists()) {
                                    result.error("FILE_NOT_FOUND", "Source file not found", null);
                                    return;
                                }

                                File attachmentsDir = new File(activity.getCacheDir(), "examplecorp_attachments");
                                File canonicalSource = sourceFile.getCanonicalFile();
                                File canonicalAttachments = attachmentsDir.getCanonicalFile();
                                // Canonical paths resolve ".." and symlinks before the prefix
                                // test, and the added separator requires the file to sit strictly
                                // inside the folder. With folder /c/att, the path /c/att/../x
                                // becomes /c/x and fails, /c/att2/x fails, and /c/att itself
                                // fails, while /c/att/a.pdf passes.
                                if (!canonicalSource.isFile() || !canonicalSource.getPath().startsWith(canonicalAttachments.getPath() + File.separator)) {
                                    result.error("INVALID_PATH", "Source must be in app cache", null);
                                    return;
                                }

                                // Only the title offered in the save dialog is sanitized; the
                                // source file keeps its name.
                                String safeFileName = MainActivity.sanitizeFileName(fileName);
                                Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                                intent.addCategory("android.intent.category.OPENABLE");
                                intent.setType("*/*");
                                intent.putExtra("android.intent.extra.TITLE", safeFileName);

                                // No reply is sent here; the result and the canonical source path
                                // are kept for when the document screen returns. The cast sits
                                // inside the try, so a result of another type ends as SAVE_ERROR.
                                activity.pendingSaveResult = (ChannelReply) result;
                                MainActivity.pendingSavePath = canonicalSource.getPath();
                                activity.startActivityForResult(intent, 1002);
                            } catch (Exception e) {
                                activity.pendingSaveResult = null;
                                MainActivity.pendingSavePath = null;
                                result.error("SAVE_ERROR", "Unable to start save operation", null);
                            }
                        } else {
                            result.error("INVALID_ARGS", "sourcePath is required", null);
                        }
                        return;
                    }
                    break;
                case -505062682:
                    if (str.equals("openFile")) {
                        String filePath = (String) call.argument("filePath");
                        String mimeTypeArg = (String) call.argument("mimeType");
                        // A null mimeType becomes the wildcard type.
                        String mimeType = mimeTypeArg != null ? mimeTypeArg : "*/*";

                        if (filePath != null) {
                            try {
                                File file = new File(filePath);
                                if (!file.exists()) {
                                    result.error("FILE_NOT_FOUND", "File does not exist", null);
                                    return;
                                }

                                File attachmentsDir = new File(activity.getCacheDir(), "examplecorp_attachments");
                                File canonicalFile = file.getCanonicalFile();
                                File canonicalAttachments = attachmentsDir.getCanonicalFile();
                                if (!canonicalFile.isFile() || !canonicalFile.getPath().startsWith(canonicalAttachments.getPath() + File.separator)) {
                                    result.error("INVALID_PATH", "File must be in app cache", null);
                                    return;
                                }

                                // The file is exposed through a content URI whose authority is the
                                // package name plus ".fileprovider", which must match the app's
                                // declared provider. A file outside the provider's configured
                                // paths makes getUriForFile throw, which ends as OPEN_ERROR.
                                Uri fileUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", canonicalFile);
                                Intent viewIntent = new Intent("android.intent.action.VIEW");
                                viewIntent.setDataAndType(fileUri, mimeType);
                                // The read grant lets the receiving app open the content URI, and
                                // NEW_TASK lets it start as its own task.
                                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                // Checking resolveActivity first turns a missing viewer into
                                // NO_HANDLER instead of an exception. success(true) only means a
                                // viewer was launched.
                                if (viewIntent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(viewIntent);
                                    result.success(true);
                                } else {
                                    result.error("NO_HANDLER", "No app available to open this file type", null);
                                }
                            } catch (Exception e) {
                                result.error("OPEN_ERROR", "Unable to open file", null);
                            }
                        } else {
                            result.error("INVALID_ARGS", "filePath is required", null);
                        }
                        return;
                    }
                    break;
                case -184113554:
                    if (str.equals("pickFileStructured")) {
                        try {
                            // Only one pick may be pending. Picks and saves use separate slots, so
                            // one can run while the other waits.
                            if (activity.pendingPickResult != null) {
                                result.error("BUSY", "A pick operation is already in progress", null);
                                return;
                            }

                            Intent pickIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
                            pickIntent.addCategory("android.intent.category.OPENABLE");
                            pickIntent.setType("*/*");

                            // The result stays unanswered on the activity until the picker
                            // returns.
                            activity.pendingPickResult = (ChannelReply) result;
                            activity.startActivityForResult(pickIntent, 1003);
                        } catch (Exception e) {
                            activity.pendingPickResult = null;
                            result.error("PICK_ERROR", "Unable to start file picker", null);
                        }
                        return;
                    }
                    break;
                case 228217523:
                    if (str.equals("deleteCacheFile")) {
                        String path = (String) call.argument("filePath");
                        if (path != null) {
                            try {
                                File file = new File(path);
                                // Deleting an absent file counts as success, so repeated deletes
                                // of the same path all return true.
                                if (!file.exists()) {
                                    result.success(true);
                                    return;
                                }
                                // Directories and other non-regular entries are refused before the
                                // containment check, so a folder is never removed here.
                                if (!file.isFile()) {
                                    result.error("INVALID_PATH", "Not a regular file", null);
                                    return;
                                }

                                File attachmentsDir = new File(activity.getCacheDir(), "examplecorp_attachments");
                                File canonicalFile = file.getCanonicalFile();
                                File canonicalAttachments = attachmentsDir.getCanonicalFile();
                                if (!canonicalFile.getPath().startsWith(canonicalAttachments.getPath() + File.separator)) {
                                    result.error("INVALID_PATH", "File must be in app cache", null);
                                    return;
                                }

                                // The return value of delete() is not checked; the call reports
                                // true once the path has passed validation.
                                canonicalFile.delete();
                                result.success(true);
                            } catch (Exception e) {
                                result.error("DELETE_ERROR", "Unable to delete cache file", null);
                            }
                        } else {
                            // A missing filePath answers false rather than an error, unlike the
                            // other methods.
                            result.success(false);
                        }
                        return;
                    }
                    break;
            }
        }
        // Reached for a null method name, an unknown name, or a hash match whose equals test
        // failed.
        result.notImplemented();
    }

    @Override // app.codec.ReplyListener
    public void onReply(Object obj) {
        // In this role host is another FileChannelHandler, whose own host is the key-event
        // callback.
        FileChannelHandler outer = (FileChannelHandler) this.host;
        boolean handled = false;
        // A null reply or a JSON error leaves handled false. The callback is still invoked once,
        // with false.
        if (obj != null) {
            try {
                handled = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        KeyEventCallback callback = (KeyEventCallback) outer.host;
        callback.onKeyEventHandled(handled);
    }
}
