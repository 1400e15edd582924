package connection;

/**
 * Stand-in for the Google Play services type that app.service.ServiceRef holds (the class is not
 * identified).
 */
public interface ConnectionSource {
}
