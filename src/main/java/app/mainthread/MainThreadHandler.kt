/*
 * Builds an asynchronous Handler for a looper through reflection: createAsync on API 28 and later,
 * the hidden three-argument constructor before that, and a plain Handler when that constructor is
 * absent. The main-looper dispatcher wraps such a handler.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

fun createHandler(looper: Looper): Handler {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val createAsync = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        // createAsync is static, so it is invoked with a null receiver.
        createAsync.invoke(null, looper) as Handler
    } else {
        try {
            Handler::class.java
                .getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
                .newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            // Hidden constructor absent. Fall back to non-async constructor
            Handler(looper)
        }
    }
}

/**
 * Any exception while creating the handler leaves the dispatcher null instead of failing
 * initialization.
 */
private val mainDispatcher: HandlerDispatcher? = runCatching {
    createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
}.getOrNull()

@Volatile
private var choreographer: Choreographer? = null
