/*
 * Hands each task to a thread from NetManager's pool and opens an HttpURLConnection with the
 * task's url and timeout. It writes the body for POST and buffers the whole 200 answer through a
 * NetOutput before a single onResponse call. The Net is read when execute is called, so setNet
 * must come first. Afterwards the engine slot is always given back to NetManager, which is what
 * lets queued tasks start.
 */
package com.youku.auth.net;

import com.youku.auth.result.Result;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Runs a task on one of the manager's threads: connects (through the APN's proxy when it has
 * one), sends the post data and hands the answer to the Net. A status other than 200 is passed on
 * as the error code, and an I/O failure as ERROR_NO_NETWORK.
 */
public class NetEngine {
    private Net net;

    public void setNet(Net net) {
        this.net = net;
    }

    public void execute(final NetTask task) {
        // Captured now so the Runnable keeps this Net even if setNet is called again before the
        // thread runs.
        final Net target = net;
        NetManager.getInstance().runOnNetThread(new Runnable() {
            @Override
            public void run() {
                try {
                    perform(target, task);
                } finally {
                    // In finally so a RuntimeException from perform still frees the slot;
                    // otherwise busyEngines would stay raised and no queued task would be started
                    // from here.
                    NetManager.getInstance().releaseEngine();
                }
            }
        });
    }

    private void perform(Net target, NetTask task) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(task.getUrl());
            NetReceiver receiver = NetManager.getInstance().getReceiver();
            // The receiver is made in NetManager.init, so init must have run or this call throws,
            // outside the IOException handling.
            if (receiver.isUseProxy()) {
                connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(receiver.getProxyHost(), receiver.getProxyPort())));
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            task.setConnection(connection);
            // The one task timeout bounds both connecting and each read.
            connection.setConnectTimeout(task.getTimeout());
            connection.setReadTimeout(task.getTimeout());
            if (task.getMethod() == Net.HttpMethod.METHOD_POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(task.getPostData());
                out.close();
            }

            int status = connection.getResponseCode();
            // Any status but 200 is passed on unchanged without reading the body, e.g. a 404
            // reaches onError as 404.
            if (status != HttpURLConnection.HTTP_OK) {
                target.onError(task, status);
                return;
            }

            NetOutput output = new NetOutput();
            output.reset();
            InputStream in = connection.getInputStream();
            byte[] buf = new byte[4096];
            int len;
            // Appends chunks of up to 4096 bytes until read returns -1 at the end of the stream.
            while ((len = in.read(buf)) > 0) {
                output.write(buf, len);
            }
            in.close();
            target.onResponse(task, connection.getHeaderFields(), output.toByteArray());
            output.close();
        } catch (IOException e) {
            // Every I/O failure, from a malformed url to a timeout, collapses into the one code
            // ERROR_NO_NETWORK.
            target.onError(task, Result.ERROR_NO_NETWORK);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
