package com.brirator.sdk.obblib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirator.TestSupport;
import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.widget.LoadingView;
import com.google.android.vending.expansion.downloader.Helpers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * For the expansion-file tests: a game's expansion-file settings, the file (a small zip), a server
 * for it where the manifest's obbUrl points, and the system's part in running the download service.
 */
final class ObbTestSupport {
    /** The file obbUrl names: main file, obbVersion 1. */
    static final String FILE = "main.1.com.brirator.obb";

    private static ServiceController<ObbDownloaderService> service;

    private ObbTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A zip of text entries, given as name, text, name, text...
     */
    static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static File obbFile() {
        return new File(Helpers.generateSaveFileName(app(), FILE));
    }

    static void putObbFile(byte[] content) throws IOException {
        obbFile().getParentFile().mkdirs();
        Files.write(obbFile().toPath(), content);
    }

    /**
     * The meta-data of a game with an expansion file of this size (obbVersion 1, unzipped into
     * files/obb), the manifest's permissions granted, shared storage for the expansion file
     * directory (Robolectric has none by default), and the download service ready to be bound.
     */
    static void setUp(long obbSize) {
        ShadowEnvironment.addExternalDir("sdcard");
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        Bundle meta = info.applicationInfo.metaData;
        meta.putInt("obbSize", (int) obbSize);
        meta.putInt("obbVersion", 1);
        meta.putBoolean("btObbUnzip", true);
        meta.putString("btObbUnzipPath", "obb");
        if (info.requestedPermissions != null) {
            shadowOf(app()).grantPermissions(info.requestedPermissions);
        }
        service = Robolectric.buildService(ObbDownloaderService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), ObbDownloaderService.class), service.get().onBind(null));
    }

    /**
     * Serves obbUrl's path with the handler; a server on the stand-in backend's port.
     */
    static HttpServer serve(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", TestSupport.PORT), 0);
        server.createContext("/obb/" + FILE, handler);
        server.start();
        return server;
    }

    static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * TestSupport.await, handing the service each start request as the system would (Robolectric
     * also lists bind requests as started; those carry no extras).
     */
    static void await(BooleanSupplier condition) {
        TestSupport.await(() -> {
            Intent start;
            while ((start = shadowOf(app()).getNextStartedService()) != null) {
                if (start.getExtras() != null) {
                    service.withIntent(start).startCommand(0, 1);
                }
            }
            return condition.getAsBoolean();
        });
    }

    /**
     * The text the launch screen shows, or null before it shows any.
     */
    static String loadingText(SdkLaunchActivity launch) {
        ViewGroup decor = (ViewGroup) launch.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof LoadingView) {
                return ((TextView) decor.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /**
     * The action of the activity the launch screen started, or null.
     */
    static String started(SdkLaunchActivity launch) {
        Intent next = shadowOf(launch).peekNextStartedActivity();
        return next == null ? null : next.getAction();
    }
}
