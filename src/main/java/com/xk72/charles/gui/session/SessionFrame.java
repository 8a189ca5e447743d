package com.xk72.charles.gui.session;

import com.xk72.charles.model.Session;

import java.io.File;

public class SessionFrame extends AbstractSessionFrame {
    public SessionFrame(Session session) {
        this(session, null);
    }

    public SessionFrame(Session session, File file) {
        super(session, file != null ? file.getName() : "Session");
    }
}
