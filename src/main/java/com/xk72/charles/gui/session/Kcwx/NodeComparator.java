/*
 * Orders nodes for AbstractNodeList's sorted list by delegating to AMFRPC.EuUz, then breaking ties
 * by type.
 */
package com.xk72.charles.gui.session.Kcwx;

import com.xk72.amf.rpc.AMFRPC;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.Transaction;
import com.xk72.charles.model.nbXx;

import java.util.Comparator;

public final class NodeComparator implements Comparator<ModelNode> {
    public final int compare(ModelNode modelNode, ModelNode other) {
        // Both arguments are cast to nbXx, so passing any other ModelNode throws
        // ClassCastException; AbstractNodeList checks for nbXx before adding or queuing.
        int result = AMFRPC.EuUz((nbXx) modelNode, (nbXx) other);
        if (result != 0) {
            return result;
        }
        // On a tie, transactions sort before other nodes
        if (modelNode instanceof Transaction) {
            if (!(other instanceof Transaction)) {
                return -1;
            }
        } else if (other instanceof Transaction) {
            return 1;
        }
        return 0;
    }
}
