/*
 * Holds one connection source in a final field.
 */
package app.service;

import connection.ConnectionSource;

public final class ServiceRef {

    public final ConnectionSource service;

    public ServiceRef(ConnectionSource service) {
        this.service = service;
    }

}
