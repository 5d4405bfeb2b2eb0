package com.obleza.screencast.dlna;

import upnpconfig.Configuration;

import upnpservice.DefaultConfiguration;
import upnpservice.UpnpService;

import upnpprotocol.ProtocolFactory;

import dlnaprotocol.DefaultProtocolFactory;

public class DLNABrowserService extends UpnpService {

    @Override
    public Configuration createConfiguration() {
        // Keeps the default configuration and replaces only the protocol factory.
        return new DefaultConfiguration() {
            @Override
            public ProtocolFactory createProtocolFactory() {
                return new DefaultProtocolFactory();
            }
        };
    }
}
