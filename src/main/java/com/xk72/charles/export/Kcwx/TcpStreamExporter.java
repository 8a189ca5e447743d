/*
 * Rebuilds HTTP exchanges from the captured TCP segments of one connection and records them into a
 * session. Segments are queued per direction through addOutgoingSegment and addIncomingSegment.
 * export then gives each segment a position in mngo and lays each direction's payloads into a byte
 * buffer that starts one past the SYN. It parses the outgoing buffer as a run of keep-alive
 * requests and the incoming buffer as their responses, taking timings from timeAt, which reads the
 * mngo values export wrote.
 */
package com.xk72.charles.export.Kcwx;

import com.xk72.charles.model.Session;
import com.xk72.charles.model.Vexl;
import com.xk72.proxy.Kcwx.ArEi;
import com.xk72.proxy.ProxyEvent;
import com.xk72.proxy.ProxyException;
import com.xk72.proxy.http.HttpFields;
import com.xk72.proxy.http.HttpUtils;
import com.xk72.proxy.http.wcUQ;
import com.xk72.proxy.io.XyWk;
import com.xk72.proxy.io.vmmH;
import com.xk72.proxy.lib.UrlUtil;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tries to export HTTP request/response streams by putting together TCP segments
 */
final class TcpStreamExporter {

    /**
     * Logs under the category string given here rather than under this class's name.
     */
    private static final Logger logger = LoggerFactory.getLogger("com.xk72.charles.export.pcap.TCPStream");

    /**
     * Supplies the client address and port (EuUz, scMU) and the remote address and port (LmLY,
     * zwNx) set on each event.
     */
    private final DQJW connection;

    /**
     * Segments stay in the order they were added; export assigns positions in that order and
     * timeAt searches in it, so the order decides which segment's time is reported.
     */
    private final List<IdTU> outgoingSegments = new ArrayList<IdTU>();
    private final List<IdTU> incomingSegments = new ArrayList<IdTU>();

    TcpStreamExporter(DQJW connection) {
        this.connection = connection;
    }     

    // time of the first segment whose payload reaches past the given sequence offset
    private static Date timeAt(List<IdTU> segments, long offset) {
        // Segments without a payload are skipped, and null is returned when no payload ends past
        // the offset.
        IdTU segment = null;
        for (IdTU candidate : segments) {
            // A segment covers mngo through mngo+length-1, so mngo 1001 with 200 bytes matches
            // offset 1200 but not 1201; the first match in list order wins even if a later segment
            // actually holds that byte.
            if (candidate.yxGO != null && candidate.mngo + candidate.yxGO.length > offset) {
                segment = candidate;
                break;
            }
        }
        return segment != null ? new Date(segment.CMCp) : null;
    }

