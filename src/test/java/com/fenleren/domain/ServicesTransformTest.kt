/*
 * Checks how ServicesTransform turns Retrofit calls into Results, using a JDK HttpServer on a free
 * loopback port that answers every path with the current status and body fields. answer sets those
 * two fields and then makes the forgetPassword call synchronously through a fresh Retrofit client.
 * One test maps several statuses to failure reasons and keeps the server's message. The other
 * stops the server first so that the call cannot connect. The server is stopped after each test.
 */
package com.fenleren.domain

import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.core.casesHandler.ServicesTransform
import com.fenleren.domain.gateways.serverGateways.authorization.AuthenticationApis
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetSocketAddress

class ServicesTransformTest {

    private var status = 200
    private var body = ""
    /**
     * Port 0 lets the system pick a free port, which is read back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val bytes = body.toByteArray()
            // For sendResponseHeaders, -1 means no body, which a 204 must not have. Any other
            // status sends exactly the body's byte length.
            exchange.sendResponseHeaders(status, if (status == 204) -1 else bytes.size.toLong())
            if (status != 204) exchange.responseBody.write(bytes)
            exchange.close()
        }
        start()
    }

    /**
     * The port parameter lets noServerIsOffline aim at a port whose server is already stopped. The
     * base URL ends in a slash because Retrofit rejects one that does not.
     */
    private fun api(port: Int = server.address.port) = Retrofit.Builder()
        .baseUrl("http://127.0.0.1:$port/api/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AuthenticationApis::class.java)

    private fun answer(status: Int, body: String): Results<*> {
        this.status = status
        this.body = body
        return ServicesTransform.transform(api().forgetPassword("500000001", "966"))
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun statusesMapToResults() {
        val success = answer(200, """{"message":"Code sent","data":null}""")
        assertTrue(success is Results.Success)
        assertEquals("Code sent", (success as Results.Success).message)

        // By these expectations, a 204 with no body counts as an unknown failure, not a success.
        val cases = listOf(
            401 to Results.FailureReason.UNAUTHORIZED,
            422 to Results.FailureReason.USER_SIDE,
            500 to Results.FailureReason.SERVER_SIDE,
            204 to Results.FailureReason.UNKNOWN_REASON
        )
        for ((code, reason) in cases) {
            val error = answer(code, """{"message":"Phone not found"}""") as Results.Error
            assertEquals("status $code", reason, error.reason)
        }
        assertEquals("Phone not found", (answer(422, """{"message":"Phone not found"}""") as Results.Error).message)
    }

    @Test
    fun noServerIsOffline() {
        // The port is read before stopping, so the request goes to an address with nothing
        // listening, and that refused connection is expected to map to OFFLINE.
        val port = server.address.port
        server.stop(0)
        val error = ServicesTransform.transform(api(port).forgetPassword("500000001", "966")) as Results.Error
        assertEquals(Results.FailureReason.OFFLINE, error.reason)
    }
}
