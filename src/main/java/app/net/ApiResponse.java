package app.net;

/**
 * Base of the service's query responses.
 */
public class ApiResponse {
}
