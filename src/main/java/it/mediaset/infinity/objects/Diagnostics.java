/*
 * Simple XML-mapped diagnostics record holding client and server IPs. Its timestamp is the
 * creation time in milliseconds and has no XML annotation.
 */
package it.mediaset.infinity.objects;

import java.io.Serializable;

import org.simpleframework.xml.Element;

@Element(name = "diagnostics")
public class Diagnostics implements Serializable {

    private static final long serialVersionUID = 1L;

    public Diagnostics() {}

    public long timestamp = System.currentTimeMillis();

    @Element(name = "clientip")
    public String clientip;

    @Element(name = "serverip")
    public String serverip;

}
