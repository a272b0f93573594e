/*
 * Stores conversion data into ProjectParams and rebuilds URLs with a new host.
 */
package it.company.api.hard

import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL

class InitalizerInstance {
    fun parseData(conversionData: Map<String, String>) {
        ProjectParams.conversionMap = conversionData
    }

    companion object {
        /**
         * One shared instance, created when the companion loads.
         */
        val getInstance = InitalizerInstance()

        @Throws(URISyntaxException::class, MalformedURLException::class)
        fun replaceHostInUrl(url: String, host: String): String {
            val uri = URI(url)
            val origin = URI(uri.scheme, uri.userInfo, host, uri.port, null, null, null).toString()
            return URL(origin + (uri.rawPath ?: "") + (uri.rawQuery?.let { "?$it" } ?: "") + (uri.rawFragment?.let { "#$it" } ?: "")).toString()
        }
    }
}
