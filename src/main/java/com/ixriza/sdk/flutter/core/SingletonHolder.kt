/*
 * Lazily creates one T through the creator using double-checked locking; the argument is used only
 * by the call that creates the instance, and later arguments are ignored.
 */
package com.ixriza.sdk.flutter.core

open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {

    @Volatile
    private var instance: T? = null

    fun getInstance(argA: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator(argA)
                instance = created
                created
            }
        }
    }
}
