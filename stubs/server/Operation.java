// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

/**
 * One operation of the API, served at one URL path. It reads the posted request and writes the
 * elements that follow responseStatus in the answer, or throws ApiException for an error answer.
 */
interface Operation {

    void answer(ApiRequest request, Xml body) throws ApiException;
}
