/*
 * Describes one network flow (direction, source and destination addresses and ports, protocol and
 * domain) for use as an entry in a request's flow list. Unset values are marked with "-1" or -1;
 * direction defaults to 2 and protocol to "IP". Equality and hashing use the same five fields, so
 * instances behave consistently as set members or map keys.
 */
package com.huawei.hms.framework.wlac.wrap;

import java.util.Objects;

public class FlowProperty {
    /**
     * 流方向，默认为 2
     */
    private int direction = 2;

    /**
     * 源ip地址
     */
    private String sourceIp = "-1";

    /**
     * 发送方自定义端口
     */
    private int sourcePort = -1;

    /**
     * 目的ip地址 out-ip
     */
    private String destIp = "-1";

    /**
     * 目的端口
     */
    private int destPort = -1;

    /**
     * 协议，默认IP
     */
    private String protocol = "IP";

    private String domainName = "-1";

    /**
     * Two flows are equal when direction, destPort, sourceIp, destIp and protocol all match.
     * sourcePort and domainName are ignored, so flows that differ only in those fields compare
     * equal. The exact class check means a subclass instance never equals a FlowProperty.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj != null && FlowProperty.class == obj.getClass()
                && direction == ((FlowProperty) obj).direction
                && destPort == ((FlowProperty) obj).destPort
                && sourceIp.equals(((FlowProperty) obj).sourceIp)
                && destIp.equals(((FlowProperty) obj).destIp)
                && protocol.equals(((FlowProperty) obj).protocol);
    }

    public String getDestIp() {
        return destIp;
    }

    public int getDestPort() {
        return destPort;
    }

    public int getDirection() {
        return direction;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public int getSourcePort() {
        return sourcePort;
    }

    /**
     * Hashes exactly the fields that equals compares, so equal flows always land in the same
     * bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(direction, sourceIp, destIp, destPort, protocol);
    }

    public void setDestIp(String destIp) {
        this.destIp = destIp;
    }

    public void setDestPort(int destPort) {
        this.destPort = destPort;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public void setSourcePort(int sourcePort) {
        this.sourcePort = sourcePort;
    }

    /**
     * Prints direction, destination and protocol only; the source address, source port and domain
     * are left out.
     */
    @Override
    public String toString() {
        return "FlowProperty{"
                + "direction=" + direction
                + ", destIp='" + destIp + '\''
                + ", destPort=" + destPort
                + ", protocol='" + protocol + '\''
                + '}';
    }
}
