/*
 * Describes a target server for acceleration: destination and source addresses and ports, flow
 * direction, a domain list, and two switches for local-IP use and background-flow acceleration.
 * Equality and hashing depend only on the address, port and direction fields; the switches and the
 * domain list do not affect them. clone gives a shallow copy, so the domain list is shared between
 * copies.
 */
package com.huawei.hms.framework.wlac.wrap;

import java.util.List;
import java.util.Objects;

public class ServerInfo implements Cloneable {

    /**
     * 服务器ip地址  out-ip
     */
    private String destIp = "-1";

    /**
     * 服务器端口 out-port
     */
    private int destPort = -1;

    /**
     * 流方向，默认为 2
     */
    private int direction = 2;

    /**
     * 允许使用本地内网地址
     */
    private boolean enableLocalIP;

    /**
     * 允许后台加速 true-允许加速后台流 false-不允许加速后台流
     */
    private boolean allowBackstageAcc;

    /**
     * 服务器域名列表
     */
    private List<String> serverDomain;


    /**
     * 发送方自定义ip
     */
    private String sourceIp = "-1";

    /**
     * 发送方自定义端口
     */
    private int sourcePort = -1;

    /**
     * Object.clone copies the fields one by one, so the serverDomain list reference is shared and
     * editing that list through a clone also changes the original. The AssertionError branch is
     * reached only if super.clone returns something other than a ServerInfo.
     */
    @Override
    public ServerInfo clone() throws CloneNotSupportedException {
        Object clone = super.clone();
        if (clone instanceof ServerInfo) {
            return (ServerInfo) clone;
        }
        throw new AssertionError();
    }

    /**
     * Compares destPort, direction, sourcePort, destIp and sourceIp. The instanceof test lets a
     * subclass instance equal a ServerInfo.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof ServerInfo && getDestPort() == ((ServerInfo) obj).getDestPort() && getDirection() == ((ServerInfo) obj).getDirection() && getSourcePort() == ((ServerInfo) obj).getSourcePort() && getDestIp().equals(((ServerInfo) obj).getDestIp()) && getSourceIp().equals(((ServerInfo) obj).getSourceIp());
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

    /**
     * May return null, because the field has no initial value until setServerDomain is called.
     */
    public List<String> getServerDomain() {
        return serverDomain;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public int getSourcePort() {
        return sourcePort;
    }

    /**
     * Hashes the same five values that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getDestIp(), getDestPort(), getDirection(), getSourceIp(), getSourcePort());
    }

    public boolean isAllowBackstageAcc() {
        return allowBackstageAcc;
    }

    public boolean isEnableLocalIP() {
        return enableLocalIP;
    }

    public void setAllowBackstageAcc(boolean allowBackstageAcc) {
        this.allowBackstageAcc = allowBackstageAcc;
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

    public void setEnableLocalIP(boolean enableLocalIP) {
        this.enableLocalIP = enableLocalIP;
    }

    public void setServerDomain(List<String> serverDomain) {
        this.serverDomain = serverDomain;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public void setSourcePort(int sourcePort) {
        this.sourcePort = sourcePort;
    }

    /**
     * Prints destination, direction, source port and the background flag; sourceIp, enableLocalIP
     * and serverDomain are not included.
     */
    @Override
    public String toString() {
        return "ServerInfo{"
                + "ip='" + destIp + '\''
                + ", port=" + destPort
                + ", direction=" + direction
                + ", "
                + '\'' + ", sourcePort=" + sourcePort
                + ", isAllowBackstageAcc=" + allowBackstageAcc
                + '}';
    }

}
