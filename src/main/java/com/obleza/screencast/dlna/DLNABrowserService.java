package com.obleza.screencast.dlna;

import org.jupnp.UpnpServiceConfiguration;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;

import org.jupnp.transport.spi.StreamClient;

import app.cast.UrlStreamClient;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamServer;

/**
 * Android service that holds the jUPnP stack (registry and control point) for DLNA casting.
 * CastScreenManager binds it and gets the UpnpService from its Binder. A multicast lock is held
 * while it runs, so SSDP replies from the network reach it.
 */
public class DLNABrowserService extends Service {

    private UpnpService upnpService;
    private WifiManager.MulticastLock multicastLock;

    @Override
    public void onCreate() {
        super.onCreate();
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            multicastLock = wifiManager.createMulticastLock("DLNABrowserService");
            multicastLock.acquire();
        }
        upnpService = new UpnpServiceImpl(createConfiguration());
        upnpService.startup();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        upnpService.shutdown();
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
        super.onDestroy();
    }

    public UpnpServiceConfiguration createConfiguration() {
        // Keeps the default configuration and replaces only the HTTP transport, whose jUPnP
        // implementations need Jetty.
        return new DefaultUpnpServiceConfiguration(false) {
            @Override
            public StreamClient createStreamClient() {
                return new UrlStreamClient(getSyncProtocolExecutorService());
            }

            @Override
            public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
                // No HTTP server: events are not subscribed, the playback position is polled.
                return null;
            }
        };
    }

    public class Binder extends android.os.Binder {
        public UpnpService getService() {
            return upnpService;
        }
    }
}
