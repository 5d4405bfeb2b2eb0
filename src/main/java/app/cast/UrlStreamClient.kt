/*
 * Gives jUPnP a blocking HTTP transport: sendRequest copies a jUPnP request's method, headers and
 * body onto an HttpURLConnection, sends it, and turns the status, headers and body back into a
 * jUPnP response. Timeouts and the user agent come from a client configuration built on the given
 * executor. Any IOException becomes a null response, and the connection is disconnected on every
 * path.
 */
package app.cast

import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.ExecutorService
import org.jupnp.model.message.StreamRequestMessage
import org.jupnp.model.message.StreamResponseMessage
import org.jupnp.model.message.UpnpHeaders
import org.jupnp.model.message.UpnpMessage
import org.jupnp.model.message.UpnpResponse
import org.jupnp.transport.spi.AbstractStreamClientConfiguration
import org.jupnp.transport.spi.StreamClient
import org.jupnp.transport.spi.StreamClientConfiguration

/**
 * jUPnP's HTTP client over HttpURLConnection: it fetches device and service descriptions and posts
 * SOAP actions. jUPnP's own client needs Jetty, which the app does not ship. Methods that
 * HttpURLConnection cannot send (SUBSCRIBE, UNSUBSCRIBE) fail, so no events are subscribed.
 */
class UrlStreamClient(executor: ExecutorService) : StreamClient<StreamClientConfiguration> {

    /**
     * Anonymous subclass of the abstract configuration, used for its timeout and user-agent
     * values.
     */
    private val configuration = object : AbstractStreamClientConfiguration(executor) {}

    override fun getConfiguration(): StreamClientConfiguration = configuration

    override fun stop() {}

    override fun sendRequest(request: StreamRequestMessage): StreamResponseMessage? {
        val operation = request.operation
        val connection = operation.uri.toURL().openConnection() as HttpURLConnection
        try {
            connection.requestMethod = operation.httpMethodName
            // timeoutSeconds covers connecting and reading alike; 10 s gives 10000 ms for each.
            connection.connectTimeout = configuration.timeoutSeconds * 1000
            connection.readTimeout = configuration.timeoutSeconds * 1000
            connection.setRequestProperty(
                "User-Agent",
                configuration.getUserAgentValue(request.udaMajorVersion, request.udaMinorVersion)
            )
            // Each value of a multi-valued header is added on its own, so every value is sent.
            for ((name, values) in request.headers) {
                values.forEach { connection.addRequestProperty(name, it) }
            }
            if (request.hasBody()) {
                val body = if (request.bodyType == UpnpMessage.BodyType.STRING) {
                    // A string body is encoded in the charset its content type declares, or in
                    // UTF-8 when it declares none.
                    request.bodyString.toByteArray(request.contentTypeCharset ?: Charsets.UTF_8)
                } else {
                    request.bodyBytes
                }
                connection.doOutput = true
                connection.outputStream.use { it.write(body) }
            }
            val code = connection.responseCode
            // HttpURLConnection throws on inputStream for error codes, so a body at 400 or above
            // is read from errorStream, which may be null.
            val body = (if (code >= 400) connection.errorStream else connection.inputStream)
                ?.use { it.readBytes() }
            val response = StreamResponseMessage(UpnpResponse(code, connection.responseMessage ?: ""))
            // The status line sits under a null key in headerFields; filtering it out copies only
            // named headers.
            response.headers = UpnpHeaders(connection.headerFields.filterKeys { it != null })
            if (body != null && body.isNotEmpty()) {
                // Text or untyped bodies are stored as characters, anything else as raw bytes.
                if (response.isContentTypeMissingOrText) {
                    response.setBodyCharacters(body)
                } else {
                    response.setBody(UpnpMessage.BodyType.BYTES, body)
                }
            }
            return response
        } catch (e: IOException) {
            // jUPnP treats a null response as a failed request.
            return null
        } finally {
            connection.disconnect()
        }
    }
}
