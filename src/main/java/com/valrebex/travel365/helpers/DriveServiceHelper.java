package com.valrebex.travel365.helpers;

import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Permission;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs the app's Drive v3 requests one at a time off the main thread. Each call returns a Task
 * whose listeners run on the main thread.
 */
public class DriveServiceHelper {

    private static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";
    private static final String TEXT_MIME_TYPE = "text/plain";
    /**
     * The dashboard counts on pages of 20: it asks for the next page three rows before the end.
     */
    private static final int PAGE_SIZE = 20;
    private static final String LIST_FIELDS =
            "nextPageToken, files(id, name, mimeType, createdTime, modifiedTime, webContentLink, thumbnailLink, iconLink)";

    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;
    /**
     * The token of the last page listed, or null when it was the last page.
     */
    private volatile String mNextPageToken;

    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
    }

    /**
     * The id of the folder with this name in the user's Drive, created when there is none.
     */
    public Task<String> findOrCreateFolder(String name) {
        return Tasks.call(mExecutor, () -> {
            List<File> found = mDriveService.files().list()
                    .setQ("mimeType = '" + FOLDER_MIME_TYPE + "' and name = '" + name.replace("'", "\\'")
                            + "' and trashed = false")
                    .setFields("files(id)")
                    .execute().getFiles();
            if (found != null && !found.isEmpty()) {
                return found.get(0).getId();
            }
            File folder = new File().setName(name).setMimeType(FOLDER_MIME_TYPE);
            return mDriveService.files().create(folder).setFields("id").execute().getId();
        });
    }

    /**
     * Lets anyone with the link read the folder's files.
     */
    public Task<Void> shareFolder(String folderId) {
        return Tasks.call(mExecutor, () -> {
            mDriveService.permissions().create(folderId, new Permission().setType("anyone").setRole("reader")).execute();
            return null;
        });
    }

    /**
     * One page of the folder's files in Drive's orderBy sortOrder: the first page, or the one after
     * the last page listed (none when that was the last).
     */
    public Task<List<File>> retrieveAllFiles(String folderId, String sortOrder, boolean fromFirstPage) {
        return Tasks.call(mExecutor, () -> {
            String pageToken = fromFirstPage ? null : mNextPageToken;
            if (!fromFirstPage && pageToken == null) {
                return Collections.<File>emptyList();
            }
            FileList result = mDriveService.files().list()
                    .setQ("'" + folderId + "' in parents and trashed = false")
                    .setOrderBy(sortOrder)
                    .setPageSize(PAGE_SIZE)
                    .setPageToken(pageToken)
                    .setFields(LIST_FIELDS)
                    .execute();
            mNextPageToken = result.getNextPageToken();
            return result.getFiles();
        });
    }

    public String nextPageToken() {
        return mNextPageToken;
    }

    /**
     * Uploads the local file at path into the folder under name, and answers the new file's id.
     */
    public Task<String> uploadFile(String name, String path, String mimeType, String folderId) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File().setName(name).setMimeType(mimeType)
                    .setParents(Collections.singletonList(folderId));
            FileContent content = new FileContent(mimeType, new java.io.File(path));
            return mDriveService.files().create(metadata, content).setFields("id").execute().getId();
        });
    }

    public Task<Void> deleteFile(String fileId) {
        return Tasks.call(mExecutor, () -> {
            mDriveService.files().delete(fileId).execute();
            return null;
        });
    }

    /**
     * Saves the file's content as name in the local folder, where Play and Open look for it.
     */
    public Task<Void> downloadFile(String fileId, String name) {
        return Tasks.call(mExecutor, () -> {
            Constants.createFolder();
            java.io.File file = new java.io.File(Constants.appFolderPath() + name);
            try (OutputStream out = new FileOutputStream(file)) {
                mDriveService.files().get(fileId).executeMediaAndDownloadTo(out);
            } catch (IOException | RuntimeException e) {
                // A failed download leaves no partial copy for Play and Open to prefer.
                file.delete();
                throw e;
            }
            return null;
        });
    }

    /**
     * Creates an empty text file in the folder and answers its id.
     */
    public Task<String> createFile(String folderId) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File().setName(Constants.createFileName() + ".txt")
                    .setMimeType(TEXT_MIME_TYPE).setParents(Collections.singletonList(folderId));
            return mDriveService.files().create(metadata).setFields("id").execute().getId();
        });
    }

    /**
     * Answers the file's name (first) and its content as text (second).
     */
    public Task<Pair<String, String>> readFile(String fileId) {
        return Tasks.call(mExecutor, () -> {
            String name = mDriveService.files().get(fileId).setFields("name").execute().getName();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            mDriveService.files().get(fileId).executeMediaAndDownloadTo(content);
            return Pair.create(name, new String(content.toByteArray(), StandardCharsets.UTF_8));
        });
    }

    /**
     * Renames the file and replaces its content.
     */
    public Task<Void> saveFile(String fileId, String name, String content) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File().setName(name);
            ByteArrayContent contentStream = ByteArrayContent.fromString(TEXT_MIME_TYPE, content);
            mDriveService.files().update(fileId, metadata, contentStream).execute();
            return null;
        });
    }
}