    public final boolean export(Session session) {
        boolean debug = logger.isDebugEnabled();
        
        // merge outgoing stream segments
        boolean sequenced = false;
        // Start values hold mngo of the last SYN seen in each list, and end values hold the
        // greatest mngo plus payload length.
        Long lastOutgoingStartSeq = null;
        Long lastOutgoingEndSeq = null;
        Long lastIncomingStartSeq = null;
        Long lastIncomingEndSeq = null;
        // Each direction gets a fresh BbEB, and every segment's njic goes through it in list order
        // to produce the mngo used for placement and timing.
        BbEB seq = new BbEB();
        for (IdTU segment : outgoingSegments) {
            segment.mngo = seq.EuUz(segment.njic);
            if (segment.yDNb) {
                if (debug) logger.debug("Out #" + segment.njic + " SYN");
                lastOutgoingStartSeq = segment.mngo;
                sequenced = true;
            }
            if (segment.yxGO != null) {
                if (debug) logger.debug("Out #" + segment.njic + " payload " + segment.yxGO.length);
                if (lastOutgoingEndSeq == null || segment.mngo + segment.yxGO.length > lastOutgoingEndSeq) {
                    lastOutgoingEndSeq = segment.mngo + segment.yxGO.length;
                }
            }
        }

        // merge incoming segments
        seq = new BbEB();
        for (IdTU segment : incomingSegments) {
            segment.mngo = seq.EuUz(segment.njic);
            if (segment.yDNb) {
                if (debug) logger.debug("In #" + segment.njic + " SYN");
                lastIncomingStartSeq = segment.mngo;
                sequenced = true;
            }
            if (segment.yxGO != null) {
                if (debug) logger.debug("In #" + segment.njic + " payload " + segment.yxGO.length);
                if (lastIncomingEndSeq == null || segment.mngo + segment.yxGO.length > lastIncomingEndSeq) {
                    lastIncomingEndSeq = segment.mngo + segment.yxGO.length;
                }
            }
        }

        // do we have enough?
        if (sequenced && lastOutgoingStartSeq != null && lastOutgoingEndSeq != null && lastIncomingStartSeq != null && lastIncomingEndSeq != null) {
            // Reaching here needs a SYN and at least one payload array in each direction;
            // otherwise export returns false without building anything.
            if (debug) {
                logger.debug("Out range: #" + lastOutgoingStartSeq + " -> #" + lastOutgoingEndSeq);
                logger.debug("In range: #" + lastIncomingStartSeq + " -> #" + lastIncomingEndSeq);
            }

            // okay, so we have our seq numbers, and should be able to tell how much we need to allocate
            long outgoingRange = lastOutgoingEndSeq - lastOutgoingStartSeq;
            // A range runs from the SYN to one past the last payload byte, so it is one larger
            // than the data: a SYN at 1000 and payload ending at 1501 give 501 for 500 bytes.
            long incomingRange = lastIncomingEndSeq - lastIncomingStartSeq;
            // Arrays are int-sized, and a negative range means the furthest payload ends before
            // the last SYN.
            if (outgoingRange < 0 || outgoingRange > Integer.MAX_VALUE || incomingRange < 0 || incomingRange > Integer.MAX_VALUE) {
                if (debug) logger.debug("Sequence range cannot be placed in a buffer");
                return false;
            }
            int outgoingLengthEstimate = (int) outgoingRange;
            int incomingLengthEstimate = (int) incomingRange;
            if (debug) {
                logger.debug("Out length estimate: " + outgoingLengthEstimate);
                logger.debug("In length estimate: " + incomingLengthEstimate);
            }
            
            // create buffers
            // note that theoretically outgoingLengthEstimate will be bigger than the real size, but only the amount we
            // need will go into the stream
            byte[] outgoingBuffer = new byte[outgoingLengthEstimate];
            byte[] incomingBuffer = new byte[incomingLengthEstimate];

            // place outgoing segments
            int setLengthOutgoing = 0;
            for (IdTU segment : outgoingSegments) {
                if (segment.yxGO != null && segment.yxGO.length > 0) {
                    // Buffer index 0 is the first position after the SYN: with the SYN at 1000, a
                    // segment at 1001 lands at 0 and one at 1201 lands at 200.
                    long position = segment.mngo - lastOutgoingStartSeq - 1;
                    // A segment that starts at or before the SYN, or runs past the buffer, is
                    // skipped whole rather than clipped.
                    if (position < 0 || position + segment.yxGO.length > outgoingBuffer.length) {
                        if (debug) logger.debug("Out #" + segment.njic + " outside of stream range");
                        continue;
                    }
                    int offset = (int) position;
                    // Overlapping segments are copied in list order, so later ones overwrite
                    // earlier bytes; gaps stay zero.
                    System.arraycopy(segment.yxGO, 0, outgoingBuffer, offset, segment.yxGO.length);
                    // The filled length stops at the furthest byte written, which keeps the spare
                    // slot at the end of the estimate out of the stream.
                    setLengthOutgoing = Math.max(setLengthOutgoing, offset + segment.yxGO.length) ;
                }
            }

            // place incoming segments
            int setLengthIncoming = 0;
            for (IdTU segment : incomingSegments) {
                if (segment.yxGO != null && segment.yxGO.length > 0) {
                    long position = segment.mngo - lastIncomingStartSeq - 1;
                    if (position < 0 || position + segment.yxGO.length > incomingBuffer.length) {
                        if (debug) logger.debug("In #" + segment.njic + " outside of stream range");
                        continue;
                    }
                    int offset = (int) position;
                    System.arraycopy(segment.yxGO, 0, incomingBuffer, offset, segment.yxGO.length);
                    setLengthIncoming = Math.max(setLengthIncoming, offset + segment.yxGO.length);
                }
            }

            ArEi listener = new com.xk72.proxy.http.ArEi();
            listener.EuUz(new Vexl(session));

            // Both streams live across the loop below, so each pass resumes where the previous
            // request and response ended.
            com.xk72.GSbL.xwxw outgoingStream = new com.xk72.GSbL.xwxw(new ByteArrayInputStream(outgoingBuffer, 0, setLengthOutgoing));
            com.xk72.GSbL.xwxw incomingStream = new com.xk72.GSbL.xwxw(new ByteArrayInputStream(incomingBuffer, 0, setLengthIncoming));

            com.xk72.proxy.io.ArEi outgoingProtocol = new com.xk72.proxy.io.ArEi(outgoingStream);
            com.xk72.proxy.io.ArEi incomingProtocol = new com.xk72.proxy.io.ArEi(incomingStream);

            // assumes keep-alive
            int index = 0;
            // Each pass reads one request and its response; the loop stops when requests run out,
            // when the response step returns true, or on the first exception.
            do {
                ProxyEvent event = new ProxyEvent(listener);
                try {

                    // The stream position is relative to the buffer, which begins one past the
                    // SYN, so the start sequence plus 1 is added back to find the segment that
                    // holds the next request byte.
                    Date start = timeAt(outgoingSegments, outgoingStream.EuUz() + lastOutgoingStartSeq + 1);
                    event.setStartTime(start);
                    event.setRequestBeginTime(start);

                    event.setClientAddress(connection.EuUz);
                    event.setClientPort(connection.scMU);
                    event.setKeptAlive(index > 0);
                    event.setClientKeptAlive(index > 0);

                    HttpFields request;
                    try {
                        request = outgoingProtocol.EuUz(true);
                    } catch (EOFException e) {
                        // Running out of request bytes ends the loop normally, and export still
                        // returns true even if no request was read.
                        break;
                    }

                    listener.b_(event);
                    event.setRequestHeader(request);

                    event.setMethod(request.getRequestMethod());
                    event.setProtocolVersion(request.getRequestProtocolVersion());

                    String requestString = request.getRequestString();
                    try {
                        URL url = UrlUtil.EuUz(requestString);
                        event.setProtocol(url.getProtocol());
                        event.setHost(url.getHost());
                        event.setPort(url.getPort());
                        event.setPath(url.getPath());
                        event.setQuery(url.getQuery());
                    } catch (MalformedURLException e) {
                        // The request target becomes the file, and the host comes from
                        // request.getHost(): "example.com:8080" gives port 8080, "example.com:abc"
                        // gives port -1, and "[::1]" keeps the whole string as host with port -1.
                        event.setProtocol("http");
                        event.setFile(requestString);
                        String host = request.getHost();
                        if (host != null) {
                            // An IPv6 literal ("[::1]:8080") has colons within its brackets, so
                            // only a colon after the last ']' starts the port.
                            int colon = host.lastIndexOf(':');
                            if (colon != -1 && colon > host.lastIndexOf(']')) {
                                event.setHost(host.substring(0, colon));
                                try {
                                    event.setPort(Integer.parseInt(host.substring(colon + 1)));
                                } catch (NumberFormatException nfe) {
                                    event.setPort(-1);
                                }
                            } else {
                                event.setHost(host);
                                event.setPort(-1);
                            }
                        } else {
                            // With no host on the request, the connection's LmLY address and zwNx
                            // port are used, which are also set as the remote address below.
                            event.setHost(connection.LmLY.getHostAddress());
                            event.setPort(connection.zwNx);
                        }
                    }
                    try {
                        // An unsupported protocol leaves the default port unset.
                        event.setDefaultPort(HttpUtils.LmLY(event.getProtocol()));
                    } catch (HttpUtils.UnsupportedProtocolException e) {
                        // ignore - we did our best
                    }

                    listener.LmLY(event);
                    listener.scMU(event);
                    listener.zwNx(event);

                    event.setRemoteAddress(connection.LmLY);
                    event.setRemotePort(connection.zwNx);

                    com.xk72.proxy.wbQa clientProtocol = new com.xk72.proxy.wbQa(null, null, incomingProtocol, new XyWk(new vmmH()));
                    
                    wcUQ connector = new wcUQ(listener, event, outgoingProtocol, new XyWk(new vmmH()), clientProtocol, false, true);
                    connector.EuUz(request, false, false);

                    // Without the 1 for the SYN the sum points at the last byte consumed, so the
                    // request completes at the segment that carries its final byte.
                    Date endRequest = timeAt(outgoingSegments, lastOutgoingStartSeq + outgoingStream.EuUz());
                    // The extra 1 turns bytes consumed into the position of the next response
                    // byte: with the SYN at 5000 and nothing read yet, the lookup is for 5001.
                    Date responseStart = timeAt(incomingSegments, lastIncomingStartSeq + incomingStream.EuUz() + 1);

                    // The inner EuUz(false) result feeds the response step, whose return value
                    // decides whether the loop stops after this pair.
                    boolean closed = connector.EuUz(request, connector.EuUz(false), false, false, false);
                    // This is the position of the last byte read: after 600 bytes it is 5600,
                    // which passes the end 5401 of a 400-byte segment at 5001 and matches one at
                    // 5401.
                    Date done = timeAt(incomingSegments, lastIncomingStartSeq + incomingStream.EuUz());

                    event.setStartTime(start);
                    event.setRequestBeginTime(start);
                    event.setRequestCompleteTime(endRequest);
                    event.setResponseBeginTime(responseStart);
                    event.setEndTime(done);

                    listener.mngo(event);

                    if (closed) break;

                } catch (IOException e) {
                    // The exception is attached to the event and reported through yxGO; a
                    // ProxyException from that report is dropped, the loop ends, and export still
                    // returns true.
                    logger.warn(e.toString(), e);
                    event.setException(e);
                    try {
                        listener.yxGO(event);
                    } catch (ProxyException ignore) {
                    }
                    break;
                } catch (ProxyException e) {
                    logger.warn(e.toString(), e);
                    event.setException(e);
                    try {
                        listener.yxGO(event);
                    } catch (ProxyException ignore) {
                    }
                    break;
                }
            } while(++index >= 0);

            return true;
        } else {
            return false;
        }
    }

    public final void addOutgoingSegment(IdTU segment) {
        outgoingSegments.add(segment);
    }

    public final void addIncomingSegment(IdTU segment) {
        incomingSegments.add(segment);
    }

    public final DQJW getConnection() {
        return connection;
    }
}
