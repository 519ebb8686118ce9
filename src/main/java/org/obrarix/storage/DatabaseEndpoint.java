/*
 * Holds the username, password and URL of one database connection, fixed at construction.
 */
package org.obrarix.storage;

public final class DatabaseEndpoint {
    public final String username;
    public final String password;
    public final String url;

    public DatabaseEndpoint(String username, String password, String url) {
        this.username = username;
        this.password = password;
        this.url = url;
    }
}
