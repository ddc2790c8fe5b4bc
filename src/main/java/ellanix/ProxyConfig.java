package ellanix;

/**
 * An HTTP proxy as a ProxyProvider gives it: host, port and the optional user name and password.
 */
class ProxyConfig {

    final String host;
    final int port;
    final String username;
    final String password;

    ProxyConfig(String host, int port, String username, String password) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }
}
