/*
 * Wraps sessions in frames and adds them to the main frame. The two EuUz overloads pick
 * ValidatorSessionFrame for a ValidatorSession and SessionFrame otherwise, with or without a file.
 * LmLY always builds a plain SessionFrame, even for a ValidatorSession.
 */
package com.xk72.charles.gui;

import com.xk72.charles.gui.session.AbstractSessionFrame;
import com.xk72.charles.gui.session.SessionFrame;
import com.xk72.charles.model.Session;
import com.xk72.charles.validator.ValidatorSession;
import com.xk72.charles.validator.gui.ValidatorSessionFrame;

import java.io.File;

/**
 * Creates and adds session frames
 */
final class SessionFrameOpener implements com.xk72.charles.wcUQ {

    private CharlesFrame charlesFrame;

    SessionFrameOpener(CharlesFrame charlesFrame) {
        this.charlesFrame = charlesFrame;
    }

    public final void EuUz(Session session, File file) {
        AbstractSessionFrame sessionFrame;
        // instanceof is false for null, so a null session takes the SessionFrame branch.
        if (session instanceof ValidatorSession) {
            sessionFrame = new ValidatorSessionFrame((ValidatorSession)session, file);
        } else {
            sessionFrame = new SessionFrame(session, file);
        }
        charlesFrame.addFrame(sessionFrame);
    }

    public final void EuUz(Session session) {
        AbstractSessionFrame sessionFrame;
        if (session instanceof ValidatorSession) {
            sessionFrame = new ValidatorSessionFrame((ValidatorSession)session);
        } else {
            sessionFrame = new SessionFrame(session);
        }
        charlesFrame.addFrame(sessionFrame);
    }

    /**
     * Skipping the type check here gives a ValidatorSession the general SessionFrame view.
     */
    public final void LmLY(Session session) {
        charlesFrame.addFrame(new SessionFrame(session));
    }
}
