// Stand-in for RxLife-Coroutine (rxLifeScope), written from the app's calls: RxLifeScope with only the members it uses.
package androidx.lifecycle

import android.os.Handler
import android.os.Looper
import java.io.Closeable
import java.util.WeakHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Stand-in for RxLife-Coroutine's RxLifeScope: a main-thread coroutine scope whose launch() runs
// onStart, then the block, handing any failure to onError and always calling onFinally. It is
// cancelled when its ViewModel is cleared or its lifecycle is destroyed.
class RxLifeScope : Closeable {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launch(block, null)

    fun launch(
        block: suspend CoroutineScope.() -> Unit,
        onError: ((Throwable) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onFinally: (() -> Unit)? = null
    ): Job = scope.launch {
        try {
            onStart?.invoke()
            block()
        } catch (e: Throwable) {
            // A cancelled scope (screen gone) reports nothing.
            if (e is CancellationException && !isActive) return@launch
            if (onError != null) onError(e) else e.printStackTrace()
        } finally {
            onFinally?.invoke()
        }
    }

    /** Cancels every coroutine launched here; later launches do nothing. */
    override fun close() {
        scope.cancel()
    }
}

private const val VIEW_MODEL_KEY = "androidx.lifecycle.RxLifeScope.JOB_KEY"

/** A scope kept on the ViewModel (its tag map) and closed by ViewModel.clear(). */
val ViewModel.rxLifeScope: RxLifeScope
    get() {
        val existing: RxLifeScope? = getTag(VIEW_MODEL_KEY)
        return existing ?: setTagIfAbsent(VIEW_MODEL_KEY, RxLifeScope())
    }

private val lifecycleScopes = WeakHashMap<Lifecycle, RxLifeScope>()

/** A scope per lifecycle, closed on ON_DESTROY (at once if the lifecycle is already destroyed). */
val LifecycleOwner.rxLifeScope: RxLifeScope
    get() {
        val lifecycle = lifecycle
        synchronized(lifecycleScopes) {
            lifecycleScopes[lifecycle]?.let { return it }
            val scope = RxLifeScope()
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                scope.close()
                return scope
            }
            lifecycleScopes[lifecycle] = scope
            val observer = object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.lifecycle.removeObserver(this)
                        synchronized(lifecycleScopes) { lifecycleScopes.remove(lifecycle) }
                        scope.close()
                    }
                }
            }
            // Lifecycle observers may only be added on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                lifecycle.addObserver(observer)
            } else {
                Handler(Looper.getMainLooper()).post { lifecycle.addObserver(observer) }
            }
            return scope
        }
    }
