/*
 * Holds the server list in data and the access level, plus addresses for login checks, tasks,
 * redirects and registration; only level has a setter. AppLevel saves level under SERVER_PRIORITY
 * and picks the main screen's views by it.
 */
package com.vpn.api.models.responses;

import java.util.List;

/**
 * The API's answer to GET /servers.
 */
public class ServerResponse {

    private String host;
    private String path;
    private String redirect;
    private String urlTask;
    private String pathCheckingLogin;
    private String registrationUrl;
    private List<Server> data;
    private int level;

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getRedirect() {
        return redirect;
    }

    public String getUrlTask() {
        return urlTask;
    }

    public String getPathCheckingLogin() {
        return pathCheckingLogin;
    }

    public String getRegistrationUrl() {
        return registrationUrl;
    }

    public List<Server> getData() {
        return data;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
