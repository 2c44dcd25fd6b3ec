/*
 * Operation base that also carries the target server URL; its setter can be chained.
 */
package dataq.core.operation;

public abstract class HttpOperation extends AbstractOperation {
    private String serverUrl;

    public String getServerUrl() {
        return serverUrl;
    }

    public HttpOperation setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }
}
