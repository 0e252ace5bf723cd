package app.strategy

abstract class Strategy {

    abstract val level: Int

    // The companion is itself a Strategy that forwards to the shared default implementation.
    companion object DEFAULT : Strategy() {

        /**
         * Exposed as a static field so Java callers read the shared default directly instead of
         * through the companion.
         */
        @JvmField
        val instance : Strategy = Default()

        override val level: Int get() = instance.level

    }

}
