package com.xk72.charles;

import com.xk72.charles.model.Session;

import java.io.File;

/** Opens a window for a session: one read from a file, a new recording, or a new empty one. */
public interface wcUQ {
    /**
     * Opens a window for the session read from file.
     */
    void EuUz(Session session, File file);

    void EuUz(Session session);

    void LmLY(Session session);
}
