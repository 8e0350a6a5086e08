package com.welrodor.controllers.web;

import com.welrodor.lib.models.GenConfig;

import io.undertow.Handlers;
import io.undertow.Undertow;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The local HTTPS service on Undertow: the same routes and TLS setup as HttpUtils, with the
 * New* handlers.
 */
public class NewHttpUtils {

    private static final Logger LOG = Logger.getLogger(NewHttpUtils.class.getName());

    private Undertow server;
    /**
     * Default port, used unless setWebPort is called before servStart.
     */
    private int wssPort = 19019;

    private final NewHttpReq htmExec;
    private final NewESignBoxHTTP htmExecV2;
    private final HttpStatus htmStatus;
    private final HttpUUID htmUID;
    private final NewAkilliSirketim htmAS;

    private boolean isRunning = false;
    private GenConfig gc;

    public NewHttpUtils(GenConfig gcIn) {
        gc = gcIn;
        htmExec = new NewHttpReq();
        htmExecV2 = new NewESignBoxHTTP();
        htmStatus = new HttpStatus();
        htmUID = new HttpUUID();
        htmAS = new NewAkilliSirketim(gcIn);
    }

    /**
     * Returns false when no server exists, which also covers a start that failed.
     */
    public boolean servStop() {
        if (server != null) {
            server.stop();
            LOG.info("HTTPS Stopped");
            server = null;
            isRunning = false;
            return true;
        }
        return false;
    }

    public boolean isServerRunning() {
        return isRunning;
    }

    /**
     * The path handler's default is htmUID, so a request that matches none of the prefixes gets a
     * UUID. Any failure, including the TLS context, is logged, leaves server null and returns
     * false.
     */
    public boolean servStart() {
        try {
            server = Undertow.builder()
                    .addHttpsListener(wssPort, "127.0.0.1", HttpUtils.createSslContext())
                    .setHandler(Handlers.path(htmUID)
                            .addPrefixPath("/eImza", htmExec)
                            .addPrefixPath("/favicon.ico", htmStatus)
                            .addPrefixPath("/ID", htmUID)
                            .addPrefixPath("/Credential", htmUID)
                            .addPrefixPath("/eSignBoxFusion", htmAS)
                            .addPrefixPath("/eSignBox", htmExecV2))
                    .build();
            server.start();
            LOG.log(Level.INFO, "HTTPS Started Port: {0}", String.valueOf(wssPort));
            isRunning = true;
            return true;
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "HTTPS Start failed: {0}", ex.toString());
            server = null;
            return false;
        }
    }

    public void setWebPort(int wssPort) {
        this.wssPort = wssPort;
    }

    public GenConfig getGc() {
        return gc;
    }

    /**
     * The company handler keeps its own config field, so it is updated here too, or it would keep
     * acting on the old config.
     */
    public void setGc(GenConfig gcIn) {
        this.gc = gcIn;
        htmAS.gc = gcIn;
    }
}
