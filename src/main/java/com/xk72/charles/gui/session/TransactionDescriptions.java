/*
 * Produces a short text summary of a transaction and caches it per transaction in a WeakHashMap,
 * whose keys are held weakly. The summary comes from the request body when it is AMF or passes the
 * JSON check. Otherwise it comes from the response body when it is an image or passes the
 * TLSExtensionHelper check. An IOException while decoding yields null.
 */
package com.xk72.charles.gui.session;

import com.xk72.amf.rpc.AMFRPC;
import com.xk72.amf.rpc.AMFRPC.AMFMethodList;
import com.xk72.charles.gui.lib.ImageInfo;
import com.xk72.charles.model.Transaction;
import com.xk72.proxy.Fields;
import com.xk72.proxy.ssl.TLSExtensionHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransactionDescriptions {
    /**
     * Only non-null summaries are stored, so a transaction without one is recomputed on every
     * describe call.
     */
    private static WeakHashMap<Transaction, Object> cache = new WeakHashMap();

    public static Object describe(Transaction transaction) {
        synchronized (cache) {
            if (cache.containsKey(transaction)) {
                return cache.get(transaction);
            }
        }
        // Computed outside the cache lock; two threads can compute the same entry, and the later
        // put wins.
        Object description = computeDescription(transaction);
        if (description != null) {
            synchronized (cache) {
                cache.put(transaction, description);
            }
        }
        return description;
    }

    /**
     * Builds a short summary of the transaction: AMF method names, the JSON-RPC method,
     * image dimensions or Flash movie info, or null if none applies.
     */
    private static Object computeDescription(Transaction transaction) {
        // Holds the transaction's lock while its headers and bodies are read.
        synchronized (transaction) {
            try {
                Fields requestHeader = transaction.getRequestHeader();
                Fields responseHeader;
                String contentType;
                if (requestHeader != null && transaction.hasRequestBody()) {
                    // Only the two AMF content types take this branch; the JSON check below is
                    // still reached, with contentType null, when the lookup returned null.
                    if ((contentType = com.xk72.proxy.lib.wnzi.EuUz(requestHeader, true, transaction.getPath())) != null && (contentType.equals("application/x-amf") || contentType.equals("application/x-amf3-object"))) {
                        com.xk72.amf.IdTU amfLocalTypeResolver = new com.xk72.amf.IdTU();
                        AMFMethodList methodList = AMFRPC.EuUz(transaction, AMFRPC.EuUz(transaction.getDecodedRequestBody(), amfLocalTypeResolver), null);
                        StringBuffer stringBuffer = new StringBuffer();
                        Iterator it = methodList.iterator();
                        while (it.hasNext()) {
                            com.xk72.amf.rpc.wnzi method = (com.xk72.amf.rpc.wnzi) it.next();
                            // Names are joined with ", ", so methods a and b give "a, b", and an
                            // empty list gives "".
                            if (stringBuffer.length() > 0) {
                                stringBuffer.append(", ");
                            }
                            stringBuffer.append(method.EuUz());
                        }
                        return stringBuffer.toString();
                    } else if (com.xk72.charles.gui.transaction.viewers.json.wbQa.EuUz(contentType, requestHeader, null)) {
                        try {
                            // A parse failure or a missing "method" member throws JSONException,
                            // and the response body is checked instead.
                            return new JSONObject(com.xk72.proxy.lib.wnzi.LmLY(requestHeader, transaction.getDecodedRequestBody())).getString("method");
                        } catch (JSONException e) {
                        }
                    }
                }
                if ((responseHeader = transaction.getResponseHeader()) != null && transaction.hasResponseBody()) {
                    if ((contentType = com.xk72.proxy.lib.wnzi.EuUz(responseHeader, false, transaction.getPath())) != null && contentType.startsWith("image/")) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.EuUz(transaction.getDecodedResponseBodyStream());
                        // An image that can't be measured falls through to the check below.
                        if (imageInfo.EuUz()) {
                            // The two ImageInfo values are joined with " × ", so 640 and 480 give
                            // "640 × 480".
                            return imageInfo.scMU() + " × " + imageInfo.LmLY();
                        }
                    }
                    // The block below runs when either the content type is
                    // application/x-shockwave-flash or TLSExtensionHelper.EuUz accepts the decoded
                    // body.
                    if ((contentType == null || !contentType.equals("application/x-shockwave-flash")) && !TLSExtensionHelper.EuUz(transaction.getDecodedResponseBodyStream())) {
                        return null;
                    }
                    TLSExtensionHelper movie = new TLSExtensionHelper();
                    movie.LmLY(transaction.getDecodedResponseBodyStream());
                    // The first two values are divided by 20 with integer division, so 11000 and
                    // 8000 give "550 × 400", followed by " v", movie.EuUz(), a space, movie.zwNx()
                    // and "fps".
                    return (movie.scMU().EuUz() / 20L) + " × " + (movie.scMU().LmLY() / 20L) + " v" + movie.EuUz() + " " + movie.zwNx() + "fps";
                }
                return null;
            } catch (IOException e) {
                // The null is not cached by describe, so the next call tries again.
                return null;
            }
        }
    }
}
