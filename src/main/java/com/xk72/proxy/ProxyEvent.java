/*
 * Carries everything known about one proxied exchange: timings, client and remote endpoints,
 * request line parts, headers, captured bodies, sizes and any exception. The fields are filled
 * stage by stage through plain setters. getFile, getOrigin and getUrl rebuild the URL from
 * protocol, host, port, path and query.
 */
package com.xk72.proxy;

import com.xk72.proxy.http.HttpFields;

import java.net.InetAddress;
import java.util.Date;

public class ProxyEvent {
    /**
     * Timestamps of the exchange's stages; each stays null until its stage sets it.
     */
    private Date startTime, requestBeginTime, requestCompleteTime, responseBeginTime, endTime;
    private InetAddress clientAddress, remoteAddress;
    /**
     * port and defaultPort start at -1, meaning unset. getOrigin prints the port only when it is
     * set and differs from defaultPort.
     */
    private int clientPort, remotePort, port = -1, defaultPort = -1;
    private boolean keptAlive, clientKeptAlive;
    private HttpFields requestHeader, responseHeader;
    private String method, protocolVersion, protocol, host, path, query;
    /**
     * The relay stores these bodies unchunked but still content-encoded; they are null until
     * stored.
     */
    private byte[] requestBody, responseBody;
    /**
     * The relay computes each size as header text length plus body bytes.
     */
    private long requestSize, responseSize;
    private Exception exception;

    public ProxyEvent(com.xk72.proxy.Kcwx.ArEi listener) {
    }

    public void setFile(String file) {
        // Splits at the first '?', so "/a?b=1?c" gives path "/a" and query "b=1?c". With no '?',
        // the query is set to null, which clears any earlier query.
        int question = file.indexOf('?');
        setPath(question < 0 ? file : file.substring(0, question));
        setQuery(question < 0 ? null : file.substring(question + 1));
    }

    /** The path and query as in an origin-form request line. */
    public String getFile() {
        // A null or empty path becomes "/". A non-null query adds "?" even when it is empty, so
        // path "/x" with query "" gives "/x?".
        return (path == null || path.isEmpty() ? "/" : path) + (query != null ? "?" + query : "");
    }

    /** scheme://host[:port], the port left out when it is the default one. */
    public String getOrigin() {
        return protocol + "://" + host + (port != -1 && port != defaultPort ? ":" + port : "");
    }

    public String getUrl() {
        return getOrigin() + getFile();
    }

    public int getStatus() {
        // 0 until a response header is stored; after that, the status code parsed from the
        // response's first line.
        return responseHeader != null ? responseHeader.getResponseStatus() : 0;
    }

    public void setStartTime(Date startTime) { this.startTime = startTime; }
    public Date getStartTime() { return startTime; }
    public void setRequestBeginTime(Date requestBeginTime) { this.requestBeginTime = requestBeginTime; }
    public void setRequestCompleteTime(Date requestCompleteTime) { this.requestCompleteTime = requestCompleteTime; }
    public Date getRequestCompleteTime() { return requestCompleteTime; }
    public void setResponseBeginTime(Date responseBeginTime) { this.responseBeginTime = responseBeginTime; }
    public void setEndTime(Date endTime) { this.endTime = endTime; }
    public Date getEndTime() { return endTime; }
    public void setClientAddress(InetAddress clientAddress) { this.clientAddress = clientAddress; }
    public InetAddress getClientAddress() { return clientAddress; }
    public void setClientPort(int clientPort) { this.clientPort = clientPort; }
    public int getClientPort() { return clientPort; }
    public void setRemoteAddress(InetAddress remoteAddress) { this.remoteAddress = remoteAddress; }
    public InetAddress getRemoteAddress() { return remoteAddress; }
    public void setRemotePort(int remotePort) { this.remotePort = remotePort; }
    public int getRemotePort() { return remotePort; }
    public void setKeptAlive(boolean keptAlive) { this.keptAlive = keptAlive; }
    public boolean isKeptAlive() { return keptAlive; }
    public void setClientKeptAlive(boolean clientKeptAlive) { this.clientKeptAlive = clientKeptAlive; }
    public void setRequestHeader(HttpFields requestHeader) { this.requestHeader = requestHeader; }
    public HttpFields getRequestHeader() { return requestHeader; }
    public void setResponseHeader(HttpFields responseHeader) { this.responseHeader = responseHeader; }
    public HttpFields getResponseHeader() { return responseHeader; }
    public void setMethod(String method) { this.method = method; }
    public String getMethod() { return method; }
    public void setProtocolVersion(String protocolVersion) { this.protocolVersion = protocolVersion; }
    public String getProtocolVersion() { return protocolVersion; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
    public String getProtocol() { return protocol; }
    public void setHost(String host) { this.host = host; }
    public String getHost() { return host; }
    public void setPort(int port) { this.port = port; }
    public int getPort() { return port; }
    public void setPath(String path) { this.path = path; }
    public String getPath() { return path; }
    public void setQuery(String query) { this.query = query; }
    public String getQuery() { return query; }
    public void setDefaultPort(int defaultPort) { this.defaultPort = defaultPort; }
    public void setRequestBody(byte[] requestBody) { this.requestBody = requestBody; }
    public byte[] getRequestBody() { return requestBody; }
    public void setResponseBody(byte[] responseBody) { this.responseBody = responseBody; }
    public byte[] getResponseBody() { return responseBody; }
    public void setRequestSize(long requestSize) { this.requestSize = requestSize; }
    public long getRequestSize() { return requestSize; }
    public void setResponseSize(long responseSize) { this.responseSize = responseSize; }
    public long getResponseSize() { return responseSize; }
    public void setException(Exception exception) { this.exception = exception; }
    public Exception getException() { return exception; }
}
