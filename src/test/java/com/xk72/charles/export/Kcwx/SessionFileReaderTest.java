package com.xk72.charles.export.Kcwx;

import static org.junit.Assert.assertEquals;

import com.xk72.charles.model.*;
import com.xk72.proxy.ProxyEvent;

import java.io.*;
import java.util.Scanner;

import org.junit.Test;

/** a.*: GET /one (chunked, gzipped) and POST /two?x=1 on one connection, then one without SYN. */
public class SessionFileReaderTest {
    @Test
    public void capturesOfEachKind() throws IOException {
        for (String name : new String[] {"a.pcap", "a.pcapng.gz", "a.snoop"}) {
            Session session = new Session();
            SessionFileReader.read(new File("src/test/resources/" + name), session);
            String text = "";
            for (ModelNode node : session.getChildren().get(0).getChildren()) {
                ProxyEvent e = ((Transaction) node).getEvent();
                text += e.getUrl() + " " + e.getStatus() + " " + new String(((Transaction) node).getDecodedRequestBody()) + " "
                        + new Scanner(((Transaction) node).getDecodedResponseBodyStream()).nextLine() + " " + e.isKeptAlive() + " "
                        + e.getClientAddress() + ":" + e.getClientPort() + " " + e.getStartTime().getTime() % 100 + ", ";
            }
            assertEquals("1 http://127.0.0.1:8080/one 200  hello world false /127.0.0.3:40000 8, "
                    + "http://127.0.0.1:8080/two?x=1 201 a=1 done true /127.0.0.3:40000 10, ", session.getChildren().size() + " " + text);
        }
    }

    @Test(expected = IOException.class)
    public void otherKindIsRefused() throws IOException {
        SessionFileReader.read(new File("pom.xml"), new Session());
    }
}
