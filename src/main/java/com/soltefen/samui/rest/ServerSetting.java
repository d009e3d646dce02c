package com.soltefen.samui.rest;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.Proxy;
import com.qiniu.android.storage.Configuration;

import java.net.URI;

/**
 * The one setting that says where the app's servers are: the Java system property "samui.server",
 * a base URL such as http://127.0.0.1:8080 where one server answers both the REST API and Qiniu's
 * uploads (stubs/localserver). Unset, the app keeps its own hosts: the REST endpoint below and
 * Qiniu's default upload zone.
 */
public class ServerSetting {
    public static final String PROPERTY = "samui.server";

    public static String endpoint() {
        return System.getProperty(PROPERTY, "https://api.example");
    }

    /**
     * A Qiniu configuration builder whose upload host is the server of the setting, when set. The
     * SDK (7.0.10) drops the port from its mkfile URL, so the server is also its HTTP proxy, which
     * brings every upload request to it.
     */
    public static Configuration.Builder uploadConfiguration() {
        Configuration.Builder builder = new Configuration.Builder();
        String server = System.getProperty(PROPERTY);
        if (server != null) {
            URI uri = URI.create(server);
            builder.zone(new Zone(new ServiceAddress(server), new ServiceAddress(server)))
                    .proxy(new Proxy(uri.getHost(), uri.getPort(), "", ""));
        }
        return builder;
    }
}
