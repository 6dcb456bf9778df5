/*
 * Voice app-command listener that keeps the XFVoiceService passed to its constructor.
 */
package com.minetro.ui;

import com.iflytek.xiri.AppService;

/**
 * The voice assistant's app commands.
 */
public class AppListener implements AppService.IAppListener {
    private final XFVoiceService service;

    public AppListener(XFVoiceService service) {
        this.service = service;
    }
}
