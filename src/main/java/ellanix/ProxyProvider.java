package ellanix;

/**
 * A source of the HTTP proxy to use for the update downloads, such as the proxy of the current
 * mobile APN (ApnProxyProvider); null when there is none.
 */
interface ProxyProvider {

    ProxyConfig getProxy();
}
