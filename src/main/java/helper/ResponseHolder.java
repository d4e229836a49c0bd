/*
 * A single mutable slot. getResponse returns the last text passed to setResponse, and null before
 * any call.
 */
package helper;

/**
 * Holds a server response's text between the request callback and its parser.
 */
public class ResponseHolder {
    private String response;

    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
