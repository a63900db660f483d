/*
 * Runs the app's ConfigApi against a local HttpServer, with Retrofit configured the way api
 * describes. The tests check how ResultCallAdapterFactory turns responses and thrown exceptions
 * into Result values. The handler reads status and body on each request, so a test changes them
 * between calls on the same api.
 */
package app.api

import android.app.Application
import app.api.adapter.ResultCallAdapterFactory
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import com.welnozo.api.ConfigApi
import com.welnozo.base.ApiException
import com.welnozo.base.Result
import java.io.IOException
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResultCallTest {
    private lateinit var server: HttpServer
    private var status = 200
    private var body = ""

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port; api reads the actual one from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            // For HttpServer a length of -1 means the response has no body, which 204 requires;
            // any other status sends body with its exact length.
            exchange.sendResponseHeaders(status, if (status == 204) -1 else bytes.size.toLong())
            if (status != 204) exchange.responseBody.write(bytes)
            exchange.close()
        }
        server.start()
    }

    @After
    fun tearDown() = server.stop(0)

    /** A Retrofit built as ApiClient builds it, against the local server, with an optional failing interceptor. */
    private fun api(failure: IOException? = null) = Retrofit.Builder()
        .baseUrl("http://127.0.0.1:${server.address.port}/")
        .client(OkHttpClient.Builder().apply { if (failure != null) addInterceptor { throw failure } }.build())
        .addCallAdapterFactory(ResultCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .build().create(ConfigApi::class.java)

    @Test
    fun responsesMapToResults() = runBlocking {
        val api = api()
        body = """{"status":1,"message":"ok","data":{"vgfName":"free"}}"""
        val success = api.postConfig(JsonObject()) as Result.Success
        assertEquals("free", success.data.data.vgfName)

        status = 204
        assertEquals(Result.Failure(-1, "data is null"), api.postConfig(JsonObject()))

        status = 500
        assertEquals(Result.Failure(-2, "Server error. Please try again latter."), api.postConfig(JsonObject()))
    }

    @Test
    fun failuresMapToResults() = runBlocking {
        // The interceptor throws the given exception before any request is sent. An ApiException
        // becomes a Failure with its own code and message, so ApiException is an IOException
        // subtype here.
        assertEquals(Result.Failure(7, "banned"), api(ApiException(7, "banned")).postConfig(JsonObject()))
        // Any other IOException maps to code -3, with a message that includes the exception's
        // text.
        val unknown = api(IOException("socket closed")).postConfig(JsonObject()) as Result.Failure
        assertEquals(-3, unknown.errorCode)
        assertTrue(unknown.errorMsg.contains("socket closed"))
    }
}
