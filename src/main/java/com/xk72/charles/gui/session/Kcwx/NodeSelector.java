/*
 * Selection callback; AbstractNodeList calls the ModelNode form after each insertion and ignores
 * its result.
 */
package com.xk72.charles.gui.session.Kcwx;

import com.xk72.charles.gui.find.ModelNodeHit;
import com.xk72.charles.model.ModelNode;

public interface NodeSelector {
    void select(ModelNodeHit modelNodeHit);

    boolean select(ModelNode modelNode);
}
