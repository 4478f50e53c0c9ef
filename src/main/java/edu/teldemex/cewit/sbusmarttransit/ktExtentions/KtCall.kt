/*
 * Wraps Retrofit's callback-style enqueue so callers pass Kotlin lambdas. Both overloads go
 * through one Callback: the success lambda gets only a non-null body, and every other outcome is
 * logged and then passed to the failure lambda. A transport error passes its Throwable, while a
 * non-2xx response or an empty body passes null.
 */
package edu.teldemex.cewit.sbusmarttransit.ktExtentions

import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The default failure handler logs the message, or a fixed text when the throwable or its message
 * is null.
 */
private val logFailure: (Throwable?) -> Unit = { t -> Log.e("CALLBACK", t?.message ?: "DEFAULT REST ERROR")}

/**
 * A lone trailing lambda, as in enqueue { … }, is the success callback too.
 */
fun <T : Any> Call<T>.enqueue(success: (T) -> Unit) = enqueue(success, logFailure)

fun <T : Any> Call<T>.enqueue(success: (T) -> Unit, failure: (Throwable?) -> Unit = logFailure) {
    this.enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>?, t: Throwable?) {
            Log.e("CALLBACK", "Retrofit had an error")
            failure(t)
        }

        override fun onResponse(call: Call<T>?, response: Response<T>?) {
            // A null response counts as unsuccessful, so it also ends in failure(null).
            if (response != null && response.isSuccessful) {
                val responseData = response.body()
                if(responseData != null)
                    success(responseData)
                else {
                    Log.e("CALLBACK", "Response body was null")
                    failure(null)
                }
            }
            else {
                Log.e("CALLBACK", "Response was not successful")
                failure(null)
            }
        }
    })
}
