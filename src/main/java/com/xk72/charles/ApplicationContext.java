/*
 * Holds state shared across the program and broadcasts it as property changes whose source is the
 * given Configuration. The state covers status text, the throttling flag, the upstream connect
 * rate ("tunnel") and the recording session.
 */
package com.xk72.charles;

import com.xk72.charles.config.Configuration;
import com.xk72.charles.model.Session;

import java.beans.PropertyChangeSupport;

/** The program's one context; it fires "status", "throttling", "tunnel" and "recordingSession". */
public class ApplicationContext extends PropertyChangeSupport {
    private final Configuration configuration;
    public final SuyY proxy = new SuyY(this);
    public wcUQ sessionOpener;
    private volatile Session recordingSession;
    private volatile boolean throttling;

    public ApplicationContext(Configuration configuration) {
        super(configuration);
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void status(String status) {
        // A null old value means every status fires, even a repeat of the last text.
        firePropertyChange("status", null, status);
    }

    public Session getRecordingSession() {
        return recordingSession;
    }

    public void setRecording(boolean recording) {
        Session old = recordingSession;
        // Turning recording on keeps the current session or makes one; turning it off drops it.
        // Equal non-null values fire nothing, so turning recording on twice fires once.
        recordingSession = recording ? old != null ? old : new Session() : null;
        firePropertyChange("recordingSession", old, recordingSession);
    }

    public boolean isThrottling() {
        return throttling;
    }

    public void setThrottling(boolean throttling) {
        // Arguments evaluate left to right, so the old flag is read before the assignment stores
        // the new one.
        firePropertyChange("throttling", this.throttling, this.throttling = throttling);
    }
}
