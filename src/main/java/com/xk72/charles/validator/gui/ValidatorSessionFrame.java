/*
 * Shows a ValidatorSession in a session frame. The title is the file's name, or "Validation" when
 * there is no file.
 */
package com.xk72.charles.validator.gui;

import com.xk72.charles.gui.session.AbstractSessionFrame;
import com.xk72.charles.validator.ValidatorSession;

import java.io.File;

public class ValidatorSessionFrame extends AbstractSessionFrame {
    public ValidatorSessionFrame(ValidatorSession session) {
        this(session, null);
    }

    public ValidatorSessionFrame(ValidatorSession session, File file) {
        super(session, file != null ? file.getName() : "Validation");
    }
}
