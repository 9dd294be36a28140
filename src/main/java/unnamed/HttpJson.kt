/*
 * Fetches a URL with a plain HttpURLConnection and parses the body as one JSON object. Connection
 * and DNS failures become NoInternetConnectionException, a 404 throws whatever the caller's
 * notFound makes, and other non-200 statuses become IOException.
 */
package unnamed

import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import org.json.JSONObject
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException

/**
 * GETs a JSON object. An unreachable server is NoInternetConnectionException, a 404 what notFound
 * makes, any other error status an IOException.
 */
fun getJson(url: String, notFound: () -> Exception = { IOException("HTTP 404: $url") }): JSONObject {
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
        // Reading responseCode sends the request, so a connection failure surfaces here and is
        // caught below.
        if (connection.responseCode == HttpURLConnection.HTTP_NOT_FOUND) throw notFound()
        if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${connection.responseCode}: $url")
        return JSONObject(connection.inputStream.bufferedReader().readText())
    } catch (e: ConnectException) {
        throw NoInternetConnectionException(e)
    } catch (e: UnknownHostException) {
        throw NoInternetConnectionException(e)
    } finally {
        connection.disconnect()
    }
}
