/*
 * Keeps one shared ApiExceptionConfig whose disposeException hands each error code and message to
 * the Builder given to setBuilder. If no Builder is set, getInstance installs one that ignores
 * errors.
 */
package com.app.base.response

class ApiExceptionConfig {

    companion object {

        private var builder: Builder? = null

        private var config: ApiExceptionConfig? = null

        fun getInstance() : ApiExceptionConfig{

            if (builder == null) builder = object : Builder() {
                override fun disposeException(code: Int, message: String?) {
                }
            }

            if(config == null) config = ApiExceptionConfig()

            return config!!
        }

        fun setBuilder(builder: Builder?) {
            this.builder = builder
        }
    }

    fun disposeException(code: Int, message: String?) {
        // This throws NullPointerException if setBuilder(null) ran after getInstance.
        builder!!.disposeException(code, message)
    }

    abstract class Builder {
        abstract fun disposeException(code: Int, message: String?)
    }
}
