/*
 * Runs one download from an HTTP address into a local file with OkHttp, recording progress and
 * outcome in DownloadDatabase and reporting them to the DownloaderService. run holds a partial
 * wake lock and calls executeDownload, which repeats performTransfer until no redirect is pending.
 * performTransfer checks pause, battery and network state, opens or resumes the working file,
 * sends the request (with a Range header when resuming), checks the status and copies the body to
 * disk in 4096-byte chunks. Every failure travels as a DownloadException holding the status the
 * download ends with; three subclasses make run try once more with a changed request. A
 * DownloadTask carries address, file and retry data across attempts in one run, a TransferState
 * lives for one request, and at the end cleanupDestination decides whether the partial file stays
 * before finishDownload saves and reports the status.
 */
package msa.app.downloader.impl;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;

import msa.app.downloader.DownloadStatusUtils;
import msa.app.downloader.StorageUtils;
import msa.app.downloader.log.Logger;
import msa.app.downloader.log.UriUtils;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadThread implements Runnable {
    /**
     * Built once by the first constructor call from the Android release, device and build ID, then
     * shared by every instance.
     */
    private static String userAgent;
    /**
     * The download record; storage fields are read into it and saved back from it throughout the
     * run, and its file path is replaced in the constructor by the result of parseCredentials.
     */
    private DownloadItem info;
    private Context context;
    private final DownloadDatabase storage;
    private DownloaderService service;
    /**
     * Set only by parseCredentials; executeDownload sends them as Basic auth when both are
     * non-null and the requested address carries no user info of its own.
     */
    private String username = null;
    private String password = null;

    public DownloadThread(DownloadItem info, DownloaderService service) {
        this.context = service;
        this.info = info;

        // Must happen before run builds its DownloadTask, which copies this path as the first
        // address requested, so the credential marker is never part of a request URL.
        this.info.setFilePath(parseCredentials(info.getFilePath()));

        this.service = service;
        this.storage = DownloadDatabase.getInstance(service);
        // The check and assignment are not guarded, so two threads constructed together may both
        // build the string; each builds the same value, of the form "Mozilla/5.0 (Linux; U;
        // Android <release>;<device>/<build id>)".
        if (userAgent == null) {
            userAgent = "Mozilla/5.0 (Linux; U;" + " Android " + Build.VERSION.RELEASE
                    + ";" + Build.DEVICE + "/" + Build.ID + ")";
        }
        idleHook();
    }

    // credentials may be embedded as [[sprnls]]user[[:]]password[[eprnls]] in front of the address
    private String parseCredentials(String filePath) {
        String newFilePath = new String(filePath);
        if (filePath != null) {
            String strPrnlS = "[[sprnls]]";
            String strPrnlE = "[[eprnls]]";
            String strPrnlEq = "[[:]]";
            int startPrnlS = newFilePath.indexOf(strPrnlS);
            if (startPrnlS != -1) {
                int startPrnlEq = newFilePath.indexOf(strPrnlEq);
                int startPrnlE = newFilePath.indexOf(strPrnlE);
                username = newFilePath.substring(startPrnlS + strPrnlS.length(), startPrnlEq);
                password = newFilePath.substring(startPrnlEq + strPrnlEq.length(), startPrnlE);
                // the marker holds them URL-encoded (AuthConfig.toMarkedUrl)
                try {
                    // URLDecoder also turns "+" into a space, so a literal plus in a name or
                    // password must arrive as %2B.
                    username = URLDecoder.decode(username, "UTF-8");
                    password = URLDecoder.decode(password, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Only the text after the end marker is kept, so anything before the start marker
                // is dropped too.
                newFilePath = newFilePath.substring(startPrnlE + strPrnlE.length());
            }
        }
        return UrlCredentialsParser.stripCredentials(newFilePath);
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Status left in place if an exception escapes before any attempt returns one.
        int finalStatus = 491;

        DownloadTask task = new DownloadTask(info);

        PowerManager.WakeLock wakeLock = null;

        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DownloadThread");
            wakeLock.acquire();
            idleHook();
            try {
                // The first attempt uses the custom User-Agent, Basic auth where available and any
                // protocol; executeDownload throws one of the three subclasses only when changing
                // that one setting could help, and each is answered here by exactly one more
                // attempt on the same task, so a redirected url, the working file and bytes
                // already on disk carry over and a non-empty file makes the second attempt a range
                // request.
                finalStatus = executeDownload(task, null, true, AuthMode.Auto, false);
            } catch (ForbiddenException e) {
                try {
                    // A 403 while the custom User-Agent was sent is tried again without it.
                    finalStatus = executeDownload(task, null, false, AuthMode.Auto, false);
                } catch (ForbiddenException ef) {
                    ef.printStackTrace();
                } catch (HttpErrorException ef) {
                    ef.printStackTrace();
                } catch (ProtocolErrorException ef) {
                    ef.printStackTrace();
                }
            } catch (HttpErrorException e) {
                try {
                    // A 400 after an Authorization header was sent is tried again with neither the
                    // User-Agent nor any Authorization header.
                    finalStatus = executeDownload(task, null, false, AuthMode.No, false);
                } catch (ForbiddenException fe) {
                    fe.printStackTrace();
                } catch (HttpErrorException fe) {
                    fe.printStackTrace();
                } catch (ProtocolErrorException fe) {
                    fe.printStackTrace();
                }
            } catch (ProtocolErrorException m) {
                try {
                    // A PROTOCOL_ERROR from OkHttp is tried again with the same headers but with
                    // the client limited to HTTP/1.1.
                    finalStatus = executeDownload(task, null, true, AuthMode.Auto, true);
                } catch (ForbiddenException fm) {
                    fm.printStackTrace();
                } catch (HttpErrorException hf) {
                    hf.printStackTrace();
                } catch (ProtocolErrorException fm) {
                    fm.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (wakeLock != null)
                wakeLock.release();
            // Runs even when an attempt threw, so the output is always closed, the file kept or
            // deleted by status, and the final status saved and reported.
            finalStatus = cleanupDestination(task, finalStatus);
            finishDownload(finalStatus, task.retryRequested, task.retryAfter, task.redirectCount, task.written, task.filePath);
        }
    }

    /**
     * Closes the output and decides by status whether the working file survives: non-error
     * statuses keep it, error statuses 495 and 498 keep it for a later resume, 489 keeps it only
     * when it is nearly complete, and any other error deletes it and clears task.filePath so
     * finishDownload reports no path.
     */
    private int cleanupDestination(DownloadTask task, int finalStatus) {
        closeDestination(task);
        if (task.filePath != null) {
            if (DownloadStatusUtils.isError(finalStatus)) {
                if ((finalStatus != 495) && (finalStatus != 489) && (finalStatus != 498)) {
                    (new File(task.filePath)).delete();
                    task.filePath = null;
                    Logger.debug("cleanupDestination removed for podname " + info.getMimeType());
                    Logger.debug("cleanupDestination removed for uuid " + info.getUrl());
                    Logger.debug("cleanupDestination removed finalStatus " + finalStatus);
                } else if (finalStatus == 489) {
                    if (info.getDownloadId() > 0) {
                        try {
                            File f = new File(task.filePath);
                            if (f != null) {
                                // Compares the file length with the size stored by
                                // openResponseStream; example: 995,000 of 1,000,000 bytes gives 99
                                // after truncation and turns 489 into 200, while 980,000 gives 98
                                // and the file is deleted.
                                if ((int) ((((double) f.length() / info.getDownloadId())) * 100) >= 99) {
                                    finalStatus = 200;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (finalStatus != 200) {
                        (new File(task.filePath)).delete();
                        task.filePath = null;
                        Logger.debug("STATUS_CANNOT_RESUME removed for podname " + info.getMimeType());
                        Logger.debug("STATUS_CANNOT_RESUME removed for uuid " + info.getUrl());
                    }
                }
            }
        }
        return finalStatus;
    }

    /**
     * Saves the status first so storage is current when the service is notified;
     * DownloadStatusUtils decides the notice, a finished status being reported, otherwise an error
     * status broadcast, and any other status sends neither.
     */
    private void finishDownload(int finalStatus, boolean retryRequested, int retryafter, int redirectCount, boolean written, String filePath) {
        saveStatus(finalStatus, retryRequested, retryafter, redirectCount, written, filePath);
        if (DownloadStatusUtils.isFinished(finalStatus)) {
            service.reportProgress(info.getUrl(), finalStatus, filePath, info.getDownloadId());
        } else if (DownloadStatusUtils.isError(finalStatus)) {
            service.broadcastProgress(info.getUrl(), finalStatus, filePath, info.getDownloadId());
        }
        // Runs for every outcome, including a pause or a wait for the network.
        DownloaderService.removeActiveUuid(info.getUrl());
    }

    /**
     * Returns the final status instead of throwing, except for the three retry subclasses; mClient
     * is always replaced by a freshly built client, and each loop pass rebuilds the request from
     * task.url, which handleRedirect changes before throwing RedirectException.
     */
    private int executeDownload(DownloadTask task, OkHttpClient mClient, boolean useUserAgent, AuthMode authMode, boolean useHttp11Only) throws HttpErrorException, ForbiddenException, ProtocolErrorException {
        boolean finished = false;
        boolean authorizationSent = false;
        OkHttpClient httpClient = mClient;
        try {
            Request.Builder request;
            checkControlState();
            // HttpClientProvider supplies the builder; the HTTP/1.1 restriction is applied only
            // when run asks for it after a PROTOCOL_ERROR.
            OkHttpClient.Builder httpClientBuilder = HttpClientProvider.getHttpClient();
            if (useHttp11Only) {
                httpClientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
            }
            httpClient = httpClientBuilder.build();
            while (!finished) {
                URI u = UriUtils.toUri(task.url);
                URL url = u.toURL();
                request = new Request.Builder().url(url);
                if (useUserAgent) {
                    request.header("User-Agent", getUserAgent());
                }
                if (authMode != AuthMode.No) {
                    String userInfo = u.getUserInfo();
                    // With no user info in the address, stored credentials go only to the original
                    // address or to the same host; example: after a redirect from h1 to h2 no
                    // Authorization header is sent, while a redirect within h1 keeps it.
                    if (userInfo == null) {
                        if (username != null && password != null && (task.url.equals(info.getFilePath()) || u.getHost() != null
                                && u.getHost().equalsIgnoreCase(UriUtils.toUri(info.getFilePath()).getHost()))) {
                            String credentials = Credentials.basic(username, password);
                            request.header("Authorization", credentials);
                            authorizationSent = true;
                        }
                    } else {
                        // User info must split into exactly two parts, so "user:pass" is sent
                        // while "user" or "user:pa:ss" sends no header.
                        String[] userPass = userInfo.split(":");
                        if (userPass != null && userPass.length == 2) {
                            String credentials = Credentials.basic(userPass[0], userPass[1]);
                            request.header("Authorization", credentials);
                            authorizationSent = true;
                        }
                    }
                }
                try {
                    performTransfer(task, httpClient, request);
                    finished = true;
                } catch (RedirectException e) {
                    Logger.debug("Download " + info.getFilePath() + ": " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Reached only after a transfer ended without a redirect; a DownloadException thrown
            // here is handled by the catches below like any transfer failure.
            finalizeFile(task);
            return 200;
        } catch (HttpErrorException e) {
            // The subclasses are caught before their DownloadException parent; a 400 becomes a
            // retry only if this attempt sent an Authorization header, otherwise its own status is
            // returned.
            if (authorizationSent) {
                Logger.error("try with default user agent");
                throw new HttpErrorException(this, 491, "http error 400");
            }
            Logger.debug("Aborting request for OKHttpClientWithRedirect download " + info.getFilePath() + ": " + e.getMessage());
            e.printStackTrace();
            Logger.debug("OKHttpClientWithRedirect download stopped for " + info.getFilePath() + " : finalStatus " + e.finalStatus);
            return e.finalStatus;
        } catch (ForbiddenException e) {
            // A 403 is retried only if this attempt sent the custom User-Agent, so the second
            // attempt cannot throw it again.
            if (useUserAgent) {
                Logger.error("try with default user agent");
                throw new ForbiddenException(this, 491, "http error 403");
            }
            Logger.debug("Aborting request for OKHttpClientWithRedirect download " + info.getFilePath() + ": " + e.getMessage());
            e.printStackTrace();
            Logger.debug("OKHttpClientWithRedirect download stopped for " + info.getFilePath() + " : finalStatus " + e.finalStatus);
            return e.finalStatus;
        } catch (ProtocolErrorException m) {
            // After the HTTP/1.1-only attempt the protocol error is no longer retried and its
            // classifyRetry status is returned.
            if (!useHttp11Only) {
                Logger.debug("try with http 1.1");
                throw new ProtocolErrorException(this, 491, "PROTOCOL_ERROR");
            }
            Logger.debug("Aborting request for OKHttpClientWithRedirect download " + info.getFilePath() + ": " + m.getMessage());
            m.printStackTrace();
            Logger.debug("OKHttpClientWithRedirect download stopped for " + info.getFilePath() + " : finalStatus " + m.finalStatus);
            return m.finalStatus;
        } catch (DownloadException e) {
            Logger.debug("Aborting request for OKHttpClientWithRedirect download " + info.getFilePath() + ": " + e.getMessage());
            e.printStackTrace();
            Logger.debug("OKHttpClientWithRedirect download stopped for " + info.getFilePath() + " : finalStatus " + e.finalStatus);
            return e.finalStatus;
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error("OKHttpClientWithRedirect Exception for " + info.getFilePath() + ": " + t);
            if (httpClient != null) {
                return 491;
            }
            return 491;
        }
    }

    /**
     * The order matters: pause, battery and destination state are settled before the Range header
     * is built from state.resuming, and the record is saved and published with status 192 before
     * the request goes out; the body then goes through checkResponseCode, openDestination,
     * openResponseStream and transferData, each of which may end the pass by throwing.
     */
    private void performTransfer(DownloadTask task, OkHttpClient client, Request.Builder requestBuilder) throws  RedirectException, DownloadException {
        Response response = null;
        InputStream entityStream = null;
        TransferState state = new TransferState();
        byte data[] = new byte[4096];

        checkControlState();
        checkBattery();
        prepareDestination(task, state);
        addRangeHeader(state, requestBuilder);
        checkNetwork();
        info.setStatusCode(192);
        ensureDownloadExists();
        service.publishItem(info);

        try {
            response = sendRequest(task, client, requestBuilder);
            checkResponseCode(task, state, response);
            openDestination(task, state, response);
            entityStream = openResponseStream(task, state, response);
            transferData(task, state, data, entityStream);
        } finally {
            // Closing the body on every path, including a redirect or error thrown by
            // checkResponseCode, releases the response before the next loop pass or retry.
            if (response != null) {
                try {
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the expected full size with setDownloadId as bytes already on disk plus the body's
     * content length, which OkHttp gives as -1 when unknown; checkNetwork and checkBattery run
     * again here because the request may have taken a while.
     */
    private InputStream openResponseStream(DownloadTask task, TransferState state, Response response) throws DownloadException {
        checkNetwork();
        checkBattery();
        ResponseBody body = response.body();
        long contentLength = body.contentLength();
        info.setDownloadId(state.bytesDone + contentLength);
        String contentType = null;
        try {
            // contentType() may be null, in which case the exception is caught, contentType stays
            // null and the size check below is skipped.
            contentType = body.contentType().type();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Small bodies of these media types end the download with 495; example: a resume at
        // 1,000,000 bytes with a 400,000-byte image body totals 1,400,000, below 1,572,864, so it
        // is refused, while an unknown length never triggers this.
        if ((contentType != null && ("application".equals(contentType) ||
                "text".equals(contentType) || "image".equals(contentType)))
                && (contentLength > 0 && info.getDownloadId() < (1.5 * 1024 * 1024))) {
            throw new DownloadException(this, 495,
                    "bad wif connection, giving up");
        }
        storage.setTotalBytes(info.getUrl(), info.getDownloadId());
        return body.byteStream();
    }

    /**
     * Example: with the network up and retryCount 3, the task is marked for retry and 194
     * returned; at retryCount 5 the result is 495, and with the network down it is 195 whatever
     * the count.
     */
    private int classifyRetry(DownloadTask task) {
        if (NetworkMonitor.getInstance(context).getNetworkStatus() != NetworkStatus.NetworkOK) {
            return 195;
        } else if (info.getRetryCount() < 5) {
            task.retryRequested = true;
            return 194;
        } else {
            Logger.warn("reached max retries for " + info.getRetryCount());
            return 495;
        }
    }

    /**
     * Example: 2048 bytes on disk and a stored ETag send "If-Match: <etag>" and "Range:
     * bytes=2048-"; a fresh download sends neither.
     */
    private void addRangeHeader(TransferState state, Request.Builder requestBuilder) {
        if (state.resuming) {
            if (state.etag != null) {
                requestBuilder.addHeader("If-Match", state.etag);
            }
            requestBuilder.addHeader("Range", "bytes=" + state.bytesDone + "-");
        }
    }

    private String getUserAgent() {
        return userAgent;
    }

    /**
     * Syncs and closes before the rename so the data is on disk; the size check and rename happen
     * only when the working path differs from the path resolved for the file name.
     */
    private void finalizeFile(DownloadTask task) throws DownloadException {
        closeFileSynced(task);
        if (info.getDownloadId() == -2L) {
            info.setDownloadId(info.getTotalBytes());
            storage.setTotalBytes(info.getUrl(), info.getDownloadId());
        }

        String oldPath = task.filePath;
        String newPath = StorageUtils.resolvePath(info.getFileName());
        if (!task.filePath.equals(newPath)) {
            File f1 = new File(oldPath);
            File f2 = new File(newPath);
            // The count from transferData (getTotalBytes) must equal the expected size from
            // openResponseStream; example: a resume at 1000 with a 1000-byte body expects 2000,
            // and any other final count ends with 487, as do an unknown length (-1) and a gzip
            // Content-Encoding.
            if (info.getDownloadId() == -1 || task.gzipEncoded || info.getTotalBytes() != info.getDownloadId()) {
                Logger.verbose("** File delivered with incorrect size mInfo.totalBytes " + info.getDownloadId() + " mInfo.currentBytes " + info.getTotalBytes());
                throw new DownloadException(this, 487, "file delivered with incorrect size. probably due to network not browser configured");
            }
            if (!f1.renameTo(f2)) {
                throw new DownloadException(this, 492, "unable to finalize destination file");
            }
        }
    }

    /**
     * Throttles storage writes and publishes: both more than 4096 new bytes and more than a second
     * since the last report are needed; example: starting from zero, 8192 bytes after 1.5 seconds
     * reports, while 8192 bytes after 0.5 seconds waits.
     */
    private void reportProgress(DownloadTask task, TransferState state) {
        long now = System.currentTimeMillis();
        if (state.bytesDone - state.lastReported > 4096 && now - state.lastReportTime > 1000L) {
            info.setTotalBytes(state.bytesDone);
            storage.setCurrentBytes(info);

            state.lastReported = state.bytesDone;
            state.lastReportTime = now;

            service.publishItem(info);
        }
    }

    /**
     * Maps the HTTP code to a final status: codes DownloadStatusUtils counts as errors pass
     * through, other 3xx become 493, a plain 200 to a range request becomes 489 if isError does
     * not accept 200, and anything else 494; 403 and 400 are thrown as the subclasses run retries.
     */
    private void handleHttpError(DownloadTask task, TransferState state, int statusCode) throws DownloadException {
        int status2;
        if (DownloadStatusUtils.isError(statusCode)) {
            status2 = statusCode;
        } else if (statusCode >= 300 && statusCode < 400) {
            status2 = 493;
        } else if (state.resuming && statusCode == 200) {
            status2 = 489;
        } else {
            status2 = 494;
        }

        if (statusCode == 403)
            throw new ForbiddenException(this, status2, "http error " + statusCode);

        if (statusCode == 400)
            throw new HttpErrorException(this, status2, "http error " + statusCode);

        throw new DownloadException(this, status2, "http error " + statusCode);
    }

    private void handleNotFound(DownloadTask task, int statusCode) throws DownloadException {
        throw new DownloadException(this, 404, "http not found error " + statusCode);
    }

    /**
     * Always ends the pass with 194 and marks the task for retry; an unparsable Retry-After, such
     * as a date, leaves retryAfter unchanged.
     */
    private void handleUnavailable(DownloadTask task, Response response) throws DownloadException {
        task.retryRequested = true;

        String header = response.header("Retry-After");
        if (header != null) {
            try {
                // Seconds are clamped to 30 through 86400, given 0 to 30 seconds of random spread
                // and converted to milliseconds; example: "10" becomes 30 plus the spread, 30,000
                // to 60,000 ms, while a negative value becomes 0 with no spread.
                task.retryAfter = Integer.parseInt(header);
                if (task.retryAfter < 0) {
                    task.retryAfter = 0;
                } else {
                    if (task.retryAfter < 30) {
                        task.retryAfter = 30;
                    } else if (task.retryAfter > 86400) {
                        task.retryAfter = 86400;
                    }
                    task.retryAfter += (StorageUtils.random.nextInt(30 + 1));
                    task.retryAfter *= 1000;
                }
            } catch (NumberFormatException ex) {
            }
        }
        throw new DownloadException(this, 194, "got 503 Service Unavailable, will retry later");
    }

    /**
     * Allows at most five redirects; a redirect without a Location header returns quietly, and
     * checkResponseCode then fails the 3xx code through handleHttpError with 493.
     */
    private void handleRedirect(DownloadTask task, Response response, int statusCode) throws RedirectException, DownloadException {
        if (task.redirectCount >= 5) {
            throw new DownloadException(this, 497, "too many redirects");
        }
        String header = response.header("Location");
        if (header == null) {
            return;
        }

        String newUri;
        try {
            newUri = new URI(info.getFilePath()).resolve(new URI(header)).toString();
        } catch (URISyntaxException ex) {
            Logger.debug("Couldn't resolve redirect URI " + header + " for " + info.getFilePath());
            throw new DownloadException(this, 495, "Couldn't resolve redirect URI");
        }
        // The count is saved through saveStatus and read back by DownloadTask, so redirects are
        // limited across runs until a response with the expected status resets it.
        ++task.redirectCount;
        task.url = newUri;
        throw new RedirectException(this);
    }

    /**
     * The ETag is kept in the record through setUrl2 and saved, so a later run's
     * prepareDestination can send it with the range request.
     */
    private void storeEtag(DownloadTask task, TransferState state) throws DownloadException {
        info.setUrl2(state.etag);
        ensureDownloadExists();
    }

    /**
     * Finds the working path through StorageUtils when the task has none, mapping that library's
     * error code into this thread's exception; with an existing non-empty file it sets up a
     * resume, and an existing empty file is left for openDestination to reopen as a fresh start.
     */
    private void prepareDestination(DownloadTask task, TransferState state) throws DownloadException {
        if (task.filePath == null) {
            try {
                task.filePath = StorageUtils.validateDestination(info.getFileName(),
                        info.getDownloadId());
            } catch (msa.app.downloader.DownloadException e) {
                throw new DownloadException(this, e.getErrorCode(), e.getMessage());
            }
        }
        if (task.filePath != null) {
            File f1 = new File(task.filePath);
            if (!f1.exists()) {
                File downloadDir = new File(StorageUtils.getStoragePath());
                try {
                    // mkdirs is false when the directory already exists, hence the isDirectory
                    // fallback.
                    if (downloadDir.mkdirs() || downloadDir.isDirectory()) {
                        task.output = new RandomAccessFile(task.filePath, "rw");
                    }
                } catch (Exception e) {
                    throw new DownloadException(this, 492,
                            "while opening destination file: " + e.toString(), e);
                }
            } else if (f1.length() > 0) {
                // A non-empty existing file means a resume. Writing continues at its current length, and
                // the stored ETag is sent with the range request.
                state.bytesDone = (int) f1.length();
                state.etag = info.getUrl2();
                state.resuming = true;
                try {
                    closeDestination(task);
                    task.output = new RandomAccessFile(task.filePath, "rw");
                    task.output.seek(state.bytesDone);
                } catch (IOException e) {
                    throw new DownloadException(this, 492,
                            "while opening destination for resuming: " + e.toString(), e);
                }
            }
        }
    }

    /**
     * Decides whether the response really continues the file: without a resume, a 206, an existing
     * file and a Content-Range header, it starts over by deleting and reopening the file and
     * recording the new ETag and encoding.
     */
    private void openDestination(DownloadTask task, TransferState state, Response response) throws DownloadException {
        File f1 = new File(task.filePath);
        String headerContentRange = null;
        if (f1.exists()) {
            headerContentRange = response.header("Content-Range");
        }
        boolean noRangeHeader;
        if (headerContentRange == null || headerContentRange.isEmpty()) {
            noRangeHeader = true;
        } else {
            noRangeHeader = false;
        }
        if (!state.resuming || response.code() != 206 || !f1.exists() || noRangeHeader) {
            closeDestination(task);
            f1.delete();
            try {
                task.output = new RandomAccessFile(task.filePath, "rw");
            } catch (IOException e) {
                File downloadDir = new File(StorageUtils.getStoragePath());
                try {
                    if (downloadDir.mkdirs() || downloadDir.isDirectory()) {
                        task.output = new RandomAccessFile(task.filePath, "rw");
                    }
                } catch (Exception ex) {
                    throw new DownloadException(this, 492,
                            "while opening destination file: " + e.toString(), e);
                }
            }

            state.etag = response.header("ETag");
            task.gzipEncoded = "gzip".equalsIgnoreCase(response.header("Content-Encoding"));
            storeEtag(task, state);
        } else {
            // Example: "bytes 1000-1999/2000" gives "1000-1999/2000", then "1000", and writing
            // continues at byte 1000 as the server states, replacing the length taken from the
            // file.
            String headerContentRangeValue = headerContentRange.substring("bytes ".length());
            String positionStr = headerContentRangeValue.substring(0, headerContentRangeValue.indexOf("-"));
            state.bytesDone = Integer.parseInt(positionStr);
            try {
                task.output.seek(state.bytesDone);
            } catch (IOException e) {
                throw new DownloadException(this, 492,
                        "while opening destination file: " + e.toString(), e);
            }
            Logger.debug("Starting download at position " + state.bytesDone);
        }
    }

    /**
     * A DownloadException from the quota check is not an IOException, so it passes the outer catch
     * unchanged; an IllegalArgumentException from StorageUtils skips the check.
     */
    private void writeChunk(DownloadTask task, byte data[], int bytesRead) throws DownloadException {
        try {
            try {
                if (StorageUtils.isPartCompleted(bytesRead, service.getStorageQuota(), service.isStorageQuotaReached())) {
                    throw new DownloadException(this, 498,
                            "insufficient space while writing destination file");
                }
            } catch (IllegalArgumentException ex) {
            }
            task.output.write(data, 0, bytesRead);

        } catch (IOException ex) {
            // couldn't write to file. are we out of space?
            if ((new File(task.filePath)).exists()) {
                // On a write failure the causes are checked in order: file still present gives
                // 198, unmounted media 499, too little space for this chunk 498, anything else
                // 492.
                throw new DownloadException(this, 198,
                        "File IO error occured, will retry later");
            }
            if (!StorageUtils.isStorageMounted(task.filePath)) {
                throw new DownloadException(this, 499,
                        "external media not mounted while writing destination file");
            }

            try {
                if (StorageUtils.getAvailableSpace(task.filePath) < bytesRead) {
                    throw new DownloadException(this, 498,
                            "insufficient space while writing destination file", ex);
                }
            } catch (IllegalArgumentException iex) {
            }
            throw new DownloadException(this, 492,
                    "while writing destination file: " + ex.toString(), ex);
        }
    }

    /**
     * Reads until end of stream, counting only bytes actually written; checkControlState after
     * each chunk lets a pause or cancel stored by another component stop the transfer mid-body.
     */
    private void transferData(DownloadTask task, TransferState state, byte data[], InputStream entityStream) throws DownloadException {
        for (; ; ) {
            int bytesRead = readChunk(task, state, data, entityStream);
            if (bytesRead == -1) { // success, end of stream already reached
                // The final count saved here is what finalizeFile compares with the expected size.
                info.setTotalBytes(state.bytesDone);
                ensureDownloadExists();
                closeFileSynced(task);
                // closeFileSynced closes the file but leaves task.output set, so closeDestination
                // is what clears it.
                closeDestination(task);
                return;
            }
            task.written = true;

            writeChunk(task, data, bytesRead);
            state.bytesDone += bytesRead;

            reportProgress(task, state);
            checkControlState();
        }
    }

    /**
     * SocketException is caught before its IOException parent; both wait a second and save the
     * bytes so far, and ensureDownloadExists may end the pass with 490 instead if the record was
     * deleted.
     */
    private int readChunk(DownloadTask task, TransferState state, byte data[], InputStream entityStream) throws DownloadException {
        try {
            return entityStream.read(data);
        } catch (SocketException se) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            idleHook();
            info.setTotalBytes(state.bytesDone);
            ensureDownloadExists();
            throw new DownloadException(this, classifyRetry(task),
                    "while reading response: " + se.toString(), se);
        } catch (IOException ex) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            idleHook();
            info.setTotalBytes(state.bytesDone);
            ensureDownloadExists();
            // Bytes on disk without a stored ETag end with 489, which cleanupDestination treats by
            // completeness; otherwise classifyRetry chooses the status.
            if (canResume(state)) {
                throw new DownloadException(this, 489,
                        "while reading response: " + ex.toString()
                                + ", can't resume interrupted download with no ETag", ex);
            } else {
                throw new DownloadException(this, classifyRetry(task),
                        "while reading response: " + ex.toString(), ex);
            }
        }
    }

    /**
     * True only when something was written and no ETag is held.
     */
    private boolean canResume(TransferState state) {
        return (state.bytesDone > 0 && state.etag == null);
    }

    /**
     * Checks run in a fixed order and each handler throws, so a 404 never reaches the redirect
     * check; a 503 after five retries falls through to handleHttpError.
     */
    private void checkResponseCode(DownloadTask task, TransferState state, Response response) throws RedirectException, DownloadException {
        int statusCode = response.code();
        if (statusCode == 404) {
            handleNotFound(task, statusCode);
        }
        if (statusCode == 503 && info.getRetryCount() < 5) {
            handleUnavailable(task, response);
        }

        if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
            handleRedirect(task, response, statusCode);
        }

        // A range request must get 206 and a fresh one 200; matching resets the redirect count.
        int expectedStatus = state.resuming ? 206 : 200;
        if (statusCode != expectedStatus) {
            handleHttpError(task, state, statusCode);
        } else {
            task.redirectCount = 0;
        }
    }

    /**
     * Reloads control and status from storage on each call; control 1 with status 193 or 490 stops
     * the download, and 490 first deletes its record, while any other combination lets the
     * download continue.
     */
    private void checkControlState() throws DownloadException {
        info.setControl(storage.getControl(info.getUrl()));
        info.setStatusCode(storage.getStatus(info.getUrl()));
        switch (info.getControl()) {
            case 1:
                // the user wants their download paused. bail out for now
                switch (info.getStatusCode()) {
                    case 193:
                        throw new DownloadException(this, info.getStatusCode(),
                                "download paused");
                    case 490:
                        try {
                            storage.deleteByUuid(info.getUrl());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        throw new DownloadException(this, info.getStatusCode(),
                                "download canceled");
                }
        }
    }

    /**
     * Ends with 199 while the service allows downloads only when charging and the device is not
     * charging.
     */
    private void checkBattery() throws DownloadException {
        if (service.isChargingOnly() && !ChargingChecker.isCharging(service)) {
            throw new DownloadException(this, 199,
                    "waiting for battery charging");
        }
    }

    private void checkNetwork() throws DownloadException {
        if (service.isChargingOnly() && !ChargingChecker.isCharging(service)) {
            throw new DownloadException(this, 199,
                    "waiting for battery charging");
        }
        // The network is polled only when the address is not in the service's active set; an
        // unlisted network status continues.
        if (!DownloaderService.isActiveUuid(info.getUrl())) {
            NetworkMonitor.getInstance(context).pollNetworkState();
            switch (NetworkMonitor.getInstance(context).getNetworkStatus()) {
                case NetworkOK:
                    break;
                case NetworkNoConnection:
                    throw new DownloadException(this, 195,
                            "waiting for network to return");
                case NetworkTypeDisallowedByRequestor:
                    throw new DownloadException(this, 196,
                            "waiting for wifi or for download over cellular to be authorized");
                case NetworkCannotUseRoming:
                    throw new DownloadException(this, 195,
                            "roaming is not allowed");
                case NetworkUnusableDueToSize:
                    throw new DownloadException(this, 197,
                            "waiting for wifi");
            }
        }
    }

    /**
     * An IllegalArgumentException from OkHttp ends with 495; an I/O failure whose message contains
     * PROTOCOL_ERROR is thrown as ProtocolErrorException so run can retry over HTTP/1.1, and other
     * I/O failures take the status from classifyRetry.
     */
    private Response sendRequest(DownloadTask task, OkHttpClient mClient, Request.Builder requestBuilder) throws DownloadException {
        try {
            return mClient.newCall(requestBuilder.build()).execute();
        } catch (IllegalArgumentException ex) {
            throw new DownloadException(this, 495,
                    "while trying to execute request: " + ex.toString(), ex);
        } catch (IOException ex) {
            idleHook();
            String message = ex.getMessage();
            if (message != null && message.contains("PROTOCOL_ERROR")) {
                throw new ProtocolErrorException(this, classifyRetry(task),
                        "while trying to execute request: " + ex.toString(), ex);
            } else {
                throw new DownloadException(this, classifyRetry(task),
                        "while trying to execute request: " + ex.toString(), ex);
            }
        }
    }

    /**
     * Saves only while the record still exists, so deleting it stops the transfer at the next save
     * with 490.
     */
    private void ensureDownloadExists() throws DownloadException {
        if (!storage.exists(info.getUrl())) {
            throw new DownloadException(this, 490,
                    "Download does not existing");
        }
        storage.save(info);
    }

    /**
     * Stores the retry delay with setPriority and the redirect count with setCategory, read back
     * by DownloadTask on the next run.
     */
    private void saveStatus(int status, boolean retryRequested, int retryAfter, int redirectCount, boolean written, String filePath) {
        info.setStatusCode(status);
        info.setPriority(retryAfter);
        info.setCategory(redirectCount);
        info.setTimestamp(System.currentTimeMillis());
        // Example: with retryCount 3, an error without a retry request makes 4, success makes 0, a
        // requested retry after bytes were written makes 1, and one with nothing written makes 4.
        if (!retryRequested) {
            if (DownloadStatusUtils.isError(status)) {
                info.setRetryCount(info.getRetryCount() + 1);
            } else {
                info.setRetryCount(0);
            }
        } else {
            if (written) {
                info.setRetryCount(1);
            } else {
                info.setRetryCount(info.getRetryCount() + 1);
            }
        }
        try {
            // A missing record is only logged here; the item is still published with its final
            // status.
            ensureDownloadExists();
        } catch (DownloadException e) {
            e.printStackTrace();
        }
        service.publishItem(info);
    }

    /**
     * Safe to call repeatedly; if close throws, task.output stays set.
     */
    private void closeDestination(DownloadTask task) {
        try {
            if (task.output != null) {
                task.output.close();
                task.output = null;
            }
        } catch (IOException ex) {
        }
    }

    /**
     * Sync and close failures are only logged, so a failed sync does not fail the download;
     * task.output is not cleared here.
     */
    private void closeFileSynced(DownloadTask task) {
        if (task.output == null) {
            return;
        }

        try {
            task.output.getFD().sync();
        } catch (FileNotFoundException e) {
            Logger.warn("file " + task.filePath + " not found: " + e);
        } catch (SyncFailedException e) {
            Logger.warn("file " + task.filePath + " sync failed: " + e);
        } catch (IOException e) {
            Logger.warn("IOException trying to sync " + task.filePath + ": " + e);
        } catch (RuntimeException e) {
            Logger.warn("exception while syncing file: " + e);
        } finally {
            try {
                task.output.close();
            } catch (IOException e) {
                Logger.warn("IOException while closing synced file: " + e);
            } catch (RuntimeException e) {
                Logger.warn("exception while closing file: " + e);
            }
        }
    }

    private void idleHook() {
    }

    /**
     * What one run of the thread carries between its steps: the address being fetched (changed by
     * a redirect), the working file and its open handle, and what saveStatus records at the end.
     */
    static class DownloadTask {
        String url;
        String filePath;
        /**
         * Open handle on the working file; null between close and the next open.
         */
        RandomAccessFile output;
        boolean retryRequested;
        /**
         * Milliseconds after handleUnavailable parses a Retry-After header; saved with
         * setPriority.
         */
        int retryAfter;
        /**
         * Starts from the saved value and is reset to 0 when the expected status arrives.
         */
        int redirectCount;
        /**
         * Set once any chunk was read, and decides in saveStatus whether a retry resets the retry
         * count to 1.
         */
        boolean written;
        /**
         * Set from Content-Encoding on a fresh start; finalizeFile refuses such a file when it has
         * to be renamed.
         */
        boolean gzipEncoded;

        DownloadTask(DownloadItem info) {
            url = info.getFilePath();
            redirectCount = info.getCategory();
            // A file left by an earlier run is taken up again, so prepareDestination resumes it
            // rather than refusing an existing destination.
            String path = StorageUtils.resolvePath(info.getFileName());
            if (new File(path).exists()) {
                filePath = path;
            }
        }
    }

    /**
     * Progress of one request: bytes on disk, the ETag the resume sends, whether a range was
     * asked for, and the last progress report.
     */
    static class TransferState {
        /**
         * Bytes already on disk, from the resumed file length or the Content-Range start, plus
         * each written chunk.
         */
        int bytesDone;
        String etag;
        boolean resuming;
        /**
         * Both start at 0, so the first report comes after more than 4096 bytes.
         */
        long lastReported;
        long lastReportTime;
    }

    /**
     * Auto sends Basic auth from the address's user info or the stored credentials; No sends no
     * Authorization header.
     */
    enum AuthMode {
        Auto, No
    }

    /**
     * Ends a run; finalStatus is the status the download is left with.
     */
    static class DownloadException extends Exception {
        public final int finalStatus;

        DownloadException(DownloadThread thread, int finalStatus, String message) {
            super(message);
            this.finalStatus = finalStatus;
        }

        DownloadException(DownloadThread thread, int finalStatus, String message, Throwable cause) {
            super(message, cause);
            this.finalStatus = finalStatus;
        }
    }

    /**
     * An HTTP 400, retried without the Authorization header.
     */
    static class HttpErrorException extends DownloadException {
        HttpErrorException(DownloadThread thread, int finalStatus, String message) {
            super(thread, finalStatus, message);
        }
    }

    /**
     * An HTTP 403, retried without the custom User-Agent.
     */
    static class ForbiddenException extends DownloadException {
        ForbiddenException(DownloadThread thread, int finalStatus, String message) {
            super(thread, finalStatus, message);
        }
    }

    /**
     * An HTTP/2 PROTOCOL_ERROR, retried over HTTP/1.1 only.
     */
    static class ProtocolErrorException extends DownloadException {
        ProtocolErrorException(DownloadThread thread, int finalStatus, String message) {
            super(thread, finalStatus, message);
        }

        ProtocolErrorException(DownloadThread thread, int finalStatus, String message, Throwable cause) {
            super(thread, finalStatus, message, cause);
        }
    }

    /**
     * The request is repeated at task.url.
     */
    static class RedirectException extends Exception {
        RedirectException(DownloadThread thread) {
        }
    }
}
