// Stand-in for Tencent COS XML SDK (uploads land in a local folder), written from the app's calls: COSXMLUploadTask with only the members it uses.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudCredentials;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// Stand-in for the COS SDK's COSXMLUploadTask: on a background thread it fetches credentials from
// the provider, then copies the source file into the local store; the outcome is reported on the
// main thread to the listener (also if the listener is set after the upload has finished).
public class COSXMLUploadTask {

    private final CosXmlSimpleService service;
    private final CosXmlRequest request;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CosXmlResultListener listener;
    private CosXmlResult result;
    private CosXmlClientException failure;
    private boolean finished;
    private boolean reported;

    COSXMLUploadTask(CosXmlSimpleService service, CosXmlRequest request) {
        this.service = service;
        this.request = request;
    }

    public COSXMLUploadTask setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
        mainHandler.post(this::report);
        return this;
    }

    void start() {
        Thread worker = new Thread(this::run, "cos-upload");
        worker.setDaemon(true);
        worker.start();
    }

    private void run() {
        CosXmlResult ok = null;
        CosXmlClientException error = null;
        try {
            ok = copy();
        } catch (CosXmlClientException e) {
            error = e;
        }
        synchronized (this) {
            result = ok;
            failure = error;
            finished = true;
        }
        mainHandler.post(this::report);
    }

    private CosXmlResult copy() throws CosXmlClientException {
        QCloudCredentials credentials;
        try {
            credentials = service.getCredentialProvider().getCredentials();
        } catch (Exception e) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS,
                    "fetching credentials failed: " + e.getMessage(), e);
        }
        if (credentials == null) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS, "no credentials");
        }
        File src = request.getSrcPath() == null ? null : new File(request.getSrcPath());
        if (src == null || !src.isFile()) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT,
                    "upload file does not exist: " + request.getSrcPath());
        }
        File dest = service.objectFile(request.getBucket(), request.getCosPath());
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new CosXmlClientException(CosXmlClientException.IO_ERROR, e.getMessage(), e);
        }
        CosXmlResult ok = new CosXmlResult();
        ok.accessUrl = "file://" + dest.getAbsolutePath();
        return ok;
    }

    /** Runs on the main thread: tells the listener once, when both the outcome and a listener exist. */
    private void report() {
        CosXmlResultListener l;
        CosXmlResult ok;
        CosXmlClientException error;
        synchronized (this) {
            if (!finished || listener == null || reported) {
                return;
            }
            reported = true;
            l = listener;
            ok = result;
            error = failure;
        }
        if (error != null) {
            l.onFail(request, error, null);
        } else {
            l.onSuccess(request, ok);
        }
    }
}
