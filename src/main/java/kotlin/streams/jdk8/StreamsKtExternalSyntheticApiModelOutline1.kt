/*
 * Holds no state; each JVM-static function forwards its arguments to one library call and returns
 * that result unchanged.
 */
package kotlin.streams.jdk8

import java.util.StringJoiner
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.internal.`ClassValueCtorCache$cache$1`

// Static helpers that wrap calls to newer JDK APIs.
object StreamsKtExternalSyntheticApiModelOutline1 {
    @JvmStatic
    public fun lookupInCache(cache: `ClassValueCtorCache$cache$1`, clazz: Class<*>): Any? {
        // The result is whatever the cache's get yields for this class, and may be null.
        return cache.get(clazz)
    }

    @JvmStatic
    public fun createStringJoiner(delimiter: CharSequence, prefix: CharSequence, suffix: CharSequence): StringJoiner {
        return StringJoiner(delimiter, prefix, suffix)
    }

    @JvmStatic
    public fun createCompletableFuture(): CompletableFuture<Any> {
        // The future starts incomplete, and the caller must complete it.
        return (CompletableFuture<Any>())
    }
}
